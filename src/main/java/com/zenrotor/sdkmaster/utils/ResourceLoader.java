/*
 * Loads an image from the app's assets folder and wraps it as a BitmapDrawable scaled for the
 * context's resources.
 */
package com.zenrotor.sdkmaster.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 里的图片
 */
public class ResourceLoader {

    /**
     * Decodes assets/fileName (the full name, e.g. "close.png"). Returns null when the asset is
     * missing or is not an image.
     */
    public static BitmapDrawable getBitmapDrawableFromAssets(Context context, String fileName) {
        // try-with-resources closes the asset stream on every path, whether decoding works or the
        // open fails.
        try (InputStream in = context.getAssets().open(fileName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data that is not an image, and that case is passed on
            // as null rather than as an empty drawable.
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            return null;
        }
    }
}
