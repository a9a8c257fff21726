package com.borland.primetime.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * An ordered group of actions, the unit menus and tool bars are built from.
 * A group may hold other groups: a popup group is shown as a sub menu (or a
 * drop down button), any other group is shown in line, set apart by
 * separators. Performing a group performs its default action, if it has one.
 * Changes to the contents are announced to property change listeners as an
 * "actions" property change while the vetoable change flag is on.
 */
public class ActionGroup extends UpdateAction {
  public static final String ACTIONS = "actions";

  private ArrayList actions = new ArrayList();
  private boolean popup;
  private int defaultAction = -1;
  private boolean vetoableChange = true;

  public ActionGroup(String shortText, char mnemonic, String longText, Icon smallIcon, boolean popup, String altShortText) {
    super(shortText, mnemonic, longText, smallIcon, altShortText);
    this.popup = popup;
  }

  public ActionGroup(String shortText, char mnemonic, String longText, Icon smallIcon, boolean popup) {
    this(shortText, mnemonic, longText, smallIcon, popup, null);
  }

  public ActionGroup(String shortText, char mnemonic, String longText, Icon smallIcon) {
    this(shortText, mnemonic, longText, smallIcon, false, null);
  }

  public ActionGroup(String shortText, char mnemonic, String longText) {
    this(shortText, mnemonic, longText, null, false, null);
  }

  public ActionGroup(String shortText, char mnemonic, boolean popup) {
    this(shortText, mnemonic, null, null, popup, null);
  }

  public ActionGroup(String shortText, char mnemonic) {
    this(shortText, mnemonic, null, null, false, null);
  }

  public ActionGroup(String shortText) {
    super(shortText);
  }

  public ActionGroup() {
  }

  public void add(Action action) {
    actions.add(action);
    fireActionsChanged();
  }

  public void add(int index, Action action) {
    actions.add(index, action);
    fireActionsChanged();
  }

  public void remove(Action action) {
    if (actions.remove(action))
      fireActionsChanged();
  }

  public void remove(int index) {
    actions.remove(index);
    fireActionsChanged();
  }

  public void removeAll() {
    actions.clear();
    fireActionsChanged();
  }

  public boolean contains(Action action) {
    return actions.contains(action);
  }

  public int indexOf(Action action) {
    return actions.indexOf(action);
  }

  public int getActionCount() {
    return actions.size();
  }

  public Action getAction(int index) {
    return (Action)actions.get(index);
  }

  public Action[] getActions() {
    return (Action[])actions.toArray(new Action[actions.size()]);
  }

  /**
   * @return true if the group is shown as a sub menu rather than in line.
   */
  public boolean isPopup() {
    return popup;
  }

  public void setPopup(boolean popup) {
    this.popup = popup;
  }

  /**
   * @return the index of the action performed for the whole group, or -1.
   */
  public int getDefaultAction() {
    return defaultAction;
  }

  public void setDefaultAction(int index) {
    defaultAction = index;
  }

  /**
   * Turns the announcement of changes to the group's contents on or off.
   */
  public void setVetoableChange(boolean vetoableChange) {
    this.vetoableChange = vetoableChange;
  }

  protected void fireActionsChanged() {
    if (vetoableChange)
      firePropertyChange(ACTIONS, null, this);
  }

  /**
   * Performs the default action of the group, if there is one.
   */
  public void actionPerformed(ActionEvent e) {
    if (defaultAction >= 0 && defaultAction < getActionCount()) {
      Action action = getActions()[defaultAction];
      if (action instanceof UpdateableAction)
        ((UpdateableAction)action).update(e.getSource());
      if (action.isEnabled())
        action.actionPerformed(e);
    }
  }
}
