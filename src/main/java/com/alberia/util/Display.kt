package com.alberia.util

import android.content.Context

/**
 * Kotlin forms of DisplayUtils.
 */
fun dpToPx(context: Context, dp: Float): Int = DisplayUtils.dpToPx(context, dp)

fun selectableBackground(context: Context): Int = DisplayUtils.getSelectableBackground(context)
