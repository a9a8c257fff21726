/*
 * Builds a preference page for editor colors: a list of screen elements, a panel of bold, italic,
 * foreground and background controls, and a sample editor. The list holds style keys from the
 * color set's style map, sorted by display name. Changing the list selection calls
 * syncToSelectedScheme, which loads the scheme definition into the style context, refreshes the
 * custom palette, copies the selected element's values into the controls and refreshes the sample
 * through colorSet.updateOnSchemeChange. Edits write into the PageSchemeElement of the selected
 * key and then refresh the sample the same way. pageCanceled and removeNotify set styleContext and
 * colorSet to null through releaseResources, and readProperties and writeProperties do nothing.
 */
package com.borland.primetime.editor;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.ui.ColorBox;
import com.borland.primetime.ui.ColorBoxSelection;
import com.borland.primetime.ui.EdgeBorder;
import com.borland.primetime.ui.Util;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AttributeSet;

/**
 * Every palette box is created with this page as its owner, and the page also listens to the list
 * selection and to the four checkboxes.
 */
public class ColorPropertyPage extends PropertyPage implements ColorBoxSelection, ListSelectionListener, ItemListener {

  private ColorSchemeContext styleContext;
  private ColorSet colorSet;
  /**
   * There are 24 fixed boxes in a 3 by 8 grid, so fixedColors needs at least 24 entries because
   * createColorBoxes indexes it from 0 to 23.
   */
  protected ColorBox fgFixedColorBoxes[] = new ColorBox[24];
  /**
   * There are 12 custom boxes in a 3 by 4 grid, and their palette indices follow the fixed ones
   * (24 to 35).
   */
  protected ColorBox fgCustomColorBoxes[] = new ColorBox[12];
  protected ColorBox bgFixedColorBoxes[] = new ColorBox[24];
  protected ColorBox bgCustomColorBoxes[] = new ColorBox[12];
  /**
   * setCustomColor subtracts this array's length to turn a palette index into a custom-color slot.
   */
  protected Color[] fixedColors = ColorPropertyGroup.fixedColors;

  private JList elementList = new JList();
  private JCheckBox boldCheckBox = new JCheckBox(Res.boldText);
  private JCheckBox italicCheckBox = new JCheckBox(Res.italicText);
  private ColorBox foregroundColorBox;
  private JCheckBox fgDefaultCheckBox = new JCheckBox();
  private ColorBox backgroundColorBox;
  private JCheckBox bgDefaultCheckBox = new JCheckBox();

  /**
   * These flags are handed to each ColorBox and later select the branch in setElementDefault and
   * setElementColor.
   */
  final static public int FOREGROUND = 0;
  final static public int BACKGROUND = 1;

  /**
   * Starts at -1 so that the first real selection differs from it and triggers a sync.
   */
  private int selectedIndex = -1;

  /**
   * The preview boxes show black and white until the first sync replaces those colors.
   */
  public ColorPropertyPage(ColorSet colorSet, ColorSchemeContext styleContext) {
    this.foregroundColorBox = new ColorBox(Color.black);
    this.backgroundColorBox = new ColorBox(Color.white);
    this.colorSet = colorSet;
    this.styleContext = styleContext;
    // initUi reads colorSet and styleContext, so both must be assigned first; if it fails, the
    // trace is printed and the page stays partly built.
    try {
      initUi();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  // make current properties invisible first, in response to appropriate event
  public void pageCanceled() {
    // Resources are released before the children are removed, so the color set is cleaned up while
    // its sample editor is still attached.
    releaseResources();
    removeAll();
  }

  // return context-sensitive help topic for this page
  public HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_OColor;
  }

  @Override
  public void readProperties() {
    return;
  }

  @Override
  public void writeProperties() {
    return;
  }

  @Override
  public void removeNotify() {
    releaseResources();
    super.removeNotify();
  }

  /**
   * Can be called more than once: pageCanceled and removeNotify may both reach it, and the null
   * check means colorSet.cleanUp runs only once.
   */
  private void releaseResources() {
    if (colorSet != null) {
      colorSet.cleanUp();
      colorSet = null;
    }
    styleContext = null;
  }

  // Selects the given element in the list.
  // Note that the scheme must be set before you call this method.

  private void selectStyle(String elementName) {
    // Looks the key up in the style context to get the same display name that the list entries
    // were built with.
    AttributeSet attrs = styleContext.getStyleContext().getStyle(elementName);
    String displayName = (String)attrs.getAttribute("DisplayName");

    StyleWrapper sw = new StyleWrapper(elementName, displayName);
    // JList matches by equals, so this selects an entry only if StyleWrapper equality holds
    // between this wrapper and that entry.
    elementList.setSelectedValue(sw, true);
  }

  public void valueChanged(ListSelectionEvent e) {
    // Repeated events for the same index are ignored, so a sync runs only when the selected row
    // changes.
    if (selectedIndex != elementList.getSelectedIndex()) {
      selectedIndex = elementList.getSelectedIndex();
      syncToSelectedScheme();
    }
  }

  /**
   * Swing also fires this handler when syncToSelectedElement calls setSelected and the state
   * changes; that writes the element's own value back, for example setBold(true) on an element
   * that is already bold.
   */
  public void itemStateChanged(ItemEvent e) {
    Object source = e.getSource();
    if (source == this.boldCheckBox) {
      ColorPropertyGroup.PageSchemeDefinition def = styleContext.getSchemeDefinition();
      // The selected value must be a StyleWrapper whose value is a key known to the scheme
      // definition.
      ColorPropertyGroup.PageSchemeElement element = def.getElement(((StyleWrapper)elementList.getSelectedValue()).value);
      element.setBold(boldCheckBox.isSelected());
      colorSet.updateOnSchemeChange(def);
    }
    else if (source == this.italicCheckBox) {
      ColorPropertyGroup.PageSchemeDefinition def = styleContext.getSchemeDefinition();
      ColorPropertyGroup.PageSchemeElement element = def.getElement(((StyleWrapper)elementList.getSelectedValue()).value);
      element.setItalic(italicCheckBox.isSelected());
      colorSet.updateOnSchemeChange(def);
    }
    else if (source == this.fgDefaultCheckBox) {
      setElementDefault(this.fgDefaultCheckBox.isSelected(), ColorPropertyPage.FOREGROUND);
    }
    else if (source == this.bgDefaultCheckBox) {
      setElementDefault(this.bgDefaultCheckBox.isSelected(), ColorPropertyPage.BACKGROUND);
    }
  }

  /**
   * paramIndex is a palette index, so with 24 fixed colors box 26 maps to customColors[2]; the
   * color is stored in the array from getCustomColors, and a full resync then redraws both custom
   * rows and the sample.
   */
  public void setCustomColor(int paramIndex, Color customColor) {
    ColorPropertyGroup.PageSchemeDefinition schemeDef = styleContext.getSchemeDefinition();
    int index = paramIndex - fixedColors.length;

    Color customColors[] = schemeDef.getCustomColors();
    customColors[index] = customColor;

    syncToSelectedScheme();
  }

  private void updateScheme() {
    ColorPropertyGroup.PageSchemeDefinition def = styleContext.getSchemeDefinition();
    colorSet.updateOnSchemeChange(def);
  }

  /**
   * After the default flag is toggled, the preview box is reloaded from the element, so it shows
   * whichever color the element now reports for that flag.
   */
  private void setElementDefault(boolean defaultFlag, int fbFlag) {
    ColorPropertyGroup.PageSchemeDefinition schemeDef = styleContext.getSchemeDefinition();
    ColorPropertyGroup.PageSchemeElement element = schemeDef.getElement(((StyleWrapper)elementList.getSelectedValue()).value);
    Color foregroundColor, backgroundColor;

    switch (fbFlag) {
      case FOREGROUND :
        element.setFgDefault(defaultFlag);
        foregroundColor = element.getForegroundColor();
        foregroundColorBox.setColor(foregroundColor);
        break;
      case BACKGROUND :
        element.setBgDefault(defaultFlag);
        backgroundColor = element.getBackgroundColor();
        backgroundColorBox.setColor(backgroundColor);
        break;
    }
    updateScheme();
  }

  /**
   * index is the palette position of the chosen box.
   */
  public void setElementColor(Color newColor, int index, int fbFlag) {
    ColorPropertyGroup.PageSchemeDefinition schemeDef = styleContext.getSchemeDefinition();
    ColorPropertyGroup.PageSchemeElement element = schemeDef.getElement(((StyleWrapper)elementList.getSelectedValue()).value);
    // For the whitespace element a picked color becomes its default color and the default flag
    // stays on. For any other element, picking a color turns the default flag and its checkbox
    // off.
    boolean isWhiteSpace = element.getElementName().equals("whitespace");

    switch (fbFlag) {
      case FOREGROUND:
        element.setFgColorIndex(index);
        if (isWhiteSpace)
          element.fgDefaultColor = newColor;
        element.setFgDefault(isWhiteSpace);
        this.foregroundColorBox.setColor(newColor);
        // Changing the checkbox here fires itemStateChanged, which calls setElementDefault with
        // the flag just set and refreshes the preview from the element.
        this.fgDefaultCheckBox.setSelected(isWhiteSpace);
        break;
      case BACKGROUND:
        element.setBgColorIndex(index);
        if (isWhiteSpace)
          element.bgDefaultColor = newColor;
        element.setBgDefault(isWhiteSpace);
        this.backgroundColorBox.setColor(newColor);
        this.bgDefaultCheckBox.setSelected(isWhiteSpace);
        break;
    }
    updateScheme();
  }

  /**
   * The foreground and background custom rows show the same colors, so customColors needs at least
   * 12 entries.
   */
  private void setCustomColorBoxes(Color[] customColors) {
    for (int i=0; i<fgCustomColorBoxes.length; i++){
      fgCustomColorBoxes[i].setColor(customColors[i]);
      bgCustomColorBoxes[i].setColor(customColors[i]);
    }
  }


  public void syncToSelectedElement() {
    ColorPropertyGroup.PageSchemeDefinition def = styleContext.getSchemeDefinition();
    StyleWrapper wrapper = (StyleWrapper)elementList.getSelectedValue();
    // An empty selection leaves every control as it is.
    if (wrapper == null) {
      System.out.println("No selected color element in list");
      return;
    }
    ColorPropertyGroup.PageSchemeElement element = def.getElement(wrapper.value);
    // If the scheme has no element for this key, the entry is dropped and the entry now at the
    // same position is selected, or the first one if the removed entry was last. For example, with
    // 5 entries, removing index 4 leaves 4 entries, so i wraps to 0. The last remaining entry is
    // never removed.
    if (element == null) {
      DefaultListModel model = (DefaultListModel)elementList.getModel();
      if (model.size()>1) {
        int i = model.indexOf(wrapper);
        model.removeElement(wrapper);
        i = (i >= model.getSize()) ? 0 : i;
        elementList.setSelectedValue(model.getElementAt(i), true);
        // This explicit resync covers the case where the new selection has the same index as the
        // removed entry, which valueChanged ignores.
        syncToSelectedScheme();
      }
      return;
    }
    boldCheckBox.setSelected(element.isBold());
    italicCheckBox.setSelected(element.isItalic());
    foregroundColorBox.setColor(element.getForegroundColor());
    backgroundColorBox.setColor(element.getBackgroundColor());

    // The whitespace element always shows both default boxes checked, and all four checkboxes are
    // disabled for it.
    boolean isWhiteSpace = element.getElementName().equals("whitespace");
    fgDefaultCheckBox.setSelected(isWhiteSpace || element.isFgDefault());
    bgDefaultCheckBox.setSelected(isWhiteSpace || element.isBgDefault());
    // disable checkboxes for whitespace default
    fgDefaultCheckBox.setEnabled(!isWhiteSpace);
    bgDefaultCheckBox.setEnabled(!isWhiteSpace);
    // disable checkboxes for whitespace default
    boldCheckBox.setEnabled(!isWhiteSpace);
    italicCheckBox.setEnabled(!isWhiteSpace);
  }

  /**
   * The order matters: the definition is loaded into the style context first, so the controls and
   * the sample read the current scheme.
   */
  public void syncToSelectedScheme() {
    ColorPropertyGroup.PageSchemeDefinition def = styleContext.getSchemeDefinition();
    def.initStyleContext(styleContext.getStyleContext());

    // custom colors
    setCustomColorBoxes(def.getCustomColors());
    syncToSelectedElement();

    // sample color panel
    colorSet.updateOnSchemeChange(def);
  }

  /**
   * Custom boxes start orange and get their real colors only when setCustomColorBoxes runs during
   * a sync.
   */
  private void createColorBoxes(){
    for(int i=0; i<fgFixedColorBoxes.length; i++){
      fgFixedColorBoxes[i] = new ColorBox(this, fixedColors[i], i, FOREGROUND);
      bgFixedColorBoxes[i] = new ColorBox(this, fixedColors[i], i, BACKGROUND);
    }
    for (int i=0; i<fgCustomColorBoxes.length; i++) {
      fgCustomColorBoxes[i] = new ColorBox(this, Color.orange, i+fgFixedColorBoxes.length, FOREGROUND);
      bgCustomColorBoxes[i] = new ColorBox(this, Color.orange, i+fgFixedColorBoxes.length, BACKGROUND);
    }
  }

  /**
   * The result has three rows: the attribute checkboxes, the foreground group and the background
   * group. Each color group has a label, a preview box and a default checkbox above a fixed
   * palette and a custom palette.
   */
  private JComponent buildColorPanel(){
    createColorBoxes();

    // style container
    Container styleBox = new JPanel(new GridBagLayout());
    JLabel styleLabel = new JLabel(Res.attributesLabel);
    styleBox.add(styleLabel, new GridBagConstraints(0, 0, 1, 1, .1, .1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 6), 0, 0));
    styleBox.add(boldCheckBox, new GridBagConstraints(1, 0, 1, 1, .1, .1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 6), 0, 0));
    styleBox.add(italicCheckBox, new GridBagConstraints(2, 0, 1, 1, .1, .1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    boldCheckBox.setMnemonic(Res.boldMnemonic.charAt(0));
    italicCheckBox.setMnemonic(Res.italicMnemonic.charAt(0));

    // fixed fg color container
    Container fixedFgColorsBox = new JPanel(new GridLayout(3, 8, 2, 2));
    for(int i=0; i< fgFixedColorBoxes.length; i++){
      fixedFgColorsBox.add(fgFixedColorBoxes[i]);
    }

    // custom fg color container
    JPanel customFgColorsBox = new JPanel(new GridLayout(3, 4, 2, 2));
    customFgColorsBox.setBorder(BorderFactory.createCompoundBorder(new EdgeBorder(240),BorderFactory.createEmptyBorder(0, 6, 0, 0)));
    for (int i=0; i<fgCustomColorBoxes.length; i++)
      customFgColorsBox.add(fgCustomColorBoxes[i]);

    // foreground color container
    Container foregroundBox = new JPanel(new GridBagLayout());
    JLabel foregroundLabel = new JLabel(Res.foregroundLabel);
    foregroundBox.add(foregroundLabel, new GridBagConstraints(0, 0, 1, 1, .1, .1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 6), 0, 0));
    foregroundBox.add(foregroundColorBox, new GridBagConstraints(1, 0, 1, 1, .1, .1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    foregroundBox.add(fgDefaultCheckBox, new GridBagConstraints(2, 0, 1, 1, .1, .1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 6, 0, 0), 0, 0));
    foregroundBox.add(fixedFgColorsBox, new GridBagConstraints(0, 1, 2, 1, .1, .1, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 0, 0, 6), 0, 0));
    foregroundBox.add(customFgColorsBox, new GridBagConstraints(2, 1, 1, 1, .1, .1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));

    fgDefaultCheckBox.setText(Res.foregroundDefaultText);
    fgDefaultCheckBox.setMnemonic(Res.foregroundDefaultMnemonic.charAt(0));
    fgDefaultCheckBox.setToolTipText(Res.foregroundDefaultTooltip);

    // fixed bg color container
    Container fixedBgColorsBox = new JPanel(new GridLayout(3, 8, 2, 2));
    for(int i=0; i<bgFixedColorBoxes.length; i++){
      fixedBgColorsBox.add(bgFixedColorBoxes[i]);
    }

    // custom bg color container
    JPanel customBgColorsBox = new JPanel(new GridLayout(3, 4, 2, 2));
    customBgColorsBox.setBorder(BorderFactory.createCompoundBorder(new EdgeBorder(240),BorderFactory.createEmptyBorder(0, 6, 0, 0)));
    for (int i=0; i<bgCustomColorBoxes.length; i++)
      customBgColorsBox.add(bgCustomColorBoxes[i]);

    // background color container
    Container backgroundBox = new JPanel(new GridBagLayout());
    JLabel backgroundLabel = new JLabel(Res.backgroundLabel);
    backgroundBox.add(backgroundLabel, new GridBagConstraints(0, 0, 1, 1, .1, .1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 6), 0, 0));
    backgroundBox.add(backgroundColorBox, new GridBagConstraints(1, 0, 1, 1, .1, .1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    backgroundBox.add(bgDefaultCheckBox, new GridBagConstraints(2, 0, 1, 1, .1, .1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 6, 0, 0), 0, 0));
    backgroundBox.add(fixedBgColorsBox, new GridBagConstraints(0, 1, 2, 1, .1, .1, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 0, 0, 6), 0, 0));
    backgroundBox.add(customBgColorsBox, new GridBagConstraints(2, 1, 1, 1, .1, .1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));

    bgDefaultCheckBox.setText(Res.backgroundDefaultText);
    bgDefaultCheckBox.setMnemonic(Res.backgroundDefaultMnemonic.charAt(0));
    bgDefaultCheckBox.setToolTipText(Res.backgroundDefaultTooltip);

    // full color panel container
    JPanel colorPanel = new JPanel(new GridBagLayout());
    colorPanel.add(styleBox, new GridBagConstraints(0, 0, 1, 1, .1, .1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    colorPanel.add(foregroundBox, new GridBagConstraints(0, 1, 1, 1, .1, .1, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));
    colorPanel.add(backgroundBox, new GridBagConstraints(0, 2, 1, 1, .1, .1, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));

    // Add the listeners
    boldCheckBox.addItemListener(this);
    italicCheckBox.addItemListener(this);
    fgDefaultCheckBox.addItemListener(this);
    bgDefaultCheckBox.addItemListener(this);

    return colorPanel;
  }

  private JComponent buildStyleListPanel() {
    JPanel styleListPanel = new JPanel(new GridBagLayout());
    final JComponent scroller = new JScrollPane(elementList);
    // The scroller and the panel both get a 130 by 100 minimum, so the list keeps that size when
    // space is short.
    scroller.setMinimumSize(new Dimension(130,100));
    JLabel styleListLabel = new JLabel(Res.screenElementLabel);
    styleListPanel.add(styleListLabel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 1, 0), 0, 0));
    styleListPanel.add(scroller, new GridBagConstraints(0, 1, 1, 1, 1, .1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    // loads the style map values into the elementList
    ArrayList styles = new ArrayList(Arrays.asList(colorSet.getStyleMap().getAttributes()));
    DefaultListModel model = new DefaultListModel();
    ArrayList allStyles=new ArrayList();

    // Sorted by display name, ignoring case, so the list order follows what the user reads rather
    // than the keys. A key with no style sorts by the key itself and is skipped below.
    Collections.sort(styles,new Comparator(){
      public int compare(Object o1,Object o2) {
         String key1 = (String) o1;
         AttributeSet style1 = styleContext.getStyleContext().getStyle(key1);
         String displayName1 = style1 == null ? key1 : (String) style1.getAttribute("DisplayName");
         String key2 = (String) o2;
         AttributeSet style2 = styleContext.getStyleContext().getStyle(key2);
         String displayName2 = style2 == null ? key2 : (String) style2.getAttribute("DisplayName");
         return (displayName1.compareToIgnoreCase(displayName2));
      }
    });

    for(int i=0; i<styles.size(); i++){
      // Keys with no style in the style context are printed and left out of the list, so the list
      // can be shorter than the style map.
      String key = (String)styles.get(i).toString();
      AttributeSet style = styleContext.getStyleContext().getStyle(key);
      if (style != null) {
        String displayName = (String)style.getAttribute("DisplayName");
        StyleWrapper sw = new StyleWrapper(key, displayName);
        allStyles.add(sw);
        model.addElement(sw);
      }
      else{
        System.out.println("Bad style key: " + key);
      }
    }

    elementList.setModel(model);

    // This selection happens before the page is registered as a listener, so valueChanged is not
    // called and selectedIndex stays -1.
    if(elementList.getModel().getSize()>0)
      elementList.setSelectedIndex(0);

    // Add the listener
    elementList.addListSelectionListener(this);

    // Single selection means getSelectedValue is always the one element that the controls edit.
    elementList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    styleListPanel.setMinimumSize(new Dimension(130, 100));

    // set mnemonic and set labels for elements
    styleListLabel.setLabelFor(elementList);
    styleListLabel.setDisplayedMnemonic(Res.screenElementMnemonic.charAt(0));
    return styleListPanel;
  }

  /**
   * The list is built before the sample editor because buildSampleEditor receives elementList. The
   * list sits in column 0, the color panel spans columns 1 and 2, and the sample editor spans row
   * 3 across three columns with weighty 1, so it takes the extra vertical space.
   */
  private void initUi() throws Exception {
    this.setLayout(new GridBagLayout());
    this.setBorder(Util.createDefaultEmptyBorder());

    // style list panel
    this.add(buildStyleListPanel(),
             new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 0, 0, 0), 0, 0)
    );

    // color panel
    this.add(buildColorPanel(),
             new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTH,
                                    GridBagConstraints.NONE,
                                    new Insets(12, 12, 0, 0), 0, 0)
    );

    // sample editor
    this.add(colorSet.buildSampleEditor(elementList),
             new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(12, 0, 0, 0), 0, 0)
    );
  }
}
