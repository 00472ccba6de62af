/*
 * Assembles a SQL SELECT string from optional clause parts after checking two of them. Empty or
 * null parts are left out, so callers can pass null for any clause they don't need.
 */
package com.alberia.db;

import android.text.TextUtils;

import java.util.regex.Pattern;

public final class SqlQueryBuilder {
  /**
   * Accepts a count such as "10" or an offset pair such as "5, 10", with optional whitespace
   * around each number.
   */
  private static final Pattern limitPattern = Pattern.compile("\\s*\\d+\\s*(,\\s*\\d+\\s*)?");

  private SqlQueryBuilder() {
  }

  public static String buildQuery(boolean distinct, String tables, String[] columns, 
      String where, String groupBy, String having, String orderBy, String limit) {
    // HAVING is accepted only when a GROUP BY is also given.
    if (TextUtils.isEmpty(groupBy) && !TextUtils.isEmpty(having)) {
      throw new IllegalArgumentException("HAVING clauses are only permitted when using a groupBy clause");
    }
    if (!TextUtils.isEmpty(limit) && !limitPattern.matcher(limit).matches()) {
      throw new IllegalArgumentException("invalid LIMIT clauses:" + limit);
    }

    StringBuilder query = new StringBuilder(120);

    query.append("SELECT ");
    if (distinct) {
      query.append("DISTINCT ");
    }
    // A null or empty column array selects every column with "*".
    if (columns != null && columns.length != 0) {
      appendColumns(query, columns);
    } else {
      query.append("* ");
    }
    query.append("FROM ");
    query.append(tables);
    // Each clause keyword is written only when its text is non-empty; for example, tables "pages",
    // where "x = 1" and limit "1" give "SELECT * FROM pages WHERE x = 1 LIMIT 1".
    appendClause(query, " WHERE ", where);
    appendClause(query, " GROUP BY ", groupBy);
    appendClause(query, " HAVING ", having);
    appendClause(query, " ORDER BY ", orderBy);
    appendClause(query, " LIMIT ", limit);
    
    return query.toString();
  }
  
  private static void appendClause(StringBuilder s, String name, String clause) {
    if (!TextUtils.isEmpty(clause)) {
      s.append(name);
      s.append(clause);
    }
  }
  
  public static void appendColumns(StringBuilder s, String[] columns) {
    int n = columns.length;
    // The starting length is recorded so that text already in the builder does not count as a
    // previous column when deciding whether a comma is needed.
    int start = s.length();
    for (int i = 0; i < n; i++) {
      String column = columns[i];
      // Null entries are skipped without leaving a gap: {"a", null, "b"} becomes "a, b ".
      if (column != null) {
        if (s.length() > start) {
          s.append(", ");
        }
        s.append(column);
      }
    }
    // The trailing space separates the column list from the FROM that buildQuery appends next.
    s.append(' ');
  }
}
