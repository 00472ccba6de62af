package com.alberia.db.query;

/**
 * One condition of a where clause; ItemDatabase joins several with AND.
 */
public interface Criterion {
  String toSql();
}
