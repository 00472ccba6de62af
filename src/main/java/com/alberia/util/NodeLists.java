package com.alberia.util;

import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * NodeList utility.
 * 
 * Contains utility methods for working with NodeList Objects.
 * 
 */
public final class NodeLists {

  private NodeLists() {
  }

  /**
   * Converts NodeList to a List&lt;Node&gt;.
   * 
   * @return {@link java.util.List}&lt;{@link org.w3c.dom.Node}&gt;
   */
  public static List<Node> asList( NodeList nodes ) {
    // Returns a view, not a copy, so size and items are read from the NodeList on every call.
    return new NodeListAdapter( nodes );
  }

}
