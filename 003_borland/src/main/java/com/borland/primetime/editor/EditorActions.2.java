package com.borland.primetime.editor;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.Action;

/**
 * Holds one instance of each editor action in static fields, all created once when the class
 * loads. Every caller shares the same objects, so any state an action keeps is seen by all editors
 * that use it.
 */
public class EditorActions implements EditorActionNames {
  /**
   * Null until the last statement of the static block. Code that runs while the actions are being
   * constructed must not rely on this list.
   */
  static ArrayList actionList;
  /**
   * Like actionList, this stays null until the end of the static block.
   */
  static ArrayList actionGroupList;
  /**
   * Assigned once, after every action it names has been created, so none of its entries is null.
   * The array itself can still be changed by callers. Its "return-key" entry is currentAction, not
   * ACTION_ReturnKey.
   */
  public static final Action[] customActions;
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
  public static EditorAction ACTION_GotoBookmarkDialog;
  public static EditorAction ACTION_ClearBookmarks;
  public static EditorAction ACTION_PreviousBookmark;
  public static EditorAction ACTION_NextBookmark;
  public static EditorAction ACTION_SelectionForward;
  public static EditorAction ACTION_SelectionBackward;
  public static EditorAction ACTION_SelectionUp;
  public static EditorAction ACTION_SelectionDown;
  public static EditorAction ACTION_SelectionBeginWord;
  public static EditorAction ACTION_SelectionEndWord;
  public static EditorAction ACTION_SelectionPreviousWord;
  public static EditorAction ACTION_SelectionNextWord;
  public static EditorAction ACTION_SelectionBeginLine;
  public static EditorAction ACTION_SelectionEndLine;
  public static EditorAction ACTION_SelectionTopOfScreen;
  public static EditorAction ACTION_SelectionBottomOfScreen;
  public static EditorAction ACTION_SelectionPageUp;
  public static EditorAction ACTION_SelectionPageDown;
  public static EditorAction ACTION_SelectionBegin;
  public static EditorAction ACTION_SelectionEnd;
  public static EditorAction ACTION_SelectionMatchBrace;
  public static EditorAction ACTION_SelectWord;
  public static EditorAction ACTION_SelectLine;
  public static EditorAction ACTION_SelectMultiLine;
  public static EditorAction ACTION_SelectAll;
  public static EditorAction ACTION_ToggleInsertMode;
  public static EditorAction ACTION_DeletePrevChar;
  public static EditorAction ACTION_DeleteNextChar;
  public static EditorAction ACTION_DeleteSelection;
  public static EditorAction ACTION_DeleteLine;
  public static EditorAction ACTION_DeleteBeginLine;
  public static EditorAction ACTION_DeleteEndLine;
  public static EditorAction ACTION_DeleteWord;
  public static EditorAction ACTION_DeleteBeginWord;
  public static EditorAction ACTION_IndentBlock;
  public static EditorAction ACTION_OutdentBlock;
  public static EditorAction ACTION_ReturnKey;
  public static EditorAction ACTION_SmartBackspace;
  public static EditorAction ACTION_Undo;
  public static EditorAction ACTION_Redo;
  public static EditorAction ACTION_UpperCase;
  public static EditorAction ACTION_LowerCase;
  public static EditorAction ACTION_ToggleCase;
  public static EditorAction ACTION_UpperCaseWord;
  public static EditorAction ACTION_LowerCaseWord;
  public static EditorAction ACTION_OpenLine;
  public static EditorAction ACTION_Cut;
  public static EditorAction ACTION_Copy;
  public static EditorAction ACTION_Paste;
  public static EditorAction ACTION_SearchDialog;
  public static EditorAction ACTION_SearchAgain;
  public static EditorAction ACTION_SearchAgainInReverse;
  public static EditorAction ACTION_SearchAgainForward;
  public static EditorAction ACTION_SearchAgainBackward;
  public static EditorAction ACTION_SearchCombo;
  public static EditorAction ACTION_SearchSelectedForward;
  public static EditorAction ACTION_SearchSelectedBackward;
  public static EditorAction ACTION_ReplaceDialog;
  public static EditorAction ACTION_IncrementalSearch;
  public static EditorAction ACTION_ReverseIncrementalSearch;
  public static EditorAction ACTION_Recenter;
  public static EditorAction ACTION_InsertTab;
  public static EditorAction ACTION_TabKey;
  public static EditorAction ACTION_UnTabKey;
  public static EditorAction ACTION_FormatCode;
  public static EditorAction ACTION_FormatFile;
  public static EditorAction ACTION_StripTrailingSpace;
  public static EditorAction ACTION_CommentLine;
  public static EditorAction ACTION_PreviousIndent;
  public static EditorAction ACTION_PreviousTabStop;
  public static EditorAction ACTION_DefaultKeyTyped;
  public static EditorAction ACTION_TransposeLines;
  public static EditorAction ACTION_TransposeWords;
  public static EditorAction ACTION_TransposeChars;
  public static EditorAction ACTION_ClosingCurlyBrace;
  public static EditorAction ACTION_OpeningCurlyBrace;

  static {
    // Group labels are read from Res before any action is built.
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
    currentAction = new EditorActionAdapter_2("return-key") {
      public void actionPerformed(ActionEvent e) {
        ACTION_ReturnKey.actionPerformed(e);
      }
    };
    // Caret-movement actions are created in pairs. The false flag gives the plain caret action
    // here. The same class with true gives the "selection-" variant further down.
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
    // The integer is the bookmark slot and matches the digit in the name, 0 through 9. The
    // goto-bookmark actions below use the same numbering.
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
    // These are the true-flag twins of the caret actions above. Each pair differs only in this
    // flag and in its name.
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
    // The same class serves both line-selection actions. false is "select-line" and true is
    // "select-multi-line".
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
    // Assigned after currentAction, which looks this field up each time it runs. Invoking
    // currentAction before this line would throw a NullPointerException. Giving ACTION_ReturnKey a
    // new value later also redirects the "return-key" entry in customActions.
    ACTION_ReturnKey = new ReturnKeyAction("return-key");
    ACTION_SmartBackspace = new SmartBackspaceAction("smart-backspace");
    ACTION_Undo = new UndoAction("undo");
    ACTION_Redo = new RedoAction("redo");
    ACTION_UpperCase = new UpperCaseAction("upper-case");
    ACTION_LowerCase = new LowerCaseAction("lower-case");
    ACTION_ToggleCase = new ToggleCaseAction("toggle-case");
    // true builds the upper-case word action and false the lower-case one.
    ACTION_UpperCaseWord = new ChangeWordCaseAction("upper-case-word", true);
    ACTION_LowerCaseWord = new ChangeWordCaseAction("lower-case-word", false);
    ACTION_OpenLine = new OpenLineAction("open-line");
    ACTION_Cut = new CutAction();
    ACTION_Copy = new CopyAction();
    ACTION_Paste = new PasteAction();
    ACTION_SearchDialog = new SearchDialogAction();
    // The integer selects the repeat variant. The four search-again actions take 0 through 3 in
    // the order listed here.
    ACTION_SearchAgain = new SearchAgainAction("search-again", 0);
    ACTION_SearchAgainInReverse = new SearchAgainAction("search-again-in-reverse", 1);
    ACTION_SearchAgainForward = new SearchAgainAction("search-again-forward", 2);
    ACTION_SearchAgainBackward = new SearchAgainAction("search-again-backward", 3);
    ACTION_SearchCombo = new SearchComboAction("search-toolbar-combo", true);
    // true searches forward and false searches backward. The incremental-search pair below uses
    // the same convention.
    ACTION_SearchSelectedForward = new SearchSelectedAction("search-selected-forward", true);
    ACTION_SearchSelectedBackward = new SearchSelectedAction("search-selected-backward", false);
    ACTION_ReplaceDialog = new ReplaceDialogAction();
    ACTION_IncrementalSearch = new IncrementalSearchAction("incremental-search", true);
    ACTION_ReverseIncrementalSearch = new IncrementalSearchAction("reverse-incremental-search", false);
    ACTION_Recenter = new RecenterAction("recenter");
    ACTION_InsertTab = new InsertTabAction("insert-tab");
    ACTION_TabKey = new TabKeyAction("indent");
    ACTION_UnTabKey = new UnTabKeyAction("outdent");
    ACTION_FormatCode = new SmartIndentAction("format-code");
    ACTION_FormatFile = new FormatFileAction("format-file");
    ACTION_StripTrailingSpace = new StripTrailingSpaceAction("strip-trailing-spaces");
    ACTION_CommentLine = new CommentLineAction("comment-line");
    ACTION_PreviousIndent = new PreviousIndentAction("previous-indent", true);
    ACTION_PreviousTabStop = new PreviousIndentAction("previous-tab-stop", true);
    ACTION_DefaultKeyTyped = new DefaultKeyTypedAction();
    ACTION_TransposeLines = new TransposeLinesAction("transpose-lines");
    ACTION_TransposeWords = new TransposeWordsAction("transpose-words");
    ACTION_TransposeChars = new TransposeCharsAction("transpose-chars");
    ACTION_ClosingCurlyBrace = new ClosingCurlyBraceAction("closing-curly-brace");
    ACTION_OpeningCurlyBrace = new OpeningCurlyBraceAction("opening-curly-brace");
    // Order follows the creation order above. The exception is currentAction, which takes the
    // place of ACTION_ReturnKey, so the list holds the forwarding wrapper rather than the
    // return-key action itself.
    customActions = new Action[] {ACTION_Forward, ACTION_Backward, ACTION_Up, ACTION_Down, ACTION_BeginWord, ACTION_EndWord, ACTION_NextWord, ACTION_PreviousWord, ACTION_BeginLine, ACTION_EndLine, ACTION_TopOfScreen, ACTION_BottomOfScreen, ACTION_PageUp, ACTION_PageDown, ACTION_PageLeft, ACTION_PageRight, ACTION_Begin, ACTION_End, ACTION_ScrollUp, ACTION_ScrollDown, ACTION_GotoLineDialog, ACTION_ActivateToolbarSearchCombo, ACTION_MatchBrace, ACTION_ToggleBookmark, ACTION_SetBookmark0, ACTION_SetBookmark1, ACTION_SetBookmark2, ACTION_SetBookmark3, ACTION_SetBookmark4, ACTION_SetBookmark5, ACTION_SetBookmark6, ACTION_SetBookmark7, ACTION_SetBookmark8, ACTION_SetBookmark9, ACTION_GotoBookmark0, ACTION_GotoBookmark1, ACTION_GotoBookmark2, ACTION_GotoBookmark3, ACTION_GotoBookmark4, ACTION_GotoBookmark5, ACTION_GotoBookmark6, ACTION_GotoBookmark7, ACTION_GotoBookmark8, ACTION_GotoBookmark9, ACTION_NextBookmark, ACTION_PreviousBookmark, ACTION_ClearBookmarks, ACTION_GotoBookmarkDialog, ACTION_SelectionForward, ACTION_SelectionBackward, ACTION_SelectionUp, ACTION_SelectionDown, ACTION_SelectionBeginWord, ACTION_SelectionEndWord, ACTION_SelectionPreviousWord, ACTION_SelectionNextWord, ACTION_SelectionBeginLine, ACTION_SelectionEndLine, ACTION_SelectionTopOfScreen, ACTION_SelectionBottomOfScreen, ACTION_SelectionPageUp, ACTION_SelectionPageDown, ACTION_SelectionBegin, ACTION_SelectionEnd, ACTION_SelectionMatchBrace, ACTION_SelectWord, ACTION_SelectLine, ACTION_SelectMultiLine, ACTION_SelectAll, ACTION_ToggleInsertMode, ACTION_DeletePrevChar, ACTION_DeleteNextChar, ACTION_DeleteSelection, ACTION_DeleteLine, ACTION_DeleteBeginLine, ACTION_DeleteEndLine, ACTION_DeleteWord, ACTION_DeleteBeginWord, ACTION_IndentBlock, ACTION_OutdentBlock, currentAction, ACTION_SmartBackspace, ACTION_Undo, ACTION_Redo, ACTION_UpperCase, ACTION_LowerCase, ACTION_ToggleCase, ACTION_UpperCaseWord, ACTION_LowerCaseWord, ACTION_OpenLine, ACTION_Cut, ACTION_Copy, ACTION_Paste, ACTION_SearchDialog, ACTION_SearchAgain, ACTION_SearchAgainInReverse, ACTION_SearchAgainForward, ACTION_SearchAgainBackward, ACTION_SearchSelectedForward, ACTION_SearchSelectedBackward, ACTION_ReplaceDialog, ACTION_IncrementalSearch, ACTION_ReverseIncrementalSearch, ACTION_Recenter, ACTION_InsertTab, ACTION_TabKey, ACTION_UnTabKey, ACTION_FormatCode, ACTION_StripTrailingSpace, ACTION_CommentLine, ACTION_PreviousIndent, ACTION_PreviousTabStop, ACTION_DefaultKeyTyped, ACTION_TransposeLines, ACTION_TransposeWords, ACTION_TransposeChars, ACTION_ClosingCurlyBrace, ACTION_OpeningCurlyBrace};
    // These two lists are created last. Anything the action constructors do with them will find
    // null.
    actionGroupList = new ArrayList();
    actionList = new ArrayList();
  }
}
