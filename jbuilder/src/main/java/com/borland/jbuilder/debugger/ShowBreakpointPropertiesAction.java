/*
 * Edits one selected breakpoint's enabled flag and condition in a modal dialog; the static
 * showProperties can also be called with any parent component and node.
 */
package com.borland.jbuilder.debugger;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits whether the selected breakpoint is enabled and its condition.
 */
public class ShowBreakpointPropertiesAction extends SelectedBreakpointsAction {

  public ShowBreakpointPropertiesAction(BreakpointTree tree, int level, String text, char mnemonic, String description) {
    super(tree, text, mnemonic, description);
  }

  /**
   * Even with several breakpoints selected, only the first one in selection order is edited.
   */
  public void actionPerformed(ActionEvent e) {
    BreakpointTreeNode[] nodes = getSelectedBreakpoints();
    if (nodes.length > 0)
      showProperties(tree, tree.getBreakpointTreeModel(), nodes[0]);
  }

  protected void perform(BreakpointTreeModel model, BreakpointTreeNode node) {
  }

  /**
   * Shows the properties of the breakpoint and applies the changes made.
   */
  static void showProperties(Component parent, BreakpointTreeModel model, BreakpointTreeNode node) {
    JCheckBox enabled = new JCheckBox(Res.enableBreakpointText, node.isEnabled());
    JTextField condition = new JTextField(node.getCondition(), 30);
    // GridLayout(0, 1) stacks the description, check box, label and field in one column.
    JPanel panel = new JPanel(new GridLayout(0, 1));
    panel.add(new JLabel(node.getDescription()));
    panel.add(enabled);
    panel.add(new JLabel(Res.conditionLabel));
    panel.add(condition);
    // Changes are applied only on OK; cancelling or closing the dialog leaves the node as it was.
    if (JOptionPane.showConfirmDialog(parent, panel, Res.breakpointPropertiesText, JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
      // The condition is stored on the node directly, while the enabled flag goes through the
      // model; model.changed() then tells the model the node has changed.
      node.setCondition(condition.getText());
      model.setBreakpointEnabled(node, enabled.isSelected());
      model.changed();
    }
  }
}
