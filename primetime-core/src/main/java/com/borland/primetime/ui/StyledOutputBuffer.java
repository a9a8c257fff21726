package com.borland.primetime.ui;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.StateAction;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.WrappableEditorPane;
import com.borland.primetime.ide.CompoundMouseAdapter;
import com.borland.primetime.ide.PopupActionProvider;
import com.borland.primetime.properties.GlobalBooleanProperty;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.TextUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Collects output text and writes it to an OutputDocument while associating it with
 * the correct output style. In addition it runs the registered StyledOutputScanner
 * objects (scanners) over the output to see if it can set up hyperlinks for
 * the output text segment.<br><br>
 *
 * If a scanner finds output that should be assigned a link, the text's attributes
 * are changed to the link style defined locally to this class. If the user then
 * clicks on this text the local linkObjectHandler's handleLinkObject method is
 * called with the object that the scanner defined, so the client can handle the link.
 */
public class StyledOutputBuffer
{
  //
  // Public member variables
  //

  // controls line wrap or scroll mode of the styled output
  public static final GlobalBooleanProperty PROPERTY_WRAP_OUTPUT
      = new GlobalBooleanProperty("primetime", "output.wrap", true);

  // attribute name under which the responsible link handler is stored
  public static final String ATTRIBUTE_LINK_HANDLER =
      "responsibleLinkHandler";

  // handles the objects of links the user clicks on
  public interface LinkObjectHandler
  {
    /**
     * Called on a mouse press over link text, with the object a scanner attached to that text when
     * it was linkified.
     */
    abstract void handleLinkObject(Object linkObject);
  }

  //
  // Private classes / variables
  //

  // paints the box around a link the mouse is over
  private class LinkFocusHighlighter implements Highlighter.HighlightPainter
  {
    public void paint(Graphics g, int offset0, int offset1,
        Shape bounds, JTextComponent c)
    {
      TextUI          mapper = c.getUI();
      try
      {
        Rectangle       p0, p1;

        // Both ends are mapped to view rectangles; a BadLocationException leaves the highlight
        // unpainted.
        p0 = mapper.modelToView(c, offset0);
        p1 = mapper.modelToView(c, offset1);

        // defaults when no link highlight style is defined
        Color highlightForegroundColor = Color.YELLOW;
        Color highlightBackgroundColor = Color.YELLOW;

        // get these colors from the editor manager's current style set
        AttributeSet attribs = EditorManager.getStyleContext()
            .getStyle("link_highlight");
        // Yellow is kept only when no "link_highlight" style exists; otherwise both colors are
        // read from that style.
        if (attribs != null)
        {
          highlightForegroundColor = (Color)
              attribs.getAttribute(StyleConstants.Foreground);
          highlightBackgroundColor = (Color)
              attribs.getAttribute(StyleConstants.Background);
        }

        // paint just the link text; do not highlight the entire line
        if (p0.y == p1.y) // same line
        {
          // On one line the union runs from the link's start to its end. The box is moved down 2
          // pixels and made 3 pixels shorter than the line so it stays inside the line.
          Rectangle r = p0.union(p1);

          g.setColor(highlightBackgroundColor);
          g.fillRect(r.x, r.y+2, r.width-2, r.height-3);
          g.setColor(highlightForegroundColor);
          g.drawRect(r.x, r.y+2, r.width-2, r.height-3);

        }
        else // different lines
        {
          // starting line
          g.setColor(highlightBackgroundColor);
          // Across lines, only the first line's tail (from p0 to the pane's right edge) and the
          // last line's head (from the left edge to p1) are filled. Lines in between are not
          // painted.
          g.fillRect(p0.x, p0.y+2, c.getWidth() - p0.x, p0.height-3);
          // ending line
          g.setColor(highlightBackgroundColor);
          g.fillRect(0, p1.y+2, p1.x, p1.height-3);

        }
      } catch (BadLocationException e)
      {
        return;
      }
    } // end-paint
  } // end of highlighter

  // The link object handler called when the user clicks on a link
  private LinkObjectHandler linkObjectHandler;

  // Mouse listeners are stored so they can be removed again
  private MouseListener                mouseListener;
  private MouseMotionListener          mouseMotionListener;

  // scanners and pending text with its sources and styles
  private ArrayList             scanners;
  private StringBuffer          pendingText;
  private boolean               pendingIsError;
  private ArrayList             pendingTexts;
  private ArrayList             pendingSources;
  private MutableAttributeSet   linkStyle;
  private MutableAttributeSet   errorStyle;
  private MutableAttributeSet   outputStyle = new SimpleAttributeSet();

  // constants for buffer character size limits
  // When the buffer exceeds MAX_BUFFER_SIZE it is trimmed,
  // TRIM_MARGIN giving the extra room for trimming
  private static final int TRIM_MARGIN       = 1024;
  /**
   * 1024*1024 = 1,048,576 characters. A single oversized string keeps its last 1,048,576 - 1024 =
   * 1,047,552 characters.
   */
  private static final int MAX_BUFFER_SIZE   = 1024*1024;

  /**
   * Moves the pending StringBuffer text into the
   * pendingTexts and pendingSources lists and
   * empties the StringBuffer.
   */
  private void flushPending()
  {
    // Only a non-null buffer becomes a chunk. pendingSources and pendingTexts stay the same
    // length, paired by index.
    if (pendingText != null)
    {
      // the source is whether the text is error output
      pendingSources.add(((this.pendingIsError) ? Boolean.TRUE : Boolean.FALSE));

      // add the stringbuffer in its entirety
      pendingTexts.add(pendingText);

    }
    pendingText = null;
  }

  /**
   * Remove the characters that no longer need scanning. For each scanner
   * check which character index it has parsed up to and remove
   * everything before the lowest such index.
   */
  private void trimScannedPrefix(OutputDocument.BufferSegment bsegment)
  {
    // Starting at the segment length means that with no scanners the whole buffer is removed. With
    // parsed indexes 40 and 12, the first 12 characters go.
    int firstNeededIndex = bsegment.getLength();

    // find the lowest index still needed by any scanner
    for (Iterator iterator = scanners.iterator(); iterator.hasNext();)
    {
      StyledOutputScanner scanner = (StyledOutputScanner) iterator.next();
      int offset = scanner.getParsedTextIndex();
      if (firstNeededIndex > offset || firstNeededIndex == -1)
        firstNeededIndex = offset;
    }

    // actually remove everything not needed any more
    bsegment.removeBufferBeginning(firstNeededIndex);
  }

  /** Linkifies the specified document buffer segment (output or error output)
      by giving the link style to the text a scanner recognizes, repeating
      until no scanner finds another link. */
  private void linkifySegment(OutputDocument doc, OutputDocument.BufferSegment bsegment)
  {
    // nothing was added to this segment
    if (bsegment.getLength() == 0)
      return;

    // The attribute set linkStyle is reused for each link found.
    StyledOutputScanner linkTopScanner;
    // Each pass marks at most one link, the one whose match starts first. The loop rescans the
    // trimmed buffer and ends on the first pass where no scanner matches.
    for (;;)
    {
      // give each scanner the current buffer content of the segment
      String outputToScan = bsegment.getBufferContent(); 
      for (int i = 0; i < scanners.size(); i++)
      {
        StyledOutputScanner scan = (StyledOutputScanner) scanners.get(i);
        // Every scanner receives the same snapshot before any of them scans, so their start
        // indexes can be compared.
        scan.setTextForScan(outputToScan);
      }
      linkTopScanner = null;

      // run all the scanners on this buffer content
      int scanIndex = outputToScan.length();

      // find the scanner whose match starts first
      for (int scannum = 0; scannum < scanners.size(); scannum++)
      {
        StyledOutputScanner scan = (StyledOutputScanner) scanners.get(scannum);
        boolean scanReturn = scan.scanForNextLink(0);

        // The comparison is strict, so on equal start indexes the scanner registered first wins. A
        // match must start before the end of the text to count.
        if (scanReturn && scanIndex > scan.getMatchStartIndex())
        {
          scanIndex = scan.getMatchStartIndex();
          linkTopScanner = scan;
        }
      }
      if (linkTopScanner != null) // a scanner found a link
      {
        // linkStyle is shared, so its link object is set just before each use.
        OutputStyleConstants.setLinkObject(linkStyle,
            linkTopScanner.getLinkObject());

        // give the link text found by the scanner the link style
        bsegment.updateTextWithLink(doc,
            linkStyle,
            linkTopScanner.getLinkTextBeginIndex(),
            linkTopScanner.getLinkTextEndIndex());
      }

      // Trimming after each pass drops the text every scanner has passed, so the next pass scans
      // from the lowest parsed index.
      trimScannedPrefix(bsegment);
      if (linkTopScanner == null) break;
    }
  } // end of linkifySegment

  /**
   * Add the first chunk of the pendingTexts to the document in the style
   * of its source; error and standard output are then scanned for links
   * in their buffer segment.
   */
  private void appendNextChunk(OutputDocument doc) throws BadLocationException
  {
    String              text;
    Object              source;

    // The lists are filled by the synchronized addOutput methods, so removal takes this object's
    // lock. Appending to the document happens outside it.
    synchronized(this)
    {
      // take the next chunk, starting from index 0
      text   = pendingTexts.remove(0).toString();
      // Text and source are removed together to keep the two lists paired.
      source = pendingSources.remove(0);
    }

    // keep the buffer segments and the document in sync
    synchronized(doc.getLockToKeepBufferSegmentAndDocumentSync())
    {
      // A Boolean source marks error (true) or standard (false) output, and that text is scanned
      // for links. Any other source is a link object, and its whole text becomes one link without
      // scanning.
      if (source instanceof Boolean)
      {
        if ( ((Boolean)source).booleanValue() )
        {
          doc.appendString(text, errorStyle);
          linkifySegment(doc, doc.getErrorBufferSegment());
        }
        else
        {
          doc.appendString(text, outputStyle);
          linkifySegment(doc, doc.getOutputBufferSegment());
        }
      }
      else
      {
        // any other source is the link object of the text
        OutputStyleConstants.setLinkObject(linkStyle, source);
        doc.appendString(text, linkStyle);
      }
    }
  }

  /** Add all the pending text to the document chunk by chunk in the style
   *  of its source and scan the text for links. If setLinesAtBottom is set
   *  and the pane was showing the last line, it is scrolled to the bottom
   *  afterwards.
   */
  public void updateDocument(EditorPane pane, boolean setLinesAtBottom)
  {
    // The pane's document must be an OutputDocument.
    final OutputDocument doc = (OutputDocument)pane.getDocument();

    try
    {
      int size;
      synchronized(this)
      {
        // Flushing first moves the still-open pending buffer into the lists so it is written in
        // this call too.
        flushPending();
        size = pendingTexts.size();
      }

      // With nothing pending, return before reading the bottom line, so the pane is never
      // scrolled.
      if (size == 0)
        return;

      // get the bottom line before we start adding
      int scrollLine = pane.getBottomLine();

      // only scroll if we were already at the bottom of the pane
      if (setLinesAtBottom)
        setLinesAtBottom = (scrollLine >= pane.getLineCount()-1);

      // while there are still chunks pending
      while(size > 0)
      {
        // The document is trimmed after every chunk, not once after the whole batch.
        appendNextChunk(doc);

        // keep the number of characters of the document under the limit
        doc.trimBuffer(MAX_BUFFER_SIZE, TRIM_MARGIN);
        synchronized(this) {
          // The size is reread because addOutput may add chunks meanwhile; the loop ends only when
          // the lists are empty.
          size = pendingTexts.size();
        }
      }

      // Whether to scroll was decided before appending. A pane scrolled up away from the last line
      // stays where it is.
      if (setLinesAtBottom) // scroll the EditorPane to the bottom
      {
        SwingUtilities.invokeLater(new Runnable()
        {
          // Runs later on the event thread, after the current event has finished.
          public void run() { pane.scrollToBottom(); }
        });
      }
    } catch (BadLocationException ble) {ble.printStackTrace();}
  } // end of updateDocument


  /** If the text exceeds the maximum size, flush the pending text,
   *  keep only the end of the text and drop all pending chunks.
   */
  private String trimToMaxSize(String inText)
  {
    String retText = inText;
    if (inText.length() > MAX_BUFFER_SIZE)
    {
      flushPending();
      // For example, a 2,000,000 character string keeps only its last 1,047,552 characters.
      retText = inText.substring(inText.length()-(MAX_BUFFER_SIZE-TRIM_MARGIN), inText.length());

      // Every earlier chunk, including the buffer just flushed, is dropped because the new text
      // alone fills the limit.
      pendingSources.clear();
      pendingTexts.clear();
    }
    return retText;
  }

  /** adds text whose source is the given link object */
  public synchronized void addOutput(String str, Object tag)
  {
    str  = trimToMaxSize(str);

    // Tagged text always forms its own chunk. The open buffer is closed first so the order of
    // output is kept.
    if (pendingText != null)
    {
      flushPending();
    }
    pendingSources.add(tag);
    pendingTexts.add(new StringBuffer(str));
  }

  /**
   *  Adds standard or error output text. Text of the same kind is
   *  collected in the pending buffer, which is split into chunks
   *  of at most 5000 characters.
   */
  public synchronized void addOutput(String str, boolean err)
  {
    str  = trimToMaxSize(str);

    // A new buffer starts on first use or on a switch between standard and error output. Text of
    // the same kind is appended.
    if ( pendingText == null || pendingIsError != err )
    {
      flushPending();
      pendingIsError = err;

      // start a new output buffer
      pendingText = new StringBuffer(str.length());
    }

    pendingText.append(str);
    final int maxChars = 5000;

    // For example, 12,345 pending characters give two chunks of 5000, and 2345 characters stay in
    // the buffer until the next flush.
    while (pendingText.length() > maxChars)
    {
      pendingSources.add(Boolean.valueOf(pendingIsError));
      pendingTexts.add(pendingText.substring(0, maxChars));
      pendingText.delete(0, maxChars);
    }
  }

  /** removes the mouse listeners from the pane */
  public void removeListeners(JEditorPane p)
  {
    // These are the same listener instances that setUpMouseListeners adds. Swing ignores removing
    // a listener that was never added.
    p.removeMouseListener(mouseListener);
    p.removeMouseMotionListener(mouseMotionListener);
  }

  /** adds the mouse listeners to the pane */
  public void setUpMouseListeners(EditorPane p)
  {
    p.addMouseMotionListener(mouseMotionListener);
    p.addMouseListener(mouseListener);
  }

  /** remove a styledoutputscanner from the list of scanners */
  public void removeStyledOutputScanner(StyledOutputScanner scanner) {scanners.remove(scanner);}

  /** add a styledoutputscanner to the list of scanners */
  public void addStyledOutputScanner(StyledOutputScanner scanner) {scanners.add(scanner);}

  /** sets the object that needs to be called when the user clicks on links whose
      object(s) have been defined by the scanners */
  public void setLinkObjectHandler(LinkObjectHandler handler) {linkObjectHandler = handler;}


  public StyledOutputBuffer()
  {
    errorStyle         = new SimpleAttributeSet();
    linkStyle          = new SimpleAttributeSet();
    pendingSources     = new ArrayList();
    pendingTexts       = new ArrayList();
    pendingText        = null;
    scanners           = new ArrayList();
    mouseMotionListener= new StyledOutputMouseMotionListener();
    // Assigned below, once the compound adapter has been built.
    mouseListener      = null;

    // Each style is tagged with its OutputSource.
    OutputStyleConstants.setTextSource(errorStyle, OutputSource.STANDARD_ERROR);
    OutputStyleConstants.setTextSource(outputStyle, OutputSource.STANDARD_OUTPUT);
    OutputStyleConstants.setTextSource(linkStyle, OutputSource.STANDARD_LINK);

    // links are underlined and colored blue
    StyleConstants.setForeground(linkStyle, Color.blue);
    StyleConstants.setUnderline(linkStyle, true);

    // The one adapter holds both the popup provider and the click listener, and it is what
    // setUpMouseListeners adds to the pane.
    CompoundMouseAdapter mouseAdapter = new CompoundMouseAdapter();
    mouseAdapter.setPopupActionProvider(new StyledOutputPopupActionProvider());
    mouseAdapter.setMouseListener(new StyledOutputMouseListener());
    mouseListener = mouseAdapter;
  } // end of buffer constructor


  /**
   * adapter class that detects the link click and dispatches it
   * to the linkObjectHandler.
   */
  private class StyledOutputMouseListener extends MouseAdapter
  {
    /**
     * The motion listener recomputes the cursor and highlight at the point where the mouse left.
     */
    public void mouseExited(MouseEvent e)
    {
      // let the motion listener update the cursor and highlight
      mouseMotionListener.mouseMoved(e);
    }

    public void mousePressed(MouseEvent e)
    {
      EditorPane      panel;

      panel = (EditorPane)e.getSource();

      int             offs = panel.viewToModel(e.getPoint());
      OutputDocument doc  = (OutputDocument)panel.getDocument();
      OutputDocument.LinkInfo li   = doc.getLinkObjectInfo(offs);

      // A press on non-link text does nothing. For a press on a link, a handler must have been set
      // with setLinkObjectHandler.
      if (li != null)
      linkObjectHandler.handleLinkObject(li.getLinkObject());
    }

  }

  /**
   * mouse motion listener that sets the cursor and highlights
   * the link under the mouse.
   */
  private class StyledOutputMouseMotionListener extends MouseMotionAdapter
  {
    private LinkFocusHighlighter linkHighlighter = new LinkFocusHighlighter();
    private Object highlight = null;

    public void mouseMoved(MouseEvent event)
    {
      EditorPane panel = (EditorPane)event.getSource();

      // find the document offset under the cursor
      int             offs = panel.viewToModel(event.getPoint());

      // viewToModel gives -1 when the point maps to no position. The cursor and highlight are then
      // left as they are.
      if (offs == -1)
        return;

      // Get the link info at the offset
      OutputDocument doc  = (OutputDocument)panel.getDocument();
      OutputDocument.LinkInfo li   = doc.getLinkObjectInfo(offs);

      boolean linkAreaActive = (li != null);

      // hand cursor over links, else text or default cursor
      panel.setCursor(linkAreaActive ? Cursor.getPredefinedCursor(
          Cursor.HAND_CURSOR) :
              (panel.isEditable() ? Cursor.getPredefinedCursor(
                  Cursor.TEXT_CURSOR) :
                      Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)));

      // First remove the current highlight
      if (highlight != null)
      {
        // At most one link highlight exists; the old one is removed before a new one is added.
        panel.getHighlighter().removeHighlight(highlight);
        highlight = null;
      }

      // paint the new highlight
      if (linkAreaActive)
      {
        try
        {
          highlight = panel.getHighlighter().addHighlight(li.getBeginOffset(),
              li.getEndOffset(), linkHighlighter);
        }
        catch (BadLocationException e)
        {
        }
      }
    } // end-mousemoved
  }

  private class StyledOutputPopupActionProvider implements PopupActionProvider
  {
    public ActionGroup constructActionGroup(Object o)
    {
      ActionGroup group = new ActionGroup();

      // The popup target must be a JEditorPane. Clear also needs it to be an EditorPane holding an
      // OutputDocument.
      final JTextComponent target = (JEditorPane)o;

      Document doc = target.getDocument();

      // if it has some text then offer to clear or copy
      if (doc != null && doc.getLength() > 0)
      {
        // Clear acts on the entire document
        AbstractAction actionClear = new AbstractAction()
        {
          public void actionPerformed(ActionEvent e)
          {
            OutputDocument doc = (OutputDocument) ((EditorPane)target).getDocument();
            try { doc.remove(0, doc.getLength());} catch (BadLocationException ble) { }
          }
        };
        actionClear.putValue(Action.SHORT_DESCRIPTION, Res.clearAllLabel);
        group.add(actionClear);

        AbstractAction actionCopy = new AbstractAction()
        {
          public void actionPerformed(ActionEvent e)
          {
            JEditorPane jtarget = (JEditorPane)target;
            String s;


            // get the whole document if nothing is selected
            if (jtarget.getSelectionStart()==jtarget.getSelectionEnd())
              s = jtarget.getText();

            // get the text in the selection
            else s = jtarget.getSelectedText();

            // convert all line breaks to "\n"
            StringBuffer newstr = new StringBuffer(s.length());
            // "\r" and "\n" are each delimiters, and empty tokens are skipped. So every line break
            // becomes one "\n" and blank lines disappear: "a\r\n\r\nb" gives "a\nb".
            StringTokenizer st = new StringTokenizer(s, "\r\n");

            while (st.hasMoreTokens())
              newstr.append(st.nextToken()).append("\n");

            // remove the ending newline if the original string does not end with "\r\n"
            if (!s.endsWith("\r\n") && newstr.length() > 0)
              newstr.delete(newstr.length()-1,newstr.length());

            // The final newline survives only if the text ends with "\r\n"; "a\n" becomes "a".
            s = newstr.toString();
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Clipboard clipboard = toolkit.getSystemClipboard();
            StringSelection stringSelection = new StringSelection(s);
            // The selection serves as its own clipboard owner.
            clipboard.setContents(stringSelection, stringSelection);
          }
        };
        // The label reflects the selection when the menu is built, not when Copy is chosen.
        actionCopy.putValue(Action.SHORT_DESCRIPTION,
                            (target.getSelectionStart()==target.getSelectionEnd())
                                ? Res.copyAllOutputLabel :
                                  Res.copySelectedOutputLabel);
        group.add(actionCopy);
      }



      // offer line wrapping for wrappable panes
      if (target instanceof WrappableEditorPane)
      {
        StateAction wordwrap = new StateAction(Res.wordWrapLabel,
            ' ', Res.wordWrapDescription, null, null)
        {
          public void setState(Object target, boolean state)
          {
            ((WrappableEditorPane)target).setLineWrap(state);
            // Toggling also stores the choice in the global wrap property.
            PROPERTY_WRAP_OUTPUT.setBoolean(state);
          }

          public boolean getState(Object target)
          {
            return ((WrappableEditorPane)target).getLineWrap();
          }
        };
        group.add(wordwrap);
      }

      return group;
    }

    private StyledOutputPopupActionProvider() {}
  };

}
