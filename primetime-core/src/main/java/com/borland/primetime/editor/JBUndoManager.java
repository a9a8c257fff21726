package com.borland.primetime.editor;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * The undo manager of an EditorDocument. Edits made between startUndoGroup and endUndoGroup are
 * undone as one step; groups may nest, and only the outermost one counts. Undo segments collect
 * typing: a segment that starts where the previous segment of the same type ended, with no
 * selection, joins it, so a run of typed or deleted characters undoes as one step. Each group and
 * segment keeps the caret before and after it, which EditorPane uses to put the caret back.
 */
public class JBUndoManager extends UndoManager {
  /** Segment type of inserted text. */
  public static final int SEGMENT_INSERT = 1;
  /** Segment type of removed text. */
  public static final int SEGMENT_DELETE = 2;

  /**
   * One undo step with the caret (dot and mark) before and after it.
   */
  protected static class CaretEdit extends CompoundEdit {
    int startDot;
    int startMark;
    int endDot = -1;
    int endMark = -1;
    int type;

    CaretEdit(int dot, int mark, int type) {
      startDot = dot;
      startMark = mark;
      this.type = type;
    }

    void append(UndoableEdit edit) {
      edits.addElement(edit);
    }

    boolean isEmpty() {
      return edits.isEmpty();
    }

    int size() {
      return edits.size();
    }

    public boolean isSignificant() {
      return true;
    }
  }

  private CaretEdit current;
  private boolean joined;
  private int groupLevel;
  private int segmentLevel;

  public synchronized void undoableEditHappened(UndoableEditEvent e) {
    if (current != null) {
      current.append(e.getEdit());
    }
    else {
      super.undoableEditHappened(e);
    }
  }

  /**
   * Starts a group of edits undone as one step; dot and mark are the caret before it.
   */
  public synchronized void startUndoGroup(int dot, int mark) {
    if (groupLevel++ == 0 && segmentLevel == 0) {
      current = new CaretEdit(dot, mark, 0);
      joined = false;
    }
  }

  /**
   * Ends a group; dot and mark are the caret after it. An empty group adds no step.
   */
  public synchronized void endUndoGroup(int dot, int mark) {
    if (groupLevel == 0) {
      return;
    }
    if (--groupLevel == 0 && segmentLevel == 0) {
      finish(dot, mark);
    }
  }

  /**
   * Starts a segment of the given type (SEGMENT_INSERT, SEGMENT_DELETE). Inside a group the
   * segment just belongs to the group.
   */
  public synchronized void startUndoSegment(int dot, int mark, int type) {
    if (segmentLevel++ > 0 || groupLevel > 0) {
      return;
    }
    UndoableEdit last = editToBeUndone();
    if (last instanceof CaretEdit && last == lastEdit() && ((CaretEdit) last).type == type &&
        type != 0 && dot == mark && ((CaretEdit) last).endDot == dot &&
        ((CaretEdit) last).endMark == mark) {
      current = (CaretEdit) last;
      joined = true;
    }
    else {
      current = new CaretEdit(dot, mark, type);
      joined = false;
    }
  }

  public synchronized void endUndoSegment(int dot, int mark) {
    if (segmentLevel == 0) {
      return;
    }
    if (--segmentLevel == 0 && groupLevel == 0) {
      finish(dot, mark);
    }
  }

  private void finish(int dot, int mark) {
    CaretEdit edit = current;
    current = null;
    edit.endDot = dot;
    edit.endMark = mark;
    if (!joined && !edit.isEmpty()) {
      edit.end();
      addEdit(edit);
    }
  }

  public synchronized void discardAllEdits() {
    super.discardAllEdits();
    current = null;
    groupLevel = 0;
    segmentLevel = 0;
  }

  /**
   * Identifies the edit that undo would take back and how many edits it holds, 0 when there is
   * none. Comparing it with a value
   * taken at save time tells whether the document changed since.
   */
  public synchronized int getCurrentUndoHashCode() {
    UndoableEdit edit = editToBeUndone();
    CaretEdit caretEdit = undoEdit();
    return edit == null ? 0 : System.identityHashCode(edit) +
        (caretEdit == null ? 0 : 31 * caretEdit.size());
  }

  private CaretEdit undoEdit() {
    UndoableEdit edit = editToBeUndone();
    return edit instanceof CaretEdit ? (CaretEdit) edit : null;
  }

  private CaretEdit redoEdit() {
    UndoableEdit edit = editToBeRedone();
    return edit instanceof CaretEdit ? (CaretEdit) edit : null;
  }

  /** The caret dot before the edit undo takes back, or -1. */
  public synchronized int getUndoStartPoint() {
    CaretEdit edit = undoEdit();
    return edit == null ? -1 : edit.startDot;
  }

  public synchronized int getUndoStartMark() {
    CaretEdit edit = undoEdit();
    return edit == null ? -1 : edit.startMark;
  }

  /** The caret dot after the edit undo takes back, or -1. */
  public synchronized int getUndoEndPoint() {
    CaretEdit edit = undoEdit();
    return edit == null ? -1 : edit.endDot;
  }

  public synchronized int getUndoEndMark() {
    CaretEdit edit = undoEdit();
    return edit == null ? -1 : edit.endMark;
  }

  /** The caret dot before the edit redo makes again, or -1. */
  public synchronized int getRedoStartPoint() {
    CaretEdit edit = redoEdit();
    return edit == null ? -1 : edit.startDot;
  }

  public synchronized int getRedoStartMark() {
    CaretEdit edit = redoEdit();
    return edit == null ? -1 : edit.startMark;
  }

  public synchronized int getRedoEndPoint() {
    CaretEdit edit = redoEdit();
    return edit == null ? -1 : edit.endDot;
  }

  public synchronized int getRedoEndMark() {
    CaretEdit edit = redoEdit();
    return edit == null ? -1 : edit.endMark;
  }
}
