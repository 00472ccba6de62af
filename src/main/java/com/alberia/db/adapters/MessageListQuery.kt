/*
 * Builds one combined list of chat conversations and pages and returns it as a cursor. filter,
 * search and empty each turn their input into two WHERE clauses, one for message joined to
 * conversation and one for pages, and pass both to queryMessageList. That method recreates the
 * temporary message_list table and fills it with one summary row per chat conversation and one per
 * page conversation and account. It then returns every row sorted by time, newest first, so each
 * call replaces the rows from the previous call.
 */
package com.alberia.db.adapters

import android.database.Cursor
import com.alberia.coms.items.AccountSession
import com.alberia.db.ItemDatabase
import com.alberia.zipitnowmessaging.actionbar.MessageFilter
import java.util.Date

object MessageListQuery {

    /**
     * Chats are limited to the active sessions' accounts through conversation.account_db_id, and
     * pages through accountId. PAGES and EXPIRED add conversation._id = -1, which leaves out chats
     * with ordinary ids. CHATS adds pages.docid = -1, which leaves out pages. EXPIRED keeps only
     * pages with an empty response whose expiration is at or before the current millisecond time,
     * read once here.
     */
    fun filter(database: ItemDatabase, preferred: List<AccountSession>, filter: MessageFilter): Cursor {
        val accountKeyList = preferred.active().ids()
        val accountDbWhere = "conversation.account_db_id".matchesAny(accountKeyList)

        val messageFilter = when (filter) {
            MessageFilter.ALL -> ""
            MessageFilter.CHATS -> ""
            MessageFilter.PAGES -> "conversation._id = -1"
            MessageFilter.EXPIRED -> "conversation._id = -1"
        }
        val messageWhere = accountDbWhere.and(messageFilter).asWhereClause()
        val accountWhere = "accountId".matchesAny(accountKeyList)

        val additionalFilter = when (filter) {
            MessageFilter.ALL -> ""
            MessageFilter.CHATS -> "pages.docid = -1"
            MessageFilter.PAGES -> ""
            MessageFilter.EXPIRED -> "LENGTH(response) = 0".and("expiration <= " + Date().time)
        }
        val pagesWhere = accountWhere.and(additionalFilter).asWhereClause()

        return queryMessageList(database, messageWhere, pagesWhere)
    }

    /**
     * Chats match on their message text or on the name of any chatter in the conversation, and
     * pages match on subject or sender. Both sides are then limited to the active sessions'
     * accounts.
     */
    fun search(database: ItemDatabase, preferred: List<AccountSession>, search: String): Cursor {
        val accountKeyList = preferred.active().ids()

        // The trailing * in each MATCH pattern below asks the full-text tables for a prefix match
        // on this text.
        val searchString = search.trim().lowercase().sqlEscape().trimChar('\'')
        fun fullTextBlock(table: String, columnName: String) = "$table.docid IN (SELECT docid FROM $table WHERE $columnName MATCH '%$searchString*')"

        val whereClause1 = fullTextBlock("message", "text")
        val whereClause2 = "message.conversation_db_id IN " +
                "(SELECT conversation_db_id FROM conversation_chatter" + " JOIN chatter ON conversation_chatter.chatter_db_id = chatter.docid " +
                "WHERE chatter.name MATCH '%$searchString*')"
        val accountDbWhere = "conversation.account_db_id".matchesAny(accountKeyList)
        val messageWhere = whereClause1.or(whereClause2).and(accountDbWhere).asWhereClause()

        val whereClause3 = fullTextBlock("pages", "subject")
        val whereClause4 = fullTextBlock("pages", "sender")
        val accountWhere = "pages.accountId".matchesAny(accountKeyList)
        val pagesWhere = whereClause3.or(whereClause4).and(accountWhere).asWhereClause()

        return queryMessageList(database, messageWhere, pagesWhere)
    }

    /**
     * Uses the same -1 conditions as filter on both sides, so the cursor has the usual columns but
     * no ordinary rows.
     */
    fun empty(database: ItemDatabase): Cursor {
        val messageWhere = "conversation._id = -1".asWhereClause()
        val pagesWhere = "pages.docid = -1".asWhereClause()
        return queryMessageList(database, messageWhere, pagesWhere)
    }

    private fun queryMessageList(database: ItemDatabase, messageWhere: String, pagesWhere: String): Cursor {
        // Dropping first lets every call rebuild the table from nothing, so rows from an earlier
        // query never mix with new ones.
        database.execSql("DROP TABLE IF EXISTS message_list")
        database.execSql(
            "CREATE TEMP TABLE message_list(_id INTEGER PRIMARY KEY ASC, id TEXT, text TEXT, sender TEXT, time INTEGER, type INTEGER, " +
            "account INTEGER, requiredCount INTEGER, level INTEGER, expiration INTEGER, parentId TEXT, hasThread INTEGER, " +
            "totalCount INTEGER,recipientCount INTEGER)")

        // Get list of chats.
        val messageQuery = messageWhere + " GROUP BY conversation_db_id ORDER BY time_sent DESC"
        // Chat rows get type 0, level 0 and hasThread 1. Their expiration is the largest signed
        // 64-bit value, so it compares later than any millisecond timestamp. The row also stores
        // the account of its conversation and the chatter names joined by ", ". requiredCount
        // holds the unread message count, totalCount the message count and recipientCount the
        // chatter count.
        database.execSql(
            "INSERT INTO message_list(id, parentId, text, time, type, level, hasThread, expiration, account, sender, " +
            "requiredCount, totalCount,recipientCount) " +
            "SELECT message.docid, conversation_db_id, text, time_sent, 0,0, 1, 9223372036854775807, " +
            "    (SELECT account_db_id FROM conversation WHERE " +
            "        conversation._id = message.conversation_db_id LIMIT 1), " +
            "    (SELECT GROUP_CONCAT(chatter.name, ', ') FROM chatter " +
            "        JOIN conversation_chatter ON chatter.docid = " +
            "        conversation_chatter.chatter_db_id " +
            "        WHERE message.conversation_db_id = " +
            "        conversation_chatter.conversation_db_id), " +
            "    (SELECT COUNT(*) FROM message WHERE read = 0 AND " +
            "        message.conversation_db_id = conversation._id), " +
            "    (SELECT COUNT(*) FROM message WHERE " +
            "        message.conversation_db_id = conversation._id), " +
            "   (SELECT COUNT(*) FROM chatter " +
            "        JOIN conversation_chatter ON chatter.docid = " +
            "        conversation_chatter.chatter_db_id " +
            "        WHERE message.conversation_db_id = " +
            "        conversation_chatter.conversation_db_id) " +
            "FROM message " +
            "JOIN conversation ON conversation._id = message.conversation_db_id " +
            "LEFT OUTER JOIN chatter ON chatter.docid = message.chatter_db_id " + messageQuery
        )

        // Get list of pages.
        val activeExpiry = ("LENGTH(response) = 0 AND expiration > " + Date().time)
        // This string ends in "AND " so that the account condition added in the insert below
        // completes it. A page counts as active while its response is empty and its expiration
        // lies after the current time.
        val countWhere = "        WHERE $activeExpiry AND " +
                "pages.conversation = pages_count.conversation AND "
        val countCase = "        CASE WHEN ($activeExpiry) THEN 1 ELSE 0 END "

        val pagesQuery = "FROM pages " + pagesWhere + " GROUP BY conversation, accountId ORDER BY initiated DESC"
        // Page rows get type 1, with level taken from priority. hasThread is 0 when opaque = 2;
        // otherwise it is 1 once the conversation and account hold more than one page. When opaque
        // = 0, requiredCount counts the active pages in that conversation and account; for any
        // other opaque it is 1 or 0 from the row's own state. totalCount counts all pages in the
        // group, and recipientCount is always 1.
        database.execSql(
            "INSERT INTO message_list(id, parentId, text, time, type, level, hasThread, expiration, account, sender, " +
            "requiredCount, totalCount, recipientCount) " +
            "SELECT docid, conversation, subject, initiated, 1, priority,    " +
            " CASE WHEN (opaque = 2) THEN 0" +
            "     ELSE " +
            "        CASE WHEN (SELECT COUNT(*) FROM pages AS pages_thread WHERE " +
            "        pages.conversation = pages_thread.conversation AND " +
            "        pages.accountId = pages_thread.accountId) > 1 THEN 1 ELSE 0 END" +
            "     END, expiration, accountId, sender, " +
            "    CASE WHEN (opaque = 0) THEN " +
            "        (SELECT COUNT(*) FROM pages AS pages_count " +
            countWhere + "        pages.accountId = pages_count.accountId) " +
            "    ELSE " + countCase +
            "    END," +
            "    (SELECT COUNT(*) FROM pages AS pages_count " +
            "        WHERE pages.conversation = pages_count.conversation AND " +
            "        pages.accountId = pages_count.accountId), 1 " + pagesQuery
        )

        // Now query everything from the temp table.
        val cursor = database.rawQuery(
            "SELECT _id, id, parentId, text, sender, time, account, requiredCount, " +
            "type, level, hasThread, totalCount, expiration, recipientCount " +
            "FROM message_list ORDER BY time DESC")

        return cursor
    }
}
