/*
 * Provides the second wizard page, where the user enters the description for the new module. The
 * text area starts with a default text. A caret listener enables Next only while the text has
 * non-whitespace characters. activated selects the untouched default text so typing replaces it,
 * and checkPage rejects a blank description and otherwise stores the text in the shared
 * CVSProjectState.
 */
package com.borland.primetime.teamdev.cvsimp.wizard.newmodule;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.teamdev.cvsimp.CVSProjectState;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.util.LocaleInfo;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class CreateCVSModuleWizardPage2 extends BasicWizardPage {

  private JTextArea descriptionArea = new JTextArea();
  private JLabel descriptionLabel = new JLabel();
  
  /**
   * Compared with the current text in activated to tell whether the user has edited the
   * description yet.
   */
  private final String defaultDescription = Res.defaultDescriptionText;

  private CVSProjectState projectState;
  private JScrollPane scrollPane = new JScrollPane(descriptionArea);

  public void checkPage() throws VetoException {

    // Blank means empty after trimming, so a description of only spaces or newlines is vetoed; the
    // value stored below is the untrimmed text.
    if (descriptionArea.getText().trim().equals("")) {
      throw new VetoException("New module description is blank");
    }

    projectState.setDescription(descriptionArea.getText());
  }
  
  public void activated (WizardHost host) {
    super.activated(host);
    // Only while the default text is untouched is the whole text selected and focused, so the
    // first keystroke replaces it; an edited description is left alone.
    if (descriptionArea.getText().equals(defaultDescription)) {
      descriptionArea.selectAll();
      descriptionArea.requestFocus();
    }
  }

  public CreateCVSModuleWizardPage2(CVSProjectState state) {

    projectState = state;

    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setPageTitle(Res.page2Title);
    this.setInstructions("");

    this.descriptionLabel.setText(Res.descriptionLabelText);
    this.setLargeIcon (VCSIcons.LARGE_WIZARD_ICON);
    
    this.setLayout(new GridBagLayout());

    // The mnemonic is the first character of the resource string, and setLabelFor makes it move
    // focus to the text area.
    descriptionLabel.setDisplayedMnemonic(Res.descriptionMnemonicChars.charAt(0));
    descriptionLabel.setLabelFor(descriptionArea);
    add(descriptionLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
    ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 2,
        0), 0, 0));
    add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,
        0, 0, 0), 0, 0));
    // Row 2 is an empty filler panel with vertical weight, so it takes the spare height and keeps
    // the label and the 150-pixel-high text area at the top.
    add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 2.0
    ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0,
        0), 0, 0));

    
    // Lines wrap inside the area with no horizontal scrolling; wrapping is at word boundaries
    // unless LocaleInfo.JAPANESE is set, in which case lines break at any character.
    scrollPane.setHorizontalScrollBarPolicy(
      JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    descriptionArea.setLineWrap(true);
    descriptionArea.setWrapStyleWord(!LocaleInfo.JAPANESE);
    scrollPane.setPreferredSize(new Dimension(
      scrollPane.getPreferredSize().width, 150));

    descriptionArea.addCaretListener(new CaretListener() {
      public void caretUpdate(CaretEvent e) {
        WizardHost host = getWizardHost();
        // The null check skips caret events that arrive while the page has no wizard host.
        if (host != null) {
          if (descriptionArea.getText().trim().equals("")) {
            host.setNextEnabled(false);
          }
          else {
            host.setNextEnabled(true);
          }
        }
      }
    });
    // Set after the listener is added, so later edits keep Next in step with whether the text is
    // blank.
    descriptionArea.setText(this.defaultDescription);

    HelpManager.registerHelpContext(getClass(),
        PrimetimeHelp.TOPIC_DCVSPlaceProjectStep2);
  }

  /**
   * Static accessor for the private description text area.
   */
  static JTextArea getDescriptionArea(CreateCVSModuleWizardPage2 page) {
    return page.descriptionArea;
  }
}
