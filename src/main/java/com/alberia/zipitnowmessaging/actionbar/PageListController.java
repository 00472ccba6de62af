/*
 * Drives MainActivity's paging screens as a state machine over ListState: the page list, one page
 * request with its status pane, or compose. Static senders post local broadcasts, and the
 * receivers registered at construction route them back into showPageList, showPageRequest and
 * showCompose. Each of these picks its fragment swaps from the current state, then records the new
 * state and refreshes the options menu. On tablets the request and compose views change in place,
 * while on phones they start PageStatusActivity or ConversationActivity instead. State and the
 * held PageRequest pass through saveState and restoreState, and onHide unregisters the receivers
 * and the lock icon updater.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemQueries;
import com.alberia.coms.account.MessageDispatcher;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.PageRequest;
import com.alberia.zipitnowmessaging.LockIconUpdater;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.actionbar.settings.SettingsActivity;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.ArrayList;
import java.util.List;

public class PageListController extends FragmentController {

  /**
   * Action posted by sendDoneLoading; the controller itself registers no receiver for it.
   */
  public static final String DONE_LOADING_ACTION = "done_loading_page_request";

  static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger
    .getLogger(PageListController.class);

  /**
   * List panes use WEIGHT_NORMAL and status panes use WEIGHT_DOUBLE, so the status pane gets twice
   * the list's weight when both are shown.
   */
  public static final float WEIGHT_NORMAL = 1F;
  public static final float WEIGHT_DOUBLE = 2F;

  public static final float WEIGHT_DEFAULT = WEIGHT_NORMAL;

  public static final String WEIGHT_KEY = "weight";

  private static final String PAGE_REQUEST_KEY = "page_request";
  /**
   * Same string as PAGE_REQUEST_KEY, so the PageRequest parcelable sits under one key in broadcast
   * intents, saved state and dialog arguments.
   */
  public static final String PAGE_REQUEST_EXTRA = PAGE_REQUEST_KEY;

  public static final String SHOW_PAGE_REQUEST_ACTION = "show_page_request";

  public static final String SHOW_PAGE_LIST_ACTION = "show_page_list";

  private static final String STATE_KEY = "state";

  /**
   * Evaluated once when the class initialises, so every controller shares this id; createDialog
   * and the delete listeners match on it.
   */
  public static final int DELETE_DIALOG_ID = allocateId();

  private ShowConversationReceiver conversationReceiver;

  /**
   * Request shown on the detail side. showPageList clears it but showCompose keeps it, which lets
   * canGoBack return from compose to that request and makes the non-compose menu offer Reuse as
   * Template.
   */
  private PageRequest pageRequest;

  /**
   * Set by setPageRequest. The next showPageRequest made in PAGE_REQUEST state then rebuilds both
   * panes instead of comparing ids, and clears this flag.
   */
  private boolean forceRebuild;

  private PageListBroadcastReceiver pageListReceiver;

  private PageRequestBroadcastReceiver pageRequestReceiver;

  private ComposeBroadcastReceiver messageReceiver;

  private ListState state = ListState.UNINITIALIZED;
  /**
   * Lock icon updater bound to the current Settings item; it is replaced on each default-branch
   * menu build.
   */
  private LockIconUpdater menuItemHolder;

  public PageListController(MainActivity activity, LinearLayout primary,
    LinearLayout secondary) {
    super(activity, primary, secondary);
    registerReceivers();
  }

  /**
   * Only the state is restored here; pageRequest stays null until restoreState or setPageRequest
   * sets it.
   */
  public PageListController(MainActivity activity, LinearLayout primary,
    LinearLayout secondary, ListState restoredState) {
    super(activity, primary, secondary);
    registerReceivers();
    state = restoredState;
  }

  /**
   * All three senders go through the application's LocalBroadcastManager, so only receivers in
   * this process see them.
   */
  public static void sendDoneLoading() {
    Intent intent = new Intent(DONE_LOADING_ACTION);
    LocalBroadcastManager.getInstance(Zipit.getInstance()).sendBroadcast(intent);
  }

  public static void sendShowPageRequest(PageRequest pageRequest) {
    Intent intent = new Intent(SHOW_PAGE_REQUEST_ACTION);
    intent.putExtra(PAGE_REQUEST_EXTRA, pageRequest);
    LocalBroadcastManager.getInstance(Zipit.getInstance()).sendBroadcast(intent);
  }

  public static void sendShowPageList() {
    Intent intent = new Intent(SHOW_PAGE_LIST_ACTION);
    LocalBroadcastManager.getInstance(Zipit.getInstance()).sendBroadcast(intent);
  }

  /**
   * Yes deletes all pages via PositiveDeleteListener, while no and cancel just remove the dialog.
   * Each path calls removeDialog, so the next showDialog builds a fresh dialog.
   */
  private Dialog createDeleteAllDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setMessage("Delete All Pages?").setPositiveButton(getActivity().getString(R.string.yes), new PositiveDeleteListener(this))
        .setNegativeButton(getActivity().getString(R.string.no), new NegativeDeleteListener(this));
    builder.setOnCancelListener(new DeleteCancelListener(this));

    return builder.create();
  }

  /**
   * Page request and page list receivers register with the application's manager, and the compose
   * and conversation ones with the activity's; onHide unregisters each from the same manager.
   */
  private void registerReceivers() {
    pageRequestReceiver = new PageRequestBroadcastReceiver(this);
    LocalBroadcastManager.getInstance(Zipit.getInstance())
      .registerReceiver(pageRequestReceiver, new IntentFilter(SHOW_PAGE_REQUEST_ACTION));
    pageListReceiver = new PageListBroadcastReceiver(this);
    LocalBroadcastManager.getInstance(Zipit.getInstance())
        .registerReceiver(pageListReceiver, new IntentFilter(SHOW_PAGE_LIST_ACTION));
    messageReceiver = new ComposeBroadcastReceiver(this);
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiver, new IntentFilter("compose"));
    conversationReceiver = new ShowConversationReceiver();
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(conversationReceiver, new IntentFilter("show_conversation"));
  }

  /**
   * A restored controller in PAGE_REQUEST or COMPOSE falls back to the list; UNINITIALIZED is left
   * for onActivate to build.
   */
  @Override
  public void initContent() {
    switch (state) {
      case PAGE_REQUEST:
      case COMPOSE: 
        showPageList();
        break;
      default:
        break;
    }
  }

  /**
   * Back from a request goes to the list, and back from compose goes to the held request if there
   * is one, else to the list. Returning false on the list or before initialisation means nothing
   * was handled.
   */
  @Override
  public boolean canGoBack() {
    switch (state) {
      case PAGE_REQUEST:
        showPageList();
        return true;

      case COMPOSE:
        if(pageRequest!=null) {
          showPageRequest(this.pageRequest);
        } else {
          showPageList();
        }
        return true;
    }

    return false;
  }

  @Override
  public Dialog createDialog(int id) {

    if (id == DELETE_DIALOG_ID) {
      return createDeleteAllDialog();
    }

    return super.createDialog(id);
  }

  /**
   * The delete-request dialog reads its PageRequest from args under PAGE_REQUEST_KEY; ids not
   * matched here go to the superclass.
   */
  @Override
  public Dialog createDialogWithArgs(int id, Bundle args) {

    if (id == ActionBarDialogs.deleteRequestDialog) {
      return ActionBarDialogs.deleteRequestDialog(getActivity(), 
          (PageRequest) args.getParcelable(PAGE_REQUEST_KEY));
    } else if (id == ActionBarDialogs.newMessageDialog) {
      return ActionBarDialogs.newMessageDialog(getActivity());
    }

    return super.createDialogWithArgs(id, args);
  }

  @Override
  public boolean onCreateMenu(Menu menu, int groupId) {

    boolean isPortrait = OrientationHelper.isPortrait(getActivity()
        .getWindowManager());
    int flags = 0;

    // Flags example: tablet portrait gives WITH_TEXT | IF_ROOM, tablet landscape gives IF_ROOM
    // only, and phone gives ALWAYS; every item built below uses the same flags.
    if (Zipit.getInstance().getUiState().isTablet()) {
      flags = (isPortrait ? MenuItem.SHOW_AS_ACTION_WITH_TEXT : 0)
          | MenuItem.SHOW_AS_ACTION_IF_ROOM;
    } else {
      flags = MenuItem.SHOW_AS_ACTION_ALWAYS;
    }

    // Compose offers only Settings. Every other state gets New Message, Delete All and Settings,
    // plus Reuse as Template while a request is held.
    switch (state) {
      case COMPOSE:
      {
        MenuItem item = menu.add("Settings");
        item.setIcon(R.drawable.ic_settings);
        MenuItemCompat.setShowAsAction(item, flags);
      }
      break;
    default:
        MenuItem item = menu.add("New Message");
        item.setIcon(R.drawable.ic_chat);
        MenuItemCompat.setShowAsAction(item, flags);
        item.setOnMenuItemClickListener(new NewMessageMenuListener(this));

        if (pageRequest != null) {
          MenuItem reuse = menu.add("Reuse as Template");
          reuse.setIcon(R.drawable.ic_repeat);
          MenuItemCompat.setShowAsAction(reuse, flags);
        }

        MenuItem deleteAll = menu.add("Delete All");
        deleteAll.setIcon(R.drawable.ic_delete);
        MenuItemCompat.setShowAsAction(deleteAll, flags);

        MenuItem settings = menu.add("Settings");
        settings.setIcon(R.drawable.ic_settings);
        MenuItemCompat.setShowAsAction(settings, flags);
        // The holder is kept so the next build and onHide can unregister it.
        if(menuItemHolder!=null) {
          MessageDispatcher.getInstance().unregister(menuItemHolder);
        }
        // Only this Settings item gets a lock icon updater; the compose branch's Settings item has
        // none.
        menuItemHolder = new LockIconUpdater(settings);
        MessageDispatcher.getInstance().register(menuItemHolder);
        break;
    }

    return true;
  }

  @Override
  public void onHide() {
    super.onHide();
    if(menuItemHolder!=null) {
      MessageDispatcher.getInstance().unregister(menuItemHolder);
    }
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(conversationReceiver);
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
    LocalBroadcastManager.getInstance(Zipit.getInstance()).unregisterReceiver(pageRequestReceiver);
    LocalBroadcastManager.getInstance(Zipit.getInstance()).unregisterReceiver(pageListReceiver);
  }

  @Override
  public void onActivate() {
    super.onActivate();

    // On activation an UNINITIALIZED controller builds the list, and a PAGE_REQUEST one rebuilds
    // the view for the held request.
    if (state == ListState.UNINITIALIZED) {
      showPageList();
    } else if (state == ListState.PAGE_REQUEST) {
      showPageRequest(pageRequest);
    }
  }

  /**
   * Items are matched by title, so these strings must stay equal to those in onCreateMenu. New
   * Message falls through to false here, because its own click listener opens its dialog.
   */
  @Override
  public boolean onMenuItemSelected(MenuItem item) {

    if (item.getTitle().equals("Settings")) {
      Intent intent = new Intent(getActivity(), SettingsActivity.class);
      getActivity().startActivity(intent);
    } else if (item.getTitle().equals("Reuse as Template")) {
      ReusePageDialog.newInstance(pageRequest).show(getFragmentManager(),
        ReusePageDialog.class.getName());
    } else if (item.getTitle().equals("Delete All")) {
      // The confirmation opens only when at least one ready account exists; with none, a toast
      // explains why and nothing is deleted.
      List<AccountSession> accounts = ItemQueries.getReadyItemsFrom(Zipit.getInstance().getAccountManager());
      if(accounts.size()>0) {
        getActivity().showDialog(DELETE_DIALOG_ID);
      } else {
        Toast.makeText(getActivity(), "No available accounts for deletion", Toast.LENGTH_LONG).show();
      }
    } else {
      return false;
    }

    return true;
  }

  /**
   * The saved code indexes values(), so codes must equal ordinals, and a missing key gives code 0,
   * UNINITIALIZED. Example: a saved 2 restores PAGE_REQUEST.
   */
  @Override
  public void restoreState(Bundle bundle) {
    super.restoreState(bundle);

    if (bundle != null) {
      state = ListState.values()[bundle.getInt(STATE_KEY,
        ListState.UNINITIALIZED.getCode())];

      pageRequest = (PageRequest) bundle.getParcelable(PAGE_REQUEST_KEY);
    }
  }

  /**
   * Writes the state code and the request, possibly null, that restoreState reads back.
   */
  @Override
  public void saveState(Bundle bundle) {
    super.saveState(bundle);
    bundle.putInt(STATE_KEY, state.getCode());
    bundle.putParcelable(PAGE_REQUEST_KEY, pageRequest);
  }

  /**
   * Only stores the request and flags a rebuild; nothing on screen changes until showPageRequest
   * runs.
   */
  public void setPageRequest(PageRequest pageRequest) {
    this.pageRequest = pageRequest;
    forceRebuild = true;
  }

  /**
   * Always opens a new conversation (weight -1, INVALID_ID) carrying the given recipients, body
   * and attachment. On tablets the panes present in the current state fade out first; on phones
   * ConversationActivity starts and the state stays unchanged.
   */
  final void showCompose(ArrayList<String>recipients, long accountId, String body, String attachmentName, String attachmentId, String boundaryId, long boundaryAccountId, String contentType) {
    if (Zipit.getInstance().getUiState().isTablet()) {

      // From a request, both the list and status panes are removed; from the list, only the list;
      // from compose, the old conversation is swapped for a new one.
      switch (state) {
        case PAGE_REQUEST:
          removeByTag(PagingListFragment.class.getName(),
              R.anim.fade_out_from_detail_to_category);
          removeByTag(PageStatusFragment.class.getName(),
              R.anim.fade_out_from_detail_to_category);
          addWithAnimation(
            ConversationFragment.newInstanceWithWeightAndAttachment(-1F, ItemDatabase.INVALID_ID, recipients, body, attachmentName, attachmentId, boundaryId, boundaryAccountId, contentType),
              R.anim.fade_in_quick_delayed);
          break;
        case PAGE_LIST:
          removeByTag(PagingListFragment.class.getName(),
              R.anim.fade_out_from_detail_to_category);
          addWithAnimation(
            ConversationFragment.newInstanceWithWeightAndAttachment(-1F, ItemDatabase.INVALID_ID, recipients, body, attachmentName, attachmentId, boundaryId, boundaryAccountId, contentType),
              R.anim.fade_in_quick_delayed);
          break;
        case UNINITIALIZED:
          addWithAnimation(
            ConversationFragment.newInstanceWithWeightAndAttachment(-1F, ItemDatabase.INVALID_ID, recipients, body, attachmentName, attachmentId, boundaryId, boundaryAccountId, contentType),
              R.anim.fade_in_quick_delayed);
          break;
        case COMPOSE:
          removeByTag(ConversationFragment.class.getName(),
              R.anim.fade_out_quick);
          addWithAnimation(
            ConversationFragment.newInstanceWithWeightAndAttachment(-1F, ItemDatabase.INVALID_ID, recipients, body, attachmentName, attachmentId, boundaryId, boundaryAccountId, contentType),
              R.anim.fade_in_quick);
          break;
      }
      // Set after the swap so the switch above saw the previous state; the menu refresh then shows
      // only Settings.
      state = ListState.COMPOSE;
      applyActivityFlag(true);
      refreshOptionsMenu();
    } else {
      Intent intent = new Intent(getActivity(), ConversationActivity.class);
      getActivity().startActivity(intent);
    }
  }

  /**
   * On tablets, builds or updates the list and status panes for the request according to the
   * current state, then records it. On phones it starts PageStatusActivity without touching state
   * or pageRequest.
   */
  final void showPageRequest(PageRequest pageRequest) {
    if (Zipit.getInstance().getUiState().isTablet()) {

      switch (state) {
        case UNINITIALIZED:
          addWithAnimation(PagingListFragment.newInstance(WEIGHT_NORMAL,
              pageRequest, null), R.anim.fade_in_quick);
          addWithAnimation(PageStatusFragment.newInstance(WEIGHT_DOUBLE,
              pageRequest), R.anim.fade_in_quick);

          break;

          case PAGE_LIST:
            // The scroll position of the old list is captured before removal and given to the new
            // list, which PageRequestLoadTask applies once its data loads.
            SelectionFromTop selectionFromTop = ((PagingListFragment) getFragmentManager()
                  .findFragmentByTag(PagingListFragment.class.getName()))
                  .captureSelection();
            removeByTag(PagingListFragment.class.getName(),
                R.anim.fade_out_quick);
            addWithAnimation(PagingListFragment.newInstance(WEIGHT_NORMAL,
                pageRequest, selectionFromTop), R.anim.fade_in_quick);
            addWithAnimation(PageStatusFragment.newInstance(WEIGHT_DOUBLE,
                pageRequest), R.anim.fade_in_from_right_to_detail);
            break;

          case COMPOSE:
            removeByTag(ConversationFragment.class.getName(), R.anim.fade_out_from_detail_to_right);

            addWithAnimation(PagingListFragment.newInstance(WEIGHT_NORMAL,
                pageRequest, null), R.anim.fade_in_from_category_to_detail);
            addWithAnimation(PageStatusFragment.newInstance(WEIGHT_DOUBLE,
                pageRequest), R.anim.fade_in_from_category_to_detail);
            break;

          case PAGE_REQUEST:
            // Same screen again: a pending forceRebuild removes the contact fragments and adds
            // fresh panes. Otherwise a different item id keeps the list fragment, points it at the
            // new request and replaces only the status pane. Example: showing item 7 while item 7
            // is shown changes nothing.
            if (forceRebuild) {
              removeByTag(ContactsActionBarFragment.class.getName(),
                  R.anim.none);
              removeByTag(ContactViewFragment.class.getName(),
                  R.anim.none);
              addWithAnimation(PagingListFragment.newInstance(WEIGHT_NORMAL,
                  pageRequest, null), R.anim.fade_in_quick);
              addWithAnimation(PageStatusFragment.newInstance(WEIGHT_DOUBLE,
                  pageRequest), R.anim.fade_in_quick);
              forceRebuild = false;
            } else {
              // this.pageRequest still holds the previous request here, because the assignment
              // below runs after the switch.
              if (this.pageRequest.getItemId() != pageRequest.getItemId()) {
                PagingListFragment pageRequestListFragment = (PagingListFragment) getFragmentManager()
                  .findFragmentByTag(PagingListFragment.class.getName());
                pageRequestListFragment.setPageRequest(pageRequest);
                removeByTag(PageStatusFragment.class.getName(),
                  R.anim.fade_out_quick);

                addWithAnimation(PageStatusFragment.newInstance(WEIGHT_DOUBLE,
                    pageRequest), R.anim.fade_in_quick);
              }
            }
            break;
          }
          
          this.pageRequest = pageRequest;
          applyActivityFlag(true);
          state = ListState.PAGE_REQUEST;
          refreshOptionsMenu();
        } else {
          Intent intent = PageStatusActivity.createIntent(getActivity(),
              pageRequest);
          getActivity().startActivity(intent);
        }
  }

  /**
   * Unlike the other show methods, this one runs on phones too; the list takes WEIGHT_DOUBLE on
   * tablets and WEIGHT_NORMAL on phones. pageRequest is cleared first so the refreshed menu drops
   * Reuse as Template.
   */
  final void showPageList() {
    pageRequest = null;

    float weight;
    if (Zipit.getInstance().getUiState().isTablet()) {
      weight = WEIGHT_DOUBLE;
    } else {
      weight = WEIGHT_NORMAL;
    }

    switch (state) {
      case PAGE_REQUEST:
        // Keeps the scroll position across the list rebuild, as showPageRequest does.
        SelectionFromTop selectionFromTop = ((PagingListFragment) getFragmentManager()
            .findFragmentByTag(PagingListFragment.class.getName()))
            .captureSelection();
        removeByTag(PagingListFragment.class.getName(), R.anim.fade_out_quick);

        removeByTag(PageStatusFragment.class.getName(),
            R.anim.fade_out_from_detail_to_right);
        addWithAnimation(PagingListFragment.newInstance(weight, null,
            selectionFromTop), R.anim.fade_in_quick);
        break;
      case COMPOSE:
        removeByTag(ConversationFragment.class.getName(), R.anim.fade_out_from_detail_to_right);
        addWithAnimation(PagingListFragment.newInstance(weight,
            null, null), R.anim.fade_in_quick);
          break;
      case UNINITIALIZED:
        addWithAnimation(PagingListFragment.newInstance(weight, null, null), R.anim.fade_in_quick);
          break;
      // Already on the list: no fragments change, but the activity flag and menu are still
      // refreshed below.
      case PAGE_LIST:
        break;
    }

    applyActivityFlag(false);
    state = ListState.PAGE_LIST;
    refreshOptionsMenu();
  }
}
