package com.borland.primetime.actions;

import com.borland.primetime.ide.Browser;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * A tool bar button for an action. It shows the action's icon and/or short
 * text, its long text as tool tip, and for a state action its state. A button
 * for an ActionGroup has a pop bar, a small arrow on its right: clicking the
 * arrow, or the button when the group has no default action or the button has
 * no pop bar, shows the group as a popup menu; clicking the button otherwise
 * performs the group's default action. While showing in a Browser the button
 * is updated by the Browser's update timer.
 */
public class ActionButton extends JToggleButton implements ActionWidget, PropertyChangeListener {
  private static final int POPBAR_WIDTH = 9;

  private Object source;
  private Action action;
  private boolean showText = false;
  private boolean showIcon = true;
  private Dimension fixedSize;
  private int fixedHeight = -1;
  private Browser browser;

  public ActionButton(Object source, Action action) {
    this.source = source;
    this.action = action;
    setFocusable(false);
    setRequestFocusEnabled(false);
    setMargin(new Insets(1, 1, 1, 1));
    setRolloverEnabled(true);
    updateFromAction();
    addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!(getAction() instanceof ActionGroup))
          ActionMenu.performAction(getSource(), getAction(), e.getActionCommand());
        updateState();
      }
    });
    if (action instanceof ActionGroup) {
      addMouseListener(new MouseAdapter() {
        public void mouseReleased(MouseEvent e) {
          if (!isEnabled() || !contains(e.getPoint()) || e.isPopupTrigger())
            return;
          ActionGroup group = (ActionGroup)getAction();
          if (!hasPopBar() || e.getX() >= getWidth() - POPBAR_WIDTH || group.getDefaultAction() < 0)
            new ActionPopupMenu(getSource(), group).show(ActionButton.this, 0, getHeight());
          else
            ActionMenu.performAction(getSource(), group, null);
        }
      });
    }
  }

  public Action getAction() {
    return action;
  }

  public Object getSource() {
    return source;
  }

  /**
   * @return true if the button shows a pop bar; buttons for groups have one.
   */
  protected boolean hasPopBar() {
    return action instanceof ActionGroup;
  }

  public boolean isShowText() {
    return showText;
  }

  public void setShowText(boolean showText) {
    this.showText = showText;
    updateFromAction();
  }

  public void setShowIcon(boolean showIcon) {
    this.showIcon = showIcon;
    updateFromAction();
  }

  /**
   * Centers the icon and text, or puts them on the left.
   */
  public void setCentered(boolean centered) {
    setHorizontalAlignment(centered ? SwingConstants.CENTER : SwingConstants.LEFT);
  }

  public void setFixedHeight(int height) {
    fixedHeight = height;
  }

  /**
   * Fixes the size of the button; a zero width or height keeps the preferred one.
   */
  public void setFixedSize(Dimension size) {
    fixedSize = size;
  }

  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();
    if (fixedSize != null) {
      if (fixedSize.width > 0)
        size.width = fixedSize.width;
      if (fixedSize.height > 0)
        size.height = fixedSize.height;
    }
    if (fixedHeight > 0)
      size.height = fixedHeight;
    return size;
  }

  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  public Insets getInsets() {
    Insets insets = super.getInsets();
    if (hasPopBar())
      insets = new Insets(insets.top, insets.left, insets.bottom, insets.right + POPBAR_WIDTH);
    return insets;
  }

  protected void paintComponent(Graphics g) {
    updateState();
    super.paintComponent(g);
    if (hasPopBar()) {
      int x = getWidth() - POPBAR_WIDTH;
      int y = getHeight() / 2 - 1;
      g.setColor(isEnabled() ? getForeground() : getBackground().darker());
      for (int i = 0; i < 3; i++)
        g.drawLine(x + 1 + i, y + i, x + 5 - i, y + i);
    }
  }

  /**
   * Shows the state of a state action as the selection of the button.
   */
  void updateState() {
    boolean selected = action instanceof StateAction && ((StateAction)action).getState(source);
    if (isSelected() != selected)
      setSelected(selected);
  }

  private void updateFromAction() {
    Icon icon = (Icon)action.getValue(Action.SMALL_ICON);
    String text = ActionMenu.getText(action);
    setIcon(showIcon ? icon : null);
    setText(showText || icon == null ? text : null);
    setToolTipText((String)action.getValue(Action.SHORT_DESCRIPTION));
    setEnabled(action.isEnabled());
  }

  public void propertyChange(PropertyChangeEvent e) {
    updateFromAction();
    revalidate();
    repaint();
  }

  public void addNotify() {
    super.addNotify();
    action.addPropertyChangeListener(this);
    if (action instanceof UpdateableAction)
      ((UpdateableAction)action).update(source);
    updateFromAction();
    browser = Browser.findBrowser(this);
    if (browser != null)
      browser.addButton(this);
  }

  public void removeNotify() {
    action.removePropertyChangeListener(this);
    if (browser != null)
      browser.removeButton(this);
    browser = null;
    super.removeNotify();
  }
}
