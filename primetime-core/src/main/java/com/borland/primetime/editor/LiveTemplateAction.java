/*
 * Provides a toggle action that enters or leaves linked edit mode on a LinkedEditorPane. The pane
 * is taken from the action context or else from the focused editor. The action's state mirrors the
 * pane's linked mode. It stays enabled only while that mode is on or the pane reports duplicates,
 * and initOpenTool registers the shared instance as a bindable editor action.
 */
package com.borland.primetime.editor;

import com.borland.primetime.actions.StateAction;

import javax.swing.Icon;

public class LiveTemplateAction {
  static LinkedEditorPane asLinkedEditorPane(Object context) {
    return resolveLinkedEditorPane(context);
  }

  /**
   * A context that is not a LinkedEditorPane falls back to the focused editor; the result is null
   * when neither is one, which each caller here treats as having no pane.
   */
  private static LinkedEditorPane resolveLinkedEditorPane(Object context) {
    if (context instanceof LinkedEditorPane) {
      return (LinkedEditorPane) context;
    } else {
      Object focusedEditor = EditorAction.getFocusedEditor();
      return (focusedEditor instanceof LinkedEditorPane) ? (LinkedEditorPane) focusedEditor : null;
    }
  }

  /**
   * Names, registers and groups the shared action; the version arguments are not read.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    ACTION_GoToTemplateMode.putValue("Name", "enter-sync-edit-mode");
    EditorActions.addBindableEditorAction(ACTION_GoToTemplateMode);
    LiveTemplateAction.ACTION_GoToTemplateMode.putValue("ActionGroup", EditorActions.GROUP_MISCELLANEOUS);
  }

  public static class TemplateMode extends StateAction {
    private boolean editing = false;

    public void exitEditing() {
      this.editing = false;
    }

    public boolean getState(Object context) {
      LinkedEditorPane pane = LiveTemplateAction.asLinkedEditorPane(context);
      return pane == null ? false : pane.isInLinkedEditMode();
    }

    public void setState(Object context, boolean state) {
      LinkedEditorPane pane = LiveTemplateAction.asLinkedEditorPane(context);
      if (pane != null) {
        if (state) {
          pane.enterLinkedMode();
        } else {
          pane.exitLinkedMode(false);
        }

      }
    }

    /**
     * Only narrows an action the superclass left enabled; staying enabled while in linked mode
     * lets the user switch the mode off.
     */
    public void update(Object context) {
      super.update(context);
      if (this.isEnabled()) {
        LinkedEditorPane pane = LiveTemplateAction.asLinkedEditorPane(context);
        if (pane == null) {
          this.setEnabled(false);
        } else {
          if (pane.isInLinkedEditMode()) {
            this.setEnabled(true);
          } else if (pane.hasDuplicates()) {
            this.setEnabled(true);
          } else {
            this.setEnabled(false);
          }

        }
      }
    }

    TemplateMode(String name, char mnemonic, String description, Icon icon) {
      super(name, mnemonic, description, icon);
    }
  }

  public static LiveTemplateAction.TemplateMode ACTION_GoToTemplateMode =
    new LiveTemplateAction.TemplateMode(Res.liveTemplateModeName, Res.liveTemplateModeMnemonic.charAt(0), Res.liveTemplateModeDescription, LinkedEditor.getEnterSyncEditIcon());
}
