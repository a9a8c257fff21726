package com.borland.primetime.teamdev.vcs;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.WizardAction;

import java.awt.Component;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

/**
 * The super class of all VCS plug-in contributions.
 * <p/>
 * Implicit contract: the VCS does NOT compare file timestamps with the stored repository values AT ALL.
 * Any notion of the VCS file having a newer timestamp than the project file is up to the front-end to decide, probably
 * based on the VCS.getRevisions method.
 */
public abstract class VCS {
    /**
     * These keys are stored as auto properties under CATEGORY. The rename and delete notifiers add
     * "_0", "_1", ... to the first two to build a list, and reading stops at the first missing
     * index.
     */
    public static final String PROP_RENAME_IN_REPO = "renameInRepo";
    public static final String PROP_DELETE_FROM_REPO = "deleteFromRepo";
    public static final String PROP_IGNORE = "ignorePath";
    public static final String CATEGORY = "team";

    /**
     * Returns a menu item for refactoring a path
     * @param selectedPath the selectedPath to refactor.
     * @param component the component to be used as a parent container of the refactoring dialog.
     * @param listener a listener to listen to CloseEvents sent from the refactoring dialog
     * @return the menu item.
     */
    public UpdateAction getRefactorCheckoutAction(Url[] selectedPath, Component component, ChangeListener listener) {
        // Returning null is the default and offers no refactor checkout action. Callers must
        // handle null.
        return null;
    }

    /**
     * Gets the pattern used to recognize the end line of an CVS merge conflict block
     *
     * @return the marker for the end line of a CVS merge conflict block
     */
    public String getMergeConflictEndMarker() {
        // The default end, divider and start markers are seven characters each. A VCS with
        // different conflict markers overrides all three together.
        return ">>>>>>>";
    }

    /**
     * Gets the pattern used to recognize the divider line of an CVS merge conflict block.
     *
     * @return the marker for the divider line of a CVS merge conflict block
     */
    public String getMergeConflictDividerMarker() {
        return "=======";
    }

    /**
     * Gets the pattern used to recognize the begin line of an CVS merge conflict block
     *
     * @return the marker for the begin line of a CVS merge conflict block
     */
    public String getMergeConflictStartMarker() {
        return "<<<<<<<";
    }

    /**
     * Notification from the Team package that this VCS is selected as the project VCS.
     * Can be used to register dynamic listeners if needed.
     *
     * @param a_project The project for which this VCS has become active
     */
    public void notifyVCSSelected(Project a_project) {
    }

    /**
     * This is an ActionGroup that gets added to the right-click popupmenu, across all nodes in the VCS explorer.
     * There can be several. It is non contextsensitive.
     *
     * @return A list of actionGroups which will be added to the top-level right-click popupmenu for all VCS front-ends.
     */
    public ActionGroup getVCSGlobalMenuGroup() {
        // Null is the default and means no global group is contributed.
        return null;
    }

    /**
     * This is an ActionGroup that gets added to the right-click popupmenu for a node.
     *
     * @return Am ActionGroup for the current VCS. Its items and behavior is up to the VCS plug-in. May be null?
     */
    public abstract ActionGroup getVCSContextMenuGroup();

    /**
     * This is an ActionGroup that gets added to the top level file menu.
     *
     * @return Am ActionGroup for the current VCS. Its items and behavior is up to the VCS plug-in. May be null?
     */
    public abstract ActionGroup getVCSFileMenuGroup();

    /**
     * This is an ActionGroup that gets added to the top level project menu.
     *
     * @return Am ActionGroup for the current VCS. Its items and behavior is up to the VCS plug-in. May be null?
     */
    public abstract ActionGroup getVCSProjectMenuGroup();

    /**
     * The icon that represents this VCS.
     *
     * @return The icon for this project VCS.
     */
    public abstract Icon getVCSIcon();

    /**
     * A human readable description of this VCS.
     *
     * @return A one-line description to be used in manuals, menu items and help popups
     */
    public abstract String getDescription();

    /**
     * The name of this VCS.
     *
     * @return The name of this VCS. Minus version numbers and such. E.g "CVS", "Javasafe", "VSS" and so on.
     */
    public abstract String getName();

    /**
     * Determines if the given reference is to a binary file.
     *
     * @param fileRef The filename to check
     * @return True if this is a binary file. False otherwise.
     */
    public boolean isBinary(Url fileRef) {
        // By default every file is treated as binary. A VCS must override this before any file is
        // handled as text.
        return true;
    }

    /**
     * Return the status all files in a project.
     *
     * @param enode the project
     * @return a map containing urls mapped to one-character file state codes, as known and translatable by FileStateHandler.
     *         Files not in the hashMap means unknown or normal.
     */
    public java.util.Map getProjectStatus(Project enode) {
        // The default is null, not an empty map. Callers must treat null as "no status known" for
        // every file.
        return null;
    }

    /**
     * Retrieves a source revision from a VCS.
     *
     * @param path     The filename to check
     * @param revision Null for most recent, otherwise a specific revision describing a historical revision.
     * @return The source revision referred to in the revision parameter.
     */
    public abstract byte[] getSource(Url path, RevisionInfo revision);

    /**
     * Return the complete revision history of a given file in repository.
     * E.g. for a CVS file the method should return 1.1, 1.2, 1.2.2.2 etc.
     * It should not return an error if path is not an actual repository file.
     * In this case it cannot do much though, except return an empty vector from some error.
     *
     * @param path a valid filename in a project, which exist on disk, or have existed on disk.
     * @return The vector with the revision history of this file
     */
    public Vector getRevisions(Url path) {
        // The default is an empty Vector, never null, so callers can iterate without a null check.
        return new Vector();
    }

    /**
     * Whether this file is under VCS control, whatever its state.
     *
     * @param path the file to check
     * @return an indication of whether it's repository, maybe also checked out.
     */
    public abstract boolean isUnderVCS(Url path);

    /**
     * Adds a list of entries (relative or absolute) to the ignore list.  The list will be relative
     * to the project directory. Files ignored will not be visible in the browser.  Links are
     * interpreted to be relative or absolute paths.  All paths will be converted to platform
     * specific absolute paths if relative.
     *
     * @param itemsToIgnore a list of relative and absolute paths to add to the ignore list
     */
    public void addToIgnoreList(Url[] itemsToIgnore) {
    }

    /**
     * Removes a list of entries (relative or absolute) from the ignore list.  The list will be
     * relative to the project directory. Files ignored will not be visible in the browser.
     * Links are interpreted to be relative or absolute paths.  All paths will be converted to
     * platform specific absolute paths if relative.
     *
     * @param itemsNotToIgnore a list of relative and absolute paths to remove from the ignore list
     */
    public void removeFromIgnoreList(Url[] itemsNotToIgnore) {
    }

    /**
     * The mechanism for this VCS to contribute a custom PropertyPage to the current-project
     * property page.
     *
     * @return A PropertyPage with values from this plug-in VCS; any storage is up to the VCS.
     */
    public abstract PropertyPage getProjectConfigPageNew(Project a_project);

    /**
     * Gets a new project from VCS wizard. F.ex a CVS down from a given URL
     *
     * @return a new wizard action to get a project from CVS Repository
     */
    public WizardAction getNewProjectFromVCSWizardAction() {
        // Null means VCSFactory.addVCS registers no wizard for this VCS.
        return null;
    }

    /**
     * Verify if the configure menu item should be included in the VCS menu.
     *
     * @return true if the configure VCS menu should be displayed. This will place the configuration
     *         menu item in the file and project menu items.
     */
    public boolean isConfigureVCSMenuEnabled() {
        // Both menu switches default to true, so the configure and select items appear unless a
        // VCS turns them off.
        return true;
    }

    /**
     * Verify if the selct menu item should be included in the VCS menu.
     *
     * @return true if the select VCS menu should be displayed. This will place the select VCS
     *         menu item in the file and project menu items.
     */
    public boolean isSelectVCSMenuEnabled() {
        return true;
    }
}
