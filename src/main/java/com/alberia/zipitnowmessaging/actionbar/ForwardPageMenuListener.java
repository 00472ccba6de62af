/*
 * Opens the forward dialog for a page from a menu item. It passes the page's subject, account id
 * and message id, plus the id, content type and filename of its first message, which is cast to
 * DownloadAttachment.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.MenuItem;

import com.alberia.db.item.DownloadAttachment;
import com.alberia.db.item.Page;
import com.alberia.ui.ForwardDialog;
import com.alberia.ui.ForwardDialogCompanion;

class ForwardPageMenuListener
    implements MenuItem.OnMenuItemClickListener
{
    final PageActivity activity;
    final Page page;

    ForwardPageMenuListener( PageActivity activity, Page page )
    {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public boolean onMenuItemClick( MenuItem item )
    {
        String subject = page.getSubject();
        long accountId = page.getAccountId();
        String pageId = page.getMessageId();

        // These defaults mean a page with no messages still gives the dialog empty attachment
        // values, not null ones.
        String attachmentId = "";
        String contentType = "";
        String filename = "";

        if ( page.getMessages().size() > 0 )
        {
            DownloadAttachment attachment = (DownloadAttachment)page.getMessages().get( 0 );
            attachmentId = attachment.getId();
            contentType = attachment.getContentType();
            filename = attachment.getFilename();
        }

        ForwardDialog dialog = ForwardDialogCompanion.INSTANCE.newInstance( subject, filename, attachmentId, accountId, pageId, contentType );
        dialog.show( activity.getSupportFragmentManager(), "forward" );

        // Returning true marks the menu click as consumed.
        return true;
    }
}
