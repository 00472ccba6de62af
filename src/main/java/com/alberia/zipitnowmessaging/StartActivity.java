/*
 * A launch screen that decides which screen opens first. It reads optional cac and username query
 * parameters from the launching URI. On special devices it moves on at once; otherwise it shows a
 * splash and hands off to StartupDelayTask. startNextScreen chooses between the page, main and
 * logon screens, then finishes this activity.
 */
package com.alberia.zipitnowmessaging;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.alberia.coms.items.ItemQueries;
import com.alberia.db.item.Page;
import com.alberia.ui.Theme;
import com.alberia.util.DeviceCheck;
import com.alberia.zipitnowmessaging.actionbar.LogonActivity;
import com.alberia.zipitnowmessaging.actionbar.MainActivity;
import com.alberia.zipitnowmessaging.actionbar.PageActivity;
import com.alberia.zipitnowmessaging.palm.R;

public class StartActivity extends AppCompatActivity {
	private static final String CAC_PARAM = "cac";
	private static final String USERNAME_PARAM = "username";
    private String cac;
	private String username;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Set the theme of this activity
        setTheme(Theme.INSTANCE.getThemeStyle());

        // The splash is shown without an action bar.
        getSupportActionBar().hide();

		if (getIntent() != null) {
			final Uri intentData = getIntent().getData();
			if (intentData != null) {
				// getQueryParameter returns null for a missing parameter, and a null value is
				// later left out of the logon intent.
				cac = intentData.getQueryParameter(CAC_PARAM);
				username = intentData.getQueryParameter(USERNAME_PARAM);
			}
		}

        if (DeviceCheck.isSpecialDevice()) {
            // Special devices skip the splash; passing true means the next screen keeps its
            // opening animation.
            startNextScreen(true);

        } else {
            setContentView(R.layout.splash);
            TextView title = (TextView) findViewById(R.id.start_title);
            TextView subtitle = (TextView) findViewById(R.id.start_subtitle);
            // Title and subtitle are shown only when the build flag FLAG_THREE is set.
            title.setVisibility((BuildConfig.FLAG_THREE) ? View.VISIBLE : View.GONE);
            subtitle.setVisibility((BuildConfig.FLAG_THREE) ? View.VISIBLE : View.GONE);

            // The task gets this activity and the app's task executor; the splash stays up until
            // the task moves on.
            new StartupDelayTask(this, Zipit.getInstance().getTaskExecutor()).trigger();
        }
	}

    /**
     * Priority is an active page first, then an active item, then logon. The forward flag only
     * controls animation: false adds FLAG_ACTIVITY_NO_ANIMATION.
     */
    final void startNextScreen(boolean forward) {
        final Page activePage = Zipit.findActivePage();
        Intent nextIntent = null;

        // Main is started before the page screen, so the page screen opens on top of it.
        if(activePage != null) {
            // Start the Main Activity
            startActivity(new Intent(this, MainActivity.class));

            // Start the Page Activity
            nextIntent = new Intent(getApplication(), PageActivity.class);
            nextIntent.putExtra("page", activePage);
        } else if (ItemQueries.hasActive()) {
            nextIntent = new Intent(this, MainActivity.class);
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            nextIntent = new Intent(this, LogonActivity.class);

            // The cac and username extras are added only when the launching URI carried them.
            if (cac != null) {
                nextIntent.putExtra("CAC", cac);
            }

            if (username != null) {
                nextIntent.putExtra("USERNAME", username);
            }
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // Add no animation flag unless forwarding directly
        if (!forward) {
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }

        startActivity(nextIntent);
        // Finishing keeps this launch screen out of the back stack.
        finish();
    }
}
