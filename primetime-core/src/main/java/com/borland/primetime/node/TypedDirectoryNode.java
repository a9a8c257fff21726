package com.borland.primetime.node;

import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public abstract class TypedDirectoryNode extends AbstractDirectoryNode
{
    protected Url dirUrl;
    protected DirectoryFilter subdirFilter;
    protected Set fileTypes;

    /**
     * Returns a <code>List</code> containing the children of this directory that are files.
     *
     * @return List of children files contained in this directory
     */
    public List getFiles()
    {
        // A null fileTypes accepts every file. Otherwise a file is kept only if the type of its
        // extension is in the set.
        List v = new LinkedList();
        // 2 selects files
        Url[] u = VFS.getChildren(this.dirUrl, 2);
        Project prj = getProject();

        for (int i = 0; i < u.length; i++)
            if (fileTypes == null || this.fileTypes.contains(FileType.getFileType(u[i].getFileExtension())))
                v.add(prj.getNode(u[i]));
        return v;
    }

    /**
     * Returns a <code>List</code> containing the subdirectories of this directory
     * which should be viewable in an expanded project window.
     *
     * @return List of subdirectories of this directory to be viewed in an expanded view
     */
    public List getSubdirectories()
    {
        List contents = new LinkedList();
        // 1 selects subdirectories
        Url[] u = VFS.getChildren(this.dirUrl, 1);
        Project prj = getProject();

        for (int i = 0; i < u.length; i++)
        {
            if (subdirFilter == null || subdirFilter.accept(u[i]))
            {
                DirectoryNode directory = prj.getDirectoryNode(u[i]);
                // An unlocked subdirectory inherits this node's file types, filter and locked
                // flag, so the settings spread down as the tree is expanded. A locked one keeps
                // its own.
                if (!directory.isLocked())
                {
                    directory.setFileTypes(this.fileTypes);
                    directory.setSubdirectoryFilter(this.subdirFilter);
                    directory.setLocked(this.locked);
                }
                contents.add(directory);
            }
        }
        return contents;
    }

    /**
     * Returns the nodes to be viewed as children of this node in project window trees. The
     * list will contain all subdirectories of this project directory that match
     * the current subdirectory filter criteria, followed by all nodes contained in this
     * project directory that match the current file type criteria.
     *
     * @return array of children nodes to be viewed
     */
    public Node[] getDisplayChildren()
    {
        // A missing directory shows no children. Subdirectories come first, then files, each
        // sorted by the nodes' natural ordering, so the nodes must be mutually comparable.
        if (!VFS.isDirectory(this.dirUrl))
            return Node.EMPTY_ARRAY;
        List contents = getSubdirectories();
        List files = getFiles();
        Collections.sort(contents);
        Collections.sort(files);
        contents.addAll(files);
        Node[] nodes = new Node[contents.size()];
        contents.toArray(nodes);
        return nodes;
    }


    /**
     * Answers without creating nodes and stops at the first match, checking files before
     * subdirectories.
     */
    public boolean hasDisplayChildren()
    {
        if (!VFS.isDirectory(this.dirUrl))
            return false;
        Url[] u = VFS.getChildren(this.dirUrl, 2);
        int i;

        if (fileTypes == null && u.length > 0)
            return true;
        else
            for (i = 0; i < u.length; i++)
                if (this.fileTypes.contains(FileType.getFileType(u[i].getFileExtension())))
                    return true;
        u = VFS.getChildren(this.dirUrl, 1);
        if (this.subdirFilter == null && u.length > 0)
            return true;
        else
            for (i = 0; i < u.length; i++)
                if (this.subdirFilter.accept(u[i]))
                    return true;
        return false;
    }

    /**
     * Gets the simple name of this project directory.
     *
     * @return the name of this directory without any preceeding directory path
     */
    public String getDisplayName()
    {
        // For "src/main" this gives "main". A name without '/' is used whole, since -1 becomes
        // index 0. The result is then URL-decoded.
        int n = getName().lastIndexOf('/');
        return Url.URL_ENCODING.decode(getName().substring(++n));
    }


    /**
     * Assigns a subdirectory filter used to determine which directories should be viewable
     * when a directory node is expanded.
     *
     * @param filter used to exclude certain directories when this node is expanded
     */
    public void setSubdirectoryFilter(DirectoryFilter filter)
    {
        this.subdirFilter = filter;
    }

    /**
     * Gets the filter used to test the existence of directories.
     *
     * @return the directory filter instance used for this node
     */
    public DirectoryFilter getSubdirectoryFilter()
    {
        return this.subdirFilter;
    }

    /**
     * Assigns the set of FileType objects used by this directory to exclude
     * files whose file extensions do not match.
     *
     * @param fileTypes set of FileType objects describing which file
     * types will be selected.
     */
    public void setFileTypes(Set fileTypes)
    {
        this.fileTypes = fileTypes;
    }

    /**
     * Returns the set of FileType objects currently being used to determine which
     * file types should be excluded when this directory is expanded.
     * The null value indicates that all file extensions wll be used.
     *
     * @return the set of FileType objects currently in use for this node
     */
    public Set getFileTypes()
    {
        return this.fileTypes;
    }

    /**
     * Gets the Url of the directory represented by this object.
     *
     * @return the path to this project directory
     */
    public Url getDirectory()
    {
        return dirUrl;
    }

    Url resolveDirectoryUrl()
    {
        return getProject().getProjectPath().getRelativeUrl(getName());
    }

    public TypedDirectoryNode(Project project, Node parent, String name)
    {
        super(project, parent, name);
        // Resolved once, relative to the project path. It relies on getProject() and getName(), so
        // it must follow the super call.
        dirUrl = resolveDirectoryUrl();
    }
}
