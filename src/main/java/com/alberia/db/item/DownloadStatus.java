package com.alberia.db.item;

/**
 * The status of the piece of attachment data
 * 
 */
public enum DownloadStatus {
    /**
     * Constants carry no explicit value, so ordinal() is their only numeric form.
     */
    WAITING, DOWNLOADED, ERROR
}
