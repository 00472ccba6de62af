package com.alberia.ui

/**
 * Callback with one method for reporting that observed data changed.
 */
interface DataObserver {
  fun notifyDataChanged()
}
