/*
 * Shows a list of page requests in a ListView, marks one as selected, and reloads the list through
 * a PageRequestLoadTask each time the loader is triggered. onCreate reads the arguments (weight,
 * selected request, saved scroll position), registers a local broadcast receiver for
 * "page_requests_cache_updated" and a MessageDispatcher listener, and builds the loader.
 * onCreateView inflates the layout and the alert status bar, and onActivityCreated attaches the
 * adapter and fires the first load. The pageRequests list feeds scheduleExpirations, which arms a
 * Timer to run a PagingListObserver at each request's expiration date; the timer is cancelled on
 * pause and rebuilt on resume, and onDestroy undoes both registrations made in onCreate.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alberia.coms.account.MessageDispatcher;
import com.alberia.coms.items.ItemCache;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.PageRequest;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

public class PagingListFragment extends DialogHostFragment {

	/**
	 * Used both as the request code given to AccountClickHandler and as the only code
	 * onActivityResult acts on, so the two must stay equal.
	 */
	private static final int activityRequestCode = 1;

    /**Argument key for the saved list position*/
    @SuppressWarnings("SpellCheckingInspection")
    private static final String selectionFromTopKey = "SELECTION_FROM_TOP";

    static final Logger log = Logger.getLogger(PagingListFragment.class);

	PagingListAdapter adapter;
	ListView listView;
    private AlertStatusView alertStatusView;

    /**
     * Starts empty, so an onResume before any load schedules no timers.
     */
    List<PageRequest> pageRequests = new LinkedList<>();
	PageRequestLoadTask loader;
	PageRequest pageRequest;
    private Timer expirationTimer;
    private ItemDatabase database;
    SelectionFromTop selectionFromTop;
	private ItemCache accountManager;
	/**
	 * Stays 1.0 when no arguments are supplied; on a phone, weight 1.0 leaves the inflated layout
	 * params untouched.
	 */
	private float weight = 1.0F;

    /**
     * Both listeners are kept in fields so that onDestroy can unregister the same instances that
     * onCreate registered.
     */
    private PagingRefreshReceiver cacheReceiver;
	private WeakPagingListCallback cacheListener;

    /**Creates a new PageRequest list fragment.
     * @param pageRequest The selected page request.
     * @param selectionFromTop The selected position to use.
     */
	public static PagingListFragment newInstance(float leftFraction, PageRequest pageRequest, SelectionFromTop selectionFromTop){
		// These argument keys must match the keys onCreate reads back.
		PagingListFragment frag = new PagingListFragment();
		Bundle extra = new Bundle();
        extra.putFloat("weight",leftFraction);
        extra.putParcelable("page_request", pageRequest);
        extra.putParcelable(selectionFromTopKey, selectionFromTop);
        frag.setArguments(extra);
		return frag;

	}
	
	public void refresh(){
		// loader is created in onCreate, so calling this before onCreate dereferences null.
		loader.trigger();
	}


    /**Captures the current scroll position of the list*/
    public SelectionFromTop captureSelection() {
        // Position is the first visible row and top is that row's pixel offset; for example, row 5
        // scrolled 20 px above the list's top gives position 5, top -20. An empty list gives top
        // 0.
        SelectionFromTop sel = new SelectionFromTop();
        sel.position = listView.getFirstVisiblePosition();
        final View topView = listView.getChildAt(0);
        sel.top = topView != null ? topView.getTop() : 0;
        return sel;

    }
    @SuppressLint("NewApi")
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter starts with no rows; the first load below fills it.
        adapter = new PagingListAdapter(getActivity(), new ArrayList<PageRequest>());
        adapter.setSelectedRequest(pageRequest);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PagingItemClickListener(this));
        // Makes a long press on a row call onCreateContextMenu, which supplies the menu that
        // onContextItemSelected handles.
        registerForContextMenu(listView);
        try {
            listView.setOverscrollFooter(null);
        } catch (NoSuchMethodError ex){
            //Method is missing on older platforms
        }

        // The first load runs only now, once the adapter it fills is attached.
        loader.trigger();
    }



    @Override
	public boolean onContextItemSelected(MenuItem item) {
        boolean isHandled = false;
        // info.position indexes the adapter, so the adapter must not change between the menu
        // opening and this call.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final PageRequest item1 = adapter.getItem(info.position);

        switch (item.getItemId()) {
		case R.id.pageRequestContext_template:

            ReusePageDialog dialog = ReusePageDialog.newInstance(item1);
            dialog.show(getFragmentManager(), ReusePageDialog.class.getName());
            isHandled  = true;
			break;
		case R.id.pageRequestContext_delete:

            Bundle extra = new Bundle();
            extra.putParcelable("page_request", item1);
            // The activity-managed delete dialog receives the request under the same
            // "page_request" key used for fragment arguments.
            getActivity().showDialog(ActionBarDialogs.deleteRequestDialog, extra);
            isHandled  = true;
			break;
        case R.id.pageRequest_create_address_book:
            long accountId = item1.getAccountId();
            // Contact ids are looked up in the database captured in onCreate.
            List<Long> contactIds= item1.findContactDocIds(database);
            Intent intent = AddressBookActivity.createIntentFromList(getActivity(), accountId, contactIds);
            getActivity().startActivity(intent);
            isHandled  = true;
            break;
		}
        // Ids not matched above fall through to the superclass.
        return isHandled  || super.onContextItemSelected(item);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        database = Zipit.getInstance().getDatabase();
		accountManager = Zipit.getInstance().getAccountManager();
		// Arguments are null when the fragment was built without newInstance; weight then stays
		// 1.0, and pageRequest and selectionFromTop stay null.
		if(getArguments()!=null){
			weight = getArguments().getFloat("weight");
			pageRequest =  getArguments().getParcelable("page_request");
            selectionFromTop = getArguments().getParcelable(selectionFromTopKey);
		}

        IntentFilter filter = new IntentFilter();
        filter.addAction("page_requests_cache_updated");
        cacheReceiver = new PagingRefreshReceiver(this);
        // Registered on the application-wide instance so that it outlives view recreation;
        // onDestroy must unregister it.
        LocalBroadcastManager.getInstance(Zipit.getInstance()).registerReceiver(cacheReceiver, filter);

        loader = new PageRequestLoadTask(this, Zipit.getInstance().getTaskExecutor());

        cacheListener = new WeakPagingListCallback(this);
        MessageDispatcher.getInstance().register(cacheListener);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		menu.setHeaderTitle(adapter.getItem(info.position).getText());

		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater().inflate(R.menu.page_request_context_menu, menu);
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.message_list_fragment, container, false);
		// On tablets, width 0 with a layout weight lets a LinearLayout parent share the width
		// among weighted siblings.
		if(Zipit.getInstance().getUiState().isTablet())
            inflate.setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,weight));

		listView = (ListView) inflate.findViewById(R.id.messagelist_List);

        alertStatusView = (AlertStatusView) inflate.findViewById(R.id.messagelist_Locks);
        alertStatusView.startListening();
        alertStatusView.setOnAccountClickedListener(new AccountClickHandler(this, activityRequestCode));

        // Any weight other than 1.0 applies the same params on phones too; on a tablet this just
        // sets them again.
        if(weight != 1.f)
            inflate.setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,weight));
		return inflate;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Login runs only when the result is OK and the code matches.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case activityRequestCode:
                AccountClickHandler.loginWithNewPassword(getActivity(), data, accountManager, getFragmentManager());
				
				break;
			default:
				break;
			}
			
		}

	}


	@Override
	public void onDestroy() {
        MessageDispatcher.getInstance().unregister(cacheListener);
        LocalBroadcastManager.getInstance(Zipit.getInstance()).unregisterReceiver(cacheReceiver);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
        // A cancelled Timer cannot accept new tasks, so it is dropped and scheduleExpirations
        // creates a fresh one on resume.
        if(expirationTimer != null) {
            expirationTimer.cancel();
            expirationTimer.purge();
            expirationTimer = null;
        }
	}

	@Override
	public void onResume() {
		super.onResume();
        // Rebuilds the timers that onPause cancelled.
        scheduleExpirations(pageRequests);
        alertStatusView.refreshAlerts();
	}


    /**Sets the PageRequest for this fragment
     * @param pageRequest The request to use.
     */
    public void setPageRequest(PageRequest pageRequest) {
        // adapter exists only after onActivityCreated, so this must not be called earlier.
        this.pageRequest = pageRequest;
        adapter.setSelectedRequest(this.pageRequest);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets up a timer to reload the page requests when the time to live changes.
     * @param pageRequests The page requests that need to be scheduled.
     */
    void scheduleExpirations(List<PageRequest> pageRequests) {
        // Replacing the old timer keeps repeated calls from stacking duplicate tasks.
        if(expirationTimer != null) {
            expirationTimer.cancel();
            expirationTimer.purge();
            expirationTimer = null;
        }
        for (PageRequest request : pageRequests) {
            // Only requests not expiring soon get a task. The Timer is created lazily, so no timer
            // thread exists when none qualify, but a qualifying request with a null date still
            // creates one.
            if (!request.isExpiringSoon() ) {
                if(expirationTimer == null) {
                    expirationTimer = new Timer("PIPExpirationTimer");
                }
                if (request.getExpirationDate() != null) {
                    // One observer per request; a date already in the past makes Timer run the
                    // task at once.
                    expirationTimer.schedule(new PagingListObserver(this), request.getExpirationDate());
                }
            }

        }

    }
}
