/*
 * Creates a full-width horizontal divider view whose background is the light divider drawable.
 */
package com.alberia.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.alberia.util.DisplayUtils
import com.alberia.zipitnowmessaging.palm.R

object DividerViews {

  fun createDivider(context: Context): View {
    return buildDivider(context)
  }

  private fun buildDivider(context: Context): View {
    val divider = View(context)

    // Add the divider drawable and params
    divider.setBackgroundResource(R.drawable.zipit_divider_light)
    // The height is one dp converted to pixels, so the line stays equally thick across screen
    // densities.
    val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        DisplayUtils.dpToPx(context, 1f))
    divider.layoutParams = params

    return divider
  }
}
