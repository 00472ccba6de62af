package com.alberia.db.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A {@link com.alberia.db.item.DbItem} that integrates with the Parcelable interface
 * so that {@link com.alberia.db.item.DbItem} instances can be encoded and passed via intents.
 */
public abstract class ParcelableDatabaseItem extends DbItem implements Parcelable {

	public ParcelableDatabaseItem() {
		super();
        // Every subclass gets its schema and field defaults here, before its own constructor body
        // runs, so initialize cannot rely on fields those bodies set.
        initialize();
	}

	/**
	 * Initializes the schema for this object.
	 */
	protected abstract void initialize();

	/**
	 * A more intuitive way of reading a boolean from a parcel.
	 *
	 * @param in Data to read from.
	 * @return Extracted value.
	 */
	protected Boolean readBoolean(Parcel in) {
		// Any value other than 1 reads as false, matching writeBoolean's 1/0 encoding.
		return in.readInt() == 1;
	}

	/** 
	 * Reads an enumeration code value. 
	 * @param in Data to read from. 
	 * @return Enum value. 
	 */     
	protected Requirement readEnumCode(Parcel in) { 
		// The int is used as an ordinal index, so this round-trips with writeEnumCode only while
		// Requirement.getValue() equals each constant's ordinal.
		return Requirement.values()[in.readInt()]; 
	}

	/**
	 * Reads a date from a parcel and creates a {@link Date} instance from it.
	 * @param in Parcel to read from.
	 * @return Date instance.
	 */
	protected Date readDate(Parcel in) {
		Date date = new Date();
		// The long is milliseconds since the epoch, as written by writeDate.
		date.setTime(in.readLong());
		return date;
	}

	/**
	 * Reads the record ID, setting {@link #itemId} to the value stored in the parcel.
	 * @param in Parcel to read from.
	 */
	public void readId(Parcel in) {
		// Subclasses call this last, since writeToParcel here writes the item ID after their own
		// fields.
		itemId = readLongValue(in);
	}

	/**
	 * Reads a long value from a parcel.
	 * @param in Data to read from.
	 * @return Extracted value.
	 */
	protected Long readLongValue(Parcel in) {
		return in.readLong();
	}

	/**
	 * Reads a list of long values from a parcel.
	 *
	 * @param in Parcel containing the list values.
	 * @return Extracted list.
	 */
	protected List<Long> readLongList(Parcel in) {
		// The count written by writeLongList sizes the array first; Parcel.readLongArray throws if
		// its own stored length differs.
		long[] values = new long[in.readInt()];
		List<Long> result = new ArrayList<Long>();
		in.readLongArray(values);
		for(long v : values) {
			result.add(v);
		}
		return result;
	}

	/**
	 * Converts an enum value in a parcel to its associated enum value.
	 *
	 * @param in Data to read from.
	 * @return Extracted value.
	 */
	protected Priority readEnumIndex(Parcel in) {
		// Same ordinal rule as readEnumCode, applied to Priority.
		return Priority.values()[in.readInt()];
	}

	/**
	 * Reads a string value from a parcel.
	 *
	 * @param in Data to read from.
	 * @return Extracted value.
	 */
	protected String readString(Parcel in) {
		return in.readString();
	}

	/**
	 * Reads a list of string values from a parcel.
	 *
	 * @param in Parcel containing the list values.
	 * @return Extracted list.
	 */
	protected List<String> readStringList(Parcel in) {
		List<String> result = new ArrayList<String>();
		in.readStringList(result);
		return result;
	}

	@Override
	public void writeToParcel(Parcel out, int i) {
		writeLongValue(out, Long.valueOf(itemId));
	}

	/**
	 * Writes a boolean value to a parcel.
	 *
	 * @param out Parcel to write to.
	 * @param value Value to write.
	 */
	protected void writeBoolean(Parcel out, Boolean value) {
		out.writeInt(value ? 1 : 0);
	}

	/**
	 * Writes an enum code to a parcel.
	 *
	 * @param out Parcel to write to.
	 * @param value Value to write.
	 */
	protected void writeEnumCode(Parcel out, Requirement value) {
		out.writeInt(value.getValue());
	}

	/**
	 * Writes a date to a parcel.
	 * @param outParcel Parcel to write to.
	 * @param date Instance to convert to a date.
	 */
	protected void writeDate(Parcel outParcel, Date date) {
		outParcel.writeLong(date.getTime());
	}

	/**
	 * Writes a list of long values to a parcel.
	 *
	 * @param out Parcel to write to.
	 * @param values List of values.
	 */
	protected void writeLongList(Parcel out, List<Long> values) {
		long[] souce = new long[values.size()];
		for (int index = 0; index < values.size(); index++) {
			souce[index] = values.get(index).longValue();
		}
		// The count precedes the array so readLongList can size its array before reading; a null
		// element throws NullPointerException when unboxed.
		out.writeInt(souce.length);
		out.writeLongArray(souce);
	}

	/**
	 * Writes a long value to a parcel.
	 *
	 * @param out Parcel to write to.
	 * @param value Value to write.
	 */
	protected void writeLongValue(Parcel out, Long value) {
		// A null value throws NullPointerException on unboxing.
		out.writeLong(value.longValue());
	}

	/**
	 * Writes an enum integer to a parcel.
	 *
	 * @param out Parcel to write to.
	 * @param value Value to write.
	 */
	protected void writeEnumIndex(Parcel out, Priority value) {
		out.writeInt(value.getValue());
	}

	/**
	 * Writes a list of string values to a parcel.
	 *
	 * @param out Parcel to write to.
	 * @param values List of values.
	 */
	protected void writeStringList(Parcel out, List<String> values) {
		out.writeStringList(values);
	}

	/**
	 * Writes a string value to a parcel.
	 *
	 * @param out Parcel to write to.
	 * @param value Value to write.
	 */
	protected void writeString(Parcel out, String value) {
		out.writeString(value);
	}
}
