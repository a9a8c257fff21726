package com.borland.primetime.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.text.Keymap;

/**
 * A keymap over another one that remembers the last action run through it. Its bindings are the
 * other keymap's actions wrapped in TrackingActions.
 */
public class TrackingKeymap extends ModalKeymap {

  /**
   * Runs the wrapped action and records it as the keymap's last action.
   */
  public static class TrackingAction extends AbstractAction {
    private Action action;
    private TrackingKeymap keymap;

    public Action getAction() {
      return action;
    }

    public void actionPerformed(ActionEvent e) {
      keymap.lastAction = action;
      action.actionPerformed(e);
    }

    public Object getValue(String key) {
      return action.getValue(key);
    }

    public boolean isEnabled() {
      return action.isEnabled();
    }

    TrackingAction(Action action, TrackingKeymap keymap) {
      this.action = action;
      this.keymap = keymap;
    }
  }

  private Action lastAction;

  /**
   * The action that ran last, or null.
   */
  public Action getLastAction() {
    return lastAction;
  }

  public Action getAction(javax.swing.KeyStroke key) {
    Action a = super.getAction(key);
    return a == null || a instanceof TrackingAction ? a : new TrackingAction(a, this);
  }

  public Action getDefaultAction() {
    Action a = super.getDefaultAction();
    return a == null || a instanceof TrackingAction ? a : new TrackingAction(a, this);
  }

  public TrackingKeymap(Keymap keymap) {
    super(keymap.getName(), keymap);
  }
}
