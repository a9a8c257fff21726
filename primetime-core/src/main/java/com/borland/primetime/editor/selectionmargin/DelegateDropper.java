package com.borland.primetime.editor.selectionmargin;

import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

/**
 * This class delegates drop and drag events to drop and drag events for the target component.
 */
public class DelegateDropper implements DropTargetListener {
  private Component target;

  /**
   * Constructor.
   * @param target the associated target component.
   */
  public DelegateDropper(final Component target) {
    this.target = target;
  }

  public void drop(final DropTargetDropEvent e) {
    final DropTarget targ = target.getDropTarget();
    if (targ != null) {
      targ.drop(translateDropEvent(e));
    } else {
      e.rejectDrop();
    }
  }

  public void dropActionChanged(final DropTargetDragEvent e) {
    final DropTarget targ = target.getDropTarget();
    if (targ != null) {
      targ.dropActionChanged(translateDragEvent(e));
    } else {
      e.rejectDrag();
    }
  }

  public void dragOver(final DropTargetDragEvent e) {
    final DropTarget targ = target.getDropTarget();
    if (targ != null) {
      targ.dragOver(translateDragEvent(e));
    } else {
      e.rejectDrag();
    }
  }

  public void dragExit(final DropTargetEvent e) {
    final DropTarget targ = target.getDropTarget();
    if (targ != null) {
      targ.dragExit(e);
    }
  }

  public void dragEnter(final DropTargetDragEvent e) {
    final DropTarget targ = target.getDropTarget();
    if (targ != null) {
      targ.dragEnter(translateDragEvent(e));
    } else {
      e.rejectDrag();
    }
  }

  /**
   * Translate the drop coordinates into a new event that represent the delegate's coordinates.
   * @param e a drop event in the delegate coordinate system
   * @return an equivalent drop event in the target coordinate system
   */
  DropTargetDropEvent translateDropEvent(final DropTargetDropEvent e) {
    final Point p = new Point(0, e.getLocation().y);
    return new DropTargetDropEvent(e.getDropTargetContext(), p,
        e.getDropAction(), e.getSourceActions(), e.isLocalTransfer());
  }

  /**
   * Translate the dragging coordinates into a new event that represent the delegate's coordinates.
   * @param e a drag event in the delegate coordinate system.
   * @return an equivalent drag event in the target coordinate system.
   */
  DropTargetDragEvent translateDragEvent(final DropTargetDragEvent e) {
    final Point p = new Point(0, e.getLocation().y);
    return new DropTargetDragEvent(e.getDropTargetContext(), p, e.getDropAction(),
        e.getSourceActions());
  }
}
