/*
 * Loads help pages by url, decodes them, wraps images and plain text files in HTML, and shows them
 * in a read-only editor pane inside the given panel. show is the one path that reads a page,
 * renders it and records it in the back/forward history; gotoLocation, followLink, the history
 * moves and reload all go through it. render rebuilds the Swing document from the kept source at
 * the current zoom, applies the search highlights, and drops the cached W3C document and printer
 * so they are rebuilt for the new page. performAction maps command names onto these methods, and a
 * static list of all browsers lets findHtmlBrowser pick one for a component.
 */
package com.borland.primetime.help.viewer;

import com.borland.primetime.help.util.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Shows help pages in a Swing editor pane placed in the panel it is given. It keeps the
 * history of the pages shown, highlights the words of a search, zooms, finds text, and prints
 * through its HelpPrinter. The actions named by the *_ACTION constants are run by
 * performAction, which HelpDelegateAction calls.
 */
public class HtmlBrowser {
  /**
   * These are the command names performAction accepts; HelpDelegateAction keys its label table on
   * the same strings.
   */
  public static final String BACK_ACTION = "back";
  public static final String FORWARD_ACTION = "forward";
  public static final String HOME_ACTION = "home";
  public static final String COPY_ACTION = "copy";
  public static final String SELECTALL_ACTION = "selectall";
  public static final String REFRESH_ACTION = "refresh";
  public static final String PRINT_ACTION = "print";
  public static final String PRINT_PREVIEW_ACTION = "printpreview";
  public static final String PRINT_SETUP_ACTION = "printsetup";
  public static final String VIEWSOURCE_ACTION = "viewsource";
  public static final String ZOOMIN_ACTION = "zoomin";
  public static final String ZOOMNORMAL_ACTION = "zoomnormal";
  public static final String ZOOMOUT_ACTION = "zoomout";

  /** The property fired when a page has been shown. */
  public static final String LOCATION_PROPERTY = "location";

  /**
   * Zoom levels in percent. The zoom field is an index into this array, not a percentage, and
   * NORMAL_ZOOM, index 3, is the 100 entry.
   */
  private static final int[] ZOOM_STEPS = {50, 70, 85, 100, 120, 150, 200, 300};
  private static final int NORMAL_ZOOM = 3;

  /**
   * The constructor appends every browser made to this list; findHtmlBrowser searches it from the
   * newest back.
   */
  private static Vector browsers = new Vector();

  private JPanel container;
  private BrowserController controller;
  /**
   * Package-visible so HelpPrinter can print this pane's document.
   */
  JEditorPane pane;
  private JScrollPane scrollPane;
  private PropertyChangeSupport changes = new PropertyChangeSupport(this);

  /**
   * The urls shown, oldest first, with historyIndex pointing at the current one; -1 means no page
   * has been recorded yet.
   */
  private Vector history = new Vector();
  private int historyIndex = -1;
  /**
   * The url of the page shown, anchor included. It is null for the not-found page and before any
   * page.
   */
  private String location;
  /**
   * The HTML actually rendered, after images and text files have been wrapped; render and
   * viewSource both use it.
   */
  private String source;
  private String pageEncoding;
  /**
   * The encoding forced by setEncoding; while it is set, it overrides whatever is found in the
   * page bytes.
   */
  private String encoding;
  private String[] searchWords;
  private int zoom = NORMAL_ZOOM;
  private HelpPrinter printer;
  /**
   * The W3C view of the current page, built on demand by getDocument and cleared by render.
   */
  private org.w3c.dom.Document document;

  public HtmlBrowser(JPanel container) {
    this(container, null);
  }

  public HtmlBrowser(JPanel container, BrowserController controller) {
    this.container = container;
    this.controller = controller;
    pane = new JEditorPane();
    pane.setEditable(false);
    pane.setEditorKit(new HTMLEditorKit());
    pane.addHyperlinkListener(new HyperlinkListener() {
      public void hyperlinkUpdate(HyperlinkEvent e) {
        // Activating a link follows it, entering a link shows its target in the status line, and
        // leaving clears the status to a blank.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
          followLink(e);
        else if (e.getEventType() == HyperlinkEvent.EventType.ENTERED)
          status(e.getURL() != null ? e.getURL().toString() : e.getDescription());
        else
          status(" ");
      }
    });
    pane.addCaretListener(new CaretListener() {
      public void caretUpdate(CaretEvent e) {
        javax.swing.Action copy = ActionManager.getActionManager().getAction(HelpActions.COPY);
        // Copy is enabled only while text is selected, that is, while the caret's dot and mark
        // differ.
        if (copy != null)
          copy.setEnabled(e.getDot() != e.getMark());
      }
    });
    scrollPane = new JScrollPane(pane);
    container.add(scrollPane, BorderLayout.CENTER);
    browsers.add(this);
  }

  /**
   * Finds the browser a component belongs to: the one of the window holding it (a menu item
   * counts as part of the window of its menu bar), else the last one made.
   */
  public static HtmlBrowser findHtmlBrowser(Component c) {
    // Walks up to the window, stepping from a popup menu to its invoker so that popup items count
    // as part of the window they were opened from. The first BrowserController met supplies the
    // browser.
    while (c != null && !(c instanceof Window)) {
      if (c instanceof BrowserController)
        return ((BrowserController) c).getHtmlBrowser();
      c = (c instanceof JPopupMenu) ? ((JPopupMenu) c).getInvoker() : c.getParent();
    }
    if (c instanceof BrowserController)
      return ((BrowserController) c).getHtmlBrowser();
    // Otherwise the newest browser whose panel lies inside that window wins; if none does, the
    // newest browser of all is returned.
    for (int i = browsers.size() - 1; i >= 0; i--) {
      HtmlBrowser b = (HtmlBrowser) browsers.get(i);
      if (c != null && SwingUtilities.isDescendingFrom(b.container, c))
        return b;
    }
    return browsers.isEmpty() ? null : (HtmlBrowser) browsers.lastElement();
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    changes.addPropertyChangeListener(l);
  }

  public void gotoLocation(String url) {
    gotoLocation(url, null);
  }

  /**
   * Shows a page: a path relative to the help base, a file, jar or other url. When it cannot
   * be found the alternative is tried, and then the not-found page is shown.
   */
  public void gotoLocation(String url, String altUrl) {
    if (url == null)
      url = HelpSystem.getDefaultTopic();
    // A bare anchor such as "#usage" is appended to the current page without its own anchor.
    if (url.startsWith("#") && location != null) {
      url = HelpViewer.stripAnchor(location) + url;
    }
    // Each candidate must resolve and be readable, and the first that shows wins. The not-found
    // page names the original request.
    if (show(resolve(url), true))
      return;
    if (altUrl != null && altUrl.length() > 0 && show(resolve(altUrl), true))
      return;
    showNotFound(url, Res._TopicNotFound);
  }

  /**
   * Shows the page of a url id of the help data.
   */
  public void gotoLocation(int urlId, String anchor) {
    // A missing anchor is passed as an empty string. An unknown id shows the not-found page with
    // the id as its text.
    String url = HelpViewer.getHelpViewer().getLocationForId(urlId, anchor == null ? "" : anchor);
    if (url == null)
      showNotFound(Integer.toString(urlId), Res._TopicNotFound);
    else
      gotoLocation(url);
  }

  private String resolve(String url) {
    // Network urls pass through unchanged; anything else is normalised by the help viewer. Any
    // failure there yields null, which show treats as unreadable.
    if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("ftp:"))
      return url;
    try {
      String normal = HelpViewer.getHelpViewer().getNormalizedUrl(url);
      return normal == null ? null : normal;
    }
    catch (NoDocException ex) {
      return null;
    }
    catch (Exception ex) {
      return null;
    }
  }

  private void followLink(HyperlinkEvent e) {
    String desc = e.getDescription();
    // In-page anchors only scroll; they neither reload the page nor enter the history.
    if (desc != null && desc.startsWith("#")) {
      pane.scrollToReference(desc.substring(1));
      return;
    }
    // Search and task links are handed to the help system instead of being loaded as pages.
    if (desc != null && (desc.startsWith(HelpSystem.PROTOCOL_SEARCH) || desc.startsWith(HelpSystem.PROTOCOL_TASK))) {
      HelpSystem.showHelp(desc);
      return;
    }
    gotoLocation(e.getURL() != null ? e.getURL().toString() : desc);
  }

  /**
   * Loads and shows a url; a new page enters the history. Returns false when it cannot be read.
   */
  private boolean show(String url, boolean record) {
    if (url == null)
      return false;
    String anchor = HelpViewer.getAnchor(url);
    String page = HelpViewer.stripAnchor(url);
    try {
      URL u = new URL(page);
      // When the target is the page already loaded and it carries an anchor, nothing is read
      // again. Control falls through to record the url and scroll to the anchor.
      if (location != null && HelpViewer.stripAnchor(location).equals(page) && source != null && anchor != null) {
        // same page: only scroll
      }
      else {
        URLConnection conn = u.openConnection();
        // Caches are bypassed so that a reload reads the current bytes.
        conn.setUseCaches(false);
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        try {
          while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        }
        finally {
          in.close();
        }
        byte[] bytes = out.toByteArray();
        // The encoding is chosen in this order: the one forced by setEncoding, else what the page
        // bytes declare, else the help system default.
        pageEncoding = encoding != null ? encoding : Util.getHtmlEncoding(bytes);
        if (pageEncoding == null)
          pageEncoding = HelpSystem.getHelpSystem().getDefaultEncoding();
        String text;
        try {
          text = new String(bytes, HelpMenu.aliasToCanonical(pageEncoding));
        }
        catch (Exception ex) {
          // If the encoding name is not supported, the bytes are decoded with the platform default
          // charset instead of failing the page.
          text = new String(bytes);
        }
        String lower = page.toLowerCase();
        // Images and plain text files are wrapped in HTML so the pane can show them. Text is
        // escaped first, so any markup in it shows as written.
        if (lower.endsWith(".gif") || lower.endsWith(".jpg") || lower.endsWith(".png")) {
          text = "<html><body><img src=\"" + page + "\"></body></html>";
        }
        else if (lower.endsWith(".txt") || lower.endsWith(".java") || lower.endsWith(".xml")) {
          text = "<html><body><pre>" + escape(text) + "</pre></body></html>";
        }
        source = text;
        render(u);
      }
    }
    catch (Exception ex) {
      return false;
    }
    // Reached only when the page was read or was the same page; every failure above has already
    // returned false without touching location or history.
    location = url;
    if (record) {
      // A newly recorded page drops the forward entries. For example, with history a, b, c at
      // index 0 after two backs, showing d leaves a, d at index 1.
      while (history.size() > historyIndex + 1)
        history.removeElementAt(history.size() - 1);
      history.addElement(url);
      historyIndex = history.size() - 1;
    }
    scrollTo(anchor);
    changes.firePropertyChange(LOCATION_PROPERTY, null, url);
    HelpSystem.fireHelpNavigate(url);
    status(getDocumentTitle());
    return true;
  }

  /**
   * Escapes only <, > and &; quotes are left as they are. The result is therefore meant for
   * element text, as in the pre, title, heading and paragraph built here.
   */
  private static String escape(String s) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '<')
        sb.append("&lt;");
      else if (c == '>')
        sb.append("&gt;");
      else if (c == '&')
        sb.append("&amp;");
      else
        sb.append(c);
    }
    return sb.toString();
  }

  /**
   * Lays out the current source at the current zoom in the default font for its encoding, and
   * highlights the search words.
   */
  private void render(URL base) throws Exception {
    HTMLEditorKit kit = (HTMLEditorKit) pane.getEditorKit();
    HTMLDocument doc = (HTMLDocument) kit.createDefaultDocument();
    if (base != null)
      doc.setBase(base);
    // The text is already decoded, so this stops the kit from restarting the read when the page
    // declares a charset.
    doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
    Font font = FontManager.getFontManager().getFontForEncoding(pageEncoding);
    int size = font == null ? 12 : font.getSize();
    // The size uses integer math: a 12 pt font at index 4 (120) gives the body 14 pt, since 14.4
    // is rounded down.
    size = size * ZOOM_STEPS[zoom] / 100;
    doc.getStyleSheet().addRule("body { font-size: " + size + "pt; "
                                + (font == null ? "" : "font-family: " + font.getFamily() + ";") + " }");
    kit.read(new StringReader(source), doc, 0);
    pane.setDocument(doc);
    // The cached W3C document and printer belong to the previous page, so they are cleared and
    // rebuilt on next use.
    document = null;
    printer = null;
    highlight();
  }

  private void highlight() {
    Highlighter h = pane.getHighlighter();
    h.removeAllHighlights();
    if (searchWords == null)
      return;
    try {
      javax.swing.text.Document doc = pane.getDocument();
      // Matching is case-insensitive, and each search resumes after the previous hit, so hits
      // never overlap: "aa" in "aaa" is marked once, at 0.
      String text = doc.getText(0, doc.getLength()).toLowerCase();
      Highlighter.HighlightPainter painter = new DefaultHighlighter.DefaultHighlightPainter(Color.yellow);
      for (int i = 0; i < searchWords.length; i++) {
        if (searchWords[i] == null || searchWords[i].length() == 0)
          continue;
        String word = searchWords[i].toLowerCase();
        for (int pos = text.indexOf(word); pos != -1; pos = text.indexOf(word, pos + word.length()))
          h.addHighlight(pos, pos + word.length(), painter);
      }
    }
    catch (Exception ex) {
    }
  }

  private void scrollTo(final String anchor) {
    // The scroll is deferred to the event queue so it happens after the new document is laid out.
    // With no anchor, the view returns to the top.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (anchor != null && anchor.length() > 0)
          pane.scrollToReference(anchor);
        else
          pane.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
      }
    });
  }

  private void status(String text) {
    if (controller != null)
      controller.updateStatus(text == null ? " " : text);
  }

  /**
   * Shows a page saying that something asked for was not found.
   * @param what the topic or search text asked for
   * @param message the heading of the page
   */
  public void showNotFound(String what, String message) {
    // Both the message and the text are escaped, so either may hold markup characters.
    source = "<html><head><title>" + escape(message) + "</title></head><body><h2>" + escape(message)
        + "</h2><p>" + escape(what == null ? "" : what) + "</p></body></html>";
    try {
      render(null);
    }
    catch (Exception ex) {
    }
    // With location null, reload does nothing and getUrlString gives an empty string; listeners
    // receive a null location.
    location = null;
    changes.firePropertyChange(LOCATION_PROPERTY, null, null);
    status(message);
  }

  /**
   * Sets the words to highlight in the next page shown.
   */
  public void setSearchWords(String[] words) {
    // Used only at the next render, which comes from a new page, a reload or a zoom.
    searchWords = words;
  }

  /**
   * Shows the current page again in the given encoding; null returns to the page's own.
   */
  public void setEncoding(String encoding) {
    this.encoding = encoding;
    // The current page is read again in the new encoding; with no page shown, nothing happens.
    reload();
  }

  /**
   * @return the encoding the current page was read in
   */
  public String getEncoding() {
    return pageEncoding;
  }

  /**
   * @return the url of the page shown with its anchor, or "" for a page of the viewer's own
   */
  public String getUrlString() {
    return location == null ? "" : location;
  }

  /**
   * @return the url of the page shown, or null for a page of the viewer's own
   */
  public String getCurrentLocation() {
    return location;
  }

  public String getDocumentTitle() {
    Object title = pane.getDocument().getProperty(javax.swing.text.Document.TitleProperty);
    // When there is no title property, this gives "" if a page url is known and null if none is,
    // as before any page.
    return title == null ? (location == null ? null : "") : title.toString().trim();
  }

  public String getSource() {
    return source;
  }

  public boolean canGoBack() {
    return historyIndex > 0;
  }

  public boolean canGoForward() {
    return historyIndex < history.size() - 1;
  }

  public void back() {
    if (canGoBack())
      move(historyIndex - 1);
  }

  public void forward() {
    if (canGoForward())
      move(historyIndex + 1);
  }

  private void move(int index) {
    // The index moves before the page is shown, and show is called with record false, so the
    // history list itself is unchanged.
    historyIndex = index;
    show((String) history.get(index), false);
  }

  public void reload() {
    if (location == null)
      return;
    String url = location;
    // Clearing location first defeats show's same-page check, so the page bytes are read and
    // rendered again.
    location = null;
    show(url, false);
  }

  /**
   * Zooms in (steps > 0), out (steps < 0) or back to normal (0).
   */
  public void zoom(int steps) {
    // A step of 0 resets to index 3; otherwise the index is clamped to the array. From 100
    // percent, zoom(1) gives 120 and zoom(-5) stops at 50.
    int z = steps == 0 ? NORMAL_ZOOM : Math.max(0, Math.min(ZOOM_STEPS.length - 1, zoom + steps));
    // Nothing is done when the level does not change or no page has been loaded.
    if (z == zoom || source == null)
      return;
    zoom = z;
    try {
      // The text position at the top-left of the view is saved and restored as the caret after
      // re-rendering, so the reader stays near the same text.
      int pos = pane.viewToModel(pane.getVisibleRect().getLocation());
      render(location == null ? null : new URL(HelpViewer.stripAnchor(location)));
      pane.setCaretPosition(Math.max(0, Math.min(pos, pane.getDocument().getLength())));
    }
    catch (Exception ex) {
    }
  }

  /**
   * @return the zoom in percent
   */
  public int getZoom() {
    return ZOOM_STEPS[zoom];
  }

  /**
   * Runs one of the *_ACTION actions.
   */
  public void performAction(String action) {
    // Unknown names are ignored. Print uses the cached printer, so its layout reflects the
    // settings in force when the printer was built.
    if (BACK_ACTION.equals(action))
      back();
    else if (FORWARD_ACTION.equals(action))
      forward();
    else if (HOME_ACTION.equals(action))
      gotoLocation(HelpSystem.getDefaultTopic());
    else if (COPY_ACTION.equals(action))
      pane.copy();
    else if (SELECTALL_ACTION.equals(action)) {
      pane.requestFocus();
      pane.selectAll();
    }
    else if (REFRESH_ACTION.equals(action))
      reload();
    else if (PRINT_ACTION.equals(action))
      getPrinter().print();
    else if (PRINT_PREVIEW_ACTION.equals(action))
      printPreview();
    else if (PRINT_SETUP_ACTION.equals(action))
      printSetup();
    else if (VIEWSOURCE_ACTION.equals(action))
      viewSource();
    else if (ZOOMIN_ACTION.equals(action))
      zoom(1);
    else if (ZOOMOUT_ACTION.equals(action))
      zoom(-1);
    else if (ZOOMNORMAL_ACTION.equals(action))
      zoom(0);
  }

  private Window getWindow() {
    return SwingUtilities.getWindowAncestor(container);
  }

  private void printPreview() {
    Window w = getWindow();
    String title = MessageFormat.format(Res._PrintPreviewTitle, new Object[] {getDocumentTitle()});
    // The preview is owned by the browser's window, which is taken as a Frame when it is not a
    // Dialog.
    PreviewDialog dialog = (w instanceof Dialog) ? new PreviewDialog(this, (Dialog) w, title, true)
        : new PreviewDialog(this, (Frame) w, title, true);
    dialog.setSize(700, 600);
    dialog.setLocationRelativeTo(w);
    dialog.show();
  }

  private void printSetup() {
    PrintSetupDialog dialog = new PrintSetupDialog(getWindow());
    dialog.setLocationRelativeTo(getWindow());
    dialog.show();
    // The printer is dropped after the dialog so the next print lays out again with any changed
    // settings; pageLayout does the same.
    printer = null;
  }

  /**
   * Shows the page layout (paper, margins, headers and footers) and keeps it on OK.
   */
  public void pageLayout() {
    PageLayoutPanel panel = new PageLayoutPanel();
    panel.loadSettings();
    // The settings are saved only when the dialog returns true.
    if (DefDialog.showModalDialog(container, Res._PageLayoutDialogTitle, panel))
      panel.saveSettings();
    printer = null;
  }

  private void viewSource() {
    JTextArea text = new JTextArea(source == null ? "" : source);
    text.setEditable(false);
    text.setCaretPosition(0);
    JScrollPane scroll = new JScrollPane(text);
    scroll.setPreferredSize(new Dimension(600, 450));
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(scroll, BorderLayout.CENTER);
    DefDialog.showSimpleNonModalDialog(container, Res._ViewSource + " - " + getUrlString(), panel);
  }

  /**
   * @return the printer of the page shown, laid out for the current print settings
   */
  public HelpPrinter getPrinter() {
    // The printer is built lazily and kept until render, printSetup or pageLayout clears it, so
    // repeated prints reuse one layout.
    if (printer == null) {
      printer = new HelpPrinter(this);
      printer.initPrint();
    }
    return printer;
  }

  /**
   * Finds text in the page from the caret on and selects it.
   * @return true when found
   */
  public boolean find(String text, boolean matchCase, boolean wholeWord, boolean down) {
    try {
      javax.swing.text.Document doc = pane.getDocument();
      String content = doc.getText(0, doc.getLength());
      if (!matchCase) {
        content = content.toLowerCase();
        text = text.toLowerCase();
      }
      // A downward search starts at the selection end, so the current match is skipped; an upward
      // search starts one before the selection start. For example, in "cat concat", finding "cat"
      // down with whole words selects 0 to 3. A second find starts at 3 and meets "cat" at 7, but
      // the "n" before it makes it part of a word. The search then resumes from 8, finds nothing
      // and returns false.
      int pos = down ? Math.max(pane.getSelectionEnd(), pane.getCaretPosition())
          : Math.min(pane.getSelectionStart(), pane.getCaretPosition()) - 1;
      while (true) {
        pos = down ? content.indexOf(text, pos) : content.lastIndexOf(text, pos);
        if (pos < 0)
          return false;
        int end = pos + text.length();
        if (!wholeWord || ((pos == 0 || !Character.isLetterOrDigit(content.charAt(pos - 1)))
                           && (end >= content.length() || !Character.isLetterOrDigit(content.charAt(end)))))
          break;
        // A rejected hit moves the start by one so the search continues past it in the chosen
        // direction.
        pos = down ? pos + 1 : pos - 1;
      }
      // Setting the caret and then moving it selects the match, leaving the caret at its end.
      pane.setCaretPosition(pos);
      pane.moveCaretPosition(pos + text.length());
      pane.getCaret().setSelectionVisible(true);
      Rectangle r = pane.modelToView(pos);
      if (r != null)
        pane.scrollRectToVisible(r);
      return true;
    }
    catch (Exception ex) {
      return false;
    }
  }

  /**
   * @return the text of the headings at least partly in view, top first
   */
  public String[] getVisibleHeadings() {
    Vector v = new Vector();
    Rectangle visible = pane.getVisibleRect();
    collectHeadings(pane.getDocument().getDefaultRootElement(), visible, v);
    return (String[]) v.toArray(new String[v.size()]);
  }

  private void collectHeadings(Element e, Rectangle visible, Vector v) {
    Object name = e.getAttributes().getAttribute(StyleConstants.NameAttribute);
    // A heading is taken whole and its children are not searched. Other elements are walked in
    // document order, which yields the headings top first.
    if (name == HTML.Tag.H1 || name == HTML.Tag.H2 || name == HTML.Tag.H3 || name == HTML.Tag.H4
        || name == HTML.Tag.H5 || name == HTML.Tag.H6) {
      try {
        Rectangle r = pane.modelToView(e.getStartOffset());
        // Only the start of the heading is measured; it counts when that rectangle overlaps the
        // visible band vertically.
        if (r != null && r.y + r.height >= visible.y && r.y <= visible.y + visible.height) {
          String text = e.getDocument().getText(e.getStartOffset(), e.getEndOffset() - e.getStartOffset()).trim();
          if (text.length() > 0)
            v.add(text);
        }
      }
      catch (Exception ex) {
      }
      return;
    }
    for (int i = 0; i < e.getElementCount(); i++)
      collectHeadings(e.getElement(i), visible, v);
  }

  /**
   * @return the page shown as a W3C document, built from the elements of the editor pane
   */
  public org.w3c.dom.Document getDocument() {
    if (document == null) {
      try {
        document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = pane.getDocument().getDefaultRootElement();
        org.w3c.dom.Node top = toDom(root);
        if (top != null)
          document.appendChild(top);
      }
      catch (Exception ex) {
        // On failure null is returned, and the next call tries again.
        document = null;
      }
    }
    return document;
  }

  private org.w3c.dom.Node toDom(Element e) throws Exception {
    AttributeSet attrs = e.getAttributes();
    Object name = attrs.getAttribute(StyleConstants.NameAttribute);
    // Content leaves become text nodes, and comments are dropped.
    if (name == HTML.Tag.CONTENT) {
      return document.createTextNode(e.getDocument().getText(e.getStartOffset(), e.getEndOffset() - e.getStartOffset()));
    }
    if (name == HTML.Tag.COMMENT)
      return null;
    String tag = name == null ? e.getName() : name.toString();
    org.w3c.dom.Element node = document.createElement(tag);
    for (Enumeration en = attrs.getAttributeNames(); en.hasMoreElements(); ) {
      Object key = en.nextElement();
      Object value = attrs.getAttribute(key);
      // Only HTML attributes with string values are copied; other attribute keys are skipped.
      if (key instanceof HTML.Attribute && value instanceof String)
        node.setAttribute(key.toString(), (String) value);
    }
    for (int i = 0; i < e.getElementCount(); i++) {
      org.w3c.dom.Node child = toDom(e.getElement(i));
      if (child != null)
        node.appendChild(child);
    }
    return node;
  }
}
