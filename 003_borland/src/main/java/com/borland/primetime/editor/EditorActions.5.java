package com.borland.primetime.editor;

import com.borland.primetime.editor.codeformatting.CodeFormatter;
import com.borland.primetime.editor.codeformatting.CodeFormattingManager;
import com.borland.primetime.util.Strings;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.regex.Pattern;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Segment;

/**
 * Each action looks up its target pane from the event and does nothing when there is none.
 */
public class EditorActions implements EditorActionNames {
   static ArrayList actionList;
   private static EditorAction currentAction;

   public static final String GROUP_CLIPBOARD;

   public static class TabKeyAction extends EditorAction {

      public TabKeyAction(String name) {
         super(name);
         putValue("LongDescription", Res.tabKeyDescription);
         putValue("ActionGroup", Res.groupBlock);
      }

      public void actionPerformed(ActionEvent e) {
         EditorPane pane = getEditorTarget(e);
         if (pane == null)
            return;
         Caret cursor = pane.getCaret();
         Document doc = pane.getDocument();
         Element map = doc.getDefaultRootElement();
         try {
            // A selection that spans lines, or a single-line modal selection in mode 1, indents
            // the whole block instead of inserting whitespace.
            if (cursor.getDot() != cursor.getMark()) {
               boolean doMultiLineIndent = false;
               if (map.getElementIndex(cursor.getDot()) != map.getElementIndex(cursor.getMark()))
                  doMultiLineIndent = true;
               else {
                  ModalKeymap.ModeStateInfo modeInfo = pane.getKeymapStateInfo();
                  doMultiLineIndent = (modeInfo != null && modeInfo.hasModalSelection && modeInfo.getMode() == 1);
               }
               if (doMultiLineIndent) {
                  (new IndentBlockAction("indent-block")).actionPerformed(e);
                  return;
               }
            }
            int p1 = pane.getSelectionStart();
            int curpara = map.getElementIndex(p1);
            Element element = map.getElement(curpara);
            int paraStart = element.getStartOffset();
            int paraEnd = element.getEndOffset();
            int tabSize = EditorManager.getTabSize();
            int blockSize = EditorManager.getBlockIndent();
            Segment paraSeg = new Segment();
            doc.getText(paraStart, paraEnd - paraStart, paraSeg);

            // cursorX is the visual column of the selection start, with tabs expanded.
            final int cursorX = TextUtilities.getTabbedTextPosition(paraSeg, tabSize, p1 - paraStart);
            boolean atStartOfLine = true;
            // True when only spaces and tabs precede the caret on this line, including when
            // nothing precedes it. Only then may tab characters be used.
            for (int i = 0; i < p1 - paraStart; i++) {
               if (paraSeg.array[paraSeg.offset + i] != ' ' && paraSeg.array[paraSeg.offset + i] != '\t') {
                  atStartOfLine = false;
                  break;
               }
            }
            int leadingSpaces = -1;
            if (EditorManager.isBooleanOptionValue("smartTabs")) {
               // walk backwards to determine if there's an aligned word
               curpara--;
               while (curpara >= 0) {
                  element = map.getElement(curpara);
                  int start = element.getStartOffset();
                  int length = element.getEndOffset() - start;
                  doc.getText(start, length, paraSeg);
                  if (TextUtilities.isBlankLine(paraSeg.array, paraSeg.offset, paraSeg.count)) {
                     curpara--;
                     continue;
                  }
                  int i = paraSeg.offset;
                  int pos = 0;
                  boolean inWS = false;
                  for (; i < paraSeg.offset + paraSeg.count; i++) {
                     char c = paraSeg.array[i];
                     // Only columns at or past cursorX count. The scan first waits for whitespace,
                     // then stops at the next non-whitespace character, so leadingSpaces is the
                     // distance from the cursor to the start of the next word on that line. If the
                     // line ends first, it stays -1.
                     if (pos >= cursorX) { // start past the cursor
                        // only do whitespace leading to next word
                        if (inWS) {
                           if (!Character.isWhitespace(c)) {
                              leadingSpaces = pos - cursorX;
                              break;
                           }
                        } else // wait until we get whitespace to stop
                        if (Character.isWhitespace(c)) {
                           inWS = true;
                        }
                     }
                     if (c == '\t') {
                        // A tab advances to the next tab stop, so pos 5 with tabSize 4 becomes 8.
                        pos += tabSize - (pos % tabSize);
                     } else {
                        pos++; // assume there are no spurious breaks or other weird things...
                     }
                  }
                  break;
               }
            }
            // Fallback advances to the next block-indent stop: cursorX 5 with blockSize 4 gives 3.
            // A cursor already on a stop moves a full blockSize.
            if (leadingSpaces == -1) // if not smart tabs, or not proper word alignment
               leadingSpaces = blockSize - (cursorX % blockSize);

            // In a read-only pane the caret only moves by the computed amount and the text is left
            // unchanged.
            if (!pane.isEditable()) {
               pane.setCaretPosition(pane.getCaretPosition() + leadingSpaces);
            } else if (atStartOfLine && EditorManager.isUseTabChar()) {
               // we are at the left margin
               int newWidth = cursorX + leadingSpaces;
               // Tabs fill whole tab stops and spaces make up the remainder, so newWidth 10 with
               // tabSize 4 gives two tabs plus two spaces.
               int nTabs = (newWidth / tabSize) + (newWidth % tabSize);
               char[] data = new char[nTabs];
               for (int i = 0; i < nTabs; i++)
                  data[i] = i < newWidth / tabSize ? '\t' : ' ';
               // The insert and the removal form one undo step. The new indent is inserted at p1
               // first, so the old whitespace still lies at paraStart..p1 when it is removed.
               // Removing first would shift the selection the insert relies on.
               pane.startUndoGroup();
               // replace the whitespace before the current position with the new indent
               pane.replaceSelection(new String(data, 0, nTabs));
               doc.remove(paraStart, p1 - paraStart);
               pane.endUndoGroup();
            } else {
               // insert spaces
               char[] data = new char[leadingSpaces];
               for (int i = 0; i < leadingSpaces; i++)
                  data[i] = ' ';
               pane.replaceSelection(new String(data, 0, data.length));
            }
         } catch (BadLocationException ble) {
            // Offset failures are only logged, so the text is left as it was at the point of
            // failure.
            System.err.println("BadLocationException: p0: " + pane.getCaretPosition() + ", length: " + pane.getText().length());
         }
      }
   }

   public static class RecenterAction extends EditorAction {
      public RecenterAction(String name) {
         super(name);
         putValue("LongDescription", Res.recenterDescription);
         putValue("ActionGroup", Res.groupEdit);
      }

      public void actionPerformed(ActionEvent e) {
         EditorPane pane = getEditorTarget(e);
         if (pane != null)
            pane.gotoOffset(pane.getCaretPosition(), false, 1);
      }
   }

   public static class IncrementalSearchAction extends EditorAction {
      protected boolean forward;

      public IncrementalSearchAction(String name, boolean forward) {
         super(name);
         this.forward = forward;
         if (forward) {
            putValue("LongDescription", Res.incrementalSearchForwardDescription);
         } else {
            putValue("LongDescription", Res.incrementalSearchBackwardDescription);
         }
         putValue("ActionGroup", Res.groupSearch);
      }

      public void actionPerformed(ActionEvent e) {
         EditorPane pane = getEditorTarget(e);
         if (pane == null)
            return;
         SearchManager.incrementalSearch(pane, forward);
      }
   }

   public static class SearchSelectedAction extends EditorAction {
      boolean forward;

      public SearchSelectedAction(String name, boolean forward) {
         super(name);
         this.forward = forward;
         if (forward) {
            putValue("LongDescription", Res.searchSelectedForwardDescription);
         } else {
            putValue("LongDescription", Res.searchSelectedBackwardDescription);
         }
         putValue("ActionGroup", Res.groupSearch);

      }

      public void actionPerformed(ActionEvent e) {
         EditorPane pane = getEditorTarget(e);
         if (pane == null)
            return;
         int selStart = pane.getSelectionStart();
         int selEnd = pane.getSelectionEnd();
         if (selStart == selEnd)
            return;
         try {
            String text = pane.getDocument().getText(selStart, selEnd - selStart);

            // Re-laying the selection puts the caret at its far end in the search direction, so
            // the repeat search moves past the current match instead of finding it again.
            if (forward) {
               pane.setCaretPosition(selStart);
               pane.moveCaretPosition(selEnd);
            } else {
               pane.setCaretPosition(selEnd);
               pane.moveCaretPosition(selStart);
            }

            // Only the direction is put back afterwards. The selected text stays as the saved
            // search text.
            SearchOptions savedOptions = SearchManager.getSavedOptions();
            boolean oldForward = savedOptions.forwardSearch;

            savedOptions.forwardSearch = forward;
            savedOptions.setSearchText(text);
            SearchManager.setOptions(savedOptions);
            SearchManager.repeatSearch(pane);
            savedOptions.forwardSearch = oldForward;
            SearchManager.setOptions(savedOptions);
         } catch (Exception ex) {
         }
      }
   }

   public static class SearchComboAction extends EditorAction {
      public SearchComboAction(String name, boolean forward) {
         super(name);
      }

      public void actionPerformed(ActionEvent e) {
         EditorPane pane = getEditorTarget(e);
         if (pane == null)
            return;
         final boolean wasEditable = pane.isEditable();
         // The pane is read-only while the search runs. Editability is restored through
         // invokeLater, so it comes back after events already queued.
         pane.setEditable(false);
         pane.requestFocus();
         try {
            // Setting the caret to its own position collapses any selection, so the search starts
            // from the caret.
            pane.setCaretPosition(pane.getCaretPosition());
         } catch (Exception ex) {
         }
         SearchOptions saved = SearchManager.getSavedOptions();
         saved.setFromCursor(true);
         saved.setGlobalSearch(true);
         String cmd = e.getActionCommand();
         // An invalid regular expression is reported to the user and no search is made.
         if (saved.isRegExp()) {
            try {
               Pattern.compile(cmd);
            } catch (Exception ex) {
               String msg = ex.getLocalizedMessage();
               JOptionPane.showMessageDialog(pane,
                                             Strings.format(Res.badRegExpMessage, msg),
                                             Res.badRegExpTitle,
                                             JOptionPane.ERROR_MESSAGE);
               return;
            }
         }
         saved.setSearchText(cmd);
         // Text that is all lower case searches case-insensitively, and any upper-case letter
         // makes it case-sensitive: "foo" matches "Foo", but "Foo" does not match "foo".
         if (cmd.toLowerCase().equals(cmd)) {
            saved.setCaseSensitive(false);
         } else {
            saved.setCaseSensitive(true);
         }
         saved.setForwardSearch(true);
         saved.setWrapToTop(true);

         SearchManager.setOptions(saved);
         SearchManager.addSearchText(cmd);
         SearchManager.repeatSearch(pane);

         SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                       pane.setEditable(wasEditable);
                    }
                 });
         pane.repaint();
         // Focus goes back to the component that fired the event.
         if (e.getSource() instanceof Component) // give away focus to user
            ((Component)e.getSource()).requestFocus();
      }
   }

   public static class SearchAgainAction extends EditorAction {
      int searchMode;

      public SearchAgainAction(String name, int searchMode) {
         super(name);
         this.searchMode = searchMode;

         switch (searchMode) {
            case 1:
               putValue("LongDescription", Res.searchAgainOppositeDescription);
               break;
            case 2:
               putValue("LongDescription", Res.searchAgainForwardDescription);
               break;
            case 3:
               putValue("LongDescription", Res.searchAgainBackwardDescription);
               break;
            default:
               putValue("LongDescription", Res.searchAgainDescription);
               break;
         }
         putValue("ActionGroup", Res.groupSearch);

      }

      public void actionPerformed(ActionEvent e) {
         EditorPane pane = getEditorTarget(e);
         if (pane == null || !pane.isShowing()) // don't do this windowless or hidden
            return;
         SearchOptions savedOptions = SearchManager.getSavedOptions();

         savedOptions.setReplaceText(""); // don't do replace
         boolean forward = savedOptions.forwardSearch;
         // Mode 2 forces a forward search, mode 3 forces a backward one, and mode 1 reverses the
         // saved direction. Other modes keep it.
         if (searchMode == 3 || searchMode == 2) {
            savedOptions.forwardSearch = (searchMode == 2);
            SearchManager.setOptions(savedOptions);
         } else if (searchMode == 1) {
            savedOptions.forwardSearch = !savedOptions.forwardSearch;
         }
         // Replace is repeated only in an editable pane. Otherwise the search text is repeated,
         // and with no text at all the search dialog opens.
         if (savedOptions.replaceText.length() > 0 && pane.isEditable()) {
            SearchManager.repeatReplace(pane);
         } else if (savedOptions.searchText.length() > 0) {
            SearchManager.repeatSearch(pane);
         } else {
            // nothing to repeat: ask for the search text
            SearchDialog dlg = new SearchDialog(pane, false);

            dlg.setVisible(true);
            pane.requestFocus();
         }
         // Any nonzero mode may have changed the saved direction, so the original is written back.
         if (searchMode > 0) { // restore state if we changed it...
            savedOptions.forwardSearch = forward;
            SearchManager.setOptions(savedOptions);
         }
         pane.repaint();
      }
   }

   public static class ReplaceDialogAction extends EditorAction {
      public ReplaceDialogAction() {
         super("replace-dialog");
         putValue("LongDescription", Res.replaceDialogDescription);
         putValue("ActionGroup", Res.groupSearch);
      }

      public void actionPerformed(ActionEvent e) {
         EditorPane pane = getEditorTarget(e);
         // The replace dialog opens only for a showing, editable and enabled pane.
         if (pane == null || !pane.isShowing() || !pane.isEditable() || !pane.isEnabled())
            return;
         SearchDialog dlg = new SearchDialog(pane, true);

         dlg.setVisible(true);
         pane.requestFocus();
      }
   }

   public static class SearchDialogAction extends EditorAction {
      public SearchDialogAction() {
         super("search-dialog");
         putValue("LongDescription", Res.searchDialogDescription);
         putValue("ActionGroup", Res.groupSearch);
      }

      public void actionPerformed(ActionEvent e) {
         EditorPane pane = getEditorTarget(e);
         if (pane == null || !pane.isShowing())
            return;
         SearchDialog dlg = new SearchDialog(pane, false);

         dlg.setVisible(true);
         pane.requestFocus();
      }
   }

   public static class PasteAction extends EditorAction {
      public PasteAction() {
         super("paste-from-clipboard");
         putValue("LongDescription", Res.pasteDescription);
         putValue("ActionGroup", EditorActions.GROUP_CLIPBOARD);
      }

      public void actionPerformed(ActionEvent e) {
         EditorPane pane = getEditorTarget(e);
         // Paste is ignored in a read-only or disabled pane.
         if (pane == null || !pane.isEditable() || !pane.isEnabled())
            return;
         Scanner scanner = null;
         EditorDocument doc = (EditorDocument)pane.getDocument();
         if (doc != null) {
            scanner = doc.getScanner();
         }
         
         // check to make sure there are code formatters for this content type
         CodeFormatter[] fmts = CodeFormattingManager.getCodeFormatters(pane.getContentType());            
         // Smart paste needs the option on, a real scanner and at least one code formatter for the
         // content type. Otherwise it is a plain paste.
         if (!EditorManager.isBooleanOptionValue("smartPaste") || scanner == null ||
             scanner instanceof NullScanner || fmts.length == 0) {
            pane.paste();
         } else {
            int nLines1 = pane.getLineCount();
            pane.getCaret();
            int dot = pane.getCaretPosition();
            Element map = doc.getDefaultRootElement();
            int lineNum = pane.getLineNumber(dot);
            int markLine = pane.getLineNumber(pane.getCaret().getMark());
            int min = Math.min(lineNum, markLine);
            int selectedLines = Math.abs(markLine - lineNum);
            Element element = map.getElement(min);
            int segStart = dot;
            if (element != null) {
               segStart = element.getStartOffset();
            }
            // The paste and the re-indent that follows undo as one step.
            pane.startUndoGroup();
            pane.paste();
            int nLines2 = pane.getLineCount();
            int nLinesAfterPaste = nLines2 - nLines1 + selectedLines;
            // A paste that adds no lines is still indented when the caret was at the start of its
            // line.
            if (nLinesAfterPaste > 0 || dot == segStart) { // need to check case where paste happens at start of line
               // A paste of at most one new line gets a smart indent of the first affected line
               // only.
               if (nLinesAfterPaste < 2) {
                  SmartIndent indenter = new SmartIndent(pane);
                  indenter.setCaretEnabled(false);
                  indenter.performSmartIndent(min);
               } else { // more than one line...
                  dot = pane.getCaretPosition();
                  int curLine = pane.getLineNumber(dot);
                  element = map.getElement(curLine - 1);
                  int prevLineStart = element.getStartOffset();
                  SmartIndent indenter = new SmartIndent(pane);
                  indenter.setCaretEnabled(false);
                  // A newline inserted here adds a line, so the indented range extends one line
                  // further than in the other branch.
                  if (prevLineStart < dot) { // stick insertion point on its own line
                     pane.replaceSelection("\n");
                     indenter.performSimpleIndent(min, min + nLinesAfterPaste);
                  } else {
                     indenter.performSimpleIndent(min, min + nLinesAfterPaste - 1);
                  }
               }
            }
            pane.endUndoGroup();
         }
      }
   }

   public static class CopyAction extends EditorAction {
      public CopyAction() {
         super("copy-to-clipboard");
         putValue("LongDescription", Res.copyDescription);
         putValue("ActionGroup", EditorActions.GROUP_CLIPBOARD);
      }

      public void actionPerformed(ActionEvent e) {
         JTextComponent pane = getEditorTarget(e);
         if (pane == null)
            return;
         pane.copy();
      }
   }

   public static class CutAction extends EditorAction {
      public CutAction() {
         super("cut-to-clipboard");
         putValue("LongDescription", Res.cutDescription);
         putValue("ActionGroup", EditorActions.GROUP_CLIPBOARD);
      }

      public void actionPerformed(ActionEvent e) {
         EditorPane pane = getEditorTarget(e);
         if (pane == null || !pane.isEditable() || !pane.isEnabled())
            return;
         pane.cut();
      }
   }

   public static class ToggleCaseAction extends EditorAction {

      private LowerCaseAction lowerAction;
      private UpperCaseAction upperAction = new UpperCaseAction("upper");

      public ToggleCaseAction(String name) {
         super(name);
         lowerAction = new LowerCaseAction("lower");
         putValue("LongDescription", Res.toggleCaseDescription);
         putValue("ActionGroup", Res.groupCase);
      }

      public void actionPerformed(ActionEvent e) {
         EditorPane pane = getEditorTarget(e);
         if (pane == null || !pane.isEditable() || !pane.isEnabled())
            return;
         int sel0 = pane.getSelectionStart();
         int sel1 = pane.getSelectionEnd();
         if (sel0 < sel1) {
            try {
               Document doc = pane.getDocument();
               String str = doc.getText(sel0, sel1 - sel0);
               char[] chars = str.toCharArray();
               // Only letters change case. Each character maps to one character, so the text keeps
               // its length and sel0..sel1 still covers it.
               for (int i = 0; i < chars.length; i++) {
                  if (Character.isLetter(chars[i])) {
                     if (Character.isUpperCase(chars[i])) {
                        chars[i] = Character.toLowerCase(chars[i]);
                     } else {
                        chars[i] = Character.toUpperCase(chars[i]);
                     }
                  }
               }
               // Removal and reinsertion undo as one step, and the same range is selected again
               // afterwards.
               pane.startUndoGroup();
               doc.remove(sel0, sel1 - sel0);
               doc.insertString(sel0, new String(chars), null);
               pane.select(sel0, sel1);
               pane.endUndoGroup();
            } catch (BadLocationException ex) {
            }
         }
      }
   }

   public static class LowerCaseAction extends EditorAction {
      public LowerCaseAction(String name) {
         super(name);
         putValue("LongDescription", Res.lowerCaseDescription);
         putValue("ActionGroup", Res.groupCase);
      }

      public void actionPerformed(ActionEvent e) {
         EditorPane pane = getEditorTarget(e);
         if (pane == null || !pane.isEditable() || !pane.isEnabled())
            return;
         int sel0 = pane.getSelectionStart();
         int sel1 = pane.getSelectionEnd();
         if (sel0 < sel1) {
            try {
               Document doc = pane.getDocument();
               String str = doc.getText(sel0, sel1 - sel0);
               pane.startUndoGroup();
               doc.remove(sel0, sel1 - sel0);
               doc.insertString(sel0, str.toLowerCase(), null);
               pane.select(sel0, sel1);
               pane.endUndoGroup();
            } catch (BadLocationException ex) {
            }
         }
      }
   }

   public static class UpperCaseAction extends EditorAction {
      public UpperCaseAction(String name) {
         super(name);
         putValue("LongDescription", Res.upperCaseDescription);
         putValue("ActionGroup", Res.groupCase);
      }

      public void actionPerformed(ActionEvent e) {
         EditorPane pane = getEditorTarget(e);
         if (pane == null || !pane.isEditable() || !pane.isEnabled())
            return;
         int sel0 = pane.getSelectionStart();
         int sel1 = pane.getSelectionEnd();
         if (sel0 < sel1) {
            try {
               Document doc = pane.getDocument();
               String str = doc.getText(sel0, sel1 - sel0);
               pane.startUndoGroup();
               doc.remove(sel0, sel1 - sel0);
               doc.insertString(sel0, str.toUpperCase(), null);
               pane.select(sel0, sel1);
               pane.endUndoGroup();
            } catch (BadLocationException ex) {
            }
         }
      }
   }

   public static class RedoAction extends EditorAction {
      public RedoAction(String name) {
         super(name);
         putValue("LongDescription", Res.redoDescription);
         putValue("ActionGroup", Res.groupEdit);
      }

      public void actionPerformed(ActionEvent e) {
         EditorPane pane = getEditorTarget(e);
         if (pane == null)
            return;
         pane.redo();
      }
   }

   public static class UndoAction extends EditorAction {
      public UndoAction(String name) {
         super(name);
         putValue("LongDescription", Res.undoDescription);
         putValue("ActionGroup", Res.groupEdit);
      }

      public void actionPerformed(ActionEvent e) {
         EditorPane pane = getEditorTarget(e);
         if (pane == null)
            return;
         pane.undo();
      }
   }
}
