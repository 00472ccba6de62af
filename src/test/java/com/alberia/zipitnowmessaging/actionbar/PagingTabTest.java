package com.alberia.zipitnowmessaging.actionbar;

import static com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest.activeAccount;
import static com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.alberia.coms.callbacks.SessionListener;
import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.Page;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;
import com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * Alice's sent page is listed on the PAGING tab; its status screen shows bob's status, which
 * turns to delivered and then to his response as the stand-in reports them in alice's queue.
 */
@RunWith(RobolectricTestRunner.class)
public class PagingTabTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		JobSupport.resetLocalBroadcasts();
		server = PageRoundTripTest.startStandIn();
	}

	@After
	public void stopServer() throws Exception {
		PageRoundTripTest.stopStandIn(server);
	}

	@Test
	public void sentPageListedAndItsStatusFollowsTheRecipient() throws Exception {
		PageRoundTripTest.registerReceivers();
		AccountSession alice = PageRoundTripTest.logOn("alice", "alice-pass");
		AccountSession bob = PageRoundTripTest.logOn("bob", "bob-pass");
		// the paging permission comes with the account's settings, after the logon
		await("alice may page", () -> alice.isPagingPermission() ? true : null);
		Intent mainIntent = JobSupport.startApp();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
		PageRoundTripTest.sendPage(alice, "bob", "Bob", "Baker", "Code blue, room 4", false);

		TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
		await("PAGING tab", () -> tabs.getTabCount() == 3 ? true : null);
		tabs.getTabAt(2).select();
		ListView list = await("request listed", () -> {
			PagingListFragment paging = (PagingListFragment) main.getSupportFragmentManager()
					.findFragmentByTag(PagingListFragment.class.getName());
			return paging != null && paging.adapter != null && paging.adapter.getCount() == 1 ? paging.listView : null;
		});
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		Intent statusIntent = JobSupport.nextActivity(main);
		assertEquals(PageStatusActivity.class.getName(), statusIntent.getComponent().getClassName());
		PageStatusActivity status = Robolectric.buildActivity(PageStatusActivity.class, statusIntent).setup().get();
		await("bob sent", () -> statusOf(status, "Bob Baker"));

		// bob's device takes the page: the stand-in reports it delivered in alice's queue
		Page page = await("page in bob's database", () -> PageRoundTripTest.pageOf(bob), bob);
		await("bob delivered", () -> "Delivered".equals(statusOf(status, "Bob Baker")) ? true : null, alice);

		page.setResponse("Yes");
		page.save();
		((SessionListener) Zipit.getInstance().getRequestFactory().getHandler()).requestPageResponse(bob, page);
		await("bob responded", () -> "Yes".equals(statusOf(status, "Bob Baker")) ? true : null, alice);
	}

	/** The status the status screen shows beside the recipient's name, or null if none. */
	private static String statusOf(PageStatusActivity activity, String name) {
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup table = (ViewGroup) activity.findViewById(R.id.pageStatus_tableLayout);
		for (int i = 0; i < table.getChildCount(); i++) {
			View child = table.getChildAt(i);
			if (child instanceof TableRow && child.getVisibility() == View.VISIBLE && ((TableRow) child).getChildCount() == 2
					&& name.contentEquals(((TextView) ((TableRow) child).getChildAt(0)).getText())) {
				return ((TextView) ((TableRow) child).getChildAt(1)).getText().toString();
			}
		}
		return null;
	}
}
