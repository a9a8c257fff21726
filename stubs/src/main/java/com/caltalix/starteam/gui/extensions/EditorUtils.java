// Stand-in for the StarTeam client GUI extensions.EditorUtils: the custom editor settings of an item type.
package com.caltalix.starteam.gui.extensions;

import com.caltalix.starteam.Item;

public class EditorUtils {
  /** The custom editor settings; no custom editors are installed. */
  public static EditorProperties getEditorProperties(Item item) {
    return new EditorProperties();
  }

  public static class EditorProperties {
    /** Whether a custom editor is to be used for the item. */
    public boolean use;
  }
}
