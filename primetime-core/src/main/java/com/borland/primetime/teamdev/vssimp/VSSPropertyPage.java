/*
 * Shows a project's SourceSafe settings in Swing fields and saves them through VSSProjectState.
 * readProperties builds a state from the project and fills the widgets from it and from the global
 * console option and database history. writeProperties and onTest each build a fresh state from
 * the widgets through fillState, so the widgets hold any unsaved edits. The browse buttons fill
 * the ss.exe or database field from a folder chooser, and the test button runs a login check
 * through VSSOperation with the values on screen.
 */
package com.borland.primetime.teamdev.vssimp;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.ui.Util;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Property page for a project's SourceSafe settings: the ss.exe folder, the database folder, the
 * user, the password and the SourceSafe project, with a button that tests the login, and the
 * console and autosave options.
 */
public class VSSPropertyPage extends PropertyPage
{
  private Project project;
  /**
   * Set by readProperties to fill the fields; the other methods build their own state from the
   * widgets.
   */
  private VSSProjectState projectState;
  private JTextField binField = new JTextField();
  private JButton binButton = Util.createBrowseButton();
  private JComboBox databaseCombo = new JComboBox();
  private JButton databaseButton = Util.createBrowseButton();
  private JTextField userField = new JTextField();
  private JPasswordField passwordField = new JPasswordField();
  private JTextField projectField = new JTextField();
  private JButton testButton = new JButton(Res.testText);
  private JCheckBox consoleBox = new JCheckBox(Res.consoleTitle);
  private JCheckBox autosaveBox = new JCheckBox(Res.autosaveText);

  public VSSPropertyPage(Project project)
  {
    this.project = project;
    buildUi();
  }

  public void readProperties()
  {
    // Each read reloads the stored values, and any value the project lacks falls back to the
    // wizard defaults.
    projectState = new VSSProjectState(project);
    binField.setText(projectState.getVSSRuntimeDir());
    // Clearing first keeps repeated reads from listing history entries twice; the editor item is
    // set after filling, so the project's folder shows even when it is not in the history.
    databaseCombo.removeAllItems();
    String[] history = VSSProjectState.getVSSDatabaseHistory();
    for (int i = 0; history != null && i < history.length; i++)
      databaseCombo.addItem(history[i]);
    databaseCombo.getEditor().setItem(projectState.getVSSDatabaseDir());
    userField.setText(projectState.getVSSUsername());
    // Trimming turns the stored single-space password back into an empty field.
    passwordField.setText(projectState.getVSSPassword().trim());
    projectField.setText(projectState.getVSSProjectName());
    consoleBox.setSelected(VSS.showVSSConsole.getBoolean());
    autosaveBox.setSelected("1".equals(project.getAutoProperty("team", "VSSAutosave")));
  }

  /**
   * Copies the fields into a state; an empty password is kept as a single space, as the wizards
   * keep it.
   */
  private VSSProjectState fillState()
  {
    // Starting from the project's state keeps the target folder, which the page has no field for.
    VSSProjectState state = new VSSProjectState(project);
    state.setVSSDatabaseDir(((String) databaseCombo.getEditor().getItem()).trim());
    state.setVSSUsername(userField.getText().trim());
    String password = new String(passwordField.getPassword());
    // For example, an empty field gives " ", and "abc" is kept as typed, untrimmed.
    state.setVSSPassword(password.length() == 0 ? " " : password);
    state.setVSSProjectName(projectField.getText().trim());
    return state;
  }

  public void writeProperties()
  {
    VSSProjectState state = fillState();
    // setVSSRuntimeDir also writes the global ss.exe property, so it is called only when the field
    // differs from that property.
    if (!binField.getText().equals(VSS.visualSourceSafeDirectory.getValue()))
      state.setVSSRuntimeDir(binField.getText());
    // An empty database folder stays out of the history; otherwise it moves to the front, its
    // duplicate is dropped and the list is capped at ten.
    if (state.getVSSDatabaseDir().length() > 0)
      VSSProjectState.addVSSDatabaseHistoryItem(state.getVSSDatabaseDir());
    state.writeProperties(project);
    VSS.showVSSConsole.setBoolean(consoleBox.isSelected());
    project.setAutoProperty("team", "VSSAutosave", autosaveBox.isSelected() ? "1" : "0");
  }

  public HelpTopic getHelpTopic()
  {
    return PrimetimeHelp.TOPIC_DVSSConfigure;
  }

  void onTest()
  {
    VSSProjectState state = fillState();
    // This also writes the global ss.exe property, so testing stores that folder even if the page
    // is not saved.
    state.setVSSRuntimeDir(binField.getText());
    // A message is shown here only when the check returns true.
    if (new VSSOperation(null, state).isLoginSettingsCorrect(this))
      JOptionPane.showMessageDialog(this, Res.loginSucceededText, Res.testText, JOptionPane.INFORMATION_MESSAGE);
  }

  private void onBrowse(boolean bin)
  {
    // A null url means the chooser was closed without a folder, and the fields stay as they were.
    Url url = UrlChooser.promptForDir(this, null);
    if (url == null)
      return;
    String path = url.getFileObject().getAbsolutePath();
    if (bin)
      binField.setText(path);
    else
      databaseCombo.getEditor().setItem(path);
  }

  private void addRow(int row, String label, java.awt.Component field, java.awt.Component button)
  {
    add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(6, 0, 0, 6), 0, 0));
    // A row without a button lets its field span both the field and button columns; only this
    // column has a horizontal weight, so fields take the spare width.
    add(field, new GridBagConstraints(1, row, button == null ? 2 : 1, 1, 1, 0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));
    if (button != null)
      add(button, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 0, 0));
  }

  private void buildUi()
  {
    setLayout(new GridBagLayout());
    databaseCombo.setEditable(true);
    // The ss.exe folder can only be changed with its browse button.
    binField.setEditable(false);
    addRow(0, Res.binDirLabel, binField, binButton);
    addRow(1, Res.databaseDirLabel, databaseCombo, databaseButton);
    addRow(2, Res.userLabel, userField, null);
    addRow(3, Res.passwordLabel, passwordField, testButton);
    addRow(4, Res.projectNameLabel, projectField, null);
    add(consoleBox, new GridBagConstraints(0, 5, 3, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
    add(autosaveBox, new GridBagConstraints(0, 6, 3, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));
    // The empty panel takes all leftover space, keeping the rows above it at the top of the page.
    add(new JPanel(), new GridBagConstraints(0, 7, 3, 1, 1, 1, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    binButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onBrowse(true);
      }
    });
    databaseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onBrowse(false);
      }
    });
    testButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onTest();
      }
    });
  }
}
