package com.alberia.zipitnowmessaging.actionbar;

import static com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest.await;
import static com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest.logOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.Contact;
import com.alberia.db.item.Message2;
import com.alberia.db.item.SubscriptionState;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;
import com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** J6: a text alice sends from the conversation screen reaches bob's database through his queue. */
@RunWith(RobolectricTestRunner.class)
public class SecureTextTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = PageRoundTripTest.startStandIn();
		PageRoundTripTest.registerReceivers();
	}

	@After
	public void tearDown() throws Exception {
		PageRoundTripTest.stopStandIn(server);
	}

	@Test
	public void textFromAliceArrivesInBobsDatabase() throws Exception {
		AccountSession alice = logOn("alice", "alice-pass");
		AccountSession bob = logOn("bob", "bob-pass");

		// Bob is one of alice's contacts, as MessageHandler stores a subscribed one.
		Contact contact = new Contact();
		contact.setAccount(alice);
		contact.setUsername("bob");
		contact.setFirstName("Bob");
		contact.setLastName("Baker");
		contact.setSubscriptionStatus(SubscriptionState.SUBSCRIBED);
		contact.save();

		// As the contacts screen opens a new conversation with a contact.
		Intent intent = new Intent(Zipit.getInstance(), ConversationActivity.class);
		intent.putExtra("suggested_recipients", new ArrayList<String>(Arrays.asList("Bob Baker <bob>")));
		intent.putExtra("account_id", alice.getLastUpdate());
		ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) conversation.findViewById(R.id.conversation_message)).setText("meet at the desk");
		conversation.findViewById(R.id.send_button).performClick();

		Message2 received = await("text in bob's database", () -> {
			for (Message2 message : Zipit.getInstance().getDatabase().findAll(Message2.class))
				if (message.isIncoming() && message.getAccountDbId(Zipit.getInstance().getDatabase()) == bob.getLastUpdate())
					return message;
			return null;
		}, bob);
		assertEquals("meet at the desk", received.getText());
		assertEquals("alice", received.findChatter(Zipit.getInstance().getDatabase()).getAddress());
	}
}
