/*
 * Holds the stream and S3 metadata for one upload; StreamUploadTask sends the stream and then
 * closes it.
 */
package com.alberia.coms.amazon;

import com.amazonaws.services.s3.model.ObjectMetadata;

import java.io.InputStream;

public class UploadPayload {
    public UploadPayload(InputStream stream, ObjectMetadata metadata) {
        this.stream = stream;
        this.metadata = metadata;
    }

    public final InputStream stream;
    public final ObjectMetadata metadata;

}
