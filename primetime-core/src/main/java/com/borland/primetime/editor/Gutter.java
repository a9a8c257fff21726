/*
 * Shows the marks of an EditorPane's document as icons in a narrow panel beside the editor, shows
 * a tooltip for the mark under the mouse, and reports line clicks and line-count changes to
 * GutterListeners. setEditor must run before any painting or mouse event, because it binds the
 * document and the row height and registers for document replacement. Document edits lead to
 * partial repaints and linesChanged notices, and a press and release on the same row fire
 * lineClicked. Gutter lines are numbered from 1 while the document counts from 0, so getMarks,
 * addMark and getMarkLine convert. Each instance has its own listener list, and one class-wide
 * list is notified as well.
 */
package com.borland.primetime.editor;

import com.borland.primetime.ui.FakeTooltip;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Element;

/**
 * This Gutter implementation displays marks on the left margin of an editor.
 *
 */

public class Gutter extends JPanel
  implements PropertyChangeListener, MouseMotionListener, MouseListener, DocumentListener, ChangeListener {

  /**
   * Class object found by this class's name, filled on first use by the fire methods and used as
   * the lock around the class-wide listener list.
   */
  static Class gutterClass;

  /**
   * Set this to true to get notifications about metrics changes, such as line changes, notably removal.
   */
  private boolean notifyLineChanges = true;

  /**
   * Line count seen at the last count change; -1 means not yet known, so the first insert or
   * removal always counts as a change.
   */
  private int lineCount = -1;

  /**
   * Pixel height of one row, used in every conversion between rows and y coordinates; setFont
   * replaces it with the font height.
   */
  private int lineHeight = 12;

  // Resolves a class by name, failing with NoClassDefFoundError if it is missing
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnfe) {
      // Turns the checked exception into an Error, so the lookup can sit inside a synchronized
      // expression without a throws clause.
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  /**
   * If <code>enabled</code> is set to true, registered GutterListeners will
   * receive notification whenever lines are changed. This can typically happen if you
   * remove a line.
   * @param enabled if true, Gutter listeners will be notified when lines are changed
   */
  public void setNotiftyLineChangeListenersEnabled(boolean enabled) {
    notifyLineChanges = enabled;
  }

  private EditorPane editor;
  private EditorDocument document;

  /**
   * Only a "document" replacement is handled: the new document becomes the source of marks and
   * starts sending edit events to this gutter, and the gutter listeners hear of its lines.
   */
  public void propertyChange(PropertyChangeEvent e) {
    if (e.getPropertyName().equals("document")) {
      // Detaching from the old document stops its edits from repainting this gutter.
      if (document != null) {
        document.removeDocumentListener(this);
      }
      document = (EditorDocument)e.getNewValue();
      document.addDocumentListener(this);
      fireLinesChanged();
    }
  }

  public void mouseMoved(MouseEvent e) {
    if (tooltip == null) {
      showTooltip(e);
    }
    else {
      // A visible tooltip is only hidden here when the row changes; the next move then shows the
      // tooltip for the new row.
      int row = rowAt(e.getY()) + 1;
      if (tooltipRow != row) {
        hideTooltip();
      }
    }
  }

  public void mouseDragged(MouseEvent e) {
  }

  private void hideTooltip() {
    if (tooltip != null) {
      tooltip.dispose();
      tooltip = null;
      tooltipRow = 0;
    }
  }

  public void mouseExited(MouseEvent e) {
    hideTooltip();
  }

  /**
   * Static, so all gutters share at most one tooltip; tooltipRow holds its 1-based row, and 0
   * means none is shown.
   */
  private static int tooltipRow;
  private static FakeTooltip tooltip = null;

  private void showTooltip(MouseEvent e) {
    if (tooltip != null) {
      return;
    }
    int row = rowAt(e.getY()) + 1;
    LineMark[] marks = getMarks(row);
    GutterMark displayedMark = null;

    for (int i = 0; i < marks.length; i++) {
      if (marks[i] instanceof GutterMark) {
        GutterMark mark = (GutterMark)marks[i];
        // Only an empty tooltip is skipped. GutterMark starts with "", so marks that never had a
        // tooltip set are passed over, and among the rest the first of the highest priority wins.
        if (mark.getTooltip() != null && mark.getTooltip().equals("")) {
          continue;
        }
        else if (displayedMark == null) {
          displayedMark = mark;
        }
        else if (mark.getDisplayPriority() > displayedMark.getDisplayPriority()) {
          displayedMark = mark;
        }
      }
    }
    if (displayedMark != null && tooltip == null) {
      tooltipRow = row;
      String tip = displayedMark.getTooltip();
      tooltip = new FakeTooltip(tip);
      // tooltipRow is 1-based, so the tip is placed one row lower than the line's top. For
      // example, row index 2 gives tooltipRow 3, and with lineHeight 12 that is 36 px below the
      // editor's top on screen.
      Point tooltipLocation = new Point(getLocationOnScreen().x + 8, tooltipRow * lineHeight + getEditor().getLocationOnScreen().y);
      tooltip.show(tooltipLocation, 1000);
    }

  }

  public void mouseEntered(MouseEvent e) {
    showTooltip(e);
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
    int row = rowAt(e.getY()) + 1;
    // A click counts only when press and release land on the same row; the reset afterwards keeps
    // a release without its own press from firing.
    if (row != -1 && row == clickRow) {
      fireLineClicked(row, e);
      repaint();
    }
    clickRow = -1;
  }

  protected int clickRow = -1;
  public void mousePressed(MouseEvent e) {
    clickRow = rowAt(e.getY()) + 1;
  }

  public void changedUpdate(DocumentEvent e) {
    // Attribute changes do not alter the line count, so the lines from the start to the end of the
    // change are repainted, both ends included, and no listener is told.
    Element root = e.getDocument().getDefaultRootElement();
    int firstChangedLineIndex = root.getElementIndex(e.getOffset());
    int lastChangedLineIndex = root.getElementIndex(e.getOffset() + e.getLength());
    for (int i = firstChangedLineIndex; i <= lastChangedLineIndex; i++) {
      repaintLine(i);
    }
  }

  public void removeUpdate(DocumentEvent e) {
    Element root = e.getDocument().getDefaultRootElement();
    int newLines = root.getElementCount();
    int lineNum = root.getElementIndex(e.getOffset());

    if (newLines != lineCount) {
      fireLinesChanged();

      //repaint the following lines, as they are offset.
      Rectangle visibleRect = new Rectangle();
      computeVisibleRect(visibleRect);
      int last = rowAt(visibleRect.y + visibleRect.height);

      // Capped by the old count when known, which is only updated after the loop, so rows that no
      // longer hold a line are repainted too.
      if (lineCount >= 0) {
        last = Math.min(last, lineCount);
      }
      // For example, with lineCount 10, removing two lines at line index 3 leaves 8 lines. If the
      // last visible row is 20, last becomes 10 and rows 3 to 9 repaint, which clears the icons on
      // rows 8 and 9.
      for (int i = lineNum; i < last; i++) {
        repaintLine(i);
      }

      lineCount = newLines;
    }
  }

  public void insertUpdate(DocumentEvent e) {
    Element root = e.getDocument().getDefaultRootElement();

    int newLines = root.getElementCount();

    if (newLines != lineCount) {
      fireLinesChanged();
      // Updated before the loop, so unlike removeUpdate the repaint stops at the new count: 8
      // lines growing to 10 repaints from the edited line up to row 9.
      lineCount = newLines;
      Rectangle visibleRect = new Rectangle();
      computeVisibleRect(visibleRect);
      int first = root.getElementIndex(e.getOffset());
      int last = rowAt(visibleRect.y + visibleRect.height);

      last = Math.min(last, newLines);
      for (int i = first; i < last; i++) {
        repaintLine(i);
      }
    }
  }

  public void stateChanged(ChangeEvent e) {
    // Keeps the gutter as tall as the editor at the fixed GUTTERWIDTH; getPreferredSize returns
    // this size, so layouts follow it.
    Dimension size = editor.getSize();
    if (size.height != getSize().height) {
      setSize(GUTTERWIDTH, size.height);
    }
  }

  private void repaintLine(int lineNum) {
    // Asks for a repaint within 100 ms of the band lineHeight pixels tall that starts at lineNum *
    // lineHeight.
    repaint(100, 0, lineHeight * lineNum, getWidth(), lineHeight);
  }

  private int rowAt(int verticalOffset) {
    // Gives a 0-based row. With a top inset of 2 and lineHeight 12, y 30 gives 28 / 12 = 2;
    // integer division rounds toward zero, so only points more than a row above the inset give a
    // negative row.
    return (verticalOffset - editor.getInsets().top) / lineHeight;
  }

  protected void paintMark(Graphics g, int i) {
    int priority = -1;
    // i is the 0-based row; getMarks takes 1-based lines.
    LineMark[] marks = getMarks(i + 1);
    Icon icon = null;

    // Find highest priority icon
    for (int j = 0; j < marks.length; j++) {
      if (marks[j] instanceof GutterMark) {
        GutterMark gutterMark = (GutterMark)marks[j];
        // Priority starts at -1, so only marks with a priority of 0 or more and a non-null icon
        // can win, and on a tie the earlier mark stays.
        if (gutterMark.getDisplayPriority() > priority) {
          if (gutterMark.getIcon() != null) {
            priority = gutterMark.getDisplayPriority();
            icon = gutterMark.getIcon();
          }
        }
      }
    }
    int offx = 0;
    int lineStartY = i * lineHeight;     // Relative line y
    int linePlaceWidth = getWidth();     // Relative line width
    // Clipped to the component's remaining height, so a partly visible last row centres the icon
    // within what is left.
    int lineIconHeight = Math.min(lineHeight, getHeight() - lineStartY);
    int offy = lineStartY + editor.getInsets().top;     // Relative line y + editor top inset


    if (icon == null) {
      return;
    }

    // If we have a bigger icon, move up
    if (lineIconHeight<icon.getIconHeight()) {
      offy-=(icon.getIconHeight()-lineIconHeight)/2;
    }
    // if we have a smaller icon, move down
    else if (lineIconHeight>icon.getIconHeight()) {
      // For example, with lineHeight 16 and a 12 px icon, offy moves down by 2; with width 20 and
      // a 16 px icon, offx becomes 2. An icon wider than the gutter gets a negative offx and is
      // centred past both edges.
      offy+=(lineIconHeight-icon.getIconHeight())/2;
    }

    // if we have a wider icon, move over so it lines up in the middle
    if (linePlaceWidth < icon.getIconWidth()) {
      offx -= (icon.getIconWidth()-linePlaceWidth)/2;
    }

    // if we have a narrower icon, move over so it lines up in the middle
    else if (linePlaceWidth > icon.getIconWidth()) {
      offx = (linePlaceWidth - icon.getIconWidth())/2;
    }

    icon.paintIcon(this, g, offx, offy);
  }

  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);

    Rectangle clip = g.getClipBounds();

    // Find the first and the last line to be painted
    int lineCount = document.getDefaultRootElement().getElementCount();
    int firstline = rowAt(clip.y);
    int lastline = rowAt(clip.y + clip.height);

    // Capped at the last document line, so rows below the text never ask the document for marks.
    lastline = Math.min(lastline, lineCount - 1);

    // A clip starting more than a row above the inset gives a negative row, and then nothing is
    // painted.
    if (firstline < 0) {
      return;
    }

    for (int i = firstline; i <= lastline; i++)
    {
      boolean paint = false;
      LineMark[] marks = getMarks(i + 1);
      for (int j = 0; j < marks.length; j++) {
        if (marks[j] instanceof GutterMark) {
          paint = true;
          break;
        }
      }
      // paintMark is called only when some GutterMark is on the row; it may still draw nothing if
      // none of them has an icon.
      if (paint)  {
        paintMark(g, i);
      }
    }
  }


  /**
   * Public and static, so a change affects gutters sized after it, through the constructor and
   * stateChanged.
   */
  public static int GUTTERWIDTH = 20;
  public Dimension getPreferredSize() {
    return getSize();
  }

  public LineMark[] getMarks(int line)
  {
    // Turns the 1-based gutter line into the document's 0-based index and passes the editor along
    // with it.
    return document.getLineMarks(line - 1, editor);
  }

  public void removeMark(LineMark lineMark)
  {
    document.removeLineMark(lineMark);
  }

  public void addMark(int line, LineMark lineMark) {
    line--;
    document.setLineMark(line, lineMark);
  }

  public int getMarkLine(LineMark lineMark) {
    // Returns -1 for marks that do not display in this editor, before the document is asked.
    if (!lineMark.displayInEditor(editor)) {
      return -1;
    }
    int i = document.getMarkIndex(lineMark);
    if (i != -1) {
      // Converts the document's 0-based index back to a 1-based gutter line.
      return i + 1;
    }
    return -1;
  }

  public Gutter() {
    super();

    // Placeholder height until stateChanged copies the editor's height. editor and document are
    // still null here, so a mouse event or paint before setEditor throws NullPointerException.
    setSize(GUTTERWIDTH, 100);
    this.addMouseListener(this);
    this.addMouseMotionListener(this);
  }

  /**
   * Null while empty: the add methods create the list, and the remove methods drop it once the
   * last listener is gone.
   */
  protected ArrayList gutterListeners;
  protected static ArrayList staticGutterListeners;

  protected void fireLinesChanged() {
    if (!notifyLineChanges) {
      return;
    }
    synchronized (this) {
      if (gutterListeners != null) {
        // Iterates over a copy while holding the same monitor as add and remove, so a listener may
        // add or remove listeners during the callback without disturbing the loop.
        for (Iterator it = ((ArrayList)gutterListeners.clone()).iterator(); it.hasNext(); ) {
          GutterListener listener = (GutterListener)it.next();
          listener.linesChanged(this);
        }
      }
    }
    synchronized ((gutterClass == null? gutterClass = classForName("com.borland.primetime.editor.Gutter"): gutterClass)) {
      if (staticGutterListeners != null) {
        for (Iterator it = ((ArrayList)staticGutterListeners.clone()).iterator(); it.hasNext(); ) {
          GutterListener listener = (GutterListener)it.next();
          listener.linesChanged(this);
        }
      }
    }
  }


  protected void fireLineClicked(int line, MouseEvent e) {
    // Marks are read once, so every listener gets the same array for the 1-based line.
    LineMark[] marks = getMarks(line);
    synchronized (this) {
      if (gutterListeners != null) {
        for (Iterator it = ((ArrayList)gutterListeners.clone()).iterator(); it.hasNext(); ) {
          GutterListener listener = (GutterListener)it.next();
          listener.lineClicked(this, line, e, marks);
        }
      }
    }
    synchronized ((gutterClass == null? gutterClass = classForName("com.borland.primetime.editor.Gutter"): gutterClass)) {
      if (staticGutterListeners != null) {
        for (Iterator it = ((ArrayList)staticGutterListeners.clone()).iterator(); it.hasNext(); ) {
          GutterListener listener = (GutterListener)it.next();
          listener.lineClicked(this, line, e, marks);
        }
      }
    }
  }

  public static synchronized void removeStaticGutterListener(GutterListener listener) {
    if (staticGutterListeners == null) {
      return;
    }
    staticGutterListeners.remove(listener);
    if (staticGutterListeners.size() == 0) {
      staticGutterListeners = null;
    }
  }

  public static synchronized void addStaticGutterListener(GutterListener listener) {
    if (staticGutterListeners == null) {
      staticGutterListeners = new ArrayList();
    }
    staticGutterListeners.add(listener);
  }

  public synchronized void removeGutterListener(GutterListener listener) {
    if (gutterListeners == null) {
      return;
    }
    gutterListeners.remove(listener);
    if (gutterListeners.size() == 0) {
      gutterListeners = null;
    }

  }

  public synchronized void addGutterListener(GutterListener listener) {
    if (gutterListeners == null) {
      gutterListeners = new ArrayList();
    }
    gutterListeners.add(listener);
  }

  public void setFont(Font font) {
    super.setFont(font);
    // A null font keeps the previous row height.
    if (font != null) {
      FontMetrics fontMetrics = getFontMetrics(font);
      lineHeight = fontMetrics.getHeight();
    }
  }

  public EditorPane getEditor() {
    return editor;
  }

  public void setEditor(EditorPane editor) {
    this.editor = editor;
    // The document is bound first and the font set next, so rows match the editor's line height
    // before painting; the property listener then follows later document replacements.
    document = (EditorDocument) editor.getDocument();
    document.addDocumentListener(this);
    setFont(editor.getFont());
    editor.addPropertyChangeListener(this);
  }
}
