/*
 * Turns each PageListener callback into an action object and hands it to its PageDispatcher, which
 * replays it on every registered PageListener. Several action classes are named unlike the
 * callbacks they replay, so check the action's apply before changing this mapping. Arguments are
 * forwarded in the order received, and generic lists pass on as raw Lists holding the same
 * objects.
 */
package com.alberia.coms.account;

import com.alberia.coms.notify.api.PageListener;
import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.Message2;
import com.alberia.db.item.Page;
import com.alberia.db.item.PageRequest;
import com.alberia.db.item.PageUserRecipient;

import java.util.List;

class PageEventHandler implements PageListener {

    /**
     * Set once by PageDispatcher, which passes itself while initializing its handler3 field.
     */
    final PageDispatcher dispatcher;


    PageEventHandler(PageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void pageChanged(AccountSession session, String first, String second) {
        dispatcher.dispatch(new SendStringPairAction(this, session, first, second));
    }

    @Override
    public void pageResponded(AccountSession session, String first, String second) {
        // pageResponded maps to StringPairRemoveAction, whose apply calls pageResponded on each
        // listener.
        dispatcher.dispatch(new StringPairRemoveAction(this, session, first, second));
    }

    @Override
    public void messageInserted(AccountSession session, Message2 message2) {
        dispatcher.dispatch(new ItemAction(this, session, message2));
    }

    @Override
    public void recipientsChanged(AccountSession session, String message, List<PageUserRecipient> recipients) {
        // The message String is stored in the action's text field.
        dispatcher.dispatch(new StringListAction(this, session, message, recipients));
    }

    @Override
    public void pagesListed(AccountSession session, List<String> items) {
        dispatcher.dispatch(new ListAction(this, session, items));
    }

    @Override
    public void pagingEnabledChanged(AccountSession session, boolean flag) {
        dispatcher.dispatch(new BooleanAction(this, session, flag));
    }

    @Override
    public void recipientsUpdated(AccountSession session, List<PageUserRecipient> recipients) {
        dispatcher.dispatch(new RecipientListAction(this, session, recipients));
    }

    @Override
    public void messageStatusChanged(AccountSession session, Message2 message2) {
        // messageStatusChanged goes to ItemRemoveAction and messageUpdated to ItemCompleteAction;
        // both carry the same session and Message2 fields.
        dispatcher.dispatch(new ItemRemoveAction(this, session, message2));
    }

    @Override
    public void messageUpdated(AccountSession session, Message2 message2) {
        dispatcher.dispatch(new ItemCompleteAction(this, session, message2));
    }

    @Override
    public void pageReceived(AccountSession session, Page page) {
        dispatcher.dispatch(new PageAction(this, session, page));
    }

    @Override
    public void pageRequested(AccountSession session, PageRequest pageRequest, String first, String second) {
        dispatcher.dispatch(new PageRequestAction(this, session, pageRequest, first, second));
    }

    @Override
    public void pageSettingsChanged(AccountSession session, String url, boolean flag, List<String> recipients, List<String> shipments) {
        // url becomes the action's text, recipients its firstList and shipments its secondList;
        // swapping the two lists compiles but reverses what listeners get.
        dispatcher.dispatch(new PageRecipientsAction(this, session, url, flag, recipients, shipments));
    }

    @Override
    public void pageRead(AccountSession session, String key) {
        // pageRead maps to StringAction and pageDeleted to StringRemoveAction.
        dispatcher.dispatch(new StringAction(this, session, key));
    }

    @Override
    public void pageDeleted(AccountSession session, String key) {
        dispatcher.dispatch(new StringRemoveAction(this, session, key));
    }

    @Override
    public void pageCountChanged(AccountSession session, int value) {
        dispatcher.dispatch(new IntAction(this, session, value));
    }
}
