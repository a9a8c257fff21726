package com.borland.jbuilder.debugger;

import com.borland.primetime.editor.BreakpointMark;
import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.Url;
import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.Location;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.VirtualMachine;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * A breakpoint on a line of a source file. The class it lies in is named by the file's path
 * below the source folder. In an open editor its mark follows the line as text is edited. A line
 * that has no code in the class makes the breakpoint invalid, and the program runs on.
 */
public class LineBreakpointTreeNode extends BreakpointTreeNode {
  private Url url;
  private String className;
  private int line;
  private BreakpointMark mark;

  public LineBreakpointTreeNode(Url url, String className, int line) {
    this.url = url;
    this.className = className;
    this.line = line;
  }

  public Url getUrl() { return url; }
  public String getClassName() { return className; }

  /** The 1-based line, following the editor's mark while the file is open. */
  public int getLine() {
    if (mark != null && mark.getMarkLine() > 0)
      line = mark.getMarkLine();
    return line;
  }

  public BreakpointMark getMark() { return mark; }

  /**
   * Shows the breakpoint in the editor of its file, if not yet shown there.
   */
  public void attachMark(EditorPane editor) {
    EditorDocument document = (EditorDocument) editor.getDocument();
    if (mark != null && mark.getDocument() == document)
      return;
    detachMark();
    mark = new BreakpointMark(getLine(), editor);
    mark.update(isEnabled(), isValid(), isVerified());
    document.setLineMark(getLine() - 1, mark);
    editor.repaintLine(getLine());
  }

  void detachMark() {
    if (mark != null && mark.getDocument() != null) {
      getLine();
      mark.getDocument().removeLineMark(mark);
      if (mark.getEditor() != null)
        mark.getEditor().repaint();
    }
    mark = null;
  }

  protected void stateChanged() {
    if (mark != null) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          if (mark != null)
            mark.update(isEnabled(), isValid(), isVerified());
        }
      });
    }
  }

  public boolean appliesTo(ReferenceType type) {
    return DebugJavaProcess.matches(type, className);
  }

  public List createRequests(VirtualMachine vm, ReferenceType type) {
    List requests = new ArrayList();
    List locations;
    try {
      locations = type.locationsOfLine(getLine());
    } catch (AbsentInformationException ex) {
      locations = new ArrayList();
    }
    if (!locations.isEmpty()) {
      requests.add(vm.eventRequestManager().createBreakpointRequest((Location) locations.get(0)));
      setState(true, true);
    } else if (type.name().equals(className) && !isVerified()) {
      setState(false, false);
    }
    return requests;
  }

  /**
   * Opens the file in the active browser and goes to the breakpoint's line.
   */
  public void goToBreakpointInFile() {
    Browser browser = Browser.getActiveBrowser();
    if (browser == null)
      return;
    try {
      Node node = DebugInfoManager.openFile(browser, url);
      EditorPane editor = EditorManager.getEditor(node);
      if (editor != null) {
        attachMark(editor);
        editor.gotoLine(getLine(), false, 1 | 2 | 4);
      }
    } catch (Exception ex) {
      browser.getStatusView().setText(ex.getMessage());
    }
  }

  public String getDescription() {
    return url.getName() + ": " + getLine();
  }
}
