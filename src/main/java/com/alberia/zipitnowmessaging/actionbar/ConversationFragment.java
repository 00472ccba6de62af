/*
 * Shows one conversation and composes messages for it: a message list, a recipient entry bar, a
 * text field and at most one pending attachment. With a conversation set, sending posts straight
 * into it. Without one, the typed recipients are resolved against an account, and the message goes
 * to a reused or new one-to-one conversation, or to a group created through an asynchronous chat
 * request. The conversation field drives the view: setConversation and refreshView hide the
 * recipient bar and queue a reload on messageLoader, and the Otto subscribers queue the same
 * reload for matching events. Dialogs started here report back through onActivityResult by request
 * code, and attachment loading moves attachmentState from NONE to ATTACHING to DONE.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.collect.Lists;
import com.alberia.coms.Attachments;
import com.alberia.coms.Chat;
import com.alberia.coms.ConversationIdHolder;
import com.alberia.coms.Http;
import com.alberia.coms.MessageData;
import com.alberia.coms.MessageRequest;
import com.alberia.coms.OutgoingMessage;
import com.alberia.coms.Sms;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.coms.items.ItemQueries;
import com.alberia.coms.request.MessageIds;
import com.alberia.coms.request.Session;
import com.alberia.db.ItemDatabase;
import com.alberia.db.adapters.ConversationAdapter;
import com.alberia.db.adapters.ConversationLoader;
import com.alberia.db.item.Chatter;
import com.alberia.db.item.ChatterType;
import com.alberia.db.item.Conversation;
import com.alberia.db.item.Message2;
import com.alberia.db.item.UploadAttachment;
import com.alberia.db.item.UploadStatus;
import com.alberia.db.sql.SqlStrings;
import com.alberia.events.ElapsedTime;
import com.alberia.events.Expiry;
import com.alberia.events.Interval;
import com.alberia.events.ItemReference;
import com.alberia.events.TimedFlag;
import com.alberia.events.TimestampFlag;
import com.alberia.events.TokenHolder;
import com.alberia.ui.AttachmentDialog;
import com.alberia.ui.MessageLongClickListener;
import com.alberia.util.AddressChecks;
import com.alberia.bus.EventDispatcher;
import com.alberia.util.ContactResolver;
import com.alberia.util.MimeTypes;
import com.alberia.util.Recipient;
import com.alberia.util.ResolveResult;
import com.alberia.util.TaskExecutor;
import com.alberia.zipitnowmessaging.AppSettings;
import com.alberia.zipitnowmessaging.MessageNotifier;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.actionbar.settings.MessageDialogFragment;
import com.alberia.zipitnowmessaging.palm.R;
import com.alberia.zipitnowmessaging.sendpage.AttachmentLoaderCallbacks;
import com.alberia.zipitnowmessaging.sendpage.AttachmentResult;
import com.alberia.zipitnowmessaging.sendpage.AttachmentState;
import com.alberia.zipitnowmessaging.sendpage.SendPageListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the token handler for the recipient field and as the attachment loader's
 * listener; onCreateView wires both roles.
 */
public class ConversationFragment extends Fragment implements RecipientTokenListener, SendPageListener
{
	public static final String ID_KEY = "ID";
	public static final String ACCOUNT_ID_KEY = "account_id";
	/**
	 * Together with ATTACHMENTS_PATHS_KEY, holds two parallel lists in saved state: entry i of the
	 * filenames list belongs to entry i of the paths list.
	 */
	public static final String ATTACHMENTS_FILENAMES_KEY = "attachments_filenames";
	public static final String ATTACHMENTS_PATHS_KEY = "attachments_paths";
	/**
	 * onActivityResult takes an OK result under this code as a new conversation name, read from
	 * the "name" extra.
	 */
	protected static final int REQUEST_RENAME_ATTACHMENT = 6;
	private static final String ATTACHING_DIALOG_TAG = "attaching_dialog";
	private static final String GROUP_CHAT_DIALOG_TAG = "requesting_group_chat_dialog";
	private static final String MESSAGE_KEY = "message";
	/**
	 * Serves both as the loader id for attachment loading and as the activity request code whose
	 * OK result adds an attachment.
	 */
	private static final int REQUEST_ATTACH_FILE = 1;
	private static final int REQUEST_ATTACH_PHOTO = 2;
	private static final int REQUEST_ACCOUNT = 3;
	/**
	 * REQUEST_BLOCK_ONE returns a number chosen from NumberChooserDialogFragment.
	 * REQUEST_BLOCK_MANY returns the account chosen in the AccountPickerDialog that sendMessage
	 * opens.
	 */
	private static final int REQUEST_BLOCK_ONE = 4;
	private static final int REQUEST_BLOCK_MANY = 5;
	private static final int RESULT_ACCOUNT_SELECTED = 1;
	private static final int RESULT_CONTACT_PICKED = 1;
	private static final String ATTACHMENT_STATE_KEY = "attachment_state";
	static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(ConversationFragment.class);
	/**
	 * A null value puts the fragment in new-conversation mode: the recipient bar is shown and
	 * sending resolves the typed recipients.
	 */
	Conversation conversation;
	SuggestionAdapter recipientAdapter;
	/**
	 * Background loader that fills recipientAdapter with suggestions; setAccount reloads it for
	 * the chosen account.
	 */
	SuggestionLoadTask contactsAdapter;
	ItemCache accountManager;
	ItemDatabase database;
	ConversationAdapter conversationAdapter;
	/**
	 * Enqueuing a conversation item id reloads conversationAdapter with that conversation's
	 * messages.
	 */
	ConversationLoader messageLoader;
	private TaskExecutor taskExecutor;
	private com.squareup.otto.Bus ottoBus;
	EventDispatcher appBus;
	/**
	 * Account used to send in new-conversation mode. It comes from the restored conversation, from
	 * setAccount or from the account picker result, or sendMessage defaults it when only one
	 * session exists.
	 */
	AccountSession currentAccount;
	private StatusCallback conversationListener;
	private MessageNotifier conversationTracker;
	private OrientationHelper groupChatSettings;
	private LinearLayout attachmentLayout;
	private AttachmentLoaderCallbacks attachmentLoader;
	/**
	 * Set to true once refreshConversationFlag has sent a mute request; read through
	 * isRequestedGroupChat.
	 */
	boolean requestedGroupChat;
	AppSettings settings;

	/* views */
	private View recipientBar;
	View entryColorView;
	RecipientTokenCompleteTextView recipients;
	private ListView messageList;
	private EditText messageEdit;
	private ImageButton attachmentButton;
	private ImageButton sendButton;
	/**
	 * Maps each display filename to its file on disk. addAttachment keeps at most one entry, and
	 * sendToConversation empties the map after it builds the upload rows.
	 */
	private Map<String, File> attachments = new HashMap<>();
	private AttachmentState attachmentState = AttachmentState.NONE;
	/**
	 * Recipient token views keyed by username, recorded when onRecipientClick starts a group-chat
	 * support check.
	 */
	Map<String, View> pendingViews = new HashMap<>();

	/**
	 * Creates a new fragment with specified arguments
	 */

	public static ConversationFragment newInstance(long conversationDbId,
			ArrayList<String> suggestedRecipients)
	{
		// A weight of -1.0f tells onCreateView to keep the inflated layout params unchanged.
		return newInstanceWithWeight(-1.0f, conversationDbId,
				suggestedRecipients);
	}

	public static ConversationFragment newInstanceWithAttachment(
			long conversationDbId, ArrayList<String> suggestedRecipients,
			String text, String attachmentName, String attachmentId,
			String messageId, long attachmentAccountId, String contentType)
	{
		return newInstanceWithWeightAndAttachment(-1.0f, conversationDbId,
				suggestedRecipients, text, attachmentName, attachmentId,
				messageId, attachmentAccountId, contentType);
	}

	public static ConversationFragment newInstanceWithWeight(float layoutWeight,
			long conversationDbId, ArrayList<String> suggestedRecipients)
	{
		// Null strings and a -1 account id mean no prefilled text and no forwarded attachment.
		// onCreateView fetches an attachment only when both attachmentId and contentType are
		// non-empty.
		return newInstanceWithWeightAndAttachment(layoutWeight,
				conversationDbId, suggestedRecipients, null, null, null, null,
				-1, null);
	}

	public static ConversationFragment newInstanceWithWeightAndAttachment(
			float layoutWeight, long conversationDbId,
			ArrayList<String> suggestedRecipients, String text,
			String attachmentName, String attachmentId, String messageId,
			long attachmentAccountId, String contentType)
	{
		ConversationFragment instance = new ConversationFragment();
		Bundle args = new Bundle();

		// These argument keys must match the ones onCreateView reads.
		args.putFloat("layout_weight", layoutWeight);
		args.putLong("conversation_db_id", conversationDbId);
		args.putStringArrayList("suggested_recipients", suggestedRecipients);
		args.putString("text", text);
		args.putString("attachmentId", attachmentId);
		args.putString("messageId", messageId);
		args.putLong("attachmentAccountId", attachmentAccountId);
		args.putString("contentType", contentType);
		args.putString("attachmentName", attachmentName);

		instance.setArguments(args);
		return instance;
	}

	private static LoadingDialog findAttachingDialog(FragmentManager fm)
	{
		Fragment fragment = fm.findFragmentByTag(ATTACHING_DIALOG_TAG);
		// The instanceof check yields null both when nothing carries the tag and when the tagged
		// fragment is not a LoadingDialog.
		if (fragment instanceof LoadingDialog)
		{
			return (LoadingDialog) fragment;
		}
		return null;
	}

	private static LoadingDialog findGroupChatDialog(FragmentManager fm)
	{
		// Unlike findAttachingDialog, this lookup also accepts a null FragmentManager and then
		// returns null.
		Fragment fragment = (fm != null) ? fm
				.findFragmentByTag(GROUP_CHAT_DIALOG_TAG) : null;
		if (fragment instanceof LoadingDialog)
		{
			return (LoadingDialog) fragment;
		}
		return null;
	}

	/**
	 * Android fragment lifecycle events
	 */

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// All shared services are taken from the application singleton here, before onCreateView
		// needs accountManager, database, taskExecutor and appBus.
		accountManager = Zipit.getInstance().getAccountManager();
		database = Zipit.getInstance().getDatabase();
		taskExecutor = Zipit.getInstance().getTaskExecutor();
		ottoBus = Zipit.getInstance().getEventBus();
		appBus = Zipit.getInstance().getEventDispatcher();
		conversationTracker = Zipit.getInstance().getNotifier();
		groupChatSettings = Zipit.getInstance().getUiState();
		settings = AppSettings.getInstance();

		// Registering here is paired with the unregister in onDestroy. The @com.squareup.otto.Subscribe handlers
		// below receive events only while the fragment is registered.
		ottoBus.register(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if (conversation != null)
		{
			appBus.post(new Expiry(conversation.getItemId()));
		}
		// Tells the notifier which conversation is on screen; null is passed while composing a new
		// conversation, and onPause clears it.
		conversationTracker.setSelectedConversation(conversation);
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// The cast fixes the parameter type of the null argument.
		conversationTracker.setSelectedConversation((Conversation) null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Inflating with a null parent drops the root's layout params, so the weight branch below
		// sets them explicitly when a weight was given.
		View rootView = inflater.inflate(
				R.layout.new_conversation_layout,
				null);

		recipientBar = rootView
				.findViewById(R.id.conversation_recipientBar);
		entryColorView = rootView
				.findViewById(R.id.conversation_entryColor);
		recipients = (RecipientTokenCompleteTextView) rootView
				.findViewById(R.id.conversation_recipients);
		// Makes shouldAddRecipient, shouldRemoveRecipient and onRecipientClick on this fragment
		// the token field's callbacks.
		recipients.setHandler(this);
		messageList = (ListView) rootView
				.findViewById(R.id.conversation_messageList);
		messageEdit = (EditText) rootView
				.findViewById(R.id.conversation_message);
		// The keyboard shows a Send action, which EditorSendListener handles.
		messageEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
		messageEdit.setOnEditorActionListener(new EditorSendListener(this));

		attachmentButton = (ImageButton) rootView.findViewById(R.id.attachment_button);
		attachmentButton.setOnClickListener(new OpenDialogClickListener(this));
		sendButton = (ImageButton) rootView.findViewById(R.id.send_button);
		sendButton.setOnClickListener(new SendClickListener(this));

		recipientAdapter = new SuggestionAdapter(getActivity(), accountManager);
		recipients.setAccount(accountManager);
		// With best-guess off, text that matches no suggestion stays plain text instead of
		// becoming a token; sendMessage parses that leftover text separately.
		recipients.performBestGuess(false);
		recipients.setTokenClickStyle(com.tokenautocomplete.TokenCompleteTextView.TokenClickStyle.Delete);
		recipients.setAdapter(recipientAdapter);
		recipients.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

		contactsAdapter = new SuggestionLoadTask(taskExecutor,
				recipientAdapter, database);
		// Starts the suggestions from the sessions that getPendingReviewItems returns, the same
		// list sendMessage offers in the account picker.
		contactsAdapter.enqueue(ItemQueries.getPendingReviewItems());
		recipients.setOnItemClickListener(new AccountPickerItemListener(this));
		recipients.addTextChangedListener(new MessageTextWatcher(this));

		// The adapter starts from an empty cursor; messageLoader later supplies real rows.
		conversationAdapter = new ConversationAdapter(getActivity(), ConversationAdapter.Companion.empty(database), database, Zipit.getInstance().getAccountManager());
		messageList.setAdapter(conversationAdapter);
		messageList.setOnItemClickListener(new ConversationItemClickListener(this));
		messageList.setOnItemLongClickListener(new MessageLongClickListener(getFragmentManager(), conversationAdapter));

		attachmentLayout = (LinearLayout) rootView
				.findViewById(R.id.conversation_attachmentLayout);

		messageLoader = new ConversationLoader(taskExecutor, appBus,
				database, conversationAdapter);

		/* Setup the fragment arguments */

		Bundle args = getArguments();
		if (args != null)
		{
			// A saved id overrides the argument, because setConversation may have switched to
			// another conversation after the fragment was created.
			long conversationId = args.getLong("conversation_db_id",
					ItemDatabase.INVALID_ID);
			if (savedInstanceState != null)
			{
				conversationId = savedInstanceState.getLong("conversation_db_id",
						conversationId);
			}
			if (conversationId != ItemDatabase.INVALID_ID)
			{
				conversation = database.findById(Conversation.class,
						conversationId, false);
				try
				{
					// Any failure to resolve the account is only logged, and currentAccount stays
					// null.
					currentAccount = conversation.resolveProto(accountManager);
				}
				catch (Exception e)
				{
					LOG.error(e.getMessage(), e);
				}
			}
			float layout_weight = args.getFloat("layout_weight", -1.0f);
			// Only a caller-supplied weight replaces the params, giving width 0 so that the parent
			// LinearLayout shares space by weight.
			if (layout_weight != -1.0f)
			{
				rootView.setLayoutParams(new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.MATCH_PARENT,
						layout_weight));
			}
			if (args.containsKey("suggested_recipients"))
			{
				addSuggestedRecipients(args
						.getStringArrayList("suggested_recipients"));
			}
			final String text = args.getString("text");
			if (text != null && text.length() > 0)
			{
				messageEdit.setText(text);
			}
			final String attachmentId = args.getString("attachmentId");
			final String messageId = args.getString("messageId");
			final long attachmentAccountId = args.getLong("attachmentAccountId",
					-1);
			final String contentType = args.getString("contentType");
			final String attachmentName = args.getString("attachmentName");
			// A forwarded attachment is fetched on the io scheduler, copied to a local file by
			// AttachmentFileCopier, and delivered on the main thread to the success or failure
			// callback. If the account lookup fails, getAsync still runs with a null session.
			if (attachmentId != null && attachmentId.length() > 0
					&& contentType != null && contentType.length() > 0)
			{
				AccountSession accountSession = null;
				try
				{
					accountSession = accountManager
							.getById(attachmentAccountId);
				}
				catch (Exception e)
				{
				}
				Attachments.INSTANCE.getAsync(attachmentId, accountSession, messageId)
						.subscribeOn(rx.schedulers.Schedulers.io())
						.map(new AttachmentFileCopier(this,
								attachmentName))
						.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
						.subscribe(new AttachmentSuccessCallback(this, contentType), new AttachmentFailureCallback(this));
			}
		}

		/* restore view from instance state */

		if (savedInstanceState != null)
		{
			// Views are not saved, so each saved attachment is re-added through addAttachment,
			// which rebuilds its row. The two lists pair up by index.
			ArrayList<String> filenames = savedInstanceState
					.getStringArrayList(ATTACHMENTS_FILENAMES_KEY);
			ArrayList<String> paths = savedInstanceState
					.getStringArrayList(ATTACHMENTS_PATHS_KEY);
			attachments.clear();
			attachmentLayout.removeAllViews();
			for (int i = 0; i < filenames.size(); ++i)
			{
				addAttachment(filenames.get(i), paths.get(i));
			}
			int ordinal = savedInstanceState.getInt(ATTACHMENT_STATE_KEY,
					AttachmentState.NONE.ordinal());
			// Restores the state by ordinal, so the AttachmentState order must be the same at save
			// and restore.
			attachmentState = AttachmentState.values()[ordinal];
			String message = savedInstanceState.getString(MESSAGE_KEY);
			messageEdit.setText(message);
		}
		// Created after the state restore, so a later startAttachment in ATTACHING state can
		// reconnect to the running loader.
		attachmentLoader = new AttachmentLoaderCallbacks(getActivity());
		attachmentLoader.setListener(this);
		// Applies the restored conversation: recipient bar visibility, title callback and the
		// message reload.
		refreshView();
		return rootView;
	}

	/**
	 * Save the internal state to the specified bundle.
	 */

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Only a real database id is saved, so a fragment without a conversation restores to its
		// argument id.
		if (conversation != null
				&& conversation.getItemId() != ItemDatabase.INVALID_ID)
		{
			outState.putLong("conversation_db_id", conversation.getItemId());
		}
		if (currentAccount != null)
		{
			outState.putLong(ACCOUNT_ID_KEY, currentAccount.getItemId());
		}
		ArrayList<String> filenames = new ArrayList<String>();
		ArrayList<String> paths = new ArrayList<String>();
		// Both lists are filled in one pass over the map, which keeps the filenames and paths
		// aligned index for index.
		for (Map.Entry<String, File> entry : attachments.entrySet())
		{
			filenames.add(entry.getKey());
			paths.add(entry.getValue().getAbsolutePath());
		}
		outState.putStringArrayList(ATTACHMENTS_FILENAMES_KEY, filenames);
		outState.putStringArrayList(ATTACHMENTS_PATHS_KEY, paths);
		outState.putInt(ATTACHMENT_STATE_KEY, attachmentState.ordinal());
		outState.putString(MESSAGE_KEY, messageEdit.getEditableText().toString());
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		ottoBus.unregister(this);
		Cursor cursor = conversationAdapter.getCursor();
		if (cursor != null && !cursor.isClosed())
		{
			cursor.close();
		}
	}

	void sendToRecipients(List<Recipient> recipients, String message,
			AccountSession currentAccount)
	{
		try
		{
			/* figure out which recipients we know about, using the
			 * specified account */

			ResolveResult result = ContactResolver.resolveRecipients(database,
					recipients, currentAccount);
			// The send is refused when any recipient is unresolved, none resolved, or more than 50
			// resolved. For example, 3 resolved and 1 unresolved shows a dialog listing that one
			// as name<address>, and 51 resolved shows the limit message.
			if (result.unresolved.size() != 0 || result.resolved.size() == 0
					|| result.resolved.size() > 50)
			{
				ArrayList<String> invalidNumbers = new ArrayList<>();
				if (result.resolved.size() > 50)
				{
					invalidNumbers
							.add("Chatting with more than 50 recipients is not allowed");
				}
				for (Recipient recipient : result.unresolved)
				{
					invalidNumbers.add(recipient.name + "<" + recipient.address
							+ ">");
				}
				// "No recipients" is added only when nothing was resolved and nothing else was
				// reported.
				if (invalidNumbers.size() == 0 && result.resolved.size() == 0)
				{
					invalidNumbers.add("No recipients");
				}

				InvalidRecipientsDialog
						.newDialog(invalidNumbers)
						.show(getFragmentManager(),
								InvalidRecipientsDialog.class.getName());
			}
			else
			{
				// Passes the attachments field, so the pending attachment goes with the first
				// message of the new conversation.
				sendToChatters(result.resolved, message, attachments,
						currentAccount);
			}
		}
		catch (Exception e)
		{
			// Any exception from resolving or sending ends in this generic error dialog instead of
			// propagating.
			LOG.error(e.getMessage(), e);
			MessageDialogFragment.newInstance("Error",
					"Unable to start conversation.").show(getFragmentManager(),
					MessageDialogFragment.class.getName());
		}
	}

	/**
	 * Sends the composed message to the current conversation or starts a new
	 * conversation with the entered recipients.
	 */

	void sendMessage()
	{
		// The text is trimmed, so whitespace-only input sends nothing, and an attachment is never
		// sent without text.
		String message = messageEdit.getText().toString().trim();

		if (message.length() > 0)
		{
			/* if there is a conversation id set then find the zipit account
			 * and attempt to send the message */

			if (conversation != null)
			{
				try
				{
					// Uses the conversation's own account instead of currentAccount.
					AccountSession session = conversation
							.resolveProto(accountManager);
					sendToConversation(conversation, attachments, message, session);

					// sendToConversation has already emptied the attachments map; this clears the
					// views and the text.
					clearComposer();
					messageLoader
							.enqueue(conversation.getItemId());
				}
				catch (ItemNotFoundException e)
				{
					LOG.error(e.getMessage(), e);
				}
			}
			else
			{
				/* there isn't an active conversation so attempt to start a new
				 * conversation */

				List<Recipient> recipients = new ArrayList<>(
						this.recipients
								.getObjects());
				recipients.addAll(ContactResolver
						.parseRecipients(this.recipients
								.getText().toString()));
				List<AccountSession> sessions = ItemQueries.getPendingReviewItems();
				AccountSession selectedAddress = getSelectedAccount();

				/* if there is only one account then default to it -
				 * otherwise attempt to use the selected account */

				if (currentAccount == null && sessions.size() == 1)
				{
					currentAccount = sessions.get(0);
				}

				if (currentAccount != null)
				{
					sendToRecipients(recipients, message, currentAccount);
				}
				else if (selectedAddress != null
						&& allRecipientsHaveAccount(recipients))
				{
					sendToRecipients(recipients, message, selectedAddress);
				}
				else
				{
					/* prompt for the account to send from */

					AccountPickerDialog fragment = AccountPickerDialog
							.newInstance(sessions);
					// The picker's result comes back under REQUEST_BLOCK_MANY. onActivityResult
					// then sets currentAccount and calls sendMessage again, which takes the first
					// branch because the text is still in the field.
					fragment.setTargetFragment(this, REQUEST_BLOCK_MANY);
					fragment.show(getFragmentManager(),
							AccountPickerDialog.class.getName());
				}
			}
		}
	}

	void clearComposer()
	{
		// Clears views and text only; the attachments map is emptied in sendToConversation.
		attachmentLayout.removeAllViews();
		messageEdit.setText("");
	}

	void sendToConversation(Conversation conversation, Map<String, File> attachments, String message,
			AccountSession currentAccount)
	{
		/* construct a message request */

		Message2 request = new Message2();

		request.setConversationDbId(conversation.getItemId());
		request.setTimeInserted(new Date());
		request.setMessageId(MessageIds.forRequest(currentAccount));
		// A single message uses its own message id as batch id, and its upload attachments are
		// tied to it through that batch id.
		request.setBatchId(request.getMessageId());
		request.setIncoming(false);
		request.setText(message);
		request.setRead(true);
		// The message row is saved before its attachments are built, because each UploadAttachment
		// is linked through the request's message id.
		request.save();

		List<UploadAttachment> attachmentList = new LinkedList<>();
		// Each attachment becomes an upload row. A null MIME type is stored as an empty string. A
		// type lookup IOException marks the row ERROR, but the row is still saved and sent with
		// the message.
		for (Map.Entry<String, File> entry : attachments.entrySet())
		{
			UploadAttachment attachment = new UploadAttachment();
			attachment.setBatchId(request.getMessageId());
			attachment.setFilename(entry.getKey());
			attachment.setPath(entry.getValue().getAbsolutePath());
			try
			{
				String mimeType = MimeTypes.getMimeType(entry.getValue()
						.getAbsolutePath());
				if (mimeType == null)
				{
					mimeType = "";
				}
				attachment.setContentType(mimeType);
			}
			catch (IOException e)
			{
				LOG.error(e.getMessage(), e);
				attachment.setStatus(UploadStatus.ERROR);
			}
			attachment.save();

			attachmentList.add(attachment);
		}
		// Empties the caller's map, which is usually the field, so the same files are not attached
		// to the next message.
		attachments.clear();

		/* send message to the list of users */

		List<Chatter> chatters = conversation.getChatters(database);
		// The request, holding the saved message, its attachments and the conversation's group
		// flag and id, is handed to the account's notification sender.
		currentAccount.getNotificationSender().handle(
				new MessageRequest(new OutgoingMessage(currentAccount, Session
						.getOrCreate(currentAccount)), new MessageData(
						conversation.isGroup(), chatters.get(0), conversation.getConversationId(),
						request, attachmentList)));
	}

	AccountSession getSelectedAccount()
	{
		AccountSession session = null;

		try
		{
			// Reads the account id from the ZText setting. A missing account is logged, and an
			// unconfigured one is treated as absent, so callers get either a usable session or
			// null.
			session = accountManager.getById(settings.getZtextAccount());
		}
		catch (ItemNotFoundException e)
		{
			LOG.error(e.getMessage(), e);
		}

		if (session == null || !session.isConfigured())
		{
			session = null;
		}

		return session;
	}

	/** Returns true if the list is not empty and every recipient in it has a
	 * Zipit address. */

	boolean allRecipientsHaveAccount(List<Recipient> recipients)
	{
		// For example, two Zipit addresses give true, one Zipit and one phone address give false,
		// and an empty list gives false.
		boolean hasAll = false;
		int haveAccount = 0;
		for (Recipient r : recipients)
		{
			if (AddressChecks.isZipitAddress(r.address))
			{
				haveAccount++;
			}
		}
		if (recipients.size() != 0 && haveAccount == recipients.size())
		{
			hasAll = true;
		}
		return hasAll;
	}

	/** Called when a new message is received and tests to see if the message
	 * requires the adapter to be reloaded. */

	@com.squareup.otto.Subscribe
	public void newMessage(ItemReference e)
	{
		// Each subscriber below reloads only when the event names the shown conversation's item
		// id; events for other conversations are ignored.
		if (conversation != null)
		{
			if (conversation.getItemId() == e.item.getConversationDbId())
			{
				messageLoader.enqueue(conversation.getItemId());
			}
		}
	}

	@com.squareup.otto.Subscribe
	public void deliveredMessage(Interval interval)
	{
		if (conversation != null)
		{
			if (conversation.getItemId() == interval.value)
			{
				messageLoader.enqueue(conversation.getItemId());
			}
		}
	}

	@com.squareup.otto.Subscribe
	public void attachmentError(TokenHolder e)
	{
		// Unlike the other subscribers, any attachment error reloads whichever conversation is
		// shown.
		if (conversation != null)
		{
			messageLoader.enqueue(conversation.getItemId());
		}
	}

	@com.squareup.otto.Subscribe
	public void sentMessage(TimedFlag flag)
	{
		if (conversation != null)
		{
			// The event's timestamp field is compared with the conversation's item id.
			if (conversation.getItemId() == flag.timestamp)
			{
				messageLoader.enqueue(conversation.getItemId());
			}
		}
	}

	@com.squareup.otto.Subscribe
	public void groupMembers(ConversationIdHolder timestampFlag)
	{
		if (conversation != null)
		{
			if (conversation.getItemId() == timestampFlag.conversationId)
			{
				messageLoader.enqueue(conversation.getItemId());
			}
		}
	}

	/**
	 * The listener is used only in refreshView, so it must be set before the next refresh to
	 * receive the title and color.
	 */
	public void setListener(StatusCallback conversationListener)
	{
		this.conversationListener = conversationListener;
	}

	/**
	 * Start a conversation with the specified recipients. If only one
	 * recipient is chosen then any existing conversation is re-used.
	 * Otherwise a group conversation is used, the group conversation is
	 * reused if it exists already.
	 */

	void sendToChatters(List<Chatter> chatters, String message,
			Map<String, File> attachments, AccountSession currentAccount)
	{
		// One chatter reuses or creates a one-to-one conversation and switches to it. Several
		// chatters reuse a conversation with exactly those chatters or request a new group. Zero
		// does nothing; sendToRecipients already rejects that case.
		if (chatters.size() == 1)
		{
			Conversation conversation = sendToContact(chatters.get(0),
					message, attachments, currentAccount);

			/* change to the new conversation */

			setConversation(conversation);
			clearComposer();
			messageLoader.enqueue(conversation.getItemId());
		}
		else if (chatters.size() > 1)
		{
			/* try to find a conversation that matches the list of users */
			Conversation conversation = Conversation.findByChatters(database, chatters);
			if (conversation != null)
			{
				// On tablets the action bar controller is also told to show the reused
				// conversation.
				if (groupChatSettings.isTablet())
				{
					ActionBarController.showConversation(conversation);
				}

				// Switches the view before sending, so the reload below shows the new message in
				// the right list.
				setConversation(conversation);
				sendToConversation(conversation, attachments, message, currentAccount);
				clearComposer();
				messageLoader.enqueue(conversation.getItemId());
			}
			else
			{
				/* create the list of users to add to the chat */

				Map<String, Chatter> chattersContacts = new HashMap<>();
				List<Chatter> advancedContacts = new ArrayList<>();
				List<String> origContacts = new ArrayList<String>();
				// Zipit chatters go into the server request keyed as address-cac, for example
				// address abc with cac 12 gives "abc-12". The map lets the callback find each
				// chatter by that key, and other chatter types are passed to the callback
				// separately.
				for (Chatter contact : chatters)
				{
					if (contact.getType() == ChatterType.ZIPIT)
					{
						origContacts.add(contact.getAddress() + "-"
								+ currentAccount.getCac());
						chattersContacts.put(contact.getAddress() + "-"
								+ currentAccount.getCac(), contact);
					}
					else
					{
						advancedContacts.add(contact);
					}
				}

				// The progress dialog stays up until dismissGroupChatDialog removes it. The
				// composer is not cleared on this path when the request starts.
				showGroupChatDialog();
				Chat c = new Chat(Zipit.getInstance().getHttpClient(), currentAccount);
				c.createGroupChatAsync(origContacts, new GroupCreateCallback(this, advancedContacts, chattersContacts, attachments, message, currentAccount), null);
			}
		}
	}

	/**
	 * Send a message to the specified contact, the conversation associated
	 * with the contact is reused if it exists otherwise it is created.
	 */

	Conversation sendToContact(Chatter contact, String message,
			Map<String, File> attachments,
			AccountSession currentAccount)
	{
		/* see if there is an existing conversation, if so then reuse it */

		Conversation conversation = Conversation.findByConversationId(database, contact.getLocalKey());
		if (conversation == null)
		{
			/* create a new conversation */
			conversation = Conversation.create(currentAccount.getItemId(),
					contact.getLocalKey(), false, contact);
		}

		sendToConversation(conversation, attachments, message, currentAccount);
		return conversation;
	}

	final Conversation sendToGroupConversation(List<Chatter> contacts,
			String groupId, String message, Map<String, File> attachments,
			AccountSession currentAccount){
		/* search for an existing conversation by groupId */
		Conversation conversation = Conversation.findByConversationId(database, groupId);
		// The server's group id is the lookup key, so a group that already exists locally is
		// reused instead of duplicated.
		if (conversation == null)
		{
			/* create a new conversation if needed */
			conversation = Conversation.createWithChatters(currentAccount.getItemId(), groupId,
					true, contacts);
		}

		sendToConversation(conversation, attachments, message, currentAccount);

		// Announces the conversation's item id and mute state on the app dispatcher after sending.
		appBus.post(new TimestampFlag(conversation.getItemId(),
				conversation.isMuted()));

		return conversation;
	}

	void refreshView()
	{
		if (conversation != null)
		{
			if (conversationListener != null)
			{
				// The color stays 0 when the conversation's account cannot be found.
				int color = 0;
				try
				{
					color = conversation.resolveProto(accountManager).getColor();
				}
				catch (ItemNotFoundException e)
				{
					LOG.error(e.getMessage(), e);
				}
				conversationListener.onSelectionChanged(conversation.getDisplayName(database),
						color);
			}

			/* hide the 'recipient bar' */
			recipientBar.setVisibility(View.GONE);

			messageLoader.enqueue(
					conversation.getItemId());
		}
		else
		{
			recipientBar.setVisibility(View.VISIBLE);
		}

		// The notifier is updated here only while resumed; otherwise onResume does it.
		if (isResumed())
		{
			conversationTracker.setSelectedConversation(conversation);
		}
	}

	public void addSuggestedRecipients(List<String> suggestedRecipients)
	{
		for (String r : suggestedRecipients)
		{
			addRecipient(r);
		}
	}

	public void addRecipient(String r)
	{

		/* resolve the string into a recipient, if the account is not yet
		 * selected then the recipient may not be verified initially */

		Recipient recipient = ContactResolver.parseRecipient(r, currentAccount != null ? currentAccount
				.getItemId()
				: ItemDatabase.INVALID_ID);
		if (recipient != null)
		{
			// determine if it needs to be verified
			String extra =
					recipient.address;
			if (recipient.verified)
			{
				extra = null;
			}
			// An unverified recipient starts an asynchronous group-chat support check once an
			// account is known. The token is added in either case, and a string that does not
			// parse is dropped.
			if (currentAccount != null && extra != null)
			{
				Chat c = new Chat(Zipit.getInstance().getHttpClient(), currentAccount);
				c.supportsGroupChatAsync(extra, new ContactGroupUpdateCallback(this, currentAccount), null);
			}
			recipients.addObject(recipient);
		}
	}

	public void setAccount(AccountSession currentAccount)
	{
		this.currentAccount = currentAccount;

		// currentAccount must be non-null here, since its color is read at once.
		entryColorView.setBackgroundColor(this.currentAccount.getColor());
		entryColorView.setVisibility(View.VISIBLE);

		contactsAdapter.reloadForAccount(currentAccount);
	}

	public void startAttachment(Uri uri, String filename)
	{
		// NONE with a uri starts the loader and moves to ATTACHING. ATTACHING calls initLoader
		// with null args, which reconnects to the running loader under the same id. Any other
		// state, such as DONE, is ignored.
		switch (attachmentState)
		{
		case NONE:
			if (uri != null)
			{
				Bundle args = AttachmentLoaderCallbacks.createArgs(uri, filename,
						false);
				getLoaderManager().initLoader(REQUEST_ATTACH_FILE,
						args, attachmentLoader);
				attachmentState = AttachmentState.ATTACHING;
			}
			break;
		case ATTACHING:
			getLoaderManager().initLoader(REQUEST_ATTACH_FILE,
					null, attachmentLoader);
			break;
		default:
			break;
		}
	}

	public List<Long> getConversationNumbers()
	{
		// Gives the text chatter addresses used by blockNumbers, or an empty list when no
		// conversation is shown.
		return (conversation != null) ? conversation.getTextChatterAddresses(database) : new ArrayList<Long>();
	}

	/** Handles the results of the dialogs and activities started by this
	 * fragment */

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only the attach branch and the rename branch check for RESULT_OK; the others read their
		// extras whatever the result code.
		if (requestCode == REQUEST_ATTACH_FILE
				&& resultCode == Activity.RESULT_OK)
		{
			String filename = data
					.getStringExtra(AttachmentDialog.Companion.getExtraFilename());
			String path = data.getStringExtra(AttachmentDialog.Companion.getExtraPath());
			addAttachment(filename, path);
		}
		else if (requestCode == REQUEST_ATTACH_PHOTO)
		{
			// A REQUEST_ATTACH_PHOTO result removes the named attachment from the map, the disk
			// and the attachment row.
			String filename = data.getStringExtra("filename");
			removeAttachment(filename);
		}
		else if (requestCode == REQUEST_ACCOUNT)
		{
			// Blocking runs blockNumbers, then NumberChooserDialogFragment (REQUEST_BLOCK_ONE)
			// when there are several numbers, then AddBlacklistDialogFragment (REQUEST_ACCOUNT);
			// this branch passes that dialog's "number" extra to blockNumber.
			final long accountId = data.getLongExtra("number", -1);
			try
			{
				blockNumber(accountId);
			}
			catch (ItemNotFoundException e)
			{
				LOG.error("Unable to find account", e);
				Toast.makeText(getActivity(), "Account missing",
						Toast.LENGTH_LONG).show();
			}
		}
		else if (requestCode == REQUEST_BLOCK_ONE)
		{
			final long number = data.getLongExtra("number", -1);
			showBlockDialog(number);
		}
		else if (requestCode == REQUEST_BLOCK_MANY)
		{
			long accountId = data.getLongExtra("account_id", ItemDatabase.INVALID_ID);
			try
			{
				currentAccount = accountManager.getById(accountId);
				sendMessage();
			}
			catch (ItemNotFoundException e)
			{
				LOG.error(e.getMessage(), e);
			}
		}
		else if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUEST_RENAME_ATTACHMENT)
		{
			String name = data.getStringExtra("name");
			conversation.setName(name);
		}
	}

	void showBlockDialog(long number)
	{
		AddBlacklistDialogFragment fragment = AddBlacklistDialogFragment
				.newInstance(number);
		// Its result comes back under REQUEST_ACCOUNT and leads to blockNumber.
		fragment.setTargetFragment(this, REQUEST_ACCOUNT);
		fragment.show(getFragmentManager(),
				AddBlacklistDialogFragment.class.getName());
	}

	public void blockNumber(long number) throws ItemNotFoundException
	{
		/* send a request to block the number */

		AccountSession account = conversation.resolveProto(accountManager);
		final LoadingDialog dialog = showBlockingDialog();
		Http h = new Http(Zipit.getInstance().getHttpClient(), account);
		Sms sms = new Sms(h);
		// Sends a one-element blacklist; BlockUserCallback receives the progress dialog and the
		// number.
		sms.addBlacklistAsync(Lists.newArrayList(new Long[]{Long.valueOf(number)}), new BlockUserCallback(this, number, dialog), this);
	}

	protected LoadingDialog showBlockingDialog()
	{
		// show a progress dialog while the number is being blocked
		final Fragment frag = getFragmentManager().findFragmentByTag(
				LoadingDialog.class.getName());
		// Reuses a dialog already shown under this class-name tag, so repeated requests show one
		// dialog.
		LoadingDialog dialog = (LoadingDialog) frag;
		if (dialog == null)
		{
			dialog = LoadingDialog.newCancelableDialog("Blocking...", true);
			dialog.show(getFragmentManager(), dialog.getClass().getName());
		}
		return dialog;
	}

	public void blockNumbers()
	{
		List<Long> numbers = getConversationNumbers();
		// One number goes straight to the confirmation dialog, several go through a chooser first,
		// and none shows a toast.
		if (numbers.size() == 1)
		{
			showBlockDialog(numbers.get(0));
		}
		else if (numbers.size() > 1)
		{
			NumberChooserDialogFragment fragment = NumberChooserDialogFragment
					.newInstance(numbers);
			fragment.setTargetFragment(this, REQUEST_BLOCK_ONE);
			fragment.show(getFragmentManager(),
					NumberChooserDialogFragment.class.getName());
		}
		else
		{
			Toast.makeText(getActivity(), "No ZText numbers to block",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onStatusChanged(int flag)
	{
		// The loader reports that it has started, so the attaching dialog is shown.
		showAttachingDialog();
	}

	@Override
	public void onStatusChanged(int loaderId, AttachmentResult result)
	{
		dismissAttachingDialog();
		addAttachment(result.filename, result.path);
		// Destroying the finished loader means a later initLoader under the same id starts fresh
		// instead of returning this result again.
		getLoaderManager().destroyLoader(loaderId);
		attachmentState = AttachmentState.DONE;
	}

	private void showAttachingDialog()
	{
		/* Only create it if the dialog is not already shown */
		LoadingDialog dialog = findAttachingDialog(getFragmentManager());

		// Checking by tag avoids stacking duplicate dialogs when the status is reported more than
		// once or the fragment is recreated.
		if (dialog == null)
		{
			dialog = LoadingDialog.newCancelableDialog("Attaching...", false);
			dialog.show(getFragmentManager(), ATTACHING_DIALOG_TAG);
		}
	}

	private void dismissAttachingDialog()
	{
		LoadingDialog dialog = findAttachingDialog(getFragmentManager());
		if (dialog != null)
		{
			// Allows dismissal even after the activity has saved its state.
			dialog.dismissAllowingStateLoss();
		}

	}

	private void showGroupChatDialog()
	{
		/* Only create it if the dialog is not already shown */
		LoadingDialog dialog = findGroupChatDialog(getFragmentManager());

		if (dialog == null)
		{
			dialog = LoadingDialog.newCancelableDialog(
					"Initializing group chat...", false);
			dialog.show(getFragmentManager(), GROUP_CHAT_DIALOG_TAG);
		}
	}

	final void dismissGroupChatDialog()
	{
		// Returns early when the fragment is detached, since the fragment manager lookup needs an
		// attached fragment.
		if (getActivity() == null || !isAdded())
			return;

		LoadingDialog dialog = findGroupChatDialog(getFragmentManager());
		if (dialog != null)
		{
			dialog.dismissAllowingStateLoss();
		}
	}

	private void addAttachment(String filename, String path)
	{
		// Keeps at most one attachment. A further one has its file deleted from disk and shows a
		// toast instead of being added.
		if (attachments.size() < 1)
		{
			LinearLayout layout = createAttachmentView(filename, path);
			attachmentLayout.addView(layout);
			attachments.put(filename, new File(path));
		}
		else
		{
			new File(path).delete();
			Toast.makeText(getActivity(),
					"Maximum number of attachments reached", Toast.LENGTH_LONG)
					.show();
		}
	}

	private void removeAttachment(String filename)
	{
		File f = attachments.remove(filename);
		// After removing the file, the attachment rows are rebuilt from the map; the rebuilt rows
		// carry a null path.
		f.delete();
		/* update UI */
		attachmentLayout.removeAllViews();
		for (Map.Entry<String, File> entry : attachments.entrySet())
		{
			LinearLayout pendingAttachment = createAttachmentView(
					entry.getKey(), null);
			attachmentLayout.addView(pendingAttachment);
		}
		attachmentLayout.invalidate();
	}

	private LinearLayout createAttachmentView(String filename, String path)
	{
		LinearLayout pendingAttachment = (LinearLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.pending_attachment, null);
		pendingAttachment.setClickable(true);
		pendingAttachment.setFocusable(true);
		((TextView) pendingAttachment.findViewById(R.id.title))
				.setText(filename);
		// The click listener receives the filename and path shown in this row.
		pendingAttachment.setOnClickListener(new SendPageClickListener(this, filename, path));
		return pendingAttachment;
	}

	public void refreshConversationFlag(boolean newValue)
	{
		// Only group conversations can be muted; otherwise nothing happens.
		if (conversation == null || !conversation.isGroup())
			return;

		try
		{
			AccountSession currentAccount = conversation.resolveProto(accountManager);
		    Chat c = new Chat(Zipit.getInstance().getHttpClient(), currentAccount);
		    c.muteAsync(conversation.getConversationId(), newValue, new MuteCallback(this, newValue), null);
		    // The mute request, the flag and the ElapsedTime event all follow only if the account
		    // resolves; any exception is logged.
		    requestedGroupChat = true;
		    appBus.post(new ElapsedTime(conversation.getItemId()));
		}
		catch (Exception e)
		{
			LOG.error(e.getMessage(), e);
		}
	}

	public Conversation getConversation()
	{
		return conversation;
	}

	public void setConversation(Conversation conversation)
	{
		this.conversation = conversation;
		// Every switch refreshes the bar, the title and the message list.
		refreshView();
	}

	public boolean isGroupConversation()
	{
		return conversation != null && conversation.isGroup();
	}

	public boolean isRequestedGroupChat()
	{
		return requestedGroupChat;
	}

	@Override
	public boolean shouldAddRecipient(String recipient, long accountId)
	{
		// Accepts a token only when the account has at least one contacts_v3 row for the username.
		// An invalid account id, or no row, gives false; the cursor is closed either way.
		if (accountId != ItemDatabase.INVALID_ID)
		{
			/* Check if the user is a known contact of this account */
			String query = "SELECT COUNT(*) FROM contacts_v3 WHERE username = " + SqlStrings.quote(recipient)
					+ " AND accountId = " + accountId;
			Cursor c = database.rawQuery(query);
			boolean result = false;
			if (c.moveToFirst())
			{
				result = c.getInt(0) > 0;
			}
			c.close();
			return result;
		}
		return false;
	}

	@Override
	public boolean shouldRemoveRecipient(String recipient, long accountId)
	{
		if (accountId != ItemDatabase.INVALID_ID)
		{
			// Reads the groupChat column of the first matching contact row and returns true when
			// it is above zero; no row gives false.
			String query = "SELECT groupChat FROM contacts_v3 WHERE username = " + SqlStrings.quote(recipient)
					+ " AND accountId = " + accountId + " LIMIT 1";
			Cursor c = database.rawQuery(query);
			boolean result = false;
			if (c.moveToFirst())
			{
				result = c.getInt(0) > 0;
			}
			c.close();
			return result;
		}
		return false;
	}

	@Override
	public void onRecipientClick(View v, String username, long accountId)
	{
		try
		{
			AccountSession accountSession = accountManager
					.getById(accountId);

			Chat c = new Chat(Zipit.getInstance().getHttpClient(), accountSession);
			c.supportsGroupChatAsync(username, new ContactGroupUpdateCallback(this, accountSession), null);
			// The tapped view is stored by username while the support check runs; a missing
			// account is logged and nothing is stored.
			pendingViews.put(username, v);
		}
		catch (ItemNotFoundException e)
		{
			LOG.error(e.getMessage(), e);
		}
	}

	public void setMessageText(String text)
	{
		messageEdit.setText(text);
	}
}
