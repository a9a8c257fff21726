package com.borland.primetime.help.viewer;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * The Tasks tab: the tree of tasks and their topics. Selecting a topic shows its page.
 */
public class TaskPanel extends JPanel {
  private BrowserController browserController;
  private TaskTree taskTree;

  public TaskPanel(BrowserController browserController) {
    super(new BorderLayout());
    this.browserController = browserController;
  }

  /**
   * Builds the tree the first time the tab is shown.
   */
  public void init() {
    if (taskTree != null)
      return;
    taskTree = new TaskTree(HelpViewer.getHelpViewer().getDbTask());
    taskTree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        TreePath path = e.getNewLeadSelectionPath();
        SearchTopic topic = path == null ? null : taskTree.getTopic(path);
        if (topic != null)
          browserController.getHtmlBrowser().gotoLocation(topic.urlid, "");
      }
    });
    add(new JScrollPane(taskTree), BorderLayout.CENTER);
    revalidate();
  }
}
