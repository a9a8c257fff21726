/*
 * Swing panel base for a formatter settings page, holding the formatter it edits.
 */
package com.borland.primetime.editor.codeformatting;

import com.borland.primetime.help.HelpTopic;

import javax.swing.JPanel;

public abstract class CodeFormatterPropertyPage extends JPanel {
  protected CodeFormatter formatter;

  public abstract String getPageName();

  public abstract HelpTopic getHelpTopic();

  /**
   * Preview and cancel hooks do nothing unless a subclass overrides them.
   */
  public void updatePreview() {

  }

  public void pageCanceled() {

  }

  public abstract void readProperties();

  public abstract void writeProperties();

  public CodeFormatterPropertyPage(CodeFormatter formatter) {
    this.formatter = formatter;
  }
}
