package com.borland.primetime.node;

import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.ReadOnlyException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ProjectStorage represents an abstraction for the storage of a project
 * Through the static constructors of the ProjectStorage, appropriate
 * ProjectStorage implementations may be obtained for projects.
 */
public abstract class ProjectStorage
{
  protected Project project;
  /**
   * Keyed by lower-case extension, shared by all projects.
   */
  private static Map storageClasses = new HashMap();

  /**
   * Creates a ProjectStorage object based upon the url for the storagefile,
   * and the core project itself.  Derivative implementations may retrieve
   * project settings or store persistentNodes during their initializeProject()
   * implementation
   *
   * @param project core project instance
   * @param url url of storage file
   * @returns ProjectStorage instance for the project
   * @throws InvalidUrlException
   */
  static synchronized ProjectStorage createStorage(
    Project project,
    Url url) throws
    InvalidUrlException
  {
    Class cls = getStorageClass(url);
    if (cls == null)
    {
      throw new InvalidUrlException();
    }
    try
    {
      Constructor cons = cls.getConstructor(new Class[]
                                            {
                                            Project.class});
      // The storage class needs a public constructor taking a Project. Any failure becomes an
      // AssertionException without its cause.
      return (ProjectStorage)cons.newInstance(new Object[] {project});
    }
    catch (Exception ex)
    {
      throw new AssertionException();
    }
  }

  static synchronized Class getStorageClass(Url url)
  {
    String ext = url.getFileExtension().toLowerCase();
    return (Class)storageClasses.get(ext);
  }

  public static synchronized void registerStorageClass(String extension,
    String description,
    Class cls)
  {
    String ext = extension.toLowerCase();
    storageClasses.put(ext, cls);
  }

  public byte[] getBufferContent()
  {
    Url url = project.getUrl();
    Url baseUrl = url.getParent();

    if (baseUrl == null)
    {
      return new byte[0];
    }

    // Works on a copy so the project's own list is untouched.
    List nodeList = new ArrayList(project.getNodeList());

    // Iterates backwards so each removal does not shift entries still to be visited.
    for (int i = nodeList.size() - 1; i >= 0; i--)
    {
      if (! ( (Node)nodeList.get(i)).isPersistent())
      {
        nodeList.remove(i);
      }
    }

    // The project itself is written last, after its persistent nodes.
    nodeList.add(project);

    try
    {
      // Called before serializing, so the project can update state that ends up in the file.
      project.preProjectFileSave(project.getUrl());
      ByteArrayOutputStream outstream = new ByteArrayOutputStream();
      writeProject(outstream, baseUrl, nodeList);
      outstream.close();
      return outstream.toByteArray();
    }
    catch (Exception ex)
    {
      ex.printStackTrace(System.err);
      throw new AssertionException(Strings.format(Res.projectWriteError,
        project.getDisplayName(), ex.toString()));
    }
  }

  /**
   * Read project file from persistent view
   */
  public void initializeProject()
  {
    InputStream instream = null;
    try
    {
      Url url = project.getUrl();
      if (VFS.exists(url))
      {
        Url oldBaseUrl = url.getParent();
        instream = new BufferedInputStream(VFS.getInputStream(url));
        readProject(instream, oldBaseUrl);
        project.postProjectFileLoad(url);
      }
      else
      {
        // When the project file is missing, the default project file is read instead, using the
        // storage for the default file's extension. postProjectFileLoad then receives the default
        // Url. Without a default, the project stays as constructed.
        url = getDefaultProjectUrl();
        if (url != null)
        {
          Url oldBaseUrl = url.getParent();
          instream = VFS.getInputStream(url);
          ProjectStorage ps = createStorage(project, url);
          ps.readProject(instream, oldBaseUrl);
          project.postProjectFileLoad(url);
        }
      }
    }
    catch (Exception ex)
    {
      throw new AssertionException(Strings.format(Res.projectReadFailure,
        project.getDisplayName(), ex.toString()));
    }
    finally
    {
      if (instream != null)
      {
        try
        {
          instream.close();
        }
        catch (IOException ex1)
        {
        }
      }
    }
  }

  /**
   * The default storage is read-only, matching canWriteProject. A writable storage overrides both
   * methods.
   */
  protected void writeProject(OutputStream outstream, Url baseUrl, List list) throws IOException
  {
    // default implementation is read-only
    throw new ReadOnlyException();
  }

  protected abstract void readProject(InputStream instream, Url oldBaseUrl) throws Exception;

  /**
   * @return whether this ProjectStorage implementation supports writing to the project file
   */
  public boolean canWriteProject()
  {
    return false;
  }

  /**
   * Returns true if this storage can be used for the provided file type
   */
  public boolean canSaveAsType(String extension)
  {
    // By default any extension is accepted.
    return true;
  }

  /**
   * Factory method for creating FileNodes.
   *
   * @param project the project instance to create a parented file node within
   * @param parent the parent to add to this file node
   * @param url the url of the file node
   * @throws DuplicateNodeException if url is already used
   */
  protected FileNode createParentedFileNode(Project project, Node parent,
    Url url) throws DuplicateNodeException
  {
    return FileNode.createParentedFileNode(project, parent, url);
  }

  /**
   * Static, so one default applies to every project and every storage type.
   */
  private static Url defaultProjectUrl = null;

  /**
   * Returns the default Project Url.
   *
   * @return Url
   */
  public static Url getDefaultProjectUrl()
  {
    return defaultProjectUrl;
  }

  /**
   * Sets the default Project Url.
   *
   * @param url Url
   */
  public static void setDefaultProjectUrl(Url url)
  {
    defaultProjectUrl = url;
  }

  public ProjectStorage(Project project)
  {
    this.project = project;
  }
}
