/*
 * Supplies four editor actions for the Macintosh keymap, built once by getActions and then shared
 * by every caller. The two line actions find line boundaries through the document's default root
 * element, whose children are the lines, and pass the target offset to move. move either collapses
 * the selection or extends it from the mark. ScrollPageAction moves only the viewport.
 * ExpandBlockAction walks backwards from the selection start to the nearest unclosed opening
 * bracket, then uses EditorActions.findMatchingBracket to find its partner.
 */
package com.borland.primetime.editor;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

/**
 * The actions that only the Macintosh keymap binds, named by AppleActionNames.
 */
public class AppleActions implements AppleActionNames {

  /**
   * Moves to the end of the line, or from there to the end of the next line; with select, the
   * selection is extended.
   */
  static class NextEndLineAction extends EditorAction {
    /**
     * Set once by the constructor; when true, move keeps the mark so the selection grows instead
     * of collapsing.
     */
    private boolean select;

    public void actionPerformed(ActionEvent e) {
      EditorPane pane = getEditorTarget(e);
      if (pane == null) {
        return;
      }
      Element root = pane.getDocument().getDefaultRootElement();
      int pos = pane.getCaretPosition();
      int index = root.getElementIndex(pos);
      // getEndOffset lies just past the line's newline, so minus one is the offset before it: for
      // "ab\n" at 0 the end offset is 3 and end is 2.
      int end = root.getElement(index).getEndOffset() - 1;
      // Only a caret already at the line end jumps on to the next line's end; on the last line
      // there is no next line, so the caret stays.
      if (pos == end && index + 1 < root.getElementCount()) {
        end = root.getElement(index + 1).getEndOffset() - 1;
      }
      move(pane, end, select);
    }

    NextEndLineAction(String name, boolean select) {
      super(name);
      this.select = select;
      putValue(Action.LONG_DESCRIPTION, select ? Res.appleSelectionNextEndLineDescription : Res.appleNextEndLineDescription);
      putValue(EditorActions.KEY_ACTION_GROUP, Res.appleGroup);
    }
  }

  /**
   * Moves to the start of the line, or from there to the start of the line above; with select,
   * the selection is extended.
   */
  static class PreviousBeginLineAction extends EditorAction {
    private boolean select;

    public void actionPerformed(ActionEvent e) {
      EditorPane pane = getEditorTarget(e);
      if (pane == null) {
        return;
      }
      Element root = pane.getDocument().getDefaultRootElement();
      int pos = pane.getCaretPosition();
      int index = root.getElementIndex(pos);
      int start = root.getElement(index).getStartOffset();
      // Mid-line the first press goes to the line start; a second press from there reaches the
      // start of the line above. On the first line index is 0, so the caret stays.
      if (pos == start && index > 0) {
        start = root.getElement(index - 1).getStartOffset();
      }
      move(pane, start, select);
    }

    PreviousBeginLineAction(String name, boolean select) {
      super(name);
      this.select = select;
      putValue(Action.LONG_DESCRIPTION, select ? Res.appleSelectionPreviousBeginLineDescription : Res.applePreviousBeginLineDescription);
      putValue(EditorActions.KEY_ACTION_GROUP, Res.appleGroup);
    }
  }

  /**
   * Scrolls the view a page up or down and leaves the caret where it is.
   */
  static class ScrollPageAction extends EditorAction {
    private boolean down;

    public void actionPerformed(ActionEvent e) {
      EditorPane pane = getEditorTarget(e);
      if (pane == null) {
        return;
      }
      Rectangle visible = pane.getVisibleRect();
      // One page is the visible height: with y 300 and height 200, down gives 500 and up gives
      // 100.
      int y = down ? visible.y + visible.height : visible.y - visible.height;
      // Keeps the rectangle inside the pane: with pane height 600, the 500 above becomes min(500,
      // 400) = 400, and an up move below zero becomes 0.
      y = Math.max(0, Math.min(y, pane.getHeight() - visible.height));
      pane.scrollRectToVisible(new Rectangle(visible.x, y, visible.width, visible.height));
    }

    ScrollPageAction(String name, boolean down) {
      super(name);
      this.down = down;
      putValue(Action.LONG_DESCRIPTION, down ? Res.appleScrollPageDownDescription : Res.appleScrollPageUpDescription);
      putValue(EditorActions.KEY_ACTION_GROUP, Res.appleGroup);
    }
  }

  /**
   * Selects the nearest bracket pair around the selection, brackets included, so each use takes in
   * one more pair.
   */
  static class ExpandBlockAction extends EditorAction {
    /**
     * Openers and closers share indices, so index 0 pairs '(' with ')', 1 pairs '{' with '}', and
     * 2 pairs '[' with ']'; depth uses the same indices.
     */
    private static final String OPENERS = "({[";
    private static final String CLOSERS = ")}]";

    public void actionPerformed(ActionEvent e) {
      EditorPane pane = getEditorTarget(e);
      if (pane == null) {
        return;
      }
      Document doc = pane.getDocument();
      try {
        String text = doc.getText(0, doc.getLength());
        // One counter per bracket kind, counting closers passed on the way back so that openers
        // already closed are skipped.
        int[] depth = new int[3];
        for (int i = pane.getSelectionStart() - 1; i >= 0; i--) {
          char c = text.charAt(i);
          int closer = CLOSERS.indexOf(c);
          int opener = OPENERS.indexOf(c);
          if (closer != -1) {
            depth[closer]++;
          }
          else if (opener != -1 && depth[opener]-- == 0) {
            int match = EditorActions.findMatchingBracket(i, true, doc, c, CLOSERS.charAt(opener));
            // The pair counts only if its closer lies at or after the last selected character, so
            // it encloses the whole selection.
            if (match >= pane.getSelectionEnd() - 1) {
              // The mark goes on the opener and the dot just past the closer, so both brackets are
              // selected.
              pane.setCaretPosition(i);
              pane.moveCaretPosition(match + 1);
              return;
            }
            // This pair closes before the selection end, so it encloses nothing; its counter is
            // cleared and the scan continues outwards.
            depth[opener] = 0;
          }
        }
      }
      catch (BadLocationException ex) {
      }
      // Reached when no enclosing pair is found or getText throws; the selection is left
      // unchanged.
      pane.getToolkit().beep();
    }

    ExpandBlockAction() {
      super(appleExpandBlockAction);
      putValue(Action.LONG_DESCRIPTION, Res.appleExpandBlockDescription);
      putValue(EditorActions.KEY_ACTION_GROUP, Res.appleGroup);
    }
  }

  /**
   * setCaretPosition moves both mark and dot, while moveCaretPosition moves only the dot, leaving
   * the old mark as the anchor.
   */
  static void move(EditorPane pane, int offset, boolean select) {
    if (select) {
      pane.moveCaretPosition(offset);
    }
    else {
      pane.setCaretPosition(offset);
    }
  }

  /**
   * Filled by the first getActions call and then reused.
   */
  private static Action[] actions;

  /**
   * Returns the actions, made on first use.
   */
  public static synchronized Action[] getActions() {
    // synchronized means that concurrent first calls still build only one array, and later calls
    // all get that same array.
    if (actions == null) {
      actions = new Action[] {
          new ExpandBlockAction(),
          new NextEndLineAction(appleNextEndLineAction, false),
          new NextEndLineAction(appleSelectionNextEndLineAction, true),
          new PreviousBeginLineAction(applePreviousBeginLineAction, false),
          new PreviousBeginLineAction(appleSelectionPreviousBeginLineAction, true),
          new ScrollPageAction(appleScrollPageUpAction, false),
          new ScrollPageAction(appleScrollPageDownAction, true),
      };
    }
    return actions;
  }
}
