/*
 * Binds rows of a message-list cursor to list item views. newView inflates the row layout and
 * keeps its child views in a ViewHolder stored as the row's tag. bindView casts that tag back and
 * fills the views from the ItemInfo that getItemInfo reads out of fixed column positions. The
 * colour comes from the ItemCache, and the icon from type, counts and priority.
 */
package com.alberia.db.adapters

import android.content.Context
import android.database.Cursor
import android.support.v4.widget.CursorAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alberia.coms.items.ItemCache
import com.alberia.db.item.Priority
import com.alberia.zipitnowmessaging.palm.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The false argument turns off CursorAdapter's automatic requery when content changes.
 */
class MessageListAdapter(private val context: Context, private val initial: Cursor, private val accounts: ItemCache):
        CursorAdapter(context, initial, false) {

    companion object

    /**
     * Holds the child views of one row, looked up once in newView so that bindView need not search
     * the layout again.
     */
    data class ViewHolder(
            val colorView: View,
            val iconView: ImageView,
            val senderView: TextView,
            val countView: TextView,
            val sentView: TextView,
            val subjectView: TextView)

    /**
     * Formats times as weekday plus 12-hour clock, so a Tuesday at 15:05 becomes "Tue 3:05 PM".
     * Locale.US keeps the day and AM/PM names in English.
     */
    private val formatter = SimpleDateFormat("EEE h:mm a", Locale.US)
    private val inflater = LayoutInflater.from(context)

    /**
     * Reads the row the cursor is on by fixed index, columns 1 to 13; column 0 is not read. A 0 in
     * column 8 means Chat and any other value means Page. Any nonzero column 10 value gives true.
     */
    fun getItemInfo(cursor: Cursor): ItemInfo {
        val name = cursor.getString(1)
        val addressString = cursor.getString(2)
        val title = cursor.getString(3)
        val message = cursor.getString(4)
        val timeSent = Date(cursor.getLong(5))
        val accountDbId = cursor.getLong(6)
        val memberCount = cursor.getInt(7)
        val itemType = if (cursor.getInt(8) == 0) Type.Chat else Type.Page
        val messageCount = cursor.getInt(9)
        val flags = cursor.getInt(10)
        val priority = cursor.getInt(11)
        val latestChange = Date(cursor.getLong(12))
        val conversationId = cursor.getInt(13)

        return ItemInfo(
                name,
                addressString,
                title,
                message,
                timeSent,
                itemType,
                accountDbId,
                memberCount,
                messageCount,
                flags != 0,
                priority,
                latestChange,
                conversationId
        )
    }

    /**
     * The view must come from newView, since its tag is cast to ViewHolder; a view from elsewhere
     * fails that cast.
     */
    override fun bindView(view: View, context: Context, cursor: Cursor) {
        val itemInfo = getItemInfo(cursor)

        // Falls back to 0 when the account can't be resolved
        val color =
                try {
                    accounts.getById(itemInfo.accountDbId).color
                } catch (ex: Exception) {
                    0
                }

        // For chats, a positive messageCount picks the yellow variants and a memberCount above 1
        // picks the group icon, so messageCount 2 with memberCount 3 gives ic_group_yellow. For
        // pages, priority sets the colour only when messageCount is positive.
        val iconResourceId =
                when (itemInfo.type) {
                    Type.Chat ->
                        if (itemInfo.messageCount > 0) {
                            if (itemInfo.memberCount > 1) R.drawable.ic_group_yellow else R.drawable.ic_zipit_yellow
                        } else {
                            if (itemInfo.memberCount > 1) R.drawable.ic_group else R.drawable.ic_zipit
                        }
                    Type.Page ->
                        if (itemInfo.messageCount > 0)
                            // priority is used as an index into Priority's constants, so a value
                            // outside that range throws. The when covers every constant.
                            when (Priority.values()[itemInfo.priority]) {
                                Priority.MAYDAY -> R.drawable.ic_add_circle_outline_red
                                Priority.HIGH -> R.drawable.ic_add_circle_outline_red
                                Priority.NORMAL -> R.drawable.ic_add_circle_outline_yellow
                                Priority.MAILBOX -> R.drawable.ic_add_circle_outline_yellow
                                Priority.INVALID -> R.drawable.ic_add_circle_outline
                            }
                        else
                            R.drawable.ic_add_circle_outline
                }

        val tag = view.tag as ViewHolder

        tag.subjectView.text = itemInfo.name
        tag.senderView.text = itemInfo.subtitle
        tag.sentView.text = formatter.format(itemInfo.date)
        // A count of 3 shows "(3)". Zero or less clears the text, so a recycled view keeps no old
        // count.
        tag.countView.text = if (itemInfo.messageCount > 0) "(${itemInfo.messageCount})" else ""
        tag.colorView.setBackgroundColor(color)
        tag.iconView.setImageResource(iconResourceId)
    }

    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
        val itemView = inflater.inflate(R.layout.message_item_actionbar, parent, false)

        // With !!, a layout missing one of these ids fails here at inflation rather than later in
        // bindView.
        val colorView = itemView.findViewById<View>(R.id.messageItem_Color)!!
        val iconView = itemView.findViewById<ImageView>(R.id.messageItem_Icon)!!
        val senderView = itemView.findViewById<TextView>(R.id.messageItem_Sender)!!
        val countView = itemView.findViewById<TextView>(R.id.messageItem_Count)!!
        val sentView = itemView.findViewById<TextView>(R.id.messageItem_Sent)!!
        val subjectView = itemView.findViewById<TextView>(R.id.messageItem_Subject)!!

        itemView.tag = ViewHolder(colorView, iconView, senderView, countView, sentView, subjectView)
        return itemView
    }

    /**
     * Moves the adapter's current cursor to position before reading, so the cursor stays on this
     * row afterwards.
     */
    fun getItemInfo(position: Int): ItemInfo {
        cursor.moveToPosition(position)
        return getItemInfo(cursor)
    }
}

/**
 * getItemInfo picks the kind from column 8.
 */
enum class Type { Chat, Page }

/**
 * One message list row, by the message_list columns: pageId is id (the message or page docid),
 * conversationId is parentId (for a chat the conversation _id), name is text, subtitle is sender,
 * date is time, messageCount is requiredCount (unread or active), priority is level, isThreaded
 * is hasThread, threadSize is totalCount and memberCount is recipientCount.
 */
data class ItemInfo(
        val pageId: String,
        val conversationId: String,
        val name: String,
        val subtitle: String,
        val date: Date,
        val type: Type,
        val accountDbId: Long,
        val messageCount: Int,
        val priority: Int,
        val isThreaded: Boolean,
        val threadSize: Int,
        val expiration: Date,
        val memberCount: Int)
