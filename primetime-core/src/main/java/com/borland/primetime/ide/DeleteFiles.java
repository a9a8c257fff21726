/*
 * Defines two browser actions that delete files: one for the active node in the content area and
 * one for the project view selection. Both ask for confirmation, save writable modified files,
 * close the nodes, add the URL to the VCS delete list, delete through VFS, detach the node from
 * its parent and refresh the project tree. canDelete holds the shared rule deciding whether a file
 * may be deleted, and the actions use it to enable themselves. initOpenTool adds the project
 * action to the project view's context menu through a provider, and the content action to a
 * content manager group.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.teamdev.vcs.VCSDeleteNotifier;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.VFS;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class DeleteFiles {

  public static BrowserAction ACTION_ContentNodeDelete = new BrowserAction(Res.deleteFileText,
      Res.deleteFilesMnemonic.charAt(
      0), Res.deleteFileDescription,
      BrowserIcons.ICON_BLANK) {
    // Acts on the browser's active node; deleteNode does the prompting and deleting.
    public void actionPerformed(Browser browser) {
      deleteNode(browser, browser.getActiveNode());
    }

    // Enabled only for a FileNode that passes canDelete; the text names the active node.
    public void update(Browser browser) {
      boolean enabled = false;
      Node node = browser.getActiveNode();
      if (node instanceof FileNode) {
        enabled = canDelete((FileNode) node);
      }
      setShortText(Strings.format(Res.deleteNamedFileText,
                                  node.getDisplayName()));
      setEnabled(enabled);
    }
  };

  public static BrowserAction ACTION_ProjectNodeDelete = new BrowserAction(Res.deleteSelectedText, Res.deleteFilesMnemonic.charAt(
      0), Res.deleteSelectedDescription,
      BrowserIcons.ICON_BLANK) {
    public void actionPerformed(Browser browser) {
      Node array[] = browser.getProjectView().getSelectedNodes();
      // Several selected nodes get one confirmation and three passes: save writable modified
      // files, close all nodes, then delete each one. A failed save is reported but does not stop
      // the deletion. Closing the dialog matches neither case, so nothing happens.
      if (array.length > 1) {
        // multiple selection
        int i = JOptionPane.showConfirmDialog(browser,
                                              Res.deleteSelectedPrompt,
                                              Res.deletePermanentlyTitle,
                                              JOptionPane.OK_CANCEL_OPTION,
                                              JOptionPane.QUESTION_MESSAGE);
        switch (i) {
          case JOptionPane.CANCEL_OPTION:
            return;
          case JOptionPane.OK_OPTION:
            for (int ii = 0; ii < array.length; ii++) {
              Node node = array[ii];
              try {
                if (node instanceof FileNode) {
                  FileNode fnode = (FileNode) node;
                  if (!fnode.isReadOnly() && fnode.isModified()) {
                    fnode.save();
                  }
                }
              } catch (Exception ex) {
                browser.getStatusView().setText(Strings.format(Res.saveBeforeDeleteFailedStatus,
                    node.getDisplayName(),
                    ex.toString()),
                                                2);
              }
            }
            // A failure to close is ignored and deletion goes ahead.
            try {
              browser.closeNodes(array);
            } catch (Exception ex) {
              // does not matter
            }
            // Read-only files are skipped and stay attached to their parent. Non-file nodes are
            // only detached from their parent. A fixed file or a locked parent directory throws,
            // which reports that node in the status view and moves on to the next.
            for (int ii = 0; ii < array.length; ii++) {
              Node node = array[ii];
              try {
                if (node instanceof FileNode) {
                  FileNode fnode = (FileNode) node;
                  if (fnode.isReadOnly()) {
                    continue;
                  }
                  if (fnode.isFixed()) {
                    throw new IllegalArgumentException(Res.fileProtectedMessage);
                  }
                  if (fnode.getProject().getDirectoryNode(fnode.getUrl().
                      getParent()).isLocked()) {
                    throw new IllegalArgumentException(
                        Res.directoryProtectedMessage);
                  }
                  // The VCS delete list is keyed by the browser's active project, not by the
                  // node's own project.
                  VCSDeleteNotifier.addToDeleteList(browser.getActiveProject(),
                      fnode.getUrl());
                  VFS.delete(fnode.getUrl());
                }
                node.setParent(null);
              } catch (Exception ex) {
                browser.getStatusView().setText(Strings.format(Res.deleteFailedStatus, node.getDisplayName(), ex.toString()),
                                                2);
              }
            }
            browser.getProjectView().refreshTree();
            break;
        }
      } else if (array.length == 1 && array[0] instanceof FileNode) {
        deleteNode(browser, array[0]);
      } else {
        JOptionPane.showMessageDialog(browser,
                                      Res.nothingDeletableMessage,
                                      Res.cannotDeleteTitle,
                                      JOptionPane.INFORMATION_MESSAGE);
      }
    }

    // Enabled if any selected node is deletable. The text names the file for exactly one FileNode
    // that is not a Project, uses the singular text for any other single node, and uses the plural
    // text otherwise, including for an empty selection.
    public void update(Browser browser) {
      boolean enabled = false;
      Node nodes[] = browser.getProjectView().getSelectedNodes();
      for (int i = 0; i < nodes.length; i++) {
        if (isDeletable(nodes[i])) {
          enabled = true;
          break;
        }
      }
      setEnabled(enabled);
      setShortText(nodes.length == 1 && nodes[0] instanceof FileNode &&
                   !(nodes[0] instanceof Project) ?
                   Strings.format(Res.deleteNamedFileText,
                                  nodes[0].getDisplayName()) :
                   nodes.length == 1 ?
                   Res.deleteFileText :
                   Res.deleteFilesText);
    }

    private boolean isDeletable(Node node) {
      // Tested before FileNode, so projects and project groups are excluded even if they are also
      // file nodes.
      if (node instanceof Project || node instanceof ProjectGroup) {
        return false;
      } else if (node instanceof FileNode) {
        return canDelete((FileNode) node);
      }
      return false;
    }
  };

  /**
   * A single try covers the whole deletion, so a failed save stops it before the file is closed or
   * deleted. Read-only files and non-file nodes are left alone, though the tree is still
   * refreshed. Closing the dialog matches neither case and does nothing.
   */
  static void deleteNode(Browser browser, Node node) {

    int i = JOptionPane.showConfirmDialog(browser,
                                          Strings.format(Res.deleteNamedFilePrompt,
                                                         node.getDisplayName()),
                                          Res.deletePermanentlyTitle,
                                          JOptionPane.OK_CANCEL_OPTION,
                                          JOptionPane.QUESTION_MESSAGE);
    switch (i) {
      case JOptionPane.CANCEL_OPTION:
        return;
      case JOptionPane.OK_OPTION:
        try {
          if (node instanceof FileNode) {
            FileNode fnode = (FileNode) node;
            if (!fnode.isReadOnly()) {
              if (fnode.isModified()) {
                fnode.save();
              }
              browser.closeNode(fnode);
              VCSDeleteNotifier.addToDeleteList(browser.getActiveProject(),
                  fnode.getUrl());
              VFS.delete(fnode.getUrl());
              node.setParent(null);
            }
          }
        } catch (Exception ex) {
          browser.getStatusView().setText(Strings.format(Res.deleteFailedStatus, node.getDisplayName(), ex.toString()),
                                          2);
        }
        browser.getProjectView().refreshTree();
        break;
    }
  }

  /**
   * A file may be deleted only if it is writable, exists in VFS, is not fixed and its parent
   * directory is not locked. The short-circuit order means the directory lookup runs only after
   * the earlier checks pass.
   */
  static boolean canDelete(FileNode node) {
    FileNode fnode = node;
    return !fnode.isReadOnly() &&
        VFS.exists(fnode.getUrl()) &&
        !fnode.isFixed() &&
        !fnode.getProject().getDirectoryNode(fnode.getUrl().getParent()).
        isLocked();
  }

  public static ActionGroup ACTION_ProjectViewGroupDelete = new ActionGroup();
  public static ActionGroup ACTION_ContentViewGroupDelete = new ActionGroup();

  static {
    // Each group holds one action: the project view group is returned by the context provider
    // below, and the content action is added directly to a content manager group.
    ACTION_ProjectViewGroupDelete.add(ACTION_ProjectNodeDelete);
    ACTION_ContentViewGroupDelete.add(ACTION_ContentNodeDelete);
  }

  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    // Offers the delete group whenever at least one selected node is a FileNode; otherwise, or for
    // a null array, no action is offered.
    ProjectView.registerContextActionProvider(new ContextActionProvider() {
      public Action getContextAction(Browser browser, Node[] nodes) {
        if (nodes != null) {
          for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] instanceof FileNode) {
              return ACTION_ProjectViewGroupDelete;
            }
          }
        }
        return null;
      }
    });
    ContentManager.GROUP_NodeContext1.add(ACTION_ContentNodeDelete);
  }

}
