/*
 * Combines several property page factories into one page. The page it creates builds one inner
 * page from each factory, puts each inner page in its own tab, and passes the read, write,
 * validate and cancel calls on to the inner pages in factory order. The inner pages exist from the
 * moment the composite page is constructed.
 */
package com.borland.primetime.build;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

/**
 * A page factory whose page shows the pages of several factories, one tab
 * each, under one name.
 */
class CompositePageFactory extends PropertyPageFactory {
  private PropertyPageFactory[] factories;

  public PropertyPage createPropertyPage() {
    return new CompositePage();
  }

  CompositePageFactory(PropertyPageFactory[] factories, String pageName) {
    super(pageName);
    this.factories = factories;
  }

  private class CompositePage extends PropertyPage {
    /**
     * Sized from factories when the page is built, so three factories give three inner pages and
     * three tabs.
     */
    private PropertyPage[] pages = new PropertyPage[factories.length];
    private JTabbedPane tabs = new JTabbedPane();

    public void readProperties() {
      for (int i = 0; i < pages.length; i++) {
        pages[i].readProperties();
      }
    }

    public void writeProperties() {
      for (int i = 0; i < pages.length; i++) {
        pages[i].writeProperties();
      }
    }

    public boolean isPageValid() {
      for (int i = 0; i < pages.length; i++) {
        // Stops at the first invalid page, so the pages after it are not asked.
        if (!pages[i].isPageValid()) {
          return false;
        }
      }
      return true;
    }

    public void pageCanceled() {
      for (int i = 0; i < pages.length; i++) {
        pages[i].pageCanceled();
      }
    }

    /**
     * The help topic of the page in the selected tab.
     */
    public HelpTopic getHelpTopic() {
      // getSelectedIndex gives -1 when no tab is selected; clamping it to 0 answers with the first
      // page's topic.
      return pages[Math.max(tabs.getSelectedIndex(), 0)].getHelpTopic();
    }

    CompositePage() {
      super(new BorderLayout());
      for (int i = 0; i < factories.length; i++) {
        pages[i] = factories[i].createPropertyPage();
        tabs.addTab(factories[i].getPageName(), factories[i].getPageIcon(), pages[i],
                    factories[i].getPageTooltip());
      }
      add(tabs, BorderLayout.CENTER);
    }
  }
}
