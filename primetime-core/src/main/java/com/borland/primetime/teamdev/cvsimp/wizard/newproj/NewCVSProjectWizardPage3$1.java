/*
 * Keeps the read-only CVS root display in step with what the user types into the repository
 * combo's editor, and for pserver or local access restarts a one-shot 500 ms timer on every key
 * release. When the timer finally fires, and only if the page's access method is local at that
 * moment, the module combo is emptied and reloaded from the repository. All page state is reached
 * through the page's static accessors.
 */
package com.borland.primetime.teamdev.cvsimp.wizard.newproj;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Timer;

class NewCVSProjectWizardPage3$1 extends KeyAdapter
{
    private final NewCVSProjectWizardPage3 page;

    static NewCVSProjectWizardPage3 getPage(NewCVSProjectWizardPage3$1 listener)
    {
        return listener.page;
    }
  public void keyReleased(KeyEvent e)
  {
    // Rebuilding the root also refreshes the page's cached access method from the project state,
    // so the check below sees the current value.
    final String modifiedProtocol = NewCVSProjectWizardPage3.getRootText(page);
    // The field is written only when its text actually differs.
    if (!NewCVSProjectWizardPage3.getRootField(page).getText().equals(modifiedProtocol))
       NewCVSProjectWizardPage3.getRootField(page).setText(modifiedProtocol);
    if (NewCVSProjectWizardPage3.getAccessMethod2(page).equals("pserver") ||
        NewCVSProjectWizardPage3.getAccessMethod2(page).equals("local"))
    {
      // Restart the delay so the module list is reloaded only once typing pauses
      if (NewCVSProjectWizardPage3.getDelayTimer(page) != null)
      {
         NewCVSProjectWizardPage3.getDelayTimer(page).stop();
         NewCVSProjectWizardPage3.setDelayTimer(page, null);
      }
      // A new timer for each key release; with repeats turned off it fires once, 500 ms after the
      // most recent key.
      NewCVSProjectWizardPage3.setDelayTimer(page, new Timer(500,
          new ActionListener()
          {
             private final NewCVSProjectWizardPage3$1 listener;

             {
                 listener = NewCVSProjectWizardPage3$1.this;
             }
            public void actionPerformed(ActionEvent evt)
               {
                  if (NewCVSProjectWizardPage3.getAccessMethod2(getPage(listener)).equals("local"))
                  {
                     NewCVSProjectWizardPage3.getModuleCombo(getPage(listener)).removeAllItems();
                     NewCVSProjectWizardPage3.refreshModules(getPage(listener));
                  }
               }
               }));
      NewCVSProjectWizardPage3.getDelayTimer(page).stop();
      NewCVSProjectWizardPage3.getDelayTimer(page).setRepeats(false);
      NewCVSProjectWizardPage3.getDelayTimer(page).start();
   }
  }


    NewCVSProjectWizardPage3$1(NewCVSProjectWizardPage3 page)
    {
        this.page = page;
    }
}
