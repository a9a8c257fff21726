/*
 * Builds the one-row status strip shown with a diff view. The strip holds prev/next navigation
 * buttons, the file name, a description of the current difference, a difference count, the caret's
 * row and column, and a formatting button. The constructor creates every component and takes the
 * editor and the view from the DiffView it is given. It then calls initComponents, which lays the
 * components out and wires the listeners. Button clicks call back into the DiffView to move
 * between differences, and public setters push text, counts and enabled states into the strip.
 * clear() blanks the strip, and reset() relies on the count last passed to setDiffCount.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.GotoLineDialog;
import com.borland.primetime.editor.TextUtilities;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.ui.LowBorder;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Strings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.CaretEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

class DiffStatusBar extends JPanel {
  /**
   * Action group behind the formatting button. It is created in initComponents and must exist
   * before a FormatButton is built, because that constructor calls setDefaultAction on it.
   */
  protected ActionGroup GROUP_FORMATTING;

  /**
   * Icons that FormatGroup switches between when preformatting is on or off; both resolve the
   * class through the lazily filled frontendClass cache.
   */
  public static final Icon formatBeforeDiffIcon = Icons.getIcon(DiffStatusBar.frontendClass == null ? (DiffStatusBar.frontendClass = classForName("com.borland.primetime.teamdev.frontend.DiffStatusBar")) : DiffStatusBar.frontendClass, "image/format.gif");
  public static final Icon noFormatBeforeDiffIcon = Icons.getIcon(DiffStatusBar.frontendClass == null ? (DiffStatusBar.frontendClass = classForName("com.borland.primetime.teamdev.frontend.DiffStatusBar")) : DiffStatusBar.frontendClass, "image/noformat.gif");
  private DiffView diffView;

  /**
   * Boolean property under category TeamDev, key smart-diff; it is read once in initComponents to
   * enable or disable the formatting button.
   */
  private static final InfoBooleanProperty smartDiffProperty = new InfoBooleanProperty("TeamDev", "smart-diff");
  protected JButton nextBtn;
  protected JButton prevBtn;
  JPanel positionPanel;
  private JPanel buttonPanel;
  private JLabel rowLabel;
  private JLabel columnLabel;
  private JLabel separatorLabel;
  private JLabel diffDescLabel;
  private JLabel diffCountLabel;
  private JLabel fileNameLabel;
  private GridBagLayout layout;
  private LowBorder lowBorder;

  EditorPane editor;
  /**
   * Starts at -1, which no caret offset can equal, so the first update always refreshes the row
   * and column labels.
   */
  private int caretOffset = -1;
  /**
   * Last count given to setDiffCount, kept so reset() can decide whether navigation makes sense.
   */
  private int diffCount = 0;

  /**
   * Widths handed to the position labels; the row label gets more room than the column label.
   */
  private static final int
      columnLabelWidth = 30;
  private static final int
      rowLabelWidth = 36,
      separatorWidth = 5;

  /**
   * Cached Class object used to load the two icons; it is filled on first use through
   * classForName.
   */
  static Class frontendClass;
  static DiffView getDiffView(DiffStatusBar diff) {
     return diff.diffView;
  }
  /**
   * Loads a class by name and rethrows a ClassNotFoundException as a NoClassDefFoundError, so the
   * method can be used in static field initializers without a checked exception.
   */
  static Class classForName(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


  /**
   * After stepping back there is always a later difference to return to, so next is enabled; the
   * prev button keeps its state, which callers can change with setPrevEnabled.
   */
  void onPrevClicked(ActionEvent e) {
    diffView.prevDiff();
    nextBtn.setEnabled(true);
  }

  /**
   * Mirror of onPrevClicked: after moving forward, an earlier difference exists, so prev is
   * enabled.
   */
  void onNextClicked(ActionEvent e) {
    diffView.nextDiff();
    prevBtn.setEnabled(true);
  }

  public void caretUpdate(javax.swing.event.CaretEvent event) {
    updateCaretPosition(event.getDot());
  }

  /**
   * Maps a document offset to a 1-based row and column. The root element's child index gives the
   * line. For the column, TextUtilities.getTabbedTextPosition receives the count of characters
   * since the line start and the editor's tab size. Example: for a line starting at offset 20 with
   * the caret at 25, the method passes 5, and the shown column is the result plus 1.
   */
  private void updateCaretPosition(int offset) {
    // Skips the work when the caret has not moved since the last update.
    if (caretOffset == offset)
      return;
    caretOffset = offset;
    try {
      Document doc = editor.getDocument();
      Element lineNumberElem = doc.getDefaultRootElement();
      int lineNumber = lineNumberElem.getElementIndex(offset);
      Element lineElem = lineNumberElem.getElement(lineNumber);
      // An offset at or past the line element's end leaves the row and column labels unchanged.
      if (lineElem.getEndOffset() > offset) {
        int lineStart = lineElem.getStartOffset();
        setRowNumber(lineNumber + 1);
        setColumnNumber(TextUtilities.getTabbedTextPosition(editor, lineElem, EditorManager.getTabSize(), offset - lineStart) + 1);
      }
      columnLabel.setToolTipText(null);
    } catch (BadLocationException ex) {
      ex.printStackTrace();
    }
  }

  public void setColumnNumber(int column) {
    columnLabel.setText(Integer.toString(column));
  }

  public void setRowNumber(int row) {
    rowLabel.setText(Integer.toString(row));
  }

  public void setPrevEnabled(boolean enabled) {
    prevBtn.setEnabled(enabled);
  }

  public void setNextEnabled(boolean enabled) {
    nextBtn.setEnabled(enabled);
  }

  private void initComponents() throws Exception {
    // Order matters here. The group must exist before FormatButton's constructor uses it.
    // FormatGroup reads diffView, which the constructor assigns before calling this method.
    GROUP_FORMATTING = new FormatGroup(this, Res.formatGroupDescription);

    JComponent smartDiffBtn = new FormatButton(this, this, this.GROUP_FORMATTING);

    smartDiffBtn.setEnabled(smartDiffProperty.getBoolean());
    this.setLayout(layout);
    nextBtn.setDisabledIcon(BrowserIcons.ICON_DIFF_NEXT_DIFF_DISABLED);
    prevBtn.setDisabledIcon(BrowserIcons.ICON_DIFF_PREV_DIFF_DISABLED);
    prevBtn.setIcon(BrowserIcons.ICON_DIFF_PREV_DIFF);
    nextBtn.setIcon(BrowserIcons.ICON_DIFF_NEXT_DIFF);

    fileNameLabel.setHorizontalAlignment(JLabel.LEFT);
    diffCountLabel.setHorizontalAlignment(JLabel.CENTER);
    diffDescLabel.setHorizontalAlignment(JLabel.CENTER);

    // A single space instead of empty text keeps each label at text height while nothing is shown;
    // clear() does the same.
    fileNameLabel.setText(" ");
    diffCountLabel.setText(" ");
    diffDescLabel.setText(" ");

    fileNameLabel.setBorder(lowBorder);
    positionPanel.setBorder(lowBorder);
    diffCountLabel.setBorder(lowBorder);
    diffDescLabel.setBorder(lowBorder);

    // Zero rows means any number of rows with two columns, so prev and next sit side by side.
    buttonPanel.setLayout(new GridLayout (0, 2));
    prevBtn.setMargin(new Insets (0, 0, 0, 0));
    prevBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onPrevClicked(e);
      }
    });
    nextBtn.setMargin(new Insets (0, 0, 0, 0));
    nextBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onNextClicked(e);
      }
    });
    buttonPanel.add(prevBtn);
    buttonPanel.add(nextBtn);
    prevBtn.setToolTipText(Res.prevDiffTip);
    nextBtn.setToolTipText(Res.nextDiffTip);
    buttonPanel.setBorder(lowBorder);

    // Six cells in one row: buttons, file name, difference description, count, position and
    // formatting button. Only the file name has a nonzero x weight, so it takes all extra width.
    this.add(buttonPanel,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                               ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                               new Insets(0, 1, 0, 0), 0, 0));
    this.add(fileNameLabel,
        new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                               ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                               new Insets(0, 1, 0, 1), 3, 0));
    this.add(diffDescLabel,
        new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                               ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                               new Insets(0, 1, 0, 1), 3, 0));
    this.add(diffCountLabel,
        new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                               ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                               new Insets(0, 1, 0, 1), 3, 0));
    this.add(positionPanel,
        new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
                               ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                               new Insets(0, 0, 0, 1), 3, 0));
    this.add(smartDiffBtn,
        new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
                               ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                               new Insets(0, 1, 0, 1), 3, 0));
    // Row, colon and column labels fill three cells of the position panel.
    positionPanel.setLayout(new GridBagLayout());
    positionPanel.add(rowLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    positionPanel.add(separatorLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    positionPanel.add(columnLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // A double click (click count above 1) on the position panel opens the go-to-line dialog for
    // this editor.
    positionPanel.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() > 1)
          new GotoLineDialog(editor).setVisible(true);
      }
    });
  }

  /**
   * Tooltips set on the bar go to the file name label, not to the panel itself.
   */
  public void setToolTipText(String text) {
      fileNameLabel.setToolTipText(text);
  }

  /**
   * The count is stored for reset(). 0 and 1 have their own messages; larger counts are formatted
   * into Res.differencesStatusFormat.
   */
  public void setDiffCount(int count) {
    diffCount = count;
    if (count == 0)
      diffCountLabel.setText(Res.noDifferencesStatus);
    else if (count == 1)
      diffCountLabel.setText(Res.oneDifferenceStatus);
    else
      diffCountLabel.setText(Strings.format(Res.differencesStatusFormat, Integer.toString(count)));
  }

  /**
   * Blanks the three text labels with a single space and disables both navigation buttons. The
   * stored diff count and the row and column labels are left as they are.
   */
  public void clear() {
  	fileNameLabel.setText(" ");
  	diffCountLabel.setText(" ");
  	diffDescLabel.setText(" ");
    prevBtn.setEnabled(false);
    nextBtn.setEnabled(false);
  }

  /**
   * With zero or one difference there is nowhere to navigate, so both buttons are disabled. With
   * more, the buttons keep their current state.
   */
  public void reset() {
    if (diffCount <= 1) {
      prevBtn.setEnabled(false);
      nextBtn.setEnabled(false);
    }
  }

  public void setFileName(String name) {
    fileNameLabel.setText(name);
  }

  public String getFileName() {
    return fileNameLabel.getText();
  }

  public void setDiffDesc(String desc) {
    diffDescLabel.setText(desc);
  }

  public String getDiffDesc() {
    return diffDescLabel.getText();
  }

  /**
   * Creates every component before initComponents runs, because that method only configures and
   * places them. editor and diffView must also be set first. An exception during setup is printed
   * rather than thrown.
   */
  public DiffStatusBar(DiffView plugin) {
    lowBorder = new LowBorder();
    layout = new GridBagLayout();
    fileNameLabel = new JLabel();
    diffCountLabel = new JLabel();
    diffDescLabel = new JLabel();
    // Each position label gets a starting text, an alignment, a width and a sample string. Rows
    // are right-aligned and columns left-aligned, so the two values meet at the colon.
    separatorLabel = new DiffNavigationBarLabel(this, ":", JLabel.CENTER, separatorWidth, new String[] {":"});
    rowLabel = new DiffNavigationBarLabel(this, "1", JLabel.RIGHT   , rowLabelWidth, new String[] {"99999"});
    columnLabel = new DiffNavigationBarLabel(this, "1", JLabel.LEFT,   columnLabelWidth, new String[] {"9999"});

    buttonPanel = new JPanel();
    prevBtn = new JButton();
    nextBtn = new JButton();
    positionPanel = new LineNumberPanel(this);
    editor = plugin.getEditor();
    diffView = plugin;
    try {
      initComponents();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

}
