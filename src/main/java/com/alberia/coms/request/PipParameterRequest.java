/*
 * Writes an empty pipparameterrequest element with no attributes or children, so the request
 * carries only its name.
 */
package com.alberia.coms.request;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

class PipParameterRequest implements XmlWritable
{
    @Override
    public void writeTo(final XmlSerializer serializer) throws IOException
    {
        serializer.startTag(null, "pipparameterrequest");
        serializer.endTag(null, "pipparameterrequest");
    }
}
