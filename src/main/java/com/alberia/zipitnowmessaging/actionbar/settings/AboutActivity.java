/*
 * Hosts the about screen: onCreate puts an AboutPreferenceFragment into the empty layout's
 * container, and the action bar's up arrow closes the activity.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.alberia.zipitnowmessaging.actionbar.ZipitFragmentActivity;
import com.alberia.zipitnowmessaging.palm.R;

public class AboutActivity extends ZipitFragmentActivity {

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.empty);

        setTitle("About");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment goes under the tag "about" into the R.id.empty container, which exists only
        // after setContentView above has inflated the layout.
        final FragmentTransaction fragmentTx = getSupportFragmentManager().beginTransaction();
        fragmentTx.add(R.id.empty, new AboutPreferenceFragment(), "about");
        fragmentTx.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch(item.getItemId()) {
            case android.R.id.home:
                // Up just finishes this activity, so the user returns to the screen beneath it.
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
