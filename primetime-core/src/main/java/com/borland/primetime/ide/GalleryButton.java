/*
 * Paints a gallery button whose icon sits above a label wrapped onto several centered lines, and
 * shows the button's tooltip as hint text in the active browser's status view while the mouse is
 * over it. The constructor installs a private UI. That UI's paint lays out the icon and text
 * through its own layoutCompoundLabel, which wraps the text at GalleryDialog.textWidth with
 * wrapLines and breakLine. paintText then wraps the same text again and draws it line by line. A
 * trailing "..." in the text is never shown.
 */
package com.borland.primetime.ide;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public class GalleryButton extends JButton {
  /**
   * Held apart from JButton's own action: getAction and setAction only read and write this field,
   * so setting it copies no text, icon or listener onto the button.
   */
  private Action action;


  protected void processMouseEvent(java.awt.event.MouseEvent mouseEvent) {
    switch (mouseEvent.getID()) {
    case MouseEvent.MOUSE_ENTERED:
      // The hint is whatever tooltip is set when the mouse enters; a null tooltip passes null, the
      // same value used to clear it on exit.
      Browser.getActiveBrowser().getStatusView().setHintText(this.getToolTipText());
      break;
    case MouseEvent.MOUSE_EXITED:
      Browser.getActiveBrowser().getStatusView().setHintText(null);
      break;
    }
    // Always passed on, so normal press, release and rollover handling still runs after the hint
    // is updated.
    super.processMouseEvent(mouseEvent);
  }

  public Action getAction() {
    return this.action;
  }

  public void setAction(Action action) {
    this.action = action;
  }

  private void configure() throws Exception{
    // Installs a new UI instance per button, so the rectangles that UI reuses while painting
    // belong to this button alone.
    this.setUI(new MyButtonUI());
    this.setVerticalAlignment(SwingConstants.TOP);
    // TOP alignment with BOTTOM text position stacks the icon at the top and the wrapped label
    // under it.
    this.setVerticalTextPosition(SwingConstants.BOTTOM);
    this.setBackground(UIManager.getColor("Panel.background"));
    // With no border, no border insets shrink the view rectangle that paint lays out in.
    this.setBorder(null);
    this.setFocusPainted(false);
    this.setHorizontalAlignment(SwingConstants.CENTER);
    this.setHorizontalTextPosition(SwingConstants.CENTER);
  }
  public GalleryButton() {
    try {
      configure();
    }
    catch (Exception ex) {
      // A failure is only printed, so the button may be left with part of its configuration
      // applied.
      ex.printStackTrace();
    }
  }
  private class MyButtonUI  extends BasicButtonUI {
        /**
         * Constructs a BasicButtonUI by allocating the object we use for text
         * bounds.
         */
        public MyButtonUI() {
            // Allocated once and reset at the start of each paint instead of being created per
            // paint.
            textRect = new Rectangle();
            iconRect = new Rectangle();
        }

      /**
       * Recomputed from the button's size and insets on every paint.
       */
      private Rectangle viewRect = new Rectangle();

      // paints the text wrapped into several centered lines
      protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text) {
        AbstractButton b = (AbstractButton) c;
        ButtonModel model = b.getModel();
        FontMetrics fm = g.getFontMetrics();
        ArrayList lines = new ArrayList();
        // Wraps with the same width and rules as layoutCompoundLabel, so the lines drawn match the
        // height that layout gave textRect.
        int lineIndex = wrapLines(fm, text, GalleryDialog.textWidth, lines);
        for (int i = 0; i < lines.size(); i++) {    // print all the lines
          String line = (String) lines.get(i);
          int stringWidth = SwingUtilities.computeStringWidth(fm, line);
          if (model.isEnabled()) {
            if (c.hasFocus()) {
              Color highlightColor = b.getBackground();
              g.setColor(Color.black);    // highlight color
              // With focus, each line's row of the text rectangle is filled black and the text is drawn in white.
              g.fillRect((int) textRect.getX(), (int) textRect.getY(), (int) textRect.getWidth(), fm.getHeight());
              g.setColor(Color.white);    // highlight text color
            }
            else {
              g.setColor(b.getForeground());
            }
            // Centers each line in the text rectangle's width: a 50-pixel line in an 80-pixel
            // rectangle starts 15 pixels to the right of textRect.x.
            BasicGraphicsUtils.drawString(g, line, model.getMnemonic(),
                                          textRect.x + getTextShiftOffset() + ((int) textRect.getWidth() -
                stringWidth) / 2,
                                          textRect.y + fm.getAscent() + getTextShiftOffset());
          }    // paints disabled text
          else {
            // Disabled text is drawn twice. First it is drawn one pixel right and down in a
            // lighter color, using darkened white when the background is black and a brighter
            // background otherwise. Then it is drawn in place in a darker background color, which
            // gives an etched look.
            Color color = b.getBackground();
            g.setColor(color.equals(Color.black) ? Color.white.darker() : color.brighter());
            BasicGraphicsUtils.drawString(g, line, model.getMnemonic(),
                                          textRect.x + 1 + getTextShiftOffset() + ((int) textRect.getWidth() -
                stringWidth) / 2,
                                          textRect.y + 1 + fm.getAscent() + getTextShiftOffset());
            g.setColor(b.getBackground().darker());
            BasicGraphicsUtils.drawString(g, line, model.getMnemonic(),
                                          textRect.x + getTextShiftOffset() + ((int) textRect.getWidth() -
                stringWidth) / 2,
                                          textRect.y + fm.getAscent() + getTextShiftOffset());
          }
          // Moves the shared textRect down one font height per line; paint zeroes it again before
          // the next layout.
          textRect.y = (int) (textRect.y + fm.getHeight());
        }
      }

      public void paint(Graphics g, JComponent c) {
        AbstractButton b = (AbstractButton) c;
        ButtonModel model = b.getModel();

        FontMetrics fm = g.getFontMetrics();
        int fh = fm.getHeight();
        Insets i = c.getInsets();
        viewRect.x = i.left;
        viewRect.y = i.top;
        viewRect.width = b.getWidth() - (i.right + viewRect.x);
        viewRect.height = b.getHeight() - (i.bottom + viewRect.y);

        textRect.x = textRect.y = textRect.width = textRect.height = 0;
        iconRect.x = iconRect.y = iconRect.width = iconRect.height = 0;

        // layout the text and icon
        g.setFont(c.getFont());

        String s = b.getText();
        // Strips a trailing "...", so a label such as "Open..." is drawn as "Open".
        if (s != null && s.endsWith("...")) s = s.substring(0, s.length() - 3);
        s = layoutCompoundLabel(c, fm, s, b.getIcon(),
                                b.getVerticalAlignment(), b.getHorizontalAlignment(),
                                b.getVerticalTextPosition(), b.getHorizontalTextPosition(),
                                viewRect, iconRect, textRect,
                                s == null ? 0 : defaultTextIconGap
            );

        // Clear Text Shift setting
        clearTextShiftOffset();

        // Paint the Icon
        if (b.getIcon() != null) {
          paintIcon(g, c, iconRect);
        }

        if (s != null && !s.equals("")) {
          paintText(g, c, textRect, s);
        }
      }


      public Dimension getPreferredSize(JComponent c) {
        AbstractButton b = (AbstractButton) c;
        return computePreferredSize(b, defaultTextIconGap);
      }

      /**
       * Compute and return the preferred size.
       */
      private Dimension computePreferredSize(AbstractButton b, int defaultIconTextGap) {
        // Returns null when the button holds child components, leaving sizing to the caller.
        if (b.getComponentCount() > 0) return null;
        Icon icon = b.getIcon();
        String text = b.getText();
        Font font = b.getFont();
        // Uses toolkit font metrics because no Graphics is available when sizing.
        FontMetrics fm = b.getToolkit().getFontMetrics(font);

        Rectangle iconR = new Rectangle();
        Rectangle textR = new Rectangle();
        // A very large view rectangle keeps the layout from clipping, so the union below reflects
        // the full content.
        Rectangle viewR = new Rectangle(Short.MAX_VALUE,
                                        Short.MAX_VALUE);

        layoutCompoundLabel(b, fm, text, icon,
                            b.getVerticalAlignment(), b.getHorizontalAlignment(),
                            b.getVerticalTextPosition(), b.getHorizontalTextPosition(),
                            viewR, iconR, textR,
                            text == null ? 0 : defaultIconTextGap);

        // Example: a 32-pixel icon, a 4-pixel gap and three 15-pixel lines give a height of 32 + 4
        // + 45 = 81. The width is the larger of the icon and the widest line. The insets are then
        // added to both.
        Rectangle r = iconR.union(textR);
        Insets insets = b.getInsets();
        r.width += insets.left + insets.right;
        r.height += insets.top + insets.bottom;
        return r.getSize();
      }

      public String layoutCompoundLabel(
          JComponent c, FontMetrics fm,
          String text, Icon icon,
          int verticalAlignment, int horizontalAlignment,
          int verticalTextPosition, int horizontalTextPosition,
          Rectangle viewR, Rectangle iconR, Rectangle textR,
          int iconTextGap)
      {
        String returnString = text;
        ArrayList lines = new ArrayList();
        int lineIndex = wrapLines(fm, text, GalleryDialog.textWidth, lines);
        // Lays out with the widest line so horizontal centering uses the widest width. The index
        // is -1 for null or empty text, or when no line is wider than zero; the text itself is
        // used then.
        String line = (lineIndex > -1 ? (String) lines.get(lineIndex) : text);
        int nLineWidth = SwingUtilities.computeStringWidth(fm, line);
        int nTextH = fm.getHeight() * lines.size();

        AbstractButton b=(AbstractButton)c;
        SwingUtilities.layoutCompoundLabel(
                             (JComponent) b, fm, line, icon,
                             b.getVerticalAlignment(), b.getHorizontalAlignment(),
                             b.getVerticalTextPosition(), b.getHorizontalTextPosition(),
                             viewR, iconR, textR,
                             line == null ? 0 : iconTextGap);

        // Keeps the position from the single-line layout but stretches the rectangle to the widest
        // line and the height of every line. For empty text, lines is empty and the height becomes
        // 0.
        textR.setSize(nLineWidth, nTextH);
        // Returns the text unclipped rather than the shortened string Swing's layout may produce,
        // so paint receives the whole label.
        return returnString;
      }


      private int wrapLines(FontMetrics fm, String pszText, int nWidth,
                            ArrayList saLines) {
        int nLongestIndex = -1;
        int nMaxWidth = 0;
        if(pszText != null && pszText.length() > 0)
        {
          if (pszText.endsWith("..."))
            pszText = pszText.substring(0, pszText.length() - 3);
          String pszLeftOver = pszText;
          int nTxtWidth = SwingUtilities.computeStringWidth(fm, pszText);
          int nTextLength = pszText.length();
          // Text that fits the width stays one line; otherwise lines are cut while a space remains
          // after the first character.
          if (nTxtWidth > nWidth) {
            while (pszLeftOver.indexOf(' ') > 0) {
              String line = breakLine(fm, pszLeftOver, nWidth);
              // The cut keeps breakLine's trailing space out of the leftover; the line itself is
              // trimmed before it is measured and stored.
              pszLeftOver = pszLeftOver.substring(line.length());
              line = line.trim();
              nTxtWidth = SwingUtilities.computeStringWidth(fm, line);
              if (nTxtWidth > nMaxWidth) {
                nMaxWidth = nTxtWidth;
                nLongestIndex = saLines.size();
              }
              saLines.add(line);
            }
            // Re-measures the final leftover so it also competes for the longest-line index below.
            nTxtWidth = SwingUtilities.computeStringWidth(fm, pszLeftOver);
          }
          if (nTxtWidth > nMaxWidth) {
            nMaxWidth = nTxtWidth;
            nLongestIndex = saLines.size();
          }
          saLines.add(pszLeftOver);
        }
        return nLongestIndex;
      }

      private String breakLine(FontMetrics fm, String pszText, int nWidth) {
        int nStringLength = pszText.length();
        int nPos = pszText.lastIndexOf(' ');
        // shortens the text word by word until the part before a space fits
        while (nPos > 0) {
          int nLineWidth = SwingUtilities.computeStringWidth(fm,
              pszText.substring(0, nPos));
          if (nWidth > nLineWidth) {
            // The fit test is strict, so a prefix exactly nWidth wide does not fit. Example: for
            // "New Java Class", if "New Java" is narrower than nWidth, this returns "New Java "
            // with its space, and the caller keeps "Class" for the next line.
            return pszText.substring(0, nPos + 1);
          }
          pszText = pszText.substring(0, nPos);
          nPos = pszText.lastIndexOf(' ');
        }
        // Reached when no prefix ending before a space fits; the first word is returned alone even
        // if it is wider than nWidth.
        return pszText;
      }

      /**
       * Local storage to avoid re-allocation...
       */
      private Rectangle textRect;
      private Rectangle iconRect;

    }




}
