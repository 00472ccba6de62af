/*
 * Writes a group search query as an empty pipgroupsearch element whose searchtext, page and
 * pagesize attributes carry the constructor's values.
 */
package com.alberia.coms.request;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

class GroupSearchRequest implements XmlWritable
{
    private final String searchText;
    private       int    page;
    private       int    pageSize;

    public GroupSearchRequest(final String searchText, final int page, final int pageSize)
    {
        this.searchText = searchText;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public void writeTo(final XmlSerializer serializer) throws IOException
    {
        serializer.startTag(null, "pipgroupsearch");
        serializer.attribute("", "searchtext", this.searchText);
        // Page and page size go out as plain decimal text. For example, page 2 with size 25 gives
        // page="2" pagesize="25". No range check is made.
        serializer.attribute("", "page", String.valueOf(this.page));
        serializer.attribute("", "pagesize", String.valueOf(this.pageSize));
        serializer.endTag(null, "pipgroupsearch");
    }
}
