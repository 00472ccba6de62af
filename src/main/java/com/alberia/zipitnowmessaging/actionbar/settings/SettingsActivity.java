/*
 * Hosts the main settings screen in a MainSettingsFragment and exports a decrypted copy of the app
 * database, gated on the write-external-storage permission. requestStoragePermission exports at
 * once when the permission is already held; otherwise it asks the system, and
 * onRequestPermissionsResult exports only when the reply for REQUEST_WRITE_STORAGE grants the
 * first permission. A denial, or a reply with any other request code, does nothing.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.alberia.db.ItemDatabase;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.actionbar.ZipitFragmentActivity;
import com.alberia.zipitnowmessaging.palm.R;

public class SettingsActivity extends ZipitFragmentActivity {
    /**
     * Request code passed with the permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_WRITE_STORAGE = 0x01;
    /**
     * Database handle fetched once when the activity object is constructed.
     */
    private final ItemDatabase settings = Zipit.getInstance().getDatabase();

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.empty);

        setTitle("Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final FragmentTransaction fragmentTx = getSupportFragmentManager().beginTransaction();
        // The settings fragment goes into the R.id.empty container inflated by setContentView
        // above.
        fragmentTx.add(R.id.empty, new MainSettingsFragment(), "settings");
        fragmentTx.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode,
            final @NonNull String[] permissions,
            final @NonNull int[] grantResults) {
        switch(requestCode) {
            case REQUEST_WRITE_STORAGE:
                // An empty result array, which the system returns when the request is interrupted,
                // counts as not granted.
                if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                    applySettings();
                }
                break;
        }
    }

    private void applySettings() {
        settings.exportDecryptedDatabase();
    }

    /**
     * Both branches end in applySettings, either immediately or after the user grants the
     * permission.
     */
    public void requestStoragePermission() {
        if(android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Request the permission
            ActivityCompat.requestPermissions(SettingsActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_STORAGE);

        } else {
            applySettings();
        }

    }
}
