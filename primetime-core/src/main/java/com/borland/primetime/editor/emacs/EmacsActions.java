package com.borland.primetime.editor.emacs;

import com.borland.primetime.editor.EditorAction;
import com.borland.primetime.editor.EditorPane;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Editor actions of the Emacs keymap.
 */
public class EmacsActions {

  /**
   * Gets the editor out of any special state: the selection is dropped and a modal keymap goes
   * back to its normal mode.
   */
  public static class KeyboardQuitAction extends EditorAction {
    public KeyboardQuitAction(String name) {
      super(name);
      putValue(Action.LONG_DESCRIPTION, Res.message28);
    }

    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target == null) {
        return;
      }
      target.setCaretPosition(target.getCaretPosition());
      if (target.getKeymapStateInfo() != null) {
        target.getKeymapStateInfo().setMode(0);
      }
    }
  }

  /**
   * Moves the caret to the start of the document; with select, the selection is extended there.
   */
  public static class BeginBufferAction extends EditorAction {
    private boolean select;

    public BeginBufferAction(String name, boolean select) {
      super(name);
      this.select = select;
      putValue(Action.LONG_DESCRIPTION, select ? Res.message17 : Res.message16);
    }

    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target == null) {
        return;
      }
      if (select) {
        target.moveCaretPosition(0);
      }
      else {
        target.setCaretPosition(0);
      }
    }
  }

  /**
   * Moves the caret to the end of the document; with select, the selection is extended there.
   */
  public static class EndBufferAction extends EditorAction {
    private boolean select;

    public EndBufferAction(String name, boolean select) {
      super(name);
      this.select = select;
      putValue(Action.LONG_DESCRIPTION, select ? Res.message21 : Res.message26);
    }

    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target == null) {
        return;
      }
      int end = target.getDocument().getLength();
      if (select) {
        target.moveCaretPosition(end);
      }
      else {
        target.setCaretPosition(end);
      }
    }
  }
}
