/*
 * Loads one conversation for a ConversationAdapter. doWork takes the conversation's database id
 * and builds both the message cursor and a map of its chatters keyed by item id. onResult then
 * marks the conversation read, posts a Deadline event for it, and hands the map and the cursor to
 * the adapter.
 */
package com.alberia.db.adapters

import android.database.Cursor
import android.util.SparseArray
import com.alberia.bus.EventDispatcher
import com.alberia.db.ItemDatabase
import com.alberia.db.item.Chatter
import com.alberia.db.item.Conversation
import com.alberia.events.Deadline
import com.alberia.util.SerialTaskQueue
import com.alberia.util.TaskExecutor

class ConversationLoader(pool: TaskExecutor, private val busPost: EventDispatcher, private val database: ItemDatabase, private val adapter: ConversationAdapter): SerialTaskQueue<Long, LoadResults>(pool) {

    override fun doWork(conversationDbId: Long): LoadResults {
        val cursor = ConversationAdapter.load(conversationDbId, database)
        val chatters = Conversation.findById(database, conversationDbId).getChatters(database)
        // Chatters indexed by their item id
        val tags = SparseArray<Chatter>()
        // SparseArray keys are Int, so itemId is narrowed with toInt. A chatter whose key repeats
        // replaces the earlier one.
        chatters.forEach { tags.put(it.itemId.toInt(), it) }
        return LoadResults(conversationDbId, cursor, tags)
    }

    override fun onResult(results: LoadResults) {
        Conversation.markAllRead(results.conversationId, database)
        busPost.post(Deadline(results.conversationId))
        // The chatter map is set before the cursor is swapped, so it already belongs to the
        // conversation the new cursor shows.
        adapter.setChatters(results.chatters)
        adapter.changeCursor(results.cursor)
    }
}

/**
 * What ConversationLoader reads in the background for one conversation.
 */
class LoadResults(val conversationId: Long, val cursor: Cursor, val chatters: SparseArray<Chatter>)
