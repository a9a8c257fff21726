package com.borland.primetime.editor.textdragdrop;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.NodeTransferable;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * This class implements a DropTargetListener which accepts DROP_COPY or
 * DROP_MOVE drop events based on a <code>DataFlavor</code> availability.
 * By default, this Listener has no targets.  Use initDropTarget()
 * in order to assign Components to it to be used as drop targets.
 */
public class FileDropper implements DropTargetListener {
  /**
   * Defines the functional interface to the default (and only) listener
   * for the FileDropper
   */
  public final static FileDropper listener = new FileDropper();

  /**
   * Tests the current drop event against all supported flavors.
   * @param e Drop event tested to determine if it can be accepted
   * @return <code>true</code> if the drop can be accepted.
   *         <code>false</code> otherwise.
   */
  public static boolean isDropAcceptable(DropTargetDropEvent e) {
    // Only copy or move drops that offer a file list are accepted. Link and other actions are
    // refused.
    int dropAction = e.getDropAction();
    if(dropAction != DnDConstants.ACTION_COPY &&
       dropAction != DnDConstants.ACTION_MOVE) {
      return false;
    }
    if(e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
      return true;
    }
    return false;
  }

  /**
   * Tests the current drag event against all supported
   * flavors.
   * @param e Drag event tested to determine if it can be accepted
   * @return <code>true</code> if the drag/drop can be accepted.
   *         <code>false</code> otherwise.
   */
  public static boolean isDragAcceptable(DropTargetDragEvent e) {
    int dropAction = e.getDropAction();
    if(dropAction != DnDConstants.ACTION_COPY &&
       dropAction != DnDConstants.ACTION_MOVE) {
      return false;
    }
    if(e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
      return true;
    }
    return false;
  }

  /**
   * Opens a list of <code>File</code> elements which are the targets of this
   * <code>DropTargetDropEvent</code>.  Only <code>File</code>s are processed,
   * other file types, such as sockets and pipes, are ignored.
   * @param dtde The <code>DropTargetDropEvent</code> to process
   */
  public static void dropFileList(java.awt.dnd.DropTargetDropEvent dtde) {
    // Files can only be opened when the drop lands in a Browser window.
    Window browserWindow = SwingUtilities.windowForComponent(
      dtde.getDropTargetContext().getComponent());
    if (!(browserWindow instanceof Browser)) {
      dtde.rejectDrop();
      return;
    }
    Browser browser = (Browser)browserWindow;
    // A requested move is completed as a copy.
    dtde.acceptDrop(DnDConstants.ACTION_COPY);
    try {
      Transferable trans = dtde.getTransferable();
      Node selectedNode = null;
      // A node dragged within this JVM is read so its Url can be reused. If reading fails,
      // selectedNode stays null and the file path is used instead.
      if(dtde.isLocalTransfer() &&
         trans.isDataFlavorSupported(
           NodeTransferable.jvmLocalNodeFlavor) ) {
        try {
          selectedNode = (Node)
            trans.getTransferData(NodeTransferable.jvmLocalNodeFlavor);
        } catch(Exception e) {
          e.printStackTrace();
          selectedNode = null;
        }
      }
      List list = (List)trans.getTransferData(DataFlavor.javaFileListFlavor);
      for(int idx=0; idx < list.size(); ++idx) {
        File file = (File)list.get(idx);
        // Only regular files are opened. Directories and other entries are skipped.
        if(file.isFile()) {
          Url url = new Url(file);
          // The node's Url replaces the file's only for a single-file drop, since one node stands
          // for at most one file.
          if(list.size() == 1) {
            if(selectedNode instanceof UrlNode) {
              url = ((UrlNode)selectedNode).getUrl();
            }
          }
          browser.doOpen(url, browser.getActiveProject(), false);
        }
      }
      dtde.dropComplete(true);
    } catch (IOException io) {
      dtde.dropComplete(false);
    } catch (UnsupportedFlavorException ufe) {
      dtde.dropComplete(false);
    } catch (Exception e) {
      e.printStackTrace();
      dtde.dropComplete(false);
    }
  }

  // Implementation of the DropTargetListener Interface

  /**
   * Implementation of <code>DropTargetListener</code>,
   * <code>drop</code> handler.  Tests the <code>DropTargetDropEvent</code>
   * for data availability and dispatches to a helper function, based on the
   * <code>DropTargetDropEvent</code>'s
   * <code>getTransferable()</code> method to perform the actual drop.
   * @param dtde The <code>DropTargetDropEvent</code> to process
   */
  public void drop(DropTargetDropEvent dtde) {
    if(!isDropAcceptable(dtde)) {
      dtde.rejectDrop();
      return;
    }
    if(dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
      dropFileList(dtde);
    } else {
      dtde.rejectDrop();
    }
  }

  /**
   * Implementation of <code>DropTargetListener</code>, <code>dropActionChanged</code>
   * handler.  Rejects the drag if it cannot be accepted.
   * @param dtde The <code>DropTargetDragEvent</code> to process
   */
  public void dropActionChanged(DropTargetDragEvent dtde) {
    if(!isDragAcceptable(dtde)) {
      dtde.rejectDrag();
      return;
    }
  }

  /**
   * Implementation of <code>DropTargetListener</code>, <code>dragOver</code>
   * handler.  Rejects the drag if it cannot be accepted.
   * @param dtde The <code>DropTargetDragEvent</code> to process
   */
  public void dragOver(DropTargetDragEvent dtde) {
    if(!isDragAcceptable(dtde)) {
      dtde.rejectDrag();
      return;
    }
  }

  /**
   * Implementation of <code>DropTargetListener</code>, <code>dragExit</code>
   * handler.  Currently unimplemented.
   * @param dte The <code>DropTargetEvent</code> to process
   */
  public void dragExit(DropTargetEvent dte) {
  }

  /**
   * Implementation of <code>DropTargetListener</code>, <code>dragEnter</code>
   * handler.  Rejects the drag if it cannot be accepted.
   * @param dtde The <code>DropTargetDragEvent</code> to process
   */
  public void dragEnter(DropTargetDragEvent dtde) {
    if(!isDragAcceptable(dtde)) {
      dtde.rejectDrag();
      return;
    }
  }

  /**
   * Defines DropTargets
   * @param component The <code>Component</code> to be initialized
   * @param recurse Determines if this Component is a composite.  If recurse
   *      is <code>true</code>, the component will have
   *      initDropTarget called on all children till no more children are
   *      found.
   */
  public static void initDropTarget(Component component, boolean recurse) {
    // A component that already has a drop target keeps it. Recursion into its children still
    // happens.
    if(component.getDropTarget() == null) {
      // instantiating this adds a DropTarget and DropTargetListener
      new DropTarget(component, FileDropper.listener);
    }
    if(!recurse) {
      return;
    }
    if(component instanceof Container) {
      Component components[] = ((Container)component).getComponents();
      for(int idx = 0; idx < components.length; ++idx) {
        initDropTarget(components[idx], true);
      }
    }
  }

  /**
   * Defines a DropTarget
   * @param component The <code>Component</code> to be initialized
   */
  public static void initDropTarget(Component component) {
    // Defaults to recursing into all children.
    initDropTarget(component, true);
  }
}
