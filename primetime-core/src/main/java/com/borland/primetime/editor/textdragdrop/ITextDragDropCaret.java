package com.borland.primetime.editor.textdragdrop;

import java.awt.dnd.DragGestureEvent;

/**
 * A caret that can take part in dragging text: TextDragDropper hides it while text is dragged
 * over its component and has it start the drag of its selection.
 */
public interface ITextDragDropCaret {
  public void setVisible(boolean visible);

  public void startDrag(DragGestureEvent dragGesture);
}
