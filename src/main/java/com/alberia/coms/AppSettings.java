/*
 * Reads paging, lock-timeout and response settings from the app's default SharedPreferences
 * through one eagerly created instance. When a key is absent, each read falls back to one of the
 * class's DEFAULT_ or priority constants. Enum settings are stored as ints and turned back into
 * Priority or Requirement by indexing the enum's values() array. The response options are stored
 * as a Base64Codec-serialized list. Every getter and clearPagingSettings synchronize on the single
 * instance, and clearPagingSettings removes the paging keys so later reads return their defaults.
 */
package com.alberia.coms;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alberia.db.item.Priority;
import com.alberia.db.item.Requirement;
import com.alberia.util.Base64Codec;
import com.alberia.zipitnowmessaging.Zipit;

import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class AppSettings {

    public static final String DEFAULT_PAGING_PRIORITY_KEY = "defaultPagingPriority";

    public static final String LOCK_TIMEOUT_KEY = "lockTimeout";

    public static final String LOCK_TIMEOUT_START_KEY = "lockTimeoutStart";

    public static final String LOCK_TIMEOUT_REQUIRED_KEY = "lockTimeoutRequired";

    public static final String MAX_PAGING_PRIORITY_KEY = "maxPagingPriority";

    public static final String MESSAGE_DAYS_LIMIT_KEY = "messageDaysLimit";

    public static final String PAGE_UNLOCK_KEY = "pageUnlock";

    public static final String PAGING_PERMISSION_KEY = "pagingPermission";

    public static final String PAGING_PRIORITY_KEY = "pagingPriority";

    public static final String PAGE_CONFIRMATION_KEY = "pageConfirmation";

    public static final String REGISTERED_GCM_KEY = "REGISTERED_GCM";

    public static final String USER_MODIFIED_PAGING_PRIORITY_KEY = "USER_MODIFIED_PAGING_PRIORITY";

    public static final String USER_PAGING_CUSTOM_RESPONSE_KEY = "USER_PAGING_CUSTOM_RESPONSE";

    public static final String USER_PAGING_EXPIRATION_KEY = "USER_PAGING_EXIPIRATION";

    public static final String USER_RESPONSE_OPTIONS_KEY = "USER_RESPONSE_OPTIONS";

    public static final boolean DEFAULT_LOCK_TIMEOUT_REQUIRED = false;

    public static final int DEFAULT_LOCK_TIMEOUT = 0;

    public static final Priority NORMAL_PRIORITY = Priority.NORMAL;

    public static final Priority MAYDAY_PRIORITY = Priority.MAYDAY;

    /**
     * Fallback for getPagingPriority only; getDefaultPagingPriority uses NORMAL_PRIORITY directly,
     * so changing this constant leaves that getter's default unchanged.
     */
    public static final Priority DEFAULT_PAGING_PRIORITY = NORMAL_PRIORITY;

    public static final int DEFAULT_MESSAGE_DAYS_LIMIT = 30000;

    public static final boolean DEFAULT_PAGE_UNLOCK = false;

    /**
     * Returned by getRegisteredGcm while the key has never been written or after
     * clearPagingSettings removed it.
     */
    public static final int DEFAULT_REGISTERED_GCM = -1;

    public static final Requirement DENIED_RESPONSE = Requirement.DENIED;

    public static final int DEFAULT_RESPONSE_INDEX = 0;

    public static final boolean DEFAULT_PAGING_PERMISSION = false;

    public static final int DEFAULT_USER_PAGING_EXPIRATION = 30;

    public static final boolean DEFAULT_USER_MODIFIED_PAGING_PRIORITY = false;

    private static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(AppSettings.class);

    /**
     * Built when the class is first loaded, so Zipit.getInstance() must already return a usable
     * Context at that moment; getInstance never creates another.
     */
    private static AppSettings instance = new AppSettings();

    private final SharedPreferences preferences;

    public synchronized static AppSettings getInstance() {
        return instance;
    }

    private AppSettings() {
        preferences = PreferenceManager.getDefaultSharedPreferences(Zipit.getInstance());
    }

    /**
     * Always throws, so clone cannot produce a second settings object.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * The stored int is used directly as an index into Priority.values(), so it must lie between 0
     * and values().length - 1; any other stored number throws ArrayIndexOutOfBoundsException. With
     * no stored value the index is NORMAL_PRIORITY.getValue().
     */
    public synchronized Priority getDefaultPagingPriority() {
        int defaultPriority = NORMAL_PRIORITY.getValue();
        return Priority.values()[preferences.getInt(AppSettings.DEFAULT_PAGING_PRIORITY_KEY, defaultPriority)];
    }

    public synchronized int getLockTimeout() {
        return preferences.getInt(AppSettings.LOCK_TIMEOUT_KEY, DEFAULT_LOCK_TIMEOUT);
    }

    /**
     * With no stored start time the default is the current clock, so each such call returns a
     * fresh "now" rather than a fixed value; this is also what callers see after
     * clearPagingSettings.
     */
    public synchronized Date getLockTimeoutStart() {
        long date = preferences.getLong(AppSettings.LOCK_TIMEOUT_START_KEY, (new Date()).getTime());
        return new Date(date);
    }

    /**
     * Indexes Priority.values() the same way as getDefaultPagingPriority; an absent key gives the
     * index MAYDAY_PRIORITY.getValue().
     */
    public synchronized Priority getMaxPagingPriority() {
        return Priority.values()[preferences.getInt(AppSettings.MAX_PAGING_PRIORITY_KEY, MAYDAY_PRIORITY.getValue())];
    }

    public synchronized int getMessageDaysLimit() {
        return preferences.getInt(AppSettings.MESSAGE_DAYS_LIMIT_KEY, DEFAULT_MESSAGE_DAYS_LIMIT);
    }

    public synchronized boolean isPagingPermitted() {
        return preferences.getBoolean(AppSettings.PAGING_PERMISSION_KEY, DEFAULT_PAGING_PERMISSION);
    }

    public synchronized boolean isUserModifiedPagingPriority() {
        return preferences.getBoolean(AppSettings.USER_MODIFIED_PAGING_PRIORITY_KEY, DEFAULT_USER_MODIFIED_PAGING_PRIORITY);
    }

    /**
     * Same int-to-enum indexing, here over Requirement.values(); an absent key uses
     * DENIED_RESPONSE.getValue().
     */
    public synchronized Requirement getUserPagingCustomResponse() {
        return Requirement.values()[preferences.getInt(AppSettings.USER_PAGING_CUSTOM_RESPONSE_KEY, DENIED_RESPONSE.getValue())];
    }

    public synchronized int getUserPagingExpiration() {
        return preferences.getInt(AppSettings.USER_PAGING_EXPIRATION_KEY, DEFAULT_USER_PAGING_EXPIRATION);
    }

    public synchronized Priority getPagingPriority() {
        return Priority.values()[preferences.getInt(AppSettings.PAGING_PRIORITY_KEY, DEFAULT_PAGING_PRIORITY.getValue())];
    }

    /**
     * The default is an empty LinkedList serialized with the same codec, so a missing key
     * deserializes to an empty list instead of failing. If reading fails with IOException or
     * ClassNotFoundException, the error is logged without the exception and a new empty list is
     * returned, so that path never yields null.
     */
    @SuppressWarnings("unchecked")
    public synchronized List<String> getUserResponseOptions() {
        List<String> options;
        try {
            String defaultValue = Base64Codec.serialize(new LinkedList<String>());
            options = (List<String>) Base64Codec.deserialize(preferences.getString(AppSettings.USER_RESPONSE_OPTIONS_KEY, defaultValue));
        } catch (IOException | ClassNotFoundException e) {
            AppSettings.LOG.error("Unable to load response options");
            options = new LinkedList<>();
        }
        return options;
    }

    public synchronized boolean isPageUnlock() {
        return preferences.getBoolean(AppSettings.PAGE_UNLOCK_KEY, DEFAULT_PAGE_UNLOCK);
    }

    public synchronized boolean isLockTimeoutRequired() {
        return preferences.getBoolean(AppSettings.LOCK_TIMEOUT_REQUIRED_KEY, DEFAULT_LOCK_TIMEOUT_REQUIRED);
    }

    public synchronized int getRegisteredGcm() {
        return preferences.getInt(AppSettings.REGISTERED_GCM_KEY, DEFAULT_REGISTERED_GCM);
    }

    /**
     * Removes thirteen keys, each with its own edit and apply, so the removals are written
     * asynchronously one at a time rather than as a single commit. MESSAGE_DAYS_LIMIT_KEY and
     * USER_RESPONSE_OPTIONS_KEY are kept.
     */
    public synchronized void clearPagingSettings() {
        preferences.edit().remove(AppSettings.PAGE_UNLOCK_KEY).apply();
        preferences.edit().remove(AppSettings.LOCK_TIMEOUT_KEY).apply();
        preferences.edit().remove(AppSettings.LOCK_TIMEOUT_REQUIRED_KEY).apply();
        preferences.edit().remove(AppSettings.LOCK_TIMEOUT_START_KEY).apply();
        preferences.edit().remove(AppSettings.DEFAULT_PAGING_PRIORITY_KEY).apply();
        preferences.edit().remove(AppSettings.MAX_PAGING_PRIORITY_KEY).apply();
        preferences.edit().remove(AppSettings.PAGING_PERMISSION_KEY).apply();
        preferences.edit().remove(AppSettings.PAGING_PRIORITY_KEY).apply();
        preferences.edit().remove(AppSettings.USER_PAGING_EXPIRATION_KEY).apply();
        preferences.edit().remove(AppSettings.USER_PAGING_CUSTOM_RESPONSE_KEY).apply();
        preferences.edit().remove(AppSettings.USER_MODIFIED_PAGING_PRIORITY_KEY).apply();
        preferences.edit().remove(AppSettings.REGISTERED_GCM_KEY).apply();
        preferences.edit().remove(AppSettings.PAGE_CONFIRMATION_KEY).apply();
    }

}
