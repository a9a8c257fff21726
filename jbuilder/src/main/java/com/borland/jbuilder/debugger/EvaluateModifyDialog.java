/*
 * Swing dialog that evaluates, and through assignment modifies, expressions in the debugged
 * program. Pressing Enter in the field and clicking the button both reach actionPerformed, which
 * evaluates the field text into the result area. evaluate needs a suspended process from the
 * current tracker and refreshes the tracker's views after a successful evaluation. Every exception
 * is turned into text instead of being thrown. showDialog finds an owner window, evaluates any
 * initial text at once, and disposes the dialog when it closes.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.ide.Browser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Evaluates expressions in the selected stack frame of the debugged program; an assignment such
 * as "count = 3" modifies the variable.
 */
public class EvaluateModifyDialog extends JDialog implements ActionListener {
  private JTextField expression = new JTextField(40);
  private JTextArea result = new JTextArea(6, 40);

  public EvaluateModifyDialog(Window owner, String text) {
    // Trailing dots are stripped from the action text for the title: a label ending in three dots
    // loses them, and a label without them is unchanged.
    super(owner, Res.evaluateModifyText.replaceAll("\\.+$", ""));
    expression.setText(text);
    // An action listener on a text field fires on Enter, so typing and pressing Enter evaluates
    // without using the button.
    expression.addActionListener(this);
    // The result area is display-only; new text comes only from evaluate.
    result.setEditable(false);
    JButton evaluate = new JButton(Res.evaluateButton);
    evaluate.addActionListener(this);
    JPanel top = new JPanel(new BorderLayout(4, 4));
    top.add(new JLabel(Res.watchExpressionLabel), BorderLayout.WEST);
    top.add(expression, BorderLayout.CENTER);
    top.add(evaluate, BorderLayout.EAST);
    getContentPane().add(top, BorderLayout.NORTH);
    getContentPane().add(new JScrollPane(result), BorderLayout.CENTER);
    pack();
    setLocationRelativeTo(owner);
  }

  public void actionPerformed(ActionEvent e) {
    result.setText(evaluate(expression.getText()));
  }

  /**
   * The value of the expression in the current debugger session, or the reason it has none.
   */
  static String evaluate(String text) {
    DebugJavaProcessTracker tracker = DebugJavaProcessTracker.getCurrent();
    // The null check short-circuits, so getDebugJavaProcess is never called when no session
    // exists.
    if (tracker == null || !tracker.getDebugJavaProcess().isSuspended())
      return Res.notSuspendedMessage;
    try {
      String value = ExpressionEvaluator.toDisplayString(tracker.getDebugJavaProcess().evaluate(text));
      // An assignment or a method call can change program state, so the other debugger views are
      // refreshed before the value is returned.
      tracker.updateViews();
      return value;
    } catch (Exception ex) {
      // Exceptions without a message, such as a bare NullPointerException, fall back to toString
      // so the area never shows "null".
      return ex.getMessage() != null ? ex.getMessage() : ex.toString();
    }
  }

  /**
   * Opens the dialog over the component with the expression, evaluating it if not empty.
   */
  static void showDialog(Component parent, String text) {
    // A component that is itself a window owns the dialog. Otherwise its ancestor window does, and
    // the active browser is used when there is none.
    Window owner = parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
    EvaluateModifyDialog dialog = new EvaluateModifyDialog(owner != null ? owner : Browser.getActiveBrowser(), text);
    // Null or empty text leaves the result area blank until the user evaluates.
    if (text != null && text.length() > 0)
      dialog.result.setText(evaluate(text));
    // DISPOSE_ON_CLOSE frees each dialog when it closes, since every showDialog call builds a new
    // one.
    dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    dialog.setVisible(true);
  }
}
