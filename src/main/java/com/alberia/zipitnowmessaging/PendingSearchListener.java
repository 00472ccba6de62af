package com.alberia.zipitnowmessaging;

import android.view.View;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.notify.model.BaseMessage;
import com.alberia.coms.notify.model.IntMessage;
import com.alberia.coms.notify.model.MessageBatch;
import com.alberia.coms.notify.model.StringValueMessage;
import com.alberia.coms.events.PageEventDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Listens in for search responses
 */
class PendingSearchListener extends PageEventDispatcher {

    final SearchGlobalActivity activity;

    PendingSearchListener(SearchGlobalActivity activity) {
        this.activity = activity;
        
    }

    /**
     * These are the accounts still awaiting a search reply. Duplicates are allowed, and each
     * remove takes out only one copy.
     */
    private final List<String> searchTerms = new ArrayList<>();

    public synchronized void addSearchTerm(String account) {
        searchTerms.add(account);

    }

    /**
     * Unlike removeSearchTerm, this hides the progress view unconditionally.
     */
    public synchronized void clearSearchTerms() {
        searchTerms.clear();
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public synchronized void onPageStatusEvent(AccountSession accountSession, MessageBatch status) {

        // Only batches for an account still pending are merged. A later batch for the same account
        // is ignored once its term has been removed.
        if (searchTerms.contains(status.account)) {
            // ok remove it
            removeSearchTerm(status.account);

            // add the messages to it, now we have to re-sort, add to the list
            List newList = new LinkedList();

            // add what we got in the adapter to it
            for (int i = 0; i < activity.resultAdapter.getCount(); i++) {
                newList.add(activity.resultAdapter.getItem(i));

            }
            // now add current messages
            for (BaseMessage baseMessage : status.messages) {
                newList.add(baseMessage);
            }

            // sort this once only
            Collections.sort(newList, new ConversationNameComparator(this));

            // next we clear out the adapter, and add the one by one
            activity.resultAdapter.clear();
            // Items that are neither StringValueMessage nor IntMessage are dropped at this point.
            for (Object obj : newList) {
                if (obj instanceof StringValueMessage) {
                    activity.resultAdapter.addContact((StringValueMessage) obj);

                } else if (obj instanceof IntMessage) {
                    activity.resultAdapter.addAddressBook((IntMessage) obj);

                }

            }
            // appear now in the ui
            activity.resultAdapter.contactsLoader.trigger();

        }

    }

    public void removeSearchTerm(String account) {
        searchTerms.remove(account);

        // The progress view hides only once no search is pending. With two accounts searching, it
        // stays visible until both have answered or failed.
        if (searchTerms.size() == 0) {
            activity.progressBar.setVisibility(View.GONE);

        }

    }


}
