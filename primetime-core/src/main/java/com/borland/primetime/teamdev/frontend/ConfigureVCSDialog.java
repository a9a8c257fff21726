/*
 * Builds a dialog around the settings page that the active version control system supplies for the
 * browser's active project. The page is loaded from the stored properties when the dialog is
 * built. OK checks the page and writes it, Cancel notifies it, and Help opens its topic. When no
 * system is active, the dialog shows only the buttons, and each handler skips the page.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.teamdev.vcs.VCS;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.Util;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Shows the project settings page of the active version control system and
 * stores the settings when OK is pressed.
 */
public class ConfigureVCSDialog extends DefaultDialog {
  private PropertyPage page;

  public ConfigureVCSDialog(Browser browser, String title, boolean modal) {
    super(browser, title, modal);
    VCS vcs = VCSUtils.getActiveVCS();
    page = vcs == null ? null : vcs.getProjectConfigPageNew(browser.getActiveProject());
    ButtonStrip buttonStrip = new ButtonStrip();
    JButton okButton = buttonStrip.createOkButton(true);
    JButton cancelButton = buttonStrip.createCancelButton(true);
    JButton helpButton = buttonStrip.createHelpButton(true);
    JPanel content = new JPanel(new BorderLayout(0, 5));
    content.setBorder(Util.createDefaultEmptyBorder());
    if (page != null) {
      // Reads the stored settings into the page before it is shown, so editing starts from the
      // current values.
      page.readProperties();
      content.add(page, BorderLayout.CENTER);
    }
    content.add(buttonStrip, BorderLayout.SOUTH);
    setContentPane(content);
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onOk();
      }
    });
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (page != null) {
          // Only the page is told of the cancel; no properties are written.
          page.pageCanceled();
        }
        dispose();
      }
    });
    helpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (page != null) {
          HelpManager.showHelp(page.getHelpTopic(), ConfigureVCSDialog.this);
        }
      }
    });
    setDefaultButton(okButton);
    setCancelButton(cancelButton);
    setHelpButton(helpButton);
    // Runs last, after the content pane is set, so the dialog is sized to fit both the page and
    // the button strip.
    pack();
  }

  /**
   * Writes the settings of a valid page and closes; an invalid page keeps the
   * dialog open.
   */
  void onOk() {
    if (page != null) {
      if (!page.isPageValid()) {
        return;
      }
      page.writeProperties();
    }
    dispose();
  }
}
