/*
 * Gives every subclass activity typed access to the application object through a cast.
 */
package com.jalvitra.sumary.current.base;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    public BaseApplication getApp(){
        return (BaseApplication)getApplication();
    }

}
