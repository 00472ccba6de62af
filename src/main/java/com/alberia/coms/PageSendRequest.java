/*
 * Mutable holder for a page request and its attachments. A null or empty attachment list means no
 * uploads are needed.
 */
package com.alberia.coms;

import com.alberia.db.item.PageRequest;
import com.alberia.db.item.UploadAttachment;

import java.util.List;

public class PageSendRequest {
	public PageRequest pageRequest;
	public List<UploadAttachment> attachments;
}
