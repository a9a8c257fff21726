/*
 * Builds a non-floating toolbar of icon-only buttons from actions registered with the
 * ActionManager, and adds it to this panel or removes it as the toolbar setting says. The back and
 * forward buttons are kept in fields so the browser's history can enable them through
 * updateButtonStates.
 */
package com.borland.primetime.help.viewer;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * The toolbar of the navigation pane: back, forward, home, sync contents, previous and next
 * topic, find in page and print.
 */
public class HelpToolBarPane extends JPanel {
  private JToolBar toolBar = new JToolBar();
  private JButton backButton;
  private JButton forwardButton;
  private boolean showToolbar;

  public HelpToolBarPane() {
    super(new BorderLayout());
    toolBar.setFloatable(false);
    backButton = addButton(HelpActions.BACK, HelpIcons.ICON_BACK);
    forwardButton = addButton(HelpActions.FORWARD, HelpIcons.ICON_FORWARD);
    addButton(HelpActions.HOME, HelpIcons.ICON_HOME);
    toolBar.addSeparator();
    JButton sync = addButton(HelpActions.SYNCTOC, HelpIcons.ICON_SYNCTOC);
    if (sync != null)
      sync.setToolTipText(Res._SyncTocTooltip);
    addButton(HelpActions.PREVIOUSTOPIC, HelpIcons.ICON_PREVIOUS);
    addButton(HelpActions.NEXTTOPIC, HelpIcons.ICON_NEXT);
    toolBar.addSeparator();
    addButton(HelpActions.SEARCH, HelpIcons.ICON_FIND);
    JButton print = addButton(HelpActions.PRINT, HelpIcons.ICON_PRINT);
    if (print != null)
      print.setToolTipText(Res._PrintTooltip);
    // Back and forward start disabled until the browser reports history to move through.
    updateButtonStates(false, false);
    setShowToolbar(ViewerProperties.getProperties().isShowToolbar());
  }

  /**
   * Returns null and adds nothing when no action of that name is registered, which is why callers
   * and updateButtonStates check for null. The text is cleared to leave only the icon, so the
   * action's name becomes the tooltip.
   */
  private JButton addButton(String name, Icon icon) {
    Action action = ActionManager.getActionManager().getAction(name);
    if (action == null)
      return null;
    JButton button = toolBar.add(action);
    button.setIcon(icon);
    button.setText(null);
    button.setToolTipText((String) action.getValue(Action.NAME));
    // The button is not focusable, so a click leaves keyboard focus where it was.
    button.setFocusable(false);
    return button;
  }

  /**
   * Enables the back and forward buttons as the history of the browser allows.
   */
  public void updateButtonStates(boolean back, boolean forward) {
    if (backButton != null)
      backButton.setEnabled(back);
    if (forwardButton != null)
      forwardButton.setEnabled(forward);
  }

  public void setShowToolbar(boolean show) {
    showToolbar = show;
    if (show)
      add(toolBar, BorderLayout.CENTER);
    else
      remove(toolBar);
    // After a child is added or removed, revalidate is needed for the panel to lay out again.
    revalidate();
  }

  public boolean isShowToolbar() {
    return showToolbar;
  }
}
