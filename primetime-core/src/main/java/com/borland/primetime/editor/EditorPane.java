package com.borland.primetime.editor;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Keymap;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * class EditorPane - Implements all the main editor operations.
 */
public class EditorPane extends JEditorPane implements PropertyChangeListener, FocusListener {

  protected boolean editable() {
    if (isEditable() && isEnabled())
      return true; // EditorPane is editable
    else {
      getToolkit().beep();
      return false; // EditorPane is not editable
    }
  }

  private Collection errorHighlights;

  public void setErrorHighlights(Collection c) {
    errorHighlights=c;
  }

  public Collection getErrorHighlights() {
    return errorHighlights;
  }

  public boolean isVisibleMargin() {
    return EditorManager.isVisibleMargin();
  }

  public static int LINE_PADDING = 2;   // number of lines above and below carret from top and bottom borders

  protected WeakReference editorRef;
  protected Action lastAction;

  /**
   * getReference: returns a weak reference to this EditorPane
   */
  public WeakReference getReference() {
    return editorRef;
  }

  /**
   * static class HighlightMark - defines the appearance of the line highlight
   */
  public static class HighlightMark extends LineMark {
    static Style highlightStyle = EditorManager.getStyleContext().getStyle("line_highlight");

    public HighlightMark() {
      super(highlightStyle);
      setDisplayPriority(950);
    }
  }

  static protected ToolTipProvider toolTipProvider;

  /**
   * Register a tooltip provider to display for ToolTip events in the editor.
   *
   * @param provider a ToolTipProvider to be used in EditorPane(s)
   */
  static public void registerToolTipProvider(ToolTipProvider provider) {
    toolTipProvider = provider;
  }

  /**
   * Returns the ToolTip text for the mouse event location from the registered
   * provider, if one exists; otherwise falls back to JComponent.getToolTipText(event).
   *
   * @param event MouseEvent
   * @return String Text of the ToolTip to draw
   */
  public String getToolTipText(MouseEvent event) {
    if (toolTipProvider != null)
      return toolTipProvider.getToolTipText(event);
    else {
      return super.getToolTipText(event);
    }
  }

  protected int fontHeight;
  protected int fontWidth;
  protected FontMetrics fontMetrics;

  public EditorPane() {
    temporaryMark = highlightMark;
    processedKeyPressed = false;
    popupEnabled = true;

    addFocusListener(this);
    addMouseListener(new MouseAdapter() {
      private final EditorPane editor;
      {
        editor = EditorPane.this;
      }
      @Override
      public void mousePressed(MouseEvent e) {
        editor.clearTemporaryMark();
        editor.requestFocus();
      }
    });

    // define a cursor shape
    setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));

    // define the modal key maps if that is what was created
    Keymap keymap = EditorManager.getKeymap();
    if (keymap instanceof ModalKeymap) keymapStateInfo = ((ModalKeymap)keymap).createStateInfo(this);
    else keymapStateInfo = null;

    editorRef = new WeakReference(this);
  }

  /**
   * getLastAction: returns the action last executed in this editor.
   */
  public Action getLastAction() {
    return lastAction;
  }

  /**
   * setLastAction: records the action last executed in this editor.
   *
   * @param action the KeyBinding Action which was last to execute in this editor
   */
  public void setLastAction(Action action) {
    lastAction = action;
  }

  public ModalKeymap.ModeStateInfo keymapStateInfo;

  /**
   * scrollToBottom() - scrolls the end of the document to the lower screen border
   */
  public void scrollToBottom() {
    try {
      Rectangle r = new Rectangle();
      computeVisibleRect(r);
      Rectangle end = modelToView(getDocument().getLength());
      if (end != null) {
        end.x = r.x;
        scrollRectToVisible(end);
      }
    } catch (BadLocationException ignore) {
    }
  }

  //
  //    Navigation operations
  //

  /**
   * setTopLine - scrolls the view to place
   * the line indicated at the top of the visible screen
   * area of the JEditorPane.  If it is not possible to
   * scroll the line to the top of the screen, then it is
   * scrolled to the last visible line.
   */
  public void setTopLine(int line) {

    int lines = getLineCount();
    Rectangle r = new Rectangle();
    computeVisibleRect(r);
    // if line we are scrolling to is past the end of the document
    // substitute a line number which will guarantee that the
    // end of the document appears on the last visible line
    line = Math.min(line, lines - ((int)r.getHeight() / fontHeight) );
    // keep line within buffer boundaries
    if (line < 1) line = 1;
    if ( (getParent() instanceof JViewport) ) {
      ( (JViewport)getParent()).setViewPosition(new Point(0, (line - 1) * fontHeight));
    }
  }

  /**
   * getBottomLine - returns the line number which corresponds to the bottom
   * of the view in the Editor.  Line numbers are 1-based, not 0-based.
   */
  public int getBottomLine() {

    if (getParent() instanceof JViewport) {
      JViewport port = (JViewport)getParent();
      //compute height of visible area
      Rectangle r = new Rectangle();
      computeVisibleRect(r);
      int h = (int) r.getHeight() / fontHeight;
      // retrieve current view position
      Point p = port.getViewPosition();
      if (p.y >= 0) {
        // return the index of the last line on screen
        return (p.y / fontHeight) + 1 + h;
      }
    }
    return 0;
  }

  /**
   * getTopLine - returns the line number which corresponds to the top
   * of the view in the Editor.  Line numbers are 1-based, not 0-based.
   */
  public int getTopLine() {

    if (getParent() instanceof JViewport) {
      JViewport port = (JViewport)getParent();
      // retrieve current view position
      Point p = port.getViewPosition();
      if (p.y == 0)
        return 1;
      else if (p.y > 0)
        return (p.y / fontHeight) + 1;
    }
    return 0;
  }

  //
  //    Editing operations
  //

  /**
   * Extends the selection by a number of characters from the caret.
   * Positive values select forward, negative is backwards.
   */
  public void selectCharacters(int numCharacters) {
    int position = getCaretPosition();
    moveCaretPosition(position +numCharacters);
  }

  //
  //      Public methods
  //

  /**
   * Given a line and column number in a document, returns the offset into the
   * document of the corresponding buffer position.
   */
  public int calcCaretPosition(int num_display_line, int display_column) {

    Document doc = getDocument();
    Element map = doc.getDefaultRootElement();
    int num_line = map.getElementCount();
    if (num_display_line >= num_line)
      num_display_line = num_line;
    if (num_display_line <= 0)
      num_display_line = 1;
    Element e = map.getElement(num_display_line - 1);
    int caretPosition;
    int start, end;
    start = e.getStartOffset();
    end = e.getEndOffset();
    if ( (caretPosition = start + display_column - 1) < end)
      return (caretPosition);
    else {
      if (end != 0)
        end--;
      return end;
    }
  }

  /**
   * Sets the caret position into the document.
   */
  public void setCaretPosition(int num_display_line, int display_column) {
    int position = calcCaretPosition(num_display_line, display_column);
    gotoLine(getLineNumber(position), false, ONETHIRD_IF_NEAR_EDGE);
    setCaretPosition(position);
  }

  /**
   * Inserts a string at the indicated line and column.
   */
  public void insertAt(int num_display_line, int display_column, String s) {

    setCaretPosition (calcCaretPosition (num_display_line, display_column));
    replaceSelection(s);
  }

  /**
   * Inserts a character string at a specified offset in the document
   * and move the cursor to the end of the inserted text.
   * (i.e., caret is positioned beyond the end of the text).
   */
  public void insertAt(int offset, String s) {

    setCaretPosition(offset);
    replaceSelection(s);
  }

  public String getTextLine(int line) {

    Document doc = getDocument();
    Element map = doc.getDefaultRootElement();
    int num_line = map.getElementCount();
    int start, end;
    if (line < 1 || line > num_line)
      return null;
    Element e = map.getElement(line - 1);
    start = e.getStartOffset();
    end = e.getEndOffset();
    try {
      return getText(start, end - start);
    } catch (BadLocationException exception) {
    }
    return null;
  }

  /**
   * Return the column number of the given offset in the text.
   */
  public int getColumnNumber(int offset) {
    Element map = getDocument().getDefaultRootElement();
    int index = map.getElementIndex(offset);
    Element e = map.getElement(index);
    int start = e.getStartOffset();
    return ( (offset - start) + 1);
  }

  /**
   * Return the line number of the given offset in the text.
   */
  public int getLineNumber(int offset) {
    Element map = getDocument().getDefaultRootElement();
    int currentLine = map.getElementIndex(offset) + 1;
    return currentLine;
  }

  /**
   * gotoPosition - same as calling gotoOffset(calcCaretPosition)
   */
  public void gotoPosition(int line, int column) {
    gotoPosition(line, column, false, ONETHIRD_ALWAYS);
  }

  public void gotoPosition(int line, int column, boolean addHighlight) {
    int offset = calcCaretPosition(line, column);
    gotoOffset(offset, addHighlight, ONETHIRD_ALWAYS);
  }

  public void gotoPosition(int line, int column, boolean addHighlight, final int centerMode) {
    int offset = calcCaretPosition(line, column);
    gotoOffset(offset, addHighlight, centerMode);
  }

  /**
   * gotoLine - same as calling gotoOffset(offsetForLineNumber)
   */
  public void gotoLine(int line) {
    gotoLine(line, true, ONETHIRD_ALWAYS);
  }

  public void gotoLine(int line, boolean addHighlight) {
    gotoLine(line, addHighlight, ONETHIRD_ALWAYS);
  }

  public void gotoLine(int lineNumber, boolean temporaryHighlight, final int centerMode) {

    Document doc = getDocument();
    Element rootElement = doc.getDefaultRootElement();
    Element elem = rootElement.getElement(lineNumber - 1);
    int offset = elem.getStartOffset();
    gotoOffset(offset, temporaryHighlight, centerMode);
  }

  public static final int NOT_OUT_OF_BOUNDS = 11;
  public static final int TWOTHIRD_IF_OFFSCREEN = 10;
  public static final int TWOTHIRD_IF_NEAR_EDGE = 9;
  public static final int TWOTHIRD_ALWAYS = 8;
  public static final int ONETHIRD_IF_OFFSCREEN = 7;
  public static final int ONETHIRD_IF_NEAR_EDGE = 6;
  public static final int ONETHIRD_ALWAYS = 5;
  public static final int ONSCREEN = 4;
  public static final int CENTER_NEVER = 4;
  public static final int CENTER_IF_OFFSCREEN = 3;
  public static final int CENTER_IF_NEAR_EDGE = 2;
  public static final int CENTER_ALWAYS = 1;
  
  /**
   * gotoOffset - Moves the caret to the specified offset and scrolls the view
   * as selected by the center mode.
   */
  public void gotoOffset(int offset) {
    gotoOffset(offset, false, ONETHIRD_ALWAYS, 0, 0);
  }

  public void gotoOffset(int offset, boolean temporaryHighlight) {
    gotoOffset(offset, temporaryHighlight, ONETHIRD_ALWAYS, 0, 0);
  }

  public void gotoOffset(final int offset, boolean temporaryHighlight, final int center_Mode, int top_Mode_lines_above_highlight, int highlightinglines) {
    Document doc = getDocument();
    Element rootElement = doc.getDefaultRootElement();
    int currentLine = getLineNumber(offset); // 1-based
    Element elem = rootElement.getElement(currentLine - 1);
    int numElement = rootElement.getElementCount();

    if (currentLine < 1 || currentLine > numElement)
      return;

    int newTopOffset = -1;
    Rectangle r = new Rectangle();
    computeVisibleRect(r);
    int topLine = r.y / fontHeight;
    int nLines = r.height / fontHeight;
    int edge_distance = 0;
    double division = 0.0;
    boolean force_recenter = false;
    switch(center_Mode)
    {
      case CENTER_ALWAYS : division = 2.0; force_recenter = true; break;
      case CENTER_IF_NEAR_EDGE : division = 2.0; edge_distance = LINE_PADDING; break;
      case CENTER_IF_OFFSCREEN : division = 2.0; break;

      case ONETHIRD_ALWAYS : division = 3.0; force_recenter = true; break;
      case ONETHIRD_IF_NEAR_EDGE : division = 3.0; edge_distance = LINE_PADDING; break;
      case ONETHIRD_IF_OFFSCREEN : division = 3.0; break;

      case TWOTHIRD_ALWAYS : division = 1.5; force_recenter = true; break;
      case TWOTHIRD_IF_NEAR_EDGE : division = 1.5; edge_distance = LINE_PADDING; break;
      case TWOTHIRD_IF_OFFSCREEN : division = 1.5; break;

      case NOT_OUT_OF_BOUNDS :
      if (    top_Mode_lines_above_highlight > 0 &&
      highlightinglines > 0 &&
      ( currentLine <= topLine || currentLine >= (topLine+nLines) || currentLine >= topLine+top_Mode_lines_above_highlight && currentLine <= topLine+highlightinglines))
      {
        if (top_Mode_lines_above_highlight >= nLines-highlightinglines)
          newTopOffset = Math.max(1, currentLine-LINE_PADDING);
        else
          newTopOffset = Math.max(1, currentLine-highlightinglines-LINE_PADDING);
      }
      break;

      default :
      // ONSCREEN: scroll only as far as needed to show LINE_PADDING lines around the target
      int firstLine = Math.max (1, currentLine-LINE_PADDING);
      int bottomLine = Math.min (numElement, currentLine+LINE_PADDING);

      if (firstLine < topLine) {
        newTopOffset = firstLine;
        break;
      }
      else if (bottomLine > topLine + nLines) {
        newTopOffset = bottomLine - nLines;
        break;
      }
      newTopOffset = -2; // already visible, no scrolling
      break;
    }

    if (newTopOffset == -1 && (force_recenter ||
    currentLine < topLine + edge_distance || currentLine > topLine +nLines- edge_distance) )
    {
      newTopOffset = Math.max(1, currentLine-(int)((float)nLines/division));
    }
    // Scroll if necessary to line we are looking for
    if (newTopOffset > 0)
      setTopLine(newTopOffset);
    setCaretPosition(offset);
    if (temporaryHighlight)
      setHighlight(currentLine);
  }

  /**
   * gotoOffset - Same as calling gotoLine(getLineNumber(offset)) without actually having to compute lineNumber
   */
  public void gotoOffset(int offset, boolean temporary_highlight, final int center_Mode) {
    gotoOffset(offset, temporary_highlight, center_Mode, 0, 0);
  }

  /**
   * Return the current number of lines in the document.
   */
  public int getLineCount() {
    Element map = getDocument().getDefaultRootElement();
    return map.getElementCount();
  }

  public void repaintLine(int lineNumber) {
    if (lineNumber < 1 || lineNumber > getLineCount())
      return;
    EditorDocument doc = (EditorDocument) getDocument();
    doc.fireRowsChanged(lineNumber - 1, lineNumber - 1);
  }

  protected LineMark temporaryMark;
  protected HighlightMark highlightMark = new HighlightMark();
  private static long lastHighlightTime = 0;

  /**
   * Removes the temporary line mark from the document.
   */
  public void clearTemporaryMark() {
    EditorDocument doc = (EditorDocument) getDocument();
    temporaryMark.removeEditor();
    int oldLine = doc.removeLineMark(temporaryMark);
    if (oldLine != -1)
      repaintLine(oldLine + 1);
  }

  /**
   * Removes the line highlight.
   */
  public void clearHighlight() {
    clearTemporaryMark();
  }

  /**
   * Highlights the given line with the temporary highlight mark.
   */
  public void setHighlight(int lineNumber) {
    setTemporaryMark(lineNumber, highlightMark);
    lastHighlightTime = System.currentTimeMillis();
  }

  /**
   * Remove the current temporary mark (if any), and set mark as
   * the temporary mark on the line given.
   */
  public void setTemporaryMark(int lineNumber, LineMark mark) {
    EditorDocument doc = (EditorDocument) getDocument();
    this.temporaryMark.removeEditor();
    int oldLine = doc.removeLineMark(this.temporaryMark);
    this.temporaryMark = mark;
    temporaryMark.addEditor(this);
    int newLine = doc.setLineMark(lineNumber - 1, this.temporaryMark);
    if (oldLine != -1) repaintLine(oldLine + 1);
    repaintLine(newLine + 1);
  }

  public void propertyChange(PropertyChangeEvent event) {
    String name;
    name = event.getPropertyName();
    if (name.equals("font"))
      setFont((Font)event.getNewValue());
    else if (name.equals("tabSize")) {
      ( (EditorDocument)getDocument()).changeTabSize(event.getNewValue());
      updateUI();
    }
    else if (name.equals("rightMargin")) {
      repaint();
    }
    else if (name.equals("visibleMargin")) {
      repaint();
    }
    else if (name.equals("keymap")) {
      Keymap map = EditorManager.getKeymap();
      if (map instanceof ModalKeymap) keymapStateInfo = ((ModalKeymap)map).createStateInfo(this);
      else keymapStateInfo = null;
      setKeymap(map);
    }
    else if (name.equals("styleContext")) {
      updateColors();
      repaint();
    }
    else if (name.equals("blinkCaret")) {
      if (EditorManager.isBooleanOptionValue("blinkCaret")) {
        getCaret().setBlinkRate(500);
      }
      else {
        getCaret().setBlinkRate(0);
      }
    }
    else if (name.equals("caret")) {
        setCaret(EditorManager.getCaret());
    }
  }

  ////////////////// FocusListener //////////////////////

  public void focusLost(FocusEvent e) {
      // do nothing
  }

  public void focusGained(FocusEvent e) {
    EditorAction.setFocusedEditor(this);
    
    // Keep a highlight that was set just before the focus arrived.
    if (System.currentTimeMillis() - lastHighlightTime > 300) {
      clearTemporaryMark();
    }
  }

  //
  //    Scrolling support
  //

  /**
   * Returns false so the viewport does not force this pane to its width,
   * allowing long lines to scroll horizontally.
   */
  public boolean getScrollableTracksViewportWidth() {
    return false;
  }

  /**
   * scroll one screen at a time horizontally or vertically
   */
  public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {

    switch (orientation) {

      case SwingConstants.VERTICAL:
        // height of view area
        int h = visibleRect.height;
        // number of whole lines in the view area
        int line = h / fontHeight;
        return line * fontHeight;

      case SwingConstants.HORIZONTAL:
        // width of view area
        return visibleRect.width;

      default:
        throw new IllegalArgumentException ( Res.invalidOrientation +orientation);
    }
  }

  /**
   * smooth scroll one line horizontally or vertically
   */
  public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {

    switch (orientation) {

      case SwingConstants.VERTICAL:
        // height of line
        return fontHeight;

      case SwingConstants.HORIZONTAL:
        return (visibleRect.width / 10);

      default:
        throw new IllegalArgumentException ( Res.invalidOrientation +orientation);
    }
  }

  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();
    d.width = fontWidth * 1028; // wide enough for very long lines
    return d;
  }

  public void paste() {

    final Transferable transferable =
                     getToolkit().getSystemClipboard().getContents(this);

    if (transferable != null) {

      try {

        // only "stringFlavor" text is imported by this EditorPane
        // convert the text to a character stream for purpose of
        // checking for PC or MAC linefeed ("\r\n" or "\r").
        // convert all line feeds to single "\n" unix style feed
        String data = (String)transferable.getTransferData(DataFlavor.stringFlavor);
        char[] dataChars = data.toCharArray();
        char[] sendChars = new char[dataChars.length];
        char lastChar = '\u0000';
        int outIndex = 0;
        for (int i = 0; i < dataChars.length; i++) {
          char dataChar = dataChars[i];
          // if pair prev ch == CR nextch == LF eat LF (CR already became LF)
          if (dataChar == '\n' && lastChar == '\r') {
            lastChar = dataChar;
            continue;
          }
          else {
            lastChar = dataChar;
          }
          // if line feed char convert CR to LF
          if (dataChar == '\r')
            dataChar = '\n';
          // replace with single line feed any form feeds
          if (dataChar == '\f')
            dataChar = '\n';
          sendChars[outIndex++] = dataChar;
        }
        replaceSelection(new String(sendChars, 0, outIndex));
      }
      catch (Exception ex) {
        getToolkit().beep();
      }
    }
  }

  /**
   * Replaces the portion of the document specified by offset and length with the given text.
   * Nothing happens if the text is null and the length is zero.
   *
   * @param offset       The start offset
   * @param length       The number of characters to remove
   * @param textOfRegion The text that will replace the specified region
   */
  public void replaceRegion(int offset, int length, final String textOfRegion) {
    if (!editable())
      return;

    if (textOfRegion == null && length == 0) {
      return;
    }
    try {
      startUndoGroup();
      Document doc = getDocument();
      getEditorKit();

      if (length > 0)
        doc.remove(offset, length);
      if (textOfRegion != null && textOfRegion.length() > 0)
        doc.insertString(offset, textOfRegion, null);
    } catch (BadLocationException e) {
      return;
    } finally {
      endUndoGroup();
    }
  }

  /**
   * Replaces the current selection with the given text.
   * If there is no selection, the specified text is inserted at the caret.
   * Nothing happens if the text is null and there is no selection.
   *
   * @param textOfRegion The text that will replace the current selection.
   */
  public void replaceSelection(final String textOfRegion) {
    if (!editable())
      return;

    Caret car = getCaret();
    if (textOfRegion == null && car.getDot() == car.getMark())
      return;
    startUndoGroup();
    super.replaceSelection(textOfRegion);
    endUndoGroup();
  }

  /**
   * Overwrites a single character replacing the char at caret.
   *
   * @param c The character which will be written to overwrite.
   */
  public void overwriteChar(final String c) throws BadLocationException {
    if (!editable())
      return;

    Caret car = getCaret();
    EditorDocument doc = (EditorDocument) getDocument();
    doc.getUndoManager().startUndoSegment(car.getDot(), car.getMark(), 1);
    doc.remove(car.getDot(), 1);
    doc.insertString(car.getDot(), c, null);
    doc.getUndoManager().endUndoSegment(car.getDot(), car.getMark());
  }

  /**
   * Removes a single character previous to the caret position.
   */
  public void deletePrevChar() throws BadLocationException {
    if (!editable())
      return;

    Caret car = getCaret();
    EditorDocument doc = (EditorDocument) getDocument();
    doc.getUndoManager().startUndoSegment(car.getDot(), car.getMark(), 2);
    doc.remove(car.getDot() - 1, 1);
    doc.getUndoManager().endUndoSegment(car.getDot(), car.getMark());
  }

  /**
   * Removes a single character after to the caret position.
   */
  public void deleteNextChar() throws BadLocationException {
    if (!editable())
      return;

    Caret car = getCaret();
    EditorDocument doc = (EditorDocument) getDocument();
    doc.getUndoManager().startUndoSegment(car.getDot(), car.getMark(), 2);
    doc.remove(car.getDot(), 1);
    doc.getUndoManager().endUndoSegment(car.getDot(), car.getMark());
  }

  /**
   * Inserts a single character at the caret position.
   *
   * @param c The character which will be inserted.
   */
  public void insertChar(final String c) throws BadLocationException {
    if (!editable())
      return;

    Caret car = getCaret();
    EditorDocument doc = (EditorDocument) getDocument();
    doc.getUndoManager().startUndoSegment(car.getDot(), car.getMark(), 1);
    doc.insertString(car.getDot(), c, null);
    doc.getUndoManager().endUndoSegment(car.getDot(), car.getMark());
  }

  /**
   * Positions the caret given two offsets into the buffer.
   *
   * @param dot,         the position to put the caret
   * @param mark,        used to set the Mark of the caret required for retaining a selection when redoing (undoing)
   */
  protected void positionCaret(int dot, int mark) {

    if (dot != -1) {
      if (mark != -1) {
        gotoOffset(mark, false, ONETHIRD_IF_NEAR_EDGE);
        moveCaretPosition (dot);
      }
      else {
        gotoOffset(dot, false, ONETHIRD_IF_NEAR_EDGE);
      }
    }
  }

  /**
   * Redoes the next edit.  If preferSaveAndRestoreCaret is set and the caret is
   * not at the position saved for the edit, only the caret is moved there.
   */
  public void redo(boolean preferSaveAndRestoreCaret) {
      if (!editable()) return;
      
      Caret car = getCaret();
      EditorDocument doc = (EditorDocument) getDocument();
      try {
        JBUndoManager undoManager = doc.getUndoManager();
        int redoStartPoint = undoManager.getRedoStartPoint();
        int redoStartMark = undoManager.getRedoStartMark();
        // Set the caret to it's saved location from before this redoable...
        if (preferSaveAndRestoreCaret && ( (redoStartPoint != -1 && redoStartPoint != car.getDot()) ||
          (redoStartMark != -1 && redoStartMark != car.getMark())) ) {
        positionCaret(redoStartPoint, redoStartMark);
        }
        else {
          // Go to the end position of the redone edit.
          int undoEndPoint = undoManager.getRedoEndPoint();
          int undoEndMark = undoManager.getRedoEndMark();
          undoManager.redo();
          positionCaret(undoEndPoint, undoEndMark);
        }
      } catch (CannotRedoException ex) {
      }
  }

  public void redo() {
    redo(true);
  }

  /**
   * Undoes the last edit.  If preferSaveAndRestoreCaret is set and the caret is
   * not at the position saved for the edit, only the caret is moved there.
   */
  public void undo(boolean preferSaveAndRestoreCaret) {
      if (!editable()) return;
      
      Caret car = getCaret();
      EditorDocument doc = (EditorDocument) getDocument();
      try {
        JBUndoManager undoManager = doc.getUndoManager();
        int undoEndPoint = undoManager.getUndoEndPoint();
        int undoEndMark = undoManager.getUndoEndMark();

        // Set the caret to it's saved location from before this undoable...
        if (preferSaveAndRestoreCaret && ( (undoEndPoint != -1 && undoEndPoint != car.getDot()) ||
          (undoEndMark != -1 && undoEndMark != car.getMark())) ) {
        positionCaret(undoEndPoint, undoEndMark);
        }
        else {
          // Go to the start position of the undone edit.
          int undoStartPoint = undoManager.getUndoStartPoint();
          int undoStartMark = undoManager.getUndoStartMark();
          undoManager.undo();
          doc.fireRowsChanged(0, 0);
          positionCaret(undoStartPoint, undoStartMark);
        }
      } catch (CannotUndoException ex) {
      }
  }

  public void undo() {
    undo(true);
  }

  public boolean canRedo() {
    return (isEditable() && isEnabled()) ? ((EditorDocument)
        getDocument()).getUndoManager().canRedo() : false;
  }

  public boolean canUndo() {
    return (isEditable() && isEnabled()) ? ((EditorDocument)
        getDocument()).getUndoManager().canUndo() : false;
  }

  /**
   * Ends the current undo segment at the caret position.
   */
  public void endUndoSegment() {
    ( (EditorDocument)getDocument()).getUndoManager().endUndoSegment(getCaret().getDot(),
        getCaret().getMark());
  }

  /**
   * Starts an undo segment of the given type at the caret position.
   */
  public void startUndoSegment(final int type) {
    ( (EditorDocument)getDocument()).getUndoManager().startUndoSegment(getCaret().getDot(),
        getCaret().getMark(), type);
  }

  /**
   * Ends a group of edits that is undone and redone as a single unit.
   */
  public void endUndoGroup() {
    ( (EditorDocument)getDocument()).getUndoManager().endUndoGroup(getCaret().getDot(),
        getCaret().getMark());
  }

  /**
   * Starts a group of edits that is undone and redone as a single unit.
   */
  public void startUndoGroup() {
    ( (EditorDocument)getDocument()).getUndoManager().startUndoGroup(getCaret().getDot(),
        getCaret().getMark());
  }

  public boolean processedKeyPressed;
  protected boolean popupEnabled;

  public void setPopupEnabled(boolean enabled) {
    popupEnabled = enabled;
  }

  public boolean isPopupEnabled() {
    return popupEnabled;
  }

  public ModalKeymap.ModeStateInfo getKeymapStateInfo()
  {
    return keymapStateInfo;
  }

  public FontMetrics getFontMetrics(int style) {
    return fontMetrics;
  }

  public FontMetrics getFontMetrics() {
    return fontMetrics;
  }

  public int getFontWidth() {
    return fontWidth;
  }

  public int getFontHeight() {
    return fontHeight;
  }

  public void setFont(Font f) {
    super.setFont(f);
    if (f != null) {
      FontMetrics fm = getFontMetrics(f);
      fontWidth = fm.charWidth(' ');
      fontHeight = fm.getHeight();
      fontMetrics = fm;
    }
  }

  public void setCaret (Caret newCAR) {
    Caret car = getCaret ();
    if (car != null) {
      int dot = car.getDot ();
      int mark = car.getMark ();

      super.setCaret(newCAR);
      if (newCAR != null) {
        newCAR.setDot (mark);
        newCAR.moveDot (dot);
      }
    }
    else super.setCaret(newCAR);
  }
  
  public void updateColors (StyleContext styleContext) {
  
    // Set the foreground and background colors...
    Style s = styleContext.getStyle("whitespace");
    if (s != null) {
      setForeground(StyleConstants.getForeground(s));
      setBackground(StyleConstants.getBackground(s));
    }
    else {
      setForeground(UIManager.getColor("EditorPane.foreground"));
      setBackground(UIManager.getColor("EditorPane.background"));
    }

    // Set the selection colors...
    s = styleContext.getStyle("selection");
    if (s != null) {
      setSelectedTextColor(StyleConstants.getForeground(s));
      setSelectionColor(StyleConstants.getBackground(s));
    }
    else {
      setSelectedTextColor(UIManager.getColor("TextArea.selectionForeground"));
      setSelectionColor(UIManager.getColor("TextArea.selectionBackground"));
    }

    // Set the caret color...
    s = styleContext.getStyle("caret");
    if (s != null) {
      setCaretColor(StyleConstants.getForeground(s));
    }
    else {
      setCaretColor(UIManager.getColor("TextPane.caretForeground"));
    }
  }
  
  public void updateColors() {
    updateColors(EditorManager.getStyleContext());
  }
  
  public void updateUI() {
    super.updateUI();

    setMargin(new Insets(0,3,0,0));

    // Reapply the editor's colors and keymap after the UI has been replaced.
    updateColors();

    setKeymap(EditorManager.getKeymap());
  }

  /**
   * Releases the keymap state held by this editor.
   */
  public void release() {
    keymapStateInfo = null;
  }
  
}
