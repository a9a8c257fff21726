/*
 * Defines the IDE browser's CVS actions and the commit pipeline behind the project commit. Each
 * action's update method decides whether the action is enabled and sets its label. It looks at the
 * selected project-pane nodes, the active node or the current project, and usually at whether a
 * CVS entries file is found. Most actionPerformed methods call prepareConsole and then start a
 * CVSRunner thread with two integer codes. commitChanges runs a list of VCSFileInfo entries
 * through several stages, shrinking the list at each one and stopping as soon as the shared
 * cancelCommits flag turns true.
 */
package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.cvsimp.wizard.CreateRepositoryWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.newmodule.CreateCVSModuleWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.newproj.NewCVSProjectWizard;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.vcs.VCSDeleteNotifier;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.teamdev.vcs.VCSRenameNotifier;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.runner.OutputRunnerListener;
import com.borland.primetime.util.runner.Runner;
import com.borland.primetime.util.runner.SimpleRunnerListener;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.WizardDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class CVSActions {

  public static final BrowserAction ACTION_CvsProjectModifyBranch;
  public static final BrowserAction ACTION_CvsProjectUpdateSpecial;
  public static final BrowserAction ACTION_CvsProjectMerge;
  public static final BrowserAction ACTION_CvsProjectDeleteVersionLabel;
  public static final BrowserAction ACTION_CvsProjectCreateBranch;
  public static final BrowserAction ACTION_CvsProjectVersionLabel;
  public static final BrowserAction ACTION_CvsProjectStatus;
  public static final BrowserAction ACTION_CvsProjectUpdate;
  public static final BrowserAction ACTION_CvsProjectCreateModule;
  public static final BrowserAction ACTION_CvsProjectCheckout;
  /**
   * Polled by commitChanges and its helpers between files and between stages. commitChanges resets
   * it to false on entry. Once it turns true, the current stage returns early and commitChanges
   * returns without calling processFinished. Being volatile, a write made on another thread is
   * seen by the committing thread.
   */
  public static volatile boolean cancelCommits = false;
  public static final BrowserAction ACTION_CvsProjectCommit;
  public static final BrowserAction ACTION_CvsProjectCommitDisabled;
  public static final BrowserAction ACTION_CvsPullProjectDisabled;
  public static final BrowserAction ACTION_CvsPullProject;
  public static final BrowserAction ACTION_CvsPostProjectDisabled;
  public static final BrowserAction ACTION_CvsPostProject;
  public static final BrowserAction ACTION_CvsFileStatus;
  public static final BrowserAction ACTION_CvsFileRemoveDisabled;
  public static final BrowserAction ACTION_CvsFileAddDisabled;
  public static final BrowserAction ACTION_CvsFileCheckinDisabled;
  public static final BrowserAction ACTION_CvsProjectCreateModuleDisabled;
  public static final BrowserAction ACTION_CvsProjectUpdateDisabled;
  public static final BrowserAction ACTION_CvsFileUpdateDisabled;
  public static final BrowserAction ACTION_CvsFileStatusDisabled;
  public static final BrowserAction ACTION_CvsStatus;
  public static final BrowserAction ACTION_CvsFileUpdate;
  public static final BrowserAction ACTION_CvsUpdate;
  public static final BrowserAction ACTION_CvsFileRevert;
  public static final BrowserAction ACTION_CvsFileRemove;
  public static final BrowserAction ACTION_CvsFileAdd;
  public static final BrowserAction ACTION_CvsAdd;
  public static final BrowserAction ACTION_CvsRemove;
  public static final BrowserAction ACTION_CvsAddWatch;
  public static final BrowserAction ACTION_CvsAddWatchDisabled;
  public static final BrowserAction ACTION_CvsRemoveWatch;
  public static final BrowserAction ACTION_CvsRemoveWatchDisabled;
  public static final BrowserAction ACTION_CvsEdit;
  public static final BrowserAction ACTION_CvsEditDisabled;
  public static final BrowserAction ACTION_CvsUnEdit;
  public static final BrowserAction ACTION_CvsUnEditDisabled;
  public static final BrowserAction ACTION_CvsCreateRepository;
  public static final BrowserAction ACTION_CvsCreateRepositoryDisabled;
  public static final BrowserAction ACTION_CvsFileCheckin;
  public static final BrowserAction ACTION_CvsFileAddWatch;
  public static final BrowserAction ACTION_CvsFileRemoveWatch;
  public static final BrowserAction ACTION_CvsFileEdit;
  public static final BrowserAction ACTION_CvsFileUnEdit;
  /**
   * Commit action for the project-pane selection. ACTION_CvsFileCheckin does the same for the
   * active node; it passes 0 instead of 1 as the runner's first code and keeps the same second
   * code, 0.
   */
  public static final BrowserAction ACTION_CvsCheckin =
      new BrowserAction(
          Res.commitSelectedText, Res.commitSelectedMnemonic.charAt(0),
          Res.commitSelectedDescription, VCSIcons.VCS_CHECKIN) {
        // The calling thread only applies the console setting and starts the runner; all CVS work
        // runs on the new CVSRunner thread.
        public void actionPerformed(Browser browser) {
          prepareConsole(browser);
          Thread t = new CVSRunner(browser, 1, 0);
          t.start();
        }

        // Counts selected nodes that are in the project directory, writable and under CVS. The
        // selection actions below repeat this count-and-label pattern with different node tests.
        public void update(Browser browser) {
          FileNode[] inodes = VCSUtils.getSelectedNodesInProjectPane();
          boolean enabled = false;
          int count = 0;
          String param = "";
          // No node can qualify unless a CVS entries file exists for the browser or one is found
          // in the source path. Otherwise the loop is skipped and count stays 0.
          boolean run = CVSUtils.doesCvsEntriesFileExist(browser) ||
              CVSUtils.doesEntriesFileInSrcPathExist(browser);
          if (run) {
            for (int i = 0; i < inodes.length; i++) {
              if (VCSUtils.isInProjectDirectory(inodes[i].getUrl()) &&
                  !inodes[i].isReadOnly() &&
                  CVSUtils.isFileUnderCVS(inodes[i].getUrl(), true)) {
                enabled = true;
                count++;
                // param holds the name of the last qualifying node. It is used only when count is
                // 1, when that node is the only match.
                param = inodes[i].getDisplayName();
              }

              // Counting stops at 2 because the label only distinguishes none, one and several.
              // For example, with 50 selected writable CVS files the loop ends after the second
              // one.
              if (count > 1) {
                break;
              }
            }
          }

          setEnabled(enabled);
          // With 0 matches the plain text is shown, with 1 the node's display name is put into the
          // format, and with 2 the plural text is shown.
          if (count == 0) {
            setShortText(Res.commitText);
          }
          else if (count == 1) {
            setShortText(Strings.format(Res.commitTextFormat, param));
          }
          else if (count > 1) {
            setShortText(Res.commitFilesText);
          }
        }
      };

  /**
   * Dot-prefixed project file extension. The post and pull actions' update methods fill it on
   * first use; it is null until then.
   */
  private static String projectExtension;

  /**
   * Result codes returned by processAddsAndUpdates. commitChanges uses them to pick its finishing
   * message. 3 is returned only when both adds and updates ran.
   */
  public static final int STATUS_NOTHING_HAPPENED = 0;
  public static final int STATUS_FILES_ADDED = 1;
  public static final int STATUS_FILES_UPDATED = 2;
  public static final int STATUS_FILES_ADDED_AND_UPDATED = 3;

  static String getProjectExtension() {
    return projectExtension;
  }

  /**
   * Stores ext and returns it unchanged.
   */
  static String setProjectExtension(String ext) {
    projectExtension = ext;
    return ext;
  }

  static {

    // Add action for the selection. A node qualifies when it is a FileNode but not a Project, lies
    // in the project directory, is writable and is not yet under CVS. This is the opposite CVS
    // test to ACTION_CvsRemove.
    ACTION_CvsAdd =
        new BrowserAction(
            Res.addText, Res.addMnemonic.charAt(0),
            Res.addSelectedDescription,VCSIcons.VCS_ADD) {
          public void actionPerformed(Browser browser) {
            prepareConsole(browser);
            Thread t = new CVSRunner(browser, 1, 8);
            t.start();
          }

          public void update(Browser browser) {
            FileNode[] inodes = VCSUtils.getSelectedNodesInProjectPane();
            boolean enabled = false;
            int count = 0;
            String param = "";
            boolean run = CVSUtils.doesCvsEntriesFileExist(browser) ||
                CVSUtils.doesEntriesFileInSrcPathExist(browser);
            if (run) {
              for (int i = 0; i < inodes.length; i++) {
                // The cast to Object keeps the instanceof Project test legal even if FileNode and
                // Project are unrelated types. Project nodes never qualify.
                if ( (inodes[i] instanceof FileNode) &&
                    !((Object) inodes[i] instanceof Project) &&
                    VCSUtils.isInProjectDirectory( ( (FileNode) inodes[i]).
                        getUrl()) &&
                    ! ( (FileNode) inodes[i]).isReadOnly() &&
                    ! CVSUtils.isFileUnderCVS( ( (FileNode) inodes[i]).getUrl(),
                        true)) {
                  enabled = true;
                  count++;
                  param = inodes[i].getDisplayName();
                }

                if (count > 1) {
                  break;
                }
              }
            }

            setEnabled(enabled);
            if (count == 0) {
              setShortText(Res.addText);
            }
            else if (count == 1) {
              setShortText(Strings.format(Res.addTextFormat, param));
            }
            else if (count > 1) {
              setShortText(Res.addFilesText);
            }
          }
        };

    // Remove action for the selection, runner codes 1 and 9. It uses the same tests as
    // ACTION_CvsAdd, except that the node must already be under CVS.
    ACTION_CvsRemove =
        new BrowserAction(
            Res.removeText, Res.removeMnemonic.charAt(0),
            Res.removeSelectedDescription, VCSIcons.VCS_REMOVE) {
          public void actionPerformed(Browser browser) {
            prepareConsole(browser);
            Thread t = new CVSRunner(browser, 1, 9);
            t.start();
          }

          public void update(Browser browser) {
            FileNode[] inodes = VCSUtils.getSelectedNodesInProjectPane();
            boolean enabled = false;
            int count = 0;
            String param = "";
            boolean run = CVSUtils.doesCvsEntriesFileExist(browser) ||
                CVSUtils.doesEntriesFileInSrcPathExist(browser);
            if (run) {
              for (int i = 0; i < inodes.length; i++) {
                if (inodes[i] instanceof FileNode &&
                    !((Object) inodes[i] instanceof Project) &&
                    VCSUtils.isInProjectDirectory( ( (FileNode) inodes[i]).
                                                  getUrl()) &&
                    ! ( (FileNode) inodes[i]).isReadOnly() &&
                    CVSUtils.isFileUnderCVS( ( (FileNode) inodes[i]).getUrl(),
                                            true)) {
                  enabled = true;
                  count++;
                  param = inodes[i].getDisplayName();
                }

                if (count > 1) {
                  break;
                }
              }
            }

            setEnabled(enabled);
            if (count == 0) {
              setShortText(Res.removeText);
            }
            else if (count == 1) {
              setShortText(Strings.format(Res.removeSelectedTextFormat, param));
            }
            else if (count > 1) {
              setShortText(Res.removeFilesText);
            }
          }
        };

    // Add-watch for CVS.activeNode, runner codes 0 and 11. The selection version,
    // ACTION_CvsAddWatch, uses 1 and 11.
    ACTION_CvsFileAddWatch = new BrowserAction(Res.addWatchText,
        Res.addWatchMnemonic.charAt(0),
        Res.addWatchDescription, VCSIcons.VCS_CVS_ADD_WATCH) {
      public void actionPerformed(Browser browser) {
        prepareConsole(browser);
        Thread t = new CVSRunner(browser, 0, 11);
        t.start();
      }

      public void update(Browser browser) {
        // Enabled whenever the active node is in the project directory and an entries file is
        // found. Neither read-only state nor CVS membership is checked.
        if (CVS.activeNode != null &&
            (VCSUtils.isInProjectDirectory(CVS.activeNode.getUrl()) &&
             (CVSUtils.doesCvsEntriesFileExist(browser) ||
              CVSUtils.doesEntriesFileInSrcPathExist(browser)))) {
          setEnabled(true);
          setShortText(Strings.format(Res.addWatchTextFormat,
                                      CVS.activeNode.getDisplayName()));
        }
        else {
          setEnabled(false);
          setShortText(Res.addWatchText);
        }
      }
    };
    // Remove-watch for the active node, runner codes 0 and 12. It is enabled by the same test as
    // ACTION_CvsFileAddWatch.
    ACTION_CvsFileRemoveWatch = new BrowserAction(Res.removeWatchText,
        Res.removeWatchMnemonic.charAt(0),
        Res.removeWatchDescription, VCSIcons.VCS_CVS_REMOVE_WATCH) {
      public void actionPerformed(Browser browser) {
        prepareConsole(browser);
        Thread t = new CVSRunner(browser, 0, 12);
        t.start();
      }

      public void update(Browser browser) {
        if (CVS.activeNode != null &&
            (VCSUtils.isInProjectDirectory(CVS.activeNode.getUrl()) &&
             (CVSUtils.doesCvsEntriesFileExist(browser) ||
              CVSUtils.doesEntriesFileInSrcPathExist(browser)))) {
          setEnabled(true);
          setShortText(Strings.format(Res.removeWatchTextFormat,
                                      CVS.activeNode.getDisplayName()));
        }
        else {
          setEnabled(false);
          setShortText(Res.removeWatchText);
        }
      }
    };

    // Selection add-watch. Non-Project FileNodes in the project directory and under CVS qualify,
    // and read-only nodes are accepted, unlike the commit and add actions.
    ACTION_CvsAddWatch = new BrowserAction(Res.addWatchText, Res.addWatchMnemonic.charAt(0),
                                           Res.addWatchDescription,VCSIcons.VCS_CVS_ADD_WATCH) {
      public void actionPerformed(Browser browser) {
        prepareConsole(browser);
        Thread t = new CVSRunner(browser, 1, 11);
        t.start();
      }

      public void update(Browser browser) {
        FileNode[] inodes = VCSUtils.getSelectedNodesInProjectPane();
        boolean enabled = false;
        int count = 0;
        String param = "";
        boolean run = CVSUtils.doesCvsEntriesFileExist(browser) ||
            CVSUtils.doesEntriesFileInSrcPathExist(browser);
        if (run) {
          for (int i = 0; i < inodes.length; i++) {
            if (inodes[i] instanceof FileNode &&
                !((Object) inodes[i] instanceof Project) &&
                VCSUtils.isInProjectDirectory( ( (FileNode) inodes[i]).getUrl()) &&
                CVSUtils.isFileUnderCVS( ( (FileNode) inodes[i]).getUrl(),
                                        true)) {
              enabled = true;
              count++;
              param = inodes[i].getDisplayName();
            }

            if (count > 1) {
              break;
            }
          }
        }

        setEnabled(enabled);
        if (count == 0) {
          setShortText(Res.addWatchText);
        }
        else if (count == 1) {
          setShortText(Strings.format(Res.addWatchTextFormat, param));
        }
        else if (count > 1) {
          setShortText(Res.addWatchFilesText);
        }
      }
    };

    // Placeholder with the same text, mnemonic and icon as ACTION_CvsAddWatch, but permanently
    // disabled and doing nothing when invoked. Every other *Disabled action follows this pattern.
    ACTION_CvsAddWatchDisabled = new BrowserAction(Res.addWatchText, Res.addWatchMnemonic.charAt(0),
                                           Res.addWatchDescription, VCSIcons.VCS_CVS_ADD_WATCH) {
      public void actionPerformed(Browser browser) {
      }

      public void update(Browser browser) {
        setEnabled(false);
      }
    };

    // Selection remove-watch, runner codes 1 and 12, using exactly the node test of
    // ACTION_CvsAddWatch.
    ACTION_CvsRemoveWatch = new BrowserAction(Res.removeWatchText, Res.removeWatchMnemonic.charAt(0),
                                              Res.removeWatchDescription,
                                              VCSIcons.VCS_CVS_REMOVE_WATCH) {
      public void actionPerformed(Browser browser) {
        prepareConsole(browser);
        Thread t = new CVSRunner(browser, 1, 12);
        t.start();
      }

      public void update(Browser browser) {
        FileNode[] inodes = VCSUtils.getSelectedNodesInProjectPane();
        boolean enabled = false;
        int count = 0;
        String param = "";
        boolean run = CVSUtils.doesCvsEntriesFileExist(browser) ||
            CVSUtils.doesEntriesFileInSrcPathExist(browser);
        if (run) {
          for (int i = 0; i < inodes.length; i++) {
            if (inodes[i] instanceof FileNode &&
                !((Object) inodes[i] instanceof Project) &&
                VCSUtils.isInProjectDirectory( ( (FileNode) inodes[i]).getUrl()) &&
                CVSUtils.isFileUnderCVS( ( (FileNode) inodes[i]).getUrl(),
                                        true)) {
              enabled = true;
              count++;
              param = inodes[i].getDisplayName();
            }

            if (count > 1) {
              break;
            }
          }
        }

        setEnabled(enabled);
        if (count == 0) {
          setShortText(Res.removeWatchText);
        }
        else if (count == 1) {
          setShortText(Strings.format(Res.removeWatchTextFormat, param));
        }
        else if (count > 1) {
          setShortText(Res.removeWatchFilesText);
        }
      }
    };

    ACTION_CvsRemoveWatchDisabled = new BrowserAction(Res.removeWatchText, Res.removeWatchMnemonic.charAt(0),
                                                      Res.removeWatchDescription,
                                                      VCSIcons.VCS_CVS_REMOVE_WATCH) {
      public void actionPerformed(Browser browser) {
      }

      public void update(Browser browser) {
        setEnabled(false);
      }
    };

    // Edit for the active node, runner codes 0 and 13. It is enabled by the same test as the
    // active-node watch actions.
    ACTION_CvsFileEdit = new BrowserAction(Res.editText,
                                           Res.editMnemonic.charAt(0),
                                           Res.editDescription,
                                           VCSIcons.VCS_CVS_EDIT) {
      public void actionPerformed(Browser browser) {
        prepareConsole(browser);
        Thread t = new CVSRunner(browser, 0, 13);
        t.start();
      }

      public void update(Browser browser) {
        if (CVS.activeNode != null &&
            (VCSUtils.isInProjectDirectory(CVS.activeNode.getUrl()) &&
             (CVSUtils.doesCvsEntriesFileExist(browser) ||
              CVSUtils.doesEntriesFileInSrcPathExist(browser)))) {
          setEnabled(true);
          setShortText(Strings.format(Res.editTextFormat,
                                      CVS.activeNode.getDisplayName()));
        }
        else {
          setEnabled(false);
          setShortText(Res.editText);
        }
      }
    };

    // Selection edit, runner codes 1 and 13. As with the watch actions, read-only nodes qualify.
    ACTION_CvsEdit =
        new BrowserAction(Res.editText, Res.editMnemonic.charAt(0),
                          Res.editDescription,VCSIcons.VCS_CVS_EDIT) {
      public void actionPerformed(Browser browser) {
        prepareConsole(browser);
        Thread t = new CVSRunner(browser, 1, 13);
        t.start();
      }

      public void update(Browser browser) {
        FileNode[] inodes = VCSUtils.getSelectedNodesInProjectPane();
        boolean enabled = false;
        int count = 0;
        String param = "";
        boolean run = CVSUtils.doesCvsEntriesFileExist(browser) ||
            CVSUtils.doesEntriesFileInSrcPathExist(browser);
        if (run) {
          for (int i = 0; i < inodes.length; i++) {
            if (inodes[i] instanceof FileNode &&
                !((Object) inodes[i] instanceof Project) &&
                VCSUtils.isInProjectDirectory( ( (FileNode) inodes[i]).
                                              getUrl()) &&
                CVSUtils.isFileUnderCVS( ( (FileNode) inodes[i]).getUrl(),
                                        true)) {
              enabled = true;
              count++;
              param = inodes[i].getDisplayName();
            }

            if (count > 1) {
              break;
            }
          }
        }

        setEnabled(enabled);
        if (count == 0) {
          setShortText(Res.editText);
        }
        else if (count == 1) {
          setShortText(Strings.format(Res.editTextFormat, param));
        }
        else if (count > 1) {
          setShortText(Res.editFilesText);
        }
      }
    };

    ACTION_CvsEditDisabled = new BrowserAction(Res.editText, Res.editMnemonic.charAt(0),
                                               Res.editDescription,
                                               VCSIcons.VCS_CVS_EDIT) {
      public void actionPerformed(Browser browser) {
      }

      public void update(Browser browser) {
        setEnabled(false);
      }
    };

    // Unedit for the active node, runner codes 0 and 14. The node must be writable as well as in
    // the project directory, but CVS membership is not checked.
    ACTION_CvsFileUnEdit = new BrowserAction(Res.unEditFileText,
                                             Res.unEditFileMnemonic.charAt(0),
                                             Res.unEditFileDescription,
                                             VCSIcons.VCS_CVS_UNEDIT) {
      public void actionPerformed(Browser browser) {
        prepareConsole(browser);
        Thread t = new CVSRunner(browser, 0, 14);
        t.start();
      }

      public void update(Browser browser) {
        if (CVS.activeNode != null &&
            (VCSUtils.isInProjectDirectory(CVS.activeNode.getUrl()) &&
             (CVSUtils.doesCvsEntriesFileExist(browser) ||
              CVSUtils.doesEntriesFileInSrcPathExist(browser))) &&
            !CVS.activeNode.isReadOnly()) {
          setEnabled(true);
          setShortText(Strings.format(Res.unEditTextFormat,
                                      CVS.activeNode.getDisplayName()));
        }
        else {
          setEnabled(false);
          setShortText(Res.unEditText);
        }
      }
    };

    // Selection unedit, runner codes 1 and 14. Qualifying nodes must be writable and under CVS.
    ACTION_CvsUnEdit =
        new BrowserAction(Res.unEditText, Res.unEditMnemonic.charAt(0),
                          Res.unEditDescription, VCSIcons.VCS_CVS_UNEDIT) {
      public void actionPerformed(Browser browser) {
        prepareConsole(browser);
        Thread t = new CVSRunner(browser, 1, 14);
        t.start();
      }

      public void update(Browser browser) {
        FileNode[] inodes = VCSUtils.getSelectedNodesInProjectPane();
        boolean enabled = false;
        int count = 0;
        String param = "";
        boolean run = CVSUtils.doesCvsEntriesFileExist(browser) ||
            CVSUtils.doesEntriesFileInSrcPathExist(browser);
        if (run) {
          for (int i = 0; i < inodes.length; i++) {
            if (inodes[i] instanceof FileNode &&
                !((Object) inodes[i] instanceof Project) &&
                VCSUtils.isInProjectDirectory( ( (FileNode) inodes[i]).
                                              getUrl()) &&
                !inodes[i].isReadOnly() &&
                CVSUtils.isFileUnderCVS( ( (FileNode) inodes[i]).getUrl(),
                                        true)) {
              enabled = true;
              count++;
              param = inodes[i].getDisplayName();
            }

            if (count > 1) {
              break;
            }
          }
        }

        setEnabled(enabled);
        if (count == 0) {
          setShortText(Res.unEditText);
        }
        else if (count == 1) {
          setShortText(Strings.format(Res.unEditTextFormat, param));
        }
        else if (count > 1) {
          setShortText(Res.unEditFilesText);
        }
      }
    };

    ACTION_CvsUnEditDisabled =
        new BrowserAction(Res.unEditText, Res.unEditMnemonic.charAt(0),
                          Res.unEditDescription, VCSIcons.VCS_CVS_UNEDIT) {
      public void actionPerformed(Browser browser) {
      }

      public void update(Browser browser) {
        setEnabled(false);
      }
    };

    // Always enabled. It opens the repository-creation wizard directly instead of starting a
    // CVSRunner, so it does not call prepareConsole.
    ACTION_CvsCreateRepository =
        new BrowserAction(Res.createRepositoryText, Res.createRepositoryMnemonic.charAt(0),
                          Res.createRepositoryDescription,
                          VCSIcons.VCS_CREATE_REPO) {
      public void actionPerformed(Browser browser) {
        CreateRepositoryWizard w = new CreateRepositoryWizard(Res.createRepositoryTitle);
        w.show();
      }

      public void update(Browser browser) {
        setEnabled(true);
      }
    };

    ACTION_CvsCreateRepositoryDisabled =
        new BrowserAction(Res.createRepositoryText, Res.createRepositoryMnemonic.charAt(0),
                          Res.createRepositoryDescription,
                          VCSIcons.VCS_CREATE_REPO) {
      public void actionPerformed(Browser browser) {
      }

      public void update(Browser browser) {
        setEnabled(false);
      }
    };

    // Commit of the active node alone. It needs the node to be in the project directory, writable,
    // with an entries file found, and under CVS.
    ACTION_CvsFileCheckin = new BrowserAction(
        Res.commitText, Res.commitMnemonic.charAt(0),
        Res.commitCurrentDescription, VCSIcons.VCS_CHECKIN) {

      public void actionPerformed(Browser browser) {
        prepareConsole(browser);
        Thread t = new CVSRunner(browser, 0, 0);
        t.start();
      }

      public void update(Browser browser) {
        int count = 0;
        boolean run = CVS.activeNode != null &&
            (VCSUtils.isInProjectDirectory(CVS.activeNode.getUrl()) &&
             !CVS.activeNode.isReadOnly() &&
             (CVSUtils.doesCvsEntriesFileExist(browser) ||
              CVSUtils.doesEntriesFileInSrcPathExist(browser)) &&
             CVSUtils.isFileUnderCVS(CVS.activeNode.getUrl(), true));

        if (run) {
          setEnabled(true);
          setShortText(Strings.format(Res.commitTextFormat,
                                      CVS.activeNode.getDisplayName()));
        }
        else {
          setEnabled(false);
          setShortText(Res.commitText);
        }
      }
    };

    // Add of the active node. It is enabled only for a writable node in the project directory that
    // is not yet under CVS.
    ACTION_CvsFileAdd = new BrowserAction(
        Res.addText, Res.addMnemonic.charAt(0),
        Res.addCurrentDescription, VCSIcons.VCS_ADD) {
      public void actionPerformed(Browser browser) {
        prepareConsole(browser);
        Thread t = new CVSRunner(browser, 0, 8);
        t.start();
      }

      public void update(Browser browser) {
        int count = 0;
        boolean run = CVS.activeNode != null &&
            (CVSUtils.doesCvsEntriesFileExist(browser) ||
             CVSUtils.doesEntriesFileInSrcPathExist(browser)) &&
            VCSUtils.isInProjectDirectory(CVS.activeNode.getUrl()) &&
            !CVS.activeNode.isReadOnly() &&
            !CVSUtils.isFileUnderCVS(CVS.activeNode.getUrl(), true);

        if (run) {
          setEnabled(true);
          setShortText(Strings.format(Res.addTextFormat,
                                      CVS.activeNode.getDisplayName()));
        }
        else {
          // When the action is disabled and the node lies outside the project directory while
          // entries exist, the status bar explains why. Any other disabled case with an active
          // node clears the status text. With no active node the status text is left alone.
          if (CVS.activeNode != null) {
            if (!VCSUtils.isInProjectDirectory(CVS.activeNode.getUrl()) &&
                (CVSUtils.doesCvsEntriesFileExist(browser) ||
                 CVSUtils.doesEntriesFileInSrcPathExist(browser))) {
              String text = Strings.format(Res.notInProjectDirStatusFormat,
                                           CVS.activeNode.
                                           getDisplayName());
              // Writes to the status view of Browser.getActiveBrowser(), not of the browser passed
              // in.
              Browser.getActiveBrowser().getStatusView().setText(text);
            }
            else {
              Browser.getActiveBrowser().getStatusView().setText("");
            }
          }
          setEnabled(false);
          setShortText(Res.addText);
        }
      }
    };

    // Remove of the active node, runner codes 0 and 9. Unlike the other active-node actions, its
    // update never checks for a CVS entries file.
    ACTION_CvsFileRemove = new BrowserAction(
        Res.removeText, Res.removeMnemonic.charAt(0),
        Res.removeCurrentDescription, VCSIcons.VCS_REMOVE) {

      public void actionPerformed(Browser browser) {
        prepareConsole(browser);
        Thread t = new CVSRunner(browser, 0, 9);
        t.start();
      }

      public void update(Browser browser) {
        int count = 0;
        boolean run = CVS.activeNode != null &&
            VCSUtils.isInProjectDirectory(CVS.activeNode.getUrl()) &&
            !CVS.activeNode.isReadOnly() &&
            CVSUtils.isFileUnderCVS(CVS.activeNode.getUrl(), true);

        if (run) {
          setEnabled(true);
          setShortText(Strings.format(Res.removeCurrentTextFormat,
                                      CVS.activeNode.getDisplayName()));
        }
        else {
          setEnabled(false);
          setShortText(Res.removeText);
        }
      }
    };

    // Revert of the active node, runner codes 0 and 24. It is enabled by the same three checks as
    // ACTION_CvsFileRemove.
    ACTION_CvsFileRevert = new BrowserAction(
        Res.revertText, Res.revertMnemonic.charAt(0),
        Res.revertDescription,
        VCSIcons.VCS_REVERT_TO_TIP) {

      public void actionPerformed(Browser browser) {
        prepareConsole(browser);
        Thread t = new CVSRunner(browser, 0, 24);
        t.start();
      }

      public void update(Browser browser) {
        int count = 0;
        boolean run = CVS.activeNode != null &&
            VCSUtils.isInProjectDirectory(CVS.activeNode.getUrl()) &&
            !CVS.activeNode.isReadOnly() &&
            CVSUtils.isFileUnderCVS(CVS.activeNode.getUrl(), true);

        if (run) {
          setEnabled(true);
          setShortText(Strings.format(Res.revertTextFormat,
                                      CVS.activeNode.getDisplayName()));
        }
        else {
          setEnabled(false);
          setShortText(Res.revertText);
        }
      }
    };

    // Selection update, runner codes 1 and 5. Qualifying nodes are non-Project, in the project
    // directory, writable and under CVS.
    ACTION_CvsUpdate =
        new BrowserAction(Res.updateText, Res.updateMnemonic.charAt(0),
                          Res.updateSelectedDescription,VCSIcons.VCS_UPDATE) {

      public void actionPerformed(Browser browser) {
        prepareConsole(browser);
        Thread t = new CVSRunner(browser, 1, 5);
        t.start();
      }

      public void update(Browser browser) {
        FileNode[] inodes = VCSUtils.getSelectedNodesInProjectPane();
        boolean enabled = false;
        int count = 0;
        String param = "";
        boolean run = CVSUtils.doesCvsEntriesFileExist(browser) ||
            CVSUtils.doesEntriesFileInSrcPathExist(browser);
        if (run) {
          for (int i = 0; i < inodes.length; i++) {
            if (inodes[i] instanceof FileNode &&
                !((Object) inodes[i] instanceof Project) &&
                VCSUtils.isInProjectDirectory( ( (FileNode) inodes[i]).
                                              getUrl()) &&
                !inodes[i].isReadOnly() &&
                CVSUtils.isFileUnderCVS( ( (FileNode) inodes[i]).getUrl(),
                                        true)) {
              enabled = true;
              count++;
              param = inodes[i].getDisplayName();
            }

            if (count > 1) {
              break;
            }
          }
        }

        setEnabled(enabled);
        if (count == 0) {
          setShortText(Res.updateText);
        }
        else if (count == 1) {
          setShortText(Strings.format(Res.updateTextFormat, param));
        }
        else if (count > 1) {
          setShortText(Res.updateFilesText);
        }
      }
    };

    // Update of the active node, runner codes 0 and 5. It is gated exactly like
    // ACTION_CvsFileCheckin.
    ACTION_CvsFileUpdate = new BrowserAction(
        Res.updateText, Res.updateMnemonic.charAt(0),
        Res.updateCurrentDescription, VCSIcons.VCS_UPDATE) {
      public void actionPerformed(Browser browser) {
        prepareConsole(browser);
        Thread t = new CVSRunner(browser, 0, 5);
        t.start();
      }

      public void update(Browser browser) {
        int count = 0;
        boolean run = CVS.activeNode != null &&
            (VCSUtils.isInProjectDirectory(CVS.activeNode.getUrl()) &&
             !CVS.activeNode.isReadOnly() &&
             (CVSUtils.doesCvsEntriesFileExist(browser) ||
              CVSUtils.doesEntriesFileInSrcPathExist(browser)) &&
             CVSUtils.isFileUnderCVS(CVS.activeNode.getUrl(), true));

        if (run) {
          setEnabled(true);
          setShortText(Strings.format(Res.updateTextFormat,
                                      CVS.activeNode.getDisplayName()));
        }
        else {
          setEnabled(false);
          setShortText(Res.updateText);
        }
      }
    };

    // Status of the selection, runner codes 1 and 3. The node test ignores read-only state and CVS
    // membership.
    ACTION_CvsStatus = new BrowserAction(
        Res.fileStatusText, Res.fileStatusMnemonic.charAt(0),
        Res.fileStatusSelectedDescription, VCSIcons.VCS_STATUS) {
      public void actionPerformed(Browser browser) {
        prepareConsole(browser);
        Thread t = new CVSRunner(browser, 1, 3);
        t.start();

      }

      public void update(Browser browser) {
        FileNode[] inodes = VCSUtils.getSelectedNodesInProjectPane();
        boolean enabled = false;
        boolean run = CVSUtils.doesCvsEntriesFileExist(browser) ||
            CVSUtils.doesEntriesFileInSrcPathExist(browser);
        if (run) {
          for (int i = 0; i < inodes.length; i++) {
            if (inodes[i] instanceof FileNode &&
                !((Object) inodes[i] instanceof Project) &&
                VCSUtils.isInProjectDirectory( ( (FileNode) inodes[i]).
                                              getUrl())
                ) {
              enabled = true;
            }
          }
        }

        // Any selection of more than one node disables the action, even if only one of them
        // qualifies. For example, a file plus a Project node gives a length of 2, so the action is
        // disabled.
        if (inodes.length > 1) {
          enabled = false;
        }

        setEnabled(enabled);
        // inodes[0] is used for the label; when enabled it is the single selected node.
        if (inodes.length == 1 && enabled) {
          setShortText(Strings.format(Res.fileStatusTextFormat, inodes[0].getDisplayName()));
        }
        else {
          setShortText(Res.fileStatusText);
        }
      }
    };

    // Disabled status placeholder. Unlike the other placeholders, it also resets its label to the
    // plain status text on every update.
    ACTION_CvsFileStatusDisabled = new BrowserAction(
        Res.fileStatusText, Res.fileStatusMnemonic.charAt(0),
        Res.fileStatusCurrentDescription, BrowserIcons.ICON_CVS_FILE_STATUS) {
      public void actionPerformed(Browser browser) {
      }

      public void update(Browser browser) {
        setEnabled(false);
        setShortText(Res.fileStatusText);
      }
    };

    ACTION_CvsFileUpdateDisabled =
        new BrowserAction(Res.updateText, Res.updateMnemonic.charAt(0),
                          Res.updateCurrentDescription,VCSIcons.VCS_UPDATE) {
      public void actionPerformed(Browser browser) {
      }

      public void update(Browser browser) {
        setEnabled(false);
      }
    };

    ACTION_CvsProjectUpdateDisabled =
        new BrowserAction(Res.updateProjectText, Res.updateProjectMnemonic.charAt(0),
                          Res.updateProjectDescription,VCSIcons.VCS_UPDATE) {
      public void actionPerformed(Browser browser) {
      }

      public void update(Browser browser) {
        setEnabled(false);
      }
    };

    ACTION_CvsProjectCreateModuleDisabled =
        new BrowserAction(Res.placeProjectText, Res.placeProjectMnemonic.charAt(0),
                          Res.placeProjectDescription, BrowserIcons.ICON_CVS_MODULE_CREATE) {
      public void actionPerformed(Browser browser) {
      }

      public void update(Browser browser) {
        setEnabled(false);
      }
    };

    ACTION_CvsFileCheckinDisabled = new BrowserAction(
        Res.commitText, Res.commitMnemonic.charAt(0),
        Res.commitCurrentDescription, VCSIcons.VCS_CHECKIN) {
      public void actionPerformed(Browser browser) {
      }

      public void update(Browser browser) {
        setEnabled(false);
      }
    };

    ACTION_CvsFileAddDisabled = new BrowserAction(
        Res.addText, Res.addMnemonic.charAt(0),
        Res.addCurrentDescription, VCSIcons.VCS_ADD) {
      public void actionPerformed(Browser browser) {
      }

      public void update(Browser browser) {
        setEnabled(false);
      }
    };

    ACTION_CvsFileRemoveDisabled = new BrowserAction(
        Res.removeText, Res.removeMnemonic.charAt(0),
        Res.removeCurrentDescription, VCSIcons.VCS_REMOVE) {
      public void actionPerformed(Browser browser) {
      }

      public void update(Browser browser) {
        setEnabled(false);
      }
    };

    // Status of the active node, runner codes 0 and 3. It is enabled for any active node in the
    // project directory once entries are found, whether or not that node is under CVS.
    ACTION_CvsFileStatus = new BrowserAction(
        Res.fileStatusText, Res.fileStatusMnemonic.charAt(0),
        Res.fileStatusCurrentDescription, VCSIcons.VCS_STATUS) {
      public void actionPerformed(Browser browser) {
        prepareConsole(browser);
        Thread t = new CVSRunner(browser, 0, 3);
        t.start();
      }

      public void update(Browser browser) {
        int count = 0;
        boolean run = CVS.activeNode != null &&
            (VCSUtils.isInProjectDirectory(CVS.activeNode.getUrl()) &&
             (CVSUtils.doesCvsEntriesFileExist(browser) ||
              CVSUtils.doesEntriesFileInSrcPathExist(browser)));

        if (run) {
          setEnabled(true);
          setShortText(Strings.format(Res.fileStatusTextFormat,
                                      CVS.activeNode.getDisplayName()));
        }
        else {
          setEnabled(false);
          setShortText(Res.fileStatusText);
        }
      }
    };

    // Posts the active project's project file. The second runner code is chosen from postPending
    // as the latest update left it: 19 when the project file was not under CVS, 18 when it was.
    ACTION_CvsPostProject =
        new BrowserAction(Res.postProjectText, Res.postProjectMnemonic.charAt(0),
                          Res.postProjectDescription,
                          VCSIcons.VCS_VSS_POST_CURRENT) {
      // Per-instance state written by update and read by actionPerformed. The chosen code is
      // therefore only as current as the most recent update call.
      private boolean postPending = false;

      public void actionPerformed(Browser browser) {
        prepareConsole(browser);
        Thread t = null;
        if (postPending) {
          t = new CVSRunner(browser, 3, 19);
        }
        else {
          t = new CVSRunner(browser, 3, 18);
        }

        t.start();
      }

      public void update(Browser browser) {
        boolean run = CVSUtils.doesCvsEntriesFileExist(browser) ||
            CVSUtils.doesEntriesFileInSrcPathExist(browser);
        if (run) {
          Url url = browser.getActiveProject().getUrl();

          // The extension is worked out once and cached in projectExtension.
          // Browser.getDefaultProject() is called, and its result discarded, before the default
          // extension is read. For example, a default extension of "abc" is stored as ".abc".
          if (CVSActions.getProjectExtension() == null) {
            Browser.getDefaultProject();
            CVSActions.setProjectExtension
                ("." + Project.getDefaultProjectExtension());
          }

          // The file name is lower-cased before the suffix test, so "My.ABC" matches ".abc". If it
          // matches, the action is enabled, and the label, long text and postPending all depend on
          // whether the project file is already under CVS.
          if (url.getName().toLowerCase().endsWith(CVSActions.
                                                   getProjectExtension())) {
            if (CVSUtils.isFileUnderCVS(url)) {
              setShortText(Strings.format(Res.postProjectTextFormat,
                                          (browser.getActiveProject().getUrl().
                                           getName())));
              postPending = false;
              setLongText(Res.postUnderCvsDescription);
            }
            else {
              postPending = true;
              setShortText(Strings.format(Res.addProjectFileTextFormat,
                                          (browser.getActiveProject().getUrl().
                                           getName())));
              setLongText(Res.addProjectFileDescription);
            }
            setEnabled(true);
            return;
          }
        }

        // Reached when no entries file is found or when the project URL does not end with the
        // project extension.
        setShortText(Res.postProjectDefaultText);
        setEnabled(false);
      }
    };

    ACTION_CvsPostProjectDisabled =
        new BrowserAction(Res.postProjectText, Res.postProjectMnemonic.charAt(0),
                          Res.postProjectDescription,
                          VCSIcons.VCS_VSS_POST_CURRENT) {
      public void actionPerformed(Browser browser) {
      }

      public void update(Browser browser) {
        setEnabled(false);
      }
    };

    // Pulls the active project, runner codes 3 and 17. actionPerformed does not call
    // prepareConsole, so whichever console setting was applied last stays in force.
    ACTION_CvsPullProject =
        new BrowserAction(Res.pullProjectText, Res.pullProjectMnemonic.charAt(0),
                          Res.pullProjectDescription,
                          VCSIcons.VCS_VSS_PULL_LATEST) {
      public void actionPerformed(Browser browser) {
        Thread t = new CVSRunner(browser, 3, 17);
        t.start();
      }

      public void update(Browser browser) {
        boolean run = CVSUtils.doesCvsEntriesFileExist(browser) ||
            CVSUtils.doesEntriesFileInSrcPathExist(browser);
        if (run) {
          Url url = browser.getActiveProject().getUrl();

          if (CVSActions.getProjectExtension() == null) {
            Browser.getDefaultProject();
            CVSActions.setProjectExtension
                ("." + Project.getDefaultProjectExtension());
          }

          if (url.getName().toLowerCase().endsWith(CVSActions.
                                                   getProjectExtension()) &&
              CVSUtils.isFileUnderCVS(url)) {
            setEnabled(true);
            setShortText(Strings.format(Res.pullProjectTextFormat,
                                        (browser.getActiveProject().getUrl().
                                         getName())));
            return;
          }
        }

        setShortText(Res.pullProjectText);
        setEnabled(false);
      }
    };

    ACTION_CvsPullProjectDisabled = new BrowserAction(Res.pullProjectDisabledText, Res.pullProjectDisabledMnemonic.charAt(0),
                                                      Res.pullProjectDisabledDescription,
                                                      VCSIcons.VCS_VSS_PULL_LATEST) {
      public void actionPerformed(Browser browser) {
      }

      public void update(Browser browser) {
        setEnabled(false);
      }
    };

    ACTION_CvsProjectCommitDisabled =
        new BrowserAction(Res.projectCommitText, Res.projectCommitMnemonic.charAt(0),
                          Res.projectCommitDescription, BrowserIcons.ICON_CVS_PROJ_CHECKIN) {
      public void actionPerformed(Browser browser) {
      }

      public void update(Browser browser) {
        setEnabled(false);
      }
    };

    ACTION_CvsProjectCommit = new BrowserAction(
        Res.projectCommitText, Res.projectCommitMnemonic.charAt(0),
        Res.projectCommitDescription, VCSIcons.VCS_COMMIT_PRJ) {

      // Each failed check returns with no further action here. The login and module checks each
      // build their own CVSProjectState from the active project.
      public void actionPerformed(Browser browser) {

        //Check for CVS properties to see if we even have a valid project
        if (! (CVSRunner.checkForCvsProperties(browser))) {
          return;
        }

        //Check if CVS returns a valid login
        if (! (CVSUtils.cvsLogin(
            new CVSProjectState(browser.getActiveProject()), browser))) {
          return;
        }

        //Check for a mapping to an invalid module
        if (! (CVSUtils.checkIfModuleExists(browser,
                                            new CVSProjectState(browser.
            getActiveProject())))) {
          return;
        }

        // The console is prepared only after all three checks pass. Open project files are saved
        // on this thread before the CommitThread starts, so the save has finished before any
        // commit work begins.
        prepareConsole(browser);
        CommitOptions co = new CommitOptions();
        Browser br = browser;
        CVSRunner.saveOpenProjectFiles(br);
        (new CommitThread(br, co)).start();
      }

      // Enabled whenever an entries file is found, even when there is no current project.
      public void update(Browser browser) {
        boolean run = CVSUtils.doesCvsEntriesFileExist(browser) ||
            CVSUtils.doesEntriesFileInSrcPathExist(browser);
        if (!run) {
          setEnabled(false);
          return;
        }

        setEnabled(true);
        return;
      }
    };

    // Always enabled. The wizard dialog is owned by Browser.getActiveBrowser(), not by the browser
    // passed in.
    ACTION_CvsProjectCheckout =
        new BrowserAction(Res.checkoutProjectText, Res.checkoutProjectMnemonic.charAt(0),
            Res.checkoutProjectDescription, VCSIcons.VCS_PULL_PRJ) {
      public void actionPerformed(Browser browser) {
        NewCVSProjectWizard w = new NewCVSProjectWizard();
        Browser br = Browser.getActiveBrowser();
        WizardDialog d = new WizardDialog(br, w);
        d.show();
      }

      public void update(Browser browser) {
        setEnabled(true);
      }
    };

    ACTION_CvsProjectCreateModule =
        new BrowserAction(Res.placeProjectText, Res.placeProjectMnemonic.charAt(0),
            Res.placeProjectDescription, VCSIcons.VCS_PLACE_PRJ) {
      public void actionPerformed(Browser browser) {
        CreateCVSModuleWizard wizard = new CreateCVSModuleWizard(browser.
            getActiveProject());
        WizardDialog d = new WizardDialog(browser, wizard);
        d.show();
      }

      // Enabled only when there is a current project and no CVS entries file. The source-path
      // entries check is not consulted, so a project with only source-path entries still enables
      // it.
      public void update(Browser browser) {
        if (CVS.currentProject != null) {
          if (CVSUtils.doesCvsEntriesFileExist(browser)) {
            setEnabled(false);
          }
          else {
            setEnabled(true);
          }
        }
        else {
          setEnabled(false);
        }
      }
    };

    // Whole-project update, runner codes 2 and 5.
    ACTION_CvsProjectUpdate =
        new BrowserAction(Res.updateProjectText, Res.updateProjectMnemonic.charAt(0),
                          Res.updateProjectDescription, VCSIcons.VCS_UPDATE) {
      public void actionPerformed(Browser browser) {
        prepareConsole(browser);
        Thread t = new CVSRunner(browser, 2, 5);
        t.start();
      }

      public void update(Browser browser) {
        if (CVS.currentProject != null) {
          if (CVSUtils.doesCvsEntriesFileExist(browser) ||
              CVSUtils.doesEntriesFileInSrcPathExist(browser)) {
            setEnabled(true);
          }
          else {
            setEnabled(false);
          }
        }
        else {
          setEnabled(false);
        }
      }
    };

    // Project status, runner codes 2 and 16. This action and each project action after it share
    // one enabling test: a current project plus a found entries file.
    ACTION_CvsProjectStatus =
        new BrowserAction(Res.projectStatusText, Res.projectStatusMnemonic.charAt(0),
                          Res.projectStatusDescription, VCSIcons.VCS_BROWSE_PRJ) {
      public void actionPerformed(Browser browser) {
        prepareConsole(browser);
        Thread t = new CVSRunner(browser, 2, 16);
        t.start();
      }

      public void update(Browser browser) {
        setEnabled(CVS.currentProject != null &&
                   (CVSUtils.doesCvsEntriesFileExist(browser) ||
                    CVSUtils.doesEntriesFileInSrcPathExist(browser)));
      }
    };

    ACTION_CvsProjectVersionLabel =
        new BrowserAction(Res.createLabelText, Res.createLabelMnemonic.charAt(0),
                          Res.createLabelDescription, VCSIcons.VCS_CREATE_LABEL) {
      public void actionPerformed(Browser browser) {
        prepareConsole(browser);
        Thread t = new CVSRunner(browser, 2, 10);
        t.start();
      }

      public void update(Browser browser) {
        setEnabled(CVS.currentProject != null &&
                   (CVSUtils.doesCvsEntriesFileExist(browser) ||
                    CVSUtils.doesEntriesFileInSrcPathExist(browser)));
      }
    };

    ACTION_CvsProjectCreateBranch =
        new BrowserAction(Res.createBranchText, Res.createBranchMnemonic.charAt(0),
                          Res.createBranchDescription, VCSIcons.VCS_CREATE_BRANCH) {
      public void actionPerformed(Browser browser) {
        prepareConsole(browser);
        Thread t = new CVSRunner(browser, 2, 20);
        t.start();

      }

      public void update(Browser browser) {
        setEnabled(CVS.currentProject != null &&
                   (CVSUtils.doesCvsEntriesFileExist(browser) ||
                    CVSUtils.doesEntriesFileInSrcPathExist(browser)));
      }
    };

    ACTION_CvsProjectDeleteVersionLabel =
        new BrowserAction(Res.deleteLabelText, Res.deleteLabelMnemonic.charAt(0),
                          Res.deleteLabelDescription,
                          VCSIcons.VCS_DELETE_LABEL) {
      public void actionPerformed(Browser browser) {
        prepareConsole(browser);
        Thread t = new CVSRunner(browser, 2, 25);
        t.start();
      }

      public void update(Browser browser) {
        setEnabled(CVS.currentProject != null &&
                   (CVSUtils.doesCvsEntriesFileExist(browser) ||
                    CVSUtils.doesEntriesFileInSrcPathExist(browser)));
      }
    };

    ACTION_CvsProjectMerge =
        new BrowserAction(Res.mergeText, Res.mergeMnemonic.charAt(0),
                          Res.mergeDescription, VCSIcons.VCS_MERGE) {
      public void actionPerformed(Browser browser) {
        prepareConsole(browser);
        Thread t = new CVSRunner(browser, 2, 22);
        t.start();

      }

      public void update(Browser browser) {
        setEnabled(CVS.currentProject != null &&
                   (CVSUtils.doesCvsEntriesFileExist(browser) ||
                    CVSUtils.doesEntriesFileInSrcPathExist(browser)));
      }
    };

    ACTION_CvsProjectUpdateSpecial =
        new BrowserAction(Res.updateSpecialText, Res.updateSpecialMnemonic.charAt(0),
                          Res.updateSpecialDescription, VCSIcons.VCS_UPDATE_SPECIAL) {
      public void actionPerformed(Browser browser) {
        prepareConsole(browser);
        Thread t = new CVSRunner(browser, 2, 21);
        t.start();
      }

      public void update(Browser browser) {
        setEnabled(CVS.currentProject != null &&
                   (CVSUtils.doesCvsEntriesFileExist(browser) ||
                    CVSUtils.doesEntriesFileInSrcPathExist(browser)));
      }
    };

    ACTION_CvsProjectModifyBranch =
        new BrowserAction(Res.moveLabelText, Res.moveLabelMnemonic.charAt(0),
                          Res.moveLabelDescription, VCSIcons.VCS_MOVE_LABEL) {
      public void actionPerformed(Browser browser) {
        prepareConsole(browser);
        Thread t = new CVSRunner(browser, 2, 23);
        t.start();
      }

      public void update(Browser browser) {
        setEnabled(CVS.currentProject != null &&
                   (CVSUtils.doesCvsEntriesFileExist(browser) ||
                    CVSUtils.doesEntriesFileInSrcPathExist(browser)));
      }
    };
  }

  /**
   * Applies the show-console-messages setting before a runner starts. Every runner-based action
   * calls it first, except the pull action.
   */
  static void prepareConsole(Browser browser) {
    applyConsoleSetting(browser);
  }

  /**
   * The setting is read for this browser on every call, so a change takes effect with the next
   * action.
   */
  private static void applyConsoleSetting(Browser browser) {
    Runner.setMessageViewEnabled(CVSUtils.isShowConsoleMessagesEnabled(
        browser));
  }

  /**
   * Checks to see if each object in the List has the same comment.  This is
   * used to control whether we are able to do a single commit command
   * instead of issuing individual commit commands to CVS.
   *
   * @param check List containing VCSFileInfo objects, the comments of which
   *   are to be tested.
   * @return True if all the comments match.  False if any two
   *   VCSFileInfo objects have different comments.
   */
  private static boolean allCommentsMatch(List check) {

    // Each comment is compared only with the one before it; equality chains, so all must match. An
    // empty or one-entry list returns true. For example, "fix", "fix", "typo" returns false at
    // index 2.
    String sComment = null;
    for (int i = 0; i < check.size(); i++) {

      VCSFileInfo info = (VCSFileInfo) check.get(i);
      if (i != 0 && !info.getComment().equals(sComment)) {
        return false;
      }

      sComment = info.getComment();
    }

    return true;
  }

  /**
   * Commits the specified files to CVS.
   *
   * @param changes  a <code>List</code> of <code>VCSFileInfo</code> objects
   * @param listener the registered listener to receive messages on the
   *   operation's progress
   */
  public static void commitChanges(List changes, OutputRunnerListener listener) {

    // Clears the rename list and drops each listed file from the delete list before any CVS
    // command runs.
    Project project = Browser.getActiveBrowser().getActiveProject();
    VCSRenameNotifier.clearRenameList(project);

    // Reset here so that a cancel left over from an earlier run does not stop this one.
    cancelCommits = false;
    for (int i = 0; i < changes.size(); i++) {
      VCSFileInfo info = (VCSFileInfo) changes.get(i);

      if (VCSDeleteNotifier.isInDeleteList(project, info.getUrl())) {
        VCSDeleteNotifier.removeFromDeleteList(project, info.getUrl());
      }
    }

    // copy wraps listener and carries the progress and error messages of the final grouped
    // commits; the earlier stages write to listener directly.
    SimpleRunnerListener copy = new SimpleRunnerListener(listener);

    // One flag per stage records whether that stage handled anything; together they choose between
    // a stage-specific message and the general one.
    boolean conflicts = false;
    int status = STATUS_NOTHING_HAPPENED;
    int origCount = 0;
    int newCount = 0;
    boolean outofdate = false;
    boolean finished = false;

    // This root, taken from the active browser, is passed to the conflict, add and update stages;
    // the final commits use root, taken from the project below.
    CVSRoot cvsroot = CVSUtils.getCVSRoot(Browser.getActiveBrowser());

    // Each stage removes the entries it handled, and a smaller size afterwards marks the stage as
    // active. For example, 5 entries with one conflicted file leave 4, so conflicts becomes true
    // even if that file's merge hit a case conflict.
    origCount = changes.size();
    updateConflictedFiles(changes, cvsroot, listener);

    // A cancelled run returns here without any processFinished call.
    if (cancelCommits) {
      return;
    }

    newCount = changes.size();

    if (newCount < origCount) {
      conflicts = true;
    }

    // Every entry was a conflict, so only merges happened.
    if (changes.size() == 0) {
      listener.processFinished(true, Res.mergeDoneStatus);
      return;
    }

    // Besides adding and updating, this drops ignored entries and sorts the remaining entries of
    // changes by canonical path.
    status = processAddsAndUpdates(changes, cvsroot, listener);
    if (cancelCommits) {
      return;
    }

    // A specific message is chosen only when no conflict occurred. For example, one add plus one
    // update with no conflicts gives status 3 and the adds-and-updates message.
    if (changes.size() == 0) {
      if (!conflicts) {
        switch (status) {
          case STATUS_NOTHING_HAPPENED:
            listener.processFinished(true, Res.commitsDoneStatus);
            break;
          case STATUS_FILES_ADDED:
            listener.processFinished(true, Res.addsDoneStatus);
            break;
          case STATUS_FILES_UPDATED:
            listener.processFinished(true, Res.updatesDoneStatus);
            break;
          case STATUS_FILES_ADDED_AND_UPDATED:
            listener.processFinished(true, Res.addsAndUpdatesDoneStatus);
            break;
        }
      }
      else {
        listener.processFinished(true, Res.operationsDoneStatus);
      }

      return;
    }

    outofdate = false;
    origCount = changes.size();
    updateOutOfDateFiles(changes, listener);
    if (cancelCommits) {
      return;
    }

    newCount = changes.size();
    if (newCount < origCount) {
      outofdate = true;
    }

    if (changes.size() == 0) {
      //All of the outofdate files were outofdate
      if (!conflicts && status == STATUS_NOTHING_HAPPENED) {
        listener.processFinished(true, Res.outOfDateUpdatesDoneStatus);
      }
      else {
        listener.processFinished(true, Res.operationsDoneStatus);
      }
      return;
    }

    // Both flags start false; the delete and commit stages below may set them.
    boolean deleted = false;
    boolean committed = false;
    origCount = changes.size();
    removeDeletedFiles(changes, listener);
    if (cancelCommits) {
      return;
    }

    newCount = changes.size();

    if (newCount < origCount) {
      deleted = true;
    }

    if (changes.size() == 0) {

      // The delete-specific message is used only if no earlier stage did anything.
      if (!conflicts && status == STATUS_NOTHING_HAPPENED && !outofdate) {
        listener.processFinished(true, Res.deletesDoneStatus);
      }
      else {
        listener.processFinished(true, Res.operationsDoneStatus);
      }
      return;
    }

    origCount = changes.size();
    // Removes entries that are marked for removal from the repository and commits each removal
    // individually.
    removeAndCommitFiles(changes, cvsroot, listener);
    if (cancelCommits) {
      return;
    }

    newCount = changes.size();

    if (newCount < origCount) {
      committed = true;
    }

    if (changes.size() == 0) {

      if (!conflicts && status == STATUS_NOTHING_HAPPENED && !outofdate &&
          !deleted) {
        listener.processFinished(true, Res.removesDoneStatus);
      }
      else {
        listener.processFinished(true, Res.operationsDoneStatus);
      }

      return;
    }

    // finished starts true and turns false on any final commit whose exit code is 1.
    finished = true;
    ArrayList files = null;
    HashMap parents = new HashMap();

    // Groups the remaining entries by parent directory so that each directory gets its own CVS
    // invocation. Whenever an entry's parent differs from the previous entry's parent, the group
    // of that parent is taken up again or started, and the null value of files forces this for the
    // first entry.
    ListIterator krs = changes.listIterator();
    // changes has at least one entry here, because every earlier empty case has already returned.
    File next = ( (VCSFileInfo) changes.get(0)).getFile().getParentFile();
    while (krs.hasNext()) {
      if (cancelCommits) {
        return;
      }

      VCSFileInfo info = (VCSFileInfo) krs.next();

      if (next.compareTo(info.getFile().getParentFile()) !=
          0 || files == null) {
        next = info.getFile().getParentFile();
        files = (ArrayList) parents.get(next);
        if (files == null) {
          files = new ArrayList();
          parents.put(next, files);
        }
      }

      files.add(info);
    }

    StringBuffer sb, sg;
    Iterator jjs = parents.entrySet().iterator();
    Runner runner = null;

    CVSRoot root = null;
    // With no active project root stays null and is passed to setRunOptions as it is.
    if (project != null) {
      root = CVSUtils.getCVSRoot(project);
    }

    // One map entry per parent directory. HashMap iteration order is not defined, so directories
    // are committed in no fixed order.
    while (jjs.hasNext()) {
      Map.Entry me = (Map.Entry) jjs.next();
      ArrayList list = (ArrayList) me.getValue();

      // When all comments match, a directory needs one commit command and one comment file;
      // otherwise each file gets its own command and comment file.
      if (allCommentsMatch(list)) {
        //commit all the files with a single commit command
        VCSFileInfo info = (VCSFileInfo) list.get(0);
        File f = CVSUtils.writeCommentFile(info.getComment());
        // For example, a comment file /tmp/c1 with files A.java and B.java gives: commit -l -F
        // "/tmp/c1"  "A.java" "B.java". sg becomes "A.java", "B.java" for the progress line.
        String comments = "commit -l -F \"" + f.getAbsolutePath() + "\" ";

        Iterator tlist = list.iterator();
        sb = new StringBuffer(comments);
        sg = new StringBuffer();
        // The URLs are kept so that every committed file's history pane is refreshed after the
        // command.
        ArrayList remindex = new ArrayList();
        while (tlist.hasNext()) {
          info = (VCSFileInfo) tlist.next();
          remindex.add(info.getUrl());
          sb.append(" \"" + info.getName() + "\"");
          if (sg.length() == 0) {
            sg.append("\"" + info.getName() + "\"");
            continue;
          }
          sg.append(", \"" + info.getName() + "\"");
        }

        runner = new CVSCommand();
        // Runs in the group's parent directory, which is why bare file names are enough in the
        // command.
        CVSUtils.setRunOptions(runner, (File) me.getKey(),
                               root);

        if (cancelCommits) {
          return;
        }

        copy.stdoutText(Strings.format(Res.committingGroupOutputFormat, sg.toString()));
        runner.run(sb.toString());

        // Only exit code 1 clears finished; other nonzero codes leave it unchanged.
        if (runner.getExitCode() == 1) {
          finished = false;
          copy.stderrText(Res.commitProblemMessage);
        }

        for (int h = 0; h < remindex.size(); h++) {
          VCSUtils.refreshHistoryPane( (Url) remindex.get(h));
        }
      }
      else {
        //commit each file individually
        VCSFileInfo info = null;
        Iterator tlist = list.iterator();
        // One runner per directory, with options set once and reused for each file's command.
        runner = new CVSCommand();
        CVSUtils.setRunOptions(runner, (File) me.getKey(),
                               root);
        while (tlist.hasNext()) {
          info = (VCSFileInfo) tlist.next();
          File f = CVSUtils.writeCommentFile(info.getComment());
          // For example, A.java with comment file /tmp/c2 gives: -q commit -l -F "/tmp/c2"
          // "A.java".
          StringBuffer os = new StringBuffer("-q commit -l -F \"").
              append(f.getAbsolutePath()).
              append("\"  ").
              append("\"").
              append(info.getName()).
              append("\"");
          runner.run(os.toString());

          // Here the refresh and progress message follow the command, while the group branch
          // prints its message before running.
          VCSUtils.refreshHistoryPane(info.getUrl());
          copy.stdoutText(Strings.format(Res.committingFileOutputFormat, info.getName()));

          if (runner.getExitCode() == 1) {
            finished = false;
            copy.stderrText(Res.commitProblemMessage);
          }
        }
      }

    }

    // If final commits were the only work done, the commit-specific message is used; any earlier
    // stage activity gives the general message. Any commit with exit code 1 reports the failure
    // status with false in both cases.
    if (! (conflicts || status != STATUS_NOTHING_HAPPENED ||
           outofdate || deleted || committed)) {
      if (finished) {
        listener.processFinished(true, Res.commitsDoneStatus);
      }
      else {
        listener.processFinished(false, Res.commitFailuresStatus);
      }
      return;
    }
    else {
      if (finished) {
        listener.processFinished(true, Res.operationsDoneStatus);
      }
      else {
        listener.processFinished(false, Res.commitFailuresStatus);
      }
      return;
    }
  }

  /**
   * Adds new files and updates previously added ones.
   *
   * @param changes  List of VCSFileInfo objects
   * @param cvsroot  The CVSRoot to use for CVS operations
   * @param listener the listener to receive process updates
   * @return one of the STATUS_ constants telling what was done
   */
  private static int processAddsAndUpdates(List changes,
                                           CVSRoot cvsroot,
                                           OutputRunnerListener listener) {
    // Starts at STATUS_NOTHING_HAPPENED.
    int retVal = 0;

    SimpleRunnerListener copy = new SimpleRunnerListener(listener);
    ListIterator krs = changes.listIterator();
    int currActionsID;

    List addCache = new ArrayList();
    List updateCache = new ArrayList();

    // Each entry that is ignored or that matches an add or update rule leaves changes. Everything
    // else stays for the later stages of commitChanges.
    while (krs.hasNext()) {
      if (cancelCommits) {
        return 0;
      }

      VCSFileInfo cvsinfo = (VCSFileInfo) krs.next();

      // Ignored entries are dropped from the commit entirely and go into neither cache.
      if (cvsinfo.getStatus().getVCSFileActions().isIgnored()) {
        krs.remove();
        continue;
      }

      currActionsID = ( (CVSFileStatus) cvsinfo.getStatus()).getVCSFileActions().
          getCurrentActionID();

      // action and status ids as reported by the file's CVS status
      if (currActionsID == 2) {
        addCache.add(cvsinfo);
        krs.remove();
      }
      else if (currActionsID == 7
               || currActionsID == 8
               || currActionsID == 4
               || currActionsID == 9) {
        updateCache.add(cvsinfo);
        krs.remove();
      }
      else if ( (currActionsID == 5)
               && (cvsinfo.getStatus().getStatus() == 7)) {
        // Action 5 entries are updated only when their status is 7; all other action-5 entries
        // stay for removeDeletedFiles.
        updateCache.add(cvsinfo);
        krs.remove();
      }
      else if (currActionsID == 1) {
        // The local file is deleted before being queued, so the update below runs on a file that
        // is missing from disk.
        cvsinfo.getFile().delete();
        updateCache.add(cvsinfo);
        krs.remove();
      }

    }

    // Orders entries by canonical path. If a canonical path cannot be computed, the pair compares
    // as equal.
    class DataSorter implements Comparator {
      public boolean equal(Object obj) {
        return true;
      }

      public int compare(Object object1, Object object2) {
        VCSFileInfo info1 = (VCSFileInfo) object1;
        VCSFileInfo info2 = (VCSFileInfo) object2;

        try {
          return (info1.getFile().getCanonicalPath().compareTo(info2.getFile().
              getCanonicalPath()));
        }
        catch (Exception o) {
          //do nothing
        }
        return 0;
      }
    } //end of class DataSorter

    // Sorting changes reorders the caller's list as well, so the later stages and the grouping in
    // commitChanges see entries in path order.
    Collections.sort(changes, new DataSorter());
    Collections.sort(addCache, new DataSorter());
    Collections.sort(updateCache, new DataSorter());

    // Maps each parent directory to its list of update entries, as in commitChanges.
    HashMap parents = new HashMap();
    ArrayList files = null;
    String text = Res.addedOutputFormat;

    // A single add runs on its own. Several adds run one operation.add per file on a shared
    // CVSOperation, each with its own comment.
    if (addCache.size() == 1) {
      CVSOperation operation = new CVSOperation(Browser.getActiveBrowser());
      VCSFileInfo info = (VCSFileInfo) addCache.get(0);
      operation.add(info.getUrl(), info.getComment());
      retVal = STATUS_FILES_ADDED;
      copy.stdoutText(Strings.format(text, info.getUrl().getName()));
    }
    else if (addCache.size() > 1) {
      retVal = STATUS_FILES_ADDED;
      int count = addCache.size();
      Url[] urls = new Url[count];
      CVSOperation operation =
          new CVSOperation(Browser.getActiveBrowser());
      VCSFileInfo info = null;
      for (int i = 0; i < count; i++) {
        info = (VCSFileInfo) addCache.get(i);
        urls[i] = info.getUrl();
        operation.add(urls[i], info.getComment());

        copy.stdoutText(Strings.format(text, info.getUrl().getName()));
      }
      // The cache is cleared once every URL has been copied into urls for the history refresh.
      addCache.clear();

      //refresh CVSHistoryPane
      for (int h = 0; h < urls.length; h++) {
        VCSUtils.refreshHistoryPane(urls[h]);
      }

    }

    if (updateCache.size() > 0) {

      // For example, two adds followed by three updates give STATUS_FILES_ADDED and then
      // STATUS_FILES_ADDED_AND_UPDATED; updates alone give STATUS_FILES_UPDATED.
      retVal = (retVal == STATUS_FILES_ADDED) ?
          STATUS_FILES_ADDED_AND_UPDATED :
          STATUS_FILES_UPDATED;

      // Uses the same grouping by parent as commitChanges. files starts as null, so the first
      // entry opens a group.
      krs = updateCache.listIterator();
      // updateCache has at least one entry inside this branch.
      File next = ( (VCSFileInfo) updateCache.get(0)).getFile().
          getParentFile();

      while (krs.hasNext()) {
        if (cancelCommits) {
          // Returns 0 on cancel even if adds already ran; commitChanges checks cancelCommits right
          // after and returns, so the value is not used.
          return 0;
        }

        VCSFileInfo info = (VCSFileInfo) krs.next();

        if (next.compareTo(info.getFile().getParentFile()) !=
            0 || files == null) {
          next = info.getFile().getParentFile();
          files = (ArrayList) parents.get(next);
          if (files == null) {
            files = new ArrayList();
            parents.put(next, files);
          }
        }

        files.add(info);
      }
      updateCache.clear();

      Iterator jjs = parents.entrySet().iterator();
      Map.Entry me;
      Runner runner = null;

      while (jjs.hasNext()) {

        if (cancelCommits) {
          return 0;
        }

        me = (Map.Entry) jjs.next();
        // For example, A.java and B.java in one directory give: -q update -d -l "A.java" "B.java".
        StringBuffer comments = new StringBuffer("-q update -d -l");

        ArrayList list = (ArrayList) me.getValue();
        Iterator tlist = list.iterator();
        StringBuffer sg = new StringBuffer();
        int count = 0;
        while (tlist.hasNext()) {
          count++;
          VCSFileInfo info = (VCSFileInfo) tlist.next();
          comments.append(" \"").append(info.getName()).append("\"");

          if (sg.length() == 0) {
            sg.append("\"" + info.getName() + "\"");
          }
          else {
            sg.append(", \"" + info.getName() + "\"");
          }

        }

        runner = new CVSCommand();
        // cvsroot is the root commitChanges took from the active browser.
        CVSUtils.setRunOptions(runner, (File) me.getKey(),
                               cvsroot);

        copy.stdoutText(Strings.format(Res.updatingFilesOutputFormat, sg.toString()));
        runner.run(comments.toString());

        /*refresh the history pane.*/
        for (int h = 0; h < list.size(); h++) {
          // History panes are refreshed whether or not the update succeeded.
          VCSFileInfo info = (VCSFileInfo) list.get(h);
          VCSUtils.refreshHistoryPane(info.getUrl());
        }

        // On a nonzero exit, only a stderr line containing "cannot rename file" produces a
        // message. The message calls the group locked when more than one file was updated,
        // otherwise the single file; the first such line ends the scan.
        if (runner.getExitCode() != 0) {
          List list2 = runner.getStderr();
          for (int jj = 0; jj < list2.size(); jj++) {
            if ( ( (String) list2.get(jj)).
                indexOf("cannot rename file") != -1) {

              String newerror;
              if (count > 1) {
                newerror = Strings.format(Res.groupLockedOutputFormat, sg.toString());
              }
              else {
                newerror = Strings.format(Res.fileLockedOutputFormat, sg.toString());
              }

              copy.stderrText(newerror);
              break;
            }
          }
        }
      }
    }
    return retVal;
  }

  /**
   * Deletes the selected files from the project and the model
   *
   * @param changes  List of VCSFileInfo objects
   * @param listener listener to receive process updates
   */
  private static void removeDeletedFiles(List changes,
                                         OutputRunnerListener listener) {
    // First pass: action-5 entries that are not directories are removed through
    // VCSUtils.removeFile and leave the list.
    ListIterator krs = changes.listIterator();
    while (krs.hasNext()) {
      if (cancelCommits) {
        return;
      }

      VCSFileInfo cvsinfo = (VCSFileInfo) krs.next();
      int currActionsID = ( (CVSFileStatus) cvsinfo.getStatus()).
          getVCSFileActions().getCurrentActionID();
      if (currActionsID == 5) {
        if (!cvsinfo.getFile().isDirectory()) {
          if (VCSUtils.removeFile(Browser.getActiveBrowser(),
                                  cvsinfo.getUrl())) {
            listener.stdoutText(Strings.format(Res.deletedOutputFormat,cvsinfo.getFile().getAbsolutePath()));
          }
          else {
            listener.stderrText(Strings.format(Res.cannotDeleteOutputFormat,cvsinfo.getFile().getAbsolutePath()));
          }
          // The entry leaves the list whether or not removal succeeded, so a failure is reported
          // once and not retried.
          krs.remove();
        }
      }
    }//end while

    // Second pass: the action-5 entries still left are the directories, so directories are handled
    // only after every file with that action.
    krs = changes.listIterator();
    while (krs.hasNext()) {
      if (cancelCommits) {
        return;
      }

      VCSFileInfo cvsinfo = (VCSFileInfo) krs.next();
      int currActionsID = ( (CVSFileStatus) cvsinfo.getStatus()).
          getVCSFileActions().getCurrentActionID();
      if (currActionsID == 5) {
        if (VCSUtils.removeFile(Browser.getActiveBrowser(),
                                cvsinfo.getUrl())) {
          listener.stdoutText(Strings.format(Res.deletedOutputFormat,cvsinfo.getFile().getAbsolutePath()));
        }
        else {
          listener.stderrText(Strings.format(Res.cannotDeleteOutputFormat,cvsinfo.getFile().getAbsolutePath()));
        }
        krs.remove();
      }
    }//end while

  }

  /**
   * Updates conflicted files and removes them from the List of files to be
   * committed.
   *
   * @param changes changes List of VCSFileInfo objects
   * @param cvsroot The CVSRoot representing the cvsroot of this module
   * @param listener the listener to receive process updates
   */
  private static void updateConflictedFiles(List changes,
                                            CVSRoot cvsroot,
                                            OutputRunnerListener listener) {
    ListIterator krs = changes.listIterator();
    boolean conflicts = false;

    while (krs.hasNext()) {
      if (cancelCommits) {
        return;
      }

      VCSFileInfo cvsinfo = (VCSFileInfo) krs.next();
      int status = ( (CVSFileStatus) cvsinfo.getStatus()).getStatus();
      int currActionsID = ( (CVSFileStatus) cvsinfo.getStatus()).
          getVCSFileActions().
          getCurrentActionID();

      // Only entries with action 7 and status 3 or 4 are merged through an update and leave the
      // list; all others are untouched.
      if (currActionsID == 7 &&
          (status == 3 ||
           status == 4)) {
        // Removed before the update runs, so a failed merge still keeps the file out of this
        // commit.
        krs.remove();
        conflicts = true;
        listener.stdoutText(Strings.format(Res.mergingOutputFormat, cvsinfo.getFile().getName()));
        CVSOperation operation =
            new CVSOperation(Browser.getActiveBrowser());
        try {

          Url[] temp = new Url[1];
          temp[0] = cvsinfo.getUrl();
          try {
            operation.update(temp);
          }
          catch (CVSConflictException e) {
            // conflicts is set for each entry in turn, so its final value follows the last
            // conflicted entry. The commit-again message appears unless that last entry hit a
            // case-only conflict.
            if (e.isUppercaseLowercaseConflict()) {
              conflicts = false;
              listener.stderrText(Strings.format(Res.caseConflictMessageFormat, cvsinfo.getFile().getName()));
            }
          }
        }
        catch (Exception e) {
          // Any other exception is only printed; the entry has already left the list.
          e.printStackTrace();
        }
      }
    }//end while

    if (conflicts) {
      listener.stderrText(Res.commitAgainMessage);
    }
  }

  /**
   * Removes files as directed by the user.  This method removes files from CVS,
   * and commits the change to CVS.
   *
   * @param changes changes List of VCSFileInfo objects
   * @param cvsroot The CVSRoot representing the cvsroot of this module
   * @param listener the listener to receive process updates
   */
  private static void removeAndCommitFiles(List changes,
                                           CVSRoot cvsroot,
                                           OutputRunnerListener listener) {

    ListIterator krs = changes.listIterator();
    while (krs.hasNext()) {
      if (cancelCommits) {
        return;
      }

      VCSFileInfo cvsinfo = (VCSFileInfo) krs.next();
      int currActionsID = ( (CVSFileStatus) cvsinfo.getStatus()).
          getVCSFileActions().
          getCurrentActionID();
      // Action-3 entries leave the list before any CVS work, so a failure below still counts as
      // handled in commitChanges.
      if (currActionsID == 3) {
        krs.remove();//remove the file from the list
        //since we are deleting the file anyway
        listener.stdoutText(Strings.format(Res.removingFromRepoOutputFormat, cvsinfo.getFile().getName()));
        CVSOperation operation =
            new CVSOperation(Browser.getActiveBrowser());

        try {
          Url[] temp = new Url[1];
          temp[0] = cvsinfo.getUrl();
          // If the single-argument check says the file is not under CVS, it is updated first. Any
          // local copy is then deleted before remove and commit run with the entry's comment.
          if (!CVSUtils.isFileUnderCVS(cvsinfo.getUrl())) {
            operation.update(temp);
          }
          if (cvsinfo.getFile().exists()) {
            cvsinfo.getFile().delete();
          }

          // CVS remove only schedules the removal; the commit that follows makes it take effect in
          // the repository.
          operation.remove(cvsinfo.getUrl(), cvsinfo.getComment());
          operation.commit(cvsinfo.getUrl(), cvsinfo.getComment());
        }
        catch (Exception e) {
          // A failure at any of these steps is printed and reported as a failed delete of the
          // file's absolute path.
          e.printStackTrace();
          listener.stderrText(Strings.format(Res.cannotDeleteOutputFormat, cvsinfo.getFile().getAbsolutePath()));
        }
      }
    }//end while
  }

  /**
   * Updates the list of files that need to be committed if there is a newer
   * version in the CVS repository.
   *
   * @param changes changes List of VCSFileInfo objects
   * @param listener the listener to receive process updates
   */
  private static void updateOutOfDateFiles(List changes,
                                           OutputRunnerListener listener) {

    ListIterator krs = changes.listIterator();
    while (krs.hasNext()) {
      if (cancelCommits) {
        return;
      }

      VCSFileInfo cvsinfo = (VCSFileInfo) krs.next();
      int status = ( (CVSFileStatus) cvsinfo.getStatus()).getStatus();
      // Only status 7 entries are updated here. A failed update writes the file name and exception
      // to stderr.
      if (status == 7) {
        listener.stdoutText(Strings.format(Res.updatingOutOfDateOutputFormat, cvsinfo.getFile().getName()));
        CVSOperation operation =
            new CVSOperation(Browser.getActiveBrowser());
        Url[] temp = new Url[1];
        temp[0] = cvsinfo.getUrl();
        try {
          operation.update(temp);
        }
        catch (Exception e) {
          e.printStackTrace();
          listener.stderrText(cvsinfo.getFile().getName() + ": " + e.toString());
        }
        // The entry leaves the list whether or not the update threw, so an out-of-date file is
        // never committed in this run.
        krs.remove();
      }
    }//end while
  }

}
