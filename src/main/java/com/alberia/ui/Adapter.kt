/*
 * Holds a list of items and tells an optional observer after every change. Subclasses turn each
 * item into a View.
 */
package com.alberia.ui

import android.view.View

abstract class Adapter<T> {

    private val items = ArrayList<T>()
    var observer: DataObserver? = null

    fun add(item: T) {
        items.add(item)
        observer?.notifyDataChanged()
    }

    fun addAll(items: Collection<T>) {
        this.items.addAll(items)
        observer?.notifyDataChanged()
    }

    fun remove(item: T) {
        // Removes only the first equal element, and notifies the observer even when nothing
        // matched.
        items.remove(item)
        observer?.notifyDataChanged()
    }

    fun clear() {
        items.clear()
        observer?.notifyDataChanged()
    }

    /**
     * Because iteration runs over a snapshot, calling remove or add inside a for loop neither
     * throws nor changes that loop.
     */
    operator fun iterator(): Iterator<T> {
        // defensive copy
        val copy = ArrayList(items)
        return copy.iterator()
    }

    abstract fun getView(item: T): View
}
