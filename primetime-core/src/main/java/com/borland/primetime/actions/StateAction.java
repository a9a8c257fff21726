package com.borland.primetime.actions;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * An action with an on/off state, shown as a check box menu item or a toggle
 * button. A grouped state action is one of a set of exclusive choices and is
 * shown as a radio button menu item; choosing it turns it on.
 */
public abstract class StateAction extends UpdateAction {
  private boolean grouped;

  public StateAction(String shortText, char mnemonic, String longText, Icon smallIcon, String altShortText) {
    super(shortText, mnemonic, longText, smallIcon, altShortText);
  }

  public StateAction(String shortText, char mnemonic, String longText, Icon smallIcon) {
    super(shortText, mnemonic, longText, smallIcon);
  }

  public StateAction(String shortText, char mnemonic, String longText) {
    super(shortText, mnemonic, longText);
  }

  public StateAction(String shortText, char mnemonic) {
    super(shortText, mnemonic);
  }

  public StateAction(String shortText) {
    super(shortText);
  }

  public StateAction() {
  }

  /**
   * @return the state for the given source.
   */
  public abstract boolean getState(Object source);

  /**
   * Sets the state for the given source.
   */
  public abstract void setState(Object source, boolean state);

  public boolean isGrouped() {
    return grouped;
  }

  public void setGrouped(boolean grouped) {
    this.grouped = grouped;
  }

  /**
   * Toggles the state of the event's source; a grouped action is turned on.
   */
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    setState(source, grouped ? true : !getState(source));
  }
}
