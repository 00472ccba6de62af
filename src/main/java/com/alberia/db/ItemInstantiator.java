/*
 * Makes new instances of one DbItem subclass via its no-argument constructor through
 * Class.newInstance, passing reflection errors to the caller.
 */
package com.alberia.db;

import com.alberia.db.item.DbItem;

public class ItemInstantiator<T extends DbItem> {
  
  private final Class<T> itemClass;
  
  public ItemInstantiator(Class<T> itemClass) {
    this.itemClass = itemClass;
  }
  
  public T newInstance() throws IllegalAccessException, InstantiationException {
    return (T) itemClass.newInstance();
  }

}
