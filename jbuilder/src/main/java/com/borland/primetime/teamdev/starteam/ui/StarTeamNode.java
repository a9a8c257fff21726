/*
 * A project-tree node that holds a StarTeam root folder and a list of item shortcut nodes for
 * change requests, requirements, topics and tasks. The shortcut list is read lazily from the
 * project's "team" auto property on first display or add, and is written back as one delimited
 * string of type letter, name and item ID per entry. For display, the project's process item
 * shortcut comes first and the rest are sorted. Static helpers scan the connected StarTeam nodes
 * of all open projects to match a server address and user. Disconnecting closes viewers across
 * those projects, and the server connection is dropped only when no other node still uses it.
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
import javax.swing.SwingUtilities;

public class StarTeamNode extends LightweightNode implements NodeContainer
{
  private Folder rootFolder;
  /**
   * Set true by the constructor and by setStRootFolder, and cleared by giveUpRootFolderOwnerShip;
   * serverDisconnect only disconnects the server while this is true.
   */
  private boolean ownsRootFolder;

  /**
   * Separator of the stored shortcut string; writeNodes replaces only its first character inside
   * names, and StringTokenizer treats every character of it as a separator.
   */
  private static String delimiter = ":";
  private Vector shortCuts;
  /**
   * Guards the lazy load so the stored property is parsed once; it is set before loadShortCuts
   * runs.
   */
  private boolean shortCutsLoaded;

  /**
   * Filled on first use by closeNodesandViewers and reused afterwards.
   */
  static Class itemDetailViewerClass; //only use with loadClass Method
  
  static Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      // Rethrown as an Error so callers, including the inline lookup in closeNodesandViewers, need
      // no checked-exception handling.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Collects the distinct StarTeam nodes of open projects that currently have a root folder, that
   * is, connected ones.
   */
  private static Vector openStarTeamNodes()
  {
    Project[] projects = ProjectView.getOpenProjects();
    Vector nodes = new Vector();
    for (int i = 0; i < projects.length; ++i)
    {
      StarTeamNode ne = StarTeamVCSUtils.getStarTeamNode(projects[i]);
      if ((ne != null) && (ne.getStRootFolder() != null))
      {
        if (!nodes.contains(ne))
          nodes.add(ne);
      }
    }
    return nodes;
  }

  /**
   * Serializes the display children as type letter, name and ID triples; for example, a change
   * request named "Fix: crash" with ID 42 adds "C:Fix  crash:42:". Calling getDisplayChildren here
   * also reorders shortCuts, so entries are saved in display order.
   */
  public void writeNodes()
  {
    Node[] nodes = getDisplayChildren();
    String buf = "";
    for (int i = 0; i < nodes.length; i++)
    {
      Node n = nodes[i];
      String type = null;
      if (n instanceof ChangeRequestNode)
      {
        type = "C";
      }
      else if (n instanceof RequirementNode)
      {
        type = "R";
      }
      else if (n instanceof TopicNode)
      {
        type = "T";
      }
      else if (n instanceof TaskNode)
      {
        type = "K";
      }
      else
      {
        // Other node kinds are not stored; only the four kinds above reach the ItemNode cast.
        continue;
      }
      // The delimiter in a name becomes a space, so the stored fields stay apart.
      String name = n.getDisplayName().replace(delimiter.charAt(0), ' ');
      String code = String.valueOf(((ItemNode)n).getItemID());
      buf += type + delimiter + name + delimiter + code + delimiter;
    }
    getProject().setAutoProperty("team", "CaltalixVCS_Properties_ShortCuts", buf);
  }

  public void removeShortCuts()
  {
    // Clears only the stored property; the in-memory list is left as it is.
    getProject().setAutoProperty("team", "CaltalixVCS_Properties_ShortCuts", null);
  }

  /**
   * Rebuilds the list from the stored string by reading tokens three at a time. A missing property
   * yields an empty list. An unknown type letter stops parsing and keeps the entries read so far.
   * A non-numeric ID throws NumberFormatException.
   */
  private void loadShortCuts()
  {
    Project p = getProject();

    String shortCutsString = p.getAutoProperty("team", "CaltalixVCS_Properties_ShortCuts");

    shortCuts = new Vector();
    if (shortCutsString == null)
      return;

    StringTokenizer st = new StringTokenizer(shortCutsString, delimiter);
    while (st.hasMoreTokens())
    {
      String tokentype = st.nextToken();
      String nodetype = null;
      if (tokentype.equals("C"))
      {
        nodetype = "ChangeRequest";
      }
      else if (tokentype.equals("R"))
      {
        nodetype = "Requirement";
      }
      else if (tokentype.equals("T"))
      {
        nodetype = "Topic";
      }
      else if (tokentype.equals("K"))
      {
        nodetype = "Task";
      }
      else
        break;
      String name = st.nextToken();
      int id = Integer.parseInt(st.nextToken());

      // The node kind is chosen by its lightweight type name and created with no parent.
      ItemNode n = (ItemNode)LightweightNode.createLightweightNode(nodetype, p, null, name);
      n.setItemID(id);
      shortCuts.add(n);
    }
  }

  /**
   * Only refreshes the tree afterwards; the removal is not written to the stored property here.
   */
  public void removeNode(ItemNode node)
  {
    shortCuts.remove(node);
    StarTeamVCSUtils.refreshProjectTree(getProject());
  }

  /**
   * Loads the stored entries first, so the written string keeps them and does not hold only the
   * new node.
   */
  public void addNode(ItemNode node)
  {
    if (this.shortCutsLoaded == false)
    {
      this.shortCutsLoaded = true;
      loadShortCuts();
    }
    shortCuts.add(node);

    // save data
    writeNodes();
  }

  /**
   * Adds a shortcut for the project's process item unless one with the same item ID is already
   * listed.
   */
  public void refreshForProcessItem()
  {
    Project project = getProject();
    Item processItem = StarTeamVCSUtils.getProcessItem(project);
    if (processItem == null) return;
    ItemNode existing = findShortCut(processItem);
    if (existing != null) return;
    StarTeamVCSUtils.createShortCutNode(processItem, project);
  }

  /**
   * Linear search by item ID that returns the first match, or null.
   */
  public ItemNode findShortCut(Item item)
  {
    int id = item.getItemID();
    for (int i = 0; i < this.shortCuts.size(); i++)
    {
      ItemNode node = (ItemNode)shortCuts.get(i);
      if (node.getItemID() == id)
        return node;
    }
    return null;
  }

  public Node[] getDisplayChildren()
  {
    StarTeamVCSUtils.getActiveBrowser();
    if (this.shortCutsLoaded == false)
    {
      this.shortCutsLoaded = true;
      loadShortCuts();
    }
    Vector currentShortcutsWithProcessItemFirst = new Vector();
    // The process item is looked up only while logged on; otherwise every shortcut goes through
    // the sort.
    if (StarTeamVCSUtils.isLogonToStServer(this.getProject()))
    {
      Item processItem = StarTeamVCSUtils.getProcessItem(getProject());
      if (processItem != null)
      {
        ItemNode found = findShortCut(processItem);
        if (found != null)
        {
          currentShortcutsWithProcessItemFirst.add(found);
          // Taken out so it is neither sorted among the others nor listed twice.
          shortCuts.remove(found);
        }
      }
    }
    ItemNode[] itemNodes = (ItemNode[])shortCuts.toArray(new ItemNode[shortCuts.size()]);
    StarTeamVCSSorter.sortShortCuts(itemNodes);

    for (int j = 0; j < itemNodes.length; ++j)
      currentShortcutsWithProcessItemFirst.add(itemNodes[j]);
    // The field is replaced by the reordered vector, so later lookups and writes see this order.
    shortCuts = currentShortcutsWithProcessItemFirst;

    Node[] nodes = (Node[])shortCuts.toArray(new Node[shortCuts.size()]);
    return nodes;
  }

  public Icon getDisplayIcon()
  {
    return VCSIcons.VCS_STARTEAM_CLIENT_SMALL;
  }

  /**
   * Closes and disconnects every connected open project's node with the same server address and
   * user, the user compared ignoring case. This node is included, and each match is marked offline
   * when requested.
   */
  public void logAllProjectsOffThisServer(boolean setOffLine)
  {
    Project openedProject = getProject();

    String addr = openedProject.getAutoProperty("team", "CaltalixVCS_Properties_Server");
    String user = openedProject.getAutoProperty("team", "CaltalixVCS_Properties_User");

    Vector nodes = openStarTeamNodes();
    for (int i = 0; i < nodes.size(); i++)
    {
      StarTeamNode sNode = (StarTeamNode)nodes.get(i);
      Project project = sNode.getProject();

      String a = project.getAutoProperty("team", "CaltalixVCS_Properties_Server");
      String u = project.getAutoProperty("team", "CaltalixVCS_Properties_User");
      // Projects missing either property are skipped.
      if ((a != null) && (u != null) && (a.equals(addr)) && (u.equalsIgnoreCase(user)))
      {

        sNode.closeNodesandViewers();
        sNode.serverDisconnect();
        if (setOffLine)
          StarTeamVCSUtils.addProjectAsOffLine(project);
      }
    }
  }

  public static Server getStServer(Project project)
  {
    String server = project.getAutoProperty("team", "CaltalixVCS_Properties_Server");
    String user = project.getAutoProperty("team", "CaltalixVCS_Properties_User");
    return getStServer(server, user);
  }

  /**
   * Returns the server of the first connected node whose stored address matches exactly and whose
   * user matches ignoring case, or null when none does.
   */
  public static Server getStServer(String server, String user)
  {
    Vector nodes = openStarTeamNodes();
    for (int i = 0; i < nodes.size(); i++)
    {
      StarTeamNode sNode = (StarTeamNode)nodes.get(i);
      if (sNode.getStRootFolder() == null)
      {
        continue;
      }
      Project project = sNode.getProject();
      String s = project.getAutoProperty("team", "CaltalixVCS_Properties_Server");
      String u = project.getAutoProperty("team", "CaltalixVCS_Properties_User");
      if ((s == null) || (u == null))
      {
        continue;
      }
      if ((s.equals(server)) && (u.equalsIgnoreCase(user)))
      {
        return sNode.getStRootFolder().getServer();
      }
    }
    return null;
  }

  public void closeNodesandViewers()
  {
    // Deferred to the Swing event thread, so the closing happens after this method returns.
    SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          Browser activeBrowser = StarTeamVCSUtils.getActiveBrowser();
          Node[] nodes = Browser.getAllOpenNodes(StarTeamNode.this.getProject());
          for (int j = 0; j < nodes.length; j++)
          {
            Node node = nodes[j];
            if (((node instanceof ItemNode)) || ((node instanceof StarTeamNode)))
            {
              try
              {
                // A failure closing one node is ignored so the rest still get closed.
                activeBrowser.closeNode(node);
              }
              catch (Exception e)
              {
              }
            }
            else if ((node instanceof FileNode))
            {
              // For file nodes, only an open item-detail viewer is released; the node itself stays
              // open.
              NodeViewer nodeViewer = activeBrowser.getViewerOfType(node, StarTeamNode.itemDetailViewerClass == null ? 
                                                                    StarTeamNode.itemDetailViewerClass = StarTeamNode.loadClass("com.borland.primetime.teamdev.starteam.ui.ItemDetailNodeViewer") : StarTeamNode.itemDetailViewerClass);

              if (nodeViewer != null)
              {
                nodeViewer.releaseViewer();
              }
            }
          }
        }
      });
  }

  /**
   * Clears ownership so serverDisconnect later leaves the server connected, and hands the folder,
   * possibly null, to the caller.
   */
  public Folder giveUpRootFolderOwnerShip()
  {
    this.ownsRootFolder = false;
    if (this.rootFolder == null)
    {
      return null;
    }
    return this.rootFolder;
  }

  public void setParent(Node n)
  {
    // Detaching the node while the project is still associated with StarTeam is refused with a
    // warning.
    if ((n == null) && (StarTeamVCSUtils.isAssociatedWithStarTeam(this.getProject())))
    {
      StarTeamVCSUtils.showWarningMessage(StarTeamVCSUtils.getActiveBrowser(), Res.repositoryDeleteMessage);
    }
    else super.setParent(n);
  }

  public void serverDisconnect()
  {
    if (this.rootFolder == null)
    {
      return;
    }
    Server s = ((Item)this.rootFolder).getServer();
    // Cleared before getStServer, so this node no longer counts as a user of the server.
    this.rootFolder = null;

    Project project = getProject();
    String server = project.getAutoProperty("team", "CaltalixVCS_Properties_Server");
    String user = project.getAutoProperty("team", "CaltalixVCS_Properties_User");

    if ((this.ownsRootFolder) && (getStServer(server, user) == null))
    {
      Server connectedStServer = StarTeamVCSUtils.getStFrameServer();
      boolean preServerLoggedOff = false;
      // A server that the StarTeam frame is logged on to is left connected.
      if ((connectedStServer != null) && (connectedStServer.isLoggedOn()) && (connectedStServer.equals(s)))
      {
        preServerLoggedOff = true;
      }

      if (!preServerLoggedOff)
      {
        s.disconnect();
        StarTeamVCSUtils.removeConnectedServer(s);
      }
    }
  }

  /**
   * Reloads the view's types, project and folders, then swaps the root for the matching folder in
   * the refreshed view. The new root's alternate path points at the project file's directory. The
   * method needs a non-null root folder.
   */
  public void refreshFolders()
  {
    Item rt = (Item)this.rootFolder;
    View v = rt.getView();
    v.getServer().refreshTypesInPlace();
    v.getProject().discard();
    v.discard();
    v.refreshFolders();

    Folder corRoot = StarTeamVCSUtils.findCorrespondingFolder(this.rootFolder, v);
    this.rootFolder = corRoot;

    Project projlfp = getProject();
    String path = projlfp.getUrl().getParent().getFullName();
    this.rootFolder.setAlternatePathFragment(path);
  }

  public Folder getStRootFolder()
  {
    return this.rootFolder;
  }

  public void setStRootFolder(Folder rootFolder)
  {
    // Taking a folder also takes ownership of its server connection.
    this.rootFolder = rootFolder;
    this.ownsRootFolder = true;
  }

  public static String getDelim()
  {
    return delimiter;
  }

  /**
   * Starts with an empty, not yet loaded shortcut list and with ownership set.
   */
  public StarTeamNode(Project p, Node parent, String name)
  {
    super(p, parent, name);
    shortCuts = new Vector();
    shortCutsLoaded = false;
    ownsRootFolder = true;
  }
}
