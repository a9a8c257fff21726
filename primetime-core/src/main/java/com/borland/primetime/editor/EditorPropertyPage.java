/*
 * Builds the Editor options page from the options registered with EditorManager when the page is
 * made. initLayout makes a check box for each boolean option, grouped under its category, and
 * fills the options and checkBoxes lists in step. readProperties and writeProperties then copy
 * values between option i and box i. The backup combo lists counts from 0 to MAX_BACKUPS, so its
 * selected index is the backup level itself.
 */
package com.borland.primetime.editor;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.ui.Util;
import com.borland.primetime.util.Strings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The Editor options page: a check box for each boolean editor option, grouped by the option's
 * category, and the number of backups kept of a saved file.
 */
public class EditorPropertyPage extends PropertyPage {
  /**
   * The highest backup level offered; the combo holds MAX_BACKUPS + 1 items, 0 to 30.
   */
  private static final int MAX_BACKUPS = 30;

  /**
   * Parallel to checkBoxes: option i is shown by check box i, and both are added together in
   * initLayout.
   */
  private ArrayList options = new ArrayList();
  private ArrayList checkBoxes = new ArrayList();
  private JComboBox backupCombo = new JComboBox();

  public void readProperties() {
    for (int i = 0; i < options.size(); i++) {
      BooleanEditorOption option = (BooleanEditorOption) options.get(i);
      ((JCheckBox) checkBoxes.get(i)).setSelected(option.getBoolean());
    }
    // Clamps the stored level into the combo's range, so a stored 45 selects 30 and -2 selects 0;
    // setSelectedIndex would throw on an index outside the items.
    backupCombo.setSelectedIndex(Math.max(0, Math.min(EditorPropertyGroup.BACKUP_LEVEL.getInteger(), MAX_BACKUPS)));
  }

  public void writeProperties() {
    for (int i = 0; i < options.size(); i++) {
      BooleanEditorOption option = (BooleanEditorOption) options.get(i);
      option.setBoolean(((JCheckBox) checkBoxes.get(i)).isSelected());
    }
    // The index is the count, because item i reads i backups.
    EditorPropertyGroup.BACKUP_LEVEL.setInteger(backupCombo.getSelectedIndex());
  }

  public HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_OEditor;
  }

  private void initLayout() {
    JPanel optionsPanel = new JPanel(new GridBagLayout());
    EditorOption[] all = EditorManager.getEditorOptions();
    ArrayList categories = new ArrayList();
    for (int i = 0; i < all.length; i++) {
      // Categories are kept in the order their first boolean option was registered. A category
      // with only non-boolean options gets no panel. contains compares with equals, which
      // EditorOptionCategory leaves as identity.
      if (all[i] instanceof BooleanEditorOption && !categories.contains(all[i].getOptionCategory())) {
        categories.add(all[i].getOptionCategory());
      }
    }
    for (int c = 0; c < categories.size(); c++) {
      EditorOptionCategory category = (EditorOptionCategory) categories.get(c);
      JPanel categoryPanel = new JPanel(new GridLayout(0, 1));
      // An option registered with a null category still gets a panel, with an empty title.
      categoryPanel.setBorder(BorderFactory.createTitledBorder(category == null ? "" : category.getText()));
      for (int i = 0; i < all.length; i++) {
        // Identity comparison, the same as the contains check above, so each boolean option lands
        // in exactly one panel.
        if (all[i] instanceof BooleanEditorOption && all[i].getOptionCategory() == category) {
          JCheckBox box = new JCheckBox(all[i].getText());
          options.add(all[i]);
          checkBoxes.add(box);
          categoryPanel.add(box);
        }
      }
      optionsPanel.add(categoryPanel, new GridBagConstraints(0, c, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
          GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 0), 0, 0));
    }
    // The filler row has weight 1.0, so it takes the spare height and the category panels stay at
    // the top.
    optionsPanel.add(new JPanel(), new GridBagConstraints(0, categories.size(), 1, 1, 1.0, 1.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    for (int i = 0; i <= MAX_BACKUPS; i++) {
      backupCombo.addItem(Strings.format(Res.backupsFormat, Integer.toString(i)));
    }
    JLabel optionsLabel = new JLabel(Res.editorOptionsLabel);
    JLabel backupLabel = new JLabel(Res.backupLevelLabel);
    backupLabel.setDisplayedMnemonic(Res.backupLevelMnemonic.charAt(0));
    backupLabel.setLabelFor(backupCombo);

    setLayout(new GridBagLayout());
    setBorder(Util.createDefaultEmptyBorder());
    add(optionsLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));
    add(new JScrollPane(optionsPanel), new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(0, 0, 6, 0), 0, 0));
    add(backupLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 6), 0, 0));
    add(backupCombo, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
  }

  public EditorPropertyPage() {
    initLayout();
  }
}
