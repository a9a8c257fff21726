package com.borland.primetime.ide;

import com.borland.primetime.node.Node;

import java.awt.Component;

import javax.swing.Icon;

/**
 * Dialog listing nodes, such as the open windows, from which the user
 * selects one or more.
 * @see com.borland.primetime.ide.AbstractSelectWindowDialog
 */
 
public class SelectWindowDialog extends AbstractSelectWindowDialog {

  /** {@inheritDoc} */
  public Icon getIcon(Object element) {
    return ((Node)element).getDisplayIcon();
  }
    
  /** {@inheritDoc} */
  public String getLongText(Object node) {
    return ((Node)node).getLongDisplayName();
  }
    
  /** {@inheritDoc} */
  public String getShortText(Object node) {
    return ((Node)node).getDisplayName();
  }
    
	/**
	 * {@inheritDoc} Sorts the nodes by their natural order.
	 */
  public Object[] sort(Object[] list) {
    Node[] nodes = (Node[])list;
    for (int i = nodes.length - 1; i > 0; --i)
      for (int j = 0; j < i; ++j)
        if (nodes[j].compareTo(nodes[j + 1]) > 0) {
          Node tmpNode = nodes[j];
          nodes[j] = nodes[j + 1];
          nodes[j + 1] = tmpNode;
        }
    return nodes;
  }
    
  /**
   * Returns an array of nodes selected by the user
   * @return An array of nodes that represents the current selection
   */
  public Node[] getSelectedNodes(){return (Node[])super.getSelectedElements();}
    
  /**
   * Returns one node selected by the user
   * @return the currently selected node
   */
  public Node getSelectedNode(){return (Node)super.getSelectedElement();}
    
  /**
   * Constructor for the SelectWindowDialog
   * @param component The parent component to this dialog
   * @param title The text to display with the dialog
   * @param modal Turns modal behavior on if true
   * @param nodes An array of objects that go in the list
   * @param selectedNode The node to select by default
   * @param maxHeight passed on to AbstractSelectWindowDialog
   */
  public SelectWindowDialog(Component component, String title, boolean modal, Node[] nodes, Node selectedNode, int maxHeight) {
    super(component, title, modal, nodes, selectedNode, maxHeight);
  }
} // class SelectWindowDialog
