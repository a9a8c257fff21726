package com.borland.jbuilder.enterprise.ejb.emt;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the EJB model: the model itself or one of its beans, with listeners told of its
 * changes.
 */
public abstract class EmtNode {
  private List listeners = new ArrayList();

  public void addListener(EmtListener listener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void removeListener(EmtListener listener) {
    listeners.remove(listener);
  }

  protected void fireChanged(String property, Object oldValue, Object newValue) {
    fireChanged(this, property, oldValue, newValue);
  }

  /**
   * Tells the listeners of a change of the node, this or one of its parts.
   */
  protected void fireChanged(EmtNode node, String property, Object oldValue, Object newValue) {
    EmtListener[] copy = (EmtListener[])listeners.toArray(new EmtListener[listeners.size()]);
    for (int i = 0; i < copy.length; i++) {
      copy[i].emtChanged(node, property, oldValue, newValue);
    }
  }
}
