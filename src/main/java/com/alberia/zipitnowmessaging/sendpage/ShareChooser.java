/*
 * Lets the user choose whether a shared attachment goes to a page or a chat, then starts the
 * matching screen and closes itself. The choice list depends on ItemQueries.hasMatching, and
 * pageOptionIndex and chatOptionIndex map list positions to actions for the list in use. The
 * attachment comes from the intent's EXTRA_STREAM and MIME type, and a file URI inside the app's
 * own data directory is treated as missing.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.alberia.coms.items.ItemQueries;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.actionbar.ConversationActivity;
import com.alberia.zipitnowmessaging.actionbar.MainActivity;

import java.io.File;
import java.io.IOException;

public class ShareChooser extends ListActivity implements AdapterView.OnItemClickListener {
    static final String[] PAGE_AND_CHAT_OPTIONS={"Page (Priority Message)", "Chat"};
    static final String[] CHAT_ONLY_OPTIONS={"Chat"};

    private String[] options;
    private int pageOptionIndex=0;
    private int chatOptionIndex=1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Send attachment with...");
        setContentView(android.R.layout.list_content);

        if (ItemQueries.hasMatching()) {
            pageOptionIndex=0;
            chatOptionIndex=1;
            options=PAGE_AND_CHAT_OPTIONS;
        } else {
            // -1 can never equal a list position, so no click starts a page.
            pageOptionIndex=-1;
            chatOptionIndex=0;
            options=CHAT_ONLY_OPTIONS;
        }

        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, options));
        getListView().setOnItemClickListener(this);

        // finish() does not stop onCreate, but nothing follows these checks, so the activity
        // closes with just the toast.
        if (getAttachmentUri()==null || getAttachmentType()==null) {
            Toast.makeText(this, "Attachment missing", Toast.LENGTH_LONG).show();
            finish();
        } else if (ItemQueries.hasAccepted()) {
            Toast.makeText(this, "You have no active accounts", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    protected String[] getOptions() {
        return options;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position==pageOptionIndex) {
            startActivity(SendPageActivity.createAttachmentIntent(this, getAttachmentUri(),
                          getAttachmentType()));
        } else if (position==chatOptionIndex) {
            startActivity(Zipit.getInstance().getUiState().isTablet() ?
                          MainActivity.shareImageIntent(this, getAttachmentUri(), getAttachmentType()) :
                          ConversationActivity.imageIntent(this, getAttachmentUri(), getAttachmentType()));
        }

        // Runs for any click, so the chooser closes even when the position matches neither index.
        finish();
    }

    protected Uri getAttachmentUri() {
        Uri uri=(Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);

        if (uri!=null && isPrivateFile(uri)) {
            return(null);
        }

        return(uri);
    }

    private boolean isPrivateFile(Uri uri) {
        // Only non-null file URIs with a path are checked; content and other schemes pass
        // unchecked.
        if (uri.getScheme()==null || !uri.getScheme().equalsIgnoreCase("file") || uri.getPath()==null) {
            return(false);
        }

        try {
            // Canonical paths resolve .. segments and symbolic links, so a path that reaches the
            // data directory only through them is still caught.
            String path=new File(uri.getPath()).getCanonicalPath();
            String dataDir=new File(getApplicationInfo().dataDir).getCanonicalPath();

            // The separator stops prefix clashes: with dataDir /d/app, /d/app/files/x matches but
            // /d/appx/y does not.
            return(path.equals(dataDir) || path.startsWith(dataDir+File.separator));
        } catch (IOException e) {
            // A path that cannot be resolved is treated as private, so the URI is rejected.
            return(true);
        }
    }

    protected String getAttachmentType() {
        return(getIntent().getType());
    }
}
