/*
 * Announces an attachment upload with an empty startattachmentrequest element that names the file
 * and gives its content type and its size.
 */
package com.alberia.coms.request;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

class StartAttachmentRequest implements XmlWritable
{
    private final String fileName;
    private final String contentType;
    private final long   fileSize;

    public StartAttachmentRequest(final String fileName, final String contentType, final long fileSize)
    {
        this.fileName = fileName;
        this.contentType = contentType;
        this.fileSize = fileSize;
    }

    @Override
    public void writeTo(final XmlSerializer serializer) throws IOException
    {
        serializer.startTag(null, "startattachmentrequest");
        serializer.attribute("", "filename", this.fileName);
        serializer.attribute("", "contenttype", this.contentType);
        // The size is a long written in decimal. For example, a fileSize of 2048 gives
        // filesize="2048".
        serializer.attribute("", "filesize", String.valueOf(this.fileSize));
        serializer.endTag(null, "startattachmentrequest");
    }
}
