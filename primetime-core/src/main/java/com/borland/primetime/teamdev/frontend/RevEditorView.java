package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.build.CompilerEncodings;
import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.TextEditorKit;

import java.awt.BorderLayout;
import java.util.Date;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Shows a text revision in an editor with a status bar below it giving the
 * name, label and date of the revision and the caret position.
 */
public class RevEditorView extends RevisionViewer {
  private EditorPane editor;
  private JScrollPane scrollPane = new JScrollPane();
  private EditorStatusBar statusBar;

  public RevEditorView() {
    editor = EditorManager.createEditor(null);
    editor.setEditable(false);
    statusBar = new EditorStatusBar(editor);
    editor.addCaretListener(statusBar);
    setLayout(new BorderLayout());
    scrollPane.getViewport().add(editor);
    add(scrollPane, BorderLayout.CENTER);
    add(statusBar, BorderLayout.SOUTH);
  }

  public EditorPane getEditorPane() {
    return editor;
  }

  public EditorDocument getEditorDocument() {
    return (EditorDocument) editor.getDocument();
  }

  public JScrollPane getScrollPane() {
    return scrollPane;
  }

  public EditorStatusBar getStatusBar() {
    return statusBar;
  }

  /**
   * Returns the text shown, in the platform's encoding.
   */
  public byte[] getContent() {
    return editor.getText().getBytes();
  }

  /**
   * Colors the text as the editor kit of the given class does.
   */
  public void setEditorKitClass(Class kitClass) {
    if (kitClass != null) {
      TextEditorKit kit = EditorManager.getEditorKit(kitClass);
      getEditorDocument().setStyleMap(kit.getStyleMap());
      getEditorDocument().setScanner(kit.createScanner());
    }
  }

  public void setEditable(boolean editable) {
    editor.setEditable(editable);
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    editor.setEnabled(enabled);
    statusBar.setEnabled(enabled);
  }

  public void setFileInfo(String status, String revision) {
    statusBar.setFileName(revision);
    statusBar.setToolTipText(status);
    statusBar.setDate(null);
  }

  public void setFileInfo(String name, String label, Date date) {
    statusBar.setFileName(name);
    statusBar.setToolTipText(label);
    statusBar.setDate(date);
  }

  /**
   * Shows the bytes decoded with the node's encoding, from the top, with no
   * edits to undo.
   */
  public void display(byte[] data) {
    String text;
    try {
      text = node == null ? new String(data)
          : new String(data, CompilerEncodings.propertyToConverterName(node.getEncoding()));
    }
    catch (Exception ex) {
      text = new String(data);
    }
    editor.setText(text);
    editor.setCaretPosition(0);
    editor.setTopLine(1);
    getEditorDocument().getUndoManager().discardAllEdits();
  }

  public SynchScrollState getSynchScrollState() {
    return new SynchScrollState(editor);
  }

  /**
   * With synchronized scrolling on, scrolls to the line matching the given
   * state once the text just shown is laid out.
   */
  public void setSynchScroll(boolean synchScroll, final SynchScrollState state) {
    if (synchScroll && state != null) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          state.applyTo(editor);
        }
      });
    }
  }
}
