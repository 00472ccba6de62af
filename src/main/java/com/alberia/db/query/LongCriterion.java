package com.alberia.db.query;

/**
 * Compares a column with a number, written unquoted: ("accountId", 3, EQUALS) gives "accountId=3".
 */
public class LongCriterion implements Criterion {
  private final String column;
  private final long value;
  private final Operator operator;

  public LongCriterion(String column, long value, Operator operator) {
    this.column = column;
    this.value = value;
    this.operator = operator;
  }

  @Override
  public String toSql() {
    return column + operator.toSql() + Long.toString(value);
  }
}
