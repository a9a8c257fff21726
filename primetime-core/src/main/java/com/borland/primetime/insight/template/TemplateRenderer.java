/*
 * Paints each code template in a list row as its name in bold, then its description in a column
 * placed from the longest name length that TemplateSet reports. getListCellRendererComponent
 * stores the row's template and index in fields. The label UI installed by updateUI reads those
 * fields when Swing paints the row. setFont builds the bold font and fixes the list's row height.
 */
package com.borland.primetime.insight.template;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicLabelUI;

public class TemplateRenderer extends DefaultListCellRenderer {
  /**
   * Bold copy of the current font, built in setFont once list is assigned; null before that.
   */
  private Font boldFont;
  private JList list;

  private CodeTemplate template;
  private int index;
  private Insets cellInsets = new Insets(0, 0, 0, 0);
  private static Rectangle scratchBounds = new Rectangle();
  /**
   * Static, so all renderers share this rectangle; paint resets every field before use.
   */
  private static Rectangle paintBounds = new Rectangle();

  public static String TRACE = "TemplateRenderer";
  public void updateUI()
  {
    // The UI's getFont and setFont forward to this renderer, so paint's plain font is the
    // renderer's own font.
    this.setUI(new BasicLabelUI() {
      /**
       * Paints the label into the graphics context.
       *
       * @param jComponent  the component.
       * @param graphics    the graphics object.
       */
      public void paint(Graphics graphics, JComponent jComponent)
      {
        String text = ((JLabel)jComponent).getText();
        graphics.setFont(this.getFont());
        graphics.setColor(jComponent.getForeground());
        FontMetrics fontMetrics = graphics.getFontMetrics();
        int charWidth = fontMetrics.charWidth(' ');
        cellInsets = jComponent.getInsets(cellInsets);
        paintBounds.x = cellInsets.left+1;
        paintBounds.y = cellInsets.top;
        // With width 300 and insets of 1, x is 2 and width 296; the dashed frame then spans x 1,
        // width 298.
        paintBounds.width = jComponent.getWidth() - (cellInsets.left + cellInsets.right)-2;
        paintBounds.height = jComponent.getHeight() - (cellInsets.top + cellInsets.bottom);
        // With no selection in a TemplateList, the row at its current index gets a dashed frame.
        if ((list.getSelectedIndex() == -1) && list instanceof TemplatePopup.TemplateList)
        {
          TemplatePopup.TemplateList t = (TemplatePopup.TemplateList)list;
          if (index == t.getCurrentIndex())
          {
            BasicGraphicsUtils.drawDashedRect(graphics,
                                              paintBounds.x-1, paintBounds.y, paintBounds.width+2, paintBounds.height);
          }
        }
        // Centres the text: a 20 pixel cell with a 16 pixel line moves y down by 2.
        paintBounds.y += (paintBounds.height - fontMetrics.getHeight())/2;
        // With a longest name of 20 and a space width of 7, descriptions start 140 + 20 pixels
        // right of the names.
        int difference = TemplateSet.getMaxNameLength()*charWidth;
        int descriptionWidth = TemplateSet.getMaxDescriptionLength()*charWidth;
        String name = template.getTemplateName();
        String description = template.getDescription();
        graphics.setFont(getBoldFont());
        // The ascent comes from the plain font's metrics, taken before the bold font was set.
        BasicGraphicsUtils.drawString(graphics, name, 0, paintBounds.x,
                                      paintBounds.y + fontMetrics.getAscent());
        graphics.setFont(getFont());
        BasicGraphicsUtils.drawString(graphics, description, 0, paintBounds.x + difference + 20,
                                      paintBounds.y + fontMetrics.getAscent());
      }

      /**
       * Set the font used to paint the label.
       *
       * @param font  the font to set.
       */
      public void setFont(Font font)
      {
        TemplateRenderer.this.setFont(font);
      }

      /**
       * Return the font used to paint the label.
       *
       * @return the font.
       */
      public Font getFont()
      {
        return TemplateRenderer.this.getFont();
      }
    });
  }

  public Component getListCellRendererComponent(JList list,
                                                Object value,
                                                int index,
                                                boolean isSelected,
                                                boolean cellHasFocus)
  {
    if (isSelected) {
      setForeground(list.getSelectionForeground());
      setBackground(list.getSelectionBackground());
    }
    else {
      setForeground(list.getForeground());
      setBackground(list.getBackground());
    }

    setEnabled(list.isEnabled());
    setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);
    // Kept for the next paint; a value that is not a CodeTemplate throws ClassCastException here.
    this.template = (CodeTemplate)value;

    this.index = index;

    return this;
  }

  public TemplateRenderer(JList list) {
    super();
    this.list = list;
  }

  public Font getBoldFont() {
    return boldFont;
  }

  public void setFont(Font font) {
    super.setFont(font);
    // setFont can run before the constructor assigns list, so the bold font and row height wait
    // until list exists.
    if (font != null) {
      if (list != null) {
        boldFont = new Font(font.getName(),
                            Font.BOLD, font.getSize());
        //relies on the fact that the font has already been set;
        FontMetrics fontMetrics = getFontMetrics(font);
        // Every row is one plain-font line high, so the list does not measure each cell.
        list.setFixedCellHeight(fontMetrics.getHeight());
      }
    }
  }
}
