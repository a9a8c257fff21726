package com.borland.primetime.node;

import com.borland.primetime.vfs.Url;

/**
 * The project's node for a directory, named by its path relative to the
 * project directory. A project holds one DirectoryNode per directory Url.
 * @see Project#getDirectoryNode
 */
public class DirectoryNode extends TypedDirectoryNode
{
    /**
     * The key of this node in its project. It is worked out from the name, as
     * the project needs it before the directory field is set.
     */
    public Url getDirectoryUrl() {
        return resolveDirectoryUrl();
    }

    public DirectoryNode(Project project, Node parent, String name) throws DuplicateNodeException {
        super(project, parent, name);
    }
}
