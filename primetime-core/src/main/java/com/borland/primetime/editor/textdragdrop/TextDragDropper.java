/*
 * Adds text drag-and-drop to a JTextComponent by acting as drop target, drag source and
 * drag-gesture listener at once. The constructor registers it with a new DragSource and
 * DropTarget. A drag that starts inside the selection exports the selected text, and any other
 * gesture goes to the drag-drop caret. While a drag hovers, a one-pixel drop caret is painted and
 * a Swing timer scrolls the view near its edges. On drop, string data is inserted, or file lists
 * are passed to FileDropper; the internalDrag flag lets a move within the same component remove
 * its own source text.
 */
package com.borland.primetime.editor.textdragdrop;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.SmartIndent;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;

import javax.swing.Scrollable;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

public class TextDragDropper implements ActionListener, DropTargetListener, DragSourceListener, DragGestureListener {
   private JTextComponent textComponent;
   /**
    * Receives gestures that do not start inside the selection, and is hidden while this component
    * is the drag source.
    */
   private ITextDragDropCaret dragDropCaret;
   /**
    * Model offset where the drop caret was last painted; -1 means none is painted, so the next
    * dragOver always paints.
    */
   private int lastCaretOffset = -1;
   private DragGestureRecognizer gestureRecognizer;
   private DropTarget dropTarget;
   private DragSource dragSource;
   private Rectangle visibleRect = new Rectangle();
   private Rectangle innerRect = new Rectangle();
   /**
    * Screen area of the painted drop caret, repainted to erase it; null when nothing is painted.
    */
   private Rectangle caretRect;
   /**
    * Non-null only between dragEnter and clearAutoscroll, and only for Scrollable components;
    * updateAutoscroll does nothing while it is null.
    */
   private Timer autoscrollTimer;
   /**
    * Last drag location, read by each timer tick to decide whether to scroll.
    */
   private Point lastPoint;
   /**
    * Pixels the pointer may move between drag events without stopping autoscroll; 10 unless the
    * desktop property supplies a value.
    */
   private int cursorHysteresis = 10;
   /**
    * True from the start of a drag of this component's own selection until dragDropEnd, so drop
    * knows the source text lives in the same document.
    */
   private boolean internalDrag = false;

   /**
    * Timer tick: recomputes the edge rectangles each time because the view moves as it scrolls. It
    * scrolls only while the pointer sits in the border band, inside visibleRect but outside
    * innerRect.
    */
   public synchronized void actionPerformed(ActionEvent e) {
      this.updateScrollRects();
      if (this.lastPoint != null && this.visibleRect.contains(this.lastPoint) && !this.innerRect.contains(this.lastPoint)) {
         this.scrollToPoint(this.lastPoint);
      }

   }

   /**
    * Builds a strip one scroll unit wide just beyond the visible edge the pointer is near, and
    * asks the component to bring it into view. Vertical and horizontal are checked separately, so
    * a pointer in a corner scrolls both ways on one tick.
    */
   void scrollToPoint(Point p) {
      if (this.textComponent instanceof Scrollable) {
         Scrollable s = (Scrollable)this.textComponent;
         Rectangle r;
         int units;
         if (p.y < this.innerRect.y) {
            units = s.getScrollableUnitIncrement(this.visibleRect, 1, 1);
            // The strip ends at the top of the visible area, so making it visible scrolls up by
            // exactly one unit.
            r = new Rectangle(this.innerRect.x, this.visibleRect.y - units, this.innerRect.width, units);
            this.textComponent.scrollRectToVisible(r);
         } else if (p.y > this.innerRect.y + this.innerRect.height) {
            units = s.getScrollableUnitIncrement(this.visibleRect, 1, -1);
            r = new Rectangle(this.innerRect.x, this.visibleRect.y + this.visibleRect.height, this.innerRect.width, units);
            this.textComponent.scrollRectToVisible(r);
         }

         if (p.x < this.innerRect.x) {
            units = s.getScrollableUnitIncrement(this.visibleRect, 0, 1);
            r = new Rectangle(this.visibleRect.x - units, this.innerRect.y, units, this.innerRect.height);
            this.textComponent.scrollRectToVisible(r);
         } else if (p.x > this.innerRect.x + this.innerRect.width) {
            units = s.getScrollableUnitIncrement(this.visibleRect, 0, -1);
            r = new Rectangle(this.visibleRect.x + this.visibleRect.width, this.innerRect.y, units, this.innerRect.height);
            this.textComponent.scrollRectToVisible(r);
         }
      }

   }

   // innerRect is the visible area shrunk by one scroll unit on each side; outside it autoscrolling starts
   private void updateScrollRects() {
      // Example: a visible rect of (0,0,400,300) with unit increments of 8 horizontally and 16
      // vertically gives an innerRect of (8,16,384,268).
      Rectangle vRect = this.textComponent.getVisibleRect();
      this.visibleRect.setBounds(vRect.x, vRect.y, vRect.width, vRect.height);
      // Non-Scrollable components keep zero insets, so innerRect equals visibleRect and no band
      // exists.
      Insets insets = new Insets(0, 0, 0, 0);
      if (this.textComponent instanceof Scrollable) {
         Scrollable s = (Scrollable)this.textComponent;
         insets.left = s.getScrollableUnitIncrement(vRect, 0, 1);
         insets.top = s.getScrollableUnitIncrement(vRect, 1, 1);
         insets.right = s.getScrollableUnitIncrement(vRect, 0, -1);
         insets.bottom = s.getScrollableUnitIncrement(vRect, 1, -1);
      }

      this.innerRect.setBounds(vRect.x + insets.left, vRect.y + insets.top, vRect.width - (insets.left + insets.right), vRect.height - (insets.top + insets.bottom));
   }

   protected void clearAutoscroll() {
      if (this.autoscrollTimer != null) {
         this.autoscrollTimer.stop();
         this.autoscrollTimer = null;
         // Clearing lastPoint together with the timer keeps a stale point from driving a later
         // tick.
         this.lastPoint = null;
      }

   }

   /**
    * Keeps the timer running only while the pointer is nearly still. With lastPoint (100,100) and
    * hysteresis 10, a move to (105,108) starts or keeps the timer, while a move to (100,115) stops
    * it. Either way the new point becomes the reference for the next event.
    */
   protected void updateAutoscroll(Point dragPoint) {
      if (this.autoscrollTimer != null) {
         if (Math.abs(dragPoint.x - this.lastPoint.x) <= this.cursorHysteresis && Math.abs(dragPoint.y - this.lastPoint.y) <= this.cursorHysteresis) {
            if (!this.autoscrollTimer.isRunning()) {
               this.autoscrollTimer.start();
            }
         } else if (this.autoscrollTimer.isRunning()) {
            this.autoscrollTimer.stop();
         }

         this.lastPoint = dragPoint;
      }
   }

   protected void initializeAutoscrolling(Point p) {
      if (this.textComponent != null && this.textComponent instanceof Scrollable) {
         Toolkit toolkit = Toolkit.getDefaultToolkit();
         // Fallback delays of 100 ms, used when a desktop property lookup or its Integer cast
         // throws.
         Integer initialDelayValue = new Integer(100);
         Integer intervalValue = new Integer(100);

         try {
            initialDelayValue = (Integer)toolkit.getDesktopProperty("DnD.Autoscroll.initialDelay");
         } catch (Exception ex) {
         }

         try {
            intervalValue = (Integer)toolkit.getDesktopProperty("DnD.Autoscroll.interval");
         } catch (Exception ex) {
         }

         this.autoscrollTimer = new Timer(intervalValue, this);
         this.autoscrollTimer.setCoalesce(true);
         this.autoscrollTimer.setInitialDelay(initialDelayValue);
         // Seeds the hysteresis reference so the first updateAutoscroll has a point to compare
         // against.
         this.lastPoint = p;

         try {
            this.cursorHysteresis = (Integer)toolkit.getDesktopProperty("DnD.Autoscroll.cursorHysteresis");
         } catch (Exception ex) {
         }

         // Starts at once; a pointer that then moves too far stops the timer in updateAutoscroll.
         this.autoscrollTimer.start();
      }

   }

   /**
    * File-list drops take priority through FileDropper. Otherwise text is accepted only for COPY
    * (1) or MOVE (2) into an enabled, editable component offering stringFlavor.
    */
   private boolean canAcceptDrop(DropTargetDropEvent e) {
      if (FileDropper.isDropAcceptable(e)) {
         return true;
      } else {
         int dropAction = e.getDropAction();
         return (dropAction == 1 || dropAction == 2) && this.textComponent.isEnabled() && this.textComponent.isEditable() && e.isDataFlavorSupported(DataFlavor.stringFlavor);
      }
   }

   /**
    * Applies the same rule as canAcceptDrop to hover events, so the drag cursor agrees with what
    * drop will accept.
    */
   private boolean canAcceptDrag(DropTargetDragEvent e) {
      if (FileDropper.isDragAcceptable(e)) {
         return true;
      } else {
         int dropAction = e.getDropAction();
         return (dropAction == 1 || dropAction == 2) && this.textComponent.isEnabled() && this.textComponent.isEditable() && e.isDataFlavorSupported(DataFlavor.stringFlavor);
      }
   }

   /**
    * Returns the inserted length so callers can select the new text and shift offsets for a move.
    */
   private int insertDroppedText(DropTargetDropEvent e, int loc) throws IOException, UnsupportedFlavorException, BadLocationException {
      Transferable tr = e.getTransferable();
      String insertedString = (String)tr.getTransferData(DataFlavor.stringFlavor);
      this.textComponent.getDocument().insertString(loc, insertedString, null);
      return insertedString.length();
   }

   public void drop(DropTargetDropEvent e) {
      // Erases the drop caret and stops autoscroll before the document changes.
      this.dragExit(e);
      if (!this.canAcceptDrop(e)) {
         e.rejectDrop();
      } else if (e.isDataFlavorSupported(DataFlavor.stringFlavor)) {
         try {
            int dropAction = e.getDropAction();
            Point dropPosition = e.getLocation();
            // A negative offset means the point maps to no position in the model; the
            // internal-drag branch rejects it.
            int caretLocation = this.textComponent.viewToModel(dropPosition);
            int selStart;
            int selEnd;
            if (this.internalDrag) {
               selStart = this.textComponent.getSelectionStart();
               selEnd = this.textComponent.getSelectionEnd();
               // Rejects drops onto the dragged text itself. A move is rejected anywhere in
               // [selStart, selEnd], including the ends, while a copy is rejected only strictly
               // inside, so a copy can land at either edge.
               if (caretLocation < 0 || dropAction == 2 && caretLocation >= selStart && caretLocation <= selEnd || dropAction == 1 && caretLocation > selStart && caretLocation < selEnd) {
                  e.rejectDrop();
                  e.dropComplete(false);
                  return;
               }

               try {
                  // Groups the insert and the removal into one undo step.
                  if (this.textComponent instanceof EditorPane) {
                     ((EditorPane)this.textComponent).startUndoGroup();
                  }

                  e.acceptDrop(dropAction);
                  int insertedLength = this.insertDroppedText(e, caretLocation);
                  // Worked move with selection [10,15) and 5 chars inserted. Dropped at 3: the
                  // selection shifts to [15,20) and is removed, and the new text stays at 3..8.
                  // Dropped at 30: [10,15) is removed and the caret drops from 30 to 25, so 25..30
                  // is selected.
                  if (dropAction == 2) {
                     if (caretLocation < selStart) {
                        selStart += insertedLength;
                        selEnd += insertedLength;
                     }

                     Document doc = this.textComponent.getDocument();
                     // Clamps the removal end to the document length so remove stays in range.
                     if (selEnd > doc.getLength()) {
                        selEnd = doc.getLength();
                     }

                     doc.remove(selStart, selEnd - selStart);
                     if (caretLocation > selEnd) {
                        caretLocation -= selEnd - selStart;
                     }
                  }

                  this.textComponent.select(caretLocation, caretLocation + insertedLength);
                  DefaultCaret defaultCaret;
                  // Closes the drop's undo group and opens a new one before reindenting, so the
                  // indent becomes a separate undo step.
                  if (this.textComponent instanceof EditorPane && EditorManager.isBooleanOptionValue("smartPaste")) {
                     EditorPane ep = (EditorPane)this.textComponent;
                     ep.endUndoGroup();
                     ep.startUndoGroup();
                     int srcLine = ep.getLineNumber(caretLocation);
                     int dstLine = ep.getLineNumber(caretLocation + insertedLength);
                     int lineDelta = dstLine - srcLine;
                     // With a single line break, the first line gets a smart indent; with more,
                     // lines srcLine through dstLine-1 get a simple indent. getElement(srcLine -
                     // 1) shows that line numbers here start at 1.
                     if (srcLine != dstLine) {
                        SmartIndent si;
                        if (lineDelta < 2) {
                           si = new SmartIndent(ep);
                           si.setCaretEnabled(false);
                           si.performSmartIndent(srcLine);
                        } else {
                           si = new SmartIndent(ep);
                           si.setCaretEnabled(false);
                           si.performSimpleIndent(srcLine, dstLine - 1);
                        }

                        Element root = ep.getDocument().getDefaultRootElement();
                        Element fromLineElement = root.getElement(srcLine - 1);
                        Element toLineElement = root.getElement(dstLine - 1);
                        // Reselects whole lines, from the start of the first line to the start of
                        // the last, covering the reindented text.
                        ep.select(fromLineElement.getStartOffset(), toLineElement.getStartOffset());
                     }
                  }

                  // Synthetic mouse release so the caret and listeners end their drag state
                  MouseEvent fakeMouseEvent = new MouseEvent(this.textComponent, 0, 1L, 0, 0, 0, 1, false);
                  defaultCaret = (DefaultCaret)this.textComponent.getCaret();
                  defaultCaret.mouseReleased(fakeMouseEvent);
                  MouseListener[] ml = this.textComponent.getMouseListeners();

                  for(int s = 0; s < ml.length; ++s) {
                     ml[s].mouseReleased(fakeMouseEvent);
                  }
               } catch (Exception ex) {
                  // Failures here are only printed, and the finally block still closes the undo
                  // group.
                  ex.printStackTrace();
               } finally {
                  if (this.textComponent instanceof EditorPane) {
                     ((EditorPane)this.textComponent).endUndoGroup();
                  }

               }

               // Reported as unsuccessful even when the move worked, because the source text is
               // already removed. dragDropEnd removes the selection only on success, so this
               // avoids a second removal.
               e.dropComplete(false);
            } else {
               if (this.textComponent instanceof EditorPane) {
                  ((EditorPane)this.textComponent).startUndoGroup();
               }

               try {
                  e.acceptDrop(dropAction);
                  int insertedLength = this.insertDroppedText(e, caretLocation);
                  // External drops take focus so the newly selected text shows as the active
                  // selection.
                  this.textComponent.requestFocus();
                  this.textComponent.select(caretLocation, caretLocation + insertedLength);
               } catch (Exception ex) {
                  // Rethrown so the outer handlers can decide between dropComplete(false) and
                  // printing.
                  throw ex;
               } finally {
                  if (this.textComponent instanceof EditorPane) {
                     ((EditorPane)this.textComponent).endUndoGroup();
                  }

               }

               // Only external drops report success, letting a MOVE source remove its own original
               // text.
               e.dropComplete(true);
            }
         } catch (IOException | UnsupportedFlavorException | BadLocationException ex) {
            e.dropComplete(false);
         } catch (Exception ex) {
            ex.printStackTrace();
         }

      } else if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
         // Reached only when no stringFlavor is offered.
         FileDropper.dropFileList(e);
      } else {
         e.rejectDrop();
      }
   }

   /**
    * A change between copy and move may make the drop unacceptable, so acceptance is checked
    * again; otherwise only the autoscroll point is updated.
    */
   public void dropActionChanged(DropTargetDragEvent e) {
      if (!this.canAcceptDrag(e)) {
         e.rejectDrag();
      } else if (e.isDataFlavorSupported(DataFlavor.stringFlavor)) {
         Point dragPoint = e.getLocation();
         this.updateAutoscroll(dragPoint);
      }

   }

   /**
    * Paints straight onto the component's Graphics instead of through paint(), so the old line
    * must be erased by repainting caretRect. Returns early when the offset has not changed,
    * avoiding repeated repaint and draw while the pointer moves within one character.
    */
   private void showDropCaret(Point dropPosition) {
      int dropCaretLocation = this.textComponent.viewToModel(dropPosition);
      if (dropCaretLocation == this.lastCaretOffset) {
         return;
      }

      this.lastCaretOffset = dropCaretLocation;
      if (this.caretRect != null) {
         this.textComponent.repaint(this.caretRect);
         this.caretRect = null;
      }

      try {
         Rectangle r = this.textComponent.modelToView(dropCaretLocation);
         Graphics g = this.textComponent.getGraphics();
         g.setColor(this.textComponent.getCaretColor());
         // A vertical line of the text height, drawn at the left edge of the character box for
         // that offset.
         g.drawLine(r.x, r.y, r.x, r.y + r.height - 1);
         g.dispose();
         this.caretRect = new Rectangle(r);
      } catch (BadLocationException ex) {
      }

   }

   public void dragOver(DropTargetDragEvent e) {
      if (!this.canAcceptDrag(e)) {
         e.rejectDrag();
      } else if (e.isDataFlavorSupported(DataFlavor.stringFlavor)) {
         Point dropPosition = e.getLocation();
         this.showDropCaret(dropPosition);
         this.updateAutoscroll(dropPosition);
      }

   }

   public void dragExit(DropTargetEvent e) {
      this.clearAutoscroll();
      // Resetting to -1 makes the next dragOver paint the caret even at the same offset.
      this.lastCaretOffset = -1;
      if (this.caretRect != null) {
         this.textComponent.repaint(this.caretRect);
         this.caretRect = null;
      }

   }

   /**
    * Autoscroll starts only for acceptable string drags; file drags get no timer, so
    * updateAutoscroll does nothing for them.
    */
   public void dragEnter(DropTargetDragEvent e) {
      if (!this.canAcceptDrag(e)) {
         e.rejectDrag();
      } else if (e.isDataFlavorSupported(DataFlavor.stringFlavor)) {
         Point dragPoint = e.getLocation();
         this.initializeAutoscrolling(dragPoint);
      }

   }

   /**
    * The source-side callbacks below are required by DragSourceListener; only dragDropEnd reacts.
    */
   public void dropActionChanged(DragSourceDragEvent dsde) {
   }

   public void dragOver(DragSourceDragEvent dsde) {
   }

   public void dragExit(DragSourceEvent dse) {
   }

   public void dragEnter(DragSourceDragEvent dsde) {
   }

   /**
    * Ends the internal drag for both successful and failed drops.
    */
   public void dragDropEnd(DragSourceDropEvent dsde) {
      this.internalDrag = false;
      if (this.autoscrollTimer != null && this.autoscrollTimer.isRunning()) {
         this.autoscrollTimer.stop();
      }

      // Shows the caret again after dragGestureRecognized hid it, but only for editable
      // components.
      if (this.textComponent.isEditable()) {
         this.dragDropCaret.setVisible(true);
      }

      // Removes the dragged selection only for a successful MOVE. Internal drops report failure,
      // so this branch runs only when another target accepted the text.
      if (dsde.getDropSuccess() && dsde.getDropAction() == 2 && this.textComponent.isEnabled() && this.textComponent.isEditable()) {
         this.textComponent.replaceSelection(null);
      }

   }

   public void dragGestureRecognized(DragGestureEvent dge) {
      Point pt = dge.getDragOrigin();
      int caretLocation = this.textComponent.viewToModel(pt);
      int selStart = this.textComponent.getSelectionStart();
      int selEnd = this.textComponent.getSelectionEnd();
      // The range (selStart, selEnd] excludes a press at the very start of the selection, and an
      // empty selection can never match. Such gestures go to the caret instead.
      if (caretLocation > selStart && caretLocation <= selEnd) {
         String selectedText = this.textComponent.getSelectedText();
         // Passes null as the drag cursor and this as the DragSourceListener, so dragDropEnd is
         // called back here.
         dge.startDrag(null, new StringSelection(selectedText), this);
         this.internalDrag = true;
         this.dragDropCaret.setVisible(false);
      } else {
         this.dragDropCaret.startDrag(dge);
      }

   }

   /**
    * Detaches the recognizer and drop target from the component and drops all references. The
    * instance should not receive events afterwards.
    */
   public void deinstall() {
      if (this.gestureRecognizer != null) {
         this.gestureRecognizer.removeDragGestureListener(this);
         this.gestureRecognizer.setComponent(null);
         this.gestureRecognizer = null;
      }

      if (this.dropTarget != null) {
         this.dropTarget.removeDropTargetListener(this);
         this.dropTarget.setComponent(null);
         this.dropTarget = null;
      }

      this.dragSource = null;
      this.textComponent = null;
      this.dragDropCaret = null;
   }

   public TextDragDropper(JTextComponent tc, ITextDragDropCaret dragCaret) {
      this.textComponent = tc;
      this.dragDropCaret = dragCaret;
      this.dragSource = new DragSource();
      // Action 3 is COPY_OR_MOVE, letting the drop target receive both copy and move drops.
      this.dropTarget = new DropTarget(tc, 3, this);
      // Recognizes gestures for copy or move on the same component, reporting them to
      // dragGestureRecognized.
      this.gestureRecognizer = this.dragSource.createDefaultDragGestureRecognizer(tc, 3, this);
   }
}
