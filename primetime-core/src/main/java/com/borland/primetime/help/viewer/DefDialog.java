/*
 * A JDialog that binds Enter to a default button, Escape to a cancel button (including inside
 * combo boxes) and F1 to a help button. It also keeps itself from shrinking below its first packed
 * size, centres itself once when shown, and saves or restores its bounds as text. Static helpers
 * wrap a content pane in an Ok/Cancel or Ok-only dialog, and for Ok/Cancel report whether Ok
 * closed it. The minimum size is captured by the first pack() and enforced by the custom root
 * pane's reshape, so no limit applies until the dialog has been packed.
 */
package com.borland.primetime.help.viewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.FontRenderContext;
import java.util.StringTokenizer;

import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DialogValidator;

/**
 * Extended JDialog class which supports some commonly needed features:
 * <p>
 * <br> - providing for "Ok", "Cancel" and "Help" buttons
 */

public class DefDialog extends JDialog {
  private boolean autoCenter = true;
  private boolean sizeLimited = true;
  private JButton defaultButton;
  private JButton cancelButton;
  /**
   * Set by centerOnScreen so the dialog is positioned only once; later shows keep wherever it was
   * moved.
   */
  private boolean centered = false;
  /**
   * Null until the first pack(); later packs never replace it.
   */
  private Dimension minimumSize;

  /**
   * A null result tells the root pane's reshape to apply no limit.
   */
  protected Dimension getMinimumDialogSize() {
    return sizeLimited ? minimumSize : null;
  }

  public DefDialog(Component parent, String title, boolean modal) {
    this(parent, title, modal, true);
  }

  /**
   * Constructor.
   * @param parent Component
   * @param title String
   * @param modal boolean
   * @param sizeLimited Whether the dialog is kept from being reduced below
   *                    the size it had when first packed
   */

  public DefDialog(Component parent, String title, boolean modal, boolean sizeLimited) {
    // The owner is resolved through findFrame, so the active Frame can win over the given parent.
    super(findFrame(parent), title, modal);

    this.sizeLimited = sizeLimited;
  }

  public String getBoundsAsString() {
    Rectangle b = getBounds();

    // Bounds at (10,20) sized 400x300 give "10,20,400,300", the format setBoundsAsString reads
    // back.
    return String.valueOf(new StringBuffer(String.valueOf(b.x)).append(",").append(b.y).append(",").append(b.width).append(",").append(b.height));
  }

  /**
   * A null string, too few tokens or a non-number all end in pack() instead; parse errors are
   * printed, not thrown.
   */
  public void setBoundsAsString(String boundsString) {
    try {
      if (boundsString != null) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        StringTokenizer t = new StringTokenizer(boundsString, ",");
        Rectangle b = new Rectangle(Integer.parseInt(t.nextToken()), Integer.parseInt(t.nextToken()), Integer.parseInt(t.nextToken()), Integer.parseInt(t.nextToken()));

        // Each value is capped at screen size minus 32; on a 1024x768 screen "2000,10,1200,900"
        // becomes x 992, y 10, width 992, height 736, so at least a 32-pixel strip stays on
        // screen.
        b.x = Math.min(b.x, screenSize.width - 32);
        b.y = Math.min(b.y, screenSize.height - 32);
        b.width = Math.min(b.width, screenSize.width - 32);
        b.height = Math.min(b.height, screenSize.height - 32);

        setBounds(b);
        return;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    pack();
  }

  /**
   * Sets whether the dialog is centered on the screen when it is shown.
   * @param autoCenter boolean
   */

  public void setAutoCenter(boolean autoCenter) {
    this.autoCenter = autoCenter;
  }

  public boolean isAutoCenter() {
    return autoCenter;
  }

  public void centerOnScreen() {
    if (centered)
      return;

    Rectangle b = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());

    // On a very wide screen such as 3840x1080 (ratio over 2) only the left half is used, so a
    // 400x300 dialog lands at (760,390) instead of straddling the middle.
    if (((double)b.width) / b.height > 2)
      b.width /= 2;

    Dimension d = getSize();

    setLocation(b.x + (b.width - d.width) / 2, b.y + (b.height - d.height) / 2);

    centered = true;
  }

  public void setDefaultButton(JButton button) {
    defaultButton = button;
    updateDefaultButton();
  }

  public void doDefaultClick() {
    if (defaultButton != null)
      defaultButton.doClick();
  }

  /**
   * Works on the components present at call time; fields added afterwards keep their own Enter
   * bindings.
   */
  private void updateDefaultButton() {
    if (defaultButton == null)
      return;

    // Must run before the next line, because the walk marks every JButton, including the default
    // one, as not default-capable.
    disableEnterKeys(this);
    defaultButton.setDefaultCapable(true);
    getRootPane().setDefaultButton(defaultButton);

    // The field is never shown; it only serves to reach the keymap that getKeymap returns for text
    // fields.
    JTextField t = new JTextField();

    //remove the text field Enter key binding that would
    //over-ride the default button

    t.getKeymap().removeKeyStrokeBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
  }

  private void disableEnterKeys(Container container) {
    if (container instanceof JTextComponent) {
      // An unbound action name in the component's own maps hides a binding inherited from a
      // shared parent map, which would otherwise still consume Enter.
      ((JTextComponent)container).getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none");

      ((JTextComponent)container).getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none");
    }

    Component children[] = container.getComponents();

    if (children != null)
      for (int i = 0; i < children.length; i++) {
        // Non-default buttons stop claiming Enter so it reaches the root pane's default button.
        if (children[i] instanceof JButton)
          ((JButton)children[i]).setDefaultCapable(false);

        if (children[i] instanceof Container)
          disableEnterKeys((Container)children[i]);
      }
  }

  /**
   * Same walk as disableEnterKeys but for Escape; buttons are left alone.
   */
  private void removeEscapeBindings(Container container) {
    if (container instanceof JTextComponent) {
      ((JTextComponent)container).getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "none");

      ((JTextComponent)container).getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "none");
    }

    Component children[] = container.getComponents();

    if (children != null)
      for (int i = 0; i < children.length; i++) {
        if (children[i] instanceof Container)
          removeEscapeBindings((Container)children[i]);
      }
  }

  /**
   * Does nothing until a cancel button is set; a JComboBox found here is bound but not descended
   * into.
   */
  private void registerComboEscape(Container container) {
    if (cancelButton != null) {
      Component children[] = container.getComponents();

      if (children != null)
        for (int i = 0; i < children.length; i++) {
          if (children[i] instanceof JComboBox) {
            final JComboBox box = (JComboBox)children[i];

            box.registerKeyboardAction(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                 // The first Escape only closes an open popup; a second one with the popup closed
                 // clicks Cancel.
                 if (!box.isPopupVisible()) {
                   cancelButton.doClick();
                 }
                 else {
                   box.setPopupVisible(false);
                 }
               }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
          }
          else
          if (children[i] instanceof Container)
            registerComboEscape((Container)children[i]);
        }
    }
  }

  public void setCancelButton(JButton button) {
    cancelButton = button;

    // Text components would otherwise consume Escape before the window-level binding below sees
    // it.
    removeEscapeBindings(this);

    ActionListener action = new ButtonLink(button);

    // Escape anywhere in the window clicks the cancel button, firing its listeners as a mouse
    // click would.
    getRootPane().registerKeyboardAction(action, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  public void setHelpButton(JButton button) {
    ActionListener action = new ButtonLink(button);

    // F1 anywhere in the window clicks the help button.
    getRootPane().registerKeyboardAction(action, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  //---------------------------------------------------------------------------

  /**
   * showModalDialog uses Ok and Cancel buttons. The dialog is adjusted to the
   * smallest size which will still accommdate the content pane's preferred size.
   * @param parent Component
   * @param title String
   * @param contentPane JComponent
   * @return boolean
   */

  public static boolean showModalDialog(final Component parent, String title, final JComponent contentPane) {
    // A content pane that implements DialogValidator is used as its own validator.
    if (contentPane instanceof DialogValidator)
      return showModalDialog(parent, title, contentPane, (DialogValidator)contentPane);
    else
      return showModalDialog(parent, title, contentPane, (DialogValidator)null);
  }

  /**
   * Returns true only when Ok closed the dialog and validation passed; Cancel, Escape and closing
   * the window all give false.
   */
  public static boolean showModalDialog(final Component parent, String title, final JComponent contentPane, final DialogValidator validator) {
    final DefDialog dialog = new DefDialog(findFrame(parent), title, true) {
      public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();

        //try to ensure there is enough room to include the title

        FontRenderContext frc = new FontRenderContext(null, false, false);
        Font titleFont = UIManager.getFont("InternalFrame.titleFont");

        if (titleFont != null) {
          // The width is measured at the identity transform with no antialiasing, independent of
          // the screen.
          int titleWidth = (int)titleFont.getStringBounds(getTitle(), frc).getWidth();
          // A 250-pixel title asks for at least 365 pixels of width; the 300 floor below still
          // applies.
          int dialogWidth = titleWidth + 115;

          d.width = Math.max(d.width, dialogWidth);
        }

        //don't let a dialog get impossibly narrow

        d.width = Math.max(d.width, 300);

        return d;
      }
    };

    // A one-element array lets the anonymous listeners write the result back to this method.
    final boolean state[] = new boolean[1];
    final ButtonStrip strip = new ButtonStrip(false);
    final JButton okButton = strip.createOkButton(true);
    final JButton cancelButton = strip.createCancelButton(true);

    ActionListener buttonListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        boolean answer = e.getSource() == okButton;

        // A failed validation leaves the dialog open and the result unchanged.
        if (answer && validator != null && !validator.validateDialog())
          return;

        state[0] = answer;
        dialog.dispose();
      }
    };

    dialog.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        state[0] = false;
        dialog.dispose();
      }
    });

    dialog.getContentPane().setLayout(new GridBagLayout());
    dialog.getContentPane().add(contentPane, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
    dialog.getContentPane().add(strip, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));

    okButton.addActionListener(buttonListener);
    cancelButton.addActionListener(buttonListener);

    dialog.setDefaultButton(okButton);
    dialog.setCancelButton(cancelButton);

    // This first pack also records the minimum size the dialog may later be shrunk to.
    dialog.pack();

    dialog.getPreferredSize();

    // Being modal, this blocks until a listener disposes the dialog.
    dialog.setVisible(true);
    dialog.dispose();

    return state[0];
  }

  public static void showSimpleNonModalDialog(Component parent, String title, JComponent contentPane) {
    showDialog(parent, title, contentPane, false);
  }

  public static void showSimpleModalDialog(Component parent, String title, JComponent contentPane) {
    showDialog(parent, title, contentPane, true);
  }

  /**
   * No cancel button is set here, so Escape is not bound to anything and combo boxes keep their
   * own Escape handling.
   */
  private static void showDialog(Component parent, String title, JComponent contentPane, boolean modal) {
    final DefDialog dialog = new DefDialog(findFrame(parent), title, modal);
    final ButtonStrip strip = new ButtonStrip(false);
    final JButton okButton = strip.createOkButton(true);

    ActionListener buttonListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dialog.dispose();
      }
    };

    dialog.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        dialog.dispose();
      }
    });

    dialog.getContentPane().setLayout(new GridBagLayout());
    dialog.getContentPane().add(contentPane, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 0, 6), 0, 0));
    dialog.getContentPane().add(strip, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 6, 6, 6), 0, 0));

    okButton.addActionListener(buttonListener);

    dialog.setDefaultButton(okButton);

    dialog.pack();
    dialog.setVisible(true);
    // A non-modal setVisible returns at once, so disposing here would close it immediately; Ok or
    // the window close does it instead.
    if (modal)
      dialog.dispose();
  }

  //---------------------------------------------------------------------------

  public static Frame findFrame(Component component) {
    // The active window wins whenever it is a Frame, even if the given component belongs
    // elsewhere. Otherwise the parent chain is walked to the first Window and its owners followed
    // to a Frame; null comes back if none is found or the component is null.
    Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();

    if (w instanceof Frame)
      return (Frame)w;

    for (; component != null; component = component.getParent()) {
      if (component instanceof Window) {
        Window window = (Window)component;

        while (window != null) {
          if (window instanceof Frame)
            return (Frame)window;

          window = window.getOwner();
        }

        return null;
      }
    }


    return null;
  }

  protected JRootPane createRootPane() {
    return new JRootPane() {
      // Below the minimum, the dialog is grown by the shortfall and the root pane laid out at the
      // minimum; with a 400x300 minimum, a 350x320 request widens the dialog by 50 and reshapes to
      // 400x320.
      public void reshape(int x, int y, int width, int height) {
        Dimension minimumSize = getMinimumDialogSize();

        if (minimumSize != null) {
          if (width < minimumSize.width || height < minimumSize.height) {
            Dimension size = DefDialog.this.getSize();

            if (width < minimumSize.width) {
              size.width += minimumSize.width - width;
              width = minimumSize.width;
            }

            if (height < minimumSize.height) {
              size.height += minimumSize.height - height;
              height = minimumSize.height;
            }

            DefDialog.this.setSize(size);
          }
        }

        super.reshape(x, y, width, height);
      }
    };
  }

  public void pack() {
    super.pack();

    // Only the first pack records the minimum, taken as the root pane size after packing.
    if (minimumSize == null)
      minimumSize = getRootPane().getSize();
  }

  public void show() {
    //JComboBox responds to the Swing Esc key binding so register over-ride

    registerComboEscape(this);

    if (autoCenter)
      centerOnScreen();

    super.show();
  }

  /**
   * Turns a key binding into a click, so the button's own action listeners decide what happens.
   */
  protected class ButtonLink implements ActionListener {
    JButton button;

    protected ButtonLink(JButton button) {
      this.button = button;
    }

    public void actionPerformed(ActionEvent e) {
      button.doClick();
    }
  }

}
