/*
 * Defines the default "CUA" keymap as a table of keystroke-to-action-name pairs, using the
 * conventional desktop keys. createDefaultKeymap hands the table to EditorManager.createKeymap and
 * sets the action for typed keys that have no binding. initOpenTool registers the resulting keymap
 * with EditorManager. The table holds action names only, mostly the constants inherited from
 * EditorActionNames, not Action objects.
 */
package com.borland.primetime.editor;

import java.awt.Event;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

/**
 * The default editor keymap, "CUA": the common user access keys of the Windows and Unix desktops,
 * bound to the actions of EditorActions by their EditorActionNames.
 */
public class CUAKeyBinding implements EditorActionNames {
  /**
   * These are the older AWT modifier masks, which KeyStroke.getKeyStroke(int, int) accepts. They
   * are combined with | for chords such as CTRL | SHIFT.
   */
  private static final int CTRL = Event.CTRL_MASK;
  private static final int SHIFT = Event.SHIFT_MASK;
  private static final int ALT = Event.ALT_MASK;

  /**
   * Builds a key-pressed KeyStroke from a virtual key code and a modifier mask and pairs it with
   * an action name; a modifier of 0 means the bare key.
   */
  private static JTextComponent.KeyBinding bind(int key, int modifiers, String action) {
    return new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(key, modifiers), action);
  }

  /**
   * One entry per keystroke. Several keystrokes can name the same action, such as the main and
   * keypad arrows, or Ctrl+C, Ctrl+Insert and the Copy key. The shift variants name the selection
   * twins of the plain caret actions. One entry uses a literal action name instead of a constant.
   * The last two entries use KeyStroke.getKeyStroke(char), which gives a key-typed stroke, so the
   * brace actions fire on the typed character whatever physical key produced it.
   */
  static final JTextComponent.KeyBinding[] keyBindings = {
      // caret movement, and the same keys with shift to extend the selection
      bind(KeyEvent.VK_RIGHT, 0, forwardAction),
      bind(KeyEvent.VK_KP_RIGHT, 0, forwardAction),
      bind(KeyEvent.VK_LEFT, 0, backwardAction),
      bind(KeyEvent.VK_KP_LEFT, 0, backwardAction),
      bind(KeyEvent.VK_UP, 0, upAction),
      bind(KeyEvent.VK_KP_UP, 0, upAction),
      bind(KeyEvent.VK_DOWN, 0, downAction),
      bind(KeyEvent.VK_KP_DOWN, 0, downAction),
      bind(KeyEvent.VK_RIGHT, CTRL, nextWordAction),
      bind(KeyEvent.VK_KP_RIGHT, CTRL, nextWordAction),
      bind(KeyEvent.VK_LEFT, CTRL, previousWordAction),
      bind(KeyEvent.VK_KP_LEFT, CTRL, previousWordAction),
      bind(KeyEvent.VK_HOME, 0, beginLineAction),
      bind(KeyEvent.VK_END, 0, endLineAction),
      bind(KeyEvent.VK_HOME, CTRL, beginAction),
      bind(KeyEvent.VK_END, CTRL, endAction),
      bind(KeyEvent.VK_PAGE_UP, 0, pageUpAction),
      bind(KeyEvent.VK_PAGE_DOWN, 0, pageDownAction),
      bind(KeyEvent.VK_PAGE_UP, CTRL, topOfScreenAction),
      bind(KeyEvent.VK_PAGE_DOWN, CTRL, bottomOfScreenAction),
      bind(KeyEvent.VK_UP, CTRL, scrollUpAction),
      bind(KeyEvent.VK_DOWN, CTRL, scrollDownAction),
      bind(KeyEvent.VK_RIGHT, SHIFT, selectionForwardAction),
      bind(KeyEvent.VK_KP_RIGHT, SHIFT, selectionForwardAction),
      bind(KeyEvent.VK_LEFT, SHIFT, selectionBackwardAction),
      bind(KeyEvent.VK_KP_LEFT, SHIFT, selectionBackwardAction),
      bind(KeyEvent.VK_UP, SHIFT, selectionUpAction),
      bind(KeyEvent.VK_KP_UP, SHIFT, selectionUpAction),
      bind(KeyEvent.VK_DOWN, SHIFT, selectionDownAction),
      bind(KeyEvent.VK_KP_DOWN, SHIFT, selectionDownAction),
      bind(KeyEvent.VK_RIGHT, CTRL | SHIFT, selectionNextWordAction),
      bind(KeyEvent.VK_LEFT, CTRL | SHIFT, selectionPreviousWordAction),
      bind(KeyEvent.VK_HOME, SHIFT, selectionBeginLineAction),
      bind(KeyEvent.VK_END, SHIFT, selectionEndLineAction),
      bind(KeyEvent.VK_HOME, CTRL | SHIFT, selectionBeginAction),
      bind(KeyEvent.VK_END, CTRL | SHIFT, selectionEndAction),
      bind(KeyEvent.VK_PAGE_UP, SHIFT, selectionPageUpAction),
      bind(KeyEvent.VK_PAGE_DOWN, SHIFT, selectionPageDownAction),
      bind(KeyEvent.VK_PAGE_UP, CTRL | SHIFT, selectionTopOfScreenAction),
      bind(KeyEvent.VK_PAGE_DOWN, CTRL | SHIFT, selectionBottomOfScreenAction),
      bind(KeyEvent.VK_A, CTRL, selectAllAction),

      // typing and deleting
      bind(KeyEvent.VK_ENTER, 0, returnKeyAction),
      bind(KeyEvent.VK_TAB, 0, tabKeyAction),
      bind(KeyEvent.VK_TAB, SHIFT, unTabKeyAction),
      bind(KeyEvent.VK_TAB, CTRL, insertTabAction),
      bind(KeyEvent.VK_BACK_SPACE, 0, smartBackspaceAction),
      bind(KeyEvent.VK_BACK_SPACE, SHIFT, smartBackspaceAction),
      bind(KeyEvent.VK_BACK_SPACE, CTRL, deleteBeginWordAction),
      bind(KeyEvent.VK_DELETE, 0, deleteNextCharAction),
      bind(KeyEvent.VK_DELETE, CTRL, deleteWordAction),
      bind(KeyEvent.VK_Y, CTRL, deleteLineAction),
      bind(KeyEvent.VK_Y, CTRL | SHIFT, deleteEndLineAction),
      bind(KeyEvent.VK_INSERT, 0, toggleInsertModeAction),
      bind(KeyEvent.VK_N, CTRL | SHIFT, openLineAction),
      bind(KeyEvent.VK_I, CTRL | SHIFT, indentBlockAction),
      bind(KeyEvent.VK_U, CTRL | SHIFT, outdentBlockAction),
      bind(KeyEvent.VK_SLASH, CTRL, commentLineAction),
      bind(KeyEvent.VK_T, CTRL | SHIFT, transposeWordsAction),

      // clipboard and undo
      bind(KeyEvent.VK_C, CTRL, copyAction),
      bind(KeyEvent.VK_INSERT, CTRL, copyAction),
      bind(KeyEvent.VK_COPY, 0, copyAction),
      bind(KeyEvent.VK_X, CTRL, cutAction),
      bind(KeyEvent.VK_DELETE, SHIFT, cutAction),
      bind(KeyEvent.VK_CUT, 0, cutAction),
      bind(KeyEvent.VK_V, CTRL, pasteAction),
      bind(KeyEvent.VK_INSERT, SHIFT, pasteAction),
      bind(KeyEvent.VK_PASTE, 0, pasteAction),
      bind(KeyEvent.VK_Z, CTRL, undoAction),
      bind(KeyEvent.VK_BACK_SPACE, ALT, undoAction),
      bind(KeyEvent.VK_Z, CTRL | SHIFT, redoAction),

      // search and navigation
      bind(KeyEvent.VK_F, CTRL, searchDialogAction),
      bind(KeyEvent.VK_R, CTRL, replaceDialogAction),
      bind(KeyEvent.VK_F3, 0, searchAgainAction),
      bind(KeyEvent.VK_F3, SHIFT, searchAgainInReverseAction),
      bind(KeyEvent.VK_E, CTRL, incrSearchAction),
      bind(KeyEvent.VK_G, CTRL, gotoLineDialogAction),
      bind(KeyEvent.VK_OPEN_BRACKET, CTRL, matchBraceAction),
      bind(KeyEvent.VK_CLOSE_BRACKET, CTRL, matchBraceAction),
      bind(KeyEvent.VK_OPEN_BRACKET, CTRL | SHIFT, selectionMatchBraceAction),
      bind(KeyEvent.VK_CLOSE_BRACKET, CTRL | SHIFT, selectionMatchBraceAction),
      bind(KeyEvent.VK_B, CTRL | SHIFT, toggleBookmarkAction),
      bind(KeyEvent.VK_0, CTRL | SHIFT, setBookmark0Action),
      bind(KeyEvent.VK_1, CTRL | SHIFT, setBookmark1Action),
      bind(KeyEvent.VK_2, CTRL | SHIFT, setBookmark2Action),
      bind(KeyEvent.VK_3, CTRL | SHIFT, setBookmark3Action),
      bind(KeyEvent.VK_4, CTRL | SHIFT, setBookmark4Action),
      bind(KeyEvent.VK_5, CTRL | SHIFT, setBookmark5Action),
      bind(KeyEvent.VK_6, CTRL | SHIFT, setBookmark6Action),
      bind(KeyEvent.VK_7, CTRL | SHIFT, setBookmark7Action),
      bind(KeyEvent.VK_8, CTRL | SHIFT, setBookmark8Action),
      bind(KeyEvent.VK_9, CTRL | SHIFT, setBookmark9Action),
      bind(KeyEvent.VK_0, CTRL, gotoBookmark0Action),
      bind(KeyEvent.VK_1, CTRL, gotoBookmark1Action),
      bind(KeyEvent.VK_2, CTRL, gotoBookmark2Action),
      bind(KeyEvent.VK_3, CTRL, gotoBookmark3Action),
      bind(KeyEvent.VK_4, CTRL, gotoBookmark4Action),
      bind(KeyEvent.VK_5, CTRL, gotoBookmark5Action),
      bind(KeyEvent.VK_6, CTRL, gotoBookmark6Action),
      bind(KeyEvent.VK_7, CTRL, gotoBookmark7Action),
      bind(KeyEvent.VK_8, CTRL, gotoBookmark8Action),
      bind(KeyEvent.VK_9, CTRL, gotoBookmark9Action),
      bind(KeyEvent.VK_F2, CTRL, nextBookmarkAction),
      bind(KeyEvent.VK_F2, CTRL | SHIFT, previousBookmarkAction),
      bind(KeyEvent.VK_B, CTRL, gotoBookmarkDialogAction),
      bind(KeyEvent.VK_J, CTRL | SHIFT, smartIndentAction),
      bind(KeyEvent.VK_L, CTRL | SHIFT, "enter-sync-edit-mode"),

      // code blocks
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('}'), closingCurlyBraceAction),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('{'), openingCurlyBraceAction),
  };

  /** The name of the keymap. */
  public static final String NAME = "CUA";

  /**
   * Makes the CUA keymap, with the typed-key action as its default action.
   */
  static Keymap createDefaultKeymap() {
    // Builds a fresh Keymap named NAME from the table on every call.
    Keymap k = EditorManager.createKeymap(NAME, keyBindings, null);
    // Keystrokes with no binding, such as ordinary letters, go to this action. As shown in
    // EditorActions, it inserts or overwrites the character according to insert mode, replaces any
    // selection, and ignores control characters and Ctrl or Meta combinations.
    k.setDefaultAction(EditorActions.ACTION_DefaultKeyTyped);
    return k;
  }

  /**
   * Called by the OpenTool manager; registers the CUA keymap.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    // The version arguments are not used; each call registers a newly built keymap.
    EditorManager.registerKeymap(createDefaultKeymap());
  }
}
