/*
 * Gives plain text files a node type that is registered for the txt extension, edits with the text
 * editor kit, and takes its encoding from the owning project. The node, editor kit and viewer
 * classes are each looked up by name once and cached in static fields. setCaretPosition drives the
 * active browser to show this node in its text viewer and place the caret.
 */
package com.borland.primetime.node;

import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.AbstractTextNodeViewer;

import javax.swing.Icon;

public class TextFileNode extends FileNode {
  /**
   * Each Class field starts null and is set the first time its lookup runs; later calls reuse it.
   */
  static Class textFileNodeClass;
  static Class editorKitClass;
  static Class viewerClass;
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch(ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  public static final Icon ICON = BrowserIcons.ICON_FILETEXT;
  public static final String EXTENSION = "txt";

  public Icon getDisplayIcon() {
    return ICON;
  }

  /**
   * Text uses the project-wide encoding; this node has no setting of its own.
   */
  public String getEncoding() {
    return getProject().getEncoding();
  }

  // Make this node active in the active browser, show its text viewer and
  // move the caret to the indicated position, optionally giving it the focus.
  public void setCaretPosition(int line, int column, boolean giveFocus) {
    Browser b = Browser.getActiveBrowser();
    // With no active browser, the call does nothing.
    if(b != null) {
      try {
        // The node must be active before its viewer is fetched and activated, and the caret moves
        // only once that viewer is in place.
        b.setActiveNode(this, true);
        // A viewer of another type, or none at all, ends in an exception that is caught below.
        AbstractTextNodeViewer v = (AbstractTextNodeViewer)b.getViewerOfType(this, viewerClass == null?(viewerClass = classForName("com.borland.primetime.viewer.AbstractTextNodeViewer")):viewerClass);
        b.setActiveViewer(this, v, giveFocus);
        EditorPane edit = v.getEditor();
        edit.gotoPosition(line, column, !giveFocus);
        if(giveFocus) {
          edit.requestFocus();
        }
      }
      catch(Exception x) {
        // Failures are only printed; the caller gets no sign that the caret did not move.
        x.printStackTrace();
      }
    }
  }

  public Class getEditorKitClass() {
    // Resolved by name on first call and cached for later ones.
    return editorKitClass == null?(editorKitClass = classForName("com.borland.primetime.editor.TextEditorKit")):editorKitClass;
  }

  public Class getTextStructureClass() {
    // No text structure is provided for plain text nodes.
    return null;
  }

  // -- Construction methods.
  public TextFileNode(Project project, Node parent, Url url) throws DuplicateNodeException {
    super(project, parent, url);
  }

  // Registers this node class for the text file extension.
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    // Maps the txt extension to this class, with its type name and icon.
    registerFileNodeClass(EXTENSION, Res.textFileType, (textFileNodeClass == null?(textFileNodeClass = classForName("com.borland.primetime.node.TextFileNode")):textFileNodeClass), ICON);
  }
}
