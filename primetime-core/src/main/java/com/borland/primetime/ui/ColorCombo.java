package com.borland.primetime.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;

/**
 * A combo box of colour swatches: the standard AWT colours, then the first custom colours, then an
 * entry that opens a colour chooser. A colour picked there, or selected while not in the list,
 * becomes the first custom colour. The static methods write colours as "#rrggbb" strings for
 * properties, and lists of them separated by commas.
 */
public class ColorCombo extends JComboBox {
  private static final Color[] STANDARD_COLORS = {
    Color.black, Color.darkGray, Color.gray, Color.lightGray, Color.white, Color.red, Color.pink,
    Color.orange, Color.yellow, Color.green, Color.magenta, Color.cyan, Color.blue
  };

  /** The list entry that opens the colour chooser. */
  private static final Object CUSTOM_ENTRY = new Object();

  private Color[] customColors = new Color[0];
  private int shownCustomColors;

  /**
   * @param color the colour selected first, or null for the first in the list
   * @param shownCustomColors how many of the custom colours the list shows
   */
  public ColorCombo(Color color, int shownCustomColors) {
    this.shownCustomColors = shownCustomColors;
    setRenderer(new SwatchRenderer());
    rebuildModel();
    if (color != null)
      setSelectedItem(color);
  }

  private void rebuildModel() {
    Object selected = getSelectedItem();
    DefaultComboBoxModel model = new DefaultComboBoxModel(STANDARD_COLORS);
    for (int i = 0; i < customColors.length && i < shownCustomColors; i++) {
      if (customColors[i] != null && model.getIndexOf(customColors[i]) < 0)
        model.addElement(customColors[i]);
    }
    model.addElement(CUSTOM_ENTRY);
    if (selected instanceof Color && model.getIndexOf(selected) >= 0)
      model.setSelectedItem(selected);
    setModel(model);
  }

  /**
   * Puts the colour first among the custom colours; the custom colours keep their number.
   */
  private void addCustomColor(Color color) {
    ArrayList colors = new ArrayList();
    for (int i = 0; i < customColors.length; i++) {
      if (!color.equals(customColors[i]))
        colors.add(customColors[i]);
    }
    colors.add(0, color);
    if (customColors.length > 0 && colors.size() > customColors.length)
      colors.remove(colors.size() - 1);
    customColors = (Color[])colors.toArray(new Color[colors.size()]);
    rebuildModel();
  }

  public void setSelectedItem(Object item) {
    if (item == CUSTOM_ENTRY) {
      // The chooser opens once the popup that chose this entry has closed.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          Color picked = JColorChooser.showDialog(ColorCombo.this, Res.selectColorTitle, getSelectedColor());
          if (picked != null)
            setSelectedItem(picked);
        }
      });
      return;
    }
    if (item instanceof Color && ((DefaultComboBoxModel)getModel()).getIndexOf(item) < 0)
      addCustomColor((Color)item);
    super.setSelectedItem(item);
  }

  public Color getSelectedColor() {
    Object item = getSelectedItem();
    return item instanceof Color ? (Color)item : null;
  }

  public Color[] getCustomColors() {
    return (Color[])customColors.clone();
  }

  public void setCustomColors(Color[] colors) {
    customColors = (Color[])colors.clone();
    rebuildModel();
  }

  /**
   * Returns "#rrggbb", or null for a null colour.
   */
  public static String encodeColor(Color color) {
    if (color == null)
      return null;
    String hex = Integer.toHexString(color.getRGB() & 0xffffff);
    return "#000000".substring(0, 7 - hex.length()) + hex;
  }

  /**
   * Reads a colour written by encodeColor; null or an empty string gives null.
   */
  public static Color decodeColor(String text) {
    if (text == null || text.length() == 0)
      return null;
    return Color.decode(text);
  }

  /**
   * Returns the colours separated by commas; a null colour leaves its place empty.
   */
  public static String encodeColors(Color[] colors) {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < colors.length; i++) {
      if (i > 0)
        buffer.append(',');
      if (colors[i] != null)
        buffer.append(encodeColor(colors[i]));
    }
    return buffer.toString();
  }

  /**
   * Reads a list written by encodeColors; an empty string gives no colours.
   */
  public static Color[] decodeColors(String text) {
    ArrayList colors = new ArrayList();
    for (int start = 0; text.length() > 0; ) {
      int end = text.indexOf(',', start);
      colors.add(decodeColor(text.substring(start, end < 0 ? text.length() : end)));
      if (end < 0)
        break;
      start = end + 1;
    }
    return (Color[])colors.toArray(new Color[colors.size()]);
  }

  private static class SwatchRenderer extends DefaultListCellRenderer {
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (value instanceof Color) {
        setIcon(new SwatchIcon((Color)value));
        setText("");
      }
      else {
        setIcon(null);
        setText(value == CUSTOM_ENTRY ? Res.customColorLabel : "");
      }
      return this;
    }
  }

  private static class SwatchIcon implements Icon {
    private Color color;

    SwatchIcon(Color color) {
      this.color = color;
    }

    public int getIconWidth() {
      return 48;
    }

    public int getIconHeight() {
      return 12;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
      g.setColor(color);
      g.fillRect(x, y, getIconWidth(), getIconHeight());
      g.setColor(Color.black);
      g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
    }
  }
}
