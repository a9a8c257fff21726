package com.borland.primetime.editor;

import com.borland.primetime.ide.SwitchNodeAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

/**
 * The actions that only the "Visual Studio" keymap binds.
 */
public class VisualStudioActions {

  /**
   * Turns a selection mode of the editor's modal keymap on, or off when it is on already; off
   * also drops the selection.
   */
  static class SelectModeAction extends EditorAction {
    private int mode;

    public void actionPerformed(ActionEvent e) {
      EditorPane pane = getEditorTarget(e);
      if (pane == null || pane.getKeymapStateInfo() == null) {
        return;
      }
      ModalKeymap.ModeStateInfo state = pane.getKeymapStateInfo();
      if (state.getMode() == mode || mode == 0) {
        state.setMode(0);
        pane.setCaretPosition(pane.getCaretPosition());
      }
      else {
        state.setMode(mode);
      }
    }

    SelectModeAction(String name, int mode, String description) {
      super(name);
      this.mode = mode;
      putValue(Action.LONG_DESCRIPTION, description);
      putValue(EditorActions.KEY_ACTION_GROUP, Res.visualStudioGroup);
    }
  }

  /**
   * Cuts the selection, or the caret line with its line end when nothing is selected.
   */
  static class CutLineAction extends EditorAction {
    public void actionPerformed(ActionEvent e) {
      EditorPane pane = getEditorTarget(e);
      if (pane == null || !pane.isEditable()) {
        return;
      }
      if (pane.getSelectionStart() == pane.getSelectionEnd()) {
        Element line = TextUtilities.getLineElement(pane, pane.getCaretPosition());
        pane.setCaretPosition(line.getStartOffset());
        pane.moveCaretPosition(Math.min(line.getEndOffset(), pane.getDocument().getLength()));
      }
      pane.cut();
    }

    CutLineAction() {
      super("visualstudio-cut-line");
      putValue(Action.LONG_DESCRIPTION, Res.vsCutLineDescription);
      putValue(EditorActions.KEY_ACTION_GROUP, Res.visualStudioGroup);
    }
  }

  /**
   * Deletes the selection, or the caret line when nothing is selected.
   */
  static class DeleteLineAction extends EditorAction {
    public void actionPerformed(ActionEvent e) {
      EditorPane pane = getEditorTarget(e);
      if (pane == null || !pane.isEditable()) {
        return;
      }
      if (pane.getSelectionStart() != pane.getSelectionEnd()) {
        pane.replaceSelection("");
        return;
      }
      Element line = TextUtilities.getLineElement(pane, pane.getCaretPosition());
      int end = Math.min(line.getEndOffset(), pane.getDocument().getLength());
      try {
        pane.startUndoGroup();
        pane.getDocument().remove(line.getStartOffset(), end - line.getStartOffset());
      }
      catch (BadLocationException ex) {
      }
      finally {
        pane.endUndoGroup();
      }
    }

    DeleteLineAction() {
      super("visualstudio-delete-line");
      putValue(Action.LONG_DESCRIPTION, Res.vsDeleteLineDescription);
      putValue(EditorActions.KEY_ACTION_GROUP, Res.visualStudioGroup);
    }
  }

  /**
   * Shows the list of open files to switch to, as the browser's switch action does.
   */
  static class SwitchToBufferAction extends EditorAction {
    public void actionPerformed(ActionEvent e) {
      EditorPane pane = getEditorTarget(e);
      if (pane != null) {
        SwitchNodeAction.ACTION_SwitchNode.actionPerformed(new ActionEvent(pane, e.getID(), e.getActionCommand()));
      }
    }

    SwitchToBufferAction() {
      super("switch-to-buffer");
      putValue(EditorActions.KEY_ACTION_GROUP, Res.visualStudioGroup);
    }
  }

  private static Action[] actions;

  /**
   * Returns the actions, made on first use.
   */
  public static synchronized Action[] getActions() {
    if (actions == null) {
      actions = new Action[] {
          new SwitchToBufferAction(),
          new CutLineAction(),
          new DeleteLineAction(),
          new SelectModeAction("visualstudio-escape", 0, Res.vsEscapeDescription),
          new SelectModeAction("visualstudio-select-char", 4, Res.vsSelectCharDescription),
          new SelectModeAction("visualstudio-select-column", 8, Res.vsSelectColumnDescription),
      };
    }
    return actions;
  }
}
