/*
 * Makes nodes of the project tree draggable and serves as the Transferable for the drag. A gesture
 * on the tree records the node under the drag origin and starts the drag only if that node's
 * startDrag agrees. All transfer data and flavors are then delegated to that node. Reading the
 * data also queues a refresh of the project view's tree. release unregisters the gesture listener
 * and clears the dragged node.
 */
package com.borland.primetime.ide;

import com.borland.primetime.node.Node;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.node.RootNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.io.IOException;

import javax.swing.SwingUtilities;

public class ProjectTreeDragSourceSupport implements Transferable, DragSourceListener, DragGestureListener
{
  protected DragGestureRecognizer dragGesture;
  protected Node dragNode;
  protected ProjectTree tree;
  protected RootNode rootNode;

  public ProjectTreeDragSourceSupport(ProjectTree tree, RootNode rootNode)
  {
    this.tree = tree;
    this.rootNode = rootNode;

    // Reports copy or move gestures on the tree to this object.
    dragGesture =
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(
        tree, DnDConstants.ACTION_COPY_OR_MOVE, this);
  }

  // implement java.awt.datatransfer.Transferable

  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
  {
    // The tree refresh is queued to run later on the Swing event thread instead of inside the
    // transfer call.
    SwingUtilities.invokeLater(new Runnable()
    {
      private final ProjectTreeDragSourceSupport owner = ProjectTreeDragSourceSupport.this;

      public void run()
      {
        if (owner.tree != null)
        {
          owner.tree.getProjectView().refreshTree();
        }
      }
    });

    return dragNode.getTransferData(flavor);
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return dragNode.isDataFlavorSupported(flavor);
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    return dragNode.getTransferDataFlavors();
  }

  // end interface java.awt.datatransfer.Transferable

  // implement java.awt.dnd.DragSourceListener

  public void dragEnter(DragSourceDragEvent event)
  {
  }

  public void dragOver(DragSourceDragEvent event)
  {
  }

  public void dropActionChanged(DragSourceDragEvent event)
  {
  }

  public void dragExit(DragSourceEvent event)
  {
  }

  public void dragDropEnd(DragSourceDropEvent event)
  {
  }

  // end interface java.awt.dnd.DragSourceListener

  // implement java.awt.dnd.DragGestureListener

  public final void dragGestureRecognized(DragGestureEvent event)
  {
    // The node must be recorded before the drag starts, because the transfer methods read it; a
    // null cursor leaves the default drag cursor.
    dragNode = tree.locationToNode(event.getDragOrigin());

    ProjectGroup projectGroup = tree.getProjectGroup();

    if (dragNode != null && dragNode.startDrag(event, projectGroup))
      event.startDrag(null, this, this);
  }

  // end interface java.awt.dnd.DragGestureListener

  public void release()
  {
    // After release, this object starts no further drags from the tree.
    dragGesture.removeDragGestureListener(this);
    dragGesture = null;
    dragNode = null;
  }
}
