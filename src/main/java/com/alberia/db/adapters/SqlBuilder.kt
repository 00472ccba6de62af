package com.alberia.db.adapters

import com.alberia.coms.account.AccountProxy
import com.alberia.coms.items.ItemQueries
import com.alberia.db.ItemDatabase
import com.alberia.db.sql.SqlStrings
import com.alberia.util.StringUtils

/**
 * Empty operands are dropped: "" or "a = 1" gives "(a = 1)"; two empty operands give "".
 */
private infix fun String.or(rhs: String): String =
        listOf(this, rhs).filter { it.isNotEmpty() }
                .concat(" OR ").edit { "($it)" }

private infix fun String.and(rhs: String): String =
    listOf(this, rhs).filter { it.isNotEmpty() }
        .concat(" AND ").edit { "($it)" }

// An empty id list falls back to INVALID_ID so the IN clause stays valid SQL.
private infix fun String.idIn(ids: Array<Long>): String {
    return if (ids.isNotEmpty()) {
        "$this IN (${ids.concat(", ")})"
    } else {
        // Recursion ends after one step, as this array is never empty.
        this idIn arrayOf(ItemDatabase.INVALID_ID)
    }
}

private fun where(query: String): String {
    return query.edit { "WHERE $it" }
}

private fun String.trimChar(char: Char) = StringUtils.stripChar(this, char)

private fun String.sqlEscape() = SqlStrings.quote(this)

/**
 * Adds the separator after each item, then cuts the last: ["1","2"] with ", " gives "1, 2".
 * coerceAtLeast keeps an empty list at "".
 */
private fun List<String>.concat(between: String): String {
    val completePhrase = buildString {
        this@concat.forEach {
            append("$it$between")
        }
    }

    return completePhrase.substring(
        startIndex = 0,
        endIndex = (completePhrase.length - between.length).coerceAtLeast(0)
    )
}

private fun Array<Long>.concat(between: String): String {
    return map(Long::toString).concat(between)
}

private fun List<AccountProxy>.ids(): Array<Long> {
    return map(AccountProxy::lastUpdate).toTypedArray()
}

private fun List<String>.edit(transform: (String) -> String): List<String> {
    return map { it.edit(transform) }
}

/**
 * Empty strings pass through untransformed, so empty clauses get no wrapper.
 */
private fun String.edit(transform: (String) -> String): String {
    return if (isNotEmpty()) return transform.invoke(this) else this
}

// An empty selection means all active accounts; otherwise only the selected active ones.
private fun List<AccountProxy>.active(): List<AccountProxy> {
    val active = ItemQueries.getPendingReviewItems()
    return if (size == 0) {
        active
    } else {
        active.filter { it in this }
    }
}
