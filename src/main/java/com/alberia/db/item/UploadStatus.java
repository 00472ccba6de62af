package com.alberia.db.item;

/**
 * The status of the piece of attachment data
 *
 */
public enum UploadStatus {
  /**
   * Stored by ordinal in UploadAttachment, so constants must keep this order.
   */
  WAITING, UPLOADED, ERROR
}
