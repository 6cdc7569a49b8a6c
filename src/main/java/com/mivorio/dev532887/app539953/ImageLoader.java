/*
 * Decodes a drawable resource into an ImageView at a power-of-two downsample so both sides fit
 * 1024 pixels, or a smaller limit from the static texture fields when set.
 */
package com.mivorio.dev532887.app539953;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public final class ImageLoader {
    static int maxTextureWidth;
    static int maxTextureHeight;

    private static int computeSampleSize(BitmapFactory.Options options, int screenWidth, int screenHeight) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        int maxWidth = 1024;
        int maxHeight = 1024;
        if (ImageLoader.maxTextureWidth > 0) {
            maxWidth = ImageLoader.maxTextureWidth;
        }
        if (ImageLoader.maxTextureHeight > 0) {
            maxHeight = ImageLoader.maxTextureHeight;
        }
        // Only limits below 1024 shrink the target; larger texture limits leave the caller's size
        // in place.
        if (1024 > maxWidth) screenWidth = maxWidth;
        if (1024 > maxHeight) screenHeight = maxHeight;
        // E.g. a 3000x2000 image with no limits doubles the factor from 1 to 4, giving 750x500.
        while (height / inSampleSize > screenHeight || width / inSampleSize > screenWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static void loadScaledBitmap(ImageView view, Resources res, int resourceId) {
        if (view != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resourceId, options);
            options.inSampleSize = computeSampleSize(options, 1024, 1024);
            options.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeResource(res, resourceId, options);
            if (bmp != null) {
                view.setImageBitmap(bmp);
            }
        }
    }
}
