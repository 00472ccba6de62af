/*
 * Success callback that hands the copied file to the fragment as a file Uri, together with the
 * original file name, through startAttachment.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.net.Uri;

import java.io.File;

class AttachmentSuccessCallback implements rx.functions.Action1<File> {
    final ConversationFragment fragment;
    final String fileName;

    AttachmentSuccessCallback(ConversationFragment fragment, String fileName) {
        this.fragment = fragment;
        this.fileName = fileName;
    }

    @Override
    public void call(File result) {
        fragment.startAttachment(Uri.fromFile(result), fileName);

    }
}
