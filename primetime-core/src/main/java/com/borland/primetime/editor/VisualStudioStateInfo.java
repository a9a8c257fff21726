/*
 * Mirrors each mode change of the modal keymap state into the editor's status bar, showing a
 * resource message for modes 1 and 4 and a single space for any other mode.
 */
package com.borland.primetime.editor;

public class VisualStudioStateInfo extends ModalKeymap.ModeStateInfo {
  private EditorPane editorPane;

  public void setMode(int mode) {
    super.setMode(mode);
    String modeStr = " ";
    switch (mode) {
      case 1:
        modeStr = new String(Res.statusModeOne);
        break;
      case 4:
        modeStr = new String(Res.statusModeFour);
        break;
    }
    EditorManager.showStatusMessage(editorPane, modeStr, false, false);
  }

  public VisualStudioStateInfo(EditorPane editorPane) {
    super(editorPane);
    this.editorPane = editorPane;
    hasModalSelection = true;
  }

}
