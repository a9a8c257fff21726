/*
 * Shows a StarTeam item's properties in a scrollable editor with Apply, Reset and Refresh buttons,
 * and guards Apply against overwriting a newer server version. The item, the editor and the
 * recorded viewVersion are shared by all three button handlers. loadItem records the item's view
 * version when the item is pushed into the editor, and Apply compares that number with a fresh
 * reading before writing. propertyChange keeps Reset and Apply enabled only while the editor
 * reports unsaved edits.
 */
package com.borland.primetime.teamdev.starteam.ui;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.starteam.StarTeamVCSUtils;
import com.borland.primetime.teamdev.starteam.utils.UI;
import com.caltalix.starteam.Item;
import com.caltalix.starteam.gui.basic.CannotEditItemException;
import com.caltalix.starteam.gui.basic.EditUtils;
import com.caltalix.starteam.gui.basic.ItemEditor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PropertiesPane extends JPanel {
    /**
     * View version of the item as last loaded or applied; it is the baseline checkForModifiedItem
     * compares against.
     */
    int viewVersion;
    Node node;

    private JButton refreshButton;
    private JButton resetButton;
    private JButton applyButton;

    private ItemEditor itemEditor;
    private com.caltalix.starteam.Item item = null;

//-----------------------------------------------------------------------------------------
// setVisible

    public void setVisible(boolean aFlag) {
        // Every visibility change pushes the item into the editor again, and any failure is
        // swallowed so showing or hiding the pane never throws.
        super.setVisible(aFlag);
        try {
            if (item != null) {
                itemEditor.setItem(item);
            }
        }
        catch(java.lang.Exception ex) {
        }
    }

    public ItemEditor getItemEditor() {
        return itemEditor;
    }

//-----------------------------------------------------------------------------------------
// propertyChange

    public void propertyChange(java.beans.PropertyChangeEvent evt) {
        // Mirrors the editor's dirty flag onto the buttons: Reset and Apply are enabled when there
        // are edits and disabled when there are none.
        if (itemEditor.isDirty()) {
            makeDirty();
        }
        else {
            makeClean();
        }
    }

    public void makeClean() {
        resetButton.setEnabled(false);
        applyButton.setEnabled(false);
    }

    public void makeDirty() {
        resetButton.setEnabled(true);
        applyButton.setEnabled(true);
    }

    private boolean checkForModifiedItem() {
        int newItemVersion;

        // The item is discarded before its view version is read, and the new value is compared
        // with the one recorded at load or last apply.
        item.discard();
        newItemVersion = item.getViewVersion();

        // Returns false only when the versions match, which is the one case in which the Apply
        // handler goes ahead; for example, loaded at 5 and still 5 returns false, while 5 against
        // 6 prompts the user and returns true.
        if (viewVersion == newItemVersion) {
            return false; //no newer version of item exists
        }
        else {
            String title = com.borland.primetime.teamdev.starteam.ui.Res.mergeTitle;
            String message = com.borland.primetime.teamdev.starteam.ui.Res.laterVersionWarning + com.borland.primetime.teamdev.starteam.ui.Res.
                shortcutQuestion;
            Browser browser = StarTeamVCSUtils.getActiveBrowser();
            message = UI.wrapText(message);
            int choice = StarTeamVCSUtils.showQuestion(browser, title, message);

            if (choice == javax.swing.JOptionPane.YES_OPTION) {
                   // On Yes, a shortcut node named with the tip-version prefix plus this pane's
                   // component name is created in the node's project and opened in the active
                   // browser, so the user can merge by hand.
                   String shortcutNodeName = com.borland.primetime.teamdev.starteam.ui.Res.tipVersionPrefix + this.getName();
                   ItemNode shortcut = StarTeamVCSUtils.createShortCutNode(item, shortcutNodeName, node.getProject());
                   browser = StarTeamVCSUtils.getActiveBrowser();

                   Node[] selection = {shortcut};
                   try {
                     browser.openNodes(selection, shortcut);
                    }catch(Exception ex) {
                        StarTeamVCSUtils.showErrorMessage(ex);
                    }
            }
            else {
                try {
                // On No, the item is pushed into the editor again, replacing the user's edits, as
                // the warning text says.
                itemEditor.setItem(item);
                }
                catch(CannotEditItemException cannotEdit) {
                 //If the item editor cannot edit the item passed in as the argument, this method throws CannotEditItemException.
                }
               return true;
            }
        }
        return true;
    }


//-----------------------------------------------------------------------------------------
// loadItem

    private void loadItem() {
       try {
            // The version is recorded before setItem, so it stays set even when the editor rejects
            // the item and the exception is ignored.
            viewVersion = item.getViewVersion();
            itemEditor.setItem(item);
       }
       catch(CannotEditItemException cannotEdit) {
       }
    }

//-----------------------------------------------------------------------------------------
// constructor

    public PropertiesPane(com.caltalix.starteam.Item itemFile, final Node n) {
        Container buttonPanel;
        final Project project = n.getProject();

        item = itemFile;
        node = n;

        // The editor must exist before loadItem runs, because loadItem pushes the item into it.
        itemEditor = EditUtils.getItemEditor();

        loadItem();

        setLayout(new BorderLayout());
        add(new javax.swing.JScrollPane(itemEditor.getComponent()), "Center");

        buttonPanel = new JPanel();
        add(buttonPanel, "South");

        applyButton = new JButton(com.borland.primetime.teamdev.starteam.ui.Res.applyLabel);
        applyButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                if (itemEditor == null) return; //can't apply before the itemEditor is built
                // Applies only when there are edits and no newer version exists; afterwards the
                // version is re-read so the next Apply compares against the value just written.
                if (itemEditor.isDirty()) {
                    if (checkForModifiedItem() == false) {
                        itemEditor.apply();
                        viewVersion = item.getViewVersion();
                        StarTeamVCSUtils.refreshProjectTree(project);
                    }
                }
            }
        });
        buttonPanel.add(applyButton);

        resetButton = new JButton(com.borland.primetime.teamdev.starteam.ui.Res.resetLabel);
        resetButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                if (itemEditor == null) return; //can't reset before the itemEditor is built
                if (itemEditor.isDirty()) {
                    // Reset throws away the editor's edits and then refreshes the whole project.
                    itemEditor.reset();
                    project.refresh();
                }
            }
        });
        buttonPanel.add(resetButton);

        refreshButton = new JButton(com.borland.primetime.teamdev.starteam.ui.Res.refreshLabel);
        refreshButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                if (itemEditor == null) return; //can't do anything before the itemEditor is built
                // Refresh is refused while edits are pending, so reloading cannot silently drop
                // them.
                if (itemEditor.isDirty()) {
                    StarTeamVCSUtils.showWarningMessage
                        (StarTeamVCSUtils.getActiveBrowser(), com.borland.primetime.
                            teamdev.starteam.ui.Res.unsavedChangesWarning);
                    return;  //cannot refresh while the user has changes not yet appied
                }
                // Discarding and then reloading re-reads the item and also moves the viewVersion
                // baseline forward.
                item.discard();
                loadItem();
            }
        });
        buttonPanel.add(refreshButton);

        // The pane starts with Reset and Apply enabled; after that, only propertyChange changes
        // their state.
        makeDirty();
    }

//-----------------------------------------------------------------------------------------

}
