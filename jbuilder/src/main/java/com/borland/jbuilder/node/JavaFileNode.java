/*
 * Registers the Java source node type for the "java" extension, and every such node shows the
 * fixed Java file icon instead of an icon worked out from its file.
 */
package com.borland.jbuilder.node;

import com.borland.jbuilder.ide.JBuilderIcons;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.vfs.Url;

import javax.swing.Icon;

/**
 * A Java source file of a project.
 */
public class JavaFileNode extends TextFileNode {
  public static final Icon ICON = JBuilderIcons.ICON_FILEJAVA;
  public static final String EXTENSION = "java";

  static Class javaNodeClass;

  /**
   * Turns a missing class into NoClassDefFoundError, so initOpenTool need not declare or catch
   * ClassNotFoundException.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  public JavaFileNode(Project project, Node parent, Url url) throws DuplicateNodeException {
    super(project, parent, url);
  }

  public Icon getDisplayIcon() {
    return ICON;
  }

  public static void initOpenTool(byte major, byte minor) {
    // Looks up the node class by name on the first call only and caches it in javaNodeClass for
    // later calls.
    registerFileNodeClass(EXTENSION, Res.javaFileType,
        javaNodeClass == null ? (javaNodeClass = classForName("com.borland.jbuilder.node.JavaFileNode")) : javaNodeClass,
        ICON);
  }
}
