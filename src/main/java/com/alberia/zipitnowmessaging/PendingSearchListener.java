package com.alberia.zipitnowmessaging;

import android.view.View;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.notify.model.BaseMessage;
import com.alberia.coms.notify.model.IntMessage;
import com.alberia.coms.notify.model.MessageBatch;
import com.alberia.coms.notify.model.StringMessage;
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
        activity.progressView.setVisibility(View.GONE);
    }

    @Override
    public synchronized void onPageStatus(AccountSession accountSession, MessageBatch status) {

        // Only batches for an account still pending are merged. A later batch for the same account
        // is ignored once its term has been removed.
        if (searchTerms.contains(status.account)) {
            // ok remove it
            removeSearchTerm(status.account);

            // add the messages to it, now we have to re-sort, add to the list
            List newList = new LinkedList();

            // add what we got in the adapter to it
            for (int i = 0; i < activity.searchAdapter.getCount(); i++) {
                newList.add(activity.searchAdapter.getItem(i));

            }
            // now add current messages
            for (BaseMessage baseMessage : status.messages) {
                newList.add(baseMessage);
            }

            // sort this once only
            Collections.sort(newList, new ConversationNameComparator(this));

            // next we clear out the adapter, and add the one by one
            activity.searchAdapter.clear();
            // Items that are neither StringMessage nor IntMessage are dropped at this point.
            for (Object obj : newList) {
                if (obj instanceof StringMessage) {
                    activity.searchAdapter.addItem((StringMessage) obj);

                } else if (obj instanceof IntMessage) {
                    activity.searchAdapter.addItem((IntMessage) obj);

                }

            }
            // appear now in the ui
            activity.searchAdapter.listAdapter.refresh();

        }

    }

    public void removeSearchTerm(String account) {
        searchTerms.remove(account);

        // The progress view hides only once no search is pending. With two accounts searching, it
        // stays visible until both have answered or failed.
        if (searchTerms.size() == 0) {
            activity.progressView.setVisibility(View.GONE);

        }

    }


}
