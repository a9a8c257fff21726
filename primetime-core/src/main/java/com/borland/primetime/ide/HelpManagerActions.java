package com.borland.primetime.ide;

import com.borland.primetime.actions.DelegateAction;
import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.HelpTopic;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * The help actions of the IDE.
 */
public class HelpManagerActions {

  /**
   * Context help: the focused component's DelegateHandler may give the help
   * action (a selected message, for example); else the help topic registered
   * for the focused component or one of its parents is shown, or the default
   * topic.
   */
  public static DelegateAction DELEGATE_Help = new DelegateAction(Res.contextHelpText, Res.contextHelpMnemonic.charAt(0), Res.contextHelpDescription) {
    public void actionPerformed(ActionEvent e) {
      findAction(e.getSource());
      if (action != null) {
        super.actionPerformed(e);
        return;
      }
      Component focusOwner = findFocusOwner(e.getSource());
      HelpTopic topic = findHelpTopic(focusOwner);
      if (topic != null)
        HelpManager.showHelp(topic, focusOwner);
      else
        HelpManager.showHelp();
    }

    public boolean isEnabled() {
      return true;
    }
  };

  /**
   * @return the help topic registered (<code>HelpManager.registerHelpContext</code>)
   * for the class of <code>component</code> or of its nearest parent that has
   * one; null if there is none.
   */
  public static HelpTopic findHelpTopic(Component component) {
    for (Component c = component; c != null; c = c.getParent()) {
      HelpTopic topic = HelpManager.findHelpTopic(c.getClass());
      if (topic != null)
        return topic;
    }
    return null;
  }
}
