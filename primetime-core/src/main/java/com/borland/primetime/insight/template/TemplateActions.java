/*
 * Wires template expansion into the editor. Loading the tool registers a listener on the editor
 * manager, binds Ctrl+J to the shared expand action in the current keymap, and lists that action
 * as bindable. Whenever the editor manager reports a "keymap" property change, the binding is
 * applied again to the new keymap, so Ctrl+J keeps reaching the action after keymaps are switched.
 * Running the action passes the target editor pane to the template manager.
 */
package com.borland.primetime.insight.template;

import com.borland.primetime.editor.EditorAction;
import com.borland.primetime.editor.EditorActions;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.Keymap;

public class TemplateActions implements PropertyChangeListener {
  public static final String expandTemplateAction = "expand-template";

  public static class ExpandTemplateAction extends EditorAction {

    public void actionPerformed(ActionEvent e) {
      EditorPane editorArea = getEditorTarget(e);
      // Expansion is skipped when no editor pane is the target or when the target pane has popups
      // disabled.
      if (editorArea != null && editorArea.isPopupEnabled()) {
        TemplateManager.invoke(editorArea);
      }
    }

    public ExpandTemplateAction(String actionID) {
      super(actionID);
      putValue(Action.LONG_DESCRIPTION, Res.expandWordHelp);
      putValue("ActionGroup", Res.miscellaneous);
    }
  }

  /**
   * This single shared instance is both bound to the key and registered as bindable, so both paths
   * reach the same action object.
   */
  public static EditorAction ACTION_ExpandTemplate =
      new ExpandTemplateAction(expandTemplateAction);

  // called when the tool is loaded
  public static void initOpenTool(byte major, byte minor) {
    TemplateActions templateActions = new TemplateActions();
    EditorManager.addPropertyChangeListener(templateActions);
    templateActions.bindExpandTemplateKey();
    EditorActions.addBindableEditorAction(ACTION_ExpandTemplate);
  }

  // binds Ctrl+J to the expand-template action in the current keymap
  private void bindExpandTemplateKey() {
    Keymap keymap = EditorManager.getKeymap();
    // With no keymap nothing is bound here; a later "keymap" property change reruns this method.
    if (keymap != null) {
      keymap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_J, InputEvent.CTRL_MASK), ACTION_ExpandTemplate);
    }
  }

  public void propertyChange(PropertyChangeEvent e) {
    if (e.getPropertyName().equals("keymap")) {
      bindExpandTemplateKey();
    }
  }
}
