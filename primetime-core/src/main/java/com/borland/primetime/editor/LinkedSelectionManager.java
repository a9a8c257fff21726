/*
 * Tracks the identifiers in a selected region of an editor document that occur more than once, so
 * they can be edited together. initialize walks each line of the region by style run. It puts
 * identifier runs into segments and keeps string and comment runs as search text. buildSegmentMap
 * then groups identifiers by key, adds whole-word matches found in strings and comments, and drops
 * keys seen only once unless they are marked. Later edits keep segments, segmentsByKey and the
 * region bounds in step through updatePositions and addLink, which need initialize to have run
 * first.
 */
package com.borland.primetime.editor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.text.BadLocationException;
import javax.swing.text.Style;

public class LinkedSelectionManager
{
  /**
   * Delimiters that split string and comment text into words for the duplicate check; whitespace,
   * quotes and operator punctuation all end a word.
   */
  private static final String BEGIN_STRING_TOKENS = " ,;:?+-/*(){}[]<>=%&|.!^@#\"'\n\t";
  /**
   * Styles read by the constructor; if any is null, both collecting and the duplicate check do
   * nothing, so no links are made.
   */
  private Style identifierStyle;
  private Style secondIdentifierStyle;
  private Style stringStyle;
  private EditorDocument document;
  private int selectionEnd;
  private int selectionStart;
  private EditorPane editorPane;
  private static ListByPosition listComparator = new ListByPosition();
  private static LinkedIDByPosition linkedIdComparator = new LinkedIDByPosition();
  /**
   * Maps each identifier key to the list of identifiers sharing it; every buildSegmentMap call
   * replaces it with a new map.
   */
  private Map segmentsByKey;
  /**
   * Every linked identifier; addLink inserts by begin offset so the list stays ordered by
   * position.
   */
  private List segments;

  // returns true if a duplicate string is found
  private boolean hasDuplicateToken(Set set, String token_string) {
    StringTokenizer st = new StringTokenizer(token_string, BEGIN_STRING_TOKENS);
    while (st.hasMoreTokens()) {
      String text = st.nextToken();
      if (!set.add(text)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Walks one line's style runs, clipped to start..end, adding identifier runs to the set at once
   * and saving string and comment runs; those are tokenized only after the line's identifiers, so
   * a comment word repeating an identifier on the same line is caught. An exception while reading
   * a run ends this line with false.
   */
  private boolean hasDuplicateInLine(Set set, char[] document_chars, int line_number, int start,
                                     int end) {
    if ((identifierStyle == null) || (secondIdentifierStyle == null) || (stringStyle == null))
      return false;

    EditorDocument.StyledLeafElement elem =
      (EditorDocument.StyledLeafElement)document.getDefaultRootElement().
      getElement(line_number - 1);
    int p0 = elem.getStartOffset();
    int p1 = elem.getEndOffset();

    int old_p = (p0 < start ? start : p0);
    int new_p = p1;
    int len = (p1 > end ? end : p1);

    List string_segments = new ArrayList();

    while (old_p < len) {
      // getEndOfRun gives the end of the style run holding old_p; -1 or a value past the clip is
      // cut back to len so the last run stays inside the region.
      new_p = elem.getEndOfRun(old_p);
      if (new_p > len || new_p == -1)
        new_p = len;

      try {
        String out = document.getText(old_p, new_p - old_p);
        Style style = elem.getStyle(old_p);
        // Styles match by name, not by object identity.
        if (style.getName().equals(identifierStyle.getName())
            || style.getName().equals(secondIdentifierStyle.getName())) {
          if (!set.add(out))
            return true;
        }
        else if (style.getName().equals(stringStyle.getName())
                 || BasicStyleMap.isCommentStyle(style)) {
          string_segments.add(out);
        }
      } catch (Exception ex) {
        ex.printStackTrace();
        return false;
      }
      old_p = new_p;
    }

    for (Iterator iterator = string_segments.iterator(); iterator.hasNext(); ) {
      String token_string = (String) iterator.next();
      if (hasDuplicateToken(set, token_string)) return true;
    }

    return false;
  }

  private int findIndex(String text, String string) {
    return text.indexOf(string);
  }

  /**
   * Adds a link for each whole-word occurrence of text in the saved string and comment runs: a
   * match needs a non-identifier character before it, a non-identifier character or the run's end
   * after it, and a run longer than text plus one. For a comment "// foo bar" at offset 100 and
   * text "foo", index 3 passes and a link 103..106 is added; the rest " bar" at offset 106 has no
   * match.
   */
  private void addLinksForText(List segments, String text) {

    for (Iterator iterator = segments.iterator(); iterator.hasNext(); ) {
      CommentOrStringLocation t = (CommentOrStringLocation) iterator.next();
      String s = t.text;
      int offset = t.offset;
      int index = s.indexOf(text);
      while (index >= 1) {
        if (!Character.isUnicodeIdentifierPart(s.charAt(index - 1))
            && t.text.length() > text.length() + 1
            && (index + text.length() == s.length()
                || !Character.isUnicodeIdentifierPart(s.charAt(index + text.length())))) {
          int linkStart = offset + index;
          addLink(linkStart, linkStart + text.length());
        }

        // Cut the text just past this match and advance offset by the same amount, so index stays
        // relative to s while offset + index remains an absolute document position.
        s = s.substring(index + text.length(), s.length());
        offset = offset + index + text.length();
        index = findIndex(s, text);
      }
    }
  }

  /**
   * Gets or creates the key's list and appends, so a group's entries keep the order they were
   * added in.
   */
  private void addToSegmentMap(LinkedIdentifier linkedId) {
    List list = null;
    if (segmentsByKey.containsKey(linkedId.getKey()))
      list = (List)segmentsByKey.get(linkedId.getKey());
    else {
      list = new ArrayList();
      segmentsByKey.put(linkedId.getKey(), list);
    }
    list.add(linkedId);
  }

  /**
   * Rebuilds segmentsByKey from segments, then searches the comment and string runs for each key
   * through addLinksForText and addLink, which add to both segments and the map. Last, it drops
   * each group holding a single non-marker entry from the map and from segments, so a name seen
   * once is not linked.
   */
  private Map buildSegmentMap(List comments) {
    segmentsByKey = new HashMap();
    for (Iterator iterator = segments.iterator(); iterator.hasNext(); ) {
      LinkedIdentifier linkedId = (LinkedIdentifier) iterator.next();
      addToSegmentMap(linkedId);
    }

    for (Iterator it = segmentsByKey.keySet().iterator(); it.hasNext(); ) {
      String i = (String) it.next();
      addLinksForText(comments, i);
    }

    // Iterator.remove lets entries be dropped while walking the entry set.
    for (Iterator iterator = segmentsByKey.entrySet().iterator(); iterator.hasNext(); ) {
      Map.Entry entry = (Map.Entry) iterator.next();
      List list = (List) entry.getValue();
      if (list.size() == 1 && !(((LinkedIdentifier)list.get(0)).isMarker())) {
        iterator.remove();
        segments.remove((LinkedIdentifier)list.get(0));
      }
    }

    return segmentsByKey;
  }

  /**
   * Same clipped run walk as hasDuplicateInLine, but it records identifier runs as
   * LinkedIdentifier entries in segments and string or comment runs, with absolute offsets, in
   * comments; an exception stops only this line.
   */
  private void collectSegments(List comments, char[] document_chars, int line_number, int start,
                               int end) {
    // if the styles don't exist in the style map we can't linkify
    if ((identifierStyle == null) || (secondIdentifierStyle == null) || (stringStyle == null))
      return;

    // Line numbers are treated as 1-based here, hence the -1 when picking the root's child
    // element.
    EditorDocument.StyledLeafElement elem =
      (EditorDocument.StyledLeafElement)document.getDefaultRootElement().
      getElement(line_number - 1);
    int p0 = elem.getStartOffset();
    int p1 = elem.getEndOffset();

    int old_p = (p0 < start ? start : p0);
    int new_p = p1;
    int len = (p1 > end ? end : p1);

    while (old_p < len) {
      new_p = elem.getEndOfRun(old_p);
      if (new_p > len || new_p == -1)
        new_p = len;

      try {
        String out = document.getText(old_p, new_p - old_p);
        LinkedIdentifier seg1 = new LinkedIdentifier(out, old_p);
        Style style = elem.getStyle(old_p);
        if (style.getName().equals(identifierStyle.getName())
            || style.getName().equals(secondIdentifierStyle.getName())) {
          segments.add(seg1);
        }
        else if (style.getName().equals(stringStyle.getName())
                 || BasicStyleMap.isCommentStyle(style)) {
          comments.add(new CommentOrStringLocation(out, old_p));
        }
      } catch (Exception ex) {
        ex.printStackTrace();
        return;
      }
      old_p = new_p;
    }
  }

  private void linkRegion(int start, int end) {
    int l2 = editorPane.getLineNumber(start);
    int l1 = editorPane.getLineNumber(end);

    int line_offset = Math.min(l1, l2);
    int diff = Math.abs(l1 - l2);

    List texts = new ArrayList();
    int x = 0;
    char[] document_chars=null;
      try {
    document_chars = document.getText(0, document.getLength()).toCharArray();
    }catch (BadLocationException ex) {
    }
    while (x < diff + 1) {
      collectSegments(texts, document_chars,
                      line_offset + x, start, end);
      x++;
    }

    buildSegmentMap(texts);
  }

  /**
   * Resets segments and links the selection; the lookups below read segmentsByKey and need this
   * first.
   */
  public void initialize() {
    segments = new ArrayList();
    linkRegion(selectionStart, selectionEnd);
  }

  /**
   * The group sharing seg's key, or null when that key was dropped or never collected.
   */
  public List getSegments(LinkedIdentifier seg) {
    return (List) segmentsByKey.get(seg.getKey());
  }

  public List getAllSegments() {
    return segments;
  }

  /**
   * Sorts groups by the begin offset of their first entry and walks backward to the first group
   * starting before the caret; when none does it wraps to the last group. Returns null when there
   * are no groups.
   */
  public LinkedIdentifier getPreviousLinkedIdentifer() {
    if (segmentsByKey.size() == 0)
      return null;

    LinkedIdentifier prev = null;

    int caret = editorPane.getCaretPosition();

    List list = new ArrayList(segmentsByKey.values());
    Collections.sort(list, listComparator);

    for (ListIterator iterator = list.listIterator(list.size()); iterator.hasPrevious(); ) {
      LinkedIdentifier seg = (LinkedIdentifier) ((List) iterator.previous()).get(0);
      if (seg.getBeginIndex() < caret) {
        prev = seg;
        return prev;
      }
    }

    return (LinkedIdentifier) ((List) list.get(list.size() - 1)).get(0);
  }

  /**
   * Forward counterpart: the first group whose first entry starts after the caret, else a wrap to
   * the first group.
   */
  public LinkedIdentifier getNextLinkedIdentifier() {
    if (segmentsByKey.size() == 0)
      return null;

    int caret = editorPane.getCaretPosition();

    List list = new ArrayList(segmentsByKey.values());
    Collections.sort(list, listComparator);

    for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
      LinkedIdentifier seg = (LinkedIdentifier) ((List) iterator.next()).get(0);
      if (seg.getBeginIndex() > caret) return seg;
    }

    return (LinkedIdentifier) ((List) list.get(0)).get(0);
  }

  /**
   * Linear scan with both ends inclusive, so a caret just past an identifier still finds it; the
   * first hit in segments order wins.
   */
  public LinkedIdentifier getSegment(int pos) {
    for (Iterator iterator = segments.iterator(); iterator.hasNext(); ) {
      LinkedIdentifier seg = (LinkedIdentifier) iterator.next();
      if (seg.getBeginIndex() <= pos && pos <= seg.getEndIndex()) {
        return seg;
      }
    }
    return null;
  }

  public boolean isWithinRegion(int pos) {
    if (pos >= selectionStart && pos <= selectionEnd)
      return true;
    return false;
  }

  /**
   * An edit before the start moves both bounds, while one at the start moves only the end, so
   * typing at the region start grows it: for region 10..20 and 3 chars inserted at 10 it becomes
   * 10..23, and inserting at 5 gives 13..23.
   */
  private void shiftSelection(int pos, int diff) {
    if (pos < selectionStart)
      selectionStart += diff;
    if (pos <= selectionEnd)
      selectionEnd += diff;
  }

  /**
   * Removal runs first, on pre-edit offsets, so identifiers inside a deleted span are dropped
   * before modifyOffset shifts the rest.
   */
  public void updatePositions(int pos, int delta) {
    if (delta < 0) {
      removeIdentifiersInRange(pos, -delta);
    }

    for (Iterator iterator = segments.listIterator(); iterator.hasNext(); ) {
      LinkedIdentifier seg = (LinkedIdentifier) iterator.next();
      seg.modifyOffset(pos, delta);
    }
    shiftSelection(pos, delta);
  }

  /**
   * Drops identifiers whose begin lies strictly inside pos..pos+deltaLength, from their group and
   * from segments, removing a key once its list is empty; deleting 5 chars at 10 removes begins 11
   * to 14 but keeps one at 10.
   */
  private void removeIdentifiersInRange(int pos, int deltaLength) {
    for (Iterator iterator = segments.iterator(); iterator.hasNext(); ) {
      LinkedIdentifier seg = (LinkedIdentifier) iterator.next();
      if ((seg.getBeginIndex() > pos) && (seg.getBeginIndex() < pos + deltaLength)) {
        try {
          List list = (List) segmentsByKey.get(seg.getKey());
          list.remove(seg);
          if (list.size() == 0)
            segmentsByKey.remove(seg.getKey());
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        iterator.remove();
      }
    }
  }

  /**
   * Links the pane text p0..p1 as a new identifier and inserts it into segments by begin offset.
   * An entry with the same begin is replaced, unless the new one is a marker, which leaves
   * everything unchanged; otherwise it goes before the first larger begin or at the end. The new
   * entry is then appended to its key's group.
   */
  public void addLink(int p0, int p1) {
    try {
      LinkedIdentifier newSeg = new LinkedIdentifier(editorPane.getText(p0, p1 - p0), p0);

      if (segments.size() != 0) {
        for (ListIterator iterator = segments.listIterator(); iterator.hasNext(); ) {
          LinkedIdentifier seg = (LinkedIdentifier) iterator.next();
          if (seg.getBeginIndex() == p0) {
            if (newSeg.isMarker())
              return;
            iterator.remove();
            iterator.add(newSeg);
            break;
          }
          else if (seg.getBeginIndex() > p0) {
            // Step back over the larger entry so add places the new one before it.
            iterator.previous();
            iterator.add(newSeg);
            break;
          }

          if (iterator.hasNext() == false) {
            iterator.add(newSeg);
            break;
          }
        }
      } else
        segments.add(newSeg);

      addToSegmentMap(newSeg);
    } catch (BadLocationException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Adds the range's runs to the existing segments and rebuilds segmentsByKey over all of them.
   */
  public void addRegion(int p0, int p1) {
    linkRegion(p0, p1);
  }

  public int getSelectionEnd() {
    return selectionEnd;
  }

  public int getSelectionStart() {
    return selectionStart;
  }

  /**
   * One set is shared by every line of the region, so a name repeated on different lines also
   * counts; the walk stops at the first repeat.
   */
  public boolean hasDuplicates() {

    Set set = new HashSet();

    int l2 = editorPane.getLineNumber(selectionStart);
    int l1 = editorPane.getLineNumber(selectionEnd);

    int line_offset = Math.min(l1, l2);
    int diff = Math.abs(l1 - l2);

    int x = 0;

    char[] document_chars=null;
    try {
    document_chars = document.getText(0, document.getLength()).toCharArray();
    }catch (BadLocationException ex) {
    }
    while (x < diff + 1) {
      if (hasDuplicateInLine(set, document_chars,
                             line_offset + x, selectionStart, selectionEnd))
        return true;
      x++;
    }

    return false;
  }

  /**
   * Bounds are ordered, so p0 and p1 may come in either order; the styles read here decide which
   * runs are identifiers and which are strings or comments.
   */
  public LinkedSelectionManager(EditorPane editorPane, int p0, int p1) {
    this.editorPane = editorPane;
    selectionStart = Math.min(p0, p1);
    selectionEnd = Math.max(p0, p1);
    document = (EditorDocument)editorPane.getDocument();
    identifierStyle = document.getStyleMap().getStyle(7);
    secondIdentifierStyle =
            document.getStyleMap().getStyle(11);
    stringStyle = document.getStyleMap().getStyle(9);
  }

  /**
   * Orders groups by the begin offset of their first entry, for caret navigation.
   */
  private static class ListByPosition implements Comparator {
    public int compare(Object object, Object object1) {
      LinkedIdentifier seg1 = (LinkedIdentifier) ((List)object).get(0);
      LinkedIdentifier seg2 = (LinkedIdentifier) ((List)object1).get(0);
      return seg1.getBeginIndex() - seg2.getBeginIndex();
    }
  }

  /**
   * Orders single identifiers by begin offset.
   */
  private static class LinkedIDByPosition implements Comparator {
    public int compare(Object object, Object object1) {
      LinkedIdentifier seg1 = (LinkedIdentifier)object;
      LinkedIdentifier seg2 = (LinkedIdentifier)object1;
      return seg1.getBeginIndex() - seg2.getBeginIndex();
    }
  }

  /**
   * Text of a string or comment run and its absolute document offset, searched by addLinksForText.
   */
  private static class CommentOrStringLocation {
    int offset;
    String text;

    CommentOrStringLocation(String string, int offset) {
      this.text = string;
      this.offset = offset;
    }
  }
}
