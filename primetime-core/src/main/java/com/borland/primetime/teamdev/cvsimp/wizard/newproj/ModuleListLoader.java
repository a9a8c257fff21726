/*
 * Fetches the list of CVS modules on a background thread and fills the wizard page's module combo
 * with it. The thread reads the repository and module text from the page's combos and stores both
 * in the page's project state. It then calls CVSUtils.getModuleList with that state. UI updates
 * are posted to the Swing event thread, which either shows an error naming the server or refills
 * the combo and status label. Both branches re-enable the check button and restore the default
 * cursor.
 */
package com.borland.primetime.teamdev.cvsimp.wizard.newproj;

import com.borland.primetime.teamdev.cvsimp.CVSUtils;
import com.borland.primetime.util.Strings;

import java.awt.Cursor;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class ModuleListLoader extends Thread {
  public void run() {
    String repository = NewCVSProjectWizardPage3.getComboText(NewCVSProjectWizardPage3$5.getPage(owner),
      NewCVSProjectWizardPage3.
      getRepositoryCombo(NewCVSProjectWizardPage3$5.getPage(owner))).trim();
    // Only one trailing slash is dropped, so "host:/root/" becomes "host:/root" but "a//" becomes
    // "a/".
    if (repository.endsWith("/"))
      repository = repository.substring(0, repository.length() - 1);
    String pModule = NewCVSProjectWizardPage3.getComboText(NewCVSProjectWizardPage3$5.getPage(owner),
      NewCVSProjectWizardPage3.
      getModuleCombo(NewCVSProjectWizardPage3$5.getPage(owner))).trim();
    // The state must hold the module and repository before getModuleList, which receives this
    // state.
    NewCVSProjectWizardPage3.getProjectState(NewCVSProjectWizardPage3$5.getPage(owner)).setModule(pModule);
    NewCVSProjectWizardPage3.getProjectState(NewCVSProjectWizardPage3$5.getPage(owner)).setRepository(repository);
    final String[] moduleList = CVSUtils.getModuleList(NewCVSProjectWizardPage3.
      getProjectState(NewCVSProjectWizardPage3$5.getPage(owner)), NewCVSProjectWizardPage3$5.getPage(owner));

    // Swing components are only touched on the event thread, so the results are handed over
    // through invokeLater.
    SwingUtilities.invokeLater(new Runnable() {

      public void run() {
        // A null and an empty list are both treated as failure.
        if (moduleList == null || moduleList.length < 1) {

          String messageString = Strings.format(Res.moduleListUnavailableMessage,
                                                NewCVSProjectWizardPage3.
                                                getProjectState(NewCVSProjectWizardPage3$5.getPage(owner)).getServer());

          JOptionPane.showConfirmDialog(NewCVSProjectWizardPage3$5.getPage(owner), messageString,
                                        Res.moduleListErrorTitle,
                                        JOptionPane.DEFAULT_OPTION);

          NewCVSProjectWizardPage3.getCheckButton(NewCVSProjectWizardPage3$5.getPage(owner)).setEnabled(true);
          NewCVSProjectWizardPage3$5.getPage(owner).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        else {
          NewCVSProjectWizardPage3.getModuleCombo(NewCVSProjectWizardPage3$5.getPage(owner)).removeAllItems();

          for (int i = 0; i < moduleList.length; i++) {
            NewCVSProjectWizardPage3.getModuleCombo(NewCVSProjectWizardPage3$5.getPage(owner)).addItem(moduleList[i]);
          }

          // One module picks the singular message, while 0 cannot reach here and 3 gives the
          // plural text with "3".
          if (moduleList.length == 1) {
            NewCVSProjectWizardPage3.getStatusLabel(NewCVSProjectWizardPage3$5.getPage(owner)).setText(Strings.format(Res.moduleFoundSingular,
              Integer.toString(moduleList.length)));
          }
          else {
            NewCVSProjectWizardPage3.getStatusLabel(NewCVSProjectWizardPage3$5.getPage(owner)).setText(Strings.format(Res.modulesFoundPlural,
              Integer.toString(moduleList.length)));
          }

          NewCVSProjectWizardPage3.getCheckButton(NewCVSProjectWizardPage3$5.getPage(owner)).setEnabled(true);
          NewCVSProjectWizardPage3$5.getPage(owner).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          // This branch guarantees at least one item, so index 0 exists.
          NewCVSProjectWizardPage3.getModuleCombo(NewCVSProjectWizardPage3$5.getPage(owner)).setSelectedIndex(0);
        }
      }
    });
  }

  private final NewCVSProjectWizardPage3$5 owner;

  ModuleListLoader(NewCVSProjectWizardPage3$5 owner) {
    this.owner = owner;
  }
}
