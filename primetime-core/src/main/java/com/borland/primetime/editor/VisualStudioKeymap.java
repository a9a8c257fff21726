package com.borland.primetime.editor;

import javax.swing.text.Keymap;

/**
 * The modal keymap of the "Visual Studio" key bindings; its editors show their selection mode in
 * the status bar.
 */
public class VisualStudioKeymap extends ModalKeymap {
  public ModalKeymap.ModeStateInfo createStateInfo(EditorPane editorPane) {
    return new VisualStudioStateInfo(editorPane);
  }

  public VisualStudioKeymap(String name, Keymap parent) {
    super(name, parent);
  }
}
