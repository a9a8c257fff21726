package com.borland.primetime.actions;

import com.borland.primetime.help.HelpTopic;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * An action with the texts and icons menus and tool bars show for it: a short
 * text with its mnemonic, a long text for tool tips and the status bar, a
 * small and a large icon, an alternate short text used where the action
 * stands without its menu, and a help topic. Subclasses bring the action up to
 * date in <code>update(Object)</code> just before it is shown.
 */
public abstract class UpdateAction extends AbstractAction implements UpdateableAction {
  public static final UpdateAction[] EMPTY_ARRAY = new UpdateAction[0];

  public static final String SHORT_TEXT = "ShortText";
  public static final String LONG_TEXT = Action.SHORT_DESCRIPTION;
  public static final String ALT_SHORT_TEXT = "AltShortText";
  public static final String LARGE_ICON = "LargeIcon";
  public static final String HELP_TOPIC = "HelpTopic";

  public UpdateAction(String shortText, char mnemonic, String longText, Icon smallIcon, String altShortText) {
    setShortText(shortText);
    setMnemonic(mnemonic);
    setLongText(longText);
    setSmallIcon(smallIcon);
    setAltShortText(altShortText);
  }

  public UpdateAction(String shortText, char mnemonic, String longText, Icon smallIcon) {
    this(shortText, mnemonic, longText, smallIcon, null);
  }

  public UpdateAction(String shortText, char mnemonic, String longText) {
    this(shortText, mnemonic, longText, null, null);
  }

  public UpdateAction(String shortText, char mnemonic) {
    this(shortText, mnemonic, null, null, null);
  }

  public UpdateAction(String shortText) {
    this(shortText, '\0', null, null, null);
  }

  public UpdateAction() {
    this(null, '\0', null, null, null);
  }

  /**
   * Does nothing; subclasses set their enabled state and texts here.
   */
  public void update(Object source) {
  }

  public String getShortText() {
    return (String)getValue(SHORT_TEXT);
  }

  public void setShortText(String shortText) {
    putValue(SHORT_TEXT, shortText);
  }

  /**
   * @return the mnemonic character, or 0 if there is none.
   */
  public char getMnemonic() {
    Object mnemonic = getValue(Action.MNEMONIC_KEY);
    return mnemonic instanceof Integer ? (char)((Integer)mnemonic).intValue() : '\0';
  }

  public void setMnemonic(char mnemonic) {
    putValue(Action.MNEMONIC_KEY, new Integer(mnemonic));
  }

  public String getLongText() {
    return (String)getValue(LONG_TEXT);
  }

  public void setLongText(String longText) {
    putValue(LONG_TEXT, longText);
  }

  public Icon getSmallIcon() {
    return (Icon)getValue(Action.SMALL_ICON);
  }

  public void setSmallIcon(Icon icon) {
    putValue(Action.SMALL_ICON, icon);
  }

  /**
   * @return the large icon, or the small one if there is no large icon.
   */
  public Icon getLargeIcon() {
    Icon icon = (Icon)getValue(LARGE_ICON);
    return icon != null ? icon : getSmallIcon();
  }

  public void setLargeIcon(Icon icon) {
    putValue(LARGE_ICON, icon);
  }

  public String getAltShortText() {
    return (String)getValue(ALT_SHORT_TEXT);
  }

  public void setAltShortText(String altShortText) {
    putValue(ALT_SHORT_TEXT, altShortText);
  }

  public HelpTopic getHelpTopic() {
    return (HelpTopic)getValue(HELP_TOPIC);
  }

  public void setHelpTopic(HelpTopic topic) {
    putValue(HELP_TOPIC, topic);
  }
}
