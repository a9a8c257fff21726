package com.borland.primetime.editor;

import java.util.ArrayList;

import javax.swing.Action;

/**
 * Holds the shared editor action instances and group names. It also inherits the constants of
 * EditorActionNames.
 */
public class EditorActions
    implements EditorActionNames
{
  /**
   * Raw, package-visible lists shared by the whole package. The compiler checks nothing about
   * their element types, so every reader must cast.
   */
  static ArrayList actionList;
  static ArrayList actionGroupList;

  /**
   * Blank final, so the static initializer must assign it exactly once or the class will not
   * compile. Only the array reference is fixed; any caller can still overwrite its elements.
   */
  public final static Action[] customActions;

  /**
   * These action fields are public, static and not final. Each stays null until something assigns
   * it, and any code can replace it later, so readers should not cache a value and assume it is
   * current.
   */
  public static EditorAction ACTION_OpeningCurlyBrace;
  public static EditorAction ACTION_ClosingCurlyBrace;

  // Editor commands
  public static EditorAction ACTION_TransposeChars;
  public static EditorAction ACTION_TransposeWords;
  public static EditorAction ACTION_TransposeLines;

  public static EditorAction ACTION_DefaultKeyTyped;
  public static EditorAction ACTION_PreviousTabStop;
  public static EditorAction ACTION_PreviousIndent;
  public static EditorAction ACTION_CommentLine;
  public static EditorAction ACTION_StripTrailingSpace;
  public static EditorAction ACTION_FormatFile;

  public static EditorAction ACTION_FormatCode;

  public static EditorAction ACTION_UnTabKey;
  public static EditorAction ACTION_TabKey;
  public static EditorAction ACTION_InsertTab;
  public static EditorAction ACTION_Recenter;

  public static EditorAction ACTION_ReverseIncrementalSearch;
  public static EditorAction ACTION_IncrementalSearch;
  public static EditorAction ACTION_ReplaceDialog;
  public static EditorAction ACTION_SearchSelectedBackward;
  public static EditorAction ACTION_SearchSelectedForward;
  public static EditorAction ACTION_SearchCombo;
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
  /**
   * Ten set slots, numbered 0 to 9. Each one pairs with the goto action of the same number above
   * it.
   */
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
   * Static, so there is one value per class loader, shared by every editor rather than kept per
   * editor. Only code in this class can read or set it.
   */
  private static EditorAction currentAction;

  // Action group names; all but GROUP_BROWSER are assigned in the static initializer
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
  /**
   * This is read when this class is initialized, so it holds whatever value Res.browserGroupName
   * has at that moment. Later changes to that field are not seen here.
   */
  public static final String GROUP_BROWSER = Res.browserGroupName;
  /**
   * A compile-time constant, so classes that use it get a copy of the literal. Changing it means
   * recompiling those classes, not just this one.
   */
  public static final String KEY_ACTION_GROUP = "ActionGroup";

}
