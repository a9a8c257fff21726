/*
 * Swing panel that wraps an ItemDetailsPane and decides which properties it shows for a StarTeam
 * item. The properties come first from the open folder viewer's items pane whose type class ID
 * matches the item, and otherwise from a fixed default list for the item's type. As an items-pane
 * selection listener, it shows the first selected item using that pane's display properties.
 * cleanup empties the panel and drops its project.
 */
package com.borland.primetime.teamdev.starteam.ui;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.starteam.Global;
import com.borland.primetime.teamdev.starteam.StarTeamVCSUtils;
import com.caltalix.starteam.ChangeRequest;
import com.caltalix.starteam.File;
import com.caltalix.starteam.Item;
import com.caltalix.starteam.Items;
import com.caltalix.starteam.Property;
import com.caltalix.starteam.PropertyNames;
import com.caltalix.starteam.Task;
import com.caltalix.starteam.Topic;
import com.caltalix.starteam.gui.basic.ItemDetailsPane;
import com.caltalix.starteam.gui.basic.ItemsPane;
import com.caltalix.starteam.gui.basic.ItemsPaneSelectionListener;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;

/**
 * Details pane for a StarTeam item. The shown properties come from the items
 * pane of the folder viewer whose type matches the item, or else from a
 * default set for the item type.
 */
public class TabbedDetailsPane
    extends JPanel
    implements ItemsPaneSelectionListener {

  /**
   * Lazily filled cache of the folder viewer class, set by class$ on the first lookup.
   */
  static Class folderNodeViewerClass;

  public void setItem(Item i) {
    detailsPane.setItem(i);
  }

  /**
   * The pane's properties are replaced only when a matching items pane exists; otherwise the
   * current ones stay. The item is then set to null and back, so the pane receives a change even
   * when the item is the same.
   */
  public void refresh() {
    Item i = detailsPane.getItem();
    Property [] p = findPaneProperties(i);
    if (p != null)
      detailsPane.setProperties(p);

    setItem(null);
    setItem(i);
  }

  /**
   * File is checked first, then change request, task and topic. Requirements are recognised only
   * by type name and use literal property names. A null item or any other type gives null.
   */
  private static Property[] getDefaultProperties(Item i) {
    if (i == null) return null;
    PropertyNames pn = i.getPropertyNames();
    String [] props;
    if (i instanceof File) {
      props = new String[] {
            pn.FILE_NAME,
            pn.FILE_STATUS,
            pn.EXCLUSIVE_LOCKER,
            pn.FILE_VAULT_BRANCH_VERSION,
            pn.FILE_CONTENT_REVISION,
            pn.FILE_LOCAL_TIMESTAMP,
            pn.FILE_SIZE
      };

      return i.getType().propertiesForNames(props);
    } else if (i instanceof ChangeRequest) {
      props = new String[] {
            pn.CR_CHANGE_NUMBER,
            pn.CR_SYNOPSIS,
            pn.CR_TYPE,
            pn.CR_STATUS,
            pn.CR_ENTERED_BY,
            pn.CR_SEVERITY,
            pn.CR_RESPONSIBILITY
      };

      return i.getType().propertiesForNames(props);
    } else if (i instanceof Task) {
        props = new String[] {
          pn.TASK_NUMBER,
          pn.TASK_TYPE,
          pn.TASK_STATUS,
          pn.TASK_RESPONSIBILITY,
          pn.TASK_ESTIMATED_START,
          pn.TASK_ESTIMATED_FINISH
        };

        return i.getType().propertiesForNames(props);
    } else if (i instanceof Topic) {
          props = new String[] {
            pn.TOPIC_NUMBER,
            pn.CREATED_USER_ID,
            pn.CREATED_TIME,
            pn.TOPIC_TITLE,
            pn.TOPIC_PRIORITY,
            pn.TOPIC_STATUS
          };

          return i.getType().propertiesForNames(props);
    } else if (i.getType().getName().equals(Global.m_RequirementComponentName)) {
            props = new String[] {
              "RequirementNumber",
              pn.CREATED_USER_ID,
              pn.CREATED_TIME,
              "Name",
              "Description",
              "Status",
              "Priority"
            };

            return i.getType().propertiesForNames(props);
    }

    return null;
  }

  /**
   * Returns null when the active browser has no folder viewer for the project's StarTeam node, or
   * it has no tabbed pane, or the item is null, or no pane's type matches. For example, a change
   * request uses the columns of a change-request tab if there is one.
   */
  private Property[] findPaneProperties(Item i) {
    Project p = project;

    Browser b = StarTeamVCSUtils.getActiveBrowser();
    StarTeamNode vcsRoot = StarTeamVCSUtils.getStarTeamNode(p);
    StarTeamFolderNodeViewer nv;
    nv = (StarTeamFolderNodeViewer) b.getViewerOfType(vcsRoot,
        folderNodeViewerClass == null ?
        folderNodeViewerClass = class$("com.borland.primetime.teamdev.starteam.ui.StarTeamFolderNodeViewer") : folderNodeViewerClass);

    if (nv == null) return null;

    TabbedItemsPane tip = nv.getTabbedItemsPane();

    if (tip == null) return null;

    if (i == null) return null;

    ItemsPane[] itemsPanes = tip.getItemsPanes();
    ItemsPane itemsPane;
    int targetID = i.getType().getClassID();
    int typeID;

    for (int j = 0; j < itemsPanes.length; j++) {
      itemsPane = itemsPanes[j];
      typeID = itemsPane.getType().getClassID();

      if (typeID == targetID) {
        return itemsPane.getDisplayProperties();
      }
    }

    return null;
  }

  private void showItem(Item nextItem, ItemsPane ip) {
    if (nextItem == null) {
      detailsPane.setProperties(null);
      detailsPane.setItem(null);
      return;
    } else {
      // Properties are set before the item, so the item is shown with that pane's columns.
      detailsPane.setProperties(ip.getDisplayProperties());
      detailsPane.setItem(nextItem);
    }
  }

  public void selectionChanged(ItemsPane ip) {
     if (ip == null) return;

    Items items = ip.getSelectedItems();
    Item nextItem = null;
    if (items.size() > 0) {
      // With several items selected, only the first is shown; with none, the pane is cleared.
      nextItem = items.getAt(0);
    }
    showItem(nextItem, ip);
  }

  public TabbedDetailsPane(Item i, Project p) {
    detailsPane = new ItemDetailsPane();
    // The project must be set before findPaneProperties, which reads it.
    this.project = p;

    Property[] props = findPaneProperties(i);

    if (props == null) props = getDefaultProperties(i);

    detailsPane.setProperties(props);

    detailsPane.setItem(i);

    setLayout(new BorderLayout());
    add(detailsPane, BorderLayout.CENTER);
  }

  /**
   * No properties or item are set here; they arrive through setItem or selectionChanged.
   */
  public TabbedDetailsPane(Project p) {
    this.project = p;

    detailsPane = new ItemDetailsPane();

    setLayout(new BorderLayout());
    add(detailsPane, BorderLayout.CENTER);
  }

  /**
   * Same checked-to-unchecked conversion as StarTeamNode.loadClass.
   */
  static Class class$(String class_name) {
    try {
      return Class.forName(class_name);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  public void cleanup() {
    removeAll();
    project = null;
  }

  private ItemDetailsPane detailsPane;
  private Project project;
}
