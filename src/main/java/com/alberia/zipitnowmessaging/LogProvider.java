/*
 * Serves the app's logs as one zip file through a content provider. openFile rebuilds the archive
 * from the log directory on each call and returns a read-only descriptor to it. The query, insert,
 * update, delete and type methods do nothing and return 0 or null.
 */
package com.alberia.zipitnowmessaging;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.alberia.util.ZipArchiver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LogProvider extends ContentProvider {
    public static final String AUTHORITY = "com.alberia.zipitnowmessaging.palm.log.provider";

    public static final String LOG_FILE_NAME = "zipitconfirm-log.zip";

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String pFileNode)
            throws FileNotFoundException {

        // The zip lives in the app's files directory under a fixed name, so each open replaces the
        // previous archive; the URI and mode are ignored.
        File logFile = new File(getContext().getFilesDir(), LOG_FILE_NAME);
        if (logFile.exists() && !logFile.delete()) {
            // Errors are rethrown as FileNotFoundException because that is the only checked
            // exception openFile may throw.
            throw new FileNotFoundException("Unable to delete old log file");
        }

        try {
            ZipArchiver.zipDirectory(Zipit.getInstance().getLogDir(), logFile);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }

        ParcelFileDescriptor parcelFileDescriptor =
            ParcelFileDescriptor.open(logFile,
                ParcelFileDescriptor.MODE_READ_ONLY);

        return parcelFileDescriptor;
    }
}
