/*
 * An undecorated, bevel-bordered dialog that shows a title line over a message text, centered on
 * screen. Every change of title or text, and each show, calls reposition. reposition resizes the
 * dialog to its preferred size, kept between a shared static minimum and the screen size, centers
 * it and paints the content panel at once. The title label and the message area each report a
 * fixed preferred size of 200 by 250 whatever their text.
 */
package com.borland.primetime.ide;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextArea;

public class WaitMessageWindow extends JDialog {
  JPanel contentPanel = new JPanel(new GridBagLayout());
  JTextArea messageArea;
  JLabel titleLabel;
  /**
   * Shared by all instances; 300 by 100 unless setMinSize replaces it.
   */
  private static Dimension minSize = new Dimension(300, 100);

  /**
   * Paints only the child components, not the dialog's own background.
   */
  public void paint(Graphics g) {
    paintComponents(g);
  }

  /**
   * Repositioning after super.show sizes and centers the dialog once it is visible.
   */
  public void show() {
    super.show();
    reposition();
  }

  protected void reposition() {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension size = this.getPreferredSize();

    // Example: a preferred size of 250 by 80 grows to 300 by 100, and on a 1024 by 768 screen the
    // dialog lands at x = 362, y = 334.
    if (size.height < minSize.height) size.height = minSize.height;
    if (size.width < minSize.width) size.width = minSize.width;

    // Screen limits are applied after the minimum, so a minimum larger than the screen is cut down
    // to the screen.
    if (size.height > screenSize.height) size.height = screenSize.height;
    if (size.width > screenSize.width) size.width = screenSize.width;

    setBounds((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2, size.width, size.height);
    this.validate();

    size = contentPanel.getSize();
    // paintImmediately draws the panel synchronously instead of waiting for a queued repaint.
    contentPanel.paintImmediately(0, 0, size.width, size.height);
  }

  public String getText() {
    return messageArea.getText();
  }

  public void setText(String s) {
    messageArea.setText(s);
    reposition();
  }

  public String getTitle() {
    return titleLabel.getText();
  }

  public void setTitle(String s) {
    titleLabel.setText(s);
    reposition();
  }

  private void layoutComponents() {
    // setUndecorated only works before the dialog becomes displayable; the constructors call this
    // method before any show.
    this.setUndecorated(true);
    this.getRootPane().setWindowDecorationStyle(JRootPane.NONE);
    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(contentPanel, BorderLayout.CENTER);
    contentPanel.setBorder(BorderFactory.createRaisedBevelBorder());
    contentPanel.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
    contentPanel.add(messageArea, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 8, 8), 0, 0));
    // An empty panel in the last row takes all spare height, which keeps the title and message at
    // the top.
    contentPanel.add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  public static Dimension getMinSize() {
    return minSize;
  }

  /**
   * Null is ignored and the old minimum is kept; a non-null Dimension is stored as given.
   */
  public static void setMinSize(Dimension d) {
    if (d != null)
      WaitMessageWindow.minSize = d;
  }

  public WaitMessageWindow(Frame f, String title, String message) {
    super(f);

    titleLabel = new JLabel() {

      public Dimension getPreferredSize() {
        return new Dimension(200, 250);
      }
    };

    messageArea = new JTextArea() {

      public Dimension getPreferredSize() {
        return new Dimension(200, 250);
      }
    };

    titleLabel.setText(title);
    messageArea.setText(message);
    layoutComponents();
    reposition();
  }

  /**
   * Unlike the other constructor, this one sets no texts and does not reposition; setTitle or
   * setText does both later.
   */
  public WaitMessageWindow(Frame f) {
    super(f);

    titleLabel = new JLabel() {

      public Dimension getPreferredSize() {
        return new Dimension(200, 250);
      }
    };

    messageArea = new JTextArea() {

      public Dimension getPreferredSize() {
        return new Dimension(200, 250);
      }
    };

    layoutComponents();
  }
}
