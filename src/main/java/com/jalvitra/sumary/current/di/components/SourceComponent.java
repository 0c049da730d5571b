/*
 * Declares the singleton-scoped injection graph built from both modules; inject fills a
 * MainActivity's injected fields.
 */
package com.jalvitra.sumary.current.di.components;

import com.jalvitra.sumary.current.di.modules.AppModule;
import com.jalvitra.sumary.current.di.modules.SourceModule;
import com.jalvitra.sumary.current.ui.MainActivity;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = { AppModule.class, SourceModule.class})
public interface SourceComponent {

    void inject(MainActivity mainActivity);
}
