/*
 * Provides a dialog that keeps itself at least its preferred size, centers itself on first show,
 * and wires Enter, Escape and F1 to its default, cancel and help buttons. The static showSimple*
 * and showModalDialog helpers build a dialog around a caller's panel with a button strip, then
 * show it. showModalDialog blocks until the dialog closes and returns true only when OK was
 * accepted. Escape on a focused combo box closes its popup first and otherwise clicks the cancel
 * button; show sets this up just before displaying. Bounds can be saved and restored as an
 * "x,y,w,h" string.
 */
package com.borland.primetime.ui;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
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

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class DefaultDialog
    extends JDialog
{ protected class ButtonLink
      implements ActionListener
  { JButton button;
    public void actionPerformed (ActionEvent ev) { button.doClick(); }
    protected ButtonLink (JButton button) { this.button = button; }
  }

  /**
   * Set by setCancelButton and read by the combo-box Escape handlers through getCancelButton.
   */
  private JButton cancelButton;
  private JButton defaultButton;

  /**
   * When false, getMinimumDialogSize returns null and the root pane does not enforce a minimum
   * size.
   */
  private boolean minimumSizeEnabled = true;
  /**
   * Set after the first centering so later shows keep wherever the user moved the dialog.
   */
  private boolean centered = false;
  private boolean autoCenter = true;

  public void show()
  { bindComboEscape(this);
    if (autoCenter) centerOnScreen();
    super.show();
  }

  protected JRootPane createRootPane()
  { return new JRootPane()
     { private final DefaultDialog target = DefaultDialog.this;

       // When the pane would get smaller than the minimum, the dialog is grown by the shortfall.
       // Example: dialog width 400, pane asked for 350, minimum 380 gives a dialog width of 400 -
       // 350 + 380 = 430 and a pane width of 380.
       public void reshape (int x, int y, int w, int h)
       { Dimension minimum = target.getMinimumDialogSize();
         if (minimum != null && (w < minimum.width || h < minimum.height))
         { Dimension size = target.getSize();

           if (w < minimum.width)
           { size.width = size.width - w + minimum.width;
             w = minimum.width;
           }

           if (h < minimum.height)
           { size.height = size.height - h + minimum.height;
             h = minimum.height;
           }

           target.setSize(size);
         }
         super.reshape (x, y, w, h);
       }
     };
  }

  /**
   * Climbs parents to the first Window, then follows that window's owner chain to the first Frame;
   * returns null if neither step finds one.
   */
  public static Frame findFrame (Component c)
  { while (c != null)
    { if (c instanceof Window)
      { Window window = (Window) c;
        while (window != null)
        { if (window instanceof Frame)
            return (Frame) window;
          window = window.getOwner();
        }
        return null;
      }
      c = c.getParent();
    }
    return null;
  }

  private static void showSimpleDialog
      (Component c, String title, JComponent pnl, HelpTopic topic,
       boolean modal)
  { final DefaultDialog dialog = new DefaultDialog(findFrame(c), title, modal);
    dialog.addWindowListener (new WindowAdapter ()
      { private final DefaultDialog target = dialog;
        public void windowClosing (WindowEvent ev) { target.dispose(); }
      }
      );

    ButtonStrip buttonStrip = new ButtonStrip(false);
    JButton      okButton = buttonStrip.createOkButton(true);

    JButton helpButton = buttonStrip.createHelpButton (true);
    // The help button is always in the strip, but it only shows help and F1 is only bound when a
    // topic is given.
    if (topic != null)
    { helpButton.addActionListener (new ActionListener ()
      { private final HelpTopic helpTopic = topic;
        private final DefaultDialog target = dialog;
        public void actionPerformed (ActionEvent ev)
        { HelpManager.showHelp (helpTopic, target);
        }
      }
      );
      dialog.setHelpButton (helpButton);
    }

    ActionListener al = new ActionListener()
      { private final DefaultDialog target = dialog;
        public void actionPerformed (ActionEvent e) { target.dispose(); }
      };

    dialog.getContentPane().setLayout (new GridBagLayout());
    dialog.getContentPane().add (pnl,
      new GridBagConstraints (0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(6, 6, 0, 6), 0, 0));
    dialog.getContentPane().add (buttonStrip,
      new GridBagConstraints (0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(12, 6, 6, 6), 0, 0));
    okButton.addActionListener (al);
    dialog.setDefaultButton (okButton);
    dialog.pack();
    dialog.show();
    if (modal)
      dialog.dispose();
  }

  public static void showSimpleModalDialog
      (Component c, String title, JComponent pnl, HelpTopic topic)
  { showSimpleDialog (c, title, pnl, topic, true);
  }

  public static void showSimpleNonModalDialog
      (Component c, String title, JComponent pnl, HelpTopic topic)
  { showSimpleDialog (c, title, pnl, topic, false);
  }

  public static boolean showModalDialog
      (Component c, String title, JComponent pnl, HelpTopic topic,
       final DialogValidator validator)
  { final DefaultDialog dialog = new DefaultDialog(findFrame(c), title, true)
    { public Dimension getPreferredSize()
      { Dimension size = super.getPreferredSize();
        java.awt.font.FontRenderContext frc =
          new java.awt.font.FontRenderContext (null, false, false);

        Font font = UIManager.getFont ("InternalFrame.titleFont");

        if (font != null)
        { int titleWidth =
            (int) font.getStringBounds (getTitle(), frc).getWidth();
          size.width = Math.max (size.width, titleWidth + 112 + 3);
        }

        size.width = Math.max (size.width, 300);

        return size;
      }
    };

    // One-element array so the anonymous listeners can write the result; it starts false, so
    // closing the window or pressing Cancel returns false.
    final boolean[] results = new boolean[1];

    dialog.addWindowListener (new WindowAdapter ()
      { private final boolean[] resultRef = results;
        private final DefaultDialog target = dialog;
        public void windowClosing (WindowEvent ev) 
        { resultRef[0] = false;
          target.dispose(); 
        }
      }
      );

    ButtonStrip buttonStrip = new ButtonStrip(false);
    final JButton        okButton = buttonStrip.createOkButton(true);
    final JButton    cancelButton = buttonStrip.createCancelButton(true);

         ActionListener al = new ActionListener()
         { private final DialogValidator validatorRef = validator;
           private final boolean[] resultRef = results;
           private final JButton okRef = okButton;
           private final DefaultDialog target = dialog;

           public void actionPerformed (ActionEvent e) 
           { boolean isOk = (e.getSource() == okRef);
             if (isOk && validatorRef != null)
             { if (!validatorRef.validateDialog())
                 return;
             }
             resultRef[0] = isOk;
             target.dispose(); 
           }
         };

    if (topic != null)
    { JButton helpButton = buttonStrip.createHelpButton (true);
      helpButton.addActionListener (new ActionListener ()
        { private final HelpTopic helpTopic = topic;
          private final DefaultDialog target = dialog;
          public void actionPerformed (ActionEvent ev)
          { HelpManager.showHelp (helpTopic, target);
          }
        }
        );
      dialog.setHelpButton (helpButton);
    }

    dialog.getContentPane().setLayout (new GridBagLayout());
    dialog.getContentPane().add (pnl,
      new GridBagConstraints (0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
    dialog.getContentPane().add (buttonStrip,
      new GridBagConstraints (0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
    okButton.addActionListener (al);
    cancelButton.addActionListener (al);
    dialog.setDefaultButton (okButton);
    dialog.setCancelButton  (cancelButton);
    dialog.pack();
    dialog.getPreferredSize();
    // The dialog is modal, so show blocks here until a listener disposes it; the result has been
    // written by then.
    dialog.show();
    dialog.dispose();

    return results[0];
  }

  public static boolean showModalDialog
      (Component c, String title, JComponent pnl, HelpTopic topic)
  { boolean isValidatorPanel = pnl instanceof DialogValidator;
    return showModalDialog (c, title, pnl, topic,
      isValidatorPanel ? (DialogValidator) pnl : null);
  }

  public void setHelpButton (JButton button)
  { ButtonLink bl = new ButtonLink (button);
    // F1 anywhere in the focused window clicks the help button.
    getRootPane().registerKeyboardAction (bl,
      KeyStroke.getKeyStroke (KeyEvent.VK_F1, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  public void setCancelButton (JButton button)
  { cancelButton = button;
    ButtonLink bl = new ButtonLink (button);
    getRootPane().registerKeyboardAction (bl,
      KeyStroke.getKeyStroke (KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  static JButton getCancelButton (DefaultDialog dialog)
  { return dialog.cancelButton;
  }

  private void bindComboEscape (Container container)
  { if (cancelButton == null)
      return;
    Component[] components = container.getComponents();

    if (components != null)
    { int componentCount = components.length;

      for (int i=0; i < componentCount; i++)
      { Component comp = components[i];

        if (comp instanceof JComboBox)
        { final JComboBox comboField = (JComboBox) comp;

          ActionListener hitEscape = new ActionListener()
          { private final JComboBox comboBox = comboField;
            private final DefaultDialog target = DefaultDialog.this;
            public void actionPerformed (ActionEvent e)
            { if (!comboBox.isPopupVisible())
                DefaultDialog.getCancelButton (target).doClick();
              else
                comboBox.setPopupVisible (false);
            }
          };

          comboField.registerKeyboardAction
            (hitEscape, KeyStroke.getKeyStroke (KeyEvent.VK_ESCAPE, 0),
             JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }
        else if (comp instanceof Container)
        { bindComboEscape ((Container) comp);
        }
      }
    }
  }

  /**
   * Recursively clears default capability on every JButton in the tree so the root pane's default
   * button is the only one Enter can trigger.
   */
  private void disableDefaultCapable (Container container)
  { Component[] components = container.getComponents();
    if (components == null)
      return;

    int componentCount = components.length;
    for (int i=0; i < componentCount; i++)
    { Component comp = components[i];
      if (comp instanceof JButton)
      { JButton button = (JButton) comp;
        button.setDefaultCapable (false);
      }
      if (comp instanceof Container)
        disableDefaultCapable ((Container) comp);
    }
  }

  // Makes the default button the only default-capable one and removes the
  // shared text field Enter binding so Enter reaches the default button
  private void refreshDefaultButton()
  { if (defaultButton == null)
      return;
    disableDefaultCapable (this);
    defaultButton.setDefaultCapable (true);
    getRootPane().setDefaultButton (defaultButton);
    new JTextField().getKeymap().removeKeyStrokeBinding
         (KeyStroke.getKeyStroke (KeyEvent.VK_ENTER, 0));
  }

  public void doDefaultClick()
  { if (defaultButton != null)
      defaultButton.doClick();
  }

  /**
   * Replaces the default button and re-applies the default-capable flags across the current
   * component tree.
   */
  public void setDefaultButton (JButton button)
  { defaultButton = button;
    refreshDefaultButton();
  }

    public void centerOnScreen() {
        if (centered == false) {
            Rectangle rect = new Rectangle( Toolkit.getDefaultToolkit().getScreenSize() );
            // A screen wider than twice its height is treated as two side-by-side halves, and the
            // dialog centers in the half holding the browser window. Example: 3840x1080 gives a
            // ratio of about 3.6, so the width becomes 1920, and a browser at x 2000 moves the
            // area to start at x 1920.
            if ( (double) rect.width / (double) rect.height > 2.0 ) {
                rect.width /= 2;

                Browser browser = Browser.findBrowser(this);
                Point pt = browser.getLocationOnScreen();
                if ( pt.x > rect.width ) {
                    rect.x += rect.width;
                }
            }
            
            Dimension size = this.getSize();
            // Centers using the current size, so the dialog should already be packed or sized
            // before this runs.
            this.setLocation( rect.x + ( rect.width - size.width ) / 2, rect.y + ( rect.height - size.height ) / 2 );
            centered = true;
        }
    }

  public boolean isAutoCenter() { return autoCenter; }
  public void setAutoCenter (boolean autoCenter) { this.autoCenter = autoCenter; }

  /**
   * Expects four comma-separated integers x,y,width,height, as written by getBoundsAsString. Each
   * value is capped at the screen size minus 32: on a 1024x768 screen "1000,10,2000,500" becomes
   * 992,10,992,500. A null string, a missing token or a non-number falls back to pack.
   */
  public void setBoundsAsString (String bounds)
  { try 
    { if (bounds != null) 
      { Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

        StringTokenizer st = new StringTokenizer (bounds, ",");
        Rectangle rect = new Rectangle
          (Integer.parseInt (st.nextToken()),
           Integer.parseInt (st.nextToken()),
           Integer.parseInt (st.nextToken()),
           Integer.parseInt (st.nextToken()));

        rect.x = Math.min (rect.x, screen.width - 32);
        rect.y = Math.min (rect.y, screen.height - 32);
        rect.width  = Math.min (rect.width,  screen.width - 32);
        rect.height = Math.min (rect.height, screen.height - 32);

        setBounds (rect);
        return;
      } 
    }
    catch (Exception e) 
    { e.printStackTrace();
    }

    pack();
  }

  public String getBoundsAsString()
  { Rectangle rect = getBounds();
    return String.valueOf
        (new StringBuffer().append (rect.x)     .append (",")
                           .append (rect.y)     .append (",")
                           .append (rect.width) .append (",")
                           .append (rect.height));
  }

  /**
   * The parent frame is looked up from the component, so any component inside a window can be
   * passed.
   */
  public DefaultDialog (Component c, String title, boolean modal, boolean minimumSizeEnabled)
  { super (findFrame(c), title, modal);
    this.minimumSizeEnabled = minimumSizeEnabled;
  }

  public DefaultDialog (Component c, String title, boolean modal)
  { this (c, title, modal, true);
  }

  /**
   * The root pane's reshape uses this as the size floor; returning null turns the floor off.
   */
  protected Dimension getMinimumDialogSize()
  { return minimumSizeEnabled ? getPreferredSize() : null;
  }
}
