/*
 * Keeps one LogonWorker and one AuthResultHandler for each user and account, keyed by
 * "username-accountCode" and created on first lookup. QueueAuthRequest fetches both for every
 * logon broadcast, so all attempts for one account share a worker queue and a retry counter.
 * Entries are never removed, so each pair lives as long as this manager.
 */
package com.alberia.auth;

import android.content.Context;

import com.alberia.coms.items.ItemCache;
import com.alberia.coms.account.MessageDispatcher;
import com.alberia.util.TaskExecutor;

import okhttp3.OkHttpClient;

import java.util.HashMap;
import java.util.Map;

public class AuthManager {
    private final OkHttpClient httpClient;
    private final String deviceType;
    private final MessageDispatcher dataSource;
    private final Context context;
    private final ItemCache registry;
    /**
     * Both maps are plain HashMaps; every access goes through the synchronized getOrCreate
     * methods, which makes the lookup and insert one atomic step.
     */
    private final Map<String, LogonWorker> sessions = new HashMap<String, LogonWorker>();
    private final Map<String, AuthListener> callbacks = new HashMap<String, AuthListener>();
    private final TaskExecutor wakeLockPool;
    private final String deviceModel;

    public AuthManager(Context context, TaskExecutor taskExecutor, OkHttpClient httpClient,
                       ItemCache registry, MessageDispatcher dataSource, String deviceType, String deviceModel) {
        this.context = context;
        this.wakeLockPool = taskExecutor;
        this.httpClient = httpClient;
        this.deviceType = deviceType;
        this.dataSource = dataSource;
        this.registry = registry;
        this.deviceModel = deviceModel;
    }

    public LogonWorker getSession(String username, String accountCode) {
        return getOrCreateSession(sessionKey(username, accountCode));
    }

    synchronized LogonWorker getOrCreateSession(String key) {
        LogonWorker session = sessions.get(key);
        if(session == null) {
            session = new LogonWorker(wakeLockPool, httpClient, deviceType, deviceModel);
            sessions.put(key, session);
        }
        return session;
    }

    public AuthListener getCallback(String username, String accountCode) {
        return getOrCreateCallback(sessionKey(username, accountCode));
    }

    synchronized AuthListener getOrCreateCallback(String key) {
        AuthListener callback = callbacks.get(key);
        if(callback == null) {
            // The handler's failureCount lives in this cached instance, so the backoff keeps
            // growing across attempts for the same key.
            callback = new AuthResultHandler(context, dataSource, registry);
            callbacks.put(key, callback);
        }
        return callback;
    }

    String sessionKey(String username, String accountCode) {
        // For example, username "u1" and account code "C9" give the key "u1-C9".
        return username + "-" + accountCode;
    }
}
