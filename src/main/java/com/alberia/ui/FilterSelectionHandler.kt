package com.alberia.ui

import com.alberia.zipitnowmessaging.actionbar.MessageContent

/**
 * Function type lets it be passed as a filter callback.
 */
internal class FilterSelectionHandler(private val fragment: MessagesFilterFragment) : (MessageContent.Filter) -> Unit {

    override fun invoke(p1: MessageContent.Filter) {
        applySelectedFilter(p1)
    }

    fun applySelectedFilter(selectedFilter: MessageContent.Filter) {
        MessagesFilterFragment.setFilter(fragment, selectedFilter)
    }
}
