package com.alberia.db.query;

import com.alberia.db.sql.SqlStrings;

/**
 * Compares a column with a text value, quoted by SqlStrings: ("name", "O'Brien", EQUALS) gives
 * "name='O''Brien'".
 */
public class ColumnFilter implements Criterion {
  private final String column;
  private final String value;
  private final Operator operator;

  public ColumnFilter(String column, String value, Operator operator) {
    this.column = column;
    this.value = value;
    this.operator = operator;
  }

  @Override
  public String toSql() {
    return column + operator.toSql() + SqlStrings.quote(value);
  }
}
