package com.borland.primetime.teamdev.clearcase;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class ReloadMountsListener implements ActionListener {

  private final ViewPathWizardPage page;

  public void actionPerformed (ActionEvent e) {
    // run the vob tool, then reload the list of mounts
    Runnable runner = new Runnable () {
      public void run () {
        ClearCaseHelper.runVobToolAndWait();
        page.reloadMounts();
      }
    };
    
    // Deferred to the event thread, where the vob tool is waited on before the mount list is
    // refilled.
    SwingUtilities.invokeLater(runner);
  }

  ReloadMountsListener (ViewPathWizardPage page) {
    this.page = page;
  }
}
