/*
 * Exercises three parts of the team-development front end on their own: the history viewer built
 * for a file node, the action combo used as a cell editor in the commit browser's table, and
 * scroll matching between two editor panes. Each test builds its own temporary project or plain
 * Swing objects and reaches inner components by walking the container tree with find. The revision
 * test feeds one revision vector to both panels on the event thread, then polls because the image
 * viewer's size label can be filled after invokeAndWait returns.
 */
package com.borland.primetime.teamdev.frontend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.node.BinaryResourceFileNode;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.LocalProject;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ImageFileNode;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.teamdev.vcs.VCSFileActions;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.teamdev.vcs.VCSFileStatus;
import com.borland.primetime.ui.table.JSortedTable;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The history viewer's tabs, the action chosen in the commit browser's
 * table, and scrolling kept in step between revisions.
 */
public class HistoryViewerTest {

  /**
   * A modified-locally status with two fixed actions whose VCSFileActions object is kept in a
   * field, so the action-editor test can read back what the editor stored in it.
   */
  static class Status extends VCSFileStatus {
    VCSFileActions actions = new VCSFileActions(new String[] {"Commit", "Revert"},
        new int[] {0, 1}, new String[] {"", ""});
    public VCSFileActions getVCSFileActions() { return actions; }
    public String getDescription() { return "changed"; }
    public boolean isNew() { return false; }
    public boolean isModifiedInVCS() { return false; }
    public boolean isModifiedLocally() { return true; }
  }

  /**
   * Depth-first search that returns the first component of the given type. A matching child is
   * returned before its own children are searched, and null comes back when nothing in the tree
   * matches.
   */
  private static Component find(Container parent, Class type) {
    Component[] children = parent.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (type.isInstance(children[i])) {
        return children[i];
      }
      if (children[i] instanceof Container) {
        Component found = find((Container) children[i], type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  @Test
  public void withoutTheDiffTabTheLastTabIsTheMergeConflictMode() throws Exception {
    File dir = Files.createTempDirectory("hist").toFile();
    LocalProject.initOpenTool((byte) 0, (byte) 0);
    // Registering the exe extension as binary makes project.getNode return a
    // BinaryResourceFileNode for a.exe, the kind of file for which the test expects no diff tab.
    FileNode.registerFileNodeClass("exe", "binary", BinaryResourceFileNode.class, null);
    Project project = Project.getProject(new Url(new File(dir, "p." + LocalProject.EXTENSION)));
    File file = new File(dir, "a.exe");
    Files.write(file.toPath(), new byte[] {1, 2});
    FileNode node = (FileNode) project.getNode(new Url(file));

    HistoryViewerComponent comp = new HistoryViewerComponent(node);
    JTabbedPane tabs = (JTabbedPane) find(comp, JTabbedPane.class);
    Toolbar toolbar = (Toolbar) find(comp, Toolbar.class);
    // Selecting a tab is expected to switch the toolbar's mode: index 1 gives mode 1 but the last
    // index gives mode 4, so the mode is not simply the tab index.
    assertEquals(3, tabs.getTabCount());
    tabs.setSelectedIndex(1);
    assertEquals(1, toolbar.getCurrentMode());
    tabs.setSelectedIndex(2);
    assertEquals(4, toolbar.getCurrentMode());
  }

  private static void writeImage(File file, int width, int height) throws Exception {
    // Writes a blank RGB image of the given size as a GIF; only the size tells the revisions
    // apart, and the viewer's label shows it as width x height, for example 2x3.
    ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "gif", file);
  }

  @Test
  public void theHistoryListsTheLocalRevisionsAndShowsTheChosenOne() throws Exception {
    File dir = Files.createTempDirectory("hist").toFile();
    LocalProject.initOpenTool((byte) 0, (byte) 0);
    ImageFileNode.initOpenTool((byte) 0, (byte) 0);
    Project project = Project.getProject(new Url(new File(dir, "p." + LocalProject.EXTENSION)));
    File file = new File(dir, "a.gif");
    writeImage(file, 1, 1);
    new File(dir, "bak").mkdirs();
    // A 2x3 copy named a.gif~2~ in the bak folder is the backup the test later chooses by the name
    // ~2~; its size differs from the 1x1 working file so the viewer's label proves which one is
    // shown.
    writeImage(new File(dir, "bak/a.gif~2~"), 2, 3);
    FileNode node = (FileNode) project.getNode(new Url(file));

    HistoryViewerComponent comp = new HistoryViewerComponent(node);
    final Vector revisions = VCSUtils.getLocalRevisions(node);
    final RevListingPanel listing = (RevListingPanel) find(comp, RevListingPanel.class);
    final RevViewerPanel contents = (RevViewerPanel) find(comp, RevViewerPanel.class);
    // Both panels are driven on the event thread and in the same order: each receives the revision
    // vector, builds its list or table from it, and only then selects an entry.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        listing.update(revisions);
        listing.loadRevisionListings();
        listing.updateCurrentSelection(Res.defaultRevision);
        contents.update(revisions);
        contents.loadRevisionTable();
        contents.updateCurrentSelection("~2~");
      }
    });
    // with no revision of the given name the first is chosen
    assertEquals(RevisionInfo.FILE_REVISION, listing.getSelectedRevision().getRevisionNumber().getRevisionString());
    // choosing the backup shows its content
    ImageRevisionViewer viewer = (ImageRevisionViewer) find(comp, ImageRevisionViewer.class);
    // Waits up to 100 times 50 ms, five seconds in all, for the label to read 2x3 before the final
    // assertion.
    for (int i = 0; i < 100 && !"2x3".equals(viewer.sizeLabel.getText()); i++) {
      Thread.sleep(50);
    }
    assertEquals("2x3", viewer.sizeLabel.getText());
  }

  @Test
  public void theActionEditorGivesTheIndexOfTheChosenActionOrMinusOne() {
    VCSProjectBrowserTableModel model = new VCSProjectBrowserTableModel(1);
    List rows = new ArrayList();
    Status status = new Status();
    rows.add(new VCSFileInfo(new Url(new File("/p/A.java")), status));
    model.setData(rows);
    JSortedTable table = new JSortedTable(model);
    VCSActionCellEditor editor = new VCSActionCellEditor(table.getTableSorter(), model);

    // The combo holds the status's two actions plus one more entry, three in all. Choosing index 1
    // and writing the editor value back through the model stores action ID 1.
    JComboBox combo = (JComboBox) editor.getTableCellEditorComponent(table, null, true, 0, 0);
    assertEquals(3, combo.getItemCount());
    combo.setSelectedIndex(1);
    model.setValueAt(editor.getCellEditorValue(), 0, 0);
    assertEquals(1, status.actions.getCurrentActionID());

    // Asking for the editor again shows the stored choice preselected; choosing the third, extra
    // entry marks the file ignored and sets the current action ID to -1.
    combo = (JComboBox) editor.getTableCellEditorComponent(table, null, true, 0, 0);
    assertEquals(1, combo.getSelectedIndex());
    combo.setSelectedIndex(2);
    model.setValueAt(editor.getCellEditorValue(), 0, 0);
    assertTrue(status.actions.isIgnored());
    assertEquals(-1, status.actions.getCurrentActionID());
  }

  @Test
  public void scrollingMatchesTheTopLineByItsText() {
    EditorPane from = EditorManager.createEditor(null);
    EditorPane to = EditorManager.createEditor(null);
    StringBuffer text = new StringBuffer();
    for (int i = 1; i <= 50; i++) {
      text.append("line ").append(i).append('\n');
    }
    from.setText(text.toString());
    // three lines were added above in the other revision
    to.setText("new 1\nnew 2\nnew 3\n" + text);
    // The viewport gives the pane a visible size, without which setTopLine would have nothing to
    // scroll.
    javax.swing.JViewport viewport = new javax.swing.JViewport();
    viewport.setView(from);
    viewport.setSize(200, 100);
    from.setTopLine(20);

    // The state captures from's top line, and getMatchingLine finds the same text in to: with
    // from's top line at 20 the matching line in to is 23, three lower because of the added lines.
    SynchScrollState state = new SynchScrollState(from);
    assertEquals(from.getTextLine(from.getTopLine()), to.getTextLine(state.getMatchingLine(to)));
    assertEquals(from.getTopLine() + 3, state.getMatchingLine(to));
  }
}
