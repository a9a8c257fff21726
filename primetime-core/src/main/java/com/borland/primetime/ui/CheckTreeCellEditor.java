package com.borland.primetime.ui;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreeCellEditor;

/**
 * Toggles the check box of a CheckTreeNode. Editing starts on a mouse press on a checkable,
 * enabled node; the editor draws the row with the tree's renderer and flips the node's check on
 * that press when it falls on the box, or anywhere on the row once setOnlyBoxSelects(false). A
 * press it acts on is consumed; other mouse events are left to subclasses.
 */
public class CheckTreeCellEditor extends JComponent implements TreeCellEditor {
  private CellRendererPane rendererPane = new CellRendererPane();
  private boolean onlyBoxSelects = true;
  private JTree tree;
  private CheckTreeNode node;
  private boolean expanded;
  private boolean leaf;
  private int row;

  public CheckTreeCellEditor() {
    add(rendererPane);
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
  }

  /**
   * @param onlyBoxSelects true if only a press on the box toggles, false if the whole row does
   */
  public void setOnlyBoxSelects(boolean onlyBoxSelects) {
    this.onlyBoxSelects = onlyBoxSelects;
  }

  private Component getRendererComponent() {
    return tree.getCellRenderer().getTreeCellRendererComponent(tree, node, true, expanded, leaf, row, true);
  }

  public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
                                              boolean leaf, int row) {
    this.tree = tree;
    this.node = (CheckTreeNode)value;
    this.expanded = expanded;
    this.leaf = leaf;
    this.row = row;
    return this;
  }

  public Dimension getPreferredSize() {
    return node != null ? getRendererComponent().getPreferredSize() : super.getPreferredSize();
  }

  protected void paintComponent(Graphics g) {
    if (node != null)
      rendererPane.paintComponent(g, getRendererComponent(), this, 0, 0, getWidth(), getHeight(), true);
  }

  protected void processMouseEvent(MouseEvent e) {
    super.processMouseEvent(e);
    if (e.getID() != MouseEvent.MOUSE_PRESSED || node == null || !node.isCheckable() || !node.isEnabled())
      return;
    Component renderer = getRendererComponent();
    if (onlyBoxSelects && renderer instanceof CheckTreeCellRenderer
        && e.getX() >= ((CheckTreeCellRenderer)renderer).checkBox.getPreferredSize().width)
      return;
    node.setChecked(!node.isChecked());
    e.consume();
    tree.repaint();
  }

  public Object getCellEditorValue() {
    return node != null ? node.getUserObject() : null;
  }

  public boolean isCellEditable(EventObject event) {
    if (!(event instanceof MouseEvent) || !(event.getSource() instanceof JTree))
      return false;
    MouseEvent me = (MouseEvent)event;
    JTree source = (JTree)event.getSource();
    javax.swing.tree.TreePath path = source.getPathForLocation(me.getX(), me.getY());
    if (path == null || !(path.getLastPathComponent() instanceof CheckTreeNode))
      return false;
    CheckTreeNode target = (CheckTreeNode)path.getLastPathComponent();
    return target.isCheckable() && target.isEnabled();
  }

  public boolean shouldSelectCell(EventObject event) {
    return true;
  }

  public boolean stopCellEditing() {
    fireEditingEvent(true);
    return true;
  }

  public void cancelCellEditing() {
    fireEditingEvent(false);
  }

  private void fireEditingEvent(boolean stopped) {
    Object[] listeners = listenerList.getListenerList();
    ChangeEvent event = new ChangeEvent(this);
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == CellEditorListener.class) {
        if (stopped)
          ((CellEditorListener)listeners[i + 1]).editingStopped(event);
        else
          ((CellEditorListener)listeners[i + 1]).editingCanceled(event);
      }
    }
  }

  public void addCellEditorListener(CellEditorListener listener) {
    listenerList.add(CellEditorListener.class, listener);
  }

  public void removeCellEditorListener(CellEditorListener listener) {
    listenerList.remove(CellEditorListener.class, listener);
  }
}
