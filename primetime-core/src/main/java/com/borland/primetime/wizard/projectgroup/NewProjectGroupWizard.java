/*
 * Makes the project group wizard available in the object gallery. initOpenTool registers one
 * shared action, whose createWizard builds a new wizard each time it runs. The only behaviour
 * added to its superclass is the starting URL of the group file.
 */
package com.borland.primetime.wizard.projectgroup;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Icons;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardManager;

/**
 * The project group wizard of the object gallery. The new group starts as an
 * untitled group file in the default project directory.
 */
public class NewProjectGroupWizard extends BasicProjectGroupWizard {
  /**
   * The gallery flag is true, so the wizard is offered on the Res.galleryPage page, with its
   * splash image as the large icon.
   */
  public static final WizardAction WIZARD_NewProjectGroup =
      new WizardAction(Res.wizardActionText, '\0', Res.wizardActionDescription, BrowserIcons.ICON_PROJECT_GROUP,
                       Icons.getIcon(NewProjectGroupWizard.class, "images/ProjectGroupSplash.jpg"), true, Res.galleryPage) {
        protected Wizard createWizard() {
          return new NewProjectGroupWizard();
        }
      };

  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    WizardManager.registerWizardAction(WIZARD_NewProjectGroup);
  }

  protected Url getInitialUrl() {
    // With the current strings this is "untitled.bpgr", relative to the default project home.
    return Project.getDefaultProjectHome().getRelativeUrl(Res.untitledName + ".bpgr");
  }
}
