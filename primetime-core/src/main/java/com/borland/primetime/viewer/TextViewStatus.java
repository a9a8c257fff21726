/*
 * Status bar for an editor pane, laid out as a single row: filename, modified or read-only state,
 * insert mode, encoding, caret position, keymap and zoom. The panel listens to caret moves to show
 * the caret as line:column, and to EditorManager property changes to show the keymap name. The
 * companion button, group and action classes reach its private fields through static accessors,
 * and the zoom actions change the global font size through changeFontSize. doLayout hides
 * lower-priority labels when the row is too narrow. release undoes the listener registrations made
 * by the constructor.
 */
package com.borland.primetime.viewer;

import com.borland.primetime.actions.ActionButton;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.editor.DisplayPropertyGroup;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.TextUtilities;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ui.LowBorder;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Platform;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Keymap;

public class TextViewStatus extends JPanel
    implements PropertyChangeListener, ChangeListener, CaretListener {
  /**
   * Holds the Browser class once it is loaded by the browserIcon initializer, which uses it as the
   * base for the icon lookup.
   */
  static Class browserClassCache;
  private ActionButton zoomButton;
  private ActionGroup zoomGroup;
  private BrowserAction resetZoomAction;
  private BrowserAction zoomOutAction;
  private BrowserAction zoomInAction;
  private ActionButton keymapButton;
  private ActionGroup keymapGroup;
  private ActionButton positionButton;
  private ActionGroup positionGroup;
  /**
   * Shared by the labels and by the position, keymap and zoom buttons, which read it while they
   * are being built. It must therefore be assigned before those buttons are created.
   */
  LowBorder border;
  private JLabel encodingLabel;
  private JLabel insertModeLabel;
  private JLabel modifiedLabel;
  private JLabel filenameLabel;
  public static final String OverwriteStatus = Res.overwriteStatus;
  public static final String InsertStatus = Res.insertStatus;
  public static final String ReadOnlyStatus = Res.readOnlyStatus;
  public static final String ModifiedStatus = Res.modifiedStatus;
  private static final int defaultLabelWidth = 64;
  private static final int defaultButtonWidth = 36;
  private static final int borderInset = 5;
  private static final int defaultMargin = 30;

  /**
   * Set by setEncodingStatus. When the whole row fits, doLayout shows the encoding label only if
   * this is true.
   */
  private boolean nonDefaultEncoding = false;

  /**
   * The last caret offset shown. The starting value of -1 never equals a real offset, so the first
   * update always runs.
   */
  private int lastCaretOffset = -1;
  private EditorPane editor;

  /**
   * Loaded relative to the Browser class, so the image path is resolved against that class's
   * package.
   */
  private static final Icon browserIcon =
      Icons.getIcon(
          browserClassCache == null ? browserClassCache = classForName(
          "com.borland.primetime.ide.Browser") :
          browserClassCache,
          "image/magnify-16x16.gif");

  /**
   * Applies a font size change to the global display property. A change of zero does nothing, and
   * a result of zero or less beeps instead of applying. For example, a size of 1 with a change of
   * -1 would give 0, so it beeps.
   */
  private void changeFontSize(int dFontSize) {
    if (dFontSize != 0) {
      int newFontSize = DisplayPropertyGroup.FONT_SIZE.getInteger() + dFontSize;
      if (newFontSize > 0) {
        // Records the top line before the size change and restores it after the display properties
        // are reread, so the view stays on the same line.
        int topLine = editor.getTopLine();
        DisplayPropertyGroup.FONT_SIZE.setInteger(newFontSize);
        DisplayPropertyGroup.readProperties();
        editor.setTopLine(topLine);
      }
      else {
        Toolkit.getDefaultToolkit().beep();
      }
    }
  }

  /**
   * Label whose size is fixed to fit the widest of the given texts.
   */
  class FixedWidthLabel extends JLabel {
    /**
     * A single Dimension returned by both size getters. The constructor sets its width once, and
     * every look-and-feel update sets its height.
     */
    Dimension size = new Dimension(10, 16);

    public Dimension getMinimumSize() {
      return size;
    }

    public Dimension getPreferredSize() {
      return size;
    }

    public void updateUI() {
      super.updateUI();
      // size is still null while the JLabel constructor calls updateUI
      if (this == null || size == null) {
        return;
      }
      // The height comes from the line metrics of a sample with a capital letter and a descender,
      // rounded to the nearest pixel: 15.6 becomes 16.
      FontRenderContext frc = new FontRenderContext(null, false, false);
      LineMetrics lm = getFont().getLineMetrics("Ig", 0, 2, frc);
      size.height = (int) (lm.getHeight() + .5);
    }

    FixedWidthLabel(String text, int align, int min, String[] options) {
      super(text, align);
      FontRenderContext frc = new FontRenderContext(null, false, false);
      // The width is the larger of the minimum and the widest option's rendered width. For
      // example, a minimum of 64 with options measuring 50 and 70 gives 70, or 77 on Linux.
      size.width = min;
      for (int i = 0; i < options.length; i++) {
        String s = options[i];
        size.width = Math.max(size.width,
                              (int) getFont().getStringBounds(s, frc).getWidth());
      }
      if (Platform.LINUX) {
        size.width += 7;
      }
    }
  }

  public void propertyChange(PropertyChangeEvent e) {
    // Only keymap changes are handled. The name of the new keymap becomes the text of the keymap
    // button.
    if (e.getPropertyName().equals("keymap")) {
      Keymap keymap = (Keymap) e.getNewValue();
      keymapGroup.setShortText(keymap.getName());
    }
  }

  /**
   * Change events carry no caret data, so the position is read from the editor's caret.
   */
  public void stateChanged(ChangeEvent e) {
    int dot = editor.getCaret().getDot();
    updatePosition(dot);
  }

  public void caretUpdate(CaretEvent e) {
    int dot = e.getDot();
    updatePosition(dot);
  }

  private void updatePosition(int dot) {
    // Repeated offsets are skipped, so caret and change events for the same position do not
    // recompute the text.
    if (lastCaretOffset == dot) {
      return;
    }
    lastCaretOffset = dot;
    try {
      Element doc = editor.getDocument().getDefaultRootElement();
      int lineno = doc.getElementIndex(dot);
      Element line = doc.getElement(lineno);
      // An offset at or beyond the end of the found line leaves the shown position unchanged.
      if (line.getEndOffset() <= dot) {
        return;
      }
      int startoffset = line.getStartOffset();
      // The column is computed from the offset within the line and the editor's tab size.
      int col = TextUtilities.getTabbedTextPosition(editor, line,
          EditorManager.getTabSize(), dot - startoffset);
      // Converts to the one-based form that is displayed: line index 0 with column 0 shows as 1:1.
      ++lineno;
      ++col;
      positionGroup.setShortText(
          lineno + ":" + Integer.toString(col)
          );
    }
    catch (BadLocationException ex) {
      ex.printStackTrace();
    }

  }

  /**
   * This and the following static accessors give the companion button, group and action classes
   * access to this panel's private fields.
   */
  static BrowserAction getZoomInAction(TextViewStatus obj) {
    return obj.zoomInAction;
  }

  static Icon getBrowserIcon() {
    return browserIcon;
  }

  static BrowserAction getResetZoomAction(TextViewStatus obj) {
    return obj.resetZoomAction;
  }

  static BrowserAction getZoomOutAction(TextViewStatus obj) {
    return obj.zoomOutAction;
  }

  /**
   * Converts the checked exception into an error, because this method runs from a static field
   * initializer, which cannot throw checked exceptions.
   */
  static Class classForName(String s) {
    try {
      return Class.forName(s);
    }
    catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }

  static void adjustFontSize(TextViewStatus obj, int dFontSize) {
    obj.changeFontSize(dFontSize);
  }

  static ActionGroup getKeymapGroup(TextViewStatus obj) {
    return obj.keymapGroup;
  }

  static JLabel getFilenameLabel(TextViewStatus obj) {
    return obj.filenameLabel;
  }

  static ActionGroup getPositionGroup(TextViewStatus obj) {
    return obj.positionGroup;
  }

  static EditorPane getEditor(TextViewStatus obj) {
    return obj.editor;
  }

  static ActionGroup getZoomGroup(TextViewStatus obj) {
    return obj.zoomGroup;
  }

  public void setBoldFont(boolean bold) {

  }

  public void setInsertMode(boolean insert) {
    insertModeLabel.setText(insert ? InsertStatus : OverwriteStatus);
  }

  public void setReadOnly(boolean readOnly) {
    // Read-only and modified share one label, so whichever of these two setters is called last
    // decides what it shows.
    modifiedLabel.setText(readOnly ? ReadOnlyStatus : " ");
  }

  public void setModified(boolean modified) {
    modifiedLabel.setText(modified ? ModifiedStatus : " ");
  }

  public void setEncodingStatus(String encoding) {
    // Only the exact string "default" clears the flag. Any other value, including a real charset
    // name, sets it.
    if (encoding.equals("default")) {
      nonDefaultEncoding = false;
    }
    else {
      nonDefaultEncoding = true;
    }
    encodingLabel.setText(encoding);
  }

  /**
   * Tooltip calls on the panel are redirected to the filename label.
   */
  public void setToolTipText(String text) {
    filenameLabel.setToolTipText(text);
  }

  public String getToolTipText() {
    return filenameLabel.getToolTipText();
  }

  public void setFilename(String filename) {
    filenameLabel.setText(filename);
  }

  public String getFilename() {
    return filenameLabel.getText();
  }

  /**
   * Each threshold compares the panel width with the sum of the preferred widths of the labels
   * still shown. For example, with widths of 200, 64, 64, 64, 80 and 40 the full sum is 512. A
   * width of 450 hides the encoding label, but because the sum without it is 432, insert mode and
   * modified state stay visible.
   */
  public void doLayout() {
    int width = getSize().width;

    int fileWidth = filenameLabel.getPreferredSize().width;
    int posWidth = positionButton.getPreferredSize().width;
    int modWidth = modifiedLabel.getPreferredSize().width;
    int insWidth = insertModeLabel.getPreferredSize().width;
    int encWidth = encodingLabel.getPreferredSize().width;
    int zoomWidth = zoomButton.getPreferredSize().width;

    // When space runs out, hide encoding, then insert mode, then modified state.
    if (width < (fileWidth + posWidth + modWidth + insWidth + encWidth +
                 zoomWidth)) {
      encodingLabel.setVisible(false);
      if (width < (fileWidth + posWidth + modWidth + insWidth + zoomWidth)) {
        insertModeLabel.setVisible(false);
        if (width < (fileWidth + posWidth + modWidth + zoomWidth)) {
          modifiedLabel.setVisible(false);
        }
        else {
          modifiedLabel.setVisible(true);
        }
      }
      else {
        insertModeLabel.setVisible(true);
        modifiedLabel.setVisible(true);
      }
    }
    else {
      // When the whole row fits, the encoding label appears only for a non-default encoding.
      encodingLabel.setVisible(nonDefaultEncoding);
      modifiedLabel.setVisible(true);
      insertModeLabel.setVisible(true);
    }
    super.doLayout();
  }

  public void setVisible(boolean flag) {
    super.setVisible(flag);
    // Label visibility is recomputed whenever the panel's own visibility changes.
    doLayout();
  }

  /**
   * Removes the caret listener and the EditorManager property listener that the constructor added.
   */
  public void release() {
    editor.removeCaretListener(this);
    EditorManager.removePropertyChangeListener(this);
  }

  /**
   * Places the seven components in one GridBagLayout row. Only the filename column has horizontal
   * weight, so it absorbs any extra width while the other components keep their preferred widths.
   */
  private void layoutComponents() {
    setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    filenameLabel.setBorder(border);
    modifiedLabel.setBorder(border);
    insertModeLabel.setBorder(border);
    encodingLabel.setBorder(border);
    add(filenameLabel,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                               GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    add(modifiedLabel,
        new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0,
                               GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                               new Insets(0, 0, 0, 0), 0, 0));
    add(insertModeLabel,
        new GridBagConstraints(2, 0, 1, 1, 0.0, 1.0,
                               GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                               new Insets(0, 0, 0, 0), 0, 0));
    add(encodingLabel,
        new GridBagConstraints(3, 0, 1, 1, 0.0, 1.0,
                               GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                               new Insets(0, 0, 0, 0), 0, 0));
    add(positionButton,
        new GridBagConstraints(4, 0, 1, 1, 0.0, 1.0,
                               GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                               new Insets(0, 0, 0, 0), 0, 0));
    add(keymapButton,
        new GridBagConstraints(5, 0, 1, 1, 0.0, 1.0,
                               GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                               new Insets(0, 0, 0, 0), 0, 0));
    add(zoomButton,
        new GridBagConstraints(6, 0, 1, 1, 0.0, 1.0,
                               GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                               new Insets(0, 0, 0, 0), 0, 0));
    // Starts with a blank modified label.
    setModified(false);
  }

  /**
   * Order matters here. The border and the groups must exist before the buttons that read them.
   * The zoom actions must exist before the zoom group that collects them. The editor must be
   * stored before the caret listener is added.
   */
  public TextViewStatus(EditorPane editor) {
    // With a minimum of 10 and only an empty option, the filename label is 10 pixels wide, or 17
    // on Linux, and the layout weight supplies the rest.
    filenameLabel = new FixedWidthLabel("Untitled", SwingConstants.LEFT, 10,
                                        new String[] {""});
    modifiedLabel = new FixedWidthLabel(ModifiedStatus, SwingConstants.CENTER,
                                        defaultLabelWidth,
                                        new String[] {ModifiedStatus, ReadOnlyStatus});
    insertModeLabel = new FixedWidthLabel(InsertStatus, SwingConstants.CENTER,
                                          defaultLabelWidth,
                                          new String[] {InsertStatus, OverwriteStatus});
    // Starts with the JVM's file.encoding. Because nonDefaultEncoding stays false until
    // setEncodingStatus is called, doLayout keeps this label hidden even when the row fits.
    encodingLabel = new JLabel(System.getProperty("file.encoding"));

    border = new LowBorder();
    positionGroup = new TextViewStatus$7((TextViewStatus) this, "");
    positionButton = new TextViewStatus$2((TextViewStatus) this, (TextViewStatus) this, positionGroup);

    keymapGroup = new TextViewStatus$3((TextViewStatus) this, "");
    keymapButton = new TextViewStatus$10((TextViewStatus) this, (TextViewStatus) this, keymapGroup);
    zoomInAction = new TextViewStatus$9((TextViewStatus) this, Res.zoomInName, '\0',
                                       Res.zoomInDescription);
    zoomOutAction = new TextViewStatus$8((TextViewStatus) this, Res.zoomOutName, '\0',
                                        Res.zoomOutDescription);
    resetZoomAction = new TextViewStatus$5((TextViewStatus) this, Res.resetZoomName, '\0',
                                          Res.resetZoomDescription);
    zoomGroup = new TextViewStatus$4((TextViewStatus) this, "");
    zoomButton = new TextViewStatus$6((TextViewStatus) this, (TextViewStatus) this, zoomGroup);
    this.editor = editor;
    setLayout(new GridBagLayout());
    editor.addCaretListener(this);
    layoutComponents();
    // Takes the initial insert or overwrite text from EditorManager's current mode.
    setInsertMode(EditorManager.isInsertMode());
    EditorManager.addPropertyChangeListener(this);
  }
}
