/*
 * Runnable that applies a stored editable flag to an EditorPane whenever it is run.
 */
package com.borland.primetime.editor;

class SetEditableTask implements Runnable {
    
    private final boolean editable;
    private final EditorPane pane;
    
    public void run() {
        pane.setEditable(editable);
    }
    
    SetEditableTask(EditorPane pane, boolean editable) {
        this.pane = pane;
        this.editable = editable;
    }
    
}
