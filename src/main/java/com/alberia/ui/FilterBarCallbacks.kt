package com.alberia.ui

import com.alberia.zipitnowmessaging.actionbar.MessageContent
import java.util.LinkedList

internal class FilterBarCallbacks(private val fragment: MessagesFilterFragment) : FilterListener {

    override fun resetFilter() {
        MessagesFilterFragment.getFilterReactor(fragment).value = MessageContent.Filter.ALL
        // Reset puts back the ALL filter and an empty account list.
        MessagesFilterFragment.getAccountReactor(fragment).value = LinkedList()
    }

    override fun search(query: CharSequence) {
        // Stored as a String copy, not the live CharSequence.
        MessagesFilterFragment.getSearchReactor(fragment).value = query.toString()
    }

}
