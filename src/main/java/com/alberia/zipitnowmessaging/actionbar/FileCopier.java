/*
 * Same copy step as the fragment variant, but the cache directory comes from a plain Activity. The
 * stream is written to cacheDir/fileName and the File is returned for the next stage.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;

import com.alberia.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

final class FileCopier implements rx.functions.Func1<InputStream, File> {

    final Activity activity;
    final String fileName;

    FileCopier(Activity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public File call(InputStream i) {
        File cacheDir = activity.getCacheDir();
        File result = new File(cacheDir + File.separator + fileName);
        try {
            // The trailing separator makes the prefix test require a real child of the cache
            // directory; a name resolving to the directory itself or anywhere outside it throws.
            if (!result.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid attachment file name: " + fileName);
            }
            FileUtil.copyToFile(i, result);
        } catch (Exception e) {
            // Wrapped unchecked so the RxJava chain routes it to onError; the finally block closes
            // the input either way.
            throw new RuntimeException(e);
        } finally {
            okhttp3.internal.Util.closeQuietly(i);
        }

        return result;
    }
}
