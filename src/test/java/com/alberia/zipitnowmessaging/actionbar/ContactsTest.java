package com.alberia.zipitnowmessaging.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.AddressBook;
import com.alberia.db.item.Contact;
import com.alberia.zipitnowmessaging.ContactEditActivity;
import com.alberia.zipitnowmessaging.StartActivity;
import com.alberia.zipitnowmessaging.StartTest;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Contacts tab, create a local contact, find it by search, open it. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	@Test
	public void createdContactIsStoredFoundAndShown() throws Exception {
		MainActivity main = startMain();
		((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
		idle();

		clickMenu(main, "Create Contact");
		Intent editIntent = nextActivity(main);
		assertEquals(ContactEditActivity.class.getName(), editIntent.getComponent().getClassName());

		ContactEditActivity edit = Robolectric.buildActivity(ContactEditActivity.class, editIntent).setup().get();
		((EditText) edit.findViewById(R.id.contactEdit_firstEdit)).setText(" Ada ");
		((EditText) edit.findViewById(R.id.contactEdit_lastEdit)).setText("Lovelace");
		((EditText) edit.findViewById(R.id.contactEdit_cellPhoneEdit)).setText("5551234");
		save(edit);

		List<Contact> stored = Zipit.getInstance().getDatabase().findAll(Contact.class);
		assertEquals(1, stored.size());
		assertEquals("Ada", stored.get(0).getFirstName());
		assertEquals("5551234", stored.get(0).getCellphone());

		// the list shows it; a search that matches keeps it, a click opens its view
		ListView list = (ListView) main.findViewById(R.id.contacts_listView);
		com.alberia.zipitnowmessaging.SearchView search =
				(com.alberia.zipitnowmessaging.SearchView) main.findViewById(R.id.contacts_searchView);
		search.getEditText().setText("Nobody");
		waitForCount(list, 0);
		search.getEditText().setText("Lovel");
		waitForCount(list, 1);
		shadowOf(list).performItemClick(0);
		Intent view = nextActivity(main);
		assertEquals(ContactViewActivity.class.getName(), view.getComponent().getClassName());
		Contact shown = view.getParcelableExtra(ContactActionBar.EXTRA_CONTACT);
		assertEquals("Lovelace", shown.getLastName());

		ContactViewActivity viewer = Robolectric.buildActivity(ContactViewActivity.class, view).setup().get();
		ContactViewFragment fragment = (ContactViewFragment)
				viewer.getSupportFragmentManager().findFragmentById(R.id.contact_fragment);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < fragment.getListAdapter().getCount(); i++) {
			ContactViewTab row = (ContactViewTab) fragment.getListAdapter().getItem(i);
			rows.add(row.getSubtitle() + "=" + row.getTitle());
		}
		assertTrue(rows.toString(), rows.contains("Last Name=Lovelace"));
	}

	/** The editor: a nameless contact is not stored; an edit updates the same row; back asks only after an edit. */
	@Test
	public void editorStoresOnlyNamedContactsAndAsksBeforeDroppingEdits() throws Exception {
		startMain();
		ContactEditActivity blank = Robolectric.buildActivity(ContactEditActivity.class).setup().get();
		((EditText) blank.findViewById(R.id.contactEdit_cellPhoneEdit)).setText("5551234");
		save(blank);
		assertEquals("First or Last Name Required", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Zipit.getInstance().getDatabase().findAll(Contact.class).size());

		Contact stored = new Contact();
		stored.setFirstName("Grace");
		stored.setLastName("Hopper");
		stored.save();
		Intent editIntent = new Intent().putExtra(ContactEditActivity.EXTRA_CONTACT, stored);

		// no edit: back just closes
		ContactEditActivity unchanged = Robolectric.buildActivity(ContactEditActivity.class, editIntent).setup().get();
		unchanged.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(ShadowDialog.getLatestDialog());

		// an edit: back asks, and Save stores it over the same row
		ContactEditActivity edit = Robolectric.buildActivity(ContactEditActivity.class, editIntent).setup().get();
		((EditText) edit.findViewById(R.id.contactEdit_roleEdit)).setText("Admiral");
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(edit.isFinishing());
		List<Contact> all = Zipit.getInstance().getDatabase().findAll(Contact.class);
		assertEquals(1, all.size());
		assertEquals("Admiral", all.get(0).getRole());
	}

	/** Address book: the chosen contacts are saved under a free name; a taken name is refused. */
	@Test
	public void addressBookSavesChosenContactsUnderAFreeName() throws Exception {
		MainActivity main = startMain();
		Contact contact = new Contact();
		contact.setFirstName("Alan");
		contact.setLastName("Turing");
		contact.setAccount(Zipit.getInstance().getAccountManager().getAll().get(0));
		contact.save();
		((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
		idle();

		clickMenu(main, "Create Address Book");
		Intent intent = nextActivity(main);
		assertEquals(AddressBookActivity.class.getName(), intent.getComponent().getClassName());
		for (String name : new String[] {" Team ", "Team"}) {
			AddressBookActivity books = Robolectric.buildActivity(AddressBookActivity.class, intent).setup().get();
			ListView list = (ListView) books.findViewById(R.id.listView);
			waitForCount(list, 1);
			shadowOf(list).populateItems();
			list.getChildAt(0).performClick();
			RoboMenu menu = new RoboMenu(books);
			books.onCreateOptionsMenu(menu);
			((org.robolectric.fakes.RoboMenuItem) menu.getItem(0)).click();
			idle();
			AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) save.findViewById(R.id.template_name)).setText(name);
			save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			if (name.equals("Team")) {
				assertEquals("Invalid address book name", ShadowToast.getTextOfLatestToast());
				assertTrue(!books.isFinishing());
			} else {
				assertEquals("Saved address book", ShadowToast.getTextOfLatestToast());
				assertTrue(books.isFinishing());
			}
		}
		List<AddressBook> stored = Zipit.getInstance().getDatabase().findAll(AddressBook.class);
		assertEquals(1, stored.size());
		assertEquals("Team", stored.get(0).getName());
		assertEquals(java.util.Collections.singletonList(contact.getItemId()), stored.get(0).getContactIds());
	}

	static void save(ContactEditActivity edit) {
		RoboMenu menu = new RoboMenu(edit);
		edit.onCreateOptionsMenu(menu);
		edit.onOptionsItemSelected(menu.getItem(0));
	}

	public static MainActivity startMain() throws Exception {
		AccountSession account = StartTest.createActiveAccount("alice");
		// as the server's global settings leave it: address book open, global search on
		account.setAddressBookLock(false);
		account.setGlobalSearch(true);
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = nextActivity(start);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	public static void clickMenu(MainActivity main, String title) {
		main.invalidateOptionsMenu();
		idle();
		Menu menu = ((ActionMenuView) main.findViewById(R.id.menu)).getMenu();
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.equals(item.getTitle())) {
				((MenuBuilder) menu).performItemAction(item, 0);
				idle();
				return;
			}
		}
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < menu.size(); i++) titles.append(menu.getItem(i).getTitle()).append(',');
		throw new AssertionError("no menu item " + title + " in " + titles);
	}

	static void waitForCount(ListView list, int count) throws InterruptedException {
		for (int i = 0; i < 100 && list.getAdapter().getCount() != count; i++) {
			idle();
			Thread.sleep(50);
		}
		assertEquals(count, list.getAdapter().getCount());
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Intent nextActivity(Activity activity) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no activity started");
	}
}
