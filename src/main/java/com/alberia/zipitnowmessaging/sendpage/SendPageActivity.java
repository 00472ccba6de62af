/*
 * Builds the screen for composing a page, where the user picks contacts, paging groups, priority,
 * expiration, response options, a workflow, a template and attachments, and then sends it.
 * onCreate looks up the views, applies defaults and registers the broadcast and session listeners,
 * then fills the form from the launching intent: either a full template bundle or an account id
 * plus contact ids. It also restores any pending shared-stream attachment. The setters store a
 * field and rebuild the matching views. When both recipient lists become empty, they clear the
 * account through setAccount, which in turn resets priority and response options from the chosen
 * account. validateAndSend collects errors or starts SendPageTask and locks the form, and
 * onSaveInstanceState and onRestoreInstanceState carry the whole state across recreation under the
 * same bundle keys.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alberia.coms.Attachments;
import com.alberia.coms.account.MessageDispatcher;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.coms.items.ItemQueries;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Contact;
import com.alberia.db.item.PageRequest;
import com.alberia.db.item.PageTemplate;
import com.alberia.db.item.PageUserRecipient;
import com.alberia.db.item.PagingGroup;
import com.alberia.db.item.Priority;
import com.alberia.db.item.Requirement;
import com.alberia.db.item.ResponseOptionSet;
import com.alberia.db.item.SubscriptionState;
import com.alberia.db.query.Clause;
import com.alberia.db.query.ColumnFilter;
import com.alberia.db.query.LongCriterion;
import com.alberia.db.query.Operator;
import com.alberia.db.query.Query;
import com.alberia.util.DeviceCheck;
import com.alberia.ui.AttachmentDialog;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.actionbar.ActionBarDialogs;
import com.alberia.zipitnowmessaging.actionbar.ActivityResultListener;
import com.alberia.zipitnowmessaging.actionbar.FragmentController;
import com.alberia.zipitnowmessaging.actionbar.LoadingDialog;
import com.alberia.zipitnowmessaging.actionbar.ZipitFragmentActivity;
import com.alberia.zipitnowmessaging.palm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Allows the user to send pages to a number of users
 * and groups with a number of options (response type,
 * priority, expiration time). Users may send an optional
 * attachment.
 */
public class SendPageActivity extends ZipitFragmentActivity implements ActivityResultListener,
		SendPageListener {
	/**
	 * Keys for saved state. ATTACHMENT_PATHS is stored as a list parallel to the
	 * ATTACHMENT_FILENAMES list, so entry i of one pairs with entry i of the other.
	 */
	private static final String ATTACHMENT_PATHS = "attachments_paths";
	private static final String ATTACHMENT_STATE = "attachment_state";
	private static final String WORKFLOW = "workflow";
	private static final String ERRORS = "errors";
	/**
	 * These public keys are read as extras from the launching intent in onCreate and
	 * restoreFromBundle. Most of them are also reused as keys in onSaveInstanceState.
	 */
	public static final String ACCOUNT_ID = "account_id";
	public static final String CUSTOM_RESPONSE = "custom_response";
	public static final String MESSAGE = "message";
	public static final String CONTACTS = "contacts";
	public static final String PAGING_GROUPS = "paging_groups";
	public static final String PRIORITY = "priority";
	public static final String RESPONSE_OPTION_SET = "response_option_set";
	/**
	 * As an intent extra, TEMPLATE is read as a boolean that selects the restoreFromBundle path.
	 * In saved state, the same key holds the current PageTemplate parcelable.
	 */
	public static final String TEMPLATE = "template";
	public static final String CONVERSATION_ID = "CONVERSATION_ID";
	public static final String EXPIRATION = "expiration";

	/**
	 * Opens this activity with a message. With an attachment id, it first fetches the attachment
	 * on the io scheduler, writes it to localFileName through AttachmentFileWriter and delivers it
	 * on the main thread to AttachmentReadyListener, or to AttachmentErrorListener if any step
	 * fails.
	 */
	public static void sendPage(final Context context, final String message,
	                            final String localFileName, final String attachId, final String filename, final long aid, final String mimeType) {
		AccountSession account = null;
		// If the account lookup throws, account stays null and is passed to getAsync unchanged.
		try {
			account = Zipit.getInstance().getAccountManager().getById(aid);
		} catch (Exception e) {
			// Will not crash if the item cannot be loaded
		}


		if (attachId != null) {
			// Fire a Rx request to load the attachment file.
			Attachments.INSTANCE
					.getAsync(attachId, account, filename)
					.subscribeOn(rx.schedulers.Schedulers.io())
					.map(new AttachmentFileWriter(context, localFileName))
					.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
					.subscribe(new AttachmentReadyListener(message, mimeType, context),
							new AttachmentErrorListener(context, message));
		} else {
			// Without an attachment, the intent carries no stream and a null type, so
			// getSharedStream returns null and no attachment loader starts.
			Intent intent = createShareIntent(Zipit.getInstance(), message, null, null);
			// Starting an activity from a Context that may not be an Activity requires
			// FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Maximum number of characters allowed in a page message.
	 */
	private static final int MAX_MESSAGE_LENGTH = 250;
	private static final long MAX_ATTACHMENT_COUNT = 4L;

	private static final long ATTACHMENT_SIZE_LIMIT = 2621440L;
	private static final long MIN_FREE_SPACE = 20L;
	private static final long MAX_FILE_SIZE = 1048576L;
	private static final long MAX_TOTAL_ATTACHMENT_SIZE = 26214400L;

	/**
	 * ACTION_SEND plus EXTRA_STREAM is what restoreAttachmentState looks for to begin loading the
	 * attachment, and MESSAGE pre-fills the text box in onCreate.
	 */
	public static Intent createShareIntent(Context context, String message, Uri stream, String mimeType) {
		Intent intent = new Intent(context, SendPageActivity.class);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType(mimeType);
		intent.putExtra(Intent.EXTRA_STREAM, stream);
		intent.putExtra(MESSAGE, message);
		return intent;
	}

	/**
	 * Same as createShareIntent but with no MESSAGE extra, so only the stream is picked up.
	 */
	public static Intent createAttachmentIntent(Context context, Uri stream, String mimeType) {
		Intent intent = new Intent(context, SendPageActivity.class);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType(mimeType);
		intent.putExtra(Intent.EXTRA_STREAM, stream);
		return intent;
	}

	/**
	 * No action is set, so getSharedStream yields null. onCreate routes these extras to
	 * loadAccountAndContacts only when both keys are present and TEMPLATE is false.
	 */
	public static Intent createContactsIntent(Context context, long accountId, long[] contactIds) {
		Intent intent = new Intent(context, SendPageActivity.class);
		intent.putExtra(ACCOUNT_ID, accountId);
		intent.putExtra(CONTACTS, contactIds);
		return intent;
	}

	/**
	 * The request codes are compared against requestCode in handleResult. ATTACHMENT_LOADER_ID is
	 * the loader id given to the support LoaderManager.
	 */
	private static final int ATTACHMENT_LOADER_ID = 1;
	private static final int REMOVE_ATTACHMENT_REQUEST = 2;
	private static final int WORKFLOW_REQUEST = 3;
	private static final int TEMPLATE_SELECT_REQUEST = 4;
	private static final int TEMPLATE_EDIT_REQUEST = 5;
	private static final int ATTACHMENT_PICK_REQUEST = 1;
	private static final String PAGE_RECIPIENT = "page_recipient";
	private static final String PAGING_GROUP = "paging_group";
	private static final String PRIORITY_PICKED = "priority_picked";
	private static final String RESPONSE_OPTIONS_PICKED = "response_options_picked";
	private static final String SELECTED_PAGE_RECIPIENTS = "selected_page_recipients";
	private static final String SELECTED_PAGING_GROUPS = "selected_paging_groups";
	private static final String SENDING = "sending";
	private static final String ATTACHMENT_FILENAMES = "attachments_filenames";
	/**
	 * The dialog ids are taken from FragmentController.allocateId when the class is initialized
	 * and are matched in the onCreateDialog overloads and in onPrepareDialog.
	 */
	protected static final int PAGING_GROUPS_DIALOG = FragmentController.allocateId();
	protected static final int CONTACTS_DIALOG = FragmentController.allocateId();
	static final int PRIORITY_DIALOG = FragmentController.allocateId();
	static final int ERRORS_DIALOG = FragmentController.allocateId();
	static final int REMOVE_GROUP_DIALOG = FragmentController.allocateId();
	static final int REMOVE_CONTACT_DIALOG = FragmentController.allocateId();
	static final int EXPIRATION_DIALOG = FragmentController.allocateId();
	static final org.apache.log4j.Logger log = org.apache.log4j.Logger
			.getLogger(SendPageActivity.class);

	/**
	 * Recurses depth-first so every descendant, and then the view itself, stops taking clicks and
	 * focus. validateAndSend and onRestoreInstanceState use it to freeze the form while a send is
	 * in flight.
	 */
	private static void disableInteraction(View v) {
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;

			for (int i = 0; i < vg.getChildCount(); i++) {
				disableInteraction(vg.getChildAt(i));
			}
		}

		v.setClickable(false);
		v.setFocusable(false);
	}

	/**
	 * Removes all of the {@link Contact}s that are not contained by the
	 * availableContacts parameter.
	 *
	 * @param availableContacts
	 * 		the subset to check against.
	 * @param recipients
	 * 		the set to intersect.
	 *
	 * @return a subset of recipients matching the availableContacts parameter.
	 */
	static List<Contact> retainValidContacts(List<Contact> availableContacts, List<Contact> recipients) {

		// Null or empty recipients are returned unchanged. Otherwise the recipients list is edited
		// in place through its iterator and the same object is returned, while availableContacts
		// is copied before sorting, so the caller's order is left as it was.
		if (recipients != null && recipients.size() > 0) {
			ContactNameSerializableComparator search = new ContactNameSerializableComparator();
			Iterator<Contact> iter = recipients.iterator();
			List<Contact> tempList = new ArrayList<>();
			tempList.addAll(availableContacts);
			Collections.sort(tempList, new ContactNameComparator());

			while (iter.hasNext()) {
				Contact recipient = iter.next();

				int i = Collections.binarySearch(tempList, recipient, search);
				// A binary-search hit alone is not enough: the entry found must also have the
				// recipient's username, so contacts that only tie on name are removed.
				if (i < 0 || i >= tempList.size() || !tempList.get(i).getUsername()
						.equals(recipient.getUsername())) {
					iter.remove();
				}
			}
		}

		return recipients;
	}

	/**
	 * Removes all of the {@link PagingGroup}s that are not contained by the
	 * availableGroups parameter.
	 *
	 * @param availableGroups
	 * 		the subset to check against.
	 * @param recipients
	 * 		the set to intersect.
	 *
	 * @return a set matching the availableGroups parameter.
	 */
	static List<PagingGroup> retainValidGroups(List<PagingGroup> availableGroups, List<PagingGroup> recipients) {
		// There is no copy or sort here, so availableGroups must already be ordered by
		// PagingGroupComparator; searchGroups returns its full list in that order. Recipients are
		// removed in place, as in retainValidContacts.
		if (recipients != null && recipients.size() > 0) {
			PagingGroupComparator search = new PagingGroupComparator();
			Iterator<PagingGroup> iter = recipients.iterator();

			while (iter.hasNext()) {
				PagingGroup recipient = iter.next();

				int i = Collections.binarySearch(availableGroups, recipient, search);
				// A hit is kept only when the group names are equal. For example, a recipient
				// "Night Shift" that lands on an entry named "Night Shift 2" is removed.
				if (i < 0 || i >= availableGroups.size() || !availableGroups.get(i)
						.getName().equals(recipient.getName())) {
					iter.remove();
				}
			}
		}

		return recipients;
	}

	/**
	 * Loads all available contacts.
	 *
	 * @return a list of current contacts
	 */
	static ContactPair findAllContacts() {
		// A null search becomes an empty string inside searchContacts, which then returns every
		// available contact in both lists.
		return searchContacts((String) null);
	}

	/**
	 * Searches the contact database for a set of contacts matching
	 * the given search query.
	 *
	 * @param search
	 * 		a subset of the contact's first or last name
	 * 		to match against.
	 *
	 * @return a filtered set of contacts.
	 */
	static ContactPair searchContacts(String search) {

		// Surrounding spaces are dropped, so "  smith " searches for "smith". A search that is
		// only spaces counts as empty.
		if (search != null) {
			search = search.trim();
		} else {
			search = "";
		}

		List<Contact> allMembers = new ArrayList<>();
		List<Contact> members = new ArrayList<>();

		// This SQLite expression joins the first and last names, trims them and compares
		// case-insensitively. Both findAll calls receive it, so the full list and the filtered
		// list share the same name handling.
		String selectors = "TRIM(firstName || ' ' || lastName) COLLATE NOCASE";
		allMembers.addAll(Zipit.getInstance().getDatabase().findAll(Contact.class, selectors));
		// Contacts whose subscription, privacy or account state makes them unusable are dropped
		// from the full list before it is used as the comparison set.
		removeUnavailableContacts(allMembers, getActiveAccountIds());

		// A non-empty search runs a second query, with a Clause over firstName and lastName, and
		// filters that result the same way.
		if (search.length() > 0) {
            String[] cols = {"firstName", "lastName"};

			members.addAll(Zipit.getInstance().getDatabase().findAll(Contact.class,
			new Clause(search, cols),
			selectors));

			removeUnavailableContacts(members, getActiveAccountIds());
		} else {
			// With no search, members is a separate list holding the same contacts as allMembers.
			members.addAll(allMembers);
		}

		return new ContactPair(members, allMembers);
	}

	/**
	 * Only accounts that are neither locked nor expired count. Each contact or group check calls
	 * contains on this LinkedList, which is a linear scan.
	 */
	private static List<Long> getActiveAccountIds() {
		List<Long> accountIds = new LinkedList<>();
		for (AccountSession account : ItemQueries.getMatchingItems()) {
			if (!account.isLocked() && !account.isExpired()) {
				accountIds.add(account.getItemId());
			}
		}

		return accountIds;
	}

	private static void removeUnavailableContacts(List<Contact> members, List<Long> accountIds) {
		Iterator<Contact> iter = members.iterator();

		while (iter.hasNext()) {
			Contact next = iter.next();

			// && binds tighter than ||, so a contact is removed when its status is neither
			// SUBSCRIBED nor CACHED, or it is private, or its account is not active. A CACHED,
			// non-private contact on an active account is kept.
			if (next.getSubscriptionStatus() != SubscriptionState.SUBSCRIBED && next
					.getSubscriptionStatus() != SubscriptionState.CACHED || next
					.isPrivate() || !accountIds.contains(next.getAccountId())) {
				iter.remove();
			}
		}
	}

	static PagingGroupLists findAllGroups() {
		return searchGroups((String) null);
	}

	/**
	 * Unlike searchContacts, a null search stays null here, and the length check below treats it
	 * as no filter.
	 */
	static PagingGroupLists searchGroups(String search) {
		if (search != null) {
			search = search.trim();
		}

		// Groups whose account is not active are dropped before sorting.
		List<PagingGroup> full = Zipit.getInstance().getDatabase().findAll(PagingGroup.class);
		List<Long> accountIds = getActiveAccountIds();
		Iterator<PagingGroup> iter = full.iterator();

		while (iter.hasNext()) {
			PagingGroup next = iter.next();

			if (!accountIds.contains(next.getAccountId())) {
				iter.remove();
			}
		}

		// The full list is sorted by PagingGroupComparator. retainValidGroups, containsGroup and
		// findGroupIndex binary-search with that same comparator.
		Collections.sort(full, new PagingGroupComparator());
		List<PagingGroup> filtered = new LinkedList<>();

		if (search != null && search.length() > 0) {
			// Pattern.quote makes the search match literally as a case-sensitive substring. For
			// example, "ICU" matches "North ICU" but not "north icu", and "a.b" matches only a
			// literal dot.
			Pattern regex = Pattern.compile(Pattern.quote(search));

			for (PagingGroup curr : full) {
				Matcher m = regex.matcher(curr.getName());

				if (m.find()) {
					filtered.add(curr);
				}
			}

			// Matches are re-sorted with PagingGroupNameComparator, so the filtered list may be in
			// a different order from the full list.
			Collections.sort(filtered, new PagingGroupNameComparator());
		} else {
			filtered.addAll(full);
		}

		return new PagingGroupLists(filtered, full);
	}

	/**
	 * Removes contacts with a duplicate username, keeping the first one.
	 *
	 * @param list
	 * 		containing duplicates.
	 *
	 * @return a new list of contacts.
	 */
	private static List<Contact> removeDuplicateContacts(List<Contact> list) {
		// Each contact is compared with every one already kept, which is quadratic. Only usernames
		// are compared, so the same username on two accounts collapses to the first one seen.
		List<Contact> noDups = new ArrayList<>();

		broke:
		for (Contact curr : list) {
			for (Contact inDups : noDups) {
				if (curr.getUsername().compareTo(inDups.getUsername()) == 0) {
					// The labelled continue skips the add and moves to the next outer contact as
					// soon as a duplicate is found.
					continue broke;
				}
			}

			noDups.add(curr);
		}

		return noDups;
	}

	/**
	 * Removes duplicate elements from the array, keeping the first
	 * occurrence of each.
	 */
	private static String[] removeDuplicates(String[] userList) {
		// Keeps first occurrences in input order. For example, {"A","B","A"} becomes {"A","B"}.
		List<String> deDupedList = new LinkedList<>();
		for (String curr : userList) {
			boolean found = false;

			for (String j : deDupedList) {
				if (curr.equals(j) || (j != null && curr.compareTo(j) == 0)) {
					found = true;
					break;
				}
			}

			if (!found) {
				deDupedList.add(curr);
			}
		}

		String[] clean = new String[deDupedList.size()];
		deDupedList.toArray(clean);

		return clean;
	}

	/**
	 * showAttachingDialog uses the same class-name tag. Null is returned when no fragment has that
	 * tag, or when the fragment is not a LoadingDialog.
	 */
	private static LoadingDialog findAttachingFragment(FragmentManager manager) {
		Fragment fragment = manager.findFragmentByTag(LoadingDialog.class.getName());
		return fragment instanceof LoadingDialog ? (LoadingDialog) fragment : null;
	}

	public AccountSession getAccount() {
		return account;
	}

	public List<Contact> getContacts() {
		return contacts;
	}

	public ScrollView getScrollView() {
		return scrollView;
	}
	public List<PagingGroup> getPagingGroups() {
		return pagingGroups;
	}

	public void setContactDialog(UserSelectDialog contactDialog) {
		this.contactDialog = contactDialog;
	}

	public void setGroupDialog(GroupSelectDialog groupDialog) {
		this.groupDialog = groupDialog;
	}

	/**
	 * Moves from NONE to ATTACHING when restoreAttachmentState starts the loader, and to DONE in
	 * onStatusChanged with a result. It is saved as its ordinal.
	 */
	private AttachmentState attachmentState = AttachmentState.NONE;
	/**
	 * setAccount reads these flags. A picked priority is only clamped to the account maximum, and
	 * picked response options are not replaced by the account defaults.
	 */
	boolean responseOptionsPicked = false;
	boolean priorityPicked = false;

	/**
	 * Dialog used for selecting contacts.
	 */
	UserSelectDialog contactDialog;
	/**
	 * Dialog used for selecting groups.
	 */
	GroupSelectDialog groupDialog;
	/**
	 * In minutes, as given to setExpiration and buildTemplate.
	 */
	long expiration;
	PageTemplate template;
	ResponseOptionSet responseOptions;
	TextView expirationText;
	TextView responseOptionsText;
	CheckBox customResponseCheck;
	List<PagingGroup> pagingGroups;
	List<Contact> contacts;
	AccountSession account;
	/**
	 * Local cache of accounts and contacts.
	 */
	private ItemDatabase database;
	private ItemCache accountManager;

	private ProgressBar progressBar;
	private TextView priorityText;
	private ScrollView scrollView;
	private boolean sending;
	private EditText messageEdit;
	private TextView noUsersText;
	private TextView noGroupsText;
	private TextView workflowText;
	private TextView templateText;
	private AttachmentLoaderCallbacks attachmentLoader;
	private String conversationId;
	private String workflowName;
	private List<ResponseOptionSet> responseOptionSets;
	private Priority priority;
	private LinearLayout responseOptionsLayout;
	private LinearLayout usersList;
	private LinearLayout groupsList;
	private TextView attachmentNoneText;
	private ViewGroup attachmentList;
	/**
	 * List of attached files to send with the page.
	 */
	Map<String, File> attachments = new HashMap<>();

	private ContactChangeReceiver dbReceiver;
	private boolean sendingPage;
	private PagingGroupChangeReceiver syncReceiver;
	private SendPageUpdateListener accountListener;
	private SendPageCloser sessionListener;
	/**
	 * Reset on each setPagingGroups or setContacts call, and handed to the load tasks along with
	 * the current lists.
	 */
	Date groupsDate = new Date();
	Date contactsDate = new Date();
	/**
	 * Dialog selections restored from saved state. onPrepareDialog applies them once to the
	 * recreated dialog and then sets them to null.
	 */
	private List<PagingGroup> pendingGroups;
	private List<Contact> pendingContacts;
	/**
	 * Created in onCreate. The binary searches in findContactIndex and findGroupIndex need the
	 * lists to be sorted by these same comparators.
	 */
	private ContactNameSerializableComparator contactComparator;
	private PagingGroupComparator pagingGroupComparator;

	private void addGroupView(final PagingGroup group) {
		AccountSession account = null;

		// If the group's account cannot be loaded, the error is logged and the row is shown
		// without the account color stripe.
		try {
			account = group.getAccount();
		} catch (ItemNotFoundException e) {
			log.error(e.getMessage(), e);
		}

		LinearLayout view = createRecipientView(group.getName(), account);
		view.setOnClickListener(new PagingGroupDialogClickListener(this,
		                group));
		groupsList.addView(view);
	}

	private void addContactView(final Contact contact) {
		AccountSession account = null;

		// A failed account lookup is only logged; the contact row still appears, without a color.
		try {
			account = contact.getAccount();
		} catch (ItemNotFoundException e) {
			log.error(e.getMessage(), e);
		}

		LinearLayout userView = createRecipientView(contact.getFullName(), account);
		userView.setOnClickListener(new ContactDialogClickListener(this,
		                contact));
		usersList.addView(userView);
	}

	/**
	 * Creates a view item to display in the attachment list,
	 * change this to change the contents of the display.
	 *
	 * @param name
	 * 		the name to display.
	 * @param absolutePath
	 * 		the absolute path of the attachment.
	 */
	private void addAttachmentView(final String name, final String absolutePath) {
		// Attachments have no account, so their rows never show the color stripe.
		LinearLayout userView = createRecipientView(name, null);
		userView.setOnClickListener(new AttachmentDialogClickListener(this,
		                name, absolutePath));
		attachmentList.addView(userView);
	}

	/**
	 * Create an error dialog to display when trying to send when information
	 * is incomplete.
	 *
	 * @param errors
	 * 		the list of errors to display in the form of bullet points.
	 *
	 * @return a dialog
	 */
	private Dialog createErrorDialog(final List<String> errors) {
		// Each error gets a bullet and a newline, and trim drops the final newline. For example,
		// ["Account missing","No Message"] becomes "• Account missing\n• No Message".
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		builder.setTitle("Incomplete Page");

		StringBuilder sb = new StringBuilder();

		for (String error : errors) {
			sb.append("\u2022 ").append(error).append("\n");
		}

		builder.setMessage(sb.toString().trim());
		builder.setPositiveButton("OK", new DismissSendDialogClickListener(this));
		builder.setOnCancelListener(new DismissDialogOnCancelListener(this));

		return builder.create();
	}

	private LinearLayout createRecipientView(String name, AccountSession account) {
		// Inflated with no parent. The row is made clickable and focusable so that its click
		// listener fires; disableInteraction later turns both off while sending.
		LinearLayout userView = (LinearLayout) ((LayoutInflater) getSystemService(
		                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.page_recipient_item,
		                null);
		userView.setClickable(true);
		userView.setFocusable(true);

		((TextView) userView.findViewById(R.id.pagingRecipientItem_title))
				.setText(name);
		View statusColor = userView.findViewById(R.id.pagingRecipientItem_color);

		// The stripe shows the account's color only when an account is known; otherwise the view
		// is removed from the layout.
		if (account != null) {
			statusColor.setBackgroundColor(account.getColor());
			statusColor.setVisibility(View.VISIBLE);
		} else {
			statusColor.setVisibility(View.GONE);
		}

		return userView;
	}

	/**
	 * Prompt the user to confirm removing a group.
	 * <p/>
	 * Displays a 'yes' and 'no' button prompting the user to remove the group
	 * from the paging list.
	 *
	 * @param pagingGroup
	 * 		to remove
	 *
	 * @return a dialog.
	 */
	private Dialog createRemoveGroupDialog(PagingGroup pagingGroup) {
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		// Confirming goes to PagingGroupRemoveClickListener for this group. Cancelling or
		// answering no goes to the dismiss listeners.
		builder.setMessage("Remove " + pagingGroup.getName() + "?")
				.setPositiveButton(Zipit.getInstance().getString(R.string.yes),
						new PagingGroupRemoveClickListener(this,
								pagingGroup))
				.setNegativeButton(Zipit.getInstance().getString(R.string.no),
						new DismissDialogOnClickListener(this));
		builder.setOnCancelListener(new DismissPagingGroupDialogOnCancelListener(this));

		return builder.create();
	}

	/**
	 * Prompt the user to confirm removing a contact.
	 * <p/>
	 * Displays a 'yes' and 'no' button prompting the user to remove the contact
	 * from the list.
	 *
	 * @param contact
	 * 		to remove
	 *
	 * @return a dialog.
	 */
	private Dialog createRemoveContactDialog(Contact contact) {
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		// Confirming goes to ContactRemoveClickListener with this contact.
		builder.setMessage("Remove " + contact.getFullName() + "?")
				.setPositiveButton(Zipit.getInstance().getString(R.string.yes),
						new ContactRemoveClickListener(this, contact))
				.setNegativeButton(Zipit.getInstance().getString(R.string.no),
						new DismissContactDialogOnClickListener(this));
		builder.setOnCancelListener(new DismissContactDialogOnCancelListener(this));

		return builder.create();
	}

	/**
	 * Invalidating the options menu makes onCreateOptionsMenu run again, so Save and Send
	 * disappear while sending and come back afterwards.
	 */
	private void setSending(boolean sending) {
		progressBar.setVisibility(sending ? View.VISIBLE : View.GONE);
		this.sending = sending;
		supportInvalidateOptionsMenu();
	}

	/**
	 * Uses a binary search to check a contact is in the list.
	 * <p/>
	 * Checks only by username and account id.
	 *
	 * @param recipient
	 * 		the contact to look for.
	 *
	 * @return true if contained in the list.
	 */
	boolean containsContact(List<Contact> contacts, Contact recipient) {
		// contacts must be sorted by contactComparator. A match needs both the same username and
		// the same account id, so the same username on another account does not count.
		int i = findContactIndex(contacts, recipient);

		return i >= 0 && i < contacts.size() && contacts.get(i).getUsername()
				.equals(recipient.getUsername()) && contacts.get(i).getAccountId() == recipient
				.getAccountId();
	}

	/**
	 * Determine if a group is contained by the list.
	 *
	 * @param group
	 * 		to match.
	 *
	 * @return true if it contains.
	 */
	boolean containsGroup(List<PagingGroup> pagingGroups, PagingGroup group) {
		int i = findGroupIndex(pagingGroups, group);

		// Same rule for groups: the list must be sorted by pagingGroupComparator, and both name
		// and account id must match.
		return i >= 0 && i < pagingGroups.size() && pagingGroups.get(i).getName()
				.equals(group.getName()) && pagingGroups.get(i).getAccountId() == group
				.getAccountId();
	}

	/**
	 * Get the index of the group using binary search.
	 *
	 * @param group
	 * 		group to look for.
	 *
	 * @return the index of the group or a negative value if not found.
	 */
	private int findGroupIndex(List<PagingGroup> pagingGroups, PagingGroup group) {
		// As with Collections.binarySearch, a miss returns -(insertion point) - 1. For example, it
		// returns -3 when the group would sort into index 2.
		return Collections.binarySearch(pagingGroups, group, pagingGroupComparator);
	}

	/**
	 * Get the index of the contact using binary search.
	 *
	 * @param contact
	 * 		to look for.
	 *
	 * @return the index.
	 */
	private int findContactIndex(List<Contact> contacts, Contact contact) {
		return Collections.binarySearch(contacts, contact, contactComparator);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before the findViewById calls below, and the setters that follow
		// rely on those views being looked up first.
		this.setContentView(R.layout.send_page_layout);

		accountManager = Zipit.getInstance().getAccountManager();
		database = Zipit.getInstance().getDatabase();
		// The loader callbacks report back through this activity's onStatusChanged overloads.
		attachmentLoader = new AttachmentLoaderCallbacks(this);
		attachmentLoader.setListener(this);

		contactComparator = new ContactNameSerializableComparator();
		pagingGroupComparator = new PagingGroupComparator();

		LayoutInflater li = LayoutInflater.from(this);
		View currentSession = li.inflate(R.layout.account_bar, null, false);
		progressBar = (ProgressBar) currentSession
				.findViewById(R.id.accountBar_Progress);
		// The progress bar shows during setup; setSending(false) further down hides it again.
		progressBar.setVisibility(View.VISIBLE);

		getSupportActionBar().setTitle("New Page");
		getSupportActionBar().setCustomView(currentSession);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		View stateColor = currentSession.findViewById(R.id.accountBar_Color);
		stateColor.setVisibility(View.GONE);

        /*
         * Initialize dialogs and layout components.
         */
		scrollView = (ScrollView) findViewById(R.id.sendPage_scrollView);
		((LinearLayout) findViewById(R.id.sendPage_addGroups))
				.setOnClickListener(new ShowPagingGroupsDialogClickListener(
						this));
		((LinearLayout) findViewById(R.id.sendPage_addUsers))
				.setOnClickListener(new ContactsDialogClickListener(this));
		LinearLayout allAttachments = (LinearLayout) findViewById(R.id.sendPage_attachments);
		allAttachments.setOnClickListener(new AttachClickListener(this));

		// Only the attach row is hidden. The shared-stream path in restoreAttachmentState still
		// runs on these devices.
		if (DeviceCheck.isSpecialDevice()) {
			allAttachments.setVisibility(View.GONE);
		}

		LinearLayout templateLayout = (LinearLayout) findViewById(R.id.sendPage_template);
		templateLayout.setOnClickListener(new TemplatePickerClickListener(this));
		templateText = ((TextView) templateLayout
				.findViewById(R.id.sendPage_currentTemplate));

		// DISPLAY OPTIONS
		attachmentNoneText = (TextView) findViewById(R.id.sendPage_attachListNone);
		noUsersText = (TextView) findViewById(R.id.sendPage_noUsers);
		noGroupsText = (TextView) findViewById(R.id.sendPage_noGroups);

		attachmentList = (LinearLayout) findViewById(R.id.sendPage_attachList);
		usersList = (LinearLayout) findViewById(R.id.sendPage_usersList);
		groupsList = (LinearLayout) findViewById(R.id.sendPage_groupsList);

		// Both lists start empty. pagingGroups is still null during setContacts, so each call
		// reaches setAccount(null), which only reloads responseOptionSets and does not touch the
		// priority view, which has not been looked up yet.
		setContacts(new ArrayList<Contact>());
		setPagingGroups(new ArrayList<PagingGroup>());

		priorityText = ((TextView) findViewById(R.id.sendPage_currentPriority));
		((LinearLayout) findViewById(R.id.sendPage_priority))
				.setOnClickListener(new ShowSendDialogListener(this));
		// This default priority and expiration can be replaced later by setAccount or by a
		// template.
		setPriority(ItemQueries.getLowestSeverity());

		expirationText = ((TextView) findViewById(R.id.sendPage_currentExpiration));
		((LinearLayout) findViewById(R.id.sendPage_expiration))
				.setOnClickListener(new ShowExpirationDialogClickListener(this));
		setExpiration(ItemQueries.getMaxTimeout());

		workflowText = ((TextView) findViewById(R.id.sendPage_currentWorkflow));
		((LinearLayout) findViewById(R.id.sendPage_workflow))
				.setOnClickListener(new WorkflowChooserClickListener(this));

		// Blank sets are filtered out. If none remain, a single "OK" set is added so the options
		// dialog and the get(0) fallback below always have an entry.
		responseOptionSets = ResponseOptionSet.filterNonBlank(Zipit.getInstance().getDatabase()
				.findAll(ResponseOptionSet.class));

		if (responseOptionSets.size() == 0) {
			ResponseOptionSet set = new ResponseOptionSet();
			List<String> options = new LinkedList<>();
			options.add("OK");
			set.setOptions(options);
			responseOptionSets.add(set);
		}

		responseOptionsText = ((TextView) findViewById(R.id.sendPage_currentResponseOptions));
		responseOptionsLayout = ((LinearLayout) findViewById(R.id.sendPage_responseOptions));
		responseOptionsLayout
				.setOnClickListener(new ShowAlternateDialogListener(this));

		// The first matching account's response options win when it has any; hasMatching guards
		// the get(0). Otherwise the first stored set is used.
		List<String> tags = ItemQueries.hasMatching() ? ((AccountSession) ItemQueries.getMatchingItems()
				.get(0)).getResponseOptions() : new ArrayList<String>();

		if (tags.size() > 0) {
			ResponseOptionSet mergeSet = new ResponseOptionSet();
			mergeSet.setOptions(tags);
			setResponseOptions(mergeSet);
		} else {
			setResponseOptions(responseOptionSets.get(0));
		}

		customResponseCheck = ((CheckBox) findViewById(R.id.freeResponseCheck));
		// Free-text responses start checked when ItemQueries reports them as required or optional.
		customResponseCheck.setChecked(ItemQueries.isRequiredOrOptional());

		findViewById(R.id.freeResponse).setOnClickListener(
				new ToggleCheckBoxClickListener(this));
		messageEdit = ((EditText) findViewById(R.id.sendPage_message));

		IntentFilter filter = new IntentFilter();
		filter.addAction(ItemDatabase.ITEMS_INSERTED);
		filter.addAction(ItemDatabase.ITEMS_REMOVED);
		filter.addAction(ItemDatabase.ITEMS_UPDATED);

		// Any insert, remove or update broadcast from the item database reaches
		// ContactChangeReceiver.
		dbReceiver = new ContactChangeReceiver(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(dbReceiver,
				filter);

		findViewById(R.id.sendPage_mainLayout).requestFocus();
		sessionListener = new SendPageCloser(this);
		Zipit.getInstance().getRequestFactory().register(sessionListener);

		// finish only schedules the close, so the rest of onCreate still runs. The receivers
		// registered here are released in onDestroy.
		if (!ItemQueries.hasMatching()) {
			finish();
		}

		// Hides the progress bar shown during setup and makes Save and Send visible.
		setSending(false);

		accountListener = new SendPageUpdateListener(this);
		MessageDispatcher.getInstance().register(accountListener);

		IntentFilter accountFilter = new IntentFilter();
		accountFilter.addAction(ItemDatabase.ITEMS_INSERTED);
		accountFilter.addAction(ItemDatabase.ITEMS_UPDATED);
		accountFilter.addAction(ItemDatabase.ITEMS_REMOVED);
		syncReceiver = new PagingGroupChangeReceiver(this);
		// LocalBroadcastManager is a single process-wide instance, so registering through the
		// application here and unregistering through the activity in onDestroy reach the same
		// manager.
		LocalBroadcastManager.getInstance(Zipit.getInstance()).registerReceiver(
				syncReceiver, accountFilter);

		Bundle source = getIntent().getExtras();

		if (source != null) {
			// A true TEMPLATE flag means the extras hold a full page description for
			// restoreFromBundle.
			final boolean isTemplate = source.getBoolean(TEMPLATE);

			if (isTemplate) {
				try {
					restoreFromBundle(source);
				} catch (ItemNotFoundException e) {
					// If the bundle's account cannot be found, restoreFromBundle stops at its
					// first step and the rest of the bundle is not applied.
					log.error(e.getMessage(), e);
				}
			} else if (source.containsKey(ACCOUNT_ID) && source
					.containsKey(CONTACTS)) {
				final long aid = source.getLong(ACCOUNT_ID);
				final long[] ids = source.getLongArray(CONTACTS);

				try {
					loadAccountAndContacts(aid, ids);
				} catch (ItemNotFoundException e) {
					e.printStackTrace();
				}
			}

			// This is applied after either branch and overwrites any text the branch set in
			// messageEdit.
			String text = source.getString(MESSAGE);

			if (text != null) {
				messageEdit.setText(text);
			}
		}

		// savedInstanceState is null on first launch, so the state comes only from the intent
		// then.
		restoreAttachmentState(savedInstanceState, getIntent());

		if (account == null) {
			/*
			 * Preselect the account when only one is available.
			 */
			List<AccountSession> accounts = ItemQueries.getReadyItems();

			// With exactly one ready account, it is selected at once; zero or several leave the
			// account unset.
			if (accounts.size() == 1) {
				setAccount(accounts.get(0));
			}
		}
	}

	private void restoreAttachmentState(Bundle savedInstanceState,
										Intent intent) {
		// Restores the saved enum by ordinal, so reordering AttachmentState would change what a
		// saved bundle means.
		if (savedInstanceState != null) {
			int stateId = savedInstanceState
					.getInt(ATTACHMENT_STATE, AttachmentState.NONE.ordinal());
			attachmentState = AttachmentState.values()[stateId];
		}

		switch (attachmentState) {
			case NONE:
				Uri attachment = getSharedStream(intent);

				if (attachment != null) {
					// A stream found while still in NONE starts a new loader with that stream and
					// the intent's MIME type, and the state moves to ATTACHING.
					Bundle loaderSearchArgs = AttachmentLoaderCallbacks
							.createArgs(attachment, intent.getType(), false);
					getSupportLoaderManager().initLoader(ATTACHMENT_LOADER_ID, loaderSearchArgs,
							attachmentLoader);
					attachmentState = AttachmentState.ATTACHING;
				}

				break;
			case ATTACHING:
				/*
				 * Reconnect the callbacks to the running loader.
				 */
				getSupportLoaderManager()
						.initLoader(ATTACHMENT_LOADER_ID, null, attachmentLoader);
				break;
			default:
				break;
		}
	}

	private Contact findContact(PageUserRecipient pageRecipient) {

		// Looks up by account id and username together, and returns the first match or null.
		Query<Contact> query = new Query<>(
		                Contact.class);
		query.add(new LongCriterion("accountId", Long.valueOf(pageRecipient
		                                           .getAccountId()), Operator.EQUALS));
		query.add(new ColumnFilter("username", pageRecipient
		                               .getUsername(), Operator.EQUALS));

		List<Contact> contacts = Zipit.getInstance().getDatabase().findAll(query);

		return contacts.size() > 0 ? contacts.get(0) : null;
	}

	private void loadAccountAndContacts(long accountId, long[] contactIds) throws ItemNotFoundException {
		// The account is set first so its priority and response defaults apply before contacts are
		// added. A contact id that throws SQLException is logged and skipped.
		setAccount(accountManager.getById(accountId));
		final List<Contact> availRecipients = new ArrayList<>();

		for (final long id : contactIds) {
			try {
				availRecipients.add(database.findById(Contact.class, id, true));
			} catch (SQLException e) {
				log.warn("Contact missing", e);
			}
		}

		// Sorting by contactComparator before setContacts keeps the binary-search lookups working.
		Collections.sort(availRecipients, contactComparator);
		setContacts(availRecipients);
	}

	private void restoreFromBundle(Bundle source) throws ItemNotFoundException {
		// If the key is absent, INVALID_ID is passed to getById. An ItemNotFoundException from it
		// propagates to onCreate, and nothing else in the bundle is applied.
		long accountId = source.getLong(ACCOUNT_ID, ItemDatabase.INVALID_ID);
		setAccount(accountManager.getById(accountId));

		ArrayList<PageUserRecipient> userRecipients = source
				.getParcelableArrayList(CONTACTS);

		if (userRecipients != null) {
			List<Contact> contacts = new ArrayList<>();

			for (PageUserRecipient pageRecipient : userRecipients) {

				Contact contact = findContact(pageRecipient);

				if (contact != null) {
					contacts.add(contact);
				}
			}

			// Recipients that no longer match a stored contact were dropped above. Duplicates by
			// username are removed before sorting.
			List<Contact> noDups = removeDuplicateContacts(contacts);

			Collections.sort(noDups, new ContactNameSerializableComparator());

			// setContacts calls setAccount(null) when the list is empty and no groups are set, so
			// the account is held here and put back afterwards.
			AccountSession bundleAccount = account;
			setContacts(noDups);
			setAccount(bundleAccount);
		}

		String[] groupList = source.getStringArray(PAGING_GROUPS);

		if (groupList != null) {
			// Duplicate names are dropped. Each group is built from just its name and the current
			// account id rather than loaded from the database.
			String[] deDupedList = removeDuplicates(groupList);

			List<PagingGroup> groups = new ArrayList<>();
			for (String groupName : deDupedList) {
				PagingGroup group = new PagingGroup();
				group.setName(groupName);
				group.setAccountId(account.getItemId());
				groups.add(group);
			}

			Collections.sort(groups, new PagingGroupComparator());
			setPagingGroups(groups);
		}

		// -1 means no priority was given. Otherwise the int indexes Priority.values().
		if (source.getInt(PRIORITY, -1) != -1) {
			setPriority(Priority.values()[source.getInt(PRIORITY)]);
		}

		int val = source.getInt(EXPIRATION, -1);

		// Only a positive expiration replaces the default; a missing value or zero keeps it.
		if (val > 0) {
			setExpiration(val);
		}

		ArrayList<String> opts = source.getStringArrayList(RESPONSE_OPTION_SET);

		// Options from the bundle are copied one by one into a new set. If there are none, the
		// account's own response options are used.
		if (opts != null && opts.size() > 0) {
			ResponseOptionSet options = new ResponseOptionSet();

			for (String opt : opts) {
				options.getOptions().add(opt);
			}

			setResponseOptions(options);
		} else {
			ResponseOptionSet options = new ResponseOptionSet();
			options.setOptions(account.getResponseOptions());
			setResponseOptions(options);
		}

		String text = "";

		if (source.getString(MESSAGE) != null) {
			text = source.getString(MESSAGE);
		}

		// Keeps MAX_MESSAGE_LENGTH characters. A 300-character message becomes 250 characters.
		if (text.length() > MAX_MESSAGE_LENGTH) {
			// The user is told with a long Toast that the text was cut.
			text = text.substring(0, MAX_MESSAGE_LENGTH);
			Toast.makeText(this, "Message Trimmed", Toast.LENGTH_LONG).show();
		}

		messageEdit.setText(text);
		// Null when the extra is absent.
		conversationId = source.getString(CONVERSATION_ID);

		// The extra is a Requirement ordinal. OPTIONAL or REQUIRED checks the box, any other value
		// clears it, and -1 leaves the default from onCreate.
		int defaultCustomResponse = source.getInt(CUSTOM_RESPONSE, -1);

		if (defaultCustomResponse != -1) {
			Requirement type = Requirement.values()[defaultCustomResponse];

			customResponseCheck.setChecked(type == Requirement.OPTIONAL ||
					type == Requirement.REQUIRED);
		}
	}

	private Uri getSharedStream(Intent intent) {
		// Only ACTION_SEND intents yield a stream. createContactsIntent sets no action, so it
		// always gets null here.
		return Intent.ACTION_SEND
				.equals(intent.getAction()) ? (Uri) intent.getParcelableExtra(
				Intent.EXTRA_STREAM) : null;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Handles the priority and response-option dialogs under ActionBarDialogs' ids and the
		// expiration dialog under EXPIRATION_DIALOG; any other id goes to super.
		if (id == ActionBarDialogs.priorityDialog) {
			return ActionBarDialogs.priorityDialog(this,
					new RecipientSetListener(this),
					account);
		} else if (id == EXPIRATION_DIALOG) {
			return ActionBarDialogs.expirationDialog(this,
					new StatusTextListener(this));
		} else if (id == ActionBarDialogs.responseOptionsDialog) {
			return ActionBarDialogs.responseOptionsDialog(this,
					responseOptionSets,
					new ResponseOptionSetPickedListener(this));
		}

		return super.onCreateDialog(id);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// This overload receives the arguments passed to showDialog(id, args). The select dialogs
		// are also stored in fields so onSaveInstanceState can read their current selection.
		if (id == CONTACTS_DIALOG) {
			ArrayList<Contact> recipients = args
						.getParcelableArrayList(CONTACTS);
			contactDialog = new UserSelectDialog(this,
						this, recipients, account);
			return contactDialog;
		} else if (id == PAGING_GROUPS_DIALOG) {
			ArrayList<PagingGroup> mPagingGroups = args
						.getParcelableArrayList(PAGING_GROUPS);
			groupDialog = new GroupSelectDialog(this,
						this, mPagingGroups, account);
			return groupDialog;
		} else if (id == REMOVE_GROUP_DIALOG) {
			return createRemoveGroupDialog((PagingGroup) args.getParcelable(PAGING_GROUP));
		} else if (id == REMOVE_CONTACT_DIALOG) {
			return createRemoveContactDialog((Contact) args
					.getParcelable(PAGE_RECIPIENT));
		} else if (id == ERRORS_DIALOG) {
			return createErrorDialog(args.getStringArrayList(ERRORS));
		}

		return super.onCreateDialog(id, args);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false while sending means no menu is shown. setSending invalidates the menu so
		// this runs again when the flag changes.
		boolean result = false;

		if (!sending) {
			MenuItem action = menu.add("Save");
			MenuItemCompat.setShowAsAction(action,
					MenuItem.SHOW_AS_ACTION_ALWAYS);
			action.setOnMenuItemClickListener(new AddTemplateMenuItemListener(
					this));
			MenuItem send = menu.add("Send");
			MenuItemCompat.setShowAsAction(send, MenuItem.SHOW_AS_ACTION_ALWAYS);
			send.setOnMenuItemClickListener(new ActionMenuItemListener(this));
			result = true;
		}

		return result;
	}

	@Override
	public void onDestroy() {
		// Releases each of the four listeners registered in onCreate.
		MessageDispatcher.getInstance().unregister(accountListener);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dbReceiver);
		Zipit.getInstance().getRequestFactory().unregister(sessionListener);

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		// The Up button closes the screen instead of navigating to a parent.
		if (item.getItemId() == android.R.id.home) {
			finish();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		// Restored selections are applied once and then set to null, so later showings keep
		// whatever the dialog itself holds.
		if (id == CONTACTS_DIALOG && pendingContacts != null) {
			((UserSelectDialog) dialog).setSelectedContacts(pendingContacts);
			pendingContacts = null;
		} else if (id == PAGING_GROUPS_DIALOG && pendingGroups != null) {
			((GroupSelectDialog) dialog)
					.setSelectedGroups(pendingGroups);
			pendingGroups = null;
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// The picked flags are restored before setContacts and setPagingGroups, because those can
		// call setAccount, which reads them.
		responseOptionsPicked = savedInstanceState.getBoolean(RESPONSE_OPTIONS_PICKED);
		priorityPicked = savedInstanceState.getBoolean(PRIORITY_PICKED);
		setContacts(savedInstanceState.<Contact>getParcelableArrayList(CONTACTS));
		setPagingGroups(savedInstanceState
				.<PagingGroup>getParcelableArrayList(PAGING_GROUPS));

		List<String> attachmentListData = savedInstanceState.getStringArrayList(ATTACHMENT_FILENAMES);
		List<String> attachmentPaths = savedInstanceState.getStringArrayList(ATTACHMENT_PATHS);
		Map<String, File> newAttachments = new HashMap<>();

		// Rebuilds the attachment map from the two parallel lists. Entry i of the filenames pairs
		// with entry i of the paths.
		for (int i = 0; i < attachmentListData.size(); i++) {
			newAttachments.put(attachmentListData.get(i), new File(attachmentPaths.get(i)));
		}

		setAttachments(newAttachments);
		// Priority, expiration, options and message are applied after the recipient setters, so
		// they override any defaults that setAccount applied in between.
		setPriority(Priority.values()[savedInstanceState.getInt(PRIORITY)]);
		setExpiration(savedInstanceState.getLong(EXPIRATION));

		setResponseOptions((ResponseOptionSet) savedInstanceState.getParcelable(RESPONSE_OPTION_SET));
		String messageString = savedInstanceState.getString(MESSAGE);
		messageEdit.setText(messageString);
		customResponseCheck.setChecked(savedInstanceState.getBoolean(CUSTOM_RESPONSE));
		pendingContacts = savedInstanceState
				.getParcelableArrayList(SELECTED_PAGE_RECIPIENTS);
		pendingGroups = savedInstanceState
				.getParcelableArrayList(SELECTED_PAGING_GROUPS);
		sendingPage = savedInstanceState.getBoolean(SENDING);
		conversationId = savedInstanceState.getString(CONVERSATION_ID);
		workflowName = savedInstanceState.getString(WORKFLOW);
		setWorkflow(workflowName);
		template = (PageTemplate) savedInstanceState.getParcelable(TEMPLATE);

		long accountId = savedInstanceState
				.getLong(ACCOUNT_ID, ItemDatabase.INVALID_ID);

		if (accountId != ItemDatabase.INVALID_ID) {
			// Assigned directly rather than through setAccount, so the restored priority and
			// response options are not replaced by the account defaults. If the account is gone,
			// the screen closes.
			try {
				account = Zipit.getInstance().getAccountManager().getById(accountId);
			} catch (ItemNotFoundException e) {
				log.error(e.getMessage(), e);
				finish();
			}
		}

		// If a send was in flight when state was saved, the form is frozen again and the progress
		// bar shown.
		if (sendingPage) {
			disableInteraction(scrollView);
			setSending(true);
		}
	}

	/**
	 * Persists the state of the send page to the bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// contacts and pagingGroups are set in onCreate and are copied into ArrayLists so they can
		// be stored as parcelable lists.
		outState.putParcelableArrayList(CONTACTS, new ArrayList<>(contacts));
		outState.putInt(PRIORITY, priority.getValue());
		outState.putLong(EXPIRATION, expiration);
		outState.putParcelable(RESPONSE_OPTION_SET, responseOptions);
		outState.putString(MESSAGE, messageEdit.getEditableText().toString());
		outState.putBoolean(CUSTOM_RESPONSE, customResponseCheck.isChecked());

		List<String> attachmentListData = new ArrayList<>();
		List<String> attachmentPaths = new ArrayList<>();

		// HashMap order is arbitrary, but names and paths are added in the same loop, so their
		// positions stay paired.
		for (Map.Entry<String, File> i : attachments.entrySet()) {
			attachmentListData.add(i.getKey());
			File remove = i.getValue();
			attachmentPaths.add(remove.getAbsolutePath());
		}

		outState.putStringArrayList(ATTACHMENT_FILENAMES, new ArrayList<>(attachmentListData));
		outState.putStringArrayList(ATTACHMENT_PATHS, new ArrayList<>(attachmentPaths));

		List<Contact> selectedRecipientList = new ArrayList<>();

		// Dialog selections are saved only for dialogs that have been created; otherwise empty
		// lists are stored.
		if (contactDialog != null) {
			selectedRecipientList.addAll(contactDialog.getSelectedContacts());
		}

		outState.putParcelableArrayList(SELECTED_PAGE_RECIPIENTS,
				new ArrayList<>(selectedRecipientList));

		List<PagingGroup> selectedPagingGroupList = new ArrayList<>();

		if (groupDialog != null) {
			selectedPagingGroupList.addAll(groupDialog.getSelectedGroups());
		}

		outState.putParcelableArrayList(SELECTED_PAGING_GROUPS,
				new ArrayList<>(selectedPagingGroupList));

		outState.putBoolean(SENDING, sendingPage);
		outState.putParcelableArrayList(PAGING_GROUPS,
				new ArrayList<>(pagingGroups));
		// INVALID_ID marks "no account", and onRestoreInstanceState checks for it before looking
		// the account up.
		outState.putLong(ACCOUNT_ID,
				account == null ? ItemDatabase.INVALID_ID : account
						.getItemId());
		outState.putBoolean(RESPONSE_OPTIONS_PICKED, responseOptionsPicked);
		outState.putBoolean(PRIORITY_PICKED, priorityPicked);
		outState.putString(CONVERSATION_ID, conversationId);
		outState.putString(WORKFLOW, workflowName);
		outState.putInt(ATTACHMENT_STATE, attachmentState.ordinal());

		outState.putParcelable(TEMPLATE, template);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Remove a given group from the paging group list.
	 *
	 * @param group
	 * 		to be removed.
	 */
	void removeGroup(PagingGroup group) {
		// The binary search needs pagingGroups sorted by pagingGroupComparator, and a hit is
		// removed only when the names match. setPagingGroups then redraws the rows and may clear
		// the account if both lists are now empty.
		int i = findGroupIndex(pagingGroups, group);

		if (i >= 0 && i < pagingGroups.size() && pagingGroups.get(i).getName()
				.equals(group.getName())) {
			pagingGroups.remove(i);
		}

		setPagingGroups(pagingGroups);
	}

	/**
	 * Remove a given contact from the list.
	 *
	 * @param recipient
	 * 		to be removed.
	 */
	void removeContact(Contact recipient) {
		// Same as removeGroup, for contacts, matched by username.
		int i = findContactIndex(contacts, recipient);

		if (i >= 0 && i < contacts.size() && contacts.get(i).getUsername()
				.equals(recipient.getUsername())) {
			contacts.remove(i);
		}

		setContacts(contacts);
	}

	final void validateAndSend() {
		// Each failed check adds one message, and all failures are shown together in
		// ERRORS_DIALOG.
		List<String> errors = new ArrayList<>();

		if (account == null) {
			errors.add("Account missing");
		}

		if (contacts.size() == 0 && pagingGroups.size() == 0) {
			errors.add("No Users or Groups Selected");
		}

		if (messageEdit.getEditableText().toString().length() == 0) {
			errors.add("No Message");
		}

		if (responseOptions.getOptions().size() == 0) {
			errors.add("No Response Options");
		}

		for (Map.Entry<String, File> attachment : attachments.entrySet()) {
			final File file = attachment.getValue();

			if (!file.exists()) {
				// Each attachment whose file no longer exists is reported by its file name.
				errors.add(file.getName() + " does not exist");
			}
		}

		if (errors.size() == 0) {
			progressBar.setVisibility(View.GONE);

			List<String> groupNames = new LinkedList<>();

			// Groups are sent by name only.
			for (PagingGroup group : pagingGroups) {
				groupNames.add(group.getName());
			}

			List<PageUserRecipient> recipientsData = new ArrayList<>();

			// Every contact is copied into a PageUserRecipient under the page's account id,
			// whatever account the contact itself belongs to.
			for (Contact recipient : contacts) {
				PageUserRecipient user = new PageUserRecipient();
				user.setAccountId(account.getItemId());
				user.setFirstName(recipient.getFirstName());
				user.setLastName(recipient.getLastName());
				user.setUsername(recipient.getUsername());
				recipientsData.add(user);
			}

			PageRequestParams params = new PageRequestParams(account
					.getItemId(),
					customResponseCheck.isChecked(),
					expiration,
					groupNames,
					recipientsData,
					priority,
					(ResponseOptionSet) responseOptions.clone(),
					messageEdit.getEditableText().toString(),
					conversationId,
					workflowName);
			// The task runs in the background while the form is frozen. sendingPage is saved so
			// the freeze survives recreation.
			new SendPageTask(this)
					.execute(params);
			setSending(true);
			disableInteraction(scrollView);
			sendingPage = true;

			InputMethodManager imm = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard attached to the message field.
			imm.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
		} else {
			// The errors go to onCreateDialog(int, Bundle) through the ERRORS key.
			Bundle dialogArgs = new Bundle();
			dialogArgs.putStringArrayList(ERRORS, new ArrayList<>(errors));
			showDialog(ERRORS_DIALOG, dialogArgs);
		}
	}

	/**
	 * Sets the account for this page send and updates the
	 * priority and response options to match the account.
	 *
	 * @param account
	 * 		to set and validate.
	 */
	void setAccount(AccountSession account) {
		this.account = account;

		if (this.account != null) {
			// A picked priority is only lowered to the account maximum when it is above it; for
			// example, a value of 3 against a maximum of 2 becomes the maximum. An unpicked
			// priority takes the account default.
			if (priorityPicked) {
				if (priority.getValue() > this.account.getMaxPagingPriority()
						.getValue()) {
					setPriority(this.account.getMaxPagingPriority());
				}
			} else {
				setPriority(this.account.getPagingPriority());
			}

			// Unless the user picked options, the account's response options replace the current
			// set.
			if (!responseOptionsPicked) {
				ResponseOptionSet set = new ResponseOptionSet();
				set.setOptions(account.getResponseOptions());
				setResponseOptions(set);
			}

			// The option sets for the dialog are limited to this account. With no account, every
			// stored set is offered.
			responseOptionSets = ResponseOptionSet.filterNonBlank(Zipit.getInstance().getDatabase()
					.findAllWhereEquals(ResponseOptionSet.class, "accountid",
							this.account.getItemId()));
		} else {
			responseOptionSets = ResponseOptionSet
					.filterNonBlank(Zipit.getInstance().getDatabase()
							.findAll(ResponseOptionSet.class));
		}
	}

	/**
	 * Update the expiration minutes displayed
	 *
	 * @param minutes
	 * 		for the expiration
	 */
	private void setExpiration(long minutes) {
		// The label text comes from PageRequest.expirationLabel for the given minutes.
		expirationText.setText(PageRequest.expirationLabel(minutes));
		this.expiration = minutes;
	}

	private void setWorkflow(final String workflow) {
		workflowText.setText(workflow);
		this.workflowName = workflow;
	}

	private void clearWorkflow() {
		workflowText.setText("None");
		workflowName = null;

		// The account is dropped only when no attachments, contacts or groups remain; otherwise it
		// stays with the current recipients.
		if ((attachments == null || attachments.size() == 0) && (contacts == null || contacts
				.size() == 0) && (pagingGroups == null || pagingGroups
				.size() == 0)) {
			setAccount(null);
		}
	}

	private void clearTemplate() {
		template = null;
		templateText.setText("None");
	}

	/**
	 * Clears current paging groups and displays the list of given groups.
	 */
	void setPagingGroups(List<PagingGroup> groups) {
		groupsList.removeAllViews();
		// The caller's list is kept, not copied, so removeGroup edits it in place. An empty list,
		// with no contacts either, clears the account.
		this.pagingGroups = groups;

		if (this.pagingGroups.size() == 0) {
			noGroupsText.setVisibility(View.VISIBLE);

			if (contacts == null || contacts.size() == 0) {
				setAccount(null);
			}
		} else {
			noGroupsText.setVisibility(View.GONE);

			for (PagingGroup group : this.pagingGroups) {
				addGroupView(group);
			}
		}

		groupsDate = new Date();
	}

	void setPriority(Priority priority) {
		// The priority text comes from PageRequest.priorityLabel.
		priorityText.setText(PageRequest.priorityLabel(priority));
		this.priority = priority;
	}

	private void setResponseOptions(ResponseOptionSet responseOptions) {
		this.responseOptions = responseOptions;
		responseOptionsText.setText(this.responseOptions.getOptionsText());
	}

	/**
	 * Clears current contacts and displays the list of given contacts.
	 */
	void setContacts(List<Contact> contacts) {
		usersList.removeAllViews();
		// Stores the caller's list without copying it. An empty list, with no groups, clears the
		// account through setAccount(null).
		this.contacts = contacts;

		if (this.contacts.size() == 0) {
			noUsersText.setVisibility(View.VISIBLE);

			if (this.pagingGroups == null || this.pagingGroups.size() == 0) {
				setAccount(null);
			}
		} else {
			noUsersText.setVisibility(View.GONE);

			for (Contact contact : this.contacts) {
				addContactView(contact);
			}
		}

		contactsDate = new Date();
	}

	void setAttachments(Map<String, File> attachments) {
		// Rows are rebuilt from scratch on every call, one per map entry.
		attachmentList.removeAllViews();
		this.attachments = attachments;
		if (this.attachments.size() == 0) {
			attachmentNoneText.setVisibility(View.VISIBLE);
		} else {
			attachmentNoneText.setVisibility(View.GONE);

			for (Map.Entry<String, File> entry : this.attachments.entrySet()) {
				addAttachmentView(entry.getKey(), entry.getValue()
						.getAbsolutePath());
			}
		}
	}

	/**
	 * Loads all contacts into the contact dialog.
	 */
	final void findAllContactsAndLoad() {
		// The load task receives the current selection and the time it last changed.
		ContactLoadResult result = new ContactLoadResult(contacts, contactsDate);
		new ContactLoadTask(this).execute(result);
	}

	final void findAllGroupsAndLoad() {
		PagingGroupLoadResult result = new PagingGroupLoadResult(pagingGroups, groupsDate);
		new PagingGroupLoadTask(this).execute(result);
	}

	void removeAttachment(final String absolutePath) {
		// Every entry whose file has exactly this absolute path is removed, not just the first.
		Iterator<Map.Entry<String, File>> iter = attachments.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, File> next = iter.next();
			if (next.getValue().getAbsolutePath()
					.compareTo(absolutePath) == 0) {
				iter.remove();
			}
		}
		setAttachments(attachments);
	}

	private void addAttachment(final String filename, final String path) {
		// A file with a filename already in the map replaces the earlier entry.
		attachments.put(filename, new File(path));
		setAttachments(attachments);
		log.debug("Added attachment " + path);
	}

	@Override
	public void handleResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are applied, apart from the template-editor case at the end of
		// the method.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == ATTACHMENT_PICK_REQUEST) {
				addAttachment(data.getStringExtra(AttachmentDialog.Companion.getExtraFilename()), data
				                       .getStringExtra(AttachmentDialog.Companion.getExtraPath()));
			} else if (requestCode == REMOVE_ATTACHMENT_REQUEST) {
				removeAttachment(data.getStringExtra("path"));
			} else if (requestCode == WORKFLOW_REQUEST) {
				// A null workflow means the choice was cleared. A workflow whose account cannot be
				// loaded is logged, and neither the account nor the workflow changes.
				WorkflowChooser.AccountWorkflow accountWorkflow = data.getParcelableExtra("account_workflow");

				if (accountWorkflow != null) {
					try {
						setAccount(accountWorkflow.getAccount(Zipit.getInstance().getAccountManager()));
						setWorkflow(accountWorkflow.getLabel());
					} catch (ItemNotFoundException e) {
						log.error("Account does not exist " + accountWorkflow.getAccountId(), e);
					}
				} else {
					clearWorkflow();
				}
			} else if (requestCode == TEMPLATE_SELECT_REQUEST) {
				// Selecting a template only records its name; the template editor result also
				// applies it to the form.
				template = data.getParcelableExtra(TEMPLATE);
				templateText.setText(template.getTemplateName());
			} else if (requestCode == TEMPLATE_EDIT_REQUEST) {
				template = data.getParcelableExtra(TEMPLATE);
				templateText.setText(template.getTemplateName());
				applyTemplate(template);
			}
		} else if (requestCode == TEMPLATE_EDIT_REQUEST && resultCode == -2 && template != null) {
			boolean exists = true;

			try {
				exists = Zipit.getInstance().getDatabase().findById(PageTemplate.class, template.getItemId(), false) != null;
			} catch (SQLException e) {
				exists = false;
			}

			if (!exists) {
				clearTemplate();
			}
		}
	}

	private void showAttachingDialog() {
		// The tag lookup prevents a second "Attaching..." dialog from stacking when the status
		// fires again.
		if (findAttachingFragment(getSupportFragmentManager()) == null) {
			LoadingDialog dialog = LoadingDialog.newCancelableDialog("Attaching...", false);

			dialog.show(getSupportFragmentManager(), LoadingDialog.class.getName());
		}
	}

	private void dismissAttachingDialog() {
		LoadingDialog fragment = findAttachingFragment(getSupportFragmentManager());

		if (fragment != null) {
			DismissHandler.dismissFragment(fragment);
		}
	}

	@Override
	public void onStatusChanged(int id) {
		// Called when the attachment loader reports progress without a result; shows the attaching
		// dialog.
		showAttachingDialog();
	}

	@Override
	public void onStatusChanged(int id, AttachmentResult result) {
		// Destroying the loader stops it from delivering this result again. DONE tells
		// restoreAttachmentState not to start it again after recreation.
		dismissAttachingDialog();
		addAttachment(result.filename, result.path);
		getSupportLoaderManager().destroyLoader(id);
		attachmentState = AttachmentState.DONE;
	}

	PageTemplate buildTemplate() {
		PageTemplate template = new PageTemplate();

		if (account != null) {
			template.setAccountId(account.getItemId());
		}

		// A checked box is saved as OPTIONAL and an unchecked one as DENIED; REQUIRED is never
		// produced here.
		template.setCustomResponseType(customResponseCheck.isChecked() ? Requirement.OPTIONAL : Requirement.DENIED);
		template.setExpirationMinutes(Long.valueOf(expiration));
		template.setGroupIds(pagingGroups);
		template.setOptionsId(responseOptions);
		template.setContactIds(contacts);
		template.setPriority(priority);
		template.setText(messageEdit.getText().toString());
		// No workflow is stored as "", which applyTemplate reads back as "none".
		template.setWorkflow(workflowName != null ? workflowName : "");

		return template;
	}

	void applyTemplate(PageTemplate template) {
		boolean custom = template.getCustomResponseType() == Requirement.REQUIRED ||
		                 template.getCustomResponseType() == Requirement.OPTIONAL;
		customResponseCheck.setChecked(custom);

		List<PagingGroup> groups = new ArrayList<>();

		// Group and contact ids that throw SQLException are logged and skipped, so the template
		// loads with what remains.
		for (long item : template.getGroupIds()) {
			try {
				groups.add(Zipit.getInstance().getDatabase().findById(PagingGroup.class, item, true));
			} catch (SQLException e) {
				log.warn("Group missing", e);
			}
		}

		setPagingGroups(groups);

		List<Contact> contacts = new ArrayList<>();

		for (long item : template.getContactIds()) {
			try {
				contacts.add(Zipit.getInstance().getDatabase().findById(Contact.class, item, true));
			} catch (SQLException e) {
				log.warn("Contact missing", e);
			}
		}

		setContacts(contacts);
		setPriority(template.getPriority());
		messageEdit.setText(template.getText());

		// clearWorkflow may drop the account when no recipients or attachments are left. The
		// template's own account is assigned after that.
		if (template.getWorkflow().length() > 0) {
			setWorkflow(template.getWorkflow());
		} else {
			clearWorkflow();
		}

		if (template.getAccountId() != ItemDatabase.INVALID_ID) {
			try {
				// Set directly, not through setAccount, so the template's priority and options are
				// not replaced by the account defaults.
				account = template.getAccount();
			} catch (ItemNotFoundException e) {
				log.error("Unable to load account for page template", e);
			}
		}

		// A stored option-set id takes priority. Without one, the account's own response options
		// are used, if an account is set.
		if (template.getOptionsId() != ItemDatabase.INVALID_ID) {
			try {
				setResponseOptions(Zipit.getInstance().getDatabase()
						.findById(ResponseOptionSet.class, template.getOptionsId(), true));
			} catch (SQLException e) {
				log.warn("Response options missing", e);
			}
		} else if (account != null) {
			ResponseOptionSet set = new ResponseOptionSet();
			set.setOptions(account.getResponseOptions());
			setResponseOptions(set);
		}
	}
}
