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
        int maxTextureW2 = 1024;
        int maxTextureH2 = 1024;
        if (ImageLoader.maxTextureWidth > 0) {
            maxTextureW2 = ImageLoader.maxTextureWidth;
        }
        if (ImageLoader.maxTextureHeight > 0) {
            maxTextureH2 = ImageLoader.maxTextureHeight;
        }
        String s = "requested max: " + 1024 + " x " + 1024 + "\r\nmax texture size: " + maxTextureW2 + " x " + maxTextureH2;
        if (1024 > maxTextureW2) screenWidth = maxTextureW2;
        if (1024 > maxTextureH2) screenHeight = maxTextureH2;
        String s2 = "image is: " + width + " x " + height;
        while (height / inSampleSize > screenHeight || width / inSampleSize > screenWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static void loadScaledBitmap(ImageView view, Resources res, int resourceId) {
        if (view != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resourceId, options);
            options.inSampleSize = computeSampleSize(options, 1024, 1024);
            String s = "Using sample size: " + options.inSampleSize;
            options.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeResource(res, resourceId, options);
            if (bmp != null) {
                String s2 = "Loaded bitmap: " + bmp;
                view.setImageBitmap(bmp);
            }
        }
    }
}
