/*
 * Launcher activity that fills its injected fields from the application's source component and
 * then hands off to NewMainActivity.
 */
package com.jalvitra.sumary.current.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;

import com.jalvitra.sumary.current.base.BaseActivity;
import com.jalvitra.sumary.past.Activities.NewMainActivity;

import javax.inject.Inject;

/**
 * Launcher: injects itself, then opens the game's main screen and closes.
 */
public class MainActivity extends BaseActivity {

    @Inject
    SharedPreferences sharedPreferences;

    @Inject
    Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes after super.onCreate, once the activity is attached to its application,
        // since getApp() reaches the component through it.
        getApp().getSourceComponent().inject(this);

        startActivity(new Intent(this, NewMainActivity.class));
        // Finishing takes the launcher off the back stack, so back from the main screen leaves the
        // app.
        finish();
    }
}
