/*
 * Maps one row of the upattachments table to an object holding an attachment id, batch id, content
 * type, file path, upload status, encKey, iv and file name. The constructor registers eight
 * columns with DbItem. loadFromCursor and toContentValues move the fields between a query row and
 * ContentValues, storing the status as its UploadStatus ordinal. Deleting the row also removes the
 * file at the path and, once no downattachments row shares the id, drops the shared attachment
 * entry.
 */
package com.alberia.db.item;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.alberia.coms.Attachments;
import com.alberia.zipitnowmessaging.Zipit;

import java.io.File;

/**
 * An attachment to be uploaded, referencing a file on the file system by its path.
 *
 */
public class UploadAttachment extends DbItem {

  public static final String ID = "id";
  public static final String BATCH_ID = "batchId";
  public static final String CONTENT_TYPE = "contentType";
  public static final String PATH = "path";
  public static final String STATUS = "status";
  public static final String ENC_KEY = "enckey";
  public static final String IV = "iv";
  public static final String FILENAME = "filename";

  private static final String TABLE_NAME = "upattachments";

  private static final org.apache.log4j.Logger LOG6 = org.apache.log4j.Logger.getLogger(UploadAttachment.class);

  /* Persisted Parameters */
  private String batchId = "";
  private String contentType = "";
  private String path = "";
  private String id = "";
  private UploadStatus status = UploadStatus.WAITING;
  private String encKey = "";
  private String iv = "";
  private String filename = "";

  public UploadAttachment() {
    addColumn(ID, Integer.class);
    addColumn(BATCH_ID, String.class);
    addColumn(CONTENT_TYPE, String.class);
    addColumn(PATH, String.class);
    addColumn(STATUS, Integer.class);
    addColumn(ENC_KEY, String.class);
    addColumn(IV, String.class);
    addColumn(FILENAME, String.class);
  }

  @Override
  public String getTableName()
  {
    return TABLE_NAME;
  }

  public String getBatchId()
  {
    return batchId;
  }

  public void setBatchId(String batchId)
  {
    this.batchId = batchId;
  }

  public String getContentType()
  {
    return contentType;
  }

  public void setContentType(String contentType)
  {
    this.contentType = contentType;
  }

  /**
   * @return The file system path referenced by this UploadAttachemnt.
   */
  public String getPath()
  {
    return path;
  }

  public void setPath(String path)
  {
    this.path = path;
  }

  public String getId()
  {
    return id;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public String getEncKey()
  {
    return encKey;
  }

  public void setEncKey(String encKey)
  {
    this.encKey = encKey;
  }

  public String getFilename()
  {
    return filename;
  }

  public void setFilename(String filename)
  {
    this.filename = filename;
  }

  public String getIv()
  {
    return iv;
  }

  public void setIv(String iv)
  {
    this.iv = iv;
  }

  public UploadStatus getStatus()
  {
    return status;
  }

  public void setStatus(UploadStatus status)
  {
    this.status = status;
  }

  /**
   * Deletes this UploadAttachment and the file at its path, and removes the attachment with its id if no DownloadAttachment still references it.
   */
  @Override
  public void delete()
  {
    // The database row is removed before the file is touched, so the row is already gone when a
    // file cannot be deleted and that failure is only logged.
    super.delete();

    File tempFile = new File(path);
    if (tempFile.exists()) {
      // File.delete returns false rather than throwing, so a failure is written to the log and
      // delete carries on.
      boolean deleted = tempFile.delete();
      if (!deleted) {
        LOG6.error("Unable to delete attachment");
      }
    }

    // A null or empty id skips the lookup, so no attachment entry is removed for such a row.
    if (id != null && id.length() > 0) {
      // COUNT(*) returns one row. A result of 0 means no downattachments row names this id, and
      // the entry is dropped.
      Cursor c = Zipit.getInstance().getDatabase().rawQuery("SELECT COUNT(*) FROM downattachments WHERE id = " + DatabaseUtils.sqlEscapeString(id));
      c.moveToNext();
      long downAttachmentsCount = c.getLong(0);
      c.close();
      if (downAttachmentsCount == 0) {
        Attachments.INSTANCE.remove(id);
      }
    }
  }

  @Override
  protected void loadFromCursor(Cursor c) {
    id = readString(c, ID);
    batchId = readString(c, BATCH_ID);
    contentType = readString(c, CONTENT_TYPE);
    path = readString(c, PATH);
    // The status is stored as an ordinal, so a stored 1 reads back as UPLOADED. Reordering the
    // UploadStatus constants would change what existing rows mean, and a value past 2 throws.
    status = UploadStatus.values()[(int) readLong(c, STATUS)];
    encKey = readString(c, ENC_KEY);
    iv = readString(c, IV);
    filename = readString(c, FILENAME);
  }

  @Override
  public void toContentValues(ContentValues cv) {
    cv.put(ID, toColumnString(id));
    cv.put(BATCH_ID, toColumnString(batchId));
    cv.put(CONTENT_TYPE, toColumnString(contentType));
    cv.put(PATH, toColumnString(path));
    // Writes the ordinal, the same number that loadFromCursor uses to index values().
    cv.put(STATUS, identity(status.ordinal()));
    cv.put(ENC_KEY, toColumnString(encKey));
    cv.put(IV, toColumnString(iv));
    cv.put(FILENAME, toColumnString(filename));
  }
}
