/*
 * Builds editors through EditorManager with a given text and caret, runs editor actions directly
 * with the pane as the event source, and checks caret positions, selections and the resulting
 * text. The style map is registered once before any editor is made.
 */
package com.borland.primetime.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Keymap;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The editor commands: caret and word movement, indents, smart indent, brace matching, and the
 * keymaps that bind them.
 */
public class EditorActionsTest {

  @BeforeClass
  public static void registerStyles() {
    BasicStyleMap.initOpenTool((byte) 4, (byte) 0);
  }

  /**
   * setText comes before setCaretPosition, because the caret offset must lie within the text.
   */
  static EditorPane editor(String text, int caret) {
    EditorPane pane = EditorManager.createEditor(null);
    // the caret follows edits made off the event thread too
    ((DefaultCaret) pane.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
    pane.setText(text);
    pane.setCaretPosition(caret);
    return pane;
  }

  /**
   * The action finds its editor through the event source.
   */
  static void run(Action action, EditorPane pane) {
    action.actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, null));
  }

  @Test
  public void wordMovementStopsAtWordStartsAndEnds() {
    // Trace over f0 o1 o2 .3 b4 ... b9 a10 z11 \n12: from 1 the caret stops at 3, 4 and 9;
    // selecting back to 4 gives "bar  "; from 11 the end of the word is 12; deleting back to 9
    // removes "baz", and from 3 the delete removes ".".
    EditorPane pane = editor("foo.bar  baz\nqux", 1);
    run(EditorActions.ACTION_NextWord, pane);
    assertEquals(3, pane.getCaretPosition());
    run(EditorActions.ACTION_NextWord, pane);
    assertEquals(4, pane.getCaretPosition());
    run(EditorActions.ACTION_NextWord, pane);
    assertEquals(9, pane.getCaretPosition());
    run(EditorActions.ACTION_SelectionPreviousWord, pane);
    assertEquals("bar  ", pane.getSelectedText());
    pane.setCaretPosition(11);
    run(EditorActions.ACTION_EndWord, pane);
    assertEquals(12, pane.getCaretPosition());
    run(EditorActions.ACTION_DeleteBeginWord, pane);
    assertEquals("foo.bar  \nqux", pane.getText());
    pane.setCaretPosition(3);
    run(EditorActions.ACTION_DeleteWord, pane);
    assertEquals("foobar  \nqux", pane.getText());
  }

  @Test
  public void previousTabStopUsesTheTabSizeAndPreviousIndentTheBlockIndent() {
    // From column 6 of a ten-space line, the block-indent stop is 4 and the previous tab stop is
    // 0, so the tab size is above 6.
    EditorPane pane = editor("          x", 6);
    run(EditorActions.ACTION_PreviousIndent, pane);
    assertEquals(4, pane.getCaretPosition());
    pane.setCaretPosition(6);
    run(EditorActions.ACTION_PreviousTabStop, pane);
    assertEquals(0, pane.getCaretPosition());
  }

  @Test
  public void smartIndentFollowsBracesOfTheLinesAbove() {
    EditorPane pane = editor("  if (a) {\n\nx();\n}", 11);
    SmartIndent indent = new SmartIndent(pane);
    assertTrue(indent.performSmartIndent(3));
    assertEquals("  if (a) {\n\n    x();\n}", pane.getText());
    assertTrue(indent.performSmartIndent(4));
    assertEquals("  if (a) {\n\n    x();\n  }", pane.getText());
    // the first line has nothing above it to follow
    assertEquals(false, indent.performSmartIndent(1));
    assertEquals(2, SmartIndent.getSymbolCount(pane.getDocument(), 1, "(") + SmartIndent.getSymbolCount(pane.getDocument(), 1, "{"));
    assertEquals('{', SmartIndent.getLastSymbolChar(pane.getDocument(), 1));
  }

  @Test
  public void indentBlockShiftsEachSelectedLine() {
    // The selection from 0 to 3 ends after b, so lines a and b get 2 spaces while c does not; 0 to
    // 7 then covers both indented lines for the outdent.
    EditorPane pane = editor("a\nb\nc", 0);
    pane.moveCaretPosition(3);
    run(EditorActions.ACTION_IndentBlock, pane);
    assertEquals("  a\n  b\nc", pane.getText());
    pane.setCaretPosition(0);
    pane.moveCaretPosition(7);
    run(EditorActions.ACTION_OutdentBlock, pane);
    assertEquals("a\nb\nc", pane.getText());
  }

  @Test
  public void matchBraceSkipsNestedPairs() {
    // With the caret after the '(' at 1, the match skips the nested (b) and lands after the ')' at
    // 11; offset 13 is '+', which has no bracket, so the result is -1.
    EditorPane pane = editor("f(a, (b), c) + 1", 2);
    run(EditorActions.ACTION_MatchBrace, pane);
    assertEquals(12, pane.getCaretPosition());
    assertEquals(11, EditorActions.findMatchingBracket(1, true, pane.getDocument(), '(', ')'));
    assertEquals(-1, EditorActions.findMatchingBracket(13, true, pane.getDocument(), '(', ')'));
  }

  @Test
  public void aLineAndColumnPastTheTextPutTheCaretOnTheLastLine() {
    EditorPane pane = editor("one\ntwo", 0);
    pane.setCaretPosition(5, 2);
    assertEquals(5, pane.getCaretPosition());
  }

  @Test
  public void keymapsBindKeyStrokesToTheActionsOfTheirNames() {
    // The default keymap binds Ctrl+Z to the action named "undo"; the modal keymap built from the
    // Visual Studio bindings binds F8 and a plain Right arrow.
    Keymap cua = EditorManager.getKeymap();
    Action undo = cua.getAction(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK));
    assertEquals("undo", undo.getValue(Action.NAME));
    Keymap modal = EditorManager.createKeymap(new VisualStudioKeymap("VS test", null),
        VisualStudioKeyBinding.keyBindings, VisualStudioActions.getActions());
    assertEquals("visualstudio-select-char", modal.getAction(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0)).getValue(Action.NAME));
    assertEquals("caret-forward", modal.getAction(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0)).getValue(Action.NAME));
  }
}
