package com.borland.primetime.editor;

/**
 * String keys that name the editor's actions. Some equal the values of same-named constants in
 * javax.swing.text.DefaultEditorKit, such as "caret-forward", "insert-break" and
 * "paste-from-clipboard". Others differ: beginAction here is "begin-file", not "caret-begin".
 * Several names also differ from their values, for example smartIndentAction is "format-code" and
 * tabKeyAction is "indent", so compare by value.
 */
public interface EditorActionNames
{
    /**
     * Opening curly brace action.
     */
    public static final String openingCurlyBraceAction = "opening-curly-brace";

    /**
     * Closing curly brace action.
     */
    public static final String closingCurlyBraceAction = "closing-curly-brace";
    
    /**
     * Go to Bookmark list action.
     */
    public static final String gotoBookmarkDialogAction = "goto-bookmark-dialog";

    /**
     * Transpose Chars action.
     */
    public static final String transposeCharsAction = "transpose-chars";

    /**
     * Transpose Words action.
     */
    public static final String transposeWordsAction = "transpose-words";

    /**
     * Transpose Lines action.
     */
    public static final String transposeLinesAction = "transpose-lines";

    /**
     * Previous tab stop action.
     */
    public static final String previousTabStopAction = "previous-tab-stop";

    /**
     * Previous indent action.
     */
    public static final String previousIndentAction  = "previous-indent";

    /**
     * Comment line action.
     */
    public static final String commentLineAction = "comment-line";
	
    /**
     * Strip Trailing Spaces action.
     */
    public static final String stripTrailingSpaceAction = "strip-trailing-spaces";

    /**
     * Print action.
     */
    public static final String printAction = "print";

    /**
     * Recenter the view
     */
    public static final String recenterAction = "recenter";

    /**
     * Incremental search in reverse action
     */
    public static final String reverseIncrSearchAction =
        "reverse-incremental-search";

    /**
     * Incremental search action
     */
    public static final String incrSearchAction = "incremental-search";
    
    /**
     * Search selected text in reverse direction
     */
    public static final String searchSelectedBackwardAction = "search-selected-backward";
    
    /**
     * Activate the search text box in browser toolbar
     */
    public static final String searchComboBoxAction =
        "search-toolbar-combo";
    
    /**
     * Search selected text forward action
     */
    public static final String searchSelectedForwardAction = "search-selected-forward";

    /**
     * Search for a match and replace
     */
    public static final String replaceDialogAction = "replace-dialog";

    /**
     * Search again backward
     */
    public static final String searchAgainBackwardAction =
        "search-again-backward";

    /**
     * Search again forward
     */
    public static final String searchAgainForwardAction =
        "search-again-forward";

    /**
     * Search again in reverse of last search
     */
    public static final String searchAgainInReverseAction =
        "search-again-in-reverse";

    /**
     * Search again action
     */
    public static final String searchAgainAction = "search-again";

    /**
     * Search dialog action
     */
    public static final String searchDialogAction = "search-dialog";

    /**
     * Lowercase word action.
     */
    public static final String lowerCaseWordAction = "lower-case-word";

    /**
     * Uppercase word action.
     */
    public static final String upperCaseWordAction = "upper-case-word";

    /**
     * Open line action.
     */
    public static final String openLineAction = "open-line";

    /**
     * Toggle case action.
     */
    public static final String toggleCaseAction = "toggle-case";

    /**
     * Lowercase action.
     */
    public static final String lowerCaseAction = "lower-case";

    /**
     * Uppercase action
     */
    public static final String upperCaseAction = "upper-case";

    /**
     * Redo action.
     */
    public static final String redoAction = "redo";

    /**
     * Undo action.
     */
    public static final String undoAction = "undo";
    
    /**
     * Smart delete previous character action
     */
    public static final String smartBackspaceAction = "smart-backspace";
    
    /**
     * Perform smart enter action
     */
    public static final String returnKeyAction = "return-key";

    /**
     * Outdent the selected lines or the line the caret is on.
     */
    public static final String outdentBlockAction = "outdent-block";

    /**
     * Indent the selected lines or the line the caret is on.
     */
    public static final String indentBlockAction = "indent-block";

    /**
     * Delete begin word action.
     */
    public static final String deleteBeginWordAction = "delete-begin-word";

    /**
     * Delete word action.
     */
    public static final String deleteWordAction = "delete-word";

    /**
     * Delete end line action.
     */
    public static final String deleteEndLineAction = "delete-end-line";

    /**
     * Delete begin line action.
     */
    public static final String deleteBeginLineAction = "delete-begin-line";

    /**
     * Delete line action.
     */
    public static final String deleteLineAction = "delete-line";

    /**
     * Delete selection action.
     */
    public static final String deleteSelectionAction = "delete-selection";

    /**
     * Toggle insert action.
     */
    public static final String toggleInsertModeAction = "toggle-insert-mode";

    /**
     * Select page down action.
     */
    public static final String selectionPageDownAction = "selection-page-down";

    /**
     * Select page up action.
     */
    public static final String selectionPageUpAction = "selection-page-up";

    /**
     * Select bottom of screen action.
     */
    public static final String selectionBottomOfScreenAction =
        "selection-bottom-of-screen";

    /**
     * Select top of screen action.
     */
    public static final String selectionTopOfScreenAction =
        "selection-top-of-screen";

    /**
     * Previous Bookmark action.
     */
    public static final String previousBookmarkAction = "previous-bookmark";

    /**
     * Next Bookmark action.
     */
    public static final String nextBookmarkAction = "next-bookmark";

    /**
     * Goto Bookmark 9 action.
     */
    public static final String gotoBookmark9Action = "goto-bookmark-9";

    /**
     * Goto Bookmark 8 action.
     */
    public static final String gotoBookmark8Action = "goto-bookmark-8";

    /**
     * Goto Bookmark 7 action.
     */
    public static final String gotoBookmark7Action = "goto-bookmark-7";

    /**
     * Goto Bookmark 6 action.
     */
    public static final String gotoBookmark6Action = "goto-bookmark-6";

    /**
     * Goto Bookmark 5 action.
     */
    public static final String gotoBookmark5Action = "goto-bookmark-5";

    /**
     * Goto Bookmark 4 action.
     */
    public static final String gotoBookmark4Action = "goto-bookmark-4";

    /**
     * Goto Bookmark 3 action.
     */
    public static final String gotoBookmark3Action = "goto-bookmark-3";

    /**
     * Goto Bookmark 2 action.
     */
    public static final String gotoBookmark2Action = "goto-bookmark-2";

    /**
     * Goto Bookmark 1 action.
     */
    public static final String gotoBookmark1Action = "goto-bookmark-1";

    /**
     * Goto Bookmark 0 action.
     */
    public static final String gotoBookmark0Action = "goto-bookmark-0";

    /**
     * Clear Bookmarks action.
     */
    public static final String clearBookmarksAction = "clear-bookmarks";

    /**
     * Set Bookmark 9 action.
     */
    public static final String setBookmark9Action = "set-bookmark-9";

    /**
     * Set Bookmark 8 action.
     */
    public static final String setBookmark8Action = "set-bookmark-8";

    /**
     * Set Bookmark 7 action.
     */
    public static final String setBookmark7Action = "set-bookmark-7";

    /**
     * Set Bookmark 6 action.
     */
    public static final String setBookmark6Action = "set-bookmark-6";

    /**
     * Set Bookmark 5 action.
     */
    public static final String setBookmark5Action = "set-bookmark-5";

    /**
     * Set Bookmark 4 action.
     */
    public static final String setBookmark4Action = "set-bookmark-4";

    /**
     * Set Bookmark 3 action.
     */
    public static final String setBookmark3Action = "set-bookmark-3";

    /**
     * Set Bookmark 2 action.
     */
    public static final String setBookmark2Action = "set-bookmark-2";

    /**
     * Set Bookmark 1 action.
     */
    public static final String setBookmark1Action = "set-bookmark-1";

    /**
     * Set Bookmark 0 action.
     */
    public static final String setBookmark0Action = "set-bookmark-0";

    /**
     * Toggle Bookmark action.
     */
    public static final String toggleBookmarkAction = "toggle-bookmark";

    /**
     * Match Brace action.
     */
    public static final String matchBraceAction = "match-brace";
    
     /**
     * Activate Toolbar Search Combo action.
     */
    public static final String activateToolbarSearchComboAction = "activate-toolbar-combo";
    
    /**
     * Go to Line dialog action.
     */
    public static final String gotoLineDialogAction = "goto-line";

    /**
     * Scroll Right action.
     */
    public static final String scrollRightAction = "scroll-right";

    /**
     * Scroll Left action.
     */
    public static final String scrollLeftAction = "scroll-left";

    /**
     * Scroll Down action.
     */
    public static final String scrollDownAction = "scroll-down";

    /**
     * Scroll Up action.
     */
    public static final String scrollUpAction = "scroll-up";
    
    /**
     * Format File action.
     */
    public static final String formatFileAction = "format-file";

    /**
     * Smart Indent action.
     */
    public static final String smartIndentAction = "format-code";

    /**
     * Unindent KeyTyped action.
     */
    public static final String unTabKeyAction = "outdent";

    /**
     * Indent KeyTyped action.
     */
    public static final String tabKeyAction = "indent";

    /**
     * Bottom of Screen action.
     */
    public static final String bottomOfScreenAction = "bottom-of-screen";

    /**
     * Top of Screen action.
     */
    public static final String topOfScreenAction = "top-of-screen";

    /**
     * Default KeyTyped text input action.
     */
    public static final String defaultKeyTypedAction = "default-typed";

    /**
     * Select All action.
     */
    public static final String selectAllAction = "select-all";
    
    /**
     * Select Multiple lines action.
     */
    public static final String selectMultiLineAction = "select-multi-line";

    /**
     * Select current line action.
     */
    public static final String selectLineAction = "select-line";
    
    /**
     * Select word under cursor action.
     */
    public static final String selectWordAction = "select-word";

    /**
     * Selection match brace action.
     */
    public static final String selectionMatchBraceAction =
        "selection-match-brace";

    /**
     * Select end of file action.
     */
    public static final String selectionEndAction = "selection-end-file";

    /**
     * Select beginning of file action.
     */
    public static final String selectionBeginAction = "selection-begin-file";

    /**
     * End of file action.
     */
    public static final String endAction = "end-file";

    /**
     * Beginning of file action.
     */
    public static final String beginAction = "begin-file";

    /**
     * Select end of line action.
     */
    public static final String selectionEndLineAction = "selection-end-line";

    /**
     * Select beginning of line action.
     */
    public static final String selectionBeginLineAction =
        "selection-begin-line";

    /**
     * End of line action.
     */
    public static final String endLineAction = "end-line";

    /**
     * Beginning of line action.
     */
    public static final String beginLineAction = "begin-line";

    /**
     * Select next word action.
     */
    public static final String selectionNextWordAction = "selection-next-word";

    /**
     * Select previous word action.
     */
    public static final String selectionPreviousWordAction =
        "selection-previous-word";

    /**
     * Next word action.
     */
    public static final String nextWordAction = "next-word";

    /**
     * Previous word action.
     */
    public static final String previousWordAction = "previous-word";

    /**
     * Select end of word action.
     */
    public static final String selectionEndWordAction = "selection-end-word";

    /**
     * Select beginning of word action.
     */
    public static final String selectionBeginWordAction =
        "selection-begin-word";

    /**
     * End of word action.
     */
    public static final String endWordAction = "end-word";

    /**
     * Beginning of word action.
     */
    public static final String beginWordAction = "begin-word";

    /**
     * Select down action.
     */
    public static final String selectionDownAction = "selection-down";

    /**
     * Select up action.
     */
    public static final String selectionUpAction = "selection-up";

    /**
     * Caret down action.
     */
    public static final String downAction = "caret-down";

    /**
     * Caret up action.
     */
    public static final String upAction = "caret-up";

    /**
     * Select backward action.
     */
    public static final String selectionBackwardAction = "selection-backward";

    /**
     * Select forward action.
     */
    public static final String selectionForwardAction = "selection-forward";

    /**
     * Caret backward action.
     */
    public static final String backwardAction = "caret-backward";

    /**
     * Caret forward action.
     */
    public static final String forwardAction = "caret-forward";

    /**
     * Page right action.
     */
    public static final String pageRightAction = "page-right";

    /**
     * Page left action.
     */
    public static final String pageLeftAction = "page-left";

    /**
     * Page down action.
     */
    public static final String pageDownAction = "page-down";

    /**
     * Page up action.
     */
    public static final String pageUpAction = "page-up";

    /**
     * Beep action.
     */
    public static final String beepAction = "beep";

    /**
     * Paste action.
     */
    public static final String pasteAction = "paste-from-clipboard";

    /**
     * Copy action.
     */
    public static final String copyAction = "copy-to-clipboard";

    /**
     * Cut action.
     */
    public static final String cutAction = "cut-to-clipboard";

    /**
     * Delete next action.
     */
    public static final String deleteNextCharAction = "delete-next";

    /**
     * Delete previous action.
     */
    public static final String deletePrevCharAction = "delete-previous";

    /**
     * Insert tab action.
     */
    public static final String insertTabAction = "insert-tab";

    /**
     * Insert break action.
     */
    public static final String insertBreakAction = "insert-break";
}
