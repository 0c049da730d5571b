/*
 * Sets up process-wide state at startup. It first records whether the app is debuggable, then
 * builds the single dependency component that activities reach through getSourceComponent.
 */
package com.jalvitra.sumary.current.base;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.jalvitra.sumary.current.config.Config;
import com.jalvitra.sumary.current.di.components.DaggerSourceComponent;
import com.jalvitra.sumary.current.di.components.SourceComponent;
import com.jalvitra.sumary.current.di.modules.AppModule;
import com.jalvitra.sumary.current.di.modules.SourceModule;

public final class BaseApplication extends Application {

    private SourceComponent sourceComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        // IS_DEBUG becomes true only when the debuggable bit is set in the manifest flags.
        Config.IS_DEBUG = (this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        // This is built once per process, so getSourceComponent returns null if it is called
        // before onCreate runs.
        sourceComponent = DaggerSourceComponent.builder()
                .appModule(new AppModule(this))
                .sourceModule(new SourceModule())
                .build();
    }

    public SourceComponent getSourceComponent() {
        return sourceComponent;
    }
}
