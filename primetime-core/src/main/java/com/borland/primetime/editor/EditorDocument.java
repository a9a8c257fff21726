/*
 * A plain-text Swing document that keeps a list of line marks for each line and run-length style
 * data for each leaf element, filled in by a pluggable scanner. On insert and remove events it
 * first keeps the mark list's entry count equal to the root element's line count, then lets the
 * scanner reparse, then notifies listeners; change events only reparse and notify. Leaf elements
 * answer style queries by walking their RunInfo runs from the element's start. Each mark-list
 * entry is the NOMARK string, a single LineMark, or a MarkChain holding several marks. Undoable
 * edits go to a JBUndoManager registered in the constructor.
 */
package com.borland.primetime.editor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.GapContent;
import javax.swing.text.PlainDocument;
import javax.swing.text.Segment;
import javax.swing.text.Style;

public class EditorDocument extends PlainDocument
{
  /**
   * Parallel arrays where entry i holds the length and style of the i-th run; numElements counts
   * the used entries and blockLength sums their lengths. addRun casts both values to short, so
   * each must fit in a short.
   */
  public static class RunInfo
  {
    public short[] styleData;
    public short[] lengthData;

    int numElements;
    int blockLength;
    /**
     * Both arrays grow by this many entries whenever they fill up.
     */
    int growthSize = 100;
    int initialCapacity = 1024;

    void dump(boolean detail)
    {
      System.err.println("");
      System.err.println("numElements: " + numElements);
      System.err.println("blockLength: " + blockLength);
      System.err.println("");
    }

    /**
     * Adds run lengths until the running total passes pos, then returns that run's style. Example:
     * lengths {3,5} and styles {1,2} with pos 4: the total is 3, which is at most 4, so 5 is added
     * to reach 8 with i at 2, and styleData[1], which is 2, is returned. A pos at or past the sum
     * of all runs runs off the array into the catch, which gives 0.
     */
    int styleAt(int pos)
    {
      try
      {
        int len = (int) lengthData[0];
        int i = 1;
        while (len <= pos)
        {
          len += (int) lengthData[i];
          i++;
        }

        return (int) styleData[i -
            1];
      }
      catch (Exception e)
      {
        return 0;
      }
    }

    /**
     * Uses the same walk as styleAt but returns the relative offset where the run containing pos
     * ends, so the example there gives 8. An out-of-range pos gives -1.
     */
    int runEndAt(int pos)
    {
      try
      {
        int len = (int) lengthData[0];
        int i = 1;
        while (len <= pos)
        {
          len += (int) lengthData[i];
          i++;
        }
        return len;
      }
      catch (Exception e)
      {
        return -1;
      }
    }

    /**
     * When both arrays are full, they are copied into arrays growthSize longer before the new run
     * is appended.
     */
    public void addRun(int len, int style)
    {
      if (numElements == lengthData.length)
      {
        short [] newShorts = new short[lengthData.length + growthSize];
        short [] newStyleShorts = new short[styleData.length + growthSize];

        System.arraycopy(lengthData, 0, newShorts, 0, lengthData.length);
        System.arraycopy(styleData, 0, newStyleShorts, 0, styleData.length);

        lengthData = newShorts;
        styleData = newStyleShorts;
      }

      lengthData[numElements] = (short) len;
      styleData[numElements] = (short) style;
      numElements++;
      blockLength += len;
    }

    /**
     * This overloads equals rather than overriding Object.equals. Counts and total length are
     * compared first, and then each length and style pair.
     */
    public boolean equals(RunInfo target)
    {
      if (blockLength == target.blockLength && numElements == target.numElements)
      {
        for (int i = 0; i < numElements; i++)
        {
          if (lengthData[i] != target.lengthData[i] ||
              styleData[i] != target.styleData[i])
            return false;
        }
        return true;
      }
      return false;
    }

    public int getElementCount()
    {
      return numElements;
    }

    public RunInfo()
    {
      lengthData = new short[initialCapacity]; // initial room for 1024 runs
      styleData = new short[initialCapacity]; // initial room for 1024 runs
    }

    /**
     * The copy's arrays are trimmed to exactly numElements, so the first addRun on a copy grows
     * them straight away.
     */
    public RunInfo(RunInfo copyTarget)
    {
      blockLength = copyTarget.blockLength;
      numElements = copyTarget.numElements;

      lengthData = new short[numElements];
      styleData = new short[numElements];

      System.arraycopy(copyTarget.lengthData, 0, lengthData, 0, numElements);
      System.arraycopy(copyTarget.styleData, 0, styleData, 0, numElements);
    }

  }

  /**
   * A leaf element that stores a private copy of the scanner's run data for its span, plus a bit
   * set of state flags. Queries take document offsets and subtract getStartOffset() to index the
   * runs.
   */
  public class StyledLeafElement extends LeafElement
  {
    private final EditorDocument document;
    RunInfo runInfo;
    int stateFlags;

    /**
     * Returns a string, useful for debugging.
     */
    public String toString()
    {
      return new StringBuffer("StyledLeafElement(").append(getName()).append(") ").
          append(getStartOffset()).append(",").append(getEndOffset()).
          append("\n").toString();
    }

    /**
     * Gets the text associated with this leaf node.
     */
    public void getText(Segment seg)
    {
      try
      {
        getDocument().getText(getStartOffset(),
                              getEndOffset() -
                              getStartOffset(),
                              seg);
      }
      catch (BadLocationException e)
      {
        // nothing we can do.
      }
    }

    /**
     * Gets the text associated with this leaf node.
     */
    public String getText()
    {
      try
      {
        return getDocument().getText(getStartOffset(),
                                     getEndOffset() -
                                     getStartOffset());
      }
      catch (BadLocationException e)
      {
        // nothing we can do.
      }
      return null;
    }

    public StyledLeafElement(Element parent,
                             AttributeSet a, int offset0, int offset1)
    {
      super(parent, a, offset0, offset1);
      document = EditorDocument.this;
      stateFlags = 0;
    }

    /**
     * Without run data this is false; otherwise it is true only when the run style at loc is 4.
     */
    public boolean isWhitespace(int loc)
    {
      if (runInfo == null)
        return false;
      else
      {
        int relOffset = loc - getStartOffset();
        int data = runInfo.styleAt(relOffset);
        return (data == 4);
      }
    }

    public Style getStyle(int loc)
    {
      Style result = document.styleMap.getStyle(getStyleType(loc));
      return result;
    }

    /**
     * Returns 3 when no run data has been set; otherwise returns the style of the run covering
     * loc.
     */
    public int getStyleType(int loc)
    {
      if (runInfo == null)
        return 3;
      int relOffset = loc - getStartOffset();
      int result = runInfo.styleAt(relOffset);
      return result;
    }

    /**
     * Turns the relative run end back into a document offset. Example: start 100, loc 104 and a
     * run ending at relative offset 8 give 108. It returns -1 when there is no run data or loc is
     * out of range.
     */
    public int getEndOfRun(int loc)
    {
      if (runInfo == null)
        return -1;

      int roffset = runInfo.runEndAt(loc - getStartOffset());
      return  (roffset != -1 ? getStartOffset() + roffset : -1);
    }

    /**
     * A copy is stored only when the data differs, so the caller may go on reusing its own
     * RunInfo. The return value is true only when the stored runs actually changed.
     */
    public boolean setRunInfo(RunInfo newRunInfo)
    {
      boolean retVal;
      if (runInfo == null || !newRunInfo.equals(runInfo))
      {
        runInfo = new RunInfo(newRunInfo);
        retVal = true;
      }
      else
      {
        retVal = false;
      }
      return retVal;
    }

    /**
     * True when any of the given bits is set.
     */
    public boolean isFlagSet(int bits)
    {
      return ((stateFlags & bits) != 0);
    }

    public void setStateFlags(int newFlags)
    {
      stateFlags = newFlags;
    }

    public int getStateFlags()
    {
      return stateFlags;
    }
  }

  /**
   * Two or more marks on one line. Every add or remove replaces the whole array, and matching uses
   * LineMark.equals.
   */
  protected class MarkChain
  {
    private LineMark [] marks;

    public boolean contains(LineMark mark)
    {
      return (indexOf(mark) != -1);
    }

    public int indexOf(LineMark mark)
    {
      for (int i = 0; i < marks.length; i++)
        if (marks[i].equals(mark))
          return i;
      return -1;
    }

    /**
     * Only the first equal entry is removed. The parts before and after it are copied into an
     * array one shorter: with length 3 and idx 1, marks[0] stays at slot 0 and marks[2] moves to
     * slot 1.
     */
    public void removeMark(LineMark marker)
    {
      int idx = indexOf(marker);
      if (idx != -1)
      {
        LineMark [] new_array = new LineMark[marks.length - 1];
        if (idx > 0)
          System.arraycopy(marks, 0, new_array, 0, idx);
        if (idx < marks.length - 1)
          System.arraycopy(marks, idx + 1, new_array, idx, marks.length - idx - 1);
        marks = new_array;
      }
    }

    public void addMark(LineMark marker)
    {
      LineMark [] new_array = new LineMark[marks.length + 1];
      System.arraycopy(marks, 0, new_array, 0, marks.length);
      new_array[marks.length] = marker;
      marks = new_array;
    }

    public LineMark [] getMarks()
    {
      return marks;
    }

    public int size()
    {
      return marks.length;
    }

    public MarkChain(LineMark m1, LineMark m2)
    {
      marks = new LineMark[] {m1, m2};
    }
  }

  /**
   * Keeps one entry per document line. insertLine and removeLine must be kept in step with the
   * root element's line count.
   */
  protected class MarkList
  {
    private final EditorDocument document;
    public boolean contains(LineMark mark)
    {
      return (indexOf(mark) != -1);
    }

    /*
     * Finds the line whose entry is, or is a chain containing, the given mark.
     */
    public int indexOf(LineMark mark)
    {
      for (int i = 0; i < entries.size(); i++)
      {
        Object obj = entries.get(i);
        if (obj.equals(mark))
          return i;
        if (obj instanceof MarkChain)
        {
          MarkChain cur_chain = (MarkChain) obj;
          if (cur_chain.contains(mark))
            return i; // first chain containing this mark
        }
      }

      return -1; // not found
    }

    /**
     * Removes the mark from every line, not just the first one. A chain drops each copy while it
     * holds other marks. A chain of size one that still holds the mark becomes NOMARK, but a chain
     * that shrinks to one other mark stays a MarkChain.
     */
    public void removeLightweightMark(LineMark mark)
    {
      Object obj;
      for (int i = 0; i < entries.size(); i++)
      {
        obj = entries.get(i);
        if (obj.equals(mark))
          entries.set(i, "NoMark");
        else
        {
          if (obj instanceof MarkChain)
          {
            MarkChain cur_mark = (MarkChain) obj;
            while (cur_mark.contains(mark))
            {
              if (cur_mark.size() <= 1)
              {
                entries.set(i, "NoMark");
                break;
              }
              else
              {
                cur_mark.removeMark(mark);
              }
            }
          }
        }
      }
    }

    /**
     * Affects only the first line holding the mark. A one-element chain becomes NOMARK, and a
     * larger chain just shrinks. Returns that line's index, or -1 if the mark is not found.
     */
    public int removeMark(LineMark mark)
    {
      int idx = indexOf(mark);
      if (idx != -1)
      {
        Object obj = entries.get(idx);
        if (obj.equals(mark))
          entries.set(idx, "NoMark");
        else
        {
          if (obj instanceof MarkChain)
          {
            MarkChain cur_chain = (MarkChain) obj;
            if (cur_chain.size() > 1)
              cur_chain.removeMark(mark);
            else
              entries.set(idx, "NoMark");
          }
        }
      }
      return idx;
    }

    /**
     * A row past the end gives -1. NOMARK is replaced by the mark, a single mark is wrapped into a
     * new chain with the new one, and a chain is appended to. A negative row makes ArrayList
     * throw.
     */
    public int addMark(int rowIdx, LineMark mark)
    {
      if (rowIdx >= entries.size())
        return -1;
      Object obj = entries.get(rowIdx);

      if (obj.equals("NoMark"))
        entries.set(rowIdx, mark);
      else
      {
        if (obj instanceof MarkChain)
          ( (MarkChain) obj).addMark(mark);
        else
        {
          MarkChain cur_chain = document.new MarkChain( (LineMark) obj, mark);
          entries.set(rowIdx, cur_chain);
        }
      }
      return rowIdx;
    }

    public void insertLine(int idx)
    {
      entries.add(idx, "NoMark");
    }

    public void removeLine(int idx)
    {
      entries.remove(idx);
    }

    /**
     * For a chain, this returns the chain's own array rather than a copy.
     */
    public LineMark [] getMarks(int idx)
    {
      if (idx >= entries.size())
        return EMPTY_MARKLIST;
      Object obj = entries.get(idx);
      if (obj.equals("NoMark"))
        return EMPTY_MARKLIST;
      else
      if (obj instanceof MarkChain)
        return ( (MarkChain) obj).getMarks();
      else
        return new LineMark[] {(LineMark) obj};
    }

    public int size()
    {
      return entries.size();
    }

    ArrayList entries;

    protected MarkList()
    {
      document = EditorDocument.this;
      entries = new ArrayList();
    }
  }

  public RunInfo createRunInfo()
  {
    return new RunInfo();
  }

  public static RunInfo getRunData(StyledLeafElement leafEl)
  {
    return leafEl.runInfo;
  }

  /**
   * Overrides AbstractDocument's leaf factory so every leaf is a StyledLeafElement able to hold
   * run data.
   */
  protected Element createLeafElement(Element parent, AttributeSet a,
                                      int p0, int p1)
  {
    return new StyledLeafElement(parent, a, p0, p1);
  }

  public static final LineMark [] EMPTY_MARKLIST = new LineMark[0];
  public static final String NOMARK = "NoMark";

  protected MarkList markList;

  public int getMarkIndex(LineMark mark)
  {
    return markList.indexOf(mark);
  }

  /**
   * Keeps only the marks whose displayInEditor accepts the given editor.
   */
  public LineMark [] getLineMarks(int row, EditorPane editor)
  {
    LineMark [] all_marks = markList.getMarks(row);
    ArrayList filtered = new ArrayList();
    for (int i = 0; i < all_marks.length; i++)
    {
      if (all_marks[i].displayInEditor(editor))
        filtered.add(all_marks[i]);
    }
    return (LineMark []) filtered.toArray(new LineMark[filtered.size()]);
  }

  public LineMark [] getLineMarks(int row)
  {
    return markList.getMarks(row);
  }

  /**
   * Detaches the mark from the document before removing it. Rows are repainted through
   * fireRowsChanged only when the mark was found.
   */
  public int removeLineMark(LineMark remove_mark)
  {
    remove_mark.setDocument(null);
    int changed_idx = markList.removeMark(remove_mark);
    if (changed_idx != -1)
      fireRowsChanged(changed_idx, changed_idx);
    return changed_idx;
  }

  /**
   * The editor and document are attached before the mark is stored, and only the affected row gets
   * a change event.
   */
  public int setLineMark(int rowIdx, LineMark add_mark, EditorPane editor)
  {
    if (editor != null)
      add_mark.addEditor(editor);
    add_mark.setDocument(this);
    int changed_idx = markList.addMark(rowIdx, add_mark);
    if (changed_idx != -1)
      fireRowsChanged(changed_idx, changed_idx);
    return changed_idx;
  }

  public int setLineMark(int rowIdx, LineMark add_mark)
  {
    return setLineMark(rowIdx, add_mark, null);
  }

  /**
   * The whole line range gets a change event because the mark may have been on any line.
   */
  public void removeLightweightLineMarks(LineMark delete_mark)
  {
    delete_mark.removeEditor();
    markList.removeLightweightMark(delete_mark);
    fireRowsChanged(0, getDefaultRootElement().getElementCount() - 1);
  }

  /**
   * min_idx starts at the last line and max_idx at 0, and both narrow to the rows actually added.
   * Example: with 10 lines and indexes {3,7}, the event covers rows 3 to 7. If every index is out
   * of range, min stays above max and no event fires. The same mark object goes onto every row.
   */
  public void setLightweightLineMarks(int [] line_idxs, LineMark add_mark, EditorPane editor)
  {
    if (line_idxs.length == 0)
      return;
    if (editor != null)
      add_mark.addEditor(editor);
    int min_idx = getDefaultRootElement().getElementCount() - 1;
    int max_idx = 0;
    int cur_idx;
    for (int i = 0; i < line_idxs.length; i++)
    {
      cur_idx = markList.addMark(line_idxs[i], add_mark);
      if (cur_idx == -1)
        continue;
      if (cur_idx < min_idx)
        min_idx = cur_idx;
      if (cur_idx > max_idx)
        max_idx = cur_idx;
    }
    // fire update for all affected lines
    if (min_idx <= max_idx)
      fireRowsChanged(min_idx, max_idx);
  }

  public void setLightweightLineMarks(int [] line_idxs, LineMark add_mark)
  {
    setLightweightLineMarks(line_idxs, add_mark, null);
  }

  /**
   * Goes through this class's fireChangedUpdate, so the scanner reparses the whole text before
   * listeners see a full-length change.
   */
  public void changeTabSize(Object tabSizeOb)
  {
    putProperty("tabSize", tabSizeOb);
    int length = getLength();
    fireChangedUpdate(new DefaultDocumentEvent(0, length, DocumentEvent.EventType.CHANGE));
  }

  protected void fireChangedUpdate(DocumentEvent e)
  {
    reparse(e);
    super.fireChangedUpdate(e);
  }

  /**
   * Joined lines leave the mark list diff entries longer than the element count. The entry at the
   * index of the line containing offset+1 is removed diff times, and any marks held in those
   * entries are dropped.
   */
  protected void fireRemoveUpdate(DocumentEvent e)
  {
    Element root = getDefaultRootElement();
    int diff = markList.size() - root.getElementCount();
    if (diff > 0)
    {
      Element element = root.getElement(root.getElementIndex(e.getOffset() + 1));
      for (int i = 0; i < diff; i++)
      {
        markList.removeLine(root.getElementIndex(element.getStartOffset()));
      }
    }
    reparse(e);
    super.fireRemoveUpdate(e);
  }

  protected void fireInsertUpdate(DocumentEvent e)
  {
    Element root = getDefaultRootElement();
    int diff = root.getElementCount() - markList.size();
    if (diff > 0)
    {
      int idx = root.getElementIndex(e.getOffset());
      Element el = root.getElement(idx);
      if (e.getOffset() > el.getStartOffset())
        idx++;
      for (int i = 0; i < diff; i++)
      {
        markList.insertLine(idx);
      }
    }
    reparse(e);
    super.fireInsertUpdate(e);
  }

  /**
   * Scanner exceptions are printed and swallowed, so the edit event still reaches the listeners.
   */
  public void reparse(DocumentEvent e)
  {
    try
    {
      scanner.parse(e);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  protected JBUndoManager undoManager;
  protected Scanner scanner;
  protected BasicStyleMap styleMap;

  public BasicStyleMap getStyleMap()
  {
    return (styleMap);
  }

  public void setStyleMap(BasicStyleMap styleMap)
  {
    this.styleMap = styleMap;
  }

  public JBUndoManager getUndoManager()
  {
    return undoManager;
  }

  /**
   * The new scanner immediately parses the whole text as one change event.
   */
  public void setScanner( Scanner newScanner )
  {
    scanner = newScanner;
    try
    {
      scanner.parse(new DefaultDocumentEvent(0, getLength(), DocumentEvent.EventType.CHANGE));
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public Scanner getScanner()
  {
    return scanner;
  }

  /**
   * One shared instance, used by every document created with the default constructor.
   */
  public static final Scanner DEFAULT_SCANNER = new NullScanner();
  protected WeakReference docRef;

  public WeakReference getReference()
  {
    return docRef;
  }

  public static final String I18NProperty = "i18n";

  /**
   * Calls the superclass directly so the scanner does not reparse. The event spans from the start
   * of the first row to the end of the last, and both indexes must be existing line elements.
   */
  public void fireRowsChanged(int start_idx, int end_idx)
  {
    Element root = getDefaultRootElement();
    Element start = root.getElement(start_idx);
    Element end = root.getElement(end_idx);
    super.fireChangedUpdate(new DefaultDocumentEvent(start.getStartOffset(),
        end.getEndOffset() - start.getStartOffset(), DocumentEvent.EventType.CHANGE));
  }

  public EditorDocument()
  {
    super(new GapContent());
    undoManager = new JBUndoManager();
    markList = new MarkList();
    scanner = DEFAULT_SCANNER;
    this.addUndoableEditListener(undoManager);
    putProperty(I18NProperty, Boolean.FALSE);
    putProperty("tabSize", new Integer(2));
    docRef = new WeakReference(this);
    // An empty document already has one line element, so the mark list starts with one entry to
    // match it.
    markList.insertLine(0);

  }
}
