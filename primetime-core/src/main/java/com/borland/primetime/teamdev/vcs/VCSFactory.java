package com.borland.primetime.teamdev.vcs;

import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects and provides the VCS plug-ins to the front-ends.
 * <p/>
 * Each VCS implementation registers itself by calling VCSFactory.addVCS(vcs).
 */
public class VCSFactory {
    private static String defaultVcsName = "CVS";
    /**
     * Keyed by VCS.getName(). Registering a second plug-in with the same name replaces the first.
     */
    private static Map vcsByName = new HashMap();
    private static final InfoBooleanProperty selectAnyVcs = new InfoBooleanProperty("TeamDev", "select-any-vcs");

    /**
     * Returns the VCS with the given name.
     *
     * @param name the name of the VCS to get
     * @return the VCS with the name or null if none with that name exists
     */
    static public VCS getVCS(String name) {
        return (VCS) vcsByName.get(name);
    }


    /**
     * @return the names of the available VCS plug-ins
     */
    public static String[] getNames() {
        // The order follows the HashMap and is unspecified.
        return (String[]) vcsByName.keySet().toArray(new String[0]);
    }

    /**
     * Register a VCS plug-in. Unless "select-any-vcs" is set, only plug-ins in
     * com.borland. packages are accepted.
     *
     * @param vcs the plug-in to register; after registering it,
     *            getVCS(vcs.getName()) will return vcs.
     */
    static public final void addVCS(VCS vcs) {
        // A rejected plug-in is dropped silently, so getVCS returns null for its name.
        if (!selectAnyVcs.getBoolean() && !vcs.getClass().getPackage().getName().startsWith("com.borland."))
            return;
        vcsByName.put(vcs.getName(), vcs);
        if (vcs.getNewProjectFromVCSWizardAction() != null) {
            WizardAction wiz = vcs.getNewProjectFromVCSWizardAction();
            // Only gallery wizards are registered. A wizard that is not a gallery wizard is
            // ignored here.
            if (wiz.isGalleryWizard()) {
                WizardManager.registerWizardAction(wiz);
            }
        }
    }

}
