/*
 * Edits page-layout print settings (orientation, scale, four margins and six header/footer slots)
 * on a working clone of the global PrintGlobalSetting. Construction lays out the controls, fills
 * them from the clone through loadSettings, and only then attaches the margin listeners. From then
 * on, every margin edit is parsed into the clone and redrawn as padding around a small page
 * preview, and each orientation click resizes that preview. Header, footer and scale choices stay
 * in their controls until saveSettings writes them into the clone and copies the whole clone into
 * the global setting.
 */
package com.borland.primetime.help.viewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;

import javax.print.attribute.standard.OrientationRequested;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.NumberFormatter;

/**
 * Panel for editing the page layout print settings
 *
 */
public class PageLayoutPanel extends JPanel {
  /**
   * Base title for the margins border; loadSettings appends an inch or millimetre suffix to it,
   * chosen by the unit.
   */
  private static String marginsTitle = Res._PanelTitleMargins;

  // Working copy of the global settings; saveSettings() copies it back.
  PrintGlobalSetting printSetting =
      (PrintGlobalSetting)PrintGlobalSetting.getPrintGlobalSetting().clone();

  JPanel orientationPanel = new JPanel();
  Border frameBorder;
  JPanel marginsPanel = new JPanel();
  JPanel headerFooterPanel = new JPanel();
  Border innerBorder;
  Border outerBorder;
  TitledBorder marginsBorder;
  JRadioButton portraitButton = new JRadioButton();
  JRadioButton landscapeButton = new JRadioButton();
  /**
   * Scale spinner starts at 100 and steps by 10 between 10 and 400; percentLabel supplies the "%"
   * shown beside it.
   */
  SpinnerNumberModel scaleModel = new SpinnerNumberModel(100, 10, 400, 10);
  JSpinner scaleSpinner = new JSpinner(scaleModel);
  JLabel topMarginLabel = new JLabel();
  /**
   * One formatter is shared by all four margin fields, and parseMargin reads its minimum and
   * maximum. createFormatter reads printSetting's unit, so this field must stay declared after
   * printSetting: moved above it, construction would fail with a NullPointerException.
   */
  NumberFormatter numberFormatter = createFormatter();
  JFormattedTextField topMarginField = new JFormattedTextField(numberFormatter);
  JLabel leftMarginLabel = new JLabel();
  JFormattedTextField leftMarginField =
      new JFormattedTextField(numberFormatter);
  JLabel rightMarginLabel = new JLabel();
  JFormattedTextField rightMarginField =
      new JFormattedTextField(numberFormatter);
  JLabel bottomMarginLabel = new JLabel();
  JFormattedTextField bottomMarginField =
      new JFormattedTextField(numberFormatter);
  JPanel previewPanel = new JPanel();
  /**
   * The rectangle drawn inside previewPanel; setPreviewPadding swaps its border so that the
   * margins appear as empty space around a gray outline.
   */
  JPanel pagePreview = new JPanel();
  BorderLayout previewLayout = new BorderLayout();
  /**
   * Holds only the latest preview border; setPreviewPadding replaces it on every margin change.
   */
  Border previewBorder;
  JLabel scaleLabel = new JLabel();
  /**
   * loadSettings selects items in these boxes by index into PrintGlobalSetting.HEADERSANDFOOTERS,
   * and saveSettings maps the selected string back to an index with getHeaderValue.
   */
  HeaderFooterComboBox leftHeaderBox = new HeaderFooterComboBox();
  HeaderFooterComboBox topHeaderBox = new HeaderFooterComboBox();
  HeaderFooterComboBox rightHeaderBox = new HeaderFooterComboBox();
  HeaderFooterComboBox leftFooterBox = new HeaderFooterComboBox();
  HeaderFooterComboBox bottomFooterBox = new HeaderFooterComboBox();
  HeaderFooterComboBox rightFooterBox = new HeaderFooterComboBox();
  GridBagLayout mainLayout = new GridBagLayout();
  GridBagLayout marginsLayout = new GridBagLayout();
  GridBagLayout headerFooterLayout = new GridBagLayout();
  GridBagLayout orientationLayout = new GridBagLayout();
  ButtonGroup orientationGroup = new ButtonGroup();

  JLabel percentLabel = new JLabel();
  JLabel leftHeaderLabel = new JLabel();
  JLabel topHeaderLabel = new JLabel();
  JLabel rightHeaderLabel = new JLabel();
  JLabel leftFooterLabel = new JLabel();
  JLabel middleFooterLabel = new JLabel();
  JLabel rightFooterLabel = new JLabel();

  /**
   * Any exception from initComponents is only printed, and construction continues. For example, an
   * empty mnemonic resource makes charAt(0) throw and leaves the panel partly built and unloaded.
   */
  public PageLayoutPanel() {

    try {
      initComponents ();
    }
    catch (Exception e) {
      e.printStackTrace ();
    }
  }

  /**
   * Builds borders, labels and the three sub-panels, assembles them, wires the listeners, and
   * loads the clone into the controls. The margin document listeners are attached last on purpose.
   */
  void initComponents () throws Exception {

    //Set Mnemonics
    landscapeButton.setMnemonic (Res._RadioLandscapeMnemonics.charAt (0));
    portraitButton.setMnemonic (Res._RadioPortraitMnemonics.charAt (0));

    //Define the initial look of all used components
    frameBorder =
        javax.swing.BorderFactory.createLineBorder (Color.white, 1);
    innerBorder =
        javax.swing.BorderFactory.createLineBorder (Color.white, 1);
    outerBorder =
        javax.swing.BorderFactory.createLineBorder (Color.white, 1);
    marginsBorder =
        javax.swing.BorderFactory.createTitledBorder (marginsTitle);
    previewBorder =
        javax.swing.BorderFactory.createLineBorder (Color.gray, 1);

    this.setLayout (mainLayout);
    orientationPanel.setLayout (orientationLayout);
    marginsPanel.setBorder (marginsBorder);
    marginsPanel.setLayout (marginsLayout);
    headerFooterPanel.setLayout (headerFooterLayout);

    portraitButton.setText (Res._RadioPortrait);
    landscapeButton.setText (Res._RadioLandscape);

    // setLabelFor ties each label's mnemonic to its field, so the mnemonic key moves focus to that
    // field.
    topMarginLabel.setDisplayedMnemonic (Res._TopMarginMnemonics.charAt (0));
    topMarginLabel.setLabelFor (topMarginField);
    topMarginLabel.setText (Res._TopMargin);
    leftMarginLabel.setDisplayedMnemonic (Res._LeftMarginMnemonics.charAt (0));
    leftMarginLabel.setLabelFor (leftMarginField);
    leftMarginLabel.setText (Res._LeftMargin);
    rightMarginLabel.setDisplayedMnemonic (Res._RightMarginMnemonics.charAt (0));
    rightMarginLabel.setLabelFor (rightMarginField);
    rightMarginLabel.setText (Res._RightMargin);
    bottomMarginLabel.setDisplayedMnemonic (Res._BottomMarginMnemonics.charAt (0));
    bottomMarginLabel.setLabelFor (bottomMarginField);
    bottomMarginLabel.setText (Res._BottomMargin);

    previewPanel.setBackground (Color.white);
    previewPanel.setBorder (BorderFactory.createLineBorder (Color.white, 1));
    previewPanel.setLayout (previewLayout);
    pagePreview.setBackground (Color.white);
    pagePreview.setBorder (previewBorder);
    scaleLabel.setDisplayedMnemonic (Res._ScaleMnemonics.charAt (0));
    scaleLabel.setLabelFor (scaleSpinner);
    scaleLabel.setText (Res._Scale);

    //Data components
    leftMarginField.setText ("");
    topMarginField.setText ("");
    rightMarginField.setText ("");
    bottomMarginField.setText ("");
    percentLabel.setText ("%");

    leftHeaderLabel.setDisplayedMnemonic (Res._LeftHeaderLabelMnemonic.charAt (0));
    leftHeaderLabel.setLabelFor (leftHeaderBox);
    leftHeaderLabel.setText (Res._LeftHeaderLabel);
    topHeaderLabel.setDisplayedMnemonic (Res._MiddleHeaderLabelMnemonic.charAt (0));
    topHeaderLabel.setLabelFor (topHeaderBox);
    topHeaderLabel.setText (Res._MiddleHeaderLabel);
    rightHeaderLabel.setDisplayedMnemonic (Res._RightHeaderLabelMnemonic.charAt (0));
    rightHeaderLabel.setLabelFor (rightHeaderBox);
    rightHeaderLabel.setText (Res._RightHeaderLabel);
    leftFooterLabel.setDisplayedMnemonic (Res._LeftFooterLabelMnemonic.charAt (0));
    leftFooterLabel.setLabelFor (leftFooterBox);
    leftFooterLabel.setText (Res._LeftFooterLabel);
    middleFooterLabel.setDisplayedMnemonic (Res._MiddleFooterLabelMnemonic.charAt (0));
    middleFooterLabel.setLabelFor (bottomFooterBox);
    middleFooterLabel.setText (Res._MiddleFooterLabel);
    rightFooterLabel.setDisplayedMnemonic (Res._RightFooterLabelMnemonic.charAt (0));
    rightFooterLabel.setLabelFor (rightFooterBox);
    rightFooterLabel.setText (Res._RightFooterLabel);

    //Assemble all of the components
    orientationPanel.add (portraitButton, new GridBagConstraints (0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (6, 6, 6, 6), 0, 0));
    // Landscape spans two columns so that it sits over both the spinner and the "%" label in the
    // row below.
    orientationPanel.add (landscapeButton, new GridBagConstraints (1, 0, 2, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (6, 6, 6, 6), 0, 0));
    orientationPanel.add (scaleSpinner, new GridBagConstraints (1, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (6, 6, 6, 0), 0, 0));
    orientationPanel.add (scaleLabel, new GridBagConstraints (0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (6, 6, 6, 6), 0, 0));
    orientationPanel.add (percentLabel, new GridBagConstraints (2, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (4, 0, 4, 4), 0, 0));

    // The main grid stacks margins in row 0, orientation in row 1 and headers/footers in row 2.
    this.add (marginsPanel, new GridBagConstraints (0, 0, 1, 1, 1.0, 0.0
                                                   , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets (6, 6, 6, 6), 0, 0));
    // The margin fields surround the preview like the edges of a page: top in row 0, left and
    // right on either side in row 1, bottom in row 2, and the preview in the middle.
    marginsPanel.add (leftMarginLabel, new GridBagConstraints (0, 1, 1, 1, 0.0, 0.0
                                                               , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (4, 4, 4, 4), 0, 0));
    marginsPanel.add (leftMarginField, new GridBagConstraints (1, 1, 1, 1, 1.0, 0.0
                                                               , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets (4, 4, 4, 4), 0, 0));
    marginsPanel.add (topMarginField, new GridBagConstraints (3, 0, 1, 1, 1.0, 0.0
                                                              , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets (4, 4, 4, 4), 0, 0));
    marginsPanel.add (rightMarginLabel, new GridBagConstraints (4, 1, 1, 1, 0.0, 0.0
                                                                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (4, 4, 4, 4), 0, 0));
    marginsPanel.add (rightMarginField, new GridBagConstraints (5, 1, 1, 1, 1.0, 0.0
                                                                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets (4, 4, 4, 4), 0, 0));
    // The preview spans columns 2 and 3, so the top and bottom labels and fields in those columns
    // sit centred above and below it.
    marginsPanel.add (previewPanel, new GridBagConstraints (2, 1, 2, 1, 0.0, 0.0
                                                            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets (4, 4, 4, 4), 0, 0));
    previewPanel.add (pagePreview, BorderLayout.CENTER);
    marginsPanel.add (bottomMarginField, new GridBagConstraints (3, 2, 1, 1, 1.0, 0.0
                                                                 , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets (4, 4, 4, 4), 0, 0));
    marginsPanel.add (topMarginLabel, new GridBagConstraints (2, 0, 1, 1, 0.0, 0.0
                                                              , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets (4, 4, 4, 4), 0, 0));
    marginsPanel.add (bottomMarginLabel, new GridBagConstraints (2, 2, 1, 1, 0.0, 0.0
                                                                 , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets (4, 4, 4, 4), 0, 0));

    this.add (headerFooterPanel, new GridBagConstraints (0, 2, 1, 1, 1.0, 0.0
                                                         , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets (6, 6, 6, 6), 0, 0));
    // Labels and boxes use staggered row spans so that each header column's label plus box covers
    // rows 0 to 3, and each footer column's covers rows 4 to 7. This keeps the three columns level
    // although their spans differ.
    headerFooterPanel.add (leftHeaderBox, new GridBagConstraints (0, 3, 1, 1, 1.0, 0.0
                                                                  , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets (3, 6, 6, 6), 0, 0));
    headerFooterPanel.add (topHeaderBox, new GridBagConstraints (1, 2, 1, 2, 1.0, 0.0
                                                                 , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets (3, 6, 6, 6), 0, 0));
    headerFooterPanel.add (rightHeaderBox, new GridBagConstraints (2, 1, 1, 3, 1.0, 0.0
                                                                   , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets (3, 6, 6, 6), 0, 0));
    headerFooterPanel.add (leftFooterBox, new GridBagConstraints (0, 7, 1, 1, 1.0, 0.0
                                                                  , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets (3, 6, 6, 6), 0, 0));
    headerFooterPanel.add (bottomFooterBox, new GridBagConstraints (1, 6, 1, 2, 1.0, 0.0
                                                                    , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets (3, 6, 6, 6), 0, 0));
    headerFooterPanel.add (rightFooterBox, new GridBagConstraints (2, 5, 1, 3, 1.0, 0.0
                                                                   , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets (3, 6, 6, 6), 0, 0));

    headerFooterPanel.add (leftHeaderLabel, new GridBagConstraints (0, 0, 1, 3, 0.0, 0.0
                                                                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (6, 6, 0, 6), 0, 0));
    headerFooterPanel.add (topHeaderLabel, new GridBagConstraints (1, 0, 1, 2, 0.0, 0.0
                                                                   , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (6, 6, 0, 6), 0, 0));
    headerFooterPanel.add (rightHeaderLabel, new GridBagConstraints (2, 0, 1, 1, 0.0, 0.0
                                                                     , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (6, 6, 0, 6), 0, 0));
    headerFooterPanel.add (leftFooterLabel, new GridBagConstraints (0, 4, 1, 3, 0.0, 0.0
                                                                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (6, 6, 0, 6), 0, 0));
    headerFooterPanel.add (middleFooterLabel, new GridBagConstraints (1, 4, 1, 2, 0.0, 0.0
                                                                      , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (6, 6, 0, 6), 0, 0));
    headerFooterPanel.add (rightFooterLabel, new GridBagConstraints (2, 4, 1, 1, 0.0, 0.0
                                                                     , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (6, 6, 0, 6), 0, 0));

    this.add (orientationPanel, new GridBagConstraints (0, 1, 1, 1, 1.0, 0.0
                                                        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets (6, 6, 6, 6), 0, 0));

    orientationGroup.add (landscapeButton);
    orientationGroup.add (portraitButton);

    topMarginField.getKeymap ().
        removeKeyStrokeBinding (KeyStroke.getKeyStroke (KeyEvent.VK_ENTER, 0));
    leftMarginField.getKeymap ().
        removeKeyStrokeBinding (KeyStroke.getKeyStroke (KeyEvent.VK_ENTER, 0));
    rightMarginField.getKeymap ().
        removeKeyStrokeBinding (KeyStroke.getKeyStroke (KeyEvent.VK_ENTER, 0));
    bottomMarginField.getKeymap ().
        removeKeyStrokeBinding (KeyStroke.getKeyStroke (KeyEvent.VK_ENTER, 0));

    //Add action listeners
    landscapeButton.addActionListener (new ActionListener () {
      public void actionPerformed (final ActionEvent event) {
        if (landscapeButton.isSelected ()) {
          applyOrientation (OrientationRequested.LANDSCAPE);
        }
        else {
          applyOrientation (OrientationRequested.PORTRAIT);
        }
      }
    });
    // Same test as the landscape listener, so either button yields the orientation that is
    // selected now.
    portraitButton.addActionListener (new ActionListener () {
      public void actionPerformed (final ActionEvent event) {
        if (landscapeButton.isSelected ()) {
          applyOrientation (OrientationRequested.LANDSCAPE);
        }
        else {
          applyOrientation (OrientationRequested.PORTRAIT);
        }
      }
    });

    // One listener serves all four margin documents, and any insert, removal or attribute change
    // re-parses all four fields. It is attached only after loadSettings, so the loaded text does
    // not run applyMargins during construction.
    DocumentListener dl = new DocumentListener () {

      /**
       * Gives notification that there was an insert into the
       * document.  The range given by the DocumentEvent
       * bounds the freshly inserted region.
       *
       * @param e the document event
       */
      public void insertUpdate (DocumentEvent e) {
        applyMargins ();
      }

      /**
       * Gives notification that a portion of the document
       * has been removed.  The range is given in terms
       * of what the view last saw (that is, before updating
       * sticky positions).
       *
       * @param e the document event
       */
      public void removeUpdate (DocumentEvent e) {
        applyMargins ();
      }

      /**
       * Gives notification that an attribute or set of attributes
       * changed.
       *
       * @param e the document event
       */
      public void changedUpdate (DocumentEvent e) {
        applyMargins ();
      }
    };


    //Load printSetting to GUI
    loadSettings ();

    //Add listeners to the formatted fields
    leftMarginField.getDocument ().addDocumentListener (dl);
    rightMarginField.getDocument ().addDocumentListener (dl);
    topMarginField.getDocument ().addDocumentListener (dl);
    bottomMarginField.getDocument ().addDocumentListener (dl);

  }

  /**
   * Create a formatter for the margin fields
   */
  private NumberFormatter createFormatter () {

    DecimalFormat df;
    // A unit of 1000 allows three integer digits, such as 254.0; any other unit allows two, such
    // as 10.0.
    if (printSetting.getUnit () == 1000) {
      df = new DecimalFormat ("###.##");
      df.setMaximumIntegerDigits (3);
    }
    else {
      df = new DecimalFormat ("##.##");
      df.setMaximumIntegerDigits (2);
    }
    // At least one and at most two fraction digits, with the separator always shown, so a zero
    // margin displays as "0.0".
    df.setMinimumFractionDigits (1);
    df.setMaximumFractionDigits (2);
    df.setMinimumIntegerDigits (1);
    df.setParseIntegerOnly (false);
    df.setDecimalSeparatorAlwaysShown (true);

    NumberFormatter numberFormatter = new NumberFormatter (df);
    // Range 0 to 999 for the formatter; parseMargin applies the same bounds when it reads raw
    // text.
    numberFormatter.setMinimum (new Float (0.0f));
    numberFormatter.setMaximum (new Float (999.0f));
    // Lets the user type text that does not yet parse; the value commits as soon as the text
    // parses within range.
    numberFormatter.setAllowsInvalid (true);
    numberFormatter.setCommitsOnValidEdit (true);

    return numberFormatter;
  }

  /**
   * Set the margins entered in the text fields to print settings
   */
  final void applyMargins () {
    // Each field is parsed on its own from its raw text, on every document change. A field that
    // does not parse or lies outside the formatter's range, such as an empty one, keeps its
    // previous value without blocking the other three.
    try {
      printSetting.setLeft (parseMargin (leftMarginField));
    }
    catch (NumberFormatException e) {
    }
    try {
      printSetting.setRight (parseMargin (rightMarginField));
    }
    catch (NumberFormatException e) {
    }
    try {
      printSetting.setTop (parseMargin (topMarginField));
    }
    catch (NumberFormatException e) {
    }
    try {
      printSetting.setBottom (parseMargin (bottomMarginField));
    }
    catch (NumberFormatException e) {
    }
    // Redraws the preview from the clone, including any field that kept its previous value.
    updateMarginBorder ();
  }

  /**
   * Reads the field's raw text with Double.parseDouble, not through the formatter, then checks it
   * against the formatter's bounds. The negated test also rejects NaN, since every comparison with
   * NaN is false. Examples: "12.5" returns 12.5; "1000" exceeds 999 and throws; "" throws from
   * parseDouble.
   */
  private double parseMargin (JFormattedTextField field) {
    double value = Double.parseDouble (field.getText ());
    double min = ((Number)numberFormatter.getMinimum ()).doubleValue ();
    double max = ((Number)numberFormatter.getMaximum ()).doubleValue ();
    if (!(value >= min && value <= max)) {
      throw new NumberFormatException (field.getText ());
    }
    return value;
  }

  /**
   * Load global printSetting to GUI
   */
  public void loadSettings () {

    // Selects whichever radio button matches the stored orientation.
    portraitButton.setSelected (printSetting.getOrieantation () == OrientationRequested.PORTRAIT);
    landscapeButton.setSelected (printSetting.getOrieantation () == OrientationRequested.LANDSCAPE);

    // The stored header/footer values are used as array indexes, so a value outside
    // HEADERSANDFOOTERS throws ArrayIndexOutOfBoundsException.
    leftHeaderBox.setSelectedItem (PrintGlobalSetting.HEADERSANDFOOTERS[printSetting.getLeftHeader ()]);
    topHeaderBox.setSelectedItem (PrintGlobalSetting.HEADERSANDFOOTERS[printSetting.getTopHeader ()]);
    rightHeaderBox.setSelectedItem (PrintGlobalSetting.HEADERSANDFOOTERS[printSetting.getRightHeader ()]);

    leftFooterBox.setSelectedItem (PrintGlobalSetting.HEADERSANDFOOTERS[printSetting.getLeftFooter ()]);
    bottomFooterBox.setSelectedItem (PrintGlobalSetting.HEADERSANDFOOTERS[printSetting.getBottomFooter ()]);
    rightFooterBox.setSelectedItem (PrintGlobalSetting.HEADERSANDFOOTERS[printSetting.getRightFooter ()]);

    scaleSpinner.setValue (new Integer (printSetting.getScale ()));

    // Margin text is written with String.valueOf, not the formatter, and read back later by
    // parseMargin.
    leftMarginField.setText (String.valueOf (printSetting.getLeft ()));
    rightMarginField.setText (String.valueOf (printSetting.getRight ()));
    topMarginField.setText (String.valueOf (printSetting.getTop ()));
    bottomMarginField.setText (String.valueOf (printSetting.getBottom ()));

    // A unit of 25400 titles the border in inches; every other unit gets the millimetre suffix.
    if (printSetting.getUnit () == 25400) {
      marginsBorder.setTitle (marginsTitle + Res._UnitInch);
    }
    else marginsBorder.setTitle (marginsTitle + Res._UnitMM);

    // Resizes the preview for the stored orientation and writes that orientation back into the
    // clone.
    applyOrientation (printSetting.getOrieantation ());

    // Draws the preview padding for the loaded margins; during construction no document listener
    // exists yet to do it.
    updateMarginBorder ();
  }

  /**
   * Gives the preview a 70×100 box for portrait and 100×70 for landscape, pinning preferred,
   * minimum and maximum sizes alike so the layout cannot stretch it.
   */
  final void applyOrientation (OrientationRequested or) {
    Dimension dd;
    if (or == OrientationRequested.PORTRAIT) {
      dd = new Dimension (70, 100);
    }
    else {
      dd = new Dimension (100, 70);
    }
    previewPanel.setPreferredSize (dd);
    previewPanel.setMinimumSize (dd);
    previewPanel.setMaximumSize (dd);
    // Repacks the enclosing window to fit the new preview size. While the panel has no window
    // ancestor, such as during construction, getWindowAncestor returns null; the resulting
    // exception is swallowed and only the resize is skipped.
    try {
      marginsPanel.invalidate ();
      SwingUtilities.getWindowAncestor (this).pack ();
    }
    catch (Exception e) {
    }

    // Records the orientation in the clone whether or not the repack succeeded.
    printSetting.setOrieantation (or);
  }

  /**
   * Converts each margin from the clone into preview pixels. The arguments are passed in top,
   * left, bottom, right order to match createEmptyBorder.
   */
  private void updateMarginBorder () {

    setPreviewPadding (
        toPixels (printSetting.getTop (), printSetting.getUnit ()),
        toPixels (printSetting.getLeft (), printSetting.getUnit ()),
        toPixels (printSetting.getBottom (), printSetting.getUnit ()),
        toPixels (printSetting.getRight (), printSetting.getUnit ()));
  }

  /**
   * Change layout to reflect new margin settings
   * @param top int
   * @param left int
   * @param bottom int
   * @param right int
   */
  private void setPreviewPadding (int top, int left, int bottom, int right) {
    // The outer empty border is the margin space and the inner gray line is the page edge. Because
    // previewPanel's size is fixed, larger margins shrink the gray rectangle inward.
    previewBorder = BorderFactory.createCompoundBorder (
        BorderFactory.createEmptyBorder (top, left, bottom, right),
        BorderFactory.createLineBorder (Color.GRAY, 1));
    pagePreview.setBorder (previewBorder);
    // Revalidates the margins panel so the new border insets take effect in the layout.
    marginsPanel.revalidate ();
  }

  // Converts a margin to preview pixels (72 dpi, scaled down by 5)
  private int toPixels (double value, int unit) {
    // unit × value / 25400 gives inches when unit is 25400 for inches or 1000 for millimetres; ×
    // 72 gives points, and / 5 scales down. Example: 1.0 at unit 25400 gives 25400·72·1/25400/5 =
    // 14.4, and 25.4 at unit 1000 gives the same 14.4.
    double temp = unit * 72 * value / 25400 / 5;
    // The cast truncates, so 14.4 becomes 14 pixels.
    return (int)temp;
  }

  /**
   * Save GUI printSetting to PrintGlobalSetting
   */
  public void saveSettings () {

    // Margins are not read here: applyMargins has already written each valid edit into the clone.
    printSetting.setLeftHeader (PrintGlobalSetting.getHeaderValue (
        (String)leftHeaderBox.getSelectedItem ()));
    printSetting.setTopHeader (PrintGlobalSetting.getHeaderValue (
        (String)topHeaderBox.getSelectedItem ()));
    printSetting.setRightHeader (PrintGlobalSetting.getHeaderValue (
        (String)rightHeaderBox.getSelectedItem ()));
    printSetting.setLeftFooter (PrintGlobalSetting.getHeaderValue (
        (String)leftFooterBox.getSelectedItem ()));
    printSetting.setBottomFooter (PrintGlobalSetting.getHeaderValue (
        (String)bottomFooterBox.getSelectedItem ()));
    printSetting.setRightFooter (PrintGlobalSetting.getHeaderValue (
        (String)rightFooterBox.getSelectedItem ()));
    // Scale is taken from the spinner's model, not from the spinner's text.
    printSetting.setScale (
        ( (Number)scaleModel.getValue ()).intValue ());
    // Orientation is derived from portraitButton's state, so a cleared portrait button saves
    // landscape.
    printSetting.setOrieantation (portraitButton.isSelected () ?
                                  OrientationRequested.PORTRAIT :
                                  OrientationRequested.LANDSCAPE);

    // Copies the whole clone into the global setting. The clone stays the working copy for any
    // further edits in this panel.
    PrintGlobalSetting.getPrintGlobalSetting ().copy (printSetting);
  }
}
