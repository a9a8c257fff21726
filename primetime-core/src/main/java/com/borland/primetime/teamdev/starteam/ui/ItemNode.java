/*
 * A lightweight project-tree node that stands for one StarTeam item, identified by an integer item
 * ID. Its icon and long display name are worked out from server state through StarTeamVCSUtils,
 * and it falls back to the plain clean icon and bare node name when the project is not logged on.
 * The constructor registers the node as its own NodeListener, so a rename triggers writeItemNodes
 * and checkRename can veto a name. A properties viewer attaches and detaches the ItemEditor that
 * drives the dirty icons.
 */
package com.borland.primetime.teamdev.starteam.ui;

import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.NodeListener;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.starteam.Global;
import com.borland.primetime.teamdev.starteam.StarTeamVCSUtils;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.caltalix.starteam.ChangeRequest;
import com.caltalix.starteam.Item;
import com.caltalix.starteam.Task;
import com.caltalix.starteam.Topic;
import com.caltalix.starteam.gui.basic.ItemEditor;

import javax.swing.Icon;

public abstract class ItemNode extends LightweightNode implements NodeListener {

    /**
     * Compared against the process item's ID in isActiveProcessItem; set through setItemID or
     * init.
     */
    private int itemID;
    /**
     * Null unless a viewer has attached one with setEditor; only its isDirty flag is read here.
     */
    private ItemEditor editor;

    public Icon getDisplayIcon() {
        // When not logged on, neither the editor nor the process item is consulted.
        if (!StarTeamVCSUtils.isLogonToStServer(this.getProject())) {
            return getCleanIcon();
        }
        //**set up some variables to hold approp. values
        Icon icon = null;
        boolean isActiveProcessItem;
        // The node counts as dirty only when an editor is attached and reports unsaved changes.
        boolean isDirty = ((this.editor != null) && this.editor.isDirty());

        isActiveProcessItem = isActiveProcessItem();

        // Four-way choice: for example, the active process item with a dirty editor gets
        // getDirtyProcessItemIcon, while a node that is neither gets getCleanIcon.
        if (isActiveProcessItem) {
            if (isDirty) {
                icon = getDirtyProcessItemIcon();
            } else {
                icon = getCleanProcessItemIcon();
            }
        } else {
            if (isDirty) {
                icon = getDirtyIcon();
            } else {
                icon = getCleanIcon();
            }
        }
        return icon;
    }

    public boolean isActiveProcessItem() {
        Item procItem = StarTeamVCSUtils.getProcessItem(getProject());
        // Matches on item ID rather than object identity; a project with no process item always
        // yields false.
        return ((procItem != null) && (procItem.getItemID() == this.getItemID()));
    }

    public abstract Icon getCleanProcessItemIcon();

    public abstract Icon getDirtyProcessItemIcon();

    public abstract Icon getCleanIcon();

    public abstract Icon getDirtyIcon();

    /**
     * nodeRenamed
     * Something has been renamed. Writes the project's item nodes again.
     */
    public void nodeRenamed(Node node) {
        // Runs because the constructor made this node its own listener; it passes the whole
        // project to writeItemNodes rather than just the renamed node.
        StarTeamVCSUtils.writeItemNodes(this.getProject());
    }

    /**
     * checkRename
     * Vetoes node renaming if it contains StarTeamNode.getDelim()
     * @param newName
     * @throws VetoException
     */
    public void checkRename(String newName) throws VetoException {
        // Any occurrence of the delimiter vetoes the rename, and the delimiter is named in the
        // message.
        if (newName.indexOf(StarTeamNode.getDelim()) != -1) {
            throw new VetoException(Strings.format(Res.invalidNameChar, StarTeamNode.getDelim()));
        }
    }

    /**
     * Returns a long display name for this node: the node name combined with
     * identifying data from the item such as defect synopsis, requirement
     * name, etc., limited to 100 characters.
     */
    public String getLongDisplayName() {

        // Without a logon, or (below) without a matching item, the bare node name is returned.
        if (!StarTeamVCSUtils.isLogonToStServer(this.getProject())) {
            return this.getName();
        }

        //**get current item as resource
        Item item = StarTeamVCSUtils.getStItem(this);
        if (item == null) {
            return this.getName();
        }
        // dName1 is prefixed to the node name unless the name already begins with it, so the
        // prefix is not doubled. For example, dName1 "X" with name "bug" gives "X - bug", and name
        // "X - bug" stays unchanged.
        String dName1 = StarTeamVCSUtils.getDefaultItemNodeDisplayName(item);
        String dName3 = this.getName();

        //**check if we have already added the item name to this.getName()
        String dName2 = "";
        if (!dName3.startsWith(dName1)) {
            dName3 = dName1 + " - " + dName3;
        }

        // The item type selects the extra text: the synopsis for change requests, the name for
        // tasks, the title for topics, and the "Name" property for requirement components. Other
        // types keep the empty string, so the result ends in a single space.
        String typeName = item.getType().getName();
        if (typeName.equals(item.getTypeNames().CHANGEREQUEST)) {
            dName2 = ((ChangeRequest) item).getSynopsis();
        } else {
            if (typeName.equals(item.getTypeNames().TASK)) {
                dName2 = ((Task) item).getName();
            } else {
                if (typeName.equals(item.getTypeNames().TOPIC)) {
                    dName2 = ((Topic) item).getTitle();
                } else {
                    if (typeName.equals(Global.m_RequirementComponentName)) {
                        dName2 = (String) item.get("Name");
                    }
                }
            }
        }
        String dName = dName3 + " " + dName2;
        // Keeps only the first 100 characters; a 130-character result is cut to indexes 0 to 99.
        if (dName.length() > 100) {
            dName = dName.substring(0, 100);
        }
        return dName;
    }

    public boolean isUserRenamable() {
        return true;
    }

    public void setItemID(int newID) {
        this.itemID = newID;
    }

    /**
     * Unlike setItemID, this also adds the node to the project's StarTeamNode tree; if the project
     * has none, only the ID is stored.
     */
    public void init(int newID) {
        this.itemID = newID;
        StarTeamNode pNode = StarTeamVCSUtils.getStarTeamNode(this.getProject());
        if (pNode == null) {
            return;
        }
        //**now add the node to the tree
        pNode.addNode(this);
    }

    public void setEditor(ItemEditor editor) {
        this.editor = editor;
    }

    public ItemNode(Project p, Node parent, String name) {
        super(p, parent, name);
        // Self-registration is what routes renames to nodeRenamed and checkRename.
        this.addNodeListener(this);
    }

    public int getItemID() {
        return this.itemID;
    }

}
