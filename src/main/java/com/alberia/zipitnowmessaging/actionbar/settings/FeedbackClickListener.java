/*
 * Builds a send intent that attaches a zipped log from a content provider and sets a fixed
 * recipient and subject. The user then picks the sending app.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.alberia.zipitnowmessaging.palm.R;

class FeedbackClickListener implements Preference.OnPreferenceClickListener {
    final MainSettingsFragment fragment;

    FeedbackClickListener(MainSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);

        // The attachment is passed as a content URI, so the receiving app reads it through that
        // provider and not from a file path.
        final Uri uri = Uri.parse("content://com.alberia.zipitnowmessaging.palm.log.provider/zipitconfirm-log.zip");
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sendIntent.setType("plain/html");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Messenger Feedback - Android");

        // Wrapping the intent in a chooser shows the app picker each time, titled with the
        // send_email string.
        Intent chooserIntent = Intent.createChooser(sendIntent, fragment.getString(R.string.send_email));
        fragment.startActivity(chooserIntent);

        return true;
    }
}
