/*
 * Lightweight project node that shows a VFS directory in the project tree. The directory URL is
 * saved as a node property through NavigationDirectoryPropertyGroup and read lazily. Children are
 * rebuilt on every request: plain files, optionally filtered by a pattern, are mapped to project
 * nodes, and subdirectories become new NavigationDirectoryNodes placed before the files. Generated
 * subdirectory nodes share the configured node as rootNode, so its show-subdirectories, pattern
 * and VCS settings apply at every level. The type is registered only if the global "DirectoryView"
 * property is on when the OpenTool initializes.
 */
package com.borland.primetime.node;

import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NavigationDirectoryNode
    extends AbstractDirectoryNode
{

    static Class navigationDirectoryNodeClass;
    /**
     * Node whose property settings govern display: itself for a configured node, copied into every
     * generated subdirectory node so nested levels read the top node's settings.
     */
    protected NavigationDirectoryNode rootNode = this;
    /**
     * Cached directory; null until getDirectory loads it from the saved property or setDirectory
     * assigns it.
     */
    protected Url dirUrl;


    static Class classForName (String className) {
            try {
                    return Class.forName (className);
            } catch (ClassNotFoundException ex) {
                    NoClassDefFoundError _ex = new NoClassDefFoundError (ex.getMessage());
                    throw _ex;
            }
    }

    /**
     * A global property in the "node" group, not per node; both hasDisplayChildren and
     * initOpenTool read it.
     */
    private static final InfoBooleanProperty directoryViewProperty =
        new InfoBooleanProperty("DirectoryView", "node");

//+--- AbstractDirectoryNode Public Methods -------------------------------------

    public boolean hasDisplayChildren() {
        return directoryViewProperty.getBoolean();
    }




    public Node[] getDisplayChildren() {
        // Generated subdirectory nodes have no parent, so they always take the full path below;
        // only a configured node with SHOW_SUBDIRECTORIES off on its root lists files alone.
        if (getParent() != null
                && NavigationDirectoryPropertyGroup.SHOW_SUBDIRECTORIES.getBoolean(rootNode) != true) {
            List temp = listChildNodes();
            Collections.sort(temp);
            Node[] ret = new Node[temp.size()];
            temp.toArray(ret);
            return ret;
        }
        // put subdirectories first, then files
        List temp1 = listSubdirectories();
        List temp2 = listChildNodes();
        Collections.sort(temp1);
        Collections.sort(temp2);
        // Each group is sorted on its own before joining, so every subdirectory comes before every
        // file.
        temp1.addAll(temp2);
        Node[] ret = new Node[temp1.size()];
        temp1.toArray(ret);
        return ret;
    }


//+--- AbstractDirectoryNode Public Methods -----------------------------------

    public boolean isUserRenamable() {
        // Generated subdirectory nodes have no parent and so cannot be renamed by the user; the
        // configured node can.
        return getParent() != null;
    }

    public int getDisplaySequence() {
        return 180;
    }

    public String getDisplayName() {
        Node parent = getParent();

        // A parentless generated node shows its directory's own name.
        return parent != null ?
               super.getDisplayName()
               : getDirectory().getName();
    }

//+--- NavigationDirectoryNode Private Methods ----------------------------------

    private List listChildNodes() {
        List list = new LinkedList();
        Url[] allChildren;
        // 2 selects the plain files of the directory
        if (NavigationDirectoryPropertyGroup.USE_PATTERN_FILTER.getBoolean(rootNode) != true) {
            allChildren = VFS.getChildren(getDirectory(), 2);
        } else {
            allChildren = VFS.getChildren(getDirectory(), NavigationDirectoryPropertyGroup.getRegularExpression(rootNode), 2);
        }
        for (int i = 0;i < allChildren.length;i++) {
            // Each file URL is turned into a node through Project.getNode.
            list.add(getProject().getNode(allChildren[i]));
        }
        return list;
    }

    private List listSubdirectories() {
        List list = new LinkedList();
        // When true, entries whose names match VCS files are left out.
        boolean doVcs = NavigationDirectoryPropertyGroup.IGNORE_VCS_SUBDIRECTORIES.getBoolean(rootNode);
        // 1 selects the subdirectories
        Url[] allChildren = VFS.getChildren(getDirectory(), 1);
        for (int i = 0;i < allChildren.length;i++) {
            if (!doVcs || !isVcsFile(allChildren[i])) {
                Project project = getProject();
                // New nodes are built on every call; the LightweightNode constructor adds each one
                // to the project, and with a null parent no children-changed event is fired.
                NavigationDirectoryNode node = new NavigationDirectoryNode(project, null, allChildren[i].getName());
                // storeName false keeps the URL in memory only: no property is saved, and name and
                // rootNode stay as they are.
                node.setDirectory(allChildren[i], false);
                node.rootNode = rootNode;
                list.add(node);
            }
        }
        return list;
    }

    private boolean isVcsFile(Url url) {
        String[] files_ = VCSUtils.getFilesNeededByVCS();
        String name = url.getName();
        for (int i = 0;i < files_.length;i++) {
            // Exact, case-sensitive comparison of the entry's name against each VCS file name.
            if (files_[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    public Url getDirectory() {
        if (dirUrl == null) {
            // Loaded once from the saved property; later calls return the cached URL.
            dirUrl = NavigationDirectoryPropertyGroup.getDirectoryUrl(this);
        }
        return dirUrl;
    }

    public void setDirectory(Url url, boolean storeName) {
        dirUrl = url;
        // The URL is assigned first so makeInitialName reads the new directory; the node is then
        // renamed through setName, which re-registers it in the project, and becomes its own root.
        if (storeName) {
            NavigationDirectoryPropertyGroup.saveDirectoryUrl(this, dirUrl);
            setName(makeInitialName());
            rootNode = this;
        }
    }

    protected String makeInitialName() {
        return getDirectory().getName();
    }

//+--- NavigationDirectoryNode Constructors -------------------------------------

    public NavigationDirectoryNode(Project project, Node parent, String name) {
        super(project, parent, name);
    }

//+--- OpenTool Override --------------------------------------------------------

    /**
     * Registers this lightweight node type when the directory view is enabled.
     */
    public static void initOpenTool(byte major, byte minor) {
        // Read once at initialization; if the property is off then, the "NavigationDirectory" type
        // stays unregistered and createLightweightNode yields an UnknownLightweightNode for it.
        if (directoryViewProperty.getBoolean() == true) {
            LightweightNode.registerLightweightNodeClass("NavigationDirectory",
                        navigationDirectoryNodeClass == null ?
                        (navigationDirectoryNodeClass = classForName ("com.borland.primetime.node.NavigationDirectoryNode"))
                        : navigationDirectoryNodeClass);
        }
    }

}
