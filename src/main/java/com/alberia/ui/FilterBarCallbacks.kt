/*
 * Applies filter bar events to the fragment. Reset restores the ALL filter and an empty account
 * list, and search stores the query as a String.
 */
package com.alberia.ui

import com.alberia.zipitnowmessaging.actionbar.MessageFilter
import java.util.LinkedList

internal class FilterBarCallbacks(private val fragment: MessagesFilterFragment) : FilterListener {

    override fun resetFilter() {
        fragment.filter.value = MessageFilter.ALL
        fragment.accounts.value = LinkedList()
    }

    override fun search(query: CharSequence) {
        fragment.search.value = query.toString()
    }

}
