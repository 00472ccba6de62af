/*
 * A vertical list that builds one child view per adapter item, and rebuilds all of its children
 * whenever its adapter reports a data change through the DataObserver callback.
 */
package com.alberia.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.alberia.util.safely
import com.alberia.util.selectableBackground

class FixedListView<T> : LinearLayout, DataObserver {

    internal val backgroundResId = selectableBackground(context)
    var onItemClickListener: FixedListItemClickListener<T>? = null

    var adapter: Adapter<T>? = null
        set(value) {
            // The old adapter is detached before the new one is attached, so only the current
            // adapter can trigger rebuilds; assigning null empties the list.
            field?.observer = null
            value?.observer = this
            field = value
            notifyDataChanged()
        }

    constructor(context: Context) : super(context) {
        orientation = VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = VERTICAL

    }

    override fun notifyDataChanged() {
        removeAllViews()

        // Without an adapter or items, nothing is added
        val iterator = adapter?.iterator() ?: ArrayList<T>().iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            adapter?.getView(item) safely ItemViewAdder(this, item, iterator)
        }
    }
}
