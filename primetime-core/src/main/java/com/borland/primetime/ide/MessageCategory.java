package com.borland.primetime.ide;

import com.borland.primetime.util.VetoException;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.Icon;

/**
 * A tab of the MessageView. The category is also the tab's icon: a close
 * button, drawn as modified while <code>categoryWillPromptOnClose()</code>
 * is true, that closes the tab when clicked (see <code>findHit</code>).
 * Subclasses may react to their tab being activated, deactivated and closed,
 * and veto the close.
 * <p>Changes are announced to PropertyChangeListeners under the names
 * "Title", "ToolTip" and "Icon".</p>
 */
public class MessageCategory implements Icon {
  private String title;
  private String toolTip;
  private String lastActiveMessageCategoryTitle;
  private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  private Rectangle paintedBounds;

  public MessageCategory(String title) {
    this(title, null);
  }

  public MessageCategory(String title, String toolTip) {
    this.title = title;
    this.toolTip = toolTip;
  }

  public String getTitle() {
    return title;
  }

  public String getToolTip() {
    return toolTip;
  }

  /**
   * Records the title of the tab that was showing when this one was added.
   */
  public void setLastActiveMessageCategoryTitle(String title) {
    lastActiveMessageCategoryTitle = title;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }

  protected void firePropertyChange(String name, Object oldValue, Object newValue) {
    changeSupport.firePropertyChange(name, oldValue, newValue);
  }

  public void categoryActivated() {
  }

  public void categoryDeactivated() {
  }

  /**
   * Called before the tab is removed.
   * @throws VetoException to keep the tab.
   */
  public void categoryClosing() throws VetoException {
  }

  /**
   * Removes the tab of this category from the browser's message view.
   * @throws VetoException if <code>categoryClosing</code> keeps the tab.
   */
  public void removeTab(Browser browser) throws VetoException {
    browser.getMessageView().removeTab(this);
  }

  /**
   * @return true when closing the tab would ask the user first; the close
   * button is then drawn as modified.
   */
  public boolean categoryWillPromptOnClose() {
    return false;
  }

  private Icon getCloseIcon() {
    return categoryWillPromptOnClose() ? BrowserIcons.ICON_CLOSE_MODIFIED : BrowserIcons.ICON_GENERICCLOSE;
  }

  public int getIconWidth() {
    return getCloseIcon().getIconWidth();
  }

  public int getIconHeight() {
    return getCloseIcon().getIconHeight();
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    Icon icon = getCloseIcon();
    paintedBounds = new Rectangle(x, y, icon.getIconWidth(), icon.getIconHeight());
    icon.paintIcon(c, g, x, y);
  }

  /**
   * @param p a point in the coordinates of the component the icon was last
   * painted on.
   * @return the close button if <code>p</code> lies on it, else null.
   */
  public Icon findHit(Point p) {
    if (paintedBounds != null && paintedBounds.contains(p))
      return getCloseIcon();
    return null;
  }

  public String toString() {
    return title;
  }
}
