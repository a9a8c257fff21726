/*
 * A non-modal dialog that shows one BrowserPanel under a toolbar of back, forward and home
 * buttons. The dialog is also the BrowserController that the panel reports to. createViewerDialog
 * builds it for a Dialog or Frame owner and places it using the saved dialog bounds. close writes
 * those bounds back before disposing the dialog and notifying HelpSystem.
 */
package com.borland.primetime.help.viewer;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * The simple help window for F1 in a dialog: the page alone, with back, forward and home,
 * owned by the window help was asked from.
 */
public class ViewerDialog extends JDialog implements BrowserController {
  private BrowserPanel browserPanel;
  private JButton backButton = new JButton(HelpIcons.ICON_BACK);
  private JButton forwardButton = new JButton(HelpIcons.ICON_FORWARD);
  private JButton homeButton = new JButton(HelpIcons.ICON_HOME);

  /**
   * The dialog takes the help system's title.
   */
  public static ViewerDialog createViewerDialog(Window parent) {
    return createViewerDialog(parent, HelpSystem.getHelpTitle());
  }

  public static ViewerDialog createViewerDialog(Window parent, String title) {
    // A parent that is not a Dialog is cast to Frame, so the parent must be a Dialog, a Frame or
    // null.
    ViewerDialog dialog = (parent instanceof Dialog) ? new ViewerDialog((Dialog) parent, title)
        : new ViewerDialog((Frame) parent, title);
    ViewerProperties p = ViewerProperties.getProperties();
    dialog.setSize(p.getDialogWidth(), p.getDialogHeight());
    // A negative saved x or y means no place was saved, and the dialog is centred on the parent.
    // Example: a saved place of (-1, 200) ignores both values and centres the dialog.
    if (p.getDialogX() >= 0 && p.getDialogY() >= 0)
      dialog.setLocation(p.getDialogX(), p.getDialogY());
    else
      dialog.setLocationRelativeTo(parent);
    return dialog;
  }

  private ViewerDialog(Dialog owner, String title) {
    super(owner, title, false);
    init();
  }

  private ViewerDialog(Frame owner, String title) {
    super(owner, title, false);
    init();
  }

  private void init() {
    // The panel is made with this dialog as its controller before any listener reaches it through
    // getHtmlBrowser.
    browserPanel = new BrowserPanel(this);
    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    backButton.setToolTipText(Res._Back);
    forwardButton.setToolTipText(Res._Forward);
    homeButton.setToolTipText(Res._Home);
    toolBar.add(backButton);
    toolBar.add(forwardButton);
    toolBar.add(homeButton);
    backButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getHtmlBrowser().back();
      }
    });
    forwardButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getHtmlBrowser().forward();
      }
    });
    homeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getHtmlBrowser().performAction(HtmlBrowser.HOME_ACTION);
      }
    });
    // Every property change of the browser re-reads the history, so back and forward are enabled
    // only when there is somewhere to go.
    getHtmlBrowser().addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        backButton.setEnabled(getHtmlBrowser().canGoBack());
        forwardButton.setEnabled(getHtmlBrowser().canGoForward());
      }
    });
    getContentPane().add(toolBar, BorderLayout.NORTH);
    getContentPane().add(browserPanel, BorderLayout.CENTER);
    // A close from the window manager is routed through close(), so the bounds are saved there
    // too.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        close();
      }
    });
  }

  public void gotoUrl(String url) {
    browserPanel.gotoUrl(url, null);
  }

  /**
   * Shows a page and the window.
   */
  public void show(String url) {
    // The page is loaded before the window is made visible.
    gotoUrl(url);
    show();
  }

  /**
   * Keeps the window's place and closes it.
   */
  public void close() {
    ViewerProperties p = ViewerProperties.getProperties();
    p.setDialogX(getX());
    p.setDialogY(getY());
    p.setDialogWidth(getWidth());
    p.setDialogHeight(getHeight());
    // The bounds are stored in the properties first; dispose then releases the window.
    dispose();
    // Tells the help system that this dialog is gone.
    HelpSystem.getHelpSystem().clearViewerD();
  }

  public HtmlBrowser getHtmlBrowser() {
    return browserPanel.getBrowser();
  }

  public void updateStatus(String text) {
    // Status text goes to the single panel's status bar.
    browserPanel.updateStatus(text);
  }
}
