/*
 * Base for a preferences page that previews colors in a read-only sample editor. A subclass
 * supplies the style map, the page's name, icon and tooltip, and the sample text.
 * buildSampleEditor wires the editor, a gutter and a line-number margin into a scroll pane.
 * updateOnSchemeChange copies a scheme's colors into the shared context styles and into the
 * preview's brace, error and margin decorations. selectElement, MarkWrapper and
 * updateOnSchemeChange all dereference context, so setContext must be called before any of them.
 * cleanUp detaches the editor and nulls the fields, after which setContext and buildSampleEditor
 * are needed again.
 */
package com.borland.primetime.editor;

import com.borland.primetime.editor.selectionmargin.SelectionMarginPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Highlighter;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

public abstract class ColorSet implements MouseListener {
  /**
   * A raw list of registered pages. It is touched only through the two static synchronized
   * methods, so access is guarded by the class lock.
   */
  private static ArrayList registry = new ArrayList();
  protected JList elementList;
  protected MasterStyleContext context;
  protected EditorPane sampleEditor;
  /**
   * braceClosePos is the offset that updateOnSchemeChange passes back to braceMatcher. None of the
   * three positions is assigned in this class.
   */
  protected int braceOpenPos, braceClosePos, syntaxErrorPos;
  protected SelectionMarginPanel selectionMarginPanel;
  protected SquiggleHighlighter errorHighlighter;
  protected Object errorHighlighterTag;
  protected BraceMatcher braceMatcher;

  public abstract StyleMap getStyleMap();
  public abstract String getPageName();
  public abstract Icon getPageIcon();
  public abstract String getPageTooltip();

  /**
   * Empty listener bodies; buildSampleEditor registers this object on the sample editor, so a
   * subclass that overrides these receives the editor's mouse events.
   */
  public void mouseExited(MouseEvent e) {}

  public void mouseEntered(MouseEvent e) {}

  public void mouseReleased(MouseEvent e) {}

  public void mousePressed(MouseEvent e) {}

  public void mouseClicked(MouseEvent e) {}

  public void setContext(MasterStyleContext context) {
    this.context = context;
  }

  /**
   * Looks up the element's "DisplayName" attribute and wraps it with the name in a new
   * StyleWrapper. JList.setSelectedValue then selects the list entry equal to that wrapper and
   * scrolls it into view. Nothing happens before buildSampleEditor has stored a list, or after
   * cleanUp.
   */
  protected void selectElement(String elementName) {
    if (elementList != null) {
      String displayName = (String)context.getStyle(elementName).getAttribute("DisplayName");
      StyleWrapper sw = new StyleWrapper(elementName, displayName);
      elementList.setSelectedValue(sw, true);
    }
  }

  /**
   * Tears down in a set order: stop receiving clicks, unregister the editor from EditorManager,
   * drop the caret, clear highlights, then null every reference. Because sampleEditor ends up
   * null, a second call skips the editor branch.
   */
  public void cleanUp() {
    if (sampleEditor != null) {
      sampleEditor.removeMouseListener(this);
      EditorManager.removeEditor(sampleEditor);
      sampleEditor.setCaret(null);
      Highlighter hl = sampleEditor.getHighlighter();
      if (hl != null)
        hl.removeAllHighlights();
    }
    context = null;
    elementList = null;
    sampleEditor = null;
    selectionMarginPanel = null;
    errorHighlighter = null;
    errorHighlighterTag = null;
    braceMatcher = null;
  }

  protected class SelectionMarginPanelWrapper extends SelectionMarginPanel {
    public SelectionMarginPanelWrapper(EditorPane target) {
      super(target);
    }

    /**
     * Draws line numbers only for rows inside the clip. For example, with line height 15, ascent
     * 12, clip y 40 and height 30: the starting row is 2 and the first baseline is 42. yLast is
     * 85, so labels 3, 4 and 5 are drawn at baselines 42, 57 and 72, and the loop stops at 87.
     * Labels are right-aligned two pixels from the right edge and never go past lineCount.
     */
    protected void paintComponent(Graphics g) {
      {
        // Paint background.
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());

        Font markFont = getFont();
        FontMetrics markFontMetrics = getFontMetrics(markFont);
        int markLineHeight = markFontMetrics.getHeight();
        int markBaseline = markFontMetrics.getAscent();
        Rectangle clip = g.getClipBounds();
        int lineNumber = clip.y / markLineHeight;
        int yFirstLine = lineNumber * markLineHeight + markBaseline;
        int yNextLine = yFirstLine;
        // One extra line height past the clip bottom so that a partly visible last row still gets
        // its label.
        int yLast = clip.y + clip.height + markLineHeight;
        int markRight = getWidth() - 2;

        // Turns the zero-based row index into the one-based label shown.
        lineNumber += 1;
        while ((yNextLine < yLast) && (lineNumber <= lineCount)) {
          String displayLineNumber = Integer.toString(lineNumber);
          int strW = markFontMetrics.stringWidth(displayLineNumber);
          g.setColor(getForeground());
          // Draw the text.
          g.drawString(displayLineNumber, markRight - strW, yNextLine);
          yNextLine += markLineHeight;
          lineNumber++;
        }
      }
    }
    //Dumb MouseListener methods.
    public void mouseMoved(MouseEvent e) {}
    public void mouseDragged(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {}
    /**
     * A click on the number margin selects the "line_number" entry, so its colors can be edited.
     */
    public void mouseClicked(MouseEvent e) {
      selectElement("line_number");
    }
  }


  /**
   * Overrides the gutter's line-click and lines-changed notifications with empty bodies, so
   * activity in the preview gutter is not forwarded anywhere.
   */
  protected class GutterWrapper extends Gutter {
    public GutterWrapper() {
    }

    protected void fireLineClicked(int line, MouseEvent e) {

    }

    protected void fireLinesChanged() {
    }
  }

  /**
   * Keeps the icon only when the source mark is a GutterMark. It rebinds the mark's style by name
   * to this page's own context, so the preview shows the colors being edited rather than the
   * original style object.
   */
  protected class MarkWrapper extends GutterMark {
    public MarkWrapper(LineMark mark) {
      super( (mark instanceof GutterMark) ? ((GutterMark)mark).getIcon() : null);
      Style mstyle = mark.getStyle();
      if (mstyle != null) {
        setStyle(ColorSet.this.context.getStyle(mstyle.getName()));
      }
    }
  }

  /**
   * Reads the foreground and background of the "whitespace" style and stores them as every scheme
   * element's default colors. It then lets each element whose style exists in context reinitialize
   * that style. If context has no whitespace style, the element loop is skipped entirely and only
   * the decorations below are refreshed.
   */
  public void updateOnSchemeChange(ColorPropertyGroup.PageSchemeDefinition sstyle) {
    Style whitespaceStyle = context.getStyle("whitespace");
    if (whitespaceStyle != null) {
      Color fg = StyleConstants.getForeground(whitespaceStyle);
      Color bg = StyleConstants.getBackground(whitespaceStyle);
      for (int i = 0; i < sstyle.schemeElements.size(); i++) {
        SchemeElement e = (SchemeElement)sstyle.schemeElements.get(i);
        e.fgDefaultColor = fg;
        e.bgDefaultColor = bg;
        Style s = context.getStyle(e.getElementName());
        if (s != null) {
          e.initStyle(s);
        }
      }
    }
    // Redraws the brace highlight at braceClosePos using the scheme's brace_match_highlight
    // colors.
    if (braceMatcher != null) {
      SchemeElement e = sstyle.getElement("brace_match_highlight");
      Color fc = e.getForegroundColor();
      Color bc = e.getBackgroundColor();
      braceMatcher.highlightMatchingBraces(braceClosePos, fc, bc);
    }
    if (errorHighlighter != null) {
      SchemeElement e = sstyle.getElement("error_underline");
      Color fc = e.getForegroundColor();
      errorHighlighter.setForeground(fc);
      Color bc = e.getBackgroundColor();
      errorHighlighter.setBackground(bc);
    }
    // The line-number margin takes its colors directly from the line_number element, not from a
    // style.
    if (selectionMarginPanel != null) {
      SchemeElement e = sstyle.getElement("line_number");
      Color fc = e.getForegroundColor();
      selectionMarginPanel.setForeground(fc);
      Color bc = e.getBackgroundColor();
      selectionMarginPanel.setBackground(bc);
    }
    // Pushes the updated context styles into the editor and repaints so that the new colors appear
    // at once.
    if (sampleEditor != null) {
      sampleEditor.updateColors(context);
      sampleEditor.repaint();
    }

  }

  /**
   * Stores the list that selectElement will drive and creates an editor through EditorManager. The
   * editor is made non-editable and non-focusable so it serves only as a preview.
   */
  public JComponent buildSampleEditor(JList elementList) {
    this.elementList = elementList;
    sampleEditor =
        EditorManager.createEditor(null);
    sampleEditor.setEditable(false);
    sampleEditor.setFocusable(false);

    sampleEditor.addKeyListener(
        new KeyAdapter() {
          public void keyPressed(KeyEvent e) {
            // Tab is consumed so that later key handling treats it as already handled.
            if (e.getKeyCode() == KeyEvent.VK_TAB)
              e.consume();
          }
        }
    );

    {
      // Stripping DefaultCaret's focus and mouse listeners stops clicks from moving it and focus
      // changes from hiding it. setVisible(true) keeps it shown even though the editor can never
      // take focus, and it blinks every 500 ms.
      Caret cc = sampleEditor.getCaret();
      if (cc instanceof DefaultCaret) {
        DefaultCaret dc = (DefaultCaret)cc;
        sampleEditor.removeFocusListener(dc);
        sampleEditor.removeMouseListener(dc);
        sampleEditor.removeMouseMotionListener(dc);
        // Make sure visible regardless of focus.
        dc.setVisible(true);
        dc.setBlinkRate(500); // blink rate
      }
    }

    JPanel sourceLeftGutterPanel = new JPanel();
    sourceLeftGutterPanel.setLayout(new BorderLayout());
    GutterWrapper gutter = new GutterWrapper();
    gutter.setEditor(sampleEditor);
    gutter.setFont(sampleEditor.getFont());

    selectionMarginPanel = new SelectionMarginPanelWrapper(sampleEditor);

    sourceLeftGutterPanel.add(gutter, BorderLayout.WEST);
    sourceLeftGutterPanel.add(selectionMarginPanel, BorderLayout.CENTER);

    JScrollPane scroll = new JScrollPane();
    // Placing the gutter and margin in the row header makes them scroll vertically in step with
    // the editor.
    scroll.setRowHeaderView(sourceLeftGutterPanel);
    scroll.getViewport().add(sampleEditor);
    // On every vertical scroll change, the gutter receives a ChangeEvent sourced from the
    // scrollbar and the number margin is revalidated, so both follow the visible rows.
    scroll.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
      private final JScrollPane scrollPane = scroll;
      private final Gutter rowGutter;
      private final ColorSet colorSet;
      {
        colorSet = ColorSet.this;
        rowGutter = gutter;
      }
      public void adjustmentValueChanged(AdjustmentEvent e) {
        rowGutter.stateChanged(new ChangeEvent(scrollPane.getVerticalScrollBar()));
        colorSet.selectionMarginPanel.revalidate();
      }
    });
    // Sample text is added only after the editor, gutter and margin are wired up, so the subclass
    // fills a fully built preview.
    addSampleText();

    sampleEditor.addMouseListener(this);

    scroll.setPreferredSize(new Dimension(100, 100));
    return scroll;
  }

  protected abstract void addSampleText();

  /**
   * Returns a snapshot array, so registrations made after the call do not appear in it.
   */
  public static synchronized ColorSet[] getRegisteredColorSets() {
    return (ColorSet[])registry.toArray(new ColorSet[registry.size()]);
  }

  /**
   * Null is ignored; the same page can be added more than once, since the list does not check for
   * duplicates.
   */
  public static synchronized void registerColorSet(ColorSet colorSet) {
    if (colorSet != null)
      registry.add(colorSet);
  }


}
