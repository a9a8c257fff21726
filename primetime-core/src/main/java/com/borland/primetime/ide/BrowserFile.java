/*
 * Defines the File menu commands as shared static action objects. In each one, actionPerformed
 * acts on the given Browser's active node or project, and update recomputes the enabled state and
 * menu label from that same state. Most of the work is handed to Browser methods such as doSave,
 * doSaveAs, doRename and closeNodes, or to dialogs such as NewFileDialog, SaveDialog and the
 * property dialog. Closing a node afterwards records the project's remaining open files in the
 * reopen history through rememberOpenFiles.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.DelegateAction;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.RootNode;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.printer.EditorPageLayoutDialog;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.ui.NewFileDialog;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.util.ArrayList;

/**
 * Actions related to file manipulation.
 * In some cases, implementation is deferred to a dialog class.
 */
public class BrowserFile {
  /**
   * Each mnemonic is the first character of its resource string, so that string must not be empty
   * or charAt throws while the class initializes.
   */
  public static BrowserAction ACTION_FileOpen = new BrowserAction(Res.openFileText, Res.openFileMnemonic.charAt(0), Res.openFileLongText, BrowserIcons.ICON_OPEN_FILE, Res.openFileAltText) {
    public void actionPerformed(Browser browser) {
      browser.openFile(false);
    }
  };
  public static BrowserAction ACTION_FileNew = new BrowserAction(Res.newFileText, (char) 0, Res.newFileDescription) {
    public void actionPerformed(Browser browser) {
      NewFileDialog dialog = new NewFileDialog(browser, Res.newFileTitle, browser.getProjectView().getSelectedNode());
      dialog.show();
      // A null URL means the dialog produced no file, so nothing is opened. Otherwise the file
      // opens in the active project and is added to it only if the dialog's add-to-project choice
      // is set.
      if (dialog.getUrl() != null)
        browser.doOpen(dialog.getUrl(), browser.getActiveProject(), dialog.isAddToProject());
    }
  };
  public static BrowserAction ACTION_ProjectFileOpen = new BrowserAction(Res.openProjectText, Res.openProjectMnemonic.charAt(0), Res.openProjectLongText, BrowserIcons.ICON_OPEN_PROJECT) {
    public void actionPerformed(Browser browser) {
      browser.openProjectFile();
    }
  };
  public static BrowserAction ACTION_NodeSave = new BrowserAction(Res.saveText, Res.saveMnemonic.charAt(0), Res.saveDescription, BrowserIcons.ICON_SAVE) {
    // Holds the display name last used to build the labels. It starts as null, so the first update
    // always sets the text, even in the no-node case where the name is the empty string.
    private String lastDisplayName;
    public void actionPerformed(Browser browser) {
      Node node = browser.getActiveNode();
      if (node instanceof UrlNode) {
        try {
          browser.doSave((UrlNode)node);
        } catch (Exception ex) {
        }
      }
    }
    public void update(Browser browser) {
      Node node = browser.getActiveNode();
      // Save needs a URL node that is modified or new. A new file with no edits can still be
      // saved, but an unchanged file that already exists stays disabled.
      setEnabled(node instanceof UrlNode && (node.isModified() || ((UrlNode)node).isNew()));
      String displayName = node != null ? node.getDisplayName() : "";
      // Comparing with the cached name skips formatting and relabelling while the active node and
      // its name stay the same across repeated updates.
      if (!displayName.equals(lastDisplayName)) {
        lastDisplayName = displayName;
        setShortText(node != null ? Strings.format(Res.saveNamedText, displayName) : Res.saveNoNodeText);
        setAltShortText(node != null ? Strings.format(Res.saveNamedAltText, displayName) : Res.saveNoNodeAltText);
      }
    }
  };
  public static BrowserAction ACTION_NodeSaveAs = new BrowserAction(Res.saveAsText, Res.saveAsMnemonic.charAt(0), Res.saveAsDescription) {
    public void actionPerformed(Browser browser) {
      Node node = browser.getActiveNode();
      if (node instanceof UrlNode) {
        try {
          browser.doSaveAs((UrlNode)node);
        } catch (Exception ex) {
        }
      }
    }
    public void update(Browser browser) {
      boolean enabled = false;
      Node node = browser.getActiveNode();
      if (node instanceof UrlNode) {
        Url url = ((UrlNode)node).getUrl();
        // Unlike Save, Save As requires the node's URL to exist in the VFS and not be a directory,
        // so a file whose URL does not exist yet leaves it disabled.
        enabled = VFS.exists(url) && !VFS.isDirectory(url);
      }
      setEnabled(enabled);
    }
  };
  /**
   * The short text starts as null because update always supplies a label built from the active
   * node's name.
   */
  public static BrowserAction ACTION_NodeSaveCopyAs = new BrowserAction(null, Res.saveCopyAsMnemonic.charAt(0), Res.saveCopyAsDescription) {
    public void actionPerformed(Browser browser) {
      Node node = browser.getActiveNode();
      if (node instanceof UrlNode) {
        try {
          String title = Strings.format(Res.saveCopyAsTitle, node.getDisplayName());
          // The copy goes through SaveAsDialog directly instead of browser.doSaveAs, with a title
          // naming the node being copied.
          SaveAsDialog dlg = new SaveAsDialog(browser, title, (UrlNode)node);
          dlg.show();
        } catch (Exception ex) {
        }
      }
    }
    public void update(Browser browser) {
      boolean enabled = false;
      Node node = browser.getActiveNode();
      // This label is rebuilt on every update, with no cached name as in Save.
      setShortText(node != null ? Strings.format(Res.saveCopyAsNamedText, node.getDisplayName()) : Res.saveCopyAsText);
      if (node instanceof UrlNode) {
        Url url = ((UrlNode)node).getUrl();
        enabled = VFS.exists(url) && !VFS.isDirectory(url);
      }
      setEnabled(enabled);
    }
  };
  public static BrowserAction ACTION_NodeRename = new BrowserAction(Res.renameFileText, Res.renameFileMnemonic.charAt(0), Res.renameFileDescription) {
    public void actionPerformed(Browser browser) {
      Node node = browser.getActiveNode();
      try {
        browser.doRename(node);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    public void update (Browser browser) {
      Node node = browser.getActiveNode();
      // Any active node starts out enabled. The branches below can only narrow that, and the
      // second setEnabled call overrides the first.
      setEnabled(node != null);
      if (node instanceof UrlNode) {
        Url url = ((UrlNode)node).getUrl();
        // A URL node needs an existing, writable file whose parent directory node in the node's
        // project is not locked. This relies on the node having a project and that project
        // returning a directory node for the parent URL.
        setEnabled(VFS.exists(url) && !VFS.isReadOnly(url) && !node.getProject().getDirectoryNode(url.getParent()).isLocked());
      } else if (node instanceof LightweightNode && !((LightweightNode)node).isUserRenamable()) {
        setEnabled(false);
      }
      setShortText(node != null ? Strings.format(Res.renameNamedFileText, node.getDisplayName()) : Res.renameNoNodeText);
    }
  };

  public static DelegateAction DELEGATE_Print = new DelegateAction(Res.printText, Res.printMnemonic.charAt(0), Res.printDescription,
      BrowserIcons.ICON_PRINT);
  public static BrowserAction ACTION_PageLayout = new BrowserAction(Res.pageLayoutText, Res.pageLayoutMnemonic.charAt(0), Res.pageLayoutDescription) {
    public void actionPerformed(Browser browser) {
      try {
        // doPageLayout uses the globally active browser, not the browser passed to this action.
        doPageLayout();
      } catch (Exception ex) {
      }
    }
  };

  public static BrowserAction ACTION_NodeSaveAll = new BrowserAction(Res.saveAllText, Res.saveAllMnemonic.charAt(0), Res.saveAllDescription,
      BrowserIcons.ICON_SAVEALL, Res.saveAllAltText) {
    public void actionPerformed(Browser browser) {
      try {
        browser.doSaveAll(false);
        Buffer[] bufs = Buffer.getModifiedBuffers();
        for (int c = 0; c < bufs.length; ++c) {
          bufs[c].getUrl();
        }
      } catch (VetoException ex) {
      } catch (Exception ex) {
      }
    }

    public void update(Browser browser) {
      // Save All is enabled when modified buffers and modified project roots together number at
      // least one, for example zero buffers and one modified project.
      setEnabled(Buffer.getModifiedBufferCount() + ProjectView.getModifiedRootCount() > 0);
    }
  };
  public static BrowserAction ACTION_ProjectSave = new BrowserAction(Res.saveProjectText, (char) 0, Res.saveProjectDescription) {
    public void actionPerformed(Browser browser) {
      // Project saving targets the project view's active user project, which may differ from the
      // browser's active project used by the close actions.
      Project activeProject = browser.getProjectView().getActiveUserProject();
      try {
        browser.doSave(activeProject);
      } catch (Exception ex) {
      }
    }

    public void update(Browser browser) {
      Project activeProject = browser.getProjectView().getActiveUserProject();
      if (activeProject != null) {
        setShortText(Strings.format(Res.saveNamedProjectText, activeProject.getDisplayName()));
      } else {
        setShortText(Res.saveProjectText);
      }
      // Enabled only for a project that is modified or new, mirroring the rule for file Save.
      setEnabled(activeProject != null && (activeProject.isModified() || activeProject.isNew()));
    }
  };
  public static BrowserAction ACTION_ProjectSaveAs = new BrowserAction(Res.saveProjectAsText, (char) 0, Res.saveProjectAsDescription) {
    public void actionPerformed(Browser browser) {
      Project activeProject = browser.getProjectView().getActiveUserProject();
      try {
        browser.doSaveAs(activeProject);
      } catch (Exception ex) {
      }
    }

    public void update(Browser browser) {
      setEnabled(browser.getProjectView().getActiveUserProject() != null);
    }
  };
  public static BrowserAction ACTION_NodeClose = new BrowserAction(Res.closeText, Res.closeMnemonic.charAt(0), Res.closeDescription,
      BrowserIcons.ICON_CLOSE_FILE) {
    // Has the same role as in Save: labels are reformatted only when the active node's display
    // name changes.
    private String lastDisplayName;
    public void actionPerformed(Browser browser) {
      Node node = browser.getActiveNode();
      if (node != null) {
        try {
          browser.closeNode(node);
          // The history is recorded after the close, so the saved list is taken once the node is
          // gone. It uses the closed node's project.
          rememberOpenFiles(node.getProject());
        } catch (Exception ex) {
        }
      }
    }

    public void update(Browser browser) {
      Node node = browser.getActiveNode();
      setEnabled(node != null);
      String displayName = node != null ? node.getDisplayName() : "";
      if (!displayName.equals(lastDisplayName)) {
        lastDisplayName = displayName;
        setShortText(node != null ? Strings.format(Res.closeNamedText, displayName) : Res.closeNoNodeText);
        setAltShortText(node != null ? Strings.format(Res.closeNamedAltText, displayName) : Res.closeNoNodeAltText);
      }
    }
  };
  public static BrowserAction ACTION_NodeCloseAllNotActive = new BrowserAction(Res.closeAllExceptText, (char) 0, Res.closeAllExceptDescription) {
    public void actionPerformed(Browser browser) {
      Node[] nodes = browser.getOpenNodes(browser.getActiveProject());
      Node activeNode = browser.getActiveNode();
      // Needs at least two open nodes and an active node. With one open node there is nothing else
      // to close.
      if (nodes != null && nodes.length > 1 && activeNode != null) {
        ArrayList array = new ArrayList();
        for (int c = 0; c < nodes.length; ++c) {
          // Every node not equal to the active one is collected. For example, with open nodes A, B
          // and C and B active, the array holds A and C.
          if (!nodes[c].equals(activeNode)) {
            array.add(nodes[c]);
          }
        }
        // Passing Node.EMPTY_ARRAY makes toArray return a Node[] of the right size, which
        // closeNodes requires.
        Node[] destroy = (Node[]) array.toArray(Node.EMPTY_ARRAY);
        try {
          browser.closeNodes(destroy, 0);
        } catch (Exception ex) {
        }
      }
    }

    public void update(Browser browser) {
      Node activeNode = browser.getActiveNode();
      setShortText(activeNode != null ? Strings.format(Res.closeAllExceptNamedText, activeNode.getDisplayName()) : Res.closeAllExceptText);
      setAltShortText(activeNode != null ? Strings.format(Res.closeAllExceptNamedAltText, activeNode.getDisplayName()) : Res.closeAllExceptText);
      Project project = browser.getActiveProject();
      // With no active project the count is zero, which keeps the action disabled.
      int nodeCount = project != null ? browser.getOpenNodes(project).length : 0;
      setEnabled(nodeCount > 1);
    }
  };
  public static BrowserAction ACTION_NodeCloseAll = new BrowserAction(Res.closeFilesText, Res.closeFilesMnemonic.charAt(0), Res.closeFilesDescription) {
    public void actionPerformed(Browser browser) {
      Node[] nodes = browser.getOpenNodes(browser.getActiveProject());
      if (nodes.length > 0) {
        try {
          // The user picks which open nodes to close in SaveDialog. Only the nodes it returns as
          // checked are closed, and nothing happens if none are checked.
          SaveDialog dlg = new SaveDialog(browser, Res.closeFilesTitle, nodes, nodes.length + 1, false);
          dlg.show();
          Node[] destroy = dlg.getCheckedNodes();
          if (destroy != null && destroy.length > 0) {
            try {
              browser.closeNodes(destroy, 0);
            } catch (Exception ex) {
            }
          }
        } catch (Exception ex) {
        }
      }
    }

    public void update(Browser browser) {
      Project project = browser.getActiveProject();
      int nodeCount = project != null ? browser.getOpenNodes(project).length : 0;
      setEnabled(nodeCount > 0);
    }
  };
  public static BrowserAction ACTION_NodeRevert = new BrowserAction(Res.revertText, Res.revertMnemonic.charAt(0), Res.revertDescription) {
    public void actionPerformed(Browser browser) {
      Node node = browser.getActiveNode();
      // Revert applies only to modified URL nodes. The status message is set only if doRevert
      // returns without throwing.
      if (node instanceof UrlNode && node.isModified()) {
        try {
          browser.doRevert((UrlNode)node);
          browser.getStatusView().setText(Strings.format(Res.fileRevertedStatus, node.getDisplayName()));
        } catch (Exception ex) {
        }
      }
    }

    public void update(Browser browser) {
      Node node = browser.getActiveNode();
      setEnabled(node instanceof UrlNode && node.isModified());
      setShortText(node != null ? Strings.format(Res.revertNamedText, node.getDisplayName()) : Res.revertText);
    }
  };
  /**
   * Combines the project and file history subgroups into one Reopen menu. It is enabled when the
   * two together hold at least one action.
   */
  public static final ActionGroup GROUP_Reopen = new ActionGroup(Res.reopenText, Res.reopenMnemonic.charAt(0), Res.reopenDescription,
      BrowserIcons.ICON_REOPEN, true) {
    {
      add(HistoryPropertyGroup.GROUP_ReopenProjects);
      add(HistoryPropertyGroup.GROUP_ReopenFiles);
    }

    public void update(Object context) {
      setEnabled(HistoryPropertyGroup.GROUP_ReopenProjects.getActionCount()
          + HistoryPropertyGroup.GROUP_ReopenFiles.getActionCount() > 0);
    }
  };
  public static BrowserAction ACTION_CloseProjects = new BrowserAction(Res.closeProjectsText, Res.closeProjectsMnemonic.charAt(0), Res.closeProjectsDescription,
      BrowserIcons.ICON_CLOSE_PROJECT) {
    public void actionPerformed(Browser browser) {
      RootNode[] roots = ProjectView.getOpenRoots();
      if (roots.length > 0) {
        try {
          // The open project roots are offered in SaveDialog, and only the checked ones are
          // closed.
          SaveDialog dlg = new SaveDialog(browser, Res.closeProjectsTitle, roots, roots.length + 1, true);
          dlg.show();
          Node[] closeNodes = dlg.getCheckedNodes();
          if (closeNodes != null && closeNodes.length > 0) {
            // The checked nodes are copied into a RootNode[] because closeRoots takes that type.
            // The cast relies on the dialog returning only elements of the roots array it was
            // given.
            RootNode[] roots2 = new RootNode[closeNodes.length];
            for (int c = 0; c < closeNodes.length; ++c) {
              roots2[c] = (RootNode) closeNodes[c];
            }
            try {
              browser.getProjectView().closeRoots(roots2);
            } catch (Exception ex) {
            }
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        } finally {
        }
      }
    }

    public void update(Browser browser) {
      setEnabled(ProjectView.getOpenRoots().length > 0);
    }
  };
  public static BrowserAction ACTION_EditProjectProperties = new BrowserAction(Res.projectPropertiesText, Res.projectPropertiesMnemonic.charAt(0), Res.projectPropertiesDescription,
      BrowserIcons.ICON_PROJECTOPTIONS) {
    public void actionPerformed(Browser browser) {
      // update disables this action when there is no active user project, so the dialog and
      // check() run only on a non-null project.
      Project project = browser.getActiveUserProject();
      PropertyManager.showPropertyDialog(browser, Res.projectPropertiesTitle, project);
      project.check();
    }

    public void update(Browser browser) {
      setEnabled(browser.getActiveUserProject() != null);
    }
  };
  public static BrowserAction ACTION_EditDefaultProjectProperties = new BrowserAction(Res.defaultProjectPropertiesText, Res.defaultProjectPropertiesMnemonic.charAt(0), Res.defaultProjectPropertiesDescription) {
    public void actionPerformed(Browser browser) {
      Project project = Browser.getDefaultProject();
      PropertyManager.showPropertyDialog(browser, Res.defaultProjectPropertiesTitle, project);
      try {
        // Unlike the active project, the default project is saved as soon as its dialog closes and
        // is then checked. Failures are printed to standard error.
        project.save();
        project.check();
      } catch (Exception ex) {
        ex.printStackTrace(System.err);
      }
    }

    public void update(Browser browser) {
      // instanceof is false for null, so the action is disabled when no default project exists.
      setEnabled(Browser.getDefaultProject() instanceof Project);
    }
  };

  /**
   * Converts the checked ClassNotFoundException into a NoClassDefFoundError, an unchecked Error,
   * so callers need no try block.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  public static void doPageLayout() {
    EditorPageLayoutDialog dlg = new EditorPageLayoutDialog(Browser.getActiveBrowser(), Res.pageLayoutTitle, true);
    dlg.show();
  }

  /**
   * Builds the list with the project first, followed by every node open in it. For example, a
   * project with two open files gives a three-element array with the project at index 0, and the
   * full length is passed as the count.
   */
  static void rememberOpenFiles(Project project) {
    ArrayList list = new ArrayList();
    list.add(project);
    Node[] nodes = Browser.getAllOpenNodes(project);
    for (int c = 0; c < nodes.length; ++c) {
      list.add(nodes[c]);
    }
    Node[] fileArray = (Node[]) list.toArray(Node.EMPTY_ARRAY);
    HistoryPropertyGroup.setProjectOpenFiles(fileArray, fileArray.length, Browser.getActiveBrowser());
  }
}
