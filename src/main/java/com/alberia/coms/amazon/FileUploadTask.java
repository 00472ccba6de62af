/*
 * Uploads a local file to S3 on a background thread, then reports to the callback on the main
 * thread. Before uploading it checks the active network. When there is no connected Wi-Fi network
 * and cellular use is not allowed, it fails with an IllegalStateException instead of sending.
 */
package com.alberia.coms.amazon;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.alberia.coms.Callback;

import java.io.File;

public class FileUploadTask extends AsyncTask<Void, Void, Exception> {

    private final File file;
    private final String bucket;
    private final String key;
    private final Callback<Void> callback;
    private final AmazonS3 s3;
    private final ConnectivityManager connectivityManager;
    private final boolean allowCellular;

    /**
     * The key uses file.getName(). As in the other tasks, one leading slash is dropped, and an
     * empty keyPrefix gives just the name.
     */
    public FileUploadTask(File file, String bucket, String keyPrefix, AmazonS3 s3, boolean allowCellular, ConnectivityManager connectivityManager, Callback<Void> callback) {
        // Example: prefix "logs" and file a.txt give the key "logs/a.txt".
        String key = keyPrefix + "/" + file.getName();

        // charAt(0) is always valid here because the key contains at least the slash.
        if(key.charAt(0) == '/') {
            key = key.substring(1);
        }

        this.file = file;

        this.bucket = bucket;
        this.key = key;
        this.callback = callback;

        this.s3 = s3;

        // used to determine network state
        this.allowCellular = allowCellular;
        this.connectivityManager = connectivityManager;
    }

    @Override
    protected Exception doInBackground(Void... input) {

        // The background step returns the exception rather than throwing it, so onPostExecute can
        // pass it to the callback; null means success.
        Exception result = null;
        // cellular transfer not allowed
        if(!isWifiConnected() && !allowCellular){
            result  = new IllegalStateException("Not allowed to ship on cellular");
        }else {
            try {
                s3.putObject(new PutObjectRequest(bucket, key, file));
            } catch (Exception e) {
                result = e;
            }
        }

        return result;
    }

    boolean isWifiConnected() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // When there is no active network the info is null, which counts as not on Wi-Fi.
        return networkInfo != null
                && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    protected void onPostExecute(Exception err) {
        // A cancelled task or a null callback reports nothing.
        if (!isCancelled() && callback != null) {

            if (err == null) {
                callback.onSuccess(null);

            } else {
                callback.onFailure(err);
            }
        }
    }
}
