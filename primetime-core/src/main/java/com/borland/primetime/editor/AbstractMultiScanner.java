/*
 * Scans a whole line up front through a chain of stage objects and records one result per
 * character in a linked list hanging from headLink; nextToken then serves that list back as styled
 * runs. Adjacent results with the same style are merged into one run. loadState picks the starting
 * stage from the carried-over state flags, initialize copies the text and builds the list, and
 * initScanner has the subclass build its stages.
 */
package com.borland.primetime.editor;

import javax.swing.text.Element;
import javax.swing.text.Segment;

public abstract class AbstractMultiScanner extends AbstractScannerCore {
  /**
   * The last link appended so far; buildLinks hangs the two end-of-file links after it.
   */
  protected LinkPointer pendingLink;
  /**
   * Fixed anchor whose nextLink is the first result not yet consumed; nextToken moves it forward.
   */
  protected final LinkPointer headLink = new LinkPointer();
  protected MultiScanStage currentStage;
  public static final MultiScanResult RESULT_EOF = MultiScanResult.createFinal(null, 0, -1);
  public static final MultiScanResult RESULT_EOF2 = MultiScanResult.createFinal(null, 0, -2); // sentinel after the end-of-file link

  /**
   * One copied scan result, where index is the start of its run in buf, for example bp 10 and
   * runLength 3 give index 8.
   */
  private static class ResultLink extends LinkPointer {
    private int style;
    private int runLength;
    private int index;
    private int state;
    private boolean terminal;

    static int getState(ResultLink link){ return link.state;}
    static int getIndex(ResultLink link){ return link.index;}
    static int getRunLength(ResultLink link){ return link.runLength;}
    static int getStyle(ResultLink link){ return link.style;}
    static boolean isTerminal(ResultLink link){ return link.terminal;}

    private ResultLink(MultiScanResult r, int bp) {
      terminal = r.status == -1;
      state = r.state;
      style = r.style;
      runLength = r.runLength;
      index = bp - r.runLength + 1;
    }
  }

  private static class LinkPointer{
    protected ResultLink nextLink;
  }

  /**
   * Use this method to preprocess chars that would be scanned.
   * @param c character from the file
   * @return a character that should be used in the scan process
   */
  protected char remapChar(char c){
    // Default maps every character to 127; scanPending calls it only for characters at or above
    // 128.
    return 127;
  }

  /**
   * Takes the first pending link as the run, then folds in each following link of the same style,
   * summing run lengths and keeping the state of the last one merged; for styles 2,2,5 the first
   * call returns one run of both 2s and the next starts at the 5.
   */
  protected int nextToken(int state) {
    ResultLink rl = headLink.nextLink;
    nextStyle = rl.getStyle(rl);
    nextRunLength = rl.getRunLength(rl);
    nextIndex = rl.getIndex(rl);
    ResultLink nextRl = rl.nextLink;
    while (nextStyle == rl.getStyle(nextRl)) {
      nextRunLength += rl.getRunLength(nextRl);
      stateFlags = rl.getState(nextRl);
      nextRl = nextRl.nextLink;
    }
    headLink.nextLink = nextRl;
    return nextStyle;
  }

  /**
   * Feeds characters to the current stage, appends one link per character, and follows each
   * result's nextStage; it repeats while the new link is terminal and returns the last link made.
   */
  protected LinkPointer scanPending(LinkPointer lp) {
    ResultLink lastLink = null;
    ResultLink newLink;
    do {
      if (this.ch >= 128) this.ch = remapChar(this.ch);
      MultiScanResult r = currentStage.scanChar(this.ch, buf, bp);
      newLink = new ResultLink(r, this.bp);
      if (lp.nextLink!=null && r.status!= 1) {
        lastLink.nextLink = newLink;
      } else {
        lp.nextLink = newLink;
      }
      lastLink = newLink;

      this.currentStage = r.nextStage;
      // Pre-increment keeps ch in step with bp; the two zeroed slots past the text read as EOF.
      this.ch = buf[++this.bp];
    }
    while (newLink.isTerminal(newLink));
    return newLink;
  }

  /**
   * Rebuilds the list from scratch until ch reaches EOF, then ends it with the two sentinel
   * results on the two terminator slots of buf.
   */
  protected void buildLinks() {
    headLink.nextLink = null;
    pendingLink = headLink;
    while (this.ch != EOF) {
      pendingLink = scanPending(pendingLink);
    }
    pendingLink.nextLink = new ResultLink(RESULT_EOF,this.buf.length - 2);
    pendingLink.nextLink.nextLink = new ResultLink(RESULT_EOF2, this.buf.length - 1);
  }

  protected void initialize(Segment line) {
    super.initialize(line);
    buildLinks();
  }

  protected void loadState(Element rows) {
    super.loadState(rows);
    // The stage comes from the previous row's flags, and it must be set before initialize, because
    // buildLinks scans with it.
    this.currentStage = this.getInitialStage(stateFlags);
  }

  protected void initScanner() {
    buildStages();
  }

  public AbstractMultiScanner() {
  }

  protected abstract void buildStages();
  protected abstract MultiScanStage getInitialStage(int state);

}
