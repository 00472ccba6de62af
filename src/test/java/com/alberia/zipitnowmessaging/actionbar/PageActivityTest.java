package com.alberia.zipitnowmessaging.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.Page;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J7: an urgent page opens from the app's start, and a preset response answers it. */
@RunWith(RobolectricTestRunner.class)
public class PageActivityTest {

	private JobSupport.RequestLog server;

	@Before
	public void setUp() throws Exception {
		server = new JobSupport.RequestLog();
	}

	@After
	public void tearDown() throws Exception {
		server.close();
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
