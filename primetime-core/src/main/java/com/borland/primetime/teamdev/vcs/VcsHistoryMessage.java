package com.borland.primetime.teamdev.vcs;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Message;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.frontend.HistoryViewer;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.vfs.Url;

import java.awt.KeyboardFocusManager;

/**
 * A message linking to the history of a file.
 * Clicking on the message activates the file node and its history
 * viewer in the browser.
 */
class VcsHistoryMessage extends Message {
    private String text;
    private FileNode fileNode;

    /**
     * Activating the message opens the history viewer even if the node is closed.
     */
    public void messageAction(Browser browser) {
        openHistory(browser, true);
    }

    /**
     * Selecting the message acts only when the file node is already open.
     */
    public void selectAction(Browser browser) {
        openHistory(browser, false);
    }

    private void openHistory(Browser browser, boolean openViewerIfClosed) {
        try {
            // merely selecting the message only acts when the node is already open
            if ((openViewerIfClosed == true) || (browser.isOpenNode(fileNode))) {
                java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
                // open or activate node
                browser.setActiveNode(fileNode, openViewerIfClosed);
                // open or activate editor tab
                HistoryViewer v = (HistoryViewer)browser.getViewerOfType(fileNode, HistoryViewer.class);
                browser.setActiveViewer(fileNode,v,openViewerIfClosed);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public VcsHistoryMessage( Project parent, Url fileRef, String revision ){
        // The revision string is the text shown for the message.
        this.text=revision;
        fileNode = parent.getNode(fileRef);
        setText( text );
        setIcon( VCSIcons.VCS_MERGE_CONFLICT );
        setToolTipText( Res.gotoUpdatedFileLink );
    }
}
