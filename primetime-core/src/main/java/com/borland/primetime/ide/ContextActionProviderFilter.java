package com.borland.primetime.ide;

import com.borland.primetime.node.Node;

import java.util.ArrayList;

/**
 * Chooses the ContextActionProviders asked for the selected nodes: providers
 * to leave out are added to <code>removed</code>.
 * @see ContextActionPool
 */
public interface ContextActionProviderFilter {

  public void filterActionProviderList(ArrayList providers, ArrayList removed, Browser browser, Node[] nodes);
}
