package com.alberia.coms.callbacks;

import com.alberia.coms.items.AccountSession;

/**
 * Callbacks for the life of a page session. All ten methods are abstract with no default body, so
 * a subclass must implement every one, even those it ignores. onCredentials and
 * onCredentialsDetail both take the access key and secret key as plain strings. They differ only
 * in the trailing session or bucket, folder and region values.
 */
public abstract class PageListener extends BaseListener {

    /**
     * Open.
     *
     * @param object the object
     */
    public abstract void onOpen(AccountSession object);

    /**
     * On state changed.
     *
     * @param object the object
     * @param slot   the slot
     * @param index  the index
     */
    public abstract void onStateChanged(AccountSession object, boolean slot, int index);

    /**
     * On credentials.
     *
     * @param accessKey   the access key
     * @param secretKey   the secret key
     * @param sessionId   the session id
     * @param ident       the ident
     */
    public abstract void onCredentials(String accessKey, String secretKey, String sessionId, String ident);

    /**
     * On credentials detail.
     *
     * @param accessKey   the access key
     * @param secretKey   the secret key
     * @param bucketName  the bucket name
     * @param folder      the folder
     * @param region      the region
     */
    public abstract void onCredentialsDetail(String accessKey, String secretKey, String bucketName, String folder, String region);

    /**
     * Close.
     *
     * @param object the object
     */
    public abstract void onClose(AccountSession object);

    /**
     * On refresh.
     *
     * @param object the object
     */
    public abstract void onRefresh(AccountSession object);

    /**
     * On reset.
     *
     * @param object the object
     */
    public abstract void onReset(AccountSession object);

    /**
     * On pause.
     *
     * @param object the object
     */
    public abstract void onPause(AccountSession object);

    /**
     * On resume.
     *
     * @param object the object
     */
    public abstract void onResume(AccountSession object);

    /**
     * On destroy.
     *
     * @param object the object
     */
    public abstract void onDestroy(AccountSession object);
}
