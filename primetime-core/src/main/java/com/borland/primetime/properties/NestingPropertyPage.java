package com.borland.primetime.properties;

import com.borland.primetime.help.HelpTopic;

import java.awt.LayoutManager;

import javax.swing.JTabbedPane;

/**
 * Forms a complete property page to hold nested property pages.
 * Since a large part of creating nested property pages is managing all those
 * pages (removing them once canceled, displaying the proper selected tab,
 * etc.), this is a good place to factor out all that work.
 *
 */
public abstract class NestingPropertyPage extends PropertyPage
{
  /**
   * Every tab holds a PropertyPage, and the casts in this class rely on that.
   */
  private JTabbedPane tabbedPane = new JTabbedPane();

  public HelpTopic getHelpTopic()
  {
    // Return the help topic of the selected tabbed pane, or null if no tab
    // is selected
    HelpTopic helpTopic = null;
    // The index is -1 when there are no tabs. In that case there is no help topic.
    int currIndex = tabbedPane.getSelectedIndex();

    if (currIndex != -1)
    {
      helpTopic = ((PropertyPage) tabbedPane.getComponentAt(currIndex)).getHelpTopic();
    }
    return helpTopic;
  }
  // ****************************************************************************
  // * Methods to implement sub-property page behavior
  // ****************************************************************************

  /**
   * Write out property settings from all pages. None will be written out on Cancel.
   */
  public void writeProperties()
  {
    // Every page is written, including tabs the user never opened.
    for (int ii = 0; ii < tabbedPane.getTabCount(); ++ii)
    {
      ((PropertyPage) tabbedPane.getComponentAt(ii)).writeProperties();
    }
  }

  /**
   * Checks all pages in common. It's all or nothing here. One failure fails all.
   */
  public boolean isPageValid()
  {
    for (int ii = 0; ii < tabbedPane.getTabCount(); ++ii)
    {
      // Validation stops at the first invalid page, so later pages are not checked. The error is
      // reported with null arguments.
      if (!((PropertyPage) tabbedPane.getComponentAt(ii)).isPageValid())
      {
        reportValidationError(null, null);
        return false;
      }
    }
    return true;
  }

  /**
   * Removes all pages. PropertyPageFactory's createPropertyPage() happens every time
   * a page gets created. This keeps that count right.
   */
  public void pageCanceled()
  {
    // The pages are dropped so the next createNestedPages builds fresh ones from the factories.
    super.pageCanceled();
    tabbedPane.removeAll();
  }

  // ****************************************************************************
  // * Methods to carry of property page nesting
  // ****************************************************************************

  /**
   * Create subpages for each passed-in child factory, adding them to our TabbedPane.
   * @param factories PropertyPageFactory[] to which we add to our member tabbedPane
   *   object.
   */
  public void createNestedPages(PropertyPageFactory[] factories)
  {
    // First stash the selected tab index and remove them all in case the parent's
    // tree node has been reselected.
    int stashedIndex = tabbedPane.getSelectedIndex();
    // The selection is saved before removeAll clears it. It is restored after rebuilding only if
    // still in range. For example, a saved index of 3 is ignored when only 2 tabs are rebuilt.
    tabbedPane.removeAll();

    for (int ii = 0; ii < factories.length; ++ii)
    {
      PropertyPageFactory ppFactory = factories[ii];
      // createPropertyPage runs once per factory on every call, and must return a PropertyPage.
      // Properties are read only after all tabs exist.
      tabbedPane.addTab(ppFactory.getPageName(), ppFactory.getPageIcon(),
                        ppFactory.createPropertyPage(), ppFactory.getPageTooltip());
    }

    // now read in the values
    for (int ii = 0; ii < tabbedPane.getTabCount(); ++ii)
    {
      ((PropertyPage) tabbedPane.getComponentAt(ii)).readProperties();
    }

    // select the stashed selected tab real quick, before we render
    if (stashedIndex > -1 && tabbedPane.getTabCount() > stashedIndex)
      tabbedPane.setSelectedIndex(stashedIndex);

  }

  /**
   * @return javax.swing.JTabbedPane colleting the child pages
   */
  public JTabbedPane getNestedTabbedPane()
  {
    return tabbedPane;
  }

  public NestingPropertyPage(LayoutManager layout)
  {
    super(layout);
  }

  public NestingPropertyPage()
  {
    super();
  }
}
