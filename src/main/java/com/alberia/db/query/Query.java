package com.alberia.db.query;

import com.alberia.db.ItemDatabase;
import com.alberia.db.item.DbItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one class whose rows meet every criterion.
 */
public class Query<T extends DbItem> {
  private final Class<T> itemClass;
  private final List<Criterion> criteria = new ArrayList<Criterion>();

  public Query(Class<T> itemClass) {
    this.itemClass = itemClass;
  }

  public Query(Class<T> itemClass, Criterion criterion) {
    this(itemClass);
    add(criterion);
  }

  public void add(Criterion criterion) {
    criteria.add(criterion);
  }

  public List<Criterion> getCriteria() {
    return criteria;
  }

  public Class<T> getItemClass() {
    return itemClass;
  }

  /**
   * The where clause: the criteria joined with AND.
   */
  public String build() {
    return ItemDatabase.buildWhereClause(criteria);
  }
}
