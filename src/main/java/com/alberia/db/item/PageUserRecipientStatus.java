package com.alberia.db.item;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.alberia.db.ItemDatabase;

import java.util.Date;

/**
 * Holds status information for a page recipient, who is a user.
 */
public class PageUserRecipientStatus extends ParcelableDatabaseItem {

		public static final String COLUMN_DELIVERED_STATUS = "deliveredstatus";
		public static final String COLUMN_DELIVERED_TIME = "deliveredtime";
		public static final String COLUMN_RECIPIENT_ID = "recipientid";
		public static final String COLUMN_RESPONDED_TIME = "respondedtime";
		public static final String COLUMN_RESPONSE = "response";
		private static final String TABLE_NAME = "page_recipient_status";

	    public static final Parcelable.Creator<PageUserRecipientStatus> CREATOR = new PageUserRecipientStatusCreator();

	    private RecipientStatus deliveredStatus;
	    private Date deliveredTime;
	    private Long recipientId;
	    private Date respondedTime;
	    private String response;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			writeFieldsToParcel(out, flags);
		}

	    /**
	     * Constructor.
	     */
	    public PageUserRecipientStatus() {
	    }

	    /**
	     * Constructor
	     *
	     * @param in Parcel to read content from.
	     */
	    PageUserRecipientStatus(Parcel in) {
	        // Field order here must match writeFieldsToParcel: response, status, responded time,
	        // recipient ID, delivered time, then the item ID.
	        response = readString(in);
	        deliveredStatus = readStatusFromParcel(in);
	        respondedTime = readDate(in);
	        recipientId = readLongValue(in);
	        deliveredTime = readDate(in);
	        super.readId(in);
	    }

		/**
		 * Gets the message delivery status.
		 *
		 * @return One of {@link com.alberia.db.item.RecipientStatus}.
		 */
		public RecipientStatus getDeliveredStatus() {
			return deliveredStatus;
		}

		public void setDeliveredStatus(RecipientStatus input) {
			deliveredStatus = input;
		}

		/**
		 * Date/time the message was delivered.
		 * @return
		 * 	Copy of the delivery time.
		 */
		public Date getDeliveredTime() {
			// A copy is returned so callers can't change the stored time; initialize sets the
			// epoch date, so the field starts non-null.
			return (Date)deliveredTime.clone();
		}

		public void setDeliveredTime(Date input) {
			// Stores a copy so later changes to the caller's Date don't reach this item; a null
			// input throws NullPointerException at clone.
			this.deliveredTime = (Date)input.clone();
		}

		/**
		 * ID of the recipient.
		 * @return
		 * 	Recipient ID.
		 */
		public Long getRecipientId() {
			return recipientId;
		}

		public void setRecipientId(Long recipientId) {
			this.recipientId = recipientId;
		}

		/**
		 * Date/time the user responed.
		 * @return
		 *  Timestamp for when the response was received from the recipient. 0 if the recipient has not yet replied.
		 */
		public Date getRespondedTime() {
			return (Date)respondedTime.clone();
		}

		public void setRespondedTime(Date respondedTime) {
			this.respondedTime = (Date)respondedTime.clone();
		}

		/**
		 * Response from the user.
		 * @return
		 * 	Text of the response sent by the user, or an empty string if the user hasn't sent one.
		 */
		public String getResponse() {
			return this.response;
		}

		public void setResponse(String response) {
			this.response = response;
		}

		// region ParcelableDatabaseItem overridden implementation

		@Override
	    public String getTableName() {
			return TABLE_NAME;
		}

		/**
	     * Converts a status integer to its RecipientStatus equivelant. If the status
	     * integer is an unknown value, then an exception will be thrown.
	     *
	     * @param cursor Cursor containing a record.
	     * @param name   Name of the column.
	     * @return Status.
	     */
	    protected RecipientStatus readStatusFromCursor(Cursor cursor, String name) {
	        // The stored integer is used as an index into values(), so it maps back correctly only
	        // while getValue() equals each constant's ordinal; an out-of-range value throws
	        // ArrayIndexOutOfBoundsException.
	        return RecipientStatus.values()[cursor.getInt(getColumnIndex(name))];
	    }

	    protected long toStatusCode(RecipientStatus status) {
	        // This is the value stored in the delivered-status column; readStatusFromCursor turns
	        // it back into a constant.
	        return status.getValue();
	    }


		@Override
	    protected void initialize() {
			response = "";
			deliveredStatus = RecipientStatus.SENDING;
			// Date(0), the epoch, stands for a reply not yet received, as getRespondedTime
			// documents.
			respondedTime = new Date(0);
			// recipientId is a boxed Long and must stay non-null, because writeLongValue unboxes
			// it.
			recipientId = ItemDatabase.INVALID_ID;
			deliveredTime = new Date(0);
			addColumn(COLUMN_RESPONSE, String.class);
			addColumn(COLUMN_DELIVERED_STATUS, Integer.class);
			addColumn(COLUMN_RESPONDED_TIME, Date.class);
			addColumn(COLUMN_RECIPIENT_ID, Long.class);
			addColumn(COLUMN_DELIVERED_TIME, Date.class);
		}

		@Override
	    protected void loadFromCursor(Cursor in) {
			response = readString(in, COLUMN_RESPONSE);
			deliveredStatus = readStatusFromCursor(in, COLUMN_DELIVERED_STATUS);
			respondedTime = readDate(in, COLUMN_RESPONDED_TIME);
			recipientId = readLong(in, COLUMN_RECIPIENT_ID);
			deliveredTime = readDate(in, COLUMN_DELIVERED_TIME);
		}

	    /**
	     * Converts a status integer to its RecipientStatus equivelant. If the status
	     * integer is an unknown value, then an exception will be thrown.
	     *
	     * @param in Data to read from.
	     * @return Status.
	     */
	    protected RecipientStatus readStatusFromParcel(Parcel in) {
	        // Same ordinal rule as readStatusFromCursor: the int read here indexes values()
	        // directly.
	        return RecipientStatus.values()[in.readInt()];
	    }

		@Override
	    public void toContentValues(ContentValues out) {
			out.put(COLUMN_RESPONSE, toColumnString(response));
			out.put(COLUMN_DELIVERED_STATUS, toStatusCode(deliveredStatus));
			out.put(COLUMN_RESPONDED_TIME, dateToLong(respondedTime));
			out.put(COLUMN_RECIPIENT_ID, identity(recipientId));
			out.put(COLUMN_DELIVERED_TIME, dateToLong(deliveredTime));
		}

	    /**
	     * Writes a status value to a parcel.
	     * @param outParcel Parcel to write to.
	     * @param status Status to write. This parameter is necessary as different
	     * subclasses may need to use a different method to save their status value
	     * to a parcel.
	     */
	    protected void writeStatus(Parcel outParcel, RecipientStatus status) {
	        // Pairs with readStatusFromParcel, which treats this int as an ordinal index.
	        outParcel.writeInt(status.getValue());
	    }

	    /**
	     * Writes fields to parcel, for this class and its descendants.
	     */
	    public void writeFieldsToParcel(Parcel out, int flags) {
	        // If this objects implements an interface, call the superclass of the
	        // same name to ensure all data is written to the parcel.
	        writeString(out, response);
	        writeStatus(out, deliveredStatus);
	        writeDate(out, respondedTime);
	        writeLongValue(out, recipientId);
	        writeDate(out, deliveredTime);
	        // The item ID goes last, matching super.readId at the end of the Parcel constructor.
	        super.writeToParcel(out, flags);
	    }

		// endregion

	}
