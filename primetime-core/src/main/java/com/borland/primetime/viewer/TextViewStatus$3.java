/*
 * Keymap menu group whose entries track the registered keymaps and whose default action marks the
 * keymap in use. Each update rebuilds the entries only when the list of names differs from the
 * last one seen, which includes the first call, when no list is stored yet. It then selects the
 * entry that matches the prior keymap property. When that property is unset, it uses the current
 * keymap property instead.
 */
package com.borland.primetime.viewer;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.ide.BrowserPropertyGroup;
import com.borland.primetime.ide.KeymapManager;

import java.util.Arrays;

class TextViewStatus$3 extends ActionGroup {
  private final TextViewStatus owner;
  private String[] keymapNames;

  static TextViewStatus getStatus(TextViewStatus$3 obj) {
    return obj.owner;
  }

  public void update(Object obj) {
    super.update(obj);
    String[] keymapNames = KeymapManager.getRegisteredKeymapNames();
    // rebuild the menu only when the registered keymaps changed
    if (!Arrays.equals(keymapNames, this.keymapNames)) {
      this.keymapNames = keymapNames;
      removeAll();
      for (int i = 0; i < keymapNames.length; ++i) {
        add(new KeymapAction(this, keymapNames[i]));
      }
    }
    // This stays -1 when no registered name matches, and -1 is then set as the default action
    // index.
    int currentKeymapIndex = -1;
    String currentKeymap = BrowserPropertyGroup.PRIOR_KEYMAP.getValue();
    if (currentKeymap == null) {
      currentKeymap = BrowserPropertyGroup.PROP_KEYMAP.getValue();
    }
    for (int i = 0, n = keymapNames.length; i < n; ++i) {
      if (keymapNames[i].equals(currentKeymap)) {
        currentKeymapIndex = i;
        break;
      }
    }
    if (currentKeymapIndex != getDefaultAction()) {
      setDefaultAction(currentKeymapIndex);
    }
  }

  TextViewStatus$3(TextViewStatus f, String s) {
    super(s);
    owner = f;
    setShortText(EditorManager.getKeymapName());
    setPopup(false);
  }

}
