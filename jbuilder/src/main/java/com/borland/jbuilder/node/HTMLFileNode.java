package com.borland.jbuilder.node;

import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.vfs.Url;

/**
 * A text file node holding HTML markup; the base of the JSP node.
 */
public class HTMLFileNode extends TextFileNode {

  public HTMLFileNode(Project project, Node parent, Url url) throws DuplicateNodeException {
    super(project, parent, url);
  }
}
