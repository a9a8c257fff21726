package com.borland.primetime.editor;

/**
 * Tells listeners when an EditorPane enters and leaves sync edit. The end offset is inclusive.
 */
public interface SyncEditListener {
  /**
   * Invoked when a sync edit has been entered.
   * @param pane the source pane
   * @param start the first replaceable offset
   * @param end the last replaceable offset
   */
  void syncEditEntered(EditorPane pane, int start, int end);

  /**
   * Invoked when a sync edit is exited.
   * @param pane the source pane
   */
  void syncEditExited(EditorPane pane);
}
