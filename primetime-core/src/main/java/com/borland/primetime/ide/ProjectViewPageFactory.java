package com.borland.primetime.ide;

import com.borland.primetime.node.RootNode;

import javax.swing.Icon;

/**
 ProjectViewPageFactory is an abstract class meant to be extended to create
 pages for display in the ProjectView.
<p>
Developers must extend this class to use this interface.

@see ProjectViewPageHost
@see ProjectViewPage
@see Node
*/

public abstract class ProjectViewPageFactory
{
  /**
   * New factories start with their pages enabled.
   */
  protected boolean pageEnabled = true;
  protected Icon icon;
  protected String tooltip;
  protected String name;

  public abstract ProjectViewPage createPage(ProjectViewPageHost ph, RootNode root);

  // Subclasses can put their own logic for enabling/disabling pages.
  public void setPageEnabled(boolean enable)
  {
    pageEnabled = enable;
  }
  /**
   * This base version ignores root. Overriding it allows enabling that depends on the root.
   */
  public boolean isPageEnabled(RootNode root)
  {
    return pageEnabled;
  }
  // methods for determining your pages display name, icon and tooltip.
  public Icon getPageIcon()
  {
    return icon;
  }
  public String getPageTooltip()
  {
    return tooltip;
  }
  public String getPageName()
  {
    return name;
  }
  public ProjectViewPageFactory(String pageName, String toolTip, Icon icon)
  {
    name = pageName;
    tooltip = toolTip;
    this.icon = icon;
  }
  public ProjectViewPageFactory(String pageName, String toolTip)
  {
    this(pageName, toolTip, null);
  }
  /**
   * Both the tooltip and the icon are left null.
   */
  public ProjectViewPageFactory(String pageName)
  {
    this(pageName, null,null);
  }
}
