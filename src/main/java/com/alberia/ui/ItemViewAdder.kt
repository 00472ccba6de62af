/*
 * Works as a function that appends one item's view to a FixedListView. It gives the view
 * full-width layout params, the list's background and a click listener bound to the item, then
 * adds it. A divider follows only while the shared iterator still has elements, so no divider
 * trails the item added once the iterator is exhausted.
 */
package com.alberia.ui

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

class ItemViewAdder(private val list: FixedListView<*>,
                    private val item: Any?,
                    private val iterator: Iterator<*>) : (View) -> Unit {

  override fun invoke(view: View) {
    addItemView(view)
  }

  private fun addItemView(view: View) {
    // Add layout
    val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT)
    view.layoutParams = params

    // Add background
    view.setBackgroundResource(list.backgroundResId)

    // Add click listener
    view.setOnClickListener(ItemClickListener(item))

    // Add item
    list.addView(view)

    // Add divider
    if (iterator.hasNext()) {
      list.addView(DividerViews.createDivider(list.context))
    }
  }

  /**
   * Tells the list's item click listener which item was clicked.
   */
  private inner class ItemClickListener(private val item: Any?) : View.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View) {
      (list as FixedListView<Any?>).onItemClickListener?.onClick(item)
    }
  }
}
