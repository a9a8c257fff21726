/*
 * Keeps the editor font family, font size and right margin as global properties under one
 * category, and readProperties pushes them into EditorManager. For the editor topic it supplies a
 * Display page. The page fills its controls in readProperties, rejects bad margins in isPageValid,
 * and in writeProperties stores the controls' values, then calls the outer readProperties so open
 * editors pick up the change. initOpenTool registers the group with PropertyManager.
 */
package com.borland.primetime.editor;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.properties.GlobalIntegerProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.ui.Util;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * The editor display preferences: the font of the editors and the right margin. Its page is the
 * Display page of the editor options.
 */
public class DisplayPropertyGroup implements PropertyGroup {
  /**
   * Category key shared by every property below.
   */
  public static final String CATEGORY = "editor.display";
  /**
   * Defaults apply until a value is stored: Monospaced at 12 points and a margin of 80.
   */
  public static final GlobalProperty FONT_FAMILY = new GlobalProperty(CATEGORY, "font_family", "Monospaced");
  public static final GlobalIntegerProperty FONT_SIZE = new GlobalIntegerProperty(CATEGORY, "font_size", 12);
  /** The size the font goes back to when the user resets it. */
  public static final GlobalIntegerProperty DEFAULT_FONT_SIZE = new GlobalIntegerProperty(CATEGORY, "default_font_size", 12);
  /**
   * The page accepts only values from 1 to 1024 for this property.
   */
  public static final GlobalIntegerProperty RIGHT_MARGIN = new GlobalIntegerProperty(CATEGORY, "right_margin", 80);

  public void initializeProperties() {
    // Applies the stored font and margin to the editors, the same step writeProperties ends with.
    readProperties();
  }

  /**
   * Gives the editors the stored font and right margin.
   */
  public static void readProperties() {
    // The style is always plain; only the family and size are configurable.
    EditorManager.setFont(new Font(FONT_FAMILY.getValue(), Font.PLAIN, FONT_SIZE.getInteger()));
    EditorManager.setRightMargin(RIGHT_MARGIN.getInteger());
  }

  public PropertyPageFactory getPageFactory(Object topic) {
    // Compared by identity; for any other topic the group offers no page and returns null.
    if (topic == EditorManager.EDITOR_TOPIC) {
      return new PropertyPageFactory(Res.displayPageName, Res.displayPageTooltip) {
        public PropertyPage createPropertyPage() {
          return new DisplayPropertyPage();
        }
      };
    }
    return null;
  }

  public static void initOpenTool(byte major, byte minor) {
    PropertyManager.registerPropertyGroup(new DisplayPropertyGroup());
  }

  /**
   * The Display page: font family and size, and the right margin.
   */
  static class DisplayPropertyPage extends PropertyPage {
    /**
     * Lists the installed families. A stored family that is not installed cannot be selected in
     * this non-editable combo, so the selection stays as it was.
     */
    private JComboBox familyCombo = new JComboBox(
        GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    /**
     * Size choices are strings so they compare equal to Integer.toString values; the combo is made
     * editable in the constructor so other sizes can be typed in.
     */
    private JComboBox sizeCombo = new JComboBox(new Object[] {"8", "9", "10", "11", "12", "13", "14", "16", "18", "20", "24"});
    private JCheckBox marginCheck = new JCheckBox(Res.visibleMarginText);
    private JTextField marginField = new JTextField(5);

    public void readProperties() {
      familyCombo.setSelectedItem(FONT_FAMILY.getValue());
      sizeCombo.setSelectedItem(Integer.toString(FONT_SIZE.getInteger()));
      // The check box reflects EditorManager's current state, not a property of this group; it is
      // written back through the "visibleMargin" editor option.
      marginCheck.setSelected(EditorManager.isVisibleMargin());
      marginField.setText(Integer.toString(RIGHT_MARGIN.getInteger()));
    }

    private int getMargin() {
      try {
        return Integer.parseInt(marginField.getText().trim());
      }
      catch (NumberFormatException ex) {
        // Text that is not a number maps to -1, which isPageValid rejects as below 1.
        return -1;
      }
    }

    public boolean isPageValid() {
      int margin = getMargin();
      // Example: "0", "2000", "" and "abc" all show the error and keep the page open.
      if (margin < 1 || margin > 1024) {
        JOptionPane.showMessageDialog(this, Res.rightMarginMessage, Res.errorTitle, JOptionPane.ERROR_MESSAGE);
        return false;
      }
      return true;
    }

    public void writeProperties() {
      FONT_FAMILY.setValue((String) familyCombo.getSelectedItem());
      try {
        // A typed size such as "12.5" throws here, and the stored size stays unchanged.
        FONT_SIZE.setInteger(Integer.parseInt((String) sizeCombo.getSelectedItem()));
      }
      catch (NumberFormatException ex) {
        // The typed size is not a number; the stored size stays.
      }
      // Parses the field again, giving the same value isPageValid checked.
      RIGHT_MARGIN.setInteger(getMargin());
      EditorOption visibleMargin = EditorManager.getEditorOption("visibleMargin");
      // A missing option is null and fails instanceof, so the check box is then silently not
      // saved.
      if (visibleMargin instanceof BooleanEditorOption) {
        ((BooleanEditorOption) visibleMargin).setBoolean(marginCheck.isSelected());
      }
      // Pushes the new font and margin to the editors straight away.
      DisplayPropertyGroup.readProperties();
    }

    public HelpTopic getHelpTopic() {
      return PrimetimeHelp.TOPIC_ODisplay;
    }

    DisplayPropertyPage() {
      // Typed sizes are accepted here and parsed in writeProperties.
      sizeCombo.setEditable(true);
      JLabel familyLabel = new JLabel(Res.fontFamilyLabel);
      // The first character of the resource string is the mnemonic; setLabelFor makes it move
      // focus to the control.
      familyLabel.setDisplayedMnemonic(Res.fontFamilyMnemonic.charAt(0));
      familyLabel.setLabelFor(familyCombo);
      JLabel sizeLabel = new JLabel(Res.fontSizeLabel);
      sizeLabel.setDisplayedMnemonic(Res.fontSizeMnemonic.charAt(0));
      sizeLabel.setLabelFor(sizeCombo);
      JLabel marginLabel = new JLabel(Res.rightMarginLabel);
      marginLabel.setDisplayedMnemonic(Res.rightMarginMnemonic.charAt(0));
      marginLabel.setLabelFor(marginField);
      // Two-column grid with 6-pixel gaps below and to the right: labels in column 0 with no
      // weight, controls in column 1 with horizontal weight. The check box spans both columns, and
      // the last field takes the vertical weight anchored NORTHWEST, so the rows stay at the top
      // left.
      setLayout(new GridBagLayout());
      setBorder(Util.createDefaultEmptyBorder());
      Insets insets = new Insets(0, 0, 6, 6);
      add(familyLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
      add(familyCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
      add(sizeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
      add(sizeCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
      add(marginCheck, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
      add(marginLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
      add(marginField, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0, 0));
    }
  }
}
