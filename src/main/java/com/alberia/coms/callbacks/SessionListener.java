package com.alberia.coms.callbacks;

import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.Chatter;
import com.alberia.db.item.Message2;
import com.alberia.db.item.Page;
import com.alberia.db.item.PageRequest;
import com.alberia.db.item.UploadAttachment;

import java.util.List;

/**
 * Callbacks for a session's pages, page requests and messages. All eight methods are abstract, so
 * a subclass must implement each. sendMessage and sendGroupMessage share Message2 and the
 * attachment list. They differ only in taking a Chatter or a String id. sendPage sends a
 * PageRequest with its attachments.
 */
public abstract class SessionListener extends BaseListener {

    /**
     * Open.
     *
     * @param object the object
     */
    public abstract void onSessionOpen(AccountSession object);

    /**
     * Page.
     *
     * @param object the object
     * @param page   the page
     */
    public abstract void requestPageResponse(AccountSession object, Page page);

    /**
     * On page request.
     *
     * @param object             the object
     * @param abstractPageRequest the page request
     */
    public abstract void requestPageDetails(AccountSession object, PageRequest abstractPageRequest);

    /**
     * On page request.
     *
     * @param object       the object
     * @param pageRequest  the page request
     * @param listPageData the list page data
     */
    public abstract void sendPage(AccountSession object, PageRequest pageRequest, List<UploadAttachment> listPageData);

    /**
     * On message.
     *
     * @param object        the object
     * @param message2      the message 2
     * @param chatter       the chatter
     * @param listIdEnabled the list id enabled
     */
    public abstract void sendMessage(AccountSession object, Message2 message2, Chatter chatter, List<UploadAttachment> listIdEnabled);

    /**
     * On message.
     *
     * @param object        the object
     * @param message2      the message 2
     * @param uuid          the uuid
     * @param listIdEnabled the list id enabled
     */
    public abstract void sendGroupMessage(AccountSession object, Message2 message2, String uuid, List<UploadAttachment> listIdEnabled);

    /**
     * On session flag.
     *
     * @param object  the object
     * @param enabled the enabled
     */
    public abstract void resendMessages(AccountSession object, boolean enabled);

    /**
     * On session close.
     *
     * @param object the object
     */
    public abstract void onSessionClose(AccountSession object);
}
