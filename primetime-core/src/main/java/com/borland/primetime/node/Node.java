package com.borland.primetime.node;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.LocaleSort;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Base class for the entries of a project. Each node has an owner project,
 * an optional parent node and a node id. Subclasses supply the display name
 * and the display icon.
 */
public abstract class Node implements Comparable {
  
//  cached hash code, -1 while not yet computed
  private int cachedHash = -1;
  
  private Node parent;
  
  private int nodeId;
  private Project project;
  public static final Node[] EMPTY_ARRAY = new Node[0];
  protected ArrayList nodeListeners;
  
  /** The kind of action getAction returns that opens the node in the active browser. */
  public static final int OPEN = 0;
  
  private Color color;
  
  public String toString() {
    String className = getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1);
    if (parent == null) {
      return "#" + nodeId + ": " + className + " \"" + getDisplayName() + '"';
    }
    return "#" + nodeId + " in #" + parent.nodeId + ": " + className + " \""
      + getDisplayName() + '"';
  }
  
  public int hashCode() {
    if (cachedHash == -1) {
      cachedHash = (project == null ? 0 : project.hashCode())
        ^ (parent == null ? -1 : parent.nodeId)
        ^ nodeId;
      if (cachedHash == -1) {
        cachedHash = -2;
      }
    }
    return cachedHash;
  }
  
//  two nodes are equal only if they are the identical object
  public boolean equals(Object o) {
    return this == o;
  }
  
  public int compareTo(Object obj) {
    if (obj == null) {
      return 1;
    }
    
    Node n = (Node) obj;
    
    int display = getDisplaySequence() - n.getDisplaySequence();
    if (display != 0) {
      return display;
    }
    
    String s1 = getDisplayName();
    String s2 = n.getDisplayName();
    if (s1 != s2) {
      int result;
      if (s1 == null) {
        return -1;
      } else if (s2 == null) {
        return 1;
      }
      else if (LocaleSort.collator != null) {
        result = LocaleSort.collator.compare(s1, s2);
      }
      else {
        result = s1.compareToIgnoreCase(s2);
      }
      if (result != 0) {
        return result;
      }
    }

//    fall back to the node id
    if (nodeId != n.nodeId) {
      return nodeId - n.nodeId;
    }
    return 0;
  }
  
  public void copyProperties(Node n) {
    if (n == null || equals(n)) {
      return;
    }
    Map map = n.getProperties();
    if (map.isEmpty()) {
      return;
    }
    Iterator iter = map.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry) iter.next();
      NodePropertyDescriptor desc = (NodePropertyDescriptor) entry.getKey();
      String category = desc.getCategory();
      if (category == null) {
        continue;
      }
      
      NodeProperty prop = new NodeProperty(category, desc.getProperty());
      
      prop.setValue(this, prop.getValue(n), false);
    }
  }
  
  /**
   * A handy analog to DropTargetListener's drop() method.
   * This allows a Node to handle the dropping of other nodes on itself.
   *
   * @param dtde details of the drop event
   * @param ui the project group context of the drop
   * @param linked the nodes being dropped
   * @return true if the drop was handled; this implementation returns false
   */
  public boolean drop(DropTargetDropEvent dtde, ProjectGroup ui, ArrayList linked) {
    return false;
  }
  
  /**
   * A handy analog to DropTargetListener's dragOver() method.
   * This allows a Node to expand underneath the dragging mouse cursor.
   */
  public boolean dragOverExpand(DropTargetDragEvent dtde, ProjectGroup ui) {
    return true;
  }
  
  /**
   * A handy analog to DropTargetListener's dragOver() method.
   *
   * @param dtde the properties of the drop target drag event
   * @param ui the context to drop in
   * @return this implementation returns zero
   */
  public int dragOver(DropTargetDragEvent dtde, ProjectGroup ui) {
    return 0;
  }
  
  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[0];
  }
  
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return false;
  }
  
  public Object getTransferData(DataFlavor flavor)
  throws UnsupportedFlavorException, IOException {
    throw new UnsupportedFlavorException(flavor);
  }
  
  public boolean startDrag(DragGestureEvent dge, ProjectGroup ui) {
    return false;
  }
  
  int compareHierarchy(Object o) {
    if (o instanceof Integer) {
      int oId = ((Integer) o).intValue();
      if (((parent == null) ? Integer.MIN_VALUE : parent.nodeId) < oId) {
        return -1;
      }
      return 1;
    }
    
    Node parentNode = (Node) o;
    Node oparent = parentNode.getParent();
    int parentId = ((parent == null) ? Integer.MIN_VALUE : parent.nodeId);
    int parentNodeId = (oparent == null) ? Integer.MIN_VALUE : oparent.nodeId;
    if (parentId < parentNodeId) {
      return -1;
    }
    if (parentId > parentNodeId) {
      return 1;
    }
    return compareTo(o);
  }
  
  public synchronized void fireNodeRenamed() {
    if (nodeListeners != null) {
      Iterator iter = ((ArrayList) nodeListeners.clone()).iterator();
      while (iter.hasNext()) {
        ((NodeListener) iter.next()).nodeRenamed(this);
      }
    }
    
    if (project != null) {
      project.fireNodeChanged(this);
    }
  }
  
  /**
   * This method unregisters a NodeListener, thereby disabling it from
   * receiving "node renamed" notifications.
   * @param listener the NodeListener to unregister
   */
  public synchronized void removeNodeListener(NodeListener listener) {
    if (nodeListeners == null) {
      return;
    }
    nodeListeners.remove(listener);
//    release the list once it is empty
    if (nodeListeners.isEmpty()) {
      nodeListeners = null;
    }
  }
  
  /**
   * This method registers a NodeListener to receive "node renamed" notifications.
   * @param listener the NodeListener to register
   */
  public synchronized void addNodeListener(NodeListener listener) {
    if (nodeListeners == null) {
      nodeListeners = new ArrayList(2);
    }
    nodeListeners.add(listener);
  }
  
  /**
   * This returns a SortedMap of the explicit properties set in the Node.
   * @return the NodePropertyDescriptor keys and their values as supplied
   *  by the owner project
   */
  public SortedMap getProperties() {
    return getProject().getPropertySnapshot(nodeId);
  }
  
  /**
   * Specifies the value of the specified property in the "sys" category.
   * @param property the property to set
   * @param value the value to set
   */
  public void setProperty(String property, String value) {
    setProperty("sys", property, value, null);
  }
  
  /**
   * Specifies the value of the specified property.
   * @param category the property category
   * @param property the property to set
   * @param value the value to set.  This should be serializable as a String.
   */
  public void setProperty(String category, String property, String value) {
    setProperty(category, property, value, null);
  }
  
  public void setProperty(String category, String property, String value,
                          String defaultValue) {
    synchronized (getProject()) {
      boolean projectSys = false;
      /*
       The setting is stored globally for node 0 and for nodes that
       have a Project among their ancestors.
       */
      Node node = parent;
      while (node != null) {
        if (node instanceof Project) {
          projectSys = true;
          break;
        }
        node = node.getParent();
      }
      
      boolean global = (nodeId == 0)
      || projectSys;
      if (value == null || value.equals(defaultValue)) {
        value = null;
      }
      
      getProject().setStoredProperty(nodeId, category, property, value, global);
    }
  }
  
  /**
   * Retrieves the value of the specified property in the "sys" category.
   * @param property the name of the property
   * @return the value of the property, or null
   */
  public String getProperty(String property) {
    return getProperty("sys", property, null);
  }
  
  /**
   * Retrieves the value of the specified property in the "sys" category.
   * @param property the name of the property
   * @param defaultValue the value returned when the property is not set
   * @return the value of the property, or the default
   */
  public String getProperty(String property, String defaultValue) {
    return getProperty("sys", property, defaultValue);
  }
  
  /**
   * @return the string value stored in the property, or the default
   */
  public String getProperty(String category, String property, String defaultv) {
    String value = null;
    synchronized (getProject()) {
      if ((value = getProject().getStoredProperty(nodeId, category, property)) == null) {
        return defaultv;
      }
    }
    return value;
  }
  
  public boolean canSaveProjectContent(Node newParent) {
    return getParent() == newParent;
  }
  
  public void makePersistent() {
    if (isPersistent()) {
      return;
    }
    
    FolderNode settings = null;
    LightweightNode[] globals = project.findNodes(FolderNode.SETTINGS_FOLDER_NAME);
    for (int i = 0; i < globals.length; ++i) {
      Node n = globals[i];
      if (n instanceof FolderNode && n.isPersistent()) {
        settings = (FolderNode) globals[i];
      }
    }
    if (settings == null) {
      settings = new FolderNode(project, project, FolderNode.SETTINGS_FOLDER_NAME);
    }
    FolderNode.SETTINGS_FOLDER.setBoolean(settings, true, false);
    setParent(settings);
  }
  
  /**
   * @deprecated see makePersistent()
   */
  public void makePersistant() {
    makePersistent();
  }
  
  /**
   * This method determines whether a node is persistent.
   * This implementation returns the value of the parent, or false
   * if there is no parent.
   */
  public boolean isPersistent() {
    return parent == null ? false : parent.isPersistent();
  }
  
  /** @deprecated see isPersistent()
   */
  public boolean isPersistant() {
    return isPersistent();
  }
  
  public boolean hasDisplayChildren() {
    return getDisplayChildren().length > 0;
  }
  
  /**
   * Returns the nodes which are displayed in the tree.
   * @return the display children; by default the same as getChildren()
   */
  public Node[] getDisplayChildren() {
    return getChildren();
  }
  
  public boolean hasChildren() {
    return getChildren().length > 0;
  }
  
  /**
   * Returns a non-null array of nodes (zero-length if none).
   * @return an array of children, or a zero-length array if no children.
   */
  public Node[] getChildren() {
    return (Node[]) getProject().listChildNodes(this).toArray(EMPTY_ARRAY);
  }

/**
 * Changes this node's parent and re-registers it with the owner project.
 * @throws AssertionException if the node cannot be removed from or added
 * back to the project
 */
public void setParent(Node newParent) {
  if (this.parent == newParent) {
    return;
  }
  Node oldParent = this.parent;
  synchronized (project) {
    if (!project.removeNode(this)) {
      throw new AssertionException();
    }
    cachedHash = -1;
    this.parent = newParent;
    try {
      project.addNode(this);
    }
    catch (DuplicateNodeException de) {
      de.printStackTrace(System.err);
      throw new AssertionException();
    }
  }
  
  if (oldParent != null) {
    project.fireChildrenChanged(oldParent);
  }
  if (newParent != null) {
    project.fireChildrenChanged(newParent);
  }
}

public Node getParent() {
  return parent;
}

public void dumpNodes() {
  dumpNodes(false);
}

public void dumpNodes(boolean displayMode) {
  System.out.println("--- " + this + " dumpNodes() ---");
  dumpNodes("", displayMode);
}

public void dumpNodes(String prefix, boolean displayMode) {
  Node[] children = displayMode ? getDisplayChildren() : getChildren();
  for (int i = 0; i < children.length; ++i) {
    System.out.println(" " + prefix + children[i]);
    children[i].dumpNodes(prefix + ' ', displayMode);
  }
}

public void check() {
}

public int getNodeID() {
  return nodeId;
}

public boolean isModified() {
  return false;
}

public Project getProject() {
  return project;
}

public int getDisplaySequence() {
  return 400;
}

/**
 * @return the name of this node for display in a tree
 */
public abstract String getDisplayName();

/**
 * @return the icon for this node for display in a tree
 */
public abstract Icon getDisplayIcon();

public String getLongDisplayName() {
  return getDisplayName();
}

/**
 * @return the icon for this node in a browser tree; by default the display icon
 */
public Icon getBrowserIcon(boolean selected, boolean expanded) {
  return getDisplayIcon();
}

/**
 * Sets the color the node's entries are shown in, or null for the default.
 */
public void setColor(Color color) {
  this.color = color;
}

/**
 * Returns an action on this node, named and shown like the node.
 * @param kind the kind of action, OPEN
 */
public Action getAction(int kind) {
  return new BrowserAction(getDisplayName(), '\0', getLongDisplayName(), getDisplayIcon()) {
    public void actionPerformed(Browser browser) {
      try {
        browser.setActiveNode(Node.this, true);
      }
      catch (Exception ex) {
        browser.getStatusView().setText(ex.getMessage(), 2);
      }
    }
  };
}

/**
 * Construct a new node with a node id obtained from the project.
 * @param project owner project
 * @param parent the parent node, if any
 */
Node(Project project, Node parent) {
  this.project = project;
  this.parent = parent;
  this.nodeId = project.incrementChangeCount();
}

/**
 * Creates a node without an owner project or generated node id.
 */
Node() {
}

}
