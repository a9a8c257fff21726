package com.borland.primetime.editor;

import javax.swing.event.DocumentEvent;
import javax.swing.text.Element;
import javax.swing.text.Segment;

// support for general scanner engine

public abstract class AbstractScannerCore implements Scanner {
  protected int nextIndex;
  protected int nextRunLength;
  protected int nextStyle;
  protected char ch;
  protected char[] buf;
  protected int stateFlags;

  protected int currentIndex;
  protected EditorDocument currentDocument;
  protected int startIndex;
  protected int endIndex;

  protected int bp;  //<- must be incremented to match the buffer position!
  public static final char EOF = 0;

  protected void initialize(Segment r1, Segment r2) {
    // Both rows are joined so a token can run across the row boundary. The two extra zero chars
    // act as EOF terminators.
    this.buf = new char[r1.count + r2.count + 2];
    System.arraycopy(r1.array, r1.offset, this.buf, 0, r1.count);
    System.arraycopy(r2.array, r2.offset, this.buf, r1.count, r2.count);
    this.ch = this.buf[0];
    bp = 0;
  }

  protected void initialize(Segment line) {
    int len = line.count;
    this.buf = new char[len + 2]; //add terminator chars
    System.arraycopy(line.array, line.offset, this.buf, 0, len);
    this.ch = this.buf[0];
    bp = 0;
  }

  protected boolean scanLine(EditorDocument.StyledLeafElement r1, EditorDocument.StyledLeafElement r2, int stateFlags){
    EditorDocument.RunInfo runInfo = new EditorDocument.RunInfo();
    Segment seg1 = new Segment();
    r1.getText(seg1);
    Segment seg2 = new Segment();
    r2.getText(seg2);
    initialize(seg1, seg2);
    // Runs that end at or before offset1 belong to r1. offset1 becomes -1 once scanning reaches
    // r2.
    int offset1 = seg1.count; // start in row1
    do{
      int startpos = bp;
      int style = nextToken(stateFlags);
      if (style==-1) break;
      // A token that does not advance bp ends the row, so the loop cannot spin forever.
      if (startpos==bp) break;
      if (offset1!=-1 && bp >= offset1) { // split run across r1 and r2
        // A token that crosses the boundary is split. With offset1 10, startpos 8 and bp 13, r1
        // gets 2 chars and r2 gets 3.
        int len1 = offset1-startpos;
        runInfo.addRun(len1,style); //add run not extending past the position
        r1.setStateFlags(this.stateFlags); // update cache state flags
        r1.setRunInfo(runInfo);
        runInfo = new EditorDocument.RunInfo(); // update info
        if (bp>offset1) runInfo.addRun(bp-offset1, style);
        offset1 = -1;// switch to r2
      } else // scanning proceeds on correct line
        runInfo.addRun(bp-startpos,style);
    }
    while (true);
    // The boundary was never crossed, so r1 takes every run and r2 gets an empty run list.
    if (offset1 != -1) {
      r1.setStateFlags(this.stateFlags); // update cache state flags
      r1.setRunInfo(runInfo);
      runInfo = new EditorDocument.RunInfo(); // update info
    }
    // this.stateFlags is the field, not the shadowing parameter, so the value stored is the state
    // after scanning.
    r2.setStateFlags(this.stateFlags);
    return r2.setRunInfo(runInfo);

  }

  protected boolean scanLine(EditorDocument.StyledLeafElement r1, int stateFlags){
    EditorDocument.RunInfo runInfo = new EditorDocument.RunInfo();
    Segment seg1 = new Segment();
    r1.getText(seg1);
    initialize(seg1);
    do{
      nextToken(stateFlags);
      if (nextStyle==-1) break;
      if (nextRunLength==0) break;
      runInfo.addRun(nextRunLength,nextStyle);
    }
    while (true);
    r1.setStateFlags(this.stateFlags); // update cache state flags
    return r1.setRunInfo(runInfo);
  }

  protected void loadState(Element rows) {
    // Row 0 starts in the default state. Any other row continues from the state stored on the row
    // above.
    stateFlags = getDefaultState();
    if (startIndex > 0) //start with regular default
      stateFlags = ((EditorDocument.StyledLeafElement) rows.getElement(startIndex - 1)).getStateFlags();
  }

  /**
   * Rescan the styled runs of the rows touched by a document change and
   * notify the document of the rows that changed.
   * @param e event giving the EditorDocument and the offset and length of
   *   the changed text.
   */
  public void parse(DocumentEvent e) {
    this.currentDocument = (EditorDocument) e.getDocument();
    int offset = e.getOffset();
    int length = e.getLength();
    Element rows = currentDocument.getDefaultRootElement();
    startIndex = rows.getElementIndex(offset);
    endIndex = rows.getElementIndex(offset + length);
    Element r1 = rows.getElement(startIndex); // should be leaf
    Element r2 = null; //used when a line gets split or merged
    // A change that starts exactly at a row start also rescans the row above, because its stored
    // state feeds this row.
    if (startIndex > 0) {
      if (offset == r1.getStartOffset())
        --startIndex;
    }

    // load initial state
    loadState(rows);

    for (currentIndex = startIndex; currentIndex < rows.getElementCount(); ++currentIndex) {
      r1 = rows.getElement(currentIndex);
      r2 = null; //for default case
      // When a row is being split, a two-child row scans only child 1. Otherwise child 0 and child
      // 2 are scanned together as one text.
      if (!r1.isLeaf()) { //if not leaf, then split in progress
        if (r1.getElementCount() == 2) {
          r1 = (EditorDocument.StyledLeafElement) r1.getElement(1);
        } else {
          r2 = (EditorDocument.StyledLeafElement) r1.getElement(2);
          r1 = (EditorDocument.StyledLeafElement) r1.getElement(0);
        }
      }
      if (r2 == null) {
        // Rows past endIndex keep being rescanned until setRunInfo returns false.
        if (!scanLine(((EditorDocument.StyledLeafElement) r1), stateFlags))
          if (currentIndex > endIndex)break;
      } else {
        if (!scanLine(((EditorDocument.StyledLeafElement) r1), ((EditorDocument.StyledLeafElement) r2), stateFlags))
          if (currentIndex > endIndex)break;
      }
    }
    // This reports rows from startIndex up to the row before the one where scanning stopped.
    currentDocument.fireRowsChanged(this.startIndex, currentIndex - 1);
    this.currentDocument = null;
  }
  /**
   * Implement specifications for calling the specific scanner engine.
   * @param state flags for the current scanner state
   * @return The token style for the current lexeme (the next lexeme). And
   * -1 for end-of-file.
   */
  protected abstract int nextToken(int state);

  /**
   * Implement this method for each lexer engine.
   * @return initial stateFlags value (representing initial state)
   */
  protected abstract int getDefaultState();

}
