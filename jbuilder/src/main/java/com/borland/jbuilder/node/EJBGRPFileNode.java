package com.borland.jbuilder.node;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import javax.swing.Icon;

/**
 * An EJB module (.ejbgrpx): an archive of the deployment descriptors of a group of enterprise
 * beans, designed in the EJB designer. While its descriptor editors follow the buffer, the DDE
 * buffer manager is attached; the designer detaches it while it writes the buffer itself.
 */
public class EJBGRPFileNode extends FileNode {
  public static final String EXTENSION = "ejbgrpx";
  public static final Icon ICON = BrowserIcons.ICON_FILEBINARY;

  static Class ejbGrpNodeClass;

  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  private boolean ddeBufferManagerAttached = true;

  public EJBGRPFileNode(Project project, Node parent, Url url) throws DuplicateNodeException {
    super(project, parent, url);
  }

  public Icon getDisplayIcon() {
    return ICON;
  }

  public boolean isDdeBufferManagerAttached() {
    return ddeBufferManagerAttached;
  }

  public void detachDdeBufferManager() {
    ddeBufferManagerAttached = false;
  }

  /**
   * Brings the buffer up to date from its pending updater (the designer) and attaches the DDE
   * buffer manager again.
   */
  public void refreshDdeBufferManager() {
    try {
      getBuffer().updateContent();
    }
    catch (java.io.IOException ex) {
      ex.printStackTrace();
    }
    ddeBufferManagerAttached = true;
  }

  public static void initOpenTool(byte major, byte minor) {
    registerFileNodeClass(EXTENSION, Res.ejbModuleFileType,
        ejbGrpNodeClass == null ? (ejbGrpNodeClass = classForName("com.borland.jbuilder.node.EJBGRPFileNode")) : ejbGrpNodeClass,
        ICON);
  }
}
