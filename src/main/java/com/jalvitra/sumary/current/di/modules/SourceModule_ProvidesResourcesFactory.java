/*
 * Adapts SourceModule.providesResources to a Provider. Each get pulls the Application from its
 * provider and passes it to the module method through the static helper, which rejects a null
 * result. The factory itself caches nothing; the component wraps it to keep one shared instance.
 */
package com.jalvitra.sumary.current.di.modules;

import android.app.Application;
import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SourceModule_ProvidesResourcesFactory implements Factory<Resources> {
  private final SourceModule module;

  private final Provider<Application> applicationProvider;

  public SourceModule_ProvidesResourcesFactory(SourceModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Resources get() {
    return providesResources(module, applicationProvider.get());
  }

  public static SourceModule_ProvidesResourcesFactory create(SourceModule module,
      Provider<Application> applicationProvider) {
    return new SourceModule_ProvidesResourcesFactory(module, applicationProvider);
  }

  public static Resources providesResources(SourceModule instance, Application application) {
    // If the module returns null, this throws NullPointerException with the given message.
    return Preconditions.checkNotNull(instance.providesResources(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
