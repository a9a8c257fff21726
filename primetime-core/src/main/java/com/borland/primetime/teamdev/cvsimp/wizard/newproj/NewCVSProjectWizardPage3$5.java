/*
 * Handles the scan button: when the repository combo holds non-blank text, it disables the button,
 * shows a wait cursor on the page and starts a ModuleListLoader thread that is handed this
 * listener; blank text does nothing.
 */
package com.borland.primetime.teamdev.cvsimp.wizard.newproj;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewCVSProjectWizardPage3$5 implements ActionListener
{
    private final NewCVSProjectWizardPage3 page;

    static NewCVSProjectWizardPage3 getPage(NewCVSProjectWizardPage3$5 listener)
    {
        return listener.page;
    }
  public void actionPerformed(ActionEvent e)
  {
     String modStr = NewCVSProjectWizardPage3.getComboText(page, NewCVSProjectWizardPage3.getRepositoryCombo(page)).trim();
     if (modStr.length() == 0)
     {
        return;
     }
     Thread t = new ModuleListLoader(this);
     NewCVSProjectWizardPage3.getCheckButton(page).setEnabled(false);
     page.setCursor(new Cursor(Cursor.WAIT_CURSOR));

     // Started last, after the page has been switched to its busy state.
     t.start();
  }


    NewCVSProjectWizardPage3$5(NewCVSProjectWizardPage3 page)
    {
        this.page = page;
    }
}
