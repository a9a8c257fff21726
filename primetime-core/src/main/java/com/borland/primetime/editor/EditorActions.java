/*
 * Defines the editor's commands as Swing actions, one shared instance each, built in a static
 * initializer and kept in public static fields, plus two registries of actions that can be bound
 * to keys and menus. Each action gets its EditorPane through getEditorTarget and reads the caret,
 * the selection and the line elements under the document's root. It edits with remove/insert
 * pairs, usually wrapped in undo groups or segments so one keystroke undoes as one step.
 * findMatchingBracket serves the brace actions. Movement actions consult the pane's ModalKeymap
 * state, and because instances are shared they change fields such as extendSelection or select
 * only for the length of one call.
 */
package com.borland.primetime.editor;

import com.borland.primetime.actions.ActionToolBar;
import com.borland.primetime.actions.SearchCombo;
import com.borland.primetime.editor.codeformatting.CodeFormatter;
import com.borland.primetime.editor.codeformatting.CodeFormattingManager;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.viewer.NodeViewMap;
import com.borland.primetime.viewer.TextView;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.ComboBoxEditor;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.Style;
import javax.swing.text.Utilities;

/**
 * Holds the shared editor action instances and group names. It also inherits the constants of
 * EditorActionNames.
 *
 * Holds one instance of each editor action in static fields, all created once when the class
 * loads. Every caller shares the same objects, so any state an action keeps is seen by all editors
 * that use it.
 *
 *  Provides a set of static actions (<code>EditorAction</code>s) intended for
 *  use in types of components derived from
 *  <code>JTextComponent.</code>
 *
 * Each action looks up its target pane from the event and does nothing when there is none.
 *
 * Holds the editor actions as nested classes. Each action gets its target pane from the event and
 * returns without changing anything when there is no pane, or when the pane is not editable or not
 * enabled.
 *
 * Holds the editor action classes, among them the ones for deleting text,
 * selecting, managing bookmarks, opening the goto-line dialog, focusing the
 * toolbar search combo and scrolling.
 *
 * This class contains definitions for each of the Editor actions.
 *
 *  @see EditorManager
 *  @see EditorPane
 */
public class EditorActions
    implements EditorActionNames
{
  /** Actions that can be bound to keys and menus in the IDE. */
  static ArrayList actionList;
  /** Actions that can be bound to keys and menus in the editor. */
  static ArrayList actionGroupList;

  /**
   * Blank final, so the static initializer must assign it exactly once or the class will not
   * compile. Only the array reference is fixed; any caller can still overwrite its elements.
   *
   * Assigned once, after every action it names has been created, so none of its entries is null.
   * The array itself can still be changed by callers. Its "return-key" entry is currentAction, not
   * ACTION_ReturnKey.
   */
  public final static Action[] customActions;

  public static EditorAction ACTION_OpeningCurlyBrace;
  public static EditorAction ACTION_ClosingCurlyBrace;

  // Editor commands
  public static EditorAction ACTION_TransposeChars;
  /**
   * The three transpose actions all report Res.transposeActionGroup as their group.
   */
  public static EditorAction ACTION_TransposeWords;
  public static EditorAction ACTION_TransposeLines;

  /**
   * Inserts or overwrites the typed character; ClosingCurlyBraceAction also calls it directly as
   * its fallback.
   */
  public static EditorAction ACTION_DefaultKeyTyped;
  /**
   * Both are PreviousIndentAction instances: this one steps back by the tab size,
   * ACTION_PreviousIndent by the block indent.
   */
  public static EditorAction ACTION_PreviousTabStop;
  public static EditorAction ACTION_PreviousIndent;
  public static EditorAction ACTION_CommentLine;
  public static EditorAction ACTION_StripTrailingSpace;
  /**
   * Formats the whole buffer; unlike ACTION_FormatCode it is not placed in customActions, so
   * getActions does not return it.
   */
  public static EditorAction ACTION_FormatFile;

  /**
   * A SmartIndentAction: reindents the caret line, or runs the code formatters over a selection
   * that spans several lines.
   */
  public static EditorAction ACTION_FormatCode;

  /**
   * Registered as outdent and indent; with a selection over several lines they hand off to new
   * OutdentBlockAction and IndentBlockAction instances.
   */
  public static EditorAction ACTION_UnTabKey;
  public static EditorAction ACTION_TabKey;
  /**
   * Always inserts a literal tab character, whatever the tab-character option says.
   */
  public static EditorAction ACTION_InsertTab;
  public static EditorAction ACTION_Recenter;

  public static EditorAction ACTION_ReverseIncrementalSearch;
  public static EditorAction ACTION_IncrementalSearch;
  public static EditorAction ACTION_ReplaceDialog;
  public static EditorAction ACTION_SearchSelectedBackward;
  public static EditorAction ACTION_SearchSelectedForward;
  /**
   * Runs a search for the toolbar combo's text; it is not placed in customActions.
   */
  public static EditorAction ACTION_SearchCombo;
  /**
   * SearchAgainAction modes 3, 2, 1 and 0 in that order: force backward, force forward, reverse
   * the saved direction once, or keep it.
   */
  public static EditorAction ACTION_SearchAgainBackward;
  public static EditorAction ACTION_SearchAgainForward;
  public static EditorAction ACTION_SearchAgainInReverse;
  public static EditorAction ACTION_SearchAgain;
  public static EditorAction ACTION_SearchDialog;

  public static EditorAction ACTION_Paste;
  public static EditorAction ACTION_Copy;
  public static EditorAction ACTION_Cut;
  public static EditorAction ACTION_OpenLine;
  public static EditorAction ACTION_LowerCaseWord;
  public static EditorAction ACTION_UpperCaseWord;
  public static EditorAction ACTION_ToggleCase;
  public static EditorAction ACTION_LowerCase;
  public static EditorAction ACTION_UpperCase;
  public static EditorAction ACTION_Redo;
  public static EditorAction ACTION_Undo;
  public static EditorAction ACTION_SmartBackspace;
  /**
   * customActions holds currentAction, which forwards here on every call, in place of this field's
   * instance.
   */
  public static EditorAction ACTION_ReturnKey;
  public static EditorAction ACTION_OutdentBlock;
  public static EditorAction ACTION_IndentBlock;
  public static EditorAction ACTION_DeleteBeginWord;
  public static EditorAction ACTION_DeleteWord;
  public static EditorAction ACTION_DeleteEndLine;
  public static EditorAction ACTION_DeleteBeginLine;
  public static EditorAction ACTION_DeleteLine;
  public static EditorAction ACTION_DeleteSelection;
  public static EditorAction ACTION_DeleteNextChar;
  public static EditorAction ACTION_DeletePrevChar;
  /**
   * Flips a mode held in EditorManager, so the change applies to every editor at once.
   */
  public static EditorAction ACTION_ToggleInsertMode;
  public static EditorAction ACTION_SelectAll;
  public static EditorAction ACTION_SelectMultiLine;
  public static EditorAction ACTION_SelectLine;
  public static EditorAction ACTION_SelectWord;
  public static EditorAction ACTION_SelectionMatchBrace;
  public static EditorAction ACTION_SelectionEnd;
  public static EditorAction ACTION_SelectionBegin;
  public static EditorAction ACTION_SelectionPageDown;
  public static EditorAction ACTION_SelectionPageUp;
  public static EditorAction ACTION_SelectionBottomOfScreen;
  public static EditorAction ACTION_SelectionTopOfScreen;
  public static EditorAction ACTION_SelectionEndLine;
  public static EditorAction ACTION_SelectionBeginLine;
  public static EditorAction ACTION_SelectionNextWord;
  public static EditorAction ACTION_SelectionPreviousWord;
  public static EditorAction ACTION_SelectionEndWord;
  public static EditorAction ACTION_SelectionBeginWord;
  public static EditorAction ACTION_SelectionDown;
  public static EditorAction ACTION_SelectionUp;
  public static EditorAction ACTION_SelectionBackward;
  public static EditorAction ACTION_SelectionForward;

  public static EditorAction ACTION_GotoBookmarkDialog;
  public static EditorAction ACTION_ClearBookmarks;
  public static EditorAction ACTION_PreviousBookmark;
  public static EditorAction ACTION_NextBookmark;
  /**
   * GotoBookmark0..9 and SetBookmark0..9 differ only in the bookmark number given to their
   * constructors.
   */
  public static EditorAction ACTION_GotoBookmark9;
  public static EditorAction ACTION_GotoBookmark8;
  public static EditorAction ACTION_GotoBookmark7;
  public static EditorAction ACTION_GotoBookmark6;
  public static EditorAction ACTION_GotoBookmark5;
  public static EditorAction ACTION_GotoBookmark4;
  public static EditorAction ACTION_GotoBookmark3;
  public static EditorAction ACTION_GotoBookmark2;
  public static EditorAction ACTION_GotoBookmark1;
  public static EditorAction ACTION_GotoBookmark0;
  public static EditorAction ACTION_SetBookmark9;
  public static EditorAction ACTION_SetBookmark8;
  public static EditorAction ACTION_SetBookmark7;
  public static EditorAction ACTION_SetBookmark6;
  public static EditorAction ACTION_SetBookmark5;
  public static EditorAction ACTION_SetBookmark4;
  public static EditorAction ACTION_SetBookmark3;
  public static EditorAction ACTION_SetBookmark2;
  public static EditorAction ACTION_SetBookmark1;
  public static EditorAction ACTION_SetBookmark0;
  public static EditorAction ACTION_ToggleBookmark;

  public static EditorAction ACTION_MatchBrace;
  public static EditorAction ACTION_ActivateToolbarSearchCombo;
  public static EditorAction ACTION_GotoLineDialog;
  public static EditorAction ACTION_ScrollDown;
  public static EditorAction ACTION_ScrollUp;
  public static EditorAction ACTION_End;
  public static EditorAction ACTION_Begin;
  public static EditorAction ACTION_PageRight;
  public static EditorAction ACTION_PageLeft;
  public static EditorAction ACTION_PageDown;
  public static EditorAction ACTION_PageUp;
  public static EditorAction ACTION_BottomOfScreen;
  public static EditorAction ACTION_TopOfScreen;
  public static EditorAction ACTION_EndLine;
  public static EditorAction ACTION_BeginLine;
  public static EditorAction ACTION_PreviousWord;
  public static EditorAction ACTION_NextWord;
  public static EditorAction ACTION_EndWord;
  public static EditorAction ACTION_BeginWord;
  public static EditorAction ACTION_Down;
  public static EditorAction ACTION_Up;
  public static EditorAction ACTION_Backward;
  public static EditorAction ACTION_Forward;

  /**
   * Reads ACTION_ReturnKey at call time, so reassigning that field changes what the return-key
   * entry of customActions does without rebuilding the array.
   */
  private static EditorAction currentAction;

  // Action group names; all but GROUP_BROWSER are assigned in the static initializer
  // Action groups
  public static final String GROUP_CARET_MOVEMENT;
  public static final String GROUP_DELETE;
  public static final String GROUP_CLIPBOARD;
  public static final String GROUP_SELECTION;
  public static final String GROUP_REFACTORING;
  public static final String GROUP_MISCELLANEOUS;
  public static final String GROUP_SPLIT_WINDOWS;
  public static final String GROUP_DELEGATES;
  public static final String GROUP_PROJECT;
  public static final String GROUP_FILE;
  public static final String GROUP_BROWSER = Res.browserGroupName;
  /**
   * The property key every constructor here stores its group under; the constructors spell out the
   * literal string instead of using this constant.
   */
  public static final String KEY_ACTION_GROUP = "ActionGroup";


  static {
    // Group names are assigned before any action is built because constructors read
    // GROUP_SELECTION, GROUP_CARET_MOVEMENT and GROUP_DELETE; read before these assignments, those
    // blank finals would still hold null during class initialization.
    GROUP_FILE = Res.groupFile;
    GROUP_PROJECT = Res.groupProject;
    GROUP_DELEGATES = Res.groupDelegates;
    GROUP_SPLIT_WINDOWS = Res.groupSplitWindows;
    GROUP_MISCELLANEOUS = Res.groupMiscellaneous;
    GROUP_REFACTORING = Res.groupRefactoring;
    GROUP_SELECTION = Res.groupSelection;
    GROUP_CLIPBOARD = Res.groupClipboard;
    GROUP_DELETE = Res.groupDelete;
    GROUP_CARET_MOVEMENT = Res.groupCaretMovement;
    // Forwards to ACTION_ReturnKey, which is only created further down in this block.
    currentAction = new EditorAction("return-key") {
      // Runs whatever ACTION_ReturnKey holds now; a call before the initializer reaches that
      // assignment would find the field null.
      public void actionPerformed(ActionEvent e) {
        ACTION_ReturnKey.actionPerformed(e);
      }
    };
    // Plain caret moves take false; the Selection* instances further down reuse the same classes
    // with true, so the same move extends the selection instead.
    ACTION_Forward = new ForwardAction("caret-forward", false);
    ACTION_Backward = new BackwardAction("caret-backward", false);
    ACTION_Up = new UpAction("caret-up", false);
    ACTION_Down = new DownAction("caret-down", false);
    ACTION_BeginWord = new BeginWordAction("begin-word", false);
    ACTION_EndWord = new EndWordAction("end-word", false);
    ACTION_NextWord = new NextWordAction("next-word", false);
    ACTION_PreviousWord = new PreviousWordAction("previous-word", false);
    ACTION_BeginLine = new BeginLineAction("begin-line", false);
    ACTION_EndLine = new EndLineAction("end-line", false);
    ACTION_TopOfScreen = new TopOfScreenAction("top-of-screen", false);
    ACTION_BottomOfScreen = new BottomOfScreenAction("bottom-of-screen", false);
    ACTION_PageUp = new PageUpAction("page-up", false);
    ACTION_PageDown = new PageDownAction("page-down", false);
    // Page left/right and the two scroll actions take no selection flag; they move the view, and
    // the scroll actions move the caret only when it leaves the view.
    ACTION_PageLeft = new PageLeftAction("page-left");
    ACTION_PageRight = new PageRightAction("page-right");
    ACTION_Begin = new BeginAction("begin-file", false);
    ACTION_End = new EndAction("end-file", false);
    ACTION_ScrollUp = new ScrollUpAction("scroll-up");
    ACTION_ScrollDown = new ScrollDownAction("scroll-down");
    ACTION_GotoLineDialog = new GotoLineDialogAction();
    ACTION_ActivateToolbarSearchCombo = new ActivateToolbarSearchComboAction();
    ACTION_MatchBrace = new MatchBraceAction("match-brace", false);
    ACTION_ToggleBookmark = new ToggleBookmarkAction("toggle-bookmark");
    ACTION_SetBookmark0 = new SetBookmarkAction("set-bookmark-0", 0);
    ACTION_SetBookmark1 = new SetBookmarkAction("set-bookmark-1", 1);
    ACTION_SetBookmark2 = new SetBookmarkAction("set-bookmark-2", 2);
    ACTION_SetBookmark3 = new SetBookmarkAction("set-bookmark-3", 3);
    ACTION_SetBookmark4 = new SetBookmarkAction("set-bookmark-4", 4);
    ACTION_SetBookmark5 = new SetBookmarkAction("set-bookmark-5", 5);
    ACTION_SetBookmark6 = new SetBookmarkAction("set-bookmark-6", 6);
    ACTION_SetBookmark7 = new SetBookmarkAction("set-bookmark-7", 7);
    ACTION_SetBookmark8 = new SetBookmarkAction("set-bookmark-8", 8);
    ACTION_SetBookmark9 = new SetBookmarkAction("set-bookmark-9", 9);
    ACTION_GotoBookmark0 = new GotoBookmarkAction("goto-bookmark-0", 0);
    ACTION_GotoBookmark1 = new GotoBookmarkAction("goto-bookmark-1", 1);
    ACTION_GotoBookmark2 = new GotoBookmarkAction("goto-bookmark-2", 2);
    ACTION_GotoBookmark3 = new GotoBookmarkAction("goto-bookmark-3", 3);
    ACTION_GotoBookmark4 = new GotoBookmarkAction("goto-bookmark-4", 4);
    ACTION_GotoBookmark5 = new GotoBookmarkAction("goto-bookmark-5", 5);
    ACTION_GotoBookmark6 = new GotoBookmarkAction("goto-bookmark-6", 6);
    ACTION_GotoBookmark7 = new GotoBookmarkAction("goto-bookmark-7", 7);
    ACTION_GotoBookmark8 = new GotoBookmarkAction("goto-bookmark-8", 8);
    ACTION_GotoBookmark9 = new GotoBookmarkAction("goto-bookmark-9", 9);
    ACTION_NextBookmark = new NextBookmarkAction("next-bookmark");
    ACTION_PreviousBookmark = new PreviousBookmarkAction("previous-bookmark");
    ACTION_ClearBookmarks = new ClearBookmarksAction("clear-bookmarks");
    ACTION_GotoBookmarkDialog = new GotoBookmarkDialogAction("goto-bookmark-dialog");
    ACTION_SelectionForward = new ForwardAction("selection-forward", true);
    ACTION_SelectionBackward = new BackwardAction("selection-backward", true);
    ACTION_SelectionUp = new UpAction("selection-up", true);
    ACTION_SelectionDown = new DownAction("selection-down", true);
    ACTION_SelectionBeginWord = new BeginWordAction("selection-begin-word", true);
    ACTION_SelectionEndWord = new EndWordAction("selection-end-word", true);
    ACTION_SelectionPreviousWord = new PreviousWordAction("selection-previous-word", true);
    ACTION_SelectionNextWord = new NextWordAction("selection-next-word", true);
    ACTION_SelectionBeginLine = new BeginLineAction("selection-begin-line", true);
    ACTION_SelectionEndLine = new EndLineAction("selection-end-line", true);
    ACTION_SelectionTopOfScreen = new TopOfScreenAction("selection-top-of-screen", true);
    ACTION_SelectionBottomOfScreen = new BottomOfScreenAction("selection-bottom-of-screen", true);
    ACTION_SelectionPageUp = new PageUpAction("selection-page-up", true);
    ACTION_SelectionPageDown = new PageDownAction("selection-page-down", true);
    ACTION_SelectionBegin = new BeginAction("selection-begin-file", true);
    ACTION_SelectionEnd = new EndAction("selection-end-file", true);
    ACTION_SelectionMatchBrace = new MatchBraceAction("selection-match-brace", true);
    ACTION_SelectWord = new SelectWordAction();
    // Both are SelectLineAction: select-line only selects the caret's row, select-multi-line also
    // switches the modal keymap's line mode on or off.
    ACTION_SelectLine = new SelectLineAction("select-line", false);
    ACTION_SelectMultiLine = new SelectLineAction("select-multi-line", true);
    ACTION_SelectAll = new SelectAllAction();
    ACTION_ToggleInsertMode = new ToggleInsertModeAction("toggle-insert-mode");
    ACTION_DeletePrevChar = new DeletePrevCharAction("delete-previous");
    ACTION_DeleteNextChar = new DeleteNextCharAction("delete-next");
    ACTION_DeleteSelection = new DeleteSelectionAction("delete-selection");
    ACTION_DeleteLine = new DeleteLineAction("delete-line");
    ACTION_DeleteBeginLine = new DeleteBeginLineAction("delete-begin-line");
    ACTION_DeleteEndLine = new DeleteEndLineAction("delete-end-line");
    ACTION_DeleteWord = new DeleteWordAction("delete-word");
    ACTION_DeleteBeginWord = new DeleteBeginWordAction("delete-begin-word");
    ACTION_IndentBlock = new IndentBlockAction("indent-block");
    ACTION_OutdentBlock = new OutdentBlockAction("outdent-block");
    // From here on currentAction has a target to forward to.
    ACTION_ReturnKey = new ReturnKeyAction("return-key");
    ACTION_SmartBackspace = new SmartBackspaceAction("smart-backspace");
    ACTION_Undo = new UndoAction("undo");
    ACTION_Redo = new RedoAction("redo");
    ACTION_UpperCase = new UpperCaseAction("upper-case");
    ACTION_LowerCase = new LowerCaseAction("lower-case");
    ACTION_ToggleCase = new ToggleCaseAction("toggle-case");
    ACTION_UpperCaseWord = new ChangeWordCaseAction("upper-case-word", true);
    ACTION_LowerCaseWord = new ChangeWordCaseAction("lower-case-word", false);
    ACTION_OpenLine = new OpenLineAction("open-line");
    ACTION_Cut = new CutAction();
    ACTION_Copy = new CopyAction();
    ACTION_Paste = new PasteAction();
    ACTION_SearchDialog = new SearchDialogAction();
    ACTION_SearchAgain = new SearchAgainAction("search-again", 0);
    ACTION_SearchAgainInReverse = new SearchAgainAction("search-again-in-reverse", 1);
    ACTION_SearchAgainForward = new SearchAgainAction("search-again-forward", 2);
    ACTION_SearchAgainBackward = new SearchAgainAction("search-again-backward", 3);
    ACTION_SearchCombo = new SearchComboAction("search-toolbar-combo", true);
    ACTION_SearchSelectedForward = new SearchSelectedAction("search-selected-forward", true);
    ACTION_SearchSelectedBackward = new SearchSelectedAction("search-selected-backward", false);
    ACTION_ReplaceDialog = new ReplaceDialogAction();
    ACTION_IncrementalSearch = new IncrementalSearchAction("incremental-search", true);
    ACTION_ReverseIncrementalSearch = new IncrementalSearchAction("reverse-incremental-search", false);
    ACTION_Recenter = new RecenterAction("recenter");
    ACTION_InsertTab = new InsertTabAction("insert-tab");
    // TabKeyAction and UnTabKeyAction are registered under the names indent and outdent.
    ACTION_TabKey = new TabKeyAction("indent");
    ACTION_UnTabKey = new UnTabKeyAction("outdent");
    ACTION_FormatCode = new SmartIndentAction("format-code");
    ACTION_FormatFile = new FormatFileAction("format-file");
    ACTION_StripTrailingSpace = new StripTrailingSpaceAction("strip-trailing-spaces");
    ACTION_CommentLine = new CommentLineAction("comment-line");
    // true steps back by the block indent, false by the tab size.
    ACTION_PreviousIndent = new PreviousIndentAction("previous-indent", true);
    ACTION_PreviousTabStop = new PreviousIndentAction("previous-tab-stop", false);
    ACTION_DefaultKeyTyped = new DefaultKeyTypedAction();
    ACTION_TransposeLines = new TransposeLinesAction("transpose-lines");
    ACTION_TransposeWords = new TransposeWordsAction("transpose-words");
    ACTION_TransposeChars = new TransposeCharsAction("transpose-chars");
    ACTION_ClosingCurlyBrace = new ClosingCurlyBraceAction("closing-curly-brace");
    ACTION_OpeningCurlyBrace = new OpeningCurlyBraceAction("opening-curly-brace");
    // Built only after every field it lists has been assigned, so it holds no nulls. It follows
    // the order of the assignments above, with currentAction in the return-key slot and
    // ACTION_SearchCombo and ACTION_FormatFile left out.
    customActions = new Action[] {ACTION_Forward, ACTION_Backward, ACTION_Up, ACTION_Down, ACTION_BeginWord, ACTION_EndWord, ACTION_NextWord, ACTION_PreviousWord, ACTION_BeginLine, ACTION_EndLine, ACTION_TopOfScreen, ACTION_BottomOfScreen, ACTION_PageUp, ACTION_PageDown, ACTION_PageLeft, ACTION_PageRight, ACTION_Begin, ACTION_End, ACTION_ScrollUp, ACTION_ScrollDown, ACTION_GotoLineDialog, ACTION_ActivateToolbarSearchCombo, ACTION_MatchBrace, ACTION_ToggleBookmark, ACTION_SetBookmark0, ACTION_SetBookmark1, ACTION_SetBookmark2, ACTION_SetBookmark3, ACTION_SetBookmark4, ACTION_SetBookmark5, ACTION_SetBookmark6, ACTION_SetBookmark7, ACTION_SetBookmark8, ACTION_SetBookmark9, ACTION_GotoBookmark0, ACTION_GotoBookmark1, ACTION_GotoBookmark2, ACTION_GotoBookmark3, ACTION_GotoBookmark4, ACTION_GotoBookmark5, ACTION_GotoBookmark6, ACTION_GotoBookmark7, ACTION_GotoBookmark8, ACTION_GotoBookmark9, ACTION_NextBookmark, ACTION_PreviousBookmark, ACTION_ClearBookmarks, ACTION_GotoBookmarkDialog, ACTION_SelectionForward, ACTION_SelectionBackward, ACTION_SelectionUp, ACTION_SelectionDown, ACTION_SelectionBeginWord, ACTION_SelectionEndWord, ACTION_SelectionPreviousWord, ACTION_SelectionNextWord, ACTION_SelectionBeginLine, ACTION_SelectionEndLine, ACTION_SelectionTopOfScreen, ACTION_SelectionBottomOfScreen, ACTION_SelectionPageUp, ACTION_SelectionPageDown, ACTION_SelectionBegin, ACTION_SelectionEnd, ACTION_SelectionMatchBrace, ACTION_SelectWord, ACTION_SelectLine, ACTION_SelectMultiLine, ACTION_SelectAll, ACTION_ToggleInsertMode, ACTION_DeletePrevChar, ACTION_DeleteNextChar, ACTION_DeleteSelection, ACTION_DeleteLine, ACTION_DeleteBeginLine, ACTION_DeleteEndLine, ACTION_DeleteWord, ACTION_DeleteBeginWord, ACTION_IndentBlock, ACTION_OutdentBlock, currentAction, ACTION_SmartBackspace, ACTION_Undo, ACTION_Redo, ACTION_UpperCase, ACTION_LowerCase, ACTION_ToggleCase, ACTION_UpperCaseWord, ACTION_LowerCaseWord, ACTION_OpenLine, ACTION_Cut, ACTION_Copy, ACTION_Paste, ACTION_SearchDialog, ACTION_SearchAgain, ACTION_SearchAgainInReverse, ACTION_SearchAgainForward, ACTION_SearchAgainBackward, ACTION_SearchSelectedForward, ACTION_SearchSelectedBackward, ACTION_ReplaceDialog, ACTION_IncrementalSearch, ACTION_ReverseIncrementalSearch, ACTION_Recenter, ACTION_InsertTab, ACTION_TabKey, ACTION_UnTabKey, ACTION_FormatCode, ACTION_StripTrailingSpace, ACTION_CommentLine, ACTION_PreviousIndent, ACTION_PreviousTabStop, ACTION_DefaultKeyTyped, ACTION_TransposeLines, ACTION_TransposeWords, ACTION_TransposeChars, ACTION_ClosingCurlyBrace, ACTION_OpeningCurlyBrace};
    // Both registries start empty; only the add* methods below fill them.
    actionGroupList = new ArrayList();
    actionList = new ArrayList();
  }

  /** The closing curly brace implementation. */
  public static class ClosingCurlyBraceAction extends EditorAction {
    public ClosingCurlyBraceAction(String name) {
      super(name);
      putValue(LONG_DESCRIPTION, Res.closingCurlyBraceDescription);
      putValue("ActionGroup", Res.braceActionGroup);
    }

    /**
     * Reindents a typed '}' so it lines up with the line that opened its block. It does so only
     * when smart indent is on, nothing but whitespace precedes the caret and a matching '{'
     * exists; every other plain keystroke goes to ACTION_DefaultKeyTyped.
     */
    public void actionPerformed(ActionEvent e) {
      try {
        int modifiers = e.getModifiers();
        // Alt (except on Mac), Ctrl or Meta mark a shortcut rather than a typed brace, so the
        // event is dropped without inserting anything.
        if ( (modifiers & ActionEvent.ALT_MASK) != 0 && !Platform.MAC ||
            (modifiers & ActionEvent.CTRL_MASK) != 0 ||
            (modifiers & ActionEvent.META_MASK) != 0) {
          return;
        }
        // Either smart-indent flavour enables the reindent; with both off the brace goes straight
        // to ACTION_DefaultKeyTyped below.
        if ( (EditorManager.isSmartIndent()) || EditorManager.isClassicSmartIndent()) {
          EditorPane ep = getEditorTarget(e);
          if (ep != null && ep.isEditable()) {
            Document doc = ep.getDocument();
            int pos = ep.getCaretPosition(); // current pos of cursor
            Element map = doc.getDefaultRootElement(); // get the document's root element
            int lineStartOfs;
            lineStartOfs =
                map.getElement(map.getElementIndex(pos)).getStartOffset(); // pos of beg of line
            // Clamped to the document length so the getText below cannot run past the end.
            int currPos = Math.min(pos, doc.getLength());
            Segment in_charbuffer = new Segment();
            // Text from the line start up to the caret; the same segment is reused later for the
            // brace line and the paren line.
            doc.getText(lineStartOfs, currPos - lineStartOfs, in_charbuffer); // get line up to this pos

            // Only a whitespace-only prefix triggers the reindent: eight spaces before the caret
            // become four spaces plus '}' when the matching '{' line is indented by four spaces.
            if (TextUtilities.isBlankLine(in_charbuffer.array, in_charbuffer.offset, in_charbuffer.count)) {
              int openCurlyPos;
              // Backward search for '{' from the caret, counting any '}' in between as nesting, so
              // the typed brace closes the innermost open block.
              openCurlyPos = findMatchingBracket(pos, false, doc, '}', '{'); // find matching open curly

              if (openCurlyPos != -1) {
                // endPos is the start of the line that holds the matching '{'.
                int endPos = map.getElement(map.getElementIndex(openCurlyPos)).getStartOffset(); // beg of line of matching open curly
                currPos = Math.min(openCurlyPos, map.getElement(map.getElementIndex(openCurlyPos)).getEndOffset());
                // Loads that line up to, but not including, the '{'.
                doc.getText(endPos, currPos - endPos, in_charbuffer); // get matching curly line up to curly
                // Looks left from the '{' past whitespace. If the first other character is ')',
                // the brace ends a header whose '(' may sit on an earlier line, as in "foo(a,"
                // followed by "    b) {", and the indent is copied from the line holding that '('.
                // currPos is decremented in step so it is always the offset of the character
                // examined. The line's first character is never examined.
                for (int i = in_charbuffer.offset + in_charbuffer.count - 1; i > in_charbuffer.offset; i--) {
                  currPos--;
                  char ch = in_charbuffer.array[i];
                  if (ch == ')') {
                    int parenPos = -1;
                    try {
                      // Backward search for the matching '(' starting just left of the ')'; if it
                      // fails parenPos stays -1 and the '{' line keeps supplying the indent.
                      parenPos = findMatchingBracket(currPos, false, doc, ')', '('); // find matching paren
                    }
                    catch (Exception e2) {
                    }
                    if (parenPos != -1) {
                      endPos = map.getElement(map.getElementIndex(parenPos)).getStartOffset(); // beg of line of matching paren
                      currPos = Math.min(parenPos, map.getElement(map.getElementIndex(parenPos)).getEndOffset());
                      doc.getText(endPos, currPos - endPos, in_charbuffer);
                    }
                    // The look-back stops at the first ')' whether or not its '(' was found.
                    break;
                  }
                  // Whitespace keeps looking left; any other character ends the look-back and
                  // keeps the '{' line as the indent source.
                  if (Character.isWhitespace(ch)) {
                    continue;
                  }
                  else {
                    break;
                  }
                }
                String tmpString = null;
                int insertIndex = 0;
                // Counts the leading whitespace characters of the chosen line; they are copied
                // verbatim, so tabs stay tabs and spaces stay spaces.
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
                // The brace itself is inserted here, so ACTION_DefaultKeyTyped is not called on
                // this path.
                tmpString += '}';
                // Removing the caret line's whitespace and inserting indent plus '}' form one undo
                // step; only whitespace lies between lineStartOfs and pos, as checked above.
                ep.startUndoGroup();
                doc.remove(lineStartOfs, pos - lineStartOfs);
                doc.insertString(lineStartOfs, tmpString, null);
                ep.endUndoGroup();

                return;
              } // end if match found
            } // end if line is blank
          } // end if editor ok
        } // end if smart indent on

        ACTION_DefaultKeyTyped.actionPerformed(e);
      }
      catch (Exception nowhere) {
        // Any exception, including one thrown by the fallback, is printed and ends the action.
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

    /**
     * Inserts '{' over any selection. With smart indent on, a line that holds only the brace after
     * trimming, such as eight spaces and '{', is reindented by SmartIndent; a brace typed after
     * other text stays where it was typed. The insertion happens before the undo group opens,
     * which wraps only the reindent.
     */
    public void actionPerformed(ActionEvent e) {
      JTextComponent target = getEditorTarget(e);
      if (target != null && target.isEditable() && target.isEnabled() ) {
        target.replaceSelection("{");
        if (EditorManager.isSmartIndent()) {
          EditorPane ep = (EditorPane) target;
          int pos = ep.getCaretPosition();
          int currLine = ep.getLineNumber(pos);
          String whatsOnTheLine = ep.getTextLine(currLine);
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

    // Counts unmatched nestChar brackets met so far; a matchChar found while it is 0 is the
    // answer, otherwise it closes one nested level. Forward from the first '(' in "(a(b)c)": the
    // inner '(' raises it to 1, the first ')' lowers it to 0, and the last ')' is returned.
    int bracketBalance = 0;
    // Each child of the root element is one line, and the search walks these line by line.
    Element rootElement = doc.getDefaultRootElement();
    int count = rootElement.getElementCount();
    int elementIndex = rootElement.getElementIndex(start);

    Segment lineSegment = new Segment();
    // Block-comment state carries from line to line, unlike the string and character-literal
    // flags, which are reset on every line.
    boolean blockComment = false;

    try {
      // A start inside the style stored at index 9 of the document's style map is handled like one
      // inside a comment and gives -1. The casts require an EditorDocument; a ClassCastException
      // lands in the catch below and the result is -1.
      Style skipStyle = ((EditorDocument) doc).getStyleMap().getStyle(9);
      AbstractDocument.AbstractElement currentElem =
          (AbstractDocument.AbstractElement) rootElement.getElement(elementIndex);
      // A line element that is not a leaf is not scanned.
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
          // On the first line start becomes a count relative to the line, one past the bracket, so
          // the bracket itself is not counted as nesting: with the line at offset 100 and the
          // bracket at 104, start becomes 5 and the scan begins at column 5. A start of 0 skips
          // this step.
          if (start != 0) {
            // On the starting line, give up if the start lies in a // comment.
            start = start - lineStartOfs + 1;
            int pos = lineSegment.offset;
            // A '//' anywhere before the bracket on its line means the bracket is commented out.
            while (pos < lineSegment.offset + start) {
              if (prev == '/' && lineSegment.array[pos] == '/') {
                return -1;
              }
              prev = lineSegment.array[pos++];
            }
            // prev is cleared so the main scan starts without a carried-over character.
            prev = '\0';
          }
          // String and character-literal state is per line, so an unclosed quote does not spill
          // into the next line.
          boolean charLiteralState = false;
          boolean inStringState = false;
          boolean escaped = false;
          int pos = lineSegment.offset + start;
          while (pos < lineSegment.offset + lineSegment.count) {
            char c = lineSegment.array[pos];
            // A backslash toggles escaped, so a doubled backslash cancels out; a quote right after
            // an odd backslash is skipped and neither opens nor closes a literal, like the inner
            // quote of "a\"b".
            if (escaped && (c == '\'' || c == '"')) {
              escaped = false;
            }
            else if (c == '\\') {
              escaped = !escaped;
            }
            else {
              escaped = false;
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
                // A single quote toggles the char-literal state, so brackets written as '(' or ')'
                // are not counted.
                if (c == '\'' && !inStringState) {
                  charLiteralState = !charLiteralState;
                }
                else if (!charLiteralState) {
                  if (c == '"') {
                    inStringState = !inStringState;
                  }
                  else if (!inStringState) {
                    // nestChar is the bracket the search started on: an opening bracket when going
                    // forward, a closing one when going backward.
                    if (c == nestChar) {
                      bracketBalance++;
                    }
                    else if (c == matchChar) {
                      if (bracketBalance == 0) {
                        // Converts the array index back to a document offset.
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
          // Every later line is scanned from its first character.
          start = 0;
        }
      }
      else {
        // firstLine separates the starting line, where a line comment before the start makes the
        // search fail, from earlier lines, where only the part before the comment is scanned.
        boolean firstLine = true;
        for (; elementIndex >= 0; elementIndex--) {
          Element line = rootElement.getElement(elementIndex);
          int lineStartOfs = line.getStartOffset();
          doc.getText(lineStartOfs, line.getEndOffset() - lineStartOfs, lineSegment);
          // On the first line start becomes the bracket's column, so the backward scan begins just
          // left of it; earlier lines are scanned in full, line break included.
          if (firstLine) {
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
          // Left-to-right pass that finds the first '//' outside a string before start, since a
          // right-to-left scan cannot tell comment text from code.
          while (pos < lineSegment.offset + start) {
            // A double quote toggles string state unless an apostrophe precedes it, so the quote
            // in a character literal written as '"' is not taken as a string delimiter.
            if (lineSegment.array[pos] == '"' && lineSegment.array[Math.max(0, pos - 1)] != '\'') {
              inStringState = !inStringState;
            }
            if (prev != '/' || lineSegment.array[pos] != '/' || inStringState) {
              prev = lineSegment.array[pos++];
              continue;
            }
            // On the starting line a '//' before the bracket means the bracket is commented out.
            if (firstLine) {
              return -1;
            }
            // On earlier lines pos steps back onto the first '/', so the backward scan starts just
            // left of the comment.
            pos--;
            break;
          }
          // Then scan backwards from there.
          char next = '\0';
          // backPos walks right to left; next always holds the character to its right, the one
          // examined on the previous step.
          int backPos = pos - 1;
          while (backPos >= lineSegment.offset) {
            char c = lineSegment.array[backPos];
            // A backslash that belongs to a doubled backslash is passed over. For a lone backslash
            // before a quote, the quote already toggled the literal state on the previous step;
            // toggling again here cancels that, so an escaped quote has no effect.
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
                        // Same offset conversion as in the forward pass.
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
      // Exceptions, including bad offsets and failed casts, are printed and the result falls
      // through to -1.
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
      // Columns count tab stops: a tab moves to the next multiple of tabSize.
      int tabSize = EditorManager.getTabSize();

      // Walks upward from currLine until some line yields a column.
      for (; currLine >= 0; currLine--) {
        Element line = map.getElement(currLine);
        int lineStart = line.getStartOffset();
        doc.getText(lineStart, line.getEndOffset() - lineStart, in_charbuffer);
        int idx = in_charbuffer.offset;
        // retVal is the running display column on the current line.
        int retVal = 0;
        for (; idx < in_charbuffer.offset + in_charbuffer.count; idx++) {
          char ch = in_charbuffer.array[idx];
          if (ch != '*' && (ch != '/' || in_charbuffer.array[idx + 1] != '*' || in_charbuffer.array[idx + 2] != '*')) {
            // With tabSize 4, a tab at column 2 advances to 4 and one at column 4 advances to 8.
            if (ch == '\t') {
              // - Do the adjustment to where the nearest tab stop is.
              retVal += tabSize - retVal % tabSize;
            }
            else {
              // The first character that is not a space ends the measurement, unless the whole
              // line is blank, in which case the line above is tried. Two spaces, a tab and then
              // "foo" give 4 with tabSize 4.
              if (ch != ' ') {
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
              // A '*' leader counts as one column.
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
            // Measures the whitespace after the leader and returns the column of the first other
            // character; " * foo" gives 3.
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
    // Also reached when an exception such as a bad line index was caught.
    return -1;
  }

  /**
   * Compares by identity, so a different Action instance that is equal is not reported.
   */
  public static boolean isBindableIdeAction(Action a) {
    for(int i = 0; i < actionList.size(); i++) {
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
    // Copies into a new array on each call, so callers can change the result without touching the
    // registry.
    Action[] arr = new Action[actionList.size()];
    return (Action[])actionList.toArray(arr);
  }

  /**
   * Remove an action that may have been added using addBindableIdeAction.
   */
  public static void removeBindableIdeAction(Action act) {
    // ArrayList.remove(Object) drops only the first occurrence, so an action added twice stays
    // registered once.
    actionList.remove(act);
  }

  /**
   * Action.NAME is set before registration and the group after it; the action is recorded with a
   * null keymap name.
   */
  public static void addBindableIdeAction(Action act, String groupName, String commandName) {
    act.putValue(Action.NAME, commandName);
    addBindableIdeAction(act);
    act.putValue("ActionGroup", groupName);
  }

  public static void addBindableIdeAction(Action act) {
    // Delegates with a null keymap name, which is still appended to the action's KeymapName list.
    addBindableIdeAction(act, null);
  }

  public static void addBindableIdeAction(Action act, String keymapName) {
    // KeymapName is a single list per action, shared by both registries: each call here or in
    // addBindableEditorAction appends another entry, and the action is appended to actionList
    // again even if it is already there.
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
    // Returns a fresh copy, as getBindableIdeActions does.
    Action[] arr = new Action[actionGroupList.size()];
    return (Action[])actionGroupList.toArray(arr);
  }

  /**
   * Remove an action that may have been added using addBindableEditorAction.
   */
  public static void removeBindableEditorAction(Action act) {
    actionGroupList.remove(act);
  }

  /**
   * Same steps as the matching addBindableIdeAction overload, but the action goes into
   * actionGroupList.
   */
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
    // Returns the shared array itself, not a copy.
    return customActions;
  }



  /**
   * Moves the caret back to the previous indent stop, using either the block
   * indent or the tab size as the indent width.
   */
  public static class PreviousIndentAction extends EditorAction {
    /**
     * true steps by EditorManager.getBlockIndent(), false by the tab size.
     */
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

    /**
     * Moves the caret to the nearest indent stop strictly left of its display column, never below
     * 0. With indentSize 4, column 6 goes to 4, column 8 goes to 4 and column 2 goes to 0. The
     * result column is added to the line start as a character count; errors are printed.
     */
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
          // Display column of the caret, tabs expanded by the tab size even when stepping by the
          // block indent.
          final int offset = TextUtilities.getTabbedTextPosition(seg, tabSize, pos - start);

          int indentCount = offset / indentSize;
          // A caret sitting exactly on a stop steps back a full stop instead of staying where it
          // is.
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

    /**
     * Swaps the word at the caret with the following word and leaves the caret at the old end
     * offset of the second word. When the computed next word starts where the current one does,
     * there is no next word: the caret goes to the word start and the pane beeps.
     */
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
            // The later word is replaced first, so currToken and endToken still point at the
            // earlier word when it is replaced in turn.
            doc.remove(nextStart, nextToken - nextStart);
            doc.insertString(nextStart, currStr, null);
            doc.remove(currToken, endToken - currToken);
            doc.insertString(currToken, nextStr, null);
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
          // The last line element reaches one past the document length, so its end is clamped.
          int selectionEnd = Math.min(line.getEndOffset(),
                                      doc.getLength());
          int prevLineAt = prevLine.getStartOffset();

          String lineStr = doc.getText(selectionSt,
                                       selectionEnd - selectionSt);
          doc.remove(selectionSt, selectionEnd - selectionSt);
          // A last line without a break gets one so the moved line stays separate; the document
          // grows by a character and the caret target moves with it.
          if (!lineStr.endsWith("\n")) {
            lineStr += '\n';
            selectionEnd++;
          }

          doc.insertString(prevLineAt, lineStr, null);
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

    /**
     * Swaps the two characters around the caret and moves the caret one right, so "a|bc" becomes
     * "ba|c". At the end of a visual row the two characters before the caret are swapped and the
     * caret stays, so "ab|" becomes "ba|". At offset 0, or with fewer than two characters before a
     * row end, the pane beeps.
     */
    public void actionPerformed(ActionEvent e) {
      EditorPane ep = getEditorTarget(e);
      if (ep != null && ep.isEditable()) {
        try {
          int currPos = ep.getCaretPosition();
          Utilities.getRowStart(ep, currPos);
          // The row end comes from javax.swing.text.Utilities and follows the visual row, so a
          // wrapped line has several row ends.
          int currLnEnd = Utilities.getRowEnd(ep, currPos);
          Document doc = ep.getDocument();

          if (currPos != currLnEnd) {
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

    /**
     * Opens the bookmark dialog for the target pane; without a pane nothing happens.
     */
    public void actionPerformed(ActionEvent e) {
      EditorPane ep = getEditorTarget(e);
      if (ep != null) {
        new GotoBookmarkDialog(ep).setVisible(true);
      }
    }
  }




  /** An action that does nothing when performed. */
  private static class NoOpEditorAction extends EditorAction {
    public NoOpEditorAction(String name) {
      super(name);
    }

    public void actionPerformed(ActionEvent e) {
    }
  }

  public static class CommentLineAction extends EditorAction {
    /**
     * Toggles '//' at column 0: a line starting with '//' loses it and any other line gains one,
     * so an indented "  // x" gets a second '//'. Without a selection only the caret line changes
     * and the caret moves down a line, so repeated use walks down the file. With a selection every
     * touched line is toggled on its own, all in one undo group.
     */
    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target != null) {
        if (!target.isEditable() || !target.isEnabled()) {
          return;
        }
        // The group opens after the editability check and is closed after the try, so the catch
        // path closes it too.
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
            // begOfLine is read before the caret moves down below, so the edit still hits the
            // original line.
            int begOfLine = lineElm.getStartOffset();
            int len = lineElm.getEndOffset() - begOfLine;
            // move caret down
            ACTION_Down.actionPerformed(e);
            // A line element of length 1 holds only its break and always gets '//'.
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
            if (target.getSelectionEnd() == endLineBeg) {
              // selection ends at the start of a line: leave that line out
              endLine = Math.max(begLine, endLine - 1);
            }
            Segment s = new Segment();
            // Set when the first selected line gained '//', the only insert that can shift the
            // selection start.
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
            // Mark and dot are read after the edits. Two is subtracted from whichever end is the
            // selection start; the other end keeps its shifted position.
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
    /**
     * Inserts a line break at the caret, replacing any selection, and puts the caret back at its
     * old offset, so it ends just before the new break: "ab|cd" becomes "ab|" with "cd" on the
     * next line.
     */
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

  public static class StripTrailingSpaceAction extends EditorAction {
    /**
     * Removes spaces and tabs before each line's break across the whole document. Each line
     * element is fetched again per step, and since no break is removed the line count read first
     * stays right. The undo group opens only at the first removal, so a file without trailing
     * whitespace adds no undo step.
     */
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
          for (int i = 0; i < lineCnt; i++) {
            Element lineElm = paraElm.getElement(i);
            int begOfLine = lineElm.getStartOffset();
            int endOfLine = lineElm.getEndOffset();

            int len = endOfLine - begOfLine;
            int stripLen = 0;

            // The scan starts at len - 2, skipping the line's final character, its break. For "ab
            // " plus a break at offset 0, stripLen becomes 2.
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
              if (!groupStarted) {
                target.startUndoGroup();
                groupStarted = true;
              }
              // endOfLine - 1 is the break, so the run just before it is removed; in the example
              // above, offsets 2 and 3.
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

  public static class MatchBraceAction extends EditorAction {
    private boolean selecting;
    /**
     * Looks at the character just before the caret. An opening bracket is matched forward and a
     * closing one backward, each nesting on its own kind; any other character, or a caret at
     * offset 0, does nothing.
     */
    public void actionPerformed(ActionEvent e) {
      EditorPane target = getEditorTarget(e);
      if (target != null) {
        try {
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
          // The bracket's own offset is the start; findMatchingBracket begins scanning beside it,
          // not on it.
          int matchpos = findMatchingBracket(offs, forward, target.getDocument(), ch, (char)jump);
          if (matchpos == -1) {
            return;
          }
          // Selecting covers the text between the brackets, excluding both. With "(ab)" and the
          // caret after '(' (offs 0, match 3) the selection is 1..3; with the caret after ')'
          // (offs 3, match 0) the caret goes to 3 and extends to 1, the same "ab".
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

    /**
     * select chooses both the behaviour and the description and group the action reports.
     */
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
    /**
     * Needs an editable pane but, unlike most edits here, does not check isEnabled.
     */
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

  public static class UnTabKeyAction extends EditorAction {
    /**
     * With no selection, builds a PreviousIndentAction that steps by the block indent and runs it,
     * so only the caret moves. A selection over several lines, or a one-line selection while the
     * modal keymap has a modal selection in mode 1, goes to a new OutdentBlockAction. A plain
     * one-line selection does nothing.
     */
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

  public static class FormatFileAction extends EditorAction {
    /**
     * Runs every code formatter for the pane's content type over the whole text, each on the
     * previous one's output, and replaces the text whenever a result differs from the original.
     * Line marks are captured first and moved to where each formatter says their line went; the
     * caret is moved the same way. Gutter notifications are off during the work and fired once at
     * the end.
     */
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
        if (p == null) {
          p = com.borland.primetime.ide.Browser.getDefaultProject();
        }
        CodeFormatter[] cs =
            CodeFormattingManager.getCodeFormatters(target.getContentType(), p);
        String newStr = orgStr;
        // Formatters may end the text with a line break; when the original did not end with one, a
        // single trailing CRLF, LF or CR is stripped from each result.
        boolean keepcrlf = orgStr.endsWith("\n");
        ArrayList lineMarks = new ArrayList();
        ArrayList lineNums = new ArrayList();
        EditorDocument doc = (EditorDocument) target.getDocument();
        // lineNums stores i, one more than the index passed to getLineMarks, which is the
        // numbering later handed to getTrackedPos.
        for (int i = 1; i <= target.getLineCount(); i++) {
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
          // Turned off so the many line changes from setText and the mark moves do not each notify
          // listeners.
          gutter.setNotiftyLineChangeListenersEnabled(false);
        }
        for (int i = 0; i < cs.length; i++) {
          // Caret line and column are computed from the offset captured before any formatting, for
          // every formatter.
          int caretLine = target.getLineNumber(caretPosition);
          int caretOffset = target.getColumnNumber(caretPosition);
          try {
            newStr = cs[i].formatBuffer(newStr.toCharArray());

            if (newStr.endsWith("\r\n") && !keepcrlf) {
              newStr = newStr.substring(0, newStr.length() - 2); //strip \r\n
            } else if ((newStr.endsWith("\n") || newStr.endsWith("\r")) && !keepcrlf) {
              newStr = newStr.substring(0, newStr.length() - 1); //strip \n
            }

            // Compared with the original text; a formatter that returns it unchanged leaves the
            // pane and the marks alone.
            if (!newStr.equals(orgStr)) {
              target.startUndoGroup();
              target.setText(newStr);
              try {
                // getTrackedPos maps the old line and column to a packed position in the new text;
                // SourcePosition.line and column unpack it.
                int trackedpos = cs[i].getTrackedPos(caretLine, caretOffset);
                caretLine = SourcePosition.line(trackedpos);
                caretOffset = SourcePosition.column(trackedpos);

                // If the tracked line lies past the end, the caret goes to the document end;
                // getEndPosition is one past the length, hence the - 1.
                if (target.getLineCount() >= caretLine) {
                  target.setCaretPosition(caretLine, caretOffset);
                } else {
                  target.setCaretPosition(target.getDocument().getEndPosition().getOffset() - 1);
                }
              } catch (Exception ex3) {
                ex3.printStackTrace();
              } finally {
                // The finally closes the undo group even when caret tracking fails.
                target.endUndoGroup();
              }
              Element paraElm = doc.getDefaultRootElement();
              for (int j = 0; j < lineNums.size(); j++) {
                LineMark[] marks = (LineMark[]) lineMarks.get(j);
                int lineNumber = ( (Integer) lineNums.get(j)).intValue();
                for (int k = 0; k < marks.length; k++) {
                  // Every mark is mapped from column 0 of its recorded line.
                  int trackedpos = cs[i].getTrackedPos(lineNumber, 0);
                  // SourcePosition.line is 1-based. Subtracting 1 gives the 0-based index used by
                  // getLineMarks and setLineMark.
                  int newLine = SourcePosition.line(trackedpos) - 1;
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
        // Notifications come back on and listeners hear about all line changes at once.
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

  public static class SmartIndentAction extends EditorAction {
    /**
     * With a selection spanning lines, runs the code formatters over those lines only; otherwise
     * asks SmartIndent to reindent the caret line and inserts a tab when it declines. Everything,
     * formatting and mark moves included, sits in one undo group.
     */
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

        // Compares the lines of mark and dot; a selection within one line takes the single-line
        // path.
        if (rootElm.getElementIndex(mark) != rootElm.getElementIndex(dot)) {
          // selection spans several lines: format the selected block
          int beginBlockLine = 0;
          int endBlockLine = 0;
          if (caretForward) {
            beginBlockLine = rootElm.getElementIndex(mark);
            endBlockLine = rootElm.getElementIndex(dot);

          } else {
            // For a backward selection the end line is the mark's; when the mark's column number
            // is above 1 the block grows by one line, capped at the last line.
            beginBlockLine = rootElm.getElementIndex(dot);
            endBlockLine = rootElm.getElementIndex(mark);
            if (target.getColumnNumber(mark) > 1) {
              endBlockLine = Math.min(endBlockLine + 1, target.getLineCount() - 1);
            }
          }

          boolean ends_on_line_begin = false; //interpret ending line
          boolean ends_on_line_end = false; //interpret ending line
          Element b_elm = rootElm.getElement(beginBlockLine);
          int eline2p = rootElm.getElement(endBlockLine).getStartOffset();
          // A forward selection ending exactly at the start of its end line leaves that line out.
          if (caretForward) {
            if (eline2p == dot) {
              ends_on_line_begin = true;
            }
          } else {
            if (eline2p == mark) {
              ends_on_line_end = true;
            }
          }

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
            gutter.setNotiftyLineChangeListenersEnabled(false);
          }
          for (int i = 0; i < cs.length; i++) {
            String msg = Strings.format(Res.formattingLinesStatus,
                                        Integer.toString(beginBlockLine + 1),
                                        Integer.toString(endBlockLine));
            Browser.findBrowser(target).getStatusView().setText(msg, 0, 0);
            // Top line, caret and marks are captured again for each formatter, since the previous
            // one may have changed the text.
            int topLine = target.getTopLine();
            int caretPosition = target.getCaretPosition();
            int caretLine = target.getLineNumber(caretPosition);
            int caretOffset = target.getColumnNumber(caretPosition);
            int p1 = SourcePosition.make(beginBlockLine + 1, 1);
            int p2 = SourcePosition.make(endBlockLine + 1, 1);
            ArrayList lineMarks = new ArrayList();
            ArrayList lineNums = new ArrayList();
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
              // Formats only the range p1..p2 but returns the whole buffer.
              String newStr = cs[i].formatBuffer(text.toCharArray(), p1, p2);
              if (!newStr.equals(text)) {
                target.setText(newStr);
                // The next formatter works on this one's result.
                text = newStr;

                Element paraElm = doc.getDefaultRootElement();
                for (int j = 0; j < lineNums.size(); j++) {
                  LineMark[] marks = (LineMark[]) lineMarks.get(j);
                  int lineNumber = ( (Integer) lineNums.get(j)).intValue();
                  for (int k = 0; k < marks.length; k++) {
                    int trackedpos = cs[i].getTrackedPos(lineNumber, 0);
                    // SourcePosition.line is 1-based. Subtracting 1 gives the 0-based index used by
                    // getLineMarks and setLineMark.
                    int newLine = SourcePosition.line(trackedpos) - 1;
                    Element lineElm = paraElm.getElement(Math.max(0, newLine - 1));
                    javax.swing.text.Position position = doc.createPosition(trackedpos);
                    if (marks[k] instanceof EditorMark) {
                      ( (EditorMark) marks[k]).setPosition(position);
                    }
                    doc.setLineMark(newLine, marks[k], target);
                  }
                }

              }

              // Caret tracking and the top-line restore run even when the text came back
              // unchanged; a failing formatter is skipped silently and the next one still runs.
              int trackedpos = cs[i].getTrackedPos(caretLine, caretOffset);
              caretLine = SourcePosition.line(trackedpos);
              caretOffset = SourcePosition.column(trackedpos);
              target.setCaretPosition(caretLine, caretOffset);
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

          // performSmartIndent reports whether it handled the line.
          boolean ok_done = si.performSmartIndent(lineNum);

          if (ok_done) {
            String msg = Strings.format(Res.smartIndentLineStatus,
                                        Integer.toString(lineNum));

            Browser.findBrowser(target).getStatusView().setText(msg, 0, 10000);
          } else {
            // Fallback when SmartIndent declines: a literal tab replaces the selection.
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

   public static class TabKeyAction extends EditorAction {

      public TabKeyAction(String name) {
         super(name);
         putValue("LongDescription", Res.tabKeyDescription);
         putValue("ActionGroup", Res.groupBlock);
      }

      /**
       * Indents by inserting whitespace at the selection start. A selection over several lines, or
       * one line in modal mode 1, goes to a new IndentBlockAction. Otherwise the width comes from
       * smart tabs or the block indent and is written either as a rebuilt tab/space indent (only
       * whitespace before the caret and tab characters on) or as plain spaces.
       */
      public void actionPerformed(ActionEvent e) {
         EditorPane pane = getEditorTarget(e);
         if (pane == null)
            return;
         Caret cursor = pane.getCaret();
         Document doc = pane.getDocument();
         Element map = doc.getDefaultRootElement();
         try {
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

            // Display column of the selection start, tabs expanded.
            final int cursorX = TextUtilities.getTabbedTextPosition(paraSeg, tabSize, p1 - paraStart);
            // True when only spaces and tabs precede the selection start on its line.
            boolean atStartOfLine = true;
            for (int i = 0; i < p1 - paraStart; i++) {
               if (paraSeg.array[paraSeg.offset + i] != ' ' && paraSeg.array[paraSeg.offset + i] != '\t') {
                  atStartOfLine = false;
                  break;
               }
            }
            int leadingSpaces = -1;
            // Smart tabs align with the next word on the nearest non-blank line above. With the
            // cursor at column 0 under "int   x = 1;", the scan passes "int", enters whitespace at
            // column 3 and meets 'x' at column 6, giving 6; from column 4, inside that whitespace,
            // it gives 2.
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
                        pos += tabSize - (pos % tabSize);
                     } else {
                        pos++; // assume there are no spurious breaks or other weird things...
                     }
                  }
                  // Only the first non-blank line above is examined, whether or not it produced an
                  // alignment.
                  break;
               }
            }
            // Default width reaches the next multiple of the block indent: block 4 and column 6
            // give 2, column 8 gives a full 4.
            if (leadingSpaces == -1) // if not smart tabs, or not proper word alignment
               leadingSpaces = blockSize - (cursorX % blockSize);

            // On a read-only pane the caret just moves right by that many characters.
            if (!pane.isEditable()) {
               pane.setCaretPosition(pane.getCaretPosition() + leadingSpaces);
            } else if (atStartOfLine && EditorManager.isUseTabChar()) {
               // we are at the left margin
               int newWidth = cursorX + leadingSpaces;
               // The new indent is tabs then spaces: tabSize 4 and a width of 10 give 10/4 = 2
               // tabs and 10%4 = 2 spaces.
               int nTabs = (newWidth / tabSize) + (newWidth % tabSize);
               char[] data = new char[nTabs];
               for (int i = 0; i < nTabs; i++)
                  data[i] = i < newWidth / tabSize ? '\t' : ' ';
               pane.startUndoGroup();
               // replace the whitespace before the current position with the new indent
               pane.replaceSelection(new String(data, 0, nTabs));
               // The insert landed at p1, so removing paraStart..p1 afterwards drops only the old
               // whitespace before it.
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
            // Only logged; nothing is inserted.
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

      /**
       * Calls gotoOffset with the caret's own offset, so the caret stays and only the view is
       * repositioned.
       */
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

      /**
       * Hands the pane and this instance's direction to SearchManager.incrementalSearch.
       */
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

      /**
       * Searches again for the selected text in this instance's direction. The selection is first
       * reset so the dot sits at its far end in that direction. forwardSearch is overridden for
       * this one search and restored afterwards, but the selected text stays as the saved search
       * text. An empty selection does nothing, and exceptions are ignored.
       */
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

            if (forward) {
               pane.setCaretPosition(selStart);
               pane.moveCaretPosition(selEnd);
            } else {
               pane.setCaretPosition(selEnd);
               pane.moveCaretPosition(selStart);
            }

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

      /**
       * Runs a search for the combo's command text in the pane. The pane is made read-only while
       * the search runs and gets its editability back on a later event-queue turn through
       * invokeLater; focus then returns to the event source when it is a Component.
       */
      public void actionPerformed(ActionEvent e) {
         EditorPane pane = getEditorTarget(e);
         if (pane == null)
            return;
         final boolean wasEditable = pane.isEditable();
         pane.setEditable(false);
         pane.requestFocus();
         try {
            // Setting the caret to its own offset clears any selection, so the search starts from
            // the caret.
            pane.setCaretPosition(pane.getCaretPosition());
         } catch (Exception ex) {
         }
         SearchOptions saved = SearchManager.getSavedOptions();
         saved.setFromCursor(true);
         saved.setGlobalSearch(true);
         String cmd = e.getActionCommand();
         // With regular expressions on, an invalid pattern shows an error dialog and restores
         // editability at once.
         if (saved.isRegExp()) {
            try {
               Pattern.compile(cmd);
            } catch (Exception ex) {
               String msg = ex.getLocalizedMessage();
               JOptionPane.showMessageDialog(pane,
                                             Strings.format(Res.badRegExpMessage, msg),
                                             Res.badRegExpTitle,
                                             JOptionPane.ERROR_MESSAGE);
               pane.setEditable(wasEditable);
               return;
            }
         }
         saved.setSearchText(cmd);
         // Text without uppercase letters searches case-insensitively and any uppercase makes it
         // case-sensitive: "foo" also finds "Foo", while "Foo" does not find "foo".
         if (cmd.toLowerCase().equals(cmd)) {
            saved.setCaseSensitive(false);
         } else {
            saved.setCaseSensitive(true);
         }
         // Always forward and wrapping from the cursor, whatever the saved options held.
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

      /**
       * Repeats the last search. Modes 2 and 3 force forward or backward and push that into
       * SearchManager at once; mode 1 flips the direction in the saved object only. Any non-zero
       * mode restores the old direction afterwards. Without saved search text a search dialog
       * opens instead.
       */
      public void actionPerformed(ActionEvent e) {
         EditorPane pane = getEditorTarget(e);
         if (pane == null || !pane.isShowing()) // don't do this windowless or hidden
            return;
         SearchOptions savedOptions = SearchManager.getSavedOptions();

         // The replace text is cleared before the branch below tests it.
         savedOptions.setReplaceText(""); // don't do replace
         boolean forward = savedOptions.forwardSearch;
         if (searchMode == 3 || searchMode == 2) {
            savedOptions.forwardSearch = (searchMode == 2);
            SearchManager.setOptions(savedOptions);
         } else if (searchMode == 1) {
            savedOptions.forwardSearch = !savedOptions.forwardSearch;
         }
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

      /**
       * Requires a visible, editable and enabled pane; the dialog is built with true, the flag
       * SearchDialogAction passes as false.
       */
      public void actionPerformed(ActionEvent e) {
         EditorPane pane = getEditorTarget(e);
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

      /**
       * Needs only a visible pane, since this dialog is opened with false.
       */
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

      /**
       * Pastes, and when the smartPaste option is on, the document has a real scanner and at least
       * one code formatter exists, re-indents what was pasted, all inside one undo group.
       */
      public void actionPerformed(ActionEvent e) {
         EditorPane pane = getEditorTarget(e);
         if (pane == null || !pane.isEditable() || !pane.isEnabled())
            return;
         Scanner scanner = null;
         EditorDocument doc = (EditorDocument)pane.getDocument();
         if (doc != null) {
            scanner = doc.getScanner();
         }
         
         // check to make sure there are code formatters for this content type
         CodeFormatter[] fmts = CodeFormattingManager.getCodeFormatters(pane.getContentType());            
         if (!EditorManager.isBooleanOptionValue("smartPaste") || scanner == null ||
             scanner instanceof NullScanner || fmts.length == 0) {
            pane.paste();
         } else {
            // Line count before pasting, used to measure how many lines the paste adds.
            int nLines1 = pane.getLineCount();
            pane.getCaret();
            int dot = pane.getCaretPosition();
            Element map = doc.getDefaultRootElement();
            int lineNum = pane.getLineNumber(dot);
            int markLine = pane.getLineNumber(pane.getCaret().getMark());
            int min = Math.min(lineNum, markLine);
            // Line breaks inside the selection that the paste replaces; adding them back makes
            // nLinesAfterPaste the number of breaks pasted, so replacing a selection spanning 2
            // breaks by text with 3 breaks gives 1 + 2 = 3.
            int selectedLines = Math.abs(markLine - lineNum);
            Element element = map.getElement(min);
            // segStart is the start of the first line the selection touches; dot == segStart means
            // the paste began at a line start.
            int segStart = dot;
            if (element != null) {
               segStart = element.getStartOffset();
            }
            pane.startUndoGroup();
            pane.paste();
            int nLines2 = pane.getLineCount();
            int nLinesAfterPaste = nLines2 - nLines1 + selectedLines;
            if (nLinesAfterPaste > 0 || dot == segStart) { // need to check case where paste happens at start of line
               // At most one new line: SmartIndent reindents only the first touched line, with its
               // caret handling turned off.
               if (nLinesAfterPaste < 2) {
                  SmartIndent indenter = new SmartIndent(pane);
                  indenter.setCaretEnabled(false);
                  indenter.performSmartIndent(min);
               } else { // more than one line...
                  // Several lines: the block from the first touched line on is re-indented by
                  // performSimpleIndent.
                  dot = pane.getCaretPosition();
                  int curLine = pane.getLineNumber(dot);
                  element = map.getElement(curLine - 1);
                  int prevLineStart = element.getStartOffset();
                  SmartIndent indenter = new SmartIndent(pane);
                  indenter.setCaretEnabled(false);
                  // When the previous line starts before the caret, a break is inserted at the
                  // caret first and the range covers one more line.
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

      /**
       * Copying needs no editable or enabled pane; cut and paste do.
       */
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

      /**
       * Swaps the case of each letter in the selection and reselects the same range, so "aB1"
       * becomes "Ab1". Swapping character by character keeps the length, so sel0..sel1 still
       * covers the text. No selection, or a bad offset, does nothing.
       */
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
               for (int i = 0; i < chars.length; i++) {
                  if (Character.isLetter(chars[i])) {
                     if (Character.isUpperCase(chars[i])) {
                        chars[i] = Character.toLowerCase(chars[i]);
                     } else {
                        chars[i] = Character.toUpperCase(chars[i]);
                     }
                  }
               }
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

      /**
       * Replaces the selection by its String.toLowerCase form in one undo group and reselects
       * sel0..sel1; without a selection nothing happens.
       */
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

      /**
       * No editability check here; the pane's own redo decides what happens.
       */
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
          // At column 0 this is an ordinary backspace that joins the line to the one above; at
          // offset 0 nothing happens.
          if (off > 0) {
            editorPane.deletePrevChar(); // case 3
          }
          return;
        }

        // Becomes 1 when the whitespace before the caret contains a tab, which decides below
        // whether the indent is rebuilt or spaces are cut.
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

        // Caret column with tabs expanded.
        int preTabPos = TextUtilities.getTabbedTextPosition(seg, tabSize, (off - lineStart));

        //column we want to indent to
        int postTabPos;
        // Snaps to the block-indent stop left of the caret: with block indent 4, column 6 goes to
        // 4 and column 8, already on a stop, also goes to 4.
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

        // Finds the nearest line above with a character other than space, tab or newline and takes
        // its display column.
        while (lineNum >= 0) {
          lineElem = rootElem.getElement(lineNum);

          int prevLineStart = lineElem.getStartOffset();
          int prevLineSize = lineElem.getEndOffset() - prevLineStart;

          // Get the whole line
          doc.getText(prevLineStart, prevLineSize, seg);


          int i;
          for (i = seg.offset; i < seg.offset + seg.count; i++) {
            char c = seg.array[i];

            if ( (c != ' ') && (c != '\t') && (c != '\n')) {
              // i - seg.offset counts characters; passing it through getTabbedTextPosition turns
              // it into a column when tabs are present.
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

        int indentSize = postTabPos;
        if (otherLineIndent != -1) {
          // Takes the smaller target: caret column 8, block indent 4 and a previous line indented
          // 2 give a new indent of 2.
          indentSize = Math.min(postTabPos, otherLineIndent); //indent to this amount
        }

        // With a tab before the caret, everything from the line start to the caret is replaced by
        // a new indent: tabs plus spaces when tab characters are on (tabSize 4 and width 6 give
        // one tab and two spaces), otherwise all spaces. With spaces only, each column is one
        // character, so the spaces from lineStart + indentSize up to the caret are deleted; caret
        // at 8 and indentSize 4 removes line offsets 4 to 7.
        if (onlyTabsFound != 0) {
          // rebuild the whole indent of the line
          char[] padding = new char[indentSize];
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
        ble.printStackTrace();
      }
    }

    public SmartBackspaceAction(String name) {
      super(name);
      putValue("LongDescription",Res.smartBackspaceDescription);
      putValue("ActionGroup", EditorActions.GROUP_DELETE);
    }

  }

  /**
   * Removes one block indent of leading whitespace from each selected line.
   */

  public static class OutdentBlockAction extends EditorAction {
    /**
     * Removes one block indent from every line the selection touches, bottom line first so offsets
     * of lines not yet processed stay valid. Per-line values go into instance fields that
     * outdentLine reads; since this instance is shared, they mean something only between being set
     * and that call. Lines without indentation are left alone, and the undo group opens only at
     * the first change.
     */
    public void actionPerformed(ActionEvent actionevent) {
      boolean inGroup = false;
      EditorPane editorPane = this.getEditorTarget(actionevent);

      // Needs a selection; a bare caret does nothing.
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

        // Starts at the last touched line; one is subtracted when the selection ends at column 0
        // of it, leaving that line untouched.
        int line_i = endLineElemNum;

        //Do not process the last line if the selection ends at its start
        if (curEnd == lineStart) {
          line_i--;
        }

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
          // Measures the line's indent in columns and, when the selection start falls inside it,
          // records that start's column in caretXOffset.
          for (i = text_seg.offset; i < text_seg.offset + text_seg.count; i++) {

            if ( (i - text_seg.offset) == (curStart - lineStart)) {
              caretXOffset = indentWidth;
            }

            char c = text_seg.array[i];
            if (c == '\t') {
              hasTab = true;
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
          if (indentWidth > 0) {

            // Opening the group lazily means a selection of unindented lines adds no undo step.
            if (!inGroup) {
              inGroup = true;
              editorPane.startUndoGroup();
            }

            //If the selection ends inside the indent of its last line, move that end
            //of the selection to the end of the indent
            if ( (line_i == endLineElemNum) && curEnd < (lineStart + leadingWhitespaceLength)) {
              // When the dot is the end only the dot moves; otherwise setDot puts the mark at the
              // indent end and moveDot puts the dot back at the start.
              if (dot > mark) {
                caret.moveDot(lineStart + leadingWhitespaceLength);
              }
              else {
                caret.setDot(lineStart + leadingWhitespaceLength);
                caret.moveDot(curStart);
              }
            }

            // Uses the fields just set for this line.
            outdentLine();

            //now remap the selection start so it stays at the same indent column
            if ( (line_i == startLineElemNum) && curStart < (lineStart + leadingWhitespaceLength) &&
                caretXOffset >= 0) {

              //find the offset that the caretXOffset gives
              int col = 0;
              int i2;
              // Walks the line text counting columns until caretXOffset is reached and turns that
              // back into a character offset.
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
                // A backward selection moves only the dot; a forward one re-anchors the mark at
                // the new offset and keeps the dot.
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


      if (inGroup) {
        editorPane.endUndoGroup();
      }
    }

    /**
     * Remove one block indent worth of indentation from the current line.
     */
    private void outdentLine() {
      // An all-space indent loses min(indentWidth, blockIndent) characters: width 6 with block
      // indent 4 leaves 2, width 2 leaves 0. An indent containing a tab is deleted and rebuilt at
      // the reduced width; with tabSize 8, block indent 4 and tab characters on, two tabs (width
      // 16) become one tab plus four spaces (width 12). Exceptions are ignored.
      try {
        if (hasTab == false) { //all spaces
          //remove spaces with no other concerns, since no tab position will be adjusted
          int amt = Math.min(indentWidth, blockIndent);

          document.remove(lineStart, amt);
        }
        else { //need to represent new indentWidth with minimal text
          //delete old indent first, indentWidth still = old indent width

          document.remove(lineStart, leadingWhitespaceLength);

          indentWidth -= Math.min(indentWidth, blockIndent);

          if (indentWidth > 0) {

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
     * tabSize, lineStart, blockIndent, indentWidth, hasTab, leadingWhitespaceLength and document
     * are scratch state handed from actionPerformed to outdentLine for the current line.
     */
    private int tabSize;

    /**
     * Characters, not columns, of leading whitespace on the current line.
     */
    private int leadingWhitespaceLength;
    private int lineStart; //document offset of the start to the line
    private int blockIndent;
    private int indentWidth; //how big the whitespace on this line is
    private Document document;

    private boolean hasTab;


    public OutdentBlockAction(String name) {
      super(name);
      putValue("LongDescription",Res.outdentBlockDescription);
      putValue("ActionGroup",Res.blockIndentActionGroup);
    }
  }

  /**
   * Adds indentation to the beginning of each line that is selected.  If text is not selected
   * on a line, it is ignored.
   */

  public static class IndentBlockAction extends EditorAction {
    /**
     * Adds one block indent to every line the selection touches by rewriting each line's whole
     * leading whitespace at the new width; lines holding only whitespace get it too. Lines run
     * bottom-up so earlier offsets stay valid, inside one undo group that is closed even after a
     * failure.
     */
    public void actionPerformed(ActionEvent actionevent) {
      EditorPane editorPane = this.getEditorTarget(actionevent);

      if ( (editorPane == null) ||
          (editorPane.getSelectionStart() == editorPane.getSelectionEnd())) {
        return;
      }

      if ( !editorPane.isEditable() || ! editorPane.isEnabled()) {
        return;
      }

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

        // A selection ending at column 0 leaves that line out.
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
            // On the first line, records the column of the first position at or after the
            // selection start while still inside the indent.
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

          // New width is old width plus block indent: tabSize 4, block indent 2 and a tab plus a
          // space before 'x' (width 5) give width 7, written as one tab and three spaces with tab
          // characters on, or seven spaces otherwise.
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
            int tabEquivalents = (insertWhere / tabSize) + (insertWhere % tabSize);

            char[] padding = new char[tabEquivalents];
            for (int j = 0; j < tabEquivalents; j++) {
              padding[j] = (j < (insertWhere / tabSize) ? '\t' : ' ');
            }
            spaces = new String(padding);
          }

          //delete old whitespace
          if (relativeInsertEnd > 0) {
            // The old whitespace goes first, then the new indent is inserted at the same line
            // start.
            doc.remove(lineStart, relativeInsertEnd);
          }

          //The start of this line gets the new, wider indent
          doc.insertString(lineStart, spaces, null);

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
        // A bad location only beeps; the undo group below is still closed.
        editorPane.getToolkit().beep();
      }

      editorPane.endUndoGroup();
    }

    public IndentBlockAction(String name) {
      super(name);
      putValue("LongDescription", Res.indentBlockDescription);
      putValue("ActionGroup", Res.blockIndentActionGroup);
    }
  }

  public static class ChangeWordCaseAction extends EditorAction {
    private boolean upperCase;

    /**
     * Upper- or lower-cases the word found from the dot through getPreviousWord and getWordEnd,
     * then puts mark and dot back at their old offsets, keeping any selection. A bad offset beeps.
     */
    public void actionPerformed(ActionEvent actionevent) {
      EditorPane editorPane = this.getEditorTarget(actionevent);
      if ( (editorPane == null) || ! editorPane.isEditable() || ! editorPane.isEnabled()) {
        return;
      }

      try {
        Caret caret = editorPane.getCaret();
        int mark = caret.getMark();
        int dot = caret.getDot();

        int wordStart = TextUtilities.getPreviousWord(editorPane, dot);
        int wordEnd = TextUtilities.getWordEnd(editorPane, wordStart);

        Document doc = editorPane.getDocument();
        String word = editorPane.getText(wordStart, wordEnd - wordStart);
        editorPane.startUndoGroup();

        doc.remove(wordStart, wordEnd - wordStart);
        doc.insertString(wordStart, (upperCase ? word.toUpperCase() : word.toLowerCase()), null);

        //restore the selection, if there was one
        if (dot != mark) {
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
      putValue("LongDescription",Res.changeWordCaseDescription);
      putValue("ActionGroup",Res.wordCaseActionGroup);
    }
  }

  public static class DeleteBeginWordAction extends EditorAction {
    /**
     * Deletes from the start of the word to the caret, never past the start of the visual row, so
     * it does not join lines. Nothing happens when the caret already sits at that start.
     */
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
        start = Math.max(start, Utilities.getRowStart(editorPane, end)); // stop at beginning of line

        if (start >= end) {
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

    public DeleteBeginWordAction(String actionName) {
      super(actionName);
      putValue("LongDescription",Res.deleteToWordStartDescription);
      putValue("ActionGroup",EditorActions.GROUP_DELETE);
    }

  }

  public static class DeleteWordAction extends EditorAction {
    /**
     * Deletes from the caret to the word end that TextUtilities.getWordEnd reports; when that is
     * not after the caret nothing is deleted.
     */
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
      putValue("LongDescription",Res.deleteToWordEndDescription);
      putValue("ActionGroup",EditorActions.GROUP_DELETE);
    }

  }

  public static class DeleteEndLineAction extends EditorAction {
    /**
     * Deletes from the caret to the end of its visual row and puts the caret back where it was; at
     * the row end nothing happens.
     */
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
      putValue("LongDescription",Res.deleteToLineEndDescription);
      putValue("ActionGroup",EditorActions.GROUP_DELETE);
    }
  }

  public static class DeleteBeginLineAction extends EditorAction {
    /**
     * Deletes from the start of the visual row to the caret; at the row start nothing happens.
     */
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
      putValue("LongDescription",Res.deleteToLineStartDescription);
      putValue("ActionGroup",EditorActions.GROUP_DELETE);
    }
  }

  public static class DeleteLineAction extends EditorAction {
    /**
     * Deletes the caret's whole logical line, break included, and leaves the caret at the line's
     * former start.
     */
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
        // The last line element reaches one past the document, so its end is clamped; an empty
        // last line then has start == end and nothing is deleted.
        int end = Math.min(line.getEndOffset(), doc.getLength());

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
      putValue("LongDescription",Res.deleteLineDescription);
      putValue("ActionGroup",EditorActions.GROUP_DELETE);
    }

  }

  /**
   * Deletes the current selection.
   */
  public static class DeleteSelectionAction extends EditorAction {
    /**
     * replaceSelection(null) removes the selection; with none, nothing is removed.
     */
    public void actionPerformed(ActionEvent actionevent) {
      EditorPane editorPane = this.getEditorTarget(actionevent);
      if (editorPane == null) {
        return;
      }
      editorPane.replaceSelection(null);
    }

    public DeleteSelectionAction(String actionName) {
      super(actionName);
      putValue("LongDescription",Res.deleteSelectionDescription);
      putValue("ActionGroup",EditorActions.GROUP_DELETE);
    }


  }

  static public class DeleteNextCharAction extends EditorAction
  {
    /**
     * Deletes the selection, or else the character after the caret; with neither, or when anything
     * throws, the default toolkit beeps.
     */
    public void actionPerformed(final ActionEvent evt)
    {
      EditorPane ep = getEditorTarget(evt);
      boolean beep = true;

      if ((ep != null) && (ep.isEditable()) && (ep.isEnabled()))
      {
        try
        {
          Document doc = ep.getDocument();
          Caret caret = ep.getCaret();
          int dot = caret.getDot();

          if (dot != caret.getMark())
          {
            ep.replaceSelection(null);
            beep = false;
          }
          else if (dot < doc.getLength())
          {
            ep.deleteNextChar();
            beep = false;
          }
        }
        catch (Exception e)
        {
        }
      }

      if (beep)
      {
        Toolkit.getDefaultToolkit().beep();
      }
    }

    public DeleteNextCharAction(String name)
    {
      super(name);
      putValue("LongDescription", Res.deleteNextCharDescription);
      putValue("ActionGroup", GROUP_DELETE);
    }
  };


  /**
   * Deletes the character of content that *precedes* the current caret
   * position.
   */
  static public class DeletePrevCharAction extends EditorAction
  {
    /**
     * Deletes the selection, or else the character before the caret; at offset 0 with no
     * selection, or when anything throws, the default toolkit beeps.
     */
    public void actionPerformed(final ActionEvent evt)
    {
      EditorPane ep = getEditorTarget(evt);
      boolean beep = true;

      if ((ep != null) && (ep.isEditable()) && (ep.isEnabled()))
      {
        try
        {
          ep.getDocument();
          Caret caret = ep.getCaret();
          int dot = caret.getDot();

          if (dot != caret.getMark())
          {
            ep.replaceSelection(null);
            beep = false;
          }
          else if (dot > 0)
          {
            ep.deletePrevChar();
            beep = false;
          }
        }
        catch (Exception e)
        {
        }
      }

      if (beep)
      {
        Toolkit.getDefaultToolkit().beep();
      }
    }

    public DeletePrevCharAction(String name)
    {
      super(name);
      putValue("LongDescription", Res.deletePreviousCharDescription);
      putValue("ActionGroup", GROUP_DELETE);
    }
  };

  /**
   * Toggles insert mode
   */
  static public class ToggleInsertModeAction extends EditorAction
  {
    /**
     * The mode lives in EditorManager and applies to every editor; the target only matters for
     * redrawing its caret.
     */
    public void actionPerformed(final ActionEvent evt)
    {
      JTextComponent editor = getEditorTarget(evt);
      final boolean insertMode = !EditorManager.isInsertMode();

      EditorManager.setInsertMode(insertMode);

      if (editor != null)
      {
        Caret c = editor.getCaret();

        // Hiding and showing the caret makes it repaint for the new mode.
        c.setVisible(false);
        c.setVisible(true);
      }
    }

    public ToggleInsertModeAction(String name)
    {
      super(name);
      putValue("LongDescription", Res.toggleInsertModeDescription);
      putValue("ActionGroup", Res.miscellaneousActionGroup);
    }
  };

  static public class SelectAllAction extends EditorAction
  {
    /**
     * Mark at 0 and dot at the end, so the dot is the selection's end.
     */
    public void actionPerformed(final ActionEvent evt)
    {
      JTextComponent editor = getEditorTarget(evt);
      if (editor != null)
      {
        Document doc = editor.getDocument();

        editor.setCaretPosition(0);
        editor.moveCaretPosition(doc.getLength());
      }
    }

    public SelectAllAction()
    {
      super("select-all");
      putValue("LongDescription", Res.selectAllDescription);
      putValue("ActionGroup", GROUP_SELECTION);
    }

  }

  /**
   * Select Line
   */
  static public class SelectLineAction extends EditorAction
  {
    boolean extendSelection;

    /**
     * Selects the caret's visual row, mark at row start and dot at row end. For select-multi-line
     * with a modal keymap, modes 2, 4 and 8 are left for mode 1, mode 1 is switched off and the
     * selection collapsed instead of reselecting, and any other mode switches to mode 1.
     */
    public void actionPerformed(final ActionEvent evt)
    {
      EditorPane ep = getEditorTarget(evt);

      if (ep != null)
      {
        try
        {
          //get the state of the modal keymap
          ModalKeymap.ModeStateInfo msi = ep.getKeymapStateInfo();

          if (extendSelection && msi != null)
          {
            int mode = msi.getMode();

            if (mode == 2 || mode == 4 || mode == 8)
            {
              //leave the current selection mode before switching to line selection
              msi.setMode(0);
              msi.setMode(1);
            }

            //already in line selection
            else if (mode == 1)
            {
              //reset
              msi.setMode(0);

              //clear the selection at the caret
              ep.setCaretPosition(ep.getCaretPosition());
              return;
            }
            else
            {
              msi.setMode(1);
            }
          }

          int offset = ep.getCaretPosition();
          int rowStart = Utilities.getRowStart(ep, offset);
          int rowEnd = Utilities.getRowEnd(ep, offset);

          ep.setCaretPosition(rowStart);
          ep.moveCaretPosition(rowEnd);
        }
        catch (BadLocationException bl)
        {
          ep.getToolkit().beep();
        }
      }
    }

    public SelectLineAction(String name, boolean extendSelection)
    {
      super(name);
      this.extendSelection = extendSelection;
      if (extendSelection)
      {
        putValue("LongDescription", Res.selectLineModeDescription);
      }
      else
      {
        putValue("LongDescription", Res.selectLineDescription);
      }
      putValue("ActionGroup", GROUP_SELECTION);
    }
  };

  /**
   * Select word
   */
  static public class SelectWordAction extends EditorAction
  {
    /**
     * Selects from word start to word end around the caret; a bad offset leaves the selection as
     * it was.
     */
    public void actionPerformed(final ActionEvent evt)
    {
      JTextComponent e = getEditorTarget(evt);

      if (e != null)
      {
        try
        {
          int offset = e.getCaretPosition();
          int startWord = TextUtilities.getWordStart(e, offset, false);
          int endWord = TextUtilities.getWordEnd(e, startWord, false);

          // Select the text into the startWord, endWord range
          e.setCaretPosition(startWord);
          e.moveCaretPosition(endWord);
        }
        catch (BadLocationException bl)
        {
        }
      }
    }


    public SelectWordAction()
    {
      super("select-word");

      putValue("LongDescription", Res.selectWordDescription);
      putValue("ActionGroup", GROUP_SELECTION);
    }
  };

  static public class PreviousBookmarkAction extends EditorAction
  {
    /**
     * Passes the target straight to BookmarkManager, even when it is null.
     */
    public void actionPerformed(final ActionEvent evt)
    {
      BookmarkManager.previousBookmark(getEditorTarget(evt));
    }

    public PreviousBookmarkAction(String name)
    {
      super(name);
      putValue("LongDescription", Res.previousBookmarkDescription);
      putValue("ActionGroup", Res.bookmarkCommandsGroup);
    }
  };

  static public class NextBookmarkAction extends EditorAction
  {
    public void actionPerformed(final ActionEvent evt)
    {
      BookmarkManager.nextBookmark(getEditorTarget(evt));
    }

    public NextBookmarkAction(String name)
    {
      super(name);
      putValue("LongDescription", Res.nextBookmarkDescription);
      putValue("ActionGroup", Res.bookmarkCommandsGroup);
    }
  };

  static public class GotoBookmarkAction extends EditorAction
  {

    /**
     * The bookmark number is fixed at construction, 0 to 9 for the shared instances.
     */
    public void actionPerformed(final ActionEvent evt)
    {
      EditorPane editor = getEditorTarget(evt);

      BookmarkManager.gotoBookmark(bookmarkNumber, editor);
    }

    private int bookmarkNumber;

    public GotoBookmarkAction(String name, int bookmarkNumber)
    {
      super(name);
      this.bookmarkNumber = bookmarkNumber;
      putValue("LongDescription", Res.gotoBookmarkDescription);
      putValue("ActionGroup", Res.bookmarkCommandsGroup);
    }
  };

  static public class ClearBookmarksAction extends EditorAction
  {
    /**
     * Clears through the active browser rather than the pane's own browser.
     */
    public void actionPerformed(final ActionEvent evt)
    {
      EditorPane editor = getEditorTarget(evt);

      BookmarkManager.clearBookmarks(Browser.getActiveBrowser(), editor);
    }

    public ClearBookmarksAction(String name)
    {
      super(name);
      putValue("LongDescription", Res.clearBookmarksDescription);
      putValue("ActionGroup", Res.bookmarkCommandsGroup);
    }
  };

  static public class SetBookmarkAction extends EditorAction
  {

    /**
     * Places the bookmark at the caret offset; a target pane is required, since its caret is read.
     */
    public void actionPerformed(final ActionEvent evt)
    {
      EditorPane editor = getEditorTarget(evt);

      BookmarkManager.addBookmark(editor.getCaretPosition(), bookmarkNumber, editor);
    }

    private int bookmarkNumber;

    public SetBookmarkAction(String name, int bookmarkNumber)
    {
      super(name);
      this.bookmarkNumber = bookmarkNumber;
      putValue("LongDescription", Res.setBookmarkDescription);
      putValue("ActionGroup", Res.bookmarkCommandsGroup);
    }
  };

  /**
   * Toggles a bookmark at the caret position.
   */
  static public class ToggleBookmarkAction extends EditorAction
  {
    /**
     * Toggles at the caret offset; a target pane is required, since its caret is read.
     */
    public void actionPerformed(final ActionEvent evt)
    {
      EditorPane editor = getEditorTarget(evt);

      BookmarkManager.toggleBookmark(editor.getCaretPosition(), editor);
    }

    public ToggleBookmarkAction(String name)
    {
      super(name);
      putValue("LongDescription", Res.toggleBookmarkDescription);
      putValue("ActionGroup", Res.bookmarkCommandsGroup);
    }
  }

  static public class GotoLineDialogAction extends EditorAction
  {
    /**
     * Opens the goto-line dialog for the target pane; without a pane nothing happens.
     */
    public void actionPerformed(final ActionEvent evt)
    {
      EditorPane e = getEditorTarget(evt);

      if (e != null)
      {
        new GotoLineDialog(e).setVisible(true);
      }
    }

    public GotoLineDialogAction()
    {
      super("goto-line");
      putValue("LongDescription", Res.gotoLineDescription);
      putValue("ActionGroup", Res.searchActionGroup);
    }
  };

  static public class ActivateToolbarSearchComboAction extends EditorAction
  {

    /**
     * Walks the browser's toolbar pane for an ActionToolBar holding a JPanel that holds a
     * SearchCombo, and stops at the first one found. It focuses the combo's editor, copies a short
     * selection into it and into the search history, and selects the editor text. Without such a
     * combo nothing happens.
     */
    public void actionPerformed(final ActionEvent evt)
    {
      Browser browser = Browser.findBrowser(getEditorTarget(evt));
      Component[] c = browser.getToolBarPane().getComponents();

      //traverse to all components of the toolbar
      for (int i = 0; i < c.length; i++)
      {
        //get all components in the toolbar and search for the Search Combobox
        if (c[i] instanceof ActionToolBar)
        {
          Component[] c2 = ((ActionToolBar) c[i]).getComponents();

          for (int i2 = 0; i2 < c2.length; i2++)
          {
            //the search combobox is wrapped in a JPanel
            if (c2[i2] instanceof JPanel)
            {
              //Get the components of the JPanel
              Component[] c3 = ((JPanel) c2[i2]).getComponents();

              //traverse the components and find the SearchCombo
              for (int i3 = 0; i3 < c3.length; i3++)
              {
                if (c3[i3] instanceof SearchCombo)
                {
                  ComboBoxEditor editor = ((SearchCombo) c3[i3]).getEditor();

                  //set the focus to the editor component of the combobox
                  editor.getEditorComponent().requestFocus();
                  if (evt.getSource() instanceof EditorPane)
                  {
                    // The selection is read from the event source when that is an EditorPane; only
                    // selections under 30 characters on a single line are copied.
                    String selectedText = ((EditorPane) evt.getSource()).getSelectedText();

                    //put a short single-line selection into the combobox and the search history
                    if ((selectedText != null) && (selectedText.length() < 30) && (selectedText.indexOf('\n') == -1))
                    {
                      editor.setItem(selectedText);
                      SearchManager.addSearchText(selectedText);
                    }
                  }
                  //select the whole text in the editor
                  ((SearchCombo) c3[i3]).getEditor().selectAll();
                  return;
                }
              }
            }
          }
        }
      }
    }

    public ActivateToolbarSearchComboAction()
    {
      super("activate-toolbar-combo");
      putValue("LongDescription", Res.searchComboDescription);
      putValue("ActionGroup", Res.searchActionGroup);
    }
  }

  public static class ScrollDownAction extends EditorAction
  {
    /**
     * Scrolls down by one unit increment. If the caret ends up above the visible area it moves
     * down one line, keeping its x through the magic caret position, which is created from the
     * current caret when missing. Only one line is moved, however far the view went.
     */
    public void actionPerformed(final ActionEvent evt)
    {
      EditorPane editor = getEditorTarget(evt);

      if (editor != null)
      {
        Rectangle visRect = new Rectangle();

        editor.computeVisibleRect(visRect);

        int increment;

        increment = editor.getScrollableUnitIncrement(visRect, SwingConstants.VERTICAL, +1);

        visRect.y += increment;
        editor.scrollRectToVisible(visRect);

        final int dot = editor.getCaretPosition();

        try
        {
          if (dot != -1)
          {
            final Rectangle r = editor.modelToView(dot);

            //check if dot is above visRect.y after scrolling
            if (r.y < visRect.y)
            {
              //move caret
              final Caret c = editor.getCaret();
              final int caretDot = c.getDot();
              Point magicPos = c.getMagicCaretPosition();

              if (magicPos == null)
              {
                final Rectangle out = editor.modelToView(caretDot);
                magicPos = new Point(out.x, out.y);
                c.setMagicCaretPosition(magicPos);
              }

              //move the caret one line down
              c.setDot(Utilities.getPositionBelow(editor, caretDot, magicPos.x));
            }
          }
        }
        catch (final BadLocationException ble)
        {
          editor.getToolkit().beep();
        }
      }
    }

    public ScrollDownAction(String name)
    {
      super(name);
      putValue("LongDescription", Res.scrollDownDescription);
      putValue("ActionGroup", Res.scrollingActionGroup);
    }
  }

  static public class ScrollUpAction extends EditorAction
  {
    /**
     * Scrolls up one unit unless already at the top, then moves the caret up one line, keeping its
     * x, if it fell below the visible area.
     */
    public void actionPerformed(final ActionEvent evt)
    {
      final EditorPane editor = getEditorTarget(evt);

      if (editor != null)
      {
        final Rectangle visRect = new Rectangle();

        editor.computeVisibleRect(visRect);

        int increment = editor.getScrollableUnitIncrement(visRect, SwingConstants.VERTICAL, -1);

        if (visRect.y > 0)
        {
          visRect.y -= increment;
        }
        editor.scrollRectToVisible(visRect);

        final int dot = editor.getCaretPosition();

        try
        {
          if (dot != -1)
          {
            final Rectangle r = editor.modelToView(dot);

            //check if dot is below visRect.y+visRect.height after scrolling
            if (r.y >= (visRect.y + visRect.height))
            {
              //move caret
              final Caret c = editor.getCaret();
              final int caretDot = c.getDot();
              Point magicPos = c.getMagicCaretPosition();

              if (magicPos == null)
              {
                final Rectangle out = editor.modelToView(caretDot);
                magicPos = new Point(out.x, out.y);
                c.setMagicCaretPosition(magicPos);
              }

              //move the caret one line up
              c.setDot(Utilities.getPositionAbove(editor, caretDot, magicPos.x));
            }
          }
        }
        catch (final BadLocationException ble)
        {
          editor.getToolkit().beep();
        }
      }
    }

    public ScrollUpAction(String name)
    {
      super(name);
      putValue("LongDescription", Res.scrollUpDescription);
      putValue("ActionGroup", Res.scrollingActionGroup);
    }
  }

  /**
   * Move caret to end of document.
   */
  static public class EndAction extends EditorAction
  {
    private boolean extendSelection;

    /**
     * Moves to the document end. In modal mode 1 the selection is kept to whole rows; modes 2, 4
     * and 8, or the selection variant, extend to the end; otherwise the caret just jumps there.
     */
    public void actionPerformed(final ActionEvent evt)
    {
      EditorPane editor = getEditorTarget(evt);

      if (editor == null)
      {
        return;
      }

      int end = editor.getDocument().getLength();
      ModalKeymap.ModeStateInfo msi = editor.getKeymapStateInfo();

      if ((msi != null) && (msi.hasModalSelection))
      {
        try
        {
          int currentMode = msi.getMode();

          //line selection
          if (currentMode == 1)
          {
            //get caret
            Caret caret = editor.getCaret();

            // get the current mark position
            int mark = caret.getMark();
            int dot = caret.getDot();

            // Row start of the mark, read before moving, for the case where the selection changes
            // direction.
            int rowStart = Utilities.getRowStart(editor, mark);

            //move the dot to the document end
            editor.moveCaretPosition(end);

            int caretPosition = editor.getCaretPosition();

            //check the relative location of the mark and the dot to the location of the
            //caret in the new position at the end of the doc
            //forward selection
            if (mark <= dot)
            {
              //extend the selection to the end of the row
              editor.moveCaretPosition(Utilities.getRowEnd(editor, caretPosition));
            }
            //backward selection
            else
            {
              //the new dot caretPosition is before mark
              if (caret.getDot() < mark)
              {
                //set selection to start of line
                editor.moveCaretPosition(Utilities.getRowStart(editor, caretPosition));
              }
              else
              {
                // The dot passed the mark: the mark is re-anchored at the start of its row and the
                // selection runs to the end of the final row.
                editor.setCaretPosition(rowStart);
                editor.moveCaretPosition(Utilities.getRowEnd(editor, caretPosition));
              }
            }
          }
          else if ((extendSelection) || (currentMode == 4)
              || (currentMode == 2)
              || (currentMode == 8))
          {
            editor.moveCaretPosition(end);
          }
          else
          {
            editor.setCaretPosition(end);
          }
        }
        catch (BadLocationException ble)
        {
        }
      }
      else
      {
        if (extendSelection)
        {
          editor.moveCaretPosition(end);
        }
        else
        {
          editor.setCaretPosition(end);
        }
      }
    }

    EndAction(String name, boolean extendSelection)
    {
      super(name);
      this.extendSelection = extendSelection;

      if (extendSelection)
      {
        putValue("LongDescription", Res.selectionEndDocumentDescription);
        putValue("ActionGroup", GROUP_SELECTION);
      }
      else
      {
        putValue("LongDescription", Res.endDocumentDescription);
        putValue("ActionGroup", GROUP_CARET_MOVEMENT);
      }
    }
  }

  /**
   * Move caret to start of document.
   */
  static public class BeginAction extends EditorAction
  {
    private boolean extendSelection;

    /**
     * Moves to the document start. Modal mode 1 keeps the selection to whole rows; modes 2, 4 and
     * 8, or the selection variant, extend to offset 0; otherwise the caret just jumps.
     */
    public void actionPerformed(final ActionEvent evt)
    {
      EditorPane editor = getEditorTarget(evt);

      if (editor == null)
      {
        return;
      }

      ModalKeymap.ModeStateInfo msi = editor.getKeymapStateInfo();

      if ((msi != null) && (msi.hasModalSelection))
      {
        try
        {
          int currentMode = msi.getMode();

          //line selection
          if (currentMode == 1)
          {
            //get caret
            Caret caret = editor.getCaret();

            // get the current mark position
            int mark = caret.getMark();
            int dot = caret.getDot();

            //store the row end of the mark, the mark may change here
            int rowEnd = Utilities.getRowEnd(editor, mark);

            //move the dot to the document start
            editor.moveCaretPosition(0);

            //a backward selection needs no further adjustment
            if (dot <= mark)
            {
              return;
            }

            int caretPosition = editor.getCaretPosition();

            //check the relative location of the mark and the dot
            //the dot is still at or after the mark
            if (caret.getDot() >= mark)
            {
              //move the dot to the end of the row
              editor.moveCaretPosition(Utilities.getRowEnd(editor, caretPosition));
            }
            //the dot is now before the mark
            else
            {
              // The dot moved before the mark: the mark is re-anchored at the end of its row and
              // the selection runs to the start of the first row.
              editor.setCaretPosition(rowEnd);
              editor.moveCaretPosition(Utilities.getRowStart(editor, caretPosition));
            }
          }
          else if ((extendSelection) || (currentMode == 4)
              || (currentMode == 2)
              || (currentMode == 8))
          {
            editor.moveCaretPosition(0);
          }
          else
          {
            editor.setCaretPosition(0);
          }
        }
        catch (BadLocationException ble)
        {
        }
      }
      else
      {
        if (extendSelection)
        {
          editor.moveCaretPosition(0);
        }
        else
        {
          editor.setCaretPosition(0);
        }
      }
    }

    BeginAction(String name, boolean extendSelection)
    {
      super(name);
      this.extendSelection = extendSelection;

      if (extendSelection)
      {
        putValue("LongDescription", Res.selectionBeginDocumentDescription);
        putValue("ActionGroup", GROUP_SELECTION);
      }
      else
      {
        putValue("LongDescription", Res.beginDocumentDescription);
        putValue("ActionGroup", GROUP_CARET_MOVEMENT);
      }
    }
  };

  /**
   * Scrolls the view one page to the right.
   */
  static public class PageRightAction extends EditorAction
  {
    /**
     * Scrolls right by one block increment, clamped so the view's right edge stays within the
     * component's width.
     */
    public void actionPerformed(final ActionEvent evt)
    {
      EditorPane editor = getEditorTarget(evt);

      if (editor != null)
      {
        Rectangle visRect = new Rectangle();

        editor.computeVisibleRect(visRect);

        //scroll right:
        int increment;

        increment = editor.getScrollableBlockIncrement(visRect, SwingConstants.HORIZONTAL, +4);

        visRect.x += increment;

        //check the right border of the document:
        if ((visRect.x + visRect.width) > editor.getSize().width)
        {
          //stop scrolling at right border
          visRect.x = Math.max(0, editor.getSize().width - visRect.width);
        }

        editor.scrollRectToVisible(visRect);
      }
    }

    public PageRightAction(String name)
    {
      super(name);
      putValue("LongDescription", Res.scrollRightDescription);
      putValue("ActionGroup", Res.scrollingActionGroup);
    }
  };

  /**
   * Scrolls the view one page to the left.
   */
  static public class PageLeftAction extends EditorAction
  {
    /**
     * Scrolls left by one block increment, clamped at x = 0.
     */
    public void actionPerformed(final ActionEvent evt)
    {
      EditorPane editor = getEditorTarget(evt);

      if (editor != null)
      {
        Rectangle visRect = new Rectangle();

        editor.computeVisibleRect(visRect);

        //scroll left:
        int increment;

        increment = editor.getScrollableBlockIncrement(visRect, SwingConstants.HORIZONTAL, 2);

        visRect.x -= increment;

        //check the left border of the document:
        if (visRect.x < 0)
        {
          //stop scrolling at left border
          visRect.x = 0;
        }

        editor.scrollRectToVisible(visRect);
      }
    }

    public PageLeftAction(String name)
    {
      super(name);
      putValue("LongDescription", Res.scrollLeftDescription);
      putValue("ActionGroup", Res.scrollingActionGroup);
    }
  };

	/******************************************************************
	**
	**					Caret Movement Actions
	**
	*******************************************************************/

	public static class BeginLineAction extends EditorAction {
		private boolean extendSelection;

		/**
		 * Moves to the line start; with smartHome on, first to the first non-blank character and,
		 * if already there, to the true start, so in "    foo" the caret goes to column 4 and on
		 * the next press to 0. Modal modes 2, 4 and 8 force extending for this call; exSel
		 * restores the field because the instance is shared.
		 */
		public void actionPerformed(ActionEvent e) {
			EditorPane text = getEditorTarget(e);
			if (text == null) return;

			try{
				boolean exSel = extendSelection;

				ModalKeymap.ModeStateInfo state = text.getKeymapStateInfo();
				if (state != null && state.hasModalSelection) {
					int mode = state.getMode();
					// Mode 1 acts only when mark and dot lie on one logical line: the selection is
					// reset to that row with the mark at its end and the dot at its start.
					// Otherwise nothing changes.
					if (mode == 1) {
						int caretPos = text.getCaretPosition();

						int start = Utilities.getRowStart(text, caretPos);
						if (start == caretPos) return;

						Element root = text.getDocument().getDefaultRootElement();
						Caret caret = text.getCaret();
						int mark = caret.getMark();
						int dot = caret.getDot();
						int markRow = root.getElementIndex(mark);
						int dotRow = root.getElementIndex(dot);

						if (markRow != dotRow) return;
						text.setCaretPosition(Utilities.getRowEnd(text, mark));
						text.moveCaretPosition(Utilities.getRowStart(text, dot));
						return;
					}
					// these selection modes always extend the selection
					else if (mode == 4 || mode == 2 || mode == 8) {
						extendSelection = true;
					}
				}

				int caretPos = text.getCaretPosition();
				Document doc = text.getDocument();
				Element root = doc.getDefaultRootElement();
				Element para = root.getElement(root.getElementIndex(caretPos));
				int firstChar = para.getStartOffset();
				int count = para.getEndOffset() - firstChar;
				// Guards against an empty line element, restoring extendSelection before leaving.
				if (count <= 0) {
					extendSelection = exSel;
					return;
				}

				if (EditorManager.isBooleanOptionValue("smartHome")) {
					Segment segment = new Segment();
					doc.getText(firstChar, count, segment);

					for (int i = segment.offset; i < segment.offset + segment.count; i++) {
						char c = segment.array[i];

						if ((c != ' ') && (c != '\t')) {
							firstChar = firstChar + i - segment.offset;
							if (caretPos == firstChar) firstChar = para.getStartOffset();
							break;
						}
					}
				} else firstChar = para.getStartOffset();

				if (extendSelection) {
					text.moveCaretPosition(firstChar);
				} else {
					text.setCaretPosition(firstChar);
				}
				extendSelection = exSel;
			} catch (BadLocationException bl) {
				text.getToolkit().beep();
			}
		}

		public BeginLineAction(String name, boolean extendSelection) {
			super(name);
			this.extendSelection = extendSelection;
			if (extendSelection) {
				putValue(Action.LONG_DESCRIPTION, Res.selectionBeginLineDescription);
				putValue("ActionGroup", GROUP_SELECTION);
			} else {
				putValue(Action.LONG_DESCRIPTION, Res.beginLineDescription);
				putValue("ActionGroup", GROUP_CARET_MOVEMENT);
			}
		}

	}

	public static class EndLineAction extends EditorAction {
		private boolean extendSelection;

		/**
		 * Moves to just before the line break; with smartEnd on, first to just after the last
		 * non-blank character and, if already there, to the line end, so "foo  " puts the caret at
		 * 3, then at 5.
		 */
		public void actionPerformed(ActionEvent e) {
			EditorPane text = getEditorTarget(e);
			if (text == null) return;

			try{
				boolean exSel = extendSelection;

				ModalKeymap.ModeStateInfo state = text.getKeymapStateInfo();
				if (state != null && state.hasModalSelection) {
					int mode = state.getMode();

					// Mode 1 is handled as in BeginLineAction: a single-row selection is reset
					// with the mark at the row end and the dot at the row start.
					if (mode == 1) {
						int caretPos = text.getCaretPosition();
						int end = Utilities.getRowEnd(text, caretPos);
						if (end == caretPos) return;
						Element root = text.getDocument().getDefaultRootElement();
						Caret caret = text.getCaret();
						int mark = caret.getMark();
						int dot = caret.getDot();
						int markRow = root.getElementIndex(mark);
						int dotRow = root.getElementIndex(dot);

						if (markRow != dotRow) return;
						text.setCaretPosition(Utilities.getRowEnd(text, mark));
						text.moveCaretPosition(Utilities.getRowStart(text, dot));
						return;
					}
					else if (mode == 4 || mode == 2 || mode == 8) {
						extendSelection = true;
					}
				}
				int caretPos = text.getCaretPosition();
				Document doc = text.getDocument();
				Element root = doc.getDefaultRootElement();
				Element para = root.getElement(root.getElementIndex(caretPos));
				int firstChar =  para.getStartOffset();
				int lastChar = para.getEndOffset();
				int count = lastChar - firstChar;

				if (count <= 0) {
					extendSelection = exSel;
					return;
				}

				// lastChar now points at the line break itself, the end-of-line caret spot.
				lastChar =	lastChar - 1;
				if (EditorManager.isBooleanOptionValue("smartEnd")) {
					Segment segment = new Segment();
					doc.getText(firstChar, count, segment);

					for (int i = segment.offset+count-1; i >= segment.offset; i--) {
						char c = segment.array[i];

						if ((c != ' ') && (c != '\t') && (c != '\n')) {
							lastChar = firstChar + i - segment.offset + 1;
							if (caretPos == lastChar) lastChar = para.getEndOffset() - 1;
							break;
						}
					}
				}
				if (extendSelection) {
					text.moveCaretPosition(lastChar);
				} else {
					text.setCaretPosition(lastChar);
				}
				extendSelection = exSel;
			} catch (BadLocationException bl) {
				text.getToolkit().beep();
			}

		}

		public EndLineAction(java.lang.String name, boolean extendSelection) {
			super(name);
			this.extendSelection = extendSelection;
			if (extendSelection) {
				putValue(Action.LONG_DESCRIPTION, Res.selectionEndLineDescription);
				putValue("ActionGroup", GROUP_SELECTION);
			} else {
				putValue(Action.LONG_DESCRIPTION, Res.endLineDescription);
				putValue("ActionGroup", GROUP_CARET_MOVEMENT);
			}
		}

	}

	public static class NextWordAction extends EditorAction {
		private boolean extendSelection;

		/**
		 * Moves to the offset TextUtilities.getNextWord gives, extending the selection for the
		 * selection variant; a bad location beeps.
		 */
		public void actionPerformed(ActionEvent e) {
			EditorPane text = getEditorTarget(e);
			if (text != null) {
				try {
					int offs = TextUtilities.getNextWord(text, text.getCaretPosition());
					if (extendSelection) {
						text.moveCaretPosition(offs);
					} else {
						text.setCaretPosition(offs);
					}
				} catch (BadLocationException bl) {
					text.getToolkit().beep();
				}
			}
		}

		public NextWordAction(String name, boolean extendSelection) {
			super(name);
			this.extendSelection = extendSelection;
			if (extendSelection) {
				putValue(Action.LONG_DESCRIPTION, Res.selectionNextWordDescription);
				putValue("ActionGroup", GROUP_SELECTION);
			} else {
				putValue(Action.LONG_DESCRIPTION, Res.nextWordDescription);
				putValue("ActionGroup", GROUP_CARET_MOVEMENT);
			}
		}

	}

	public static class TopOfScreenAction extends EditorAction {
		private boolean extendSelection;

		/**
		 * Maps the caret's x and the top of the visible rectangle back to an offset, so the caret
		 * goes to the first visible line at about the same horizontal position.
		 */
		public void realActionPerformed(ActionEvent e) {
			EditorPane text = getEditorTarget(e);
			if (text != null) {
				Rectangle visRect = new Rectangle();
				text.computeVisibleRect(visRect);
				int caret = text.getCaretPosition();
				try {
					if (caret != -1) {
						Rectangle start = text.modelToView(caret);
						int viewOffset = text.viewToModel(new Point(start.x,visRect.y));
						if (extendSelection) {
							text.moveCaretPosition(viewOffset);
						} else {
							text.setCaretPosition(viewOffset);
						}
					}
				} catch (BadLocationException bl) {
					text.getToolkit().beep();
				}

			}

		}

		/**
		 * In mode 1 it forces an extending move, then snaps to whole rows: a forward selection
		 * that is still forward extends to the new row's end, one that flipped is re-anchored at
		 * the end of the mark's row and runs to the new row's start, and a backward selection is
		 * left after the move. Modes 2, 4 and 8 extend; everything else uses the plain move.
		 */
		public void actionPerformed(ActionEvent e) {
			Caret caret = null;
			try {
				EditorPane text = getEditorTarget(e);
				if (text == null) return;

				boolean exSel = extendSelection;

				ModalKeymap.ModeStateInfo state = text.getKeymapStateInfo();
				if (state != null && state.hasModalSelection) {
					int mode = state.getMode();

					if (mode == 1) {
						caret = text.getCaret();
						int mark = caret.getMark();
						int dot = caret.getDot();
						int end = Utilities.getRowEnd(text, mark);

						this.extendSelection = true;
						realActionPerformed(e);
						this.extendSelection = exSel;

						if (dot <= mark) return;
						int caretPos = text.getCaretPosition();
						if (caret.getDot() > mark) {
							text.moveCaretPosition(Utilities.getRowEnd(text, caretPos));
						} else {
							text.setCaretPosition(end);
							text.moveCaretPosition(Utilities.getRowStart(text, caretPos));
						}
						return;
					}
					else if (mode == 4 || mode == 2 || mode == 8) {
						extendSelection = true;
					}
					realActionPerformed(e);

					extendSelection = exSel;
					return;
				}
				realActionPerformed(e);
			} catch (BadLocationException bl) {}
		}


		public TopOfScreenAction(java.lang.String name, boolean extendSelection) {
			super(name);
			this.extendSelection = extendSelection;
			if (extendSelection) {
				putValue(Action.LONG_DESCRIPTION, Res.selectionTopOfScreenDescription);
				putValue("ActionGroup", GROUP_SELECTION);
			} else {
				putValue(Action.LONG_DESCRIPTION, Res.topOfScreenDescription);
				putValue("ActionGroup", GROUP_CARET_MOVEMENT);
			}
		}
	}

	public static class BottomOfScreenAction extends EditorAction {
		private boolean extendSelection;

		/**
		 * Aims at the middle of the last visible line: from the visible bottom it subtracts the
		 * leftover height % fontHeight and half a line. With height 1000, fontHeight 16 and the
		 * visible rectangle at y 0 with height 400, bottom is 8 and y is 400 - 8 - 8 = 384.
		 */
		public void realActionPerformed(ActionEvent e) {
			EditorPane text = getEditorTarget(e);
			if (text != null) {
				Rectangle visRect = new Rectangle();
				text.computeVisibleRect(visRect);
				int caret = text.getCaretPosition();
				try {
					if (caret != -1) {
						Rectangle start = text.modelToView(caret);
						int textareaHeight = text.getHeight();
						int bottom = textareaHeight % text.getFontHeight();
						//move to center of line from bottom of textarea
						int y = visRect.y+visRect.height-bottom-(text.getFontHeight()/2);
						int viewOffset = text.viewToModel(new Point(start.x,y));
						if (extendSelection) {
							text.moveCaretPosition(viewOffset);
						} else {
							text.setCaretPosition(viewOffset);
						}
					}
				} catch (BadLocationException bl) {
					text.getToolkit().beep();
				}

			}

		}

		/**
		 * Like TopOfScreenAction, but in modal modes other than 1 the caret then also goes to the
		 * end of its row, extending or not.
		 */
		public void actionPerformed(ActionEvent e) {
			Caret caret = null;
			try {
				EditorPane text = getEditorTarget(e);
				if (text == null) return;

				boolean exSel = extendSelection;

				ModalKeymap.ModeStateInfo state = text.getKeymapStateInfo();
				if (state != null && state.hasModalSelection) {
					int mode = state.getMode();
					if (mode == 1) {
						caret = text.getCaret();
						int mark = caret.getMark();
						int dot = caret.getDot();
						int start = Utilities.getRowStart(text, mark);

						this.extendSelection = true;
						realActionPerformed(e);
						this.extendSelection = exSel;

						int caretPos = text.getCaretPosition();
						if (mark <= dot) {
							text.moveCaretPosition(Utilities.getRowEnd(text, caretPos));
						} else if (caret.getDot() < mark) {
							text.moveCaretPosition(Utilities.getRowStart(text, caretPos));
						} else {
							text.setCaretPosition(start);
							text.moveCaretPosition(Utilities.getRowEnd(text, caretPos));
						}
						return;
					}
					else if (extendSelection || (mode == 4 || mode == 2 || mode == 8)) {
						extendSelection = true;
						realActionPerformed(e);

						extendSelection = exSel;
						text.moveCaretPosition(Utilities.getRowEnd(text, text.getCaretPosition()));
					} else {
						realActionPerformed(e);
						text.setCaretPosition(Utilities.getRowEnd(text, text.getCaretPosition()));
					}
					return;
				}
				realActionPerformed(e);
			} catch (BadLocationException bl) {}

		}

		public BottomOfScreenAction(java.lang.String name, boolean extendSelection) {
			super(name);
			this.extendSelection = extendSelection;
			if (extendSelection) {
				putValue(Action.LONG_DESCRIPTION, Res.selectionBottomOfScreenDescription);
				putValue("ActionGroup", GROUP_SELECTION);
			} else {
				putValue(Action.LONG_DESCRIPTION, Res.bottomOfScreenDescription);
				putValue("ActionGroup", GROUP_CARET_MOVEMENT);
			}
		}

	}

	public static class PageUpAction extends EditorAction {
		private boolean extendSelection;

		public void realActionPerformed(ActionEvent e) {
			EditorPane text = getEditorTarget(e);
			if (text != null) {
				Rectangle visRect = new Rectangle();
				text.computeVisibleRect(visRect);
				int start = visRect.y;
				int amount = text.getScrollableBlockIncrement(visRect,SwingConstants.VERTICAL,1)-text.getScrollableUnitIncrement(visRect,SwingConstants.VERTICAL,3);
				visRect.translate(0,-amount);

				// The view never goes above the top of the component.
				if (visRect.y<0) visRect.y = 0;

				int scrolled = start - visRect.y;

				text.scrollRectToVisible(visRect);
				int caret = text.getCaretPosition();
				try {
					if (caret != -1) {
						Element map = text.getDocument().getDefaultRootElement();
						int row = map.getElementIndex(caret);
						int column = caret-map.getElement(row).getStartOffset();
						int num = amount / text.getFontHeight();
						int newRow = Math.max(0,row-num);
						Element line = map.getElement(newRow);
						int viewOffset = Math.min(line.getStartOffset() + column,line.getEndOffset() - 1);
						if (extendSelection) {
							text.moveCaretPosition(viewOffset);
						} else {
							text.setCaretPosition(viewOffset);
						}
					}
				} catch (Exception ex) {
					text.getToolkit().beep();
				}
			}
		}

		/**
		 * Same modal handling as TopOfScreenAction, applied to the page move.
		 */
		public void actionPerformed(ActionEvent e) {
			Caret caret = null;
			try {
				EditorPane text = getEditorTarget(e);
				if (text == null) return;

				ModalKeymap.ModeStateInfo state = text.getKeymapStateInfo();
				if (state != null && state.hasModalSelection) {
					boolean exSel = extendSelection;

					int mode = state.getMode();
					if (mode == 1) {
						caret = text.getCaret();
						int mark = caret.getMark();
						int dot = caret.getDot();
						int end = Utilities.getRowEnd(text, mark);

						this.extendSelection = true;
						realActionPerformed(e);
						this.extendSelection = exSel;

						if (dot <= mark) return;
						int caretPos = text.getCaretPosition();
						dot = caret.getDot();
						if (dot > mark) {
							text.moveCaretPosition(Utilities.getRowEnd(text, caretPos));
						} else {
							text.setCaretPosition(end);
							text.moveCaretPosition(Utilities.getRowStart(text, caretPos));
						}
						return;
					}
					else if (mode == 4 || mode == 2 || mode == 8) {
						extendSelection = true;
					}
					realActionPerformed(e);

					extendSelection =	exSel;
					return;
				}
				realActionPerformed(e);
			}
			catch (BadLocationException e2) {}
		}

		public PageUpAction(String name, boolean extendSelection) {
			super(name);
			this.extendSelection = extendSelection;
			if (extendSelection) {
				putValue(Action.LONG_DESCRIPTION, Res.selectionPageUpDescription);
				putValue("ActionGroup", GROUP_SELECTION);
			} else {
				putValue(Action.LONG_DESCRIPTION, Res.pageUpDescription);
				putValue("ActionGroup", Res.scrollingActionGroup);
			}
		}

	}

	public static class PageDownAction extends EditorAction {
		private boolean extendSelection;

		/**
		 * Same as PageUpAction but downward, with the target row capped at the last line.
		 */
		public void realActionPerformed(ActionEvent e) {
			EditorPane text = getEditorTarget(e);
			if (text != null) {
				Rectangle visRect = new Rectangle();
				text.computeVisibleRect(visRect);
				int start = visRect.y;
				int amount = text.getScrollableBlockIncrement(visRect,SwingConstants.VERTICAL,3)-text.getScrollableUnitIncrement(visRect,SwingConstants.VERTICAL,3);
				visRect.translate(0,amount);

				// When this test holds, the view is pinned so its bottom meets the component's
				// bottom.
				if (visRect.y+amount > text.getHeight()) visRect.y = (text.getHeight()-visRect.height);

				int scrolled = visRect.y - start;

				text.scrollRectToVisible(visRect);

				int caret = text.getCaretPosition();
				try {
					if (caret != -1) {
						Element map = text.getDocument().getDefaultRootElement();
						int row = map.getElementIndex(caret);
						int column = caret-map.getElement(row).getStartOffset();
						int num = amount / text.getFontHeight();
						int newRow = Math.min(map.getElementCount() - 1,row+num);
						Element line = map.getElement(newRow);
						int viewOffset = Math.min(line.getStartOffset() + column,line.getEndOffset() - 1);
						if (extendSelection) {
							text.moveCaretPosition(viewOffset);
						} else {
							text.setCaretPosition(viewOffset);
						}
					}
				} catch (Exception ex) {
					text.getToolkit().beep();
				}
			}
		}

		/**
		 * In mode 1 a forward selection extends to the new row's end and one whose dot passed the
		 * mark is re-anchored at the start of the mark's row; a backward selection is left after
		 * the move. Modes 2, 4 and 8 extend.
		 */
		public void actionPerformed(ActionEvent e) {
			Caret caret = null;

			try {
				EditorPane text = getEditorTarget(e);
				if (text == null) return;

				ModalKeymap.ModeStateInfo state = text.getKeymapStateInfo();
				if (state != null && state.hasModalSelection) {
					boolean exSel = extendSelection;
					int mode = state.getMode();

					if (mode == 1) {
						caret = text.getCaret();
						int mark = caret.getMark();
						int dot = caret.getDot();
						int start = Utilities.getRowStart(text, mark);

						this.extendSelection = true;
						realActionPerformed(e);
						this.extendSelection = exSel;

						int caretPos = text.getCaretPosition();
						if (mark <= dot) {
							text.moveCaretPosition(Utilities.getRowEnd(text, caretPos));
						} else if (caret.getDot() >= mark) {
							text.setCaretPosition(start);
							text.moveCaretPosition(Utilities.getRowEnd(text, caretPos));
						}
						return;
					}
					else if (mode == 4 || mode == 2 || mode == 8) {
						extendSelection = true;
					}
					realActionPerformed(e);
					extendSelection =	exSel;
					return;
				}
				realActionPerformed(e);
			}
			catch (BadLocationException e2) {}
		}

		public PageDownAction(String name, boolean extendSelection) {
			super(name);
			this.extendSelection = extendSelection;
			if (extendSelection) {
				putValue(Action.LONG_DESCRIPTION, Res.selectionPageDownDescription);
				putValue("ActionGroup", GROUP_SELECTION);
			} else {
				putValue(Action.LONG_DESCRIPTION, Res.pageDownDescription);
				putValue("ActionGroup", Res.scrollingActionGroup);
			}
		}

	}

  public static class PreviousWordAction extends EditorAction {
    /**
    * If true, the caret movement extends the selection; if false, it just moves the caret.
    */
    private boolean extendSelection;

    /**
     * Moves to the offset TextUtilities.getPreviousWord gives, extending the selection for the
     * selection variant; a bad location beeps.
     */
    public void actionPerformed(ActionEvent evt) {
      EditorPane target = getEditorTarget(evt);
      if(target != null) {
        try {
          int offset = target.getCaretPosition();
          int wordEnd = TextUtilities.getPreviousWord(target, offset);
          if(extendSelection) {
            target.moveCaretPosition(wordEnd);
          } else {
            target.setCaretPosition(wordEnd);
          }
        }
        catch(BadLocationException ble) {
          target.getToolkit().beep();
        }
      }
    }
    
    /**
    * Create a new PreviousWordAction instance 
    * 
    * @param name The name of the Action 
    * @param extendSelection If true, the caret movement extends the selection; if false, it just moves the caret.
    */ 
    public PreviousWordAction(String name, boolean extendSelection) {
      super(name);
      this.extendSelection = extendSelection;
      if(extendSelection) {
        putValue("LongDescription", Res.selectionPreviousWordDescription);
        putValue("ActionGroup", GROUP_SELECTION);
      } else {
        putValue("LongDescription", Res.previousWordDescription);
        putValue("ActionGroup", GROUP_CARET_MOVEMENT);
      }
    }
  }


  /** 
  * Moves the caret to the end of the word.
  */
  public static class EndWordAction extends EditorAction {
    /**
    * If true, the caret movement extends the selection; if false, it just moves the caret.
    */
    private boolean extendSelection;

    /**
     * Moves to the offset TextUtilities.getWordEnd gives from the caret; a bad location beeps.
     */
    public void actionPerformed(ActionEvent evt) {
      EditorPane target = getEditorTarget(evt);
      if(target != null) {
        try {
          int offset = target.getCaretPosition();
          int wordEnd = TextUtilities.getWordEnd(target, offset);
          if(extendSelection) {
            target.moveCaretPosition(wordEnd);
          } else {
            target.setCaretPosition(wordEnd);
          }
        }
        catch(BadLocationException ble) {
          target.getToolkit().beep();
        }
      }
    }

    /**
    * Create a new EndWordAction instance 
    * 
    * @param name The name of the Action 
    * @param extendSelection If true, the caret movement extends the selection; if false, it just moves the caret.
    */
    public EndWordAction(String name, boolean extendSelection) {
      super(name);
      this.extendSelection = extendSelection;
      if(extendSelection) {
        putValue("LongDescription", Res.selectionEndWordDescription);
        putValue("ActionGroup", GROUP_SELECTION);
      } else {
        putValue("LongDescription", Res.endWordDescription);
        putValue("ActionGroup", GROUP_CARET_MOVEMENT);
      }
    }
  }


  public static class BeginWordAction extends EditorAction {
    /**
    * If true, the caret movement extends the selection; if false, it just moves the caret.
    */
    private boolean extendSelection;

    /**
     * Moves to the offset TextUtilities.getWordStart gives from the caret; a bad location beeps.
     */
    public void actionPerformed(ActionEvent evt) {
      EditorPane target = getEditorTarget(evt);
      if(target != null) {
        try {
          int offset = target.getCaretPosition();
          int wordStart = TextUtilities.getWordStart(target, offset);
          if(extendSelection) {
            target.moveCaretPosition(wordStart);
          } else {
            target.setCaretPosition(wordStart);
          }
        }
        catch(BadLocationException ble) {
          target.getToolkit().beep();
        }
      }
    }

    /**
    * Create a new BeginWordAction instance 
    */    
    public BeginWordAction(String name, boolean extendSelection) {
      super(name);
      this.extendSelection = extendSelection;
      if(extendSelection) {
        putValue("LongDescription", Res.selectionBeginWordDescription);
        putValue("ActionGroup", GROUP_SELECTION);
      } else {
        putValue("LongDescription", Res.beginWordDescription);
        putValue("ActionGroup", GROUP_CARET_MOVEMENT);
      }
    }
  }


  public static class NextVisualPositionAction extends EditorAction {
    private int direction;
    protected boolean select;

    /**
     * Up and down keep the caret's x through the magic caret position, so passing a short line
     * does not lose the column; left and right ask the text UI for the next visual position with
     * forward bias. select makes the move extend with moveDot instead of setDot. Bad locations are
     * ignored.
     */
    public void actionPerformed(ActionEvent evt) {
      JTextComponent target = getEditorTarget(evt);
      if(target != null) {
        Caret caret = target.getCaret();
        int dot = caret.getDot();
        Position.Bias[] bias = new Position.Bias[1];
        Point magicPosition = null;
        try {
          switch(direction) {
          case SwingConstants.NORTH:
          case SwingConstants.SOUTH:
            magicPosition = caret.getMagicCaretPosition();
            if(magicPosition == null) {
              Rectangle r = target.modelToView(dot);
              magicPosition = new Point(r.x, r.y);
            }
            if(direction == SwingConstants.NORTH) {
              dot = Utilities.getPositionAbove(target, dot, magicPosition.x);
              // getPositionAbove gives -1 above the first line, which is turned into offset 0.
              if(dot < 0) {
                dot = 0;
              }
            } else {
              dot = Utilities.getPositionBelow(target, dot, magicPosition.x);
            }
            break;
          case SwingConstants.EAST:
          case SwingConstants.WEST:
            dot = target.getUI().getNextVisualPositionFrom(target, dot,
              Position.Bias.Forward, direction, bias);
            break;
          }
          if(select) {
            caret.moveDot(dot);
          } else {
            caret.setDot(dot);
          }
          // Put back after the move so a run of up or down keys keeps the same x.
          if(direction == SwingConstants.NORTH || direction == SwingConstants.SOUTH) {
            caret.setMagicCaretPosition(magicPosition);
          }
        }
        catch(BadLocationException ble) {
        }
      }
    }
    
    public NextVisualPositionAction(String name, boolean select, int direction) {
      super(name);
      this.select = select;
      this.direction = direction;
    }
  }


  public static class BackwardAction extends NextVisualPositionAction {
    /** Move caret backwards. With a modal selection, line mode is switched off and, while
      * a selection mode is active, the movement extends the selection.
      */
    public void actionPerformed(ActionEvent evt) {
      EditorPane target = getEditorTarget(evt);
      if(target == null) {
        return;
      }

      EditorPane editor = target;
      ModalKeymap.ModeStateInfo modeStateInfo = editor.getKeymapStateInfo();

      if(modeStateInfo != null && modeStateInfo.hasModalSelection) {
        int mode = modeStateInfo.getMode();
        if(mode == 1) {
          modeStateInfo.setMode(0);
        } else if(mode == 8 || mode == 2) {
          Caret caret = editor.getCaret();
          int dot = caret.getDot();
          int mark = caret.getMark();
          if(mark + 1 == dot) {
            editor.setCaretPosition(dot);
            editor.moveCaretPosition(mark);
          }
        }
        boolean old_select = select;
        // While any mode is active the move extends; select is put back afterwards because the
        // instance is shared.
        if(modeStateInfo.getMode() != 0) {
          select = true;
        }
        super.actionPerformed(evt);
        select = old_select;
      } else {
        super.actionPerformed(evt);
      }
    }


    /**
    * Create a new BackwardAction instance 
    * 
    * @param name The name of the Action 
    * @param extendSelection If true, the caret movement extends the selection; if false, it just moves the caret.
    */
    public BackwardAction(String name, boolean extendSelection) {
      super(name, extendSelection, SwingConstants.WEST);
      if(extendSelection) {
        putValue("LongDescription", Res.selectionBackwardDescription);
        putValue("ActionGroup", GROUP_SELECTION);
      } else {
        putValue("LongDescription", Res.backwardDescription);
        putValue("ActionGroup", GROUP_CARET_MOVEMENT);
      }
    }
  }

  
  public static class ForwardAction extends NextVisualPositionAction {

    /* Move caret forwards. With a modal selection, line mode is switched off and, while a selection mode is active, the movement extends the selection */
    public void actionPerformed(ActionEvent evt) {
      EditorPane target = getEditorTarget(evt);
      if(target == null) {
        return;
      }

      EditorPane editor = target;
      ModalKeymap.ModeStateInfo modeStateInfo = editor.getKeymapStateInfo();

      if(modeStateInfo != null && modeStateInfo.hasModalSelection) {
        int mode = modeStateInfo.getMode();
        if (mode == 1) {
          modeStateInfo.setMode(0);
        } else if (mode == 2 || mode == 8) {
          Caret caret = editor.getCaret();
          int dot = caret.getDot();
          int mark = caret.getMark();
          if(mark == dot + 1) {
            editor.setCaretPosition(dot);
            editor.moveCaretPosition(mark);
          }
        }
        boolean oldSelect = select;
        if(modeStateInfo.getMode() != 0) {
          select = true;
        }
        super.actionPerformed(evt);
        select = oldSelect;
      } else {
        super.actionPerformed(evt);
      }
    }

    /**
    * Create a new ForwardAction instance 
    * @param name The name of the Action 
    * @param select If true, the caret movement extends the selection; if false, it just moves the caret.
    */ 
    public ForwardAction(String name, boolean select) {
      super(name, select, SwingConstants.EAST);
      this.select = select;
      if(select) {
        putValue("LongDescription", Res.selectionForwardDescription);
        putValue("ActionGroup", GROUP_SELECTION);
      } else {
        putValue("LongDescription", Res.forwardDescription);
        putValue("ActionGroup", GROUP_CARET_MOVEMENT);
      }
    }
  }


  public static class DownAction extends NextVisualPositionAction {

    /**
     * In mode 1 a single-row selection with the dot at the row start and the mark at its end is
     * turned around first; the caret then moves down extending, and if it ends past the mark the
     * selection runs to the end of the new row. Modes 4, 2 and 8 just extend. Errors are printed.
     */
    public void actionPerformed(ActionEvent evt) {
      EditorPane target = getEditorTarget(evt);
      if(target == null) {
        return;
      }

      EditorPane editor = target;
      ModalKeymap.ModeStateInfo modeStateInfo = editor.getKeymapStateInfo();

      if(modeStateInfo != null && modeStateInfo.hasModalSelection) {
        try {
          boolean select = this.select;
          if(modeStateInfo.getMode() == 1) {
            Caret caret = editor.getCaret();
            int mark = caret.getMark();
            int dot = caret.getDot();
            int caret_pos = editor.getCaretPosition();
            int sol = Utilities.getRowStart(editor, caret_pos);
            int eol = Utilities.getRowEnd(editor, caret_pos);
            if(dot == sol && mark == eol) {
              editor.setCaretPosition(sol);
              editor.moveCaretPosition(eol);
              mark = caret.getMark();
              dot = caret.getDot();
            }

            this.select = true;
            super.actionPerformed(evt);
            this.select = select;

            caret_pos = editor.getCaretPosition();
            if(caret_pos > mark) {
              // extend the line selection to the end of the new row
              int eol_pos = Utilities.getRowEnd(editor, caret_pos);
              editor.moveCaretPosition(eol_pos);
            }
          } else {
            if(modeStateInfo.getMode() == 4 ||
                modeStateInfo.getMode() == 2 || modeStateInfo.getMode() == 8) {
              this.select = true;
            }
            super.actionPerformed(evt);
            this.select = select;
          }
        }
        catch(Exception e) {
          e.printStackTrace();
        }
      } else {
        super.actionPerformed(evt);
      }
    }

    /**
    * Create a new DownAction instance 
    * 
    * @param name The name of the Action 
    * @param select If true, the caret movement extends the selection; if false, it just moves the caret.
    */ 
    public DownAction(String name, boolean select) {
      super(name, select, SwingConstants.SOUTH) ;
      if(select) {
        putValue("LongDescription", Res.selectionDownDescription);
        putValue("ActionGroup", GROUP_SELECTION);
      } else {
        putValue("LongDescription", Res.downDescription);
        putValue("ActionGroup", GROUP_CARET_MOVEMENT);
      }
    }
  }

  
  public static class UpAction extends NextVisualPositionAction {
    /* Move caret up. In modal line selection mode the selection is extended by whole rows */
    public void actionPerformed(ActionEvent evt) {
      EditorPane target = getEditorTarget(evt);
      if(target == null) {
        return;
      }

      EditorPane editor = target;
      ModalKeymap.ModeStateInfo modeStateInfo = editor.getKeymapStateInfo();
      
      if(modeStateInfo != null && modeStateInfo.hasModalSelection) {
        try {
          boolean select = this.select;
          if(modeStateInfo.getMode() == 1) {
            Caret caret = editor.getCaret();
            int mark = caret.getMark();
            int dot = caret.getDot();
            int caretPos = editor.getCaretPosition();
            int sol = Utilities.getRowStart(editor, caretPos);
            int eol = Utilities.getRowEnd(editor, caretPos);
            
            // A single-row selection with the dot at the row end and the mark at its start is
            // turned around, so the dot leads from the row start.
            if(dot == eol && mark == sol) {
              editor.setCaretPosition(eol);
              editor.moveCaretPosition(sol);
              mark = caret.getMark();
              dot = caret.getDot();
            }
            this.select = true;
            super.actionPerformed(evt);
            this.select = select;
            caretPos = editor.getCaretPosition();
            if(caretPos > mark) {
              // extend the line selection to the end of the new row
              int eolPos = Utilities.getRowEnd(editor, caretPos);
              editor.moveCaretPosition(eolPos);
            }          
          } else {
            if(modeStateInfo.getMode() == 4 ||
                modeStateInfo.getMode() == 2 ||
                modeStateInfo.getMode() == 8) {
              this.select = true;
            }
            super.actionPerformed(evt);
            this.select = select;
          }
        }
        catch(Exception e) {
          e.printStackTrace();
        }
      } else {
        super.actionPerformed(evt);
      }
    }

    /**
    * Create a new UpAction instance 
    * 
    * @param name The name of the Action 
    * @param select If true, the caret movement extends the selection; if false, it just moves the caret.
    */ 
    public UpAction(String name, boolean select) {
      super(name, select, SwingConstants.NORTH);
      if(select) {
        putValue("LongDescription", Res.selectionUpDescription);
        putValue("ActionGroup", GROUP_SELECTION);
      } else {
        putValue("LongDescription", Res.upDescription);
        putValue("ActionGroup", GROUP_CARET_MOVEMENT);
      }
    }
  }

  /**
  * <p>The action taken when a typed key has no other action mapped to it.</p>
  * 
  */
  public static class DefaultKeyTypedAction extends EditorAction {
    /**
    * <p><code>actionPerformed</code> method implementation to insert a new character
    *
    * @param evt        the ActionEvent object
    *
    */
    public void actionPerformed(ActionEvent evt) {
      EditorPane target = getEditorTarget(evt);
      if(target != null) {
        if(evt == null) {
          return;
        }
        if(!target.isEditable() || !target.isEnabled()) {
          return;
        }
        try {
          String content = evt.getActionCommand();
          int mod = evt.getModifiers();
          // Only plain typing inserts: Ctrl or Meta, or Alt except on Mac, mark a shortcut and are
          // ignored.
          if(content != null && content.length() > 0 && (((mod & ActionEvent.ALT_MASK) == 0) || Platform.MAC) &&
              (mod & ActionEvent.CTRL_MASK) == 0 && (mod & ActionEvent.META_MASK) == 0) {
            char c = content.charAt(0);
            // Control characters below space and DEL are not inserted.
            if(c < 0x20 || c == 0x7f) {
              return;
            }
            Caret caret = target.getCaret();
            if(caret.getDot() != caret.getMark()) {
              target.replaceSelection(content);
            } else if(EditorManager.isInsertMode()) {
              target.insertChar(content);
            } else {
              // In overwrite mode a line break under the caret is not replaced, so typing at a
              // line end lengthens the line.
              if(target.getText(target.getCaretPosition(), 1).charAt(0) == '\n') {
                target.insertChar(content);
              } else {
                target.overwriteChar(content);
              }
            }
          }
        }
        catch(BadLocationException ble) {
          // Only logged; nothing is inserted.
          System.err.println("BadLocationException: " +
            "p0: " + target.getCaretPosition() +
            ", length: " + target.getText().length());
        }
      }
    }

    /**
    * <p>Constructor to call the superclass to set the name of the action</p>
    *
    */
    public DefaultKeyTypedAction() {
      super("default-typed");
      putValue("LongDescription", Res.defaultKeyTypedDescription);
      putValue("ActionGroup", Res.miscellaneousActionGroup);
    }
  }

  public interface KeymapSwitchAction {
  }
}
