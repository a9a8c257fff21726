/*
 * Node viewer for StarTeam nodes. createViewerComponent builds a tabbed items pane for the
 * project's StarTeam root folder, a FolderPane and a toolbar. createStructureComponent returns
 * that folder pane and registers this viewer as its tree's selection listener, so it relies on
 * createViewerComponent having run first and returns an empty panel otherwise. Selecting a folder
 * switches the items pane to that folder, and switching tabs keeps the toolbar and folder pane in
 * step. Activation shows or hides the toolbar, and releaseViewer removes the listeners and drops
 * all three components.
 */
package com.borland.primetime.teamdev.starteam.ui;

import com.borland.primetime.ide.Context;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.starteam.StarTeamVCSUtils;
import com.borland.primetime.teamdev.starteam.utils.StToolBar;
import com.borland.primetime.viewer.AbstractNodeViewer;
import com.caltalix.starteam.Folder;
import com.caltalix.starteam.gui.basic.FolderTree;
import com.caltalix.starteam.gui.basic.FolderTreeSelectionListener;
import com.caltalix.starteam.gui.basic.ItemsPane;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class StarTeamFolderNodeViewer
extends AbstractNodeViewer
implements FolderTreeSelectionListener
{
    private FolderPane      folderPane = null;
    private StToolBar       toolBar = null;
    private TabbedItemsPane tabbedItemsPane = null;

    /**
     * Listener kept in a field so releaseResources can detach it from the tabbed pane.
     */
    ChangeListener tabChangeListener = null;

    public void releaseViewer() {
        Context context = getContext();
        StarTeamNode node = (StarTeamNode)context.getNode();
        // Teardown is delegated to releaseResources.
        releaseResources();
    }

    public void viewerDeactivated() {
        // The toolbar exists only after initTabbedItemsPane has run, so activation events that
        // arrive before then are ignored. Showing and hiding lock on the toolbar, the same lock
        // initTabbedItemsPane holds while setting it up.
        if (toolBar == null) return;
        synchronized (toolBar) {
            toolBar.hide();
        }
    }

    public void viewerActivated(boolean firstActivation) {

        if(toolBar == null) return;
        synchronized (toolBar) {
            toolBar.show();
        }
    }

    public void selectionChanged(FolderTree folderTree) {
        Folder folder = folderTree.getSelectedFolder();
        // Ignored when nothing is selected or before the items pane exists; otherwise the items
        // pane moves to the folder and the toolbar title is updated.
        if(folder == null) return;
        if(tabbedItemsPane == null) return;
        tabbedItemsPane.setCurrentFolder(folder);
        toolBar.updateTitle();
    }

    public FolderPane getFolderPane() {
        return folderPane;
    }

    public JComponent createStructureComponent() {
        Context context = getContext();
        StarTeamVCSUtils.setActiveBrowser(context.getBrowser());

        // The folder pane is created by createViewerComponent, so this listener is attached only
        // if that method has already run.
        if(folderPane != null) {
           FolderTree folderTree = folderPane.getFolderTree();
           if(folderTree != null) folderTree.addFolderTreeSelectionListener(this);
        }

        //never return a null component
        if(folderPane == null) {
            return new JPanel();
        }

       return folderPane;
    }

    public JComponent createViewerComponent() {
        try {
            Context context = getContext();
            StarTeamVCSUtils.setActiveBrowser(context.getBrowser());

            Project project = context.getNode().getProject();
            Folder rootFolder = null;

            Node node = context.getNode();
            // A root folder is looked up only for StarTeamNode contexts; any other node, or a
            // project with no root folder, gets an empty panel.
            if(node instanceof StarTeamNode) {
              rootFolder = StarTeamVCSUtils.getStRootFolder(project);
            }

            //never return a null component
            if(rootFolder == null) {
                return new JPanel();
            }

            initTabbedItemsPane(rootFolder, true);
            // The folder pane is built after the tabbed pane because it takes the tabbed pane as
            // an argument.
            folderPane = new FolderPane(rootFolder, tabbedItemsPane, project);
            folderPane.initRefreshButton();

            return tabbedItemsPane;
        }
        catch(Throwable e) {
            // Any failure is reported to the user, and the method then returns null.
            StarTeamVCSUtils.showErrorMessage(e);
            return null;
        }
     }

    public String getViewerDescription()
    {
        return Res.viewerDescription;
    }

    public String getViewerTitle()
    {
        return Res.viewerTitle;
    }

    protected void initTabbedItemsPane(Folder aFolder, boolean forBrowser) {
        Context context = getContext();
        final Project project = context.getNode().getProject();

        // A new toolbar is created on every call, but the tabbed pane and its listener are set up
        // only on the first call.
        toolBar = new StToolBar();
        if (tabbedItemsPane == null) {
            tabbedItemsPane = new TabbedItemsPane(aFolder, project);
            synchronized (toolBar) {
                ItemsPane[] itemsPanes = null;
                try {
                    itemsPanes = tabbedItemsPane.getItemsPanes();
                    toolBar.init(itemsPanes, tabbedItemsPane, this);
                    tabChangeListener = new ChangeListener() {
                        public void stateChanged(ChangeEvent evt) {
                            // Reacts only to tab changes from this viewer's own tabbed pane. It
                            // reads folderPane when the event fires, because that field is
                            // assigned only after this method returns.
                            if ((tabbedItemsPane).equals(evt.getSource())) {
                                toolBar.setActivePane(tabbedItemsPane.getSelectedPane());
                                boolean viewRoot = toolBar.getShowViewRootFolder();
                                folderPane.changeTabs(tabbedItemsPane.getSelectedPane(), viewRoot);
                            }
                        }
                    };
                    tabbedItemsPane.addChangeListener(tabChangeListener);
                    // The toolbar starts on the first items pane.
                    toolBar.setActivePane(itemsPanes[0]);

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public TabbedItemsPane getTabbedItemsPane() {
        return (TabbedItemsPane)tabbedItemsPane;
    }

    private void releaseResources() {
        // Teardown happens only while a tabbed pane exists, so a second call does nothing. Setting
        // the fields to null lets a later createViewerComponent build everything again.
        if (tabbedItemsPane != null) {
            if (folderPane != null) {
                FolderTree ft = folderPane.getFolderTree();
                if (ft != null) {
                    ft.removeFolderTreeSelectionListener(this);
                }
            }
            if(tabChangeListener != null) {
                tabbedItemsPane.removeChangeListener(tabChangeListener);
                tabChangeListener = null;
            }
            folderPane = null;

            ((Container)tabbedItemsPane).removeAll();
            if(tabChangeListener != null) {
                tabbedItemsPane.removeChangeListener(tabChangeListener);
                tabChangeListener = null;
            }

            tabbedItemsPane.cleanup();
            if(toolBar != null) {
               toolBar.cleanup();
               toolBar = null;
            }
            tabbedItemsPane = null;
        }
    }

    public StarTeamFolderNodeViewer(Context context) {
        super(context);
    }

}
