package com.jalvitra.sumary.past.Components;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalvitra.sumary.past.Components.Managers.AssetManager;

/**
 * A language the app can switch to. The code is a locale language code such as "ru" and also
 * names the flag file in the assets.
 */
public class Language {
    private final String PATH_FLAGS = "flags/";
    private String name;
    private String code;

    public Language(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Decodes the asset "flags/<code>.png" on every call, e.g. "flags/en.png". Returns null when
     * that file is missing.
     */
    public Bitmap getIconBitmap(Context context) {
        return AssetManager.getBitmapFromAsset(context, PATH_FLAGS + code + ".png");
    }
}
