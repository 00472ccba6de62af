package com.alberia.db.item;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.alberia.db.ItemDatabase;
import com.alberia.util.StringUtils;
import com.alberia.zipitnowmessaging.Zipit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A set of response reply options e.g. Yes, No, Maybe.
 */
public class ResponseOptionSet extends ParcelableDatabaseItem {

	public static final String COLUMN_ACCOUNT_ID = "accountid";
	public static final String COLUMN_OPTIONS = "options";
	private static final String TABLE_NAME = "responseoptions";
	public static final Parcelable.Creator<ResponseOptionSet> CREATOR = new ResponseOptionSetCreator();

	/**
	 * Determines if a list of lists contains an option set that has the same
	 * option values, ignoring case and order.
	 * 
	 * @param optsList
	 *            List of option lists. Option order in each list is ignored. List
	 *            order is also ignored.
	 * @param filterValue
	 *            A list of option values to sort and compare option values.
	 * @return TRUE if {@code optsList} has an corresponding set.
	 */
	public static boolean containsOptionSet(List<List<String>> optsList,
			List<String> filterValue) {
		// The filter is normalized once up front (trimmed, lower-cased, sorted), so every
		// candidate is compared against the same form.
		filterValue = normalizeOptions(filterValue);

		// An empty optsList returns false; two empty option lists match each other.
		boolean hasSet = false;
		for (List<String> opts : optsList) {
			// Skip if the sizes differ, as it won't match.
			if (opts.size() != filterValue.size()) {
				continue;
			}

			// Put the options into a set, but put them in lexical order so we
			// can compare.
			List<String> sortedOptions = normalizeOptions(opts);
			// Comparison is by set difference in both directions, so duplicates collapse:
			// ["Yes","yes","No"] matches ["no","no","yes"], both of size 3.
			Set<String> filterSet = new HashSet<String>(sortedOptions);
			filterSet.removeAll(filterValue);

			Set<String> originalSet = new HashSet<String>(filterValue);
			originalSet.removeAll(sortedOptions);
			if (filterSet.size() == 0 && originalSet.size() == 0) {
				// If all options match, we have the set.
				hasSet = true;
				break;
			}
		}

		return hasSet;
	}

	public static boolean containsSet(List<ResponseOptionSet> opts,
			ResponseOptionSet option) {
		List<List<String>> optionValues = new ArrayList<List<String>>();
		for (ResponseOptionSet i : opts) {
			optionValues.add(i.getOptions());
		}
		return containsOptionSet(optionValues, option.getOptions());
	}

	public static boolean containsOptions(List<ResponseOptionSet> opts,
			List<String> option) {
		List<List<String>> optionValues = new ArrayList<List<String>>();
		for (ResponseOptionSet i : opts) {
			optionValues.add(i.getOptions());
		}
		return containsOptionSet(optionValues, option);
	}

	/**
	 * Filters an input set of {@link com.alberia.db.item.ResponseOptionSet} by removing all
	 * items have not a single non-whitespace response option.
	 * 
	 * @param opts
	 *            List of options to filter.
	 * @return A list with all options that have at least one value
	 *         that is not blank, after trimming whitespace.
	 */
	public static List<ResponseOptionSet> filterNonBlank(
			List<ResponseOptionSet> opts) {
		List<ResponseOptionSet> inputList = new ArrayList<ResponseOptionSet>(
				opts.size());

		// Check each option set to see if all option values are blank.
		for (ResponseOptionSet i : opts) {
			int nonBlankCount = 0;
			for (String j : i.getOptions()) {
				// Whitespace-only options count as blank; a set with no options at all is dropped
				// too, and kept sets stay in input order.
				if (j.trim().length() > 0) {
					++nonBlankCount;
				}
			}
			if (nonBlankCount > 0) {
				inputList.add(i);
			}
		}
		return inputList;
	}

	/**
	 * Sorts and normalizes list items to prepare for set matching.
	 * 
	 * @param opts
	 *            List of option values.
	 * @return New array of sorted values.
	 */
	private static List<String> normalizeOptions(List<String> opts) {
		// Create an array of options to sort, ensuring each item is trimmed and
		// lower case.
		List<String> sortedOptions = new ArrayList<String>();
		for (String i : opts) {
			// Trimming makes " Yes " equal "yes"; a fixed locale keeps lower-casing independent of
			// the device's default locale.
			sortedOptions.add(i.toLowerCase(Zipit.US_LOCALE).trim());
		}

		// Sort the normalized options.
		Collections.sort(sortedOptions);
		return sortedOptions;
	}

	private List<String> options;
	private long accountId;

	/**
	 * Constructor.
	 */
	public ResponseOptionSet() {
		// Columns are already registered by initialize, called from the superclass constructor;
		// the field defaults are set here because initialize leaves them alone.
		this.options = new ArrayList<String>();
		this.accountId = ItemDatabase.INVALID_ID;
	}

	/**
	 * Constructor
	 *
	 * @param in
	 *            Parcel to read content from.
	 */
	ResponseOptionSet(Parcel in) {
		// Reads in the order writeToParcel writes: options, account ID, then the item ID.
		options = readStringList(in);
		accountId = readLongValue(in);
		super.readId(in);
	}

	@Override
	public Object clone() {
		ResponseOptionSet other = (ResponseOptionSet) super.clone();
		// The clone gets its own copy of the options list, so edits through either do not show
		// in the other.
		other.setOptions(getOptions() == null ? null : new ArrayList<String>(getOptions()));
		return other;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Converts all options into a single text string.
	 * 
	 * @return String containing all response options.
	 */
	public String getOptionsText() {
		return StringUtils.joinWithComma(this.options);
	}

	/**
	 * Gets the list of response options.
	 * 
	 * @return Reply values.
	 */
	public List<String> getOptions() {
		return this.options;
	}

	public void setOptions(List<String> options) {
		this.options = options;
	}

	// region DatabaseItem overridden implementation

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Initializes the schema for this object.
	 */
	@Override
	protected void initialize() {
		// Options are kept in one column; toContentValues serializes the list for it and
		// loadFromCursor reads it back as a list.
		addColumn(COLUMN_OPTIONS, List.class);
		addColumn(COLUMN_ACCOUNT_ID, Long.class);
	}

	@Override
	protected void loadFromCursor(Cursor in) {
		options = readStringList(in, COLUMN_OPTIONS);
		accountId = readLong(in, COLUMN_ACCOUNT_ID);
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	@Override
	public void toContentValues(ContentValues out) throws IOException {
		// serializeStringList may throw IOException, which propagates to the caller of
		// toContentValues.
		out.put(COLUMN_OPTIONS, serializeStringList(options));
		out.put(COLUMN_ACCOUNT_ID, identity(accountId));
	}

	// endregion

	// region ParcelableDatabaseItem overridden implementation

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// If this objects implements an interface, call the superclass of the
		// same name to ensure all data is written to the parcel.
		writeStringList(out, options);
		writeLongValue(out, accountId);
		super.writeToParcel(out, flags);
	}

	// endregion
}
