/*
 * Fills a property page with a nested tabbed pane that holds one TemplatePropertyPage per
 * registered template set. Each readProperties call rebuilds every tab from TemplateManager's
 * current registrations, has each page read its values, and then restores the earlier tab
 * selection when possible.
 */
package com.borland.primetime.insight.template;

import com.borland.primetime.properties.NestingPropertyPage;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.ui.Util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

public class TemplateGroupPropertyPage extends NestingPropertyPage {
  private void refreshTabs() {
    JTabbedPane tabbedPane = getNestedTabbedPane();
    TemplateSet[] sets = TemplateManager.getRegisteredTemplateSets();
    // The selected index is saved before removeAll, so the user's tab can be selected again after
    // the rebuild.
    int index = tabbedPane.getSelectedIndex();
    tabbedPane.removeAll();

    for (int i = 0; i < sets.length; i++) {
      TemplateSet set = sets[i];
      tabbedPane.addTab(set.getPageName(), set.getPageIcon(), new TemplatePropertyPage(set), set.getPageTooltip());
    }

    for (int i = 0; i < tabbedPane.getTabCount(); i++) {
      PropertyPage page = (PropertyPage)tabbedPane.getComponentAt(i);
      page.readProperties();
    }
    // For example, if tab 3 was selected but only 2 sets are now registered, the index is not
    // restored.
    if (index > -1 && tabbedPane.getTabCount() > index) {
      tabbedPane.setSelectedIndex(index);
    }
  }

  public void readProperties() {
    refreshTabs();
  }

  private void initLayout() throws Exception {
    this.setBorder(Util.createDefaultEmptyBorder());
    // Weights of 1.0 with BOTH fill let the tabbed pane take all space on the page.
    add(getNestedTabbedPane(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  public TemplateGroupPropertyPage() {
    super(new GridBagLayout());
    try {
      initLayout();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

}
