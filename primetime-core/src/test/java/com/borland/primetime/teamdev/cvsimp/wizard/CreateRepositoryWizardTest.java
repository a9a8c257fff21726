package com.borland.primetime.teamdev.cvsimp.wizard;

import static org.junit.Assert.assertEquals;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * Team | Create Local Repository: the wizard's page is built with the
 * mnemonic of its path label, which comes from the resources.
 */
public class CreateRepositoryWizardTest {

  @Test
  public void theRepositoryPageIsBuiltWithItsMnemonic() {
    JPanel panel = new CreateRepositoryWizard("repository").getCustomPanel();
    assertEquals('D', ((JLabel) panel.getComponent(0)).getDisplayedMnemonic());
  }
}
