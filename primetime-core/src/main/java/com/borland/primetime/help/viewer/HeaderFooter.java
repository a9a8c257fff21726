/*
 * Draws up to three strings on one line for a page header or footer: one on the left, one starting
 * about a third of the way across, and one on the right. The three JLabels sit in a BorderLayout
 * but only hold the text. paint is overridden without calling super and draws each non-empty text
 * itself, in black, in a fixed 10 point Dialog font with 2 pixel margins.
 */
package com.borland.primetime.help.viewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel holding the page header and page footer text in the viewer
 */
public class HeaderFooter extends JPanel
{
    BorderLayout layout = new BorderLayout();
    JLabel leftLabel = new JLabel();
    JLabel middleLabel = new JLabel();
    JLabel rightLabel = new JLabel();
    private int horizontalMargin = 2;
    private int verticalMargin = 2;
    boolean enabled;

    private Font headerFont = new Font("Dialog", Font.PLAIN, 10);

    public HeaderFooter(boolean enabled)
    {
        this("", "", "");
        this.enabled = enabled;
    }

    /**
     * The layout is built before the texts are set, and a failure is only printed, leaving
     * whatever was set by then.
     */
    public HeaderFooter(String left, String middle, String right)
    {
        try
        {
            initComponents();
            setLeftText(left);
            setMiddleText(middle);
            setRightText(right);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //Component initialization
    void initComponents() throws Exception
    {

        this.setLayout(layout);

        middleLabel.setText("");
        leftLabel.setText("");
        rightLabel.setText("");
        this.add(leftLabel, BorderLayout.WEST);
        this.add(middleLabel, BorderLayout.CENTER);
        this.add(rightLabel, BorderLayout.EAST);
        setDoubleBuffered(false);
        setSize(100, 20);

    }

    public void setLeftText(String msg)
    {
        leftLabel.setText(msg);
    }

    public void setMiddleText(String msg)
    {
        middleLabel.setText(msg);
    }

    public void setRightText(String msg)
    {
        rightLabel.setText(msg);
    }

    /**
     * Each baseline sits at the top margin plus that string's own bounds height. After the left
     * text, the start becomes its width plus the margin, and the middle text moves to a third of
     * the width when that is further right. Example: at width 300, a left text 40 wide gives 42,
     * which is under 100, so the middle starts at 102. A right text 50 wide starts at 300 - 50 - 2
     * = 248.
     */
    public void paint(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(Color.black);
        FontRenderContext frc = g2.getFontRenderContext();
        int left = horizontalMargin;
        String str = leftLabel.getText();
        if (str != null && str.length() > 0)
        {
            TextLayout tl = new TextLayout(str, headerFont, frc);
            Rectangle2D bnds = tl.getBounds();
            tl.draw(g2, left, verticalMargin + (int) bnds.getHeight());
            left = (int) bnds.getWidth() + horizontalMargin;
        }
        str = middleLabel.getText();
        if (str != null && str.length() > 0)
        {
            TextLayout tl = new TextLayout(str, headerFont, frc);
            Rectangle2D bnds = tl.getBounds();
            if (left < getWidth() / 3)
            {
                // start the middle text no further left than a third of the width
                left = getWidth() / 3 + horizontalMargin;
            }
            tl.draw(g2, left, verticalMargin + (int) bnds.getHeight());
            left = (int) bnds.getWidth() + horizontalMargin;
        }
        str = rightLabel.getText();
        if (str != null && str.length() > 0)
        {
            TextLayout tl = new TextLayout(str, headerFont, frc);
            Rectangle2D bnds = tl.getBounds();
            tl.draw(g2, getWidth() - (int) bnds.getWidth() - horizontalMargin, verticalMargin + (int) bnds.getHeight());
        }
    }
}
