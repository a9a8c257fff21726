/*
 * Accepts drag and drop onto a project tree and turns each drop into project changes. drop finds
 * the target project and project group from the node under the cursor, or from the root node.
 * getDroppedObjects turns the transfer's file list into projects, directory nodes or project
 * nodes. A drop on a node is handed to that node's drop method. A drop on empty space reorders or
 * adds projects in the group and reparents other nodes under the project. The dropped nodes are
 * then selected on the Swing event thread.
 */
package com.borland.primetime.ide;

import com.borland.primetime.node.NavigationDirectoryNode;
import com.borland.primetime.node.NavigationDirectoryPropertyGroup;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.NodeContainer;
import com.borland.primetime.node.NodeTransferable;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.node.RootNode;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

public class ProjectTreeDragDropSupport implements DropTargetListener
{
  protected DropTarget dragTarget;
  protected ProjectTree tree;
  protected RootNode rootNode;

  /**
   * Read for each dropped directory: when true it becomes a NavigationDirectoryNode that shows
   * subdirectories, when false it is left out of the drop.
   */
  private static final InfoBooleanProperty showDirectoryNodes = new InfoBooleanProperty("DirectoryView", "node");

  public ProjectTreeDragDropSupport(ProjectTree tree, RootNode rootNode)
  {
    this.tree = tree;
    this.rootNode = rootNode;

    // Registers this object for drag and drop events over the tree; release detaches it again.
    dragTarget = new DropTarget(tree, this);
  }

  // implement java.awt.dnd.DropTargetListener

  public void dragEnter(DropTargetDragEvent event)
  {
    // Drop-position feedback is left entirely to the tree, for enter, over and action changes
    // alike.
    tree.doDragFeedback(event);
  }

  public void dragOver(DropTargetDragEvent event)
  {
    tree.doDragFeedback(event);
  }

  public void dropActionChanged(DropTargetDragEvent event)
  {
    tree.doDragFeedback(event);
  }

  public void dragExit(DropTargetEvent event)
  {
    tree.clearSelection();
  }

  public void drop(DropTargetDropEvent event)
  {
    ProjectGroup projectGroup = null;
    Project project = null;

    // On a node, the target is that node's project plus the root group if there is one; on empty
    // space, it is the root project, or the group and its active project.
    Node dropNode = tree.locationToNode(event.getLocation());

    if (dropNode != null)
    {
      project = dropNode.getProject();

      if (rootNode instanceof ProjectGroup)
      {
        projectGroup = (ProjectGroup)rootNode;
      }
    }
    else
    {
      if (rootNode instanceof Project)
      {
        project = (Project)rootNode;
      }

      else if (rootNode instanceof ProjectGroup)
      {
        projectGroup = (ProjectGroup)rootNode;
        project = tree.getProjectView().getActiveProject();
      }
    }

    // With neither a project nor a group to receive the drop, it is refused before any data is
    // read.
    if (project == null && projectGroup == null)
    {
      event.rejectDrop();
      return;
    }

    event.acceptDrop(event.getDropAction());

    // A null project here means only project files are converted.
    ArrayList droppedObjects = getDroppedObjects(project, event);
    Node parentNode;
    boolean addSuccessful = false;

    dropNode = tree.locationToNode(event.getLocation());

    if (dropNode != null)
    {
      // this goes to the node class so we can create specialized
      // drop targets.

      addSuccessful = dropNode.drop(event, projectGroup, droppedObjects);

      // On a failed node drop the list is emptied, so nothing is selected afterwards.
      if (!addSuccessful)
        droppedObjects.clear();
    }
    else
    {
      // dropNode is null in this branch, so plain nodes are reparented directly under the target
      // project.
      if (dropNode == null)
        parentNode = project;

        else if (dropNode instanceof NodeContainer)
          parentNode = dropNode;

        else if (dropNode.getParent() instanceof NodeContainer)
          parentNode = dropNode.getParent();

        else
          parentNode = dropNode.getProject();

        // The project nearest the drop point is the anchor; projectPosition is its group index, or
        // -1 to append when there is no group or nearby node.
        dropNode = tree.getClosestNode(event.getLocation());

        int projectPosition = -1;
        Project prj;
        Object o;

        if (dropNode != null)
        {
          prj = dropNode instanceof Project ?
              (Project)dropNode : dropNode.getProject();
          projectPosition = projectGroup != null ?
              projectGroup.indexOf(prj) : -1;
        }

        for (Iterator i = droppedObjects.iterator(); i.hasNext(); )
        {
          o = i.next();

          if (o instanceof Project)
          {
            prj = (Project)o;

            if (projectGroup != null)
            {
              int oldIndex = projectGroup.indexOf(prj);
              // A project already in the group is moved: it is re-added only if its removal
              // succeeded.
              if (!projectGroup.contains(prj) || projectGroup.removeProject(prj))
              {
                if (projectPosition <= -1)
                  projectGroup.addProject(prj);
                else
                {
                  // Removing a project at or before the anchor shifts the anchor left, and the
                  // project goes just after it. For group A,B,C with A dropped near C: position 2,
                  // old index 0 gives 1; removing A leaves B,C; min(2, 2) = 2 puts A last. Later
                  // projects follow the one just inserted.
                  if (oldIndex > -1 && oldIndex <= projectPosition)
                    projectPosition--;
                  projectPosition = Math.min(projectPosition + 1,
                      projectGroup.getProjectCount());
                  projectGroup.addProject(projectPosition, prj);
                }
                addSuccessful = true;
              }
            }
            else
            {
              tree.getBrowser().getStatusView().setText(Res.projectDropRefusedStatus);
            }
          }

          else if (o instanceof Node)
          {
            ((Node)o).setParent(parentNode);
            addSuccessful = true;
          }

          else
            i.remove();
        }
      }

      // Only nodes, projects included, are kept for selection.
      for (Iterator i = droppedObjects.iterator(); i.hasNext(); )
        if (!(i.next() instanceof Node))
          i.remove();

      if (droppedObjects.size() > 0)
      {
        final Node[] droppedNodes = (Node[])droppedObjects.toArray(new Node[droppedObjects.size()]);

        // Selection is queued so the tree can show the new nodes first; the first node's project
        // is the one selected in.
        SwingUtilities.invokeLater(new Runnable()
        {
          private final Node[] nodes = droppedNodes;
          private final ProjectTreeDragDropSupport owner = ProjectTreeDragDropSupport.this;

          public void run()
          {
            owner.tree.getProjectView().setSelectedNodes(nodes[0].getProject(), nodes);
          }
        });
      }

      // True when at least one object was placed, either by the node's drop or by the loop above.
      event.dropComplete(addSuccessful);
    }

    // end interface java.awt.dnd.DropTargetListener

    /**
      Collect the objects that were dropped

      @param  parentProject  the project the dropped nodes belong to; may be null.
      @param  event          the event containing the dropped objects
     */
  protected ArrayList getDroppedObjects(Project parentProject,
                                        DropTargetDropEvent event)
  {
    ArrayList dropList = new ArrayList();
    Transferable t = event.getTransferable();
    Node sourceNode = null;

    Node n;

    // A drag from inside this JVM carries its source node; if reading it fails, the error is
    // printed and the source stays null.
    if (event.isLocalTransfer() && t.isDataFlavorSupported(NodeTransferable.jvmLocalNodeFlavor))
    {
      try
      {
        sourceNode = (Node)t.getTransferData(NodeTransferable.jvmLocalNodeFlavor);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }


    if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
    {
      try
      {
        List fileList = (List)t.getTransferData(DataFlavor.javaFileListFlavor);

        for (int i = 0; i < fileList.size(); i++)
        {
          Url url = new Url((File)fileList.get(i));

          // A UrlNode source replaces every listed file's URL with its own.
          if(sourceNode instanceof UrlNode)
            url = ((UrlNode)sourceNode).getUrl();

          // Project files are accepted even without a parent project; directories and other files
          // need parentProject and are skipped otherwise.
          if (Project.isProjectUrl(url))
          {
            dropList.add(Project.getProject(url));
          }
          else
          if (parentProject != null && VFS.isDirectory(url))
          {
            if(showDirectoryNodes.getBoolean())
            {
              NavigationDirectoryNode ndn =
                  new NavigationDirectoryNode(parentProject, null, url.getName());
              ndn.setDirectory(url, true);
              NavigationDirectoryPropertyGroup.SHOW_SUBDIRECTORIES.setBoolean(ndn, true, false);
              dropList.add(ndn);
            }
          }
          else
          if (parentProject != null)
          {
            // create node but copy props
            n = parentProject.getNode(url);
            n.copyProperties(sourceNode);
            dropList.add(n);
          }
        }
      }
      catch (UnsupportedFlavorException ex)
      {
      }
      catch (Exception e)
      {
        // Other failures are printed, and the list keeps what was collected before them.
        e.printStackTrace();
      }
    }

    return dropList;
  }

  public void release()
  {
    // With no component, the drop target no longer receives events from the tree.
    dragTarget.setComponent(null);
  }
}
