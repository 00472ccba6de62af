/*
 * Writes a pubsubrequest element carrying the node and batch identifiers as attributes, with no
 * children.
 */
package com.alberia.coms.request;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

class PubSubRequest implements XmlWritable
{
    private final String node;
    private final String batch;

    public PubSubRequest(final String node, final String batch)
    {
        this.node = node;
        this.batch = batch;
    }

    @Override
    public void writeTo(final XmlSerializer serializer) throws IOException
    {
        serializer.startTag(null, "pubsubrequest");
        serializer.attribute("", "node", this.node);
        serializer.attribute("", "batch", this.batch);
        serializer.endTag(null, "pubsubrequest");
    }
}
