package com.borland.primetime.insight;

import com.borland.primetime.util.Platform;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.ListModel;

/**
 *
 * Abstract base class for member lists, parameter info popups, and any other
 * popups used by the various insight classes.
 */

public abstract class AbstractInsightPopup extends JWindow {
  /**
   * The renderer takes this font once, in initialize. setHostFont only stores a new value.
   */
  protected Font hostFont = new Font("Dialog", Font.PLAIN, 12);

  /**
   * Stored by setPosition.
   */
  protected Rectangle contextRectangle; // Rectangle the popup is positioned against.

  protected InsightCellRenderer listCellRenderer; // The renderer for the elements.
  /**
   * Created in initialize; key and mouse listeners added to the popup go to this list.
   */
  public JList list; // The list of elements, can be any model really.

  /** True on Linux and Solaris, where the popup is focusable and is
   *  re-packed when shown. */
  protected static boolean isUnix;

  /**
   * The popup is only focusable on Unix platforms.
   * @return whether the popup can take the focus.
   */
  public boolean isFocusable() {
    // isUnix is static and set by every construction; before the first one it is false.
    return isUnix;
  }

  public boolean isFocusTraversable() {
    return isUnix;
  }

  /**
   * Remove a KeyListener from the potential list of key listeners for this popup.
   * Key listeners will be called given the list has focus unless consumed.
   * @param listener KeyListener implementation.
   */
  public void removeKeyListener(KeyListener listener) {
    // Redirected to the list, so popup.addKeyListener and removeKeyListener in AbstractInsight act
    // on the list.
    list.removeKeyListener(listener);
  }

  /**
   * Add a KeyListener to this popup's list of potential key callbacks. Key listeners will be called
   * given the list has focus unless consumed.
   * @param listener KeyListener implementation.
   */
  public void addKeyListener(KeyListener listener) {
    list.addKeyListener(listener);
  }

  /**
   * Remove a MouseListener from the potential list of mouse listeners for this popup.
   * Mouse listeners will be called given the list has focus unless consumed.
   * @param listener MouseListener implementation.
   */
  public void removeMouseListener(MouseListener listener) {
    list.removeMouseListener(listener);
  }

  /**
   * Add a MouseListener to this popup's list of potential mouse callbacks. Mouse listeners will
   * be called given the list has focus unless consumed.
   * @param listener MouseListener implementation.
   */
  public void addMouseListener(MouseListener listener) {
    list.addMouseListener(listener);
  }

  /**
   * Positions and displays the popup; on Unix the window is re-packed first.
   * @param rect Rectangle with geometry used to position the popup.
   */
  public void show(java.awt.Rectangle rect) {
    // On Unix the window is disposed and packed again before it is made visible.
    setPosition(rect);
    if (isUnix) {
      dispose();
      pack();
    }
    setVisible(true);
  }

  /**
   * Drains a pending InputMethodEvent from the system event queue.
   */
  private static void drainInputMethodEvents() {
  // Peeks up to MAX_YIELDS times, yielding while the queue is empty. It removes the head only if
  // it is an InputMethodEvent.
  try {
    EventQueue systemEventQueue = Toolkit.getDefaultToolkit().
                                  getSystemEventQueue();
    AWTEvent evt = (AWTEvent) systemEventQueue.peekEvent();
    int i;
    for (i=0; (evt == null) && (i < MAX_YIELDS); i++, evt = (AWTEvent) systemEventQueue.peekEvent())
       Thread.currentThread().yield();
    if (evt != null && evt instanceof InputMethodEvent)
       systemEventQueue.getNextEvent();
   } catch (Exception ex) {
   }
  }
  private static final int MAX_YIELDS = 3;


  /**
   * Passes key events that the list has an action for to that action.
   * @param e KeyEvent
   * @return Returns whether or not the key event was used.
   */
  public boolean captureKeyEvent(KeyEvent e) {
    KeyStroke lKeyStroke = KeyStroke.getKeyStroke(e.getKeyCode(),
        e.getModifiers());
    ActionListener action = (ActionListener)list.getActionForKeyStroke(lKeyStroke);
    if (action != null) {
      String keyText = KeyEvent.getKeyText(lKeyStroke.getKeyCode());
      // Left and right are not consumed, so the editor moves the caret.
      if (keyText.equalsIgnoreCase("left") ||
          keyText.equalsIgnoreCase("right")) {
        return false; // allow the editor to process navigation
      }

      e.consume();
      // After Ctrl+Space, a pending input method event is dropped.
      if (e.getKeyCode() == KeyEvent.VK_SPACE && (e.getModifiers() & KeyEvent.CTRL_MASK) != 0)
        drainInputMethodEvents();
      // When nothing is selected, the first key selects the current MemberList index instead of
      // running the action.
      if (list.getSelectedIndex() == -1 && list instanceof MemberList &&
          action != null) {
        list.setSelectedIndex( ( (MemberList)list).getCurrentIndex());
      }
      else {
        action.actionPerformed(new ActionEvent(
            this.list, ActionEvent.ACTION_PERFORMED, ""));
      }
      return true;
    }
    return false;
  }

  private static void ensureIndexVisibleAround(JList list, int index) {
    // Scrolls so that about a third of the visible rows show before the index and two thirds after
    // it, then the index itself. Example: 9 visible rows at index 20 makes 17, then 26 (capped at
    // the last item), then 20 visible.
    list.ensureIndexIsVisible(Math.max(index - (1 * list.getVisibleRowCount()) / 3, 0));
    list.ensureIndexIsVisible(Math.min(index + (2 * list.getVisibleRowCount()) / 3, list.getModel().getSize() - 1));
    list.ensureIndexIsVisible(index);
  }

  /**
   * The next several methods handle the various navigation actions
   * based on keyboard input.
   */

  public void endActionPerformed() {
    // setSelectedIndex handles an out-of-range value.
    setSelectedIndex(list.getModel().getSize() - 1);
  }

  private static final int SCROLL_MIN_FACTOR = 1; // Defines n/3 below and m/3
  // above to ensure is visible.

  public void homeActionPerformed() {
    setSelectedIndex(0);
  }

  public void pageUpActionPerformed() {
    // With no selection, navigation first selects the current MemberList index.
    if (list.getSelectedIndex() == -1 && list instanceof MemberList) {
      setSelectedIndex( ( (MemberList)list).getCurrentIndex());
    }
    else if (list.getSelectedIndex() > 0) {
      // Moves back one page, stopping at 0; at index 0 nothing changes.
      setSelectedIndex(Math.max(0,
                                list.getSelectedIndex() -
                                list.getVisibleRowCount()));
    }
  }

  public void pageDownActionPerformed() {
    if (list.getSelectedIndex() == -1 && list instanceof MemberList) {
      setSelectedIndex( ( (MemberList)list).getCurrentIndex());
    }
    else {
      // Going past the end is capped at the last item by setSelectedIndex.
      setSelectedIndex(list.getSelectedIndex() + list.getVisibleRowCount());
    }
  }

  public void previousActionPerformed() {
    if (list.getSelectedIndex() == -1 && list instanceof MemberList) {
      setSelectedIndex( ( (MemberList)list).getCurrentIndex());
    }
    else if (list.getSelectedIndex() > 0) {
      setSelectedIndex(list.getSelectedIndex() - 1);
    }
  }

  public void nextActionPerformed() {
    if (list.getSelectedIndex() == -1 && list instanceof MemberList) {
      setSelectedIndex( ( (MemberList)list).getCurrentIndex());
    }
    else {
      // At the last item the index is capped, so selection stays there.
      setSelectedIndex(list.getSelectedIndex() + 1);
    }
  }

  /**
   * Set the selected index to a given index, limited to the last element of
   * the model.
   * If the index to be set is negative, it encodes the nearest match
   * (-index - 1), which is made current but left unselected.
   * @param index Index to use for next selected index.
   */
  public void setSelectedIndex(int index) {
    // A negative index encodes the nearest match, for example -5 for item 4. It is scrolled to and
    // made current but left unselected, so the next navigation key selects it.
    if (index < 0) {
      // Values < 0 are returned from char insertion where the desired index is not
      // found.
      index = -index - 1;
      if (index < 0) {
        index = 0;
      } else if (index >= list.getModel().getSize()) {
        index = list.getModel().getSize() - 1;
      }
      ensureIndexVisibleAround(list, index);
      list.setSelectedIndex(index);
      list.getSelectionModel().clearSelection();
      if (list instanceof MemberList) {
        ( (MemberList)list).setCurrentIndex(index);
      }

    }
    else {
      // Indexes past the end are capped at the last item.
      if (index >= list.getModel().getSize()) {
        index = list.getModel().getSize() - 1;
      }
      ensureIndexVisibleAround(list, index);
      list.setSelectedIndex(index);
      if (list instanceof MemberList) {
        ( (MemberList)list).setCurrentIndex(index);
      }
    }
  }

  public void setListModel(ListModel model) {
    list.setModel(model);
  }

  public ListModel getModel() {
    return list.getModel();
  }

  public MemberListItem getElementAt(int index) {
    return (MemberListItem)list.getModel().getElementAt(index);
  }

  public MemberListItem getSelectedItem() {
    return (MemberListItem)list.getSelectedValue();
  }

  public int getSelectedIndex() {
    return list.getSelectedIndex();
  }

  /**
   * Sets the position of the list.
   * @param rectangle Rectangle which this popup is associated with.
   */
  public void setPosition(Rectangle rectangle) {
    // contextRectangle keeps the rectangle; the subclass decides the actual location.
    Rectangle rect = contextRectangle = rectangle;
    setLocation(computePosition(rect));
  }

  /**
   * To be overriden by subclasses for the position of the popup element since some
   * window/tool positions may result in a different placement with respect to the
   * desired location.
   * @param rectangle Rectangle which this popup is associated with.
   * @return Actual position of the popup.
   */
  protected abstract Point computePosition(Rectangle rectangle);

  /**
   * To be overriden by subclasses such that the renderer can be hooked up to the
   * component since the different ListModel elements may need different rendering
   * techniques.
   * @param component The list for which the list model is displayed.
   * @return The insight cell renderer used for ultimate rendering of model elements.
   */
  protected abstract InsightCellRenderer createListRenderer(JList component);

  /**
   * Selects the given index; on Unix the window is re-packed and shown again
   * so that the new selection is rendered.
   * @param index Index of element to be displayed as current selection.
   */
  public void selectPopup(int index) {
    setSelectedIndex(index);
    if (isUnix) {
      dispose();
      pack();
      show();
    }
  }

  /**
   * Initialize the popup window.  Creates the classes needed to associate with the
   * window, and sets windowing properties platform-specifically.
   */
  private void initialize() throws Exception {
    // An undecorated window that never takes focus itself.
    getRootPane().setWindowDecorationStyle(JRootPane.NONE);
    setFocusableWindowState(false);
    isUnix = Platform.LINUX || Platform.SOLARIS;
    if (isUnix) {
      setName("###overrideRedirect###");
    }
    // The list must exist before createListRenderer, which receives it.
    list = new MemberList();
    listCellRenderer = createListRenderer(list);

    listCellRenderer.setBaseFont(hostFont);
    list.setCellRenderer(listCellRenderer);
  }

  public void setCurrentParameter(int parameter) {
    listCellRenderer.setCurrentParameter(parameter);
    list.repaint();
  }

  public void setHostFont(Font hostFont) {
    this.hostFont = hostFont;
  }

  public void setContextName(String name) {
  }

  public AbstractInsightPopup(Frame owner) {
    super(owner);
    // Exceptions from initialize are printed and not rethrown, so the popup is still constructed.
    try {
      initialize();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public AbstractInsightPopup(Dialog owner) {
    super(owner);
    try {
      initialize();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * List used by the insight popups.
   */
  public static class MemberList extends JList {
    /**
     * -1 until set. It tracks the position that navigation resumes from, separately from the
     * selection.
     */
    private int currentIndex = -1;

    public boolean isFocusable() {
      return isUnix;
    }

    public boolean isFocusTraversable() {
      return isUnix;
    }

    public int getCurrentIndex() {
      return currentIndex;
    }

    public void setCurrentIndex(int index) {
      currentIndex = index;
    }

    /**
     * The list width follows the viewport, so rows never scroll horizontally.
     */
    public boolean getScrollableTracksViewportWidth() {
      return true;
    }

	/**
	 * Binds the keypad up/down keys to the list's up/down actions.
	 */
	protected void fixSolarisKeyboardActions() {
      // Keypad up and down reuse the list's up and down actions. This runs after JList's own
      // constructor, so those bindings already exist.
      registerKeyboardAction(
		  getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_UP,0)),
          KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP,0),
		  WHEN_FOCUSED);
      registerKeyboardAction(
		  getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,0)),
          KeyStroke.getKeyStroke(KeyEvent.VK_KP_DOWN,0),
		  WHEN_FOCUSED);
	}

    public MemberList() {
      fixSolarisKeyboardActions();
    }
  }


}
