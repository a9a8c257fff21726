/*
 * Implements a sync-edit mode in which identical words inside a selected region are edited
 * together, and draws their highlights and gutter marks. A SyncDocumentFilter on the pane's
 * document sends each edit through filterEdit, which either blocks it, passes it through or copies
 * it to every segment that shares the key of the edited one. Document events then shift segment
 * positions through the LinkedSelectionManager. Caret events start a one-shot timer whose
 * callback, syncLinkedState, re-styles the active key's highlights or leaves the mode. Outside the
 * mode, the same callback shows an enter mark in the gutter when the selection holds duplicates,
 * and clicking that mark or the exit mark toggles the mode.
 */
package com.borland.primetime.editor;

import com.borland.primetime.ui.Util;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.Timer;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.TextUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

public class LinkedEditor implements GutterListener, DocumentListener, CaretListener
{

  /**
   * Cached Class object used as the anchor for image resource lookups; loadIcons fills it on first
   * use.
   */
  static Class radsynctempClass;

  /**
   * Common base type for the enter and exit gutter marks, so both can be shown as checkbox-style
   * marks with an icon.
   */
  public static class SyncEditMark extends GutterMark
  {

    SyncEditMark(boolean checkbox, Icon icon)
    {
      super(checkbox, icon);
    }

  }


  public static class LiveTemplateEnterGutterMark extends LinkedEditor.SyncEditMark
  {
    /**
     * The tooltip is the enter text followed by the keystroke bound to ACTION_GoToTemplateMode and
     * a closing parenthesis.
     */
    LiveTemplateEnterGutterMark()
    {
      super(true, LinkedEditor.getEnterSyncEditIcon());
      setDisplayPriority(1000);

      String s = com.borland.primetime.ui.Util.getActionKeyStrokeString(LiveTemplateAction.ACTION_GoToTemplateMode);
      s = (new StringBuilder(String.valueOf(Res.enterSyncEditTooltip))).append(s).append(')').toString();
      setTooltip(s);
    }
  }


  public static class LiveTemplateExitGutterMark extends LinkedEditor.SyncEditMark
  {

    /**
     * Mirrors the enter mark but uses the exit icon and text; the two are kept as separate
     * instances so each can be removed by identity.
     */
    LiveTemplateExitGutterMark()
    {
      super(true, LinkedEditor.getExitSyncEditIcon());
      setDisplayPriority(1000);
      String s = Util.getActionKeyStrokeString(LiveTemplateAction.ACTION_GoToTemplateMode);
      s = (new StringBuilder(String.valueOf(Res.exitSyncEditTooltip))).append(s).append(')').toString();
      setTooltip(s);
    }
  }


  /**
   * Installed as the document's filter by LinkedEditorPane; each operation goes to filterEdit only
   * while linked mode is on, and otherwise passes straight through the bypass.
   */
  private class SyncDocumentFilter extends DocumentFilter
  {

    public void remove(javax.swing.text.DocumentFilter.FilterBypass filterbypass, int i, int j)
      throws BadLocationException
    {
      if (isInLinkedMode())
        filterEdit(filterbypass, i, j, null, null);
      else
        filterbypass.remove(i, j);
    }

    public void insertString(javax.swing.text.DocumentFilter.FilterBypass filterbypass, int i, String s, AttributeSet attributeset)
      throws BadLocationException
    {
      if (isInLinkedMode())
      {
        // An insert is handled as a replace of zero characters at the offset.
        filterEdit(filterbypass, i, 0, s, attributeset);
      } else
      {
        filterbypass.insertString(i, s, attributeset);
      }
    }

    public void replace(javax.swing.text.DocumentFilter.FilterBypass filterbypass, int i, int j, String s, AttributeSet attributeset)
      throws BadLocationException
    {
      if (isInLinkedMode())
      {
        filterEdit(filterbypass, i, j, s, attributeset);
      } else
      {
        filterbypass.replace(i, j, s, attributeset);
      }
    }

    private SyncDocumentFilter()
    {

    }

  }


  /**
   * Any highlights from an earlier session are removed before the map is replaced, because
   * clearHighlights reads the old map. The document listener is attached only for the length of
   * the mode, and exitLinkedMode detaches it.
   */
  private void enterLinkedMode(int start, int end)
  {
    inLinkedMode = true;
    if (highlightsByKey != null)
      clearHighlights();
    highlightsByKey = new HashMap();
    editorPane.getDocument().addDocumentListener(this);
    selectionManager = new LinkedSelectionManager(editorPane, start, end);
    selectionManager.initialize();
  }

  /**
   * Repaints every occurrence of the identifier's key with the box painter. Each highlight is
   * removed and then added again because a Swing highlight tag keeps its painter. If adding fails,
   * the stored tag becomes null.
   */
  private void highlightActive(LinkedIdentifier identifier)
  {
    if (isInLinkedMode() && identifier != null)
    {
      List l = (List)highlightsByKey.get(identifier.getKey());
      if (l != null)
      {
        for (Iterator i = l.iterator(); i.hasNext();)
        {
          HiLite hiLite = (HiLite)i.next();
          editorPane.getHighlighter().removeHighlight(hiLite.highlightObject);
          Object tag = null;
          try
          {
            tag = editorPane.getHighlighter().addHighlight(hiLite.identifier.getBeginIndex(), hiLite.identifier.getEndIndex(), boxPainter);
          }
          catch (BadLocationException e)
          {}
          hiLite.highlightObject = tag;
        }
      }

    }
    editorPane.repaint();
  }


  private void clearSelectionHighlight()
  {
    if (selectionHighlight != null)
    {
      editorPane.getHighlighter().removeHighlight(selectionHighlight);
      selectionHighlight = null;
    }
  }

  /**
   * Same as highlightActive, but repaints the occurrences with the underline painter to show that
   * the key is no longer the one being edited.
   */
  private void highlightInactive(LinkedIdentifier identifier)
  {
    if (isInLinkedMode() && identifier != null)
    {
      List l = (List)highlightsByKey.get(identifier.getKey());
      if (l != null)
      {
        for (Iterator i = l.iterator(); i.hasNext();)
        {
          HiLite hiLite = (HiLite)i.next();
          editorPane.getHighlighter().removeHighlight(hiLite.highlightObject);
          Object tag = null;
          try
          {
            tag = editorPane.getHighlighter().addHighlight(hiLite.identifier.getBeginIndex(), hiLite.identifier.getEndIndex(), underlinePainter);
          }
          catch (BadLocationException e)
          {}
          hiLite.highlightObject = tag;
        }
      }

    }
    editorPane.repaint();
  }


  /**
   * The whole region first gets a single background highlight. Each identifier then gets a
   * painter: markers get the mark painter, identifiers whose key equals the active key get the
   * box, and all others get the underline. Every tag is stored under its key so later re-styling
   * can find all occurrences of that key.
   */
  private void addHighlights(List l, LinkedIdentifier activeIdentifier)
  {
    try
    {
      clearSelectionHighlight();
      selectionHighlight = editorPane.getHighlighter().addHighlight(selectionManager.getSelectionStart(), selectionManager.getSelectionEnd(), backgroundPainter);
    }
    catch (BadLocationException e3)
    {
      e3.printStackTrace();
    }
    for (Iterator i = l.iterator(); i.hasNext();)
    {
      LinkedIdentifier identifier = (LinkedIdentifier)i.next();
      javax.swing.text.Highlighter.HighlightPainter painter = null;
      if (identifier.isMarker())
        painter = markPainter;
      else if (activeIdentifier == null || !identifier.getKey().equals(activeIdentifier.getKey()))
        painter = underlinePainter;
      else
        painter = boxPainter;
      try
      {
        Object tag = editorPane.getHighlighter().addHighlight(identifier.getBeginIndex(), identifier.getEndIndex(), painter);
        HiLite hiLite = new HiLite(identifier, tag);
        if (highlightsByKey.containsKey(identifier.getKey()))
        {
          List list = (List)highlightsByKey.get(identifier.getKey());
          list.add(hiLite);
        } else
        {
          ArrayList array = new ArrayList();
          array.add(hiLite);
          highlightsByKey.put(identifier.getKey(), array);
        }
      }
      catch (BadLocationException e2)
      {
        e2.printStackTrace();
      }
    }

  }

  /**
   * Copies one edit into every segment of the current identifier's key at the same relative
   * offset. For example, with segments at 10 and 30 and "x" typed at 12, charOffset is 2, so "x"
   * goes in at 12 and then at the second segment's begin plus 2. Each bypass edit still notifies
   * document listeners, so updatePositions shifts later segments between iterations. That is why
   * begin indexes are read again on each pass, and why the loop walks a copy of the segment list.
   */
  private void replaceInSegments(javax.swing.text.DocumentFilter.FilterBypass filterbypass, int cursorPosition, int keyLength, String keyBuffer, int length, int lengthChange, LinkedIdentifier currentIdentifier, Document doc, AttributeSet attr)
  {
    try
    {
      int pos = currentIdentifier.getBeginIndex();
      int charOffset = cursorPosition - pos;
      int caretPosition = editorPane.getCaret().getDot();
      for (Iterator i = (new ArrayList(selectionManager.getSegments(currentIdentifier))).iterator(); i.hasNext();)
      {
        LinkedIdentifier segment = (LinkedIdentifier)i.next();
        if (keyLength > 0)
          filterbypass.remove(segment.getBeginIndex() + charOffset, keyLength);
        // Only the segment that holds the caret receives the caller's attributes; the other copies
        // are inserted with null attributes.
        if (length > 0)
          if (segment.getBeginIndex() <= caretPosition && segment.getEndIndex() >= caretPosition)
            filterbypass.insertString(segment.getBeginIndex() + charOffset, keyBuffer, attr);
          else
            filterbypass.insertString(segment.getBeginIndex() + charOffset, keyBuffer, null);
      }

    }
    catch (BadLocationException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Decides what to do with one edit of keyLength removed characters and keyBuffer inserted text;
   * a null keyBuffer counts as a pure removal.
   */
  void filterEdit(javax.swing.text.DocumentFilter.FilterBypass filterbypass, int cursorPosition, int keyLength, String keyBuffer, AttributeSet attr)
    throws BadLocationException
  {
    int length = 0;
    if (keyBuffer != null)
      length = keyBuffer.length();
    int lengthChange = length - keyLength;
    LinkedIdentifier l = selectionManager.getSegment(cursorPosition);
    Document doc = editorPane.getDocument();
    // The edit starts outside every segment. A shrinking edit whose end lands inside a segment is
    // dropped. Any other edit is applied once, unchanged.
    if (l == null)
    {
      LinkedIdentifier next = selectionManager.getSegment(cursorPosition + keyLength);
      if (next != null && lengthChange < 0)
        return;
      filterbypass.replace(cursorPosition, keyLength, keyBuffer, attr);
      return;
    }
    // A non-marker segment blocks an edit that reaches past its end, so one edit cannot span two
    // segments. For example, with a segment at 10 to 13, removing 2 characters from 12 gives 14,
    // which is greater than 13, so nothing happens.
    if (l.getEndIndex() < cursorPosition + keyLength && !l.isMarker())
    {
      return;
    } else
    {
      replaceInSegments(filterbypass, cursorPosition, keyLength, keyBuffer, length, lengthChange, l, doc, attr);
      return;
    }
  }


  DocumentFilter getDocumentFilter()
  {
    return syncFilter;
  }


  /**
   * Removes the painted highlights but leaves highlightsByKey filled; enterLinkedMode replaces the
   * map on its next start.
   */
  void clearHighlights()
  {
    clearSelectionHighlight();
    if (highlightsByKey != null)
    {
      for (Iterator i = highlightsByKey.values().iterator(); i.hasNext();)
      {
        List l = (List)i.next();
        HiLite h;
        for (Iterator subIter = l.iterator(); subIter.hasNext(); editorPane.getHighlighter().removeHighlight(h.highlightObject))
          h = (HiLite)subIter.next();

      }

    }
  }


  public void changedUpdate(DocumentEvent documentevent)
  {
  }

  /**
   * The length is passed as negative so the selection manager can move later positions left.
   */
  public void removeUpdate(DocumentEvent docevent)
  {
    selectionManager.updatePositions(docevent.getOffset(), -docevent.getLength());
  }

  public void insertUpdate(DocumentEvent docevent)
  {
    selectionManager.updatePositions(docevent.getOffset(), docevent.getLength());
  }

  /**
   * Builds a separate LinkedSelectionManager over the pane's current selection, so the check
   * leaves the active session's manager untouched.
   */
  public boolean hasDuplicates()
  {
    LinkedSelectionManager dup = new LinkedSelectionManager(editorPane, editorPane.getSelectionStart(), editorPane.getSelectionEnd());
    return dup.hasDuplicates();
  }

  public int getStartLineNumber()
  {
    return editorPane.getLineNumber(selectionManager.getSelectionStart());
  }


  /**
   * Selects the first segment with the anchor at its end and the caret at its begin. With no
   * segments, the caret goes to the region start by line and column. The method always returns
   * true.
   */
  public boolean enterLinkedModeOnSelection()
  {
    enterLinkedMode(editorPane.getSelectionStart(), editorPane.getSelectionEnd());
    List segments = selectionManager.getAllSegments();
    LinkedIdentifier first = null;
    if (segments.size() > 0)
      first = (LinkedIdentifier)segments.get(0);
    addHighlights(segments, first);
    if (first != null)
    {
      editorPane.setCaretPosition(first.getEndIndex());
      editorPane.moveCaretPosition(first.getBeginIndex());
    } else
    {
      editorPane.setCaretPosition(editorPane.getLineNumber(selectionManager.getSelectionStart()), editorPane.getColumnNumber(selectionManager.getSelectionStart()));
    }
    showExitMark();
    return true;
  }


  /**
   * A marker has no text, so the caret is only placed on it; an identifier is selected in full.
   */
  void moveToLink(KeyEvent keyevent, boolean shouldMoveForward)
  {
    LinkedIdentifier next = null;
    if (shouldMoveForward)
      next = selectionManager.getNextLinkedIdentifier();
    else
      next = selectionManager.getPreviousLinkedIdentifer();
    if (next != null)
      if (next.isMarker())
      {
        editorPane.setCaretPosition(next.getBeginIndex());
      } else
      {
        editorPane.setCaretPosition(next.getEndIndex());
        editorPane.moveCaretPosition(next.getBeginIndex());
      }
  }

  private static void syncEditor(LinkedEditor linkededitor)
  {
    linkededitor.syncLinkedState();
  }

  /**
   * Runs from the caret timer. It works from the caret's mark, not its dot, so a selection made by
   * selectLinkAt or moveToLink counts as being inside its identifier.
   */
  private void syncLinkedState()
  {
    if (isInLinkedMode())
    {
      // Moving the anchor outside the linked region ends the mode.
      if (!selectionManager.isWithinRegion(editorPane.getCaret().getMark()))
      {
        exitLinkedMode();
        return;
      }
      LinkedIdentifier activeIdentifier = selectionManager.getSegment(editorPane.getCaret().getMark());
      // Cases: entering an identifier boxes its key, leaving one underlines the old key, and
      // changing keys swaps the two. When both are null, nothing changes.
      if (currentIdentifier == null && activeIdentifier != null)
      {
        highlightActive(activeIdentifier);
      } else
      if (currentIdentifier != null && activeIdentifier == null)
      {
        highlightInactive(currentIdentifier);
      } else
      if (currentIdentifier != null || activeIdentifier != null)
        if (!activeIdentifier.getKey().equals(currentIdentifier.getKey()))
        {
          highlightInactive(currentIdentifier);
          highlightActive(activeIdentifier);
        } else
        {
          // Same key as before: if the identifier's text differs from lastText, an edit changed
          // its length, so the highlights are rebuilt to cover the new range.
          javax.swing.text.Highlighter.Highlight activeHighlight = null;
          try
          {
            String str = editorPane.getDocument().getText(activeIdentifier.getBeginIndex(), activeIdentifier.getLength());
            if (!lastText.equals(str))
              highlightActive(activeIdentifier);
          }
          catch (BadLocationException e)
          {
          }
        }
      currentIdentifier = activeIdentifier;
      try
      {
        // lastText records the current identifier's text for the next comparison and falls back to
        // an empty string if it cannot be read.
        if (currentIdentifier != null)
          lastText = editorPane.getDocument().getText(currentIdentifier.getBeginIndex(), currentIdentifier.getLength());
      }
      catch (BadLocationException e1)
      {
        lastText = "";
      }
    } else
    {
      // Outside linked mode, the caret only decides whether the enter mark is shown.
      updateDuplicateMark(editorPane.getCaret().getMark(), editorPane.getCaret().getDot());
    }
  }

  /**
   * Syncing is deferred to a 10 ms non-repeating Swing timer, so it runs on the event thread after
   * the current caret change rather than inside it.
   */
  public void caretUpdate(CaretEvent caretevent)
  {
    caretTimer.setRepeats(false);
    caretTimer.start();
  }

  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked error, so static callers need no
   * catch.
   */
  static Class loadClass(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch (ClassNotFoundException classnotfoundexception)
    {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

  /**
   * Loads both images and icons once; the null check on the enter icon guards the whole group.
   */
  private static void loadIcons()
  {
    if (enterSyncEditIcon == null)
    {
      enterSyncEditImage = Images.getImage(radsynctempClass == null ? (radsynctempClass = loadClass("com.borland.primetime.editor.LinkedEditor")) : radsynctempClass, "image/live_template2_a.gif");
      enterSyncEditIcon = Icons.getIcon(enterSyncEditImage);
      exitSyncEditImage = Images.getImage(radsynctempClass == null ? (radsynctempClass = loadClass("com.borland.primetime.editor.LinkedEditor")) : radsynctempClass, "image/live_template2_b.gif");
      exitSyncEditIcon = Icons.getIcon(exitSyncEditImage);
    }
  }

  public static Icon getExitSyncEditIcon()
  {
    loadIcons();
    return exitSyncEditIcon;
  }

  public static Icon getEnterSyncEditIcon()
  {
    loadIcons();
    return enterSyncEditIcon;
  }

  public void linesChanged(Gutter gutter)
  {
  }

  private void removeGutterMarks()
  {
    EditorDocument document = (EditorDocument)editorPane.getDocument();
    document.removeLineMark(enterMark);
    document.removeLineMark(exitMark);
  }

  /**
   * A click on a line holding either mark toggles the mode through the pane, so the pane's
   * editable check still applies when entering.
   */
  public void lineClicked(Gutter gutter, int line, MouseEvent mouseevent, LineMark amark[])
  {
    for (int i = 0; i < amark.length; i++)
      if (amark[i] == exitMark || amark[i] == enterMark)
      {
        if (!isInLinkedMode())
          editorPane.enterLinkedMode();
        else
          editorPane.exitLinkedMode(false);
      }
  }

  /**
   * Removes both marks, then shows the enter mark only for a non-empty selection that contains
   * duplicates, on the line of the selection's end.
   */
  private void updateDuplicateMark(int start, int end)
  {
    EditorDocument document = (EditorDocument)editorPane.getDocument();
    document.removeLineMark(exitMark);
    document.removeLineMark(enterMark);
    if (start == end)
      return;
    int s = start;
    int endLine = editorPane.getLineNumber(end);
    LinkedSelectionManager d = new LinkedSelectionManager(editorPane, end, s);
    if (!d.hasDuplicates())
      return;
    document.setLineMark(endLine - 1, enterMark, editorPane);
  }

  /**
   * The exit mark is placed on the line of the caret's mark and replaces whichever mark was shown
   * before.
   */
  private void showExitMark()
  {
    if (isInLinkedMode())
    {
      int endLine = editorPane.getLineNumber(editorPane.getCaret().getMark());
      EditorDocument document = (EditorDocument)editorPane.getDocument();
      document.removeLineMark(enterMark);
      document.removeLineMark(exitMark);
      document.setLineMark(endLine - 1, exitMark, editorPane);
    }
  }

  /**
   * Selects the segment at offset i with the anchor at its end, or only moves the caret when i is
   * outside every segment.
   */
  public void selectLinkAt(int i)
  {
    LinkedIdentifier l = selectionManager.getSegment(i);
    if (l != null)
    {
      editorPane.setCaretPosition(l.getEndIndex());
      editorPane.moveCaretPosition(l.getBeginIndex());
    } else
    {
      editorPane.setCaretPosition(i);
    }
  }

  /**
   * Prints the heading and then each identifier in a map from keys to lists of LinkedIdentifier
   * objects.
   */
  public static void printIdentifiers(String s, Map map)
  {
    System.out.println(s);
    java.util.Map.Entry entry;
    for (Iterator i = map.entrySet().iterator(); i.hasNext();)
    {
      entry = (java.util.Map.Entry)i.next();
      Iterator subIter = ((List)entry.getValue()).iterator();
      while (subIter.hasNext())
      {
        LinkedIdentifier id = (LinkedIdentifier)subIter.next();
        System.out.println(id);
      }
    }

  }

  /**
   * With no segments, or only one marker, the mode ends. With exactly one non-marker segment, the
   * method returns without painting. Otherwise every key is painted with the active key set to
   * null, so no identifier gets the box until the caret enters one.
   */
  public void highlight()
  {
    LinkedIdentifier current = null;
    List segments = selectionManager.getAllSegments();
    if (segments.size() == 0)
    {
      exitLinkedMode();
      return;
    }
    if (segments.size() == 1)
    {
      LinkedIdentifier iden = (LinkedIdentifier)segments.get(0);
      if (iden.isMarker())
        exitLinkedMode();
      return;
    }
    addHighlights(segments, current);
    showExitMark();
  }

  /**
   * j is a length, so the region runs from i to i + j; a call made while already in the mode adds
   * the region to the current session.
   */
  public void enterLinkedEditOnRegion(int i, int j)
  {
    if (isInLinkedMode())
      selectionManager.addRegion(i, i + j);
    else
      enterLinkedMode(i, i + j);
  }

  public boolean isInLinkedMode()
  {
    return inLinkedMode;
  }

  /**
   * After leaving, the selection is checked again, so the enter mark may reappear at once.
   */
  public void exitLinkedMode()
  {
    inLinkedMode = false;
    clearHighlights();
    editorPane.getDocument().removeDocumentListener(this);
    editorPane.repaint();
    updateDuplicateMark(editorPane.getSelectionStart(), editorPane.getSelectionEnd());
  }

  /**
   * Detaches this editor from the pane, document, gutter and timer; it must be called before the
   * pane is discarded, because the static gutter listener list still refers to this object.
   */
  public void release()
  {
    if (isInLinkedMode())
    {
      clearHighlights();
      inLinkedMode = false;
    }
    editorPane.removeCaretListener(this);
    editorPane.getDocument().removeDocumentListener(this);
    Gutter.removeStaticGutterListener(this);
    caretTimer.stop();
    caretTimer.removeActionListener(timerListener);
  }

  /**
   * The region bounds are read before the mode ends; when flag is true, the caret moves to the
   * region start and the region is selected again.
   */
  public void exitLinkedMode(boolean flag)
  {
    int start = selectionManager.getSelectionStart();
    int end = selectionManager.getSelectionEnd();
    exitLinkedMode();
    if (flag)
    {
      editorPane.gotoOffset(start);
      editorPane.moveCaretPosition(end);
    }
  }

  public void addLink(int i, int j)
  {
    selectionManager.addLink(i, j);
  }

  private static Style highlightStyle()
  {
    return EditorManager.getStyleContext().getStyle("sync_edit_highlight");
  }

  private static Style backgroundStyle()
  {
    return EditorManager.getStyleContext().getStyle("sync_edit_background");
  }

  /**
   * Creates the filter, timer and gutter marks, and then registers this editor as a listener. The
   * filter is not installed here; LinkedEditorPane puts it on its document.
   */
  public LinkedEditor(LinkedEditorPane editorpane)
  {
    inLinkedMode = false;
    syncFilter = new SyncDocumentFilter();
    lastText = "";
    timerListener = new ActionListener() {
        public void actionPerformed(ActionEvent actionevent)
        {
          syncEditor(editor);
        }

        private final LinkedEditor editor;

        {
          editor = LinkedEditor.this;
        }
      };
    caretTimer = new Timer(10, timerListener);
    enterMark = new LiveTemplateEnterGutterMark();
    exitMark = new LiveTemplateExitGutterMark();
    editorPane = editorpane;
    editorpane.addCaretListener(this);
    Gutter.addStaticGutterListener(this);
  }

  private GutterMark exitMark;
  private GutterMark enterMark;
  private Timer caretTimer;
  private ActionListener timerListener;
  private boolean inLinkedMode;
  private LinkedSelectionManager selectionManager;
  private Object selectionHighlight;
  /**
   * Maps each identifier key to the list of HiLite entries painted for it; it is null until linked
   * mode first starts.
   */
  private Map highlightsByKey;
  private LinkedEditorPane editorPane;
  /**
   * Text of currentIdentifier at the last sync, compared against the current text to detect edits
   * inside it.
   */
  private String lastText;
  private static Highlighter.HighlightPainter markPainter;
  private static Highlighter.HighlightPainter backgroundPainter;
  private static Highlighter.HighlightPainter underlinePainter;
  private static Highlighter.HighlightPainter boxPainter;
  /**
   * Identifier under the caret's mark at the last sync, or null.
   */
  private LinkedIdentifier currentIdentifier;
  DocumentFilter syncFilter;
  private static Icon exitSyncEditIcon;
  private static Icon enterSyncEditIcon;
  private static Image exitSyncEditImage;
  private static Image enterSyncEditImage;

  /**
   * Painters are shared by all editors and built once from named styles in the editor style
   * context.
   */
  static 
  {
    boxPainter = new BoxHighlighter(highlightStyle());
    underlinePainter = new UnderLineHighlighter(highlightStyle());
    backgroundPainter = new MultiLinePainter(backgroundStyle());
    markPainter = new MarkHighlighter(highlightStyle());
  }


  /**
   * Pairs an identifier with the highlight tag currently painted for it, so the tag can be removed
   * when the painter changes.
   */
  private class HiLite
  {
    LinkedIdentifier identifier;
    Object highlightObject;

    HiLite(LinkedIdentifier ident, Object highlightObject)
    {
      this.identifier = ident;
      this.highlightObject = highlightObject;
    }
  }


  private static class BoxHighlighter
    implements javax.swing.text.Highlighter.HighlightPainter
  {

    /**
     * Draws a rectangle around the union of the character boxes at p0 and p1. The color comes from
     * the style's foreground and is blue when there is no style; an offset that cannot be mapped
     * draws nothing.
     */
    public void paint(Graphics g, int p0, int p1, Shape bounds, JTextComponent c)
    {
      Rectangle alloc = bounds.getBounds();
      TextUI mapper = c.getUI();
      try
      {
        Rectangle p0Rect = mapper.modelToView(c, p0);
        Rectangle p1Rect = mapper.modelToView(c, p1);
        Rectangle region = p0Rect.union(p1Rect);
        Color lineColor = Color.blue;
        if (style != null)
          lineColor = (Color)style.getAttribute(StyleConstants.Foreground);
        g.setColor(lineColor);
        g.drawRect(region.x, region.y + 2, region.width - 2, region.height - 3);
      }
      catch (BadLocationException e)
      {
      }
    }

    private Style style;

    public BoxHighlighter(Style style)
    {
      this.style = style;
    }
  }


  private static class MarkHighlighter
    implements javax.swing.text.Highlighter.HighlightPainter
  {

    /**
     * Draws a 5-pixel tick just below the baseline at p0 to show a zero-length marker. It starts 2
     * pixels to the left unless x is under 3, which keeps it from going off the left edge.
     */
    public void paint(Graphics g, int p0, int p1, Shape bounds, JTextComponent c)
    {
      Rectangle alloc = bounds.getBounds();
      TextUI mapper = c.getUI();
      try
      {
        Rectangle p0Rect = mapper.modelToView(c, p0);
        FontMetrics fontMetrics = c.getFontMetrics(c.getFont());
        int lineY = p0Rect.y + fontMetrics.getAscent() + 1;
        Color lineColor = Color.blue;
        if (style != null)
          lineColor = (Color)style.getAttribute(StyleConstants.Foreground);
        g.setColor(lineColor);
        int xleft = p0Rect.x < 3 ? p0Rect.x : p0Rect.x - 2;
        g.drawLine(xleft, lineY, xleft + 5, lineY);
      }
      catch (BadLocationException e)
      {
      }
    }

    private Style style;

    MarkHighlighter(Style style)
    {
      this.style = style;
    }
  }


  private static class UnderLineHighlighter
    implements javax.swing.text.Highlighter.HighlightPainter
  {

    /**
     * Draws one line, 1 pixel below the baseline of p0's line, from p0's left edge to the right
     * edge of p1's character box.
     */
    public void paint(Graphics g, int p0, int p1, Shape bounds, JTextComponent c)
    {
      Rectangle alloc = bounds.getBounds();
      TextUI mapper = c.getUI();
      try
      {
        Rectangle p0Rect = mapper.modelToView(c, p0);
        Rectangle p1Rect = mapper.modelToView(c, p1);
        FontMetrics fontMetrics = c.getFontMetrics(c.getFont());
        int lineY = p0Rect.y + fontMetrics.getAscent() + 1;
        Color lineColor = Color.blue;
        if (style != null)
          lineColor = (Color)style.getAttribute(StyleConstants.Foreground);
        g.setColor(lineColor);
        g.drawLine(p0Rect.x, lineY, p1Rect.x + p1Rect.width, lineY);
      }
      catch (BadLocationException e)
      {
      }
    }

    private Style style;

    UnderLineHighlighter(Style style)
    {
      this.style = style;
    }
  }

}
