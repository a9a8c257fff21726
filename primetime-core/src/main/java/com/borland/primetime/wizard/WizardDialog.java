/*
 * Runs a multi-step wizard in a resizable dialog. The Wizard supplies pages one at a time, and the
 * dialog keeps the visited pages in a PageList indexed by step, displaying the one at currentPage.
 * Back shows an earlier stored page, and Next asks the wizard for the following page. Finish asks
 * the wizard to finish, which may close the dialog, jump to a page, or replace every page with one
 * summary page. When setUseSwingThreadEnabled(false) has been called, Next and Finish do their
 * wizard calls on a new background thread. The wizard in turn steers the dialog through the
 * WizardHost methods, which set the step count and enable or show buttons.
 */
package com.borland.primetime.wizard;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.EdgeBorder;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class WizardDialog extends DefaultDialog implements WizardHost {
  JPanel pagePanel;
  PageList pageList;
  /**
   * Index into pageList of the page on display; during navigation only showPage and restart change
   * it.
   */
  int currentPage;
  /**
   * Step count reported by the wizard; Next is enabled only before index totalSteps-1 and Finish
   * only at it.
   */
  int totalSteps;
  Wizard wizard;
  Browser browser;
  JButton helpButton;
  JButton cancelButton;
  JButton finishButton;
  JButton nextButton;
  JButton backButton;
  ButtonStrip actionStrip;
  ButtonStrip navStrip;

  /**
   * Shared by every instance as the lower bound in getPreferredSize; the constructor overwrites it
   * on Linux.
   */
  private static Dimension dialogSize;

  private static int linuxHeight;
  private static int linuxWidth;

  /**
   * When false, goNext and finish call the wizard from a fresh thread instead of the caller's.
   */
  private boolean useSwingThread = true;

  /**
   * Pages in step order, so index i holds the page for step i.
   */
  class PageList {
    ArrayList pages;

    PageList() {
      pages = new ArrayList();
    }

    public int indexOf(WizardPage page) {
      return pages.indexOf(page);
    }

    public WizardPage getPage(int i) {
      return (WizardPage)pages.get(i);
    }

    /**
     * Removes every entry at index i and above, then appends, so re-entering a step discards all
     * later pages; with [A,B,C], setPage(1,D) leaves [A,D]. The page lands at index i only if the
     * list already held at least i entries.
     */
    public void setPage(int i, WizardPage page) {
      while (pages.size() > i) {
        pages.remove(pages.size() - 1);
      }
      pages.add(page);
    }
  }

  // The Linux size is the default size enlarged by the resource offsets
  static {
    // The resource values are parsed from strings, so a non-numeric value throws
    // NumberFormatException during class initialisation.
    dialogSize = new Dimension(new Integer(Res.dialogWidth).intValue(),new Integer(Res.dialogHeight).intValue());
    linuxHeight = dialogSize.height + new Integer(Res.linuxExtraHeight).intValue();
    linuxWidth = dialogSize.width + new Integer(Res.linuxExtraWidth).intValue();
  }

  /**
   * These static helpers let the anonymous thread and runnable classes reach private methods
   * through an explicit dialog reference.
   */
  static void goToPageOf(WizardDialog dialog, WizardPage nextPage) {
    dialog.goToPage(nextPage);
  }

  static void replacePagesOf(WizardDialog dialog, WizardPage summaryPage) {
    dialog.replacePages(summaryPage);
  }

  static void restartOf(WizardDialog dialog) {
    dialog.restart();
  }

  void showHelp() {
    WizardPage page = pageList.getPage(currentPage);
    if (page != null) {
      wizard.help(page, this);
    }
  }

  /**
   * A SummaryPage on display is acknowledged and the dialog closes. Otherwise wizard.finish
   * decides: a SummaryPage result replaces all pages, another page is navigated to, and null
   * closes the dialog. A VetoException keeps the dialog open and restores the cursor.
   */
  void finish() {
    if (!useSwingThread) {

      final WizardDialog dialog = this;

      new Thread() {
        public void run() {
          boolean bDispose = false;

          try {
            WizardPage currentPage = dialog.pageList.getPage(dialog.currentPage);
            if (currentPage instanceof SummaryPage) {
              ((SummaryPage)currentPage).summaryAcknowledged();
              bDispose = true;
            }
            else {
              // The wait cursor is reset only if finish returns normally, which is why the catch
              // also resets it.
              dialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));

              WizardPage nextPage = dialog.wizard.finish(currentPage, dialog);

              dialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

              if (nextPage instanceof SummaryPage) {
                replacePagesOf(dialog, nextPage);
              }
              else {
                if (nextPage != null) {
                  goToPageOf(dialog, nextPage);
                }
                else {
                  bDispose = true;
                }
              }
            }

            // The worker thread posts closing and the cursor reset to the event thread rather than
            // doing them itself.
            if (bDispose) {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  dialog.removeAll();
                  dialog.dispose();
                }
              });
            }
          }
          catch (VetoException e) {
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                dialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
              }
            });
          }
        }
      }
      .start();
    }
    else {
      boolean bDispose = false;

      try {
        WizardPage currentPage = pageList.getPage(this.currentPage);
        if (currentPage instanceof SummaryPage) {
          ((SummaryPage)currentPage).summaryAcknowledged();
          bDispose = true;
        }
        else {
          this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

          WizardPage nextPage = wizard.finish(currentPage, this);

          this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

          if (nextPage instanceof SummaryPage) {
            replacePages(nextPage);
          }
          else {
            if (nextPage != null) {
              goToPage(nextPage);
            }
            else {
              bDispose = true;
            }
          }
        }

        if (bDispose) {
          // The children are removed before dispose.
          this.removeAll();
          this.dispose();
        }
      } catch ( VetoException e )
      {
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    }
  }

  /**
   * A page already in the list is simply shown. Otherwise the loop asks wizard.next for each step
   * from the current one, storing every result, until it returns the very same object as nextPage.
   * Example: on step 0 with target page T, next(p0) gives p1, stored at 1, then next(p1) gives T,
   * stored at 2, and step 2 is shown.
   */
  private void goToPage(WizardPage nextPage) {
    int index = pageList.indexOf(nextPage);
    if (index > -1) {
      showPage(index);
    } else {
      index = currentPage;
      try {
        WizardPage page;
        do {
          // If totalSteps is reached without a match, the pages fetched so far stay stored but the
          // display does not change.
          if (index >= totalSteps) {
            return;
          }
          page = wizard.next(pageList.getPage(index), this);
          pageList.setPage(++index, page);
        } while (nextPage != page);
        showPage(index);
      } catch (VetoException ex) {
        // The veto is thrown before ++index, so index is the last page actually stored, and that
        // page is shown.
        showPage(index);
      }
    }
  }

  private void replacePages(WizardPage summaryPage) {
    // setPage at 0 empties the list, so the summary becomes the only page and the only step.
    pageList.setPage(0, summaryPage);
    totalSteps = 1;
    if (!useSwingThread) {
      SwingUtilities.invokeLater(new Runnable() {
        private final WizardDialog dialog = WizardDialog.this;
        public void run() {
          WizardDialog.restartOf(dialog);
        }
      });
    }
    else {
      restart();
    }
  }

  private void restart() {
    // currentPage is set before showPage so the old page is not deactivated here.
    currentPage = 0;
    showPage(currentPage);
    backButton.setVisible(false);
    nextButton.setVisible(false);
    // Cancel and Help are taken out of the strip, leaving Finish to acknowledge the summary.
    actionStrip.remove(cancelButton);
    actionStrip.remove(helpButton);
    String title = wizard.getWizardTitle();
    setTitle(Strings.format(Res.summaryTitleFormat, title));
  }

  /**
   * Stores the wizard's next page at currentPage+1, dropping later pages, and shows it; on a veto
   * the current page stays.
   */
  void goNext() {
    if (!useSwingThread) {
      final WizardDialog dialog = this;

      new Thread() {
        public void run() {
          try {
            dialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            WizardPage nextPage = dialog.wizard.next(dialog.pageList.getPage(dialog.currentPage), dialog);
            dialog.pageList.setPage(dialog.currentPage + 1, nextPage);
            dialog.showPage(dialog.currentPage + 1);
            dialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          }
          catch (VetoException e) {
          }
          finally {
            // The finally block resets the cursor even after a veto or an unchecked exception.
            dialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          }
        }
      }
      .start();
    }
    else {
      try {
        WizardPage nextPage = wizard.next(pageList.getPage(currentPage), this);
        pageList.setPage(currentPage + 1, nextPage);
        showPage(currentPage + 1);
      }
      catch (VetoException e) {
      }
    }
  }

  void goBack() {
    // Reuses the stored page without asking the wizard; showPage disables Back on step 0.
    showPage(currentPage - 1);
  }

  void showPage(int newPage) {
    Component pageComponent = pageList.getPage(newPage).getPageComponent(this);
    // The component is hidden while its look and feel is refreshed and it is swapped in, then made
    // visible after the buttons are updated.
    pageComponent.setVisible(false);
    SwingUtilities.updateComponentTreeUI(pageComponent);
    pagePanel.removeAll();
    // The outgoing page is deactivated only when the index changes, so the initial showPage(0)
    // deactivates nothing.
    if (newPage != currentPage) {
      WizardPage wp = pageList.getPage(currentPage);
      wp.deactivated();
    }
    pagePanel.add(pageComponent, BorderLayout.CENTER);
    currentPage = newPage;
    updateTitleAndButtons();
    backButton.setEnabled(currentPage > 0);
    nextButton.setEnabled(currentPage < totalSteps - 1);
    finishButton.setEnabled(currentPage == totalSteps - 1);
    // The same rule appears in setTotalSteps, setFinishEnabled and setNextEnabled: a visible,
    // enabled Next is the default, else an enabled Finish, else Help.
    if (nextButton.isEnabled() && nextButton.isVisible()) {
      setDefaultButton(nextButton);
    }
    else if (finishButton.isEnabled()) {
      setDefaultButton(finishButton);
    }
    else {
      setDefaultButton(helpButton);
    }

    pageComponent.setVisible(true);

    // Keeps the current size and grows it only up to the packed preferred size, so a smaller page
    // never shrinks the dialog.
    Dimension size = getSize();
    pack();
    String laf = UIManager.getLookAndFeel().getID();
    if ("Motif".equals(laf)) {
      SwingUtilities.updateComponentTreeUI(actionStrip);
    }
    Dimension min = getPreferredSize();
    size.width = Math.max(size.width, min.width);
    size.height = Math.max(size.height, min.height);
    setSize(size);
    repaint();
    validate();
    // The page is activated last, after layout, so it sees its final component state.
    pageList.getPage(currentPage).activated(this);
  }

  private void buildDialog() throws Exception {

    super.setResizable(true);
    // A null first page returns before any listener or layout is set up, leaving pageList empty so
    // show() refuses to open.
    WizardPage firstPage = wizard.invokeWizard(this);
    if ( firstPage == null )
      return;

    pageList.setPage(0, firstPage);

    // The initial step count decides whether Back and Next are visible at all.
    totalSteps = wizard.initTotalSteps();

    if (totalSteps > 1) {
      backButton.setVisible(true);
      nextButton.setVisible(true);
    }
    else {
      backButton.setVisible(false);
      nextButton.setVisible(false);
    }

    pagePanel.setBorder(new EmptyBorder(0, 0, 12, 0));

    backButton.addActionListener(new ActionListener() {
      private final WizardDialog dialog = WizardDialog.this;
      public void actionPerformed(ActionEvent e) {
        dialog.goBack();
      }
    });

    nextButton.addActionListener(new ActionListener() {
      private final WizardDialog dialog = WizardDialog.this;
      public void actionPerformed(ActionEvent e) {
        dialog.goNext();
      }
    });

    finishButton.addActionListener(new ActionListener() {
      private final WizardDialog dialog = WizardDialog.this;
      public void actionPerformed(ActionEvent e) {
        dialog.finish();
      }
    });

    cancelButton.addActionListener(new ActionListener() {
      private final WizardDialog dialog = WizardDialog.this;
      public void actionPerformed(ActionEvent e) {
        dialog.dispose();
      }
    });

    helpButton.addActionListener(new ActionListener() {
      private final WizardDialog dialog = WizardDialog.this;
      public void actionPerformed(ActionEvent e) {
        dialog.showHelp();
      }
    });

    JPanel buttonsPanel = new JPanel(new BorderLayout());
    buttonsPanel.add(navStrip, BorderLayout.CENTER);
    buttonsPanel.add(actionStrip, BorderLayout.EAST);
    buttonsPanel.setBorder(new EdgeBorder(15));

    JPanel panel = (JPanel)getContentPane();
    panel.setLayout(new BorderLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 2, 11));
    panel.add(pagePanel, BorderLayout.CENTER);
    panel.add(buttonsPanel, BorderLayout.SOUTH);
    showPage(0);
    setCancelButton(cancelButton);
    setHelpButton(helpButton);
    // The wizard is notified once; clearing the reference keeps a repeated windowClosed from
    // notifying it again.
    addWindowListener(
      new WindowAdapter() {
        private final WizardDialog dialog = WizardDialog.this;
        public void windowClosed(WindowEvent event) {
          if (dialog.wizard != null) {
            dialog.wizard.wizardCompleted();
            dialog.wizard = null;
          }
        }
      }
    );
  }

  // Wizard host interface
  public void setTotalSteps(int totalSteps) {
    // The current step must stay in range; currentPage 2 with totalSteps 2 gives 2 > 1 and throws
    // IllegalArgumentException. Back and Next visibility changes only when the count crosses
    // between one step and several.
    if (currentPage > totalSteps - 1) {
      throw new java.lang.IllegalArgumentException(Strings.format(Res.pageOutOfRangeFormat, new Integer(currentPage), new Integer(totalSteps)));
    }
    else {
      if (totalSteps > 1 && this.totalSteps < 2) {
        backButton.setVisible(true);
        nextButton.setVisible(true);
        validate();
      }
      else if (totalSteps < 2 && this.totalSteps > 1) {
        backButton.setVisible(false);
        nextButton.setVisible(false);
        finishButton.setText(Res.okLabel);
        validate();
      }
      this.totalSteps = totalSteps;
      backButton.setEnabled(currentPage > 0);
      nextButton.setEnabled(currentPage < this.totalSteps - 1);
      finishButton.setEnabled(currentPage == this.totalSteps - 1);
      if (nextButton.isEnabled() && nextButton.isVisible()) {
        setDefaultButton(nextButton);
      }
      else if (finishButton.isEnabled()) {
        setDefaultButton(finishButton);
      }
      else {
        setDefaultButton(helpButton);
      }
      updateTitleAndButtons();
    }
  }

  /**
   * Returns the count last set by buildDialog, replacePages or setTotalSteps.
   */
  public int getTotalSteps() {
    return totalSteps;
  }

  public void setFinishEnabled(boolean state) {
    // Re-picks the default button so it does not stay on a disabled Finish.
    finishButton.setEnabled(state);
    if (nextButton.isEnabled() && nextButton.isVisible()) {
      setDefaultButton(nextButton);
    }
    else if (finishButton.isEnabled()) {
      setDefaultButton(finishButton);
    }
    else {
      setDefaultButton(helpButton);
    }
  }

  public void setCancelEnabled(boolean state) {
    cancelButton.setEnabled(state);
  }

  public void setHelpVisible(boolean state) {
    helpButton.setVisible(state);
  }

  public void setHelpEnabled(boolean state) {
    helpButton.setEnabled(state);
  }

  public void setBackEnabled(boolean state) {
    backButton.setEnabled(state);
  }

  public void setNextEnabled(boolean state) {
    // Disabling Next moves the default button to Finish or Help.
    nextButton.setEnabled(state);
    if (nextButton.isEnabled() && nextButton.isVisible()) {
      setDefaultButton(nextButton);
    }
    else if (finishButton.isEnabled()) {
      setDefaultButton(finishButton);
    }
    else {
      setDefaultButton(helpButton);
    }
  }

  public Dialog getDialogParent() {
    return this;
  }

  public Browser getBrowser() {
    return browser;
  }

  void updateTitleAndButtons() {
    String title = wizard.getWizardTitle();
    if (totalSteps > 1) {
      // The step number shown is one-based; currentPage 1 with totalSteps 3 formats as step 2 of
      // 3.
      setTitle(Strings.format(Res.stepTitleFormat, title, new Integer(currentPage + 1), new Integer(totalSteps)));
      finishButton.setText(Res.finishLabel);
      finishButton.setMnemonic(Res.finishMnemonic.charAt(0));
    }
    else {
      setTitle(title);
      finishButton.setText(Res.okLabel);
    }
  }

  public void setUseSwingThreadEnabled(boolean newVal) {
    useSwingThread = newVal;
  }

  public void show() {
    // No pages means the wizard returned no first page or building failed, so the dialog is never
    // shown.
    if ( pageList.pages.size() == 0 )
      return;
    super.show();
  }

  public Dimension getPreferredSize() {
    // Bounded below by dialogSize and above by the screen less 40 pixels in each dimension.
    // Example: screen 1024x768, content 1200x500, dialogSize 600x400 gives 984x500. It also calls
    // setSize with the result.
    Dimension d = super.getPreferredSize();
    d.width = Math.max(dialogSize.width, d.width);
    d.height = Math.max(dialogSize.height, d.height);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    d.width = Math.min(screenSize.width - 40, d.width);
    d.height = Math.min(screenSize.height - 40, d.height);
    setSize(d);
    return d;
  }

  protected Dimension getMinimumDialogSize() {
    return getDialogSize();
  }

  public static Dimension getDialogSize() {
    // Returns a copy, so callers cannot alter the shared size.
    return new Dimension(dialogSize.width, dialogSize.height);
  }

  public static void setDialogSize(int width, int height) {
    // Replaces the shared size used by getPreferredSize for every dialog.
    dialogSize = new Dimension(width, height);
  }

  public WizardDialog(Browser browser, Component parent, Wizard wizard) {
    super(parent, wizard.getWizardTitle(), true, false);

    navStrip = new ButtonStrip(true, false);
    actionStrip = new ButtonStrip(false, false);

    backButton = navStrip.createButton(Res.backLabel, Res.backMnemonic.charAt(0), true);
    nextButton = navStrip.createButton(Res.nextLabel, Res.nextMnemonic.charAt(0), true);
    finishButton = actionStrip.createButton(Res.finishLabel, Res.finishMnemonic.charAt(0), true);
    cancelButton = actionStrip.createCancelButton(true);
    helpButton = actionStrip.createHelpButton(true);

    currentPage = 0;
    pageList = new PageList();
    pagePanel = new JPanel(new BorderLayout());

    this.wizard = wizard;
    this.browser = browser;

    // linuxWidth and linuxHeight come from the initial size, so this sets the same value on each
    // construction and overrides any earlier setDialogSize.
    if (Platform.LINUX) {
      setDialogSize(linuxWidth, linuxHeight);
    }

    try {
      buildDialog();
      pack(); // yes, pack 2x...
      pack();
    }
    catch (Exception e) {
      // A failure during building is printed and the pages are dropped, so show() declines to
      // open the partly built dialog.
      e.printStackTrace();
      // The failure is printed and the pages are dropped, so show() declines to open the partly
      // built dialog.
      pageList.pages.clear();
    }
  }

  public WizardDialog(Browser browser, Wizard wizard) {
    // Without a browser, a new JFrame serves as the owner, and the listener below disposes it when
    // the dialog closes.
    this(browser, browser != null ? browser : new JFrame(), wizard);
    if (browser == null) {
      addWindowListener(new WindowAdapter() {
        public void windowClosed(WindowEvent event) {
          if (getOwner() instanceof JFrame) {
            getOwner().dispose();
          }
        }
      });
    }
  }
}
