package com.borland.primetime.editor;
import com.borland.primetime.editor.codeformatting.CodeFormatter;
import com.borland.primetime.editor.codeformatting.CodeFormattingManager;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Strings;
import com.borland.primetime.viewer.NodeViewMap;
import com.borland.primetime.viewer.TextView;
import com.sun.tools.javac.v8.util.Position;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Segment;

public class EditorActions implements EditorActionNames {

  static ArrayList actionList;
  public static EditorAction ACTION_Down;

  private static EditorAction currentAction;

  public static final String GROUP_DELETE;
  public static final String GROUP_SELECTION;

  /**
   * Toggles a leading "//" on the caret line or on each selected line, all as one undo step.
   */
  public static class CommentLineAction extends EditorAction {
    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target != null) {
        if (!target.isEditable() || !target.isEnabled()) {
          return;
        }
        target.startUndoGroup();
        try {
          Document doc = target.getDocument();
          Element paraElm = doc.getDefaultRootElement();
          Caret caret = target.getCaret();
          if (caret.getDot() == caret.getMark()) {
            // single line
            int caretOffset = target.getCaret().getDot();
            int lineNo = paraElm.getElementIndex(caretOffset);
            Element lineElm = paraElm.getElement(lineNo);
            int begOfLine = lineElm.getStartOffset();
            int len = lineElm.getEndOffset() - begOfLine;
            // move caret down
            ACTION_Down.actionPerformed(e);
            // len counts the newline, so a length below 2 means an empty line, which always gets
            // "//". With len 2, the second character checked is the newline itself.
            if (len >= 2) {
              Segment s = new Segment();
              doc.getText(begOfLine, len, s);
              if (s.array[s.offset] == '/' && s.array[s.offset+1] == '/') {
                doc.remove(begOfLine, 2);
              } else {
                doc.insertString(begOfLine, "//", null);
              }
            } else {
              doc.insertString(begOfLine, "//", null);
            }
          } else {
            // multiple lines
            int begLine = paraElm.getElementIndex(target.getSelectionStart());
            int endLine = paraElm.getElementIndex(target.getSelectionEnd());
            int endLineBeg = paraElm.getElement(endLine).getStartOffset();
            // A selection that ends exactly at a line start does not include that line. Math.max
            // keeps at least the first line.
            if (target.getSelectionEnd() == endLineBeg) {
              // selection ends at the start of a line: leave that line out
              endLine = Math.max(begLine, endLine - 1);
            }
            Segment s = new Segment();
            boolean caretAdjusted = false;
            for (int i = begLine; i <= endLine; i++) {
              Element lineElm = paraElm.getElement(i);
              int begOfLine = lineElm.getStartOffset();
              int len = lineElm.getEndOffset() - begOfLine;
              if (len >= 2) {
                doc.getText(begOfLine, len, s);
                if (s.array[s.offset] == '/' && s.array[s.offset+1] == '/') {
                  doc.remove(begOfLine, 2);
                } else {
                  doc.insertString(begOfLine, "//", null);
                  if (i == begLine) {
                    caretAdjusted = true;
                  }
                }
              } else {
                doc.insertString(begOfLine, "//", null);
                if (i == begLine) {
                  caretAdjusted = true;
                }
              }
            }
            // If "//" was inserted on the first line, the lower end of the selection moves back by
            // those two characters. The upper end and the selection direction are kept: with mark
            // 10 and dot 40, the selection becomes 8 to 40 with the caret at 40.
            if (caretAdjusted) {
              int oldMark = caret.getMark();
              int oldCaret = caret.getDot();
              if (oldMark < oldCaret) {
                target.setCaretPosition(oldMark - 2);
                target.moveCaretPosition(oldCaret);
              } else {
                target.moveCaretPosition(oldCaret - 2);
              }
            }
          }
        } catch (BadLocationException ex) {
          ex.printStackTrace();
        }
        target.endUndoGroup();
      }
    }

    public CommentLineAction(String actionName) {
      super(actionName);
      putValue("LongDescription", Res.commentLineDescription);
      putValue("ActionGroup", Res.editingGroup);
    }

  }

  public static class OpenLineAction extends EditorAction {
    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target != null) {
        if (!target.isEditable() || !target.isEnabled()) {
          return;
        }
        // get caret location
        int lineOffset = target.getCaretPosition();
        target.startUndoGroup();
        // insert newline.
        String newLine = "\n";
        target.replaceSelection(newLine);
        // restore caret to original location.
        target.setCaretPosition(lineOffset);
        target.endUndoGroup();
      }
    }

    public OpenLineAction(String actionName) {
      super(actionName);
      putValue("LongDescription", Res.openLineDescription);
      putValue("ActionGroup", Res.editingGroup);
    }
  }

  /**
   * Removes spaces and tabs at the end of every line of the document.
   */
  public static class StripTrailingSpaceAction extends EditorAction {
    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target != null) {
        if (!target.isEditable() || !target.isEnabled()) {
          return;
        }
        boolean groupStarted = false;
        try {
          Document doc = target.getDocument();
          Element paraElm = doc.getDefaultRootElement();
          int lineCnt = paraElm.getElementCount();
          Segment s = new Segment();
          // Only spaces and tabs are removed, never a newline, so lineCnt stays valid. Each line
          // element is fetched again by index because earlier lines have shrunk.
          for (int i = 0; i < lineCnt; i++) {
            Element lineElm = paraElm.getElement(i);
            int begOfLine = lineElm.getStartOffset();
            int endOfLine = lineElm.getEndOffset();

            int len = endOfLine - begOfLine;
            int stripLen = 0;

            doc.getText(begOfLine, len, s);
            // array from offset to offset + count - 1
            // skip newline at end
            for (int j = s.offset + len - 2; j >= s.offset; j--) {
              char ch = s.array[j];
              if (ch == ' ' || ch == '\t') {
                stripLen++;
              } else {
                break;
              }
            }
            if (stripLen > 0) {
              // The undo group opens only on the first real change, so a file without trailing
              // space leaves no empty undo entry.
              if (!groupStarted) {
                target.startUndoGroup();
                groupStarted = true;
              }
              // Each line element ends with a newline, so the trailing spaces end one character
              // before endOfLine. For "ab  \n" at offset 0, endOfLine is 5, stripLen is 2, and
              // remove(2, 2) deletes offsets 2 and 3.
              doc.remove(endOfLine - stripLen - 1, stripLen);
            }
          }
        } catch (BadLocationException ex) {
          ex.printStackTrace();
        }
        if (groupStarted) {
          target.endUndoGroup();
        }
      }
    }


    public StripTrailingSpaceAction(String actionName) {
      super(actionName);
      putValue("LongDescription", Res.stripTrailingSpaceDescription);
      putValue("ActionGroup", GROUP_DELETE);
    }

  }

  /**
   * Moves the caret to, or selects up to, the bracket that matches the one just before the caret.
   */
  public static class MatchBraceAction extends EditorAction {
    private boolean selecting;
    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target != null) {
        try {
          // Looks at the character just before the caret. At offset 0, ch stays 0 and the default
          // case returns.
          int offs = target.getCaretPosition() - 1;
          char ch = 0;
          if (offs >= 0) {
            ch = target.getText(offs, 1).charAt(0);
          }
          int jump = 0;
          boolean forward = true;
          switch (ch) {
            case '(':
              jump = ')';
              break;
            case '[':
              jump = ']';
              break;
            case '{':
              jump = '}';
              break;
            case ')':
              jump = '(';
              forward = false;
              break;
            case ']':
              jump = '[';
              forward = false;
              break;
            case '}':
              jump = '{';
              forward = false;
              break;
            default:
              return;
          }
          int matchpos = findMatchingBracket(offs, forward, target.getDocument(), ch, (char)jump);
          // -1 means no matching bracket was found, so the caret stays where it is.
          if (matchpos == -1) {
            return;
          }
          // Both branches select only the text between the brackets and leave the brackets
          // themselves out.
          if (selecting) {
            // select between caret and pos.
            if (forward) {
              target.setCaretPosition(offs + 1);
              target.moveCaretPosition(matchpos);
            } else {
              target.setCaretPosition(offs);
              target.moveCaretPosition(matchpos + 1);
            }
          } else {
            // position caret after matching brace
            target.gotoOffset(matchpos + 1, false, 7);
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }

      }
    }

    public MatchBraceAction(String actionName, boolean select) {
      super(actionName);
      selecting = select;
      if (selecting) {
        putValue("LongDescription", Res.selectMatchingBraceDescription);
        putValue("ActionGroup", GROUP_SELECTION);
      } else {
        putValue("LongDescription", Res.matchBraceDescription);
        putValue("ActionGroup", Res.navigationGroup);
      }
    }

  }

  public static class InsertTabAction extends EditorAction {
    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target != null) {
        if (!target.isEditable()) {
          return;
        }
        // insert the tab
        target.replaceSelection(new String("\t"));
      }

    }

    public InsertTabAction(String actionName) {
      super(actionName);
      putValue("LongDescription", Res.insertTabDescription);
      putValue("ActionGroup", Res.indentGroup);
    }
  }

  /**
   * Moves to the previous tab stop with no selection, or outdents the block for a multi-line
   * selection.
   */
  public static class UnTabKeyAction extends EditorAction {
    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target != null) {

        Caret caret = target.getCaret();
        if (caret.getDot() == caret.getMark()) {
          // no selection: move to the previous tab stop.
          PreviousIndentAction action = new PreviousIndentAction("previous-tab-stop", true);
          action.actionPerformed(e);
          return;
        } else {
          boolean outdentBlock = false;
          Element root = target.getDocument().getDefaultRootElement();
          int dotLine = root.getElementIndex(caret.getDot());
          int markLine = root.getElementIndex(caret.getMark());
          if (dotLine != markLine) {
            outdentBlock = true;
          } else {
            // a modal line selection on a single line also outdents the block.
            ModalKeymap.ModeStateInfo si = target.getKeymapStateInfo();
            if (si != null) {
              if (si.hasModalSelection && si.getMode() == 1) {
                outdentBlock = true;
              }
            }
          }
          if (outdentBlock) {
            OutdentBlockAction action = new OutdentBlockAction("outdent-block");
            action.actionPerformed(e);
            return;
          }
        }

      }
    }

    public UnTabKeyAction(String actionName) {
      super(actionName);
      putValue("LongDescription", Res.unTabDescription);
      putValue("ActionGroup", Res.indentGroup);
    }
  }

  /**
   * Runs every formatter for the content type over the whole text, keeping the caret and line
   * marks at their tracked positions.
   */
  public static class FormatFileAction extends EditorAction {
    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target != null) {
        if (!target.isEditable() || !target.isEnabled()) {
          return;
        }
        int topLine = target.getTopLine();
        int caretPosition = target.getCaretPosition();
        String orgStr = target.getText();

        Browser b = com.borland.primetime.ide.Browser.findBrowser(target);
        Project p = b.getActiveProject();
        // Falls back to the default project when none is active, so formatters are still looked
        // up.
        if (p == null) {
          p = com.borland.primetime.ide.Browser.getDefaultProject();
        }
        CodeFormatter[] cs =
            CodeFormattingManager.getCodeFormatters(target.getContentType(), p);
        String newStr = orgStr;
        boolean keepcrlf = orgStr.endsWith("\n");
        ArrayList lineMarks = new ArrayList();
        ArrayList lineNums = new ArrayList();
        EditorDocument doc = (EditorDocument) target.getDocument();
        for (int i = 1; i <= target.getLineCount(); i++) {
          // Marks are recorded with 1-based line numbers before formatting, so getTrackedPos can
          // map each one to its new line.
          LineMark[] marks = doc.getLineMarks(i - 1, target);
          if (marks != null) {
            if (marks.length > 0) {
              lineMarks.add(marks);
              lineNums.add(new Integer(i));
            }
          }
        }
        TextView tView = NodeViewMap.getView(target);
        Gutter gutter = null;
        if (tView != null) {
          gutter = tView.getGutter();
          // Line-change notifications stay off while the text and marks are rewritten. A single
          // fireLinesChanged follows at the end.
          gutter.setNotiftyLineChangeListenersEnabled(false);
        }
        // Each formatter works on the previous one's output. A failing formatter is logged, the
        // next one still runs, and the gutter is re-enabled afterwards.
        for (int i = 0; i < cs.length; i++) {
          int caretLine = target.getLineNumber(caretPosition);
          int caretOffset = target.getColumnNumber(caretPosition);
          try {
            newStr = cs[i].formatBuffer(newStr.toCharArray());

            if (newStr.endsWith("\r\n") && !keepcrlf) {
              newStr = newStr.substring(0, newStr.length() - 2); //strip \r\n
            } else if (newStr.endsWith("\n") || newStr.endsWith("\r") && !keepcrlf) {
              newStr = newStr.substring(0, newStr.length() - 1); //strip \n
            }

            if (!newStr.equals(orgStr)) {
              target.startUndoGroup();
              target.setText(newStr);
              try {
                int trackedpos = cs[i].getTrackedPos(caretLine, caretOffset);
                caretLine = Position.line(trackedpos);
                caretOffset = Position.column(trackedpos);

                if (target.getLineCount() >= caretLine) {
                  target.setCaretPosition(caretLine, caretOffset);
                } else {
                  // Swing's end position lies one past the document length. Subtracting 1 puts the
                  // caret at the very end when the tracked line no longer exists.
                  target.setCaretPosition(target.getDocument().getEndPosition().getOffset() - 1);
                }
              } catch (Exception ex3) {
                ex3.printStackTrace();
              } finally {
                // The finally closes the undo group even when caret tracking throws.
                target.endUndoGroup();
              }
              Element paraElm = doc.getDefaultRootElement();
              for (int j = 0; j < lineNums.size(); j++) {
                LineMark[] marks = (LineMark[]) lineMarks.get(j);
                int lineNumber = ( (Integer) lineNums.get(j)).intValue();
                for (int k = 0; k < marks.length; k++) {
                  int trackedpos = cs[i].getTrackedPos(lineNumber, 0);
                  // Position.line is 1-based. Subtracting 1 gives the 0-based index used by
                  // getLineMarks and setLineMark.
                  int newLine = Position.line(trackedpos) - 1;
                  Element lineElm = paraElm.getElement(Math.max(0, newLine - 1));
                  javax.swing.text.Position position = doc.createPosition(trackedpos);
                  if (marks[k] instanceof EditorMark) {
                    ( (EditorMark) marks[k]).setPosition(position);
                  }
                  doc.setLineMark(newLine, marks[k], target);
                }
              }
            }
          } catch (Exception ex3) {
            ex3.printStackTrace();
          }
        }
        if (gutter != null) {
          gutter.setNotiftyLineChangeListenersEnabled(true);
          gutter.fireLinesChanged();
        }
      }
    }

    public FormatFileAction(String actionName) {
      super(actionName);
      putValue("LongDescription", Res.formatFileDescription);
      putValue("ActionGroup", Res.indentGroup);
    }
  }

  /**
   * Formats a multi-line selection as a block, or smart-indents the caret line. Everything happens
   * in one undo group.
   */
  public static class SmartIndentAction extends EditorAction {
    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target != null) {
        if (!target.isEditable() || !target.isEnabled()) {
          return;
        }
        target.startUndoGroup();
        Caret caret = target.getCaret();
        EditorDocument doc = (EditorDocument) target.getDocument();
        Element rootElm = doc.getDefaultRootElement();

        int lineNum = target.getLineNumber(target.getCaretPosition());

        int dot = caret.getDot();
        int mark = caret.getMark();
        boolean caretForward = dot >= mark;

        if (rootElm.getElementIndex(mark) != rootElm.getElementIndex(dot)) {
          // selection spans several lines: format the selected block
          int beginBlockLine = 0;
          int endBlockLine = 0;
          if (caretForward) {
            beginBlockLine = rootElm.getElementIndex(mark);
            endBlockLine = rootElm.getElementIndex(dot);

          } else {
            beginBlockLine = rootElm.getElementIndex(dot);
            endBlockLine = rootElm.getElementIndex(mark);
            // A backward selection whose mark is past column 1 takes in one more line, never past
            // the last line index.
            if (target.getColumnNumber(mark) > 1) {
              endBlockLine = Math.min(endBlockLine + 1, target.getLineCount() - 1);
            }
          }

          boolean ends_on_line_begin = false; //interpret ending line
          boolean ends_on_line_end = false; //interpret ending line
          Element b_elm = rootElm.getElement(beginBlockLine);
          int eline2p = rootElm.getElement(endBlockLine).getStartOffset();
          if (caretForward) {
            if (eline2p == dot) {
              ends_on_line_begin = true;
            }
          } else {
            if (eline2p == mark) {
              ends_on_line_end = true;
            }
          }

          // Unless a forward selection ends exactly at a line start, the line holding the
          // selection end is included. From here on, endBlockLine is an exclusive end.
          if (!ends_on_line_begin) {
            endBlockLine = Math.min(endBlockLine + 1, target.getLineCount());
          }

          String text = target.getText();
          Browser b = com.borland.primetime.ide.Browser.findBrowser(target);
          Project p = b.getActiveProject();
          if (p == null) {
            p = com.borland.primetime.ide.Browser.getDefaultProject();
          }
          CodeFormatter[] cs =
              CodeFormattingManager.getCodeFormatters(target.getContentType(), p);
          TextView tView = NodeViewMap.getView(target);
          Gutter gutter = null;
          if (tView != null) {
            gutter = tView.getGutter();
            // Line-change notifications stay off while the text and marks are rewritten. A single
            // fireLinesChanged follows at the end.
            gutter.setNotiftyLineChangeListenersEnabled(false);
          }
          for (int i = 0; i < cs.length; i++) {
            String msg = Strings.format(Res.formattingLinesStatus,
                                        Integer.toString(beginBlockLine + 1),
                                        Integer.toString(endBlockLine));
            Browser.findBrowser(target).getStatusView().setText(msg, 0, 0);
            int topLine = target.getTopLine();
            int caretPosition = target.getCaretPosition();
            int caretLine = target.getLineNumber(caretPosition);
            int caretOffset = target.getColumnNumber(caretPosition);
            int p1 = Position.make(beginBlockLine + 1, 1);
            int p2 = Position.make(endBlockLine + 1, 1);
            ArrayList lineMarks = new ArrayList();
            ArrayList lineNums = new ArrayList();
            // Marks are collected again on each pass because the previous formatter may have moved
            // lines. Their numbers are 1-based, matching getTrackedPos.
            for (int i1 = 1; i1 <= target.getLineCount(); i1++) {
              LineMark[] marks = doc.getLineMarks(i1 - 1, target);
              if (marks != null) {
                if (marks.length > 0) {
                  lineMarks.add(marks);
                  lineNums.add(new Integer(i1));
                }
              }
            }

            try {
              String newStr = cs[i].formatBuffer(text.toCharArray(), p1, p2);
              if (!newStr.equals(text)) {
                target.setText(newStr);

                Element paraElm = doc.getDefaultRootElement();
                for (int j = 0; j < lineNums.size(); j++) {
                  LineMark[] marks = (LineMark[]) lineMarks.get(j);
                  int lineNumber = ( (Integer) lineNums.get(j)).intValue();
                  for (int k = 0; k < marks.length; k++) {
                    int trackedpos = cs[i].getTrackedPos(lineNumber, 0);
                    // Position.line is 1-based. Subtracting 1 gives the 0-based index used by
                    // getLineMarks and setLineMark.
                    int newLine = Position.line(trackedpos) - 1;
                    Element lineElm = paraElm.getElement(Math.max(0, newLine - 1));
                    javax.swing.text.Position position = doc.createPosition(trackedpos);
                    if (marks[k] instanceof EditorMark) {
                      ( (EditorMark) marks[k]).setPosition(position);
                    }
                    doc.setLineMark(newLine, marks[k], target);
                  }
                }

              }

              int trackedpos = cs[i].getTrackedPos(caretLine, caretOffset);
              caretLine = Position.line(trackedpos);
              caretOffset = Position.column(trackedpos);
              target.setCaretPosition(caretLine, caretOffset);
              // Restoring the top line keeps the view from jumping after setText replaces the
              // whole text.
              target.setTopLine(topLine);
            } catch (Exception ex3) {
            }

          }

          if (gutter != null) {
            gutter.setNotiftyLineChangeListenersEnabled(true);
            gutter.fireLinesChanged();
          }
        } else {
          SmartIndent si = new SmartIndent(target);

          // When SmartIndent reports failure, a plain tab is inserted instead.
          boolean ok_done = si.performSmartIndent(lineNum);

          if (ok_done) {
            String msg = Strings.format(Res.smartIndentLineStatus,
                                        Integer.toString(lineNum));

            Browser.findBrowser(target).getStatusView().setText(msg, 0, 10000);
          } else {
            target.replaceSelection(new String("\t"));
          }
        }

        target.endUndoGroup();
      }
    }

    public SmartIndentAction(String actionName) {
      super(actionName);
      putValue("LongDescription", Res.smartIndentDescription);
      putValue("ActionGroup", Res.indentGroup);
    }
  }
}
