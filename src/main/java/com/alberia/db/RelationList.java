/*
 * Holds a list of ItemRelation objects with duplicate suppression on insert and linear searches by
 * the class on either side.
 */
package com.alberia.db;

import com.alberia.db.item.DbItem;

import java.util.ArrayList;
import java.util.List;

public class RelationList {
  private final List<ItemRelation> relations = new ArrayList<ItemRelation>();
  
  /**
   * A relation that equals one already held, per ItemRelation.equals, is dropped without being
   * added.
   */
  public void add(ItemRelation relation) {
    boolean exist = false;
    for (ItemRelation inner : relations) {
      if (inner.equals(relation)) {
        exist = true;
        break;
      }
    }
    if (!exist) {
      relations.add(relation);
    }
  }
  
  /**
   * Matches on the exact right-side class and returns a new list, empty when nothing matches.
   */
  public List<ItemRelation> findByRightClass(Class<? extends DbItem> klass) {
    List<ItemRelation> ret = new ArrayList<ItemRelation>();
    for (ItemRelation relation : relations) {
      if (relation.getRightClass().equals(klass)) {
        ret.add(relation);
      }
    }
    return ret;
  }
  
  public List<ItemRelation> findByLeftClass(Class<? extends DbItem> klass) {
    List<ItemRelation> ret = new ArrayList<ItemRelation>();
    for (ItemRelation relation : relations) {
      if (relation.getLeftClass().equals(klass)) {
        ret.add(relation);
      }
    }
    return ret;
  }

  /**
   * Returns the backing list itself, so changes made through it bypass the duplicate check in add.
   */
  public List<ItemRelation> getAll() {
    return this.relations;
  }
}
