package com.borland.primetime.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.util.VetoException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A wizard page built on a panel: subclasses lay out their fields on this
 * panel. The host shows it beneath the page title and instructions, with the
 * large icon on the left.
 */
public class BasicWizardPage extends JPanel implements WizardPage {
  private String pageTitle;
  private String instructions;
  private Icon largeIcon;
  private HelpTopic helpTopic;
  protected WizardHost wizardHost;
  private JPanel pageComponent;
  private JLabel titleLabel = new JLabel();
  private JTextArea instructionsArea = new JTextArea();
  private JLabel iconLabel = new JLabel();

  public void setPageTitle(String title) {
    pageTitle = title;
    titleLabel.setText(title);
  }

  public String getInstructions() {
    return instructions;
  }

  public void setInstructions(String instructions) {
    this.instructions = instructions;
    instructionsArea.setText(instructions);
  }

  public Icon getLargeIcon() {
    return largeIcon;
  }

  public void setLargeIcon(Icon icon) {
    largeIcon = icon;
    iconLabel.setIcon(icon);
  }

  public HelpTopic getHelpTopic() {
    return helpTopic;
  }

  public void setHelpTopic(HelpTopic topic) {
    helpTopic = topic;
  }

  /**
   * @return the host the page was last activated in.
   */
  public WizardHost getWizardHost() {
    return wizardHost;
  }

  /**
   * Checks the input of the page before the wizard leaves it with Next or
   * Finish. Accepts anything by default.
   * @throws VetoException to stay on the page.
   */
  public void checkPage() throws VetoException {
  }

  public Component getPageComponent(WizardHost host) {
    wizardHost = host;
    if (pageComponent == null) {
      titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
      instructionsArea.setEditable(false);
      instructionsArea.setFocusable(false);
      instructionsArea.setOpaque(false);
      instructionsArea.setLineWrap(true);
      instructionsArea.setWrapStyleWord(true);
      instructionsArea.setFont(UIManager.getFont("Label.font"));
      JPanel header = new JPanel(new BorderLayout(0, 4));
      header.add(titleLabel, BorderLayout.NORTH);
      header.add(instructionsArea, BorderLayout.CENTER);
      header.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
      JPanel content = new JPanel(new BorderLayout());
      content.add(header, BorderLayout.NORTH);
      content.add(this, BorderLayout.CENTER);
      iconLabel.setVerticalAlignment(JLabel.TOP);
      iconLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 12));
      pageComponent = new JPanel(new BorderLayout());
      pageComponent.add(iconLabel, BorderLayout.WEST);
      pageComponent.add(content, BorderLayout.CENTER);
    }
    return pageComponent;
  }

  public void activated(WizardHost host) {
    wizardHost = host;
  }

  public void deactivated() {
  }
}
