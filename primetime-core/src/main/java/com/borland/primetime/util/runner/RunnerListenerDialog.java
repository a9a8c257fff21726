package com.borland.primetime.util.runner;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * <p>Title: RunnerListenerDialog </p>
 * <p>Description: A list dialog for displaying the output of a run method.</p>
 *
 */

public class RunnerListenerDialog extends DefaultDialog implements OutputRunnerListener
{
  //FIELDS
  private JList lineList = new JList();
  /**
   * Holds at most 100 entries while running; the oldest line is dropped when a new one would make
   * 101.
   */
  private DefaultListModel recentLines = new DefaultListModel(); // the last lines shown while running
  private DefaultListModel allLines = new DefaultListModel(); // every line, shown once the process finished
  private JScrollPane scrollPane = new JScrollPane();
  private JButton closeButton = new JButton(Res.closeLabel);
  private JButton cancelButton20 = new JButton(Res.cancelLabel);
  private String labelText;
  private String text;
  private StringBuffer stdoutBuffer = new StringBuffer();
  private StringBuffer stderrBuffer = new StringBuffer();
  private Vector trimmedLines = new Vector();
  private JPopupMenu popupMenu = new JPopupMenu();
  private Clipboard clipboard = getToolkit().getSystemClipboard();
  private static ClipboardOwner clipboardOwner = new ClipboardObserver();
  private static final String copyCommand = "copy";
  private static final String copyAllCommand = "copyAll";
  private static final int STATUS_ERROR = 3;
  private static final int STATUS_SUCCESS = 2;
  private static final int STATUS_STDOUT = 1;
  private static final int STATUS_STDERR = 0;
  private JLabel statusLabel = new JLabel();
  private CancelListener cancelListener;

  public RunnerListenerDialog(Component browser, String title, String labelText)
  {
    super(browser, title, true, true);
    this.labelText = labelText;
    this.text = text;
    try
    {
      buildLayout();
    } catch (Exception x)
    {
      x.printStackTrace();
    }

  }
  /**
   * Signal that all output has been recieved and the external process has
   * finished.
   *
   * @param success true if the process exited normally, false otherwise.
   * @param output the exit message to display to the user.
   */
  public void processFinished(final boolean success, String output)
  {
    // Restores the cursor set to wait in buildLayout. From here on the window can be closed; until
    // now DO_NOTHING_ON_CLOSE blocked it.
    this.setCursor(new Cursor(java.awt.Cursor.DEFAULT_CURSOR));
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    if (success)
    {
      // Each line of the exit message becomes its own row: bold green on success, bold red
      // otherwise. StringTokenizer skips empty lines, so "a\n\nb" gives two rows and an empty
      // message adds none.
      StringTokenizer stok = new StringTokenizer(output, "\n");
      while (stok.hasMoreTokens())
        allLines.addElement(new StatusLine(stok.nextToken(), STATUS_SUCCESS));
    } else
    {
      StringTokenizer stok = new StringTokenizer(output, "\n");
      while (stok.hasMoreTokens())
        allLines.addElement(new StatusLine(stok.nextToken(), STATUS_ERROR));
    }

    // The model swap runs on the event thread. It replaces the last-100 view with the full history
    // and scrolls to its end.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        lineList.setModel(allLines);
        lineList.ensureIndexIsVisible(allLines.getSize() - 1);
      }
    });
    closeButton.setEnabled(true);
    cancelButton20.setEnabled(false);
  }
  public void dispose()
  {
    // Hands the focus cycle root back to the active browser before the dialog goes away.
    this.setFocusCycleRoot(false);
    Browser.getActiveBrowser().setFocusCycleRoot(true);
    this.removeAll();
    super.dispose();
  }
  /**
   * Return a StringBuffer with what has been sent to standard out so far.
   *
   * @return the stdout
   */
  public StringBuffer getStdoutText()
  {
    return stdoutBuffer;
  }
  private void scrollToLastLine()
  {
    // Uses the size of recentLines, so it only matches the list while recentLines is still the
    // model.
    lineList.ensureIndexIsVisible(recentLines.getSize() - 1);
  }
  /**
   * Return a StringBuffer with what has been sent to standard error so far.
   *
   * @return the stderr
   */
  public StringBuffer getStderrText()
  {
    return stderrBuffer;
  }
  public void copy()
  {
    // Selected rows are joined with '\n' and no trailing newline, e.g. rows "a" and "b" give
    // "a\nb". Each row contributes StatusLine.toString, which is only its text. An empty selection
    // puts an empty string on the clipboard.
    StringBuffer copied = new StringBuffer();
    int[] lines = lineList.getSelectedIndices();
    for (int i = 0; i < lines.length; i++)
    {
      if (i != 0 )// no new line before the first copied line
      copied.append('\n');
      copied.append(lineList.getModel().getElementAt(lines[i]));
    }
    clipboard.setContents(new StringSelection(copied.toString()), clipboardOwner);
  }
  /**
   * Show text on the error stream, like a command line program would.
   * The text is also appended to stderrBuffer.
   *
   * @param text the text
   */
  public void stderrText(final String text)
  {
    allLines.addElement(new StatusLine(text, STATUS_STDERR));
    // Every line ends with '\n' in the buffer: "x" then "y" gives "x\ny\n".
    stderrBuffer.append(text).append('\n');
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        // Only the first line repaints the whole dialog; later lines rely on the list model's own
        // updates.
        if (recentLines.size() == 0)
        {
          RunnerListenerDialog.this.repaint();
        }
        recentLines.addElement(new StatusLine(text, STATUS_STDERR));
        // The oldest line leaves the running view, but allLines still keeps it. On stderr it is
        // also kept in trimmedLines.
        if (recentLines.size() > 100)
        {
          trimmedLines.addElement(recentLines.elementAt(0));
          recentLines.removeElementAt(0);
        }
        scrollToLastLine();
      }
    });
  }

  public void setCancelListener(CancelListener cancelListener)
  {
    this.cancelListener = cancelListener;

 //A cancel listener is available, so show the cancel button.
    cancelButton20.setVisible(true);
  }
  /**
   * Show text on the standard output stream. The text is also appended
   * to stdoutBuffer.
   *
   * @param text the text
   */
  public void stdoutText(final String text)
  {
    allLines.addElement(new StatusLine(text, STATUS_STDOUT));
    // Every line ends with '\n' in the buffer, as for stderr.
    stdoutBuffer.append(text).append('\n');
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        if (recentLines.size() == 0)
        {
          RunnerListenerDialog.this.repaint();
        }
        recentLines.addElement(new StatusLine(text, STATUS_STDOUT));
        if (recentLines.size() > 100)
        {
          recentLines.removeElementAt(0);
        }
        scrollToLastLine();
      }
    });
  }

  private void createPopupMenu()
  {
    JMenuItem menuItemCopy = new JMenuItem(com.borland.primetime.util.runner.Res.copyLabel);
    JMenuItem menuItemCopyAll = new JMenuItem(com.borland.primetime.util.runner.Res.copyAllLabel);
    menuItemCopy.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        copy();
      }
    });

    menuItemCopyAll.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Selects every row of the current model. Before processFinished that is only the running
        // view of at most 100 lines.
        lineList.setSelectionInterval(0, lineList.getModel().getSize() - 1);
        copy();
      }
    });

    popupMenu.add(menuItemCopy);
    popupMenu.add(menuItemCopyAll);

    PopupListener popupListener = new PopupListener();
    lineList.addMouseListener(popupListener);
    this.lineList.setToolTipText(Res.copyOutputTip);
  }
  /**
   * Depending on the platform, the popup trigger comes with either the press or the release, so
   * both are checked.
   */
  class PopupListener extends MouseAdapter
  {
    private void showIfPopupTrigger(MouseEvent mouseEvent)
    {
      if (mouseEvent.isPopupTrigger())
      {
        popupMenu.show(mouseEvent.getComponent(), mouseEvent.getX(), mouseEvent.getY());
      }
    }
    public void mouseReleased(MouseEvent mouseEvent)
    {
      showIfPopupTrigger(mouseEvent);
    }
    public void mousePressed(MouseEvent mouseEvent)
    {
      showIfPopupTrigger(mouseEvent);
    }
  }

  private void buildLayout() throws Exception
  {

    // Disable the close button on the dialog until the running command has
    // terminated.
    closeButton.setEnabled(false);
    statusLabel.setText(labelText);

    lineList.setModel(recentLines);
    lineList.setCellRenderer(new StatusListCellRenderer());
// compute height
    JComponent label1 = new JLabel("blah");
    label1.setFont(lineList.getFont());
    lineList.setFixedCellWidth(1600);
    lineList.setFixedCellHeight((int) label1.getPreferredSize().getHeight());
    scrollPane.getViewport().add(lineList);
    scrollPane.getViewport().setBackground(Color.white);
    scrollPane.setMinimumSize(new Dimension(100, 100));
    scrollPane.setPreferredSize(new Dimension(400, 250));
    JPanel mainPanel = (JPanel) getContentPane();
    mainPanel.setLayout(new GridBagLayout());
    mainPanel.setBorder(Util.createDefaultEmptyBorder());
    // Row 0 holds the status label across all three columns. Row 1 holds the scroll pane, which
    // takes all extra space. Row 2 has an empty filler label that pushes cancel and close to the
    // right.
    mainPanel.add(statusLabel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
                                                      , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    mainPanel.add(scrollPane, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0
                                                     , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 0, 0, 0), 0, 0));
    mainPanel.add(new JLabel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
      , GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));

    mainPanel.add(cancelButton20,
                new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
      , GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
    mainPanel.add(closeButton,
                new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
      , GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(12, 5, 0, 0), 0, 0));

    // The window cannot be closed while the command runs; processFinished
    // switches to DISPOSE_ON_CLOSE.
    setDefaultButton(closeButton);
    setCancelButton(cancelButton20);
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    closeButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        dispose();
      }
    });

    // Cancel button: cancels the operation through the CancelListener
    // and reports the cancellation.
    cancelButton20.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // After cancelling, the dialog finishes as failed with the Res.cancelledMessage message, which also swaps
        // in the full history.
        cancelListener.cancelOperation();
        cancelButton20.setEnabled(false);
        closeButton.setEnabled(true);
        setCursor(new Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        processFinished(false, Res.cancelledMessage);
      }
    });
    // Stays the wait cursor until processFinished or cancel resets it.
    this.setCursor(new Cursor(java.awt.Cursor.WAIT_CURSOR));
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    //Initially hidden, shown once a cancel listener is set.
    cancelButton20.setVisible(false);

    createPopupMenu();
    lineList.addKeyListener(new KeyAdapter()
    {
      public void keyTyped(KeyEvent keyEvent)
      {
        // Any character typed with Control held copies the selection, not only C.
        if (keyEvent.isControlDown())
          copy();
      }
    });

    this.pack();
  }


  /**
   * Has nothing to do when another owner takes the clipboard. One shared instance serves all
   * dialogs.
   */
  protected static class ClipboardObserver implements ClipboardOwner
  {
    public void lostOwnership(Clipboard clip, Transferable trans)
    {
    }
  }

  /**
   * toString returns only the text, which is what copy puts on the clipboard.
   */
  class StatusLine
  {
    public int statusType;
    public String text;
    public String toString()
    {
      return this.text;
    }
    public StatusLine(String text, int statusType)
    {
      this.statusType = statusType;
      this.text = text;
    }
  }

  class StatusListCellRenderer extends DefaultListCellRenderer
  {
    public Component getListCellRendererComponent(
      JList list,
		Object value, // value to display
		int index,    // cell index
		boolean isSelected, // is the cell selected
		boolean cellHasFocus // the list and the cell have the focus
		)
    {
      // Every list element must be a StatusLine; anything else fails this cast.
      StatusLine sl = (StatusLine)value;

      Component comp = super.getListCellRendererComponent(
			  list,
        sl.text,
			  index,
			  isSelected,
			  cellHasFocus);
		// Stderr is red at normal weight, success is bold green, error is bold red, and stdout
		// keeps the default look.
		if (sl.statusType == STATUS_STDERR)
			comp.setForeground(new Color(198, 0, 0));
		if (sl.statusType == STATUS_SUCCESS)
    {
      Font f = comp.getFont();
      f = f.deriveFont(Font.BOLD);
			comp.setForeground(new Color(0, 128, 0));
      // comp is this renderer, so this bolds the returned cell. The superclass call resets the
      // font from the list on every row, so the bold does not carry over.
      this.setFont(f);
		}
      if (sl.statusType == STATUS_ERROR)
      {
        Font f = comp.getFont();
        f = f.deriveFont(Font.BOLD);
        this.setFont(f);
        comp.setForeground(new Color(198, 0, 0));
      }
      return comp;
    }
	}

}
