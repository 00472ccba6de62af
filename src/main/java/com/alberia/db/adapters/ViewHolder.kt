package com.alberia.db.adapters

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * The views of a ConversationAdapter row. Only attachmentID can be reassigned after construction,
 * and it may be null.
 */
class ConversationViewHolder(
    val layout: LinearLayout,
    val messageText: TextView,
    val messageStatus: TextView,
    val progressBar: ProgressBar,
    val attachment: ImageView,
    var attachmentID: String?
)
