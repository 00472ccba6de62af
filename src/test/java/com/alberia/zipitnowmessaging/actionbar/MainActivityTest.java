package com.alberia.zipitnowmessaging.actionbar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.alberia.coms.items.AccountSession;
import com.alberia.zipitnowmessaging.palm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J5: the main screen lists the account's chats and pages under the MESSAGES tab. */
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
}
