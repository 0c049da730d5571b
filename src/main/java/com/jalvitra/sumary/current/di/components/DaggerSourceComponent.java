/*
 * Wires the dependency graph. The builder takes a required AppModule and an optional SourceModule,
 * initialize builds three caching providers, and inject fills MainActivity's two fields from them.
 * The application provider feeds both the SharedPreferences provider and the Resources provider,
 * so both are derived from the same Application. Each provider is wrapped so that its value is
 * created on the first get and reused after that, which matches the singleton scope declared on
 * the component.
 */
package com.jalvitra.sumary.current.di.components;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.jalvitra.sumary.current.di.modules.AppModule;
import com.jalvitra.sumary.current.di.modules.AppModule_ProvidesApplicationFactory;
import com.jalvitra.sumary.current.di.modules.SourceModule;
import com.jalvitra.sumary.current.di.modules.SourceModule_ProvidesResourcesFactory;
import com.jalvitra.sumary.current.di.modules.SourceModule_ProvidesSharedPreferencesFactory;
import com.jalvitra.sumary.current.ui.MainActivity;
import com.jalvitra.sumary.current.ui.MainActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSourceComponent implements SourceComponent {
  private Provider<Application> providesApplicationProvider;

  private Provider<SharedPreferences> providesSharedPreferencesProvider;

  private Provider<Resources> providesResourcesProvider;

  private DaggerSourceComponent(AppModule appModuleParam, SourceModule sourceModuleParam) {
    initialize(appModuleParam, sourceModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: the application provider must be assigned before the other two factories
   * capture it, otherwise they would hold null.
   */
  private void initialize(final AppModule appModuleParam, final SourceModule sourceModuleParam) {
    this.providesApplicationProvider = DoubleCheck.provider(AppModule_ProvidesApplicationFactory.create(appModuleParam));
    this.providesSharedPreferencesProvider = DoubleCheck.provider(SourceModule_ProvidesSharedPreferencesFactory.create(sourceModuleParam, providesApplicationProvider));
    this.providesResourcesProvider = DoubleCheck.provider(SourceModule_ProvidesResourcesFactory.create(sourceModuleParam, providesApplicationProvider));
  }

  @Override
  public void inject(MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  /**
   * The first injection triggers creation through get; later injections receive the same
   * SharedPreferences and Resources objects.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivity_MembersInjector.injectSharedPreferences(instance, providesSharedPreferencesProvider.get());
    MainActivity_MembersInjector.injectResources(instance, providesResourcesProvider.get());
    return instance;
  }

  public static final class Builder {
    private AppModule appModule;

    private SourceModule sourceModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder sourceModule(SourceModule sourceModule) {
      this.sourceModule = Preconditions.checkNotNull(sourceModule);
      return this;
    }

    /**
     * Fails at once if appModule was never set. A missing SourceModule is replaced by a new
     * default one, because its constructor needs no arguments.
     */
    public SourceComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (sourceModule == null) {
        this.sourceModule = new SourceModule();
      }
      return new DaggerSourceComponent(appModule, sourceModule);
    }
  }
}
