/*
 * Property page that edits a project group's custom build menu. The menu is stored as
 * auto-properties "menu1", "menu2" and so on in the "build" section, each holding a
 * GroupBuildActionContainer key. readMenuKeys reads consecutive entries until the first missing
 * number. buildMenuActions turns the entries into containers and falls back to make and rebuild
 * entries when none yields a container. readProperties loads the list and remembers how many
 * entries were stored, so writeProperties can rewrite from 1 and clear the leftovers. The inner
 * list panel opens a GroupMenuItemPanel dialog to add or edit items.
 */
package com.borland.primetime.build;

import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.ListPanel;
import com.borland.primetime.ui.MessageLabel;
import com.borland.primetime.ui.Util;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JList;

public abstract class GroupMenuPropertyPage extends PropertyPage {
  private MessageLabel messageLabel = new MessageLabel();
  private ProjectGroup projectGroup;
  private MenuPanel menuPanel = new MenuPanel();
  private int originalCount; // Number of menu entries read from the group
  private static final String menuPrefix = "menu";
  private static final String buildSection = "build";

  private void layoutComponents() {
    setBorder(Util.createDefaultEmptyBorder());
    messageLabel.setText(Res.menuPageMessage + Res.menuPageNote);
    this.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(menuPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 0, 0, 0), 0, 0));
  }

  /**
   * Stops at the first gap: if menu1, menu2 and menu4 are set, only the first two are returned.
   */
  static String[] readMenuKeys(ProjectGroup group) {
    ArrayList res = new ArrayList();
    String val;
    int i = 1;
    while(true) {
      String menuEntryKey = menuPrefix + i;
      val = group.getAutoProperty(buildSection, menuEntryKey);
      if (val == null) {
        break;
      }
      res.add(val);
      i++;
    }
    return (String[]) res.toArray(new String[res.size()]);
  }

  public static BuildAction[] getBuildActions(ProjectGroup group) {
    String[] entries = readMenuKeys(group);
    ArrayList res = buildMenuActions(group, entries);
    return (BuildAction[]) res.toArray(new BuildAction[res.size()]);
  }

  /**
   * Drops every entry for which createFromKey returns null, so an unparsable entry simply
   * disappears from the list.
   */
  static ArrayList buildMenuActions(ProjectGroup group, String[] entries){
    ArrayList res = new ArrayList();
    for (int i = 0; i < entries.length; i++) {
      GroupBuildActionContainer cont = GroupBuildActionContainer.createFromKey(group,entries[i]);
      if (cont != null)
        res.add(cont);
    }
    if (res.size() == 0) { // Set default menu actions
      // Used when no stored entry yields a container, including when none are stored. Each default
      // holds one action and copies that action's name, mnemonic and texts.
      AbstractProjectGroupBuilder.GroupBuildAction act =
        AbstractProjectGroupBuilder.getMakeBuildAction(group);
      BuildActionContainer cont = new GroupBuildActionContainer(group, act.getName(),
                       act.getMnemonic(),
                       act.getShortText(),
                       act.getLongText());
      cont.setBuildActions(new BuildAction[]{act});
      res.add(cont);

      act =  AbstractProjectGroupBuilder.getRebuildBuildAction(group);
      cont = new GroupBuildActionContainer(group, act.getName(),
                       act.getMnemonic(),
                       act.getShortText(),
                       act.getLongText());
      cont.setBuildActions(new BuildAction[]{act});
      res.add(cont);
    }
    return res;
  }

  public void readProperties() {
    String[] items = readMenuKeys(projectGroup);
    // Counts raw stored keys, not parsed containers, so entries dropped as invalid are still
    // cleared by writeProperties.
    originalCount = items.length;
    ArrayList res = buildMenuActions(projectGroup, items);
    menuPanel.setList(res);
  }

  public void writeProperties() {
    ArrayList items = menuPanel.getList();
    // Numbering restarts at 1. If 4 entries were read and 2 remain, menu1 and menu2 are written,
    // actCount ends at 3, and menu3 and menu4 are set to null. Defaults shown for an empty menu
    // are saved as real entries.
    int actCount = 1;
    for (int i = 0; i < items.size(); i++) {
      // Every item must be a GroupBuildActionContainer; buildMenuActions and the item dialog only
      // produce those.
      String item = ((GroupBuildActionContainer)items.get(i)).getKey();
      projectGroup.setAutoProperty(buildSection, menuPrefix + actCount, item);
      actCount++;
    }
    // Remove entries left beyond the new count
    for (int i = actCount; i <= originalCount ; i++) {
      projectGroup.setAutoProperty(buildSection, menuPrefix + i, null);
    }
  }

  public GroupMenuPropertyPage(ProjectGroup group) {
    super(new GridBagLayout());
    projectGroup = group;
    this.layoutComponents();
  }

  private class MenuPanel extends ListPanel {

    private final GroupMenuPropertyPage owner;

    public MenuPanel() {
      super(false);
      this.owner = GroupMenuPropertyPage.this;
      defaultListCellRenderer = new BuildActionRenderer();
    }
    /**
     * Returns a new container built from the dialog when it is confirmed, and the untouched
     * original when it is cancelled.
     */
    protected Object editElement(Object value) {
      GroupMenuItemPanel item = new GroupMenuItemPanel();
      item.setProjectGroup(getProjectGroup(owner));
      item.setBuildAction((GroupBuildActionContainer) value);
      if (DefaultDialog.showModalDialog(this,
            Res.editMenuItemTitle, item, null, item)) {
        return item.getBuildAction();
      }
      else return value;
    }
    /**
     * Returns null when the dialog is cancelled.
     */
    protected Object promptForElement() {
      GroupMenuItemPanel item = new GroupMenuItemPanel();
      item.setProjectGroup(getProjectGroup(owner));
      if (DefaultDialog.showModalDialog(this,
            Res.addMenuItemTitle, item, null, item)) {
        return item.getBuildAction();
      }
      else
        return null;
    }

    public Component getListCellRendererComponent(JList list, Object val, int param,
                                                  boolean isSelected, boolean cellHasFocus) {
      return defaultListCellRenderer.getListCellRendererComponent(list,
            val,param,isSelected,cellHasFocus);
    }
  }

  /**
   * Static accessor the inner MenuPanel uses to reach projectGroup through its owner reference.
   */
  static ProjectGroup getProjectGroup(GroupMenuPropertyPage p0) {
    return p0.projectGroup;
  }
}
