package com.borland.primetime.teamdev.starteam.ui;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionToolBarPane;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.starteam.StarTeamVCSUtils;
import com.borland.primetime.ui.MessageLabel;
import com.borland.primetime.ui.ScrollingComboBox;
import com.caltalix.starteam.Folder;
import com.caltalix.starteam.Item;
import com.caltalix.starteam.View;
import com.caltalix.starteam.gui.basic.FolderTree;
import com.caltalix.starteam.gui.basic.FolderTreeSelectionListener;
import com.caltalix.starteam.gui.basic.ItemsPane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Provides a StarTeam folder tree together with a combo box of recently
 * selected folder paths.
 */
public class FolderPane extends JPanel implements ItemListener, FolderTreeSelectionListener {

    /**
     * Only the three-argument constructor sets project, tabbedPane, toolBar and pathComboBox.
     * refreshView and initRefreshButton use them, so they need that constructor.
     */
    private Project project;
    private Folder currentFolder;
    private TabbedItemsPane tabbedPane;
    private Hashtable folderByPath;
    private ActionToolBarPane toolBar;
    /**
     * The folder the pane was built for. In non-tip views and non-root trees it is mapped to its
     * counterpart in the current view.
     */
    private Folder baseFolder;
    private ScrollingComboBox pathComboBox;
    private MessageLabel messageLabel;
    private FolderTree folderTree;

    private void reset() {

    }

    //**************************************************************************
    //** isDescendantOf
    //**************************************************************************
    /**
    * Returns true if second is first or lies somewhere below first
    */
    private boolean isDescendantOf(Folder first, Folder second) {
        // Folders are compared by identity while walking up the parent links. A folder object from
        // another view never matches. Reaching the root without meeting first returns false.
        // second must not be null on entry.
        while (second != first) {
            second = second.getParentFolder();
            if (second == null) {
                return false;
            }
        }
        return true;
    }

    //**************************************************************************
    //** setShowViewRootFolder
    //**************************************************************************
    /**
    * Sets the root folder of the tree and selects the given folder.
    *
    * @param selectedFolder - this is the user selected folder
    * @param isTip - true if we want to show the entire view tree in the view
    */
    public void setShowViewRootFolder(Folder selectedFolder, boolean isTip) {
        Folder viewRootFolder;
        // The selected folder's own view configuration decides this, not isTip. In a tip view
        // baseFolder is used as is. Otherwise its counterpart in the selected folder's view is
        // used.
        if (selectedFolder.getView().getConfiguration().isTip()) {
            viewRootFolder = baseFolder;
        } else {
            viewRootFolder =
                    StarTeamVCSUtils.findCorrespondingFolder(baseFolder, selectedFolder.getView());
        }
        // Showing the whole view from its root means any folder of that view lies in the tree, so
        // no descendant check is made.
        if (isTip) {
            //**set viewRootFolder to rootFolder of this view
            Folder rootFolder = viewRootFolder.getView().getRootFolder();
            setTreeRootFolder(rootFolder); //**default to rootFolder of this view
        } else {
            //**set viewRootFolder to correct place in folder hierarchy
            setTreeRootFolder(viewRootFolder);
            //**now verify selected folder is descendant of viewRootFolder
            if (!isDescendantOf(viewRootFolder, selectedFolder)) {
                //**default to view root folder
                selectedFolder = viewRootFolder;
            }
        }
        // This runs after the root is set, so the folder being selected is one the tree can show.
        selectFolder(selectedFolder);
    }

    //**************************************************************************
    //** changeTabs
    //**************************************************************************
    public void changeTabs(ItemsPane tabChanged, boolean isTip) {
        setShowViewRootFolder(tabChanged.getCurrentFolder(), isTip);
    }

    //**************************************************************************
    //** changeViewConfig
    //**************************************************************************
    public void changeViewConfig(ItemsPane pane) {
        // A root with no parent means the tree shows the whole view. That state carries over as
        // isTip when switching to the pane's folder.
        boolean isTip = this.folderTree.getRootFolder().getParentFolder() == null;
        changeTabs(pane, isTip);
    }

    //**************************************************************************
    //** addToPathCombo
    //**************************************************************************
    /**
    * Puts the folder's path at the top of the path combo box, keeping at most
    * ten remembered paths.
    */
    private void addToPathCombo(Folder folder) {

        // There is no combo box when the one-argument constructor was used, so nothing is
        // remembered.
        if (this.pathComboBox == null) {
            return;
        }
        String path = folder.getPath();
        // The latest folder object for each path. itemStateChanged resolves combo selections
        // through this map. Entries are overwritten, never removed.
        folderByPath.put(path, folder);

        // Is this a new path?
        boolean newPath;
        // Only the top entry is compared. Choosing the path already at the top leaves the list
        // untouched.
        if (this.pathComboBox.getItemCount() > 0) {
            newPath = !path.equals((String) this.pathComboBox.getItemAt(0));
        } else {
            newPath = true;
        }

        // New path -- remember it, and also remove superfluous, old instances
        // of this path, and cap the number of remembered paths.
        if (newPath) {
            // Drops an earlier copy so each path appears once. Every insert passes through this
            // loop, so at most one copy can exist.
            for (int i = 0; i < this.pathComboBox.getItemCount(); i++) {
                if (((String) this.pathComboBox.getItemAt(i)).equals(path)) {
                    this.pathComboBox.removeItemAt(i);
                    break;
                }
            }
            // The list is capped at 10, matching the combo's row count. With 10 entries the
            // oldest, at index 9, goes before the insert. If a duplicate was just removed the
            // count is 9 and nothing is dropped.
            if (this.pathComboBox.getItemCount() == 10) {
                this.pathComboBox.removeItemAt(9);
            }
            this.pathComboBox.insertItemAt(folder.getPath(), 0);
            // Selecting index 0 can notify itemStateChanged and lead back here through
            // selectFolder. That call stops at the top-entry check, because the path is now first.
            this.pathComboBox.setSelectedIndex(0);
            this.pathComboBox.updateUI();
        }
    }

    /**
     * Sets the root of our folder tree to the given folder. This is a small
     * optimization, checking to see if things actually changed before calling
     * setRootFolder.
     */
    private void setTreeRootFolder(Folder rootFolder) {
        // This is an identity check. Only a different Folder object reaches setRootFolder.
        if (this.folderTree.getRootFolder() != rootFolder) {
            this.folderTree.setRootFolder(rootFolder);
        }
    }

    /**
     * Updates either the message label or the combo box to reflect the current
     * path.
     */
    private void showFolderPath(Folder folder) {
        // When a message label exists it takes the path, and the combo box is not updated.
        if (this.messageLabel != null) {
            String path = folder.getPath();
            this.messageLabel.setText(path);
        } else {
            addToPathCombo(folder);
        }
    }

    /**
     * Selects the given folder. Adds the folder's path to the combo box's
     * list. If the folder is null, defaults to the tree's root folder.
     */
    private void selectFolder(Folder folder) {
        if (folder == null) {
            folder = this.folderTree.getRootFolder();
        }
        // An already selected folder is not set again on the tree. Only the path list is updated.
        if (folder == this.folderTree.getSelectedFolder()) {
            addToPathCombo(folder);
        } else {
            this.folderTree.setSelectedFolder(folder);
            showFolderPath(folder);
        }
    }

    //**************************************************************************
    //** selectionChanged
    //**************************************************************************
    /**
    * Implementation of the FolderTreeSelectionListener interface.
    */
    public void selectionChanged(FolderTree tree) {
        // The tree argument is ignored. The selection is read from this pane's own tree.
        Folder folder = this.folderTree.getSelectedFolder();
        showFolderPath(folder);
    }

    /**
     * Returns the folder tree shown in this pane.
     */
    public FolderTree getFolderTree() {
        return this.folderTree;
    }

    /**
     * The static accessors take the pane explicitly. RefreshFolderTreeAction and the toolbar
     * Runnable reach the pane's state through them.
     */
    static void refreshViewOf(FolderPane fPane) {
        fPane.refreshView();
    }

    static Folder getBaseFolder(FolderPane fPane) {
        return fPane.baseFolder;
    }

    static ActionToolBarPane getToolBar(FolderPane fPane) {
        return fPane.toolBar;
    }

    //**************************************************************************
    //** refreshView
    //**************************************************************************
    private void refreshView() {
        // The tree root's view decides whether to refresh, not the view of the selected items
        // pane.
        if (!this.folderTree.getRootFolder().getView().getConfiguration().isTip()) {
            //**only refresh if we have a TIP view
            return;
        }
        //**save certain settings
        boolean showViewRootFolder = (this.folderTree.getRootFolder().getParentFolder() == null);
        StarTeamNode stNode = StarTeamVCSUtils.getStarTeamNode(this.project);
        //**update view and folder structure
        stNode.refreshFolders();
        // Folders held from before refreshFolders are mapped into this refreshed view before use.
        View view = stNode.getStRootFolder().getView();
        Folder viewRoot;
        if (showViewRootFolder) {
            viewRoot = view.getRootFolder();
        } else {
            // A tree not rooted at the view root is re-rooted at the base folder's counterpart,
            // not at its previous root.
            viewRoot = StarTeamVCSUtils.findCorrespondingFolder(this.baseFolder, view);
        }
        // Read before the root changes, so the old selection can be mapped into the new view
        // afterwards.
        Folder currentLocation = this.folderTree.getSelectedFolder();
        //**set new root
        this.folderTree.setRootFolder(viewRoot);
        currentLocation = StarTeamVCSUtils.findCorrespondingFolder(currentLocation, view);
        this.folderTree.setSelectedFolder(currentLocation);
        //**refresh the currently selected pane
        this.tabbedPane.getSelectedPane().refresh(false);
    }

    /**
     * The action is built and added later on the event dispatch thread, so this method returns before the button is
     * on the toolbar. Requires toolBar, which only the three-argument constructor sets.
     */
    public void initRefreshButton() {
        SwingUtilities.invokeLater(
            new Runnable() {
                private final FolderPane ro = FolderPane.this;
                
                public void run() {
                    ActionGroup ag = new ActionGroup();
                    RefreshFolderTreeAction a =
                        new RefreshFolderTreeAction(
                            Res.refreshFolderTree,
                            BrowserIcons.ICON_REFRESH);
                    ag.add(a);
                    FolderPane.getToolBar(ro).addGroup(ag);
                }
            });
    }

    /**
     * Refresh whole Folder Tree. 
     * Automatically retrieve the latest View Structures.
     */
    class RefreshFolderTreeAction extends UpdateAction {
        private FolderPane row;
        public RefreshFolderTreeAction(String refreshString, Icon refreshIcon) {
            row = FolderPane.this;
            putValue(Action.SMALL_ICON, refreshIcon);
            putValue("AltShortDescription", refreshString);
        }

        /**
         * The connection is checked before refreshing. Any exception from either step is shown to
         * the user and not rethrown.
         */
        public void actionPerformed(ActionEvent e) {
            try {
                StarTeamVCSUtils.verifyServerConnection(getBaseFolder(row).getServer());
                refreshViewOf(row);
            } catch (Exception ex) {
                StarTeamVCSUtils.showErrorMessage(ex);
            }
        }

    }

    //**************************************************************************
    //** itemStateChanged
    //**************************************************************************
    /**
    * Implements the ItemListener interface.
    */
    public void itemStateChanged(ItemEvent e) {
        Object source = e.getSource();
        // Reacts only to this pane's own path combo box.
        if (source instanceof ScrollingComboBox && source == pathComboBox) {
            String selItem = (String) pathComboBox.getSelectedItem();
            //**obtain the view of the folder tree
            View curView = this.folderTree.getRootFolder().getView();
            // The remembered folder may belong to another view, so it is mapped into the tree's
            // current view. A null result means that view has no such folder.
            Folder folder = (Folder) folderByPath.get(selItem);
            folder = StarTeamVCSUtils.findCorrespondingFolderWithNoDefault(folder, curView);
            if (folder == null) {
                //** Not the current view so nothing to do
                return;
            }
            // Identity with currentFolder stops the same selection from being handled twice.
            // currentFolder changes only here.
            if (folder == currentFolder) {
                return;
            }
            currentFolder = folder;
            Folder fldr = this.folderTree.getRootFolder();
            boolean showViewRootFolder = (fldr.getParentFolder() == null);
            // If the tree is rooted below the view root and the chosen folder lies outside it, the
            // tree is widened to the whole view first.
            if (!showViewRootFolder && !isDescendantOf(fldr, folder)) {
                this.folderTree.setRootFolder(fldr.getView().getRootFolder());
                showViewRootFolder = true;
            }
            setShowViewRootFolder(folder, showViewRootFolder);
        }
    }

    //**************************************************************************
    //** Constructor (1)
    //**************************************************************************
    /**
     * Constructor
     * @param baseFolder The initially selected folder.
     * @param tabbedPane The tabbed items pane shown next to this pane.
     * @param p The corresponding JBuilder project.
     */
    public FolderPane(Folder baseFolder, TabbedItemsPane tabbedPane, Project p) {
        this.baseFolder = baseFolder;
        this.project = p;
        setLayout(new BorderLayout());

        this.folderTree = new FolderTree();
        // Shares the tabbed pane's link context with the folder tree.
        this.folderTree.setLinkContext(tabbedPane.getLinkContext());
        this.folderByPath = new Hashtable();
        this.tabbedPane = tabbedPane;

        // The toolbar acts on the pane selected in tabbedPane when this constructor runs.
        this.toolBar = new ActionToolBarPane(tabbedPane.getSelectedPane());

        // Add our current path combo box.
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        this.pathComboBox = new ScrollingComboBox();
        this.pathComboBox.setEditable(false);
        // Ten rows, matching the 10-path cap kept by addToPathCombo.
        this.pathComboBox.setMaximumRowCount(10);
        this.pathComboBox.addItemListener(this);
        panel.add(Box.createVerticalGlue());
        panel.add(this.pathComboBox);
        panel.add(Box.createVerticalGlue());
        JPanel panel1 = new JPanel();
        panel1.setLayout(new BorderLayout());
        panel1.add(panel, BorderLayout.CENTER);
        panel1.add(this.toolBar, BorderLayout.EAST);
        add(panel1, BorderLayout.NORTH);

        // Add the folder tree.
        add(this.folderTree, BorderLayout.CENTER);
        // The listener is registered before the initial root and selection are set.
        this.folderTree.addFolderTreeSelectionListener(this);
        setTreeRootFolder(baseFolder); //**Default root

        // Our base folder is the one we start off with.
        selectFolder(baseFolder);
    }

    //**************************************************************************
    //** Constructor (2)
    //**************************************************************************
    /**
     * Constructor
     */
    public FolderPane(Folder base) {
        // No project, tabbed pane, toolbar or combo box is set here. Paths are never remembered,
        // and the refresh methods cannot be used.
        this.baseFolder = base;
        this.folderTree = new FolderTree();

        this.setLayout(new BorderLayout());
        this.add(this.folderTree, BorderLayout.CENTER);
        this.folderTree.addFolderTreeSelectionListener(this);
        this.setTreeRootFolder(base); //**Default root
        this.selectFolder(base);
    }

}
