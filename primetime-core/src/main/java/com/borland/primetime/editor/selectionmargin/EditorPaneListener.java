/*
 * Callback that receives each editor pane the finder locates.
 */
package com.borland.primetime.editor.selectionmargin;

import com.borland.primetime.editor.EditorPane;

import java.util.EventListener;

interface EditorPaneListener extends EventListener {
  void editorPaneFound(EditorPane pane);
}
