/*
 * Keeps a project's StarTeam root folder, and so its server connection, together with a list of
 * shortcut item nodes shown as the node's children. Shortcuts are loaded lazily from the project's
 * "team" auto property the first time children are shown or a node is added, and are written back
 * as one delimited string. Static helpers scan all open projects' StarTeam nodes to find a
 * connected server by server name and user, or to log every project off it. Giving up ownership of
 * the root folder stops serverDisconnect from closing the server connection.
 */
package com.borland.primetime.teamdev.starteam.ui;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.NodeContainer;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.starteam.StarTeamVCSSorter;
import com.borland.primetime.teamdev.starteam.StarTeamVCSUtils;
import com.borland.primetime.teamdev.starteam.utils.VCSIcons;
import com.caltalix.starteam.Folder;
import com.caltalix.starteam.Item;
import com.caltalix.starteam.Server;
import com.caltalix.starteam.View;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;

/**
 * Project tree node that holds the StarTeam root folder (and with it the
 * server connection) and the shortcut item nodes.
 */
public class StarTeamNode
    extends LightweightNode
    implements NodeContainer {

  /**
   * The field separator in the stored shortcut string; getDelim hands it to other code.
   */
  private static String delimiter = ":";

  public StarTeamNode(Project p, com.borland.primetime.node.Node parent, String name) {
    super(p, parent, name);
    // Starts empty, so findShortCut and removeNode work before anything is loaded.
    shortCuts = new Vector();
    ownsRootFolder = true;
  }

  public Icon getDisplayIcon() {
    return VCSIcons.VCS_STARTEAM_CLIENT_SMALL;
  }

  public void writeNodes() {
    Node [] nodes = getDisplayChildren();
    String nodeList = "";
    String type, name, id;
    // each shortcut is stored as type:name:id:
    for (int i=0; i < nodes.length; i++) {
      // Only these four node kinds are saved, each as a one-letter code; any other child is
      // skipped.
      if (nodes[i] instanceof ChangeRequestNode) type = "C";
      else if (nodes[i] instanceof RequirementNode) type = "R";
      else if (nodes[i] instanceof TopicNode) type = "T";
      else if (nodes[i] instanceof TaskNode) type = "K";
      else continue;
      // The delimiter in a name becomes a space, as in getDefaultItemNodeDisplayName, so the
      // stored fields stay apart.
      name = nodes[i].getDisplayName().replace(delimiter.charAt(0), ' ');
      // Example: a change request shown as "Fix: crash" with ID 42 is stored as "C:Fix
      // crash:42:".
      id = String.valueOf(((ItemNode)nodes[i]).getItemID());
      nodeList += (type + delimiter + name + delimiter + id + delimiter);
    }
    // Overwrites the whole stored list, so the saved order follows getDisplayChildren.
    getProject().setAutoProperty("team", "CaltalixVCS_Properties_ShortCuts", nodeList);
  }

  public void removeShortCuts() {
    // Setting the property to null means loadShortCuts later sees no stored list and returns with
    // it empty.
    getProject().setAutoProperty("team", "CaltalixVCS_Properties_ShortCuts", null);
  }

  private void loadShortCuts() {
    Project p = getProject();

    String nodeList = p.getAutoProperty("team", "CaltalixVCS_Properties_ShortCuts");
    // Replaces the list rather than appending to it, so anything held in memory before loading is
    // dropped.
    shortCuts = new Vector();

    if (nodeList == null) return;

    // StringTokenizer skips empty tokens, so the trailing delimiter left by writeNodes yields no
    // extra field.
    StringTokenizer st = new StringTokenizer(nodeList, delimiter);
    String sType, sName, sID;
    int id;
    String objectType;
    ItemNode n;
    while (st.hasMoreTokens()) {
      sType = st.nextToken();
      // Each entry is read as three tokens: type code, name, ID. An unknown code stops parsing,
      // and the entries after it are not loaded.
      if (sType.equals("C")) objectType = "ChangeRequest";
      else if (sType.equals("R")) objectType = "Requirement";
      else if (sType.equals("T")) objectType = "Topic";
      else if (sType.equals("K")) objectType = "Task";
      else
        break;
      sName = st.nextToken();
      sID = st.nextToken();
      id = Integer.parseInt(sID);
      // The one-letter code is mapped to a node type name, and the node is built with no parent
      // before its item ID is set.
      n = (ItemNode) LightweightNode.createLightweightNode(objectType, p, null, sName);
      n.setItemID(id);
      shortCuts.add(n);
    }
  }

  /**
   * Changes only the in-memory list; the stored property is not rewritten here.
   */
  public void removeNode(ItemNode n) {
    shortCuts.remove(n);
    StarTeamVCSUtils.refreshProjectTree(getProject());
  }

  public void addNode(ItemNode n) {
    // Loading has to happen before the add, because loadShortCuts replaces the list and would drop
    // the new node.
    if ( !shortCutsLoaded ) {
      shortCutsLoaded = true;
      loadShortCuts();
    }
    shortCuts.add(n);
    writeNodes();
  }

  /**
   * When the project has a process item and no shortcut for it yet, asks the utilities to create
   * one.
   */
  public void refreshForProcessItem() {
    Project p = getProject();
    Item item = StarTeamVCSUtils.getProcessItem(p);
    if (item == null) return;

    ItemNode n = findShortCut(item);
    if ( n != null ) return;

    StarTeamVCSUtils.createShortCutNode(item, p);
  }

  /**
   * Matches by item ID alone, and looks only at the shortcuts already held in memory.
   */
  public ItemNode findShortCut(Item i) {
    int iid = i.getItemID();
    ItemNode n;
    int id;
    for (int j=0; j<shortCuts.size(); j++) {
      n = (ItemNode)shortCuts.get(j);
      id = n.getItemID();
      if ( id == iid ) {
        return n;
      }
    }
    return null;
  }

  public Node[] getDisplayChildren() {
    Browser b = StarTeamVCSUtils.getActiveBrowser();
    ItemNode n;

    if ( !shortCutsLoaded ) {
      shortCutsLoaded = true;
      loadShortCuts();
    }

    Vector list = new Vector();

    // When logged on, the process item's shortcut is taken out so it can go first, ahead of the
    // sorted rest.
    if ( StarTeamVCSUtils.isLogonToStServer(getProject()) ) {
      Item item = StarTeamVCSUtils.getProcessItem(getProject());
      if (item != null) {
        n = findShortCut(item);

        if ( n != null ) {
          list.add(n);
          shortCuts.remove(n);
        }
      }
    }

    ItemNode[] sc = (ItemNode[])shortCuts.toArray(new ItemNode[shortCuts.size()]);
    StarTeamVCSSorter.sortShortCuts(sc);

    for(int i=0; i<sc.length; i++)
      list.add(sc[i]);

    // The list is rebuilt in display order, process item first, so later calls and writeNodes see
    // this order.
    shortCuts = list;

    return (Node[]) shortCuts.toArray(new Node[shortCuts.size()]);
  }


  /**
   * Every open connected project with the same server name and a user matching case-insensitively
   * is closed and disconnected, this node's project included.
   */
  public void logAllProjectsOffThisServer(boolean keepNode) {
    Project p = getProject();
    String srv, user;
    String target_srv, target_user;
    StarTeamNode n;
    Project np;
    Vector starTeamNodes = getOpenStarTeamNodes();

    target_srv = p.getAutoProperty("team", "CaltalixVCS_Properties_Server");
    target_user = p.getAutoProperty("team", "CaltalixVCS_Properties_User");

    for(int i=0;i<starTeamNodes.size();i++) {
      n = (StarTeamNode) starTeamNodes.get(i);
      np = n.getProject();
      srv = np.getAutoProperty("team", "CaltalixVCS_Properties_Server");
      user = np.getAutoProperty("team", "CaltalixVCS_Properties_User");
      // Projects missing either property are never matched.
      if ( srv == null || user == null ) continue;

      if ( srv.equals(target_srv) && user.equalsIgnoreCase(target_user) ) {
        n.closeNodesandViewers();
        n.serverDisconnect();
        if (keepNode) StarTeamVCSUtils.addProjectAsOffLine(np);
      }
    }
  }

  /**
   * Collects each distinct StarTeam node of the open projects that currently has a root folder,
   * which is the sign of being connected.
   */
  private static Vector getOpenStarTeamNodes() {
    Project[] ps = ProjectView.getOpenProjects();
    StarTeamNode n;
    Vector starTeamNodes = new Vector();
    for (int i = 0; i < ps.length; i++) {
      n = StarTeamVCSUtils.getStarTeamNode(ps[i]);
      if ( n != null ) {
        if ( n.getStRootFolder() != null )
          if (!starTeamNodes.contains(n) )
            starTeamNodes.add(n);
      }
    }

    return starTeamNodes;
  }

  public static Server getStServer(Project p) {
    String srv, user;
    srv = p.getAutoProperty("team", "CaltalixVCS_Properties_Server");
    user = p.getAutoProperty("team", "CaltalixVCS_Properties_User");

    return getStServer(srv, user);
  }

  /**
   * Returns the server of the first connected node whose project matches, or null. A null
   * serverName never matches.
   */
  public static Server getStServer(String serverName, String userName) {
    StarTeamNode n;
    Vector v = getOpenStarTeamNodes();
    Project p;
    String srv, user;
    for (int i=0;i<v.size();i++) {
      n = (StarTeamNode) v.get(i);
      if (  n.getStRootFolder() != null ) {
        p = n.getProject();
        srv = p.getAutoProperty("team", "CaltalixVCS_Properties_Server");
        user = p.getAutoProperty("team", "CaltalixVCS_Properties_User");

        if ( srv == null || user == null ) continue;

        if ( srv.equals(serverName) && user.equalsIgnoreCase(userName) )
          return n.getStRootFolder().getServer();
      }
    }
    return null;
  }

  public void closeNodesandViewers() {
    Browser b = StarTeamVCSUtils.getActiveBrowser();
    Node nodes[] = Browser.getAllOpenNodes(getProject());
    Node n;
    NodeViewer nv;

    for (int i=0; i<nodes.length; i++) {
      n = nodes[i];
      if ( n instanceof ItemNode ||
           n instanceof StarTeamNode ) {

        // A failure closing one node is ignored so that the rest still get closed.
        try {
          b.closeNode(n);
        } catch ( Exception ignore ) { }
      }
      else if ( n instanceof FileNode ) {
        // The viewer class is looked up once and cached in the static field for all instances.
        if ( itemDetailViewerClass == null )
          itemDetailViewerClass = loadClass("com.borland.primetime.teamdev.starteam.ui.ItemDetailNodeViewer");
        // File nodes stay open; only their item detail viewer is released.
        if ( (nv=b.getViewerOfType(n,itemDetailViewerClass)) != null )
          nv.releaseViewer();
      }
    }
  }

  /**
   * After this call, serverDisconnect no longer disconnects the server, so the caller takes over
   * the connection. The folder returned may be null.
   */
  public Folder giveUpRootFolderOwnerShip() {
    ownsRootFolder = false;
    if ( stRootFolder == null )
      return null;

    return stRootFolder;
  }

  public void setParent(com.borland.primetime.node.Node parent) {
    // A null parent is refused with a warning, and the node stays where it is.
    if (parent == null) {
       Browser b = StarTeamVCSUtils.getActiveBrowser();
       final String message = Res.repositoryDeleteWarning;
       StarTeamVCSUtils.showWarningMessage(b,message);
    } else {
      super.setParent(parent);
    }
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked error.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  public void serverDisconnect() {
    Folder root = stRootFolder;

    if ( root == null ) return;
    Server srv = root.getServer();
    // Clearing the folder first removes this node from getOpenStarTeamNodes, so the getStServer
    // check below finds only other projects.
    stRootFolder = null;

    Project p = getProject();
    String projServerName, projUser;
    projServerName = p.getAutoProperty("team", "CaltalixVCS_Properties_Server");
    projUser = p.getAutoProperty("team", "CaltalixVCS_Properties_User");

    if (ownsRootFolder) {
      // another open project still uses this server
      if ( getStServer(projServerName, projUser) != null ) {
      } else {
        Server s = StarTeamVCSUtils.getStFrameServer();
        boolean b = false;

        // The connection is also kept while the StarTeam frame is logged on to this same server.
        if (s != null)
          b = (s.isLoggedOn() && s.equals(srv));

        if (!b) {
          srv.disconnect();
          StarTeamVCSUtils.removeConnectedServer(srv);
        }
      }
    }
  }

  public void refreshFolders() {
    // get the current view for this project.

    Server srv;
    // Requires a root folder. The server types, the project and the view are refreshed before the
    // folder is found again in the refreshed view.
    View view = ((Item)stRootFolder).getView();

    srv = view.getServer();
    srv.refreshTypesInPlace();
    view.getProject().discard();
    view.discard();
    view.refreshFolders();

    stRootFolder = StarTeamVCSUtils.findCorrespondingFolder(stRootFolder, view);
    String s = getProject().getUrl().getParent().getFullName();
    // The alternate path is set to the full name of the project URL's parent.
    stRootFolder.setAlternatePathFragment(s);
  }

  public Folder getStRootFolder() {
    return stRootFolder;
  }

  public void setStRootFolder(Folder sf) {
    // Taking a new folder makes this node its owner again.
    stRootFolder = sf;
    ownsRootFolder = true;
  }

  public static String getDelim() { return delimiter; }

  /**
   * Shared lazily filled cache used by closeNodesandViewers.
   */
  static Class itemDetailViewerClass;

  private Folder stRootFolder;
  private boolean ownsRootFolder;

  private Vector shortCuts;
  /**
   * Set once the stored shortcuts have been read, so they are read only once per node.
   */
  private boolean shortCutsLoaded = false;
}
