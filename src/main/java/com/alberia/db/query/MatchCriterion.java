package com.alberia.db.query;

import com.alberia.db.sql.SqlStrings;

/**
 * A full-text MATCH on a column of a virtual (FTS) table.
 */
public class MatchCriterion implements Criterion {
  private final String column;
  private final String value;

  public MatchCriterion(String column, String value) {
    this.column = column;
    this.value = value;
  }

  @Override
  public String toSql() {
    return column + " MATCH " + SqlStrings.quote(value);
  }
}
