package com.borland.primetime.editor;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;

/**
 * Holds the editor actions as nested classes. Each action gets its target pane from the event and
 * returns without changing anything when there is no pane, or when the pane is not editable or not
 * enabled.
 */
public class EditorActions implements EditorActionNames {

  static ArrayList actionList;

  static private EditorAction currentAction;

  /**
   * Action group value shared by the delete actions in this class.
   */
  public static final String GROUP_DELETE;

  /**
   * Backspace with smart indent support.
   *
   * A normal backspace simply deletes a character.  In certain situations, this action effectively
   * un-tabs a section of text.
   *
   * 1)  If text is selected, this action just removes the selection. <br>
   * 2)  If there is no selected text and there is only whitespace between the beginning
   * of the line and the caret's location, the text after the caret is moved back to the
   * previous block indent position, but not further left than the indent of the nearest
   * previous non-blank line. <br>
   * 3)  Otherwise this action is just like ordinary backspace.
   */

  public static class SmartBackspaceAction extends EditorAction {
    public void actionPerformed(ActionEvent actionevent) {
      EditorPane editorPane = this.getEditorTarget(actionevent);

      if (editorPane == null) {
        return;
      }

      if ( !editorPane.isEditable() || ! editorPane.isEnabled()) {
        return;
      }

      try {
        Caret caret = editorPane.getCaret();
        boolean selection = caret.getDot() != caret.getMark();
        if (selection == true) {
          // Replacing the selection with null only deletes it; no indent logic applies.
          editorPane.replaceSelection(null); // case 1
          return;
        }

        EditorDocument doc = (EditorDocument) editorPane.getDocument();
        Element lineElem;
        Element rootElem = doc.getDefaultRootElement();
        int off = editorPane.getCaretPosition();
        int lineNum = rootElem.getElementIndex(off);
        lineElem = rootElem.getElement(lineNum);

        Segment seg = new Segment();
        int lineStart = lineElem.getStartOffset();
        int lineSize = lineElem.getEndOffset() - lineStart;

        // Get the whole line
        doc.getText(lineStart, lineSize, seg);

        //If the caret is at the start of the line we do a simple delete.
        if (off == lineStart) {
          // At the start of a line this is a plain backspace that joins the line to the one above.
          // At offset 0 of the document there is nothing to delete.
          if (off > 0) {
            editorPane.deletePrevChar(); // case 3
          }
          return;
        }

        // Set to 1 once a tab is seen before the caret. Later this chooses between rebuilding the
        // indent and trimming spaces.
        int onlyTabsFound = 0;

        for (int i = seg.offset; i < seg.offset + off - lineStart; i++) {
          char c = seg.array[i];

          if ( (c != ' ') && (c != '\t')) {
            editorPane.deletePrevChar(); // some text exists before the caret, case 3
            return;
          }
          else if (c == '\t') {
            onlyTabsFound = 1;
          }
        }

        //At this point, we know that the text before the caret on the line is nothing but tabs
        //and spaces so we do not delete a single character, but rather move
        //text after the caret back to the last block indent position.

        int blockIndent = EditorManager.getBlockIndent();
        int tabSize = EditorManager.getTabSize();

        // From here on this value is treated as the caret's column and compared with multiples of
        // blockIndent.
        int preTabPos = TextUtilities.getTabbedTextPosition(seg, tabSize, (off - lineStart));

        //column we want to indent to
        int postTabPos;
        // Snap back to the previous multiple of blockIndent. With blockIndent 4, column 6 gives 4,
        // column 8 gives 4, and column 0 stays 0.
        if (preTabPos % blockIndent != 0) {
          postTabPos = (preTabPos - (preTabPos % blockIndent));
        }
        else if (preTabPos == 0) {
          postTabPos = preTabPos;
        }
        else {
          postTabPos = preTabPos - blockIndent;
        }

        //indent of the nearest previous non-blank line
        int otherLineIndent = -1; //-1 indicates not found

        // Start search at previous line
        lineNum--;

        while (lineNum >= 0) {
          lineElem = rootElem.getElement(lineNum);

          int prevLineStart = lineElem.getStartOffset();
          int prevLineSize = lineElem.getEndOffset() - prevLineStart;

          // Get the whole line
          doc.getText(prevLineStart, prevLineSize, seg);


          int i;
          for (i = seg.offset; i < seg.offset + seg.count; i++) {
            char c = seg.array[i];

            // Newlines are skipped too, so a line holding only whitespace counts as blank and the
            // search moves further up.
            if ( (c != ' ') && (c != '\t') && (c != '\n')) {
              otherLineIndent = i - seg.offset;

              //now account for tabs in the previous line
              if (otherLineIndent > 0) {
                otherLineIndent = TextUtilities.getTabbedTextPosition(seg,
                    tabSize, otherLineIndent);
              }
              break;
            }
          }
          if (otherLineIndent != -1) {
            break;
          }
          lineNum--;
        }

        // The target is the smaller of the snapped column and the indent of the nearest non-blank
        // line above, so 8 and 4 give 4. When every earlier line is blank, the snapped column is
        // used alone.
        int indentSize = postTabPos;
        if (otherLineIndent != -1) {
          indentSize = Math.min(postTabPos, otherLineIndent); //indent to this amount
        }

        // Once a tab sits in the indent, character offsets no longer equal columns, so the whole
        // indent before the caret is rebuilt. Without tabs, offsets equal columns, so the later
        // step only removes the spaces between the new indent and the caret: six spaces with
        // indentSize 4 lose two.
        if (onlyTabsFound != 0) {
          // rebuild the whole indent of the line
          char[] padding = new char[indentSize];
          // With tabs the padding needs fewer than indentSize characters, so only the first pos
          // are used. For example, indentSize 6 with tabSize 4 gives one tab and two spaces, and
          // pos is 3.
          int pos = 0;
          if (EditorManager.isUseTabChar()) {
            int tabCount = indentSize / tabSize;
            for (int i = 0; i < tabCount; i++) {
              padding[pos++] = '\t';
            }
            int spaceCount = indentSize % tabSize;
            for (int i = 0; i < spaceCount; i++) {
              padding[pos++] = ' ';
            }

          }
          else {
            for (int i = 0; i < indentSize; i++) {
              padding[pos++] = ' ';
            }
          }
          String indentString = "";
          if (pos > 0) {
            indentString = new String(padding, 0, pos);
          }
          editorPane.replaceRegion(lineStart, off - lineStart, indentString);
          return;
        }
        // spaces only: remove the spaces between the new indent and the caret
        editorPane.replaceRegion(lineStart + indentSize, off - lineStart - indentSize, "");
      }
      catch (Exception ble) {
        // Any failure, including a document that is not an EditorDocument, is printed and the
        // action ends without further edits.
        ble.printStackTrace();
      }
    }

    public SmartBackspaceAction(String name) {
      super(name);
      putValue("LongDescription",Res.nc);
      putValue("ActionGroup", EditorActions.GROUP_DELETE);
    }

  }

  /**
   * Removes one block indent of leading whitespace from each selected line.
   */

  public static class OutdentBlockAction extends EditorAction {
    /**
     * Does nothing without a selection. outdentLine reads its inputs from the fields lineStart,
     * indentWidth, hasTab, leadingWhitespaceLength, blockIndent, tabSize and document, so each of
     * these must be set before it is called.
     */
    public void actionPerformed(ActionEvent actionevent) {
      boolean inGroup = false;
      EditorPane editorPane = this.getEditorTarget(actionevent);

      if ( (editorPane == null) ||
          (editorPane.getSelectionStart() == editorPane.getSelectionEnd())) {
        return;
      }

      if ( !editorPane.isEditable() || ! editorPane.isEnabled()) {
        return;
      }

      try {
        blockIndent = EditorManager.getBlockIndent();
        document = editorPane.getDocument();
        Element rootElem = document.getDefaultRootElement();

        Caret caret = editorPane.getCaret();

        int dot = caret.getDot(); //current location
        int mark = caret.getMark(); //anchor of the selection
        tabSize = EditorManager.getTabSize();


        int curStart; //the selection as an ordered range within the document
        int curEnd;
        if (dot < mark) {
          curStart = dot;
          curEnd = mark;
        }
        else {
          curStart = mark;
          curEnd = dot;
        }

        int startLineElemNum = rootElem.getElementIndex(curStart);
        int endLineElemNum = rootElem.getElementIndex(curEnd);

        Segment text_seg = new Segment();

        lineStart = rootElem.getElement(endLineElemNum).getStartOffset();

        // A selection that ends at column 0 of a line does not include that line, so the line is
        // skipped.
        int line_i = endLineElemNum;

        //Do not process the last line if the selection ends at its start
        if (curEnd == lineStart) {
          line_i--;
        }

        // Working bottom-up keeps the offsets of lines not yet processed valid, because each edit
        // only shifts text that comes after them.
        for (; line_i >= startLineElemNum; --line_i) {
          Element lineElem = rootElem.getElement(line_i);
          lineStart = lineElem.getStartOffset();
          int lineEnd = lineElem.getEndOffset();

          // Get the whole line
          document.getText(lineStart, lineEnd - lineStart, text_seg);

          indentWidth = 0;
          hasTab = false;
          int i;
          int caretXOffset = -1;
          for (i = text_seg.offset; i < text_seg.offset + text_seg.count; i++) {

            // Records the column of the selection start while it lies inside this line's indent.
            // It stays -1 when the start lies elsewhere.
            if ( (i - text_seg.offset) == (curStart - lineStart)) {
              caretXOffset = indentWidth;
            }

            char c = text_seg.array[i];
            if (c == '\t') {
              hasTab = true;
              // A tab advances to the next tab stop; with tabSize 4, column 2 becomes 4.
              indentWidth += (tabSize - (indentWidth % tabSize));
            }
            else if (c == ' ') {
              indentWidth++;
            }
            else {
              break;
            }
          }

          // how far we've iterated past offset
          leadingWhitespaceLength = i - text_seg.offset;
          // Lines without leading whitespace are left alone. The undo group is opened only at the
          // first real edit.
          if (indentWidth > 0) {

            if (!inGroup) {
              inGroup = true;
              editorPane.startUndoGroup();
            }

            //If the selection ends inside the indent of its last line, move that end
            //of the selection to the end of the indent
            if ( (line_i == endLineElemNum) && curEnd < (lineStart + leadingWhitespaceLength)) {
              // When the dot is the end, moving it keeps the mark. Otherwise the anchor is reset
              // to the end of the indent and the dot is extended back to the start.
              if (dot > mark) {
                caret.moveDot(lineStart + leadingWhitespaceLength);
              }
              else {
                caret.setDot(lineStart + leadingWhitespaceLength);
                caret.moveDot(curStart);
              }
            }

            outdentLine();

            //now remap the selection start so it stays at the same indent column
            if ( (line_i == startLineElemNum) && curStart < (lineStart + leadingWhitespaceLength) &&
                caretXOffset >= 0) {

              //find the offset that the caretXOffset gives
              int col = 0;
              // Finds the first offset, in the line text read for this line, whose column reaches
              // caretXOffset, so the selection start keeps its column.
              int i2;
              for (i2 = text_seg.offset; i2 < text_seg.offset + text_seg.count; i2++) {
                if (col >= caretXOffset) {
                  break;
                }

                char c = text_seg.array[i2];
                if (c == '\t') {
                  col += (tabSize - (col % tabSize));
                }
                else if (c == ' ') {
                  col++;
                }
                else {
                  break;
                }
              }

              {
                int offset = i2 - text_seg.offset;
                // When the dot is the start it is simply moved. Otherwise the anchor becomes the
                // new start and the old dot is kept.
                if (dot < mark) {
                  caret.moveDot(lineStart + offset);
                }
                else {
                  int oldDot = caret.getDot();
                  caret.setDot(lineStart + offset);
                  caret.moveDot(oldDot);
                }
              }

            }

          }

        }
      }
      catch (BadLocationException ble) {
        ble.printStackTrace();
      }


      // This runs outside the try, so a group that was opened is still closed after a
      // BadLocationException.
      if (inGroup) {
        editorPane.endUndoGroup();
      }
    }

    /**
     * Remove one block indent worth of indentation from the current line.
     */
    private void outdentLine() {
      try {
        // With spaces only, characters equal columns, so removing min(indentWidth, blockIndent)
        // characters is enough. An indent of 2 with blockIndent 4 loses both spaces.
        if (hasTab == false) { //all spaces
          //remove spaces with no other concerns, since no tab position will be adjusted
          int amt = Math.min(indentWidth, blockIndent);

          document.remove(lineStart, amt);
        }
        else { //need to represent new indentWidth with minimal text
          //delete old indent first, indentWidth still = old indent width

          document.remove(lineStart, leadingWhitespaceLength);

          // Never drops below zero, so a narrow indent is removed entirely.
          indentWidth -= Math.min(indentWidth, blockIndent);

          if (indentWidth > 0) {

            // This counts characters, not tabs: whole tabs plus leftover spaces. indentWidth 6
            // with tabSize 4 gives 1 + 2 = 3, that is one tab and two spaces.
            int tabCount = (indentWidth / tabSize) + (indentWidth % tabSize);
            char[] padding;
            if (EditorManager.isUseTabChar()) {
              padding = new char[tabCount];
              for (int i = 0; i < tabCount; i++) {
                padding[i] = (i < (indentWidth / tabSize) ? '\t' : ' ');
              }
            }
            else
            {
              padding = new char[indentWidth];
              for (int j = 0; j < indentWidth; j++) {
                padding[j] = ' ';
              }

            }
            String s = new String(padding);
            document.insertString(lineStart, s, null);
          }

        }
      }
      catch (Exception e) {}
    }

    /**
     * Per-call state handed from actionPerformed to outdentLine. It holds meaningful values only
     * during one actionPerformed call.
     */
    private int tabSize;

    private int leadingWhitespaceLength;
    private int lineStart; //document offset of the start to the line
    private int blockIndent;
    private int indentWidth; //how big the whitespace on this line is
    private Document document;

    private boolean hasTab;


    public OutdentBlockAction(String name) {
      super(name);
      putValue("LongDescription",Res.tg);
      putValue("ActionGroup",Res.hi);
    }
  }

  /**
   * Adds indentation to the beginning of each line that is selected.  If text is not selected
   * on a line, it is ignored.
   */

  public static class IndentBlockAction extends EditorAction {
    public void actionPerformed(ActionEvent actionevent) {
      EditorPane editorPane = this.getEditorTarget(actionevent);

      if ( (editorPane == null) ||
          (editorPane.getSelectionStart() == editorPane.getSelectionEnd())) {
        return;
      }

      if ( !editorPane.isEditable() || ! editorPane.isEnabled()) {
        return;
      }

      // All line changes below form a single undo step.
      editorPane.startUndoGroup();

      try {
        String blockIndentString;

        if (EditorManager.isUseTabChar() == true) {
          blockIndentString = new String("");
        }
        else {
          char[] array = new char[EditorManager.getBlockIndent()];
          for (int i = 0; i < array.length; i++) {
            array[i] = ' ';
          }

          blockIndentString = new String(array);
        }

        Document doc = editorPane.getDocument();
        Element rootElem = doc.getDefaultRootElement();

        Caret caret = editorPane.getCaret();
        int calcStart;
        int calcEnd;

        int dot = caret.getDot(); //current location
        int mark = caret.getMark(); //anchor of the selection

        if (dot < mark) {
          calcStart = dot;
          calcEnd = mark;
        }
        else {
          calcStart = mark;
          calcEnd = dot;
        }

        int startLineIndex = rootElem.getElementIndex(calcStart);
        int endLineIndex = rootElem.getElementIndex(calcEnd);

        //if the last character is EXACTLY at the start of a line, we should move up a line
        Element lineElem = rootElem.getElement(endLineIndex);
        int lineStart = lineElem.getStartOffset();

        if (calcEnd == lineStart) {
          endLineIndex--;
        }

        Segment text_seg = new Segment();

        int blockIndentSize = EditorManager.getBlockIndent();
        int tabSize = EditorManager.getTabSize();
        //loop in reverse order so that calcStart and calcEnd aren't invalidated
        for (int i = endLineIndex; i >= startLineIndex; --i) {
          lineElem = rootElem.getElement(i);
          lineStart = lineElem.getStartOffset();

          int lineLength = lineElem.getEndOffset() - lineStart;

          //Get the whole line
          doc.getText(lineStart, lineLength, text_seg);
          int linePos = 0; //the virtual width of the whitespace, not the text offset
          int i2;

          int caretXOffset = -1;
          for (i2 = text_seg.offset; i2 < text_seg.offset + text_seg.count; i2++) {
            // Column of the first indent offset at or past the selection start. It stays -1 when
            // the start lies beyond the indent.
            if (i == startLineIndex && caretXOffset < 0 &&
                (i2 - text_seg.offset) >= (calcStart - lineStart)) {
              caretXOffset = linePos;
            }

            char c = text_seg.array[i2];
            if (c == '\t') {
              linePos += (tabSize - ( (linePos) % tabSize));
            }
            else if (c == ' ') {
              linePos++;
            }
            else {
              break;
            }
          }

          // New indent width is the current width plus one block, so width 4 with block 4 gives 8.
          int insertWhere = linePos + blockIndentSize;
          String spaces = "";

          int relativeInsertEnd = i2 - text_seg.offset;

          //Spaces only
          if (EditorManager.isUseTabChar() == false) {
            char[] padding = new char[insertWhere];
            for (int j = 0; j < insertWhere; j++) {
              padding[j] = ' ';
            }
            spaces = new String(padding);
          }
          else { //tab support
            // Whole tabs plus leftover spaces. Width 10 with tabSize 4 gives 2 + 2 = 4 characters.
            int tabEquivalents = (insertWhere / tabSize) + (insertWhere % tabSize);

            char[] padding = new char[tabEquivalents];
            for (int j = 0; j < tabEquivalents; j++) {
              padding[j] = (j < (insertWhere / tabSize) ? '\t' : ' ');
            }
            spaces = new String(padding);
          }

          //delete old whitespace
          if (relativeInsertEnd > 0) {
            // The old whitespace is replaced in full, so the new indent gets a fresh mix of tabs
            // and spaces.
            doc.remove(lineStart, relativeInsertEnd);
          }

          //The start of this line gets the new, wider indent
          doc.insertString(lineStart, spaces, null);

          // Only the first line is remapped, and only if the selection started inside its old
          // indent or at the end of it.
          if (i == startLineIndex && calcStart <= (lineStart + (relativeInsertEnd)) &&
              caretXOffset >= 0) {
            //now remap the selection start so it stays at the same indent column

            //find the offset that the caretXOffset gives
            int col = 0;

            for (i2 = text_seg.offset; i2 < text_seg.offset + text_seg.count; i2++) {
              if (col >= caretXOffset) {
                break;
              }
              char c = text_seg.array[i2];
              if (c == '\t') {
                col += (tabSize - (col % tabSize));
              }
              else if (c == ' ') {
                col++;
              }
              else {
                break;
              }
            }

            {
              int offset = i2 - text_seg.offset;

              // Same remapping as in block outdent: either the start dot is moved, or the anchor
              // is reset and the old dot kept.
              if (dot < mark) {
                caret.moveDot(lineStart + offset);
              }
              else {
                int oldDot = caret.getDot();
                caret.setDot(lineStart + offset);
                caret.moveDot(oldDot);
              }
            }
          }
        }
      }
      catch (BadLocationException ble) {
        // A bad offset only beeps; the undo group is still closed below.
        editorPane.getToolkit().beep();
      }

      editorPane.endUndoGroup();
    }

    public IndentBlockAction(String name) {
      super(name);
      putValue("LongDescription", Res.gi);
      putValue("ActionGroup", Res.hi);
    }
  }

  public static class ChangeWordCaseAction extends EditorAction {
    private boolean upperCase;

    public void actionPerformed(ActionEvent actionevent) {
      EditorPane editorPane = this.getEditorTarget(actionevent);
      if ( (editorPane == null) || ! editorPane.isEditable() || ! editorPane.isEnabled()) {
        return;
      }

      try {
        Caret caret = editorPane.getCaret();
        int mark = caret.getMark();
        int dot = caret.getDot();

        // Takes the word that starts at or before the dot, so a caret inside a word or just after
        // it changes that word.
        int wordStart = TextUtilities.getPreviousWord(editorPane, dot);
        int wordEnd = TextUtilities.getWordEnd(editorPane, wordStart);

        Document doc = editorPane.getDocument();
        String word = editorPane.getText(wordStart, wordEnd - wordStart);
        // Removal and insertion share one undo group, so a single undo restores the original word.
        editorPane.startUndoGroup();

        doc.remove(wordStart, wordEnd - wordStart);
        doc.insertString(wordStart, (upperCase ? word.toUpperCase() : word.toLowerCase()), null);

        //restore the selection, if there was one
        if (dot != mark) {
          // Setting the mark first and then moving to the dot restores the selection's direction
          // at the same offsets.
          editorPane.setCaretPosition(mark);
          editorPane.moveCaretPosition(dot);
        }
        else {
          editorPane.setCaretPosition(dot);
        }
        editorPane.endUndoGroup();
      }
      catch (javax.swing.text.BadLocationException ble) {
        editorPane.getToolkit().beep();
        return;
      }
    }

    public ChangeWordCaseAction(String actionName, boolean upperCase_) {
      super(actionName);
      upperCase = upperCase_;
      putValue("LongDescription",Res.sn);
      putValue("ActionGroup",Res.dm);
    }
  }

  public static class DeleteBeginWordAction extends EditorAction {
    public void actionPerformed(ActionEvent actionevent) {
      EditorPane editorPane = this.getEditorTarget(actionevent);
      if (editorPane == null) {
        return;
      }
      if ( !editorPane.isEditable() || ! editorPane.isEnabled()) {
        return;
      }
      try {
        int end = editorPane.getCaretPosition();
        int start = TextUtilities.getWordStart(editorPane, end);
        // Utilities.getRowStart works on the displayed row. Clamping to it keeps the deletion from
        // reaching into the row above.
        start = Math.max(start, Utilities.getRowStart(editorPane, end)); // stop at beginning of line

        // Nothing is removed when the caret is already at that start.
        if (start >= end) {
          return;
        }
        Caret c = editorPane.getCaret();
        AbstractDocument doc = (EditorDocument) editorPane.getDocument();
        // The removal and the caret move form one undo segment.
        editorPane.startUndoSegment(2);
        doc.remove(start, end - start);
        c.setDot(start);
        editorPane.endUndoSegment();
      }
      catch (BadLocationException ble) {
        editorPane.getToolkit().beep();
      }
    }

    public DeleteBeginWordAction(String actionName) {
      super(actionName);
      putValue("LongDescription",Res.ml);
      putValue("ActionGroup",EditorActions.GROUP_DELETE);
    }

  }

  public static class DeleteWordAction extends EditorAction {
    public void actionPerformed(ActionEvent actionevent) {
      EditorPane editorPane = this.getEditorTarget(actionevent);
      if (editorPane == null) {
        return;
      }

      try {
        if ( !editorPane.isEditable() || ! editorPane.isEnabled()) {
          return;
        }

        int start = editorPane.getCaretPosition();
        int end = TextUtilities.getWordEnd(editorPane, start);
        // Nothing is removed when the caret is at or past the end of the word.
        if (end <= start) {
          return;
        }
        Caret c = editorPane.getCaret();
        AbstractDocument doc = (EditorDocument) editorPane.getDocument();
        editorPane.startUndoSegment(2);
        doc.remove(start, end - start);
        c.setDot(start);
        editorPane.endUndoSegment();
      }
      catch (BadLocationException ble) {
        editorPane.getToolkit().beep();
      }
    }

    public DeleteWordAction(String actionName) {
      super(actionName);
      putValue("LongDescription",Res.al);
      putValue("ActionGroup",EditorActions.GROUP_DELETE);
    }

  }

  public static class DeleteEndLineAction extends EditorAction {
    public void actionPerformed(ActionEvent actionevent) {
      EditorPane editorPane = this.getEditorTarget(actionevent);
      if (editorPane == null) {
        return;
      }

      try {
        if ( !editorPane.isEditable() || ! editorPane.isEnabled()) {
          return;
        }

        AbstractDocument doc = (EditorDocument) editorPane.getDocument();
        Caret caret = editorPane.getCaret();
        int caretPos = editorPane.getCaretPosition();

        // Utilities.getRowEnd works on the displayed row, so with wrapped lines only the rest of
        // the visible row is removed.
        int end = Utilities.getRowEnd(editorPane, caretPos);
        if (end != caretPos) {
          editorPane.startUndoSegment(2);
          doc.remove(caretPos, end - caretPos);
          //move caret back to the starting position
          caret.setDot(caretPos);
          editorPane.endUndoSegment();
        }
      }
      catch (BadLocationException bpe) {
        editorPane.getToolkit().beep();
      }
    }

    public DeleteEndLineAction(String actionName) {
      super(actionName);
      putValue("LongDescription",Res.il);
      putValue("ActionGroup",EditorActions.GROUP_DELETE);
    }
  }

  public static class DeleteBeginLineAction extends EditorAction {
    public void actionPerformed(ActionEvent actionevent) {
      EditorPane editorPane = this.getEditorTarget(actionevent);
      if (editorPane == null) {
        return;
      }

      try {
        if ( !editorPane.isEditable() || ! editorPane.isEnabled()) {
          return;
        }

        AbstractDocument doc = (EditorDocument) editorPane.getDocument();
        Caret caret = editorPane.getCaret();
        int caretPos = editorPane.getCaretPosition();

        int start = Utilities.getRowStart(editorPane, caretPos);
        // Nothing is removed when the caret already sits at the row start.
        if (start == caretPos) {
          return;
        }

        editorPane.startUndoSegment(2);
        doc.remove(start, caretPos - start);
        caret.setDot(start);
        editorPane.endUndoSegment();
      }
      catch (BadLocationException bpe) {
        editorPane.getToolkit().beep();
      }
    }

    public DeleteBeginLineAction(String actionName) {
      super(actionName);
      putValue("LongDescription",Res.kl);
      putValue("ActionGroup",EditorActions.GROUP_DELETE);
    }
  }

  public static class DeleteLineAction extends EditorAction {
    public void actionPerformed(ActionEvent actionevent) {
      EditorPane editorPane = this.getEditorTarget(actionevent);
      if (editorPane == null) {
        return;
      }

      try {
        if ( !editorPane.isEditable() || ! editorPane.isEnabled()) {
          return;
        }

        AbstractDocument doc = (EditorDocument) editorPane.getDocument();
        Caret caret = editorPane.getCaret();

        //Deletion of a line is based on the caret position
        int caretPos = editorPane.getCaretPosition();
        Element line = TextUtilities.getLineElement(editorPane, caretPos);
        int start = line.getStartOffset();
        // The last line's end offset lies one past the document length because of the implied
        // final newline in Swing documents, so it is clamped. Deleting any other line also removes
        // its newline.
        int end = Math.min(line.getEndOffset(), doc.getLength());

        // Only an empty last line gives equal bounds.
        if (start == end) {
          return;
        }

        editorPane.startUndoSegment(2);
        doc.remove(start, end - start);
        caret.setDot(start);
        editorPane.endUndoSegment();
      }
      catch (BadLocationException bpe) {
        editorPane.getToolkit().beep();
      }
    }

    public DeleteLineAction(String actionName) {
      super(actionName);
      putValue("LongDescription",Res.el);
      putValue("ActionGroup",EditorActions.GROUP_DELETE);
    }

  }

  /**
   * Deletes the current selection.
   */
  public static class DeleteSelectionAction extends EditorAction {
    public void actionPerformed(ActionEvent actionevent) {
      EditorPane editorPane = this.getEditorTarget(actionevent);
      if (editorPane == null) {
        return;
      }
      editorPane.replaceSelection(null);
    }

    public DeleteSelectionAction(String actionName) {
      super(actionName);
      putValue("LongDescription",Res.bl);
      putValue("ActionGroup",EditorActions.GROUP_DELETE);
    }


  }
}
