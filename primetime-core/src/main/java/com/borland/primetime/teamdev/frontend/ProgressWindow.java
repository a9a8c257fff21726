/*
 * Shows a non-modal progress dialog with an icon, an operation caption, a status line and,
 * optionally, a cancel button. Each constructor stores the optional cancel listener and then calls
 * initLayout. That method builds a grid with the icon and caption on row 0, adds a cancel strip in
 * column 2 only when a listener exists, and lets the status label span row 1. Each setter updates
 * one label and then calls repaintPanel, which paints at once on the event thread or queues a
 * paint from other threads. main runs a short timed demonstration.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.MessageLabel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * General information dialog which can display icon, text and cancel button. 
 */
public class ProgressWindow extends DefaultDialog {
  /** icon label */
  private JLabel iconLabel=new JLabel();

  /** panel with all visual elements */
  private JPanel contentPanel=new JPanel();

  /** cancel button */
  private JButton cancelButton16;

  /** text label */
  private JLabel textLabel=new JLabel();
  
  /** operation text label */
  private MessageLabel operationLabel=new MessageLabel(true);

  /** Cancel button listener */
  private ActionListener cancelListener=null;

  /** Retrieve content panel. */
  static JPanel getPanel(ProgressWindow w) { return w.contentPanel; }
  
  /**
   * Used by the cancel button's listener to reach the listener stored at construction; it returns
   * null when none was given, but the button is only built when one exists.
   */
  static ActionListener getCancelListener(ProgressWindow w) { return w.cancelListener; }

  public static void main(String[] args) {
    ProgressWindow w=new ProgressWindow();
    w.setIcon(VCSIcons.BUSY_ANIMATION);
    w.setOperationText("Testing progress window");
    w.setText("--");
    w.setVisible(true);
    // 200 updates with a 20 ms pause each keep the demo visible for roughly four seconds; an
    // interrupted sleep is ignored and the loop continues.
    int TestCount=200;   
    for (int i=0;i<TestCount; i++) {
      w.setText("Test #".concat(String.valueOf(i)));
      try { Thread.sleep(20); } catch (InterruptedException e) { }
    }
    w.setVisible(false);
    w.dispose();
    System.exit(0);
  }
  
  /** Display if needed. */
  public void setVisible(boolean b) {
    super.setVisible(b);
    // Repaint after showing, because setters called while the dialog was hidden skipped painting
    // in repaintPanel.
    if (b) repaintPanel();
  }
  
  /** Do all needed initializations. */
  void initLayout() throws Exception{
    // The window close box does nothing, so only the caller or the cancel listener can end the
    // dialog.
    this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    Container c = getContentPane();
    c.setLayout(new BorderLayout());
    contentPanel.setLayout(new GridBagLayout());
    Font f = new Font("Dialog", Font.PLAIN, 12);
    // The same size is used for minimum, maximum and preferred, so the status line keeps its width
    // as its text changes.
    Dimension vDim = new Dimension(395,20);
    textLabel.setFont(f);
    textLabel.setBorder(BorderFactory.createEtchedBorder());
    textLabel.setHorizontalTextPosition(textLabel.LEFT);
    textLabel.setMaximumSize(vDim);
    textLabel.setMinimumSize(vDim);
    textLabel.setPreferredSize(vDim);

    iconLabel.setIcon(BrowserIcons.ICON_BLANK);
    Insets topInsets = new Insets(2, 1, 2, 1);
    Insets inTopInsets = new Insets(5, 10, 5, 5);
    contentPanel.add(iconLabel, 
      new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, 
        GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(2, 10, 2, 1), 0,0));
    contentPanel.add(operationLabel, 
        new GridBagConstraints(1, 0, 1, 1, 1.0, 0, 
                               GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, inTopInsets,0,0));

    // The status row spans the icon and caption columns; with a cancel strip it grows to 3 and
    // spans columns 0 to 2.
    int gridWidth = 2;
    if (cancelListener!=null)
    {
      ButtonStrip buttonStrip16 = new ButtonStrip();
      AbstractButton btn_canceloperation = buttonStrip16.createCancelButton(true);
      contentPanel.add(buttonStrip16, 
        new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, 
          GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));    
        btn_canceloperation.addActionListener(
            new ActionListener() {
              
            private final ProgressWindow _dlg;
              
            {
              _dlg=ProgressWindow.this;
            }
            
            /**
             * Notified when an action occurs
             *
             * @param e ActionEvent info
             */
            public void actionPerformed(ActionEvent e) {
              // Forwards the click to whatever listener the dialog holds when the button is
              // pressed.
              getCancelListener(_dlg).actionPerformed(e);
            }
          });
      gridWidth++;  
    }
    contentPanel.add(textLabel, 
      new GridBagConstraints(0, 1, gridWidth, 1, 1.0, 0.0, 
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, topInsets, 0,0));
    contentPanel.setBorder(BorderFactory.createEtchedBorder());
    c.add(contentPanel, BorderLayout.CENTER);
    // pack fixes the size before centring; for example, a 1280-wide screen and a 420-wide dialog
    // give x = (1280 - 420) / 2 = 430.
    pack();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Rectangle screenRect=this.getBounds();
    screenRect.x = (screenSize.width - screenRect.width) / 2;
    screenRect.y = (screenSize.height - screenRect.height) / 2;
    this.setBounds(screenRect);
  }

  public void setIcon(Icon icon) {
    iconLabel.setIcon(icon);
    repaintPanel();
  }

  public String getText() {
    return textLabel.getText();
  }

  public void setText(String text) {
    textLabel.setText(text);
    repaintPanel();
  }

  public void setOperationText(String text) {
    operationLabel.setText(text);
    repaintPanel();
  }
  
  /**
   * Repaint whole panel
   */  
  private void repaintPanel() {
    // Nothing is painted while the dialog is hidden; setVisible(true) repaints afterwards.
    if( !isVisible() ) return;
    // The size is read on the calling thread, and off the event thread that size is handed to the
    // queued paint.
    Dimension d=contentPanel.getSize();
    if( SwingUtilities.isEventDispatchThread())
      contentPanel.paintImmediately(0,0,d.width,d.height);
    else {
      SwingUtilities.invokeLater( new Runnable() {
        private final Dimension size;
        private final ProgressWindow _dlg;
        
        {
          _dlg=ProgressWindow.this;
          size=d;
        }
        
        /** 
         * Works in dispatch thread
         */
        public void run() {
          getPanel(_dlg).paintImmediately(0,0,size.width,size.height);
        }
      });
    }
  }

  /**
   * Display dialog with progress information
   * @param parent owner frame
   */
  public ProgressWindow(Frame parent) {
    super(parent,Res.string227,false,true);
    // A failure in initLayout is only printed, so the dialog is still created, possibly with a
    // partial layout.
    try {
      initLayout();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  public ProgressWindow(Dialog parent, ActionListener cancelListener) {
    super(parent,Res.string227,false,true);
    // This must be set before initLayout, because that call alone decides whether the cancel
    // button is built.
    this.cancelListener = cancelListener;
    try {
      initLayout();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  public ProgressWindow(Dialog parent) {
    this(parent, null);
  }
  
  public ProgressWindow() {
    // No owner and no cancel listener, so no cancel button appears.
    this((Dialog)null);
  }
}
