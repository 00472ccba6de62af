package com.alberia.db.query;

public enum Operator {
  EQUALS("="),
  NOT_EQUAL("<>"),
  LESS_THAN("<"),
  GREATER_THAN(">");

  private final String sql;

  Operator(String sql) {
    this.sql = sql;
  }

  public String toSql() {
    return sql;
  }
}
