package com.borland.jbuilder.debugger;

import com.borland.primetime.actions.UpdateAction;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Adds a breakpoint of one kind to the model of a breakpoint tree, asking for where it goes: a
 * line breakpoint by class and line, the others by class (and method).
 */
public class AddBreakpointMenuAction extends UpdateAction {
  /** The kind of a line breakpoint; the others are ClassBreakpointTreeNode's. */
  public static final int LINE = -1;

  private BreakpointTree tree;
  private int kind;

  public AddBreakpointMenuAction(BreakpointTree tree, int level, String text, char mnemonic, String description, Icon icon, int kind) {
    super(text, mnemonic, description, icon);
    this.tree = tree;
    this.kind = kind;
  }

  public void actionPerformed(ActionEvent e) {
    addBreakpoint(tree, tree.getBreakpointTreeModel(), kind, (String) getValue(NAME));
  }

  /**
   * Asks for the class (and the line or method) and adds the breakpoint; false if cancelled or
   * the line is no number.
   */
  static boolean addBreakpoint(Component parent, BreakpointTreeModel model, int kind, String title) {
    JTextField className = new JTextField(30);
    JTextField detail = new JTextField(30);
    boolean hasDetail = kind == LINE || kind == ClassBreakpointTreeNode.METHOD || kind == ClassBreakpointTreeNode.CROSS_PROCESS;
    JPanel panel = new JPanel(new GridLayout(0, 1));
    panel.add(new JLabel(Res.classNameLabel));
    panel.add(className);
    if (hasDetail) {
      panel.add(new JLabel(kind == LINE ? Res.lineNumberLabel : Res.methodNameLabel));
      panel.add(detail);
    }
    if (JOptionPane.showConfirmDialog(parent, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION
        || className.getText().trim().length() == 0)
      return false;
    String name = className.getText().trim();
    if (kind == LINE) {
      int line;
      try {
        line = Integer.parseInt(detail.getText().trim());
      } catch (NumberFormatException ex) {
        JOptionPane.showMessageDialog(parent, Res.lineNumberLabel + " " + detail.getText(), title, JOptionPane.ERROR_MESSAGE);
        return false;
      }
      com.borland.primetime.vfs.Url url = model.getProject().getDebugInfoManager().findSource(name.replace('.', '/') + ".java");
      if (url == null)
        url = model.getProject().getSourcePath()[0].getRelativeUrl(name.replace('.', '/') + ".java");
      model.addLineBreakpoint(url, name, line);
    } else {
      model.addBreakpoint(new ClassBreakpointTreeNode(kind, name, detail.getText().trim()));
    }
    return true;
  }
}
