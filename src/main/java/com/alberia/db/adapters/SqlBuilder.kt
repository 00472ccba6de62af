/*
 * Builds SQL condition text from strings and filters account sessions. `or` and `and` drop empty
 * operands, join the rest and wrap them in parentheses. Because `edit` leaves empty strings alone,
 * an empty condition disappears from any combination or WHERE prefix.
 */
package com.alberia.db.adapters

import com.alberia.coms.items.AccountSession
import com.alberia.coms.items.ItemQueries
import com.alberia.db.ItemDatabase
import com.alberia.db.sql.SqlStrings
import com.alberia.util.StringUtils

/**
 * For example, "a" or "" gives "(a)", "a" or "b" gives "(a OR b)", and "" or "" gives "".
 */
internal infix fun String.or(rhs: String): String =
        listOf(this, rhs).filter { it.isNotEmpty() }
                .concat(" OR ").edit { "($it)" }

internal infix fun String.and(rhs: String): String =
    listOf(this, rhs).filter { it.isNotEmpty() }
        .concat(" AND ").edit { "($it)" }

// An empty id list falls back to INVALID_ID so the IN clause stays valid SQL.
internal infix fun String.matchesAny(ids: Array<Long>): String {
    return if (ids.isNotEmpty()) {
        "$this IN (${ids.concat(", ")})"
    } else {
        // This recursion stops after one step because the fallback array always has one element.
        this matchesAny arrayOf(ItemDatabase.INVALID_ID)
    }
}

internal fun String.asWhereClause(): String {
    return edit { "WHERE $it" }
}

internal fun String.trimChar(char: Char) = StringUtils.stripChar(this, char)

internal fun String.sqlEscape() = SqlStrings.quote(this)

private fun List<String>.concat(between: String): String {
    val completePhrase = buildString {
        this@concat.forEach {
            append("$it$between")
        }
    }

    // Cuts off the trailing separator. For an empty list the end index would be negative, so
    // coerceAtLeast turns it into 0 and the result is "".
    return completePhrase.substring(
        startIndex = 0,
        endIndex = (completePhrase.length - between.length).coerceAtLeast(0)
    )
}

private fun Array<Long>.concat(between: String): String {
    return map(Long::toString).concat(between)
}

internal fun List<AccountSession>.ids(): Array<Long> {
    return map(AccountSession::getItemId).toTypedArray()
}

private fun List<String>.edit(transform: (String) -> String): List<String> {
    return map { it.edit(transform) }
}

private fun String.edit(transform: (String) -> String): String {
    // An empty string is returned unchanged, so no parentheses or WHERE are added around nothing.
    return if (isNotEmpty()) return transform.invoke(this) else this
}

// An empty selection means all active accounts; otherwise only the selected active ones.
internal fun List<AccountSession>.active(): List<AccountSession> {
    val active = ItemQueries.getPendingReviewItems()
    return if (size == 0) {
        active
    } else {
        // Matching relies on AccountSession equality.
        active.filter { it in this }
    }
}
