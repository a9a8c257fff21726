/*
 * Toolbar pane for a Browser that records hidden toolbar groups by short text in the global array
 * property PROP_toolbarGroupsOff. The constructor adds each browser toolbar group, hides the
 * groups whose short text matches a stored value ignoring case, and then rebuilds.
 * setToolBarVisible keeps the stored list in step before the base class changes visibility.
 * rebuildComplete hides the whole pane when the rebuild leaves it empty.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionToolBarPane;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.ui.Util;

import java.awt.Graphics;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public class BrowserToolBarPane extends ActionToolBarPane {
  public static final GlobalArrayProperty PROP_toolbarGroupsOff =
      new GlobalArrayProperty("browser", "toolbar_group_off");

  public BrowserToolBarPane(Browser browser) {
    super(browser);
    setContextGroup(BrowserView.GROUP_ToolBars);
    ActionGroup[] grps = Browser.getToolBarGroups();
    String[] values = PROP_toolbarGroupsOff.getValues();
    for (int i =0; i < grps.length; i++) {
        addGroup(grps[i]);
        for (int j =0; j < values.length; j++) {
            if (grps[i].getShortText() != null && values[j].equalsIgnoreCase(grps[i].getShortText()))
              setToolBarVisible(grps[i], false);
        }
    }
    rebuild();
  }

  public void paintComponent(Graphics g) {
    LookAndFeel laf = UIManager.getLookAndFeel();
    String lafId = laf.getID();
    // One specific look-and-feel ID gets a gradient background, and all others paint normally.
    if ("Borland".equals(lafId)) {
      Util.paintGradientBackground(g, this);
    } else {
      super.paintComponent(g);
    }
  }

  protected void rebuildComplete(boolean empty) {
    // An empty rebuild hides the whole toolbar pane and revalidates the browser.
    getBrowser().setToolBarPaneVisible(!empty);
    getBrowser().validate();
  }

  public Browser getBrowser() {
    return (Browser)super.getSource();
  }

  public void setToolBarVisible(ActionGroup group, boolean isVisible) {
    String[] values_all;
    String[] values;
    boolean found;
    if (!isVisible) {
      values = PROP_toolbarGroupsOff.getValues();
      // Makes room for one appended name. It is saved only when the group has short text that is
      // not already listed, ignoring case, so hiding the same group twice adds it once.
      values_all = new String[values.length + 1];
      found = false;
      for (int i = 0; i < values.length; i++) {
        values_all[i] = values[i];
        if (group.getShortText() != null && values[i].equalsIgnoreCase(group.getShortText()))
          found = true;
      }
      if (!found && group.getShortText() != null) {
        values_all[values_all.length - 1] = group.getShortText();
        PROP_toolbarGroupsOff.setValues(values_all);
      }
    }
    else {
      values = PROP_toolbarGroupsOff.getValues();
      if (values.length > 0) {
          // Sized one smaller on the assumption that the group is listed, so for example
          // {"Edit","Run"} shown with "run" becomes {"Edit"}. If the group is not listed, copying
          // stops when the array fills and nothing is saved.
          values_all = new String[values.length - 1];
          found = false;
          int index = 0;
          for (int i = 0; i < values.length; i++) {
            if (group.getShortText() != null && values[i].equalsIgnoreCase(group.getShortText())) {
                found = true;
                continue;
            }

              // guard so that values_all[] won't get an index out of bounds exception
              // when the group is not in the array
              if (index == values_all.length) {
                break;
              }

            values_all[index] = values[i];
            index++;
          }
          if (found)
            PROP_toolbarGroupsOff.setValues(values_all);
      }
    }
    // The stored list is updated first, and the base class then applies the visibility change.
    super.setToolBarVisible(group, isVisible);
  }

  // adds the group only if it is not already present, without rebuilding
  public void addGroup(ActionGroup group) {
    // groups is the inherited list, and duplicates are ignored. No rebuild happens here, so
    // callers must call rebuild themselves, as the constructor does.
    if (groups.contains(group)) {
      return;
    }
    groups.add(group);
  }
}
