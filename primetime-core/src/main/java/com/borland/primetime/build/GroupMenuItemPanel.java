/*
 * Dialog body for adding or editing one group menu item: a name field above a list of chosen build
 * actions. setProjectGroup must be called before targets are added, because the inner list panel
 * draws its candidates from that group. Those candidates are the group's clean, make and rebuild
 * actions, then each project's mappable targets. setBuildAction loads an existing container into
 * the fields. getBuildAction creates a new container from the current name and list.
 * validateDialog refuses confirmation while the name or the target list is empty.
 */
package com.borland.primetime.build;

import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.DialogValidator;
import com.borland.primetime.ui.ListPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GroupMenuItemPanel extends JPanel implements DialogValidator {
  private GridBagLayout layout = new GridBagLayout();
  private JLabel nameLabel = new JLabel();
  private JTextField nameField = new JTextField();
  private JLabel targetsLabel = new JLabel();
  private GroupBuildActionContainer buildAction;

  private ProjectGroup projectGroup;

  private List actions = new ArrayList();
  private SelectedTargetsPanel targetsPanel = new SelectedTargetsPanel();

  /**
   * A list panel of the chosen actions. It reaches the enclosing panel's group through the owner
   * field and the static accessor.
   */
  private class SelectedTargetsPanel extends ListPanel {
    
    private final GroupMenuItemPanel owner;

    /**
     * Offers candidates in a fixed order: the group's clean, make and rebuild actions, then every
     * mappable target of each project in the group's project order.
     */
    private BuildAction[] collectTargets() {
      List res = new ArrayList();
      BuildAction ba;
      ba = AbstractProjectGroupBuilder.getCleanBuildAction(getProjectGroup(owner));
      res.add(ba);
      ba = AbstractProjectGroupBuilder.getMakeBuildAction(getProjectGroup(owner));
      res.add(ba);
      ba = AbstractProjectGroupBuilder.getRebuildBuildAction(getProjectGroup(owner));
      res.add(ba);
      for (int i = 0; i < getProjectGroup(owner).getProjectCount(); i++) {
        Project project = getProjectGroup(owner).getProject(i);
        BuildAction[] targets = BuildProcess.getMappableTargets(project);
        for (int k = 0; k < targets.length; k++) {
          res.add(targets[k]);
        }
      }
      return (BuildAction[]) res.toArray(new BuildAction[res.size()]);
    }

    /**
     * Shows the chooser with every candidate and appends each selected action to the list.
     * Cancelling the dialog adds nothing.
     */
    public void addListElement() {
      ChooseBuildTargetsPanel panel = new ChooseBuildTargetsPanel(collectTargets(), true);
      if (DefaultDialog.showModalDialog(this, Res.chooseTargetsTitle,
          panel, null)) {
        Object[] vals = panel.getSelectedItems();
        for (int i = 0; i < vals.length; i++) {
          // The cast holds because the chooser's list data is the BuildAction array from
          // collectTargets.
          addListElement((BuildAction) vals[i]);
        }
      }
    }

    /**
     * Editing an element returns it unchanged.
     */
    protected Object editElement(Object object) {
      return object;
    }

    /**
     * Returns null; elements are added through the chooser in addListElement instead.
     */
    protected Object promptForElement() {
      return null;
    }

    public Component getListCellRendererComponent(JList list, Object val, int param,
        boolean isSelected, boolean cellHasFocus) {
      return defaultListCellRenderer.getListCellRendererComponent(list,
          val, param, isSelected, cellHasFocus);
    }

    public SelectedTargetsPanel() {
      super(false);
      this.owner = GroupMenuItemPanel.this;
      // Passes true so entries are drawn with their project, as in the chooser panel.
      defaultListCellRenderer = new BuildActionRenderer(true);
    }
  }

  public void setBuildAction(GroupBuildActionContainer action) {
    buildAction = action;
    // Copies the actions into a new ArrayList so list edits work on that copy and not on the
    // container's array.
    ArrayList list = new ArrayList();
    list.addAll(Arrays.asList(action.getBuildActions()));
    targetsPanel.setList(list);
    nameField.setText(action.getShortText());
  }

  public void setProjectGroup(ProjectGroup group) {
    projectGroup = group;
  }

  /**
   * Lays out four rows: name label, name field, targets label and list. Only the list takes extra
   * vertical space.
   */
  void layoutComponents() throws Exception {
    nameLabel.setText(Res.menuNameLabel);
    this.setLayout(layout);
    targetsLabel.setText(Res.menuTargetsLabel);

    this.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(nameField, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 0), 0, 0));
    this.add(targetsLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));
    this.add(targetsPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 0, 0, 0), 0, 0));
  }

  /**
   * Static accessor the inner panel uses to read projectGroup through its owner reference.
   */
  static ProjectGroup getProjectGroup(GroupMenuItemPanel p0) {
    return p0.projectGroup;
  }

  public GroupBuildActionContainer getBuildAction() {
    String name = nameField.getText();
    // Uses '%' as the mnemonic and reuses the name for the short and long text, matching
    // createFromKey.
    GroupBuildActionContainer container =
        new GroupBuildActionContainer(projectGroup,name, '%', name, name);
    ArrayList list = targetsPanel.getList();
    container.setBuildActions((BuildAction[]) list.toArray(new BuildAction[list.size()]));
    return container;
  }

  public boolean validateDialog() {
    // The checks run in order; the first failure shows its message and keeps the dialog open by
    // returning false.
    if (nameField.getText().length() == 0) {
      JOptionPane.showMessageDialog(this, Res.emptyMenuNameMessage,
          Res.menuItemErrorTitle, JOptionPane.INFORMATION_MESSAGE);
      return false;
    }
    if (targetsPanel.getList().size() == 0) {
      JOptionPane.showMessageDialog(this, Res.noMenuTargetsMessage,
          Res.menuItemErrorTitle, JOptionPane.INFORMATION_MESSAGE);
      return false;
    }
    return true;
  }

  public GroupMenuItemPanel() {
    try {
      // Layout errors are only printed, so the panel may be shown partly built.
      layoutComponents();
    }
    catch (Exception x) {
      x.printStackTrace();
    }
  }
}
