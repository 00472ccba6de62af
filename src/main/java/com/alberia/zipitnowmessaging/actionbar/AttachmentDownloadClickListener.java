/*
 * Opens a downloadable attachment when its view is tapped. It passes the attachment's id, content
 * type and message id, along with the account of the fragment's page, to the shared Attachments
 * object.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.View;
import android.widget.Toast;

import com.alberia.coms.Attachments;
import com.alberia.db.item.DownloadAttachment;

class AttachmentDownloadClickListener
    implements View.OnClickListener
{
    final PageFragment fragment;
    final DownloadAttachment attachment;

    AttachmentDownloadClickListener( PageFragment fragment, DownloadAttachment attachment )
    {
        this.fragment = fragment;
        this.attachment = attachment;
    }

    @Override
    public void onClick( View view )
    {
        try
        {
            // Any Exception thrown by this call ends in the toast below instead of reaching the
            // click dispatcher.
            Attachments.INSTANCE.open( this.fragment.getActivity(), this.attachment.getId(), this.attachment.getContentType(), this.attachment.getMessageId(), this.fragment.page.getAccount() );
        }
        catch ( Exception e )
        {
            Toast.makeText( this.fragment.getActivity(), "Unable to download attachment", Toast.LENGTH_LONG ).show();
        }
    }
}
