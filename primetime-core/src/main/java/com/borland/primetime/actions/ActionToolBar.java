package com.borland.primetime.actions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.UIManager;

/**
 * A tool bar showing an ActionGroup: a button for each action, a combo box
 * (wrapped in a panel) for each ComboDelegateAction, and the actions of a
 * nested group that is not a popup in line, optionally set apart by
 * separators. It is built again whenever the group's contents change.
 */
public class ActionToolBar extends JToolBar implements PropertyChangeListener {
  private static final int RIP_WIDTH = 5;

  private Object source;
  private ActionGroup group;
  private boolean showText = false;
  private boolean showIcons = true;
  private boolean showSeparators = true;
  private boolean showRips = false;
  private Dimension fixedButtonSize;
  private ActionGroup contextGroup;

  public ActionToolBar(Object source, ActionGroup group) {
    this.source = source;
    this.group = group;
    setFloatable(false);
    setRollover(true);
    setOpaque(false);
    setBorder(null);
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        showContextMenu(e);
      }
      public void mouseReleased(MouseEvent e) {
        showContextMenu(e);
      }
    });
    rebuild();
  }

  private void showContextMenu(MouseEvent e) {
    if (e.isPopupTrigger() && contextGroup != null)
      new ActionPopupMenu(source, contextGroup).show(this, e.getX(), e.getY());
  }

  /**
   * Sets the group shown as a popup menu on a right click.
   */
  public void setContextGroup(ActionGroup group) {
    contextGroup = group;
  }

  /**
   * Lays the tool bar out in a row, or in a column.
   */
  public void setHorizontal(boolean horizontal) {
    setOrientation(horizontal ? HORIZONTAL : VERTICAL);
  }

  /**
   * Scrolls the button of <code>action</code> into view.
   */
  public void scrollToVisible(Action action) {
    Component[] components = getComponents();
    for (int i = 0; i < components.length; i++) {
      if (components[i] instanceof ActionButton && ((ActionButton)components[i]).getAction() == action) {
        scrollRectToVisible(components[i].getBounds());
        return;
      }
    }
  }

  public ActionGroup getGroup() {
    return group;
  }

  public Object getSource() {
    return source;
  }

  /**
   * Builds the tool bar's components from the group again.
   */
  public void rebuild() {
    removeAll();
    addActions(group);
    revalidate();
    repaint();
  }

  private void addActions(ActionGroup group) {
    Action[] actions = group.getActions();
    for (int i = 0; i < actions.length; i++) {
      if (actions[i] instanceof ActionGroup && !((ActionGroup)actions[i]).isPopup()) {
        if (showSeparators && getComponentCount() > 0)
          addSeparator();
        addActions((ActionGroup)actions[i]);
        if (showSeparators && i < actions.length - 1)
          addSeparator();
      }
      else
        add(createWidget(actions[i]));
    }
  }

  /**
   * @return the component for one action of the tool bar.
   */
  protected Component createWidget(Action action) {
    if (action instanceof ComboDelegateAction) {
      ComboDelegateAction comboAction = (ComboDelegateAction)action;
      ActionCombo combo = comboAction.isSearchCombo() ? new SearchCombo(source, comboAction)
                                                      : new ActionCombo(source, comboAction, null);
      JPanel panel = new JPanel(new BorderLayout());
      panel.setOpaque(false);
      panel.add(combo, BorderLayout.CENTER);
      panel.setMaximumSize(panel.getPreferredSize());
      return panel;
    }
    ActionButton button = new ActionButton(source, action);
    button.setShowText(showText);
    button.setShowIcon(showIcons);
    button.setFixedSize(fixedButtonSize);
    return button;
  }

  public boolean isShowText() {
    return showText;
  }

  public void setShowText(boolean showText) {
    this.showText = showText;
    rebuild();
  }

  public boolean isShowIcons() {
    return showIcons;
  }

  public void setShowIcons(boolean showIcons) {
    this.showIcons = showIcons;
    rebuild();
  }

  public void setShowSeparators(boolean showSeparators) {
    this.showSeparators = showSeparators;
    rebuild();
  }

  /**
   * Shows a rip, a grip line, at the start of the tool bar.
   */
  public void setShowRips(boolean showRips) {
    this.showRips = showRips;
    setBorder(showRips ? javax.swing.BorderFactory.createEmptyBorder(0, RIP_WIDTH, 0, 0) : null);
    repaint();
  }

  /**
   * Fixes the size of the buttons; a zero width or height keeps the preferred one.
   */
  public void setFixedButtonSize(Dimension size) {
    fixedButtonSize = size;
    rebuild();
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (showRips) {
      g.setColor(UIManager.getColor("controlShadow"));
      g.drawLine(1, 2, 1, getHeight() - 3);
      g.setColor(UIManager.getColor("controlLtHighlight"));
      g.drawLine(2, 2, 2, getHeight() - 3);
    }
  }

  public void propertyChange(PropertyChangeEvent e) {
    if (ActionGroup.ACTIONS.equals(e.getPropertyName()))
      rebuild();
  }

  public void addNotify() {
    super.addNotify();
    group.addPropertyChangeListener(this);
  }

  public void removeNotify() {
    group.removePropertyChangeListener(this);
    super.removeNotify();
  }
}
