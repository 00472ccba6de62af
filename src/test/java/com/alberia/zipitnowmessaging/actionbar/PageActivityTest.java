package com.alberia.zipitnowmessaging.actionbar;

import static com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.Page;
import com.alberia.db.item.PageUserRecipientStatus;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;
import com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest;
import com.alberia.zipitnowmessaging.sendpage.SendPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** An urgent page opens from the app's start, and a preset response answers it; it can be forwarded. */
@RunWith(RobolectricTestRunner.class)
public class PageActivityTest {

	private JobSupport.RequestLog server;
	private StandInServer standIn;

	@Before
	public void setUp() throws Exception {
		server = new JobSupport.RequestLog();
	}

	@After
	public void tearDown() throws Exception {
		server.close();
		if (standIn != null) {
			PageRoundTripTest.stopStandIn(standIn);
		}
	}

	@Test
	public void presetResponseAnswersThePage() throws Exception {
		AccountSession account = JobSupport.createAccount();
		JobSupport.receive(account, JobSupport.page("p1", "HIGH", 3600, "Yes", "No"));

		Intent next = JobSupport.startApp();
		assertEquals(PageActivity.class.getName(), next.getComponent().getClassName());
		PageActivity activity = Robolectric.buildActivity(PageActivity.class, next).setup().get();
		assertEquals("Dispatch", ((TextView) activity.findViewById(R.id.page_Sender)).getText().toString());
		assertEquals("Subject p1", ((TextView) activity.findViewById(R.id.page_Subject)).getText().toString());

		ViewGroup responses = (ViewGroup) activity.findViewById(R.id.page_responses);
		TextView yes = findText(responses, "Yes");
		yes.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Page stored = Zipit.getInstance().getDatabase().findAll(Page.class).get(0);
		assertEquals("Yes", stored.getResponse());
		String request = server.await("POST /Message/Response/p1 ");
		assertTrue(request, request.contains("Yes"));
		assertTrue(activity.isFinishing());
	}

	/** Through the stand-in: bob forwards alice's page, which has no attachment, as a new page. */
	@Test
	public void forwardingAPageWithoutAttachmentOpensTheSendPageScreen() throws Exception {
		alicePagesBob(false);
		PageActivity activity = Robolectric.buildActivity(PageActivity.class, JobSupport.startApp()).setup().get();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		((RoboMenuItem) menu.findMenuItem("Forward")).click();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog forward = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("forward")).getDialog();
		shadowOf(forward.getListView()).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();

		// at once, with no attachment asked for
		Intent compose = shadowOf(activity).getNextStartedActivity();
		assertEquals(SendPageActivity.class.getName(), compose.getComponent().getClassName());
		SendPageActivity sendPage = Robolectric.buildActivity(SendPageActivity.class, compose).setup().get();
		assertEquals("Code blue, room 4", ((EditText) sendPage.findViewById(R.id.sendPage_message)).getText().toString());
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** Through the stand-in: alice allows a free response, and bob's page screen sends his typed answer. */
	@Test
	public void typedResponseAnswersAFreeResponsePage() throws Exception {
		String batch = alicePagesBob(true);
		Intent next = JobSupport.startApp();
		assertEquals(PageActivity.class.getName(), next.getComponent().getClassName());
		PageActivity activity = Robolectric.buildActivity(PageActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.page_customResponse).getVisibility());
		((EditText) activity.findViewById(R.id.page_customResponseEntry)).setText("On my way");
		activity.findViewById(R.id.page_customResponseSubmit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		AccountSession alice = PageRoundTripTest.activeAccount("alice");
		PageUserRecipientStatus status = await("response in alice's page request",
				() -> PageRoundTripTest.responded(alice, batch), alice);
		assertEquals("On my way", status.getResponse());
	}

	/**
	 * Alice and bob log on to the stand-in and alice pages bob, allowing a free response or not, as
	 * the send page screen's task does; the page's batch once it is in bob's database.
	 */
	private String alicePagesBob(boolean freeResponse) throws Exception {
		server.close();
		JobSupport.resetLocalBroadcasts();
		standIn = PageRoundTripTest.startStandIn();
		PageRoundTripTest.registerReceivers();
		AccountSession alice = PageRoundTripTest.logOn("alice", "alice-pass");
		AccountSession bob = PageRoundTripTest.logOn("bob", "bob-pass");
		await("both may page", () -> alice.isPagingPermission() && bob.isPagingPermission() ? true : null);
		String batch = PageRoundTripTest.sendPage(alice, "bob", "Bob", "Baker", "Code blue, room 4", freeResponse).getBatchId();
		await("page in bob's database", () -> PageRoundTripTest.pageOf(bob), bob);
		return batch;
	}

	static TextView findText(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof ViewGroup) {
				TextView found = findText((ViewGroup) group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			} else if (group.getChildAt(i) instanceof TextView
					&& text.contentEquals(((TextView) group.getChildAt(i)).getText())) {
				return (TextView) group.getChildAt(i);
			}
		}
		return null;
	}
}
