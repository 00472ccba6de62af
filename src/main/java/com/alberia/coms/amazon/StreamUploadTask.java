/*
 * Uploads a stream and its metadata to S3 on a background thread, then reports success or the
 * exception to the callback on the main thread. ContactsBackupTask extends it with a vcards
 * payload.
 */
package com.alberia.coms.amazon;

import android.os.AsyncTask;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.alberia.coms.Callback;

import java.io.IOException;

import org.apache.log4j.Logger;

public class StreamUploadTask extends AsyncTask<Void, Void, Exception>{

    private static final Logger LOG = Logger.getLogger(StreamUploadTask.class);

    private final UploadPayload payload;
    private final String bucket;
    private final String key;
    private final Callback<Void> callback;
    private final AmazonS3 s3;

    /**
     * The key is built as in S3DownloadTask: one leading slash is dropped, and an empty keyPrefix
     * gives just the name.
     */
    public StreamUploadTask(String name, UploadPayload payload,
                            String bucket, String keyPrefix, AmazonS3 s3, Callback<Void> callback) {
        // Example: prefix "/users/7" and name "contacts" give the key "users/7/contacts".
        String key = keyPrefix + "/" + name;

        if(key.charAt(0) == '/') {
            key = key.substring(1);
        }

        this.payload = payload;

        this.bucket = bucket;
        this.key = key;
        this.callback = callback;

        this.s3 = s3;
    }

    @Override
    protected Exception doInBackground(Void... input) {

        Exception result;

        try {
            s3.putObject(new PutObjectRequest(bucket, key, payload.stream, payload.metadata));

            result = null;

        } catch (Exception e) {

            result = e;
        } finally {
            // The stream is closed after every attempt, whether it succeeded or failed, so a
            // payload can be used only once. A close error is logged and does not change the
            // result.
            try {
                payload.stream.close();
            } catch (IOException e) {
                LOG.error(e.getMessage(),e);
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(Exception err) {
        // Cancelled tasks and null callbacks get no report.
        if (!isCancelled() && callback != null) {

            if (err == null) {
                callback.onSuccess(null);

            } else {
                callback.onFailure(err);
            }
        }
    }
}
