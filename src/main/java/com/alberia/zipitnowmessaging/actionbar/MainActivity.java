/*
 * Hosts the main screen: a toolbar, a tab strip and one active FragmentController that drives the
 * list column and the detail pane. Tab selection, notification launch intents, shared-image
 * intents and the two local broadcasts all end in switchContent or a compose/show method. Each of
 * these hides the outgoing controller and then shows and activates a new one. Back, menu, dialog
 * and save/restore callbacks are forwarded to whichever controller is current. The controller's
 * class name and its own state bundle are saved, so onRestoreInstanceState can rebuild the same
 * kind of controller after recreation.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alberia.bus.EventDispatcher;
import com.alberia.coms.items.ItemCache;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.AddressBook;
import com.alberia.db.item.Conversation;
import com.alberia.db.item.DbItem;
import com.alberia.db.item.Page;
import com.alberia.db.item.PageRequest;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.ArrayList;

import android.database.SQLException;

/**
 * Main Application Activity
 */
@SuppressLint("NewApi")
public class MainActivity extends ZipitFragmentActivity implements
		TabLayout.OnTabSelectedListener {

	/**
	 * Extra key written by sendComposeBroadcast; recipientsExtra, textExtra, attachmentIdExtra and
	 * messageIdExtra below are written alongside it.
	 */
	public static final String accountIdExtra = "accountId";

	public static final String recipientsExtra = "recipients";

	public static final String textExtra = "text";

	public static final String attachmentIdExtra = "attachmentId";

	public static final String messageIdExtra = "messageId";

	/**
	 * Action of the local compose broadcast built in sendComposeBroadcast.
	 */
	public static final String composeAction = "compose";

	/**
	 * One of the three values onCreate compares notifyTypeExtra against, picking openPageRequest,
	 * openPage or openConversation.
	 */
	public static final String notifyPageRequestType = "notify_page_request";

	public static final String notifyTypeExtra = "notify_type";

	public static final String notifyPageType = "notify_page";

	public static final String notifyConvoType = "notify_convo";

	/**
	 * Paired with notifyTypeExtra; onCreate ignores a notification unless this long differs from
	 * ItemDatabase.INVALID_ID.
	 */
	public static final String notifyIdExtra = "nofity_id";

	/**
	 * Local broadcast actions that onCreate registers ConversationReceiver and PageRequestReceiver
	 * for.
	 */
	public static final String showConversationAction = "show_conversation_from_contacts";

	public static final String showPageStatusAction = "show_page_status_from_contacts";

	// No app id is configured; HockeySDK takes only a 32-hex-digit id, so an all-zero one stands in.
	private static final String hockeyAppKey = "00000000000000000000000000000000";

	/**
	 * Keys written in onSaveInstanceState and read back in onCreate and onRestoreInstanceState.
	 */
	private static final String contentBundleKey = "content_bundle";

	private static final String contentNameKey = "content_name";

	private static final String tabIndexKey = "tab_index";

	private static final String upNavKey = "up_nav";

	private static final String processedNotifyKey = "processed_notify";

	/**
	 * Applied before super.onCreate and also passed to the controller's onCreateMenu.
	 */
	private static final int themeResId = R.style.Theme_Zipit_Light_NoActionBar;

	private static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger
			.getLogger(MainActivity.class);

	private EventDispatcher prefs;

	private ItemCache comsService;

	private TabLayout tabLayout;

	/**
	 * Position of the last selected tab: 0 for messages, 1 for contacts, 2 for paging, which
	 * exists only in paging mode.
	 */
	private int selectedTab;

	private boolean upNavEnabled;

	private ActionMenuView actionMenu;

	private ProgressBar accountProgress;

	private LinearLayout columnOne;

	private LinearLayout detailView;

	/**
	 * The active controller; null until switchContent, a restore or a compose/show method assigns
	 * one, and set back to null in onDestroy.
	 */
	private FragmentController currentContent;

	/**
	 * True while the PAGING tab exists at index 2.
	 */
	private boolean pagingMode;

	private PageRequestReceiver pageStatusReceiver;

	private ConversationReceiver conversationReceiver;

	/**
	 * Set when the activity is torn down for a configuration change, so onDestroy keeps the
	 * controller's fragments instead of clearing them.
	 */
	private boolean configRetained;

	/**
	 * Saved across recreation so the launch intent's notification or shared image is acted on
	 * once, not again after a rotation.
	 */
	private boolean notifyProcessed = false;

	private SyncStatusListener eventListener;

	ItemDatabase database;

	/**
	 * Compose broadcast carrying only recipients and account; the text, name, attachment, message
	 * id and content type are null and the attachment account id is -1.
	 */
	public static void sendCompose(ArrayList<String> recipients,
			long accountId) {
		sendComposeBroadcast(recipients, accountId, null, null, null, null,
				-1l, null);
	}

	/**
	 * Starts a compose addressed to the book. A book's name doubles as its address.
	 */
	public static void startNewMessage(AddressBook book, String name) {
		// The book's name is used as the single recipient address.
		ArrayList<String> recipients = new ArrayList<String>();
		recipients.add(name);
		sendCompose(recipients, book.getAccountId());
	}

	/**
	 * Packs the arguments into a local compose broadcast sent through the application instance, so
	 * it can be called with no activity at hand. name goes under attachmentName and
	 * messageAccountId under attachmentAccountId; these and contentType use literal keys rather
	 * than the constants above.
	 */
	public static void sendComposeBroadcast(ArrayList<String> recipients,
			long accountId, String text, String name, String attachmentId,
			String messageId, long messageAccountId, String contentType) {
		Intent intent = new Intent(composeAction);
		intent.putExtra(recipientsExtra, recipients);
		intent.putExtra(accountIdExtra, accountId);
		intent.putExtra(textExtra, text);
		intent.putExtra(attachmentIdExtra, attachmentId);
		intent.putExtra(messageIdExtra, messageId);
		intent.putExtra("attachmentAccountId", messageAccountId);
		intent.putExtra("contentType", contentType);
		intent.putExtra("attachmentName", name);
		LocalBroadcastManager
				.getInstance(Zipit.getInstance()).sendBroadcast(intent);
	}

	/**
	 * Launch intent for a page-request notification. FLAG_ACTIVITY_CLEAR_TOP removes activities
	 * stacked above an existing MainActivity, and onCreate routes the id to openPageRequest.
	 */
	public static Intent pageRequestIntent(Context context, long id) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(notifyTypeExtra, notifyPageRequestType);
		intent.putExtra(notifyIdExtra, id);
		return intent;
	}

	/**
	 * ACTION_SEND intent aimed at this activity; onCreate acts on it only when the type contains
	 * image/.
	 */
	public static Intent shareImageIntent(Context context, Uri image, String contentType) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType(contentType);
		intent.putExtra(Intent.EXTRA_STREAM, image);
		return intent;
	}

	private void addTab(String name) {
		TabLayout.Tab tab = tabLayout.newTab();
		tab.setText(name);
		tabLayout.addTab(tab);
	}

	/**
	 * Adds or removes the third tab only on a real change, so repeated calls never stack PAGING
	 * tabs. When leaving paging mode with that tab selected, tab 0 is selected first so the
	 * selection doesn't sit on a removed tab. Removal assumes the paging tab is at index 2, after
	 * MESSAGES and CONTACTS.
	 */
	final void setPagingMode(boolean paging) {
		if (pagingMode != paging) {
			pagingMode = paging;
			if (pagingMode) {
				addTab("PAGING");
			} else {
				if (selectedTab == 2) {
					tabLayout.getTabAt(0).select();
				}
				tabLayout.removeTabAt(2);
			}
		}
	}

	/**
	 * The flag is kept so onSaveInstanceState can persist it; switchContent turns it off on every
	 * switch.
	 */
	public void setUpNavEnabled(boolean enable) {
		upNavEnabled = enable;
		getSupportActionBar().setDisplayHomeAsUpEnabled(upNavEnabled);
	}

	@Override
	public void onBackPressed() {
		// The controller gets first chance at back; default back handling runs only when there is
		// no controller or it has nothing to go back to.
		if (currentContent == null || !currentContent.canGoBack()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		// The window feature and theme must be in place before super.onCreate and setContentView
		// for them to take effect.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setTheme(themeResId);
		super.onCreate(icicle);

		database = Zipit.getInstance().getDatabase();
		prefs = Zipit.getInstance().getEventDispatcher();
		comsService = Zipit.getInstance().getAccountManager();

		// The tablet layout puts the columns side by side and shows the up arrow and title from
		// the start.
		boolean isTablet = Zipit.getInstance().getUiState().isTablet();

		setContentView((isTablet) ? R.layout.actionbar_main_tablet
				: R.layout.actionbar_main);

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(isTablet);
		getSupportActionBar().setDisplayShowTitleEnabled(isTablet);

		actionMenu = (ActionMenuView) findViewById(R.id.menu);
		actionMenu.setOnMenuItemClickListener(new MainMenuItemListener(this));

		tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setOnTabSelectedListener(this);

		// The account bar becomes the action bar's custom view; setAccountProgressVisible toggles
		// its progress spinner.
		View accountBar = LayoutInflater.from(this).inflate(
				R.layout.account_bar, null, false);

		getSupportActionBar().setCustomView(accountBar);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		accountProgress = (ProgressBar) accountBar
				.findViewById(R.id.accountBar_Progress);

		// The title is then hidden on every device, overriding the tablet setting made above.
		setTitle("");
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		detailView = (LinearLayout) findViewById(R.id.main_detail);
		columnOne = (LinearLayout) findViewById(R.id.main_columnOne);
		if (Zipit.getInstance().getUiState().isTablet()) {
			columnOne.setOrientation(LinearLayout.HORIZONTAL);

			// ADJUST_RESIZE lets the side-by-side panes shrink when the soft keyboard opens.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setIcon(R.drawable.ic_launcher);
		} else {
			columnOne.setOrientation(LinearLayout.VERTICAL);
		}
		// MESSAGES and CONTACTS always sit at indices 0 and 1, which onTabSelected maps to
		// controllers.
		addTab("MESSAGES");
		addTab("CONTACTS");

		// Registered with the request factory here and unregistered in onDestroy.
		eventListener = new SyncStatusListener(this);

		Zipit.getInstance().getRequestFactory()
				.register(eventListener);

		// Add paging tab if there's a paging account
		AccountFilter accountFilter = new AccountFilter(this);
		// The paging tab appears only if some account matches AccountFilter.
		setPagingMode(Zipit.getInstance().getAccountManager()
				.anyMatch(accountFilter));

		pageStatusReceiver = new PageRequestReceiver(this);
		LocalBroadcastManager.getInstance(this)
				.registerReceiver(pageStatusReceiver,
						new IntentFilter(showPageStatusAction));

		conversationReceiver = new ConversationReceiver(this);
		LocalBroadcastManager.getInstance(this)
				.registerReceiver(conversationReceiver,
						new IntentFilter(showConversationAction));

		// AccountUpdateListener runs over each account only on a fresh launch, not when recreated
		// from saved state.
		if (icicle == null) {
			Zipit.getInstance().getAccountManager()
					.forEach(new AccountUpdateListener(this));
		}

		if (icicle != null) {
			notifyProcessed = icicle.getBoolean(processedNotifyKey);
		}

		final Bundle extras = getIntent().getExtras();

		final String sentAction = getIntent().getAction();
		final String sentType = getIntent().getType();

		// A shared image is handled before notification extras. Setting notifyProcessed makes the
		// notification branch skip and stops a recreated activity from attaching the image again.
		if (!notifyProcessed && sentAction != null && sentAction.equals(Intent.ACTION_SEND) && sentType != null && sentType.contains("image/")) {

			Uri imageUri = (Uri) getIntent().getExtras().getParcelable(Intent.EXTRA_STREAM);
			composeImage(imageUri, sentType);
			notifyProcessed = true;

		}

		if (extras != null && !notifyProcessed) {
			final String notifyType = extras.getString(notifyTypeExtra);
			final long id = extras.getLong(notifyIdExtra, ItemDatabase.INVALID_ID);

			// Both a type and a valid id are required; a type matching none of the three still
			// marks the notification processed.
			if (notifyType != null && id != ItemDatabase.INVALID_ID) {
				if (notifyType.compareTo(notifyConvoType) == 0) {
					openConversation(id);
				} else if (notifyType.compareTo(notifyPageType) == 0) {
					openPage(id);
				} else if (notifyType.compareTo(notifyPageRequestType) == 0) {
					openPageRequest(id);
				}

				notifyProcessed = true;
			}
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// The controller gets first chance at the managed dialog; a null from it falls back to the
		// default.
		Dialog dialog = null;

		if (currentContent != null) {
			dialog = currentContent.createDialog(id);

			if (dialog != null) {
				return dialog;
			}
		}

		return super.onCreateDialog(id);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;

		if (currentContent != null) {
			dialog = currentContent.createDialogWithArgs(id, args);

			if (dialog != null) {
				return dialog;
			}
		}

		return super.onCreateDialog(id, args);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items live in the toolbar's ActionMenuView, not in the menu passed in, so that menu is
		// cleared and refilled by the controller. The method returns false when there is no
		// controller.
		actionMenu.getMenu().clear();

		return currentContent != null
				&& currentContent.onCreateMenu(actionMenu.getMenu(),
				themeResId);
	}

	public void setAccountProgressVisible(boolean visible) {
		accountProgress
				.setVisibility((visible) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDestroy() {
		if (currentContent != null) {
			// After a configuration change the fragments are left in place and the flag is
			// consumed; otherwise they are cleared.
			if (configRetained) {
				configRetained = false;
			} else {
				currentContent.clearFragments();
			}

			// The outgoing controller always gets onHide before it is dropped, the same order as
			// in switchContent.
			currentContent.onHide();
			currentContent = null;
		}

		if (conversationReceiver != null) {
			LocalBroadcastManager
					.getInstance(this).unregisterReceiver(conversationReceiver);
			conversationReceiver = null;
		}

		if (pageStatusReceiver != null) {
			LocalBroadcastManager
					.getInstance(this).unregisterReceiver(pageStatusReceiver);
			pageStatusReceiver = null;
		}

		Zipit.getInstance().getRequestFactory()
				.unregister(eventListener);

		super.onDestroy();
	}

	/**
	 * Switches to the messages controller before showing the conversation. A database error is
	 * logged and leaves the messages view shown without it.
	 */
	private void openConversation(long id) {
		switchContent(ActionBarController.class);

		try {
			Conversation convo = Zipit.getInstance().getDatabase()
					.findById(Conversation.class, id, true);
			ActionBarController.showConversation(convo);
		} catch (SQLException e) {
			LOG.error("Unable to find conversation", e);
		}
	}

	private void openPage(long id) {
		switchContent(ActionBarController.class);

		try {
			Page page = Zipit.getInstance().getDatabase()
					.findById(Page.class, id, true);
			ActionBarController.showPage(page);
		} catch (SQLException e) {
			LOG.error("Unable to find page", e);
		}
	}

	/**
	 * Same pattern as openConversation, but through the paging controller and a PageRequest
	 * lookup.
	 */
	private void openPageRequest(long id) {
		switchContent(PageListController.class);

		try {
			PageRequest pageReq = Zipit.getInstance().getDatabase()
					.findById(PageRequest.class, id, true);
			PageListController.sendShowPageRequest(pageReq);
		} catch (SQLException e) {
			LOG.error("Unable to find page", e);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		// The up arrow resets the current controller to its initial content. Other items go to the
		// controller first and reach the default handler only if it declines.
		switch (item.getItemId()) {
			case android.R.id.home: {
				if (currentContent != null) {
					currentContent.initContent();
				} else {
					handled = false;
				}

				break;
			}
			default: {
				if (currentContent == null
						|| !currentContent.onMenuItemSelected(item)) {
					handled = super.onOptionsItemSelected(item);
				}
			}
		}

		return handled;
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		if (currentContent != null) {
			currentContent.prepareDialog(id, dialog);
		}
	}

	@Override
	protected void onRestoreInstanceState(@android.support.annotation.NonNull Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Selecting the saved tab can fire onTabSelected and create a controller, which is why any
		// current one is cleared and hidden before the saved class is rebuilt.
		selectedTab = savedInstanceState
				.getInt(tabIndexKey);
		tabLayout.getTabAt(selectedTab).select();
		setUpNavEnabled(savedInstanceState
				.getBoolean(upNavKey));
		String className = savedInstanceState.getString(contentNameKey);

		if (className != null) {
			if (currentContent != null) {
				currentContent.clearFragments();
				currentContent.onHide();
				currentContent = null;
			}

			// The saved name is matched against the three controller classes; a name matching none
			// leaves currentContent null.
			if (className.equalsIgnoreCase(ActionBarController.class
					.getName())) {
				currentContent = new ActionBarController(this, detailView,
						columnOne, database, prefs);
			} else if (className.equalsIgnoreCase(ContactActionBar.class
					.getName())) {
				currentContent = new ContactActionBar(this, database,
						comsService, detailView,
						columnOne);
			} else if (className.equalsIgnoreCase(PageListController.class
					.getName())) {
				currentContent = new PageListController(this, detailView,
						columnOne);
			}

			// Lifecycle order is the same as switchContent, with restoreState placed between
			// onShow and onActivate.
			if (currentContent != null) {
				currentContent.onShow();
				currentContent
						.restoreState(savedInstanceState.getBundle(contentBundleKey));
				currentContent.onActivate();
			}

			invalidateOptionsMenu();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Crash reporting is registered on every resume, with LogShipListener as its listener.
		net.hockeyapp.android.CrashManager.register(this,
				hockeyAppKey, new LogShipListener(this));
		if (currentContent != null) {
			currentContent.invalidateMenu();
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Marks this teardown as a configuration change so onDestroy keeps the controller's
		// fragments.
		configRetained = true;
		return super.onRetainCustomNonConfigurationInstance();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt(tabIndexKey, selectedTab);
		outState.putBoolean(upNavKey, upNavEnabled);
		outState.putBoolean(processedNotifyKey, notifyProcessed);

		// The controller is saved by class name plus its own bundle, which onRestoreInstanceState
		// uses to rebuild and restore it.
		if (currentContent != null) {
			outState.putString(contentNameKey, currentContent.getClass()
					.getName());

			Bundle b = new Bundle();
			currentContent.saveState(b);
			outState.putBundle(contentBundleKey, b);
		}
	}

	@Override
	public boolean onSearchRequested() {
		// The search key is routed to the controller's canGoBack. With no controller it returns
		// false.
		return currentContent != null && currentContent.canGoBack();
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		selectedTab = tab.getPosition();

		Class<? extends FragmentController> newClass = null;

		// Positions follow the order tabs are added in onCreate and setPagingMode.
		switch (tab.getPosition()) {
			case (0): {
				newClass = ActionBarController.class;

				break;
			}
			case (1): {
				newClass = ContactActionBar.class;

				break;
			}
			case (2): {
				newClass = PageListController.class;
			}
		}

		switchContent(newClass);
	}

	/**
	 * Does nothing when the controller is already of the requested class. Otherwise the outgoing
	 * controller clears its fragments and gets onHide, and the new one gets onShow then
	 * onActivate.
	 */
	private void switchContent(Class<? extends FragmentController> newClass) {
		// Selecting a tab whose controller class is already active changes nothing, keeping any
		// compose or page-request controller in place.
		if (currentContent == null
				|| !currentContent.getClass().equals(newClass)) {
			if (currentContent != null) {
				currentContent.clearFragments();
				currentContent.onHide();
				currentContent = null;
			}

			if (newClass == ActionBarController.class) {
				currentContent = new ActionBarController(this, detailView,
						columnOne, database, prefs);
			} else if (newClass == ContactActionBar.class) {
				currentContent = new ContactActionBar(this, database,
						comsService, detailView,
						columnOne);
			} else if (newClass == PageListController.class) {
				currentContent = new PageListController(this, detailView,
						columnOne);
			}

			if (currentContent != null) {
				currentContent.onShow();
				currentContent.onActivate();
			}

			// Every real switch turns off up navigation, rebuilds the menu and starts background
			// work.
			setUpNavEnabled(false);
			invalidateOptionsMenu();
			Zipit.getInstance().startBackgroundWork();
		}
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
	}

	/**
	 * Replaces the current controller with a single-compose messages controller around a new,
	 * empty Conversation, then hands the shared image to its ConversationFragment.
	 */
	public void composeImage(Uri imageUri, String contentType) {
		currentContent.onHide();

		ActionBarController newContent = new ActionBarController(this,
				detailView, columnOne, database,
				ViewMode.SINGLE_COMPOSE_VIEW, prefs);
		// The static current item is set before the new controller's onShow runs.
		ActionBarController.setCurrentItem((DbItem) new Conversation());
		currentContent = newContent;

		currentContent.onShow();
		currentContent.onActivate();

		// The fragment is found by its class-name tag and used directly, so it must exist once
		// onShow and onActivate have run.
		ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager()
				.findFragmentByTag(ConversationFragment.class.getName());

		fragment.startAttachment(imageUri, contentType);

		// Selecting tab 0 last fires onTabSelected, but because currentContent is already an
		// ActionBarController, switchContent's same-class check keeps this compose controller.
		TabLayout.Tab tab = tabLayout.getTabAt(0);
		tab.select();

	}

	/**
	 * Like composeImage but in COMPOSE_VIEW around the given conversation, with no attachment; the
	 * tab 0 selection likewise leaves this controller in place.
	 */
	public void composeConversation(Conversation convo) {
		currentContent.onHide();

		ActionBarController newContent = new ActionBarController(this,
				detailView, columnOne, database,
				ViewMode.COMPOSE_VIEW, prefs);
		ActionBarController.setCurrentItem((DbItem) convo);
		currentContent = newContent;

		currentContent.onShow();
		currentContent.onActivate();

		TabLayout.Tab tab = tabLayout.getTabAt(0);
		tab.select();
	}

	/**
	 * Opens the paging controller in PAGE_REQUEST state on the given request. Selecting tab 2 then
	 * matches PageListController in switchContent and keeps this controller.
	 */
	public void showPageRequest(PageRequest pageReq) {
		currentContent.onHide();

		PageListController newContent = new PageListController(this, detailView,
				columnOne, ListState.PAGE_REQUEST);
		newContent.setPageRequest(pageReq);
		currentContent = newContent;

		currentContent.onShow();
		currentContent.onActivate();

		TabLayout.Tab tab = tabLayout.getTabAt(2);
		tab.select();
	}
}
