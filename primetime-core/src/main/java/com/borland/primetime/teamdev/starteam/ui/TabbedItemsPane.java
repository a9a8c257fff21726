/*
 * Builds a StarTeam item browser: a bottom-tabbed pane holding one ItemsPane per item type, split
 * vertically above a TabbedDetailsPane that shows the selected item's details. The constructor
 * calls buildPanes, which creates or reuses each type pane, registers the details pane as their
 * selection listener, points them all at the starting folder and lays out the split. Tab changes
 * update the shared selectedPane and notify registered ChangeListeners. Folder-tree selections go
 * to the selected pane, and depending on workspace settings may be mirrored onto the other panes
 * and reset its scope. Call cleanup to detach the panes.
 */
package com.borland.primetime.teamdev.starteam.ui;

import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.starteam.FileMethods;
import com.borland.primetime.teamdev.starteam.Global;
import com.borland.primetime.teamdev.starteam.StarTeamVCSUtils;
import com.caltalix.starteam.Folder;
import com.caltalix.starteam.Item;
import com.caltalix.starteam.Type;
import com.caltalix.starteam.TypeNames;
import com.caltalix.starteam.gui.basic.FolderTree;
import com.caltalix.starteam.gui.basic.FolderTreeSelectionListener;
import com.caltalix.starteam.gui.basic.ItemsPane;
import com.caltalix.starteam.gui.basic.LicenseUtils;
import com.caltalix.starteam.gui.basic.LinkContext;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabbedItemsPane extends JPanel implements FolderTreeSelectionListener {
    /**
     * ChangeListeners added by callers; every tab change is forwarded to all of them through
     * fireChangeEvent.
     */
    private final Vector listeners;
    private TabbedDetailsPane detailsPane;
    /**
     * Panes in tab order, rebuilt by setFolderOnAllPanes; null until a folder has been built and
     * null-filled after cleanup.
     */
    private ItemsPane[] itemsPanes;
    private JSplitPane splitPane;
    private ChangeListener tabChangeListener;
    // while false, tab changes made during building do not update the selected pane
    private final boolean[] tabSelectionEnabled;
    private ItemsPane selectedPane;
    private ItemsPane filePane;
    private ItemsPane changeRequestPane;
    private ItemsPane requirementPane;
    private ItemsPane taskPane;
    private ItemsPane topicPane;
    /**
     * Static, so every TabbedItemsPane in the process shares one LinkContext, created lazily by
     * getLinkContext.
     */
    private static LinkContext linkContext = null;
    private JTabbedPane tabbedPane = null;

    /**
     * Static accessors let the anonymous tab listener in buildPanes read and write this instance's
     * private state.
     */
    static ItemsPane peekSelectedPane(TabbedItemsPane pane) {
        return pane.selectedPane;
    }

    static TabbedDetailsPane getDetailsPane(TabbedItemsPane pane) {
        return pane.detailsPane;
    }

    static JTabbedPane getTabbedPane(TabbedItemsPane pane) {
        return pane.tabbedPane;
    }

    static ItemsPane setSelectedPane(TabbedItemsPane pane, ItemsPane itemsPane) {
        return pane.selectedPane = itemsPane;
    }

    static boolean[] getTabSelectionEnabled(TabbedItemsPane pane) {
        return pane.tabSelectionEnabled;
    }

    /**
     * A tree selection with no folder is ignored; otherwise the folder goes to the selected pane
     * and, if the workspace setting asks for it, the pane drops back from full scope.
     */
    public void selectionChanged(FolderTree tree) {
        Folder folder = tree.getSelectedFolder();
        if (folder == null)
            return;
        setCurrentFolder(folder);
        boolean resetScope = false;
        try {
            resetScope = FileMethods.getWorkspaceResetScopeOnFolderSelection();
        } catch (IOException e) {
            StarTeamVCSUtils.showErrorMessage(e);
        }
        if (resetScope)
            getSelectedPane().setFullScope(false);
    }

    /**
     * Maps a type name to its pane by comparing with the server's type names, taken from the first
     * pane's current folder; an unmatched name, or a requirement or task type whose pane was never
     * created, yields null.
     */
    public ItemsPane getItemsPane(String typeName) {
        ItemsPane pane = null;
        TypeNames typeNames = ((Item) itemsPanes[0].getCurrentFolder()).getServer().getTypeNames();
        if (typeName.equals(typeNames.FILE))
            pane = filePane;
        else if (typeName.equals(typeNames.CHANGEREQUEST))
            pane = changeRequestPane;
        else if (typeName.equals(typeNames.TOPIC))
            pane = topicPane;
        else if (typeName.equals(typeNames.TASK))
            pane = taskPane;
        else if (typeName.equals(Global.m_RequirementComponentName))
            pane = requirementPane;
        return pane;
    }

    /**
     * A null folder builds nothing, leaving tabbedPane and selectedPane null, so refresh does
     * nothing and the constructor skips selecting a tab.
     */
    private void buildPanes(Folder folder, Project project) {
        if (folder == null)
            return;
        detailsPane = new TabbedDetailsPane(project);
        selectedPane = null;

        linkContext = getLinkContext();

        // Panes that already exist are reused, but each is still registered with the freshly
        // created details pane.
        if (filePane == null) {
            filePane = new ItemsPane();
            String typeName = ((Item) folder).getTypeNames().FILE;
            Type type = ((Item) folder).getServer().typeForName(typeName);
            filePane.setType(type);
            filePane.setLinkContext(linkContext);
            filePane.setBorder(BorderFactory.createEmptyBorder());
        }
        filePane.addItemsPaneSelectionListener(detailsPane);
        // The file pane becomes the initial selection, which the constructor then shows as the
        // active tab.
        selectedPane = filePane;

        if (changeRequestPane == null) {
            changeRequestPane = new ItemsPane();
            String typeName = ((Item) folder).getTypeNames().CHANGEREQUEST;
            Type type = ((Item) folder).getServer().typeForName(typeName);
            changeRequestPane.setType(type);
            changeRequestPane.setLinkContext(linkContext);
            changeRequestPane.setBorder(BorderFactory.createEmptyBorder());
        }
        changeRequestPane.addItemsPaneSelectionListener(detailsPane);

        // Requirement and task panes are optional: a failed type lookup is swallowed, and a pane
        // is made only when the type exists and is licensed, so later code must null-check them.
        if (requirementPane == null) {
            String typeName = Global.m_RequirementComponentName;
            Type type = null;
            try {
                type = ((Item) folder).getServer().typeForName(typeName);
            } catch (Exception ignored) {
            }
            if ((type != null) && (LicenseUtils.hasLicenseForComponent(type))) {
                requirementPane = new ItemsPane();
                requirementPane.setType(type);
                requirementPane.setLinkContext(linkContext);
                requirementPane.setViewType("List");
                requirementPane.setBorder(BorderFactory.createEmptyBorder());
            }
        }
        if (requirementPane != null)
            requirementPane.addItemsPaneSelectionListener(detailsPane);

        if (taskPane == null) {
            String typeName = ((Item) folder).getTypeNames().TASK;
            Type type = null;
            try {
                type = ((Item) folder).getServer().typeForName(typeName);
            } catch (Exception ignored) {
            }
            if ((type != null) && (LicenseUtils.hasLicenseForComponent(type))) {
                taskPane = new ItemsPane();
                taskPane.setType(type);
                taskPane.setLinkContext(linkContext);
                taskPane.setViewType("List");
                taskPane.setBorder(BorderFactory.createEmptyBorder());
            }
        }
        if (taskPane != null)
            taskPane.addItemsPaneSelectionListener(detailsPane);

        if (topicPane == null) {
            topicPane = new ItemsPane();
            String typeName = ((Item) folder).getTypeNames().TOPIC;
            Type type = ((Item) folder).getServer().typeForName(typeName);
            topicPane.setType(type);
            topicPane.setLinkContext(linkContext);
            topicPane.setViewType("List");
            topicPane.setBorder(BorderFactory.createEmptyBorder());
        }
        topicPane.addItemsPaneSelectionListener(detailsPane);
        // Must follow pane creation, because it collects the non-null panes into itemsPanes in the
        // same order the tabs are added below.
        setFolderOnAllPanes(folder);

        // Adding the first tab fires stateChanged; with the flag off the listener skips updating
        // selectedPane and the details pane while tabs are still being added, but still fires the
        // outer change event.
        tabSelectionEnabled[0] = false;
        tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
        tabChangeListener = new ChangeListener() {
            private final TabbedItemsPane outerPane = TabbedItemsPane.this;

            public void stateChanged(ChangeEvent event) {
                if (TabbedItemsPane.getTabSelectionEnabled(outerPane)[0] == true) {
                    TabbedItemsPane.setSelectedPane(outerPane, (ItemsPane) TabbedItemsPane.getTabbedPane(outerPane).getSelectedComponent());
                    TabbedItemsPane.getDetailsPane(outerPane).selectionChanged(TabbedItemsPane.peekSelectedPane(outerPane));
                    TabbedItemsPane.peekSelectedPane(outerPane).setBorder(BorderFactory.createEmptyBorder());
                }
                outerPane.fireChangeEvent(new ChangeEvent(outerPane));
            }
        };
        tabbedPane.addChangeListener(tabChangeListener);

        tabbedPane.addTab(Res.fileLabel, filePane);
        tabbedPane.addTab(Res.changeRequestLabel, changeRequestPane);
        if (requirementPane != null)
            tabbedPane.addTab(Res.requirementLabel, requirementPane);
        if (taskPane != null)
            tabbedPane.addTab(Res.taskLabel, taskPane);
        tabbedPane.addTab(Res.topicLabel, topicPane);

        tabSelectionEnabled[0] = true;

        // Shrinks the tabs' preferred height to 80% and the details pane's to 50%; for example a
        // 500-pixel preferred height becomes 400 for the tabs and 250 for details, truncated by
        // intValue.
        Dimension tabPrefSize = tabbedPane.getPreferredSize();
        int tabWidth = new Double(tabPrefSize.getWidth()).intValue();
        int tabHeight = new Double(tabPrefSize.getHeight() * 0.8D).intValue();
        Dimension newTabSize = new Dimension(tabWidth, tabHeight);
        tabbedPane.setPreferredSize(newTabSize);

        Dimension detailsPrefSize = detailsPane.getPreferredSize();
        int detailsWidth = new Double(detailsPrefSize.getWidth()).intValue();
        int detailsHeight = new Double(detailsPrefSize.getHeight() * 0.5D).intValue();
        Dimension newDetailsSize = new Dimension(detailsWidth, detailsHeight);
        detailsPane.setPreferredSize(newDetailsSize);

        setLayout(new BorderLayout());
        splitPane = new JSplitPane();
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // Weight 0.4 gives the tab area 40% of any extra height when the split is resized.
        splitPane.setResizeWeight(0.4D);
        splitPane.setLeftComponent(tabbedPane);
        splitPane.setRightComponent(detailsPane);
        splitPane.setBorder(BorderFactory.createEmptyBorder());
        add(splitPane, "Center");

        tabbedPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        detailsPane.setBorder(BorderFactory.createEmptyBorder());
        setBorder(BorderFactory.createEmptyBorder());
    }

    /**
     * Lazily creates the shared LinkContext on first use; later calls from any instance return the
     * same object.
     */
    public synchronized LinkContext getLinkContext() {
        if (linkContext == null)
            linkContext = new LinkContext();
        return linkContext;
    }

    public void refresh() {
        if (selectedPane == null)
            return;
        selectedPane.refresh(false);
    }

    private void setSelectedPaneFullScope(boolean fullScope) {
        getSelectedPane().setFullScope(fullScope);
    }

    public void setCurrentFolder(Folder folder) {
        getSelectedPane().setCurrentFolder(folder);
        ObeyRestoreFolderSettingIfSet();
    }

    /**
     * Copies the selected pane's folder to each other pane by finding the matching folder in that
     * pane's own view, but only when the restore-selected-folder-on-tab-change setting is off.
     */
    public void ObeyRestoreFolderSettingIfSet() {
        ItemsPane selected = getSelectedPane();
        int i = 0;
        try {
            // i becomes 1 when the restore setting is false; if reading the setting throws, the
            // error is shown and i stays 0, so no pane is changed.
            i = !FileMethods.getWorkspaceRestoreSelectedFolderOnTabChange() ? 1 : 0;
        } catch (IOException e) {
            StarTeamVCSUtils.showErrorMessage(e);
        }
        if (i != 0) {
            Folder currentFolder = selected.getCurrentFolder();
            ItemsPane[] panes = getItemsPanes();
            for (int j = 0; j < panes.length; j++) {
                ItemsPane pane = panes[j];
                if (pane != selected) {
                    Folder correspondingFolder = StarTeamVCSUtils.findCorrespondingFolder(currentFolder, ((Item) pane.getCurrentFolder()).getView());
                    pane.setCurrentFolder(correspondingFolder);
                }
            }
        }
    }

    /**
     * Every pane starts on the same folder with full scope off, so each shows only the folder's
     * own items.
     */
    private void setFolderOnAllPanes(Folder folder) {
        Vector panes = new Vector();
        panes.add(filePane);
        panes.add(changeRequestPane);
        if (requirementPane != null)
            panes.add(requirementPane);
        if (taskPane != null)
            panes.add(taskPane);
        panes.add(topicPane);
        itemsPanes = ((ItemsPane[]) panes.toArray(new ItemsPane[panes.size()]));
        for (int i = 0; i < itemsPanes.length; i++) {
            ItemsPane itemsPane = itemsPanes[i];
            itemsPane.getType().getName();
            itemsPane.setCurrentFolder(folder);
            itemsPane.setFullScope(false);
        }
    }

    /**
     * Returns an empty array rather than null before any panes are built.
     */
    public ItemsPane[] getItemsPanes() {
        if (itemsPanes == null)
            return new ItemsPane[0];
        return itemsPanes;
    }

    /**
     * Selecting the component also fires the tab listener, which updates selectedPane and the
     * details pane; the assignment here sets selectedPane even while that listener is disabled.
     */
    public void setCurrentItemsPane(ItemsPane pane) {
        tabbedPane.setSelectedComponent(pane);
        selectedPane = pane;
    }

    public ItemsPane getSelectedPane() {
        return selectedPane;
    }

    /**
     * Listeners are called in registration order on the calling thread.
     */
    protected void fireChangeEvent(ChangeEvent event) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ChangeListener listener = (ChangeListener) iterator.next();
            listener.stateChanged(event);
        }
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Detaches the tab listener first so removing the tabs fires no selection updates; itemsPanes
     * keeps its length but every entry becomes null.
     */
    public void cleanup() {
        tabbedPane.removeChangeListener(tabChangeListener);
        tabbedPane.removeAll();
        filePane = null;
        changeRequestPane = null;
        requirementPane = null;
        taskPane = null;
        topicPane = null;
        if (itemsPanes != null)
            for (int i = 0; i < itemsPanes.length; i++)
                itemsPanes[i] = null;
    }

    public TabbedItemsPane(Folder folder, Project project) {
        selectedPane = null;

        filePane = null;
        changeRequestPane = null;
        requirementPane = null;
        taskPane = null;
        topicPane = null;
        itemsPanes = null;

        // A one-element array so the anonymous listener and this class read and write the same
        // flag.
        tabSelectionEnabled = new boolean[]{false};

        // Created before buildPanes, since tab changes during building already call
        // fireChangeEvent.
        listeners = new Vector();

        buildPanes(folder, project);
        if (selectedPane != null)
            tabbedPane.setSelectedComponent(selectedPane);
    }
}
