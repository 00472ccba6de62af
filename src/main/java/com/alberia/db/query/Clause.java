package com.alberia.db.query;

import com.alberia.db.sql.SqlStrings;

/**
 * A text search over columns, as ItemDatabase.searchCursor builds it: each space-separated word
 * must be a prefix of at least one of the columns.
 */
public class Clause implements Criterion {
  private final String search;
  private final String[] columns;

  public Clause(String search, String[] columns) {
    this.search = search;
    this.columns = columns;
  }

  @Override
  public String toSql() {
    StringBuilder sql = new StringBuilder();
    for (String word : search.split(" ")) {
      if (sql.length() > 0) {
        sql.append(" AND ");
      }
      sql.append("(");
      for (int i = 0; i < columns.length; i++) {
        if (i > 0) {
          sql.append(" OR ");
        }
        sql.append(columns[i]).append(" LIKE ").append(SqlStrings.quote(word)).append(" || '%'");
      }
      sql.append(")");
    }
    return sql.toString();
  }
}
