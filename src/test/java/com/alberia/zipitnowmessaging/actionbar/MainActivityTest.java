package com.alberia.zipitnowmessaging.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.ActionMenuView;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alberia.coms.items.AccountSession;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Conversation;
import com.alberia.db.item.Page;
import com.alberia.zipitnowmessaging.StartTest;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The main screen lists the accounts' chats and pages under the MESSAGES tab, with a filter bar. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void messagesTabListsChatsAndPages() throws Exception {
		AccountSession account = JobSupport.createAccount();
		JobSupport.receive(account, JobSupport.chat("m1", "bob", "hello"));
		JobSupport.receive(account, JobSupport.page("p1", "NORMAL", 3600, "Yes", "No"));

		Intent next = JobSupport.startApp();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
		assertEquals("MESSAGES", tabs.getTabAt(0).getText());
		assertEquals("CONTACTS", tabs.getTabAt(1).getText());
		ListView list = (ListView) main.findViewById(R.id.messagelist_List);
		assertEquals(2, list.getAdapter().getCount());
	}

	/** The filter bar above the list: a search word narrows it, and so does a type picked in its dialog. */
	@Test
	public void filterBarNarrowsTheList() throws Exception {
		AccountSession alice = JobSupport.createAccount();
		AccountSession bob = StartTest.createActiveAccount("bob");
		JobSupport.receive(alice, JobSupport.chat("m1", "carol", "hello"));
		JobSupport.receive(alice, JobSupport.page("p1", "NORMAL", 3600, "Yes"));
		JobSupport.receive(bob, JobSupport.chat("m2", "dave", "lunch today"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, JobSupport.startApp()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.messagelist_List);
		assertEquals(3, list.getAdapter().getCount());

		View bar = main.findViewById(R.id.messages_filter);
		assertEquals(View.VISIBLE, bar.getVisibility());
		bar.findViewById(R.id.searchButton).performClick();
		((EditText) bar.findViewById(R.id.searchEdit)).setText("lunch");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		bar.findViewById(R.id.resetButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list.getAdapter().getCount());
		// the search opens again empty
		bar.findViewById(R.id.searchButton).performClick();
		assertEquals("", ((EditText) bar.findViewById(R.id.searchEdit)).getText().toString());

		bar.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// a tap on the type's row
		((View) PageActivityTest.findText((ViewGroup) dialog.findViewById(R.id.messageFilter_typeList), "Secure Texts")
				.getParent()).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());
	}

	/** The PAGING tab comes with paging mode and goes with it. */
	@Test
	public void pagingTabFollowsPagingMode() throws Exception {
		JobSupport.createAccount();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, JobSupport.startApp()).setup().get();
		TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
		main.setPagingMode(true);
		assertEquals("PAGING", tabs.getTabAt(2).getText());
		main.setPagingMode(false);
		assertEquals(2, tabs.getTabCount());
	}

	@After
	public void tearDown() {
		// The list's filter is shared static state of the controller.
		ActionBarController.messageFilter.setValue(MessageFilter.ALL);
	}

	/** A conversation's context menu erases it; the list follows. */
	@Test
	public void contextMenuErasesConversation() throws Exception {
		AccountSession account = JobSupport.createAccount();
		JobSupport.receive(account, JobSupport.chat("m1", "bob", "hello"));
		JobSupport.receive(account, JobSupport.page("p1", "NORMAL", 3600, "Yes"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, JobSupport.startApp()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		MessageListFragment fragment = messageList(main);
		ListView list = (ListView) main.findViewById(R.id.messagelist_List);
		int chatRow = rowOf(fragment, true);
		ItemDatabase database = Zipit.getInstance().getDatabase();
		long conversationId = database.findAll(Conversation.class).get(0).getItemId();

		assertTrue(fragment.onContextItemSelected(contextItem(R.id.conversationContext_erase, list, chatRow)));
		assertEquals((long) ActionBarDialogs.deleteConversationDialog, (long) shadowOf(main).getLastShownDialogId());
		// Robolectric's showDialog(id, args) calls onCreateDialog(id) without the arguments, so the
		// activity's own onCreateDialog(id, args) is called here with the ones the list passes.
		Bundle args = new Bundle();
		args.putLong("conversation_db_id", conversationId);
		AlertDialog erase = (AlertDialog) main.onCreateDialog(ActionBarDialogs.deleteConversationDialog, args);
		erase.show();
		erase.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, database.findAll(Conversation.class).size());
		assertEquals(1, list.getAdapter().getCount());
	}

	/** With the list filtered to pages, Delete All deletes the pages and leaves the chats. */
	@Test
	public void deleteAllFollowsTheFilter() throws Exception {
		AccountSession account = JobSupport.createAccount();
		JobSupport.receive(account, JobSupport.chat("m1", "bob", "hello"));
		JobSupport.receive(account, JobSupport.page("p1", "NORMAL", 3600, "Yes"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, JobSupport.startApp()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.messagelist_List);

		ActionBarController.messageFilter.setValue(MessageFilter.PAGES);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());

		ActionMenuView menu = (ActionMenuView) main.findViewById(R.id.menu);
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (menu.getChildAt(i) instanceof ActionMenuItemView
					&& "Delete All".equals(((ActionMenuItemView) menu.getChildAt(i)).getItemData().getTitle())) {
				menu.getChildAt(i).performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ItemDatabase database = Zipit.getInstance().getDatabase();
		assertEquals(0, database.findAll(Page.class).size());
		assertEquals(1, database.findAll(Conversation.class).size());
		ActionBarController.messageFilter.setValue(MessageFilter.ALL);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
	}

	static MessageListFragment messageList(MainActivity main) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MessageListFragment) {
				return (MessageListFragment) fragment;
			}
		}
		throw new AssertionError("no message list");
	}

	/** The row of the first chat (or page) in the list. */
	static int rowOf(MessageListFragment fragment, boolean chat) {
		for (int i = 0; i < fragment.messageAdapter.getCount(); i++) {
			if ((fragment.messageAdapter.getItemInfo(i).getType().name().equals("Chat")) == chat) {
				return i;
			}
		}
		throw new AssertionError("no such row");
	}

	/** A context menu item as the list's long press hands it over. */
	static MenuItem contextItem(int id, final ListView list, final int row) {
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(list.getChildAt(row), row, list.getAdapter().getItemId(row));
			}
		};
	}
}
