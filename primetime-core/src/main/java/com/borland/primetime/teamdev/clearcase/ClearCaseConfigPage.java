/*
 * Provides the ClearCase settings page for the active project: three check boxes mirror project
 * properties, a button clears ClearCase caches, and a read-only text area shows the tool's version
 * output. The constructor builds the UI once. readProperties fills the boxes from the active
 * browser's active project, and writeProperties stores them back. Both methods resolve the project
 * when called rather than holding it, so they act on whichever project is active at that moment.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPage;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * Implement the version control configuration page for the ClearCase project.
 */
class ClearCaseConfigPage extends PropertyPage {
  /**
   * Each box maps to one ClearCase project property, stored as the string "1" when checked and "0"
   * otherwise.
   */
  private JCheckBox consoleBox = new JCheckBox();
  private JCheckBox commentsBox = new JCheckBox();
  private JCheckBox fastMenusBox = new JCheckBox();
  private JButton actionButton = new JButton();

  /**
   * Write the values of the UI to the project.
   */
  public void writeProperties() {
    Project project = Browser.getActiveBrowser().getActiveProject();

    // The three properties are kept as strings, so the boolean state is encoded as "1"/"0" to
    // match what readProperties tests for.
    ClearCase.CLEARCASE_SHOW_CONSOLE.setValue(project, consoleBox.isSelected() ? "1": "0");
    ClearCase.CLEARCASE_USE_CHECKOUT_COMMENTS.setValue(project, commentsBox.isSelected() ? "1" : "0");
    ClearCase.CLEARCASE_FAST_MENUS.setValue(project, fastMenusBox.isSelected() ? "1" : "0");
  }

  /**
   * Refresh the UI from the project.
   */
  public void readProperties() {
    Project project = Browser.getActiveBrowser().getActiveProject();
    // Only the exact value "1" checks a box, so "0", "true" or any other stored text all show as
    // unchecked.
    consoleBox.setSelected(ClearCase.CLEARCASE_SHOW_CONSOLE.getValue(project).equals("1"));
    commentsBox.setSelected(ClearCase.CLEARCASE_USE_CHECKOUT_COMMENTS.getValue(project).equals("1"));
    fastMenusBox.setSelected(ClearCase.CLEARCASE_FAST_MENUS.getValue(project).equals("1"));
  }

  public HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_DCCConfigure;
  }

  /**
   * Lays out the label, the version output, three boxes and the button in one GridBagLayout
   * column, then fills the output by running the tool.
   */
  private void buildUi() {
    setLayout(new BorderLayout());
    JPanel pnl = new JPanel();
    add(pnl, BorderLayout.CENTER);

    JLabel commandTxt = new JLabel(Res.versionLabel);

    consoleBox.setText(Res.showConsoleText);
    // Takes the first character of the resource string as the mnemonic, so an empty resource
    // throws here and the constructor's catch stops the rest of the build.
    consoleBox.setMnemonic(Res.showConsoleMnemonic.charAt(0));
    consoleBox.setToolTipText(Res.showConsoleToolTip);

    commentsBox.setText(Res.checkoutCommentsText);
    commentsBox.setMnemonic(Res.checkoutCommentsMnemonic.charAt(0));
    commentsBox.setToolTipText(Res.checkoutCommentsToolTip);

    fastMenusBox.setText(Res.fastMenusText);
    fastMenusBox.setMnemonic(Res.fastMenusMnemonic.charAt(0));
    fastMenusBox.setToolTipText(Res.fastMenusToolTip);

    actionButton.setText(Res.resetCachesText);
    actionButton.setMnemonic(Res.resetCachesMnemonic.charAt(0));
    actionButton.setToolTipText(Res.resetCachesToolTip);
    actionButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Clears the helper's cached state first, then confirms with an information dialog
        // parented on the active browser.
        ClearCaseHelper.resetCaches();
        JOptionPane.showMessageDialog(Browser.getActiveBrowser(), Res.cachesResetMessage, "ClearCase", JOptionPane.INFORMATION_MESSAGE);
      }
    });

    JTextArea output = new JTextArea();
    // A fixed-width font keeps the columns of the tool's version text aligned.
    output.setFont(new Font("monospaced", Font.PLAIN, 12));
    output.setEditable(false);
    JScrollPane outscroll = new JScrollPane();
    outscroll.getViewport().add(output);


    pnl.setLayout(new GridBagLayout());
    pnl.setBorder(new EmptyBorder(0, 6, 0, 6));
    // Rows 0 to 5 hold the fixed controls and get no vertical weight, so they keep their preferred
    // heights.
    pnl.add(commandTxt, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pnl.add(outscroll, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 0), 0, 0));
    pnl.add(consoleBox, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));
    pnl.add(commentsBox, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));
    pnl.add(fastMenusBox, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));
    pnl.add(actionButton, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));

    JPanel flex = new JPanel();
    // The empty panel at row 20 is the only cell with vertical weight 1.0, so it takes all spare
    // height and pushes rows 0 to 5 to the top; the gap in row numbers leaves room for more rows.
    pnl.add(flex, new GridBagConstraints(0, 20, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    // Now read the version output.
    String [] lines = CommandRunnerThread.runWithComponent("-version", "", this);
    // The runner returns the output split into lines without terminators, so each line gets "\n"
    // back before it is appended to the text area.
    for (int i = 0; i < lines.length; i++) {
      lines[i]+= "\n";
      output.append(lines[i]);
    }
  }

  /**
   * The UI is built, and the tool is run, on every construction; any exception is only printed,
   * leaving a page whose UI may be only partly built.
   */
  public ClearCaseConfigPage() {
    try {
      buildUi();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

}
