package com.borland.primetime.editor;

import com.borland.primetime.actions.ActionToolBar;
import com.borland.primetime.actions.SearchCombo;
import com.borland.primetime.ide.Browser;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import javax.swing.ComboBoxEditor;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Utilities;

/**
 * Holds the editor action classes, among them the ones for deleting text,
 * selecting, managing bookmarks, opening the goto-line dialog, focusing the
 * toolbar search combo and scrolling.
 */
public class EditorActions implements EditorActionNames
{
  static ArrayList actionList;

  // Action groups
  public static final String GROUP_CARET_MOVEMENT;
  public static final String GROUP_DELETE;
  public static final String GROUP_SELECTION;

  /**
   * Deletes the character after the caret, or the whole selection if there is one. It beeps when
   * nothing could be deleted.
   */
  static public class DeleteNextCharAction extends EditorAction
  {
    public void actionPerformed(final ActionEvent evt)
    {
      EditorPane ep = getEditorTarget(evt);
      boolean beep = true;

      // A missing target, a read-only editor or a disabled editor all fall through to the beep.
      if ((ep != null) && (ep.isEditable()) && (ep.isEnabled()))
      {
        try
        {
          Document doc = ep.getDocument();
          Caret caret = ep.getCaret();
          int dot = caret.getDot();

          // A selection takes priority over the single-character delete. replaceSelection(null)
          // removes the selected text and leaves nothing in its place.
          if (dot != caret.getMark())
          {
            ep.replaceSelection(null);
            beep = false;
          }
          else if (dot < doc.getLength())
          {
            ep.deleteNextChar();
            beep = false;
          }
        }
        catch (Exception e)
        {
        }
      }

      // This is also reached after a swallowed exception, so a failed delete still beeps.
      if (beep)
      {
        Toolkit.getDefaultToolkit().beep();
      }
    }

    public DeleteNextCharAction(String name)
    {
      super(name);
      putValue("LongDescription", Res.dl);
      putValue("ActionGroup", GROUP_DELETE);
    }
  };


  /**
   * Deletes the character of content that *precedes* the current caret
   * position.
   */
  static public class DeletePrevCharAction extends EditorAction
  {
    public void actionPerformed(final ActionEvent evt)
    {
      EditorPane ep = getEditorTarget(evt);
      boolean beep = true;

      if ((ep != null) && (ep.isEditable()) && (ep.isEnabled()))
      {
        try
        {
          ep.getDocument();
          Caret caret = ep.getCaret();
          int dot = caret.getDot();

          // Same rule as DeleteNextCharAction: a selection is deleted as a whole before any single
          // character is.
          if (dot != caret.getMark())
          {
            ep.replaceSelection(null);
            beep = false;
          }
          else if (dot > 0)
          {
            ep.deletePrevChar();
            beep = false;
          }
        }
        catch (Exception e)
        {
        }
      }

      if (beep)
      {
        Toolkit.getDefaultToolkit().beep();
      }
    }

    public DeletePrevCharAction(String name)
    {
      super(name);
      putValue("LongDescription", Res.cl);
      putValue("ActionGroup", GROUP_DELETE);
    }
  };

  /**
   * Toggles insert mode
   */
  static public class ToggleInsertModeAction extends EditorAction
  {
    public void actionPerformed(final ActionEvent evt)
    {
      JTextComponent editor = getEditorTarget(evt);
      // The mode is held by EditorManager rather than by this editor, so the toggle applies to
      // every editor that reads it.
      final boolean insertMode = !EditorManager.isInsertMode();

      EditorManager.setInsertMode(insertMode);

      if (editor != null)
      {
        Caret c = editor.getCaret();

        // Hiding and re-showing the caret forces it to be redrawn in the shape for the new mode.
        // Only the target editor's caret is redrawn here.
        c.setVisible(false);
        c.setVisible(true);
      }
    }

    public ToggleInsertModeAction(String name)
    {
      super(name);
      putValue("LongDescription", Res.bk);
      putValue("ActionGroup", Res.bh);
    }
  };

  static public class SelectAllAction extends EditorAction
  {
    public void actionPerformed(final ActionEvent evt)
    {
      JTextComponent editor = getEditorTarget(evt);
      if (editor != null)
      {
        Document doc = editor.getDocument();

        // setCaretPosition places the mark at 0, and moveCaretPosition then moves only the dot.
        // The selection therefore spans the whole document with the dot at the end. An empty
        // document ends with nothing selected.
        editor.setCaretPosition(0);
        editor.moveCaretPosition(doc.getLength());
      }
    }

    public SelectAllAction()
    {
      super("select-all");
      putValue("LongDescription", Res.qd);
      putValue("ActionGroup", GROUP_SELECTION);
    }

  }

  /**
   * Select Line
   */
  static public class SelectLineAction extends EditorAction
  {
    boolean extendSelection;

    public void actionPerformed(final ActionEvent evt)
    {
      EditorPane ep = getEditorTarget(evt);

      if (ep != null)
      {
        try
        {
          //get the state of the modal keymap
          ModalKeymap.ModeStateInfo msi = ep.getKeymapStateInfo();

          // Mode handling applies only to the extending variant that has keymap state. Other calls
          // go straight to selecting the caret row.
          if (extendSelection && msi != null)
          {
            int mode = msi.getMode();

            if (mode == 2 || mode == 4 || mode == 8)
            {
              //leave the current selection mode before switching to line selection
              msi.setMode(0);
              msi.setMode(1);
            }

            //already in line selection
            else if (mode == 1)
            {
              //reset
              msi.setMode(0);

              //clear the selection at the caret
              ep.setCaretPosition(ep.getCaretPosition());
              return;
            }
            else
            {
              msi.setMode(1);
            }
          }

          // These are rows as laid out in the view. Example: caret at 14 in a row spanning 10..25
          // leaves the mark at 10 and the dot at 25.
          int offset = ep.getCaretPosition();
          int rowStart = Utilities.getRowStart(ep, offset);
          int rowEnd = Utilities.getRowEnd(ep, offset);

          ep.setCaretPosition(rowStart);
          ep.moveCaretPosition(rowEnd);
        }
        catch (BadLocationException bl)
        {
          ep.getToolkit().beep();
        }
      }
    }

    public SelectLineAction(String name, boolean extendSelection)
    {
      super(name);
      this.extendSelection = extendSelection;
      if (extendSelection)
      {
        putValue("LongDescription", Res.dc);
      }
      else
      {
        putValue("LongDescription", Res.fd);
      }
      putValue("ActionGroup", GROUP_SELECTION);
    }
  };

  /**
   * Select word
   */
  static public class SelectWordAction extends EditorAction
  {
    public void actionPerformed(final ActionEvent evt)
    {
      JTextComponent e = getEditorTarget(evt);

      if (e != null)
      {
        try
        {
          int offset = e.getCaretPosition();
          int startWord = TextUtilities.getWordStart(e, offset, false);
          // The end is searched from the word start, not from the caret. A caret in the middle of
          // a word therefore still selects the whole word.
          int endWord = TextUtilities.getWordEnd(e, startWord, false);

          // Select the text into the startWord, endWord range
          e.setCaretPosition(startWord);
          // A failed lookup leaves the caret and selection untouched.
          e.moveCaretPosition(endWord);
        }
        catch (BadLocationException bl)
        {
        }
      }
    }


    public SelectWordAction()
    {
      super("select-word");

      putValue("LongDescription", Res.xc);
      putValue("ActionGroup", GROUP_SELECTION);
    }
  };

  static public class PreviousBookmarkAction extends EditorAction
  {
    public void actionPerformed(final ActionEvent evt)
    {
      BookmarkManager.previousBookmark(getEditorTarget(evt));
    }

    public PreviousBookmarkAction(String name)
    {
      super(name);
      putValue("LongDescription", Res.lg);
      putValue("ActionGroup", Res.hn);
    }
  };

  static public class NextBookmarkAction extends EditorAction
  {
    public void actionPerformed(final ActionEvent evt)
    {
      BookmarkManager.nextBookmark(getEditorTarget(evt));
    }

    public NextBookmarkAction(String name)
    {
      super(name);
      putValue("LongDescription", Res.gh);
      putValue("ActionGroup", Res.hn);
    }
  };

  static public class GotoBookmarkAction extends EditorAction
  {

    public void actionPerformed(final ActionEvent evt)
    {
      EditorPane editor = getEditorTarget(evt);

      BookmarkManager.gotoBookmark(bookmarkNumber, editor);
    }

    /**
     * Fixed at construction, so each bookmark number needs its own action instance.
     */
    private int bookmarkNumber;

    public GotoBookmarkAction(String name, int bookmarkNumber)
    {
      super(name);
      this.bookmarkNumber = bookmarkNumber;
      putValue("LongDescription", Res.ui);
      putValue("ActionGroup", Res.hn);
    }
  };

  static public class ClearBookmarksAction extends EditorAction
  {
    public void actionPerformed(final ActionEvent evt)
    {
      EditorPane editor = getEditorTarget(evt);

      BookmarkManager.clearBookmarks(Browser.getActiveBrowser(), editor);
    }

    public ClearBookmarksAction(String name)
    {
      super(name);
      putValue("LongDescription", Res.gn);
      putValue("ActionGroup", Res.hn);
    }
  };

  static public class SetBookmarkAction extends EditorAction
  {

    public void actionPerformed(final ActionEvent evt)
    {
      EditorPane editor = getEditorTarget(evt);

      BookmarkManager.addBookmark(editor.getCaretPosition(), bookmarkNumber, editor);
    }

    /**
     * Fixed at construction; the bookmark is always stored under this number at the caret offset.
     */
    private int bookmarkNumber;

    public SetBookmarkAction(String name, int bookmarkNumber)
    {
      super(name);
      this.bookmarkNumber = bookmarkNumber;
      putValue("LongDescription", Res.tc);
      putValue("ActionGroup", Res.hn);
    }
  };

  /**
   * Toggles a bookmark at the caret position.
   */
  static public class ToggleBookmarkAction extends EditorAction
  {
    public void actionPerformed(final ActionEvent evt)
    {
      EditorPane editor = getEditorTarget(evt);

      BookmarkManager.toggleBookmark(editor.getCaretPosition(), editor);
    }

    public ToggleBookmarkAction(String name)
    {
      super(name);
      putValue("LongDescription", Res.ob);
      putValue("ActionGroup", Res.hn);
    }
  }

  static public class GotoLineDialogAction extends EditorAction
  {
    public void actionPerformed(final ActionEvent evt)
    {
      EditorPane e = getEditorTarget(evt);

      if (e != null)
      {
        new GotoLineDialog(e).setVisible(true);
      }
    }

    public GotoLineDialogAction()
    {
      super("goto-line");
      putValue("LongDescription", Res.pi);
      putValue("ActionGroup", Res.qe);
    }
  };

  static public class ActivateToolbarSearchComboAction extends EditorAction
  {

    public void actionPerformed(final ActionEvent evt)
    {
      Browser browser = Browser.findBrowser(getEditorTarget(evt));
      // The search combo is found by walking exactly three levels: toolbar pane, ActionToolBar,
      // then JPanel. A combo nested any other way is not found, and then nothing happens.
      Component[] c = browser.getToolBarPane().getComponents();

      //traverse to all components of the toolbar
      for (int i = 0; i < c.length; i++)
      {
        //get all components in the toolbar and search for the Search Combobox
        if (c[i] instanceof ActionToolBar)
        {
          Component[] c2 = ((ActionToolBar) c[i]).getComponents();

          for (int i2 = 0; i2 < c2.length; i2++)
          {
            //the search combobox is wrapped in a JPanel
            if (c2[i2] instanceof JPanel)
            {
              //Get the components of the JPanel
              Component[] c3 = ((JPanel) c2[i2]).getComponents();

              //traverse the components and find the SearchCombo
              for (int i3 = 0; i3 < c3.length; i3++)
              {
                // The first SearchCombo found wins, and the return below stops the search.
                if (c3[i3] instanceof SearchCombo)
                {
                  ComboBoxEditor editor = ((SearchCombo) c3[i3]).getEditor();

                  //set the focus to the editor component of the combobox
                  editor.getEditorComponent().requestFocus();
                  // Selected text is taken only when the event came from an EditorPane. Otherwise
                  // the combo just gets focus.
                  if (evt.getSource() instanceof EditorPane)
                  {
                    String selectedText = ((EditorPane) evt.getSource()).getSelectedText();

                    //put a short single-line selection into the combobox and the search history
                    if ((selectedText != null) && (selectedText.length() < 30) && (selectedText.indexOf('\n') == -1))
                    {
                      editor.setItem(selectedText);
                      SearchManager.addSearchText(selectedText);
                    }
                  }
                  //select the whole text in the editor
                  ((SearchCombo) c3[i3]).getEditor().selectAll();
                  return;
                }
              }
            }
          }
        }
      }
    }

    public ActivateToolbarSearchComboAction()
    {
      super("activate-toolbar-combo");
      putValue("LongDescription", Res.wo);
      putValue("ActionGroup", Res.qe);
    }
  }

  public static class ScrollDownAction extends EditorAction
  {
    public void actionPerformed(final ActionEvent evt)
    {
      EditorPane editor = getEditorTarget(evt);

      if (editor != null)
      {
        Rectangle visRect = new Rectangle();

        editor.computeVisibleRect(visRect);

        int increment;

        // Scrolls by one unit increment, which is one step of the editor's vertical scrolling.
        increment = editor.getScrollableUnitIncrement(visRect, SwingConstants.VERTICAL, +1);

        visRect.y += increment;
        editor.scrollRectToVisible(visRect);

        final int dot = editor.getCaretPosition();

        try
        {
          // A caret position of -1 skips the caret adjustment, but the view has still scrolled.
          if (dot != -1)
          {
            final Rectangle r = editor.modelToView(dot);

            //check if dot is above visRect.y after scrolling
            if (r.y < visRect.y)
            {
              //move caret
              final Caret c = editor.getCaret();
              final int caretDot = c.getDot();
              Point magicPos = c.getMagicCaretPosition();

              // The magic caret position is the x that vertical moves try to keep. When it is
              // unset, it is seeded from the caret's current view location so later vertical moves
              // keep this column.
              if (magicPos == null)
              {
                final Rectangle out = editor.modelToView(caretDot);
                magicPos = new Point(out.x, out.y);
                c.setMagicCaretPosition(magicPos);
              }

              //move the caret one line down
              c.setDot(Utilities.getPositionBelow(editor, caretDot, magicPos.x));
            }
          }
        }
        catch (final BadLocationException ble)
        {
          editor.getToolkit().beep();
        }
      }
    }

    public ScrollDownAction(String name)
    {
      super(name);
      putValue("LongDescription", Res.te);
      putValue("ActionGroup", Res.re);
    }
  }

  static public class ScrollUpAction extends EditorAction
  {
    public void actionPerformed(final ActionEvent evt)
    {
      final EditorPane editor = getEditorTarget(evt);

      if (editor != null)
      {
        final Rectangle visRect = new Rectangle();

        editor.computeVisibleRect(visRect);

        int increment = editor.getScrollableUnitIncrement(visRect, SwingConstants.VERTICAL, -1);

        // At the top the rectangle is not shifted, so the scroll call does not move the view.
        if (visRect.y > 0)
        {
          visRect.y -= increment;
        }
        editor.scrollRectToVisible(visRect);

        final int dot = editor.getCaretPosition();

        try
        {
          if (dot != -1)
          {
            final Rectangle r = editor.modelToView(dot);

            //check if dot is below visRect.y+visRect.height after scrolling
            if (r.y >= (visRect.y + visRect.height))
            {
              //move caret
              final Caret c = editor.getCaret();
              final int caretDot = c.getDot();
              Point magicPos = c.getMagicCaretPosition();

              if (magicPos == null)
              {
                final Rectangle out = editor.modelToView(caretDot);
                magicPos = new Point(out.x, out.y);
                c.setMagicCaretPosition(magicPos);
              }

              //move the caret one line up
              c.setDot(Utilities.getPositionAbove(editor, caretDot, magicPos.x));
            }
          }
        }
        catch (final BadLocationException ble)
        {
          editor.getToolkit().beep();
        }
      }
    }

    public ScrollUpAction(String name)
    {
      super(name);
      putValue("LongDescription", Res.se);
      putValue("ActionGroup", Res.re);
    }
  }

  /**
   * Move caret to end of document.
   */
  static public class EndAction extends EditorAction
  {
    private boolean extendSelection;

    public void actionPerformed(final ActionEvent evt)
    {
      EditorPane editor = getEditorTarget(evt);

      if (editor == null)
      {
        return;
      }

      int end = editor.getDocument().getLength();
      ModalKeymap.ModeStateInfo msi = editor.getKeymapStateInfo();

      // Without modal keymap state, only extendSelection decides between moving the caret and
      // extending the selection.
      if ((msi != null) && (msi.hasModalSelection))
      {
        try
        {
          int currentMode = msi.getMode();

          //line selection
          if (currentMode == 1)
          {
            //get caret
            Caret caret = editor.getCaret();

            // get the current mark position
            int mark = caret.getMark();
            int dot = caret.getDot();

            int rowStart = Utilities.getRowStart(editor, mark);

            //move the dot to the document end
            editor.moveCaretPosition(end);

            int caretPosition = editor.getCaretPosition();

            //check the relative location of the mark and the dot to the location of the
            //caret in the new position at the end of the doc
            //forward selection
            if (mark <= dot)
            {
              //extend the selection to the end of the row
              editor.moveCaretPosition(Utilities.getRowEnd(editor, caretPosition));
            }
            //backward selection
            else
            {
              //the new dot caretPosition is before mark
              if (caret.getDot() < mark)
              {
                //set selection to start of line
                editor.moveCaretPosition(Utilities.getRowStart(editor, caretPosition));
              }
              else
              {
                // The mark is re-anchored at the start of its own row. Example: mark 40 in a row
                // spanning 30..55 with document length 200 gives the selection 30..200.
                editor.setCaretPosition(rowStart);
                editor.moveCaretPosition(Utilities.getRowEnd(editor, caretPosition));
              }
            }
          }
          else if ((extendSelection) || (currentMode == 4)
              || (currentMode == 2)
              || (currentMode == 8))
          {
            editor.moveCaretPosition(end);
          }
          else
          {
            editor.setCaretPosition(end);
          }
        }
        catch (BadLocationException ble)
        {
        }
      }
      else
      {
        if (extendSelection)
        {
          editor.moveCaretPosition(end);
        }
        else
        {
          editor.setCaretPosition(end);
        }
      }
    }

    /**
     * The description and action group depend on whether the instance extends the selection.
     */
    EndAction(String name, boolean extendSelection)
    {
      super(name);
      this.extendSelection = extendSelection;

      if (extendSelection)
      {
        putValue("LongDescription", Res.jd);
        putValue("ActionGroup", GROUP_SELECTION);
      }
      else
      {
        putValue("LongDescription", Res.zk);
        putValue("ActionGroup", GROUP_CARET_MOVEMENT);
      }
    }
  }

  /**
   * Move caret to start of document.
   */
  static public class BeginAction extends EditorAction
  {
    private boolean extendSelection;

    public void actionPerformed(final ActionEvent evt)
    {
      EditorPane editor = getEditorTarget(evt);

      if (editor == null)
      {
        return;
      }

      ModalKeymap.ModeStateInfo msi = editor.getKeymapStateInfo();

      if ((msi != null) && (msi.hasModalSelection))
      {
        try
        {
          int currentMode = msi.getMode();

          //line selection
          if (currentMode == 1)
          {
            //get caret
            Caret caret = editor.getCaret();

            // get the current mark position
            int mark = caret.getMark();
            int dot = caret.getDot();

            //store the row end of the mark, the mark may change here
            int rowEnd = Utilities.getRowEnd(editor, mark);

            //move the dot to the document start
            editor.moveCaretPosition(0);

            //a backward selection needs no further adjustment
            if (dot <= mark)
            {
              return;
            }

            // Reached only for a forward selection, that is, when the dot was after the mark
            // before the move.
            int caretPosition = editor.getCaretPosition();

            //check the relative location of the mark and the dot
            //the dot is still at or after the mark
            if (caret.getDot() >= mark)
            {
              //move the dot to the end of the row
              editor.moveCaretPosition(Utilities.getRowEnd(editor, caretPosition));
            }
            //the dot is now before the mark
            else
            {
              // The mark is re-anchored at the end of its own row and the dot goes to the start of
              // the first row. Example: mark 40 in a row spanning 30..55 gives the selection 0..55
              // with the dot at 0.
              editor.setCaretPosition(rowEnd);
              editor.moveCaretPosition(Utilities.getRowStart(editor, caretPosition));
            }
          }
          else if ((extendSelection) || (currentMode == 4)
              || (currentMode == 2)
              || (currentMode == 8))
          {
            editor.moveCaretPosition(0);
          }
          else
          {
            editor.setCaretPosition(0);
          }
        }
        catch (BadLocationException ble)
        {
        }
      }
      else
      {
        if (extendSelection)
        {
          editor.moveCaretPosition(0);
        }
        else
        {
          editor.setCaretPosition(0);
        }
      }
    }

    /**
     * The description and action group depend on whether the instance extends the selection.
     */
    BeginAction(String name, boolean extendSelection)
    {
      super(name);
      this.extendSelection = extendSelection;

      if (extendSelection)
      {
        putValue("LongDescription", Res.od);
        putValue("ActionGroup", GROUP_SELECTION);
      }
      else
      {
        putValue("LongDescription", Res.wn);
        putValue("ActionGroup", GROUP_CARET_MOVEMENT);
      }
    }
  };

  /**
   * Scrolls the view one page to the right.
   */
  static public class PageRightAction extends EditorAction
  {
    public void actionPerformed(final ActionEvent evt)
    {
      EditorPane editor = getEditorTarget(evt);

      if (editor != null)
      {
        Rectangle visRect = new Rectangle();

        editor.computeVisibleRect(visRect);

        //scroll right:
        int increment;

        increment = editor.getScrollableBlockIncrement(visRect, SwingConstants.HORIZONTAL, +4);

        visRect.x += increment;

        //check the right border of the document:
        if ((visRect.x + visRect.width) > editor.getSize().width)
        {
          //stop scrolling at right border
          visRect.x = Math.max(0, editor.getSize().width - visRect.width);
        }

        editor.scrollRectToVisible(visRect);
      }
    }

    public PageRightAction(String name)
    {
      super(name);
      putValue("LongDescription", Res.qg);
      putValue("ActionGroup", Res.re);
    }
  };

  /**
   * Scrolls the view one page to the left.
   */
  static public class PageLeftAction extends EditorAction
  {
    public void actionPerformed(final ActionEvent evt)
    {
      EditorPane editor = getEditorTarget(evt);

      if (editor != null)
      {
        Rectangle visRect = new Rectangle();

        editor.computeVisibleRect(visRect);

        //scroll left:
        int increment;

        increment = editor.getScrollableBlockIncrement(visRect, SwingConstants.HORIZONTAL, 2);

        visRect.x -= increment;

        //check the left border of the document:
        if (visRect.x < 0)
        {
          //stop scrolling at left border
          visRect.x = 0;
        }

        editor.scrollRectToVisible(visRect);
      }
    }

    public PageLeftAction(String name)
    {
      super(name);
      putValue("LongDescription", Res.ah);
      putValue("ActionGroup", Res.re);
    }
  };
}
