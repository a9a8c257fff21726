/*
 * Copies the active project into a ClearCase view chosen on the wizard's single page and places
 * the copy under version control. finish starts a modal progress task and calls copyProjectTo,
 * which saves and closes the project, walks the source tree with copyProjectTree and runs
 * ClearCase mkdir and mkelem for each directory and file. It then opens the copy and plainly
 * copies the non-VCS directories, which were held back from the walk. reportStatus writes to
 * progressTask, so the copy methods work only after finish has created that task.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.util.ModalTask;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardPage;

import java.awt.Dialog;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This wizard will copy a project to a VCS controlled view. The copied directories and files will
 * be under clearcase control in the destination view.
 */
class ProjectCopyWizard extends BasicWizard {
  private ModalTask progressTask;
  private ViewPathWizardPage page = new ViewPathWizardPage();

  /**
   * Get the tree at the given node.  This will do a deep copy of the node, and its children, to the
   * VCS controlled target.
   *
   * @param src The directory to grab the children from.
   * @param dst The root directory in the VCS controlled view - checked out and ready for the
   *   children to be added.
   */
  private void copyTree(File src, File dst) {
    // Only directories under the non-VCS map come here, so their content is copied as plain files
    // without any ClearCase element commands.
    reportStatus(Strings.format(Res.copyingDirectoryStatus, dst.getName()));
    File dest = new File(dst, src.getName());
    dest.mkdirs();
    // A null listing, such as for an unreadable directory, leaves the created directory empty
    // instead of failing.
    File[] files = src.listFiles();
    if (files == null) {
      return;
    }
    for (int i = 0, len = files.length; i < len; i++) {
      if (files[i].isDirectory()) {
        copyTree(files[i], dest);
      } else {
        File targetFile = new File(dest, files[i].getName());
        try {
          copyFile(files[i], targetFile);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  /**
   * Copies one file's bytes; both streams are closed, also when the copy fails.
   */
  private static void copyFile(File from, File to) throws IOException {
    BufferedInputStream src1 = new BufferedInputStream(new FileInputStream(from));
    try {
      BufferedOutputStream dst1 = new BufferedOutputStream(new FileOutputStream(to));
      try {
        byte[] buf = new byte[src1.available()];
        src1.read(buf);
        dst1.write(buf);
      } finally {
        dst1.close();
      }
    } finally {
      src1.close();
    }
  }

  private void copyEachDirectory(Map items, File dst) {
    for (Iterator i = items.keySet().iterator(); i.hasNext();) {
      copyTree((File)i.next(), dst);
    }
  }

  /**
   * Recursive walk: dst is checked out before new elements are created in it and checked back in
   * after all its children are done. Directories found in items are left out here and copied later
   * by copyEachDirectory.
   */
  private void copyProjectTree(Project prj, File src, File dst, Map items) throws CopyFailedException {
    reportStatus(Strings.format(Res.scanningDirectoryStatus, src.getPath()));
    File[] files = src.listFiles();
    ClearCaseHelper.checkoutDir(dst);
    for (int i = 0, len = files == null ? 0 : files.length; i < len; i++) {
      File file = files[i];
      if (file.isDirectory()) {
        if (!items.containsKey(file)) {
          // mkdir runs with dst as working directory, so only the quoted bare name is passed;
          // "-nc" gives the new directory element no comment.
          CommandRunnerThread.setWorkingDirectory(dst);
          reportStatus(Strings.format(Res.creatingDirectoryStatus, file.getName()));
          Browser brw = wizardHost.getBrowser();
          StringBuffer res = new StringBuffer();
          res.append("-nc ").append(ClearCaseHelper.quoteIfNeeded(file.getName()));
          CommandRunnerThread.runWithComponent("mkdir", res.toString(), brw);
          // Recurses only after mkdir, so the child directory already exists as an element when
          // the recursive call checks it out.
          copyProjectTree(prj, file, new File(dst, file.getName()), items);
        }
      } else {
        // skip temp files and files managed by this project.
        String name = file.getName();
        // Names ending in "~" and files that VCSUtils reports as project-local are neither copied
        // nor added.
        if (name.endsWith("~") || VCSUtils.checkProjectLocal(new Url(file))) {
          continue;
        }
        try {
          File targetFile = new File(dst, file.getName());
          reportStatus(Strings.format(Res.addingFileStatus, targetFile.getName()));
          copyFile(file, targetFile);
          StringBuffer res = new StringBuffer();
          // Builds "-ci", the formatted check-in comment with the application name, then the
          // quoted file name, so mkelem checks in the new element at once.
          res.append("-ci ").append(Strings.format(Res.checkinComment, Browser.getApplicationName()))
              .append(ClearCaseHelper.quoteIfNeeded(name));
          CommandRunnerThread.setWorkingDirectory(targetFile.getParentFile());
          CommandRunnerThread.runWithComponent("mkelem", res.toString(), wizardHost.getBrowser());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    ClearCaseHelper.checkinDir(dst);
  }

  /**
   * Adds item, keyed by its File, unless it is missing, equals a source directory, or a source
   * directory's isChild call returns true for it.
   */
  private void addIfNotNested(HashMap table, Url item, Url[] sources) {
    if (item != null && VFS.exists(item)) {
      for (int i1 = 0; i1 < sources.length; i1++) {
        if (sources[i1].equals(item) || sources[i1].isChild(item)) {
          return;
        }
      }
      table.put(item.getFileObject(), item);
    }
  }

  private HashMap findNonVcsDirectories(Project proj) {
    HashMap nonVcsDirs = new HashMap();
    Url[] sources = proj.getSourceDirectories();
    Url[] nonvcsdirs = proj.getNonVcsDirectories();
    for (int i = 0; i < nonvcsdirs.length; i++) {
      addIfNotNested(nonVcsDirs, nonvcsdirs[i], sources);
    }
    return nonVcsDirs;
  }

  /**
   * Steps run in a fixed order: save open nodes and the project, close it, copy and add the tree,
   * open the copy, then copy the non-VCS directories into the target.
   */
  private void copyProjectTo(File target) throws Exception {
    reportStatus(Res.savingProjectStatus);
    ProjectView pv = Browser.getActiveBrowser().getProjectView();
    Project activeProject = pv.getActiveProject();
    // If open nodes cannot be saved, a VetoException stops the copy before anything is written to
    // the view.
    if (!ClearCaseHelper.saveOpenNodes()) {
      throw new VetoException();
    }
    activeProject.save();
    HashMap nonvcsdirs = findNonVcsDirectories(activeProject);

    try {
      // Locate the project directory and the project file in the target.
      File source = activeProject.getProjectPath().getFileObject();
      // The copied project file is expected directly in the target directory under the original
      // project file's name.
      Url targetUrl = new Url(new File(target, activeProject.getUrl().getName()));

      // Copy the rest of the files
      try {
        reportStatus(Res.copyingProjectStatus);
        // The project is closed before the walk begins, so the copy is taken from the files just
        // saved.
        pv.closeProject(activeProject);
        // A failing copy is printed and passed on, so the target project is not opened.
        copyProjectTree(activeProject, source, target, nonvcsdirs);
      } catch (Exception e) {
        e.printStackTrace();
        throw e;
      }
      reportStatus(Res.openingProjectStatus);
      // The project file may be read-only in the view after mkelem checks it in, so it is checked
      // out before anything writes to it.
      ClearCaseHelper.checkoutIfReadOnly(targetUrl);
      // Add the vcs ignore files, if needed.
      ClearCaseHelper.addIgnoreFiles(Project.getProject(targetUrl));
      // Now open the copied project.
      ClearCaseHelper.openProjectInBrowser(targetUrl, true, activeProject);
      // Now add the ignore directories
      copyEachDirectory(nonvcsdirs, target);
    } finally {
      // Flushed even on failure, so cached ClearCase state does not outlive the copy.
      ClearCaseHelper.flushState();
    }
  }

  private void reportStatus(String status) {
    progressTask.setStatus(status);
    ClearCase.logToConsole(status);
  }

  /**
   * Joins errors with single spaces and formats message with title and that text; the dialog is
   * queued with invokeLater so it shows on the event thread.
   */
  private void showInDialog(String[] errors, final String message, final String title) {
    StringBuffer msg = new StringBuffer();
    for (int i = 0; i < errors.length; i++) {
      if (i > 0) {
        msg.append(" ");
      }
      msg.append(errors[i]);
    }
    final Dialog dialogParent = wizardHost.getDialogParent();
    final String msg1 = msg.toString();
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        JOptionPane.showMessageDialog(dialogParent, Strings.format(message, title, msg1), Res.messageDialogTitle,
            JOptionPane.PLAIN_MESSAGE);

      }
    });
  }

  // BasicWizard methods.

  public void wizardCompleted() {
    super.wizardCompleted();
  }

  /**
   * A VetoException is passed on unchanged and any other exception is printed and turned into one,
   * so the wizard stays open on failure; the progress task is stopped in every case.
   */
  protected void finish() throws VetoException {
    final File targetDir = new File(page.getPath());
    progressTask = new ModalTask(Res.copyProjectTaskTitle, false);
    progressTask.start();
    try {
      copyProjectTo(targetDir);
    } catch (VetoException ve) {
      throw ve;
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new VetoException();
    } finally {
      progressTask.stop();
    }
  }

  /**
   * The path page is added on each invocation before the base class shows the wizard.
   */
  public WizardPage invokeWizard(WizardHost host) {
    setWizardTitle(Res.copyProjectWizardTitle);
    addWizardPage(page);
    return super.invokeWizard(host);
  }

  public void help(WizardPage page, WizardHost host) {
    PrimetimeHelp.TOPIC_DCCPlaceProject.show(page.getPageComponent(host));
  }

  public ProjectCopyWizard() {}
}
