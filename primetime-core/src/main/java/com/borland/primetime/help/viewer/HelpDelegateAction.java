/*
 * Maps each browser command name to its menu label, mnemonic and shortcut from a fixed table, and
 * on activation runs that command on whichever browser the controller holds at that moment. The
 * constructor looks the name up to configure the action, and actionPerformed passes the name to
 * HtmlBrowser.performAction.
 */
package com.borland.primetime.help.viewer;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * An action of the browser, one of the HtmlBrowser *_ACTION names, run on the browser the
 * controller shows at the time.
 */
public class HelpDelegateAction extends HelpAction {
  /**
   * Each row holds the command name, the label, the mnemonic text (only its first character is
   * used) and the shortcut, or null for none. Rows are found by name, so their order does not
   * matter.
   */
  private static final Object[][] ACTIONS = {
      {HtmlBrowser.BACK_ACTION, Res._Back, Res._BackMnemonic, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_MASK)},
      {HtmlBrowser.FORWARD_ACTION, Res._Forward, Res._ForwardMnemonic, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_MASK)},
      {HtmlBrowser.HOME_ACTION, Res._Home, Res._HomeMnemonic, KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.ALT_MASK)},
      {HtmlBrowser.COPY_ACTION, Res._Copy, Res._CopyMnemonic, KeyStroke.getKeyStroke(KeyEvent.VK_C, HelpActions.MODIFIER)},
      {HtmlBrowser.SELECTALL_ACTION, Res._SelectAll, Res._SelectAllMnemonic, KeyStroke.getKeyStroke(KeyEvent.VK_A, HelpActions.MODIFIER)},
      {HtmlBrowser.REFRESH_ACTION, Res._Reload, Res._ReloadMnemonic, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0)},
      {HtmlBrowser.PRINT_ACTION, Res._Print, Res._PrintMnemonic, KeyStroke.getKeyStroke(KeyEvent.VK_P, HelpActions.MODIFIER)},
      {HtmlBrowser.PRINT_PREVIEW_ACTION, Res._PrintPreview, Res._PrintPreviewMnemonic, null},
      {HtmlBrowser.PRINT_SETUP_ACTION, Res._PrintPageLayout, Res._PrintPageLayoutMnemonic, null},
      {HtmlBrowser.VIEWSOURCE_ACTION, Res._ViewSource, Res._ViewSourceMnemonic, KeyStroke.getKeyStroke(KeyEvent.VK_U, HelpActions.MODIFIER)},
      {HtmlBrowser.ZOOMIN_ACTION, Res._ZoomIn, Res._ZoomInMnemonic, KeyStroke.getKeyStroke(KeyEvent.VK_ADD, HelpActions.MODIFIER)},
      {HtmlBrowser.ZOOMNORMAL_ACTION, Res._ZoomNormal, Res._ZoomNormalMnemonic, KeyStroke.getKeyStroke(KeyEvent.VK_0, HelpActions.MODIFIER)},
      {HtmlBrowser.ZOOMOUT_ACTION, Res._ZoomOut, Res._ZoomOutMnemonic, KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, HelpActions.MODIFIER)},
  };

  private BrowserController controller;
  private String action;

  public HelpDelegateAction(BrowserController controller, String action) {
    // The mnemonic is the first character of the row's mnemonic text, so that text must not be
    // empty. HelpAction upper-cases the character.
    super(label(action, 1), label(action, 2).charAt(0), (KeyStroke) entry(action)[3]);
    this.controller = controller;
    this.action = action;
  }

  private static Object[] entry(String action) {
    for (int i = 0; i < ACTIONS.length; i++) {
      if (ACTIONS[i][0].equals(action))
        return ACTIONS[i];
    }
    // A name not in the table uses the name itself as label and mnemonic text, with no shortcut.
    // For example, an unlisted "find" would get the label "find" and the mnemonic F.
    return new Object[] {action, action, action, null};
  }

  private static String label(String action, int i) {
    return (String) entry(action)[i];
  }

  public void actionPerformed(ActionEvent e) {
    // The browser is fetched on each call rather than at construction, so the action follows the
    // page the controller shows now. When no browser is shown it does nothing.
    HtmlBrowser browser = controller.getHtmlBrowser();
    if (browser != null)
      browser.performAction(action);
  }
}
