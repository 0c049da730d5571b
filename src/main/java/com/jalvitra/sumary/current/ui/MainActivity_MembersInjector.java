/*
 * Sets MainActivity's injected SharedPreferences and Resources fields. The component calls the
 * static setters directly, passing values from its own caching providers. The instance form,
 * create plus injectMembers, pulls from the providers handed to it instead. The setters assign the
 * fields directly, so those fields cannot be private in MainActivity.
 */
package com.jalvitra.sumary.current.ui;

import android.content.SharedPreferences;
import android.content.res.Resources;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Resources> resourcesProvider;

  public MainActivity_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Resources> resourcesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.resourcesProvider = resourcesProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Resources> resourcesProvider) {
    return new MainActivity_MembersInjector(sharedPreferencesProvider, resourcesProvider);
  }

  /**
   * Preferences are assigned before resources, and neither setter checks for null.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectResources(instance, resourcesProvider.get());
  }

  public static void injectSharedPreferences(MainActivity instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectResources(MainActivity instance, Resources resources) {
    instance.resources = resources;
  }
}
