package com.borland.primetime.actions;

import com.borland.primetime.ide.Browser;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JComboBox;

/**
 * An editable combo box on a tool bar for a ComboDelegateAction. Its list is
 * the action's combo items; entering or choosing a text performs the action
 * with that text as the action command. While showing in a Browser it is
 * updated by the Browser's update timer.
 */
public class ActionCombo extends JComboBox implements PropertyChangeListener {
  protected ComboDelegateAction action;
  private Object source;
  private Dimension minSize;
  private Browser browser;

  public ActionCombo(Object source, ComboDelegateAction action, Dimension minSize) {
    super(action.getComboItems());
    this.source = source;
    this.action = action;
    this.minSize = minSize;
    setEditable(true);
    setToolTipText(action.getLongText());
    addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if ("comboBoxEdited".equals(e.getActionCommand()) || isPopupVisible())
          perform();
      }
    });
  }

  private void perform() {
    Object item = getEditor().getItem();
    if (item != null && item.toString().length() > 0)
      ActionCombo.this.action.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, item.toString()));
  }

  public Action getAction() {
    return action;
  }

  public Object getSource() {
    return source;
  }

  public Dimension getMinimumSize() {
    return minSize != null ? minSize : super.getMinimumSize();
  }

  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  public void propertyChange(PropertyChangeEvent e) {
    setEnabled(action.isEnabled());
    setToolTipText(action.getLongText());
  }

  public void addNotify() {
    super.addNotify();
    action.addPropertyChangeListener(this);
    browser = Browser.findBrowser(this);
    if (browser != null)
      browser.addCombo(this);
  }

  public void removeNotify() {
    action.removePropertyChangeListener(this);
    if (browser != null)
      browser.removeCombo(this);
    browser = null;
    super.removeNotify();
  }
}
