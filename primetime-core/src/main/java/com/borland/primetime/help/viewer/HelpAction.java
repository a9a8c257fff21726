package com.borland.primetime.help.viewer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * An action of the help viewer with its menu text, mnemonic and shortcut.
 */
public abstract class HelpAction extends AbstractAction {

  public HelpAction(String name, char mnemonic) {
    this(name, mnemonic, null);
  }

  public HelpAction(String name, char mnemonic, KeyStroke accelerator) {
    super(name);
    putValue(Action.MNEMONIC_KEY, new Integer(Character.toUpperCase(mnemonic)));
    if (accelerator != null)
      putValue(Action.ACCELERATOR_KEY, accelerator);
  }
}
