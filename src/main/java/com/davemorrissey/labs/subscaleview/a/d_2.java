package com.davemorrissey.labs.subscaleview.a;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import java.io.IOException;

/**
 * Both calls may throw IOException, and the Context/Uri overload can also throw
 * PackageManager.NameNotFoundException, so callers must handle failures at setup and during
 * decoding.
 */
public interface d_2 {

    /**
     * Decode a region of the image with the given sample size.
     * @param sRect the area to decode
     * @param sampleSize sample size for subsampling
     * @return a decoded bitmap
     */
    Bitmap a(Rect sRect, int sampleSize) throws IOException;

    /**
     * Initialise the decoder for the given image URI.
     * @param context a context
     * @param uri image URI
     * @return a Point describing the dimensions of the image
     */
    Point a(Context context, Uri uri) throws PackageManager.NameNotFoundException, IOException;

    boolean a();

    void b();

}
