/*
 * Keeps one ItemInstantiator per registered DbItem class and uses it to build new instances on
 * request. A class must be passed to register before create is called for it; the map is
 * concurrent, so registration and lookup may happen on different threads.
 */
package com.alberia.db;

import com.alberia.db.item.DbItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FactoryRegistry {
  private final Map<Class<? extends DbItem>,ItemInstantiator<? extends DbItem>> 
    factories = new ConcurrentHashMap<Class<? extends DbItem>,ItemInstantiator<? extends DbItem>>();
  
  /**
   * Registering the same class again replaces its earlier instantiator.
   */
  public <T extends DbItem> void register(Class<T> clazz) {
    factories.put(clazz,new ItemInstantiator<T>(clazz));
  }
  
  public <T extends DbItem> T create(Class<T> clazz) {
    T ret = null;
    try {
      // For a class that was never registered, get returns null and this call throws a
      // NullPointerException. The two caught instantiation errors are swallowed, so create then
      // returns null.
      ret = (T) factories.get(clazz).newInstance();
    }
    catch (InstantiationException e) {  } catch (IllegalAccessException e) {  }
    return ret;
  }

  public Map<Class<? extends DbItem>, ItemInstantiator<? extends DbItem>> getFactories() {
    return factories;
  }
}
