package com.borland.primetime.actions;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * A menu showing an ActionGroup. Its items are built from the group's actions
 * each time the menu opens, after every action has been updated for the
 * menu's source. The menu follows the group's texts, icon and enabled state.
 */
public class ActionMenu extends JMenu implements PropertyChangeListener, MenuListener {
  private Object source;
  private ActionGroup group;

  public ActionMenu(Object source, ActionGroup group) {
    this.source = source;
    this.group = group;
    addMenuListener(this);
    updateFromGroup();
  }

  public ActionGroup getGroup() {
    return group;
  }

  public void addNotify() {
    super.addNotify();
    group.addPropertyChangeListener(this);
    updateFromGroup();
  }

  public void removeNotify() {
    group.removePropertyChangeListener(this);
    super.removeNotify();
  }

  public Object getSource() {
    return source;
  }

  private void updateFromGroup() {
    setText(group.getShortText());
    setMnemonic(group.getMnemonic());
    setIcon(group.getSmallIcon());
    setEnabled(group.isEnabled());
  }

  public void propertyChange(PropertyChangeEvent e) {
    updateFromGroup();
  }

  public void menuSelected(MenuEvent e) {
    removeAll();
    addActions(getPopupMenu(), source, group);
  }

  public void menuDeselected(MenuEvent e) {
  }

  public void menuCanceled(MenuEvent e) {
  }

  /**
   * Adds the items for the actions of <code>group</code> to <code>menu</code>.
   * Each action is updated for <code>source</code> first. A popup group becomes
   * a sub menu; any other group is added in line between separators. Grouped
   * state actions that follow each other share one ButtonGroup.
   */
  static void addActions(JPopupMenu menu, Object source, ActionGroup group) {
    Action[] actions = group.getActions();
    boolean separate = false;
    ButtonGroup buttonGroup = null;
    for (int i = 0; i < actions.length; i++) {
      Action action = actions[i];
      if (action instanceof UpdateableAction)
        ((UpdateableAction)action).update(source);
      if (action instanceof ActionGroup && !((ActionGroup)action).isPopup()) {
        ActionGroup inner = (ActionGroup)action;
        if (inner.getActionCount() > 0) {
          if (menu.getComponentCount() > 0)
            menu.addSeparator();
          addActions(menu, source, inner);
          separate = true;
        }
        buttonGroup = null;
        continue;
      }
      if (separate && menu.getComponentCount() > 0)
        menu.addSeparator();
      separate = false;
      JMenuItem item = createMenuItem(source, action);
      if (item instanceof JRadioButtonMenuItem) {
        if (buttonGroup == null)
          buttonGroup = new ButtonGroup();
        buttonGroup.add(item);
      }
      else
        buttonGroup = null;
      menu.add(item);
    }
  }

  /**
   * @return the menu item for one action: a sub menu for a group, a check box
   * or radio button item for a state action, or a plain item. Choosing it
   * performs the action with <code>source</code> as the event source.
   */
  static JMenuItem createMenuItem(final Object source, final Action action) {
    if (action instanceof ActionGroup)
      return new ActionMenu(source, (ActionGroup)action);
    JMenuItem item;
    if (action instanceof StateAction) {
      StateAction state = (StateAction)action;
      item = state.isGrouped() ? (JMenuItem)new JRadioButtonMenuItem() : new JCheckBoxMenuItem();
      item.setSelected(state.getState(source));
    }
    else
      item = new JMenuItem();
    item.setText(getText(action));
    Object mnemonic = action.getValue(Action.MNEMONIC_KEY);
    if (mnemonic instanceof Integer)
      item.setMnemonic(((Integer)mnemonic).intValue());
    item.setIcon((Icon)action.getValue(Action.SMALL_ICON));
    Object accelerator = action.getValue(Action.ACCELERATOR_KEY);
    if (accelerator instanceof KeyStroke)
      item.setAccelerator((KeyStroke)accelerator);
    item.setEnabled(action.isEnabled());
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        performAction(source, action, e.getActionCommand());
      }
    });
    return item;
  }

  /**
   * @return the text shown for an action: its short text, or its name.
   */
  static String getText(Action action) {
    if (action instanceof UpdateAction)
      return ((UpdateAction)action).getShortText();
    return (String)action.getValue(Action.NAME);
  }

  /**
   * Performs <code>action</code> for <code>source</code>, if it is enabled.
   */
  static void performAction(Object source, Action action, String command) {
    if (action instanceof UpdateableAction)
      ((UpdateableAction)action).update(source);
    if (action.isEnabled())
      action.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command));
  }
}
