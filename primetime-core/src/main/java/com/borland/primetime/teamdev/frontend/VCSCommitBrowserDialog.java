/*
 * Hosts a VCSCommitBrowser in a resizable dialog with one of two layouts. If a CommitAction is
 * supplied, the browser is set to mode 1 and gets a commit layout with Commit, Close and Help
 * buttons. If the action is null, the browser is set to mode 0 and gets a browse layout with only
 * Close and Help. Each layout restores its own width and height from global "team" properties and
 * writes them back when the dialog is closed or a commit is started. A commit disposes the dialog,
 * shows a runner progress dialog and runs the action on a separate thread. The package-level
 * static accessors let the anonymous listeners reach the private fields.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.help.ZipHelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.GlobalIntegerProperty;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.teamdev.vcs.CommitAction;
import com.borland.primetime.teamdev.vcs.VCSDeleteNotifier;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.teamdev.vcs.VCSRenameNotifier;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.MessageLabel;
import com.borland.primetime.ui.Util;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.ZipIndex;
import com.borland.primetime.util.runner.CancelListener;
import com.borland.primetime.util.runner.RunnerListenerDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class VCSCommitBrowserDialog extends DefaultDialog implements CancelListener {
  /**
   * Caches the Class object resolved for the wizard icon, so loadClass runs only the first time
   * the commit layout is built.
   */
  static Class basicWizardClass;
  VCSCommitBrowser commitBrowser;

  private Component owner;
  private String title;

  /**
   * The defaults 795x600 (commit) and 795x550 (browse) apply until a size has been saved. The two
   * layouts keep separate sizes, so resizing one does not affect the other.
   */
  private GlobalIntegerProperty commitBrowserWidthProperty =
            new GlobalIntegerProperty("team", "commit_browser_width", 795);
  private GlobalIntegerProperty commitBrowserHeightProperty =
            new GlobalIntegerProperty("team", "commit_browser_height", 600);
  private GlobalIntegerProperty browseChangesWidthProperty =
            new GlobalIntegerProperty("team", "browse_changes_width", 795);
  private GlobalIntegerProperty browseChangesHeightProperty =
            new GlobalIntegerProperty("team", "browse_changes_height", 550);

  private CommitAction commitAction;
  private MessageLabel messageLabel = new MessageLabel();

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError carrying the
   * same message, so that callers do not need a try block.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  public VCSCommitBrowserDialog(Component owner, String title, boolean modal,
                                CommitAction commitAction) {

    super(owner, title, modal, false);

    commitBrowser = new VCSCommitBrowser();
    this.owner = owner;
    this.title = title;
    this.commitAction = commitAction;
    // The mode is set before initialize runs, so the browser already knows whether it is
    // committing or only browsing when showBrowser is called.
    if (commitAction != null)
      commitBrowser.setMode(1);
    else
      commitBrowser.setMode(0);
    // A failure during layout is printed and swallowed, so the constructor still returns a dialog,
    // which may be only partly built.
    try {
      initialize();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  static void commitFromDialog(VCSCommitBrowserDialog vCSCommitBrowserDialog) {
    vCSCommitBrowserDialog.commitChanges();
  }

  static GlobalIntegerProperty getCommitBrowserHeightProperty(VCSCommitBrowserDialog vCSCommitBrowserDialog) {
    return vCSCommitBrowserDialog.commitBrowserHeightProperty;
  }

  static GlobalIntegerProperty getCommitBrowserWidthProperty(VCSCommitBrowserDialog vCSCommitBrowserDialog) {
    return vCSCommitBrowserDialog.commitBrowserWidthProperty;
  }

  static CommitAction getCommitAction(VCSCommitBrowserDialog vCSCommitBrowserDialog) {
    return vCSCommitBrowserDialog.commitAction;
  }

  static GlobalIntegerProperty getBrowseChangesHeightProperty(VCSCommitBrowserDialog vCSCommitBrowserDialog) {
    return vCSCommitBrowserDialog.browseChangesHeightProperty;
  }

  static GlobalIntegerProperty getBrowseChangesWidthProperty(VCSCommitBrowserDialog vCSCommitBrowserDialog) {
    return vCSCommitBrowserDialog.browseChangesWidthProperty;
  }

  private void commitChanges() {

    /*
       * Copy values from the property page controls to the appropriate
       * properties.
       */
    PropertyPage page = commitAction.getPropertyPage();
    // Page values are copied into their properties only when the page exists and reports itself
    // valid. An invalid page is skipped without any message, and the commit still goes ahead.
    if (page != null && page.isPageValid())
      page.writeProperties();

    // The size must be captured here, before dispose is called further down.
    commitBrowserWidthProperty.setInteger((int) getSize().getWidth());
    commitBrowserHeightProperty.setInteger((int) getSize().getHeight());
    final RunnerListenerDialog runnerListener =
        new RunnerListenerDialog(this, Res.vcsOperationsTitle, Res.vcsOutputLabel);
    runnerListener.centerOnScreen();

    commitAction.setRunnerListener(runnerListener);
    // Cancel requests from the progress dialog reach this dialog's cancelOperation only when the
    // action declares itself cancellable.
    if (commitAction.isCancellable())
      runnerListener.setCancelListener(this);
    // The selection is read into a final array before dispose, so the worker thread uses this
    // snapshot and not the browser.
    final VCSFileInfo[] userCommitFileInfos = commitBrowser.getUserCommitFileInfos();

    // The active project's pending delete and rename lists are cleared only when every file is
    // selected. A partial commit leaves both lists intact.
    if (commitBrowser.areAllFilesSelected()) {
      VCSDeleteNotifier.clearDeleteList(Browser.getActiveBrowser().getActiveProject());
      VCSRenameNotifier.clearRenameList(Browser.getActiveBrowser().getActiveProject());
    }

    // The dialog closes before any commit work starts, so the user never returns to it.
    dispose();

    // With zero selected files the progress dialog is never shown and no thread starts, so nothing
    // is committed.
    if (userCommitFileInfos.length > 0) {
      /*
                 * Show the progress dialog later on the event thread while the
                 * commit itself runs on a worker thread.
                 */
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          runnerListener.setVisible(true);
        }
      });
      // The commit runs off the event thread, so the UI, including the progress dialog shown via
      // invokeLater, stays responsive while performAction blocks.
      new Thread() {
        public void run() {
          /*
                   * Open zip indexes are hidden while the commit action runs
                   * and shown again afterwards.
                   */
          ZipIndex[] allZips = ZipIndex.getOpenZipIndexes();
          for (int i = 0; i < allZips.length; i++)
            allZips[i].hide();
          // The finally block shows the zip indexes again even if performAction throws.
          try {
            getCommitAction(VCSCommitBrowserDialog.this).performAction(userCommitFileInfos);
          } finally {
            for (int i = 0; i < allZips.length; i++)
              allZips[i].show();
          }
        }
      }.start();
    }
  }

  /**
   * Called by the runner dialog, which this class registered as its cancel listener, and passed
   * straight on to the commit action.
   */
  public void cancelOperation() {
    commitAction.cancelOperation();
  }

  private void initCommitLayout() {
    messageLabel.setText(Res.commitInstructionsText);
    final ButtonStrip buttonStrip = new ButtonStrip(false);
    final JButton okButton = buttonStrip.createOkButton(true);
    okButton.setText(Res.commitButtonText);
    final JButton cancelButton = buttonStrip.createCancelButton(true);
    cancelButton.setText(Res.closeButtonText);
    final JButton helpButton = buttonStrip.createHelpButton(true);
    final ZipHelpTopic topic = PrimetimeHelp.TOPIC_DCommitProject;
    // Help is wired only when the commit help topic exists. Clicking it prefers the topic of the
    // action's property page while that page is visible.
    if (topic != null) {
      helpButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          // Prefer the help topic of the commit action's visible property page
          if (getCommitAction(VCSCommitBrowserDialog.this).getPropertyPage() != null
              && getCommitAction(VCSCommitBrowserDialog.this).getPropertyPage().isVisible()) {
            HelpManager.showHelp(getCommitAction(VCSCommitBrowserDialog.this).getPropertyPage().getHelpTopic(),
                                 helpButton);
          } else {
            HelpManager.showHelp(topic, helpButton);
          }
        }
      });
      setHelpButton(helpButton);
    }
    // Close and the window close box both save the current size to the commit properties before
    // disposing, so either path remembers the size.
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        getCommitBrowserWidthProperty(VCSCommitBrowserDialog.this).setInteger(getWidth());
        getCommitBrowserHeightProperty(VCSCommitBrowserDialog.this).setInteger(getHeight());
        dispose();
      }
    });
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        getCommitBrowserWidthProperty(VCSCommitBrowserDialog.this).setInteger(getWidth());
        getCommitBrowserHeightProperty(VCSCommitBrowserDialog.this).setInteger(getHeight());
        dispose();
      }
    });

    // The OK button goes through the static commitFromDialog to reach the private commitChanges.
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        commitFromDialog(VCSCommitBrowserDialog.this);
      }
    });
    // The browser receives the OK button here, after its listener is attached.
    commitBrowser.setOkButton(okButton);
    setHelpButton(helpButton);
    setDefaultButton(okButton);
    setCancelButton(cancelButton);

    // The icon is looked up relative to the wizard class. Its Class object is loaded on first use
    // and stored in basicWizardClass.
    Icon iconImage = Icons.getIcon(basicWizardClass != null ? basicWizardClass :
          (basicWizardClass = loadClass("com.borland.primetime.wizard.BasicWizard")),
                                   "image/wizard-small.gif");
    JLabel iconLabel = new JLabel(iconImage);
    JPanel contentPane = (JPanel) getContentPane();
    contentPane.setLayout(new GridBagLayout());
    contentPane.setBorder(Util.createDefaultEmptyBorder());

    // Row 0 holds the icon and the instruction label, and only the label grows horizontally. The
    // browser takes row 1 across both columns and fills all extra space. The button strip sits at
    // the bottom right in row 2.
    contentPane.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(0, // top
                                                                 0, // left
                                                                 0, // bottom
                                                                 0), 0, 0));

    contentPane.add(messageLabel, new GridBagConstraints(
        1, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, // top
                   6, // left
                   0, // bottom
                   0), 0, 0));

    contentPane.add(commitBrowser, new GridBagConstraints(
        0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new Insets(6, // top
                   0, // left
                   0, // bottom
                   0), 0, 0));

    contentPane.add(buttonStrip, new GridBagConstraints(
        0, 2, 2, 1, 0, 0, GridBagConstraints.SOUTHEAST,
        GridBagConstraints.NONE,
        new Insets(18, // top
                   0, // left
                   0, // bottom
                   0), 0, 0));

    setResizable(true);
    // Restores the last saved commit size, or 795x600 the first time.
    setSize(new Dimension(commitBrowserWidthProperty.getInteger(),
                          commitBrowserHeightProperty.getInteger()));

    setAutoCenter(true);

  }

  /**
   * Browse mode has no commit button. The Close button is also the default button, so pressing
   * Enter closes the dialog.
   */
  private void initBrowseLayout() {
    final ButtonStrip buttonStrip = new ButtonStrip(false);
    final JButton closeButton = buttonStrip.createCancelButton(true);
    closeButton.setText(Res.closeButtonText);
    final JButton helpButton = buttonStrip.createHelpButton(true);
    final ZipHelpTopic topic = PrimetimeHelp.TOPIC_DBrowseProjectChanges;
    if (topic != null) {
      helpButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          HelpManager.showHelp(topic, helpButton);
        }
      });
      setHelpButton(helpButton);
    }

    // The same save-and-dispose steps are used for the Close button and for the window close box,
    // both writing the browse-size properties rather than the commit ones.
    ActionListener closeListener = new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        getBrowseChangesWidthProperty(VCSCommitBrowserDialog.this).setInteger(getWidth());
        getBrowseChangesHeightProperty(VCSCommitBrowserDialog.this).setInteger(getHeight());
        dispose();
      }
    };
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        getBrowseChangesWidthProperty(VCSCommitBrowserDialog.this).setInteger(getWidth());
        getBrowseChangesHeightProperty(VCSCommitBrowserDialog.this).setInteger(getHeight());
        dispose();
      }
    });
    getContentPane().setLayout(new GridBagLayout());
    // The browser fills all extra space in both directions. The button strip below it keeps its
    // preferred size at the right.
    getContentPane().add(commitBrowser, new GridBagConstraints(
        0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
        new Insets(6, // top
                   6, // left
                   6, // bottom
                   6), 0, 0));

    getContentPane().add(buttonStrip, new GridBagConstraints(
        0, 1, 1, 1, 0, 0, GridBagConstraints.EAST,
        GridBagConstraints.NONE,
        new Insets(12, // top
                   6, // left
                   6, // bottom
                   6), 0, 0));
    closeButton.addActionListener(closeListener);
    setDefaultButton(closeButton);

    setResizable(true);
    // Restores the last saved browse size, or 795x550 the first time.
    setSize(new Dimension(browseChangesWidthProperty.getInteger(),
                          browseChangesHeightProperty.getInteger()));
    setAutoCenter(true);

  }

  private void initialize() throws Exception {
    setTitle(title);
    // The layout follows the same null test as the constructor's setMode call, so mode 0 always
    // gets the browse layout and mode 1 the commit layout.
    if (commitAction == null) {
      initBrowseLayout();
    } else {
      initCommitLayout();
    }

    // showBrowser runs after the layout is built, so the browser is already in the content pane
    // when it is filled for the given action, which may be null.
    commitBrowser.showBrowser(commitAction);
  }
}
