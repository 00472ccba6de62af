/*
 * Describes a many-to-many link between two DbItem types stored in a join table. The table name,
 * column names, CREATE/DROP statements and insert values are all derived from the two items' table
 * names. The class-based lookups let callers find which side a given item type sits on.
 */
package com.alberia.db;

import android.content.ContentValues;

import com.alberia.db.item.DbItem;

public class ItemRelation {
  private final DbItem leftItem;
  private final DbItem rightItem;

  /**
   * Both sides come from the cache, so the relation holds the shared instance for each class
   * rather than new objects.
   */
  public ItemRelation(Class<? extends DbItem> left, Class<? extends DbItem> right, ItemCache cache) {
    this.leftItem = cache.get(left);
    this.rightItem = cache.get(right);
  }
  
  public ItemRelation(DbItem left, DbItem right) {
    this.leftItem = left;
    this.rightItem = right;
  }

  // ------------------------------------------------------
  // accessors
  
  public String tableName() {
    // The left table name comes first: tables "a" and "b" give the join table "a_b".
    return ItemRelation.joinTableName(leftItem, rightItem);  
  }
  
  public static String joinTableName(DbItem left, DbItem right) {
    return left.getTableName() + "_" + right.getTableName();
  }
  
  public String leftColumn() {
    return columnFor(leftItem);
  }
  
  public String rightColumn() {
   return columnFor(rightItem);
  }
  
  /**
   * Each join column is the item's table name followed by ItemDatabase.ID_COLUMN, so both columns
   * are derived the same way for either side.
   */
  public String columnFor(DbItem item) {
    return item.getTableName() + ItemDatabase.ID_COLUMN;
  }
  
  public String leftTableName() {
    return leftItem.getContentTableName();
  }
  
  public String leftKeyColumn() {
    return leftItem.getIdColumnName();
  }
  
  /**
   * The order is fixed as left then right, matching toContentValues and the CREATE statement.
   */
  public String[] columns() {
    return new String[]{ leftColumn(), rightColumn() };
  }
  
  // ----------------------------------------------
  // columns and conversion methods 
  
  public ContentValues toContentValues(long left, long right) {
    // One join row links the left id to the right id under their derived column names.
    ContentValues args = new ContentValues();
    args.put(leftColumn(), left);
    args.put(rightColumn(), right);
    return args;
  }
  
  /**
   * Only the left column carries a foreign key, to the left item's content table and id column, so
   * deleting or renumbering a left row cascades into this table; the right column is only NOT
   * NULL.
   */
  public String createTableSql() {
    StringBuilder sql = new StringBuilder();
    sql.append("CREATE TABLE ").append(tableName());
    sql.append("(");
    sql.append(leftColumn()).append(" INTEGER REFERENCES ")
        .append(leftTableName()).append("(").append(leftKeyColumn()).append(") ON DELETE CASCADE ON UPDATE CASCADE, ");
    sql.append(rightColumn()).append(" INTEGER NOT NULL");
    sql.append(")");
    return sql.toString();
  }

  public String dropTableSql() {
    return "DROP TABLE IF EXISTS " + tableName();
  }
  
  // --------------------------------------------------
  // Comparisons and equality

  /**
   * Finds the side of the relation where the {@link DbItem} of the supplied class belongs.
   * If the supplied class belongs to both, the left side is preferred.
   * 
   * @param klass
   * @return the side of the relation which matches, or -1 if neither match
   */
  public int sideOf(Class<? extends DbItem> klass) {
    // Matching uses the exact runtime class, so a subclass of either side's class does not match.
    if (leftItem.getClass().equals(klass)) {
      return 0;
    }
    else if (rightItem.getClass().equals(klass)) {
      return 1;
    }
    else {
      return -1;
    }
  }
  
  /**
   * Returns the class on the opposite side, or null when neither side matches; when both sides
   * share one class, the right class is returned.
   */
  public Class<? extends DbItem> getOtherClass(Class<? extends DbItem> klass) {
    if (leftItem.getClass().equals(klass)) {
      return rightItem.getClass();
    }
    else if (rightItem.getClass().equals(klass)) {
      return leftItem.getClass();
    }
    else {
      return null;
    }
  }

  public Class<? extends DbItem> getLeftClass() {
    return leftItem.getClass();
  }
  
  public Class<? extends DbItem> getRightClass() {
    return rightItem.getClass();
  }
  
  @Override
  public boolean equals(Object o) {
    boolean ret = this == o;
    if (!ret && o instanceof ItemRelation) {
      ItemRelation other = (ItemRelation) o;
      // Both items must be equal, and the superclass equality check must also pass.
      ret = this.leftItem.equals(other.leftItem) && 
          this.rightItem.equals(other.rightItem) &&
          super.equals(other);
    }
    return ret;
  }
}
