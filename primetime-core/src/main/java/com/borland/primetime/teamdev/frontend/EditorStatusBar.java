package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.GotoLineDialog;
import com.borland.primetime.editor.TextUtilities;
import com.borland.primetime.ui.LowBorder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

/**
 *  Convenience class for creating a status bar at the bottom of a file. This will
 *  appear and disappear as the active window changes.
 */
class EditorStatusBar extends JPanel implements CaretListener {

  private JLabel fileNameLabel;
  private JLabel dateLabel;
  private JLabel lineLabel;
  private JLabel columnLabel;
  private JLabel separatorLabel;
  private GridBagLayout layout;
  private LowBorder border;
  private EditorPane editorPane;
  /**
   * These are minimum widths for the separator, line and column labels. Each label widens to fit
   * its sample string.
   */
  private static final int lineNumberWidth = 36;
  private static final int separatorWidth = 5;
  private static final int columnWidth = 30;
  /**
   * Holds the last caret offset handled. Starting at -1 makes sure the first caret update always
   * runs.
   */
  private int caretLine = -1;

  /**
   *  A field for including line:column number information
   */
  JPanel lineColumnPanel;

  /**
   *Gets the editorPane attribute of the EditorStatusBar object
   *
   *@return    The editorPane value
   */
  static EditorPane getEditorPane(EditorStatusBar theSB) {
    // Static accessor so the anonymous mouse listener can reach the editor pane.
    return theSB.editorPane;
  }

  /**
   *  Updates the line and column labels when the caret moves.
   *
   *@param  event  the caret event
   */
  public void caretUpdate(CaretEvent event) {
    updateCaretPosition(event.getDot());
  }

  /**
   *  Sets the caret position label to the caret position in the current editor
   *
   *@param  position  the caret offset in the document
   */
  private void updateCaretPosition(int position) {
    // An update for the same offset as last time is skipped.
    if (caretLine == position) {
      return;
    }

    caretLine = position;

    try {
      //get the root element
      Element root = editorPane.getDocument().getDefaultRootElement();
      //get the current line
      int index = root.getElementIndex(position);
      //get the line element
      Element line = root.getElement(index);
      // The labels change only when the offset falls before the line's end offset. Otherwise the
      // previous line and column stay shown.
      if (line.getEndOffset() > position) {
        //get the start offset for this line
        int offset = line.getStartOffset();

        //set the line number and the column number
        lineLabel.setText(Integer.toString(index + 1));
        // The column counts tab expansion with the editor's tab size and is shown one-based. The
        // line number is also one-based, so element index 0 shows "1".
        int columnNumber = TextUtilities.getTabbedTextPosition(getEditorPane(this),
            line, EditorManager.getTabSize(), position - offset) + 1;
        columnLabel.setText(Integer.toString(columnNumber));
      }

      columnLabel.setToolTipText(null);

    } catch (BadLocationException e) {
      e.printStackTrace();
    }
  }

  /**
   *  Enables or disables all labels of the status bar.
   *
   *@param  b  <code>true</code> to enable
   */
  public void setEnabled(boolean b) {
    // Only the labels change. dateLabel is set twice.
    dateLabel.setEnabled(b);
    separatorLabel.setEnabled(b);
    lineLabel.setEnabled(b);
    columnLabel.setEnabled(b);

    dateLabel.setEnabled(b);
    fileNameLabel.setEnabled(b);

  }


  /**
   *  Lays out components in the status bar. It is called once during construction by
   *  the constructor.
   *
   *@exception  Exception  if the layout fails
   */
  private void layoutComponents() throws Exception {
    setLayout(layout);

    fileNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
    // A single space gives the empty labels a text height, so the bar keeps its height before a
    // file name or date is set.
    fileNameLabel.setText(" ");
    dateLabel.setText(" ");

    fileNameLabel.setBorder(border);
    dateLabel.setBorder(border);
    lineColumnPanel.setBorder(border);

    // Grid column 0 holds the file name and has weight 0. The date and the line:column panel share
    // the extra width through their 0.1 weights.
    add(fileNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 1, 0, 1), 0, 0));

    add(dateLabel, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 1, 0, 1), 0, 0));

    add(lineColumnPanel, new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 1), 0, 0));

    //layout the line column panel
    lineColumnPanel.setLayout(new GridBagLayout());
    lineColumnPanel.add(lineLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    lineColumnPanel.add(separatorLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    lineColumnPanel.add(columnLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    //popup the goto line dialog
    lineColumnPanel.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent event) {
        // Only double clicks open the go-to-line dialog; single clicks are ignored.
        if (event.getClickCount() > 1) {
          GotoLineDialog dialog = new GotoLineDialog(EditorStatusBar.getEditorPane(EditorStatusBar.this));
          dialog.setVisible(true);
        }
      }
    });
  }

  /**
   *  Sets the shown date on the panel
   *
   *@param  time  The new date value
   */
  public void setDate(Date time) {
    // null clears the date label.
    if (time == null) {
      dateLabel.setText("");
      return;
    }
    // Uses the long date and time style of the default locale.
    DateFormat format = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
    dateLabel.setText(format.format(time));
  }

  /**
   *  Send an informative tooltip for the file statuses.
   *
   *@param  toolTip  The new toolTipText value
   */
  public void setToolTipText(String toolTip) {
    fileNameLabel.setToolTipText(toolTip);
  }

  /**
   *  Sets the fileName property of the EditorStatusBar object
   *
   *@param  fileName  The new fileName value
   */
  public void setFileName(String fileName) {
    fileNameLabel.setText(fileName);
  }

  /**
   *  Gets the fileName property of the EditorStatusBar object
   *
   *@return    The fileName value
   */
  public String getFileName() {
    return fileNameLabel.getText();
  }

  /**
   *  Constructor for the EditorStatusBar object
   *
   *@param  theEP  the editor whose caret position is shown
   */
  public EditorStatusBar(EditorPane theEP) {
    super();
    border = new LowBorder();
    layout = new GridBagLayout();
    fileNameLabel = new JLabel();
    dateLabel = new JLabel();
    // The labels and the border must exist before layoutComponents runs, because it adds and
    // configures them.
    separatorLabel = new EditorStatusBarLabel(this, ":", SwingConstants.CENTER, separatorWidth, new String[]{":"});
    lineLabel = new EditorStatusBarLabel(this, "1", SwingConstants.RIGHT, lineNumberWidth, new String[]{"99999"});
    columnLabel = new EditorStatusBarLabel(this, "1", SwingConstants.LEFT, columnWidth, new String[]{"9999"});
    lineColumnPanel = new LineColumnPanel(this);
    editorPane = theEP;

    // A layout failure is only printed, so the bar may be left partly built.
    try {
      layoutComponents();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
