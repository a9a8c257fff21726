package com.borland.primetime.help.viewer;

import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.helpdb.DbToc;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * The Contents tab: the table of contents tree. Selecting a topic shows its page.
 */
public class TocPanel extends JPanel {
  private BrowserController browserController;
  TocTree tocTree;
  private boolean initialized;

  public TocPanel(BrowserController browserController) {
    super(new BorderLayout());
    this.browserController = browserController;
    tocTree = new TocTree(HelpViewer.getHelpViewer().getDbToc());
    tocTree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        TreePath path = e.getNewLeadSelectionPath();
        if (path == null || tocTree.suppressSelection)
          return;
        int id = tocTree.getTopicId(path);
        tocTree.setCurrentTopicId(id);
        showTopic(id);
      }
    });
  }

  /**
   * Puts the tree in the panel the first time the tab is shown.
   */
  public void init() {
    if (initialized)
      return;
    initialized = true;
    add(new JScrollPane(tocTree), BorderLayout.CENTER);
    revalidate();
  }

  public void clearTocSelection() {
    tocTree.suppressSelection = true;
    tocTree.clearSelection();
    tocTree.suppressSelection = false;
  }

  /**
   * Shows the page of a topic of the table of contents; a book without a page of its own shows
   * nothing.
   */
  public void showTopic(int topicId) {
    try {
      DbToc dbToc = HelpViewer.getHelpViewer().getDbToc();
      Key key = dbToc.urlKey;
      key.setElement(0, topicId);
      dbToc.urlTree.findKey();
      if (key.getIntElement(0) != topicId || key.getIntElement(1) < 0)
        return;
      browserController.getHtmlBrowser().gotoLocation(key.getIntElement(1), key.getStringElement(2));
    }
    catch (Exception ex) {
    }
  }
}
