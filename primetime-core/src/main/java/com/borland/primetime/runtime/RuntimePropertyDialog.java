/*
 * Extends the property dialog for a run configuration with a name field and a combo box that picks
 * the build target run before launching. populateFields fills both from the configuration's map,
 * both at construction and on reset. saveAndClose rejects a blank name, then writes the name and
 * the chosen target back into the map before the superclass saves. The combo box lists the
 * no-build entry first, followed by the project's mappable targets in order; saveSettings depends
 * on that order to map a selected index back to a target.
 */
package com.borland.primetime.runtime;

import com.borland.primetime.build.BuildAction;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyDialog;
import com.borland.primetime.properties.PropertyPageFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RuntimePropertyDialog extends PropertyDialog {
  private RunConfiguration configuration;

  protected void reset() {
    populateFields();
    super.reset();
  }

  protected void saveAndClose() {
    // A blank or whitespace-only name shows an error and keeps the dialog open without saving
    // anything.
    if (!validateName()) {
      return;
    }
    saveSettings();
    super.saveAndClose();
  }

  private boolean validateName() {
    if ("".equals(nameField.getText().trim())) {
      JOptionPane.showMessageDialog(this, Res.emptyNameMessage,
          Res.validationErrorTitle, JOptionPane.ERROR_MESSAGE);
      nameField.requestFocus();
      return false;
    }
    return true;
  }

  private void saveSettings() {
    Map map = configuration.getMap();
    // The name is stored untrimmed; trimming is used only for the blank check.
    String configName = nameField.getText();
    RunConfiguration.CONFIGURATION_NAME.setValue(map, configName);
    // The targets are fetched again here, so they must still match the list populateFields used,
    // or the combo index points at the wrong target.
    BuildAction[] targets = BuildProcess.getMappableTargets(configuration.getProject());
    int selectedIndex = targetComboBox.getSelectedIndex();
    // Index 0 is the no-build entry, and index n maps to targets[n-1]; for example, index 2
    // selects targets[1].
    if (selectedIndex == 0) {
      RunPropertyGroup.BUILD_TARGET_ON_RUN.setValue(map, BuildAction.NO_BUILD_ACTION.getKey());
    }
    else {
      BuildAction target = targets[selectedIndex - 1];
      RunPropertyGroup.BUILD_TARGET_ON_RUN.setValue(map, target.getKey());
    }
  }

  private void populateFields() {
    Map map = configuration.getMap();
    Project project = configuration.getProject();
    nameField.setText(configuration.toString());
    BuildAction targets[] = BuildProcess.getMappableTargets(project);
    // Items are cleared first so that a reset does not add the entries twice.
    targetComboBox.removeAllItems();
    targetComboBox.addItem(BuildAction.NO_BUILD_ACTION.getName());
    for (int i = 0; i < targets.length; i++) {
      BuildAction target = targets[i];
      targetComboBox.addItem(target.getName());
    }
    // The stored key is turned back into an action and selected by its display name. If the key
    // resolves to null, the combo stays on its first entry, the no-build item.
    BuildAction selectedAction = BuildAction.
        createFromKey(project, RunPropertyGroup.BUILD_TARGET_ON_RUN.getValue(map));
    if (selectedAction != null) {
      targetComboBox.setSelectedItem(selectedAction.getName());
    }
  }

  private JTextField nameField = new JTextField();
  private JLabel nameLabel = new JLabel(Res.nameLabel);
  private JLabel targetLabel = new JLabel(Res.buildTargetLabel);
  private JComboBox targetComboBox = new JComboBox();
  private JPanel createPanel() {
    nameLabel.setDisplayedMnemonic(Res.nameMnemonic.charAt(0));
    nameLabel.setLabelFor(nameField);
    targetLabel.setDisplayedMnemonic(Res.buildTargetMnemonic.charAt(0));
    targetLabel.setLabelFor(targetComboBox);
    JPanel panel = new JPanel(new GridBagLayout());
    // The grid has two rows. Labels sit in column 0 at natural size, while the field and the combo
    // span columns 1 to 3 and take all the extra width (weightx 1).
    panel.add(nameLabel,
              new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(6, 6, 0, 6), 0, 0));
    panel.add(nameField,
              new GridBagConstraints(1, 0, 3, 1, 1, 0, GridBagConstraints.WEST,
                                     GridBagConstraints.HORIZONTAL,
                                     new Insets(6, 0, 0, 6), 0, 0));
    panel.add(targetLabel,
              new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(6, 6, 0, 6), 0, 0));
    panel.add(targetComboBox,
              new GridBagConstraints(1, 1, 3, 1, 1, 0, GridBagConstraints.WEST,
                                     GridBagConstraints.HORIZONTAL,
                                     new Insets(6, 0, 0, 6), 0, 0));
    return panel;
  }

  public RuntimePropertyDialog(Component component,
                               String title,
                               RunConfiguration configuration,
                               PropertyPageFactory[] pageFactories,
                               String helpTopicID) {
    super(component, title, configuration, pageFactories, helpTopicID);
    this.configuration = configuration;
    // The panel is added to the north region at index 0, ahead of any components the superclass
    // already added.
    this.getContentPane().add(createPanel(), BorderLayout.NORTH, 0);
    // configuration must be assigned before this call, because populateFields reads its map and
    // project.
    populateFields();
  }
}
