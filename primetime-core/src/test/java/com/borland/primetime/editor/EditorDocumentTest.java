/*
 * Drives an EditorPane built by EditorActionsTest.editor, and its EditorDocument, through typing,
 * undo, redo and line marks. The first test shows how a run of typed characters forms one undo
 * step, and how undo(true) moves the caret before it undoes. The other two tests attach marks to
 * lines and follow them as text above is added or taken away, including lightweight marks that
 * belong to one pane.
 */
package com.borland.primetime.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.text.Position;

import org.junit.Test;

/**
 * Undo groups and segments, and the line marks bookmarks rest on.
 */
public class EditorDocumentTest {

  @Test
  public void typedCharactersUndoAsOneStepAndGroupsStayWhole() throws Exception {
    EditorPane pane = EditorActionsTest.editor("", 0);
    pane.insertChar("a");
    pane.insertChar("b");
    pane.insertChar("c");
    // Moving the caret ends the typed run, so X is a step of its own: the first undo removes only
    // X and puts the caret back at 1, and the next undo removes all of abc.
    pane.setCaretPosition(1);
    pane.insertChar("X");
    assertEquals("aXbc", pane.getText());
    pane.undo(false);
    assertEquals("abc", pane.getText());
    assertEquals(1, pane.getCaretPosition());
    pane.undo(false);
    assertEquals("", pane.getText());
    pane.redo(false);
    assertEquals("abc", pane.getText());

    pane.replaceRegion(0, 3, "new text");
    assertEquals("new text", pane.getText());
    pane.setCaretPosition(0);
    // the caret first goes back to where the edit ended, then the edit is undone
    pane.undo(true);
    // 8 is where the replacement ended: offset 0 plus the 8 characters of new text.
    assertEquals(8, pane.getCaretPosition());
    assertEquals("new text", pane.getText());
    pane.undo(true);
    assertEquals("abc", pane.getText());
  }

  @Test
  public void marksStayOnTheirLines() throws Exception {
    EditorPane pane = EditorActionsTest.editor("one\ntwo\nthree", 0);
    EditorDocument doc = (EditorDocument) pane.getDocument();
    EditorMark bookmark = new EditorMark(null);
    Position position = doc.createPosition(4);
    bookmark.setPosition(position);
    doc.setLineMark(1, bookmark);
    assertEquals(2, bookmark.getMarkLine());
    // Inserting the 5 characters of zero and its newline at 0 moves the mark from offset 4 to 9
    // and down one line.
    doc.insertString(0, "zero\n", null);
    assertEquals(3, bookmark.getMarkLine());
    assertEquals(9, bookmark.getPosition().getOffset());
    doc.remove(0, 5);
    doc.removeLineMark(bookmark);
    assertEquals(-1, bookmark.getMarkLine());

    LineMark light = new LineMark();
    EditorPane other = EditorManager.createEditor(null);
    doc.setLightweightLineMarks(new int[] {0, 2}, light, pane);
    assertEquals(1, doc.getLineMarks(2, pane).length);
    assertFalse(light.displayInEditor(other));
    doc.removeLightweightLineMarks(light);
    assertEquals(0, doc.getLineMarks(2).length);
    assertTrue(light.displayInEditor(other));
  }

  @Test
  public void lightweightMarksPastTheLastLineAreLeftOut() throws Exception {
    EditorPane pane = EditorActionsTest.editor("one\ntwo\nthree", 0);
    EditorDocument doc = (EditorDocument) pane.getDocument();
    LineMark light = new LineMark();
    doc.setLightweightLineMarks(new int[] {1, 7}, light, pane);
    assertEquals(1, doc.getLineMarks(1, pane).length);
    doc.setLightweightLineMarks(new int[] {9}, new LineMark(), pane);
    assertEquals(0, doc.getLineMarks(2, pane).length);
  }
}
