package com.borland.primetime.editor;
import com.borland.primetime.util.Platform;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Segment;
import javax.swing.text.Style;
import javax.swing.text.Utilities;

/**
 *  Provides a set of static actions (<code>EditorAction</code>s) intended for
 *  use in types of components derived from
 *  <code>JTextComponent.</code>
 *
 *  @see EditorManager
 *  @see EditorPane
 */

public class EditorActions implements EditorActionNames {

  /** Actions that can be bound to keys and menus in the IDE. */
  static ArrayList actionList;
  /** Actions that can be bound to keys and menus in the editor. */
  static ArrayList actionGroupList;

  /** The closing curly brace implementation. */
  public static class ClosingCurlyBraceAction extends EditorAction {
    public ClosingCurlyBraceAction(String name) {
      super(name);
      putValue(LONG_DESCRIPTION, Res.closingCurlyBraceDescription);
      putValue("ActionGroup", Res.braceActionGroup);
    }

    public void actionPerformed(ActionEvent e) {
      try {
        int modifiers = e.getModifiers();
        // Keystrokes carrying Ctrl, Meta, or Alt are ignored, except that Alt does not suppress
        // the brace on the Mac.
        if ( (modifiers & ActionEvent.ALT_MASK) != 0 && !Platform.MAC ||
            (modifiers & ActionEvent.CTRL_MASK) != 0 ||
            (modifiers & ActionEvent.META_MASK) != 0) {
          return;
        }
        if ( (EditorManager.isSmartIndent()) || EditorManager.isClassicSmartIndent()) {
          EditorPane ep = getEditorTarget(e);
          if (ep != null && ep.isEditable()) {
            Document doc = ep.getDocument();
            int pos = ep.getCaretPosition(); // current pos of cursor
            Element map = doc.getDefaultRootElement(); // get the document's root element
            int lineStartOfs;
            lineStartOfs =
                map.getElement(map.getElementIndex(pos)).getStartOffset(); // pos of beg of line
            // Clamp to the document length, since the last line's end offset lies one past it.
            int currPos = Math.min(pos, doc.getLength());
            Segment in_charbuffer = new Segment();
            doc.getText(lineStartOfs, currPos - lineStartOfs, in_charbuffer); // get line up to this pos

            // Only a line that is blank up to the caret is re-indented; any other line falls
            // through to plain typing.
            if (TextUtilities.isBlankLine(in_charbuffer.array, in_charbuffer.offset, in_charbuffer.count)) {
              int openCurlyPos;
              // Search backwards, treating each '}' passed as a nesting level, for the '{' this
              // brace closes.
              openCurlyPos = findMatchingBracket(pos, false, doc, '}', '{'); // find matching open curly

              if (openCurlyPos != -1) {
                int endPos = map.getElement(map.getElementIndex(openCurlyPos)).getStartOffset(); // beg of line of matching open curly
                currPos = Math.min(openCurlyPos, map.getElement(map.getElementIndex(openCurlyPos)).getEndOffset());
                doc.getText(endPos, currPos - endPos, in_charbuffer); // get matching curly line up to curly
                // Walk back over whitespace before the '{'. If a ')' comes first, as in "if (a
                // &&\n    b) {", the indentation is taken from the line holding the matching '('
                // instead. currPos is decremented before each read so it stays equal to the
                // document offset of array[i]. The first character of the line is never examined.
                for (int i = in_charbuffer.offset + in_charbuffer.count - 1; i > in_charbuffer.offset; i--) {
                  currPos--;
                  char ch = in_charbuffer.array[i];
                  if (ch == ')') {
                    int parenPos = -1;
                    try {
                      // Any failure leaves parenPos at -1, so the '{' line's own indentation is
                      // used.
                      parenPos = findMatchingBracket(currPos, false, doc, ')', '('); // find matching paren
                    }
                    catch (Exception e2) {
                    }
                    if (parenPos != -1) {
                      endPos = map.getElement(map.getElementIndex(parenPos)).getStartOffset(); // beg of line of matching paren
                      currPos = Math.min(parenPos, map.getElement(map.getElementIndex(parenPos)).getEndOffset());
                      doc.getText(endPos, currPos - endPos, in_charbuffer);
                    }
                    break;
                  }
                  if (Character.isWhitespace(ch)) {
                    continue;
                  }
                  else {
                    break;
                  }
                }
                String tmpString = null;
                int insertIndex = 0;
                // Count the leading whitespace of the chosen line; those characters are copied as
                // they are, tabs included.
                for (int i = in_charbuffer.offset; ; i++) {
                  // insert tabs&spaces up to matching curley position
                  if (i >= (in_charbuffer.offset + in_charbuffer.count)) {
                    break;
                  }
                  char tmpChar = in_charbuffer.array[i];
                  if (!Character.isWhitespace(tmpChar)) {
                    break;
                  }
                  insertIndex++;
                }
                tmpString = new String(in_charbuffer.array, in_charbuffer.offset, insertIndex);
                tmpString += '}';
                // Removing the blank prefix and inserting indentation plus '}' form one undo step.
                // Text after the caret is left in place.
                ep.startUndoGroup();
                doc.remove(lineStartOfs, pos - lineStartOfs);
                doc.insertString(lineStartOfs, tmpString, null);
                ep.endUndoGroup();

                // The brace is already inserted, so default typing must be skipped.
                return;
              } // end if match found
            } // end if line is blank
          } // end if editor ok
        } // end if smart indent on

        // Plain insertion when smart indent is off, the pane is missing or read-only, the line is
        // not blank, or no '{' matches.
        ACTION_DefaultKeyTyped.actionPerformed(e);
      }
      catch (Exception nowhere) {
        nowhere.printStackTrace();
      }
    }
  }


  /** The opening curly brack implementation */
  public static class OpeningCurlyBraceAction extends EditorAction {
    public OpeningCurlyBraceAction(String name) {
      super(name);
      putValue(LONG_DESCRIPTION, Res.openingCurlyBraceDescription);
      putValue("ActionGroup", Res.braceActionGroup);
    }

    public void actionPerformed(ActionEvent e) {
      JTextComponent target = getEditorTarget(e);
      if (target != null && target.isEditable() && target.isEnabled() ) {
        target.replaceSelection("{");
        if (EditorManager.isSmartIndent()) {
          EditorPane ep = (EditorPane) target;
          int pos = ep.getCaretPosition();
          int currLine = ep.getLineNumber(pos);
          String whatsOnTheLine = ep.getTextLine(currLine);
          // Re-indent only when the brace stands alone on its line.
          if (whatsOnTheLine.trim().equals("{")) {
            ep.startUndoGroup();
            (new SmartIndent(ep)).performSmartIndent(currLine);
            ep.endUndoGroup();
          }
        } // end if smartIndent

      } // end if editor ok
    }
  }


  // ---- Find the matching bracket

  /**
   * Utility routine for finding matching brackets in source files. Brackets
   * inside comments, string literals and character literals are skipped.
   *
   * @param start The offset at which to begin searching.
   * @param forward Whether to search forwards or backwards.
   * @param doc The document to search; must be an <code>EditorDocument</code>.
   * @param nestChar The bracket that opens a nested level while searching.
   * @param matchChar The bracket to find.
   * @return -1 if no matching bracket was found, the offset of the matching
   * bracket otherwise.
   */
  static int findMatchingBracket(
      int start, boolean forward, Document doc, char nestChar, char matchChar) {

    int bracketBalance = 0;
    Element rootElement = doc.getDefaultRootElement();
    int count = rootElement.getElementCount();
    int elementIndex = rootElement.getElementIndex(start);

    Segment lineSegment = new Segment();
    boolean blockComment = false;

    try {
      // A start position in this style or in a comment style is never matched and yields -1.
      Style skipStyle = ((EditorDocument) doc).getStyleMap().getStyle(9);
      AbstractDocument.AbstractElement currentElem =
          (AbstractDocument.AbstractElement) rootElement.getElement(elementIndex);
      // Lines are expected to be leaf elements; anything else gives up.
      if (!currentElem.isLeaf()) {
        return -1;
      }
      // No matching inside comments or text of the skipped style.
      Style styleOfs = ((EditorDocument.StyledLeafElement) currentElem).getStyle(start);
      if (styleOfs.equals(skipStyle) || BasicStyleMap.isCommentStyle(styleOfs)) {
        return -1;
      }

      if (forward) {
        for (; elementIndex < count; elementIndex++) {
          AbstractDocument.LeafElement line =
              (EditorDocument.StyledLeafElement) rootElement.getElement(elementIndex);
          int lineStartOfs = line.getStartOffset();
          doc.getText(lineStartOfs, line.getEndOffset() - lineStartOfs, lineSegment);
          char prev = '\0';
          // Start becomes line-relative plus one, so the // check includes the character at start.
          // The main scan then begins just after it, so the bracket being matched is not counted.
          if (start != 0) {
            // On the starting line, give up if the start lies in a // comment.
            start = start - lineStartOfs + 1;
            int pos = lineSegment.offset;
            while (pos < lineSegment.offset + start) {
              if (prev == '/' && lineSegment.array[pos] == '/') {
                return -1;
              }
              prev = lineSegment.array[pos++];
            }
            prev = '\0';
          }
          boolean charLiteralState = false;
          boolean inStringState = false;
          boolean escaped = false;
          int pos = lineSegment.offset + start;
          while (pos < lineSegment.offset + lineSegment.count) {
            char c = lineSegment.array[pos];
            // An escaped quote only clears the escape, so \" and \' never toggle a literal state.
            if (escaped && (c == '\'' || c == '"')) {
              escaped = false;
            }
            else if (c == '\\') {
              escaped = !escaped;
            }
            else {
              escaped = false;
              // blockComment is declared outside the line loop and carries across lines. String
              // and char states reset on every line.
              if (c == '*' && prev == '/' && !inStringState) {
                blockComment = true;
              }
              else if (c == '/' && prev == '*' && !inStringState) {
                blockComment = false;
              }
              else if (!blockComment) {
                if (c == '/' && prev == '/' && !inStringState) {
                  // Rest of the line is a comment.
                  break;
                }
                if (c == '\'' && !inStringState) {
                  charLiteralState = !charLiteralState;
                }
                else if (!charLiteralState) {
                  if (c == '"') {
                    inStringState = !inStringState;
                  }
                  else if (!inStringState) {
                    if (c == nestChar) {
                      bracketBalance++;
                    }
                    else if (c == matchChar) {
                      if (bracketBalance == 0) {
                        return lineStartOfs + pos - lineSegment.offset;
                      }
                      bracketBalance--;
                    }
                  }
                }
              }
            }
            prev = lineSegment.array[pos++];
          }
          start = 0;
        }
      }
      else {
        boolean firstLine = true;
        for (; elementIndex >= 0; elementIndex--) {
          Element line = rootElement.getElement(elementIndex);
          int lineStartOfs = line.getStartOffset();
          doc.getText(lineStartOfs, line.getEndOffset() - lineStartOfs, lineSegment);
          if (firstLine) {
            // On the first line only characters before start are scanned, so the bracket at start
            // is excluded. Earlier lines are scanned from their end.
            start -= lineStartOfs;
          }
          else {
            start = lineSegment.count;
          }
          // Scan forward to find where a // comment starts on this line.
          char prev = '\0';
          int pos = lineSegment.offset;
          boolean charLiteralState = false;
          boolean inStringState = false;
          // Pre-scan forward to the caret or line end to find a // outside a string. On the
          // starting line this means the start lies in a line comment. On earlier lines pos is
          // backed up to the first '/' so the backward scan covers only the code before the
          // comment.
          while (pos < lineSegment.offset + start) {
            if (lineSegment.array[pos] == '"' && lineSegment.array[Math.max(0, pos - 1)] != '\'') {
              inStringState = !inStringState;
            }
            if (prev != '/' || lineSegment.array[pos] != '/' || inStringState) {
              prev = lineSegment.array[pos++];
              continue;
            }
            if (firstLine) {
              return -1;
            }
            pos--;
            break;
          }
          // Then scan backwards from there.
          char next = '\0';
          int backPos = pos - 1;
          while (backPos >= lineSegment.offset) {
            char c = lineSegment.array[backPos];
            // A backslash is acted on only when it is not one of a doubled pair. A backslash
            // directly before a quote toggles the literal state again, cancelling the toggle made
            // when the quote itself was passed, so escaped quotes leave the state unchanged.
            if (c != '\\' || next != '\\' && (backPos <= lineSegment.offset || lineSegment.array[backPos - 1] != '\\')) {
              if (c == '\\' && next == '\'') {
                charLiteralState = !charLiteralState;
              }
              else if (c == '\\' && next == '"') {
                inStringState = !inStringState;
              }
              else if (c == '*' && next == '/' && !inStringState) {
                blockComment = true;
              }
              else if (c == '/' && next == '*' && !inStringState) {
                blockComment = false;
              }
              else if (!blockComment) {
                if (c == '\'' && !inStringState) {
                  charLiteralState = !charLiteralState;
                }
                else if (!charLiteralState) {
                  if (c == '"') {
                    inStringState = !inStringState;
                  }
                  else if (!inStringState) {
                    if (c == nestChar) {
                      bracketBalance++;
                    }
                    else if (c == matchChar) {
                      if (bracketBalance == 0) {
                        return lineStartOfs + backPos - lineSegment.offset;
                      }
                      bracketBalance--;
                    }
                  }
                }
              }
            }
            next = lineSegment.array[backPos--];
          }
          firstLine = false;
        }
      }
    }
    catch (Exception e) {
      // Any failure, including a document that is not an EditorDocument, ends in -1.
      e.printStackTrace();
    }

    return -1;
  }


  /**
   * Returns the indentation column of the nearest non-blank line at or above
   * the given line, skipping a leading <code>*</code> or <code>/**</code> of
   * comment lines. Returns -1 if no such line is found or a comment line has
   * nothing after its leading <code>*</code>.
   *
   * @param currLine The line to start from.
   * @return The indentation column, or -1.
   */
  private static int findIndentColumn(int currLine, Document doc) {
    try {
      Element map = doc.getDefaultRootElement(); // get the document root
      Segment in_charbuffer = new Segment();
      int tabSize = EditorManager.getTabSize();

      for (; currLine >= 0; currLine--) {
        Element line = map.getElement(currLine);
        int lineStart = line.getStartOffset();
        doc.getText(lineStart, line.getEndOffset() - lineStart, in_charbuffer);
        int idx = in_charbuffer.offset;
        int retVal = 0;
        for (; idx < in_charbuffer.offset + in_charbuffer.count; idx++) {
          char ch = in_charbuffer.array[idx];
          if (ch != '*' && (ch != '/' || in_charbuffer.array[idx + 1] != '*' || in_charbuffer.array[idx + 2] != '*')) {
            if (ch == '\t') {
              // - Do the adjustment to where the nearest tab stop is.
              retVal += tabSize - retVal % tabSize;
            }
            else {
              if (ch != ' ') {
                // A line that is blank apart from its line end sends the search to the line above.
                if (TextUtilities.isBlankLine(in_charbuffer.array, in_charbuffer.offset, in_charbuffer.count)) {
                  // empty line, keep looking on the line before
                  break;
                }
                return retVal;
              }
              retVal++;
            }
          }
          else {
            // skip the comment leader
            if (ch == '*') {
              idx++;
              retVal++;
            }
            else {
              idx += 3;
              retVal += 3;
            }
            if (TextUtilities.isBlankLine(in_charbuffer.array, idx, in_charbuffer.offset + in_charbuffer.count - idx)) {
              if (ch == '*') {
                return -1;
              }
              break;
            }
            for (; idx < in_charbuffer.offset + in_charbuffer.count; idx++) {
              char next = in_charbuffer.array[idx];
              if (next == '\t') {
                retVal += tabSize - retVal % tabSize;
              }
              else {
                if (next != ' ') {
                  return retVal;
                }
                retVal++;
              }
            }
          }
        }
      }
    }
    catch (Exception e) {}
    return -1;
  }

  public static boolean isBindableIdeAction(Action a) {
    for(int i = 0; i < actionList.size(); i++) {
      // Matches by identity, not equals().
      if(actionList.get(i) == a) {
        return true;
      }
    }
    return false;
  }

  /**
   * Get the <code>Action</code>s that can be bound to keys and menus in the IDE.
   */
  public static Action[] getBindableIdeActions() {
    Action[] arr = new Action[actionList.size()];
    return (Action[])actionList.toArray(arr);
  }

  /**
   * Remove an action that may have been added using addBindableIdeAction.
   */
  public static void removeBindableIdeAction(Action act) {
    // ArrayList.remove drops only the first occurrence if an action was added twice.
    actionList.remove(act);
  }

  public static void addBindableIdeAction(Action act, String groupName, String commandName) {
    // NAME is set before the action is listed, ActionGroup only after.
    act.putValue(Action.NAME, commandName);
    addBindableIdeAction(act);
    act.putValue("ActionGroup", groupName);
  }

  public static void addBindableIdeAction(Action act) {
    addBindableIdeAction(act, null);
  }

  public static void addBindableIdeAction(Action act, String keymapName) {
    // "KeymapName" holds a list that grows by one entry, possibly null, on every add. Adding the
    // same action again also lists it twice.
    ArrayList keyMaplist = (ArrayList)act.getValue("KeymapName");
    if(keyMaplist == null) {
      keyMaplist = new ArrayList();
    }
    keyMaplist.add(keymapName);
    act.putValue("KeymapName", keyMaplist);
    actionList.add(act);
  }


  /**
   * Get the <code>Action</code>s that can be bound to keys and menus in the editor.
   */
  public static Action[] getBindableEditorActions() {
    Action[] arr = new Action[actionGroupList.size()];
    return (Action[])actionGroupList.toArray(arr);
  }

  /**
   * Remove an action that may have been added using addBindableEditorAction.
   */
  public static void removeBindableEditorAction(Action act) {
    actionGroupList.remove(act);
  }

  public static void addBindableEditorAction(Action act, String groupName, String commandName) {
    act.putValue(Action.NAME, commandName);
    addBindableEditorAction(act);
    act.putValue("ActionGroup", groupName);
  }

  public static void addBindableEditorAction(Action act) {
    addBindableEditorAction(act, null);
  }

  public static void addBindableEditorAction(Action act, String keymapName) {
    ArrayList keyMaplist = (ArrayList)act.getValue("KeymapName");
    if(keyMaplist == null) {
      keyMaplist = new ArrayList();
    }
    keyMaplist.add(keymapName);
    act.putValue("KeymapName", keyMaplist);
    actionGroupList.add(act);
  }

  public static Action[] getActions() {
    // Returns the shared array itself, so changes to its entries are seen by every caller.
    return customActions;
  }



  /**
   * Moves the caret back to the previous indent stop, using either the block
   * indent or the tab size as the indent width.
   */
  public static class PreviousIndentAction extends EditorAction {
    private boolean useBlockIndent;
    public PreviousIndentAction(final String actionName, boolean isBlockIndent) {
      super(actionName);
      this.useBlockIndent = isBlockIndent;
      if (isBlockIndent) {
        putValue(LONG_DESCRIPTION, Res.previousBlockIndentDescription);
      }
      else {
        putValue(LONG_DESCRIPTION, Res.previousTabIndentDescription);
      }
      putValue("ActionGroup", GROUP_CARET_MOVEMENT);
    }

    public void actionPerformed(ActionEvent e) {
      JTextComponent target = getEditorTarget(e);
      if (target != null) {
        try {
          Document doc = target.getDocument();

          int indentSize = useBlockIndent ? EditorManager.getBlockIndent() :
              EditorManager.getTabSize();
          int tabSize = EditorManager.getTabSize();

          // - Find the current line.
          final int pos = target.getCaretPosition();
          Element currLine = TextUtilities.getLineElement(target, pos);
          final int start = currLine.getStartOffset();
          final int end = currLine.getEndOffset();
          Segment seg = new Segment();
          doc.getText(start, end - start, seg);
          // Visual column of the caret, with tabs expanded to tabSize.
          final int offset = TextUtilities.getTabbedTextPosition(seg, tabSize, pos - start);

          // Example with indentSize 4: column 6 gives 1 and a stop at 4; column 8 sits exactly on
          // a stop, so it steps back to 4 as well; column 0 gives -1, clamped to 0 below.
          int indentCount = offset / indentSize;
          indentCount = offset % indentSize == 0 ? indentCount - 1 : indentCount;

          indentCount = Math.max(indentCount, 0);

          target.setCaretPosition(start + indentCount * indentSize);
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }


  /**
  * Exchanges the word at the caret with the next word.
  */
  public static class TransposeWordsAction extends EditorAction {
    public TransposeWordsAction(String actionName) {
      super(actionName);
      putValue(LONG_DESCRIPTION, Res.transposeWordsDescription);
      putValue("ActionGroup", Res.transposeActionGroup);
    }

    public void actionPerformed(ActionEvent e) {
      EditorPane ep = getEditorTarget(e);
      if (ep != null && ep.isEditable()) {
        try {
          Document doc = ep.getDocument();
          int currToken = TextUtilities.getWordStart(ep, ep.getCaretPosition());
          int endToken = TextUtilities.getWordEnd(ep, currToken);
          int nextToken = TextUtilities.getWordEnd(ep, endToken);
          int nextStart = TextUtilities.getWordStart(ep, nextToken);

          // There is no next token.
          if (nextStart == currToken) {
            ep.setCaretPosition(currToken);
            ep.getToolkit().beep();
          }
          else {
            ep.startUndoGroup();
            String currStr = doc.getText(currToken, endToken - currToken);
            String nextStr = doc.getText(nextStart, nextToken - nextStart);
            // Replace the later word before the earlier one. Its offsets would shift if the
            // earlier word were replaced first with text of a different length.
            doc.remove(nextStart, nextToken - nextStart);
            doc.insertString(nextStart, currStr, null);
            doc.remove(currToken, endToken - currToken);
            doc.insertString(currToken, nextStr, null);
            // The total length is unchanged, so nextToken is the end of the swapped pair.
            ep.setCaretPosition(nextToken);
            ep.endUndoGroup();
          }
        }
        catch (BadLocationException ex) {
          ex.printStackTrace();
        }
      }
    }
  }


  /**
  * Exchanges the caret's line with the line before it; on the first line,
  * exchanges the first two lines.
  */
  public static class TransposeLinesAction extends EditorAction {
    public TransposeLinesAction(String actionName) {
      super(actionName);
      putValue(LONG_DESCRIPTION, Res.transposeLinesDescription);
      putValue("ActionGroup", Res.transposeActionGroup);
    }

    public void actionPerformed(ActionEvent e) {
      EditorPane ep = getEditorTarget(e);
      if (ep != null && ep.isEditable()) {
        try {
          Document doc = ep.getDocument();
          int currOfs = ep.getCaretPosition();
          Element map = doc.getDefaultRootElement();
          int selectionIndex = map.getElementIndex(currOfs);

          // Nothing shall be performed if there is only one element
          if (map.getElementCount() <= 1) {
            return;
          }
          // Now do the swap

          ep.startUndoGroup();
          Element line;
          Element prevLine;

          // If we are at the first line, get two lines that follow.
          line = map.getElement((selectionIndex > 0 ? selectionIndex : selectionIndex + 1));
          prevLine = map.getElement((selectionIndex > 0 ? selectionIndex - 1 :     selectionIndex));

          int selectionSt = line.getStartOffset();
          // The last line's end offset is one past the document length.
          int selectionEnd = Math.min(line.getEndOffset(),
                                      doc.getLength());
          int prevLineAt = prevLine.getStartOffset();

          String lineStr = doc.getText(selectionSt,
                                       selectionEnd - selectionSt);
          doc.remove(selectionSt, selectionEnd - selectionSt);
          // A last line without a newline gets one so it stays a separate line after moving.
          // selectionEnd is bumped for the added character.
          if (!lineStr.endsWith("\n")) {
            lineStr += '\n';
            selectionEnd++;
          }

          doc.insertString(prevLineAt, lineStr, null);
          // The caret lands at the start of the line following the swapped pair.
          ep.setCaretPosition(selectionEnd);

          ep.endUndoGroup();
        }
        catch (BadLocationException ex) {
          ep.getToolkit().beep();
          ex.printStackTrace();
        }
      }
    }
  }

  /**
  * Exchanges the characters on either side of the caret, or the two
  * characters before it at the end of a line.
  */
  public static class TransposeCharsAction extends EditorAction {
    public TransposeCharsAction(String actionName) {
      super(actionName);
      putValue(LONG_DESCRIPTION, Res.transposeCharsDescription);
      putValue("ActionGroup", Res.transposeActionGroup);
    }

    public void actionPerformed(ActionEvent e) {
      EditorPane ep = getEditorTarget(e);
      if (ep != null && ep.isEditable()) {
        try {
          int currPos = ep.getCaretPosition();
          Utilities.getRowStart(ep, currPos);
          int currLnEnd = Utilities.getRowEnd(ep, currPos);
          Document doc = ep.getDocument();

          // Mid-line, the characters before and at the caret are swapped and the caret moves one
          // right.
          if (currPos != currLnEnd) {
            // At the document start there is no character before the caret.
            if (currPos > 0) {
              char[] text = doc.getText(currPos - 1, 2).toCharArray();
              char tmpChar = text[0];
              text[0] = text[1];
              text[1] = tmpChar;
              ep.startUndoGroup();
              doc.remove(currPos - 1, 2);
              doc.insertString(currPos - 1, new String(text), null);
              ep.setCaretPosition(currPos + 1);
              ep.endUndoGroup();
            }
            else {
              ep.getToolkit().beep();
            }
          }
          else {
            // At a line end, the two characters before the caret are swapped and the caret stays.
            // With fewer than two before it, getText throws and the action beeps.
            char[] text = doc.getText(currPos - 2, 2).toCharArray();
            char tmpChar = text[0];
            text[0] = text[1];
            text[1] = tmpChar;
            ep.startUndoGroup();
            doc.remove(currPos - 2, 2);
            doc.insertString(currPos - 2, new String(text), null);
            ep.setCaretPosition(currPos);
            ep.endUndoGroup();
          }
        }
        catch (BadLocationException ex) {
          ep.getToolkit().beep();
        }
      }
    }
  }



  /**
   * An action for invoking the dialog which allows the user to navigate their
   * bookmarks.
   *
   * @see     com.borland.primetime.editor.EditorManager
   */
  public static class GotoBookmarkDialogAction extends EditorAction {
    public GotoBookmarkDialogAction(String actionName) {
      super(actionName);
      putValue(LONG_DESCRIPTION, Res.gotoBookmarkDialogDescription);
      putValue("ActionGroup", Res.bookmarkActionGroup);
    }

    public void actionPerformed(ActionEvent e) {
      EditorPane ep = getEditorTarget(e);
      if (ep != null) {
        new GotoBookmarkDialog(ep).setVisible(true);
      }
    }
  }



  private static EditorAction currentAction;

  /** An action that does nothing when performed. */
  private static class NoOpEditorAction extends EditorAction {
    public NoOpEditorAction(String name) {
      super(name);
    }

    public void actionPerformed(ActionEvent e) {
    }
  }

  public static final Action[] customActions;

  public static EditorAction ACTION_DefaultKeyTyped;

  public static final String GROUP_CARET_MOVEMENT;
}
