/*
 * Base list adapter for pages and conversations in the action bar screens. getView binds one row
 * layout for both kinds, asking subclasses through getItem2, getUnreadCount and isHighlighted
 * which item sits at a position and how to mark it. setSelectedItem rebinds all rows so the tablet
 * selection highlight moves. scheduleRefresh posts AdapterRefresher on the handler so rows redraw
 * at given times.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alberia.coms.items.ItemCache;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Conversation;
import com.alberia.db.item.DbItem;
import com.alberia.db.item.Message2;
import com.alberia.db.item.Page;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class MessageListAdapter<T> extends ArrayAdapter<T> {
	private static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(MessageListAdapter.class);
	/**
	 * Formats as abbreviated weekday and 12-hour time, e.g. "Tue 3:05 PM"; Locale.US keeps the
	 * names in English.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("EEE h:mm a", Locale.US);
	private ItemDatabase database;
	private ItemCache comsClient;
	private final LayoutInflater inflater;
	/**
	 * Created on the thread that builds the adapter, so refresh callbacks run on that thread's
	 * looper.
	 */
	private Handler handler = new Handler();
	private DbItem selectedItem;

	public MessageListAdapter(Context ctx, ItemDatabase database, ItemCache comsClient) {
		super(ctx, R.layout.message_item_actionbar, new ArrayList<T>());
		inflater = LayoutInflater.from(ctx);
		this.database = database;
		this.comsClient = comsClient;
	}

	public ItemCache getComsClient() {
		return comsClient;
	}

	public ItemDatabase getDatabase() {
		return database;
	}

	public DbItem getSelectedItem() {
		return selectedItem;
	}


	public void setSelectedItem(DbItem selectedItem) {
		this.selectedItem = selectedItem;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.message_item_actionbar, parent, false);
		} else {
			view = convertView;
		}
		DbItem item = getItem2(position);
		View color = view.findViewById(R.id.messageItem_Color);
		ImageView icon = (ImageView) view.findViewById(R.id.messageItem_Icon);
		TextView sender = (TextView) view.findViewById(R.id.messageItem_Sender);
		TextView sent = (TextView) view.findViewById(R.id.messageItem_Sent);
		TextView subject = (TextView) view.findViewById(R.id.messageItem_Subject);
		TextView count = (TextView) view.findViewById(R.id.messageItem_Count);
		// Recycled rows keep earlier state, so the count and background are reset before each
		// bind.
		count.setVisibility(View.GONE);
		view.setBackgroundColor(0);
		if (item instanceof Page) {
			Page page = (Page) item;
			icon.setImageResource(R.drawable.ic_add_circle_outline);
			// Highlighted pages get a red icon for MAYDAY or HIGH priority and a yellow one for
			// any other priority.
			if (isHighlighted(position)) {
				switch (page.getPriority()) {
					case MAYDAY:
					case HIGH:
						icon.setImageResource(R.drawable.ic_add_circle_outline_red);
						break;
					default:
						icon.setImageResource(R.drawable.ic_add_circle_outline_yellow);
						break;
				}
			}
			try {
				color.setBackgroundColor(page.getAccount().getColor());
				color.setVisibility(View.VISIBLE);
			} catch (ItemNotFoundException e) {
				color.setVisibility(View.INVISIBLE);
				LOG.error(e.getMessage(), e);
			}

			sender.setText(page.getSender());
			sent.setText(timeFormat.format(page.getInitiated()));
			// The count badge appears only above one, e.g. 3 unread shows "3" while 1 unread shows
			// nothing.
			if (getUnreadCount(position) > 1) {
				count.setVisibility(View.VISIBLE);
				count.setText(String.valueOf(getUnreadCount(position)));
			}
			subject.setText(page.getSubject().trim());
		} else if (item instanceof Conversation) {
			Conversation covnversation = (Conversation) item;
			Message2 latest = null;
			try {
				latest = covnversation.getLatestMessage(database);
			} catch (Exception e) {
				LOG.error("Unable to retreive latest message", e);
			}
			int iconId;
			// Highlighting picks the yellow variant; the conversation type then picks the group,
			// Zipit-member or phone icon.
			if (isHighlighted(position)) {
				if (!covnversation.isGroup()) {
					if (covnversation.hasZipitMembers(database)) {
						iconId = R.drawable.ic_zipit_yellow;
					} else {
						iconId = R.drawable.ic_phone_android_yellow;
					}
				} else {
					iconId = R.drawable.ic_group_yellow;
				}
			} else {
				if (!covnversation.isGroup()) {
					if (covnversation.hasZipitMembers(database)) {
						iconId = R.drawable.ic_zipit;
					} else {
						iconId = R.drawable.ic_phone_android;
					}
				} else {
					iconId = R.drawable.ic_group;
				}
			}
			try {
				color.setVisibility(View.VISIBLE);
				color.setBackgroundColor(covnversation.resolveProto(comsClient).getColor());
			} catch (Exception e) {
				color.setVisibility(View.INVISIBLE);
				LOG.error(e.getMessage(), e);
			}
			icon.setImageDrawable(getContext().getResources().getDrawable(iconId));
			String name = covnversation.getName();
			// An empty name falls back to the participant names built from the database.
			if (name.length() > 0) {
				sender.setText(name);
			} else {
				sender.setText(covnversation.buildChatterNames(database));
			}
			if (latest != null) {
				sent.setText(timeFormat.format(latest.getTimeInserted()));
				subject.setText(latest.getText().trim());
			}
		}
		// The selected background is used only on tablets, and only when both the class and the
		// item id match the selected item.
		if (selectedItem != null && selectedItem.getClass() == item.getClass()
				&& selectedItem.getItemId() == item.getItemId() && Zipit.getInstance().getUiState().isTablet()) {
			view.setBackgroundDrawable(getContext().getResources().getDrawable(
					R.drawable.selected_background));
		} else {
			view.setBackgroundDrawable(null);
		}
		return view;
	}

	protected void scheduleRefresh(List<Date> refreshDates) {
		// Pending refreshes are dropped first, so only the latest set of dates applies. Each date
		// posts the same runnable with a delay of date minus now, e.g. a date 5000 ms ahead gives
		// a 5000 ms delay. Past dates give a negative delay and run as soon as the handler can.
		handler.removeCallbacksAndMessages(null);
		Date now = new Date();
		Runnable runnable = new AdapterRefresher(this);
		for (Date refreshDate : refreshDates) {
			handler.postDelayed(runnable, refreshDate.getTime() - now.getTime());
		}
	}

	public void cancelRefresh() {
		handler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * getItem2 returns the item to bind at a position; getView renders Page and Conversation
	 * results.
	 */
	public abstract DbItem getItem2(int position);
	public abstract int getUnreadCount(int position);
	public abstract boolean isHighlighted(int position);
}
