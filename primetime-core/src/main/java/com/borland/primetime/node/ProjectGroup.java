package com.borland.primetime.node;

import com.borland.primetime.build.BuildAware;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.WeakValueHashMap;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.ReadOnlyException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.Icon;

/**
 *  Representation of an entire project group.  The project group aggregates
 *  collections of projects.   This class contains utility methods for
 *  accessing the project group. <p>
 *
 *  ProjectGroups are uniquely assigned to one disk url. You must hold the
 *  handle to the ProjectGroup instance in order for the ProjectGroup to
 *  remain in memory. <p>
 */
public class ProjectGroup extends RootNode implements BuildAware
{
  /**
   * Timestamp of the group file as VFS reported it right after the last successful revert() or
   * save().
   */
  private long lastKnownModified;
  private ArrayList listeners;
  private List projects;
  /**
   * One instance per Url. Every access that registers, renames or loads holds the ProjectGroup
   * class lock, so two groups can never claim the same key at once.
   */
  private static HashMap groupsByUrl = new WeakValueHashMap();
  /**
   * Set by any change to membership, order or Url. Cleared only after revert() or save() succeeds.
   */
  private boolean modified3 = false;

  /**
   * The group has no build children, so a build never reaches the projects through the group.
   */
  public Node[] getBuildChildren()
  {
    return EMPTY_ARRAY;
  }

  /**
   *
   * @param extension java.lang.String
   * @return Class
   */
  private static Class getProjectGroupClass(String extension)
  {
    // Returns null when the extension has no registered file type, or when that type's node class
    // is not a ProjectGroup.
    FileType ft = FileType.getFileType(extension);
    if (ft == null)
    {
      return null;
    }
    Class cls = ft.getNodeType();
    if (!ProjectGroup.class.isAssignableFrom(cls))
    {
      cls = null;
    }
    return cls;
  }

  /**
   * Returns the ProjectGroup implementation class responsible for a given URL.
   * Returns null if the URL is not a recognized ProjectGroup.
   *
   * @param url The URL for which to obtain the corresponding node class
   * @return Class The type of this URL
   */
  private static Class getProjectGroupClass(Url url)
  {
    return getProjectGroupClass(url.getFileExtension());
  }

  /**
   * Fires a ProjectGroup even to all registered projectGroup listeners
   *
   * @param propertyCat the category of the property that changed
   * @param propertyName the property key that changed
   * @param oldValue the old value, in String form
   * @param newValue the new value, in String form
   */
  public synchronized void fireProjectGroupPropertyChanged(String
      propertyCat, String propertyName, String oldValue, String newValue)
  {
    if (listeners != null)
    {
      // Listeners are called on a snapshot, so a listener may add or remove listeners during
      // dispatch without breaking this iteration.
      Iterator iter = ( (ArrayList) listeners.clone()).iterator();
      while (iter.hasNext())
      {
        ( (ProjectGroupListener) iter.next()).projectPropertyChanged(this,
            propertyCat, propertyName, oldValue, newValue);
      }
    }
  }

  /**
   * Fires a projectGroupEvent to registered project group listeners when a
   * project is removed from the project group
   *
   * @param project the project that was removed.
   */
  private synchronized void fireProjectRemoved(Project project)
  {
    if (listeners != null)
    {
      Iterator iter = ( (ArrayList) listeners.clone()).iterator();
      while (iter.hasNext())
      {
        ( (ProjectGroupListener) iter.next()).projectRemoved(this, project);
      }
    }
  }

  /**
   * Fires a projectGroupEvent to registered project group listeners when
   * projects are resequenced in a ProjectGroup (see setProjectIndex())
   *
   * @param oldProjects the old Project array
   */
  private synchronized void fireProjectsResequenced(Project[] oldProjects)
  {
    if (listeners != null)
    {
      Iterator iter = ( (ArrayList) listeners.clone()).iterator();
      while (iter.hasNext())
      {
        ( (ProjectGroupListener) iter.next()).
            projectsResequenced(this, oldProjects);
      }
    }
  }

  /**
   * Fires a projectGroupEvent to registered project group listeners when a
   * project is added to the project group
   *
   * @param project the project that was added to the project group
   */
  private synchronized void fireProjectAdded(Project project)
  {
    if (listeners != null)
    {
      Iterator iter = ( (ArrayList) listeners.clone()).iterator();
      while (iter.hasNext())
      {
        ( (ProjectGroupListener) iter.next()).projectAdded(this, project);
      }
    }
  }

  /**
   * Registers a fully loaded ProjectGroup instance in the internal
   * ProjectGroup cache. This method validates ProjectGroup uniquness.
   * Use the loadProjectGroup() method to actually create and load
   * a new ProjectGroup instance from disk.
   *
   * @param url Url of node in new group
   * @param group newly created ProjectGroup
   * @throws DuplicateNodeException if ProjectGroup is
   *                   not a unique ProjectGroup implementation
   */
  private static synchronized void registerGroup(final Url url,
      final ProjectGroup group) throws DuplicateNodeException
  {
    // A second registration for the same Url throws. Called from the constructor, so the exception
    // surfaces from new ProjectGroup(url).
    if (groupsByUrl.get(url) != null)
    {
      throw new DuplicateNodeException();
    }
    groupsByUrl.put(url, group);
  }

  /**
   * Returns a List of the Projects contained in this project group
   * The List returned is the actual internal List. Do not modify it.
   *
   * @return a list containing all the projects within this group
   */
  List getProjectList()
  {
    return projects;
  }

  /**
   * Removes a projectGroupListener from the list of projectGroupListeners that will
   * receive node change events initiated by the project group
   *
   * @param listener the ProjectGroupListener to remove
   *
   * @see com.borland.primetime.node.ProjectGroup#addProjectGroupListener(ProjectGroupListener)
   */
  public synchronized void removeProjectGroupListener(final ProjectGroupListener listener)
  {
    // The list is dropped once it is empty. The fire methods then skip the copy and the loop
    // entirely.
    if (listeners != null)
    {
      listeners.remove(listener);
      if (listeners.isEmpty())
        listeners = null;
    }
  }

  /**
   * Adds a projectGroupListener to the list of projectGroupListeners that will
   * receive node change events initiated by the project group
   *
   * @param listener the ProjectGroupListener to add
   *
   * @see com.borland.primetime.node.ProjectGroup#removeProjectGroupListener(ProjectGroupListener)
   */
  public synchronized void addProjectGroupListener(final ProjectGroupListener listener)
  {
    if (listeners == null)
      listeners = new ArrayList(2);
    listeners.add(listener);
  }

  /**
   * Sets the index for a project
   *
   * @param newIndex the index where the project will be located
   * @param project the project to reseqence
   *
   * @return return true if the resquence operation succeeded
   */
  public boolean setProjectIndex(final int newIndex, final Project project)
  {
    // newIndex is the final position after removal. For [A,B,C], moving A to 2 gives [B,C] and
    // then [B,C,A]. Rejects an unknown project, a move to the same index, and an index outside
    // 0..count-1.
    int oldIndex = projects.indexOf(project);
    if (oldIndex == -1 || oldIndex == newIndex || newIndex < 0 ||
        newIndex >= getProjectCount())
      return false;

    // The snapshot is taken before the list changes, so listeners receive the order as it was.
    Project[] oldProjects = (Project[])
        projects.toArray(new Project[projects.size()]);
    projects.remove(oldIndex);
    projects.add(newIndex, project);
    fireProjectsResequenced(oldProjects);
    modified3 = true;
    return true;
  }

  /**
   * Removes this project from the project group, if this project group contains
   * the project
   *
   * @param project the project to remove
   *
   * @see #addProject(int, Project)
   *
   * @return true if the ProjectGroup is modified
   */
  public boolean removeProject(final Project project)
  {
    // Fires and marks the group modified only when the project was actually present.
    if (projects.indexOf(project) != -1)
    {
      projects.remove(project);
      fireProjectRemoved(project);
      modified3 = true;
      return true;
    }
    return false;
  }

  /**
   * Returns the index of a project
   */
  public int indexOf(final Project project)
  {
    return projects.indexOf(project);
  }

  /**
   * Adds a project to this project group in the given position.   If project
   * already exists in this ProjectGroup, does not add project. <p>
   *
   * @param project the project to add
   * @param pos the position where the project will be added
   *
   * @see #addProject(Project)
   * @see #removeProject(Project)
   */
  public void addProject(final int pos, final Project project)
  {
    // A project already present is ignored silently: no event, no modified flag.
    if (!projects.contains(project))
    {
      // pos is clamped to 0..size. With 2 projects, -3 inserts at 0 and 10 appends at 2.
      int tempPos = Math.max(pos, 0);
      tempPos = Math.min(tempPos, projects.size());
      projects.add(tempPos, project);
      fireProjectAdded(project);
      modified3 = true;
    }
  }

  /**
   * Adds a project to this project group. <p>
   *
   * @param project the project to add
   *
   * @see #addProject(int, Project)
   * @see #removeProject(Project)
   */
  public void addProject(final Project project)
  {
    addProject(projects.size(), project);
  }

  /**
   * Overrides superclass so that we can reregister
   * this node in the ProjectGroup url cache
   *
   * @param newUrl Url accessor here for non-ProjectGroup objects to call
   * @throws DuplicateNodeException if ProjectGroup's new Url collides
   *         with an existing project group.
   */
  protected synchronized void setUrl(final Url newUrl)
      throws DuplicateNodeException
  {
    // The collision is checked before the old key is removed, so a failure leaves the cache and
    // url unchanged. Passing the current Url also throws here. saveAs and rename return early for
    // that case.
    synchronized (ProjectGroup.class)
    {
      boolean rename = groupsByUrl.containsKey(newUrl);
      if (rename)
        throw new DuplicateNodeException();

      groupsByUrl.remove(url);

      groupsByUrl.put(newUrl, this);
      url = newUrl;
    }
    modified3 = true;
    fireNodeRenamed();
  }

  // static public methods

  /**
   * Returns whether the given file extension has a registered
   * ProjectGroup Implementation.
   *
   * @param extension the file extension to test
   * @return whether the extension is a ProjectGroup
   */
  public static boolean isProjectGroupExtension(String extension)
  {
    FileType ft = FileType.getFileType(extension);
    if (ft == null)
    {
      return false;
    }
    Class cls = ft.getNodeType();
    return ProjectGroup.class.isAssignableFrom(cls);
  }

  /**
   * Returns whether the given url is a handled ProjectGroup. <p>
   * <p>
   * This test only performs an static file extension check and therefore
   * does not require loading any of the file. <p>
   *
   * @param url the Url to test
   * @return whether the Url is a ProjectGroup
   */
  public static boolean isProjectGroupUrl(Url url)
  {
    Class cls = getProjectGroupClass(url.getFileExtension());
    return (cls != null);
  }

  /**
   * Default implementation of ProjectGroup drag initiate request<p>
   * Does nothing
   * <p>
   *
   * @param dge the DragGestureEvent
   * @param projectGroup the ProjectGroup node where the drag will start
   * @return whether this drag was started.
   */
  public boolean startDrag(DragGestureEvent dge, ProjectGroup projectGroup)
  {
    return false;
  }

  /** Reads project groups db file from current loaded storage
   *
   * @throws IOException if an IO exception occurs
   */
  public void revert() throws IOException
  {
    ensureLoaded();
    // Starts from an empty list because the storage refills it through addProject. Each project
    // added that way fires projectAdded and sets modified3.
    projects = new ArrayList();
    try
    {
      ProjectGroupStorage pgs = ProjectGroupStorage.createStorage(this, url);
      pgs.initializeProject();
    }
    catch (AssertionException ae)
    {
      // AssertionException passes through as is. Any other failure becomes one that names the
      // group file.
      throw ae;
    }
    catch (Exception e)
    {
      e.printStackTrace(System.err);
      throw new AssertionException(Res.projectGroupReadError + url.getFile());
    }
    // Reset after the read, since the addProject calls during loading set the flag.
    modified3 = false;
    lastKnownModified = VFS.getLastModified(url);
  }

  /**
   * Whether the project group details have been modified
   */
  public boolean isModified()
  {
    return modified3;
  }

  /**
   * Called by the node structure when a drop occurs. Items will be
   * ArrayList objects. Returns whether this drop was successful.<p>
   * <p>
   * All types except Project's are already handled.
   * <p>
   * @param objects the dropped objects
   * @param projectGroup the project group in which the drop occurred
   * @returns true if this drop operation was sucessful
   */
  public boolean drop(DropTargetDropEvent dtde, ProjectGroup projectGroup,
                      ArrayList objects)
  {
    boolean success = false;
    Iterator iter = objects.iterator();
    Browser browser = Browser.getActiveBrowser();

    while (iter.hasNext())
    {
      Object obj = iter.next();
      if (obj instanceof Project)
      {
        Project project = (Project) obj;

        // Whether the project was active is captured before it is removed and re-added, so the
        // active project can be restored afterwards.
        boolean active = project.equals(browser.getActiveProject());
        removeProject(project);
        // Each dropped project goes to position 0 in turn. Dropping [P,Q] leaves Q first, then P.
        addProject(0, project);

        if (active)
        {
          try
          {
            browser.setActiveProject(projectGroup, project);
          }
          catch (Exception ex)
          {
            // Do nothing, but ignore exception
          }
        }

        success = true;
      }
      else
      {
        // remove all non-projects from this list  - all other kinds
        // are resolved before we get this method call
        iter.remove();
      }
    }
    return success;
  }

  /**
   * Called by the node structure when an event registers over a ProjectGroup node
   *
   * @param dtdragevent the DropTargetDragEvent
   * @param projectgroup the ProjectGroup where the event registered
   *
   * @return the drag operation that would occur if the drop event took place
   *         now.
   */
  public int dragOver(DropTargetDragEvent dtdragevent,
                      ProjectGroup projectgroup)
  {
    if (dtdragevent.isDataFlavorSupported(NodeTransferable.jvmLocalProjectFlavor))
    {
      // Only local project drags are accepted. 0 is the no-drop action.
      return dtdragevent.getDropAction();
    }

    return 0;
  }

  /**
   * Overrides node's check method since project groups can contain projects
   * and we want to preform actions on them
   */
  public void check()
  {
    // Force a check on all the projects

    for (int i = 0; i < projects.size(); i++)
      getProject(i).check();

    // This tests the inherited node flag, not modified3. Projects are checked first, so their own
    // changes are handled before the group is saved.
    if (super.modified)
      save2();

    super.check();
  }

  /**
   * Retrieves the node's properties
   *
   * @returns node's property map
   */
  public SortedMap getProperties()
  {
    // Always a new, empty map. A project group exposes no node properties here.
    SortedMap map = new TreeMap();
    return map;
  }

  /**
   * Returns the display name, which is an absolute path to url
   */
  public String getLongDisplayName()
  {
    return url.getFile();
  }

  /**
   * Returns the display name, which is the simple filename with extention
   */
  public String getDisplayName()
  {
    return url.getName();
  }

  /**
   * Returns an array of nodes to display beneath the project group. These
   * nodes are the projects contained. <p>
   */
  public Node[] getDisplayChildren()
  {
    // Returns a copy, so callers cannot change the project list through it.
    return (Node[]) projects.toArray(new Node[projects.size()]);
  }

  /**
   * Saves the contents of the ProjectGroup to a new Url. <p>
   *
   * @param newUrl the Url to save to
   * @throws DuplicateNodeException if a node already exists at provided Url
   * @throws InvalidUrlException if the Url is a different project group type
   * @throws IOException if an IO error occurs
   */
  public void saveAs(Url newUrl) throws DuplicateNodeException,
      InvalidUrlException, IOException
  {
    if (newUrl.equals(url))
    {
      return;
    }

    // The class registered for the new extension must be exactly this class, not merely another
    // ProjectGroup type.
    Class cls = getProjectGroupClass(newUrl);
    if (cls != this.getClass())
    {
      throw new InvalidUrlException();
    }

    // The storage is chosen by the current Url, and it decides whether the new extension can be
    // written.
    ProjectGroupStorage pgs = ProjectGroupStorage.createStorage(this, url);
    if (!pgs.canSaveAsType(newUrl.getFileExtension()))
    {
      throw new InvalidUrlException();
    }

    // The Url changes before saving, so the file lands at the new location and project paths are
    // made relative to the new parent.
    setUrl(newUrl);
    save();
  }

  /**
   * Returns the icon of the node
   */
  public Icon getDisplayIcon()
  {
    return BrowserIcons.ICON_PROJECT_GROUP;
  }

  /**
   * Renames this project group if the file title changes. If the new
   * url uses a different storage type, then the ProjectGroup is
   * saved to the new url and the old file is deleted.
   *
   * @param newUrl the new Url to rename to
   * @throws ReadOnlyException if projectGroup is read only
   * @throws DuplicateNodeException if a node with newUrl already exists
   * @throws InvalidUrlException if the node's new url is not a ProjectGroup
   * @throws IOException if an IO error occurs
   */
  public void rename(Url newUrl) throws ReadOnlyException,
      DuplicateNodeException, InvalidUrlException, IOException
  {
    if (newUrl.equals(url))
    {
      return;
    }
    // Only the current file is checked for read-only. The target is not.
    if (VFS.isReadOnly(url))
    {
      throw new ReadOnlyException();
    }

    Class cls = getProjectGroupClass(newUrl);
    if (cls != this.getClass())
    {
      throw new InvalidUrlException();
    }

    Class c1 = ProjectStorage.getStorageClass(newUrl);
    Class c2 = ProjectStorage.getStorageClass(url);
    // Same storage type: the file is moved on disk, then the cached Url is updated. Otherwise the
    // content is rewritten in the new format and the old file is deleted.
    if (c1 == c2)
    {
      synchronized (ProjectGroup.class)
      {
        if (groupsByUrl.containsKey(newUrl))
          throw new DuplicateNodeException();
      }
      VFS.rename(url, newUrl);
      setUrl(newUrl);
    }
    else
    {
      ProjectGroupStorage pgs = ProjectGroupStorage.createStorage(this, url);
      if (!pgs.canSaveAsType(newUrl.getFileExtension()))
      {
        throw new InvalidUrlException();
      }
      // Captured because saveAs replaces url.
      Url oldUrl = url;
      saveAs(newUrl); // changes url to newUrl and saves
      VFS.delete(oldUrl); // deletes the old Url
    }
  }

  /**
   * Registers the ProjectGroup implementation class for a given file extension.
   * Use the static method ProjectGroup.getProjectGroup() to obtain an instance
   * of a ProjectGroup Implemenation.
   *
   * @param extension the file extension for this node type
   * @param typeDesc the description of this file type
   * @param projectClass the ProjectGroup implementation class to use for Nodes
   *                whose Url is of this type
   * @param icon the icon for this file type
   */
  public static synchronized void registerProjectGroupClass(String extension,
      String typeDesc,
      Class projectClass,
      Icon icon)
  {
    // The file type registered here is what getProjectGroupClass and isProjectGroupExtension look
    // up by extension.
    FileType.registerFileType(extension,
                              new FileType(typeDesc, projectClass,
        ProjectGroup.class, icon));
  }

  /**
   * Returns the timestamp for the last known modified ProjectGroup db file
   */
  public long getLastKnownModified()
  {
    return lastKnownModified;
  }

  /** Saves the contents of the ProjectGroup to the current Url.
   *
   * @throws InvalidUrlException if the node is not a ProjectGroup type
   * @throws IOException if an IO error occurs
   */
  public void save() throws InvalidUrlException, IOException
  {
    Url parent = getUrl().getParent();

    // A group needs a parent folder, because project paths are stored relative to it.
    if (parent == null || url.getProtocol() == "new")
      throw new InvalidUrlException();

    Buffer buffer = VFS.getBuffer(url);
    ProjectGroupStorage pgs = ProjectGroupStorage.createStorage(this, url);
    try
    {
      buffer.setContent(pgs.getBufferContent());
      buffer.save();
      // The flag and timestamp change only after the buffer saves without error.
      modified3 = false;
      lastKnownModified = VFS.getLastModified(url);
    }
    catch (ReadOnlyException ex)
    {
      // The read-only cause is replaced by a plain IOException without a message.
      throw new IOException();
    }
  }

  public boolean isNew()
  {
    // Always false for this class.
    return false;
  }

  /**
   * Returns whether or not the ProjectGroup contains this Project
   *
   * @param project the project to check
   * @return true if the ProjectGroup contains this project, false otherwise
   */
  public boolean contains(Project project)
  {
    return projects.contains(project);
  }

  /**
   * Returns the project instance at the specified index
   *
   * @param index the index where the desired project is location
   *
   * @returns the project at index
   */
  public Project getProject(int index)
  {
    return (Project) projects.get(index);
  }

  /**
   * Returns the number of projects in the ProjectGroup
   */
  public int getProjectCount()
  {
    return projects.size();
  }

  // static methods

  /**
   * Loads an EXISTING ProjectGroup from disk. Must hold the returned
   * ProjectGroup instance or it will enter gc limbo.
   *
   * @param url the url where the project will be created
   *
   * @return a new project group object
   *
   * @throws InvalidUrlException if the Url is not a valid Url
   * @throws DuplicateNodeException if a node exists at the specified Url, and
   *                              the node is not a ProjectGroup
   */
  private static synchronized ProjectGroup loadProjectGroup(Url url) throws
      InvalidUrlException, DuplicateNodeException
  {
    Class cls = getProjectGroupClass(url);
    if (cls == null)
    {
      throw new InvalidUrlException();
    }

    // Create a new ProjectGroup instance of cls type for this url

    try
    {
      // The class must have a public constructor taking one Url.
      Constructor cons = cls.getConstructor(new Class[]
                                            {
                                            Url.class});
      ProjectGroup group = (ProjectGroup) cons.newInstance(new Object[]
          {
          url});
      // The constructor has already registered the group in the cache when revert() runs.
      group.revert();

      return group;
    }
    catch (InvocationTargetException ex)
    {
      // Only a duplicate registration is passed on. Every other construction failure is printed
      // and falls through to the AssertionException below.
      if (ex.getTargetException() instanceof DuplicateNodeException)
      {
        throw (DuplicateNodeException) ex.getTargetException();
      }
      else
      {
        ex.printStackTrace(System.err);
      }
    }
    catch (AssertionException ex)
    {
      throw ex;
    }
    catch (Exception ex)
    {
      ex.printStackTrace(System.err);
    }
    throw new AssertionException();
  }

  /**
   * Called when a Node Property is modifed.
   *
   * @param propertyCat the category of the property that changed
   * @param propertyName the property key that changed
   * @param oldValue the old value of the Property
   * @param newValue the new value of the Property
   */
  protected void firePropertyChanged(String propertyCat, String propertyName,
      String oldValue, String newValue)
  {
    // Routes node property changes to the group's listeners.
    fireProjectGroupPropertyChanged(propertyCat, propertyName, oldValue, newValue);
  }

  /**
   * Saves the ProjectGroups that contain the specified project.
   * @param project project whose containing ProjectGroups are saved
   */
  static synchronized void saveGroupsContaining(Project project)
  {
    // Every cached group that contains the project is saved. A group whose save throws IOException
    // is skipped and stays modified.
    for (Iterator iter = groupsByUrl.keySet().iterator(); iter.hasNext(); )
    {
      ProjectGroup projectGroup = (ProjectGroup)
          groupsByUrl.get(iter.next());
      if (projectGroup != null && projectGroup.contains(project))
      {
        try
        {
          projectGroup.save();
        }
        catch (IOException ex)
        {
          // do nothing for now
        }
      }
    }
  }

  /**
   * Returns a Cached ProjectGroup instance if url refers to a
   * valid ProjectGroup Implementation or loads a new ProjectGroup from disk.
   * <p>
   * You must hold the returned ProjectGroup or it will enter GC limbo.
   *
   * @param url the Url for this new ProjectGroup
   * @returns a ProjectGroup instance for the provided Url
   * @throws InvalidUrlException if node type is not a ProjectGroup type
   */
  public static synchronized ProjectGroup getProjectGroup(Url url)
      throws InvalidUrlException
  {
    ProjectGroup group = (ProjectGroup) groupsByUrl.get(url);

    if (group == null)
    {
      // Retry the lookup with the canonical form of the url

      url = VFS.getCanonicalUrl(url);
      group = (ProjectGroup) groupsByUrl.get(url);
    }

    if (group == null)
    {
      try
      {
        // Loading uses the canonical Url, so that becomes the cache key.
        group = loadProjectGroup(url);
      }
      catch (DuplicateNodeException ex)
      {
        ex.printStackTrace(System.err);
        // A duplicate at this point means the cache and the constructor disagree. It surfaces as
        // an AssertionException.
        throw new AssertionException();
      }
    }

    return group;
  }

  public ProjectGroup(Url url) throws DuplicateNodeException, InvalidUrlException
  {
    // Set before validation, so the list exists even for methods reached before revert().
    projects = new LinkedList();

    // This is only an extension check. The file itself is not read.
    if (!isProjectGroupUrl(url))
    {
      throw new InvalidUrlException();
    }
    this.url = url;
    // Registration comes last, so a rejected Url is never cached.
    registerGroup(url, this);
  }
}
