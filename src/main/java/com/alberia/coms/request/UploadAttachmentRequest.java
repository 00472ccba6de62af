/*
 * Writes an uploadattachmentrequest element that pairs an attachment ID with a content MD5, both
 * as attributes of an otherwise empty element.
 */
package com.alberia.coms.request;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

class UploadAttachmentRequest implements XmlWritable
{
    private final String attachmentId;
    private final String contentMd5;

    public UploadAttachmentRequest(final String attachmentId, final String contentMd5)
    {
        this.attachmentId = attachmentId;
        this.contentMd5 = contentMd5;
    }

    @Override
    public void writeTo(final XmlSerializer serializer) throws IOException
    {
        serializer.startTag(null, "uploadattachmentrequest");
        serializer.attribute("", "attachmentid", this.attachmentId);
        // The MD5 string is written exactly as passed, with no trimming or case change.
        serializer.attribute("", "contentmd5", this.contentMd5);
        serializer.endTag(null, "uploadattachmentrequest");
    }
}
