package com.alberia.coms.callbacks;

import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.AddressBook;

/**
 * The callbacks for the contact book.
 */
public abstract class ContactBookListener extends BaseListener {

    /**
     * On contact open.
     *
     * @param object the object
     */
    public abstract void onContactOpen(AccountSession object);

    /**
     * On contact close.
     *
     * @param object the object
     */
    public abstract void onContactClose(AccountSession object);

    /**
     * Unsubscribe group.
     *
     * @param object the object
     * @param id     the id
     * @param flag   the flag
     */
    public abstract void unsubscribeGroup(AccountSession object, AddressBook id, String flag);

    /**
     * Subscribe group.
     *
     * @param object    the object
     * @param oldNumber the old number
     * @param number    the number
     */
    public abstract void subscribeGroup(AccountSession object, String oldNumber, String number);

    /**
     * Subscribe contact.
     *
     * @param object      the object
     * @param firstName   the first name
     * @param lastName    the last name
     * @param number      the number
     * @param active      the active
     * @param obfuscation the obfuscation
     */
    public abstract void subscribeContact(AccountSession object, String firstName, String lastName, String number, boolean active, String obfuscation);

    /**
     * Subscribe contact.
     *
     * @param object       the object
     * @param rotationRate the rotation rate
     * @param flags        the flags
     * @param setKeyframe  the set keyframe
     */
    public abstract void subscribeContact(AccountSession object, String rotationRate, boolean flags, String setKeyframe);

    /**
     * Unsubscribe contact.
     *
     * @param object      the object
     * @param oldNumber   the old number
     * @param endPosition the end position
     */
    public abstract void unsubscribeContact(AccountSession object, String oldNumber, String endPosition);
}
