/*
 * Reads and writes a project group file as XML: one root element holding a child per project, each
 * giving the project's path relative to the group file's folder. Storage classes are registered by
 * lower-cased extension and created by reflection through a constructor taking a ProjectGroup.
 * Loading runs initializeProject, then readProjectGroup, then readProjectElements, which resolves
 * each path and adds existing projects to the group. Saving runs getBufferContent, then
 * writeProjectGroup, then appendProjectElements and createProjectElement. Each read or write sets
 * baseUrl before the element helpers use it.
 */
package com.borland.primetime.node;

import com.borland.primetime.build.BuildPropertyGroup;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.FileAssociation;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.XmlDocumentImpl;
import com.borland.primetime.util.XmlJaxpUtil;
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

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ProjectGroupStorage
{
  /**
   * This is the folder that project paths are made relative to or resolved against. It is set at
   * the start of writeProjectGroup and readProjectGroup, so the element helpers work only after
   * one of those has run.
   */
  private Url baseUrl;
  protected ProjectGroup projectGroup;
  private static final String PATH_ATTRIBUTE = "path";
  private static final String PROJECT_TAG = "project";
  private static final String PROJECT_GROUP_TAG = "projectgroup";
  /**
   * Maps a lower-cased file extension to its storage class. It is shared by all instances and
   * accessed only inside the synchronized static methods.
   */
  private static Map storageClasses = new HashMap();
  public static final String EXTENSION_DESCRIPTION = Res.projectGroupType;
  public static final String EXTENSION = "bpgr";
  /**
   * Checked in initOpenTool; when false, none of the group file type, storage class, build
   * extension or file association is registered.
   */
  private static final InfoBooleanProperty ENABLED_PROPERTY = new InfoBooleanProperty(
      "ProjectGroup", "enabled");

  private Element createProjectElement(Document document, Node node)
  {
    // Only projects can be stored; any other node throws AssertionException, which aborts the
    // whole write.
    if (node instanceof Project)
    {
      // Just store project url
      Element e = document.createElement(PROJECT_TAG);
      // The path is stored relative to baseUrl, and readProjectElements turns it back into a Url
      // with getRelativeUrl against the same folder.
      e.setAttribute(PATH_ATTRIBUTE,
                     baseUrl.getRelativePath( ( (Project) node).getUrl()));

      return e;
    }
    else
    {
      throw new AssertionException();
    }
  }

  /**
   * Creates an element for each item and appends it to parent.
   */
  private void appendProjectElements(Document xmldocument, Element parent,
                                     List items,
                                     Node owner)
  {
    // Items are written in list order, so the file keeps the group's project sequence. Reloading
    // restores it because readProjectElements appends projects in document order.
    int count = items.size();
    for (int index = 0; index < count; index++)
    {
      parent.appendChild(createProjectElement(xmldocument,
          (Node) items.get(index)));
    }
  }

  /**
   * Writes the project file out in xml format. url is the url from which
   * Project url's are calculated.
   *
   * @param out OutputStream to write to
   * @param url url to use as the prefix for all nodes in the project.
   * @param list the list of nodes to store in the project file.
   *
   * @throws IOException
   * @throws ReadOnlyException
   */
  protected void writeProjectGroup(OutputStream out, Url url, List list) throws
      IOException, ReadOnlyException
  {
    baseUrl = url;

    // The description comment is added before the root, so the document holds the comment followed
    // by a single projectgroup element.
    XmlDocumentImpl doc = new XmlDocumentImpl();
    doc.appendChild(doc.createComment(EXTENSION_DESCRIPTION));
    Element root = doc.createElement(PROJECT_GROUP_TAG);
    doc.appendChild(root);

    // With a null url the output is still a valid document, with an empty root element and no
    // projects.
    if (url != null)
    {
      appendProjectElements(doc, root, list, projectGroup);
    }

    doc.write(out);
  }

  /**
   * @return true, since this storage supports writing the project group file
   */
  public boolean canWriteProject()
  {
    return true;
  }

  /**
   * Returns true if this storage can be used for the provided file type
   */
  public boolean canSaveAsType(String extension)
  {
    // This is an exact match against EXTENSION; ProjectGroup.saveAs and rename throw
    // InvalidUrlException for any other extension.
    return EXTENSION.equals(extension);
  }

  private void readProjectElements(Element parent, Node owner)
  {
    NodeList list = parent.getChildNodes();
    int len = list.getLength();
    for (int i = 0; i < len; i++)
    {
      // Text and comment nodes, such as whitespace between elements, are skipped, and elements
      // with any other tag are ignored as well.
      if (list.item(i) instanceof Element)
      {
        Element e = (Element) list.item(i);
        if (PROJECT_TAG.equals(e.getTagName()))
        {
          String urlStr = e.getAttribute(PATH_ATTRIBUTE);
          Url projectUrl = baseUrl.getRelativeUrl(urlStr);
          // Entries whose file no longer exists are dropped without notice, so the group is loaded
          // without them and the next save writes the file without them.
          boolean exists = VFS.exists(projectUrl);
          if (exists)
          {
            try
            {
              Project project = Project.getProject(projectUrl);
              // addProject appends and skips a project already in the group, so a project listed
              // twice loads once. Each add fires projectAdded and marks the group modified; revert
              // clears that flag after loading.
              projectGroup.addProject(project);
            }
            catch (InvalidUrlException ex)
            {
            }
          }
        }
      }
    }
  }

  /**
   * Load project from file system.
   *
   * @param instream InputStream to read contents from
   * @param oldBaseUrl Url to prefix all querys from
   *
   * @throws IOException
   */
  protected void readProjectGroup(InputStream instream, Url oldBaseUrl) throws
      SAXException,
      IOException, ParserConfigurationException
  {
    baseUrl = oldBaseUrl;
    Document document = XmlJaxpUtil.getDocumentOptimized(instream, false, false);
    Element root = document.getDocumentElement();

    // A file whose root is not projectgroup loads no projects. Only a message is printed, and no
    // exception reaches the caller.
    if (projectGroup != null && root.getTagName().equals(PROJECT_GROUP_TAG))
    {
      readProjectElements(root, projectGroup);
    }
    else
    {
      System.err.println(Res.invalidProjectGroupFile);
    }
  }

  /**
   * Get the class to instantiate for this url type
   */
  static synchronized Class getStorageClass(Url url)
  {
    // Lower-casing here and in registerStorageClass makes lookup case-insensitive, so Group.BPGR
    // and group.bpgr find the same class.
    String ext = url.getFileExtension().toLowerCase();
    return (Class) storageClasses.get(ext);
  }

  /**
   * Get handler for this project
   */
  static synchronized ProjectGroupStorage createStorage(ProjectGroup
      projectGroup, Url url) throws
      InvalidUrlException
  {
    // Each call builds a new storage object. The registered class needs a public constructor
    // taking a ProjectGroup; if getConstructor or newInstance fails, AssertionException is thrown.
    Class cls = getStorageClass(url);
    if (cls == null)
    {
      throw new InvalidUrlException();
    }
    try
    {
      Constructor cons = cls.getConstructor(new Class[]
                                            {
                                            ProjectGroup.class});
      return (ProjectGroupStorage) cons.newInstance(new Object[]
                                                    {
                                                    projectGroup});
    }
    catch (Exception ex)
    {
      throw new AssertionException();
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
      Url url = projectGroup.getUrl();
      // A missing file is not an error: the group keeps its current projects, which revert has
      // just replaced with an empty list.
      if (VFS.exists(url))
      {
        Url oldBaseUrl = url.getParent();
        instream = new BufferedInputStream(VFS.getInputStream(url));
        readProjectGroup(instream, oldBaseUrl);
      }
    }
    catch (Exception ex)
    {
      // Any read or parse failure, including SAXException, reaches the caller as an unchecked
      // AssertionException naming the group.
      throw new AssertionException(Strings.format(Res.projectReadFailure,
          projectGroup.getDisplayName(),
          ex.toString()));
    }
    finally
    {
      // Closing in finally releases the stream whether parsing succeeds or throws.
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

  public byte[] getBufferContent()
  {
    Url url = projectGroup.getUrl();
    Url baseUrl = url.getParent();

    // A group url with no parent folder produces an empty byte array instead of XML.
    if (baseUrl == null)
    {
      return new byte[0];
    }

    // The internal list is copied so that changes made to the group while the XML is built do not
    // affect the write.
    List list = new ArrayList(projectGroup.getProjectList());
    try
    {
      ByteArrayOutputStream outstream = new ByteArrayOutputStream();
      writeProjectGroup(outstream, baseUrl, list);
      outstream.close();
      return outstream.toByteArray();
    }
    catch (Exception ex)
    {
      ex.printStackTrace(System.err);
      throw new AssertionException(Strings.format(Res.projectGroupWriteError,
          projectGroup.getDisplayName(), ex.toString()));
    }
  }

  /**
   * Register a node class for this type
   */
  public static synchronized void registerStorageClass(String extension,
      String description, Class cls)
  {
    String ext = extension.toLowerCase();
    // A later registration for the same extension replaces the earlier class, and the description
    // is not kept.
    storageClasses.put(ext, cls);
  }

  public ProjectGroupStorage(ProjectGroup group)
  {
    projectGroup = group;
  }

  public static void initOpenTool(byte majorVersion, byte minorVersion)
  {
    if (ENABLED_PROPERTY.getBoolean())
    {
      // The node class registered here is ProjectGroup itself, so getProjectGroup loads plain
      // ProjectGroup instances for this extension.
      ProjectGroup.registerProjectGroupClass(EXTENSION, EXTENSION_DESCRIPTION,
                                             ProjectGroup.class,
                                             BrowserIcons.ICON_PROJECT_GROUP);

      ProjectGroupStorage.registerStorageClass(EXTENSION, EXTENSION_DESCRIPTION,
          ProjectGroupStorage.class);

      BuildPropertyGroup.registerUnViewableErrorFileExtension(EXTENSION);

      // MIME type for the file association
      FileAssociation.create("application/x-primetime-projectgroup", EXTENSION,
        "DocProjectGroup");

    }
  }

}
