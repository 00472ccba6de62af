package com.alberia.ui

/**
 * Callback taking one value of type T when a fixed-list entry is clicked.
 */
interface FixedListItemClickListener<T> {

  fun onClick(index: T)
}
