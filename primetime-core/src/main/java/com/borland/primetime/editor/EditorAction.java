/*
 * Base for editor actions. getEditorTarget picks the editor an event acts on: the event source
 * when it is an EditorPane, otherwise the static focused editor recorded by setFocusedEditor.
 * SubKeymapAction wraps an action reached through a secondary keymap; after running it, it
 * restores the master keymap on the target editor and blanks its status message.
 */
package com.borland.primetime.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.Keymap;

public abstract class EditorAction extends AbstractAction {
    
    /**
     * Shared by every EditorAction; getEditorTarget returns it, possibly null, when the event
     * source is not an EditorPane.
     */
    private static EditorPane focusedEditor;

    public static final EditorPane getFocusedEditor() {
        return focusedEditor;
    }

    public static final void setFocusedEditor(EditorPane focusedEditor) {
        EditorAction.focusedEditor = focusedEditor;
    }
    
    protected final EditorPane getEditorTarget(ActionEvent e) {
        if(e != null) {
            Object source = e.getSource();
            if(source instanceof EditorPane) {
                return (EditorPane)source;
            }
        }
        final EditorPane focused = getFocusedEditor();
        return focused;
    }
    
    public EditorAction(String name) {
        super(name);
    }
    
    public static class SubKeymapAction extends EditorAction {

        public void actionPerformed(ActionEvent e) {
            action.actionPerformed(e);
            EditorPane editorPane = getEditorTarget(e);
            editorPane.setKeymap(masterKeymap);
            // The constructor sets this true only when the binding's keystroke had no modifiers.
            editorPane.processedKeyPressed = markProcessedKeyPressed;
            EditorManager.showStatusMessage(editorPane, " ", false, false);
        }

        protected boolean markProcessedKeyPressed = false;
        protected Action action;
        protected Keymap masterKeymap;

        public SubKeymapAction(Action action, Keymap masterKeymap, 
            KeyStroke keyStroke) {
            super((new StringBuffer()).append("").append(action.getValue("Name")).toString());
            this.action = action;
            this.masterKeymap = masterKeymap;
            if(keyStroke.getModifiers() == 0) {
                markProcessedKeyPressed = true;
            }
        }
        
        public Action getAction() {
            return action;
        }
    }
}
