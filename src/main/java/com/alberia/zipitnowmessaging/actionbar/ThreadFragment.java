/*
 * Shows the pages of one conversation in a list that database change broadcasts keep current.
 * onActivityCreated builds a PageCursorAdapter and hands it to a PageLoadTask that loads the
 * chosen account and conversation. It also registers a PageChangeReceiver2 for insert, remove and
 * update broadcasts and restores state from the saved Bundle first and the arguments second.
 * setConversation can switch conversations later, and load completion is forwarded to an optional
 * listener.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alberia.coms.items.ItemCache;
import com.alberia.db.ItemDatabase;
import com.alberia.db.adapters.NamedId;
import com.alberia.db.adapters.PageCursorAdapter;
import com.alberia.db.adapters.PageLoadListener;
import com.alberia.db.adapters.PageLoadTask;
import com.alberia.db.item.Page;
import com.alberia.util.TaskExecutor;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

/**
 * A list fragment showing the pages of a single conversation.
 */
public class ThreadFragment extends ListFragment implements AdapterView.OnItemClickListener, PageLoadListener {
	static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger
			.getLogger(ThreadFragment.class);
	private static final String KEY_CONVERSATION = "conversation";
	private static final String KEY_CURRENT_ID = "current_id";
	private static final String KEY_PAGE = "page";
	private static final String KEY_WEIGHT = "weight";
	private static final String KEY_ACCOUNT_ID = "accountId";
	/**
	 * Argument key for the scroll position; it is read only from the arguments and never written
	 * in onSaveInstanceState.
	 */
	private static final String KEY_SELECTION = "selection";
	private PageCursorAdapter adapter;
	String conversation;
	/**
	 * INVALID_ID marks a value not yet set, so the arguments can fill it after any saved state has
	 * been applied.
	 */
	private long currentId = ItemDatabase.INVALID_ID;
	long accountId = ItemDatabase.INVALID_ID;
	/**
	 * Null until onActivityCreated; setConversation checks for this before queuing a load.
	 */
	PageLoadTask conversationController;
	private PageChangeReceiver2 updateReceiver;
	/**
	 * Optional listener told when the page load task finishes; may be null.
	 */
	private PageLoadListener refreshListener;


	/**
	 * Without a current page id, the selected id stays INVALID_ID unless saved state provides one.
	 */
	public static ThreadFragment newInstance(float weight, long accountId, String conversation,
											 SelectionFromTop currentSelection) {
		ThreadFragment result = new ThreadFragment();
		Bundle args = new Bundle();
		args.putFloat(KEY_WEIGHT, weight);
		args.putLong(KEY_ACCOUNT_ID, accountId);
		args.putString(KEY_CONVERSATION, conversation);
		args.putParcelable(KEY_SELECTION, currentSelection);
		result.setArguments(args);
		return result;
	}
	
	public static ThreadFragment newInstance(float weight, long accountId, String conversation, long currentId,
											 SelectionFromTop currentSelection) {
		ThreadFragment result = new ThreadFragment();
		Bundle args = new Bundle();
		args.putFloat(KEY_WEIGHT, weight);
		args.putLong(KEY_ACCOUNT_ID, accountId);
		args.putString(KEY_CONVERSATION, conversation);
		args.putLong(KEY_CURRENT_ID, currentId);
		args.putParcelable(KEY_SELECTION, currentSelection);
		result.setArguments(args);
		return result;
	}

	/**
	 * Wraps the page as a Parcelable argument under KEY_PAGE on a new PageUnlockDialog.
	 */
	private static PageUnlockDialog newDeleteDialog(Page page) {
		Bundle args = new Bundle();
		args.putParcelable(KEY_PAGE, page);
		PageUnlockDialog result = new PageUnlockDialog();
		result.setArguments(args);
		return result;
	}

	@Override
	public void onActivityCreated(Bundle icicle) {
		super.onActivityCreated(icicle);
		ItemDatabase db = Zipit.getInstance().getDatabase();
		TaskExecutor loadingExecutor = Zipit.getInstance().getTaskExecutor();
		ItemCache mailUpdateService = Zipit.getInstance().getAccountManager();
		// The adapter starts over a cursor of all pages and is then handed to the PageLoadTask for
		// the queued conversation.
		Cursor cursor = PageCursorAdapter.queryAll(db);
		adapter = new PageCursorAdapter(getActivity(), cursor, db);
		// Highlighting of the selected page is turned on only on tablets.
		adapter.setHighlighted(Zipit.getInstance().getUiState().isTablet());
		setListAdapter(adapter);

		conversationController = new PageLoadTask(loadingExecutor, db, mailUpdateService, adapter);
		conversationController.setListener(this);

		updateReceiver = new PageChangeReceiver2(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ItemDatabase.ITEMS_INSERTED);
		filter.addAction(ItemDatabase.ITEMS_REMOVED);
		filter.addAction(ItemDatabase.ITEMS_UPDATED);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver,
				filter);

		// Saved state wins, and each argument is used only where the saved value is still unset
		// (INVALID_ID or null). For example, after rotation with a saved currentId of 42, the
		// current_id argument is ignored.
		if (icicle != null) {
			conversation = icicle.getString(KEY_CONVERSATION);
			currentId = icicle.getLong(KEY_CURRENT_ID, ItemDatabase.INVALID_ID);
			accountId = icicle.getLong(KEY_ACCOUNT_ID, ItemDatabase.INVALID_ID);
		}
		if (getArguments() != null) {
			if (currentId == ItemDatabase.INVALID_ID) {
				currentId = getArguments().getLong(KEY_CURRENT_ID, ItemDatabase.INVALID_ID);
			}
			if (conversation == null) {
				conversation = getArguments().getString(KEY_CONVERSATION);
			}
			if (accountId == ItemDatabase.INVALID_ID) {
				// Unlike currentId, a missing account id argument reads as 0 rather than
				// INVALID_ID.
				accountId = getArguments().getLong(KEY_ACCOUNT_ID);
			}
		}
		// The first load is queued only after state is resolved, so it uses any restored account
		// and conversation.
		conversationController.enqueue(new NamedId(accountId, conversation));
		adapter.setSelectedId(currentId);
		getListView().setOnItemClickListener(this);
		registerForContextMenu(getListView());

		// The scroll position comes only from the arguments, so every re-creation reapplies the
		// position the fragment was created with.
		SelectionFromTop savedSelection = getSavedSelection();
		if (savedSelection != null) {
			getListView().setSelectionFromTop(savedSelection.position,
					savedSelection.top);
		}
	}

	private SelectionFromTop getSavedSelection() {
		SelectionFromTop result = null;
		Bundle args = getArguments();
		if (args != null) {
			result = args.getParcelable(KEY_SELECTION);
		}
		return result;
	}

	/**
	 * Captures the first visible row and its pixel offset for passing to newInstance; with no
	 * child views the offset is 0.
	 */
	public SelectionFromTop getCurrentSelection() {
		SelectionFromTop result = new SelectionFromTop();
		result.position = this.getListView().getFirstVisiblePosition();
		View v = this.getListView().getChildAt(0);
		result.top = (v == null) ? 0 : v.getTop();
		return result;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONVERSATION, conversation);
		outState.putLong(KEY_CURRENT_ID, currentId);
		outState.putLong(KEY_ACCOUNT_ID, accountId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the adapter's cursor if it is still open, then stops listening for database
		// broadcasts.
		if (!adapter.getCursor().isClosed()) {
			adapter.getCursor().close();
		}
		if (updateReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity())
					.unregisterReceiver(updateReceiver);
		}
	}

	public void setListener(PageLoadListener listener) {
		refreshListener = listener;
	}

	/**
	 * Before onActivityCreated only the fields are set, and that method queues the load;
	 * afterwards the load is queued at once.
	 */
	public void setConversation(long accountId, String conversation) {
		this.accountId = accountId;
		this.conversation = conversation;
		if (conversationController != null) {
			conversationController.enqueue(new NamedId(accountId, conversation));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Shows the tapped page and moves the selection highlight to it.
		Page item = adapter.getPage(position);
		ActionBarController.showPage(item);
		adapter.setSelectedId(item.getItemId());
	}

	/**
	 * Layout weight for tablets; it is 1.0 when there are no arguments or none stored under
	 * KEY_WEIGHT.
	 */
	private float getWeight() {
		Float result = null;
		if (getArguments() != null) {
			result = getArguments().getFloat(KEY_WEIGHT, 1.0f);
		}
		if (result == null) {
			result = 1.0f;
		}
		return result;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View result = super.onCreateView(inflater, container, savedInstanceState);
		// On tablets the list takes a weighted share of a LinearLayout with width 0. For example,
		// weight 2 beside a weight-1 sibling gives it two thirds of the row.
		if (Zipit.getInstance().getUiState().isTablet()) {
			result.setLayoutParams(new LinearLayout.LayoutParams(
					0, ViewGroup.LayoutParams.MATCH_PARENT,  getWeight()));
		}
		return result;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo ainfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The header shows the subject of the long-pressed page, and the menu items are inflated
		// after it.
		menu.setHeaderTitle(adapter.getPage(ainfo.position).getSubject());
		super.onCreateContextMenu(menu, v, menuInfo);		
		MenuInflater inflater = getActivity().getMenuInflater();
	    inflater.inflate(R.menu.message_context_menu, menu);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
	    boolean result = false;
		switch (item.getItemId()) {
	        // Delete opens a PageUnlockDialog for the long-pressed page and reports the item as
	        // handled; any other item returns false.
	        case R.id.pageContext_delete:
	        	PageUnlockDialog dialog = newDeleteDialog(adapter.getPage(info.position));
	        	dialog.show(this.getFragmentManager(), dialog.getClass().getName());
	            result = true;
	        default:
	        	break;
	        	
	    }
		return result;
	}

	@Override
	public void onLoaded() {
		if (refreshListener != null) {
			refreshListener.onLoaded();
		}
	}
}
