/*
 * Pairs a loaded page request with its upload attachments so both travel from loading to display
 * together.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.db.item.PageRequest;
import com.alberia.db.item.UploadAttachment;

import java.util.List;

class PageLoadResult {
    public PageRequest request;
    public List<UploadAttachment> items;
}
