/*
 * Keeps the app's user preferences in the default SharedPreferences behind one shared instance
 * whose getters and setters are all synchronized on it. Each getter falls back to a default when
 * its key is absent, and each setter writes one key with apply, which saves asynchronously.
 */
package com.alberia.zipitnowmessaging;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alberia.db.ItemDatabase;

public class AppSettings
{
	/**
	 * Shared fallbacks: the getters return these when a key is missing, and resetDefaults writes
	 * them back.
	 */
	public static final int DEFAULT_SOUND_INDEX = 0;
	public static final boolean DEFAULT_PAGE_CONFIRMATION = true;
	public static final int DEFAULT_MODE = 0;

	/**
	 * Preference keys; renaming one leaves any value stored under the old key unread.
	 */
	public static final String MESSAGE_SOUND_INDEX_KEY = "messageSoundIndex";
	public static final String PAGE_CONFIRMATION_KEY = "pageConfirmation";
	public static final String PAGE_SOUND_INDEX_KEY = "pageSoundIndex";
	public static final String NOTIFY_REPEAT_KEY = "notifyRepeat";
	public static final String MAYDAY_SOUND_INDEX_KEY = "maydaySoundIndex";

	public static final String ZTEXT_ACCOUNT_KEY = "ztextAccount";

	public static final String NON_GROUP_CHAT_WARNING_KEY = "nonGroupChatWarning";

	public static final String NOTIFY_IN_CHAT_KEY = "notifyInChat";

	/**
	 * Built when the class initializes, so Zipit.getInstance() must already return a usable
	 * Context before AppSettings is first touched.
	 */
	private static AppSettings instance = new AppSettings();

	private final SharedPreferences preferences;

	private AppSettings()
	{
		preferences = PreferenceManager.getDefaultSharedPreferences(Zipit.getInstance());
	}

	public static synchronized AppSettings getInstance() { return instance; }

	/**
	 * Refuses copies so getInstance stays the only way to reach these preferences.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException { throw new CloneNotSupportedException(); }

	public synchronized int getMessageSoundIndex()
	{
		return preferences.getInt(MESSAGE_SOUND_INDEX_KEY, DEFAULT_SOUND_INDEX);
	}

	public synchronized void setMessageSoundIndex(int index)
	{
		preferences.edit().putInt(MESSAGE_SOUND_INDEX_KEY, index).apply();
	}

	public synchronized boolean isPageConfirmationEnabled()
	{
		return preferences.getBoolean(PAGE_CONFIRMATION_KEY, DEFAULT_PAGE_CONFIRMATION);
	}

	public synchronized void setPageConfirmation(boolean flag)
	{
		preferences.edit().putBoolean(PAGE_CONFIRMATION_KEY, flag).apply();
	}

	public synchronized int getPageSoundIndex()
	{
		return preferences.getInt(PAGE_SOUND_INDEX_KEY, DEFAULT_SOUND_INDEX);
	}

	public synchronized void setPageSoundIndex(int index)
	{
		preferences.edit().putInt(PAGE_SOUND_INDEX_KEY, index).apply();
	}

	public synchronized int getMaydaySoundIndex()
	{
		return preferences.getInt(MAYDAY_SOUND_INDEX_KEY, DEFAULT_SOUND_INDEX);
	}

	public synchronized void setMaydaySoundIndex(int index)
	{
		preferences.edit().putInt(MAYDAY_SOUND_INDEX_KEY, index).apply();
	}

	/**
	 * Clears every key, then writes back three defaults explicitly; the other keys fall back to
	 * their getters' defaults afterwards, e.g. getNotifyRepeat returns 1 and getMaydaySoundIndex
	 * returns 0.
	 */
	public synchronized void resetDefaults()
	{
		preferences.edit().clear().apply();
		preferences.edit().putInt(PAGE_SOUND_INDEX_KEY, DEFAULT_SOUND_INDEX).apply();
		preferences.edit().putInt(MESSAGE_SOUND_INDEX_KEY, DEFAULT_SOUND_INDEX).apply();
		preferences.edit().putBoolean(PAGE_CONFIRMATION_KEY, DEFAULT_PAGE_CONFIRMATION).apply();
	}

	/**
	 * A missing key reads as 1, not 0.
	 */
	public synchronized int getNotifyRepeat()
	{
		return preferences.getInt(NOTIFY_REPEAT_KEY, 1);
	}

	public synchronized void setNotifyRepeat(int repeat)
	{
		preferences.edit().putInt(NOTIFY_REPEAT_KEY, repeat).apply();
	}

	/**
	 * A missing key, including after resetDefaults, reads as ItemDatabase.INVALID_ID.
	 */
	public synchronized long getZtextAccount()
	{
		return preferences.getLong(ZTEXT_ACCOUNT_KEY, ItemDatabase.INVALID_ID);
	}

	public synchronized void setZtextAccount(long accountId)
	{
		preferences.edit().putLong(ZTEXT_ACCOUNT_KEY, accountId).apply();
	}

	/**
	 * Defaults to enabled when never set.
	 */
	public synchronized boolean isNonGroupChatWarningEnabled()
	{
		return preferences.getBoolean(NON_GROUP_CHAT_WARNING_KEY, true);
	}

	public synchronized void setNonGroupChatWarningEnabled(boolean flag)
	{
		preferences.edit().putBoolean(NON_GROUP_CHAT_WARNING_KEY, flag).apply();
	}

	/**
	 * Defaults to off when never set.
	 */
	public synchronized boolean isNotifyInChat()
	{
		return preferences.getBoolean(NOTIFY_IN_CHAT_KEY, false);
	}

	public synchronized void setNotifyInChat(boolean flag)
	{
		preferences.edit().putBoolean(NOTIFY_IN_CHAT_KEY, flag).apply();
	}
}
