/*
 * Dagger module that holds the Application passed to its constructor and provides that same
 * instance as a singleton binding.
 */
package com.jalvitra.sumary.current.di.modules;

import android.app.Application;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppModule {

    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    Application providesApplication() {return application;}
}
