package com.borland.primetime.ide;

import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
Manage acts upon a selection of Nodes within the ProjectView.
*/

public class ProjectViewSelectionOperation
{
  /** Shared instance */
  public static ProjectViewSelectionOperation operationClass;

  /**
  Access the shared instance, creating it on first use.
  @return the OperationClass
  */
  public static ProjectViewSelectionOperation getOperationClass()
  {
    // Created on first call. The public field can also be assigned directly, and that value is
    // then returned.
    if (operationClass == null)
    {
      operationClass = new ProjectViewSelectionOperation ();
    }
    return operationClass;
  }

  /**
  Add indicated nodes to a given node.
  @param project the Project that contains the parent. The parent and children
  should all have the same context.
  @param addedChildren Nodes that may not be null.
  @param parent the node the children are added to.
  */
  public void doAddNodes(final Browser browser, final Project project, final Node[] addedChildren, final Node parent)
  {
    // Nothing is added to a missing project or to the default project; the status bar explains
    // why.
    if (project == null || project == Browser.getDefaultProject())
    {
      browser.getStatusView().setText(Res.noProjectToAddStatus);
      return;
    }
    ArrayList fixNodesWhereFilesMissing = new ArrayList();
    for (int i = 0; i < addedChildren.length; i++)
    {
      final Node addchild = addedChildren[i];
      final Url url = addchild instanceof FileNode ? ((FileNode)addchild).getUrl() : null;

      // ask before adding files that don't exist.
      if (url != null &&
          !VFS.exists(url) &&
          JOptionPane.showConfirmDialog(browser,
          Res.addMissingFilePrompt,
          url.getFile(), JOptionPane.OK_CANCEL_OPTION,
          JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION)
      {
        browser.getStatusView().setText(
            Strings.format(Res.addMissingFileStatus,
            url.getFile()));
      }
      else
      {
        // Projects are never reparented here, and they are left out of the later selection.
        if (!(addedChildren[i] instanceof Project))
        {
          addchild.setParent(parent);
          fixNodesWhereFilesMissing.add(addedChildren[i]);
        }
      }
    }
    browser.getStatusView().setText(Res.filesAddedStatus);

    // select the added nodes once the view has caught up
    final Node[] fixNodesWhereFilesMissingArray = (Node[])
                                                  fixNodesWhereFilesMissing.toArray(
        new Node[fixNodesWhereFilesMissing.
        size()]);
    // Selection waits until pending events have run. The array may be empty when every file was
    // skipped.
    SwingUtilities.invokeLater(new Runnable()
    {
    public void run()
      {
        browser.getProjectView().setSelectedNodes(project, fixNodesWhereFilesMissingArray);
      }
    });
  }

  /**
  Remove a given Project from the active project group, or close and detach a node.
  */
  private void removeNode(Browser browser, Node deletenode)
  {
    // Projects leave the active project group, while other nodes are closed and then detached.
    // Failures are reported in the status bar, not thrown.
    if (deletenode instanceof Project)
    {
      try
      {
        ProjectGroup pg = browser.getActiveProjectGroup();
        browser.getProjectView().removeProject(pg, (Project)deletenode);
      }
      catch (Exception e)
      {
      browser.getStatusView().setText(Strings.format(Res.projectNotRemovedStatus, deletenode.getDisplayName()));
      }
    }
    else
    {
      try
      {
        // close the node before detaching it from its parent
        browser.closeNode(deletenode);
        deletenode.setParent(null);
      }
      catch (Exception e)
      {
      browser.getStatusView().setText(Strings.format(Res.nodeNotClosedStatus, deletenode.getDisplayName()));
      }
    }
  }
  /**
  Ask the user to confirm removing the given nodes, and remove them if confirmed.
  @param fromDisk selects the confirmation messages for deleting from disk.
  */
  public void doRemoveNodes(Browser browser, Node[] deletenodes, boolean fromDisk)
  {
    // fromDisk only chooses the dialog texts. Removal itself is the same either way.
    String title = fromDisk ? Res.removeFromGroupTitle : Res.removeFromProjectTitle;
    // Several nodes get a single confirmation for all of them. One node gets a prompt naming it,
    // and none gets an information message.
    if (deletenodes.length > 1)
    {
      String msg = fromDisk ? Res.removeProjectsPrompt : Res.removeNodesPrompt;
      int result = JOptionPane.showConfirmDialog(browser,
                                                 msg,
                                                 title, JOptionPane.OK_CANCEL_OPTION,
                                                 JOptionPane.QUESTION_MESSAGE);
      switch (result)
      {
        // There is no break here: after removing, control falls into default, which returns.
        case JOptionPane.OK_OPTION:
        for (int i = 0; i < deletenodes.length; i++)
        {
          removeNode(browser, deletenodes[i]);
        }
        default : return;
      }
    }
    else if (deletenodes.length == 1)
    {
      Node deleteNode = deletenodes[0];
      String msg = fromDisk ? Strings.format(Res.removeNamedProjectPrompt, deleteNode.getDisplayName()) :
                   Strings.format(Res.removeNamedNodePrompt, deleteNode.getDisplayName());

      int result = JOptionPane.showConfirmDialog(browser,
                                                 msg,
                                                 title, JOptionPane.OK_CANCEL_OPTION,
                                                 JOptionPane.QUESTION_MESSAGE);
      switch (result)
      {
        case JOptionPane.OK_OPTION: removeNode(browser, deleteNode);
        default : return;
      }
    }
    else
      JOptionPane.showMessageDialog(browser, Res.nothingRemovableMessage, Res.cannotRemoveTitle, JOptionPane.INFORMATION_MESSAGE);
  }
}
