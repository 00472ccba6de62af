/*
 * Opens the attachment of a tapped message. The adapter cursor is moved to the clicked row and
 * loaded into a Message2. Its upload or download attachment then supplies the id and content type
 * passed to Attachments.open, along with the message id and its account.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.alberia.coms.Attachments;
import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.DownloadAttachment;
import com.alberia.db.item.Message2;
import com.alberia.db.item.UploadAttachment;

class ConversationItemClickListener implements AdapterView.OnItemClickListener {

    final ConversationFragment fragment;

    ConversationItemClickListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor update = fragment.conversationAdapter.getCursor();
        // load reads the cursor's current row, so the cursor must be moved to the tapped position
        // first.
        update.moveToPosition(position);

        Message2 message;
        String messageId;
        String attachmentId;
        String contentType;

        try {
            message = new Message2();
            message.load(update);

            UploadAttachment upload = message.findUploadAttachment(fragment.database);
            DownloadAttachment download = message.findDownloadAttachment(fragment.database);
            messageId = message.getMessageId();
            // An upload attachment wins over a download one; with neither, both values stay null
            // and nothing is opened.
            if (upload != null) {
                attachmentId = upload.getId();
                contentType = upload.getContentType();
            } else if (download != null) {
                attachmentId = download.getId();
                contentType = download.getContentType();
            } else {
                attachmentId = null;
                contentType = null;
            }
        } catch (Exception e) {
            // A failure while loading the message or its attachments is logged and the click is
            // ignored.
            ConversationFragment.LOG.error(e.getMessage(), e);
            return;
        }

        try {
            AccountSession account = null;
            try {
                // A failed account lookup leaves account null, and the attachment is still opened
                // with it.
                account = message.findAccount(fragment.database, fragment.accountManager);
            } catch (Exception e) {
            }

            if (attachmentId != null && contentType != null)
                Attachments.INSTANCE.open(fragment.getContext(), attachmentId, contentType, messageId, account);
        } catch (Exception e) {
            ConversationFragment.LOG.error(e.getMessage(), e);
        }
    }
}
