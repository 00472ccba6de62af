package com.alberia.ui

/**
 * Contract for clearing a filter or applying a search query.
 */
interface FilterListener {
  fun resetFilter()
  fun search(query: CharSequence)
}
