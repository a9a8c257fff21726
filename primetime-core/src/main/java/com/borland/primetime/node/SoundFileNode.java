/*
 * Gives sound files their own node type: a file node that shows the sound icon. It is registered
 * for six audio extensions under one shared type name.
 */
package com.borland.primetime.node;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.vfs.Url;

import javax.swing.Icon;

public class SoundFileNode extends FileNode {
  /**
   * Cached Class for this node type, filled the first time initOpenTool needs it.
   */
  static Class soundFileNodeClass;
  /**
   * Looks a class up by name and turns a ClassNotFoundException into a NoClassDefFoundError, so
   * callers handle no checked exception.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch(ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  private static final String fileTypeName = Res.soundFileType;
  /**
   * Returned by getDisplayIcon and passed with every registration, so the node and its
   * registrations use the same icon.
   */
  public static final Icon ICON = BrowserIcons.ICON_FILESOUND;

  public Icon getDisplayIcon() {
    return ICON;
  }

  // -- Construction methods.
  public SoundFileNode(Project project, Node parent, Url url) throws DuplicateNodeException {
    super(project, parent, url);
  }

  // Registers this node class for the sound file extensions.
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    // Only the first registration resolves the class by name; later ones reuse the cached value,
    // so all six extensions map to one class.
    registerFileNodeClass("au", fileTypeName, (soundFileNodeClass == null?(soundFileNodeClass = classForName("com.borland.primetime.node.SoundFileNode")):soundFileNodeClass), ICON);

    // Add file node registrations for sound files.
    registerFileNodeClass("wav", fileTypeName, (soundFileNodeClass == null?(soundFileNodeClass = classForName("com.borland.primetime.node.SoundFileNode")):soundFileNodeClass), ICON);
    registerFileNodeClass("aiff", fileTypeName, (soundFileNodeClass == null?(soundFileNodeClass = classForName("com.borland.primetime.node.SoundFileNode")):soundFileNodeClass), ICON);
    registerFileNodeClass("midi", fileTypeName, (soundFileNodeClass == null?(soundFileNodeClass = classForName("com.borland.primetime.node.SoundFileNode")):soundFileNodeClass), ICON);
    registerFileNodeClass("mid", fileTypeName, (soundFileNodeClass == null?(soundFileNodeClass = classForName("com.borland.primetime.node.SoundFileNode")):soundFileNodeClass), ICON);

    // The short forms aif and mid are registered like aiff and midi, so both spellings open as
    // sound nodes.
    registerFileNodeClass("aif", fileTypeName, (soundFileNodeClass == null?(soundFileNodeClass = classForName("com.borland.primetime.node.SoundFileNode")):soundFileNodeClass), ICON);
  }
}
