package com.alberia.zipitnowmessaging.actionbar;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tokenautocomplete.TokenCompleteTextView;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.ItemDatabase;
import com.alberia.util.ContactResolver;
import com.alberia.util.Recipient;
import com.alberia.util.StringUtils;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Token view that shows recipients as bubbles.
 */
public class RecipientTokenCompleteTextView extends TokenCompleteTextView{
	/**
	 * Inflates one bubble per token.
	 */
	private final LayoutInflater inflater; 
	private ItemCache account;

    public void setHandler(final RecipientTokenListener handler) {
		this.handler = handler;
	}

	/**
	 * May be null; bubbles are then colored only by the account-name match.
	 */
	private RecipientTokenListener handler;

	public  RecipientTokenCompleteTextView(final Context arg0) {
		super(arg0);
		inflater = LayoutInflater.from(arg0);
	}

	public RecipientTokenCompleteTextView(final Context context,
			final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		inflater = LayoutInflater.from(context);
	}

	public RecipientTokenCompleteTextView(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Sets the accounts used to match recipients.
	 * @param account The account cache.
	 */
	public void setAccount(final ItemCache account){
		this.account = account;
	}

	/**
	 * Builds a bubble for a Recipient. It is blue when the address equals the account name, or
	 * when the handler accepts both the add and remove checks; otherwise it is black.
	 */
	@Override
	protected View getViewForObject(final Object object) {
		// Tokens must be Recipients, as produced by defaultObject(String) below; anything else throws
		// ClassCastException.
		final Recipient recipient = (Recipient) object;
		final View clip = inflater.inflate(R.layout.recipient_bubble, null);
		final TextView text = (TextView) clip.findViewById(R.id.recipient_text);
		text.setText(recipient.getLabel());

		int drawableId= R.drawable.recipient_border_black;
        final String address = recipient.address;
        final long accountId = recipient.accountId;
		if(matchesAddress(address, accountId)){
            drawableId= R.drawable.recipient_border_blue;
        } else if(null!=this.handler && this.handler.shouldAddRecipient(address, accountId)){
            if(this.handler.shouldRemoveRecipient(address, accountId))
                drawableId= R.drawable.recipient_border_blue;
            this.handler.onRecipientClick(clip, address, accountId);
        }
        clip.setBackgroundResource(drawableId);
		return clip;
	}

	@Override
	protected Object defaultObject(final String text) {
		// Typed text carries no account, so it is parsed with INVALID_ID.
		return ContactResolver.parseRecipient(text, ItemDatabase.INVALID_ID);
	}

	/***
	 * Tests whether the text matches the name of the given account.
	 * @param text The text to test
	 * @param recipient The id of the account.
	 * @return True if the text equals the account name ignoring case, false if not.
	 */
	private boolean matchesAddress(final String text, final long recipient){
		// setAccount must be called before bubbles are built. An unknown account id counts as no
		// match.
		try {
			final AccountSession receivedAccount = this.account.getById(recipient);
			return text.equalsIgnoreCase(receivedAccount.getUsername());
		} catch (final ItemNotFoundException e) {
			//do nothing
		}
		return false;
	}
	
	/*****
	 * Saves the text as a normalized list of recipients.
	 * {@inheritDoc}
	 */
	@Override
	public Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();

		final String unparsedAddress = getText().toString();
		// Saves a cleaned list instead of the raw text, e.g. " a, ,b , " is saved as "a, b".
		final String addresses = normalizeRecipients(unparsedAddress);

			return new RecipientState(superState, addresses);
	}

	/**
	 * Returns the string with surrounding whitespace and superfluous commas removed.
	 * @param unparsedAddress The unparsed address.
	 * @return The cleaned up string.
	 */
	private String normalizeRecipients(final String unparsedAddress) {
		final String[] addressSplit = unparsedAddress.split(",");
		final List<String> addresses = new ArrayList<String>();
		for(final String a : addressSplit){
			final String trim = a.trim();
			// Drops the empty pieces left by doubled or trailing commas.
			if(trim.length()>0)
				addresses.add(trim);
			
		}
		return StringUtils.joinStrings(addresses, ", ");
	}

	@Override
	public void onRestoreInstanceState(final Parcelable state) {
		// State this view did not produce goes straight to the superclass.
		if (!(state instanceof RecipientState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		final RecipientState ss = (RecipientState) state;

		super.onRestoreInstanceState(ss.getSuperState());

        // Tokens are re-added on a later pass of the message queue, after this restore returns.
        post(new RecipientAppendRunnable(this, ss));
	}

}
