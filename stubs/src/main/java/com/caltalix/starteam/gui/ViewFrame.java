// Stand-in for the StarTeam client GUI ViewFrame: the window of one view in the client: folder tree and item tabs.
package com.caltalix.starteam.gui;

import java.awt.BorderLayout;
import javax.swing.*;
import com.caltalix.starteam.*;
import com.caltalix.starteam.gui.basic.*;

public class ViewFrame {
  private final View view;
  private final JInternalFrame frame;
  private final FolderTree tree = new FolderTree();
  private final JTabbedPane tabs = new JTabbedPane();

  ViewFrame(View view) {
    this.view = view;
    frame = new JInternalFrame(view.getFullName(), true, true, true, true);
    TypeNames names = view.getServer().getTypeNames();
    String[] types = {names.FILE, names.CHANGEREQUEST, names.REQUIREMENT, names.TASK, names.TOPIC};
    for (int i = 0; i < types.length; i++) {
      Type type = view.getServer().typeForName(types[i]);
      // the requirement and task components need a licence
      if ((types[i] == names.REQUIREMENT || types[i] == names.TASK) && !LicenseUtils.hasLicenseForComponent(type))
        continue;
      final ItemsPane pane = new ItemsPane();
      pane.setType(type);
      tabs.addTab(types[i], pane);
    }
    tree.addFolderTreeSelectionListener(new FolderTreeSelectionListener() {
      public void selectionChanged(FolderTree t) {
        for (int i = 0; i < tabs.getTabCount(); i++)
          ((ItemsPane) tabs.getComponentAt(i)).setCurrentFolder(t.getSelectedFolder());
      }
    });
    tree.setRootFolder(view.getRootFolder());
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tree, tabs);
    split.setDividerLocation(200);
    frame.getContentPane().add(split, BorderLayout.CENTER);
    frame.setSize(700, 450);
  }

  View getView() {
    return view;
  }

  public JInternalFrame getJInternalFrame() {
    return frame;
  }

  public Folder getCurrentFolder() {
    return tree.getSelectedFolder();
  }

  public void setCurrentFolder(Folder folder) {
    tree.setSelectedFolder(folder);
  }
}
