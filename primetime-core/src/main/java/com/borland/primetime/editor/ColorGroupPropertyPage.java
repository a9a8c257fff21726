/*
 * Presents the editor color settings as a property page, with a scheme dropdown above nested tabs
 * holding one ColorPropertyPage per registered ColorSet and, when any styles are left over, one
 * more page for them. readProperties copies the editor style context and wraps each stored scheme
 * in a PageSchemeDefinition bound to that copy, so user edits change only the copy.
 * writeProperties then serializes every scheme and the current scheme name, and has
 * ColorPropertyGroup reread them into the live context. Tab pages call back through the
 * ColorSchemeContext methods to reach the copy and the selected scheme. Switching the scheme or
 * the tab resyncs pages, while cancel or removal detaches the listeners and drops the copy.
 */
package com.borland.primetime.editor;

import com.borland.primetime.editor.selectionmargin.SelectionMarginPanel;
import com.borland.primetime.properties.NestingPropertyPage;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.ui.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.StyleConstants;

public class ColorGroupPropertyPage
    extends NestingPropertyPage
    implements ChangeListener, ActionListener, ColorSchemeContext {
  private JLabel schemeLabel = new JLabel();
  private JComboBox schemeComboBox = new JComboBox();
  private ArrayList schemeDefinitions = new ArrayList();
  /**
   * Created by readProperties and set to null by releaseResources, so getStyleContext returns null
   * after cancel or removal until the next readProperties.
   */
  private MasterStyleContext styleContextCopy;

  /** Monitors tab selection events.
   *  When a new tab is selected, the PropertyPage is told to synchronize
   *  its items with the current ColorScheme.
   */
  public void stateChanged(ChangeEvent e) {
    JTabbedPane tabs = getNestedTabbedPane();
    // The index is -1 when the pane has no tabs; only the newly shown tab is resynced, because
    // actionPerformed already syncs every tab on a scheme change.
    int selTab = tabs.getSelectedIndex();
    if (selTab > -1) {
      ColorPropertyPage page = (ColorPropertyPage)tabs.getComponentAt(
          selTab);
      page.syncToSelectedScheme();
    }
  }

  /**
   * Handles action events from the current scheme dropdown
   */
  public void actionPerformed(ActionEvent e) {
    // The page also listens to the tabbed pane through stateChanged, so only the dropdown's events
    // are handled here.
    if (e.getSource() == schemeComboBox) {
      JTabbedPane tabs = getNestedTabbedPane();
      /* synchronize all tabs to the newly-selected ColorScheme */
      for (int i = 0; i < tabs.getTabCount(); i++) {
        ColorPropertyPage page = (ColorPropertyPage)tabs.getComponentAt(i);
        page.syncToSelectedScheme();
      }
    }
  }

  public void removeNotify() {
    super.removeNotify();
    releaseResources();
  }

  public void pageCanceled() {
    super.pageCanceled();
    // Clears the nested pages before the listeners and the style copy are released.
    removeAll();
    releaseResources();
  }

  public void writeProperties() {

    // The array keeps the dropdown order, because schemeDefinitions was filled in the same order
    // the combo model was built.
    String[] definitions = new String[schemeDefinitions.size()];
    for (int i = 0; i < schemeDefinitions.size(); i++) {
      ColorPropertyGroup.PageSchemeDefinition scheme =
          (ColorPropertyGroup.PageSchemeDefinition)schemeDefinitions.get(i);
      // Each scheme writes its element properties before its text form is taken for the SCHEMES
      // array.
      scheme.writeElementProperties();
      definitions[i] = scheme.getSchemeAsText();
    }
    /* write entire scheme elements as a GlobalArrayProperty */
    ColorPropertyGroup.SCHEMES.setValues(definitions);

    /* write just the name of the current scheme */
    AbstractSchemeDefinition scheme = getSchemeDefinition();
    // Only the name is stored here; ColorPropertyGroup.readProperties later uses it to choose
    // which scheme is applied last.
    ColorPropertyGroup.CURRENT_SCHEME.setValue(scheme.getSchemeName());

    /* re-read the schemes, which applies all changes to the style context */
    ColorPropertyGroup.readProperties();

    // After the reread, the live line_number style holds the applied colors; they are pushed to
    // SelectionMarginPanel so the margin matches the editor.
    Color margin = (Color)(EditorManager.getStyleContext().getStyle(
        "line_number").getAttribute(StyleConstants.
        Background));
    Color text = (Color)(EditorManager.getStyleContext().getStyle(
        "line_number").getAttribute(StyleConstants.
        Foreground));
    SelectionMarginPanel.setColors(text, margin);
  }

  public void readProperties() {
    // Works on a copy so that edits show in the pages without touching the live editor until
    // writeProperties.
    styleContextCopy = EditorManager.getStyleContext().createCopy();

    // Cleared so that rereading does not append a second set of wrappers.
    schemeDefinitions.clear();
    String currentScheme = ColorPropertyGroup.CURRENT_SCHEME.getValue();
    // Stays -1 when the stored name matches no scheme; the combo then keeps whatever
    // DefaultComboBoxModel selected, which is the first element added.
    int currentSchemeIndex = -1;

    ArrayList schemes = ColorPropertyGroup.getSchemeList();
    for (int i = 0; i < schemes.size(); i++) {
      AbstractSchemeDefinition defn =
          (AbstractSchemeDefinition)schemes.get(i);
      ColorPropertyGroup.PageSchemeDefinition pageDefn =
          new ColorPropertyGroup.PageSchemeDefinition(styleContextCopy, defn);
      schemeDefinitions.add(pageDefn);
      if (currentScheme.equals(defn.getSchemeName())) {
        currentSchemeIndex = i;
      }
    }

    DefaultComboBoxModel schemeComboBoxModel = new DefaultComboBoxModel();
    for (int i = 0; i < schemeDefinitions.size(); i++) {
      String name =
             ((ColorPropertyGroup.PageSchemeDefinition)schemeDefinitions.get(i)).
             getDisplayName();
      schemeComboBoxModel.addElement(name);
    }
    // The listener is detached so that setModel and setSelectedIndex do not resync tabs that
    // belong to the old scheme list; it is reattached once the selection is set.
    schemeComboBox.removeActionListener(this);
    schemeComboBox.setModel(schemeComboBoxModel);
    if (currentSchemeIndex > -1) {
      schemeComboBox.setSelectedIndex(currentSchemeIndex);
    }
    schemeComboBox.addActionListener(this);

    rebuildTabs();
  }

  public MasterStyleContext getStyleContext() {
    return styleContextCopy;
  }

  /**
   * The combo index maps straight into schemeDefinitions because both were built in the same
   * order; a selection is required, since index -1 cannot be looked up.
   */
  public ColorPropertyGroup.PageSchemeDefinition getSchemeDefinition() {
    int selectedScheme = schemeComboBox.getSelectedIndex();
    ColorPropertyGroup.PageSchemeDefinition schemeDefinition =
        (ColorPropertyGroup.PageSchemeDefinition)schemeDefinitions.get(
        selectedScheme);
    return schemeDefinition;
  }

  /**
   * Shared by removeNotify and pageCanceled, so it may run more than once; the null checks and
   * clear keep repeat calls harmless.
   */
  private void releaseResources() {
    JTabbedPane tabs = getNestedTabbedPane();
    if (tabs != null) {
      tabs.removeChangeListener(this);
    }
    if (schemeComboBox != null) {
      schemeComboBox.removeActionListener(this);
    }
    schemeDefinitions.clear();
    styleContextCopy = null;
  }

  /**
   * Rebuilds the nested tabs: one page per registered ColorSet, plus one
   * page for the styles not covered by any of them.
   */
  private void rebuildTabs() {
    JTabbedPane tabs = getNestedTabbedPane();
    // The selected index is remembered so that the same tab position can be reselected after
    // rebuilding.
    int tabIndex = tabs.getSelectedIndex();
    tabs.removeAll();

    ColorSet[] colorSets = ColorSet.getRegisteredColorSets();

    /* build a list of all possible Style's, then remove those which are
       duplicated in the ColorSet's */
    ArrayList unusedStyles = new ArrayList();
    // Collects every style name in the copied context except "default".
    for (Enumeration e = styleContextCopy.getStyleNames();
         e.hasMoreElements(); ) {
      String name = e.nextElement().toString();
      if (!name.equals("default")) {
        unusedStyles.add(name);
      }
    }
    /* remove any attributes which have been used in ColorSet pages already */
    for (int i = 0; i < colorSets.length; i++) {
      ColorSet colorSet = colorSets[i];
      // Each set is bound to the style copy so that its page edits and reads the copy rather than
      // the live context.
      colorSet.setContext(styleContextCopy);
      String[] attributes = colorSet.getStyleMap().getAttributes();

      for (int attrIndex = 0; attrIndex < attributes.length; attrIndex++) {
        // ArrayList.remove(Object) drops the first matching name and ignores names not present.
        // For example, with styles keyword, comment and string, and one set mapping keyword and
        // comment, only string remains for the extra page.
        unusedStyles.remove(attributes[attrIndex]);
      }
      /* add a page for each colorSet */
      addColorSetTab(colorSet);
    }

    /* create the other ColorSet with the remaining Style attributes */
    if (!unusedStyles.isEmpty()) {
      String[] attrArray = new String[unusedStyles.size()];
      attrArray = (String[])unusedStyles.toArray(attrArray);
      ColorSet colorSet = new OtherColorSet(attrArray);
      colorSet.setContext(styleContextCopy);
      /* add the *one* Other page */
      addColorSetTab(colorSet);
    }

    /* let every page read its properties */
    for (int i = 0; i < tabs.getTabCount(); i++) {
      // Pages read their properties only after every tab exists.
      PropertyPage page = (PropertyPage)tabs.getComponentAt(i);
      page.readProperties();
    }
    /* select proper tab if possible */
    if (tabIndex > -1 && tabs.getTabCount() > tabIndex) {
      tabs.setSelectedIndex(tabIndex);
    }

    tabs.addChangeListener(this);
  }

  private void addColorSetTab(ColorSet colorSet) {
    JTabbedPane tabs = getNestedTabbedPane();
    ColorPropertyPage page = new ColorPropertyPage(colorSet, this);
    // The page is synced to the current scheme before it is shown, so its first display already
    // reflects the selection.
    page.syncToSelectedScheme();
    tabs.addTab(colorSet.getPageName(), colorSet.getPageIcon(), page,
                colorSet.getPageTooltip());
  }

  protected Component buildSchemePanel() {
    JPanel retVal = new JPanel(new GridBagLayout());

    // The label sits in column 0 with a 6-pixel right gap; the combo in column 1 takes the
    // horizontal weight and fills the width.
    retVal.add(schemeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.
                                                   CENTER,
                                                   GridBagConstraints.NONE,
                                                   new Insets(0, 0, 0, 6), 0,
                                                   0));
    retVal.add(schemeComboBox, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0,
                                                      GridBagConstraints.
                                                      CENTER,
                                                      GridBagConstraints.
                                                      HORIZONTAL,
                                                      new Insets(0, 0, 0, 0), 0,
                                                      0));

    schemeLabel.setLabelFor(schemeComboBox);

    schemeLabel.setText(Res.colorSchemeLabel);
    // The mnemonic is the first character of the resource string, which therefore must not be
    // empty.
    schemeLabel.setDisplayedMnemonic(Res.colorSchemeMnemonic.charAt(0));
    return retVal;
  }

  private void initLayout() throws Exception {
    setBorder(Util.createDefaultEmptyBorder());
    // The scheme row spans the width at the top; the tabs sit below it with a 6-pixel gap and take
    // all the spare space.
    add(buildSchemePanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    add(getNestedTabbedPane(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(6, 0, 0, 0), 0, 0));
  }

  /**
   * Layout failures are printed rather than thrown, so the page is still constructed, possibly
   * with missing components.
   */
  public ColorGroupPropertyPage() {
    super(new GridBagLayout());
    try {
      initLayout();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
