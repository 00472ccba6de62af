/*
 * Hosts the sounds settings screen: onCreate places a SoundsFragment tagged "notifications" in the
 * empty layout's container, and the up arrow finishes the activity.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.alberia.ui.SoundsFragment;
import com.alberia.zipitnowmessaging.actionbar.ZipitFragmentActivity;
import com.alberia.zipitnowmessaging.palm.R;

public class SoundsActivity extends ZipitFragmentActivity {

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.empty);

        setTitle("Sounds");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment goes into the R.id.empty container, which exists only after setContentView
        // above.
        final FragmentTransaction fragmentTx = getSupportFragmentManager().beginTransaction();
        fragmentTx.add(R.id.empty, new SoundsFragment(), "notifications");
        fragmentTx.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch(item.getItemId()) {
            case android.R.id.home:
                // Up finishes this activity, returning to the screen beneath.
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
