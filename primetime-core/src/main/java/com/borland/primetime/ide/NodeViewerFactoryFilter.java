package com.borland.primetime.ide;

import java.util.ArrayList;

/**
 * A registered NodeViewerFactory that also implements this interface may
 * change the list of factories chosen for a node before their viewers are
 * created (to drop or reorder viewers).
 */
public interface NodeViewerFactoryFilter {

  /**
   * @param factories the NodeViewerFactories that can display the context's node.
   * @return the factories to use.
   */
  public ArrayList filterNodeViewerFactories(ArrayList factories, Context context);
}
