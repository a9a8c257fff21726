package com.borland.primetime.vfs.ui;

import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * A favorite directory of the {@link UrlExplorerPage}: a button of its
 * favorites bar that goes to the directory.
 */
public class FavoriteUrlAction extends UpdateAction {
  private Url url;

  /**
   * The size of the icons of the favorites bar.
   */
  public static Dimension getFavoriteIconSize() {
    return new Dimension(16, 16);
  }

  public FavoriteUrlAction(String name, Icon icon, Url url) {
    super(name, '\0', url.getFullName(), icon);
    this.url = url;
  }

  public String getName() {
    return getShortText();
  }

  public Icon getIcon() {
    return (Icon) getValue(Action.SMALL_ICON);
  }

  public Url getUrl() {
    return url;
  }

  /**
   * Goes to the directory in the page the button stands in.
   */
  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();
    if (!(source instanceof UrlExplorerPage) && source instanceof Component) {
      source = SwingUtilities.getAncestorOfClass(UrlExplorerPage.class, (Component) source);
    }
    if (source instanceof UrlExplorerPage) {
      ((UrlExplorerPage) source).setDir(url);
    }
  }

  /**
   * The name, as lists show it.
   */
  public String toString() {
    return getName();
  }
}
