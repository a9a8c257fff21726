/*
 * Implements the shared behaviour of a project: a root node that keeps every other node of the
 * project in one flat list, with lookup maps by file url and directory url, and a sorted map of
 * string properties keyed by node id, category and property. A static map of urls to projects
 * serves as the registry. getProject looks a url up as given, then in canonical form, and
 * otherwise builds the project class registered for the url's extension by reflection and fills it
 * through revert and ProjectStorage. Adding or removing nodes, property writes and url changes set
 * the modified flag, which save clears after writing the storage content to the url's buffer.
 * Listeners hear of property, node and child changes through copies of the listener list. Most
 * methods that change state lock the project, while the registry and the shared counters lock the
 * class.
 */
package com.borland.primetime.node;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.teamdev.vcs.VCSDeleteNotifier;
import com.borland.primetime.teamdev.vcs.VCSRenameNotifier;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.WeakValueHashMap;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.CaseChangeException;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.NewFilesystem;
import com.borland.primetime.vfs.ReadOnlyException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.Icon;

/**
 * Subclasses need a public constructor that takes a single Url, because loadProject finds that
 * constructor by reflection.
 */
public abstract class Project extends RootNode implements NodeContainer {
   /**
    * These Class caches stay null until first use, when they are filled through loadClass.
    */
   static Class urlClass;
   static Class projectClass;
   static Class nodeClass;
   static Class lightweightNodeClass;
   /**
    * Null while no listener is registered, so the fire methods can skip all work;
    * removeProjectListener sets it back to null once it is empty.
    */
   protected ArrayList projectListeners;
   private static final NodePropertyDescriptor rangeEnd = new NodePropertyDescriptor();
   private static final NodePropertyDescriptor rangeStart = new NodePropertyDescriptor();
   /**
    * getPropertyRange reads the entries of one node as a contiguous submap of this map, so
    * descriptor ordering must group keys by node id.
    */
   private TreeMap propertyMap;
   /**
    * Lazy cache from node id to node, rebuilt by findNodeById and set to null by every change to
    * the node list.
    */
   private HashMap nodeIdIndex;
   /**
    * Shared by every childless node, so callers must not modify the list they get back.
    */
   private static final List emptyNodeList = new ArrayList(0);
   private static final Comparator nodeOrder = new NodeComparator();
   /**
    * Per-project part of untitled file names, while fileNodeCounter is shared by all projects and
    * projectCounter numbers untitled projects.
    */
   private int untitledFileCounter;
   private static int fileNodeCounter = 1;
   private static int projectCounter = 1;
   public static final String PREFIX_UNTITLED;
   private static HashMap projectsByUrl;
   /**
    * VFS timestamp of the project file, recorded after revert and after a successful save.
    */
   private long lastKnownModified;
   /**
    * The project's own dirty flag, read by isModified and cleared only by revert and save; it is
    * kept apart from the inherited modified field that setUrl also sets.
    */
   private boolean modified2;
   private int changeCount;
   /**
    * Set to false by addNode, so listChildNodes can sort lazily on its next call and not on every
    * insert.
    */
   private boolean childrenSorted;
   /**
    * Holds every node of the project except the project itself; findNodeById maps id 0 to the
    * project separately.
    */
   private LinkedList nodes;
   private HashMap directoryNodes;
   private HashMap fileNodes;
   /**
    * These three home urls are computed on first read and cached, so setUserHome has no effect on
    * project or application homes that were already derived from it.
    */
   private static Url defaultProjectHomeUrl;
   private static Url applicationUserHomeUrl;
   private static Url userHomeUrl;
   public static final String ENCODING = "Encoding";
   public static final String CATEGORY_DEFAULT = "sys";
   
   /**
    * Fields are set up before registration. An extension without a registered project class gives
    * InvalidUrlException, and a second project for the same url gives DuplicateNodeException.
    */
   protected Project(Url projectUrl) throws DuplicateNodeException, InvalidUrlException {
      this.fileNodes = new HashMap();
      this.directoryNodes = new HashMap();
      this.nodes = new LinkedList();
      this.childrenSorted = true;
      this.modified2 = false;
      this.untitledFileCounter = 1;
      this.propertyMap = new TreeMap();
      if(!isProjectUrl(projectUrl)) {
         throw new InvalidUrlException();
      } else {
         super.url = projectUrl;
         registerProject(projectUrl, this);
      }
   }
   
   public void populateScan() {
   }
   
   public Url[] getNonVcsDirectories() {
      return new Url[0];
   }
   
   /**
    * By default the only source directory is the directory that holds the project file.
    */
   public Url[] getSourceDirectories() {
      Url[] directories = new Url[1];
      directories[0] = this.getUrl().getParent();
      return directories;
   }
   
   /**
    * Relies on getSourceDirectories returning at least one entry; an empty array makes the index
    * access throw.
    */
   public Url getSourceDefaultDirectory() {
      return this.getSourceDirectories()[0];
   }
   
   public void setSourceDirectories(Url[] directories) {
   }
   
   /**
    * Reads the user.home system property only when no home has been set or cached.
    */
   public static Url getUserHome() {
      if(userHomeUrl == null) {
         userHomeUrl = new Url(new File(System.getProperties().getProperty("user.home")));
      }
      
      return userHomeUrl;
   }
   
   public static void setUserHome(Url home) {
      userHomeUrl = home;
   }
   
   public static void setDefaultProjectHome(Url home) {
      defaultProjectHomeUrl = home;
   }
   
   public static Url getDefaultProjectHome() {
      if(defaultProjectHomeUrl == null) {
         defaultProjectHomeUrl = getUserHome().getRelativeUrl("ptProject");
      }
      
      return defaultProjectHomeUrl;
   }
   
   public static void setApplicationUserHome(Url home) {
      applicationUserHomeUrl = home;
   }
   
   public static Url getApplicationUserHome() {
      if(applicationUserHomeUrl == null) {
         applicationUserHomeUrl = getUserHome().getRelativeUrl(".primetime");
      }
      
      return applicationUserHomeUrl;
   }
   
   /**
    * The duplicate check only covers file and directory nodes. When a subclass allows duplicates,
    * the map entry is replaced by the newer node while both nodes stay in the list.
    */
   synchronized void addNode(Node node) throws DuplicateNodeException {
      if(node instanceof FileNode && this.fileNodes.get(((FileNode)node).getUrl()) != null || node instanceof DirectoryNode && this.directoryNodes.get(((DirectoryNode)node).getDirectoryUrl()) != null) {
         if(!this.allowDuplicateNodes()) {
            throw new DuplicateNodeException();
         }
      }
      
      // The project is marked modified only when the node's parent chain reaches this project. A
      // node created with a null parent does not dirty the project on its own.
      if(!this.modified2) {
         for(Node parent = node.getParent(); parent != null; parent = parent.getParent()) {
            if(parent.equals(this)) {
               this.modified2 = true;
               break;
            }
         }
      }
      
      if(node instanceof FileNode) {
         this.fileNodes.put(((FileNode)node).getUrl(), node);
      } else if(node instanceof DirectoryNode) {
         this.directoryNodes.put(((DirectoryNode)node).getDirectoryUrl(), node);
      }
      
      // Appending breaks the sort order and changes the set of ids, so the sorted flag and the id
      // index are both reset.
      this.nodes.add(node);
      this.childrenSorted = false;
      this.nodeIdIndex = null;
   }
   
   /**
    * Returns false and changes nothing when the node is not in the list; removing a node that
    * still has a parent marks the project modified.
    */
   synchronized boolean removeNode(Node node) {
      if(this.nodes.remove(node)) {
         this.nodeIdIndex = null;
         if(node instanceof FileNode) {
            this.fileNodes.remove(((FileNode)node).getUrl());
         } else if(node instanceof DirectoryNode) {
            this.directoryNodes.remove(((DirectoryNode)node).getDirectoryUrl());
         }
         
         if(node.getParent() != null) {
            this.modified2 = true;
         }
         
         return true;
      }
      
      return false;
   }
   
   protected boolean allowDuplicateNodes() {
      return false;
   }
   
   /**
    * Returns a view backed by the node list, valid only until the list is next changed. For
    * example, if binarySearch returns -4 for id 5 and -8 for id 6, then start is 3 and end is 7,
    * and subList(3, 7) holds four nodes.
    */
   List listChildNodes(Node parent) {
      if(!this.childrenSorted && this.sortNodeChildren()) {
         synchronized(this) {
            Collections.sort(this.nodes, nodeOrder);
            this.childrenSorted = true;
         }
      }
      
      // Children of a node lie between the insertion points of its id and the next id.
      int nodeId = parent.getNodeID();
      // binarySearch returns -(insertion point) - 1 when no element equals the key, so negating
      // and subtracting one recovers the insertion point.
      int start = -Collections.binarySearch(this.nodes, new Integer(nodeId), nodeOrder) - 1;
      int end = -Collections.binarySearch(this.nodes, new Integer(nodeId + 1), nodeOrder) - 1;
      return start == end?emptyNodeList:this.nodes.subList(start, end);
   }
   
   /**
    * Subclasses return false to keep nodes in insertion order and skip the sort.
    */
   protected boolean sortNodeChildren() {
      return true;
   }
   
   /**
    * Empties all node and property state and rebuilds it from the project file through
    * ProjectStorage. An AssertionException passes through unchanged, while any other failure is
    * printed and wrapped in an AssertionException that carries the file name. Afterwards the
    * project is clean, the timestamp is refreshed and listeners learn that the project's children
    * changed.
    */
   public synchronized void revert() {
      this.ensureLoaded();
      this.propertyMap.clear();
      this.fileNodes = new HashMap();
      this.directoryNodes = new HashMap();
      this.nodes = new LinkedList();
      this.childrenSorted = true;
      this.nodeIdIndex = null;
      
      try {
         ProjectStorage.createStorage(this, this.url).initializeProject();
      } catch (AssertionException e) {
         throw e;
      } catch (Exception e) {
         e.printStackTrace(System.err);
         throw new AssertionException(Res.projectReadError + this.url.getFile());
      }

      this.modified2 = false;
      this.lastKnownModified = VFS.getLastModified(this.url);
      this.fireChildrenChanged(this);
   }
   
   public synchronized void removeProjectListener(ProjectListener listener) {
      if(this.projectListeners != null) {
         this.projectListeners.remove(listener);
         if(this.projectListeners.isEmpty()) {
            this.projectListeners = null;
         }

      }
   }
   
   public synchronized void addProjectListener(ProjectListener listener) {
      if(this.projectListeners == null) {
         this.projectListeners = new ArrayList(2);
      }
      
      this.projectListeners.add(listener);
   }
   
   /**
    * A null category only matches descriptors whose category is null, and property must not be
    * null. Ids with no matching node, or matching a non-persistent node, are skipped, and the set
    * keeps each node only once.
    */
   public synchronized Node[] getNodesWithNonDefaultValuesForProperty(String category, String property) {
      HashSet result = new HashSet();
      Iterator iterator = this.propertyMap.keySet().iterator();

      while(true) {
         while(iterator.hasNext()) {
            NodePropertyDescriptor descriptor = (NodePropertyDescriptor)iterator.next();
            String descriptorCategory = descriptor.getCategory();
            String descriptorProperty = descriptor.getProperty();
            if((category == null?descriptorCategory == null:category.equals(descriptorCategory)) && property.equals(descriptorProperty)) {
               Node node = this.findNodeById(descriptor.getNodeID());
               if(node != null && node.isPersistent()) {
                  result.add(node);
               }
            }
         }
         
         return (Node[])result.toArray(new Node[result.size()]);
      }
   }
   
   public long getLastKnownModified() {
      return this.lastKnownModified;
   }
   
   /**
    * Copies the range, so later writes to the property map do not show in the result.
    */
   synchronized SortedMap getPropertySnapshot(int nodeId) {
      return new TreeMap(this.getPropertyRange(nodeId));
   }
   
   /**
    * Returns the live map, not a copy.
    */
   SortedMap getPropertyMap() {
      return this.propertyMap;
   }
   
   /**
    * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers can use it in
    * plain expressions.
    */
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
   
   /**
    * The submap runs from (nodeId, "", null) up to, but not including, (nodeId + 1, null, null).
    * It is a view, so later property writes show through it.
    */
   synchronized SortedMap getPropertyRange(int nodeId) {
      NodePropertyDescriptor start = new NodePropertyDescriptor();
      NodePropertyDescriptor end = new NodePropertyDescriptor();
      start.initialize(nodeId, "", (String)null);
      end.initialize(nodeId + 1, (String)null, (String)null);
      return this.propertyMap.subMap(start, end);
   }
   
   synchronized String getStoredProperty(int nodeId, String category, String property) {
      // A fresh lookup key is built on every call, so the result depends only on these
      // arguments.
      NodePropertyDescriptor key = new NodePropertyDescriptor();
      key.initialize(nodeId, category, property);
      return (String)this.propertyMap.get(key);
   }
   
   /**
    * A null value removes the key. Removing an absent key, or writing a value equal to the current
    * one, changes nothing and fires nothing. With markModified false the map still changes but the
    * project stays clean and no event fires. Events go out only for node id 0, the project itself:
    * setting ("sys", "Encoding") from "UTF-8" to null fires old "UTF-8" and new null.
    */
   synchronized void setStoredProperty(int nodeId, String category, String property, String value, boolean markModified) {
      NodePropertyDescriptor descriptor = new NodePropertyDescriptor(nodeId, category, property);
      Object oldValue;
      if(value == null) {
         oldValue = this.propertyMap.remove(descriptor);
         if(markModified && oldValue != null) {
            this.modified2 = true;
            if(nodeId == 0) {
               this.fireProjectPropertyChanged(category, property, (String)oldValue, (String)null);
            }
         }
      } else {
         oldValue = this.propertyMap.get(descriptor);
         if(!value.equals(oldValue)) {
            this.propertyMap.put(descriptor, value);
            if(markModified) {
               this.modified2 = true;
               if(nodeId == 0) {
                  this.fireProjectPropertyChanged(category, property, (String)oldValue, value);
               }
            }
         }
      }
      
   }
   
   /**
    * Overridden only to run the inherited logic under the project lock.
    */
   public synchronized String getAutoProperty(String category, String property) {
      return super.getAutoProperty(category, property);
   }
   
   public synchronized void setAutoProperty(String category, String property, String value) {
      super.setAutoProperty(category, property, value);
   }
   
   /**
    * Iterates over a clone, so a listener that adds or removes listeners during the callback does
    * not disturb the loop. Listeners run while the project lock is held.
    */
   public synchronized void fireProjectPropertyChanged(String category, String property, String oldValue, String newValue) {
      if(this.projectListeners != null) {
         Iterator iterator = ((ArrayList)this.projectListeners.clone()).iterator();
         
         while(iterator.hasNext()) {
            ((ProjectListener)iterator.next()).projectPropertyChanged(this, category, property, oldValue, newValue);
         }
      }
      
   }
   
   /**
    * Sends the inherited property notifications to the project listeners.
    */
   protected void firePropertyChanged(String category, String property, String oldValue, String newValue) {
      this.fireProjectPropertyChanged(category, property, oldValue, newValue);
   }
   
   /**
    * nodeType must be Node or a subclass, else IllegalArgumentException; matching includes
    * subclasses of nodeType, and the project itself is never returned because it is not in the
    * node list.
    */
   public synchronized Node[] findAnyNodes(Class nodeType) {
      Class baseClass = nodeClass == null?(nodeClass = loadClass("com.borland.primetime.node.Node")):nodeClass;
      if(!baseClass.isAssignableFrom(nodeType)) {
         throw new IllegalArgumentException("Not a Node");
      } else {
         ArrayList result = new ArrayList();
         Iterator iterator = this.getNodeList().iterator();
         
         while(iterator.hasNext()) {
            Object node = iterator.next();
            if(nodeType.isAssignableFrom(node.getClass())) {
               result.add(node);
            }
         }
         
         return (Node[])result.toArray(new Node[result.size()]);
      }
   }
   
   /**
    * Same search as findAnyNodes, but nodeType must be LightweightNode or a subclass.
    */
   public synchronized LightweightNode[] findNodes(Class nodeType) {
      Class baseClass = lightweightNodeClass == null?(lightweightNodeClass = loadClass("com.borland.primetime.node.LightweightNode")):lightweightNodeClass;
      if(!baseClass.isAssignableFrom(nodeType)) {
         throw new IllegalArgumentException("Not a LightweightNode");
      } else {
         ArrayList result = new ArrayList();
         Iterator iterator = this.getNodeList().iterator();
         
         while(iterator.hasNext()) {
            Object node = iterator.next();
            if(nodeType.isAssignableFrom(node.getClass())) {
               result.add(node);
            }
         }
         
         return (LightweightNode[])result.toArray(new LightweightNode[result.size()]);
      }
   }
   
   /**
    * Matches names exactly and ignores nodes that are not LightweightNode.
    */
   public synchronized LightweightNode[] findNodes(String name) {
      ArrayList result = new ArrayList();
      Iterator iterator = this.getNodeList().iterator();
      
      while(iterator.hasNext()) {
         Node node = (Node)iterator.next();
         if(node instanceof LightweightNode && ((LightweightNode)node).getName().equals(name)) {
            result.add(node);
         }
      }
      
      return (LightweightNode[])result.toArray(new LightweightNode[result.size()]);
   }
   
   /**
    * Looks up the url exactly as given, with no canonical retry, and returns null when no node is
    * found.
    */
   public synchronized FileNode findNode(Url url) {
      return (FileNode)this.fileNodes.get(url);
   }
   
   /**
    * Builds a new parentless DirectoryNode from the path relative to the project directory when
    * none is indexed. A DuplicateNodeException at that point is printed and turned into an
    * AssertionException.
    */
   public synchronized DirectoryNode getDirectoryNode(Url url) {
      DirectoryNode node = (DirectoryNode)this.directoryNodes.get(url);
      if(node == null) {
         try {
            node = new DirectoryNode(this, (Node)null, this.getProjectPath().getRelativePath(url));
         } catch (DuplicateNodeException e) {
            e.printStackTrace(System.err);
            throw new AssertionException();
         }
      }
      
      return node;
   }
   
   /**
    * Tries the url as given, then its canonical form, and only then creates a parentless node for
    * the canonical url. Creation failing with a duplicate is printed and turned into an
    * AssertionException.
    */
   public synchronized FileNode getNode(Url url) {
      FileNode node = (FileNode)this.fileNodes.get(url);
      if(node == null) {
         url = VFS.getCanonicalUrl(url);
         node = (FileNode)this.fileNodes.get(url);
      }
      
      if(node == null) {
         try {
            node = FileNode.create(this, (Node)null, url);
         } catch (DuplicateNodeException e) {
            e.printStackTrace(System.err);
            throw new AssertionException();
         }
      }
      
      return node;
   }
   
   /**
    * Id 0 always resolves to the project; the index is rebuilt from the node list whenever it was
    * set to null.
    */
   private synchronized Node findNodeById(int nodeId) {
      if(this.nodeIdIndex == null) {
         this.nodeIdIndex = new HashMap();
         this.nodeIdIndex.put(new Integer(0), this);
         Iterator iterator = this.nodes.iterator();
         
         while(iterator.hasNext()) {
            Node node = (Node)iterator.next();
            this.nodeIdIndex.put(new Integer(node.getNodeID()), node);
         }
      }
      
      return (Node)this.nodeIdIndex.get(new Integer(nodeId));
   }
   
   /**
    * Returns the count after incrementing, so the first call returns 1.
    */
   synchronized int incrementChangeCount() {
      return ++this.changeCount;
   }
   
   List getNodeList() {
      return this.nodes;
   }
   
   /**
    * The url uses the "new" protocol with path "<shared counter>/<untitled prefix><project
    * counter>.<extension>". On a fresh project with the shared counter at 1, extension "java"
    * gives "1/" + prefix + "1.java", and both counters then move to 2. The shared counter is
    * bumped under the class lock because other projects use it too.
    */
   public synchronized FileNode createFileNode(String extension) {
      Url url;
      synchronized(projectClass == null?(projectClass = loadClass("com.borland.primetime.node.Project")):projectClass) {
         url = new Url("new", fileNodeCounter++ + "/" + PREFIX_UNTITLED + this.untitledFileCounter++ + '.' + extension);
      }
      return this.getNode(url);
   }
   
   /**
    * Runs under the class lock, which guards projectCounter. The "new" url is then loaded through
    * getProject like any other project url.
    */
   public static synchronized Project createProject(String extension) {
      Url url = new Url("new", PREFIX_UNTITLED + projectCounter++ + '.' + extension);

      try {
         return getProject(url);
      } catch (InvalidUrlException e) {
         e.printStackTrace(System.err);
         throw new AssertionException();
      }
   }
   
   /**
    * A url equal to the current one but spelled differently gives CaseChangeException, and an
    * identical spelling returns at once. When both urls use the same storage class, the registry
    * is checked before VFS.rename, so the file is not moved to a url that another project already
    * holds. Otherwise the project is saved under the new url and the old file is deleted. Both
    * paths finish by saving the groups that contain this project.
    */
   public void rename(Url newUrl) throws IOException, InvalidUrlException, DuplicateNodeException, ReadOnlyException {
      if(newUrl.equals(this.url)) {
         if(newUrl.getFullName().equals(this.url.getFullName())) {
            return;
         }
         
         throw new CaseChangeException();
      } else if (VFS.isReadOnly(this.url)) {
         throw new ReadOnlyException();
      } else if (getProjectClassForUrl(newUrl) != this.getClass()) {
         throw new InvalidUrlException();
      } else {
         if(ProjectStorage.getStorageClass(newUrl) == ProjectStorage.getStorageClass(this.url)) {
            synchronized(Project.class) {
               if(projectsByUrl.containsKey(newUrl)) {
                  throw new DuplicateNodeException();
               }
            }

            VCSRenameNotifier.addToRenameList(this, this.url, newUrl);
            VFS.rename(this.url, newUrl);
            this.setUrl(newUrl);
         } else {
            ProjectStorage storage = ProjectStorage.createStorage(this, this.url);
            if(!storage.canSaveAsType(newUrl.getFileExtension())) {
               throw new InvalidUrlException();
            }
            
            Url oldUrl = this.url;
            this.saveAs(newUrl);
            VCSDeleteNotifier.addToDeleteList(this, oldUrl);
            VFS.delete(oldUrl);
         }
         
         ProjectGroup.saveGroupsContaining(this);
      }
   }
   
   /**
    * Project items are moved in the group to this project's position, but only when this project
    * is in the group and the item is not this project. An item that was the active project is made
    * active again, and any failure there is ignored. Other nodes are reparented under this
    * project. Items that are neither are removed from the caller's list, and the result tells
    * whether any item was handled.
    */
   public boolean drop(DropTargetDropEvent event, ProjectGroup group, ArrayList list) {
      boolean dropped = false;
      Browser activeBrowser = Browser.getActiveBrowser();
      Iterator iterator = list.iterator();
      
      while(true) {
         while(iterator.hasNext()) {
            Object item = iterator.next();
            if(item instanceof Project) {
               Project project = (Project)item;
               if(group != null && group.indexOf(this) > -1 && !this.equals(project)) {
                  boolean wasActive = project.equals(activeBrowser.getActiveProject());
                  group.removeProject(project);
                  group.addProject(group.indexOf(this), project);
                  if(wasActive) {
                     try {
                        activeBrowser.setActiveProject(group, project);
                     } catch (Exception e) {
                        ;
                     }
                  }
                  
                  dropped = true;
               }
            } else if(item instanceof Node) {
               ((Node)item).setParent(this);
               dropped = true;
            } else {
               iterator.remove();
            }
         }
         
         return dropped;
      }
   }
   
   /**
    * Outside a group, dragging a project offers action 0 (none); otherwise the event's own drop
    * action is accepted.
    */
   public int dragOver(DropTargetDragEvent event, ProjectGroup group) {
      if(group == null) {
         if(event.isDataFlavorSupported(NodeTransferable.jvmLocalProjectFlavor)) {
            return 0;
         }
      }
      
      return event.getDropAction();
   }
   
   public Transferable getDefaultTransferable(Node node) {
      return new NodeTransferable(node);
   }
   
   /**
    * Rejects "new" urls and urls without a parent. The url is switched before save because save
    * writes to this.url. On an I/O failure the old url is restored and the new url's buffer is
    * reverted, which drops the content save placed in it; a FileNotFoundException comes back as a
    * plain IOException with the same message.
    */
   public void saveAs(Url newUrl) throws IOException, InvalidUrlException, DuplicateNodeException {
      Url parent = this.getUrl().getParent();
      if(newUrl.getProtocol() != "new" && parent != null) {
         if(newUrl.equals(this.url)) {
            if(newUrl.getFullName().equals(this.url.getFullName())) {
               this.save();
               return;
            }
            
            throw new CaseChangeException();
         } else if (getProjectClassForUrl(newUrl) != this.getClass()) {
            throw new InvalidUrlException();
         } else {
            ProjectStorage storage = ProjectStorage.createStorage(this, this.url);
            if(!storage.canSaveAsType(newUrl.getFileExtension())) {
               throw new InvalidUrlException();
            } else {
               Url oldUrl = this.getUrl();
               this.setUrl(newUrl);
               
               try {
                  this.save();
               } catch (FileNotFoundException e) {
                  this.setUrl(oldUrl);
                  VFS.getBuffer(newUrl).revert();
                  throw new IOException(e.getMessage());
               } catch (IOException e) {
                  this.setUrl(oldUrl);
                  VFS.getBuffer(newUrl).revert();
                  throw e;
               }
            }
         }
      } else {
         throw new InvalidUrlException();
      }
   }
   
   public void refresh() {
      this.fireChildrenChanged(this);
   }
   
   /**
    * Calls preProjectSave with the project directory before storage builds the buffer content, so
    * subclasses can update state that gets written. A ReadOnlyException becomes an IOException
    * with no message, and the modified flag is left set when the save fails.
    */
   public synchronized void save() throws IOException, InvalidUrlException {
      Url parent = this.getUrl().getParent();
      if(this.url.getProtocol() != "new" && parent != null) {
         this.preProjectSave(parent);
         Buffer buffer = VFS.getBuffer(this.url);
         ProjectStorage storage = ProjectStorage.createStorage(this, this.url);

         try {
            buffer.setContent(storage.getBufferContent());
            buffer.save();
            this.modified2 = false;
            this.lastKnownModified = VFS.getLastModified(this.url);
         } catch (ReadOnlyException e) {
            throw new IOException();
         }
      } else {
         throw new InvalidUrlException();
      }
   }
   
   /**
    * True when storage cannot be created or cannot write the project, when the url is in the new
    * filesystem, or when the project is modified and its file is read-only.
    */
   public boolean isNew() {
      try {
         ProjectStorage storage = ProjectStorage.createStorage(this, this.url);
         if(!storage.canWriteProject()) {
            return true;
         }
      } catch (InvalidUrlException e) {
         return true;
      }

      if(this.url.getFilesystem() == NewFilesystem.FILESYSTEM) {
         return true;
      } else {
         return this.isModified() && VFS.isReadOnly(this.url);
      }
   }
   
   public boolean isModified() {
      return this.modified2;
   }
   
   public void check() {
      if(this.getUrl().getParent() != null) {
         this.preProjectFileSave(this.getUrl());
      }
      
      if(this.modified) {
         this.save2();
      }
      
      super.check();
   }
   
   public boolean isPersistent() {
      return true;
   }
   
   /**
    * Sends nodeChanged to a copy of the listener list under the project lock, like
    * fireProjectPropertyChanged.
    */
   public synchronized void fireNodeChanged(Node node) {
      if(this.projectListeners != null) {
         Iterator iterator = ((ArrayList)this.projectListeners.clone()).iterator();
         
         while(iterator.hasNext()) {
            ((ProjectListener)iterator.next()).nodeChanged(this, node);
         }
      }
      
   }
   
   /**
    * Sends nodeChildrenChanged to a copy of the listener list under the project lock.
    */
   public synchronized void fireChildrenChanged(Node node) {
      if(this.projectListeners != null) {
         Iterator iterator = ((ArrayList)this.projectListeners.clone()).iterator();
         
         while(iterator.hasNext()) {
            ((ProjectListener)iterator.next()).nodeChildrenChanged(this, node);
         }
      }
      
   }
   
   /**
    * Treats each registry value as a WeakReference and skips those whose project has been
    * collected; output goes to standard out.
    */
   public static synchronized void dumpProjects() {
      System.out.println("--- NodeSystem dumpNodes() ---");
      Iterator iterator = projectsByUrl.values().iterator();
      
      while(iterator.hasNext()) {
         WeakReference reference = (WeakReference)iterator.next();
         Project project = (Project)reference.get();
         if(project != null) {
            project.dumpAllNodes();
         }
      }
      
   }
   
   /**
    * Prints each node's toString; the project itself only appears in the header line.
    */
   public void dumpAllNodes() {
      System.out.println("--- " + this + " dumpNodes() ---");
      Iterator iterator = this.nodes.iterator();
      
      while(iterator.hasNext()) {
         Object node = iterator.next();
         System.out.println(node);
      }
      
   }
   
   /**
    * Hook with no effect here; postProjectFileLoad calls it with the project directory.
    */
   protected void postProjectLoad(Url projectPath) {
   }
   
   /**
    * Hook with no effect here; save and preProjectFileSave call it with the project directory.
    */
   protected void preProjectSave(Url projectPath) {
   }
   
   public Icon getDisplayIcon() {
      return BrowserIcons.ICON_PROJECT;
   }
   
   public String getLongDisplayName() {
      return super.url.getFile();
   }
   
   public String getDisplayName() {
      return super.url.getName();
   }
   
   public int getDisplaySequence() {
      return 100;
   }
   
   public Project getProject() {
      return this;
   }
   
   /**
    * Runs postProjectLoad for the file's directory. When the loaded file is not the project's own
    * url, it also passes a copy made by copyUrl to load.
    */
   protected void postProjectFileLoad(Url projectFile) {
      this.postProjectLoad(projectFile.getParent());
      if(!this.url.equals(projectFile)) {
         this.load(copyUrl(projectFile));
      }
      
   }
   
   protected void preProjectFileSave(Url projectFile) {
      this.preProjectSave(projectFile.getParent());
   }
   
   /**
    * Loading happens under the class lock and uses the canonical url, so the project is registered
    * under that form. A DuplicateNodeException at this point is printed and turned into an
    * AssertionException.
    */
   public static synchronized Project getProject(Url url) throws InvalidUrlException {
      Project project = (Project)projectsByUrl.get(url);
      if(project == null) {
         url = VFS.getCanonicalUrl(url);
         project = (Project)projectsByUrl.get(url);
      }

      if(project == null) {
         try {
            project = loadProject(url);
         } catch (DuplicateNodeException e) {
            e.printStackTrace(System.err);
            throw new AssertionException();
         }
      }
      
      return project;
   }
   
   /**
    * Exact-key lookup only: no canonical retry and no loading, so an unknown url gives null.
    */
   public static synchronized Project findProject(Url url) {
      return (Project)projectsByUrl.get(url);
   }
   
   /**
    * Fails instead of replacing an entry, so each url maps to at most one project.
    */
   private static synchronized void registerProject(Url url, Project project) throws DuplicateNodeException {
      if(projectsByUrl.get(url) != null) {
         throw new DuplicateNodeException();
      } else {
         projectsByUrl.put(url, project);
      }
   }
   
   public static String[] getRegisteredProjectExtensions() {
      Class baseClass = projectClass == null?(projectClass = loadClass("com.borland.primetime.node.Project")):projectClass;
      return FileType.getRegisteredExtensions(baseClass);
   }
   
   public static String getDefaultProjectExtension() {
      // Uses the first registered extension, or a fixed error string when none is registered.
      return getRegisteredProjectExtensions().length > 0?getRegisteredProjectExtensions()[0]:"error_no_registeredProjectExtensions";
   }
   
   /**
    * A DuplicateNodeException thrown inside the reflected constructor is unwrapped and rethrown.
    * An AssertionException from revert passes through unchanged, and every other failure is
    * printed before falling through to a bare AssertionException.
    */
   private static synchronized Project loadProject(Url url) throws InvalidUrlException, DuplicateNodeException {
      Class projectType = getProjectClassForUrl(url);
      if(projectType == null) {
         throw new InvalidUrlException();
      } else {
         try {
            Class parameterType = urlClass == null?(urlClass = loadClass("com.borland.primetime.vfs.Url")):urlClass;
            Project project = (Project)projectType.getConstructor(parameterType).newInstance(url);
            project.revert();
            return project;
         } catch (InvocationTargetException e) {
            if(e.getTargetException() instanceof DuplicateNodeException) {
               throw (DuplicateNodeException)e.getTargetException();
            }
            
            e.printStackTrace(System.err);
         } catch (AssertionException e) {
            throw e;
         } catch (Exception e) {
            e.printStackTrace(System.err);
         }
         
         throw new AssertionException();
      }
   }
   
   /**
    * Returns null when the extension has no file type or when its node type is not a Project
    * subclass.
    */
   private static Class getProjectClassForExtension(String extension) {
      FileType fileType = FileType.getFileType(extension);
      if(fileType == null) {
         return null;
      } else {
         Class nodeType = fileType.getNodeType();
         Class baseClass = projectClass == null?(projectClass = loadClass("com.borland.primetime.node.Project")):projectClass;
         if(!baseClass.isAssignableFrom(nodeType)) {
            nodeType = null;
         }

         return nodeType;
      }
   }
   
   private static Class getProjectClassForUrl(Url url) {
      return getProjectClassForExtension(url.getFileExtension());
   }
   
   /**
    * Registers the file type with Project as its base class, which lets isProjectExtension and
    * getProjectClassForExtension recognise it.
    */
   public static synchronized void registerProjectClass(String extension, String description, Class projectType, Icon icon) {
      Class baseClass = projectClass == null?(projectClass = loadClass("com.borland.primetime.node.Project")):projectClass;
      FileType.registerFileType(extension, new FileType(description, projectType, baseClass, icon));
   }
   
   /**
    * @return the name of the node the project runs, or null if it has none
    */
   public String getRunnableType() {
      return null;
   }
   
   /**
    * The directory that holds the project file.
    */
   public Url getProjectPath() {
      return this.getUrl().getParent();
   }
   
   /**
    * Tries names prefix + 1 up to prefix + 9998 under the default project home, skipping any
    * candidate whose directory exists or that already holds a project file with a registered
    * extension. For example, if prefix1 exists and prefix2 does not, home/prefix2 is returned. If
    * every candidate is taken, an AssertionException is thrown.
    */
   public synchronized Url findEmptyProjectDirectory() {
      Url projectHome = getDefaultProjectHome();
      String[] extensions = getRegisteredProjectExtensions();
      final int limit = 9999;
      
      for(int i = 1; i < limit; ++i) {
         String name = PREFIX_UNTITLED + String.valueOf(i);
         Url directory = projectHome.getRelativeUrl(name);
         boolean taken = false;
         
         for(int j = 0; j < extensions.length; ++j) {
            if(VFS.exists(directory.getRelativeUrl(name + "." + extensions[j])) || VFS.exists(directory)) {
               taken = true;
               break;
            }
         }
         
         if(!taken) {
            return directory;
         }
      }

      throw new AssertionException();
   }
   
   public static boolean isProjectExtension(String extension) {
      FileType fileType = FileType.getFileType(extension);
      if(fileType == null) {
         return false;
      } else {
         Class baseClass = projectClass == null?(projectClass = loadClass("com.borland.primetime.node.Project")):projectClass;
         return baseClass.isAssignableFrom(fileType.getNodeType());
      }
   }
   
   public static boolean isProjectUrl(Url url) {
      return getProjectClassForUrl(url) != null;
   }
   
   public Url getUrl() {
      return super.getUrl();
   }
   
   /**
    * The registry check and rebind happen together under the class lock, and a taken url throws
    * before anything changes. Passing the current url also throws, because it is already a key;
    * rename and saveAs deal with equal urls before they get here. Listeners are told of the change
    * once the lock is released.
    */
   protected synchronized void setUrl(Url newUrl) throws DuplicateNodeException {
      synchronized(Project.class) {
         if(projectsByUrl.containsKey(newUrl)) {
            throw new DuplicateNodeException();
         }

         projectsByUrl.remove(this.url);
         projectsByUrl.put(newUrl, this);
         super.url = newUrl;
      }

      this.modified2 = true;
      super.modified = true;
      this.fireNodeChanged(this);
      this.fireNodeRenamed();
   }
   
   public void setEncoding(String encoding) {
      // Stored as category "sys", property "Encoding"; getEncoding returns "default" when it is
      // unset.
      this.setProperty("sys", "Encoding", encoding);
   }
   
   public String getEncoding() {
      return this.getProperty("sys", "Encoding", "default");
   }
   
   /**
    * A "bak" directory next to the project file, built with java.io.File.
    */
   public Url getBackupDirectory() {
      File parentFile = this.getUrl().getFileObject().getParentFile();
      return new Url(new File(parentFile, "bak"));
   }
   
   // Orders nodes against each other and against Integer node ids used as search keys.
   private static class NodeComparator implements Comparator {
      public int compare(Object first, Object second) {
         // Two Integers compare by subtraction, so compare(3, 5) gives -2. An Integer against a
         // node negates the node's compareHierarchy result to keep the order symmetric.
         // binarySearch passes list elements first and the key second, so compareHierarchy must
         // accept an Integer argument.
         return first instanceof Integer?(second instanceof Integer?((Integer)first).intValue() - ((Integer)second).intValue():-((Node)second).compareHierarchy(first)):((Node)first).compareHierarchy(second);
      }
   }
   
   static {
      // The registry is created here, before any project can be constructed and registered.
      PREFIX_UNTITLED = Res.untitledName;
      projectsByUrl = new WeakValueHashMap();
   }
}
