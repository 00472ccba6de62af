/*
 * Message with text metadata, a timestamp, a read flag and attachments; every field has a default,
 * so none starts null.
 */
package com.alberia.coms.message;

import com.alberia.db.item.DownloadAttachment;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Contains detailed message metadata
 */
public class DetailedMessage extends Message2
{
	public String title = "";
	public String subject = "";
	/**
	 * Defaults to the moment of construction.
	 */
	public Date timestamp = new Date();
	public String owner = "";
	public String location = "";
	public String note = "";
	public String code = "";
	public boolean read = false;
	public List<DownloadAttachment> items = new LinkedList<DownloadAttachment>();
}
