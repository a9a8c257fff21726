package com.borland.primetime.util;

import com.borland.primetime.editor.codeformatting.CodeFormatter;
import com.borland.primetime.editor.codeformatting.CodeFormattingManager;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Main class to handle diff behavior.
 *
 */

public class Diff {

  /**
   * Reads delta and numEntries live rather than copying them. The reverse start is fixed when the
   * iterator is created.
   */
  private class diffIterator implements Iterator {

    private boolean reverse;
    private int position;

    public diffIterator(boolean reverse) {
      this.reverse = reverse;
      if (!reverse) {
        position = 0;
      } else {
        // Reverse iteration starts one past the last entry and pre-decrements in next().
        position = numEntries;
      }
    }

    public void remove() {
      throw new UnsupportedOperationException();
    }

    public Object next() {
      if (!reverse) {
        if (position >= numEntries)
            throw new NoSuchElementException();
        return delta[position++];
      } else {
        if (position <= 0)
            throw new NoSuchElementException();
        return delta[--position];
      }
    }

    public boolean hasNext() {
      if (!reverse) {
        return position < numEntries;
      }
      return position > 0;
    }
  }

  /**
   * @return an Iterator where the DiffEntries in the diff delta list
   *     are returned in reverse order.
   */
  public Iterator reverseIterator() {
    return new diffIterator(true);
  }

  /**
   * @return an Iterator where the DiffEntries in the diff delta list
   *     are returned in forward order.
   */
  public Iterator iterator() {
    return new diffIterator(false);
  }

  /**
   * Returns the current diff delta list in the form of an edit script:
   * 
   * <PRE>
   * a0 2   <- add the 2 following lines at line 0
   * c3 1   <- change at line 3 to the 1 following line
   * d5 4   <- delete 4 lines starting at line 5
   * </PRE>
   *
   * Additions and changes are followed by their new lines.
   *
   * @return String array containing the edit script, or null if there
   *     are no entries
   */
  public String[] toEditScript() {

    // find the size of the array we need

    if (numEntries == 0) {
      return null;
    }

    // A first pass sizes the array exactly. For example, an add of 2 lines plus a delete needs (2
    // + 1) + 1 = 4 slots.
    int entriesLeft = 0;

    for (Iterator it = iterator(); it.hasNext(); ) {
      DiffEntry chunk = (DiffEntry) it.next();

      switch (chunk.type) {

        case DiffEntry.ADD:
        case DiffEntry.CHANGE:
          // changes & additions create a line + addition lines
          entriesLeft += chunk.count + 1;
          break;

        case DiffEntry.DELETE:
          // deletions are just a line
          entriesLeft += 1;
          break;

      }
    }

    String[] editScript = new String[entriesLeft];
    int index = 0;

    for (Iterator it = iterator(); it.hasNext(); ) {
      DiffEntry chunk = (DiffEntry) it.next();

      switch (chunk.type) {

        case DiffEntry.ADD:
        case DiffEntry.CHANGE:
          editScript[index++] = new String("" +
                                           ((chunk.type == DiffEntry.ADD) ?
                                           "a" : "c") + chunk.startLine + " " +
                                           chunk.count);
          // add adds the additional lines on the next lines.
          for (int i = 0; i < chunk.count; i++) {
            // Stored lines already end in "\n", because both emitHunks and editScriptToDiff append
            // one.
            editScript[index++] = new String(chunk.newLines[i]);
          }
          break;

        case DiffEntry.DELETE:
          // deletions are just a line
          editScript[index++] = new String("d" + chunk.startLine + " " +
                                           chunk.count);
          break;

      }
    }

    return editScript;
  }

  boolean swapped; // true if file was swapped b4 comparing
  int slide; // the sliding-ness of snakes
  int startA, startB; // start of the current hunk
  int endA, endB; // end of the current hunk

  private String[] sequenceA;
  private String[] sequenceB;

  private int lastA; // line number of last line of file(A)
  private int lastB; // line number of last line of file(B)

  private boolean computeEditScript() {
    try {
      for (int i = 0; i < sequenceA.length; i++) {
        // Each element is replaced in place, so arrays passed to diff(String[], String[]) are
        // modified.
        sequenceA[i] = Strings.rtrim(sequenceA[i]);
      }
      for (int i = 0; i < sequenceB.length; i++) {
        sequenceB[i] = Strings.rtrim(sequenceB[i]);
      }

      // Index 0 is never compared, because followSnake reads x + 1 and y + 1. Callers of
      // diff(String[], String[]) need a placeholder there, as readLines inserts.
      lastA = sequenceA.length - 1; // #lines of file
      lastB = sequenceB.length - 1;
      int forwardDiagonal; // current diagonal in forward search
      int snakeEnd; // forward extent of current snake
      int delta; // difference between the files
      int dMax; // position of farthest point in forward search
      int inc;
      /*
       * "Let V be a vector indexed by k, from -MAX...MAX."
       * (from An O(ND) Difference Algorithm)
       * An index vector (or array) whose origin is shifted
       */
      int furthestPointForDiag[];

      // We always compare the smaller file to the larger.
      if (swapped = lastA > lastB) {
        // After the swap sequenceA is the shorter one, so delta >= 0. emitHunks uses swapped to
        // map results back to the caller's order.
        inc = lastA;
        lastA = lastB;
        lastB = inc;
        String[] tempSeq = sequenceA;
        sequenceA = sequenceB;
        sequenceB = tempSeq;
      }

      delta = lastB - lastA;
      // There is one slot per diagonal from -(lastA+1) to lastB+1, with -1 meaning unreached. For
      // example, lastA=2 and lastB=5 give 10 slots, with diagonal 0 at index 3.
      furthestPointForDiag = new int[lastA + lastB + 3];
      for (int i = 0; i < lastA + lastB + 3; i++) {
        furthestPointForDiag[i] = -1;
      }
      // Account for 0-origin array (diagonal 0 is at furthestPointForDiag[lastA+1])
      int diagOriginAdj = lastA + 1;
      // Each pass allows one more step off the delta diagonal (inc). Diagonals -inc..delta-1 are
      // extended upward, then delta+inc..delta+1 downward, then delta itself, which reads both
      // neighbours as updated in this pass.
      for (inc = -1, startA = 0, startB = 0; ; ) {
        inc++;

        endA = endB = 0;
        for (forwardDiagonal = -inc; forwardDiagonal <= delta - 1;
             forwardDiagonal++) {
          // search from above
          dMax = Math.max(furthestPointForDiag[forwardDiagonal - 1 +
                                               diagOriginAdj] + 1,
                          furthestPointForDiag[forwardDiagonal + 1 +
                                               diagOriginAdj]);
          snakeEnd = followSnake(forwardDiagonal, dMax);
          furthestPointForDiag[forwardDiagonal + diagOriginAdj] = snakeEnd;

          // record changes
          if (dMax >= startA && dMax - forwardDiagonal >= startB) {
            slide = snakeEnd - dMax;
            if (slide > 0) {
              endB = dMax - forwardDiagonal; // record changes in file B
              endA = dMax; // record changes in file A
              emitHunks();
            }
          }
        } // index++

        for (forwardDiagonal = delta + inc; forwardDiagonal >= (delta + 1);
             forwardDiagonal--) {
          // search from below
          dMax = Math.max(furthestPointForDiag[forwardDiagonal - 1 +
                                               diagOriginAdj] + 1,
                          furthestPointForDiag[forwardDiagonal + 1 +
                                               diagOriginAdj]);
          snakeEnd = followSnake(forwardDiagonal, dMax);
          furthestPointForDiag[forwardDiagonal + diagOriginAdj] = snakeEnd;

          if (dMax >= startA && dMax - forwardDiagonal >= startB) {
            slide = snakeEnd - dMax;
            if (slide > 0) {
              endB = dMax - forwardDiagonal; // record changes in file B
              endA = dMax; // record changes in file A
              emitHunks();
            }
          }
        } // index--

        // now search from middle
        dMax = Math.max(furthestPointForDiag[delta - 1 + diagOriginAdj] + 1,
                        furthestPointForDiag[delta + 1 + diagOriginAdj]);
        snakeEnd = followSnake(delta, dMax);
        furthestPointForDiag[delta + diagOriginAdj] = snakeEnd;

        if (dMax >= startA && dMax - delta >= startB) {
          slide = snakeEnd - dMax; // will be >= 0 always
          if (slide > 0) {
            endB = dMax - delta; // record changes in file B
            endA = dMax; // record changes in file A
            emitHunks();
          }
        }

        // Finished once the delta diagonal has reached the last line of sequenceB, which means
        // both sequences are consumed.
        if (furthestPointForDiag[delta + diagOriginAdj] >= lastB) {
          // we're done
          break;
        }

      }
      // call emitHunks one last time
      endA = lastB;
      endB = lastA;
      emitHunks();

    } catch (Exception e) {
      // Any failure, including an index out of range, is printed and reported as false; entries
      // emitted before it stay in the list.
      e.printStackTrace();
      return false;
    }

    return true;
  }

  /**
   * Turns the gap before the current snake into entries. Lines only in the second input become an
   * ADD after the last matched line of the first, and lines only in the first become a DELETE at
   * the next line. No CHANGE entries are produced. Both starts then skip the slide matched lines.
   */
  private void emitHunks() {

    // Add Additions
    if (endA != startA && !swapped) {
      String[] additions = new String[endA - startA];
      for (int i = 0; i < endA - startA; i++) {
        // The + 1 skips placeholder index 0; each line gets "\n" appended.
        additions[i] = new String("" + sequenceB[startA + 1 + i] + "\n");
      }
      addAddition(startB, additions);
    }

    // Add Additions
    if (endB != startB && swapped) {
      String[] additions = new String[endB - startB];
      for (int i = 0; i < endB - startB; i++) {
        additions[i] = new String("" + sequenceA[startB + 1 + i] + "\n");
      }
      addAddition(startA, additions);
    }

    if (endA != startA && swapped) {
      // Add Deletions
      addDeletion(startA + 1, endA - startA);
    }

    if (endB != startB && !swapped) {
      // Add Deletions
      addDeletion(startB + 1, endB - startB);
    }

    startA = endA;
    startA += slide;
    startB = endB;
    startB += slide;
  }

  /**
   * Follows diagonal k from row y while the next pair of lines match, with x = y - k in sequenceA;
   * for example, k = -1 and y = 3 give x = 4. Returns the last y reached, which is y itself when
   * the first pair differs.
   */
  private int followSnake(int k, int y) throws Exception {
    // Go diagonally as far as possible, return furthest "y" reached.
    // "k" is the diagonal in the edit graph

    int x;
    x = y - k;
    boolean stringsMatch;
    try {
      do {
        if (x < lastA &&
            y < lastB) {
          stringsMatch = (this.sequenceA[x + 1].compareTo(sequenceB[y + 1]) ==
                          0);

        } else {
          stringsMatch = false;
        }
        if (!stringsMatch) {
          // can't go anymore diagonally
          break;
        }

        x++;
        y++; // Goto next diagonal.
      } while (true);

      return y;
    } catch (Exception ex) {
      throw ex;
    }
  }

  /**
   * If the edit script was invalid, this method will return false.  Since
   * the edit script was invalid, the contents of the Diff object will be empty.
   *
   * @param editScript an iterator that feeds single lines of an edit script
   *                   for processing
   * @return true or false depnding on whether the edit script was valid
   */
  public boolean editScriptToDiff(Iterator editScript) {

    String scriptLine;
    int start, end;

    // Headers are "d<start> <count>" or "a<start> <count>", and 'a' is followed by count content
    // lines, for example "a3 2" and then two lines. Any other character, including 'c',
    // invalidates the whole script.
    while (editScript.hasNext()) {
      scriptLine = (String) editScript.next();
      int state = 0; // 0 = initial, 1/3 = reading start after 'd'/'a', 2/4 = reading count
      start = end = 0;

      // scan the next line in the edit script
      for (int i = 0; i < scriptLine.length(); i++) {

        char character = scriptLine.charAt(i);

        switch (character) {

          case '0': case '1': case '2': case '3': case '4':
          case '5': case '6': case '7': case '8': case '9':
            // handle digits
            if (state == 1 || state == 3) {
              start = start * 10 + (scriptLine.charAt(i) - '0');
            } else if (state == 2 || state == 4) {
              end = end * 10 + (scriptLine.charAt(i) - '0');
            } else {
              // invalid
              numEntries = 0;
              return false;
            }
            break;

          case ' ':
            // space only following the start line
            if (state == 1 || state == 3) {
              state++;
            } else {
              // invalid
              numEntries = 0;
              return false;
            }
            break;

          case 'a':
          case 'd':
            // allow only initial
            if (state == 0) {
              state = (scriptLine.charAt(i) == 'd') ? 1 : 3;
            } else {
              // invalid
              numEntries = 0;
              return false;
            }
            break;

          default:
            // all else is invalid
            numEntries = 0;
            return false;
        }
      }

      // A zero or missing count rejects the line, so "d5", "d5 " and "a3 0" are all invalid.
      if (end == 0) {
        numEntries = 0;
        return false;
      }

      // State 2 can only come from a 'd' header. Any other state reaching here is 4, whose
      // following lines are read as content.
      if (state == 2) {
        addDeletion(start, end);
        continue;
      } else {
        String[] newLines = new String[end];
        for (int i = 0; i < end; i++) {
          if (!editScript.hasNext()) {
            numEntries = 0;
            return false;
          }
          // extract/append line.
          scriptLine = (String) editScript.next();
          // Content lines get "\n" appended to match what emitHunks stores.
          newLines[i] = scriptLine + "\n";
        }
        addAddition(start, newLines);
      }
    }
    return true;
  }

  /**
   * Adds a DiffEntry to the list which represents a "change"
   *
   * @param position position in the editScript to change
   * @param newLines new lines may represent added/removed lines
   */
  public void addChange(int position, String[] newLines) {
    ensureCapacity();

    // CHANGE entries come only from this method; computeEditScript adds only ADD and DELETE
    // entries.
    delta[numEntries] =
        new DiffEntry(DiffEntry.CHANGE, position, newLines.length, newLines);
    numEntries++;
  }

  /**
   * Adds a deletion to the list
   *
   * @param position position in the editScript to delete
   * @param count count of entries to delete
   */
  public void addDeletion(int position, int count) {
    ensureCapacity();

    delta[numEntries] =
        new DiffEntry(DiffEntry.DELETE, position, count, null);
    numEntries++;
  }

  /**
   * Adds a DiffEntry to the list which represents an "add"
   *
   * @param position position in the editScript to add
   * @param newLines new lines to add
   */
  public void addAddition(int position, String[] newLines) {
    ensureCapacity();

    delta[numEntries] =
        new DiffEntry(DiffEntry.ADD, position, newLines.length, newLines);
    numEntries++;
  }

  /**
   * Quick array-growing method.
   */
  private void ensureCapacity() {

    // Capacity doubles when full (16, 32, 64, ...). delta.length is never 0 because the
    // constructor allocates INITIAL_CAPACITY.
    if (numEntries == delta.length) {

      // grow by doubling
      DiffEntry[] tempEntries = new DiffEntry[delta.length * 2];

      System.arraycopy(delta, 0, tempEntries, 0, delta.length);
      delta = tempEntries;
    }
  }

  static final int INITIAL_CAPACITY = 16;

  protected int numEntries;
  protected DiffEntry[] delta;

  /**
   * reads strings from buffered reader into vector and then returns
   * vector as string array
   */
  private String[] readLines(BufferedReader ir) {
    Vector tempStrings;
    try {
      tempStrings = new Vector(200, 200);
      tempStrings.add(new String(""));   // lines are indexed from 1

      String s;

      while ((s = ir.readLine()) != null) {
        tempStrings.add(s);
      }
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }

    String[] s = new String[tempStrings.size()];

    for (int i = 0; i < tempStrings.size(); i++) {
      s[i] = (String) tempStrings.elementAt(i);
    }
    tempStrings = null;
    return s;
  }

  // all diff methods funnel into this for comparison
  private boolean runComparison() {
    boolean ok = computeEditScript();

    // Sequences are dropped after each run, so between runs the Diff holds only its entries.
    sequenceA = null;
    sequenceB = null;
    return ok;
  }

  private static void closeQuietly(BufferedReader r) {
    if (r != null) {
      try {
        r.close();
      } catch (IOException e) {
        // nothing more to do
      }
    }
  }

  /**
   * Find the differences between the two files specified
   * @param file1 first file
   * @param file2 second file
   * @return true if successful
   */
  public boolean diff(File file1, File file2) {

    // The entries are cleared first, so a file that fails to open returns false with an empty
    // list.
    reset();

    BufferedReader ir1 = null, ir2 = null;

    try {
      ir1 = new BufferedReader(new FileReader(file1));
      ir2 = new BufferedReader(new FileReader(file2));
    } catch (Exception e) {
      e.printStackTrace();
      closeQuietly(ir1);
      return false;
    }

    boolean ok;
    try {
      ok = diff(ir1, ir2);
    } finally {
      closeQuietly(ir1);
      closeQuietly(ir2);
    }

    ir1 = null;
    ir2 = null;

    return ok;
  }

  /**
   * Buffer the two String arrays and run the comparison.
   */
  public boolean diff(String[] args1, String[] args2) {
    reset();

    this.sequenceA = args1;
    this.sequenceB = args2;

    return runComparison();
  }

  /** Find the differences between two BufferedReaders.
   * @param in1 Buffered reader to be compared.
   * @param in2 Buffered reader to be compared.
   * @param reformat true if we want to reformat this code
   * @param mimeType the mime type of the code being reformatted
   * @return true, if successful, else false.
   */
  public boolean diff(BufferedReader in1, BufferedReader in2, boolean reformat, String mimeType) {
    if (reformat) {
      StringBuffer content1 = new StringBuffer();
      StringBuffer content2 = new StringBuffer();
      // Both inputs are formatted with the same project settings, so they go through identical
      // formatting before comparison.
      CodeFormatter formatter =
          CodeFormattingManager.getRegisteredPropertyGroups()[0]
          .getCodeFormatter();
      Project activeProject =
          Browser.getActiveBrowser().getActiveProject();
      if (activeProject == null) {
        // No active project so we'll use the default project
        activeProject = Browser.getDefaultProject();
      }
      formatter.readProjectProperties(activeProject);

      try {
        String line1 = in1.readLine();
        String lineSep = System.getProperty("line.separator");
        // Rejoins lines with the platform separator and adds none after the last line.
        while (line1 != null) {
          content1.append(line1);
          line1 = in1.readLine();
          if (line1 != null) {
            content1.append(lineSep);
          }
        }
        String line2 = in2.readLine();
        while (line2 != null) {
          content2.append(line2);
          line2 = in2.readLine();
          if (line2 != null) {
            content2.append(lineSep);
          }
        }

        // The original readers are closed and replaced by readers over the formatted text. An
        // IOException returns false before reset, so earlier entries remain.
        in1.close();
        in2.close();

        String formatted1 =
            CodeFormattingManager.formatCode(mimeType, activeProject,
                content1.toString());
        String formatted2 =
            CodeFormattingManager.formatCode(mimeType, activeProject,
                content2.toString());

        in1 = new BufferedReader(new StringReader(formatted1));
        in2 = new BufferedReader(new StringReader(formatted2));
      } catch (IOException ioe) {
        ioe.printStackTrace();
        return false;
      }
    }

    reset();

    sequenceA = readLines(in1);
    if (sequenceA == null) {
      return false;
    }

    sequenceB = readLines(in2);

    if (sequenceB == null) {
      return false;
    }

    return runComparison();
  }

  /**
   * Buffer the BufferedReaders and run the comparison.
   */
  public boolean diff(BufferedReader in1, BufferedReader in2) {
    // With reformat false, the mime type is never consulted.
    return diff(in1, in2, false, "text/plain");
  }

  /**
   * Reset the list of deltas.
   */
  public void reset() {
    // release each entry
    for (int i = 0; i < numEntries; i++) {
      // Slots are nulled so old entries can be collected; the array keeps its capacity.
      delta[i] = null;
    }
    numEntries = 0;
  }

  /**
   * Return the number of chunks found in the diff
   */
  public int size() {
    return numEntries;
  }

  public Diff() {
    delta = new DiffEntry[INITIAL_CAPACITY];
    numEntries = 0;
  }
}
