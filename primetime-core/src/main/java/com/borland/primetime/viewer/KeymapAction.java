package com.borland.primetime.viewer;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.ide.BrowserPropertyGroup;

import java.awt.event.ActionEvent;

/**
 * One entry of the status bar's keymap menu: choosing it makes its keymap
 * the IDE's keymap.
 */
class KeymapAction extends UpdateAction {
  private String keymapName;

  public void actionPerformed(ActionEvent e) {
    if (BrowserPropertyGroup.PROP_KEYMAP.setValue(keymapName)) {
      BrowserPropertyGroup.updateKeymap();
    }
  }

  public KeymapAction(ActionGroup group, String keymapName) {
    super(keymapName);
    this.keymapName = keymapName;
  }
}
