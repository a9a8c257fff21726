package com.borland.primetime.teamdev.starteam.ui;

import com.borland.primetime.ide.Context;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.starteam.StarTeamVCSUtils;
import com.borland.primetime.viewer.AbstractNodeViewer;
import com.borland.primetime.viewer.Hideable;
import com.caltalix.starteam.Item;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * ItemDetailNodeViewer presents the StarTeam details of an item or file.
 * The viewer can by hidden from sight via the Hideable interface.
 */
public class ItemDetailNodeViewer extends AbstractNodeViewer implements Hideable {

    private JPanel detailsPanel;
    private TabbedDetailsPane detailsPane = null;

    /**
     * Checks run in order: StarTeam association, then server logon. Only then is an existing
     * details pane trusted without looking up the item again.
     */
    public boolean canShowViewer() {
        Context context = this.getContext();
        Node node = context.getNode();
        Project p = context.getNode().getProject();
        if (!StarTeamVCSUtils.isAssociatedWithStarTeam(p)) {
            //**this project is not lined up with StarTeamNode
            return false; //**don't show details if irrelevant
        }
        if (!StarTeamVCSUtils.isLogonToStServer(p)) {
            return false;
        }
        if (this.detailsPane != null) {
            //**default to true if detailsPane exists
            return true;
        }
        Item item;
        // Any node that is not a FileNode is cast to ItemNode. The factory admits only these two
        // kinds.
        if (node instanceof FileNode) {
            item = StarTeamVCSUtils.getStFile(node);
        } else {
            item = StarTeamVCSUtils.getStItem((ItemNode) node);
        }
        return item != null;
    }

    /**
     * This method is called when the Viewer has been activated. Creates the
     * details pane on first use and refreshes it.
     * @param afterOpen If true, called after the Node's file has been opened
     */
    public void viewerActivated(boolean afterOpen) {
        Context context = this.getContext();
        StarTeamVCSUtils.setActiveBrowser(context.getBrowser());
        Node node = context.getNode();

        Project p = context.getNode().getProject();
        // The details pane is built once, on first activation. Later activations only refresh it.
        // If no item is found the panel stays empty, and the next activation tries again.
        if (this.detailsPane == null) {
            Item item;
            if (node instanceof FileNode) {
                item = StarTeamVCSUtils.getStFile(node);
            } else {
                item = StarTeamVCSUtils.getStItem((ItemNode) node);
            }
            if (item == null) {
                return;
            }
            this.detailsPane = new TabbedDetailsPane(item, p);
            // getDetailsPanel is used rather than the field, since activation may come before
            // createViewerComponent.
            this.getDetailsPanel().add(this.detailsPane, BorderLayout.CENTER);
        }
        this.detailsPane.refresh();
    }

    /**
     * This method is called when the Viewer is no longer used; releases the
     * details pane.
     */
    public void releaseViewer() {
        this.releaseDetails();
    }

    /**
     * cleanup runs before the reference is dropped. Clearing the panel lets the next activation
     * add a fresh pane to the same panel.
     */
    private void releaseDetails() {
        if (this.detailsPane != null) {
            this.detailsPane.cleanup();
            this.detailsPane = null;
            this.detailsPanel.removeAll();
        }
    }

    /**
     * This method creates the structure component of the Viewer, or returns
     * null for none.
     */
    public JComponent createStructureComponent() {
        return null;
    }

    /**
     * This method creates the main viewer component of the Viewer.
     */
    public JComponent createViewerComponent() {
        return this.getDetailsPanel();
    }

    private JPanel getDetailsPanel() {
        // Created lazily, and the same panel is returned each time. Both createViewerComponent and
        // viewerActivated can be first to need it.
        if (this.detailsPanel == null) {
            this.detailsPanel = new JPanel();
            this.detailsPanel.setLayout(new BorderLayout());
        }
        return this.detailsPanel;
    }

    /**
     * This method returns a human-readable string description of this Viewer.
     */
    public String getViewerDescription() {
        return Res.itemDetailsDescription;
    }

    /**
     * This method returns a human-readable string that is used as a tab
     * title.
     */
    public String getViewerTitle() {
        return Res.itemDetailsTitle;
    }

    public ItemDetailNodeViewer(Context context) {
        super(context);
    }

}
