package com.borland.primetime.node;

import com.borland.primetime.vfs.Url;

/**
 * A file of compiled code or other binary resources, such as an executable
 * or an object file. It has no editor, and version control keeps it as a
 * binary file.
 */
public class BinaryResourceFileNode extends FileNode {

  public BinaryResourceFileNode(Project project, Node parent, Url url) throws DuplicateNodeException {
    super(project, parent, url);
  }
}
