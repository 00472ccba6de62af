package com.alberia.zipitnowmessaging.actionbar;

import static com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest.await;
import static com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest.logOn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.DownloadAttachment;
import com.alberia.db.item.Message2;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;
import com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest;
import com.alberia.zipitnowmessaging.sendpage.SendPageTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Texts alice sends from the conversation screen reach bob's database through his queue. */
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
	public void textsFromAliceArriveAndEachIsMarkedDeliveredByItsOwnReport() throws Exception {
		AccountSession alice = logOn("alice", "alice-pass");
		ConversationActivity conversation = openConversation(alice);
		send(conversation, "meet at the desk");
		send(conversation, "bring the chart");
		// both sent before bob's device takes them, so that each send's result is in first
		await("texts sent", () -> {
			List<Message2> sent = messages(alice, false);
			return sent.size() == 2 && sent.get(0).getTimeSent().getTime() > 0 && sent.get(1).getTimeSent().getTime() > 0 ? true : null;
		});

		AccountSession bob = logOn("bob", "bob-pass");
		List<Message2> received = await("texts in bob's database", () -> {
			List<Message2> found = messages(bob, true);
			return found.size() == 2 ? found : null;
		}, bob);
		// the two sends go out side by side, so they may reach bob's queue in either order
		List<String> texts = Arrays.asList(received.get(0).getText(), received.get(1).getText());
		Collections.sort(texts);
		assertEquals(Arrays.asList("bring the chart", "meet at the desk"), texts);
		assertEquals("alice", received.get(0).findChatter(Zipit.getInstance().getDatabase()).getAddress());
		// bob's device took both: each delivery report marks its own text
		await("both texts delivered", () -> {
			List<Message2> sent = messages(alice, false);
			return sent.get(0).getTimeDelivered().getTime() > 0 && sent.get(1).getTimeDelivered().getTime() > 0 ? true : null;
		}, alice);
	}

	/** Two texts with a file each, sent in a row from the conversation screen, both reach bob with their file. */
	@Test
	public void attachedFilesSentInARowBothArrive() throws Exception {
		AccountSession alice = logOn("alice", "alice-pass");
		AccountSession bob = logOn("bob", "bob-pass");
		ConversationActivity conversation = openConversation(alice);
		for (String name : Arrays.asList("photo.jpg", "notes.pdf")) {
			// as the attachment dialog hands back a picked file, copied into the app's files
			File file = new File(Zipit.getInstance().getFilesDir(), "pick-" + name + "/" + name);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
			conversation.conversationFragment.onActivityResult(1, Activity.RESULT_OK,
					new Intent().putExtra("filename", name).putExtra("path", file.getPath()));
			send(conversation, "see " + name);
		}

		List<Message2> received = await("both texts in bob's database", () -> {
			List<Message2> found = messages(bob, true);
			return found.size() == 2 ? found : null;
		}, bob);
		for (Message2 message : received) {
			List<DownloadAttachment> files = Zipit.getInstance().getDatabase()
					.findAllByColumn(DownloadAttachment.class, DownloadAttachment.MESSAGE_ID, message.getMessageId());
			assertEquals(1, files.size());
			assertEquals(message.getText(), "see " + files.get(0).getFilename());
		}
	}

	/** As the contacts screen opens a new conversation with bob, subscribed from the directory. */
	private static ConversationActivity openConversation(AccountSession alice) throws Exception {
		SendPageTest.subscribe(alice, "bob");
		Intent intent = new Intent(Zipit.getInstance(), ConversationActivity.class);
		intent.putExtra("suggested_recipients", new ArrayList<String>(Arrays.asList("Bob Baker <bob>")));
		intent.putExtra("account_id", alice.getItemId());
		ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return conversation;
	}

	private static void send(ConversationActivity conversation, String text) {
		((EditText) conversation.findViewById(R.id.conversation_message)).setText(text);
		conversation.findViewById(R.id.send_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The account's incoming or outgoing texts, oldest first. */
	private static List<Message2> messages(AccountSession account, boolean incoming) {
		List<Message2> found = new ArrayList<>();
		for (Message2 message : Zipit.getInstance().getDatabase().findAll(Message2.class))
			if (message.isIncoming() == incoming && message.getAccountDbId(Zipit.getInstance().getDatabase()) == account.getItemId())
				found.add(message);
		return found;
	}
}
