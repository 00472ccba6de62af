package com.alberia.zipitnowmessaging.sendpage;

import static com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest.activeAccount;
import static com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alberia.coms.account.EventHub;
import com.alberia.coms.request.MessageIds;
import com.alberia.coms.callbacks.ContactBookListener;
import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.Contact;
import com.alberia.db.item.Page;
import com.alberia.db.item.PageRequest;
import com.alberia.db.item.PagingGroup;
import com.alberia.db.item.Priority;
import com.alberia.db.item.SubscriptionState;
import com.alberia.db.query.ColumnFilter;
import com.alberia.db.query.LongCriterion;
import com.alberia.db.query.Operator;
import com.alberia.db.query.Query;
import com.alberia.zipitnowmessaging.SearchView;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Alice composes a page on the send page screen; it reaches its recipients' databases through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SendPageTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = PageRoundTripTest.startStandIn();
	}

	@After
	public void stopServer() throws Exception {
		PageRoundTripTest.stopStandIn(server);
	}

	@Test
	public void pickedUserGetsThePage() throws Exception {
		PageRoundTripTest.registerReceivers();
		AccountSession alice = PageRoundTripTest.logOn("alice", "alice-pass");
		AccountSession bob = PageRoundTripTest.logOn("bob", "bob-pass");
		// the paging permission comes with the account's settings, after the logon
		await("alice may page", () -> alice.isPagingPermission() ? true : null);
		subscribe(alice, "bob");
		subscribe(alice, "carol");

		SendPageActivity activity = Robolectric.buildActivity(SendPageActivity.class).setup().get();
		// users picker: search narrows the list to bob, a tap checks him, OK takes him
		activity.findViewById(R.id.sendPage_addUsers).performClick();
		assertEquals((long) SendPageActivity.CONTACTS_DIALOG, (long) shadowOf(activity).getLastShownDialogId());
		// Robolectric's showDialog(id, args) calls onCreateDialog(id) without the arguments, so the
		// activity's own onCreateDialog(id, args) is called with the ones the click passes.
		Bundle args = new Bundle();
		args.putParcelableArrayList(SendPageActivity.CONTACTS, new ArrayList<Contact>());
		AlertDialog users = (AlertDialog) activity.onCreateDialog(SendPageActivity.CONTACTS_DIALOG, args);
		users.show();
		ListView list = (ListView) users.findViewById(R.id.pagingUserSelect_listView);
		await("both contacts listed", () -> list.getAdapter().getCount() == 2 ? true : null);
		((SearchView) users.findViewById(R.id.pagingUserSelect_searchView)).getEditText().setText("bob");
		await("search narrowed to bob", () -> list.getAdapter().getCount() == 1 ? true : null);
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		users.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Bob Baker", ((TextView) ((android.view.ViewGroup) activity.findViewById(R.id.sendPage_usersList))
				.getChildAt(0).findViewById(R.id.pagingRecipientItem_title)).getText().toString());

		activity.findViewById(R.id.sendPage_priority).performClick();
		pick((AlertDialog) ShadowDialog.getLatestDialog(), "P2 - High");
		((EditText) activity.findViewById(R.id.sendPage_message)).setText("Code blue, room 4");
		clickMenu(activity, "Send");

		Page page = await("page in bob's database", () -> PageRoundTripTest.pageOf(bob), bob);
		assertEquals("alice", page.getSender());
		assertEquals("Code blue, room 4", page.getSubject());
		assertEquals(Priority.HIGH, page.getPriority());
		assertTrue(activity.isFinishing());
	}

	/** The stand-in's paging group icu (alice, bob, carol), synced after the logon, picked in the groups picker. */
	@Test
	public void pickedGroupsMembersGetThePage() throws Exception {
		PageRoundTripTest.registerReceivers();
		AccountSession alice = PageRoundTripTest.logOn("alice", "alice-pass");
		AccountSession bob = PageRoundTripTest.logOn("bob", "bob-pass");
		// each account syncs the groups of acme (icu, pharmacy) once it may page
		await("groups synced", () -> Zipit.getInstance().getDatabase().findAll(PagingGroup.class).size() == 4 ? true : null);

		SendPageActivity activity = Robolectric.buildActivity(SendPageActivity.class).setup().get();
		activity.findViewById(R.id.sendPage_addGroups).performClick();
		assertEquals((long) SendPageActivity.PAGING_GROUPS_DIALOG, (long) shadowOf(activity).getLastShownDialogId());
		Bundle args = new Bundle();
		args.putParcelableArrayList(SendPageActivity.PAGING_GROUPS, new ArrayList<PagingGroup>());
		AlertDialog groups = (AlertDialog) activity.onCreateDialog(SendPageActivity.PAGING_GROUPS_DIALOG, args);
		groups.show();
		ListView list = (ListView) groups.findViewById(R.id.pagingUserSelect_listView);
		await("groups listed", () -> list.getAdapter().getCount() == 4 ? true : null);
		((SearchView) groups.findViewById(R.id.pagingUserSelect_searchView)).getEditText().setText("icu");
		await("search narrowed to icu", () -> list.getAdapter().getCount() == 2 ? true : null);
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		groups.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		((EditText) activity.findViewById(R.id.sendPage_message)).setText("Rounds at nine");
		clickMenu(activity, "Send");

		for (AccountSession member : new AccountSession[] {alice, bob}) {
			Page page = await("page in " + member.getUsername() + "'s database", () -> PageRoundTripTest.pageOf(member), member);
			assertEquals("Rounds at nine", page.getSubject());
		}

		// Reuse, as the request's status screen offers it, fills a new form with the group
		Query<PageRequest> sent = new Query<PageRequest>(PageRequest.class);
		sent.add(new LongCriterion("accountId", alice.getItemId(), Operator.EQUALS));
		PageRequest request = Zipit.getInstance().getDatabase().findAll(sent).get(0);
		SendPageActivity reuse = Robolectric.buildActivity(SendPageActivity.class,
				PageRequest.createTemplateIntent(activity, request, true, true, false, false)).setup().get();
		assertEquals(alice, reuse.getAccount());
		assertEquals("icu", reuse.getPagingGroups().get(0).getName());
	}

	/** A template saved on the send page screen, with its one account chosen, is offered on a new form and fills it. */
	@Test
	public void savedTemplateIsOfferedOnANewForm() throws Exception {
		PageRoundTripTest.registerReceivers();
		AccountSession alice = PageRoundTripTest.logOn("alice", "alice-pass");
		await("alice may page", () -> alice.isPagingPermission() ? true : null);
		SendPageActivity activity = Robolectric.buildActivity(SendPageActivity.class).setup().get();
		assertEquals(alice, activity.getAccount());
		((EditText) activity.findViewById(R.id.sendPage_message)).setText("Rounds at nine");
		clickMenu(activity, "Save");
		AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.template_name)).setText("Ward round");
		name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		SendPageActivity form = Robolectric.buildActivity(SendPageActivity.class).setup().get();
		form.findViewById(R.id.sendPage_template).performClick();
		idle();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(1, picker.getListView().getAdapter().getCount());
		shadowOf(picker.getListView()).performItemClick(0);
		idle();
		assertEquals("Rounds at nine", ((EditText) form.findViewById(R.id.sendPage_message)).getText().toString());
	}

	/** Subscribes a user of the stand-in's directory as a new conversation does, and waits for the contact. */
	public static Contact subscribe(AccountSession account, String username) throws Exception {
		((ContactBookListener) EventHub.getInstance().getHandler()).subscribeContact(account, username, true, MessageIds.forRequest(account));
		return await(username + " subscribed", () -> {
			Query<Contact> query = new Query<Contact>(Contact.class);
			query.add(new ColumnFilter("username", username, Operator.EQUALS));
			query.add(new LongCriterion("accountId", account.getItemId(), Operator.EQUALS));
			query.add(new LongCriterion("subscriptionstatus", SubscriptionState.SUBSCRIBED.getValueAsLong(), Operator.EQUALS));
			List<Contact> found = Zipit.getInstance().getDatabase().findAll(query);
			return found.isEmpty() ? null : found.get(0);
		}, account);
	}

	static void pick(AlertDialog dialog, String label) {
		ListView items = dialog.getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (label.equals(items.getAdapter().getItem(i).toString())) {
				shadowOf(items).performItemClick(i);
				idle();
				return;
			}
		}
		throw new AssertionError("no item " + label);
	}

	static void clickMenu(SendPageActivity activity, String title) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (title.contentEquals(menu.getItem(i).getTitle())) {
				((RoboMenuItem) menu.getItem(i)).click();
				idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
