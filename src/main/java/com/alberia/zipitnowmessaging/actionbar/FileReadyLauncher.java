/*
 * Success step that opens the share screen with the copied file. The intent is built from the
 * application instance with the file name, the file's Uri and the recipient. It gets the
 * suggested_recipients list attached and is started from the stored activity.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alberia.zipitnowmessaging.Zipit;

import java.io.File;
import java.util.ArrayList;

final class FileReadyLauncher implements rx.functions.Action1<File> {

    final String fileName;
    final String recipient;
    final Activity activity;
    final ArrayList<String> recipients;

    FileReadyLauncher(String fileName, String recipient, Activity activity, ArrayList<String> recipients) {
        this.fileName = fileName;
        this.recipient = recipient;
        this.activity = activity;
        this.recipients = recipients;
    }

    @Override
    public void call(File result) {
        Intent intent = ConversationActivity.shareIntent(Zipit.getInstance(), fileName, Uri.fromFile(result), recipient)
                .putExtra("suggested_recipients", recipients);
        activity.startActivity(intent);
    }
}
