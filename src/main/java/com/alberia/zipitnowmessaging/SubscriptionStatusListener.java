/*
 * Keeps search rows in step with subscription events: contact and address book events mark the
 * matching row SUBSCRIBED, and both pair events mark it NONE. updateStatus walks the adapter's
 * rows, matching address book rows on text and contact rows on text2, case-insensitively and by
 * the same AccountSession object.
 */
package com.alberia.zipitnowmessaging;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.events.PageEventDispatcher;
import com.alberia.coms.notify.model.BaseMessage;
import com.alberia.coms.notify.model.IntMessage;
import com.alberia.coms.notify.model.StringValueMessage;
import com.alberia.db.item.AddressBook;
import com.alberia.db.item.Contact;
import com.alberia.db.item.SubscriptionState;

class SubscriptionStatusListener extends PageEventDispatcher
{
	final SearchResultAdapter adapter;

	SubscriptionStatusListener(SearchResultAdapter searchResultAdapter)
	{
		adapter = searchResultAdapter;
	}

	@Override
	public void onContactEvent(AccountSession account, Contact contact, String email)
	{
		updateStatus(account, contact.getUsername(), SubscriptionState.SUBSCRIBED);
	}

	@Override
	public void onPairEvent(AccountSession account, String username, String presenceString)
	{
		updateStatus(account, username, SubscriptionState.NONE);
	}

	@Override
	public void onAddressBookEvent(AccountSession account, AddressBook addressBook, String s)
	{
		updateStatus(account, addressBook.getName(), SubscriptionState.SUBSCRIBED);
	}

	@Override
	public void onPairEventAlt(AccountSession account, String username, String presenceString)
	{
		updateStatus(account, username, SubscriptionState.NONE);
	}

	/**
	 * Only the first matching row changes before the loop stops, and the adapter is notified even
	 * when nothing matched. The state goes straight into the row, so the next updateContacts may
	 * replace it with the stored one.
	 */
	private void updateStatus(AccountSession account, String text, SubscriptionState state)
	{
		for (int i = 0; i < adapter.getCount(); i++)
		{
			BaseMessage message = adapter.getItem(i);

			if (message instanceof IntMessage)
			{
				IntMessage intItem = (IntMessage)message;

				// account is compared with ==, so an equal but distinct session object does not
				// match.
				if (text.equalsIgnoreCase(intItem.text) && account == intItem.account)
				{
					intItem.contact = state;
					break;
				}
			}
			else if (message instanceof StringValueMessage)
			{
				StringValueMessage stringItem = (StringValueMessage)message;

				if (text.equalsIgnoreCase(stringItem.text2) && account == stringItem.account)
				{
					stringItem.contact = state;
					break;
				}
			}
		}

		adapter.notifyDataSetChanged();
	}
}
