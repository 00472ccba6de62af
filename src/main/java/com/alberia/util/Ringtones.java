/*
 * Reads the device's notification sounds through a fresh RingtoneManager set to TYPE_NOTIFICATION
 * in each method, so an index means a position in that manager's cursor at call time. Each method
 * closes the cursor before returning, and the index lookups return null when the index is at or
 * past the count.
 */
package com.alberia.util;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Ringtones {
	private static final org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(Ringtones.class);
	
	public static List<RingtoneItem> getRingtones(Context context) {
		List<RingtoneItem> list = new ArrayList<RingtoneItem>();
		RingtoneManager manager = new RingtoneManager(context);
		manager.setType(RingtoneManager.TYPE_NOTIFICATION);
		Cursor cursor = manager.getCursor();
		for (int i = 0; i < cursor.getCount(); i++) {
			RingtoneItem item = new RingtoneItem();
			item.ringtone = manager.getRingtone(i);
			item.uri = manager.getRingtoneUri(i);
			list.add(item);
		}
		cursor.close();
		return list;
	}
	
	public static Uri getRingtoneUri(Context context, int index) {
		Uri uri = null;
		RingtoneManager manager = new RingtoneManager(context);
		manager.setType(RingtoneManager.TYPE_NOTIFICATION);
		Cursor cursor = manager.getCursor();
		if (index < cursor.getCount()) {
			cursor.move(index);
			uri = manager.getRingtoneUri(index);
		}
		cursor.close();
		return uri;
	}
	
	public static String getRingtoneTitle(Context context, int index) {
		String title = null;
		RingtoneManager manager = new RingtoneManager(context);
		manager.setType(RingtoneManager.TYPE_NOTIFICATION);
		Cursor cursor = manager.getCursor();
		if (index < cursor.getCount()) {
			cursor.move(index);
			try {
				// Any failure loading the ringtone or its title is logged, and the title is
				// reported as Unknown rather than thrown.
				title = manager.getRingtone(index).getTitle(context);
			} catch (Exception e) {
				log.error("Unable to find ringtone name", e);
				title = "Unknown";
			}
		}
		cursor.close();
		return title;
	}
	
	public static int getRingtoneCount(Context context) {
		RingtoneManager manager = new RingtoneManager(context);
		manager.setType(RingtoneManager.TYPE_NOTIFICATION);
		Cursor cursor = manager.getCursor();
		// This count matches the number of entries getRingtones returns, and valid indexes for the
		// other lookups run from 0 to count minus 1.
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
}
