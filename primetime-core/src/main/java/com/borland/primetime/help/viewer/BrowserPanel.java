package com.borland.primetime.help.viewer;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * <p>Panel that have an embeded browser. Provides means to show browsers toolbar and status
 * bar</p>
 *
 *
 */
public class BrowserPanel extends JPanel {
  private JPanel centerPanel;
  private JTextField statusField;
  HtmlBrowser browser;
  private BrowserController controller = null;

  public BrowserPanel(BrowserController controller) {
    // Failures are only printed, and browser may then remain null.
    try {
      this.controller = controller;
      initComponents();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  void initComponents() throws Exception {
    setLayout(new BorderLayout());
    statusField = new JTextField();
    statusField.setBorder(BorderFactory.createLoweredBevelBorder());
    statusField.setText(" ");
    statusField.setEditable(false);

    centerPanel = new JPanel();
    add(statusField, BorderLayout.SOUTH);
    add(centerPanel, BorderLayout.CENTER);
    BorderLayout centerLayout = new BorderLayout();
    centerPanel.setLayout(centerLayout);

    // Without a controller the single-argument HtmlBrowser constructor is used.
    if (controller == null)
      browser = new HtmlBrowser(centerPanel);
    else
      browser = new HtmlBrowser(centerPanel, controller);

  }

  public void showStatusBar(boolean show) {
    if (show)
      add(statusField, BorderLayout.SOUTH);
    else
      remove(statusField);
    // Revalidate so the layout picks up the added or removed status bar.
    revalidate();
  }

  public void updateStatus(String diplayText) {
    statusField.setText(diplayText);
    // A zero minimum width stops long status text from forcing the panel wider.
    statusField.setMinimumSize(new Dimension(0, statusField.getMinimumSize().height));
  }

  private void placeholder() {
  }

  public HtmlBrowser getBrowser() {
    return browser;
  }

  /**
   * Navigates the browser to a given url later on the event dispatch thread.
   * A null url falls back to the default topic.
   *
   * @param rawUrl String url for the page, or null for the default topic
   * @param altUrl String alternative url passed to the browser, or null
   */
  public void gotoUrl(String rawUrl, final String altUrl) {
    // Navigation is queued on the event dispatch thread, so this may be called from any thread.
    // The url is copied into a final local for the Runnable.
    if (rawUrl == null)
      rawUrl = HelpSystem.getDefaultTopic();

    final String furl = rawUrl;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (browser != null)
          browser.gotoLocation(furl, altUrl);
      }
    });
  }

}
