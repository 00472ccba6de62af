/*
 * Base task that fetches one S3 object on a background thread and lets the subclass turn it into a
 * value. It then delivers the value or the exception to the callback on the main thread, with
 * TaskResult carrying both across the thread boundary.
 */
package com.alberia.coms.amazon;

import android.os.AsyncTask;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.alberia.coms.Callback;

public abstract class S3DownloadTask<T> extends AsyncTask<Void, Void, TaskResult<T>> {

    private final String bucket;
    private final String key;
    private final Callback<T> callback;
    private final AmazonS3 s3;

    /**
     * Example: prefix "/backups" and name "contacts" give "backups/contacts". Only one leading
     * slash is stripped. An empty prefix gives just the name.
     */
    public S3DownloadTask(String name, String bucket, String keyPrefix, AmazonS3 s3, Callback<T> callback) {
        String key = keyPrefix + "/" + name;

        // charAt(0) cannot fail because the key always contains the slash.
        if(key.charAt(0) == '/') {
            key = key.substring(1);
        }

        this.bucket = bucket;
        this.key = key;
        this.callback = callback;

        this.s3 = s3;
    }

    @Override
    protected TaskResult<T> doInBackground(Void... input) {
        Exception error = null;
        T result = null;

        try {
            S3Object so = s3.getObject(new GetObjectRequest(bucket, key));

            // Parsing runs inside the same try, so a parse error reaches the callback the same way
            // a download error does.
            result = parseObject(so);

        } catch (Exception e) {

            error = e;
        }

        return new TaskResult<>(result, error);
    }

    /**
     * Runs on the background thread with the object still open; subclasses read its content here.
     */
    protected abstract T parseObject(S3Object so);

    @Override
    protected void onPostExecute(TaskResult<T> result) {
        if (!isCancelled() && callback != null) {

            if (result.error == null) {
                callback.onSuccess(result.value);

            } else {
                callback.onFailure(result.error);
            }
        }
    }
}
