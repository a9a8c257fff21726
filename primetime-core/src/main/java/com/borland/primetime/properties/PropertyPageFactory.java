package com.borland.primetime.properties;

import javax.swing.Icon;

/**
 * Creates a PropertyPage on demand, and describes the tab that shows it.
 * Factories are ordered by their display sequence.
 */
public abstract class PropertyPageFactory implements Comparable {
  private String pageName;
  private String pageTooltip;
  private Icon pageIcon;

  public PropertyPageFactory(String pageName) {
    this(pageName, null, null);
  }

  public PropertyPageFactory(String pageName, String pageTooltip) {
    this(pageName, pageTooltip, null);
  }

  public PropertyPageFactory(String pageName, String pageTooltip, Icon pageIcon) {
    this.pageName = pageName;
    this.pageTooltip = pageTooltip;
    this.pageIcon = pageIcon;
  }

  /**
   * Creates a new page each time it is called.
   */
  public abstract PropertyPage createPropertyPage();

  public String getPageName() {
    return pageName;
  }

  public String getPageTooltip() {
    return pageTooltip;
  }

  public Icon getPageIcon() {
    return pageIcon;
  }

  /**
   * @return false to show the page's tab disabled
   */
  public boolean isTabEnabled() {
    return true;
  }

  /**
   * Pages are shown in ascending display sequence.  Factories that do not
   * say otherwise come after those that do.
   */
  public int getDisplaySequence() {
    return 1000;
  }

  /**
   * Compares the display sequences only, so a stable sort keeps factories
   * of the same sequence in registration order.
   */
  public int compareTo(Object o) {
    return getDisplaySequence() - ((PropertyPageFactory) o).getDisplaySequence();
  }
}
