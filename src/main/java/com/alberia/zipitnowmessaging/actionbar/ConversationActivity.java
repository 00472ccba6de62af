package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alberia.coms.Attachments;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.db.ItemDatabase;
import com.alberia.db.filter.FirstItemIdSet;
import com.alberia.db.filter.SecondItemIdSet;
import com.alberia.db.item.Conversation;
import com.alberia.events.ElapsedTime;
import com.alberia.events.TimestampFlag;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.ArrayList;

/**
 * The {@code Activity} that displays a {@link Conversation}
 * in a hosted {@link ConversationFragment}.
 */
public class ConversationActivity extends ZipitFragmentActivity
    implements StatusCallback {

    /**
     * ACTION_CLOSED and ACTION_VIEWING are built from this prefix, so renaming it changes both
     * action strings.
     */
    public static final String ACTIVITY_NAME = "com.alberia.zipitnowmessaging.ConversationActivity";
    public static final String ACTION_CLOSED = ACTIVITY_NAME + ".CLOSED";
    public static final String ACTION_VIEWING = ACTIVITY_NAME + ".VIEWING";
    public static final String TEXT_EXTRA = "text";

    ConversationFragment conversationFragment;
    private TextView titleView;
    private View colorView;
    private ProgressBar progressView;

    private com.squareup.otto.Bus eventBus;
    private ItemDatabase database;
    private ItemCache itemCache;

    static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(ConversationActivity.class);

    /**
     * Looks up the account for {@code accountId}. If {@code user} is
     * given, the attachment is fetched in the background, copied and
     * then handed on; otherwise a new conversation is started with
     * {@code path} as its text.
     *
     * @param activity the {@code Activity} that starts the follow-up screens
     * @param index not used
     * @param path the message text
     * @param key passed to the copy step
     * @param user the attachment to fetch; may be null
     * @param pass passed along with the attachment request
     * @param accountId the id of the account to use
     * @param recipient passed on once the file is ready
     * @param recipients the suggested recipients of the new conversation
     */
    public static void sendWithAttachment(Activity activity, long index, String path, String key,
                                          String user, String pass, long accountId, String recipient,
                                          ArrayList<String> recipients) {
        // Any failure to look up the account is swallowed. The account then stays null and is
        // still passed to the attachment request rather than stopping the send.
        AccountSession account = null;
        try {
            account = Zipit.getInstance().getAccountManager()
                    .getById(accountId);
        } catch (Exception e) { }
        if(user != null) {
            final FileCopier fileCopier = new FileCopier(activity, key);
            // The fetched attachment goes through the copier before the launcher sees it. The
            // launcher receives path and recipient; on failure the error handler receives path.
            Attachments.INSTANCE.getAsync(user, account, pass)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .map(fileCopier)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new FileReadyLauncher(path, recipient, activity, recipients),
                            new AttachmentErrorHandler(activity, path, recipients));
        } else {
            // With no attachment, the conversation opens with path as its text and with no stream
            // or MIME type.
            activity.startActivity(shareIntent(Zipit.getInstance(),
                    path, null, null).putExtra("suggested_recipients", recipients));
        }
    }

    /**
     * Creates an {@code Intent} with a SEND action,
     * the specified {@code Uri} {@code data}, MIME {@code type}
     * and message text.
     *
     * @param context a reference to an {@code Activity} or
     * {@code Application}
     * @param text the {@code String} message body
     * @param data the stream to attach, could be NULL
     * @param type the MIME type, could be NULL
     *
     * @return result the {@code Intent} created
     */
    public static Intent shareIntent(Context context, String text, Uri data, String type) {
        // EXTRA_STREAM is stored even when null, and setType(null) leaves the type unset.
        // getStreamUri then returns null, so no attachment is started.
        Intent result = new Intent(context, ConversationActivity.class);
        result.setAction(Intent.ACTION_SEND);
        result.setType(type);
        result.putExtra(Intent.EXTRA_STREAM, data);
        result.putExtra(TEXT_EXTRA, text);
        return result;
    }

    /**
     * Creates an {@code Intent} with a SEND action,
     * the specified {@code Uri} {@code data} and MIME {@code type}.
     *
     * @param context a reference to an {@code Activity} or
     * {@code Application}
     * @param data the stream to attach, could be NULL
     * @param type the MIME type, could be NULL
     *
     * @return result the {@code Intent} created
     */
    public static Intent imageIntent(Context context, Uri data, String type) {
        Intent result = new Intent(context, ConversationActivity.class);
        result.setAction(Intent.ACTION_SEND);
        result.setType(type);
        result.putExtra(Intent.EXTRA_STREAM, data);
        return result;
    }

    /**
     * Creates an {@code Intent} that opens the given
     * {@link Conversation} by its database id.
     *
     * @param context a reference to an {@code Activity} or
     * {@code Application}
     * @param conversation the {@code Conversation} to open
     *
     * @return result The {@code Intent} created.
     */
    public static Intent conversationIntent(Context context, Conversation conversation) {
        Intent result = new Intent(context, ConversationActivity.class);
        // This key must match the one onCreate passes to findByBundleExtra, or the conversation is
        // not found.
        result.putExtra("conversation_db_id", conversation.getItemId());
        return(result);
    }

    /**
     * Obtains the {@link Conversation} that is currently in use, as
     * given by the {@link ConversationFragment}.
     * 
     * @return The {@code Conversation} associated with the
     * {@code Fragment}.
     */
    Conversation currentConversation() {
        // Null while the fragment holds no conversation, as for a new conversation. Every caller
        // checks for that.
        return(conversationFragment.getConversation());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation_activity_layout);
        this.eventBus = Zipit.getInstance().getEventBus();
        this.itemCache = Zipit.getInstance().getAccountManager();
        this.database = Zipit.getInstance().getDatabase();
        // Locate the fragment defined in the layout XML, and
        // save it to a class member for later use.
        this.conversationFragment = (ConversationFragment)
                getSupportFragmentManager().findFragmentById(R.id.conversation_fragment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        final View accountBarView = LayoutInflater.from(this).inflate(R.layout.account_bar, null, false);
        getSupportActionBar().setCustomView(accountBarView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        this.colorView = accountBarView.findViewById(R.id.accountBar_Color);
        this.titleView = (TextView) accountBarView.findViewById(R.id.accountBar_Title);
        this.progressView = (ProgressBar)accountBarView.findViewById(R.id.accountBar_Progress);
        // Placeholder title and hidden colour until a loaded conversation or onSelectionChanged
        // replaces them.
        this.titleView.setText("New Conversation");
        this.colorView.setVisibility(View.GONE);
        // Lets the fragment report selection changes back to this activity. It is cleared in
        // onDestroy.
        this.conversationFragment.setListener(this);
        // Without extras nothing is prefilled; only the stream attachment step below still runs.
        Bundle saved = this.getIntent().getExtras();
        if(saved != null) {
            AccountSession account = null;
            Conversation conversation = null;
            final ArrayList<String> recipients;
            String body = null;
            try {
                // getLong gives 0 when the key is missing. A failed lookup leaves the account
                // null.
                final long accountId = saved.getLong("account_id");
                account = this.itemCache.getById(accountId);
            } catch (Exception e) { }
            try {
                // A database error is treated the same as no conversation, and the fragment is
                // given null.
                conversation = Conversation.findByBundleExtra(this.database, saved, "conversation_db_id");
            } catch (SQLException e) { }
            this.conversationFragment.setConversation(conversation);
            if(conversation != null) {
                this.titleView.setText(conversation.getDisplayName(this.database));
                try {
                    // The conversation's own account replaces the one from account_id. If
                    // resolving throws, the earlier account is kept. If it returns null, the
                    // colour call throws and the account ends up null.
                    account = conversation.resolveProto(this.itemCache);
                    this.colorView.setBackgroundColor(account.getColor());
                    this.colorView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    LOG.error(e.getMessage(), e);
                }
            }
            if(account != null) {
                this.conversationFragment.setAccount(account);
            }
            recipients = saved.getStringArrayList("suggested_recipients");
            if(recipients != null) {
                this.conversationFragment.addSuggestedRecipients(recipients);
            }
            // Assignment inside the test: the message text is set only when the TEXT_EXTRA string
            // is present.
            if((body = saved.getString(TEXT_EXTRA)) != null) {
                this.conversationFragment.setMessageText(body);
            }
        }
        // Runs with or without extras. A stream is passed only for ACTION_SEND, and the type may
        // be null.
        this.conversationFragment.startAttachment(
                this.getStreamUri(this.getIntent()),
                this.getIntent().getType());
        // Registered last, after the fragment is set up, so event handlers can use
        // currentConversation. Unregistered in onDestroy.
        this.eventBus.register(this);
    }

    /**
     * This method obtains an EXTRA_STREAM from an intent.
     * If the action specified in the {@code Intent} is
     * ACTION_SEND, then the {@code Intent} will have
     * an EXTRA_STREAM that contains the {@code Uri}.
     * 
     * @param intent the {@code Intent} that was used to
     * launch the current {@code Activity}
     * 
     * @return The {@code Uri} for the stream; Null if the
     * intent does not contain a stream.
     */
    private Uri getStreamUri(Intent intent) {
        // Only a SEND intent yields a stream. Under any other action an EXTRA_STREAM value is
        // ignored.
        return (Intent.ACTION_SEND.equals(intent.getAction()) ?
                (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM) :
                    null);
    }

    /**
     * Changes the visibility of the {@code ProgressBar}
     * that is displayed in the action bar.
     * 
     * @param visible Whether or not the progress bar is visible.
     */
    private void setProgressVisible(boolean visible) {
        this.progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without a conversation the menu stays empty. onCreateOptionsMenu is re-run whenever a
        // matching mute event invalidates it.
        final Conversation conversation = this.currentConversation();
        MenuItem deleteItem;
        if(conversation != null) {
            if(this.conversationFragment.isGroupConversation()) {
                // While a group chat is still being requested, only the progress bar is shown and
                // no mute item is added.
                if(this.conversationFragment.isRequestedGroupChat()) {
                    this.setProgressVisible(true);
                } else {
                    final MenuItem muteItem;
                    this.setProgressVisible(false);
                    // The item shows the current state, and its listener switches to the opposite
                    // one.
                    if(conversation.isMuted()) {
                        muteItem = menu.add("Muted");
                        android.support.v4.view.MenuItemCompat.setShowAsAction(muteItem, 2);
                        muteItem.setIcon(R.drawable.ic_volume_off);
                        muteItem.setOnMenuItemClickListener(
                            new UnmuteItemClickListener(this));
                    } else {
                        muteItem = menu.add("Unmuted");
                        android.support.v4.view.MenuItemCompat.setShowAsAction(muteItem, 2);
                        muteItem.setIcon(R.drawable.ic_volume_up);
                        muteItem.setOnMenuItemClickListener(
                        new MuteItemClickListener(this));
                    }
                }
            }
            if(conversation.isGroup()) {
                final MenuItem renameItem = menu.add("Rename");
                renameItem.setIcon(R.drawable.ic_create);
                renameItem.setOnMenuItemClickListener(
                        new ConversationNameMenuListener(this, conversation));
            }
            // Info and the clear-history item are added for every loaded conversation, group or
            // not.
            deleteItem = menu.add("Info");
            deleteItem.setIcon(R.drawable.ic_info);
            deleteItem.setOnMenuItemClickListener(
                    new ConversationInfoMenuListener(this, conversation));
            deleteItem = menu.add("Block ZText");
            deleteItem.setIcon(R.drawable.ic_clear);
            deleteItem.setOnMenuItemClickListener(
                    new ClearHistoryItemListener(this));

        }
        return(true);
    }

    @com.squareup.otto.Subscribe
    public void conversationMute(TimestampFlag flag) {
        final Conversation conversation = this.currentConversation();
        if(conversation != null) {
            // Only a flag whose timestamp equals this conversation's item id rebuilds the menu.
            // Events for other conversations are ignored.
            if(conversation.getItemId() == flag.timestamp) {
                this.supportInvalidateOptionsMenu();
            }
        }
    }

    @com.squareup.otto.Subscribe
    public void conversationMuteBusy(ElapsedTime flag) {
        final Conversation conversation = this.currentConversation();
        if(conversation != null) {
            // Same matching as conversationMute, using the value field.
            if(conversation.getItemId() == flag.value) {
                this.supportInvalidateOptionsMenu();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the fragment no longer calls back into the destroyed activity.
        this.conversationFragment.setListener(null);
        this.eventBus.unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Home closes this screen. Every other item is left to the superclass.
        if(item.getItemId() == android.R.id.home) {
            result = true;
            this.finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return(result);
    }

    @Override
    public void onSelectionChanged(String name, int color) {
        this.titleView.setText(name);
        // Makes the colour bar visible even if no conversation set it in onCreate.
        this.colorView.setVisibility(View.VISIBLE);
        this.colorView.setBackgroundColor(color);
    }

    @com.squareup.otto.Subscribe
    public void conversationDeleted(SecondItemIdSet event) {
        // Only deletions of conversations are considered. The screen closes when the current
        // conversation's id is in the deleted set.
        if(event.itemType == Conversation.class) {
            final Conversation conversation = this.currentConversation();
            if(conversation != null) {
                if(event.contains(conversation.getItemId())) {
                    this.finish();
                }
            }
        }
    }

    @com.squareup.otto.Subscribe
    public void conversationNameChange(FirstItemIdSet event) {
        if(event.itemType == Conversation.class) {
            final Conversation conversation = this.currentConversation();
            if(conversation != null) {
                if(event.contains(conversation.getItemId())) {
                    // Reloaded from the database because the held conversation may still carry the
                    // old name.
                    final Conversation updated = this.database
                            .findById(
                                Conversation.class,
                                    conversation.getItemId(),
                                        false);
                    this.titleView.setText(updated.getDisplayName(this.database));
                }
            }
        }
    }
}
