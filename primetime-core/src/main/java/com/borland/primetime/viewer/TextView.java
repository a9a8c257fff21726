/*
 * Implements one text view pane, meaning a scrolling editor with a line gutter and a status bar,
 * plus the shared actions, menu groups and popup menu that all such views use. A static block
 * builds every action once and maps browser delegates to them in a table. It also registers
 * context action providers that refill the shared GROUP_Context each time a popup is shown. Each
 * instance wires its EditorPane's focus, mouse, caret and property events back to itself. It
 * forwards them to listener lists held statically and shared by every view. Split, close and
 * next-view requests go to the owning TextViewerComponent, which does the real layout work.
 */
package com.borland.primetime.viewer;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionPopupMenu;
import com.borland.primetime.actions.DelegateAction;
import com.borland.primetime.actions.DelegateHandler;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.editor.BookmarkManager;
import com.borland.primetime.editor.EditorAction;
import com.borland.primetime.editor.EditorActions;
import com.borland.primetime.editor.EditorContextActionProvider;
import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.Gutter;
import com.borland.primetime.editor.SearchManager;
import com.borland.primetime.editor.TextEditorKit;
import com.borland.primetime.editor.selectionmargin.SelectionMarginOpenTool;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserFile;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Node;
import com.borland.primetime.printer.EditorPrintDialog;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.properties.PropertyDialog;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

/**
 * A view answers DelegateHandler lookups from one static action table, so every TextView returns
 * the same Action for a given delegate.
 */
public class TextView extends JPanel
  implements MouseMotionListener, CaretListener, PropertyChangeListener,
             MouseListener, FocusListener, DelegateHandler {

  /**
   * Each provider is created in the static block and registered with EditorManager, which calls it
   * to add a group to the context menu.
   */
  static EditorContextActionProvider clipboardContextProvider;
  static EditorContextActionProvider propertiesContextProvider;
  static EditorContextActionProvider extraContextProvider;
  static EditorContextActionProvider splitterContextProvider;
  static EditorContextActionProvider formatContextProvider;
  static EditorContextActionProvider styleContextProvider;

  // Groups are static so that they can be made available for extensions and add-ins
  // - they can be used to collect the current set of actions for use in menus,
  //   toolbars, etc.
  // - we should typically add and remove the individual content actions from the
  //   group as the context changes.

  // This group is used for context-specific actions
  public static final ActionGroup GROUP_ExtraContext = new ActionGroup();
  // This group is used to add TeamDev NodeView actions to the menu if
  // there are any.
  protected static final ActionGroup GROUP_TeamDev = new ActionGroup();

  // This group is used for properties actions (eg: Properties...)
  protected static final ActionGroup GROUP_Properties = new ActionGroup();

  // This group is used for all Viewer/Splitter-specific actions (eg: Close View, Split)
  protected static final ActionGroup GROUP_Splitter = new ActionGroup();

  /**
   * Holds the code-formatting actions, filled once in the static block and contributed to the
   * context menu by formatContextProvider.
   */
  protected static final ActionGroup GROUP_Format = new ActionGroup();

  // This group is used for all clipboard actions (eg: Cut, Copy, Paste, etc)
  protected static final ActionGroup GROUP_Clipboard = new ActionGroup();

  // Context menu group, refilled from the context action providers on every show.
  protected static final ActionGroup GROUP_Context = new ActionGroup();

  /**
   * Maps each DelegateAction to the Action that handles it; created and filled in the static block
   * before any instance exists, so lookups never see a null map.
   */
  private static HashMap delegatedActions; //holds actions we are willing to delegate on

  /**
   * Builds a mouse event at the caret and hands it to the registered CustomMouseActionProvider;
   * does nothing if none is registered.
   */
  public static AbstractAction ACTION_CustomEditorAction; // Mouse actions (both built-in and customer provided)

  public static BrowserAction ACTION_EditProperties; //edit viewer properties

  public static AbstractAction ACTION_SplitVertical; // split the current View (Viewer)
  public static AbstractAction ACTION_SplitHorizontal; // split the current View (Viewer)

  public static AbstractAction ACTION_NextView; // Go to next View
  public static AbstractAction ACTION_CloseOtherViews; // close all other Views
  public static AbstractAction ACTION_CloseView; // close the current View
  public static BrowserAction ACTION_Print; // print current view

  //File
  public static AbstractAction ACTION_CloseNode; // close the current Node (file)

  public static AbstractAction ACTION_SearchIncremental;
  public static AbstractAction ACTION_SearchAgain;
  public static AbstractAction ACTION_SearchReplace;

  //Edit
  public static AbstractAction ACTION_DeleteSelection;
  public static AbstractAction ACTION_SelectAll;

  //file clipboard
  public static AbstractAction ACTION_Paste;
  public static AbstractAction ACTION_Copy;
  public static AbstractAction ACTION_Cut;
  public static AbstractAction ACTION_Redo;
  public static AbstractAction ACTION_Undo;
  public static AbstractAction ACTION_ContextMenu; // popup text view context menu

  /**
   * Boolean option read by the split actions' update methods; when false, both split actions stay
   * disabled even if the viewer could split.
   */
  private static final InfoBooleanProperty splitPaneProperty =
    new InfoBooleanProperty("Editor", "split.pane");

  /**
   * Package-level access lets the split actions' update methods read the option without exposing
   * the property publicly.
   */
  static InfoBooleanProperty getSplitPaneProperty() {
    return splitPaneProperty;
  }

  /**
   * Created by createEditScroller; the gutter is its row header and editorPane lives in its
   * viewport.
   */
  JScrollPane editScroller;
  /**
   * Shows line positions to the left of the text; it is told the editor and also listens to
   * viewport changes so it scrolls with the text.
   */
  Gutter gutter = new Gutter();
  /**
   * Set by createEditScroller and set to null by release, so no instance method that uses it may
   * run after release.
   */
  EditorPane editorPane; //on/off-screen text editor

  //used for custom mouse actions
  protected boolean executingCustomMouseAction = false;

  /**
   * Only one provider exists for all views; registering a new one replaces the previous one.
   */
  protected static CustomMouseActionProvider customMouseActionProvider = null;

  /**
   * These lists are static, so a listener registered once hears events from every TextView;
   * nothing here removes entries.
   */
  private static ArrayList mouseMotionListeners = new ArrayList(),
    focusListeners = new ArrayList(),
    caretListeners = new ArrayList();

  /**
   * Built from editorPane in the constructor, after createEditScroller; shows insert mode and
   * turns bold while the editor has focus.
   */
  TextViewStatus status; //at bottom of view
  //property change will update this
  TextViewerComponent viewerComponent;
  /**
   * Always displays the shared GROUP_Context, which showContextMenu rebuilds before each show.
   */
  ActionPopupMenu popupMenu;
  //for tooltips
  protected JScrollBar verticalScrollBar;
  /**
   * One tooltip window, label and panel serve all views; they are styled once by initTooltipWindow
   * and restyled by updateUI when the look and feel changes.
   */
  private static Font tooltipFont;
  /**
   * Guards initTooltipWindow so the shared tooltip components are set up by the first constructed
   * view only.
   */
  public static boolean tooltipsInitialized = false;
  private static JWindow tooltipWindow = new JWindow();
  private static JLabel tooltipLabel = new JLabel();
  private static JPanel tooltipPanel = new JPanel();


  /**
   * Adding a second action for the same delegate replaces the first, because the table is a
   * HashMap.
   */
  public static void addDelegatedAction(DelegateAction delegate, Action action) {
    delegatedActions.put(delegate, action);
  }

  /**
   * Returns null for a delegate with no entry.
   */
  public static Action getDelegatedAction(DelegateAction delegate) {
    return (Action) delegatedActions.get(delegate);
  }

  /**
   * The DelegateHandler entry point; it ignores this instance and looks up the shared static
   * table.
   */
  public Action getAction(DelegateAction delegate) {
    return getDelegatedAction(delegate);
  }

  // Checks state flag 2 of the given child leaf element
  private static boolean isLeafFlagged(Element elem, int child) {
    Element element = elem.getElement(child);
    return (((EditorDocument.StyledLeafElement) element).getStateFlags() & 2) != 0;
  }

  /**
   * Falls back to the globally focused editor when the source is not itself an EditorPane, so
   * actions fired from menus or toolbars still find a target; the result may be null.
   */
  public static EditorPane getEditorPane(Object source) {
    if (source instanceof EditorPane) {
      return (EditorPane) source;
    }
    return EditorAction.getFocusedEditor();
  }

  /**
   * A TextView source is used as is; an EditorPane is mapped to its view through NodeViewMap;
   * anything else goes through the focused editor. The result is null when no editor has focus or
   * the editor has no mapped view.
   */
  public static TextView getTextView(Object source) {
    if (source instanceof TextView) {
      return (TextView) source;
    }
    else if (source instanceof EditorPane) {
      return NodeViewMap.getView((EditorPane) source);
    }
    else {
      EditorPane editor = EditorAction.getFocusedEditor();
      return editor != null ? NodeViewMap.getView(editor) : null;
    }
  }

  /**
   * Handles only the "insertMode" and "font" properties; every other property name is ignored.
   */
  public void propertyChange(PropertyChangeEvent e) {
    String property = e.getPropertyName();
    if (property.equals("insertMode")) {
      status.setInsertMode(((Boolean) e.getNewValue()).booleanValue());
    }
    else if (property.equals("font")) {
      Font newFont = (Font) e.getNewValue();
      gutter.setFont(newFont);
    }
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  /**
   * Pairs with mousePressed; a press that ran a custom mouse action sets the flag, and this
   * release clears it and skips the popup check.
   */
  public void mouseReleased(MouseEvent e) {
    if (executingCustomMouseAction) { //short circuit this one
      executingCustomMouseAction = false;
      return;
    }
    // Popup triggers can arrive on press or on release depending on platform, so both handlers
    // test isPopupTrigger.
    if (e.isPopupTrigger()) {
      // Update (theme) the popupMenu.
      SwingUtilities.updateComponentTreeUI(popupMenu);
      showPopup(e.getPoint());
    }
  }

  /**
   * Shows the menu at the mouse point, in editor coordinates.
   */
  protected void showPopup(Point anchor) {
    showContextMenu(editorPane, anchor.x, anchor.y);
  }

  /**
   * Keyboard-driven show: places the menu just right of the gutter and 16 pixels down inside this
   * view, since there is no mouse point to use.
   */
  public void showPopup() {
    showContextMenu(this, gutter.getWidth() + 16, 16);
  }

  // Context menu support - the current group, this is refreshed on
  // every context menu show.

  class ShowPopupThread implements Runnable {
    /**
     * The mouse point, in editor coordinates, where the deferred popup should appear.
     */
    Point point;

    public ShowPopupThread(Point point) {
      this.point = point;
    }

    /**
     * Runs later on the event thread, after the earlier hide has been processed.
     */
    public void run() {
      showPopup(point);
    }
  }

  /**
   * Clearing the last action first means a mouse click breaks any run of repeated editor actions.
   */
  public void mousePressed(MouseEvent e) {
    /** Null the last action we performed. */
    editorPane.setLastAction(null);
    // Right button with the platform modifier runs the custom action instead of the popup; the
    // flag makes the matching release skip its popup handling.
    if (SwingUtilities.isRightMouseButton(e) && Platform.isSpecialDown(e)) {
      if (customMouseActionProvider != null) {
        executingCustomMouseAction = true;
        customMouseActionProvider.executeCustomMouseAction(e);
      }
      return;
    }
    // Re-themes the menu before each show so a look-and-feel change made since the last show is
    // applied.
    if (e.isPopupTrigger()) {
      /** Update and show. */
      SwingUtilities.updateComponentTreeUI(popupMenu);
      // If the menu is already open, calling show at once would act on a visible menu, so it is
      // hidden now and re-shown at the new point through invokeLater.
      if (!popupMenu.isVisible()) {
        showPopup(e.getPoint());
      }
      else {
        /** Hide the visible menu and show it again later. */
        try {
          popupMenu.setVisible(false);
          SwingUtilities.
            invokeLater(new ShowPopupThread(e.getPoint()));
        }
        catch (Exception ex) {
        }
        ;
      }
    }
  }

  public void mouseClicked(MouseEvent e) {
  }

  /**
   * Focus events reach the static focus listeners from every view, not just this one.
   */
  public void focusLost(FocusEvent e) {
    status.setBoldFont(false);
    //notify our listeners
    for (int i = 0; i < focusListeners.size(); ++i)
      ((FocusListener) focusListeners.get(i)).focusLost(e);
  }

  public void focusGained(FocusEvent e) {
    status.setBoldFont(true);
    // Tells the viewer component which view is current; its close, split and next-view commands
    // act relative to that view.
    viewerComponent.setFocusedView(this);
    //notify our listeners
    for (int i = 0; i < focusListeners.size(); ++i)
      ((FocusListener) focusListeners.get(i)).focusGained(e);
  }

  /**
   * Mouse motion on the editor is passed through to every globally registered motion listener, in
   * registration order.
   */
  public void mouseDragged(MouseEvent e) {
    for (int i = 0; i < mouseMotionListeners.size(); ++i)
      ((MouseMotionListener) mouseMotionListeners.get(i)).mouseDragged(e);
  }

  public void mouseMoved(MouseEvent e) {
    for (int i = 0; i < mouseMotionListeners.size(); ++i)
      ((MouseMotionListener) mouseMotionListeners.get(i)).mouseMoved(e);
  }

  /**
   * There are no matching unregister methods, so a listener stays for the life of the class.
   */
  public static void registerMouseMotionListener(MouseMotionListener l) {
    mouseMotionListeners.add(l);
  }

  public static void registerFocusListener(FocusListener l) {
    focusListeners.add(l);
  }

  public static void registerCaretListener(CaretListener l) {
    caretListeners.add(l);
  }

  /**
   * Passing null turns custom mouse actions off; mousePressed then still returns early on the
   * modifier right-click without doing anything.
   */
  public static void registerCustomMouseActionProvider(CustomMouseActionProvider provider) {
    customMouseActionProvider = provider;
  }

  /**
   * Rebuilds GROUP_Context from every registered provider, shows the menu, and arranges for the
   * provided actions to be removed again once the menu closes.
   */
  private void showContextMenu(Component parent, int x, int y) {
    // An invisible parent cannot anchor a popup, so nothing happens and the group is left as it
    // was.
    if (parent.isVisible()) {
      // Clearing first stops actions from an earlier show from piling up when that show was never
      // cleaned up.
      GROUP_Context.removeAll();

      /** Get the actions that are specific for this particular viewer, and
       * clean up after the menu has been displayed. */
      final ArrayList contextActions = EditorManager.getContextActions(GROUP_Context);
      // A cleanup listener is attached only when something was added; when the list is empty there
      // is nothing to remove.
      if (contextActions.size() > 0) {
        popupMenu.addPopupMenuListener(new PopupMenuListener() {

          public void popupMenuCanceled(PopupMenuEvent e) {
          }

          // Removes exactly the actions this show added, then removes the listener itself so
          // listeners do not build up across shows.
          public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            for (int i = 0; i < contextActions.size(); i++) {
              GROUP_Context.remove((Action) contextActions.get(i));
            }
            popupMenu.removePopupMenuListener(this);
            popupMenu.setInvoker(null);
          }

          public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
          }
        });
      }

      // x and y are in the parent's coordinate space.
      popupMenu.show(parent, x, y);
    }
  }

  // Unhook and clean up
  public void release(Browser browser) {
    // Unhooking runs in this order: bookmarks, status, listeners, global focused-editor state, and
    // finally the pane itself.
    BookmarkManager.clearBookmarks(browser, editorPane);
    status.release();
    editorPane.removeFocusListener(this);
    editorPane.removeMouseListener(this);
    EditorManager.removePropertyChangeListener(this);
    EditorManager.removePropertyChangeListener(editorPane);
    // The global focused editor is cleared only if it is this pane, so another view's focus is
    // kept.
    if (EditorAction.getFocusedEditor() == editorPane)
      EditorAction.setFocusedEditor(null);
    // editorPane is null after this, so any later call to a method that uses it throws
    // NullPointerException.
    editorPane.release();
    editorPane = null;
  }

  // opens a text stream into a new document
  public void openStream(InputStream textStream) {
    // The stream is always closed by the finally block, whether reading succeeds or fails. On a
    // read error the exception is printed and the pane keeps its previous document.
    EditorKit editorKit = EditorManager.getEditorKit();
    try {
      try {
        // Assumes the kit's default document is an EditorDocument; any other type throws
        // ClassCastException, which is not caught here.
        EditorDocument doc = (EditorDocument) editorKit.createDefaultDocument();
        // Inserting text at offset 0 records undoable edits, which is why the history is discarded
        // next.
        editorKit.read(textStream, doc, 0); // Read into doc - blocking

        // Clear edit history that occurs as it is read in.
        doc.getUndoManager().discardAllEdits();
        // The document is installed only after it is fully read and its history cleared, so a load
        // can never be undone.
        editorPane.setDocument(doc); //to screen
      }
      finally {
        textStream.close();
      }
    }
    catch (BadLocationException e) {
      e.printStackTrace(System.err);
    }
    catch (IOException e) {
      e.printStackTrace(System.err);
    }
  }

  public TextViewStatus getStatus() {
    return status;
  }

  public Gutter getGutter() {
    return gutter;
  }

  /**
   * See getEditorState method.
   */
  public void setEditorState(String state) {
    try {
      // get the top line, and the caret element start offset. parse into position
      // here
      StringTokenizer parser = new StringTokenizer(state, ",");
      // Token position picks the field: the first token is the top line and the second is the
      // caret offset; any further tokens are parsed but ignored.
      int propIndex = 0;
      while (parser.hasMoreTokens()) {
        String value = parser.nextToken();
        // A token that is not an integer throws and stops parsing, but values already applied
        // stay. For example, "12,abc" sets the top line to 12 and leaves the caret where it was.
        int intValue = Integer.valueOf(value).intValue();
        switch (propIndex) {
          case 0:
            editorPane.setTopLine(intValue);
            break;
          case 1:
            editorPane.setCaretPosition(intValue);
            break;
        }
        propIndex++;
      }
    }
    catch (Exception e) {
      // malformed state is ignored
    }
  }

  /** Returns a String representing the top line and the start offset of the
   * caret's line in the editor view as two integer numbers, to be restored
   * later with setEditorState.
   *
   * Returns: "topLine,lineStartOffset"
   */
  public String getEditorState() {
    int offset = editorPane.getCaretPosition();
    Element map = editorPane.getDocument().getDefaultRootElement();
    // getElementIndex maps an offset to the index of the line element containing it in the root
    // element.
    int currentLineIndex = map.getElementIndex(offset);
    Element currentLine = map.getElement(currentLineIndex);
    return String.valueOf(editorPane.getTopLine()) + "," + currentLine.getStartOffset();
  }

  public EditorPane getEditor() {
    return editorPane;
  }


  // viewerComponent takes care of this
  public void close() {
    // The view does not remove itself; the viewer component owns the layout and decides what
    // closing means.
    viewerComponent.closeView(this);
  }


  public void splitVertical() {
    viewerComponent.splitVertical(this);
  }


  public void splitHorizontal() {
    viewerComponent.splitHorizontal(this);
  }

  // Show the top line position in a tooltip next to the scrollbar while dragging
  private void showScrollTooltip(AdjustmentEvent e) {
    // Nothing is shown while the scrollbar is off screen, because getLocationOnScreen would fail
    // for a component that is not showing.
    if (!verticalScrollBar.isShowing()) {
      return;
    }
    // The tooltip lives only while the thumb is being dragged; the first non-dragging adjustment
    // disposes the window.
    if (verticalScrollBar.getValueIsAdjusting()) {
      if (!tooltipWindow.isShowing()) {
        /** Calculate and display the tooltip */
        FontMetrics fm = tooltipLabel.getToolkit().getFontMetrics(tooltipFont);
        // Width is measured on the total line count text, which has at least as many digits as any
        // top line, so the label keeps one size while its text changes during the drag.
        int width = fm.stringWidth(getLineCountText());
        int height = fm.getHeight();

        // Two pixels of padding are added in each direction around the measured text.
        tooltipLabel.setPreferredSize(new Dimension(width + 2, height + 2));
        tooltipLabel.setMinimumSize(new Dimension(width + 2, height + 2));
        tooltipLabel.setText(this.getTopLineText());

        // Places the window level with the top of the scrollbar and just to its left: the label
        // width plus a 7 pixel gap.
        int ypos = (int) verticalScrollBar.getLocationOnScreen().getY();
        int xpos = (int) verticalScrollBar.getLocationOnScreen().getX() - (width + 7);
        tooltipWindow.setLocation(xpos, ypos);
        tooltipWindow.show();
        tooltipWindow.pack();
      }
      else {
        tooltipLabel.setText(this.getTopLineText());
      }
    }
    else {
      // Disposing also runs when nothing is showing; the next drag shows and packs the window
      // again.
      tooltipWindow.dispose();
    }
  }

  /**
   * Formats the editor's total line count into the localized line number message.
   */
  private String getLineCountText() {
    int lineCount = editorPane.getLineCount();
    String txt = Integer.toString(lineCount);
    return Strings.format(Res.lineNumberMessage, txt);
  }

  /**
   * Formats the editor's current top line into the same message used for sizing.
   */
  private String getTopLineText() {
    int topLine = editorPane.getTopLine();
    String txt = Integer.toString(topLine);
    return Strings.format(Res.lineNumberMessage, txt);
  }

  // Factored out so could use in subclass
  protected JScrollPane createEditScroller(TextEditorKit kind) {
    // Created with no view so the editor and gutter can be attached below; also stores the
    // scroller, editor pane and gutter links in fields that the constructor relies on.
    editScroller = new JScrollPane(); //no view yet

    // The pane comes from EditorManager with the given kit.
    editorPane = EditorManager.createLinkedEditorPane(kind);
    // The gutter must know its editor before it can report line positions.
    gutter.setEditor(editorPane); //show file pos to left of JScrollPane

    editScroller.setRowHeaderView(gutter);
    JViewport viewport = editScroller.getViewport();
    // The gutter listens to viewport changes so its line numbers follow vertical scrolling.
    viewport.addChangeListener(gutter); //notify gutter of scroller position

    // Set up Editor
    viewport.add(editorPane);
    // Focus, mouse and motion listeners feed the status bar, the popup and the static listener
    // lists.
    editorPane.addFocusListener(this);

    editorPane.addMouseListener(this);
    editorPane.addMouseMotionListener(this);
    // Registering with EditorManager delivers the insertMode and font changes handled by
    // propertyChange; release removes it again.
    EditorManager.addPropertyChangeListener(this);

    // Keep the scroll bars from taking the focus.
    editScroller.getHorizontalScrollBar().setFocusable(false);
    // Non-focusable scrollbars keep keyboard focus in the editor when the user clicks them.
    editScroller.getVerticalScrollBar().setFocusable(false);

    return editScroller;
  }

  /**
   * Notification that the L&F has changed.
   */
  public void updateUI() {
    // Also runs from the JPanel constructor; the static tooltip components already exist by then
    // because static initializers run first.
    super.updateUI();
    // The view draws no border of its own.
    setBorder(null);
    // Re-reads tooltip colors, font and border from the new look and feel so the shared scroll
    // tooltip matches it.
    tooltipFont = UIManager.getFont("ToolTip.font");
    if (tooltipLabel != null) {
      tooltipLabel.setForeground(UIManager.getColor("ToolTip.foreground"));
      tooltipLabel.setBackground(UIManager.getColor("ToolTip.background"));
      tooltipPanel.setBackground(UIManager.getColor("ToolTip.background"));
      tooltipPanel.setBorder(UIManager.getBorder("ToolTip.border"));
      tooltipLabel.setFont(tooltipFont);
    }
  }

  /**
   * Styles the shared window from the look and feel's ToolTip entries; it is not focusable, so
   * showing it never takes focus from the editor.
   */
  private void initTooltipWindow() {
    tooltipWindow.setFocusable(false);
    tooltipLabel.setFocusable(false);
    /** Set the tooltip label's background color. */
    tooltipLabel.setOpaque(true);
    tooltipLabel.setForeground(UIManager.getColor("ToolTip.foreground"));
    tooltipLabel.setBackground(UIManager.getColor("ToolTip.background"));
    tooltipFont = UIManager.getFont("ToolTip.font");
    tooltipPanel.setBackground(UIManager.getColor("ToolTip.background"));
    // A centered flow with 2 pixel horizontal and 1 pixel vertical gaps pads the label inside the
    // bordered panel.
    tooltipPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 1));
    tooltipPanel.setBorder(UIManager.getBorder("ToolTip.border"));
    tooltipPanel.setOpaque(true);
    tooltipLabel.setFont(tooltipFont);
    /** Set the content of the window to tooltipLabel. */
    tooltipWindow.getContentPane().setBackground(UIManager.getColor("ToolTip.background"));
    tooltipWindow.getContentPane().setLayout(new BorderLayout());
    // The nesting is label in panel in window content pane, so the panel's tooltip border frames
    // the label.
    tooltipPanel.add(tooltipLabel);
    tooltipWindow.getContentPane().add(tooltipPanel, BorderLayout.CENTER);
  }

  /**
   * Caret moves in this view are forwarded to every static caret listener.
   */
  public void caretUpdate(final CaretEvent e) {
    for (int i = 0; i < caretListeners.size(); ++i)
      ((CaretListener) caretListeners.get(i)).caretUpdate(e);
  }

  /**
   * Builds the view in order: the shared tooltip once, the editor scroller, the status bar, which
   * needs editorPane, and then the popup and caret hook.
   */
  public TextView(final TextViewerComponent viewer) {
    this.viewerComponent = viewer;
    this.setLayout(new BorderLayout());
    // The static flag is not synchronized; views are built on the event thread, which runs this
    // check one view at a time.
    if (!tooltipsInitialized) {
      initTooltipWindow();
      tooltipsInitialized = true;
    }

    // The editor kit comes from the owning viewer component, so each view uses its viewer's kit.
    JScrollPane scrollView = createEditScroller(viewer.getEditorKit());
    verticalScrollBar = scrollView.getVerticalScrollBar();
    // Each adjustment goes through forwardScrollEvent to showScrollTooltip.
    verticalScrollBar.addAdjustmentListener(new AdjustmentListener() {
      /** Shows the line position while the scrollbar is being dragged. */
      public void adjustmentValueChanged(final AdjustmentEvent e) {
        forwardScrollEvent(TextView.this, e);
      }
    });
    this.add(scrollView, BorderLayout.CENTER);

    // Must follow createEditScroller, because the status bar is built on editorPane.
    status = new TextViewStatus(editorPane);
    this.add(status, BorderLayout.SOUTH);

    // The popup is bound to the shared GROUP_Context; its contents are decided when it is shown.
    this.popupMenu = new ActionPopupMenu(this, GROUP_Context);
    // The caret listener is added last, so caret updates start only once the whole view exists.
    editorPane.addCaretListener(this);
  }

  /**
   * Package-level static bridge into the private tooltip logic, used by the scrollbar listener.
   */
  static void forwardScrollEvent(TextView view, AdjustmentEvent e) {
    view.showScrollTooltip(e);
  }


  //used when creating a new secondary view
  public TextView(TextViewerComponent viewer, TextView view) {
    // Builds a full new view, then swaps in the other view's document so both show and edit the
    // same text.
    this(viewer);
    // Sharing the document means edits and undo history are common to both views, while scroll and
    // caret stay separate.
    editorPane.setDocument(view.editorPane.getDocument());
    status.setFilename(view.getStatus().getFilename());
    status.setToolTipText(view.getStatus().getToolTipText());
  }


  //init delegated TextView actions and such
  //done first use of TextView
  static {
    // Returns a fixed priority number and a group for the context menu; the splitter provider
    // instead rebuilds its group for the view under the editor.
    clipboardContextProvider = new EditorContextActionProvider() {
      public int getPriority() {
        return 95;
      }

      public Action getContextAction(EditorPane p) {
        return GROUP_Clipboard;
      }
    };
    propertiesContextProvider = new EditorContextActionProvider() {
      public int getPriority() {
        return 5;
      }

      public Action getContextAction(EditorPane p) {
        return GROUP_Properties;
      }
    };
    extraContextProvider = new EditorContextActionProvider() {
      public int getPriority() {
        return 25;
      }

      public Action getContextAction(EditorPane p) {
        return GROUP_ExtraContext;
      }
    };
    splitterContextProvider = new EditorContextActionProvider() {
      public int getPriority() {
        return 50;
      }

      public Action getContextAction(EditorPane p) {
        // Add or remove actions based on state
        GROUP_Splitter.remove(TextView.ACTION_CloseView);
        // All four view actions are taken out first, so re-adding them below never makes
        // duplicates and stale entries from the last view are gone.
        GROUP_Splitter.remove(TextView.ACTION_CloseOtherViews);
        GROUP_Splitter.remove(TextView.ACTION_SplitVertical);
        GROUP_Splitter.remove(TextView.ACTION_SplitHorizontal);
        // With no mapped view only ACTION_CloseNode, added permanently below, remains in the
        // group.
        TextView view = NodeViewMap.getView(p);
        if (view != null) {
          // Close entries appear only when the viewer allows this view to close, and split entries
          // only when it allows a split.
          if (view.viewerComponent.canCloseView(view)) {
            GROUP_Splitter.add(TextView.ACTION_CloseView);
            GROUP_Splitter.add(TextView.ACTION_CloseOtherViews);
          }
          if (view.viewerComponent.canSplitView(view)) {
            GROUP_Splitter.add(TextView.ACTION_SplitVertical);
            GROUP_Splitter.add(TextView.ACTION_SplitHorizontal);
          }
        }
        // The one shared group is changed in place and returned; it reflects the editor passed on
        // the last call.
        return GROUP_Splitter;
      }
    };
    formatContextProvider = new EditorContextActionProvider() {
      public int getPriority() {
        return 70;
      }

      public Action getContextAction(EditorPane p) {
        return GROUP_Format;
      }
    };
    styleContextProvider = new EditorContextActionProvider() {
      public int getPriority() {
        return 10;
      }

      public Action getContextAction(EditorPane p) {
        if (p == null) {
          return null;
        }
        EditorDocument doc = (EditorDocument) p.getDocument();
        Element e = doc.getDefaultRootElement();
        doc.getStyleMap().getStyle(14);
        e.getElementIndex(p.getCaretPosition());
        return null;
      }
    };

    // Must exist before the delegate entries are put into the table below.
    delegatedActions = new HashMap();

    //Define actions.

    ACTION_ContextMenu = new UpdateAction() {
      // Makes the browser's content pane visible before showing the popup, so the menu has a
      // visible anchor.
      public void actionPerformed(ActionEvent e) {
        // The event's source is passed here. When it is neither a TextView nor an EditorPane, the
        // view is found through the focused editor.
        TextView view = getTextView(e.getSource());
        // With no resolvable view the action does nothing.
        if (view != null) {
          Browser browser = Browser.findBrowser(e.getSource());
          if (browser != null) {
            browser.setContentPaneVisible(true);
          }
          view.showPopup();
        }
      }

      // Enabled only when an editor can be found and that editor is on screen.
      public void update(Object target) {
        boolean enable = false;
        EditorPane editor = getEditorPane(target);
        if (editor != null) {
          enable = editor.isShowing();
        }
        this.setEnabled(enable);
      }
    };

    // Now for the clipboard actions
    ACTION_Undo = new UpdateAction(Res.undoLabel, Res.emptyString53.charAt(0), Res.undoRecentTooltip, BrowserIcons.ICON_UNDO) {
      // Delegates to the editor-level action, which uses the same event.
      public void actionPerformed(ActionEvent e) {
        EditorActions.ACTION_Undo.actionPerformed(e);
      }

      // Enabled only for a resolved editor that has something to undo; with no editor it is
      // disabled.
      public void update(Object o) {
        EditorPane editor = getEditorPane(o);
        if (editor != null) {
          this.setEnabled(editor.canUndo());
        }
        else {
          this.setEnabled(false);
        }
      }
    };

    ACTION_Redo = new UpdateAction(Res.redoLabel, Res.emptyString28.charAt(0), Res.redoRecentTooltip, BrowserIcons.ICON_REDO) {
      public void actionPerformed(ActionEvent e) {
        EditorActions.ACTION_Redo.actionPerformed(e);
      }

      public void update(Object o) {
        EditorPane editor = getEditorPane(o);
        if (editor != null) {
          this.setEnabled(editor.canRedo());
        }
        else {
          this.setEnabled(false);
        }
      }
    };

    ACTION_Cut = new UpdateAction(Res.cutLabel, Res.emptyString71.charAt(0), Res.cutSelectedTooltip, BrowserIcons.ICON_CUT) {
      public void actionPerformed(ActionEvent e) {
        EditorActions.ACTION_Cut.actionPerformed(e);
      }

      // Enabled only for a non-empty, editable selection. For example, selection 5..5 disables it,
      // and 5..9 in a read-only editor is first enabled and then disabled.
      public void update(Object o) {
        JTextComponent editor = getEditorPane(o);
        if (editor != null) {
          this.setEnabled(editor.getSelectionStart() != editor.getSelectionEnd());
          if (!editor.isEditable()) {
            this.setEnabled(false);
          }
        }
        else {
          this.setEnabled(false);
        }
      }
    };

    ACTION_Copy = new UpdateAction(Res.copyLabel, Res.emptyString35.charAt(0), Res.copySelectedTooltip, BrowserIcons.ICON_COPY) {
      public void actionPerformed(ActionEvent e) {
        EditorActions.ACTION_Copy.actionPerformed(e);
      }

      public void update(Object o) {
        JTextComponent editor = getEditorPane(o);
        if (editor != null) {
          // Copy needs only a non-empty selection; read-only text can still be copied.
          this.setEnabled(editor.getSelectionStart() != editor.getSelectionEnd());
        }
        else {
          this.setEnabled(false);
        }
      }
    };

    ACTION_Paste = new UpdateAction(Res.pasteLabel, Res.emptyString72.charAt(0), Res.pasteClipboardTooltip, BrowserIcons.ICON_PASTE) {
      public void actionPerformed(ActionEvent e) {
        EditorActions.ACTION_Paste.actionPerformed(e);
      }

      public void update(Object o) {
        JTextComponent editor = getEditorPane(o);
        if (editor != null) {
          // Paste depends only on whether the editor is editable, not on what the clipboard holds.
          this.setEnabled(editor.isEditable());
        }
        else {
          this.setEnabled(false);
        }
      }
    };

    ACTION_SelectAll = new UpdateAction(Res.selectAllLabel, Res.emptyString52.charAt(0), Res.selectAllTextTooltip) {
      // Select all text from beginning to end of file
      public void actionPerformed(ActionEvent e) {
        EditorActions.ACTION_SelectAll.actionPerformed(e);
      }

      public void update(Object o) {
        // Enabled whenever any editor can be resolved.
        setEnabled(getEditorPane(o) != null);
      }
    };

    ACTION_DeleteSelection = new UpdateAction(Res.deleteLabel, Res.emptyString6.charAt(0), Res.deleteSelectedTooltip, BrowserIcons.ICON_DELETE) {
      public void actionPerformed(ActionEvent e) {
        EditorActions.ACTION_DeleteSelection.actionPerformed(e);
      }

      public void update(Object o) {
        JTextComponent editor = getEditorPane(o);
        if (editor != null) {
          // Same rule as cut: a non-empty selection in an editable editor.
          this.setEnabled(editor.getSelectionStart() != editor.getSelectionEnd());
          if (!editor.isEditable()) {
            this.setEnabled(false);
          }
        }
        else {
          this.setEnabled(false);
        }
      }
    };

    ACTION_SearchReplace = new UpdateAction(Res.replaceEllipsisLabel, Res.emptyString10.charAt(0), Res.replaceTextLabel, BrowserIcons.ICON_REPLACE) {
      public void actionPerformed(ActionEvent e) {
        // Opens the editor's replace dialog; it is disabled for read-only editors, since replacing
        // would change the text.
        EditorActions.ACTION_ReplaceDialog.actionPerformed(e);
      }

      public void update(Object o) {
        JTextComponent editor = getEditorPane(o);
        if (editor != null) {
          this.setEnabled(editor.isEditable());
        }
        else {
          this.setEnabled(false);
        }
      }
    };

    ACTION_SearchAgain = new UpdateAction(Res.searchAgainLabel, Res.emptyString13.charAt(0), Res.repeatSearchTooltip) {
      // search from current point again
      public void actionPerformed(ActionEvent e) {
        EditorActions.ACTION_SearchAgain.actionPerformed(e);
      }

      public void update(Object o) {
        // Depends only on the saved global search text, not on any editor; null or empty text
        // disables it.
        String search = SearchManager.getSavedOptions().getSearchText();
        this.setEnabled((search != null && search.length() > 0));
      }
    };

    ACTION_SearchIncremental = new UpdateAction(Res.searchIncrementalLabel, Res.emptyString0.charAt(0), Res.searchIncrementalLowerLabel, BrowserIcons.ICON_FIND) {
      public void actionPerformed(ActionEvent e) {
        EditorActions.ACTION_IncrementalSearch.actionPerformed(e);
      }

      public void update(Object o) {
        // Enabled whenever any editor can be resolved.
        setEnabled(getEditorPane(o) != null);
      }
    };

    ACTION_CloseNode = new UpdateAction(Res.closeLabel, Res.emptyString77.charAt(0), Res.closeActiveFileTooltip, BrowserIcons.ICON_CLOSE_FILE) {
      // close the current file
      public void actionPerformed(ActionEvent e) {
        BrowserFile.ACTION_NodeClose.actionPerformed(e);
      }

      public void update(Object o) {
        // Always enabled; closing is handled by the browser's node close action.
        this.setEnabled(true);
      }
    };

    ACTION_Print = new BrowserAction(Res.printEllipsisLabel, Res.emptyString59.charAt(0), Res.printActiveFileLabel, BrowserIcons.ICON_PRINT) {
      // Caches the last node name so the labels are rebuilt only when the active node's name
      // changes.
      private String shownName;

      public void actionPerformed(Browser browser) {
        // Prints the globally focused editor, not one chosen from the browser; with no focused
        // editor nothing opens.
        EditorPane pane = EditorAction.getFocusedEditor();
        if (pane != null) {
          EditorPrintDialog dlg =
            new EditorPrintDialog(browser, Res.printLabel, true, pane);
          dlg.show();
        }
      }

      // Always enabled; only the labels change.
      public void update(Browser browser) {
        setEnabled(true);
        Node node = browser.getActiveNode();
        if (node != null) {
          String name = node.getDisplayName();
          // For example, moving from node "A" to node "B" formats both labels with "B", and
          // calling again with "B" active changes nothing.
          if (!name.equals(shownName)) {
            shownName = name;
            setShortText(Strings.format(Res.printFileEllipsis, name));
            setAltShortText(Strings.format(Res.printQuotedEllipsisLabel, name));
          }
        }
        else {
          // Resetting the cache means the next active node always rebuilds its labels, even if it
          // has the earlier name.
          shownName = null;
          setShortText(Res.printEllipsisLabel);
          setAltShortText(Res.printEllipsisLabel);
        }
      }
    };
    ACTION_CloseView = new UpdateAction(Res.closeViewLabel, Res.emptyString8.charAt(0), Res.closeCurrentViewTooltip) {
      // Resolves the view from the event source, or through the focused editor, and asks it to
      // close.
      public void actionPerformed(ActionEvent e) {
        TextView view = getTextView(e.getSource());
        if (view != null) {
          view.close();
        }
      }

      public void update(Object o) {
        setEnabled(true);
      }
    };
    ACTION_CloseOtherViews = new UpdateAction(Res.closeOtherViewsLabel, Res.emptyString50.charAt(0), Res.closeAllExceptTooltip) {
      public void actionPerformed(ActionEvent e) {
        TextView view = getTextView(e.getSource());
        if (view != null) {
          // The viewer component keeps the given view and closes the rest.
          view.viewerComponent.closeOtherViews(view);
        }
      }

      public void update(Object o) {
        setEnabled(true);
      }
    };

    ACTION_NextView = new UpdateAction(Res.nextViewLabel, Res.emptyString67.charAt(0), Res.nextViewTooltip) {
      public void actionPerformed(ActionEvent e) {
        TextView view = getTextView(e.getSource());
        if (view != null) {
          // The viewer component chooses the next view relative to the one resolved here.
          view.viewerComponent.nextView(view);
        }
      }

      public void update(Object o) {
        setEnabled(true);
      }
    };

    ACTION_SplitHorizontal = new UpdateAction(Res.splitHorizontallyLabel, Res.emptyString73.charAt(0), Res.splitHorizontallyHereTooltip, BrowserIcons.ICON_TILE) {
      public void actionPerformed(ActionEvent e) {
        TextView view = getTextView(e.getSource());
        if (view != null) {
          // canSplitView is checked again at run time, and the selection margin is told only after
          // a split really happens.
          if (view.viewerComponent.canSplitView(view)) {
            view.splitHorizontal();
            SelectionMarginOpenTool.splitPaneCreated(e);
          }
        }
      }

      public void update(Object o) {
        // Runs the base update first; only if that leaves the action enabled does it also require
        // a view, a viewer that allows the split, and the split pane option.
        super.update(o);
        if (this.isEnabled()) { //base class modified it
          TextView view = getTextView(o);
          this.setEnabled(view != null && view.viewerComponent.canSplitView(view) && getSplitPaneProperty().getBoolean());
        }
      }
    };

    ACTION_SplitVertical = new UpdateAction(Res.splitVerticallyLabel, Res.emptyString20.charAt(0), Res.splitVerticallyHereTooltip, BrowserIcons.ICON_TILEVERTICAL) {
      public void actionPerformed(ActionEvent e) {
        TextView view = getTextView(e.getSource());
        if (view != null) {
          if (view.viewerComponent.canSplitView(view)) {
            view.splitVertical();
            SelectionMarginOpenTool.splitPaneCreated(e);
          }
        }
      }

      public void update(Object o) {
        super.update(o);
        if (this.isEnabled()) { //base class modified it
          TextView view = getTextView(o);
          this.setEnabled(view != null && (view.viewerComponent.canSplitView(view) && getSplitPaneProperty().getBoolean()));
        }
      }
    };

    // Show the Editor Options
    ACTION_EditProperties =
      new BrowserAction(Res.editorOptionsEllipsisLabel,
                        Res.emptyString66.charAt(0),
                        Res.editGlobalOptionsTooltip,
                        BrowserIcons.ICON_EDITOROPTIONS) {
      // Opens the editor options page on the last-selected property page, then repaints the
      // content pane so changed options show at once.
      public void actionPerformed(Browser browser) {
        PropertyManager.showPropertyDialog(browser, Res.editorOptionsLabel, EditorManager.EDITOR_TOPIC,
                                           PropertyDialog.getLastSelectedPage());
        browser.getContentPane().repaint();
      }
    };

    // This is for custom mouse actions - we want to support FocusedEditor.
    ACTION_CustomEditorAction = new EditorAction("CustomEditorAction") {
      // With no custom provider, or no resolvable editor, the action does nothing.
      public void actionPerformed(ActionEvent e) {
        if (customMouseActionProvider != null) {
          JTextComponent editor = getEditorPane(e.getSource());
          if (editor != null) {
            // Synthesize a mouse event at the caret position.
            Point point = editor.getCaret().getMagicCaretPosition();
            // The magic caret position can be null, for example before any vertical caret
            // movement; the caret's model-to-view rectangle is used instead.
            if (point == null) {
              try {
                // If the caret offset cannot be mapped to view coordinates, the action quietly
                // does nothing.
                point = editor.modelToView(editor.getCaretPosition()).getLocation();
              }
              catch (BadLocationException ex) {
                return;
              }
            }
            // A synthetic event with id 0, time 0, no modifiers and one click at the caret point,
            // sourced from the editor, so the provider can treat it like a click.
            MouseEvent menuEvent = new MouseEvent(editor, 0, 0, 0, point.x, point.y, 1, false);
            customMouseActionProvider.executeCustomMouseAction(menuEvent);
          }
        }
      }
    };

    //...end delegated actions

    //install delegated actions in table
    delegatedActions.put(Browser.DELEGATE_Undo, TextView.ACTION_Undo);
    // Most entries map a browser delegate to this class's wrapper action; select all, find and the
    // search combo map straight to EditorActions.
    delegatedActions.put(Browser.DELEGATE_Redo, TextView.ACTION_Redo);
    delegatedActions.put(Browser.DELEGATE_Cut, TextView.ACTION_Cut);
    delegatedActions.put(Browser.DELEGATE_Copy, TextView.ACTION_Copy);
    delegatedActions.put(Browser.DELEGATE_Paste, TextView.ACTION_Paste);
    delegatedActions.put(Browser.DELEGATE_Delete, TextView.ACTION_DeleteSelection);
    delegatedActions.put(Browser.DELEGATE_SelectAll, EditorActions.ACTION_SelectAll);
    delegatedActions.put(Browser.DELEGATE_SearchFind, EditorActions.ACTION_SearchDialog);
    delegatedActions.put(Browser.DELEGATE_SearchCombo, EditorActions.ACTION_SearchCombo);
    delegatedActions.put(Browser.DELEGATE_SearchAgain, TextView.ACTION_SearchAgain);
    delegatedActions.put(Browser.DELEGATE_SearchReplace, TextView.ACTION_SearchReplace);
    delegatedActions.put(Browser.DELEGATE_ContextMenu, TextView.ACTION_ContextMenu);
    delegatedActions.put(BrowserFile.DELEGATE_Print, TextView.ACTION_Print);
    delegatedActions.put(Browser.DELEGATE_SearchIncremental, TextView.ACTION_SearchIncremental);

    // Lets the browser trigger the custom mouse action from the keyboard as well as by mouse.
    delegatedActions.put(Browser.DELEGATE_CustomEditorAction, TextView.ACTION_CustomEditorAction);

    // Clipboard group order is cut, copy, paste, then select all, added after the format actions.
    GROUP_Clipboard.add(TextView.ACTION_Cut);
    GROUP_Clipboard.add(TextView.ACTION_Copy);
    GROUP_Clipboard.add(TextView.ACTION_Paste);

    GROUP_Format.add(Browser.ACTION_FormatCode);
    GROUP_Format.add(Browser.ACTION_FormatFile);

    // Select all goes to the clipboard group, not the edit actions group.
    GROUP_Clipboard.add(TextView.ACTION_SelectAll);

    // Splitter group
    GROUP_Splitter.add(TextView.ACTION_CloseNode);
    // All the other actions are context sensitive

    // Properties
    GROUP_Properties.add(TextView.ACTION_EditProperties);

    // Each provider gives its fixed priority number; all six are registered here once, when the
    // class is initialized.
    EditorManager.registerContextActionProvider(propertiesContextProvider);
    EditorManager.registerContextActionProvider(clipboardContextProvider);
    EditorManager.registerContextActionProvider(splitterContextProvider);
    EditorManager.registerContextActionProvider(extraContextProvider);
    EditorManager.registerContextActionProvider(styleContextProvider);
    EditorManager.registerContextActionProvider(formatContextProvider);
  }
}
