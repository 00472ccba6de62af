/*
 * Maps one row of the downattachments table to an object tying a message id to an attachment id,
 * content type and file name. The constructor registers four columns with DbItem. loadFromCursor
 * fills the fields from a query row, and toContentValues writes them back as strings. Deleting a
 * row also counts rows in both attachment tables, and drops the shared attachment entry once
 * neither table names its id.
 */
package com.alberia.db.item;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.alberia.coms.Attachments;
import com.alberia.zipitnowmessaging.Zipit;

/**
 * A downloaded attachment belonging to a message.
 * 
 */
public class DownloadAttachment extends DbItem {

	public static final String ID = "id";
	public static final String MESSAGE_ID = "messageId";
	public static final String CONTENT_TYPE = "contentType";
	public static final String FILENAME = "filename";

	private static final String TABLE_NAME = "downattachments";

	/* Persisted Parameters */
	private String messageId = "";
	private String contentType = "";
	private String filename = "";
	private String id = "";

	/**
	 * Registers the persisted columns under the same keys that loadFromCursor and toContentValues
	 * use.
	 */
	public DownloadAttachment() {
		addColumn(ID, Integer.class);
		addColumn(MESSAGE_ID, String.class);
		addColumn(CONTENT_TYPE, String.class);
		addColumn(FILENAME, String.class);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Deletes this DownloadAttachment and removes the attachment with its id if no upload or download attachment still references it.
	 */
	@Override
	public void delete() {
		// The row is deleted first so the downattachments count below no longer includes it.
		// Otherwise that count would stay at one or more and the entry would be kept.
		super.delete();

		// COUNT(*) yields one row, so moveToNext lands on it, and sqlEscapeString quotes the id as
		// a literal. For example, an id still held by one upload gives 1 here, so the entry stays.
		Cursor c = Zipit.getInstance().getDatabase().rawQuery("SELECT COUNT(*) FROM upattachments WHERE id = " + DatabaseUtils.sqlEscapeString(id));
		c.moveToNext();
		long upAttachmentsCount = c.getLong(0);
		c.close();
		c = Zipit.getInstance().getDatabase().rawQuery("SELECT COUNT(*) FROM downattachments WHERE id = " + DatabaseUtils.sqlEscapeString(id));
		c.moveToNext();
		long downAttachmentsCount = c.getLong(0);
		c.close();
		if (upAttachmentsCount == 0 && downAttachmentsCount == 0) {
			Attachments.INSTANCE.remove(id);
		}
	}

	@Override
	protected void loadFromCursor(Cursor c) {
		id = readString(c, ID);
		messageId = readString(c, MESSAGE_ID);
		contentType = readString(c, CONTENT_TYPE);
		filename = readString(c, FILENAME);
	}

	@Override
	public void toContentValues(ContentValues cv) {
		cv.put(ID, toColumnString(id));
		cv.put(MESSAGE_ID, toColumnString(messageId));
		cv.put(CONTENT_TYPE, toColumnString(contentType));
		cv.put(FILENAME, toColumnString(filename));
	}

}
