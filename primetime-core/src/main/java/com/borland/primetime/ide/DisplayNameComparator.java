/*
 * Orders root nodes by display name, ignoring case, for sorting the project headers of the save
 * tree; both arguments must be RootNode instances.
 */
package com.borland.primetime.ide;

import com.borland.primetime.node.Node;
import com.borland.primetime.node.RootNode;

import java.util.Comparator;

class DisplayNameComparator implements Comparator {
  public int compare(Object object0, Object object1) {
    Node node0 = (RootNode)object0;
    Node node1 = (RootNode)object1;

    return node0.getDisplayName().compareToIgnoreCase(node1.getDisplayName());
  }

} // class DisplayNameComparator
