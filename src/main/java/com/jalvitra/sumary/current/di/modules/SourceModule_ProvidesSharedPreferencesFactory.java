/*
 * Adapts SourceModule.providesSharedPreferences to a Provider. Each get fetches the Application
 * from its provider and calls the module method through the static helper. The factory repeats the
 * lookup on every call; sharing one instance depends on the caching wrapper the component puts
 * around it.
 */
package com.jalvitra.sumary.current.di.modules;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SourceModule_ProvidesSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final SourceModule module;

  private final Provider<Application> applicationProvider;

  public SourceModule_ProvidesSharedPreferencesFactory(SourceModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPreferences get() {
    return providesSharedPreferences(module, applicationProvider.get());
  }

  public static SourceModule_ProvidesSharedPreferencesFactory create(SourceModule module,
      Provider<Application> applicationProvider) {
    return new SourceModule_ProvidesSharedPreferencesFactory(module, applicationProvider);
  }

  /**
   * Can be called without a factory instance; throws NullPointerException if the module returns
   * null.
   */
  public static SharedPreferences providesSharedPreferences(SourceModule instance,
      Application application) {
    return Preconditions.checkNotNull(instance.providesSharedPreferences(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
