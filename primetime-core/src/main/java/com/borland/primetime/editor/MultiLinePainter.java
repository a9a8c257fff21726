/*
 * Paints a text highlight that may span several lines, filling it with the style's background
 * color, or pale yellow when the style sets none.
 */
package com.borland.primetime.editor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

public class MultiLinePainter
    implements Highlighter.HighlightPainter {
    Style style;

    /**
     * Maps both ends to pixel rectangles. On one line it fills their union. Otherwise it fills the
     * first line from the start to the right edge, a full-width band for the lines between, and
     * the last line from the left edge to the end.
     */
    public void paint(Graphics graphics, int startIndex, int endIndex, Shape shape, JTextComponent jtextcomponent) {
        shape.getBounds();
        //  startIndex, endIndex : model positions
        TextUI mapper = jtextcomponent.getUI();
        try {
        // convert the model positions to pixel bounds
            Rectangle r0 = mapper.modelToView(jtextcomponent, startIndex);
            Rectangle r1 = mapper.modelToView(jtextcomponent, endIndex);

            Color color2 = new Color(255, 255, 204);
            if (style != null && style.getAttribute(StyleConstants.Background) != null)
                color2 = (Color)style.getAttribute(StyleConstants.Background);
            graphics.setColor(color2);

            if (r0.y == r1.y) {
                // same line, render a rectangle
                Rectangle rect = r0.union(r1);
                graphics.fillRect(rect.x, rect.y + 2, rect.width - 2, rect.height - 3);
            }
            else {
                graphics.fillRect(r0.x, r0.y + 2, jtextcomponent.getWidth() - r0.x, r0.height - 3);
                // Rectangles are inset 2 pixels down and made 3 pixels shorter, and the band
                // starts where the first rectangle ends and stops where the last begins. Example:
                // with line height 16 and lines at y 0 and 32, the fills cover 2 to 15, 15 to 34
                // and 34 to 47.
                graphics.fillRect(0, r0.y + 2 + r0.height - 3, jtextcomponent.getWidth() , r1.y - r0.y - r0.height + 3);
                graphics.fillRect(0, r1.y + 2, r1.x, r1.height - 3);
            }
        }
        catch (BadLocationException e) {
            // can't render
        }
    }

    public MultiLinePainter(Style style) {
        super();
        this.style = style;
    }
}
