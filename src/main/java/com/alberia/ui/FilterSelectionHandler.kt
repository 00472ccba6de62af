/*
 * Acts as a function value that stores the chosen message filter in the fragment. invoke and
 * applySelectedFilter do the same write.
 */
package com.alberia.ui

import com.alberia.zipitnowmessaging.actionbar.MessageFilter

internal class FilterSelectionHandler(private val fragment: MessagesFilterFragment) : (MessageFilter) -> Unit {

    override fun invoke(p1: MessageFilter) {
        applySelectedFilter(p1)
    }

    fun applySelectedFilter(selectedFilter: MessageFilter) {
        fragment.filter.value = selectedFilter
    }
}
