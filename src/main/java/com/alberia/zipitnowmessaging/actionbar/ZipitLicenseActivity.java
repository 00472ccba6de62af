package com.alberia.zipitnowmessaging.actionbar;

import android.os.Bundle;
import android.view.MenuItem;

import com.alberia.zipitnowmessaging.palm.R;

public class ZipitLicenseActivity extends LicenseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is fixed text and is not read from resources.
        setTitle("Licenses");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        a("Example Messenger");
        c(R.raw.zipit_license);
        a("HockeySDK");
        c(R.raw.hockey_license);
        a("Amazon Web Services");
        c(R.raw.aws_license);
        a("SQLCipher for Android");
        c(R.raw.sqlcipher_for_android_license);
        a("SQLCipher");
        c(R.raw.sqlcipher_license);
        a("Guava");
        c(R.raw.guava_license);
        a("Android Support Library");
        c(R.raw.androidsupport_license);
    }

    /**
     * The home button finishes this activity instead of navigating to a parent, so the user
     * returns to whatever started it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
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
