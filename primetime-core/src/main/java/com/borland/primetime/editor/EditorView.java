/*
 * Draws the lines of an EditorPane document and converts between screen points and document
 * offsets, building on PlainView. paint takes a snapshot of the selection bounds in sel0/sel1 and
 * creates a fresh LinePainter. PlainView's painting then calls drawLine for lines, and drawLine
 * splits each child element into unselected and selected pieces. Each piece goes to TextUtilities
 * through the shared painter, which is set back to null when paint ends, so the drawing methods
 * only work inside paint. Document edits go through updateDamage, which repaints just the affected
 * line rectangles when it can. All line geometry assumes every line is one font-metrics height
 * tall.
 */
package com.borland.primetime.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.StyleConstants;
import javax.swing.text.ViewFactory;

public class EditorView extends PlainView
{
  /**
   * Line painter shared by the drawing methods. It is non-null only while paint is running,
   * because initDrawer creates it and paint clears it afterwards.
   */
  protected LinePainter drawer;
  /**
   * Selection end offset, taken from the editor at the start of each paint. When it equals sel0
   * there is no selection.
   */
  protected int sel1;
  protected int sel0;

  protected int getTabSize() 
  {
    return EditorManager.getTabSize();
  }

  protected Rectangle lineToRect(Shape allocation, int line) 
  {
    Rectangle rectangle = null;
    if (metrics != null) {
      Rectangle bounds = allocation.getBounds();
      rectangle = new Rectangle(bounds.x, bounds.y+line*metrics.getHeight(),
		  bounds.width, metrics.getHeight());
    }
    return rectangle;
  }
    
  /**
   * The union of the first and last line rectangles covers every line between them. If either
   * rectangle is null, the whole component is repainted. A null allocation repaints nothing.
   */
  protected void damageLineRange(int line0, int line1, Shape allocation, Component component) 
  {
    if (allocation != null) {
      Rectangle rectangle0 = lineToRect(allocation, line0);
      Rectangle rectangle1 = lineToRect(allocation, line1);
      if (rectangle0 != null && rectangle1 != null) {
	Rectangle rectangle = rectangle0.union(rectangle1);
	component.repaint(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
      } else 
	component.repaint();
    }
  }

  /**
   * Does nothing unless the container is showing. Removed lines shift everything below them, so
   * the whole component is repainted. Added lines damage the rows from the changed line to the
   * last line. Otherwise the edit stayed inside existing lines, and only the rows from the
   * offset's line to the line of the last changed character are repainted. For example, offset 10
   * with length 5 spans the lines holding 10 and 14.
   */
  protected void updateDamage(DocumentEvent changes, Shape shape, ViewFactory f) 
  {
    Component component = getContainer();
    if (component.isShowing()) 
    {

      Element elem = getElement();
      // ec is null when the edit added or removed no line elements.
      DocumentEvent.ElementChange ec = changes.getChange(elem);
      Element[] removed = ec != null ? ec.getChildrenRemoved() : null;
      Element[] added = ec != null ? ec.getChildrenAdded() : null;
      if (removed != null && removed.length > 0)
      {
        component.invalidate();
        component.repaint();
      }
      else if (added != null && added.length > 0)
      {
        int line = elem.getElementIndex(changes.getOffset());
        // Index of the last line, so the damage reaches the bottom of the text.
        int count = elem.getElementCount()-1;
        component.invalidate();
        damageLineRange(line,count,shape,component);
      }
      else
      {
	elem = getElement();
	damageLineRange(elem.getElementIndex(changes.getOffset()), 
	    elem.getElementIndex(changes.getOffset()+changes.getLength()-1),
	    shape, component);
      }
    }
  }

  /**
   * Change, remove and insert notifications all use the same damage logic.
   */
  public void changedUpdate(DocumentEvent changes, Shape shape, ViewFactory f) 
  {
    updateDamage(changes,shape,f);
  }

  public void removeUpdate(DocumentEvent changes, Shape shape, ViewFactory f) 
  {
    updateDamage(changes,shape,f);
  }
  
  public void insertUpdate(DocumentEvent changes, Shape shape, ViewFactory f)
  {
    updateDamage(changes,shape,f);
  }  

  /**
   * Fills missing colours from the editor's selection colours. It then walks style runs from p0
   * and clamps each run end to p1 when the end goes past p1 or is -1. For example, with p0 5, p1
   * 20 and runs ending at 8 and 25, it appends [5,8) and [8,20) as selected, and flush returns the
   * resulting x.
   */
  protected int drawSelectedText(Graphics g, EditorDocument.StyledLeafElement seg, Color fore, Color back, int x, int y, int p0, int p1) throws BadLocationException
  {
    EditorPane editor = (EditorPane)getContainer();
    ((EditorDocument)getDocument()).getStyleMap();
    drawer.setup(g, x, y);
    if (fore == null)
      fore = editor.getSelectedTextColor();
    if (back == null)
      back = editor.getSelectionColor();
    int p=p0,x2;
    while (p<p1)
    {
      int style = seg.getStyleType(p);
      x2 = seg.getEndOfRun(p);
      if ((x2>p1)||(x2==-1))
        x2 = p1;
      drawer.appendSegment(style, true, p, x2);
      p = x2;
    }
    return drawer.flush();
  }
  
  private final Segment getLineSegment()
  {
    return super.getLineBuffer();
  }

  /**
   * p1 is capped at the document length because an element's end offset can lie one past it.
   */
  protected int drawElement(Element element, int line, Graphics g, int x, int y) throws BadLocationException {
    int p0 = element.getStartOffset();
    int p1 = Math.min(getDocument().getLength(),element.getEndOffset());
    AttributeSet attr = element.getAttributes();
    int ret = x;
    EditorPane editor = (EditorPane)getContainer();
    // Input-method composed text is drawn in the "input_method" style's foreground, or in the
    // editor foreground, and ignores the selection.
    if (TextUtilities.isComposedTextAttributeDefined(attr))
    {
      AttributeSet attrInputMethod = EditorManager.getStyleContext().getStyle("input_method");
      if (attrInputMethod != null)
      {
        Color fore = (Color)attrInputMethod.getAttribute(StyleConstants.Foreground);
        g.setColor(fore != null ? fore : editor.getForeground());
      }
      else
        g.setColor(editor.getForeground());
      g.setFont(editor.getFont());
      return TextUtilities.drawComposedText(attr, g, x, y, p0 - element.getStartOffset(), p1 - element.getStartOffset());
    }
    // Every other leaf element must be a StyledLeafElement, or this cast fails.
    EditorDocument.StyledLeafElement seg = (EditorDocument.StyledLeafElement)element;
    if (sel0==sel1)
      ret = drawUnselectedText(g, seg, x, y, p0, p1);
    else 
    {
      // Element lies wholly inside the selection.
      if (p0>=sel0 && p0<=sel1 &&
         p1>=sel0 && p1<=sel1)
        ret = drawSelectedText(g, seg, x, y, p0, p1);
      else
      {
        // Selection starts inside this element.
        if (sel0>=p0 && sel0<=p1)
        {
          // It also ends inside the element, which gives three pieces. For element [10,30) and
          // selection [15,20), the pieces are 10-15 unselected, 15-20 selected and 20-30
          // unselected. Each call starts at the x returned by the one before, so the pieces meet
          // end to end.
          if (sel1>=p0 && sel1<=p1)
          {
            ret = drawUnselectedText(g,seg,x,y,p0,sel0);
            ret = drawSelectedText(g,seg,ret,y,sel0,sel1);
            ret = drawUnselectedText(g,seg,ret,y,sel1,p1);
          }
          else
          {
            ret = drawUnselectedText(g,seg,x,y,p0,sel0);
            ret = drawSelectedText(g,seg,ret,y,sel0,p1);
          }
        }
        else
        {
          // Selection began before this element and ends inside it.
          if (sel1>=p0 && sel1<=p1)
          {
            ret = drawSelectedText(g,seg,x,y,p0,sel1);
            ret = drawUnselectedText(g,seg,ret,y,sel1,p1);
          }
          else
            ret = drawUnselectedText(g,seg,x,y,p0,p1);
        }
      }
    }
    return ret;
  }

  /**
   * Both variants pass the shared drawer to TextUtilities.drawStyledText and differ only in the
   * selected flag.
   */
  protected int drawSelectedText(Graphics g, EditorDocument.StyledLeafElement seg, int x, int y, int p0, int p1) throws BadLocationException
  {
    return TextUtilities.drawStyledText(drawer, g, seg, true, x, y, p0, p1);
  }

  protected int drawUnselectedText(Graphics g, EditorDocument.StyledLeafElement seg, int x, int y, int p0, int p1) throws BadLocationException
  {
    return TextUtilities.drawStyledText(drawer, g, seg, false, x, y, p0, p1);
  }

  /**
   * Adds up x across the line's child elements. A BadLocationException stops drawing, but
   * finishLine still runs. The end-of-line area is painted as selected when sel0 <= lineEnd <
   * sel1. For example, a line with its newline at offset 9 and selection [5,12) paints it.
   */
  protected void drawLine(int line, Graphics g, int x, int y) 
  {
    drawer.startLine(line);
    Element lineElement = getElement().getElement(line);  
    try
    {
      if (lineElement.isLeaf())
        x = drawElement(lineElement,line,g,x,y);
      else
      {
        int count = lineElement.getElementCount();
        for (int i=0; i<count; i++)
          x = drawElement(lineElement.getElement(i), line, g, x, y);
      }
    }    
    catch (BadLocationException e)
    {
    }
    int lineEnd = lineElement.getEndOffset()-1;
    boolean paintEOL = (sel0 <= lineEnd && sel1 > lineEnd);
    drawer.finishLine(x, y, paintEOL);
  }
   
  /**
   * A new painter and selection snapshot are made on every paint, so a selection changed between
   * repaints is picked up.
   */
  private void initDrawer(Graphics g, Shape allocation, EditorPane ed)
  {
    drawer = new LinePainter(ed, this);
    sel0 = ed.getSelectionStart();
    sel1 = ed.getSelectionEnd();
  }

  /**
   * initDrawer must come before super.paint, since the drawLine calls made during it need drawer,
   * sel0 and sel1. The margin line sits at 2 + fontWidth * right margin, for example 2 + 7 * 80 =
   * 562, and runs the full editor height.
   */
  public void paint(Graphics g, Shape allocation) 
  {
    EditorPane editor = (EditorPane)getContainer();
    initDrawer(g,allocation,editor);
    super.paint(g, allocation);
    if (editor.isVisibleMargin())
    {
      g.setColor(Color.lightGray);
      int x = 2 + editor.fontWidth * EditorManager.getRightMargin();
      g.drawLine(x,0,x,editor.getHeight());
    }
    drawer = null;
  }

  public int viewToModel(float fx, float fy, Shape allocation, Position.Bias[] retBias) 
  {
    retBias[0] = Position.Bias.Forward;
    Rectangle alloc = allocation.getBounds();
    Document doc = getDocument();
    int offset = -1;
    int x = (int) fx, y = (int) fy;
    if (y < alloc.y) 
      return getStartOffset();
    else if (y > alloc.y + alloc.height) 
      return getEndOffset() - 1;
    else 
    {
      Element map = doc.getDefaultRootElement();
      offset = Math.abs((y - alloc.y) / metrics.getHeight());
      if (offset >= map.getElementCount())
        return getEndOffset()-1;
      Element lineElem = map.getElement(offset);
      if (x < alloc.x)
        return lineElem.getStartOffset();
      else if (x > alloc.x + alloc.width) 
        return lineElem.getEndOffset() - 1;
      else 
        try
        {
          int p0 = lineElem.getStartOffset();
          int p1 = lineElem.getEndOffset() - 1;
          final Segment segment = SegmentPool.getSharedSegment();
          doc.getText(p0, p1 - p0, segment);
          int tabBase = alloc.x;
          p0 = p0 + TextUtilities.getTabbedTextOffset(segment, metrics, tabBase, x, this, p0);
          SegmentPool.releaseSharedSegment(segment);
          return p0;
        }
        catch (BadLocationException e) 
        {
        }
    }
    return -1;
  }

  /**
   * Returns a caret rectangle 1 pixel wide, one line tall, at the line's x plus the tab-expanded
   * width of the text from line start to pos. metrics must be set, because lineToRect returns null
   * otherwise.
   */
  public Shape modelToView(int pos, Shape allocation, Position.Bias bias) throws BadLocationException 
  {
    Document doc = getDocument();
    Element map = getElement();
    int line = map.getElementIndex(pos);
    Rectangle r = lineToRect(allocation, line);
    int x = r.x;
    Element root = map.getElement(line);
    int p0 = root.getStartOffset();
    int p1 = pos;
    Segment segment = SegmentPool.getSharedSegment();
    doc.getText(p0, p1 - p0, segment);
    int tabBase = r.x;
    x += TextUtilities.getTabbedTextWidth(segment, metrics, tabBase, this, p0);
    SegmentPool.releaseSharedSegment(segment);
    r.x = x;
    r.width = 1;
    r.height = metrics.getHeight();
    return r;
  }
  
  public EditorView(Element element)
  {
    super(element);
  }
}
