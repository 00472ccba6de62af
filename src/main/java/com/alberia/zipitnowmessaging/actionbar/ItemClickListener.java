/*
 * Opens the item behind a tapped message-list row. Pages go to a thread or a single page view,
 * chats go to their conversation, and other types are ignored.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.View;
import android.widget.AdapterView;

import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.adapters.ItemInfo;
import com.alberia.db.item.Conversation;
import com.alberia.db.item.Page;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final MessageListFragment fragment;
	ItemClickListener(MessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ItemInfo item = fragment.messageAdapter.getItemInfo(position);
		switch(item.getType()) {
			case Page:
				Page page = fragment.database.findById(Page.class, Long.valueOf(item.getPageId()), false);
				// a page with several messages in its thread opens the whole thread
				if (item.isThreaded() && item.getThreadSize() > 1) {
					// For example, a threaded page whose thread holds 3 messages opens the thread,
					// while one with a thread size of 1 falls through to showPage.
					try {
						ActionBarController.showThread(page.getAccount(), page.getConversation());
					}
					catch(ItemNotFoundException e) {
						// A missing account or conversation is logged, and the tap has no other
						// effect.
						MessageListFragment.LOG.error(e.getMessage(), e);
					}
				}
				else {
					ActionBarController.showPage(page);
				}
				break;

			case Chat:
				Conversation conv = fragment.database.findById(Conversation.class, Long.valueOf(item.getConversationId()), false);
				ActionBarController.setCurrentItem(conv);
				ActionBarController.showConversation(conv);
				break;

			default:
				break;
		}
	}
}
