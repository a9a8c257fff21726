/*
 * Displays the differences between an older and a newer text in a read-only editor, marking
 * changed lines with styles and gutter icons, and can copy one change block back into a source
 * editor. Each showDiff overload records its inputs and starts a loader thread that writes the
 * older text to this view's temp file, diffs it against the newer text and queues EditorLoader on
 * the Swing thread to draw it and count blocks. nextDiff and prevDiff walk runs of styled lines
 * through the shared scanLine cursor. Pressing a revert mark stores its line for Reverter, which
 * edits the source document and redraws.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionPopupMenu;
import com.borland.primetime.actions.DelegateAction;
import com.borland.primetime.actions.DelegateHandler;
import com.borland.primetime.actions.StateAction;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.build.CompilerEncodings;
import com.borland.primetime.editor.EditorActions;
import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.Gutter;
import com.borland.primetime.editor.GutterMark;
import com.borland.primetime.editor.LineMark;
import com.borland.primetime.editor.TextEditorKit;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserFile;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.teamdev.vcs.VcsDiff;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.Util;
import com.borland.primetime.util.DiffEntry;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.viewer.AbstractTextNodeViewer;
import com.borland.primetime.viewer.TextView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.Element;
import javax.swing.text.Style;

/**
 * used to visually display changes between two revisions.
 * This class shows the differences between two revisions by comparing the
 * files and using gutter marks give a visual indication of where the two
 * revisions differ.
 */
public class DiffView
    extends JPanel
    implements CaretListener, DelegateHandler {

  public static final Icon revertDnSelectedIcon = Icons.getIcon(DiffView.class, "image/undoblocksel.gif");
  public static final Icon revertDnIcon = Icons.getIcon(DiffView.class, "image/undoblock.gif");
  public static final Icon revertUpSelectedIcon = Icons.getIcon(DiffView.class, "image/undoblocksel.gif");
  /**
   * REVERT_UP_ICON sits on the line after each revertable block; updateGutterIcons swaps it with
   * revertUpSelectedIcon for the current block.
   */
  public static final Icon REVERT_UP_ICON = Icons.getIcon(DiffView.class, "image/undoblock.gif");
  /**
   * Latest revert thread; each run of ACTION_REVERT replaces it with a new one.
   */
  private Reverter reverter;

  /**
   * Keyed by DelegateAction; filled by the instance initializer below and read by
   * getDelegatedAction.
   */
  private static HashMap delegatedActions = new HashMap();

  /**
   * Opens the editor popup menu at a point 100 pixels right of and below the view's location
   * within its parent; getAction returns this action for the browser's context-menu delegate.
   */
  public BrowserAction ACTION_ContextMenu =
      new BrowserAction(Res.contextMenuName, Res.contextMenuMnemonic.charAt(0), Res.contextMenuDescription) {
    public void actionPerformed(Browser browser) {
      Point location = DiffView.this.getLocation();
      editorPopupMenu.show(DiffView.this, location.x + 100, location.y + 100);
    }
  };

  {
    // The map is static and shared by all instances, so it holds only actions that belong to no
    // single DiffView; each view's context-menu action comes from getAction.
    delegatedActions.put(Browser.DELEGATE_Copy, TextView.ACTION_Copy);
    delegatedActions.put(Browser.DELEGATE_SelectAll, EditorActions.ACTION_SelectAll);
    delegatedActions.put(Browser.DELEGATE_SearchFind, EditorActions.ACTION_SearchDialog);
    delegatedActions.put(Browser.DELEGATE_SearchCombo, EditorActions.ACTION_SearchCombo);
    delegatedActions.put(Browser.DELEGATE_SearchAgain, TextView.ACTION_SearchAgain);
    delegatedActions.put(Browser.DELEGATE_SearchIncremental, TextView.ACTION_SearchIncremental);
    delegatedActions.put(BrowserFile.DELEGATE_Print, TextView.ACTION_Print);
  }

  /**
   * toggles preformatting of the displayed diff
   */
  public StateAction ACTION_PREFORMAT =
      new StateAction(Res.preformatName, Res.preformatMnemonic.charAt(0), Res.preformatDescription) {
    // Only ever disables the toggle, when the select-any-vcs property is false; with the property
    // set it leaves the enabled state as it is.
    public void update(Object object) {
      if (!selectAnyVcsProperty.getBoolean()) {
        setEnabled(false);
      }
    }
    // Toggling re-runs the last diff through setPreformatEnabled.
    public void setState(Object object, boolean state) {
      setPreformatEnabled(state);
    }
    public boolean getState(Object object) {
      return preformatEnabled;
    }
  };

  /**
   * Enabled while fewer blocks have been visited than exist, the same bound nextDiff checks before
   * moving.
   */
  private UpdateAction nextDiffAction =
      new UpdateAction(Res.nextDiffName, Res.nextDiffMnemonic.charAt(0), Res.nextDiffName,
                       BrowserIcons.ICON_DIFF_NEXT_DIFF) {
    public void actionPerformed(ActionEvent ev) {
      nextDiff();
    }
    public void update(Object object) {
      if (diffIndex < diffCount) {
        setEnabled(true);
      }
      else {
        setEnabled(false);
      }
    }
  };

  /**
   * Enabled from the second block on, since prevDiff returns without moving when diffIndex is 1 or
   * less.
   */
  private final UpdateAction prevDiffAction =
      new UpdateAction(Res.prevDiffName, Res.prevDiffMnemonic.charAt(0), Res.prevDiffName,
                       BrowserIcons.ICON_DIFF_PREV_DIFF) {
    public void actionPerformed(ActionEvent ev) {
      prevDiff();
    }
    public void update(Object object) {
      if (diffIndex > 1) {
        setEnabled(true);
      }
      else {
        setEnabled(false);
      }
    }
  };

  /**
   * ACTION_REVERT reverts the selected block of changes
   */
  public UpdateAction ACTION_REVERT =
      new UpdateAction(Res.revertName, Res.revertMnemonic.charAt(0), Res.revertDescription, BrowserIcons.ICON_UNDO) {
    // Runs the revert off the Swing thread; Reverter hands its document edits back to the Swing
    // thread with invokeAndWait.
    public void actionPerformed(ActionEvent ev) {
      reverter = new Reverter();
      reverter.start();
    }
    public void update(Object object) {
      // Enabled in every state; Reverter itself reports a read-only source editor.
      setEnabled(true);
    }
  };

  private Browser browser;
  private HistoryViewerComponent historyViewer;

  /**
   * Actions of the gutter popup shown when a revert mark is pressed; setupEditor adds
   * ACTION_REVERT.
   */
  private ActionGroup contextActions = new ActionGroup();
  /**
   * Labels of the two sides, set by the loaders and used in the gutter tool tips.
   */
  private String toName = "";
  private String fromName = "";

  /**
   * Editor whose document a revert changes; set by the buffer showDiff or, for a buffer revision,
   * by openRevisionReader when a text viewer has the file open.
   */
  private EditorPane sourceEditor;
  private EditorDocument sourceDocument;
  private DiffLoader diffLoader;
  /**
   * Despite its name, holds the line number of the last pressed revert mark, set in
   * DiffGutter.mousePressed; Reverter turns it into a block ordinal with countBlocksUpTo.
   */
  private int selectedDiffBlock = 1;
  //if set to true, scrolling is synchronized with another diff display, see SynchScrollState
  private boolean synchScroll = false;
  private SynchScrollState synchScrollState;

  private BufferedReader sourceReader = null;
  /**
   * Reader over the temp file, reopened with openTempFileReader before each use, as a diff or
   * display reads it through.
   */
  private BufferedReader diffFileReader = null;
  /**
   * When true, EditorLoader builds revert marks; set true by the buffer showDiff, false by the
   * revision showDiff, and for buffer revisions by openRevisionReader depending on preformatting.
   */
  private boolean bufferDiff = false;

  private ForwardDiffAction forwardDiffAction = new ForwardDiffAction("next-diff");
  private BackDiffAction backDiffAction = new BackDiffAction("previous-diff");

  /**
   * vcsDiff holds the most recently computed diff; shownDiff holds the one whose marks are in the
   * editor, so removeGutterMarks can clear those even after a loader has replaced vcsDiff.
   */
  private VcsDiff vcsDiff = null;
  private VcsDiff shownDiff = null;

  /**
   * Revert marks keyed by Integer line number; null until the first load, empty after a load
   * without bufferDiff.
   */
  private HashMap gutterMarks;

  /**
   * Compared by identity in changeMarkAt to decide which lines belong to a change block.
   */
  private Style deleteStyle;
  private Style insertStyle;

  /**
   * Navigation cursor: nextDiff and prevDiff leave it on the current block, and getDiffBlockCount
   * and buildGutterMarks reset it to 0.
   */
  private int scanLine;

  /**
   * Undecorated window showing the top line number while the scroll thumb is dragged.
   */
  private JWindow lineNumberWindow = new JWindow();
  private JLabel lineNumberLabel = new JLabel();
  private Font toolTipFont;
  protected JScrollBar verticalScrollBar;

  private DiffGutter gutter;

  /**
   * Read by ACTION_PREFORMAT and copied into each loader; change it through setPreformatEnabled so
   * the diff is re-run.
   */
  public boolean preformatEnabled = false;

  /**
   * Named action that calls nextDiff; it adds no update logic of its own.
   */
  public class ForwardDiffAction
      extends UpdateAction {

        public void actionPerformed(ActionEvent ev) {
          nextDiff();

        }

        public ForwardDiffAction(String title) {
          super(title);
        }

      }

  /**
   * Named action that calls prevDiff; it adds no update logic of its own.
   */
  public class BackDiffAction
      extends UpdateAction {
        public void actionPerformed(ActionEvent ev) {
          prevDiff();

        }

        public BackDiffAction(String title) {
          super(title);
        }
      }

  /**
   * Runs on the Swing thread after a loader has left the older text in the temp file and computed
   * vcsDiff.
   */
  class EditorLoader implements Runnable {

    /**
     * Passed to showDiffInEditor; set from preformatEnabled when the loader finished.
     */
    boolean preformatting = false;

    public void setFormatting(boolean state) {
      preformatting = state;
    }


    /**
     * Draws vcsDiff over the temp file's text, then resets navigation to diffIndex 0 and diffCount
     * from the new marks, so the first nextDiff lands on block 1.
     */
    public void run() {
      try {
        diffFileReader = openTempFileReader();
      }
      catch (IOException f) {
       f.printStackTrace();
      }

      // Old marks must go before the new diff is drawn, while shownDiff still names the diff they
      // came from.
      removeGutterMarks();
      vcsDiff.showDiffInEditor(editor, diffFileReader, preformatting,
          contentType);
      shownDiff = vcsDiff;
      diffFileReader = null;
      // Without bufferDiff the revert map is empty, so no revert marks appear and mousePressed
      // ignores the gutter.
      if (!bufferDiff) {
          diffFileReader = null;
        sourceReader = null;
        gutterMarks = new HashMap();
      }
      else {
        buildGutterMarks();
      }

      diffIndex = 0;
      //sets up variables necessary for moving between diffs (i.e. next & previous buttons)
      diffCount = getDiffBlockCount();
      if (diffCount < 1) {
        getStatusBar().setPrevEnabled(false);

        getStatusBar().setNextEnabled(false);

        if (!synchScroll || synchScrollState == null) {
          editor.gotoLine(1,false,5);
        }
        getStatusBar().setDiffCount(diffCount);
      }
      else {
        getStatusBar().setDiffCount(diffCount);
        getStatusBar().setPrevEnabled(false);
        getStatusBar().setNextEnabled(true);
        // nextDiff selects block 1 and moves the caret there; synchronised views skip it and are
        // positioned below instead.
        if (!synchScroll) {
          nextDiff();
        } /* end else -- go to next diff */
      } /* end else */

      // Takes the line matching the other view's position from the shared SynchScrollState and
      // puts it at the top.
      if (synchScroll) {

        int newDisplayLine;
        newDisplayLine = synchScrollState.getMatchingLine(getEditor());

        getEditor().gotoLine(newDisplayLine, false, 5);
        getEditor().setTopLine(newDisplayLine);
      }

    }

  }

  /**
   * reverts the selected block of changes in the source editor
   */
  class Reverter
      extends Thread {
    /**
     * Reverts one block in four stages: diff the source editor's text against the temp file, pick
     * the entries of the block whose revert mark was pressed, edit the source document on the
     * Swing thread, then diff again and redraw this view near the same place.
     */
    public void run() {
      // A read-only source ends the revert before the cursor changes, so no cursor needs
      // restoring.
      if (!sourceEditor.isEditable()) {
        JOptionPane.showMessageDialog(DiffView.this, Res.readOnlyMessage, Res.revertTitle,
                                      JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      // set cursor to wait
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          if (historyViewer == null) {
            Util.getJDialogAncestor(DiffView.this).setCursor(new Cursor(Cursor.WAIT_CURSOR));
          } else {
            historyViewer.setCursor(new Cursor(Cursor.WAIT_CURSOR));
          }
        }
      });

      // Local diff of the current source text (first) against the temp file's older text (second);
      // its entry line numbers are applied to the source document.
      VcsDiff diff = new VcsDiff();
      BufferedReader origFileReader = null;
      try {
        origFileReader = new BufferedReader(new StringReader(sourceEditor.getText()));
        diffFileReader = openTempFileReader();
      }
      catch (Exception f) {
        f.printStackTrace();
        SwingUtilities.invokeLater(new Runnable() {

          public void run() {
            if (historyViewer == null) {
              Util.getJDialogAncestor(DiffView.this).setCursor(new Cursor(
                  Cursor.DEFAULT_CURSOR));
            }
            else {
              historyViewer.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
          }
        });
        return;
      }

      diff.diff(origFileReader, diffFileReader);
      int blockLimit = countBlocksUpTo(selectedDiffBlock);
      DiffEntry[] entries = computeDiffEntries(diff, blockLimit);

      // No entries means the ordinal found no block in the fresh diff, so the cursor is reset and
      // nothing changes.
      if (entries.length == 0) {
        if (historyViewer == null) {
          Util.getJDialogAncestor(DiffView.this).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        else {
          historyViewer.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        return;
      }

      try {
        SwingUtilities.invokeAndWait(new Runnable() {

          public void run() {


            // Two entries form a replaced block: the second entry's source lines are removed, then
            // the first entry's lines inserted, grouped as one undo step.
            if (entries.length == 2) {
              DiffEntry prevEntry = entries[0];
              DiffEntry curEntry = entries[1];

              sourceEditor.startUndoGroup();
              removeLines(sourceDocument, curEntry.startLine, curEntry.count);
              insertLines(sourceDocument, prevEntry.startLine,
                          prevEntry.newLines);
              sourceEditor.endUndoGroup();
            }
            else {

              // A single entry of type 3 is handled by removing its lines; any other single entry
              // by inserting its lines.
              if (entries[0].type == 3) {
                removeLines(sourceDocument, entries[0].startLine, entries[0].count);
              }
              else {
                insertLines(sourceDocument, entries[0].startLine,
                            entries[0].newLines);
              }

            }
          }

        });
        // Readers are reopened because the diff above read them through and the source text has
        // now changed.
        origFileReader = new BufferedReader(new StringReader(sourceEditor.getText()));
        diffFileReader = openTempFileReader();

      }
      catch (Exception e) {
        e.printStackTrace();
        if (historyViewer == null) {
          Util.getJDialogAncestor(DiffView.this).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        } else {
          historyViewer.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        e.printStackTrace();
        return ;
      }

      // This diff takes the temp file first and the edited source second, the same order the
      // loaders use, older text first.
      vcsDiff = new VcsDiff();

      // synch scroll state
      final SynchScrollState state = new SynchScrollState(editor);
      vcsDiff.diff(diffFileReader, origFileReader, preformatEnabled,
                   contentType);

      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          try {
            diffFileReader = openTempFileReader();

          }
          catch (Exception e) {
            e.printStackTrace();
            if (historyViewer == null) {
              Util.getJDialogAncestor(DiffView.this).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            } else {
              historyViewer.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
            return;
          }

          // The redraw mirrors EditorLoader for a buffer diff: clear the marks of shownDiff, draw,
          // rebuild revert marks and reset the counters.
          removeGutterMarks();
          vcsDiff.showDiffInEditor(editor, diffFileReader);
          shownDiff = vcsDiff;
          diffFileReader = null;
          buildGutterMarks();
          diffIndex = 0;

          // set up diff information
          diffCount = getDiffBlockCount();
          if (diffCount < 1) {
            getStatusBar().setPrevEnabled(false);
            getStatusBar().setNextEnabled(false);
            getStatusBar().setDiffCount(diffCount);
          }
          else {
            getStatusBar().setDiffCount(diffCount);
            getStatusBar().setPrevEnabled(false);
            getStatusBar().setNextEnabled(true);
          }

          try {
              int lineToGoTo = state.getMatchingLine(editor);
              // The line is clamped to 1..lineCount-1: in a 50-line editor 0 becomes 1 and 60
              // becomes 49.
              if (lineToGoTo <= 0)
                 lineToGoTo = 1;
              if (lineToGoTo >= editor.getLineCount())
                 lineToGoTo = editor.getLineCount()-1;
              editor.gotoLine(lineToGoTo,false,5);
              editor.setTopLine(lineToGoTo);
          }
          catch (Exception f) {
            f.printStackTrace();
          }

          if (historyViewer == null) {
            Util.getJDialogAncestor(DiffView.this).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          } else {
            historyViewer.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          }

          // Repainted so the gutter shows the rebuilt marks.
          gutter.repaint();

        }
      });
    }
  }

  /**
   * creates lines of text at line <code>lineNo</code> from
   * <code>newLines</code> in <code>document</code>
   */
  private void insertLines(EditorDocument document, int lineNo, String[] newLines) {
    // lineNo is used directly as a zero-based element index and the text goes in front of that
    // line; past the end getElement returns null and the start of the last line is used.
    Element lineNumberElement = document.getDefaultRootElement();
    Element textLine = lineNumberElement.getElement(lineNo);
    if (textLine == null) {
      textLine = lineNumberElement.getElement(lineNo-1);
    }
    int lineStartOffset = textLine.getStartOffset();

    // Inserting from last to first at one fixed offset leaves the lines in their given order: for
    // ["a", "b"], "b" goes in, then "a" in front of it. Each string goes in as given, with no
    // separator added.
    for (int i = newLines.length - 1; i >= 0; i--) {
      try {
        document.insertString(lineStartOffset, newLines[i], null);
      }
      catch (Exception e) {
        e.printStackTrace();
      }

    }
  }

  /**
   * deletes <code>count</code> lines of text starting at line <code>lineNo</code>
   * in <code>document</code>
   */
  private void removeLines(EditorDocument document, int lineNo, int count) {
    // Converts the one-based lineNo to an element index: with lineNo 3 and count 2, elements 2 and
    // 3 are removed.
    lineNo--;
    Element lineNumberElement = document.getDefaultRootElement();
    Element textCaret = lineNumberElement.getElement(lineNo);
    if (textCaret == null) {
      textCaret = lineNumberElement.getElement(lineNo-1);
    }
    int lineStartOffset = textCaret.getStartOffset();
    Element temp = lineNumberElement.getElement(lineNo + (count - 1));
    int lineEndOffset = temp.getEndOffset();

    try {
      // The last line element ends one past the document length, so the end offset is clamped
      // before the remove.
      if (lineEndOffset > document.getLength()) {
        lineEndOffset = document.getLength();
      }
      document.remove(lineStartOffset, lineEndOffset - lineStartOffset);
    }
    catch (Exception e) {
      e.printStackTrace();
      System.out.println("problem removing lines of text " + e.getMessage());
    }
  }

  /**
   * returns an array of <code>DiffEntry</code>ies
   * computed from <code>diffRes</code>
   * @param diffRes
   * @param maxBlocks maximum number of blocks in <code>diffRes</code> to consider
   * @return the entries belonging to block <code>maxBlocks</code>
   */
  private DiffEntry[] computeDiffEntries(VcsDiff diffRes, int maxBlocks) {
    // Groups the diff's entries into blocks and collects the entries of the one-based block number
    // maxBlocks; with maxBlocks 0 nothing is collected.
    Vector v = new Vector();
    Iterator iter = diffRes.iterator();
    int blockCount = 0;
    // -10 keeps the first entry from looking adjacent to an earlier one, so it opens block 1.
    int lastStartLine = -10;
    DiffEntry entry = null;
    int lastType = 0;
    while (iter.hasNext() && blockCount <= maxBlocks) {
      entry = (DiffEntry) iter.next();
      if (entry.startLine == lastStartLine + 1 && lastType != entry.type) {
        if (entry.type == 1 &&
            lastType == 3) {
          blockCount++;
        }
      }
      else {
        blockCount++;
      }
      lastType = entry.type;
      if (blockCount == maxBlocks) {
        v.addElement(entry);
      }
      lastStartLine = entry.startLine;
    }

    DiffEntry[] result = new DiffEntry[v.size()];
    for (int i = 0; i < v.size(); i++) {
      result[i] = (DiffEntry) v.elementAt(i);
    }

    return result;
  }

  /**
   * updates icons (used to indicate what action will be taken when selected) displayed in the
   * gutter for lines that belong to the block
   * beginning at <code> oldStartingLine </code>
   * and ending at <code>newStartingLine </code>
   * @param oldStartingLine beginning of diff block
   * @param newStartingLine end of diff block
   */
  private void updateGutterIcons(int oldStartingLine, int newStartingLine) {
    // A block's revert mark sits on the first line after its last changed line, so the one at
    // newStartingLine + 1 gets the selected icon and all others the plain one.
    int pos = newStartingLine + 1;
    Iterator iter = gutterMarks.entrySet().iterator();
    Map.Entry entry;
    while (iter.hasNext()) {
      entry = (Map.Entry) iter.next();
      if (((Integer) entry.getKey()).intValue() == pos) {
        ((GutterMark) entry.getValue()).setIcon(revertUpSelectedIcon);
      }
      else {
        ((GutterMark) entry.getValue()).setIcon(REVERT_UP_ICON);
      }
    }

    // Add and delete marks of vcsDiff inside the block's line range are highlighted; the rest are
    // reset to plain icons.
    iter = vcsDiff.addGutterMarks.entrySet().iterator();
    while (iter.hasNext()) {
      entry = (Map.Entry) iter.next();
      int lineNo = ((Integer) entry.getKey()).intValue();
      if (lineNo >= oldStartingLine && lineNo <= newStartingLine) {
        ((GutterMark) entry.getValue()).setIcon(plusSelectedIcon);
      }
      else {
        ((GutterMark) entry.getValue()).setIcon(plusIcon);
      }

    }

    iter = vcsDiff.deleteGutterMarks.entrySet().iterator();
    while (iter.hasNext()) {
      entry = (Map.Entry) iter.next();
      int lineNo = ((Integer) entry.getKey()).intValue();
      if (lineNo >= oldStartingLine && lineNo <= newStartingLine) {
        ((GutterMark) entry.getValue()).setIcon(minusSelectedIcon);
      }
      else {
        ((GutterMark) entry.getValue()).setIcon(minusIcon);
      }

    }

    //update row number in statusBar
    getStatusBar().setRowNumber(oldStartingLine + 1);
  }

  /**
   * Returns the first line mark on lineNo whose style is the insert or delete style, or null; the
   * block counting and navigation methods all test lines this way.
   */
  private LineMark changeMarkAt(int lineNo) {
    LineMark[] lineMarks = document.getLineMarks(lineNo);

    for (int i = 0; i < lineMarks.length; i++) {
      Style style = lineMarks[i].getStyle();
      if (style == insertStyle || style == deleteStyle) {
        return lineMarks[i];
      }
    }

    return null;
  }

  /**
   * Re-runs the last diff with the new setting from the stored past* inputs; while diffType is
   * still 0 nothing is re-run. bufferDiff keeps the value the last showDiff or openRevisionReader
   * left.
   */
  public void setPreformatEnabled(boolean preformatEnabled) {
    this.preformatEnabled = preformatEnabled;
    statusBar.GROUP_FORMATTING.update(this);
    statusBar.repaint();
    if (diffType == TYPE_BUFFER_DIFF) {
      BufferDiffLoader loader = new BufferDiffLoader(pastFromUrl, pastToUrl,
          pastFromBuffer, pastToBuffer);
      loader.enablePreformatting(preformatEnabled);
      loader.start();
    }
    if (diffType == TYPE_REVISION_DIFF) {
      DiffLoader loader = new DiffLoader(pastFromRevision, pastToRevision, pastFromUrl);
      loader.enablePreformatting(preformatEnabled);
      loader.start();
    }
  }

  /**
   * diffType is 0 before any diff and TYPE_BUFFER_DIFF or TYPE_REVISION_DIFF after the matching
   * showDiff.
   */
  public static final int TYPE_REVISION_DIFF = 2;

  /**
   * shows difference between two revisions
   * <code>fromRevision</code><code>toRevision</code>
   * of file <code>pastFromUrl</code>
   * @param fromRevision previous revision
   * @param toRevision current revision
   * @param pastFromUrl url of the common file
   */
  public void showDiff(RevisionInfo fromRevision,
                       RevisionInfo toRevision, Url pastFromUrl) {
    // Revision diffs get no revert marks unless openRevisionReader later sets bufferDiff for a
    // buffer revision.
    bufferDiff = false;
    diffLoader = new DiffLoader(fromRevision, toRevision, pastFromUrl);
    diffLoader.enablePreformatting(preformatEnabled);
    this.pastFromRevision = fromRevision;
    this.pastToRevision = toRevision;
    this.pastFromUrl = pastFromUrl;
    this.diffType = TYPE_REVISION_DIFF;
    diffLoader.start();

  }

  public static final int TYPE_BUFFER_DIFF = 1;

  /* stored to record the last difference that was run. */
  public byte[] pastToBuffer;
  public byte[] pastFromBuffer;
  public RevisionInfo pastToRevision;
  public RevisionInfo pastFromRevision;
  public Url pastToUrl;
  public Url pastFromUrl;

  /* type of the last diff that was run */
  public int diffType = 0;

  /**
   * shows difference between current <code>fromUrl</code>'s and <code>toURL</code>'s buffers
   * @param fromUrl
   * @param toUrl
   * @param fromBuffer byte[] buffer of file represented by <code>fromUrl</code>
   * @param toBuffer byte[] buffer of file represented by <code>toUrl</code>
   * @param sourceEditor
   */
  public void showDiff(Url fromUrl, Url toUrl, byte[] fromBuffer,
                       byte[] toBuffer,
                       EditorPane sourceEditor) {
    // Buffer diffs can be reverted, so the source editor and its document are kept for Reverter.
    bufferDiff = true;
    this.sourceEditor = sourceEditor;
    this.sourceDocument = (EditorDocument) sourceEditor.getDocument();
    BufferDiffLoader diffLoader = new BufferDiffLoader(fromUrl, toUrl,
        fromBuffer, toBuffer);
    diffLoader.enablePreformatting(preformatEnabled);
    this.pastFromBuffer = fromBuffer;
    this.pastToBuffer = toBuffer;
    this.pastFromUrl = fromUrl;
    this.pastToUrl = toUrl;
    this.diffType = TYPE_BUFFER_DIFF;
    diffLoader.start();
  }

  /**
   * Blanks the editor and status bar; diffCount, diffIndex and the stored past* inputs are left as
   * they are.
   */
  public void clear() {
    getStatusBar().setFileName("");
    getEditor().setText("");
    getStatusBar().setDiffDesc("");
    getStatusBar().setDiffCount(0);
    getStatusBar().setRowNumber(0);
    getStatusBar().setColumnNumber(0);
  }

  private int lineAtYInstance(int y) {
    FontMetrics metrics = editor.getFontMetrics(editor.getFont());
    int lineHeight = metrics.getHeight();
    int lineNo = y / lineHeight;
    return lineNo;
  }

  private EditorPane editor = new EditorPane();
  private DiffStatusBar statusBar;
  private JScrollPane scrollPane = new JScrollPane();
  private int diffCount = 0;
  private int diffIndex = 0;
  /**
   * This view's own file, used by every load and revert of it; each diff overwrites it with the
   * older text.
   */
  private File tempFile = createTempFile();

  /**
   * Falls back to a fixed tempfile.diff in the user's home directory when the temp file can't be
   * created; that file is not marked for deletion on exit.
   */
  private static File createTempFile() {
    try {
      File file = File.createTempFile("tempfile", ".diff");
      file.deleteOnExit();
      return file;
    }
    catch (IOException ex) {
      return new File(System.getProperty("user.home"), "tempfile.diff");
    }
  }
  private int diffStartLine = 0;
  private EditorDocument document;
  private BorderLayout borderLayout = new BorderLayout();

  /**
   * Gates ACTION_PREFORMAT in its update method.
   */
  private static final InfoBooleanProperty selectAnyVcsProperty =
      new InfoBooleanProperty("TeamDev", "select-any-vcs");

  /**
   * Checked on both press and release because platforms differ in which of the two is the popup
   * trigger.
   */
  private void showPopup(MouseEvent e) {
    if (e.getSource() instanceof EditorPane) {
      if (e.isPopupTrigger()) {
        editorPopupMenu.show((EditorPane) e.getSource(), e.getX(), e.getY());
      }
    }
  }

  /**
   * Content type of the file's editor kit, set by the loader constructors and passed to the diff
   * and display calls.
   */
  private String contentType = "text/plain";

  private BufferedReader openTempFileReader() throws IOException {
    return new BufferedReader(new InputStreamReader(new FileInputStream(tempFile), "UTF-8"));
  }

  /**
   * Replaces the file and copies the reader into it in 1024-char chunks. The file is written as
   * UTF-8, the charset openTempFileReader reads it with, so the text round-trips.
   * The reader stays open; closing it is up to the caller.
   */
  private void writeReaderToFile(BufferedReader origFileReader, File file) {
   if (file.exists())
      file.delete();
   try {
    OutputStreamWriter fileWriter = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
    BufferedWriter out = new BufferedWriter( fileWriter );
    char[] array = new char[1024];
    int ret;
    while ((ret = origFileReader.read( array, 0, array.length )) != -1) {
      out.write(array,0,ret);
    }

    out.close();
   }
   catch (IOException e) {
      e.printStackTrace();
   }

  }

  private int countBlocksUpTo(int max) {
    int changeLines = 0;
    int blockCount = 0;
    for (int i = 0; i <= max; i++) {
      if (changeMarkAt(i) != null) {
        if (changeLines == 0) {
          changeLines = 1;
          blockCount++;
        }
      }
      else {
        changeLines = 0;
      }

    }
    return blockCount;
  }


  private void buildGutterMarks() {
    GutterMark lineMark;
    getDiffBlockCount();
    gutterMarks = new HashMap();
    Element lineNumberElement = document.getDefaultRootElement();
    scanLine = 0;
    int blockCount = 0;
    boolean flag = false;
    changeMarkAt(scanLine);

    while (scanLine < lineNumberElement.getElementCount()) {

      if (changeMarkAt(scanLine) == null) {
        if (flag) {
          flag = false;
          lineMark = new GutterMark(REVERT_UP_ICON);
          document.setLineMark(scanLine, lineMark);
          gutterMarks.put(new Integer(scanLine), lineMark);
          blockCount++;
        }
      }
      else {
        flag = true;
      }
      scanLine++;
    }

    // A run reaching the last line has no line after it, so a newline is appended to create one;
    // scanLine, equal to the old line count, is then the new last line and holds the mark.
    if (flag) {
      lineMark = new GutterMark(REVERT_UP_ICON);
      try {
        document.insertString(document.getLength(),"\n",null);
      }
      catch (Exception e) {
        e.printStackTrace();
      }

      document.setLineMark(scanLine, lineMark);
      gutterMarks.put(new Integer(scanLine), lineMark);
    }

    scanLine = 0;

  }

  /**
   * Clears the revert marks and the add and delete marks of shownDiff, the diff currently drawn;
   * each map may be null before the first display.
   */
  private void removeGutterMarks() {
    if (gutterMarks != null) {
      Iterator iter = gutterMarks.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry entry = (Map.Entry) iter.next();
        document.removeLineMark((GutterMark) entry.getValue());
      }
    }
    if (shownDiff != null && shownDiff.addGutterMarks != null) {
      Iterator iter = shownDiff.addGutterMarks.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry entry = (Map.Entry) iter.next();
        document.removeLineMark((GutterMark) entry.getValue());
      }
    }
    if (shownDiff != null && shownDiff.deleteGutterMarks != null) {
      Iterator iter = shownDiff.deleteGutterMarks.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry entry = (Map.Entry) iter.next();
        document.removeLineMark((GutterMark) entry.getValue());
      }
    }
  }

  public static final Icon minusIcon = Icons.getIcon(DiffView.class, "image/minus.gif");

  public static final Icon minusSelectedIcon = Icons.getIcon(DiffView.class, "image/minussel.gif");

  public static final Icon plusIcon = Icons.getIcon(DiffView.class, "image/plus.gif");
  public static final Icon plusSelectedIcon = Icons.getIcon(DiffView.class, "image/plussel.gif");

  private ActionPopupMenu gutterPopupMenu;

/**
 * class to read diff's from revisions
 */
  class DiffLoader
      extends Thread {
    boolean preformatting = false;
    Component component;
    Url url;
    RevisionInfo toRevision;
    RevisionInfo fromRevision;

    /**
     * Runs on the caller's thread before the loader starts, setting the view's document style map,
     * scanner and contentType from the editor kit of the url's node in the active project.
     */
    DiffLoader(RevisionInfo fromRevision,
        RevisionInfo toRevision, Url url) {
      this.fromRevision = fromRevision;
      this.toRevision = toRevision;
      this.url = url;
      Browser activeBrowser = Browser.getActiveBrowser();
      Project activeProject = activeBrowser.getActiveProject();
      FileNode fNode = activeProject.getNode(url);
      if ( fNode instanceof FileNode) {
        Class editorKitClass = fNode.getEditorKitClass();
        TextEditorKit kit = EditorManager.getEditorKit(editorKitClass);
        document.setStyleMap(kit.getStyleMap());
        document.setScanner(kit.createScanner());
        contentType = kit.getContentType();
      }
    }

    /**
     * Reads the older revision into the temp file and the newer one into toReader, each from
     * historyViewer's cache when present and otherwise through openRevisionReader, then diffs them
     * and queues an EditorLoader.
     */
    public void run() {
         DefaultDialog dialog = null;

        String fromRevisionStr = fromRevision.getRevisionNumber().getRevisionString();
        String toRevisionStr = toRevision.getRevisionNumber().getRevisionString();

        boolean fromIsInCache = false;
        boolean toIsInCache = false;

        if (historyViewer != null) {
            fromIsInCache = historyViewer.isRevisionInCache(fromRevisionStr);
            toIsInCache = historyViewer.isRevisionInCache(toRevisionStr);
        }

        /* show retrieving dialog if necessary */
        if ((fromRevision.isUnderVCS() && !fromIsInCache) || (toRevision.isUnderVCS() && !toIsInCache)) {
              // Only a revision that has to come from the VCS, under VCS and not cached, brings up
              // this progress dialog.
              dialog = new DefaultDialog(Browser.getActiveBrowser(), Res.retrievingTitle, false);

              dialog.setUndecorated(true);
              dialog.getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER,10,10));
              dialog.getContentPane().setBackground(new Color(206,207,255));
              JLabel label = new JLabel(Res.retrievingMessage);
              dialog.getContentPane().add(label);
              dialog.pack();
              dialog.show();
        }

        vcsDiff = new VcsDiff();

        getStatusBar().setFileName(url.getFileObject().getName());
        getStatusBar().setDiffDesc(Strings.format(Res.diffDescFormat,
                                                    fromRevision.getRevisionNumber().getRevisionString(),
                                                    toRevision.getRevisionNumber().getRevisionString()));
        BufferedReader toReader;
        BufferedReader fromReader;
        fromName = fromRevision.getRevisionNumber().getRevisionString();
        toName = toRevision.getRevisionNumber().getRevisionString();

        // Cached bytes are decoded with the file's encoding, written to the temp file as UTF-8 and
        // reread from there, so EditorLoader and Reverter can reopen the same text.
        if (fromIsInCache) {
            try {
              fromReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(historyViewer.getRevisionFromCache(fromRevisionStr)), getEncoding(browser,url)));
              writeReaderToFile(fromReader, tempFile);
              diffFileReader = openTempFileReader();

            } catch (UnsupportedEncodingException uue) {
                uue.printStackTrace();
            } catch (IOException ie) {
                ie.printStackTrace();
            }
        } else {
           // openRevisionReader also adds a fetched VCS revision to the history viewer's cache.
           diffFileReader = openRevisionReader(fromRevision, url);
           if (diffFileReader != null) {
            writeReaderToFile(diffFileReader,tempFile);
            try {
                diffFileReader = openTempFileReader();
            } catch (IOException ie) {
                ie.printStackTrace();
            }
           }
        }

        if (toIsInCache) {
          try {
             byte[] buff = historyViewer.getRevisionFromCache(toRevisionStr);
             toReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(buff),getEncoding(browser,url)));
          } catch (UnsupportedEncodingException uue) {
              uue.printStackTrace();
              toReader = null;
          }
        } else {
          toReader = openRevisionReader(toRevision, url);
        }

        vcsDiff = new VcsDiff();
        // The dialog is disposed before the diff runs, so the early return below leaves no dialog
        // open.
        if (dialog != null) {
            dialog.dispose();
        }

        // If either side could not be read, no EditorLoader is queued and the previous display
        // remains, though the status bar already shows the new names.
        if (diffFileReader != null && toReader != null) {
            vcsDiff.diff(diffFileReader, toReader, preformatting, contentType);
        } else {
            return;
        }


        if (fromRevision.isUnderVCS() && (!fromIsInCache) || !toRevision.isUnderVCS() || (!toIsInCache)) {
        }

      EditorLoader ed =  new EditorLoader();
      // The display takes its formatting from the view's field, while the diff above used this
      // loader's copy; both were set from preformatEnabled when the loader was built.
      ed.setFormatting(preformatEnabled);
      SwingUtilities.invokeLater(ed);
    }

    public void enablePreformatting(boolean which) {
        preformatting = which;
    }
  }

  /**
   * used for reading buffer diffs for files which have changed since last commit
   */
  class BufferDiffLoader
      extends Thread {
    boolean preformatting = false;
    byte[] toBuffer;
    byte[] fromBuffer;
    Url toUrl;
    Url fromUrl;

    /**
     * Looks up the fromUrl node in the active project, or in a project created from a
     * default-named file when there is none, and adopts its editor kit's styles, scanner and
     * content type if it has a kit.
     */
    BufferDiffLoader(Url fromUrl,
        Url toUrl, byte[] fromBuffer, byte[] toBuffer) {
      this.fromUrl = fromUrl;
      this.toUrl = toUrl;
      this.fromBuffer = fromBuffer;
      this.toBuffer = toBuffer;
      FileNode fNode = null;
      if (Browser.getActiveBrowser().getActiveProject() != null) {
        fNode = Browser.getActiveBrowser().getActiveProject().getNode(fromUrl);
      }
      else {
        Browser.getDefaultProject();
        fNode = Project.createProject("."+Project.getDefaultProjectExtension()).getNode(fromUrl);
      }

      if ( fNode instanceof FileNode) {
        Class editorKitClass = fNode.getEditorKitClass();
        if ( editorKitClass != null) {
            TextEditorKit kit = EditorManager.getEditorKit(editorKitClass);
            document.setStyleMap(kit.getStyleMap());
            document.setScanner(kit.createScanner());
            contentType = kit.getContentType();
        }
      }

    }

    /**
     * Sets the wait cursor, decodes both buffers with their own files' encodings, writes the older
     * one to the temp file, diffs it against the newer and draws the result with EditorLoader.
     */
    public void run() {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {

          if (historyViewer == null) {
            Util.getJDialogAncestor(DiffView.this).setCursor(new Cursor(Cursor.WAIT_CURSOR));
          } else {
            historyViewer.setCursor(new Cursor(Cursor.WAIT_CURSOR));
          }
        }
      });

      vcsDiff = new VcsDiff();

      getStatusBar().setFileName(Res.bufferDiffFileName);
      getStatusBar().setDiffDesc(Strings.format(Res.diffDescFormat, fromUrl.getName(), toUrl.getName()));
      BufferedReader toReader = null;
      BufferedReader fromReader = null;
      fromName = fromUrl.getName();
      toName = toUrl.getName();

      try {
        fromReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(fromBuffer),getEncoding(browser,fromUrl)));
        toReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(toBuffer),getEncoding(browser,toUrl)));
        writeReaderToFile(fromReader, tempFile);
        diffFileReader = openTempFileReader();

        vcsDiff.diff(diffFileReader, toReader, preformatting, contentType);

        diffFileReader.close();
        EditorLoader editorLoader = new EditorLoader();
        editorLoader.setFormatting(preformatEnabled);
        // EditorLoader runs synchronously so the cursor reset queued in finally comes after the
        // redraw; it is called directly on the Swing thread, where invokeAndWait is not allowed.
        if (SwingUtilities.isEventDispatchThread()) {
            editorLoader.run();
        } else {
            SwingUtilities.invokeAndWait(editorLoader);
        }

      }
      catch (Exception e) {
         e.printStackTrace();
         return;
      }
      finally {
        // finally runs after the early return too, so the wait cursor is reset on failure as well.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            if (historyViewer == null) {
              Util.getJDialogAncestor(DiffView.this).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            } else {
              historyViewer.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
          }
        });
      }
    }

    public void enablePreformatting(boolean which) {
      preformatting = which;
    }
  }

  private void updateLineNumberTooltip(AdjustmentEvent e) {
    // getLocationOnScreen below needs the scroll bar to be showing.
    if (!verticalScrollBar.isShowing())
      return;
    // The window appears only while the thumb is being dragged and is disposed when the drag ends.
    if (verticalScrollBar.getValueIsAdjusting()) {
      if (!lineNumberWindow.isShowing()) {
        FontMetrics metrics = lineNumberLabel.getToolkit().getFontMetrics(toolTipFont);
        // Width is measured for the largest line number, the line count, so the label keeps one
        // size as the number changes.
        int width = metrics.stringWidth(Strings.
                                        format(Res.lineNumberFormat,
                                               Integer.toString(editor.
            getLineCount())));

        int height = metrics.getHeight();
        lineNumberLabel.setPreferredSize(new Dimension(width + 2, height + 2));
        lineNumberLabel.setMinimumSize(new Dimension(width + 2, height + 2));
        lineNumberLabel.setText(Strings.
                                format(Res.lineNumberFormat,
                                       Integer.toString(editor.getTopLine())));

        // Placed level with the scroll bar's top, to its left, with a 7-pixel margin beyond the
        // label width.
        int x = (int) verticalScrollBar.getLocationOnScreen().getX() - (width + 7);
        int y = (int) verticalScrollBar.getLocationOnScreen().getY();
        lineNumberWindow.setLocation(x, y);
        lineNumberWindow.show();
        lineNumberWindow.pack();

      }
      else {
        lineNumberLabel.setText(Strings.
                                format(Res.lineNumberFormat,
                                       Integer.toString(editor.getTopLine())));
      }

    }
    else {
        lineNumberWindow.dispose();
    }
  }

  /**
   * JPanel's constructor calls updateUI before this class's fields are initialised, so
   * lineNumberLabel can still be null; later look-and-feel changes restyle the label like a tool
   * tip.
   */
  public void updateUI() {
    super.updateUI();
    if (lineNumberLabel != null) {
        lineNumberLabel.setForeground(UIManager.getColor("ToolTip.foreground"));
        lineNumberLabel.setBackground(UIManager.getColor("ToolTip.background"));
        toolTipFont = UIManager.getFont("ToolTip.font");
        lineNumberLabel.setFont(toolTipFont);
    }
  }

  private void setupLineNumberWindow() {

    // Non-focusable, so the window and label cannot take keyboard focus while they show during a
    // drag.
    lineNumberWindow.setFocusable(false);
    lineNumberLabel.setFocusable(false);
    lineNumberLabel.setOpaque(true);
    lineNumberLabel.setForeground(UIManager.getColor("ToolTip.foreground"));
    lineNumberLabel.setBackground(UIManager.getColor("ToolTip.background"));
    toolTipFont = UIManager.getFont("ToolTip.font");
    lineNumberLabel.setFont(toolTipFont);
    lineNumberWindow.getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER,2,2));
    lineNumberWindow.getContentPane().add(lineNumberLabel);
  }

  /**
   * Null for delegates not in the map.
   */
  public static Action getDelegatedAction(DelegateAction action) {
    return (Action) delegatedActions.get(action);
  }

  /**
   * The context-menu delegate gets this instance's own action; every other delegate is looked up
   * in the shared map.
   */
  public Action getAction(DelegateAction action) {
    if (action == Browser.DELEGATE_ContextMenu) {
      return ACTION_ContextMenu;
    }
    return getDelegatedAction(action);
  }

  /**
   *
   * A diff gutter used to add additional functionality to the gutter like
   * displaying different tool tip text based on the line of user mouse and
   * displaying different popup menus
   */
  class DiffGutter extends Gutter {

    /**
     * Revert mark under the last press that hit one.
     */
    GutterMark pressedMark = null;

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Chooses the tool tip for the hovered line: revert marks first, then vcsDiff's added-line
     * marks, then its deleted-line marks, else none.
     */
    public void mouseMoved(MouseEvent e) {

      int y = e.getY();
      int line = lineAtYInstance(y);

      if (gutterMarks != null && gutterMarks.containsKey(new Integer(line))) {
        gutter.setToolTipText(Res.revertTip);
        return;
      }
      else if (vcsDiff == null)
        return;
      else if (vcsDiff.addGutterMarks != null &&
               vcsDiff.addGutterMarks.containsKey(new Integer(line))) {
        gutter.setToolTipText(Strings.format(Res.addedLinesTipFormat, toName, fromName));
        return;
      }
      else if (vcsDiff.deleteGutterMarks != null &&
               vcsDiff.deleteGutterMarks.containsKey(new Integer(line))) {
        gutter.setToolTipText(Strings.format(Res.deletedLinesTipFormat, toName, fromName));
        return;
      }
      gutter.setToolTipText(null);
    }

    public void mouseClicked(MouseEvent e) {

    }

    /**
     * A press on a revert mark records its line for Reverter and opens the popup holding
     * ACTION_REVERT; presses elsewhere only reach Gutter's own handling.
     */
    public void mousePressed(MouseEvent e) {
      super.mousePressed(e);

      int y = e.getY();
      int localDiffBlock = lineAtYInstance(y);
      if (gutterMarks != null &&
          gutterMarks.containsKey(new Integer(localDiffBlock))) {

        pressedMark = (GutterMark) gutterMarks.get(new Integer(localDiffBlock));
        selectedDiffBlock = localDiffBlock;
        gutterPopupMenu.show(this, e.getX(), e.getY());
      }

    }

    DiffGutter() {
    }
  }//DiffGutter

  /**
   * creates the editor, gutter and status bar of the diff view
   */
  private void setupEditor() throws Exception {

    // Order matters: gutter must already exist, the editor must be created before the popup menus
    // that wrap it, and document is taken from this editor so the listeners and styles refer to
    // it.
    contextActions.add(ACTION_REVERT);

    // Replaces the EditorPane built by the field initializer.
    editor = EditorManager.createEditor(null);
    gutterPopupMenu = new ActionPopupMenu(editor, contextActions);

    // The editor's own popup is turned off; showPopup opens editorPopupMenu instead.
    editor.setPopupEnabled(false);
    editor.addCaretListener(this);
    setLayout(borderLayout);

    editor.setEditable(false);
    statusBar = new DiffStatusBar(this);
    gutter.setEditor(editor);
    scrollPane.setRowHeaderView(gutter);
    document = (EditorDocument) editor.getDocument();
    document.addDocumentListener(gutter);
    scrollPane.getViewport().add(editor);

    this.add(scrollPane, BorderLayout.CENTER);
    this.add(statusBar, BorderLayout.SOUTH);
    scrollPane.getViewport().addChangeListener(gutter);

    verticalScrollBar = scrollPane.getVerticalScrollBar();
    verticalScrollBar.addAdjustmentListener(new AdjustmentListener() {
      public void adjustmentValueChanged(AdjustmentEvent e) {
        updateLineNumberTooltip(e);
      }
    });

    // Insert and delete styles are taken by index from the style map; changeMarkAt compares line
    // marks against these objects.
    insertStyle = document.getStyleMap().getStyle(15);
    deleteStyle = document.getStyleMap().getStyle(16);
    getStatusBar().reset();
    createPopupMenu();

    editor.addMouseListener(new MouseAdapter() {

      public void mousePressed(MouseEvent e) {
        showPopup(e);
      }

      public void mouseReleased(MouseEvent e) {
        showPopup(e);
      }

    });
  }//setupEditor

  /**
   * No embedding history viewer, so cursors are set on the enclosing dialog and no revision cache
   * is used.
   */
  public DiffView() {
    this(null);
  }

  /**
   * creates a diff view used for displaying differences between line of two files by displaying
   * differences in gutter and color coding.
   * @param comp embedding HistoryViewer
   */
  public DiffView(HistoryViewerComponent comp) {
    // gutter is created before setupEditor, which wires it to the editor and scroll pane; a
    // failure in setupEditor is printed and construction continues.
    this.gutter = new DiffGutter();
    historyViewer = comp;
    browser = Browser.findBrowser(comp);
    try {
     setupEditor();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    setupLineNumberWindow();
  }

  private ActionPopupMenu editorPopupMenu;

 /**
  * create a <code>ActionPopupMenu</code>
  */
  private void createPopupMenu() {

    // Editor popup: the preformat toggle, then a group with the previous and next block actions.
    ActionGroup rootGroup = new ActionGroup();
    ActionGroup actionGroup = new ActionGroup();
    ActionGroup gotoGroup = new ActionGroup();

    ACTION_PREFORMAT.setGrouped(true);
    actionGroup.add(ACTION_PREFORMAT);

    gotoGroup.add(prevDiffAction);
    gotoGroup.add(nextDiffAction);

    rootGroup.add(actionGroup);
    rootGroup.add(gotoGroup);
    editorPopupMenu = new ActionPopupMenu(editor, rootGroup);
  }

  /**
   * shows the row and column of the caret in the status bar
   * @param e caret event
   */
  public void caretUpdate(CaretEvent e) {

    int dot = e.getDot();
    getStatusBar().setRowNumber(editor.getLineNumber(dot));
    getStatusBar().setColumnNumber(editor.getColumnNumber(dot));
  }

  /**
   * returns the fileNode of the <code>Url</code> in the active project,
   * or in the default project if there is no active project
   * @param url
   * @return the node for <code>url</code>
   */
  public FileNode getFileNodeFromUrl(Url url) {
    // Uses the browser containing this view rather than the active one.
    Browser browser = Browser.findBrowser(this);
    Project activeProject = browser.getActiveProject();
      if ( activeProject == null) {
          activeProject = Browser.getDefaultProject();
      }
    FileNode fileNode = activeProject.getNode(url);
    return fileNode;
  }

  public int getDiffCount() {
      return diffCount;
  }

  public EditorPane getEditor() {
    return editor;
  }

  /**
   * Only swaps the field; listeners, gutter and scroll pane stay attached to the editor set up in
   * setupEditor.
   */
  public void setEditor(EditorPane editor) {
    this.editor = editor;
  }

  /**
   * synchronizes the vertical scroll bar of this difference view display with
   * another. This is used for viewing multiple revisions at the same time.
   *
   * @param flag
   * @param state
   */
  public void setSynchScroll(boolean flag, SynchScrollState state) {
    // Read by EditorLoader after each load: when flag is set it positions the editor through state
    // instead of jumping to the first block.
    synchScroll = flag;
    synchScrollState = state;
  }

  /**
   * opens a <code>BufferedReader</code> for revision <code> info </code>
   * If under vcs get the source from the active vcs, else
   * read the file, the editor buffer or the backup file.
   *
   * @param info revision of file to open <code>BufferedReader </code>for
   * @param url
   * @return the reader, or null on failure
   */

  private BufferedReader openRevisionReader(RevisionInfo info, Url url) {
    //get diff revision to view
    try {
      // Fetched VCS text becomes empty when getSource returns null and is cached in the history
      // viewer before decoding; a null encoding falls back to the platform's default charset.
      if (info.isUnderVCS()) {

        byte[] fileBuffer = VCSUtils.getActiveVCS().getSource(url, info);
        if (fileBuffer == null) {
            fileBuffer = new byte[0];
        }
        if (historyViewer != null) {
            historyViewer.addRevisionToCache(fileBuffer, info.getRevisionNumber().getRevisionString());
        }
        String encoding = getEncoding(browser,url);
        if (encoding != null) {
            return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(fileBuffer), encoding));
        } else {
            return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(fileBuffer)));
        }

      }
      else {
        // FILE_REVISION reads the file on disk, through its project node for .jar and .zip names,
        // otherwise by reading the whole file into a byte array and decoding it.
        if (info.getRevisionNumber().getRevisionString().equals(RevisionInfo.FILE_REVISION)) {
        if (url.getFileObject().getName().toLowerCase().endsWith(".jar") || url.getFileObject().getName().toLowerCase().endsWith(".zip")) {
            FileNode fileNode = getFileNodeFromUrl(url);

            BufferedReader reader = new BufferedReader(new InputStreamReader(fileNode.getInputStream(), getEncoding(browser,url)));
            return reader;
        } else {
          File sourceFile = url.getFileObject();
            BufferedInputStream st = new BufferedInputStream(new FileInputStream(sourceFile));
            byte[] buff = new byte[(int)sourceFile.length()];
            st.read(buff);
            st.close();
            return new BufferedReader(new StringReader(new String(buff, getEncoding(browser,url))));
        }
          }
        else if (info.getRevisionNumber().getRevisionString().equals(RevisionInfo.BUFFER_REVISION)) {
          // BUFFER_REVISION reads the editor buffer; revert marks are enabled only without
          // preformatting, and when a text viewer has the file open its editor becomes the revert
          // target.
          FileNode fileNode = getFileNodeFromUrl(url);
          AbstractTextNodeViewer textViewer = (AbstractTextNodeViewer) Browser.findBrowser(this).getViewerOfType(
          fileNode, AbstractTextNodeViewer.class);
          if (!preformatEnabled)
            bufferDiff = true;
          else
            bufferDiff = false;
          if (textViewer == null) {
              return new BufferedReader(new InputStreamReader(fileNode.getBuffer().getInputStream(true),getEncoding(browser,url)));
          }
          else {
            sourceEditor = textViewer.getEditor();

            sourceDocument = (EditorDocument) sourceEditor.getDocument();
          }
          return new BufferedReader(new InputStreamReader(fileNode.getBuffer().getInputStream(true), getEncoding(browser, url)));
        }
        else {
          // Any other revision is read from the file whose url is the backup url with the revision
          // string appended.
          Url backupUrl = VCSUtils.getBackupUrl(url);
          backupUrl = new Url(backupUrl.toString() + info.getRevisionNumber().getRevisionString());
            InputStream str = VFS.getInputStream(backupUrl);
            return new BufferedReader(new InputStreamReader(str, getEncoding(browser,backupUrl)));
        }
      }
    }
    catch (Exception e) {
          // Any failure is printed and null returned, and DiffLoader then shows nothing new.
          e.printStackTrace();
    }
    return null;
  }

    /* gets encoding for the file */
    public static String getEncoding(Browser browser, Url url) {
        // Uses the file node's encoding, or the project's when the url has no FileNode (null
        // included), and converts the property value with CompilerEncodings.
        Project activeProject = browser.getActiveProject();
      if ( activeProject == null) {
          activeProject = Browser.getDefaultProject();
      }
      FileNode fileNode = activeProject.getNode(url);
      String encoding;

      if (fileNode instanceof FileNode)
          encoding = ((FileNode)fileNode).getEncoding();
      else
          encoding = activeProject.getEncoding();

      return CompilerEncodings.propertyToConverterName(encoding);

    }


    public static String getEncoding(Browser browser) {
        // Same conversion, for the project's encoding only.
        Project activeProject = browser.getActiveProject();
      if ( activeProject == null) {
          activeProject = Browser.getDefaultProject();
      }
      return CompilerEncodings.propertyToConverterName(activeProject.getEncoding());

    }


  /**
   * closes <code>DiffView</code>
   * unregisters all listeners and resources, and sets resources to null
   */
  public void removeNotify() {
    // Undoes the listener registrations made in setupEditor, releases the editor and drops
    // references; afterwards statusBar, gutter and ACTION_REVERT are null.
    editor.removeCaretListener(this);
    editor.removePropertyChangeListener(gutter);
    editor.release();
    scrollPane.getViewport().removeChangeListener(gutter);
    document.removeDocumentListener(gutter);
    scrollPane.setRowHeaderView(null);
    reverter = null;
    ACTION_REVERT = null;
    gutterMarks = null;
    removeAll();
    gutterPopupMenu = null;
    statusBar = null;
    contextActions = null;
    backDiffAction = null;
    forwardDiffAction = null;
    gutter = null;
    diffLoader = null;
    super.removeNotify();
  }

  public DiffStatusBar getStatusBar() {
    return statusBar;
  }

  /**
   * goes to next difference for <code>DiffView</code>
   * changes gutter marks and visual (color/caret) representation of diff lines
   */
  public void nextDiff() {
    // diffIndex counts visited blocks from 1; reaching diffCount disables the next button and
    // passing 1 enables the previous one.
    if (diffIndex >= diffCount) {
      return;
    }
    else {
      diffIndex++;
      if (diffIndex >= diffCount) {
        getStatusBar().nextBtn.setEnabled(false);
      }
      if (diffIndex > 1) {
        getStatusBar().prevBtn.setEnabled(true);
      }

    }

    Element lineNumberElement = document.getDefaultRootElement();
    // After the first block, scanLine sits on the current block's last line, so the rest of that
    // block is skipped first.
    if (diffIndex > 1 && (changeMarkAt(scanLine) != null)) {
      while (scanLine < lineNumberElement.getElementCount() &&
             changeMarkAt(scanLine) != null) {
        scanLine++;
      }

    }
    while (scanLine < lineNumberElement.getElementCount()) {
      if (changeMarkAt(scanLine) != null) {
        int oldScanLine = scanLine;
        while (scanLine < lineNumberElement.getElementCount() &&
               (changeMarkAt(scanLine) != null)) {
          scanLine++;
        }
        scanLine--;
        updateGutterIcons(oldScanLine, scanLine);
        editor.gotoLine(oldScanLine + 1, false, 5);
        gutter.repaint();
        return;
      }
      else {
        scanLine++;
      }
    }
    // No block left, so the caret parks on the last line.
    scanLine = lineNumberElement.getElementCount() - 1;

    editor.gotoLine(scanLine + 1, false, 5);
    editor.requestFocus();
  }

  /**
   * goes to previous difference of the view display
   * changes gutter marks and visual (color/caret) representation of diff lines
   */
  public void prevDiff() {
    // Mirrors nextDiff: leaving diffIndex at 1 disables the previous button, and dropping below
    // diffCount enables the next one.
    if (diffIndex <= 1) {
      return;
    }
    else {
      diffIndex--;
      if (diffIndex <= 1) {
        getStatusBar().prevBtn.setEnabled(false);
      }
      if (diffIndex < diffCount) {
        getStatusBar().nextBtn.setEnabled(true);
      }

    }

    document.getDefaultRootElement();
    // Inside a block, walk back to the line before it, stopping at 0.
    if ((changeMarkAt(scanLine) != null)) {
      while (scanLine > 0 &&
             changeMarkAt(scanLine) != null) {
        scanLine--;
      }

    }
    // The first styled line met going back ends the previous block; walk to its start, select it
    // and leave scanLine there. From block 8 with a block on 3-4, this selects 3-4 and leaves
    // scanLine 3, from which nextDiff skips to 5.
    while (scanLine >= 0) {
      if (changeMarkAt(scanLine) != null) {
        int oldScanLine = scanLine;
        while (scanLine >= 0 &&
               (changeMarkAt(scanLine) != null)) {
          scanLine--;
        }
        scanLine++;
        updateGutterIcons(scanLine, oldScanLine);
        editor.gotoLine(scanLine + 1, false, 5);
        gutter.repaint();
        return;
      }
      else {
        scanLine--;
      }
    }
    scanLine = 0;
    editor.gotoLine(scanLine + 1, false, 5);
    editor.requestFocus();
    gutter.repaint();
  }

  /**
   * gets number of displayed differences in <code>DiffView</code>
   * @return number of blocks of changed lines
   */
  public int getDiffBlockCount() {
    Element lineNumberElement = document.getDefaultRootElement();
    int blockCount = 0;
    boolean flag = false;

    scanLine = 0;
    changeMarkAt(scanLine);
    while (scanLine < lineNumberElement.getElementCount()) {

      if (changeMarkAt(scanLine) == null) {
        if (flag) {

          blockCount++;
          flag = false;
        }
      }
      else {
        flag = true;
      }

      scanLine++;
    }

    if (flag) {
      blockCount++;
    }

    scanLine = 0;

    return blockCount;
  }
}
