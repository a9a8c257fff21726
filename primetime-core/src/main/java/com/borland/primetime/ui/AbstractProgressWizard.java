/*
 * A modal dialog base that takes the user through three card stages: an intro card (text, an
 * optional custom panel and continue/cancel/help buttons), a wait card (icon plus message) and a
 * done card (success or failure icon plus a scrollable message). Subclasses supply the texts, help
 * topic, custom panel and the task itself, and the setters here choose icons, button texts, cancel
 * presence and word wrap. show reads all of that state once to build the layout, so the setters
 * must be called before it. Pressing continue flips to the wait card and starts a TaskRunner
 * thread, which later flips the dialog to the done card.
 */
package com.borland.primetime.ui;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.fourthpass.runtimejb.a;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

public abstract class AbstractProgressWizard extends DefaultDialog
{
  /**
   * Class used to resolve the image resources; it starts null, is loaded by the first constructor
   * that needs it, and is reused after that.
   */
  static Class resClass;
  /**
   * Read once when the class loads; it is the starting text for both the continue and the done
   * button.
   */
  private static final String defaultButtonText = Res.defaultButtonText;
  /**
   * The card fields are package-private so TaskRunner can switch cards and clear panels from the
   * event thread.
   */
  CardLayout cardLayout;
  JPanel cardPanel;
  JPanel introPanel;
  JPanel waitPanel;
  JPanel donePanel;
  private MessageLabel waitMessage;
  private MessageLabel introLabel;
  JButton okButton;
  JButton doneButton;
  private String doneButtonText;
  /**
   * True until continue is first pressed; clearing it means a later continue closes the dialog
   * instead of running the task again.
   */
  private boolean performTaskEnabled;
  private String title;
  private String continueButtonText;
  private JButton helpButton;
  private boolean cancelButtonEnabled;
  private JButton cancelButton;
  private ButtonStrip buttonStrip;
  Icon successIcon;
  Icon failureIcon;
  private Icon waitIcon;
  private JScrollPane messageScroll;
  JLabel iconLabel;
  MessageLabel doneMessage;
  private GridBagLayout introLayout;
  private GridBagLayout donePanelLayout;
  private GridBagLayout doneContentLayout;
  private GridBagLayout waitLayout;
  private JLabel waitIconLabel;
  /**
   * When true, show wraps the intro text and rebuilds the wait message as a wrapped label with a
   * fixed width.
   */
  private boolean messageWordWrap;

  /**
   * Centres within the screen, or within one half of it on very wide displays. Example: a
   * 3840x1080 screen gives 3.56 > 2, so the width halves to 1920; a browser at x=2500 moves the
   * area to x=1920, and a 400x300 dialog lands at 1920+(1920-400)/2=2680, (1080-300)/2=390.
   */
  public void centerOnScreen()
  {
    Rectangle screenBounds = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());

    double aspectRatio = (double) screenBounds.width / screenBounds.height;

    Rectangle bounds = getBounds();

    // on very wide (multi-monitor) screens, center on the half that holds the browser
    if (aspectRatio > 2.0D) {
      screenBounds.width /= 2;

      if (Browser.findBrowser(this).getLocationOnScreen().x > screenBounds.width)
      {
        screenBounds.x += screenBounds.width;
      }
    }

    // If the dialog already sits past the area's width, the area is moved to start at that width,
    // so the dialog stays on the side it was on.
    if (bounds.x > screenBounds.width) {
      screenBounds.x = screenBounds.width;
    }

    Dimension size = getSize();

    setLocation(screenBounds.x + (screenBounds.width - size.width) / 2, screenBounds.y + (screenBounds.height - size.height) / 2);
  }

  /**
   * Passing false makes continue simply close the dialog without running performTask.
   */
  public void setPerformTask(boolean perform)
  {
    this.performTaskEnabled = perform;
  }

  public void setHasCancelButton(boolean hasCancel) {
    this.cancelButtonEnabled = hasCancel;
  }

  public void setContinueButtonText(String text) {
    this.continueButtonText = text;
  }

  public void setDoneButtonText(String text) {
    this.doneButtonText = text;
  }

  /**
   * Called on the TaskRunner thread, not the Swing event thread; returning true selects the
   * success icon and text, false the failure ones.
   */
  protected abstract boolean performTask();

  protected abstract String getWaitText();

  /**
   * Read twice in show; an empty string puts a blank spacer in place of the intro text, and the
   * value must not be null because equals is called on it.
   */
  protected abstract String getIntroText();

  protected abstract HelpTopic getHelpTopic();

  protected abstract String getDoneSuccessText();

  protected abstract String getDoneErrorText();

  /**
   * Returning null leaves out the custom row, and the separator then takes the spare height
   * instead.
   */
  protected abstract JPanel getCustomPanel();

  protected void setContinueBtnEnabled(boolean enabled)
  {
    this.okButton.setEnabled(enabled);
  }

  public void setWaitIcon(Icon icon) {
    this.waitIcon = icon;
  }

  public void setSuccessIcon(Icon icon) {
    this.successIcon = icon;
  }

  public void setFailureIcon(Icon icon) {
    this.failureIcon = icon;
  }

  public void setMessageWordWrapEnabled(boolean enabled) {
    this.messageWordWrap = enabled;
  }

  void onDoneButton(ActionEvent event) {
    dispose();
  }

  /**
   * With a null topic, the help button does nothing.
   */
  private void showHelp() {
    if (getHelpTopic() != null)
      HelpManager.showHelp(getHelpTopic(), this);
  }

  /**
   * The task is started only after the wait card is shown and the dialog is resized, so the user
   * sees the wait state before any work begins.
   */
  void onContinueButton(ActionEvent event) {
    if (!this.performTaskEnabled) {
      dispose();
      return;
    }

    // Cleared before the thread starts, so a second continue event can only dispose the dialog and
    // cannot launch a second runner.
    this.performTaskEnabled = false;

    this.cardLayout.show(this.cardPanel, "waitPanel");

    TaskRunner taskRunner = new TaskRunner(this);

    // Emptying the intro card lets pack size the dialog to the smaller wait card, because
    // CardLayout sizes to its largest card.
    this.introPanel.removeAll();

    invalidate();

    pack();

    centerOnScreen();

    // Enter on the dialog clicks the done button, which disposes the dialog once the task has
    // finished.
    addKeyListener(new KeyAdapter()
    {
      public void keyReleased(KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER)
          AbstractProgressWizard.this.doneButton.doClick();
      }
    });
    taskRunner.start();
  }

  void onCancelButton(ActionEvent event) {
    dispose();
  }

  /**
   * Builds every card and wires the buttons from the current settings, then packs and shows the
   * dialog.
   */
  public void show()
  {
    // The wait and done messages are first built unwrapped so their natural preferred sizes can be
    // measured.
    boolean wrapText = false;

    this.introLabel = new MessageLabel(this.messageWordWrap);
    this.waitMessage = new MessageLabel(wrapText);
    this.doneMessage = new MessageLabel(wrapText);

    this.waitMessage.setText(getWaitText());
    this.doneMessage.setText(getDoneSuccessText());

    // Word wrap would let the wait label collapse its width, so its unwrapped width is measured
    // first and then pinned onto a new wrapped label.
    if (this.messageWordWrap)
    {
      Dimension waitSize = this.waitMessage.getPreferredSize();
      this.waitMessage = new MessageLabel(true);
      this.waitMessage.setText(getWaitText());
      this.waitMessage.setPreferredSize(waitSize);
      this.doneMessage.getPreferredSize();
    }

    this.iconLabel.setHorizontalAlignment(JLabel.RIGHT);

    this.cardPanel.setLayout(this.cardLayout);

    this.introPanel.setLayout(this.introLayout);

    this.introLabel.setText(getIntroText());

    this.messageScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    this.cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        AbstractProgressWizard.this.onCancelButton(event);
      }
    });
    this.helpButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        AbstractProgressWizard.this.showHelp();
      }
    });
    this.okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        AbstractProgressWizard.this.onContinueButton(event);
      }
    });
    this.doneButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        AbstractProgressWizard.this.onDoneButton(event);
      }
    });
    // Button texts are applied only here, so setContinueButtonText and setDoneButtonText have no
    // effect once show has run.
    this.okButton.setText(this.continueButtonText);

    this.doneButton.setText(this.doneButtonText);

    this.okButton.setDefaultCapable(true);
    this.okButton.requestDefaultFocus();

    setDefaultButton(this.okButton);

    setHelpButton(this.helpButton);

    getContentPane().add(this.cardPanel);

    this.cardPanel.add(this.introPanel, "introPanel");

    JPanel introTextPanel = new JPanel();

    introTextPanel.setLayout(new GridBagLayout());

    introTextPanel.add(this.introLabel, new GridBagConstraints(0, 0, 2, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 6, 0, 8), 7, 3));

    if (getIntroText().equals("")) {
      this.introPanel.add(new JPanel(), new GridBagConstraints(0, 0, 2, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }
    else
    {
      this.introPanel.add(introTextPanel, new GridBagConstraints(0, 0, 2, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 6, 0, 8), 0, 0));
    }

    JPanel customPanel = getCustomPanel();

    // The custom panel sits in row 1 with weighty 1, so it takes the spare height, and the
    // separator and button strip follow it in rows 2 and 3.
    if (customPanel != null)
    {
      this.introPanel.add(customPanel, new GridBagConstraints(0, 1, 2, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 8, 0, 8), 0, 0));

      this.introPanel.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(0, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(4, 8, 5, 8), 0, 0));

      this.introPanel.add(this.buttonStrip, new GridBagConstraints(0, 3, 1, 1, 1.0D, 0.0D, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }
    else
    {
      // With no custom panel, the separator gets the vertical weight and its SOUTH anchor pushes
      // it and the buttons to the bottom.
      this.introPanel.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(0, 1, 1, 1, 0.0D, 1.0D, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(5, 8, 5, 8), 0, 0));

      this.introPanel.add(this.buttonStrip, new GridBagConstraints(0, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    }

    // Buttons go in the order continue, optional cancel, help.
    this.buttonStrip.add(this.okButton);

    if (this.cancelButtonEnabled) {
      this.buttonStrip.add(this.cancelButton);
    }
    this.buttonStrip.add(this.helpButton);

    this.cardPanel.add(this.waitPanel, "waitPanel");
    this.cardPanel.add(this.donePanel, "donePanel");

    this.waitIconLabel.setHorizontalAlignment(JLabel.CENTER);
    this.waitIconLabel.setVerticalAlignment(JLabel.CENTER);

    this.waitIconLabel.setIcon(this.waitIcon);
    this.waitPanel.setLayout(this.waitLayout);

    this.waitPanel.add(this.waitIconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

    this.waitPanel.add(this.waitMessage, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 11), 0, 0));

    // A blank label in row 2 adds bottom padding beneath the wait message.
    this.waitPanel.add(new JLabel(" "), new GridBagConstraints(0, 2, 2, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

    this.donePanel.setLayout(this.donePanelLayout);

    // The done message scrolls inside the capped pane, so long failure details stay within 500x600
    // pixels.
    this.messageScroll.getViewport().add(this.doneMessage);

    this.messageScroll.setBorder(new EmptyBorder(0, 0, 0, 0));

    JPanel doneContentPanel = new JPanel();
    doneContentPanel.setLayout(this.doneContentLayout);

    doneContentPanel.add(this.iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    doneContentPanel.add(this.messageScroll, new GridBagConstraints(1, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 7, 3));

    this.donePanel.add(doneContentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));

    this.donePanel.add(this.doneButton, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(this.cardPanel, "Center");

    setCancelButton(this.cancelButton);
    setHelpButton(this.helpButton);
    setDefaultButton(this.okButton);
    // Closing the window frame does nothing, so the dialog ends only through its buttons or a
    // dispose call.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    pack();
    super.show();
  }

  /**
   * Parents the dialog on the active browser and makes it modal.
   */
  protected AbstractProgressWizard(String title)
  {
    this(Browser.getActiveBrowser(), title, true);
  }

  private AbstractProgressWizard(Frame frame, String title, boolean modal)
  {
    super(frame, title, modal);

    this.cardLayout = new CardLayout();
    this.cardPanel = new JPanel();
    this.introPanel = new JPanel();
    this.waitPanel = new JPanel();
    this.donePanel = new JPanel();
    this.waitMessage = new MessageLabel(false);

    this.introLayout = new GridBagLayout();
    this.donePanelLayout = new GridBagLayout();
    this.waitLayout = new GridBagLayout();
    this.doneContentLayout = new GridBagLayout();
    this.doneMessage = new MessageLabel(false);
    // Caps the scroll pane's preferred size at 500 wide and 600 high, so pack never grows the done
    // card beyond that for a long message.
    this.messageScroll = new JScrollPane()
    {
      public Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();

        preferredSize.width = Math.min(500, preferredSize.width);
        preferredSize.height = Math.min(600, preferredSize.height);

        return preferredSize;
      }
    };
    this.buttonStrip = new ButtonStrip();
    this.cancelButton = this.buttonStrip.createCancelButton(false);
    this.okButton = this.buttonStrip.createOkButton(false);
    this.helpButton = this.buttonStrip.createHelpButton(false);
    // The done button is made by the same factory as the continue button but is a separate
    // instance, placed only on the done card.
    this.doneButton = this.buttonStrip.createOkButton(false);
    this.introLabel = new MessageLabel(false);

    // Each of the three images is resolved relative to resClass; the first lookup loads the class
    // through loadClass and later ones reuse it.
    this.waitIcon = new ImageIcon(a.c(resClass == null ? (resClass = loadClass("com.borland.primetime.ui.AbstractProgressWizard")) : resClass, "image/waitwl132.gif"));

    this.successIcon = new ImageIcon(a.c(resClass == null ? (resClass = loadClass("com.borland.primetime.ui.AbstractProgressWizard")) : resClass, "image/actsuc132.gif"));

    this.failureIcon = new ImageIcon(a.c(resClass == null ? (resClass = loadClass("com.borland.primetime.ui.AbstractProgressWizard")) : resClass, "image/actfal132.gif"));

    this.waitIconLabel = new JLabel();

    // Starts with the success icon; TaskRunner swaps in the failure icon when the task fails.
    this.iconLabel = new JLabel(this.successIcon);

    this.messageWordWrap = false;

    this.doneButtonText = defaultButtonText;

    this.continueButtonText = defaultButtonText;

    this.cancelButtonEnabled = true;

    this.performTaskEnabled = true;

    // Only this constructor turns on auto-centering.
    super.setAutoCenter(true);
  }

  /**
   * Same setup as the other constructor but with no parent frame and no title, non-modal, and
   * without auto-centering.
   */
  private AbstractProgressWizard()
  {
    super(null, null, false);

    this.cardLayout = new CardLayout();
    this.cardPanel = new JPanel();
    this.introPanel = new JPanel();
    this.waitPanel = new JPanel();
    this.donePanel = new JPanel();
    this.waitMessage = new MessageLabel(false);

    this.introLayout = new GridBagLayout();
    this.donePanelLayout = new GridBagLayout();
    this.waitLayout = new GridBagLayout();
    this.doneContentLayout = new GridBagLayout();
    this.doneMessage = new MessageLabel(false);
    this.messageScroll = new JScrollPane()
    {
      public Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();

        preferredSize.width = Math.min(500, preferredSize.width);
        preferredSize.height = Math.min(600, preferredSize.height);

        return preferredSize;
      }
    };
    this.buttonStrip = new ButtonStrip();
    this.cancelButton = this.buttonStrip.createCancelButton(false);
    this.okButton = this.buttonStrip.createOkButton(false);
    this.helpButton = this.buttonStrip.createHelpButton(false);
    this.doneButton = this.buttonStrip.createOkButton(false);
    this.introLabel = new MessageLabel(false);

    this.waitIcon = new ImageIcon(a.c(resClass == null ? (resClass = loadClass("com.borland.primetime.ui.AbstractProgressWizard")) : resClass, "image/waitwl132.gif"));

    this.successIcon = new ImageIcon(a.c(resClass == null ? (resClass = loadClass("com.borland.primetime.ui.AbstractProgressWizard")) : resClass, "image/actsuc132.gif"));

    this.failureIcon = new ImageIcon(a.c(resClass == null ? (resClass = loadClass("com.borland.primetime.ui.AbstractProgressWizard")) : resClass, "image/actfal132.gif"));

    this.waitIconLabel = new JLabel();

    this.iconLabel = new JLabel(this.successIcon);

    this.messageWordWrap = false;

    this.doneButtonText = defaultButtonText;

    this.continueButtonText = defaultButtonText;

    this.cancelButtonEnabled = true;

    this.performTaskEnabled = true;
  }

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the inline lookups in
   * the constructors need no try block.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
