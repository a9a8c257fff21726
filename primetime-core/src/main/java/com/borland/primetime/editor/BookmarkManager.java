/*
 * Keeps bookmarks for editor panes, with one manager per Browser held in a static map.
 * getBookmarkManager creates a manager the first time a browser asks for one and registers it as
 * that browser's listener, so browserClosed can later drop it from the map. Each manager holds a
 * Vector of EditorMark: slots 0 to 9 are numbered bookmarks with their own icons, and later slots
 * are unnumbered toggle marks that are reused once freed. A mark counts as free when its editor is
 * null. The static entry points find the manager through the editor's browser and call private
 * methods that place, remove, cycle through or jump to marks, keeping each editor's gutter in step
 * with the mark's editor and Position.
 */
package com.borland.primetime.editor;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAdapter;
import com.borland.primetime.ide.GutterIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.viewer.AbstractTextNodeViewer;
import com.borland.primetime.viewer.NodeViewMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

public class BookmarkManager extends BrowserAdapter {
 /**
  * Number of numbered slots at the front of marks, set to 10 by the constructor; gotoMark accepts
  * only indices below it, and toggling looks for free slots from this index on.
  */
 private int markCount;
 protected Browser browser;
 protected Vector marks; // of type EditorMark
 /**
  * Shared by every manager; maps each Browser to its manager so all editors in one browser share
  * one set of marks.
  */
 protected static Map managerHash = new HashMap();

 /**
  * Drops the closed browser's entry, so a later getBookmarkManager call for that browser would
  * build a fresh manager with empty slots.
  */
 public void browserClosed(Browser aBrowser) {
  BookmarkManager manager = (BookmarkManager)managerHash.get(aBrowser);
  if (manager != null) {
   managerHash.remove(aBrowser);
  }
 }

 /**
  * Moves the caret to the nearest mark in this editor before the caret; if there is none, it wraps
  * to the mark furthest after the caret. Example: caret at 50 with marks at 10, 40 and 80 gives
  * 40, while caret at 5 gives 80. A mark exactly at the caret offset is skipped by both passes.
  */
 private void previousMark(EditorPane editor) {
  int pos = editor.getCaretPosition();
  int caretLine = editor.getLineNumber(pos);
  int found = -1;
  for (int i = 0; i < marks.size(); i++) {
   EditorMark mark = (EditorMark)marks.elementAt(i);
   if (mark.getEditor() == editor) {
    int markPos = mark.getPosition().getOffset();
    if (markPos < pos) {
     if (found == -1 || markPos > found)
      found = markPos;
    }
   }
  }
  // Wrap-around pass: no mark lies before the caret, so take the largest offset after it.
  if (found == -1) {
   for (int i = 0; i < marks.size(); i++) {
    EditorMark mark = (EditorMark)marks.elementAt(i);
    if (mark.getEditor() == editor) {
     int markPos = mark.getPosition().getOffset();
     if (markPos > pos) {
      if (found == -1 || markPos > found) {
       found = markPos;
      }
     }
    }
   }
  }
  if (found != -1) {
   editor.gotoOffset(found, false, 6);
  }
 }

 /**
  * Mirror of previousMark: takes the smallest offset after the caret, otherwise wraps to the
  * smallest offset before it. Example: caret at 50 with marks at 10, 40 and 80 gives 80, while
  * caret at 90 gives 10.
  */
 private void nextMark(EditorPane editor) {
  int pos = editor.getCaretPosition();
  int caretLine = editor.getLineNumber(pos);
  int found = -1;
  for (int i = 0; i < marks.size(); i++) {
   EditorMark mark = (EditorMark)marks.elementAt(i);
   if (mark.getEditor() == editor) {
    int markPos = mark.getPosition().getOffset();
    if (markPos > pos) {
     if (found == -1 || markPos < found)
      found = markPos;
    }
   }
  }
  if (found == -1) {
   for (int i = 0; i < marks.size(); i++) {
    EditorMark mark = (EditorMark)marks.elementAt(i);
    if (mark.getEditor() == editor) {
     int markPos = mark.getPosition().getOffset();
     if (markPos < pos) {
      if (found == -1 || markPos < found) {
       found = markPos;
      }
     }
    }
   }
  }
  if (found != -1) {
   editor.gotoOffset(found, false, 6);
  }
 }

 /**
  * pos is a slot index, and only numbered slots are accepted. An empty slot does nothing.
  */
 private void gotoMark(int pos) {
  if (pos >= 0 && pos < markCount) {
   EditorMark mark = (EditorMark)marks.elementAt(pos);
   EditorPane editor = mark.getEditor();
   if (editor == null) {
    return;
   }
   // The file node and its viewer are made active before the caret moves, so the jump lands in a
   // visible editor. Any exception is swallowed, and the caret then stays where it was.
   try {
    // make sure the node is active
    FileNode fileNode = NodeViewMap.getNode(editor);
    browser.setActiveNode(fileNode, true);
    AbstractTextNodeViewer textNodeView = NodeViewMap.getNodeViewer(editor);
    browser.setActiveViewer(fileNode, textNodeView, true);
    editor.gotoOffset(mark.getPosition().getOffset(), true, 6);
    editor.requestFocus();
   } catch (Exception e) {
   }
  }
 }

 /**
  * Despite its name, line is a document offset: getLineNumber turns it into a line, and placeMark
  * turns it into a Position. The first pass checks every mark, numbered ones included, so toggling
  * a line that holds a numbered bookmark removes that bookmark.
  */
 private void toggleMarkLine(int line, EditorPane editor, Icon icon) {
  int markLine = editor.getLineNumber(line);

  for (int i = 0; i < marks.size(); i++) {
   EditorMark mark = (EditorMark)marks.elementAt(i);
   if (markLine == mark.getMarkLine() && editor == mark.getEditor()) {
    NodeViewMap.getView(editor).getGutter().removeMark(mark);
    mark.setEditor(null);
    mark.setPosition(null);
    return; // removed
   }
  }

  // didn't find a mark on the line
  // reuse an unused mark beyond the numbered ones

  for (int i = markCount; i < marks.size(); i++) {
   EditorMark mark = (EditorMark)marks.elementAt(i);
   if (mark.getEditor() == null) {
    mark.setIcon(icon == null ? GutterIcons.ICON_BOOKMARK : icon);
    placeMark(line, i, editor);
    return;
   }
  }
  // create a new one
  marks.add(new EditorMark(icon == null ? GutterIcons.ICON_BOOKMARK : icon));
  placeMark(line, marks.size() - 1, editor);
 }

 /**
  * Detaches the mark from wherever it was before placing it. If the target is the same editor and
  * line, it stays detached, so placing a bookmark on its current line works as a toggle.
  */
 private void placeMark(int line, int index, EditorPane editor) {
  if (index > marks.size())
   return;
  EditorMark mark = (EditorMark)marks.elementAt(index);
  int oldLine = mark.getMarkLine();
  EditorPane oldEditor = mark.getEditor();
  if (oldEditor != null) {
   NodeViewMap.getView(oldEditor).getGutter().removeMark(mark);
   mark.setEditor(null);
   mark.setPosition(null);
  }
  try {
   // Line of the offset, used both for the same-line test and as the gutter row.
   int topLine = editor.getLineNumber(line);

   if (editor == oldEditor && oldLine == topLine)
    return; // same line: the mark was only removed

   // A Position moves with inserts and deletes, so the mark follows its text. If the offset is out
   // of range, the exception is printed and the mark stays detached, because it was already
   // cleared above.
   Position markPos = editor.getDocument().createPosition(line);
   mark.setEditor(editor);
   mark.setPosition(markPos);
   NodeViewMap.getView(editor).getGutter().addMark(topLine, mark);
  } catch (BadLocationException e) {
   e.printStackTrace();
  }
 }

 /**
  * Resolves the manager through the browser that owns the editor, so each browser cycles only
  * through its own marks.
  */
 public static void previousBookmark(EditorPane editor) {
  BookmarkManager manager = getBookmarkManager(NodeViewMap.getBrowser(editor));
  manager.previousMark(editor);
 }

 public static void nextBookmark(EditorPane editor) {
  BookmarkManager manager = getBookmarkManager(NodeViewMap.getBrowser(editor));
  manager.nextMark(editor);
 }

 /**
  * Only 0 to 9 are accepted, matching the numbered slots created in the constructor.
  */
 public static void gotoBookmark(int mark, EditorPane editor) {
  if (mark < 0 || mark > 9)
   return;
  BookmarkManager manager = getBookmarkManager(NodeViewMap.getBrowser(editor));
  manager.gotoMark(mark);
 }

 public static void toggleBookmark(int line, EditorPane editor, Icon icon) {
  BookmarkManager manager = getBookmarkManager(NodeViewMap.getBrowser(editor));
  manager.toggleMarkLine(line, editor, icon);
 }

 public static void toggleBookmark(int line, EditorPane editor) {
  BookmarkManager manager = getBookmarkManager(NodeViewMap.getBrowser(editor));
  manager.toggleMarkLine(line, editor, null);
 }

 /**
  * Puts numbered bookmark 0 to 9 at the offset, moving it if it is set elsewhere or clearing it if
  * it is already on that line.
  */
 public static void addBookmark(int line, int bookmark, EditorPane editor) {
  if (bookmark < 0 || bookmark > 9)
   return;
  BookmarkManager manager = getBookmarkManager(NodeViewMap.getBrowser(editor));
  manager.placeMark(line, bookmark, editor);
 }

 /**
  * Detaches every mark, numbered or not, that belongs to the given editor. The slots stay in the
  * vector so they can be reused.
  */
 public static void clearBookmarks(Browser browser, EditorPane editor) {
  BookmarkManager manager = getBookmarkManager(browser);
  Vector markList = manager.marks;
  for (int i = 0; i < markList.size(); i++) {
   EditorMark mark = (EditorMark)markList.elementAt(i);
   if (mark.getEditor() == editor) {
    NodeViewMap.getView(editor).getGutter().removeMark(mark);
    mark.setEditor(null);
    mark.setPosition(null);
   }
  }
 }

 /**
  * Creates a manager on first use and registers it as a browser listener so browserClosed removes
  * it again.
  */
 public static BookmarkManager getBookmarkManager(Browser browser) {
  BookmarkManager manager = (BookmarkManager)managerHash.get(browser);
  if (manager == null) {
   manager = new BookmarkManager(browser);
   managerHash.put(browser, manager);
   browser.addBrowserListener(manager);
  }
  return manager;
 }

 /**
  * Fills slots 0 to 9 with marks that carry the numbered icons. They start with no editor, which
  * means unset.
  */
 public BookmarkManager(Browser browser) {
  this.browser = browser;
  EditorMark zero = new EditorMark(GutterIcons.ICON_BOOKMARK0);
  EditorMark one = new EditorMark(GutterIcons.ICON_BOOKMARK1);
  EditorMark two = new EditorMark(GutterIcons.ICON_BOOKMARK2);
  EditorMark three = new EditorMark(GutterIcons.ICON_BOOKMARK3);
  EditorMark four = new EditorMark(GutterIcons.ICON_BOOKMARK4);
  EditorMark five = new EditorMark(GutterIcons.ICON_BOOKMARK5);
  EditorMark six = new EditorMark(GutterIcons.ICON_BOOKMARK6);
  EditorMark seven = new EditorMark(GutterIcons.ICON_BOOKMARK7);
  EditorMark eight = new EditorMark(GutterIcons.ICON_BOOKMARK8);
  EditorMark nine = new EditorMark(GutterIcons.ICON_BOOKMARK9);
  marks = new Vector(10);
  marks.add(zero);
  marks.add(one);
  marks.add(two);
  marks.add(three);
  marks.add(four);
  marks.add(five);
  marks.add(six);
  marks.add(seven);
  marks.add(eight);
  marks.add(nine);
  markCount = 10;
 }
}
