/*
 * Supplies the default SharedPreferences and the app Resources, both derived from the Application.
 * The singleton annotation makes the component create each of them only once, even though these
 * methods themselves cache nothing.
 */
package com.jalvitra.sumary.current.di.modules;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Resources;

import androidx.preference.PreferenceManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class SourceModule {

    @Provides
    @Singleton
    SharedPreferences providesSharedPreferences(Application application) {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    @Provides
    @Singleton
    Resources providesResources(Application application) {return application.getResources();}
}
