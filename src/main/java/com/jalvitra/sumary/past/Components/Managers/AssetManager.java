/*
 * Decodes one bitmap from the app's assets. Returns null when the file can't be opened or can't be
 * decoded, and try-with-resources closes the stream in either case.
 */
package com.jalvitra.sumary.past.Components.Managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AssetManager {
    public static Bitmap getBitmapFromAsset(Context context, String filePath) {
        // Fully qualified because this class has the same simple name as the platform class.
        android.content.res.AssetManager assetManager = context.getAssets();

        Bitmap bitmap = null;
        try (InputStream istr = assetManager.open(filePath)) {
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
        }
        return bitmap;
    }
}
