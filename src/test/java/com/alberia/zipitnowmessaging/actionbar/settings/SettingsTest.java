package com.alberia.zipitnowmessaging.actionbar.settings;

import static com.alberia.zipitnowmessaging.actionbar.ContactsTest.clickMenu;
import static com.alberia.zipitnowmessaging.actionbar.ContactsTest.idle;
import static com.alberia.zipitnowmessaging.actionbar.ContactsTest.nextActivity;
import static com.alberia.zipitnowmessaging.actionbar.ContactsTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alberia.db.item.Account;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.actionbar.MainActivity;
import com.alberia.zipitnowmessaging.actionbar.ZipitLicenseActivity;
import com.alberia.zipitnowmessaging.palm.R;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings list the account; the account's timeout choice is stored. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void accountTimeoutChoiceIsStored() throws Exception {
		MainActivity main = startMain();
		((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
		idle();
		clickMenu(main, "Settings");
		Intent settingsIntent = nextActivity(main);
		assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
		MainSettingsFragment list = (MainSettingsFragment)
				settings.getSupportFragmentManager().findFragmentByTag("settings");
		click(find(list.getPreferenceScreen(), "alice-cac"));
		Intent accountIntent = nextActivity(settings);
		assertEquals(AccountActivity.class.getName(), accountIntent.getComponent().getClassName());

		AccountActivity accountScreen = Robolectric.buildActivity(AccountActivity.class, accountIntent).setup().get();
		AccountSettingsFragment account = (AccountSettingsFragment)
				accountScreen.getSupportFragmentManager().findFragmentByTag("account");
		Preference timeout = find(account.getPreferenceScreen(), "Timeout");
		click(timeout);
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(dialog.getListView()).performItemClick(1);
		idle();

		assertEquals("15 Minutes", timeout.getSummary());
		Account stored = Zipit.getInstance().getDatabase().findAll(Account.class).get(0);
		assertEquals(15, stored.getLockTimeout());
	}

	/** About shows the version and leads to the licences screen, which shows every licence text it names. */
	@Test
	public void aboutShowsEveryLicenceText() throws Exception {
		startMain();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		MainSettingsFragment list = (MainSettingsFragment)
				settings.getSupportFragmentManager().findFragmentByTag("settings");
		click(find(list.getPreferenceScreen(), "About"));
		Intent aboutIntent = nextActivity(settings);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();
		AboutPreferenceFragment aboutList = (AboutPreferenceFragment)
				about.getSupportFragmentManager().findFragmentByTag("about");
		assertEquals("4.3.11", find(aboutList.getPreferenceScreen(), "Version").getSummary());
		click(find(aboutList.getPreferenceScreen(), "Licenses"));
		Intent licenceIntent = nextActivity(about);
		assertEquals(ZipitLicenseActivity.class.getName(), licenceIntent.getComponent().getClassName());

		ZipitLicenseActivity licences = Robolectric.buildActivity(ZipitLicenseActivity.class, licenceIntent).setup().get();
		ViewGroup layout = (ViewGroup) licences.findViewById(R.id.license_layout);
		assertEquals(14, layout.getChildCount());
		String[] files = {"zipit", "hockey", "aws", "sqlcipher_for_android", "sqlcipher", "guava", "androidsupport"};
		for (int i = 0; i < files.length; i++) {
			String text = new String(Files.readAllBytes(Paths.get("src/main/res/raw", files[i] + "_license.txt")),
					StandardCharsets.UTF_8);
			assertEquals(text.trim(), ((TextView) layout.getChildAt(2 * i + 1)).getText().toString().trim());
		}
	}

	static void click(Preference preference) {
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
		idle();
	}

	static Preference find(PreferenceGroup group, String title) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			if (title.equals(String.valueOf(p.getTitle()))) {
				return p;
			}
			if (p instanceof PreferenceGroup) {
				Preference inner = find((PreferenceGroup) p, title);
				if (inner != null) {
					return inner;
				}
			}
		}
		return null;
	}
}
