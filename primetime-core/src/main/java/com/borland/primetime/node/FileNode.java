package com.borland.primetime.node;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.CaseChangeException;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.NewFilesystem;
import com.borland.primetime.vfs.ReadOnlyException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Icon;

//+-------------------------------------------------------------------------
// Synopsis: A node for one file of a project, addressed by its Url. The
//      content is kept in the VFS Buffer of that Url.
//
//      Subclasses for particular kinds of files register themselves for
//      their extensions with registerFileNodeClass() from initOpenTool(),
//      and need a public (Project, Node, Url) constructor.
//--------------------------------------------------------------------------

public class FileNode extends UrlNode
{
    static Class fileNodeClass;
    static Class projectClass;
    static Class nodeClass;
    static Class urlClass;

    static Class classForName (String className) {
            try {
                    return Class.forName (className);
            } catch (ClassNotFoundException ex) {
                    NoClassDefFoundError _ex = new NoClassDefFoundError (ex.getMessage());
                    throw _ex;
            }
    }

    private Url url;

//+--- FileNode Public Class Methods -------------------------------------------

    /**
     * Registers a FileNode subclass for a file extension.
     */
    public static void registerFileNodeClass(String extension, String description, Class cls, Icon icon) {
        Class baseClass = fileNodeClass == null ? (fileNodeClass = classForName ("com.borland.primetime.node.FileNode")) : fileNodeClass;
        FileType.registerFileType(extension, new FileType(description, cls, baseClass, icon));
    }

    /**
     * Returns the FileNode class registered for an extension. An extension
     * without one gives FileNode itself if useDefault is set, else null.
     */
    public static Class findFileNodeClass(String extension, boolean useDefault) {
        Class baseClass = fileNodeClass == null ? (fileNodeClass = classForName ("com.borland.primetime.node.FileNode")) : fileNodeClass;
        FileType fileType = FileType.getFileType(extension);
        if (fileType != null && baseClass.isAssignableFrom(fileType.getNodeType())) {
            return fileType.getNodeType();
        }
        return useDefault ? baseClass : null;
    }

    /**
     * Creates a node of the class registered for the url's extension.
     *
     * @throws DuplicateNodeException if the project has a node for the url
     */
    public static FileNode create(Project project, Node parent, Url url) throws DuplicateNodeException {
        Class cls = findFileNodeClass(url.getFileExtension(), true);
        try {
            Constructor ctor = cls.getConstructor(new Class[] {
                projectClass == null ? (projectClass = classForName ("com.borland.primetime.node.Project")) : projectClass,
                nodeClass == null ? (nodeClass = classForName ("com.borland.primetime.node.Node")) : nodeClass,
                urlClass == null ? (urlClass = classForName ("com.borland.primetime.vfs.Url")) : urlClass });
            return (FileNode) ctor.newInstance(new Object[] { project, parent, url });
        } catch (InvocationTargetException ex) {
            if (ex.getTargetException() instanceof DuplicateNodeException) {
                throw (DuplicateNodeException) ex.getTargetException();
            }
            ex.getTargetException().printStackTrace(System.err);
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
        throw new AssertionException();
    }

    /**
     * Gives the project's node for the url the parent, creating the node if
     * the project has none yet. Used while a project file is read.
     */
    public static FileNode createParentedFileNode(Project project, Node parent, Url url) throws DuplicateNodeException {
        FileNode node = project.findNode(url);
        if (node == null) {
            return create(project, parent, url);
        }
        node.setParent(parent);
        return node;
    }

//+--- FileNode Public Methods -------------------------------------------------

    public Url getUrl() {
        return url;
    }

    public Buffer getBuffer() throws IOException {
        return VFS.getBuffer(url);
    }

    /**
     * The content of the node, as its buffer holds it.
     */
    public InputStream getInputStream() throws IOException {
        return getBuffer().getInputStream();
    }

    public String getEncoding() {
        return getProject().getEncoding();
    }

    /**
     * @return the editor kit for the file's text, or null for a file that is
     *  not edited as text
     */
    public Class getEditorKitClass() {
        return null;
    }

    /**
     * A fixed node can be neither renamed nor deleted.
     */
    public boolean isFixed() {
        return false;
    }

    public boolean isNew() {
        return url.getFilesystem() == NewFilesystem.FILESYSTEM;
    }

    public boolean isModified() {
        Buffer buffer = VFS.findBuffer(url);
        return buffer != null && buffer.isModified();
    }

    public boolean isReadOnly() {
        Buffer buffer = VFS.findBuffer(url);
        return buffer != null ? buffer.isReadOnly() : VFS.isReadOnly(url);
    }

    /**
     * Writes the buffer to its file if it is modified or the file does not
     * exist yet. An untitled node must be given a name with saveAs.
     */
    public void save() throws IOException, InvalidUrlException {
        if (isNew()) {
            throw new InvalidUrlException();
        }
        Buffer buffer = VFS.findBuffer(url);
        if (buffer != null && (buffer.isModified() || !VFS.exists(url))) {
            buffer.save();
        }
    }

    /**
     * Writes the content to a new url and moves the node there. The file at
     * the old url keeps its last saved content.
     *
     * @throws DuplicateNodeException if the project has a node for the new url
     */
    public void saveAs(Url newUrl) throws IOException, InvalidUrlException, DuplicateNodeException {
        if (newUrl.equals(url) && newUrl.getFullName().equals(url.getFullName())) {
            save();
            return;
        }
        if (newUrl.getProtocol() == "new") {
            throw new InvalidUrlException();
        }
        if (getProject().findNode(newUrl) != null) {
            throw new DuplicateNodeException();
        }
        Buffer oldBuffer = getBuffer();
        Buffer newBuffer = VFS.getBuffer(newUrl);
        newBuffer.setContent(oldBuffer.getContent());
        newBuffer.save();
        setUrl(newUrl);
        oldBuffer.revert();
    }

    /**
     * Discards the changes of the buffer; the content is read from the file
     * again.
     */
    public void revert() throws IOException {
        Buffer buffer = VFS.findBuffer(url);
        if (buffer != null) {
            buffer.revert();
        }
    }

    /**
     * Moves the file, with any unsaved changes saved first, to the new url.
     *
     * @throws DuplicateNodeException after the move if the project already
     *  has a node for the new url; that node then stands for the file
     */
    public void rename(Url newUrl) throws IOException, InvalidUrlException, DuplicateNodeException, ReadOnlyException {
        if (newUrl.equals(url)) {
            if (newUrl.getFullName().equals(url.getFullName())) {
                return;
            }
            throw new CaseChangeException();
        }
        if (isNew()) {
            saveAs(newUrl);
            return;
        }
        if (VFS.isReadOnly(url)) {
            throw new ReadOnlyException();
        }
        if (isModified()) {
            save();
        }
        VFS.rename(url, newUrl);
        FileNode existing = getProject().findNode(newUrl);
        if (existing != null) {
            existing.revert();
            throw new DuplicateNodeException();
        }
        setUrl(newUrl);
    }

    /**
     * Compares the buffer with its file, reloading an unmodified buffer whose
     * file changed.
     */
    public void check() {
        Buffer buffer = VFS.findBuffer(url);
        if (buffer != null) {
            buffer.check();
        }
    }

    public String getDisplayName() {
        return url.getName();
    }

    public String getLongDisplayName() {
        return url.getFile();
    }

    public Icon getDisplayIcon() {
        FileType fileType = FileType.getFileType(url.getFileExtension());
        return fileType != null ? fileType.getIcon() : BrowserIcons.ICON_FILEBINARY;
    }

//+--- FileNode Private Methods ------------------------------------------------

    private void setUrl(Url newUrl) throws DuplicateNodeException {
        Project project = getProject();
        synchronized (project) {
            if (!project.removeNode(this)) {
                throw new AssertionException();
            }
            Url oldUrl = url;
            url = newUrl;
            try {
                project.addNode(this);
            } catch (DuplicateNodeException ex) {
                url = oldUrl;
                project.addNode(this);
                throw ex;
            }
        }
        if (getParent() != null) {
            project.fireChildrenChanged(getParent());
        }
        fireNodeRenamed();
    }

//+--- FileNode Constructors ---------------------------------------------------

    /**
     * Creates the node and adds it to its project.
     *
     * @throws DuplicateNodeException if the project has a node for the url
     */
    public FileNode(Project project, Node parent, Url url) throws DuplicateNodeException {
        super(project, parent);
        this.url = url;
        project.addNode(this);
        if (parent != null) {
            project.fireChildrenChanged(parent);
        }
    }
}
