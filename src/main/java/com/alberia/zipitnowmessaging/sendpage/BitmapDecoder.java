package com.alberia.zipitnowmessaging.sendpage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.io.InputStream;

/**
 * Decodes attachment images: the bounds alone, or a bitmap shrunk to fit a target box.
 */
public final class BitmapDecoder {
    private BitmapDecoder() {
    }

    /**
     * Decodes the whole stream and scales the bitmap, keeping its aspect ratio, to the given
     * height (a thumbnail).
     */
    public static Bitmap decode(InputStream input, int height) {
        Bitmap bitmap=BitmapFactory.decodeStream(input);
        int width=Math.max(1, Math.round(bitmap.getWidth()*height/(float) bitmap.getHeight()));

        return(Bitmap.createScaledBitmap(bitmap, width, height, true));
    }

    /**
     * Reads only the image header, so no pixels are allocated. x is the width, y the height.
     */
    static Point decodeBounds(InputStream input) {
        BitmapFactory.Options options=new BitmapFactory.Options();

        options.inJustDecodeBounds=true;
        BitmapFactory.decodeStream(input, null, options);

        return(new Point(options.outWidth, options.outHeight));
    }

    /**
     * Decodes with the largest power-of-two sample size that keeps the image at least the size of
     * the height x width box, then scales it down, keeping its aspect ratio, until it fits the box.
     * filter is passed to Bitmap.createScaledBitmap.
     */
    static Bitmap decodeScaled(InputStream input, int sourceWidth, int sourceHeight,
                               int height, int width, boolean filter) {
        BitmapFactory.Options options=new BitmapFactory.Options();

        options.inSampleSize=1;

        while (sourceWidth/(options.inSampleSize*2)>=width
                && sourceHeight/(options.inSampleSize*2)>=height) {
            options.inSampleSize*=2;
        }

        Bitmap bitmap=BitmapFactory.decodeStream(input, null, options);
        float scale=Math.min(width/(float) bitmap.getWidth(), height/(float) bitmap.getHeight());

        if (scale>=1f) {
            return(bitmap);
        }

        Bitmap scaled=Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth()*scale),
                Math.round(bitmap.getHeight()*scale), filter);

        if (scaled!=bitmap) {
            bitmap.recycle();
        }

        return(scaled);
    }
}
