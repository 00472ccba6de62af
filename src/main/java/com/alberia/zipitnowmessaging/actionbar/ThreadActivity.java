/*
 * Hosts a ThreadFragment that shows one conversation, chosen by a conversation name and an account
 * id taken from the launching intent. onCreate registers the activity as the fragment's
 * PageLoadListener, hands it the conversation, and builds a custom action bar with a visible
 * progress bar, the account's colour and a fixed title. onLoaded hides the progress bar and
 * detaches the listener. Up navigation simply finishes the activity.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.ItemDatabase;
import com.alberia.db.adapters.PageLoadListener;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import org.apache.log4j.Logger;

public class ThreadActivity extends AppCompatActivity implements PageLoadListener {
    /**
     * createIntent and onCreate read these extras with the same keys.
     */
    private static final String CONVERSATION_EXTRA = "conversation";
    private static final String ACCOUNT_ID_EXTRA = "ACCOUNT_ID";
    private static final Logger log = Logger.getLogger(ThreadActivity.class);
    private ProgressBar progressBar;
    private ThreadFragment threadFragment;

    /**
     * Creates a thread activity intent
     *
     * @param context          The context for this intent.
     * @param conversationName The name of the conversation for this thread.
     * @param accountLocalId The accountId that this conversation occurred on
     * @return The intent to launch.
     */
    public static Intent createIntent(Context context, String conversationName, long accountLocalId) {
        Intent intent = new Intent(context, ThreadActivity.class);
        intent.putExtra(CONVERSATION_EXTRA, conversationName);
        intent.putExtra(ACCOUNT_ID_EXTRA, accountLocalId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.thread_activity_layout);

        // The fragment is declared in the layout, so this lookup only works after setContentView.
        threadFragment = (ThreadFragment) getSupportFragmentManager().findFragmentById(R
                                                                                               .id
                                                                                               .thread_fragment);
        threadFragment.setListener(this);

        String conversationName = getIntent().getStringExtra(CONVERSATION_EXTRA);
        // A missing extra passes ItemDatabase.INVALID_ID on to the fragment.
        long accountId = getIntent().getLongExtra(ACCOUNT_ID_EXTRA, ItemDatabase.INVALID_ID);
        threadFragment.setConversation(accountId, conversationName);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is blanked because the custom view below supplies its own title text.
        getSupportActionBar().setTitle("");

        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.account_bar, null, false);
        //Set the generated content
        getSupportActionBar().setCustomView(layout);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        View accountColorView = layout.findViewById(R.id.accountBar_Color);
        TextView accountNameText = (TextView) layout.findViewById(R.id.accountBar_Title);
        progressBar = (ProgressBar) layout.findViewById(R.id.accountBar_Progress);
        // The progress bar stays visible until onLoaded hides it.
        progressBar.setVisibility(View.VISIBLE);
        // A missing account is only logged; the colour view keeps its default and the activity
        // carries on.
        try {
            AccountSession account = Zipit.getInstance().getAccountManager().getById(accountId);
            int color = account.getColor();
            accountColorView.setBackgroundColor(color);
        } catch (ItemNotFoundException e) {
            log.error(e.getMessage(), e);
        }
        accountNameText.setText("Conversation Thread");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;
        switch (item.getItemId()) {

            case android.R.id.home:
                //Clicking the icon should close current activity
                finish();
                isHandled = true;
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    @Override
    public void onLoaded() {

        progressBar.setVisibility(View.GONE);
        // Detaching after the first callback means later loads no longer reach this activity.
        threadFragment.setListener(null);
    }
}
