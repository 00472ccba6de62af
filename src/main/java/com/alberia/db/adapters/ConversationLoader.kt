package com.alberia.db.adapters

import android.util.SparseArray
import com.alberia.bus.BusPost
import com.alberia.bus.Deadline
import com.alberia.db.Database
import com.alberia.db.item.Chatter
import com.alberia.db.item.Conversation
import com.alberia.utils.ThreadPool
import com.alberia.utils.ThreadedRequest

/**
 * Loads a conversation's cursor and chatters in the background, then marks it read and hands both
 * to the adapter.
 */
class ConversationLoader(pool: ThreadPool, private val busPost: BusPost, private val database: Database, private val adapter: ConversationAdapter): ThreadedRequest<Long, LoadResults>(pool) {

    override fun doInBackground(conversationDbId: Long): LoadResults {
        val cursor = ConversationAdapter.query(conversationDbId, database)
        val chatters = Conversation.findById(database, conversationDbId).getChatters(database)
        // Chatters indexed by their item id
        val tags = SparseArray<Chatter>()
        // SparseArray keys are Int, so itemId is narrowed.
        chatters.forEach { tags.put(it.itemId.toInt(), it) }
        return LoadResults(conversationDbId, cursor, tags)
    }

    override fun onPostExecute(results: LoadResults) {
        // Marks everything read and posts a Deadline for this conversation before the new rows are
        // shown.
        Conversation.markAllRead(results.conversationId, database)
        busPost.post(Deadline(results.conversationId))
        // Chatters are set before the cursor swap so rows bound from the new cursor can find them.
        adapter.setChatters(results.chatters)
        adapter.changeCursor(results.cursor)
    }
}
