/*
 * Opens a message options dialog for the conversation row that was long-pressed, reading that
 * row's message from the adapter's cursor.
 */
package com.alberia.ui

import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.AdapterView
import com.alberia.db.adapters.ConversationAdapter
import com.alberia.db.item.Message2
import org.apache.log4j.Logger

class MessageLongClickListener(
    private val manager: FragmentManager,
    private val adapter: ConversationAdapter
) : AdapterView.OnItemLongClickListener {
    override fun onItemLongClick(
        adapterView: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ): Boolean {
        val message = Message2()
        val cursor = adapter.cursor
        // Positions the adapter's shared cursor on the pressed row so load reads that row's
        // columns; the cursor stays at this position afterwards.
        cursor.moveToPosition(position)
        message.load(cursor)
        val dialog = MessageOptionsDialog.newInstance(message)
        dialog.show(manager, "messageOptions")
        // Returning true consumes the long press, so no ordinary click is delivered.
        return true
    }

    companion object {
        val LOG = Logger.getLogger(MessageLongClickListener::class.java)
    }
}
