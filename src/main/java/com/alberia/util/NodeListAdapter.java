package com.alberia.util;

import java.util.AbstractList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class extends AbstractList.
 * 
 * This class allows the contents of a NodeList to be viewed as a readable List&lt;Node&gt;.
 * 
 */
final class NodeListAdapter extends AbstractList<Node> {
    final NodeList nodes;

    NodeListAdapter( NodeList nodes ) {
      this.nodes = nodes;
    }

    public Node get( int index ) {
      return getNode( index );
    }

    /**
     * NodeList.item returns null for an index out of range. This turns that into the exception the
     * List contract expects.
     */
    public Node getNode( int index ) {
      Node node = nodes.item( index );

      if ( node == null ) {
        throw new IndexOutOfBoundsException();
      }

      return node;
    }

    public int size() {
      return nodes.getLength();
    }
  }
