package com.borland.primetime.ide;

import javax.swing.JPanel;

/**
 * The base of the panes of a Browser (project, structure, content and
 * message views). A pane is <i>showable</i> while the user wants it shown;
 * toggling the curtain or hiding a pane clears the flag, so the Browser
 * knows which panes to bring back.
 */
public abstract class IdePanel extends JPanel {
  private boolean showable = true;

  public boolean isShowable() {
    return showable;
  }

  public void setShowable(boolean showable) {
    this.showable = showable;
  }

  /**
   * @return true while the pane is shown in its place in the Browser.
   */
  public boolean isDisplayed() {
    return isVisible();
  }

  /**
   * @return true when the pane has nothing to show.
   */
  public boolean isEmpty() {
    return getComponentCount() == 0;
  }
}
