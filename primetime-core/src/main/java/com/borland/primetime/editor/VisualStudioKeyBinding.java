/*
 * Builds one fixed table that pairs keystrokes with editor action names, and a static entry point
 * that turns that table into a Swing keymap. The keymap is named "Visual Studio" and made
 * available through EditorManager. Control flows in one direction: initOpenTool reads the static
 * keyBindings array, passes it with the action list from VisualStudioActions to
 * EditorManager.createKeymap, finishes the returned Keymap, and hands it back to EditorManager for
 * registration. The class keeps no state of its own beyond that array, which exists once per class
 * and is never changed by the shown code.
 */
package com.borland.primetime.editor;

import java.awt.Event;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

/**
 * Defines the Visual Studio style key table for the editor and, through initOpenTool, registers it
 * as a selectable keymap.
 */
public class VisualStudioKeyBinding {
  /**
   * Each entry binds one keystroke to an action name, and the action is looked up by that name
   * when the keymap is built. A modifier of 0 means a bare key. The masks combine by bitwise OR,
   * with SHIFT as 1, CTRL as 2 and ALT as 8, and the Event and KeyEvent versions of each constant
   * are equal. Page Up shows the pattern: 0 gives page-up, SHIFT gives selection-page-up, CTRL
   * gives top-of-screen, and CTRL|SHIFT (3) gives selection-top-of-screen. Entries built from a
   * char, such as '\b', '{' and '}', match typed characters, not key presses. That is why the
   * Backspace press and the typed '\b' have separate bindings.
   */
  final static JTextComponent.KeyBinding[] keyBindings = {
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_G, Event.CTRL_MASK | Event.SHIFT_MASK), "switch-to-buffer"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_RIGHT, 0), "caret-forward"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_LEFT, 0), "caret-backward"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_UP, 0), "caret-up"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_DOWN, 0), "caret-down"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_KP_RIGHT, 0), "caret-forward"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_KP_LEFT, 0), "caret-backward"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_KP_UP, 0), "caret-up"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_KP_DOWN, 0), "caret-down"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_RIGHT, Event.CTRL_MASK), "next-word"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_LEFT, Event.CTRL_MASK), "previous-word"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke
      (KeyEvent.
      VK_KP_RIGHT, Event.CTRL_MASK),
                                    "next-word"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke
      (KeyEvent.
      VK_KP_LEFT, Event.CTRL_MASK),
                                    "previous-word"),
      //HOME
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_HOME, 0), "begin-line"),
      //END
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_END, 0), "end-line"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_HOME, KeyEvent.SHIFT_MASK), "selection-begin-line"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_END, KeyEvent.SHIFT_MASK), "selection-end-line"),
      //Ctrl-PageUp
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_PAGE_UP, Event.CTRL_MASK), "top-of-screen"),
      //Ctrl-PageDown
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_PAGE_DOWN, Event.CTRL_MASK), "bottom-of-screen"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_PAGE_UP, 0), "page-up"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_PAGE_DOWN, 0), "page-down"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_PAGE_UP, KeyEvent.SHIFT_MASK), "selection-page-up"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_PAGE_DOWN, KeyEvent.SHIFT_MASK), "selection-page-down"),
      //CTRL_HOME
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_HOME, Event.CTRL_MASK), "begin-file"),
      //CTRL_END
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_END, Event.CTRL_MASK), "end-file"),
      //CTRL_SHIFT_HOME
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_HOME, KeyEvent.SHIFT_MASK | Event.CTRL_MASK),
                                    "selection-begin-file"),
      //CTRL_SHIFT_END
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_END, KeyEvent.SHIFT_MASK | Event.CTRL_MASK),
                                    "selection-end-file"),
      //CTRL-W, SHIFT-TAB
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_W, Event.CTRL_MASK), "indent"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_TAB, KeyEvent.SHIFT_MASK), "outdent"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_TAB, 0), "format-code"),
      //CTRL_UP, CTRL_DOWN
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_UP, Event.CTRL_MASK), "scroll-up"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_DOWN, Event.CTRL_MASK), "scroll-down"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_KP_UP, Event.CTRL_MASK), "scroll-up"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_KP_DOWN, Event.CTRL_MASK), "scroll-down"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_G, Event.CTRL_MASK), "goto-line"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_F, Event.CTRL_MASK | Event.SHIFT_MASK),
                                    "activate-toolbar-combo"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_CLOSE_BRACKET, Event.CTRL_MASK),
                                    "match-brace"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_CLOSE_BRACKET, Event.CTRL_MASK | Event.SHIFT_MASK),
                                    "selection-match-brace"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_F2, Event.CTRL_MASK),
                                    "toggle-bookmark"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_F2, Event.CTRL_MASK | Event.SHIFT_MASK),
                                    "clear-bookmarks"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_F2, 0),
                                    "next-bookmark"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_F2, Event.SHIFT_MASK),
                                    "previous-bookmark"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_RIGHT, Event.SHIFT_MASK), "selection-forward"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_LEFT, Event.SHIFT_MASK), "selection-backward"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_UP, Event.SHIFT_MASK), "selection-up"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_DOWN, Event.SHIFT_MASK), "selection-down"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_KP_RIGHT, Event.SHIFT_MASK), "selection-forward"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_KP_LEFT, Event.SHIFT_MASK), "selection-backward"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_KP_UP, Event.SHIFT_MASK), "selection-up"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_KP_DOWN, Event.SHIFT_MASK), "selection-down"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_LEFT, Event.SHIFT_MASK | Event.CTRL_MASK),
                                    "selection-previous-word"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_RIGHT, Event.SHIFT_MASK | Event.CTRL_MASK),
                                    "selection-next-word"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_PAGE_UP, Event.SHIFT_MASK | Event.CTRL_MASK),
                                    "selection-top-of-screen"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_PAGE_DOWN, Event.SHIFT_MASK | Event.CTRL_MASK),
                                    "selection-bottom-of-screen"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_F8, Event.CTRL_MASK),
                                    "select-multi-line"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_A, Event.CTRL_MASK), "select-all"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_INSERT, 0), "toggle-insert-mode"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_DELETE, 0), "delete-next"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke
      (KeyEvent.VK_BACK_SPACE, 0),
                                    "smart-backspace"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke
      ('\b'),
                                    "default-typed"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_BACK_SPACE, KeyEvent.SHIFT_MASK),
                                    "smart-backspace"),
      //CTRL_SHIFT_L
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_L,
      Event.SHIFT_MASK | Event.CTRL_MASK),
                                    "visualstudio-delete-line"),
      //CTRL_L
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_L,
      Event.CTRL_MASK),
                                    "visualstudio-cut-line"),
      //CTRL_BACKSPACE
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_BACK_SPACE, Event.CTRL_MASK),
                                    "delete-begin-word"),
      //CTRL_DEL
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_DELETE, Event.CTRL_MASK),
                                    "delete-word"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_ENTER, 0), "return-key"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_ENTER, KeyEvent.SHIFT_MASK),
                                    "return-key"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_SLASH, Event.CTRL_MASK),
                                    "comment-line"),
      // CTRL-Z, CTRL_Y, Undo
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_Z, Event.CTRL_MASK), "undo"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_Y, Event.CTRL_MASK), "redo"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_UNDO, 0), "undo"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_AGAIN, 0), "redo"),
      // CTRL-X,C,V
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_X, Event.CTRL_MASK), "cut-to-clipboard"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_C, Event.CTRL_MASK), "copy-to-clipboard"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_V, Event.CTRL_MASK), "paste-from-clipboard"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_DELETE, Event.SHIFT_MASK), "cut-to-clipboard"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_INSERT, Event.CTRL_MASK), "copy-to-clipboard"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_INSERT, Event.SHIFT_MASK), "paste-from-clipboard"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_CUT, 0), "cut-to-clipboard"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_COPY, 0), "copy-to-clipboard"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_PASTE, 0), "paste-from-clipboard"),
      //CTRL-E, F3, SHIFT_F3, CTRL_I, CTRL_SHIFT_I
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_E, Event.CTRL_MASK), "search-dialog"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_F3, 0),
                                    "search-again-forward"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_F3, KeyEvent.SHIFT_MASK),
                                    "search-again-backward"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_I, Event.CTRL_MASK),
                                    "incremental-search"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_I, Event.CTRL_MASK | KeyEvent.SHIFT_MASK),
                                    "reverse-incremental-search"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_F3, Event.CTRL_MASK),
                                    "search-selected-forward"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_F3, Event.CTRL_MASK | KeyEvent.SHIFT_MASK),
                                    "search-selected-backward"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_R, Event.CTRL_MASK), "replace-dialog"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_FIND, 0), "search-dialog"),
      //Alt-Shift-L, Alt-Shift-T, Ctrl-U, Ctrl-Shift-U
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_L, Event.SHIFT_MASK | KeyEvent.ALT_MASK),
                                    "delete-end-line"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_T, Event.SHIFT_MASK | KeyEvent.ALT_MASK),
                                    "transpose-lines"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_U, Event.CTRL_MASK),
                                    "lower-case"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_U, Event.CTRL_MASK | KeyEvent.SHIFT_MASK),
                                    "upper-case"),
      //F8 and Ctrl-Shift-F8 select region types
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_F8, 0),
                                    "visualstudio-select-char"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_F8, Event.CTRL_MASK | KeyEvent.SHIFT_MASK),
                                    "visualstudio-select-column"),
      //esc key action
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.
      VK_ESCAPE, 0),
                                    "visualstudio-escape"),
      //Code Block editing
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('}'),
                                    "closing-curly-brace"),
      new JTextComponent.KeyBinding(KeyStroke.getKeyStroke('{'),
                                    "opening-curly-brace")
  };

  /**
   * Every call builds a new keymap from the same shared keyBindings array and registers it. The
   * VisualStudioKeymap passed in gives the keymap its display name, "Visual Studio". The Keymap
   * returned by createKeymap is not stored here, so after this method returns it can be reached
   * only through whatever EditorManager.registerKeymap keeps. Arrow keys and their keypad
   * versions, and pairs such as Ctrl-C and Ctrl-Insert, share one action name. Changing an action
   * therefore changes every keystroke bound to that name.
   */
  public static void initOpenTool(byte major, byte minor) {
    // Joins the keystroke table with VisualStudioActions.getActions(), so adding or renaming an
    // action name means changing both together.
    Keymap tke = EditorManager.
                 createKeymap(new VisualStudioKeymap("Visual Studio", null),
                              VisualStudioKeyBinding.keyBindings,
                              VisualStudioActions.getActions());
    // Keystrokes with no entry in the table fall through to the keymap's default action, which
    // Swing uses for unbound typed characters; without it, plain typing would find no action.
    tke.setDefaultAction(new EditorActions.DefaultKeyTypedAction());
    // The keymap is registered only after both its bindings and its default action are in place.
    EditorManager.registerKeymap(tke);
  }
}
