package com.alberia.db.adapters

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Only attachmentId can be reassigned after construction, and it may be null.
 */
class ViewHolder(
    val layout: LinearLayout,
    val text: TextView,
    val status: TextView,
    val progressBar: ProgressBar,
    val image: ImageView,
    var attachmentId: String?
)
