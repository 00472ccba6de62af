/*
 * Shows the combined message list of conversations and pages for the messages controller.
 * queryMessages builds its cursor from three Reactor values shared with ActionBarController: a
 * non-empty search string triggers a search over the selected accounts, and otherwise the
 * conversation filter applies. The otto bus handlers and onResume call reloadMessages, which swaps
 * in a fresh cursor and closes the old one. The fragment also subscribes listeners to the three
 * Reactors and registers for message and database-change notifications. Long-pressing a row maps
 * it to its Conversation or Page and offers rename, delete or address-book actions.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alberia.events.Deadline;
import com.alberia.events.Duration;
import com.alberia.events.ItemReference;
import com.alberia.bus.EventDispatcher;
import com.alberia.events.Offset;
import com.alberia.coms.ConversationIdHolder;
import com.alberia.coms.account.MessageDispatcher;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.ItemDatabase;
import com.alberia.db.adapters.ItemInfo;
import com.alberia.db.adapters.MessageListAdapter;
import com.alberia.db.adapters.MessageListQuery;
import com.alberia.db.filter.FirstItemIdSet;
import com.alberia.db.item.Conversation;
import com.alberia.db.item.DbItem;
import com.alberia.db.item.Page;
import com.alberia.rxbridge.Reactor;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.List;

public class MessageListFragment extends DialogHostFragment {

	static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger
			.getLogger(MessageListFragment.class);

	/**
	 * Request code for the account login started from the status view; onActivityResult passes a
	 * successful result to AccountClickHandler.loginWithNewPassword.
	 */
	private static final int REQUEST_ATTACHMENT = 1;

	final ItemDatabase database;

	MessageListAdapter messageAdapter;

	private AlertStatusView statusView;

	private final com.squareup.otto.Bus eventBus;

	private FragmentRefreshListener messageListener;

	private ItemClassReceiver dbChangeReceiver;

	private final ItemCache comsManager;

	private final EventDispatcher prefs;

	/**
	 * Shared with ActionBarController; queryMessages reads the current values on each reload.
	 */
	private Reactor<MessageFilter> conversationSource = ActionBarController.messageFilter;

	private Reactor<List<AccountSession>> memberSource = ActionBarController.selectedRecipients;

	private Reactor<String> filterSource = ActionBarController.searchQuery;

	/**
	 * Made in onCreateView and undone in onDestroyView, so a recreated view subscribes afresh.
	 */
	private rx.Subscription conversationSubscription;

	private rx.Subscription memberSubscription;

	private rx.Subscription filterSubscription;

	@com.squareup.otto.Subscribe
	public void newMessage(ItemReference reference) {
		reloadMessages();
	}

	@com.squareup.otto.Subscribe
	public void conversationChange(FirstItemIdSet filter) {
		// Only changes to conversation ids trigger a reload; other item types are ignored.
		if (filter.itemType == Conversation.class) {
			reloadMessages();
		}
	}

	private Cursor queryMessages() {
		// Search wins over the filter: a query such as "bob" searches within the selected accounts
		// and ignores conversationSource, while an empty string applies the conversation filter.
		// The value must be non-null, because length() is called on it.
		String filter = filterSource.getValue();
		return (filter.length() > 0) ? MessageListQuery.INSTANCE
				.search(database,
						memberSource.getValue(),
						filter) : MessageListQuery.INSTANCE.filter
				(database, memberSource.getValue(), conversationSource
				.getValue());
	}

	final void reloadMessages() {
		// The new cursor is swapped in before the old one is closed, so the adapter never holds a
		// closed cursor. A null old cursor is skipped, and messageAdapter must already exist from
		// onCreateView.
		Cursor newCursor = queryMessages();
		Cursor oldCursor = messageAdapter.swapCursor(newCursor);

		if (oldCursor != null) {
			oldCursor.close();
		}
	}

	public MessageListFragment() {
		this.comsManager = Zipit.getInstance().getAccountManager();
		this.database = Zipit.getInstance().getDatabase();
		this.eventBus = Zipit.getInstance().getEventBus();
		this.prefs = Zipit.getInstance().getEventDispatcher();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Maps the long-pressed row to its database item: Chat rows load a Conversation and Page
		// rows a Page. Any other type leaves selectedItem null, so every action below falls
		// through to super.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int position = menuInfo.position;
		ItemInfo info = this.messageAdapter.getItemInfo(position);

		DbItem selectedItem = null;

		switch (info.getType()) {
			case Chat:
				selectedItem = this.database.findById(Conversation.class,
						Long.valueOf
								(info.getConversationId()), false);
				break;
			case Page:
				selectedItem = this.database.findById(Page.class, Long
						.valueOf(info.getPageId()), false);
				break;
		}

		// Each action checks the item's type; for example, rename on a Page row does nothing here
		// and passes on to super.
		switch (item.getItemId()) {
			case R.id.conversation_rename:
				if (selectedItem instanceof Conversation) {
					Conversation c = (Conversation) selectedItem;
					RenameConversationDialog.newInstance(
							c.getItemId(), c.getName()).show
							(getFragmentManager(), "conversationName");
					return true;
				}
				break;
			case R.id.conversationContext_erase:
				if (selectedItem instanceof Conversation) {
					Conversation c = (Conversation) selectedItem;
					Bundle dialogArgs = new Bundle();
					dialogArgs.putLong("conversation_db_id", c.getItemId());
					this.getActivity().showDialog(ActionBarDialogs.deleteConversationDialog, dialogArgs);
					return true;
				}
				break;
			case R.id.conversation_create_address_book:
				if (selectedItem instanceof Conversation) {
					Conversation convo = (Conversation) selectedItem;
					long accountId = convo.getAccountDbId();

					// The address book is built from the conversation's account and its contact
					// ids, then opened as a new activity.
					List<Long> contactIds = convo
							.getZipitContactIds(this.database);
					Intent intent = AddressBookActivity
							.createIntentFromList(
									getActivity(), accountId, contactIds);
					getActivity().startActivity(intent);
				}

				break;
			case R.id.pageContext_delete:
				if (selectedItem instanceof Page) {
					Page page = (Page) selectedItem;
					Bundle dialogArgs = new Bundle();
					dialogArgs.putParcelable("page", page);
					this.getActivity().showDialog(ActionBarDialogs.deletePageDialog, dialogArgs);
					return true;
				}
				break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Three change sources are registered here and undone in onDestroy: the otto bus, the
		// message dispatcher and local broadcasts for inserted, removed and updated items.
		this.eventBus.register(this);

		this.messageListener = new FragmentRefreshListener(this);

		MessageDispatcher.getInstance().register
				(this.messageListener);

		this.dbChangeReceiver = new ItemClassReceiver(this);

		IntentFilter filter = new IntentFilter();

		filter.addAction(ItemDatabase.ITEMS_INSERTED);
		filter.addAction(ItemDatabase.ITEMS_REMOVED);
		filter.addAction(ItemDatabase.ITEMS_UPDATED);

		LocalBroadcastManager
				.getInstance(getActivity()).registerReceiver(this.dbChangeReceiver, filter);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		int position = info.position;
		ItemInfo item = this.messageAdapter.getItemInfo(position);

		// The header shows the conversation's display name or the page subject, and group
		// conversations get their own menu.
		switch (item.getType()) {
			case Chat:

				Conversation convo = this.database.findById(Conversation.class,
						Long.valueOf(item.getConversationId()), false);
				menu.setHeaderTitle(convo
						.getDisplayName(this.database));
				if (convo.isGroup()) {
					getActivity().getMenuInflater().inflate(
							R.menu.group_conversation_context_menu,
							menu);
				} else {
					getActivity().getMenuInflater().inflate(
							R.menu.conversation_context_menu, menu);
				}
				break;
			case Page:
				Page page = this.database.findById(Page.class,
						Long.valueOf(item.getPageId()), false);
				menu.setHeaderTitle(page.getSubject());
				getActivity().getMenuInflater().inflate(
						R.menu.message_context_menu, menu);
				break;
		}
	}

	@Override
	public Dialog createDialogWithArgs(int id, Bundle args) {
		Dialog dialog;

		// The dialog id selects the builder. The delete-page dialog is told whether the page has a
		// non-empty conversation; if its account can't be found, the error is logged and the
		// default dialog is used.
		if (id == ActionBarDialogs.deleteConversationDialog) {
			Conversation convo = Conversation.findByBundleExtra(this.database, args, "conversation_db_id");
			dialog = ActionBarDialogs.deleteConversationDialog(getActivity(),
					convo, this.database, this.prefs);
		} else if (id == ActionBarDialogs.deletePageDialog) {
			Page page = (Page) args.getParcelable("page");

			try {
				return ActionBarDialogs.deletePageDialog(getActivity(), page, page.getConversation().length() > 0, page.getAccount());
			} catch (ItemNotFoundException ex) {
				LOG.error(ex.getMessage(), ex);
			}

			dialog = super.createDialogWithArgs(id, args);
		} else {
			dialog = super.createDialogWithArgs(id, args);
		}

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_list_fragment,
				container, false);

		// The adapter starts on an empty cursor; real rows arrive with the reloadMessages in
		// onResume.
		Cursor c = MessageListQuery.INSTANCE
				.empty(database);

		this.messageAdapter = new MessageListAdapter(getActivity(), c,
				this.comsManager);

		this.statusView = (AlertStatusView) view
				.findViewById(R.id.messagelist_Locks);
		// Listening starts here and stops in onDestroy.
		this.statusView.startListening();

		AccountClickHandler accountClickListener = new AccountClickHandler(
				this, REQUEST_ATTACHMENT);
		this.statusView.setOnAccountClickedListener(accountClickListener);

		ListView list = (ListView) view
				.findViewById(R.id.messagelist_List);
		list.setAdapter(this.messageAdapter);
		list.setOnItemClickListener(new ItemClickListener(this));
		registerForContextMenu(list);

		conversationSubscription = conversationSource.subscribe(new FilterChangeListener(this));
		memberSubscription = memberSource.subscribe(new AccountsChangeListener(this));
		filterSubscription = filterSource.subscribe(new StringChangeListener(this));

		return view;
	}

	@Override
	public synchronized void onDestroyView() {
		super.onDestroyView();

		conversationSubscription.unsubscribe();
		memberSubscription.unsubscribe();
		filterSubscription.unsubscribe();
	}

	@Override
	public synchronized void onDestroy() {
		super.onDestroy();

		if (statusView != null) {
			statusView.stopListening();
		}
		eventBus.unregister(this);

		MessageDispatcher.getInstance()
				.unregister(this.messageListener);

		LocalBroadcastManager
				.getInstance(getActivity()).unregisterReceiver(this.dbChangeReceiver);

		// Detaching with null and closing the returned cursor releases the last query.
		Cursor oldCursor = this.messageAdapter.swapCursor(null);

		if (oldCursor != null) {
			oldCursor.close();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloading on each resume picks up changes made while the fragment was paused.
		reloadMessages();
		this.statusView.refreshAlerts();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled, and REQUEST_ATTACHMENT is the only request code
		// acted on.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				default:
					break;
				case (REQUEST_ATTACHMENT):
					// Pass to the account click handler to log into the account
					AccountClickHandler.loginWithNewPassword(getActivity(), data,
							this.comsManager, this.getFragmentManager());
					break;
			}
		}
	}

	/**
	 * Deletion, read-state and group-member events each just reload the list.
	 */
	@com.squareup.otto.Subscribe
	public void conversationDelete(Offset conversation) {
		reloadMessages();
	}

	@com.squareup.otto.Subscribe
	public void accountConversationsDelete(Duration duration) {
		reloadMessages();
	}

	@com.squareup.otto.Subscribe
	public void markedConversationRead(Deadline conversation) {
		reloadMessages();
	}

	@com.squareup.otto.Subscribe
	public void retrievedGroupMembers(ConversationIdHolder conversation) {
		reloadMessages();
	}

}
