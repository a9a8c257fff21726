package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.node.FileNode;

import java.util.Date;

import javax.swing.JPanel;

/**
 *  Base classwhich can display a revision.<br />
 *  Used to display a byte stream with a title bar
 *  (which displays information about the file).
 */
public abstract class RevisionViewer extends JPanel {

  /**
   * This is a hack so that we can ask the subclasses if there are currently
   * synchronized scrolling.
   */
  public void setSynchScroll(boolean synchScroll, SynchScrollState state) {
  }
  /**
   * Base versions do nothing and return null. Subclasses with scrolling override both methods.
   */
  public SynchScrollState getSynchScrollState() {
    return null;
  }

  /**
   * Set the title text for this viewer
   *
   * @param status Status text to display to the right of the name. Cannot be <b>null</b>
   * @param revision Revision information for this viewer. Cannot be <b>null</b>
   */
  public abstract void setFileInfo(String status, String revision);

  /**
   * Set the title text for this viewer to contain the current date. This date appears to the right of the name.
   *
   * @param name The name of this revision. Cannot be <b>null</b>
   * @param label The label associated with this revision (can be <b>null</b>)
   * @param date The date of this revision. Cannot be <b>null</b>
   */
  public abstract void setFileInfo(String name, String label, Date date);

  /**
   * Display a byte stream as a revision.
   * @param data The actual data to display
   */
  public abstract void display(byte[] data);

  /**
   * Package-visible and left null by the no-argument constructor until setNode() is called.
   */
  public void setNode(FileNode node) {
    this.node = node;
  }

  FileNode node; // internal use: node being displayed in this viewer

  public RevisionViewer() {
    super();
  }

  public RevisionViewer(FileNode node) {
    super();
    this.node = node;
  }

}
