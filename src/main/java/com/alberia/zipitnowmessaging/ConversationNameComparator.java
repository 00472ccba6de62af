/*
 * Orders two result items by their text, ignoring case. PendingSearchListener sorts its merged
 * search results with this comparator before refilling the result adapter.
 */
package com.alberia.zipitnowmessaging;

import com.alberia.coms.notify.model.BaseMessage;

import java.util.Comparator;

/**
 * Orders search results by name, ignoring case
 */
class ConversationNameComparator implements Comparator {

    final PendingSearchListener owner;

    ConversationNameComparator(PendingSearchListener owner) {
        this.owner = owner;

    }

    @Override
    public int compare(Object left, Object right) {
        return compareByName((BaseMessage) left, (BaseMessage) right);

    }

    public int compareByName(BaseMessage leftItem, BaseMessage rightItem) {
        // For example, abc against ABD gives a negative result and Abc against aBC gives 0; a null
        // text throws NullPointerException.
        return leftItem.text.compareToIgnoreCase(rightItem.text);

    }

}
