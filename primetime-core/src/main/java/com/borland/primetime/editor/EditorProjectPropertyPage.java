/*
 * Backs the project's code-formatting settings page: spinners for block indent, continuation
 * indent and tab size, a tab-character check box, a line-ending radio group, and read-only sample
 * editors that are redrawn as the indents change. The constructor creates every widget, then
 * initLayout lays them out, loads one SampleWrapper per formatting sample and hooks change
 * listeners to the two indent models. readProperties fills the widgets from the CodeFormatter,
 * with fallbacks, and redraws the samples; writeProperties pushes the widget values back to the
 * formatter, the project's line-ending property and the IndentManager. pageCanceled and
 * removeNotify unregister and release each sample editor.
 */
package com.borland.primetime.editor;

import com.borland.primetime.editor.codeformatting.CodeFormatter;
import com.borland.primetime.editor.codeformatting.IndentManager;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.ui.Util;
import com.borland.primetime.util.Strings;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class EditorProjectPropertyPage extends PropertyPage {
  private JTabbedPane tabbedPane;
  /**
   * Raw list holding one SampleWrapper per formatting sample, in the order EditorManager returns
   * them; loadSamples fills it, and doFormatting and both release loops walk it.
   */
  private ArrayList sampleWrappers;
  private JPanel spacerPanel;
  private JLabel sampleLabel;
  private CodeFormatter codeFormatter;
  private JPanel samplePanel;
  private GridBagLayout gridLayout;
  private JSpinner tabSizeSpinner;
  /**
   * Block indent range is 1 to 12, starting at 2; the listener added in initLayout forwards each
   * change to the formatter and redraws the samples.
   */
  SpinnerNumberModel blockIndentModel;
  /**
   * Continuation indent range is 0 to 12, starting at 4; unlike block indent it may be 0, which
   * makes its sample markers vanish entirely.
   */
  SpinnerNumberModel continuationIndentModel;
  private JSpinner continuationIndentSpinner;
  private JSpinner blockIndentSpinner;
  private JCheckBox useTabCharCheckBox;
  private JLabel tabSizeLabel;
  private JLabel continuationIndentLabel;
  private JLabel blockIndentLabel;
  private JPanel indentPanel;

  private JPanel lineEndingPanel = new JPanel();
  private JRadioButton macRadio;
  private JRadioButton unixRadio;
  private JRadioButton windowsRadio;
  private JRadioButton nativeRadio;
  private JRadioButton preservedRadio;
  private ButtonGroup lineEndingGroup;

  /**
   * Project whose line-ending style and tab size are read and written by this page.
   */
  private Project project;

  /**
   * All widgets and both spinner models must exist before initLayout runs, because it installs
   * these models and adds the components. Any exception from initLayout is printed and swallowed,
   * so the page can be left half built.
   */
  public EditorProjectPropertyPage(Project project, CodeFormatter codeFormatter) {
    lineEndingGroup = new ButtonGroup();
    preservedRadio = new JRadioButton();
    nativeRadio = new JRadioButton();
    windowsRadio = new JRadioButton();
    unixRadio = new JRadioButton();
    macRadio = new JRadioButton();
    indentPanel = new JPanel();
    blockIndentLabel = new JLabel();
    continuationIndentLabel = new JLabel();
    tabSizeLabel = new JLabel();
    useTabCharCheckBox = new JCheckBox();
    blockIndentSpinner = new JSpinner();
    continuationIndentSpinner = new JSpinner();
    continuationIndentModel = new SpinnerNumberModel(4, 0, 12, 1);
    blockIndentModel = new SpinnerNumberModel(2, 1, 12, 1);
    tabSizeSpinner = new JSpinner();
    gridLayout = new GridBagLayout();
    samplePanel = new JPanel();
    sampleLabel = new JLabel(Res.sampleLabel);
    spacerPanel = new JPanel();
    sampleWrappers = new ArrayList();
    tabbedPane = new JTabbedPane();
    this.project = project;
    this.codeFormatter = codeFormatter;

    try {
      initLayout();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Removes every child component, unregisters and releases each sample editor, then clears the
   * tab pane and the wrapper list. codeFormatter is set to null, so after a cancel the page must
   * not be read, written or have its indent spinners changed.
   */
  public void pageCanceled() {
    super.removeAll();

    for (int i = 0; i < sampleWrappers.size(); ++i) {
      SampleWrapper sw = (SampleWrapper)sampleWrappers.get(i);
      EditorManager.removePropertyChangeListener(sw.editorPane);
      sw.editorPane.release();
    }
    tabbedPane.removeAll();
    sampleWrappers.clear();
    codeFormatter = null;
  }

  /**
   * Releases the sample editors when the page leaves the component tree but keeps the wrappers in
   * the list, so a later pageCanceled walks the same wrappers again.
   */
  public void removeNotify() {
    for (int i = 0; i < sampleWrappers.size(); ++i) {
      SampleWrapper sw = (SampleWrapper)sampleWrappers.get(i);
      EditorManager.removePropertyChangeListener(sw.editorPane);
      sw.editorPane.release();
    }
    super.removeNotify();
  }

  public com.borland.primetime.help.HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_CodeFormattingBasic;
  }

  //-- Convenience methods for field access and modification --
  public int getTabSize() {
    // The spinner models are SpinnerNumberModels built with int arguments, so their values are
    // Integers and the cast holds.
    return ( (Integer) tabSizeSpinner.getValue()).intValue();
  }

  public void setContinuationIndent(int i) {
    continuationIndentSpinner.setValue(new Integer(i));
  }

  public int getContinuationIndent() {
    return ( (Integer) continuationIndentSpinner.getValue()).intValue();
  }

  public void setBlockIndent(int i) {
    blockIndentSpinner.setValue(new Integer(i));
  }

  public int getBlockIndent() {
    return ( (Integer) blockIndentSpinner.getValue()).intValue();
  }

  public void writeProperties() {
    // "0" is the fallback when no radio is selected, and it equals LINE_ENDING_PRESERVED.
    String lineEndingsStyle = "0";
    if (preservedRadio.isSelected()) {
      lineEndingsStyle = EditorPropertyGroup.LINE_ENDING_PRESERVED;
    }
    else if (nativeRadio.isSelected()) {
      lineEndingsStyle = EditorPropertyGroup.LINE_ENDING_NATIVE;
    }
    else if (windowsRadio.isSelected()) {
      lineEndingsStyle = EditorPropertyGroup.LINE_ENDING_WINDOWS;
    }
    else if (unixRadio.isSelected()) {
      lineEndingsStyle = EditorPropertyGroup.LINE_ENDING_UNIX;
    }
    else if (macRadio.isSelected()) {
      lineEndingsStyle = EditorPropertyGroup.LINE_ENDING_MAC;
    }

    // The chosen style is stored in two places: the project's node property and the formatter's
    // own property.
    EditorPropertyGroup.LINE_ENDING_STYLE.setValue(project, lineEndingsStyle);

    codeFormatter.useTabCharProperty.setBoolean(useTabCharCheckBox.isSelected());
    codeFormatter.lineEndingStyleProperty.setValue(lineEndingsStyle);
    // Block indent goes through the formatter's setter method, while the other values are set on
    // its properties directly.
    codeFormatter.setBlockIndent( ( (Integer) blockIndentSpinner.getValue()).intValue());
    codeFormatter.continuationIndentProperty.setInteger( ( (Integer) continuationIndentSpinner.getValue()).intValue());
    codeFormatter.tabSizeProperty.setInteger( ( (Integer) tabSizeSpinner.getValue()).intValue());

    // The tab size is also pushed to the IndentManager for this project, not only to the
    // formatter.
    IndentManager.setTabSize(project, ( (Integer) tabSizeSpinner.getValue()).intValue());
  }

  public void doFormatting() {
    // Redraws every sample from the current spinner values; called after readProperties and by
    // both indent listeners.
    for (int i = 0; i < sampleWrappers.size(); ++i) {
      SampleWrapper sw = (SampleWrapper)sampleWrappers.get(i);

      sw.formatSample();
    }
  }

  public void readProperties() {
    int blockIndent;
    int continuationIndent;
    int tabSize;

    blockIndent = codeFormatter.getBlockIndent();
    // Setting the spinner fires the block-indent listener when the value changes, which writes it
    // back to the formatter and redraws the samples.
    setBlockIndent(blockIndent);

    continuationIndent = codeFormatter.continuationIndentProperty.getInteger();
    // -1 marks an unset continuation indent; it then defaults to twice the block indent, e.g.
    // block 3 gives 6. The spinner listener then passes that derived value to
    // codeFormatter.setContinuationIndent.
    if (continuationIndent == -1) {
      continuationIndent = 2 * blockIndent;
    }
    setContinuationIndent(continuationIndent);

    // Preserved is selected first, so a null or unrecognised style string leaves it as the choice.
    preservedRadio.setSelected(true);

    // The formatter's own style takes precedence; the project's LINE_ENDING_STYLE is consulted
    // only when it is null.
    String lineEndingsStyle = codeFormatter.lineEndingStyleProperty.getValue();
    if (lineEndingsStyle == null) {
      lineEndingsStyle = EditorPropertyGroup.LINE_ENDING_STYLE.getValue(project);
    }

    if (lineEndingsStyle != null) {
      if (lineEndingsStyle.equals(EditorPropertyGroup.LINE_ENDING_PRESERVED)) {
        preservedRadio.setSelected(true);
      }
      else if (lineEndingsStyle.equals(EditorPropertyGroup.LINE_ENDING_NATIVE)) {
        nativeRadio.setSelected(true);
      }
      else if (lineEndingsStyle.equals(EditorPropertyGroup.LINE_ENDING_WINDOWS)) {
        windowsRadio.setSelected(true);
      }
      else if (lineEndingsStyle.equals(EditorPropertyGroup.LINE_ENDING_UNIX)) {
        unixRadio.setSelected(true);
      }
      else if (lineEndingsStyle.equals(EditorPropertyGroup.LINE_ENDING_MAC)) {
        macRadio.setSelected(true);
      }
    }

    tabSize = codeFormatter.tabSizeProperty.getInteger();
    // An unset (-1) formatter tab size falls back to the global TAB_SIZE value, then to 8 if that
    // is null; a non-numeric string would make parseInt throw NumberFormatException.
    if (tabSize == -1) {
      String tabSizeStr = EditorPropertyGroup.TAB_SIZE.getValue();
      if (tabSizeStr == null) {
        tabSize = 8;
      }
      else {
        tabSize = Integer.parseInt(tabSizeStr);
      }
    }
    tabSizeSpinner.setValue(new Integer(tabSize));

    boolean useTabChar = codeFormatter.useTabCharProperty.getBoolean();
    useTabCharCheckBox.setSelected(useTabChar);
    // Runs last so the samples reflect the final spinner values, including any derived
    // continuation indent.
    doFormatting();
  }

  private void loadSamples() {
    // Each wrapper creates its editor as soon as it is constructed, so every sample has a live
    // EditorPane after this loop.
    BasicFormattingSample samples[] = EditorManager.getFormattingSamples();
    for (int i = 0; i < samples.length; ++i) {
      sampleWrappers.add(new SampleWrapper(samples[i]));
    }
  }

  /**
   * Layout: the indent panel sits at column 1, row 0, the line-ending panel below it at row 1, and
   * the sample panel at column 2, spanning three rows and taking all extra space.
   */
  private void initLayout() throws Exception {

    setLayout(new GridBagLayout());


    lineEndingPanel.setLayout(new GridBagLayout());
    lineEndingPanel.setBorder(Util.createDefaultTitledBorder(Res.lineEndingsTitle));
    preservedRadio.setText(Res.preserveLineEndingsText);
    preservedRadio.setMnemonic(Res.preserveLineEndingsMnemonic.charAt(0));
    blockIndentLabel.setText(Res.blockIndentLabel);
    blockIndentLabel.setDisplayedMnemonic(Res.blockIndentMnemonic.charAt(0));
    blockIndentLabel.setLabelFor(blockIndentSpinner);
    continuationIndentLabel.setText(Res.continuationIndentLabel);
    continuationIndentLabel.setDisplayedMnemonic(Res.continuationIndentMnemonic.charAt(0));
    continuationIndentLabel.setLabelFor(continuationIndentSpinner);
    tabSizeLabel.setText(Res.tabSizeLabel);
    tabSizeLabel.setDisplayedMnemonic(Res.tabSizeMnemonic.charAt(0));
    tabSizeLabel.setLabelFor(tabSizeSpinner);
    useTabCharCheckBox.setText(Res.useTabCharText);
    useTabCharCheckBox.setMnemonic(Res.useTabCharMnemonic.charAt(0));
    indentPanel.setLayout(gridLayout);
    indentPanel.add(tabSizeSpinner, new GridBagConstraints(1, 2, 1, 1, 0.0, 1.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    indentPanel.add(continuationIndentSpinner, new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    indentPanel.add(blockIndentSpinner, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    indentPanel.add(useTabCharCheckBox, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    indentPanel.add(tabSizeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
    indentPanel.add(continuationIndentLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    lineEndingGroup.add(preservedRadio);
    // Tab size ranges from 1 to 80 and starts at 8.
    SpinnerNumberModel spinnerModelTabSize = new SpinnerNumberModel(8, 1, 80, 1);
    blockIndentSpinner.setModel(blockIndentModel);
    tabSizeSpinner.setModel(spinnerModelTabSize);
    continuationIndentSpinner.setModel(continuationIndentModel);

    // The platform line separator is shown with escapes, e.g. "\r\n" becomes the four visible
    // characters \r\n in the native radio's label; any other character is copied unchanged.
    String lineSeparator = System.getProperty("line.separator");
    StringBuffer lineSeparatorText = new StringBuffer();
    char chars[] = lineSeparator.toCharArray();
    for (int i = 0; i < chars.length; ++i) {
      if (chars[i] == '\r') {
        lineSeparatorText.append("\\r");
      }
      else if (chars[i] == '\n') {
        lineSeparatorText.append("\\n");
      }
      else if (chars[i] == '\f') {
        lineSeparatorText.append("\\f");
      }
      else {
        lineSeparatorText.append(chars[i]);
      }
    }
    nativeRadio.setText(Strings.format(Res.nativeLineEndingFormat, lineSeparatorText.toString()));
    nativeRadio.setMnemonic(Res.nativeLineEndingMnemonic.charAt(0));
    lineEndingGroup.add(nativeRadio);
    windowsRadio.setText(Res.windowsLineEndingText);
    windowsRadio.setMnemonic(Res.windowsLineEndingMnemonic.charAt(0));
    lineEndingGroup.add(windowsRadio);
    unixRadio.setText(Res.unixLineEndingText);
    unixRadio.setMnemonic(Res.unixLineEndingMnemonic.charAt(0));
    lineEndingGroup.add(unixRadio);
    macRadio.setText(Res.macLineEndingText);
    macRadio.setMnemonic(Res.macLineEndingMnemonic.charAt(0));
    lineEndingGroup.add(macRadio);
    lineEndingPanel.add(preservedRadio, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    lineEndingPanel.add(nativeRadio, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));
    lineEndingPanel.add(windowsRadio, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));
    lineEndingPanel.add(unixRadio, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));
    lineEndingPanel.add(macRadio, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));
    // The spacer takes the vertical weight so the radio buttons stay packed at the top of their
    // panel.
    lineEndingPanel.add(spacerPanel, new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    add(indentPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    add(lineEndingPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 5, 5, 5), 0, 0));

    indentPanel.add(blockIndentLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    add(samplePanel, new GridBagConstraints(2, 0, 1, 3, 1.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 8, 5, 5), 0, 0));

    loadSamples();

    // With no samples an empty panel is shown; with one, its scroll pane is placed directly; with
    // two or more, a tabbed pane holds one tab per sample. The label always points at the first
    // sample's editor.
    JComponent cmp = new JPanel();
    if (sampleWrappers.size() > 0) {
      SampleWrapper sw = (SampleWrapper)sampleWrappers.get(0);
      cmp = sw.scrollPane;
      sampleLabel.setLabelFor(sw.editorPane);

      if (sampleWrappers.size() > 1) {
        cmp = tabbedPane;

        for (int i = 0; i < sampleWrappers.size(); ++i) {
          sw = (SampleWrapper)sampleWrappers.get(i);
          tabbedPane.addTab(sw.formattingSample.getPageName(),
                            sw.formattingSample.getPageIcon(),
                            sw.scrollPane,
                            sw.formattingSample.getPageTooltip());
        }
      }
    }

    sampleLabel.setDisplayedMnemonic(Res.sampleMnemonic.charAt(0));
    samplePanel.setLayout(new GridBagLayout());
    samplePanel.add(sampleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 5), 0, 0));
    samplePanel.add(cmp, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

    indentPanel.setBorder(BorderFactory.createTitledBorder(Res.indentPanelTitle));

    // Only the two indent models get listeners, so tab size and tab-character changes never redraw
    // the samples. Each listener updates the formatter straight away, before writeProperties runs.
    blockIndentModel.addChangeListener(new ChangeListener() {
      private final EditorProjectPropertyPage page = EditorProjectPropertyPage.this;

      public void stateChanged(ChangeEvent e) {
        page.codeFormatter.setBlockIndent( ( (Integer) page.blockIndentSpinner.getValue()).intValue());
        page.doFormatting();
      }
    });

    continuationIndentModel.addChangeListener(new ChangeListener() {
      private final EditorProjectPropertyPage page = EditorProjectPropertyPage.this;

      public void stateChanged(ChangeEvent e) {
        page.codeFormatter.setContinuationIndent( ( (Integer) page.continuationIndentSpinner.getValue()).intValue());
        page.doFormatting();
      }
    });
  }

  /**
   * Ties one formatting sample to the read-only editor and the scroll pane that display it.
   */
  private class SampleWrapper {
    BasicFormattingSample formattingSample;
    JScrollPane scrollPane = new JScrollPane();
    EditorPane editorPane;

    void formatSample() {
      // The raw sample text is re-read on every call, so each redraw starts from the unexpanded
      // markers.
      String sample = formattingSample.getFormattingCodeSample();
      int continuationIndent = ( (Integer) continuationIndentSpinner.getValue()).intValue();
      int blockIndent = ( (Integer) blockIndentSpinner.getValue()).intValue();

      StringBuffer sb = new StringBuffer(sample);

      // '|' marks a block indent, '~' a continuation indent
      Pattern pattern = Pattern.compile("[|]");
      Matcher matcher = pattern.matcher(sample);
      // Each '|' becomes blockIndent spaces and then each '~' becomes continuationIndent spaces,
      // e.g. with block 2 the text "||x" turns into four spaces followed by x. The replacements
      // contain only spaces, so the two passes never affect each other.
      char[] charArray = new char[blockIndent];
      for (int i = 0; i < charArray.length; i++) {
        charArray[i] = ' ';
      }
      String result = matcher.replaceAll(new String(charArray));

      charArray = new char[continuationIndent];
      for (int i = 0; i < charArray.length; i++) {
        charArray[i] = ' ';
      }
      pattern = Pattern.compile("[~]");
      matcher = pattern.matcher(result);
      result = matcher.replaceAll(new String(charArray));

      editorPane.setText(result);
    }

    SampleWrapper(BasicFormattingSample formattingSample) {
      this.formattingSample = formattingSample;
      // Until formatSample first runs, the editor shows the raw text with its markers still in it;
      // popups and editing are turned off and the scroll pane asks for 300 by 300.
      editorPane = EditorManager.createEditor(formattingSample.getEditorKit());
      editorPane.setPopupEnabled(false);
      editorPane.setText(formattingSample.getFormattingCodeSample());
      editorPane.setEditable(false);
      scrollPane.getViewport().add(editorPane, null);
      scrollPane.setPreferredSize(new Dimension(300, 300));
    }
  }
}
