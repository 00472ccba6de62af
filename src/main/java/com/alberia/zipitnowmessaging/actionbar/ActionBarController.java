/*
 * Decides which message screens are on display and fills the action bar menu for each screen.
 * currentView holds a ViewMode for the active screen. On tablets, openConversation, openThread,
 * openPage, showCompose and navigateToMessageList swap fragments in the primary and secondary
 * containers; on phones they start separate activities. Each tablet call then sets currentView and
 * rebuilds the menu. The static show* helpers send local broadcasts to the receivers that onShow
 * registers, so they only have an effect between onShow and onHide. canGoBack steps back using
 * beforeComposeView, the shared currentItem and the last thread ids, and saveState and
 * restoreState carry these values across recreation.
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
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.bus.EventDispatcher;
import com.alberia.coms.account.MessageDispatcher;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Conversation;
import com.alberia.db.item.DbItem;
import com.alberia.db.item.Page;
import com.alberia.events.ElapsedTime;
import com.alberia.events.TimestampFlag;
import com.alberia.rxbridge.Reactor;
import com.alberia.ui.CombinedMessageListFactory;
import com.alberia.ui.CombinedMessageListFragment;
import com.alberia.ui.EmptyMessageFragment;
import com.alberia.ui.EmptyMessageFragmentFactory;
import com.alberia.ui.MessagesFilterFragment;
import com.alberia.util.DeviceCheck;
import com.alberia.zipitnowmessaging.LockIconUpdater;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActionBarController extends FragmentController {
    /**
     * Layout weights passed to the fragment factories. WEIGHT_ONE sizes the list pane and
     * WEIGHT_TWO the detail pane in the two-pane tablet layout. WEIGHT_NONE is passed for the
     * single phone list.
     */
    public static final float WEIGHT_ONE = 1f;
    public static final float WEIGHT_TWO = 2f;
    public static final float WEIGHT_NONE = -1f;
    public static final String ACTION_SHOW_CONVERSATION = "show_conversation";
    public static final String EXTRA_CONVERSATION_DB_ID = "conversation_db_id";
    public static final String ACTION_SHOW_MESSAGE_LIST = "show_message_list";
    public static final String ACTION_SHOW_PAGE = "show_page";
    public static final String EXTRA_PAGE = "page";
    public static final String EXTRA_ATTACHMENT_NAME = "attachmentName";
    public static final String EXTRA_ATTACHMENT_ACCOUNT_ID = "attachmentAccountId";
    public static final String EXTRA_CONTENT_TYPE = "contentType";
    public static final String EXTRA_LAYOUT_WEIGHT = "layout_weight";
    public static final String EXTRA_TEXT = "text";
    public static final String EXTRA_ATTACHMENT_ID = "attachmentId";
    public static final String EXTRA_ACCOUNT_ID = "account_id";
    public static final String EXTRA_MESSAGE_ID = "messageId";
    public static final String EXTRA_SUGGESTED_RECIPIENTS = "suggested_recipients";
    public static final String ACTION_SHOW_THREAD = "show_thread";
    public static final String EXTRA_THREAD = "thread";
    /**
     * Bundle keys under which saveState writes the view modes and the last thread ids, and from
     * which restoreState reads them back.
     */
    private static final String BEFORE_COMPOSE_KEY = "before_compose";
    private static final String STATE_KEY = "state";
    /**
     * Static holders shared by every controller. DeleteAllClickListener reads the current
     * messageFilter and selectedRecipients values at click time.
     */
    public static final Reactor<MessageFilter> messageFilter = new Reactor<>(MessageFilter.ALL);
    public static final Reactor<String> searchQuery = new Reactor<>("");
    public static final Reactor<List<AccountSession>> selectedRecipients = new Reactor<>(Collections.<AccountSession>emptyList());
    public static final String[] FILTER_NAMES = new String[]{
            "All Messages",
            "Priority Messages",
            "Secure Texts",
            "Expired"};
    static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(ActionBarController.class);
    private static final String CONVERSATION_ID_KEY = "conversationId";
    private static final String ACCOUNT_ID_KEY = "ACCOUNT_ID";
    /**
     * Static, so it is shared by every controller. The accessors are synchronized, but canGoBack,
     * onActivate and onMenuItemSelected read the field directly.
     */
    private static DbItem currentItem;
    final ItemDatabase database;
    private final EventDispatcher settings;
    /**
     * Starts as UNINITIALIZED, so the first onActivate or initContent builds the message list
     * layout from scratch.
     */
    private ViewMode currentView = ViewMode.UNINITIALIZED;
    /**
     * Records the view that compose was opened from. canGoBack returns to that view and then
     * resets this field to UNINITIALIZED.
     */
    private ViewMode beforeComposeView = ViewMode.UNINITIALIZED;
    private ComposeMessageReceiver composeReceiver;
    private PageReceiver pageReceiver;
    private com.squareup.otto.Bus eventBus;
    private IntentActionReceiver threadReceiver;
    /**
     * The LockIconUpdater tied to the current Settings menu item, registered with
     * MessageDispatcher until the menu is rebuilt or hidden.
     */
    private LockIconUpdater settingsMenuItem;
    /**
     * Set by openThread. canGoBack uses both fields to reopen the thread from a page, and openPage
     * uses conversationId when it rebuilds the thread fragment.
     */
    private String conversationId;
    private long accountId = -1;

    /**
     * Same as the other constructor, with the view mode fixed to UNINITIALIZED.
     */
    public ActionBarController(MainActivity parentFragmentActivity, LinearLayout primaryContainer, LinearLayout secondaryContainer, ItemDatabase database, EventDispatcher settings) {
        super(parentFragmentActivity, primaryContainer, secondaryContainer);
        this.database = database;
        this.settings = settings;
        setCurrentView(ViewMode.UNINITIALIZED);
    }

    public ActionBarController(MainActivity parentFragmentActivity, LinearLayout primaryContainer, LinearLayout secondaryContainer, ItemDatabase database, ViewMode viewMode, EventDispatcher settings) {
        super(parentFragmentActivity, primaryContainer, secondaryContainer);
        this.database = database;
        this.settings = settings;
        setCurrentView(viewMode);
    }

    /**
     * True only when the ids match and both items are Conversations or both are Pages. A
     * Conversation and a Page with equal item ids are not treated as the same item.
     */
    public static synchronized boolean isCurrentItem(DbItem item) {
        return currentItem != null && item.getItemId() == currentItem.getItemId()
                && (item instanceof Conversation && currentItem instanceof Conversation || item instanceof Page && currentItem instanceof Page);
    }

    public static synchronized void setCurrentItem(DbItem item) {
        currentItem = item;
    }

    /**
     * The intent only takes effect while the receiver that onShow registers for
     * ACTION_SHOW_CONVERSATION is in place.
     */
    public static void showConversation(Conversation conversation) {
        Intent intent = new Intent(ActionBarController.ACTION_SHOW_CONVERSATION);
        intent.putExtra(ActionBarController.EXTRA_CONVERSATION_DB_ID, conversation.getItemId());
        LocalBroadcastManager.getInstance(Zipit.getInstance()).sendBroadcast(intent);
    }

    /**
     * Carries the conversation string and the session's item id under EXTRA_THREAD and
     * EXTRA_ACCOUNT_ID for the receiver registered in onShow.
     */
    public static void showThread(AccountSession accountSession, String conversation) {
        Intent broadcastIntent = new Intent(ACTION_SHOW_THREAD);
        broadcastIntent.putExtra(EXTRA_THREAD, conversation);
        broadcastIntent.putExtra(EXTRA_ACCOUNT_ID, accountSession.getItemId());
        LocalBroadcastManager.getInstance(Zipit.getInstance()).sendBroadcast(broadcastIntent);
    }

    /**
     * Despite its name, this returns nothing; it only broadcasts ACTION_SHOW_MESSAGE_LIST to the
     * receiver that onShow registers.
     */
    public static void getSecondaryContainer() {
        Intent intent = new Intent(ACTION_SHOW_MESSAGE_LIST);
        LocalBroadcastManager.getInstance(Zipit.getInstance()).sendBroadcast(intent);
    }

    /**
     * The Page travels as a parcelable extra to the PageReceiver registered in onShow.
     */
    public static void showPage(Page item) {
        Intent intent = new Intent(ACTION_SHOW_PAGE);
        intent.putExtra(EXTRA_PAGE, item);
        LocalBroadcastManager.getInstance(Zipit.getInstance()).sendBroadcast(intent);
    }

    private void setCurrentView(ViewMode viewMode) {
        this.currentView = viewMode;
    }

    @Override
    public void initContent() {
        // Builds the message list unless it is already showing, and clears beforeComposeView so a
        // later back press does not return to a stale compose origin.
        if (this.currentView != ViewMode.MESSAGE_LIST) {
            navigateToMessageList();
            beforeComposeView = ViewMode.UNINITIALIZED;
        }
    }

    /**
     * Returns true when the controller handled the back press by switching views itself. It
     * returns false in the message list, and also when no earlier view can be restored.
     */
    @Override
    public boolean canGoBack() {
        boolean wantBack = false;
        switch (currentView) {
            case MESSAGE_LIST:
                break;
            case CONVERSATION_VIEW:
                navigateToMessageList();
                wantBack = true;
                break;
            // A ThreadFragment still present under its tag means the page was opened from a
            // thread, so back reopens that thread using the ids stored by openThread.
            case PAGE_VIEW:
                ThreadFragment threadFragment = (ThreadFragment) getFragmentManager().findFragmentByTag(ThreadFragment.class.getName());
                if (threadFragment == null) {
                    navigateToMessageList();
                } else {
                    openThread(conversationId, accountId);
                }
                wantBack = true;
                break;
            // For example, compose opened from a conversation goes back to currentItem when that
            // item is a Conversation. If beforeComposeView is UNINITIALIZED or any value without a
            // case here, wantBack stays false.
            case COMPOSE_VIEW:
                switch (beforeComposeView) {
                    case MESSAGE_LIST:
                        beforeComposeView = ViewMode.UNINITIALIZED;
                        navigateToMessageList();
                        wantBack = true;
                        break;
                    case CONVERSATION_VIEW:
                        if (currentItem instanceof Conversation) {
                            beforeComposeView = ViewMode.UNINITIALIZED;
                            openConversation((Conversation) currentItem);
                            wantBack = true;
                        }
                        break;
                    case PAGE_VIEW:
                        if (currentItem instanceof Page) {
                            beforeComposeView = ViewMode.UNINITIALIZED;
                            openPage((Page) currentItem);
                            wantBack = true;
                        }
                        break;
                }
                break;
            case THREAD_VIEW:
                navigateToMessageList();
                wantBack = true;
                break;
        }
        return wantBack;
    }

    /**
     * Receivers registered here are unregistered in onHide. Each call creates new receiver
     * objects, so a second call without an onHide in between drops the references to the earlier
     * ones.
     */
    @Override
    public void onShow() {
        super.onShow();
        eventBus = Zipit.getInstance().getEventBus();

        // register handlers
        threadReceiver = new IntentActionReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SHOW_MESSAGE_LIST);
        intentFilter.addAction(ACTION_SHOW_CONVERSATION);
        intentFilter.addAction(ACTION_SHOW_THREAD);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(threadReceiver,
                intentFilter);
        pageReceiver = new PageReceiver(this);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pageReceiver,
                new IntentFilter(ACTION_SHOW_PAGE));
        composeReceiver = new ComposeMessageReceiver(this);
        // A plain "compose" action string rather than a constant; broadcasts must use exactly this
        // string to reach ComposeMessageReceiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(composeReceiver,
                new IntentFilter("compose"));
        // Registration lets the otto @Subscribe methods below receive events; onHide unregisters
        // the controller again.
        eventBus.register(this);
    }

    @Override
    public Dialog createDialog(int id) {
        return super.createDialog(id);
    }

    /**
     * The delete-conversation dialog looks the conversation up from its database id in args. The
     * delete-page dialog reads the Page parcelable from args.
     */
    @Override
    public Dialog createDialogWithArgs(int id, Bundle args) {
        Dialog dialog = null;
        if (id == ActionBarDialogs.deleteConversationDialog) {
            dialog = ActionBarDialogs.deleteConversationDialog(getActivity(), Conversation.findByBundleExtra(database, args, EXTRA_CONVERSATION_DB_ID), database, settings);
        } else if (id == ActionBarDialogs.deletePageDialog) {
            Page page = args.getParcelable(EXTRA_PAGE);
            try {
                // A non-empty conversation string marks the page as part of a conversation. If
                // ItemNotFoundException is thrown, it is logged and the superclass builds the
                // dialog instead.
                boolean partOfConversation = page.getConversation().length() > 0;
                return ActionBarDialogs.deletePageDialog(getActivity(), page, partOfConversation, page.getAccount());
            } catch (ItemNotFoundException e) {
                LOG.error(e.getMessage(), e);
            }
            dialog = super.createDialogWithArgs(id, args);
        } else if (id == ActionBarDialogs.newMessageDialog) {
            dialog = ActionBarDialogs.newMessageDialog(getActivity());
        } else {
            dialog = super.createDialogWithArgs(id, args);

        }
        return dialog;
    }

    /**
     * Both bus handlers only rebuild the menu, so the mute item's label, icon and enabled state
     * follow the conversation's latest flag.
     */
    @com.squareup.otto.Subscribe
    public void conversationMute(TimestampFlag flag) {
        this.refreshOptionsMenu();
    }

    @com.squareup.otto.Subscribe
    public void conversationMuteBusy(ElapsedTime elapsedTime) {
        this.refreshOptionsMenu();
    }

    @Override
    public boolean onCreateMenu(Menu menu, int id) {
        // Tablet in portrait gives IF_ROOM|WITH_TEXT, tablet in landscape gives IF_ROOM alone, and
        // a phone gives ALWAYS. Every item below uses the same flags.
        boolean isLandscape = !OrientationHelper.isPortrait(getActivity().getWindowManager());
        int showAsAction = 0;

        if (Zipit.getInstance().getUiState().isTablet()) {
            showAsAction |= MenuItem.SHOW_AS_ACTION_IF_ROOM;
            if (!isLandscape) showAsAction |= MenuItem.SHOW_AS_ACTION_WITH_TEXT;

        } else
            showAsAction |= MenuItem.SHOW_AS_ACTION_ALWAYS;

        switch (this.currentView) {

            case MESSAGE_LIST:
                MenuItem item = menu.add("New Message");
                item.setIcon(R.drawable.ic_chat);
                MenuItemCompat.setShowAsAction(item, showAsAction);
                item.setOnMenuItemClickListener(new NewMessageClickListener3(this));
                MenuItem deleteAllItem = menu.add("Delete All")
                        .setIcon(R.drawable.ic_delete);
                MenuItemCompat.setShowAsAction(deleteAllItem, showAsAction);
                deleteAllItem.setOnMenuItemClickListener(new DeleteAllClickListener(this));
                break;
            case CONVERSATION_VIEW:
            case PAGE_VIEW:
                ConversationFragment conversationFragment = (ConversationFragment) getFragmentManager().findFragmentByTag(ConversationFragment.class.getName());
                if (conversationFragment != null) {
                    Conversation conversation = conversationFragment.getConversation();
                    if (conversationFragment.isGroupConversation()) {
                        // While a requested group chat change is pending, a disabled "Muting" or
                        // "Unmuting" item with a refresh icon is shown in place of the toggle.
                        if (conversationFragment.isRequestedGroupChat()) {
                            item = menu.add(conversation.isMuted() ? "Unmuting" : "Muting");
                            MenuItemCompat.setShowAsAction(item, showAsAction);
                            item.setIcon(R.drawable.ic_refresh);
                            item.setEnabled(false);
                        } else {
                            // A muted conversation shows "Muted", which unmutes when clicked; an
                            // unmuted one shows "Unmuted", which mutes.
                            if (conversation.isMuted()) {
                                item = menu.add("Muted");
                                MenuItemCompat.setShowAsAction(item, showAsAction);
                                item.setIcon(R.drawable.ic_volume_off);
                                item.setOnMenuItemClickListener(new UnmuteClickListener(this, conversationFragment));
                            } else {
                                item = menu.add("Unmuted");
                                MenuItemCompat.setShowAsAction(item, showAsAction);
                                item.setIcon(R.drawable.ic_volume_up);
                                item.setOnMenuItemClickListener(new MuteClickListener(this, conversationFragment));

                            }
                        }
                    }

                    // This title and "Delete" have no click listener; onMenuItemSelected matches
                    // them by exact title text, so renaming them breaks that dispatch.
                    MenuItem menuItem = menu.add("Block ZText")
                            .setIcon(R.drawable.ic_clear);
                    MenuItemCompat.setShowAsAction(menuItem, showAsAction);
                }
                MenuItem deleteItem = menu.add("Delete").setIcon(R.drawable.ic_delete);
                MenuItemCompat.setShowAsAction(deleteItem, showAsAction);
                break;
            case COMPOSE_VIEW:
                // Devices for which DeviceCheck.isSpecialDevice returns true get no Attachment
                // item.
                if (!DeviceCheck.isSpecialDevice()) {
                    MenuItem attachItem = menu.add("Attachment").setIcon(R.drawable.ic_attach_file);
                    MenuItemCompat.setShowAsAction(attachItem, showAsAction);
                }
                break;
            case THREAD_VIEW:
                MenuItem itemDelete = menu.add("Delete").setIcon(R.drawable.ic_delete);
                MenuItemCompat.setShowAsAction(itemDelete, showAsAction);
                break;
        }

        MenuItem item = menu.add("Settings");
        item.setIcon(R.drawable.ic_settings);
        MenuItemCompat.setShowAsAction(item, showAsAction);
        item.setOnMenuItemClickListener(new SettingsMenuListener(this));
        // Each menu build registers a new LockIconUpdater in place of the one before.
        if (settingsMenuItem != null)
            MessageDispatcher.getInstance().unregister(settingsMenuItem);
        settingsMenuItem = new LockIconUpdater(item);
        MessageDispatcher.getInstance().register(settingsMenuItem);
        return true;
    }

    /**
     * Reverses the receiver registrations made in onShow.
     */
    @Override
    public void onHide() {
        super.onHide();
        if (threadReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(threadReceiver);
            threadReceiver = null;
        }
        if (pageReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pageReceiver);
            pageReceiver = null;
        }
        // settingsMenuItem keeps its reference after this call, so the next onCreateMenu
        // unregisters it once more before replacing it.
        if (null != settingsMenuItem) {
            MessageDispatcher.getInstance().unregister(settingsMenuItem);
        }
        // composeReceiver is unregistered unconditionally, unlike the other two receivers, so
        // onHide expects onShow to have run first.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(composeReceiver);
        eventBus.unregister(this);
    }

    @Override
    public void onActivate() {
        super.onActivate();
        // A fresh controller builds the list. Compose with a stored Conversation reopens that
        // conversation. SINGLE_COMPOSE_VIEW starts an empty compose, with -1 for both account ids
        // and null for everything else.
        if (currentView == ViewMode.UNINITIALIZED) {
            navigateToMessageList();
        } else if (currentView == ViewMode.COMPOSE_VIEW) {
            if (currentItem instanceof Conversation) {
                beforeComposeView = ViewMode.CONTACTS_TAB;
                openConversation(((Conversation) currentItem));
            }
        } else if (currentView == ViewMode.SINGLE_COMPOSE_VIEW) {
            showCompose(null, -1, null, null, null, null, -1, null);
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // In the thread view, currentItem is the page found by openThread. Elsewhere the dialog
        // depends on the item's type, and with no current item no dialog is shown before the
        // superclass call.
        if (item.getTitle().equals("Delete")) {
            Bundle args = new Bundle();
            if (currentView == ViewMode.THREAD_VIEW) {
                args.putParcelable(EXTRA_PAGE, (Page) currentItem);
                showDialogWithArgs(ActionBarDialogs.deletePageDialog, args);
            } else {
                if (currentItem instanceof Page) {
                    args.putParcelable(EXTRA_PAGE, (Page) currentItem);
                    showDialogWithArgs(ActionBarDialogs.deletePageDialog, args);
                }
                if (currentItem instanceof Conversation) {
                    args.putLong(EXTRA_CONVERSATION_DB_ID, currentItem.getItemId());
                    showDialogWithArgs(ActionBarDialogs.deleteConversationDialog, args);
                }
            }
        } else if (item.getTitle().equals("Block ZText")) {
            // Get the fragment
            ConversationFragment conversationFragment = (ConversationFragment) getFragmentManager().findFragmentByTag(ConversationFragment.class.getName());
            // Returns true without passing the item on to the superclass.
            conversationFragment.blockNumbers();
            return true;
        }
        return super.onMenuItemSelected(item);
    }

    @Override
    public void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        if (bundle != null) {
            // The saved code is used as an index into ViewMode.values(), so saving and restoring
            // agree only while each getCode equals that constant's ordinal.
            currentView = ViewMode.values()[bundle.getInt(STATE_KEY, ViewMode.UNINITIALIZED.getCode())];
            beforeComposeView = ViewMode.values()[bundle.getInt(BEFORE_COMPOSE_KEY, ViewMode.UNINITIALIZED.getCode())];
            conversationId = bundle.getString(CONVERSATION_ID_KEY);
            // Bundle.getLong returns 0 when the key is absent, not the field's initial -1.
            accountId = bundle.getLong(ACCOUNT_ID_KEY);
        }
    }

    @Override
    public void saveState(Bundle bundle) {
        super.saveState(bundle);
        // Stores the enum codes rather than the enums, together with the last thread ids that
        // canGoBack and openPage depend on.
        bundle.putInt(STATE_KEY, currentView.getCode());
        bundle.putInt(BEFORE_COMPOSE_KEY, beforeComposeView.getCode());
        bundle.putString(CONVERSATION_ID_KEY, conversationId);
        bundle.putLong(ACCOUNT_ID_KEY, accountId);
    }

    final void showCompose(ArrayList<String> recipients, long accountID, String text,
                           String attachmentUri, String messageId, String attachmentName,
                           long attachmentAccountId, String contentType) {

        // On tablets, compose replaces the list and detail panes with one weight-2
        // ConversationFragment, and beforeComposeView records the view to return to. On phones, a
        // ConversationActivity is started and currentView stays unchanged.
        if (Zipit.getInstance().getUiState().isTablet()) {
            // Check if we need to switch fragments
            switch (currentView) {
                case MESSAGE_LIST:
                case SINGLE_COMPOSE_VIEW:
                    removeByTag(CombinedMessageListFragment.class.getName(), R.anim.slide_out_from_category_to_left);
                    removeByTag(EmptyMessageFragment.class.getName(), R.anim.slide_out_from_category_to_left);
                    addWithAnimation(ConversationFragment.newInstanceWithWeightAndAttachment(2, ItemDatabase.INVALID_ID, recipients,
                            text, attachmentUri, messageId, attachmentName, attachmentAccountId, contentType), R.anim.fade_in_quick_delayed);
                    beforeComposeView = ViewMode.MESSAGE_LIST;
                    break;
                case CONVERSATION_VIEW:
                    removeByTag(CombinedMessageListFragment.class.getName(), R.anim.slide_out_from_category_to_left);
                    removeByTag(ConversationFragment.class.getName(), R.anim.fade_out_from_detail_to_right);
                    addWithAnimation(ConversationFragment.newInstanceWithWeightAndAttachment(2, ItemDatabase.INVALID_ID, recipients,
                            text, attachmentUri, messageId, attachmentName, attachmentAccountId, contentType), R.anim.fade_in_quick_delayed);
                    beforeComposeView = ViewMode.CONVERSATION_VIEW;
                    break;
                case PAGE_VIEW:
                    removeByTag(CombinedMessageListFragment.class.getName(), R.anim.slide_out_from_category_to_left);
                    removeByTag(PageFragment.class.getName(), R.anim.fade_out_from_detail_to_right);
                    addWithAnimation(ConversationFragment.newInstanceWithWeightAndAttachment(2, ItemDatabase.INVALID_ID, recipients,
                            text, attachmentUri, messageId, attachmentName, attachmentAccountId, contentType), R.anim.fade_in_quick_delayed);
                    beforeComposeView = ViewMode.PAGE_VIEW;
                    break;
                // From UNINITIALIZED, compose is added with weight -1 and beforeComposeView is
                // left as it was.
                case UNINITIALIZED:
                    addWithAnimation(ConversationFragment.newInstanceWithWeightAndAttachment(-1, ItemDatabase.INVALID_ID,
                            recipients, text, attachmentUri, messageId, attachmentName, attachmentAccountId, contentType), R.anim.fade_in_quick);
                    break;
            }
            // Update the menu
            currentView = ViewMode.COMPOSE_VIEW;
            // The menu is rebuilt after currentView changes, because onCreateMenu chooses its
            // items from currentView.
            refreshOptionsMenu();

            applyActivityFlag(true);
        } else {
            // open new compose activity
            ConversationActivity.sendWithAttachment(getActivity(), accountID, text, attachmentUri, messageId, attachmentName, attachmentAccountId, contentType, recipients);

        }

    }

    /**
     * currentItem is set before any branch, so isCurrentItem matches this conversation on phones
     * as well.
     */
    void openConversation(Conversation conversation) {
        setCurrentItem(conversation);
        if (Zipit.getInstance().getUiState().isTablet()) {

            // Check if we need to switch fragments
            switch (currentView) {
                case MESSAGE_LIST:
                    removeByTag(EmptyMessageFragment.class.getName(), R.anim.fade_out_from_detail_to_category);
                    addWithAnimation(ConversationFragment.newInstanceWithWeight(WEIGHT_TWO, conversation.getItemId(), new ArrayList<String>()), R.anim.fade_in_from_right_to_detail);
                    break;
                case CONVERSATION_VIEW:
                    removeByTag(ConversationFragment.class.getName(), R.anim.fade_out_quick);
                    addWithAnimation(ConversationFragment.newInstanceWithWeight(WEIGHT_TWO, conversation.getItemId(), new ArrayList<String>()), R.anim.fade_in_quick);
                    break;
                case PAGE_VIEW:
                    removeByTag(PageFragment.class.getName(), R.anim.fade_out_quick);
                    addWithAnimation(ConversationFragment.newInstanceWithWeight(WEIGHT_TWO, conversation.getItemId(), new ArrayList<String>()), R.anim.fade_in_quick);
                    break;
                case COMPOSE_VIEW:
                    removeByTag(ConversationFragment.class.getName(), R.anim.fade_out_quick);
                    // showCompose removed the list, so it is added back here. The detail pane
                    // slides in from the right only when beforeComposeView is UNINITIALIZED, and
                    // otherwise moves from the category position.
                    int replaceAnim = beforeComposeView == ViewMode.UNINITIALIZED ? R.anim.fade_in_from_right : R.anim.fade_in_from_category_to_detail;
                    addWithAnimation(CombinedMessageListFactory.INSTANCE.newInstance(WEIGHT_ONE), R.anim.slide_in_from_left_to_category);
                    addWithAnimation(ConversationFragment.newInstanceWithWeight(WEIGHT_TWO, conversation.getItemId(), new ArrayList<String>()),
                            replaceAnim);
                    break;
                case THREAD_VIEW:
                    removeByTag(ThreadFragment.class.getName(), R.anim.fade_out_quick);
                    addWithAnimation(ConversationFragment.newInstanceWithWeight(WEIGHT_TWO, conversation.getItemId(), new ArrayList<String>()), R.anim.fade_in_quick);
                    break;
                // With no earlier layout, both panes are built: the list at weight one and the
                // conversation at weight two.
                case UNINITIALIZED:
                    addWithAnimation(CombinedMessageListFactory.INSTANCE.newInstance(WEIGHT_ONE), R.anim.fade_in_quick);
                    addWithAnimation(
                            ConversationFragment.newInstanceWithWeight(WEIGHT_TWO, conversation.getItemId(), new ArrayList<String>()),
                            R.anim.fade_in_quick);
                    break;
            }
            // Update the menu
            currentView = ViewMode.CONVERSATION_VIEW;
            refreshOptionsMenu();

            applyActivityFlag(true);
        } else {
            // create new conversation activity
            Intent intent = new Intent(getActivity(), ConversationActivity.class);
            // On phones, the conversation is passed to ConversationActivity by its database id
            // rather than as an object.
            intent.putExtra(EXTRA_CONVERSATION_DB_ID, conversation.getItemId());
            getActivity().startActivity(intent);
        }
    }


    /**
     * Clears currentItem so that isCurrentItem reports no open item. Each case removes the current
     * detail fragment and adds the empty placeholder in its place.
     */
    final void navigateToMessageList() {
        setCurrentItem(null);
        // Check if we need to switch fragments
        switch (currentView) {
            case CONVERSATION_VIEW:
                removeByTag(ConversationFragment.class.getName(), R.anim.fade_out_from_detail_to_right);
                addToSecondary(EmptyMessageFragmentFactory.INSTANCE.newInstance(WEIGHT_TWO));
                break;
            case PAGE_VIEW:
                removeByTag(PageFragment.class.getName(), R.anim.fade_out_from_detail_to_right);
                addToSecondary(EmptyMessageFragmentFactory.INSTANCE.newInstance(WEIGHT_TWO));
                break;
            // Compose had removed the list, so both the list and the empty placeholder are added
            // back.
            case COMPOSE_VIEW:
                removeByTag(ConversationFragment.class.getName(), R.anim.fade_out_from_detail_to_right);
                addToSecondary(CombinedMessageListFactory.INSTANCE.newInstance(WEIGHT_ONE));
                addToSecondary(EmptyMessageFragmentFactory.INSTANCE.newInstance(WEIGHT_TWO));
                break;
            case THREAD_VIEW:
                removeByTag(ThreadFragment.class.getName(), R.anim.fade_out_from_detail_to_right);
                addToSecondary(EmptyMessageFragmentFactory.INSTANCE.newInstance(WEIGHT_TWO));
                break;
            // The first build adds MessagesFilterFragment to the primary container. Tablets then
            // get the list plus an empty detail pane; phones get only the list with WEIGHT_NONE.
            case UNINITIALIZED:
                addToPrimary(new MessagesFilterFragment());
                if (Zipit.getInstance().getUiState().isTablet()) {
                    addToSecondary(CombinedMessageListFactory.INSTANCE.newInstance(WEIGHT_ONE));
                    addToSecondary(EmptyMessageFragmentFactory.INSTANCE.newInstance(WEIGHT_TWO));
                } else {
                    addToSecondary(CombinedMessageListFactory.INSTANCE.newInstance(WEIGHT_NONE));
                }
                break;
        }

        // Update the menu
        currentView = ViewMode.MESSAGE_LIST;
        refreshOptionsMenu();

        applyActivityFlag(false);
    }

    void openThread(String conversationId, long accountID) {
        // Look up a page of this conversation in the database
        Page page = (Page) Zipit.getInstance().getDatabase().findFirst(Page.class, "initiated", false,
                "conversation", conversationId, true);

        // findFirst may find no page, in which case currentItem becomes null and a later Delete in
        // the thread view places a null Page in the dialog args.
        setCurrentItem(page);

        // The soft keyboard pans the window instead of resizing it while a thread or page is
        // shown.
        parentWindowAdjustPan();

        if (Zipit.getInstance().getUiState().isTablet()) {
            // Check if we need to switch fragments
            switch (currentView) {
                // In each case, the detail fragment currently shown is replaced by a weight-2
                // ThreadFragment with no page preselected.
                case MESSAGE_LIST:
                    removeByTag(EmptyMessageFragment.class.getName(), R.anim.fade_out_from_detail_to_category);
                    addWithAnimation(ThreadFragment.newInstance(WEIGHT_TWO, accountID, conversationId, null), R.anim.fade_in_from_right_to_detail);
                    break;

                case CONVERSATION_VIEW:
                case COMPOSE_VIEW:
                    removeByTag(ConversationFragment.class.getName(), R.anim.fade_out_quick);
                    addWithAnimation(ThreadFragment.newInstance(WEIGHT_TWO, accountID, conversationId, null), R.anim.fade_in_quick);
                    break;

                case PAGE_VIEW:
                    removeByTag(PageFragment.class.getName(), R.anim.fade_out_quick);
                    addWithAnimation(ThreadFragment.newInstance(WEIGHT_TWO, accountID, conversationId, null), R.anim.fade_in);
                    break;

                case THREAD_VIEW:
                    removeByTag(ThreadFragment.class.getName(), R.anim.fade_out_quick);
                    addWithAnimation(ThreadFragment.newInstance(WEIGHT_TWO, accountID, conversationId, null), R.anim.fade_in_quick);
                    break;
            }
            // Update the menu
            currentView = ViewMode.THREAD_VIEW;
            refreshOptionsMenu();

            applyActivityFlag(true);
        } else {
            // start thread activity
            Intent intent = ThreadActivity.createIntent(getActivity(), conversationId, accountID);
            getActivity().startActivity(intent);
        }

        // Stored on both phone and tablet paths, after navigation, so a later back press from a
        // page can reopen this thread.
        this.conversationId = conversationId;
        this.accountId = accountID;
    }

    /**
     * Tablets show the page as a weight-2 PageFragment in the detail pane, and phones start
     * PageActivity with the Page as an extra.
     */
    void openPage(Page page) {
        setCurrentItem(page);

        parentWindowAdjustPan();

        if (Zipit.getInstance().getUiState().isTablet()) {

            // Check if we need to switch fragments
            switch (currentView) {
                case MESSAGE_LIST:
                    removeByTag(EmptyMessageFragment.class.getName(), R.anim.fade_out_from_detail_to_category);
                    addWithAnimation(PageFragment.newInstance(WEIGHT_TWO, page), R.anim.fade_in_from_right_to_detail);
                    break;
                case CONVERSATION_VIEW:
                    removeByTag(ConversationFragment.class.getName(), R.anim.fade_out_quick);
                    addWithAnimation(PageFragment.newInstance(WEIGHT_TWO, page), R.anim.fade_in_quick);
                    break;
                case PAGE_VIEW:
                    removeByTag(PageFragment.class.getName(), R.anim.fade_out_quick);
                    addWithAnimation(PageFragment.newInstance(WEIGHT_TWO, page), R.anim.fade_in_quick);
                    break;
                // Compose had removed the list, so it is added back next to the page.
                case COMPOSE_VIEW:
                    removeByTag(ConversationFragment.class.getName(), R.anim.fade_out_from_detail_to_right);
                    addToSecondary(CombinedMessageListFactory.INSTANCE.newInstance(WEIGHT_ONE));
                    addWithAnimation(PageFragment.newInstance(WEIGHT_TWO, page), R.anim.fade_in_from_right_to_detail);
                    break;
                case THREAD_VIEW:
                    // For example, a page in a conversation with 3 pages gives a count of 3 > 1,
                    // so the thread is kept at weight one with its scroll position and the page
                    // opens beside it. A standalone page, or a conversation with a single page,
                    // keeps 1, and the thread is simply replaced.
                    long projectionResult = 1;
                    if (page.getConversation() != null && page.getConversation().length() > 0) {
                        // Count the pages of this conversation
                        projectionResult = Zipit.getInstance().getDatabase().countWhere(Page.class, "conversation", page.getConversation());
                    }
                    if (projectionResult > 1) {
                        ThreadFragment threadFragment = (ThreadFragment) getFragmentManager().findFragmentByTag(ThreadFragment.class.getName());
                        SelectionFromTop selectionFromTop = threadFragment
                                .getCurrentSelection();
                        removeByTag(MessageListFragment.class.getName(), R.anim.fade_out_from_detail_to_category);
                        removeByTag(ThreadFragment.class.getName(), R.anim.fade_out_from_detail_to_category);
                        // The thread is rebuilt using the conversationId field saved by the last
                        // openThread, not the page's own conversation, and the page's id is passed
                        // to it.
                        addWithAnimation(ThreadFragment.newInstance(WEIGHT_ONE, page.getAccountId(), conversationId, page.getItemId(), selectionFromTop),
                                R.anim.fade_in_from_detail_to_category);
                        addWithAnimation(PageFragment.newInstance(WEIGHT_TWO, page), R.anim.fade_in_from_right_to_detail);
                        break;
                    } else {
                        removeByTag(ThreadFragment.class.getName(), R.anim.fade_out_quick);
                        addWithAnimation(PageFragment.newInstance(WEIGHT_TWO, page), R.anim.fade_in);
                        break;
                    }
                // From UNINITIALIZED, the list is added at weight one alongside the page.
                case UNINITIALIZED:
                    addToSecondary(CombinedMessageListFactory.INSTANCE.newInstance(WEIGHT_ONE));
                    addWithAnimation(PageFragment.newInstance(WEIGHT_TWO, page), R.anim.fade_in_quick);
                    break;
            }
            currentView = ViewMode.PAGE_VIEW;
            refreshOptionsMenu();

            applyActivityFlag(true);
        } else {
            // start page activity
            Intent intent = new Intent(getActivity(), PageActivity.class);
            intent.putExtra(EXTRA_PAGE, page);
            getActivity().startActivity(intent);
        }

    }

    /**
     * Makes the activity's window pan, rather than resize, when the soft keyboard appears.
     */
    private void parentWindowAdjustPan() {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
}
