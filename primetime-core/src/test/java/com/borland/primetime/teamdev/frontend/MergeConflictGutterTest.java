/*
 * Drives MergeConflictHandler against a real editor pane and gutter shown in a frame, all on the
 * event thread. Each test registers the handler as a static gutter listener, sets a document
 * holding conflict blocks, simulates a click on a gutter line through click, then fires one of the
 * handler's merge actions and checks the text left. The listener is removed and the frame disposed
 * in finally blocks, so a failed test leaves no static listener behind.
 */
package com.borland.primetime.teamdev.frontend;

import static org.junit.Assert.assertEquals;

import com.borland.primetime.editor.BasicStyleMap;
import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.Gutter;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Conflict blocks that cvs update leaves in a file get "mergeconflict" gutter
 * marks when the editor gets the document, and the gutter popup keeps one side.
 */
public class MergeConflictGutterTest {

  /**
   * Calls lineClicked directly with a mouse-released event at (2,2) and the marks on that line, so
   * the handler picks the conflict block containing the line as if the gutter had been clicked.
   */
  private static void click(Gutter gutter, MergeConflictHandler handler, int line) {
    handler.lineClicked(gutter, line, new MouseEvent(gutter, MouseEvent.MOUSE_RELEASED, 0, 0, 2, 2, 1, false),
                        gutter.getMarks(line));
  }

  @Test
  public void conflictBlocksAreMarkedAndResolvedFromTheGutter() throws Exception {
    // The checked exceptions of markAndResolve are wrapped so that a failure reaches the test
    // through invokeAndWait instead of being lost on the event thread.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          markAndResolve();
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
  }

  private void markAndResolve() throws Exception {
    BasicStyleMap.initOpenTool((byte) 4, (byte) 0);
    EditorPane pane = EditorManager.createEditor(null);
    Gutter gutter = new Gutter();
    gutter.setEditor(pane);
    JFrame frame = new JFrame();
    frame.getContentPane().add(gutter, BorderLayout.WEST);
    frame.getContentPane().add(pane);
    frame.setSize(300, 300);
    frame.setVisible(true);
    MergeConflictHandler handler = new MergeConflictHandler();
    // The listener is added before setDocument, since the marks are expected to be placed when the
    // editor receives the document.
    Gutter.addStaticGutterListener(handler);
    try {
      EditorDocument doc = (EditorDocument) pane.getEditorKit().createDefaultDocument();
      doc.insertString(0, "a\n<<<<<<< A.java\nmine\n=======\ntheirs\n>>>>>>> 1.2\nb\n"
                       + "<<<<<<< A.java\nmine 2\n=======\ntheirs 2\n>>>>>>> 1.2\n", null);
      pane.setDocument(doc);
      int[] marks = {0, 1, 0, 1, 1, 1, 0, 1, 0, 1, 1, 1};
      for (int i = 0; i < marks.length; i++) {
        assertEquals("line " + (i + 1), marks[i], gutter.getMarks(i + 1).length);
      }
      click(gutter, handler, 5);
      handler.ACTION_MergeFromWorkspace.actionPerformed(null);
      click(gutter, handler, 7);
      handler.ACTION_MergeFromRepository.actionPerformed(null);
      assertEquals("a\nmine\nb\ntheirs 2\n", pane.getText());
      assertEquals(0, gutter.getMarks(4).length);
    }
    finally {
      Gutter.removeStaticGutterListener(handler);
      frame.dispose();
    }
  }

  @Test
  public void aRepositorySideEndingACommentIsResolvedWhole() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        BasicStyleMap.initOpenTool((byte) 4, (byte) 0);
        EditorPane pane = EditorManager.createEditor(null);
        Gutter gutter = new Gutter();
        gutter.setEditor(pane);
        MergeConflictHandler handler = new MergeConflictHandler();
        JFrame frame = new JFrame();
        frame.getContentPane().add(gutter, BorderLayout.WEST);
        frame.getContentPane().add(pane);
        frame.setSize(300, 300);
        frame.setVisible(true);
        Gutter.addStaticGutterListener(handler);
        try {
          EditorDocument doc = (EditorDocument) pane.getEditorKit().createDefaultDocument();
          // The repository side closes a comment and continues with code; keeping the workspace
          // side must still drop every line up to the closing marker, leaving only "mine" and "b".
          doc.insertString(0, "<<<<<<< A.java\nmine\n=======\n * theirs\n */\nint x;\n>>>>>>> 1.2\nb\n", null);
          pane.setDocument(doc);
          click(gutter, handler, 1);
          handler.ACTION_MergeFromWorkspace.actionPerformed(null);
          assertEquals("mine\nb\n", pane.getText());
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
        finally {
          Gutter.removeStaticGutterListener(handler);
          frame.dispose();
        }
      }
    });
  }
}
