/*
 * Hands out one shared DbItem per class, built lazily through the FactoryRegistry on first request
 * and reused after that.
 */
package com.alberia.db;

import com.alberia.db.item.DbItem;

import java.util.HashMap;
import java.util.Map;

public class ItemCache {
  private final Map<Class<? extends DbItem>,DbItem> items = new HashMap<Class<? extends DbItem>, DbItem>();
  private final FactoryRegistry registry;

  public ItemCache(FactoryRegistry registry) {
    this.registry = registry;
  }
  
  public synchronized <T extends DbItem> T get(Class<T> clazz) {
    DbItem t = items.get(clazz);
    if (t == null) {
      // A null result from create is stored too; since get then reads null again, the next call
      // retries creation.
      t = registry.create(clazz);
      items.put(clazz,t);
    }
    return (T) t;
  }
}
