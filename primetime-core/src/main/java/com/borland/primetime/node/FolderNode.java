/*
 * Represents a folder in the project tree as a lightweight node that holds other nodes by
 * reparenting them on drop. A per-node boolean property marks a folder as the settings folder,
 * which switches its name, icon, display sequence and renamability. initOpenTool registers the
 * class under the type "Folder", so LightweightNode.createLightweightNode can build it from that
 * type name.
 */
package com.borland.primetime.node;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.properties.NodeBooleanProperty;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;

//+--------------------------------------------------------------------------
// This class is used to represent Folder node in the Project Tree.
//---------------------------------------------------------------------------

public class FolderNode
    extends LightweightNode
    implements NodeContainer

{

    /**
     * Cached FolderNode class, filled on first use in initOpenTool through classForName.
     */
    static Class folderNodeClass;

    //+--- FolderNode Public Class Members ---------------------------------


    // Folder Icon
    public static final Icon ICON = BrowserIcons.ICON_FOLDER;

    /**
     * Stored per node in the "sys" group with default false; the display overrides below read it
     * on every call, so setting it changes name, icon and sequence without rebuilding the node.
     */
    public static final NodeBooleanProperty SETTINGS_FOLDER = new NodeBooleanProperty("sys", "SettingsFolder", false);

    // Folder type
    public static final String TYPE = "Folder";

    // Settings Folder name
    public static final String SETTINGS_FOLDER_NAME = Res.additionalSettings;

    // Settings Folder icon
    public static final Icon SETTINGS_FOLDER_ICON = BrowserIcons.ICON_SPECIALFOLDER;

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so static registration
     * code needs no try block.
     */
    static Class classForName (String className) {
            try {
                    return Class.forName (className);
            } catch (ClassNotFoundException ex) {
                    NoClassDefFoundError _ex = new NoClassDefFoundError (ex.getMessage());
                    throw _ex;
            }
    }

    //+--- FolderNode Public Class Methods ----------------------------------

    public boolean drop(DropTargetDropEvent e, ProjectGroup target, ArrayList drag) {
        boolean added = false;
        // Each dragged Node that is not a Project is reparented here; anything else is removed
        // through the iterator, so the caller's list ends up holding only what moved. For example,
        // a list with a Project and two file nodes keeps the two file nodes and returns true.
        for (Iterator it = drag.iterator(); it.hasNext();) {
            Object ob = it.next();
            if (!(ob instanceof Project) && ob instanceof Node) {
                Node sourceNode = (Node) ob;
                sourceNode.setParent(this);
                added = true;
            } else {
                it.remove();
            }
        }
        return added;
    }

    
    //+--- FolderNode Public Methods -----------------------------------------

    public int dragOver(DropTargetDragEvent e, ProjectGroup target) {
        // A move is offered for every drag, whatever its content or target.
        return DnDConstants.ACTION_MOVE;
    }

    public boolean contains(Node n) {
        return false;
    }

    public int getDisplaySequence() {
        // The settings folder gets 199 and every other folder 200, so the two kinds get different
        // display sequences.
        return SETTINGS_FOLDER.getBoolean(this) ? 199 : 200;
    }

    public Icon getDisplayIcon() {
        return SETTINGS_FOLDER.getBoolean(this) ? SETTINGS_FOLDER_ICON : ICON;
    }

    public String getName() {
        // The settings folder always shows the resource name, whatever name it was created with.
        return SETTINGS_FOLDER.getBoolean(this) ? SETTINGS_FOLDER_NAME : super.getName();
    }

    public boolean isUserRenamable() {
        // Only ordinary folders may be renamed by the user, since the settings folder's name comes
        // from resources.
        return SETTINGS_FOLDER.getBoolean(this) ? false : true;
    }

    //+---- FolderNode Constructor Methods ---------------------------------

    public FolderNode(Project project, Node parent, String name) {
        super(project, parent, name);
    }

    //+--- FolderNode Public OtInit Method ----------------------------

    public static void initOpenTool(byte major, byte minor) {
        registerLightweightNodeClass(
        TYPE, folderNodeClass == null ? (folderNodeClass = classForName ("com.borland.primetime.node.FolderNode")) : folderNodeClass);
    }


}
