/*
 * Licenses screen that fills LicenseActivity with seven pairs of a heading and a raw-resource
 * license text, shown in the order added. It closes when the action bar's up button is pressed.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.os.Bundle;
import android.view.MenuItem;

import com.alberia.zipitnowmessaging.palm.R;

public class ZipitLicenseActivity extends LicenseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Licenses");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        addHeading("Example Messenger");
        addRawResource(R.raw.zipit_license);
        addHeading("HockeySDK");
        addRawResource(R.raw.hockey_license);
        addHeading("Amazon Web Services");
        addRawResource(R.raw.aws_license);
        addHeading("SQLCipher for Android");
        addRawResource(R.raw.sqlcipher_for_android_license);
        addHeading("SQLCipher");
        addRawResource(R.raw.sqlcipher_license);
        addHeading("Guava");
        addRawResource(R.raw.guava_license);
        addHeading("Android Support Library");
        addRawResource(R.raw.androidsupport_license);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Up (android.R.id.home) finishes the activity instead of navigating to a parent; any
        // other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
