package com.borland.primetime.wizard;

import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.util.VetoException;

import java.awt.BorderLayout;

import javax.swing.Icon;

/**
 * A property page that can also serve as a wizard page. The wizard page shows
 * the property page with its title, instructions and large icon, reads the
 * properties when it is first shown and writes them when the wizard leaves
 * it, if the page is valid.
 */
public abstract class WizardPropertyPage extends PropertyPage {
  public abstract String getTitle();

  public abstract String getInstructions();

  public abstract Icon getLargeIcon();

  /**
   * @return a new wizard page showing this property page.
   */
  public WizardPage createWizardPage() {
    BasicWizardPage page = new BasicWizardPage() {
      private boolean read;

      public void activated(WizardHost host) {
        super.activated(host);
        if (!read) {
          readProperties();
          read = true;
        }
      }

      public void checkPage() throws VetoException {
        if (!isPageValid())
          throw new VetoException();
        writeProperties();
      }
    };
    page.setPageTitle(getTitle());
    page.setInstructions(getInstructions());
    page.setLargeIcon(getLargeIcon());
    page.setHelpTopic(getHelpTopic());
    page.setLayout(new BorderLayout());
    page.add(this, BorderLayout.CENTER);
    return page;
  }
}
