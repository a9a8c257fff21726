/*
 * A node viewer that shows a PropertiesPane editor for an ItemNode's StarTeam item. The
 * constructor registers it as a browser listener and releaseViewer removes it.
 * createViewerComponent builds the pane and hands its ItemEditor to the node, so the node's icon
 * can show unsaved edits. releaseViewer offers to apply those edits and then detaches the editor.
 * Of the listener callbacks, only browserViewerDeactivating does work: it refreshes the project
 * tree when this viewer's node is left.
 */
package com.borland.primetime.teamdev.starteam.ui;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserListener;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.starteam.StarTeamVCSUtils;
import com.borland.primetime.teamdev.starteam.utils.UI;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.viewer.AbstractNodeViewer;
import com.caltalix.starteam.Item;
import com.caltalix.starteam.gui.basic.ItemEditor;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * An item properties node viewer shows the edit panel for a node.
 */
public class ItemPropertiesNodeViewer extends AbstractNodeViewer implements
        BrowserListener {

    /**
     * Null until createViewerComponent finds an item, and null again after releaseViewer;
     * confirmApplyChanges and isDirty treat null as nothing pending.
     */
    private PropertiesPane propertiesPane = null;

    public void browserProjectActivated(Browser browser, Project p) {
    }

    public void browserViewerActivated(Browser browser, Node node, NodeViewer viewer) {
    }

    /**
     * Refreshes the project tree when this viewer's node is deactivated.
     */
    public void browserViewerDeactivating(Browser browser, Node n, NodeViewer v) throws
            VetoException {
        // Identity check, so deactivating a viewer on any other node does nothing; the refresh
        // covers that node's project.
        if (this.getContext().getNode() == n) {
            browser.getProjectView().refreshTree(n.getProject());
        }
    }

    public void browserClosed(Browser browser) {
    }

    public void browserClosing(Browser browser) throws VetoException {
    }

    public void browserDeactivated(Browser browser) {
    }

    public void browserProjectClosed(Browser browser, Project project) {
    }

    public void browserActivated(Browser browser) {
    }

    public void browserOpened(Browser browser) {
    }

    public void browserNodeClosed(Browser browser, Node node) {
    }

    public void browserNodeActivated(Browser browser, Node node) {
    }

    //**************************************************************************
    //** confirmApplyChanges
    //**************************************************************************
    private void confirmApplyChanges() {
        if (this.propertiesPane == null) {
            return;
        }
        ItemEditor decorator = this.propertiesPane.getItemEditor();
        if (decorator == null) {
            return;
        }
        // The dialog appears only when the editor holds unsaved changes.
        if (decorator.isDirty()) {
            //**ask user if _s/he_ wants to apply the changes, if not exit
            Context context = this.getContext();
            String qMsg = Strings.format(Res.applyChangesQuestion, context.getNode().getDisplayName());
            int answer =
                    JOptionPane.showConfirmDialog(
                            context.getBrowser(),
                            UI.wrapText(qMsg),
                            Res.applyChangesTitle,
                            JOptionPane.YES_NO_CANCEL_OPTION,
                            JOptionPane.QUESTION_MESSAGE);
            // Only Yes applies the changes; No, Cancel or closing the dialog all discard them, and
            // none of these stops the release.
            if (answer == JOptionPane.YES_OPTION) {
                decorator.apply();
            }
        }
    }

    //**************************************************************************
    //** releaseViewer
    //**************************************************************************
    /**
     * This method is called when the Viewer is no longer used. Offers to apply
     * pending changes and detaches the editor from the node.
     */
    public void releaseViewer() {
        Context context = this.getContext();
        Browser browser = context.getBrowser();
        // Undoes the registration made in the constructor, so the browser stops calling back into
        // a released viewer.
        browser.removeBrowserListener(this);
        // The order matters: the user is asked while the editor is still attached, then the node's
        // editor is cleared so ItemNode.getDisplayIcon stops reporting dirty, and only then is the
        // pane dropped.
        this.confirmApplyChanges();
        ((ItemNode) this.getContext().getNode()).setEditor(null);
        this.propertiesPane = null;
    }

    /**
     * This method creates the structure component of the Viewer, or returns null for none.
     */
    public JComponent createStructureComponent() {
        return null;
    }

    /**
     * This method creates the main viewer component of the Viewer.
     */
    public JComponent createViewerComponent() {
        Context context = this.getContext();
        // Sets the active browser before the StarTeam lookup.
        StarTeamVCSUtils.setActiveBrowser(context.getBrowser());
        // The cast relies on the factory offering this viewer only for ItemNodes.
        ItemNode node = (ItemNode) context.getNode();
        Item item = StarTeamVCSUtils.getStItem(node);
        if (item == null) {
            // With no item, an empty panel is shown and propertiesPane stays null.
            return new JPanel();
        }
        // The pane's editor is then given to the node, linking the node's dirty icon to this pane.
        this.propertiesPane = new PropertiesPane(item, this.getContext().getNode());
        ((ItemNode) this.getContext().getNode()).setEditor(this.propertiesPane.getItemEditor());
        return this.propertiesPane;
    }

    public boolean isDirty() {
        // False when no pane was built; otherwise it reflects the editor's unsaved state.
        return (this.propertiesPane != null) &&
                this.propertiesPane.getItemEditor().isDirty();

    }

    //**************************************************************************
    //** getViewerDescription
    //**************************************************************************
    /**
     * This method returns a human-readable string description of this Viewer.
     */
    public String getViewerDescription() {
        // The description and the tab title share the same resource string.
        return Res.propertiesTitle;
    }

    public String getViewerTitle() {
        return Res.propertiesTitle;
    }

    public ItemPropertiesNodeViewer(Context context) {
        super(context);
        Browser browser = context.getBrowser();
        // Paired with removeBrowserListener in releaseViewer, so every viewer that is built should
        // also be released.
        browser.addBrowserListener(this);
    }

}
