/*
 * Drives the contacts screen as a small state machine over FilterMode. showContactList,
 * showContact and startCompose look at the current state to choose which fragments to remove and
 * add in the two containers. They then set the new state, apply the activity flag and rebuild the
 * options menu. On tablets these transitions happen in place with animations, while on phones
 * showContact and startCompose launch separate activities. The static broadcast methods send local
 * intents whose actions match receivers registered in onShow and removed in onHide. saveState and
 * restoreState carry the state, filters and selected contact across recreation.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alberia.coms.account.EventHub;
import com.alberia.coms.account.MessageDispatcher;
import com.alberia.coms.items.ItemCache;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.AddressBook;
import com.alberia.db.item.Contact;
import com.alberia.db.item.SubscriptionState;
import com.alberia.zipitnowmessaging.LockIconUpdater;
import com.alberia.zipitnowmessaging.SearchGlobalActivity;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.actionbar.settings.SettingsActivity;
import com.alberia.zipitnowmessaging.palm.R;

import org.apache.log4j.Logger;

import java.util.ArrayList;

public class ContactActionBar extends FragmentController {
	/** Reference to logger */
	static final Logger LOG = 
			Logger.getLogger(ContactActionBar.class);
	static final int BASE_FLAGS = allocateId();

	/**
	 * Layout weights handed to the fragment factories; NO_WEIGHT is used only for the phone list
	 * fragment in showContactList.
	 */
	public static final float FULL_WEIGHT = 1.0f;
	public static final float DOUBLE_WEIGHT = 2.0f;
	public static final float NO_WEIGHT = -1.0f;
	
	/** extra keys */
	public static final String EXTRA_CONTACT = "contact";
	/**
	 * These keys name intent extras and also serve as the keys saveState and restoreState use in
	 * the bundle.
	 */
	public static final String EXTRA_GROUP_FILTER = "group_filter";
	public static final String EXTRA_TEXT_FILTER = "text_filter";
	public static final String EXTRA_LAYOUT_WEIGHT = "layout_weight";
	
	/** events */
	public static final String ACTION_UPDATE_CONTACT = "update_contact";
	/**
	 * Each action is paired with the receiver onShow registers for it.
	 */
	public static final String ACTION_UPDATE_GROUP_FILTER = "update_group_filter";
	public static final String ACTION_UPDATE_TEXT_FILTER = "update_text_filter";
	
	/** state */
	private static final String STATE_KEY = "state";
	
	/**
	 * Every transition method switches on this to decide what to tear down, then overwrites it. It
	 * starts UNINITIALIZED so the first showContactList builds the screen from scratch.
	 */
	FilterMode state = FilterMode.UNINITIALIZED;
	/**
	 * Current group filter passed to each new list fragment; may be null. The fields here are
	 * package-private because the click listeners read them through owner.
	 */
	AddressBook addressBook;
	String textFilter;
	/**
	 * Contact shown in CONTACT_VIEW. showContactList clears it, and canGoBack from COMPOSE_VIEW
	 * plus the Edit and Remove listeners read it.
	 */
	Contact contact;
	ItemDatabase database;
	/**
	 * Account source queried with the ItemPredicate filters to decide which menu items appear and
	 * whether personal contacts can be created.
	 */
	ItemCache contactSource;
	
	/** Listeners */
	private GroupFilterReceiver2 groupFilterReceiver;
	private ContactReceiver contactReceiver;
	private TextFilterReceiver textFilterReceiver;
	private SendMessageReceiver composeReceiver;
	private ConversationOpenReceiver conversationReceiver;
	private PageStatusReceiver pageRequestReceiver;
	private ContactChangeReceiver groupFilterListener;
	private WeakDismissCallback coms_listener;
	private WeakRefreshCallback coms_listener2;
	private WeakStatusCallback contactListener;
	private LockIconUpdater settingsMenuItem;

	/**
	 * Constructor
	 * @param activity
	 * @param primaryContainer
	 */
	public ContactActionBar(final MainActivity activity,
			final ItemDatabase database, final ItemCache source,
			final LinearLayout primaryContainer, 
			final LinearLayout secondaryContainer) {
		super(activity, primaryContainer, secondaryContainer);
		
		this.database = database;
		this.contactSource = source;
	}
	
	/**
	 * Sends a contact update
	 * @param contact
	 */
	public static void broadcastContactUpdate(final Contact contact) {
		// Other controllers hear this through the ContactReceiver that onShow registers. The
		// contact rides as a parcelable under EXTRA_CONTACT.
		final Intent intent = new Intent(ACTION_UPDATE_CONTACT);
		intent.putExtra(EXTRA_CONTACT, contact);
		
		// Sending through the application's LocalBroadcastManager lets callers broadcast without
		// holding an activity.
		final Zipit application = Zipit.getInstance();
		LocalBroadcastManager.getInstance(
			application).sendBroadcast(intent);
	}
	
	/**
	 * Sends an update to the group filter.  The address book may be null.
	 * @param bus event bus that receives the address book id
	 * @param addressBook reference to the address book that will filter
	 * the contacts, or null if it is absent.
	 */
	public static void broadcastGroupFilter(final com.squareup.otto.Bus bus,
			final AddressBook addressBook) {
		
		final Intent intent = new Intent(ACTION_UPDATE_GROUP_FILTER);
		// A null book is sent as a null extra.
		intent.putExtra(EXTRA_GROUP_FILTER, addressBook);
		
		final Zipit application = Zipit.getInstance();
		LocalBroadcastManager.getInstance(
			application).sendBroadcast(intent);
		
		/**
		 * post an event with the address book id.
		 */
		long addressBookId = (addressBook != null) ?
				addressBook.getRowId() : ItemDatabase.INVALID_ID;
		// The id comes from the book's row, or ItemDatabase.INVALID_ID when the book is null, so
		// bus subscribers always receive a long.
		bus.post(new AddressBookFilterEvent(addressBookId));
	}
	
	/**
	 * Sends an update to the text filter
	 * @param filter
	 */
	public static void broadcastTextFilter(final String filter) {
		final Intent intent = new Intent(ACTION_UPDATE_TEXT_FILTER);
		intent.putExtra(EXTRA_TEXT_FILTER, filter);
		
		final Zipit application = Zipit.getInstance();
		LocalBroadcastManager.getInstance(
			application).sendBroadcast(intent);
	}
	
	/**
	 * Perform initialization of content.
	 */
	@Override
	public void initContent() {
		// CONTACT_VIEW has no break and falls into COMPOSE_VIEW, so both reset to the contact
		// list. ALL_CONTACTS, ADDRESS_BOOK_VIEW and UNINITIALIZED keep their current fragments.
		switch (state) {
			case CONTACT_VIEW: {
			}
			case COMPOSE_VIEW: { // compose should revert to contact filtering.
				showContactList();
				break;
			}
		}
	}
	
	/**
	 * This performs the back step itself rather than only testing for it. From a contact it goes
	 * to the list, and from compose it returns to the contact held in the contact field. Any other
	 * state returns false so the caller handles back.
	 */
	@Override
	public boolean canGoBack() {
		boolean retVal = true;
		switch (state) {
			case CONTACT_VIEW: { // if we're looking at a contact...
				showContactList();
				break;
			}
			case COMPOSE_VIEW: { // if we're composing a new message...
				showContact(contact);
				break;
			}
			default: {
				retVal = false;
			}
		}
		return retVal;
	}
	
	/**
	 * Registers the receivers and listeners.
	 */
	@Override
	public void onShow() {
		// Each receiver and callback made here is unregistered and nulled in onHide. A second
		// onShow without onHide would replace the references and register new instances beside the
		// old ones.
		groupFilterReceiver = new GroupFilterReceiver2(this);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
			groupFilterReceiver, new IntentFilter(ACTION_UPDATE_GROUP_FILTER));
		contactReceiver = new ContactReceiver(this);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				contactReceiver, new IntentFilter(ACTION_UPDATE_CONTACT));
		textFilterReceiver = new TextFilterReceiver(this);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
			textFilterReceiver, new IntentFilter(ACTION_UPDATE_TEXT_FILTER));
		composeReceiver = new SendMessageReceiver(this);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
			composeReceiver, new IntentFilter("compose"));
		conversationReceiver = new ConversationOpenReceiver();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
			conversationReceiver, new IntentFilter("show_conversation"));
		pageRequestReceiver = new PageStatusReceiver(this);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
			pageRequestReceiver, new IntentFilter("show_page_request"));
		groupFilterListener = new ContactChangeReceiver(this);
		LocalBroadcastManager.getInstance(getActivity()).
			registerReceiver(groupFilterListener, new IntentFilter(ItemDatabase.ITEMS_REMOVED));
		
		// These callbacks go to the account hubs rather than to LocalBroadcastManager. Each one is
		// built around this controller.
		coms_listener = new WeakDismissCallback(this);
		EventHub.getInstance().register(coms_listener);
		coms_listener2 = new WeakRefreshCallback(this);
		MessageDispatcher.getInstance().register(coms_listener2);
		contactListener = new WeakStatusCallback(this);
		MessageDispatcher.getInstance().register(contactListener);
	};
	
	@Override
	public Dialog createDialogWithArgs(int id, Bundle args) {
		Dialog dialog = null;
		// The contact is read back from the bundle RemoveContactClickListener filled under
		// EXTRA_CONTACT. All other ids go to the superclass.
		if (id == ActionBarDialogs.deleteContactDialog) {
			final Contact contact = args.getParcelable(EXTRA_CONTACT);
			dialog = ActionBarDialogs.deleteContactDialog(
					getActivity(), contact);
		} else {
			dialog = super.createDialogWithArgs(id, args);
		}
		return dialog;
	}
	
	/**
	 * On Create Options Menu
	 */
	@Override
	public boolean onCreateMenu(final Menu menu, final int transitionState) {
		// The menu depends on the state: the list, an address book or a contact. Settings is
		// appended afterwards whatever the state. Filters are built once per call and tested
		// against the current account sessions.
		final ViewableFilter viewableFilter = new ViewableFilter(this);
		final ContactHiddenFilter hiddenFilter = new ContactHiddenFilter(this);
		final boolean isLandscape = 
			!OrientationHelper.isPortrait(
				getActivity().getWindowManager());
		
		// Example: a tablet in landscape gets IF_ROOM alone, a tablet in portrait gets
		// WITH_TEXT|IF_ROOM, and a phone always gets ALWAYS. Every item in this menu shares the
		// same flags.
		final int entryFlags;
		if (Zipit.getInstance().getUiState().isTablet()) {
			entryFlags = (isLandscape ? 0 : MenuItem.SHOW_AS_ACTION_WITH_TEXT)
					| MenuItem.SHOW_AS_ACTION_IF_ROOM;
		} else {
			entryFlags = MenuItem.SHOW_AS_ACTION_ALWAYS;
		}
		
		switch (state) {
			case ALL_CONTACTS: {
				/**
				 * Only show the search menu if an account matches the
				 * viewable filter.
				 */
				if (Zipit.getInstance().getAccountManager().anyMatch(viewableFilter)) {
					MenuItem searchMenu = menu.add("Search Global");
					searchMenu.setIcon(R.drawable.ic_search);
					MenuItemCompat.setShowAsAction(searchMenu, entryFlags);
				}
				
				// Create Address Book is offered in the list state regardless of account status.
				final MenuItem addressBookMenu = menu.add("Create Address Book");
				addressBookMenu.setIcon(R.drawable.ic_playlist_add);
				MenuItemCompat.setShowAsAction(addressBookMenu, entryFlags);
				addressBookMenu.setOnMenuItemClickListener(
						new CreateAddressBookClickListener(this));
				
				/**
				 * Inflate Create Contact when applicable
				 */
				final NewContactFilter newContactFilter = 
						new NewContactFilter(this);
				// Create Contact appears as soon as one session passes NewContactFilter, meaning
				// it is neither address-book locked, locked, awaiting validation nor expired.
				if (contactSource.anyMatch(newContactFilter)) {
					final MenuItem createContactmenu = menu.add("Create Contact");
					createContactmenu.setIcon(R.drawable.ic_person_add);
					MenuItemCompat.setShowAsAction(createContactmenu, entryFlags);
					createContactmenu.setOnMenuItemClickListener(
							new CreateContactClickListener(this));
				}
				
				break;
			}
			case ADDRESS_BOOK_VIEW: {
				// This state relies on addressBook being set, since Edit reads isEditable and all
				// three listeners act on it.
				final MenuItem newMessageMenu = menu.add("New Message");
				newMessageMenu.setIcon(R.drawable.ic_chat);
				MenuItemCompat.setShowAsAction(newMessageMenu, entryFlags);
				newMessageMenu.setOnMenuItemClickListener(
						new NewMessageClickListener(this));
				
				/**
				 * Inflate header menu items when address book is editable
				 */
				if (addressBook.isEditable()) {
					final MenuItem editMenu = menu.add("Edit");
					editMenu.setIcon(R.drawable.ic_create);
					MenuItemCompat.setShowAsAction(editMenu, entryFlags);
					editMenu.setOnMenuItemClickListener(
							new EditAddressBookClickListener(this));
				}
				
				/**
				 * Inflate header menu items for all address books
				 */
				final MenuItem deleteMenu = menu.add("Delete");
				deleteMenu.setIcon(R.drawable.ic_delete);
				MenuItemCompat.setShowAsAction(deleteMenu, entryFlags);
				deleteMenu.setOnMenuItemClickListener(
						new DeleteAddressBookClickListener(this));
				break;
			}
			case CONTACT_VIEW: {
				/**
				 * Only show the search menu if an account matches the
				 * viewable filter.
				 */
				if (Zipit.getInstance().getAccountManager().anyMatch(viewableFilter)) {
					// This is the same search item as the list state. It has no click listener, so
					// selection is handled by its title in onMenuItemSelected.
					MenuItem searchMenu = menu.add("Search Global");
					searchMenu.setIcon(R.drawable.ic_search);
					MenuItemCompat.setShowAsAction(searchMenu, entryFlags);
				}
				
				/**
				 * Only show modification menu items if no account is
				 * blocked, roaming, logged out or expired.
				 */
				if (!contactSource.anyMatch(hiddenFilter)) {
				
					/**
					 * Create item
					 */
					final MenuItem addPersonalMenu = menu.add("Create");
					addPersonalMenu.setIcon(R.drawable.ic_person_add);
					MenuItemCompat.setShowAsAction(addPersonalMenu, entryFlags);
					addPersonalMenu.setOnMenuItemClickListener(
							new CreatePersonalContactClickListener(this));

					/**
					 * Edit item
					 */
					final MenuItem editPersonalMenu = menu.add("Edit");
					editPersonalMenu.setIcon(R.drawable.ic_create);
					MenuItemCompat.setShowAsAction(editPersonalMenu, entryFlags);
					editPersonalMenu.setOnMenuItemClickListener(
							new EditContactClickListener(this));
		
					/**
					 * Remove item
					 */
					final MenuItem removePersonalMenu = menu.add("Remove");
					removePersonalMenu.setIcon(R.drawable.ic_delete);
					MenuItemCompat.setShowAsAction(removePersonalMenu, entryFlags);
					removePersonalMenu.setOnMenuItemClickListener(
							new RemoveContactClickListener(this));
				}
				
				break;
			}
		}

		
		/**
		 * Add settings menu item.
		 */
		final MenuItem settingsMenu = menu.add("Settings");
		// Its title doubles as the key onMenuItemSelected compares against, so the two strings
		// must stay identical.
		settingsMenu.setIcon(R.drawable.ic_settings);
		MenuItemCompat.setShowAsAction(settingsMenu, entryFlags);
		
		/**
		 * Add listener that updates the settings menu item
		 */
		if (settingsMenuItem != null)
			MessageDispatcher.getInstance().unregister(settingsMenuItem);
		// The previous updater is unregistered first, so rebuilding the menu leaves a single
		// LockIconUpdater registered, bound to the newest Settings item.
		settingsMenuItem = new LockIconUpdater(settingsMenu);
		MessageDispatcher.getInstance().register(settingsMenuItem);
		return true;
	}

	/**
	 * On Show
	 */
	@Override
	public void onHide() {
		super.onHide();
		
		/**
		 * Unregister receivers and listeners.
		 */
		if (groupFilterReceiver != null) {
			LocalBroadcastManager.getInstance(
				getActivity()).unregisterReceiver(groupFilterReceiver);
			groupFilterReceiver = null;
		}
		if (contactReceiver != null) {
			LocalBroadcastManager.getInstance(
					getActivity()).unregisterReceiver(contactReceiver);
				contactReceiver = null;
		}
		if (textFilterReceiver != null) {
			LocalBroadcastManager.getInstance(
				getActivity()).unregisterReceiver(textFilterReceiver);
			textFilterReceiver = null;
		}
		if (pageRequestReceiver != null) {
			LocalBroadcastManager.getInstance(
				getActivity()).unregisterReceiver(pageRequestReceiver);
			pageRequestReceiver = null;
		}
		if (composeReceiver != null) {
			LocalBroadcastManager.getInstance(
					getActivity()).unregisterReceiver(composeReceiver);
				composeReceiver = null;
		}
		if (conversationReceiver != null) {
			LocalBroadcastManager.getInstance(
				getActivity()).unregisterReceiver(conversationReceiver);
			conversationReceiver = null;
		}
		if (groupFilterListener != null) {
			LocalBroadcastManager.getInstance(
				getActivity()).unregisterReceiver(groupFilterListener);
			groupFilterListener = null;
		}
		if (coms_listener != null) {
			EventHub.getInstance().unregister(coms_listener);
			coms_listener = null;
		}
		if (coms_listener2 != null) {
			MessageDispatcher.getInstance().unregister(coms_listener2);
			coms_listener2 = null;
		}
		// This also drops the updater that onCreateMenu registered.
		if (settingsMenuItem != null) 
			MessageDispatcher.getInstance().unregister(settingsMenuItem);
		if (contactListener != null) 
			MessageDispatcher.getInstance().unregister(contactListener);
	}
	
	/**
	 * On Deactivate
	 */
	@Override
	public void onActivate() {
		super.onActivate();
		
		/**
		 * Reset state by resetting to filter:
		 */
		switch (state) {
			// From UNINITIALIZED, showContactList builds the fragments. From ALL_CONTACTS it
			// matches no case, so it only clears contact and refreshes the menu. Contact, compose
			// and address book views keep their fragments.
			case ALL_CONTACTS: 
			case UNINITIALIZED: { // fall-through
				showContactList();
			}
		}
	}
	
	/**
	 * Callback for options menu on selection.
	 * 
	 * @param item 
	 */
	@Override
	public boolean onMenuItemSelected(final MenuItem item) {
		boolean retVal = true;
		// Items are told apart by title, so these strings must match the ones passed to menu.add.
		if (item.getTitle().equals("Settings")) {
			Intent settingsIntent = new Intent(getActivity(), 
				SettingsActivity.class);
			getActivity().startActivity(settingsIntent);
		} else if (item.getTitle().equals("Search Global")) {
			final Intent searchIntent = new Intent(getActivity(), 
				SearchGlobalActivity.class);
			getActivity().startActivity(searchIntent);
		} else if (item.getTitle().equals("Address Books")) {
			showAddressBookPicker();
		} else {
			retVal = super.onMenuItemSelected(item);
		}
		return retVal;
	}

	/**
	 * Restores persistent state.
	 * 
	 * @param savedInstanceState is the bundle to restore from
	 */
	@Override
	public void restoreState(final Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);
		// A null bundle, as on a first launch, leaves the fields at their defaults.
		if (savedInstanceState != null) {
			final int code = savedInstanceState.getInt(STATE_KEY,
					FilterMode.UNINITIALIZED.getCode());
			// The stored code indexes FilterMode.values(), so the right mode comes back only while
			// getCode equals the constant's position. A missing key yields UNINITIALIZED's code.
			state = FilterMode.values()[code];
			addressBook = savedInstanceState.getParcelable(EXTRA_GROUP_FILTER);
			textFilter = savedInstanceState.getString(EXTRA_TEXT_FILTER);
			contact = savedInstanceState.getParcelable(EXTRA_CONTACT);
		}
	}
	
	/**
	 * Addition of State: group filter, text filter, and selected contact.
	 */
	@Override
	public void saveState(final Bundle outState) {
		super.saveState(outState);
		// The mode is stored as its code, and the book and contact are stored as parcelables, so
		// each must be rebuildable from a Parcel.
		final int code = state.getCode();
		outState.putInt(STATE_KEY, code);
		outState.putParcelable(EXTRA_GROUP_FILTER, addressBook);
		outState.putString(EXTRA_TEXT_FILTER, textFilter);
		outState.putParcelable(EXTRA_CONTACT, contact);
	}
	
	/**
	 * Opens the global search.
	 */
	@Override
	public boolean handleBack() {
		// Returning true reports back as consumed after the search activity starts.
		Intent searchIntent = new Intent(getActivity(), 
				SearchGlobalActivity.class);
		getActivity().startActivity(searchIntent);
		return true;
	}
	
	/**
	 * Show address book picker options
	 */
	private void showAddressBookPicker() {
		ArrayList<AddressBook> books = new ArrayList<AddressBook>();
		// This reads from the application's database, not the database field.
		ItemDatabase database = Zipit.getInstance().getDatabase();
		for (AddressBook book : database.findAll(AddressBook.class, "name", 
				true, true, false)) {
			// Only CACHED or SUBSCRIBED books are offered; any other subscription state is
			// skipped.
			if (book.getSubscriptionState() == SubscriptionState.CACHED ||
					book.getSubscriptionState() == SubscriptionState.SUBSCRIBED) {
				books.add(book);
			}
		}
		
		// When no book qualifies, a short toast takes the place of the dialog.
		if (books.size() > 0) {
			AddressBookDialog.newInstance(books).show(getFragmentManager(), 
					AddressBookDialog.class.getSimpleName());
		} else {
			Toast.makeText(getActivity(), "No Address Books", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Start Compose
	 * 
	 * @param recipients
	 * @param accountId
	 */
	final void startCompose(ArrayList<String> recipients, long accountId,
			String suggestedText, String suggestedAttachmentPath, String suggestedAttachmentName,
			String suggestedAttachmentMimeType, long suggestedAttachmentSize, String suggestedAttachmentFilename) {
		// On tablets the conversation fragment replaces what the current state shows. ALL_CONTACTS
		// and UNINITIALIZED match no case, so nothing is added, yet the state still becomes
		// COMPOSE_VIEW. On phones only the recipients and account id go to ConversationActivity,
		// so the suggested text and attachment reach the tablet fragment alone.
		if (Zipit.getInstance().getUiState().isTablet()) {
			
			/**
			 * Custom transitions from the current state.
			 */
			switch (state) {
				case CONTACT_VIEW: {
					// From a contact, both the list and the contact detail leave before the
					// conversation is added.
					removeByTag(ContactsActionBarFragment.class.getName(),
							R.anim.fade_out_from_detail_to_category);
					removeByTag(ContactViewFragment.class.getName(),
							R.anim.fade_out_from_detail_to_category);
					
					/**
					 * Create and start conversation pager
					 */
					ConversationFragment conversation = ConversationFragment.newInstanceWithAttachment(
							ItemDatabase.INVALID_ID, recipients, suggestedText, suggestedAttachmentPath, suggestedAttachmentName,
							suggestedAttachmentMimeType, suggestedAttachmentSize, suggestedAttachmentFilename);
					addWithAnimation(conversation,
							R.anim.fade_in_quick_delayed);
					break;
				}
				case COMPOSE_VIEW: {
					// From compose, the open conversation is replaced by a new one built from the
					// new arguments.
					removeByTag(ConversationFragment.class.getName(), 
							R.anim.fade_out_quick);
					
					/**
					 * Create and start conversation pager
					 */
					ConversationFragment conversation = ConversationFragment.newInstanceWithAttachment(
							ItemDatabase.INVALID_ID, recipients, suggestedText, suggestedAttachmentPath, suggestedAttachmentName,
							suggestedAttachmentMimeType, suggestedAttachmentSize, suggestedAttachmentFilename);
					addWithAnimation(conversation, R.anim.fade_in_quick);
					break;
				}
				
				case ADDRESS_BOOK_VIEW: {
					// From an address book, its list dialog and the contacts list leave before the
					// conversation is added.
					removeByTag(AddressBookListDialog.class.getName(), 
							R.anim.fade_out_from_detail_to_category);
					removeByTag(ContactsActionBarFragment.class.getName(),
							R.anim.fade_out_from_detail_to_category);
					
					/**
					 * Create and start conversation pager
					 */
					ConversationFragment conversation = ConversationFragment.newInstanceWithAttachment(
							ItemDatabase.INVALID_ID, recipients, suggestedText, suggestedAttachmentPath, suggestedAttachmentName,
							suggestedAttachmentMimeType, suggestedAttachmentSize, suggestedAttachmentFilename);
					addWithAnimation(conversation, R.anim.fade_in_quick_delayed);
					break;
				}
			}

			/**
			 * Set state to compose view
			 */
			state = FilterMode.COMPOSE_VIEW;
			applyActivityFlag(true);
			refreshOptionsMenu();
		} else {
			Intent intent = new Intent(getActivity(), ConversationActivity.class);
			intent.putExtra("suggested_recipients", recipients);
			intent.putExtra("account_id", accountId);
			getActivity().startActivity(intent);
		}
	}
	
	/**
	 * Show contact view.
	 * @param contact is the contact to show
	 */
	void showContact(final Contact contact) {
		// On phones the contact travels in the intent and neither the contact field nor state
		// changes.
		if (Zipit.getInstance().getUiState().isTablet()) {

			this.contact = contact;
			/**
			 * Custom transitions from the current state.
			 */
			switch (state) {
				// From a blank screen, both list and detail are added with DOUBLE_WEIGHT.
				case UNINITIALIZED: {
					ContactsActionBarFragment barFragment = 
							ContactsActionBarFragment.newInstance(DOUBLE_WEIGHT, 
							addressBook, textFilter, this.contact);
					
					addWithAnimation(barFragment, R.anim.fade_in_quick);
					addWithAnimation(ContactViewFragment.newInstance(
							DOUBLE_WEIGHT, this.contact), R.anim.fade_in_quick);
					break;
				}
				case COMPOSE_VIEW: {
					// Leaving compose, the conversation goes and list and detail come back, with
					// the list at FULL_WEIGHT.
					removeByTag(ConversationFragment.class.getName(),
							R.anim.fade_out_from_detail_to_right);
					
					ContactsActionBarFragment barFragment = 
							ContactsActionBarFragment.newInstance(FULL_WEIGHT, 
									addressBook, textFilter, this.contact);
					
					addWithAnimation(barFragment, 
							R.anim.fade_in_from_category_to_detail);
					addWithAnimation(ContactViewFragment.newInstance(
							DOUBLE_WEIGHT, this.contact),
							R.anim.fade_in_from_category_to_detail);
					break;
				}
				case ADDRESS_BOOK_VIEW:
				case ALL_CONTACTS: {
					// The existing list fragment's scroll position is read before removal and
					// handed to its replacement, so the list keeps its place. This needs that
					// fragment present under its class-name tag.
					ContactsActionBarFragment barFragment = (ContactsActionBarFragment)
							getFragmentManager().findFragmentByTag(
									ContactsActionBarFragment.class.getName());
					SelectionFromTop selectionBounds = 
							barFragment.getSelectionFromTop();
					
					removeByTag(AddressBookListDialog.class.getName(),
							R.anim.fade_out_from_detail_to_category);
					removeByTag(ContactsActionBarFragment.class.getName(),
							R.anim.fade_out_from_detail_to_category);
					
					barFragment = ContactsActionBarFragment.newInstance(
								FULL_WEIGHT, addressBook, textFilter, this.contact,
								selectionBounds);
				
					addWithAnimation(barFragment, 
							R.anim.fade_in_from_detail_to_category);
					addWithAnimation(ContactViewFragment.newInstance(
							DOUBLE_WEIGHT, this.contact), 
							R.anim.fade_in_from_right_to_detail);
					break;
				}
				// Moving between contacts swaps only the detail fragment; the list stays.
				case CONTACT_VIEW: {
					removeByTag(ContactViewFragment.class.getName(),
							R.anim.fade_out_quick);
					addWithAnimation(ContactViewFragment.newInstance(
							DOUBLE_WEIGHT, this.contact), R.anim.fade_in_quick);
					break;
				}
			}

			/**
			 * Set state to contact view.
			 */
			state = FilterMode.CONTACT_VIEW;
			// Contact view sets the activity flag to true, while showContactList sets it to false.
			applyActivityFlag(true);
			refreshOptionsMenu();
		
		} else {
			Intent intent = new Intent(getActivity(), ContactViewActivity.class);
			intent.putExtra(EXTRA_CONTACT, contact);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * Show contact filter.
	 */
	final void showContactList() {
		/**
		 * Release contact reference.
		 */
		contact = null;
		
		/**
		 * Custom transitions from the current state.
		 */
		switch (state) {
			// contact was nulled just above, so new list fragments always get no selected contact.
			// Tablets get the address book list plus the contacts list. Phones put the filter in
			// the primary container and an unweighted list in the secondary.
			case UNINITIALIZED: {
				if (Zipit.getInstance().getUiState().isTablet()) {
					addToSecondary(AddressBookListDialog.newInstanceForBook(
							FULL_WEIGHT, addressBook));
					addToSecondary(ContactsActionBarFragment.newInstance(
							DOUBLE_WEIGHT, addressBook, textFilter, contact));
				} else {
					addToPrimary(ContactFilterFragment.newInstance(addressBook));
					addToSecondary(ContactsActionBarFragment.newInstance(NO_WEIGHT,
						addressBook, textFilter, contact));
				}
				break;
			}
			// Leaving compose, the conversation is removed and the address book list and contacts
			// list are rebuilt.
			case COMPOSE_VIEW: {
				removeByTag(ConversationFragment.class.getName(),
						R.anim.fade_out_from_detail_to_right);
				addWithAnimation(AddressBookListDialog.newInstanceForBook(
						FULL_WEIGHT, addressBook), 
						R.anim.fade_in_from_category_to_detail);
				addWithAnimation(ContactsActionBarFragment.newInstance(
						DOUBLE_WEIGHT, addressBook, textFilter, contact),
						R.anim.fade_in_from_category_to_detail);
				break;
			}	
			case CONTACT_VIEW: {
				ContactsActionBarFragment barFragment = 
						(ContactsActionBarFragment)getFragmentManager().
						findFragmentByTag(
	        				ContactsActionBarFragment.class.getName());
				// The scroll position is carried over as in showContact, and again needs the list
				// fragment present under its tag.
				SelectionFromTop selectionBounds = 
						barFragment.getSelectionFromTop();
				
				removeByTag(ContactsActionBarFragment.class.getName(),
						R.anim.fade_out_from_category_to_detail);
				removeByTag(ContactViewFragment.class.getName(),
						R.anim.fade_out_from_detail_to_right);
				addWithAnimation(AddressBookListDialog.newInstanceForBook(
						FULL_WEIGHT, addressBook), 
						R.anim.fade_in_from_category_to_detail);
				barFragment = ContactsActionBarFragment.newInstance(
										DOUBLE_WEIGHT, addressBook, 
										textFilter, contact, selectionBounds);
				addWithAnimation(barFragment, 
						R.anim.fade_in_from_category_to_detail);
						
				break;
			}			
		}

		/**
		 * Set state to all contacts.
		 */
		state = FilterMode.ALL_CONTACTS;
		// The state becomes ALL_CONTACTS even from ADDRESS_BOOK_VIEW, which has no case here and
		// so changes no fragments.
		applyActivityFlag(false);
		refreshOptionsMenu();
	}
}
