package com.alberia.coms.callbacks;

import com.alberia.coms.items.AccountSession;

/**
 * Callbacks for the life of a page session. All ten methods are abstract with no default body, so
 * a subclass must implement every one, even those it ignores. onFullAuth and onQuickAuth take
 * the account's strings; onQuickAuth adds one more.
 */
public abstract class PageListener extends BaseListener {

    /**
     * Open.
     *
     * @param object the object
     */
    public abstract void onOpen(AccountSession object);

    /**
     * On state change.
     *
     * @param object the object
     * @param slot   the slot
     * @param index  the index
     */
    public abstract void onStateChange(AccountSession object, boolean slot, int index);

    /**
     * On full auth.
     *
     * @param accessKey   the access key
     * @param secretKey   the secret key
     * @param sessionId   the session id
     * @param ident       the ident
     */
    public abstract void onFullAuth(String accessKey, String secretKey, String sessionId, String ident);

    /**
     * On quick auth.
     *
     * @param accessKey   the access key
     * @param secretKey   the secret key
     * @param bucketName  the bucket name
     * @param folder      the folder
     * @param region      the region
     */
    public abstract void onQuickAuth(String accessKey, String secretKey, String bucketName, String folder, String region);

    /**
     * Close.
     *
     * @param object the object
     */
    public abstract void onClose(AccountSession object);

    /**
     * On limits changed.
     *
     * @param object the object
     */
    public abstract void onLimitsChanged(AccountSession object);

    /**
     * On subscribe screensaver.
     *
     * @param object the object
     */
    public abstract void onSubscribeScreensaver(AccountSession object);

    /**
     * On session ready.
     *
     * @param object the object
     */
    public abstract void onSessionReady(AccountSession object);

    /**
     * On subscribe wifi.
     *
     * @param object the object
     */
    public abstract void onSubscribeWifi(AccountSession object);

    /**
     * On subscribe firmware.
     *
     * @param object the object
     */
    public abstract void onSubscribeFirmware(AccountSession object);
}
