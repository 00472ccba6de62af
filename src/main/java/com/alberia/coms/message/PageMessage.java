/*
 * Pairs a page with its list of attachments.
 */
package com.alberia.coms.message;

import com.alberia.db.item.DownloadAttachment;
import com.alberia.db.item.Page;

import java.util.LinkedList;
import java.util.List;

/**
 * Contains a page and its items
 */
public class PageMessage extends Message2
{
	public Page page;
	/**
	 * Starts empty, not null, while page starts null.
	 */
	public List<DownloadAttachment> items = new LinkedList<DownloadAttachment>();
}
