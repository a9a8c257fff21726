/*
 * Shows a project's run configurations as an editable list and saves the edited list back to the
 * project. readProperties loads one RunConfiguration per stored id and sets nextId past them, so
 * configurations made with New or Copy get ids that don't collide. writeProperties then renumbers
 * every entry by its list position. The first entry is pinned: it can't be removed or moved, and
 * nothing can move above it. Each new, copied or edited configuration goes through the property
 * dialog and is kept only if the dialog returns true.
 */
package com.borland.primetime.runtime;

import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.ui.ListPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;

public class RunConfigurationListPanel extends ListPanel {

  /**
   * Starts disabled. listChanged enables it whenever an element is selected.
   */
  private JButton copyButton = new JButton();
  /**
   * The id given to the next configuration that is created or copied. It is incremented on each
   * use, even when the dialog is then cancelled.
   */
  private int nextId;
  private Project project;

  private boolean hasSelection() {
    return getSelectedListElement() != null;
  }

  private void copySelected() {
    Object selected = getSelectedListElement();

    if (selected != null) {
      RunConfiguration orig = (RunConfiguration)selected;
      RunConfiguration configuration = orig.duplicate();
      // The copy keeps the original's prefixes and values but gets its own id. Its name is the
      // copy prefix followed by the original's toString.
      configuration.setId(this.nextId++);
      configuration.setName(Res.copyOfPrefix + orig);

      if (editProperties(this, configuration, null)) {
        addListElement(configuration);
      }
    }
  }

  protected void editLayout() {
    removeAll();

    copyButton.setText(Res.copyText);
    copyButton.setMnemonic(Res.copyMnemonic.charAt(0));
    copyButton.setEnabled(false);
    copyButton.addActionListener(
      new ActionListener() {
        private final RunConfigurationListPanel panel;

        {
          // Keeps the enclosing panel so the handler can pass it to the static invokeCopy.
          panel = RunConfigurationListPanel.this;
        }

        public void actionPerformed(ActionEvent event) {
          invokeCopy(this.panel);
        }
      }
    );

    getListScrollPane().setPreferredSize(new Dimension(200, 230));

    setLayout(new GridBagLayout());
    // The list fills column 0 across seven rows, and the buttons sit in column 1 with row 4 left
    // empty. The Remove button's weighty of 1.0 takes the spare height, which pushes Move Up and
    // Move Down to the bottom.
    add(getListScrollPane(), new GridBagConstraints(0, 0, 1, 7, 1.0D, 1.0D, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(0, 0, 6, 0), 0, 0));

    add(getAddButton(), new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 0), 0, 0));

    add(this.copyButton, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));

    add(getEditButton(), new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));

    add(getRemoveButton(), new GridBagConstraints(1, 3, 1, 1, 0.0D, 1.0D, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));

    add(getMoveUpButton(), new GridBagConstraints(1, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));

    add(getMoveDownButton(), new GridBagConstraints(1, 6, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 0), 0, 0));
  }

  static void invokeCopy(RunConfigurationListPanel listPanel) {
    listPanel.copySelected();
  }

  protected boolean canMoveDown(int index, int listSize) {
    // Index 0 never moves, and index 1 can't move up into it. In a list of 4, indexes 1 and 2 can
    // move down but 3 can't.
    return index > 0 && index < listSize - 1;
  }

  protected boolean canMoveUp(int index, int listSize) {
    return index > 1;
  }

  protected boolean canRemove(int index) {
    return index > 0;
  }

  protected void listChanged() {
    super.listChanged();
    // copyButton is set by a field initializer, which runs only after the ListPanel constructor
    // returns. The check avoids a NullPointerException if listChanged is called before then.
    if (this.copyButton != null) {
      this.copyButton.setEnabled(hasSelection());
    }
  }

  protected Object editElement(Object element) {
    RunConfiguration configuration = (RunConfiguration)element;
    if (editProperties(this, configuration, null)) {
      return configuration;
    }
    return null;
  }

  protected Object promptForElement() {
    // Built with the shared prefix list, so a new configuration covers "runtime" and every
    // PropertyManager category.
    RunConfiguration configuration = new RunConfiguration(this.project, this.nextId++);

    configuration.setName(Res.untitledConfigurationName);

    if (editProperties(this, configuration, null)) {
      return configuration;
    }

    return null;
  }

  public void writeProperties() {
    ArrayList configurations = getList();

    RunConfiguration[] configArray = (RunConfiguration[])configurations.toArray(new RunConfiguration[configurations.size()]);

    // Ids are reassigned to match list order before each write, so a configuration moved to
    // position 2 is stored under suffix 2.
    int i = 0;
    for (; i < configArray.length; i++) {
      RunConfiguration configuration = configArray[i];
      configuration.setId(i);
      configuration.writeProperties();
    }
    int totalCount = RunPropertyGroup.getConfigurationCount(this.project);
    i = configArray.length;
    // Ids from the new list length up to the old count are written with empty maps. When the list
    // has shrunk, this clears their stored properties.
    for (; i < totalCount; i++) {
      new RunConfiguration(this.project, i).writeProperties();
    }
    RunPropertyGroup.setConfigurationCount(this.project, configArray.length - 1);
  }

  public void readProperties() {
    ArrayList configurations = new ArrayList();
    int totalCount = RunPropertyGroup.getConfigurationCount(this.project);
    for (int i = 0; i < totalCount; i++) {
      RunConfiguration config = new RunConfiguration(this.project, i);
      config.readProperties();
      configurations.add(config);
    }
    // New configurations start numbering after the ones just loaded.
    this.nextId = totalCount;
    setList(configurations);
  }

  public static boolean editProperties(Component parent, RunConfiguration configuration, String defaultCategory) {
    return PropertyManager.showPropertyDialog(parent, Res.configurationPropertiesTitle, configuration, defaultCategory);
  }

  public RunConfigurationListPanel(Project project) {
    super(Res.newText, Res.newMnemonic.charAt(0), Res.editText, '\000', Res.removeText, '\000');
    this.project = project;
    editLayout();
  }
}
