/*
 * Wizard action for the Implement Interface wizard. Each createWizard call builds a new
 * InterfaceWizard, and update enables the action only while the browser's active node is a
 * JavaFileNode whose project is a JBProject.
 */
package com.borland.jbuilder.wizard.iface;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;

import javax.swing.Icon;

/**
 * Runs the Implement Interface wizard; enabled while a Java file of a Java project is active.
 */
public class ImplementInterfaceAction extends WizardAction {
  private int version;

  /**
   * Only version is kept here; every other argument goes unchanged to WizardAction, with null as
   * its last argument.
   */
  public ImplementInterfaceAction(int version, String shortText, char mnemonic, String longText, Icon smallIcon,
                                  Icon largeIcon, boolean galleryWizard) {
    super(shortText, mnemonic, longText, smallIcon, largeIcon, galleryWizard, null);
    this.version = version;
  }

  public int getVersion() {
    return version;
  }

  protected Wizard createWizard() {
    return new InterfaceWizard();
  }

  public void update(Browser browser) {
    Node node = browser.getActiveNode();
    // A null active node fails both instanceof tests, so the action is disabled rather than
    // throwing.
    setEnabled(node instanceof JavaFileNode && node.getProject() instanceof JBProject);
  }
}
