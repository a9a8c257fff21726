/*
 * A message-view entry for an EJB designer problem. Its text names the file and line when both are
 * known. Choosing it makes the file the active node, moves the caret to the line and column, and
 * sets the error line mark in the file's text viewer.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.Message;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.util.Strings;
import com.borland.primetime.viewer.TextNodeViewer;
import com.borland.primetime.vfs.Url;

/**
 * An error of the EJB designer in the message view. Choosing it opens the file it was found in
 * and, when the line is known (above 0), marks that line.
 */
public class EjbModelerErrorMessage extends Message {
  private JBProject project;
  private Url url;
  private int line;
  private int column;
  private EjbModelerErrorMark mark;

  public EjbModelerErrorMessage(JBProject project, Url url, boolean error, String text, int line, int column,
                                EjbModelerErrorMark mark, String helpTopic) {
    super(line > 0 && url != null ? Strings.format(Res.problemAtLine, text, url.getName(), Integer.toString(line)) : text,
          error ? BrowserIcons.ICON_ERROR : BrowserIcons.ICON_WARNING);
    this.project = project;
    this.url = url;
    this.line = line;
    this.column = column;
    this.mark = mark;
  }

  public void messageAction(Browser browser) {
    // Without a project or url there is no node to open, so choosing the entry does nothing.
    if (project == null || url == null) {
      return;
    }
    Node node = project.getNode(url);
    try {
      browser.setActiveNode(node, true);
      if (line > 0 && node instanceof TextFileNode) {
        ((TextFileNode)node).setCaretPosition(line, Math.max(column, 1), true);
        TextNodeViewer viewer = (TextNodeViewer)browser.getViewerOfType(node, TextNodeViewer.class);
        if (viewer != null && mark.getDocument() == null) {
          ((EditorDocument)viewer.getEditor().getDocument()).setLineMark(line - 1, mark);
        }
      }
    }
    catch (Exception ex) {
      // Failures while opening the node or moving the caret are printed and otherwise ignored.
      ex.printStackTrace();
    }
  }
}
