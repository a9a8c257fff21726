package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionPopupMenu;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.Gutter;
import com.borland.primetime.editor.GutterListener;
import com.borland.primetime.editor.GutterMark;
import com.borland.primetime.editor.LineMark;
import com.borland.primetime.ide.BrowserIcons;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.Style;

public class MergeConflictHandler implements GutterListener {

  /**
   * Both actions act on the editor and line recorded by the most recent lineClicked call, and call
   * removeConflict with true to keep the workspace side or false to keep the repository side.
   */
  public UpdateAction ACTION_MergeFromWorkspace;
  public UpdateAction ACTION_MergeFromRepository;

  private ActionGroup menuActions = new ActionGroup();
  /**
   * Editor and 1-based line of the last conflict-mark click; removeConflict reads both, so an
   * action only has a target after lineClicked has run.
   */
  private EditorPane editor;
  private int line = 0;
  private String lineText = "";
  private ActionPopupMenu popupMenu;

  /**
   * Marks each conflict block the way removeConflict reads it: the start marker line and every
   * line from the divider through the end marker, in the "mergeconflict" style; other lines
   * lose such marks.
   */
  public void linesChanged (Gutter gutter) {
    EditorDocument doc = (EditorDocument)gutter.getEditor().getDocument();
    // Marks are found again by identity with this style object, so linesChanged and removeConflict
    // must fetch the same entry of the style map.
    Style sty = doc.getStyleMap().getStyle(14);
    int part = 0; // 0 outside a block, 1 workspace side, 2 divider through end marker
    boolean commentBlock = false; // block opened by "/** @merge workspace" rather than "<<<<<<<"
    for (int i = 0; i < doc.getDefaultRootElement().getElementCount(); ++i) {
      // Root elements are counted from 0 while getTextLine counts from 1, hence i + 1.
      String text = gutter.getEditor().getTextLine(i + 1).trim();
      boolean start = text.startsWith("<<<<<<<") || text.startsWith("/** @merge workspace");
      if (start) {
        part = 1;
        commentBlock = !text.startsWith("<<<<<<<");
      } else if (part == 1 && (text.startsWith("=======") || text.startsWith("/** @merge repository"))) {
        part = 2;
      }
      // Workspace-side lines (part 1) stay unmarked; that gap is what lets removeConflict find the
      // divider as the first marked line after the start.
      boolean marked = start || part == 2;
      LineMark mark = findLineMark(doc, i, sty);
      if (marked && mark == null) {
        doc.setLineMark(i, new GutterMark(VCSIcons.MERGE_CONFLICT_GUTTER_ICON, sty));
      }
      // marks left on lines that are no longer in a block, e.g. while a block is still half loaded
      for (; !marked && mark != null; mark = findLineMark(doc, i, sty)) {
        doc.removeLineMark(mark);
      }
      if (part == 2 && (commentBlock ? text.startsWith("*/") : text.startsWith(">>>>>>>"))) {
        part = 0;
      }
    }
  }

  public void lineClicked (Gutter gutter, int line, MouseEvent e,
                           LineMark[] marks) {
    // Only conflict gutter marks open the menu; clicks on lines with other marks do nothing here.
    for (int i = 0; i < marks.length; ++i) {
      if (marks[i].getStyle() != null &&
          marks[i].getStyle().getName() != null &&
          marks[i].getStyle().getName().equals("mergeconflict") &&
          marks[i] instanceof GutterMark) {
        menuActions = new ActionGroup();
        menuActions.add(this.ACTION_MergeFromWorkspace);
        menuActions.add(this.ACTION_MergeFromRepository);
        popupMenu = new ActionPopupMenu(gutter, menuActions);
        // Saved for removeConflict, which runs later when one of the popup's actions is chosen.
        editor = gutter.getEditor();
        this.line = line;
        lineText = editor.getTextLine(this.line);
        popupMenu.show(gutter, e.getX(), e.getY());
      }
    }
  }

  public MergeConflictHandler () {
    ACTION_MergeFromWorkspace = new UpdateAction(
        Res.keepWorkspaceChangesName,
        Res.keepWorkspaceChangesMnemonic.charAt(0),
        Res.keepWorkspaceChangesDescription,
        BrowserIcons.ICON_DISK) {
      public void actionPerformed(ActionEvent e) {
        removeConflict(e, true);
      }
    };

    ACTION_MergeFromRepository = new UpdateAction(
        Res.keepRepositoryChangesName,
        Res.keepRepositoryChangesMnemonic.charAt(0),
        Res.keepRepositoryChangesDescription,
        BrowserIcons.ICON_DISK) {
      public void actionPerformed(ActionEvent e) {
        removeConflict(e, false);
      }
    };

  }

  private static boolean isWorkspaceMarkerLine (Document doc, int line,
                                                Element rootElem) {
    try {
      Element elem = rootElem.getElement(line);
      int start = elem.getStartOffset();
      int end = elem.getEndOffset();
      Segment seg = new Segment();
      // The Segment may point into the document's own buffer, so only seg.offset up to seg.offset
      // + seg.count is read.
      doc.getText(start, (end - start), seg);
      for (int i = seg.offset; i < seg.offset + seg.count; ++i) {
        if (!Character.isWhitespace(seg.array[i])) {
          // non-whitespace found
          if (new String(seg.array, i, seg.offset + seg.count - i).startsWith("<<<<<<<")) {
            return true;
          }
          if (seg.array[i] == '/' &&
              seg.array[i + 1] == '*' &&
              seg.array[i + 2] == '*' &&
              seg.array[i + 3] == ' ' &&
              seg.array[i + 4] == '@' &&
              seg.array[i + 5] == 'm' &&
              seg.array[i + 6] == 'e' &&
              seg.array[i + 7] == 'r' &&
              seg.array[i + 8] == 'g' &&
              seg.array[i + 9] == 'e' &&
              seg.array[i + 10] == ' ' &&
              seg.array[i + 11] == 'w' &&
              seg.array[i + 12] == 'o' &&
              seg.array[i + 13] == 'r' &&
              seg.array[i + 14] == 'k' &&
              seg.array[i + 15] == 's' &&
              seg.array[i + 16] == 'p' &&
              seg.array[i + 17] == 'a' &&
              seg.array[i + 18] == 'c' &&
              seg.array[i + 19] == 'e') {
            return true;
          } else {
            return false;
          }
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return false;
  }

  /**
   * Returns the first mark on the 0-based line whose style is the very same object as sty, or null
   * when there is none.
   */
  private static LineMark findLineMark (EditorDocument doc, int line,
                                        Style sty) {
    LineMark[] marks = doc.getLineMarks(line);
    for (int j = 0; j < marks.length; ++j) {
      if (marks[j].getStyle() == sty) {
        return marks[j];
      }
    }
    return null;
  }

  /**
   * Works only from marks: the start is the nearest marked start-marker line at or above the
   * click, the divider is the first marked line below the start, and the end is the last line of
   * the marked run from the divider. Any step that finds nothing returns without changing the
   * document.
   */
  private void removeConflict (ActionEvent e, boolean workspace) {
    EditorDocument doc = (EditorDocument)editor.getDocument();
    Element rootElem = doc.getDefaultRootElement();
    Style sty = doc.getStyleMap().getStyle(14);
    // find block start
    int start = line - 1;
    // The clicked 1-based line becomes element index line - 1; a click on an unmarked line does
    // nothing.
    if (findLineMark(doc, start, sty) == null) {
      return;
    }
    while (start >= 0) {
      if (findLineMark(doc, start, sty) != null) {
        if (isWorkspaceMarkerLine(doc, start, rootElem)) {
          break;
        }
      }
      --start;
    }
    if (start < 0) {
      return;
    }

    // find block split line
    int mid = start + 1;
    while (mid < rootElem.getElementCount()) {
      if (findLineMark(doc, mid, sty) != null) {
        break;
      }
      ++mid;
    }
    if (mid >= rootElem.getElementCount()) {
      return;
    }

    // find block end
    int end = mid + 1;
    // Stops at the first unmarked line and steps back one, so 17 becomes 16; running off the
    // document leaves end at the element count, which is clamped below.
    while (end < rootElem.getElementCount()) {
      if (findLineMark(doc, end, sty) == null) {
        --end;
        break;
      }
      ++end;
    }
    if (end >= rootElem.getElementCount()) {
      end = rootElem.getElementCount() - 1;
    }

    // Mark removal and both deletions share one undo group; endUndoGroup still runs when a removal
    // throws, because the exception is caught before it.
    editor.startUndoGroup();
    for (int i = start; i <= end; ++i) {
      LineMark mark = findLineMark(doc, i, sty);
      if (mark != null) {
        doc.removeLineMark(mark);
      }
    }

    // remove conflicting block
    try {
      // With start 10, mid 13 and end 16, the workspace choice keeps lines 11-12 and the
      // repository choice keeps lines 14-15. The later range is always removed first, so the
      // offsets of the earlier lines are still valid for the second removal.
      if (!workspace) {
        // remove end marker line
        int startOfs = rootElem.getElement(end).getStartOffset();
        // The last line has no next element, so its range ends at the document length.
        int endOfs = ((end + 1) >= rootElem.getElementCount()) ?
                     doc.getLength() :
                     rootElem.getElement(end + 1).getStartOffset();
        doc.remove(startOfs, (endOfs - startOfs));
        // remove start marker through split line
        startOfs = rootElem.getElement(start).getStartOffset();
        // Deletes from the start marker up to where the line after the divider begins.
        endOfs = rootElem.getElement(mid + 1).getStartOffset();
        doc.remove(startOfs, (endOfs - startOfs));
      } else {
        // remove split line through end marker
        int startOfs = rootElem.getElement(mid).getStartOffset();
        int endOfs = ((end + 1) >= rootElem.getElementCount()) ?
                     doc.getLength() :
                     rootElem.getElement(end + 1).getStartOffset();
        doc.remove(startOfs, (endOfs - startOfs));
        // remove start marker line
        startOfs = rootElem.getElement(start).getStartOffset();
        endOfs = rootElem.getElement(start + 1).getStartOffset();
        doc.remove(startOfs, (endOfs - startOfs));
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    editor.endUndoGroup();

  }

}
