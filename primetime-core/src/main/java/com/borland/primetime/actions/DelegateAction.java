/*
 * Routes one global action to whichever component-specific action handles it in the focused part
 * of the UI. findAction locates the focus owner, walks up its parent chain to the first
 * DelegateHandler that returns a non-null action for this one, and stores that in action.
 * actionPerformed and update both call findAction first, and isEnabled and getValue then read the
 * stored action. lastFocusOwner remembers the last visible focus owner, so focus moving into a
 * toolbar combo or onto the browser still resolves to the component the user was working in.
 */
package com.borland.primetime.actions;

import com.borland.primetime.ide.Browser;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRootPane;

public class DelegateAction extends UpdateAction {
  protected Action action;
  public Component lastFocusOwner;

  /**
   * find the component that currently owns the focus.
   */
  protected Component findFocusOwner(Object source) {

    // A remembered owner that has since been hidden is dropped, so a closed view is never used as
    // the target.
    if ((lastFocusOwner != null) && (lastFocusOwner.isVisible() == false)) {
     lastFocusOwner = null;
    }

    KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();

    Component focusOwner = kfm.getPermanentFocusOwner();

    // When focus is in an ActionCombo's editor, the remembered owner is reported instead of the
    // combo, and it is not overwritten.
    if ((focusOwner != null) && (focusOwner.getParent() != null) && 
        (focusOwner.getParent() instanceof ActionCombo)) {
      // editable combo boxes on the toolbar will trigger this.
      focusOwner = lastFocusOwner;
    } else if ((focusOwner instanceof JRootPane) && (source instanceof Component)) {
      // use the source component instead of the root pane.
      focusOwner = (Component) source;
    } else {
      // With no permanent focus owner, fall back to the remembered one, which may itself be null.
      if (focusOwner == null) {
        return lastFocusOwner;
      }

      // An invisible owner is still returned but is not remembered.
      if (focusOwner.isVisible() == false) {
        lastFocusOwner = null;
      } else {
        lastFocusOwner = focusOwner;
      }
    }
    return focusOwner;
  }

  protected void findAction(Object source) {
    // Cleared first, so a failed search leaves action null and update then disables this action.
    action = null;
    
    Component focusOwner = findFocusOwner(source);
    
    // if the focus is on the browser itself, fall back to our
    // last owner
    if (focusOwner instanceof Browser) {
      focusOwner = lastFocusOwner;
    }
    
    // search the component hierarchy upward to find the first DelegateHandler
    for (Component p = focusOwner; p != null; p = p.getParent()) {
      // A handler that returns null does not stop the walk; handlers further out are still asked.
      if (p instanceof DelegateHandler) {
        Action alAction = ((DelegateHandler)p).getAction(this);
        if (alAction != null) {
           action = alAction;
           return;
        }
      }
    }

    // no action handler found
    lastFocusOwner = null;
  }

  public void actionPerformed(ActionEvent e) {
    findAction(e.getSource());

    // Lets the target refresh its own enabled state for this source before it is checked.
    if (action instanceof UpdateableAction) {
      ((UpdateableAction)action).update(e.getSource());
    }

    // The instanceof test here only rules out null; the target runs only while it is enabled.
    if (action instanceof Action) {
      if (action.isEnabled()) {
        action.actionPerformed(e);
      }
    }
  }

  public void update(Object ownwer) {
    findAction(ownwer);

    if (action instanceof UpdateableAction) {
      ((UpdateableAction)action).update(ownwer);
    }

    if (action instanceof Action) {
      // Mirrors the target's state, or disables this action when no handler claimed it.
      setEnabled(action.isEnabled());
    } else {
      setEnabled(false);
    }
  }

  // UI refreshing support
  public boolean isEnabled() {
    // Reflects the target found by the most recent findAction, not a fresh lookup.
    if (action != null) {
      return action.isEnabled();
    }
    return false;
  }

  public Object getValue(String key) {
    if (action != null) {
      // The target's non-null values, such as its name or icon, override this action's own; keys
      // it lacks fall back to this action.
      Object result = action.getValue(key);
      if (result != null) {
        return result;
      }
    }
    return super.getValue(key);
  }

  public DelegateAction(String shortText, char mnemonic, String longText, Icon iconImage, String iconImage2) {
    super(shortText, mnemonic, longText, iconImage, iconImage2);
  }

  public DelegateAction(String shortText, char mnemonic, String longText, Icon iconImage) {
    super(shortText, mnemonic, longText, iconImage);
  }

  public DelegateAction(String shortText, char mnemonic, String longText) {
    super(shortText, mnemonic, longText);
  }

  public DelegateAction(String shortText, char mnemonic) {
    super(shortText, mnemonic);
  }

  public DelegateAction(String shortText) {
    super(shortText);
  }

  public DelegateAction() {
    super();
  }
}
