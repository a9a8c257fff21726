package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.teamdev.starteam.wizard.placeproj.PlaceStProjectWizard;
import com.borland.primetime.wizard.WizardDialog;

import javax.swing.Icon;

/**
 * This action handles the 'Place Project' selection from the context menu.
 *
 */
class PlaceStProjectAction extends BrowserAction {
    /**
     * Launches the wizard that places the active project on StarTeam.
     */
    public void actionPerformed(Browser aBrowser) {
        try {
            // A new wizard is created for each invocation.
            PlaceStProjectWizard placeProjectWizard = new PlaceStProjectWizard(aBrowser);

            WizardDialog wizDlg = new WizardDialog(aBrowser, placeProjectWizard);
            wizDlg.show();
        }
        catch (Exception ex) {
            // Errors while creating or showing the wizard are reported to the user rather than
            // thrown.
            StarTeamVCSUtils.showErrorMessage(ex);
        }
    }

    /**
     * Updates the enabled state of the 'Place on StarTeam' action.
     *
     * @param aBrowser Browser
     */
    public void update(Browser aBrowser) {
        // Enable only when StarTeam VCS has been selected for the active project
        boolean enable = StarTeamVCSUtils
                .hasStarTeamVCSBeenSelected(Browser.getActiveBrowser().getActiveProject());
        // The state follows the project of the static active browser, not the aBrowser argument,
        // and this method has no exception handling.
        setEnabled(enable);
    }


    PlaceStProjectAction(String aText, char aMnemonic, String aToolTip, Icon aIcon) {
        super(aText, aMnemonic, aToolTip, aIcon);
    }
}
