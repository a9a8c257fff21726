package com.borland.primetime.insight;

import com.borland.primetime.editor.EditorActions;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.TrackingKeymap;
import com.borland.primetime.editor.emacs.EmacsActions;
import com.borland.primetime.util.LocaleInfo;
import com.borland.primetime.util.Platform;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventListener;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *
 * An abstract base class for pluggable code insight support.
 */

public abstract class AbstractInsight
    implements PropertyChangeListener,
    MouseListener,
    KeyListener,
    FocusListener,
    ChangeListener,
    CaretListener {
  /**
   * Records per pane whether insight is showing; hidePopup clears the flag for displayPane.
   */
  protected InsightTracker insightTracker = new InsightTracker();

  /**
   * Object that controls, and keeps track of, the popup List report.
   */
  protected AbstractInsightPopup popup;

  /**
   * The EditorPane where Insight was invoked; the "context window".
   */
  protected EditorPane displayPane;

  /**
   * The EditorPane that owns the text being edited; usually the same
   * as {@link #displayPane}. */
  protected EditorPane editPane;
  private FocusListener popupFocusListener;

  /**
   * Filled on first use in keyTyped and reused after that.
   */
  static Class keyListenerClass;

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so it can be
   * called inside an expression.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * If the look and feel has changed while the popup is visible, the popup
   * is hidden.
   * @param evt PropertyChangeEvent sent if a property has been changed.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    // The property name is compared case-insensitively, and the popup is hidden only while it is
    // visible.
    if (evt.getPropertyName().equalsIgnoreCase("lookandfeel") &&
        isPopupVisible()) {
      hidePopup();
    }
  }

  /**
   * Called when mouse leaves the list component.
   * @param e MouseEvent.
   */
  public void mouseExited(MouseEvent e) {
  }

  /**
   * Called when mouse enters list component.
   * @param e MouseEvent.
   */
  public void mouseEntered(MouseEvent e) {
  }

  /**
   * Called when mouse is released on list component.
   * @param e MouseEvent.
   */
  public void mouseReleased(MouseEvent e) {
  }

  /**
   * Called when mouse is double clicked on list component.
   * @param e MouseEvent.
   */
  public void mousePressed(MouseEvent e) {
    // The second press of a double click accepts the selection with no key character (0).
    if (e.getClickCount() == 2) {
      acceptCurrentSelection(0);
    }
  }

  /** Handler for mouse actions above the list box.
   * @param e Mouse event.
   */
  public void mouseClicked(MouseEvent e) {
  }

  public void keyReleased(KeyEvent e) {
  }

  public void keyPressed(KeyEvent e) {
    // keyTyped reads this flag; setEditorContext clears it.
    keyInputSeen = true;
    if (!handleNavigationKey(e)) {
      handleEditingKey(e);
    }
  }

  /** Accepts the current selection on punctuation keys and forwards typed
   *  keys from other sources to the display pane.
   * @param e Key event.
   */
  public void keyTyped(KeyEvent e) {
    // With international input methods, a key-typed event that arrives before any key press since
    // setEditorContext is consumed and dropped.
    if (!this.keyInputSeen && EditorManager.isInternationalInputMethods()) {
      e.consume();
      return;
    }
    char keyChar = e.getKeyChar();

    // Only unmodified characters typed while the popup is visible are checked. Each listed
    // punctuation character accepts the selection and is passed on so it can be inserted too.
    if (!e.isConsumed() && !e.isAltDown() &&
        !e.isControlDown() && !e.isAltGraphDown() &&
        !e.isMetaDown() && this.isPopupVisible()) {
      switch (keyChar) {
        case '.':
        case '>':
        case '+':
        case '&':
        case '!':
        case '[':
        case ']':
        case ' ':
        case '|':
        case '/':
        case '-':
        case '*':
        case '<':
        case '?':
        case ';':
        case '=':
        case ')':
        case '(':
        case ':':
        case '}':
        case '{':
        case '^':
        case '%':
        case ',':
          e.consume();
          acceptCurrentSelection(keyChar);
          break;
      }
    }
    // A typed key that reached another component, such as the popup list, is replayed on
    // displayPane. The default keymap action inserts the character, then displayPane's other key
    // listeners receive the event with its source rewritten. This listener is removed during the
    // replay so it does not handle the event twice, and it is added again afterwards.
    if (!(e.getSource() instanceof EditorPane) && !e.isConsumed()) {
      String actionCmd = null;
      // CHAR_UNDEFINED leaves the action command null.
      if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
        actionCmd = "" + e.getKeyChar();
      }
      ActionEvent ev = new ActionEvent(this.displayPane, ActionEvent.ACTION_PERFORMED,
                                       actionCmd, 0);
      this.displayPane.getKeymap().getDefaultAction().actionPerformed(ev);
      displayPane.removeKeyListener(this);
      EventListener[] listen = displayPane.getListeners(keyListenerClass == null
          ? (keyListenerClass = classForName("java.awt.event.KeyListener"))
          : keyListenerClass);
      e.setSource(displayPane);
      for (int i = 0; i < listen.length; ++i) {
        ( (KeyListener)listen[i]).keyTyped(e);
      }
      displayPane.addKeyListener(this);
    }
  }

  /** Used to hide the popup list when the edit pane
   *  loses the focus permanently.
   *  @param e Focus event.
   */
  public void focusLost(FocusEvent e) {
    // A temporary focus loss, for example to a popup window, keeps the popup open.
    if (!e.isTemporary()) { // else don't hide it
      hideAllPopups();
    }
  }

  public void focusGained(FocusEvent e) {
  }

  public void stateChanged(ChangeEvent e) {
    if (isPopupVisible()) {
      hideAllPopups(); // if the edit pane viewport was changed, destroy the popup
    }
  }
  public void caretUpdate(CaretEvent e) {
  }

  /** Handles the navigation keys in the displayPane (currently the
   *  "context window").
   *  @param e KeyEvent.
   *  @return Returns true if event was consumed.
   */
  private boolean handleNavigationKey(KeyEvent e) {
    // The keystroke is looked up in displayPane's keymap, so the user's own bindings (including
    // Emacs ones) drive list navigation. A TrackingAction is unwrapped first so the instanceof
    // tests see the real action.
    AbstractInsightPopup jl = popup;
    boolean consumed = true;
    KeyStroke lKeyStroke = KeyStroke.getKeyStroke(e.getKeyCode(),
        e.getModifiers());
    Action action = this.displayPane.getKeymap().getAction(lKeyStroke);
    if (action instanceof TrackingKeymap.TrackingAction) {
      action = ( (TrackingKeymap.TrackingAction)action).getAction();
    }
    // Navigation needs both a bound action and an open popup.
    if (action != null && jl != null) {
      if (action instanceof EditorActions.DownAction) {
        jl.nextActionPerformed();
      }
      else if (action instanceof EditorActions.UpAction) {
        jl.previousActionPerformed();
      }
      else if (action instanceof EditorActions.PageUpAction) {
        jl.pageUpActionPerformed();
      }
      else if (action instanceof EditorActions.PageDownAction) {
        jl.pageDownActionPerformed();
      }
      else if (action instanceof EditorActions.BeginLineAction) {
        jl.homeActionPerformed();
      }
      else if (action instanceof EditorActions.EndLineAction) {
        jl.endActionPerformed();
      }
      else if (action instanceof EmacsActions.BeginBufferAction) {
        jl.homeActionPerformed();
      }
      else if (action instanceof EmacsActions.EndBufferAction) {
        jl.endActionPerformed();
      }
      else if (action instanceof EmacsActions.KeyboardQuitAction) {
        hidePopup();
      }
      else {
        consumed = false;
      }
    }
    else {
      consumed = false;
    }
    if (consumed) {
      e.consume();
    }
    else {
      // Keys that are not mapped here are offered to the popup's list, which may still consume
      // them.
      if (jl != null) {
        consumed = jl.captureKeyEvent(e);
      }
    }
    return consumed;
  }

  /** Tries to process the key pressed in the displayPane (currently
   *  the "context window").
   *
   *  @param e KeyEvent.
   *  @return Returns true if event was consumed.
   */
  private boolean handleEditingKey(KeyEvent e) {
    // Enter and Tab accept the selection, Escape hides the popup, and Backspace runs displayPane's
    // own backspace action. Any other key is left unconsumed.
    AbstractInsightPopup jl = popup;
    boolean consumed = true;
    switch (e.getKeyCode()) {
      case KeyEvent.VK_ENTER:
      case KeyEvent.VK_TAB:
        acceptCurrentSelection(0);
        break;
      case KeyEvent.VK_ESCAPE:
      {
        hidePopup();
        try {
           // Drop a pending key-typed event so it is not inserted after this ESC has been consumed.
           EventQueue systemEventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
           AWTEvent evt = (AWTEvent)systemEventQueue.peekEvent();
           int i;
           // Peeks at the queue up to 3 times, yielding while it is empty, and removes the head
           // only if it is a KEY_TYPED event. Exceptions are ignored.
           for (i = 0; (evt == null) && (i < 3); i++, evt = (AWTEvent)systemEventQueue.peekEvent())
                 Thread.currentThread().yield();
           if ( (evt != null) && (evt instanceof KeyEvent) && (((KeyEvent)evt).getID() == KeyEvent.KEY_TYPED) )
                 systemEventQueue.getNextEvent();
        } catch (Exception innerEx) {
        }
        break;
      }
      case KeyEvent.VK_BACK_SPACE:
      {
        // Skipped if an earlier listener already consumed the event.
        if (!e.isConsumed()) {
          KeyStroke lKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE,
              e.getModifiers());

          ActionListener action = this.displayPane.getKeymap().
              getAction(lKeyStroke);

          if (action != null) {
            KeyEvent ev = null;
            // The command is the key code as text, for example "8" for VK_BACK_SPACE.
            String actionCmd = "" + e.getKeyCode();
            action.actionPerformed(new ActionEvent(this.displayPane,
                                                   ActionEvent.ACTION_PERFORMED
                                                   , actionCmd, e.getModifiers()));
          }
        }
        break;
      }
      default:
        consumed = false;
        break;
    }
    if (consumed) {
      e.consume();
    }
    return consumed;
  }

  /** Gets the element of the popup menu's current ListModel at a given index.
   *  @param index Index for element for which caller wants to obtain the element.
   *  @return MemberListItem Element specified by index.
   */
  private MemberListItem getItemAt(int index) {
    // Returns null when there is no popup; model elements must be MemberListItem.
    if (popup != null) {
      return (MemberListItem)popup.getModel().getElementAt(index);
    }
    return null;
  }

  /**
   * Called to show the previously computed Insight report.
   * @param rect Rectangle Interactive region for this popup.
   */
  protected void setPopup(Rectangle rect) {
    // Listen for look and feel changes while the popup is shown.
    UIManager.addPropertyChangeListener(this);
    // Every listener added here is removed in hidePopup. popup must be non-null before this call.
    displayPane.addCaretListener(this);
    displayPane.addKeyListener(this);
    popup.setPosition(rect);
    displayPane.addFocusListener(this);
    popup.addKeyListener(this);
    popup.list.addMouseListener(this);
    // Sends focus back to displayPane whenever the popup gains it, so typing stays in the editor.
    popupFocusListener = new FocusListener() {
      public void focusLost(FocusEvent event) {
      }

      public void focusGained(FocusEvent event) {
        displayPane.requestFocus();
      }
    };
    popup.addFocusListener(popupFocusListener);
  }

  /**
   * Hide all relevant popup reports.
   */
  protected void hideAllPopups() {
    hidePopup();
  }

  /**
   * Hide the relevant popup report.
   *
   * <p><em>NOTE: this method disposes of the member {@link #popup}.</em>
   */
  protected void hidePopup() {
    // Order: hide, update the tracker, detach listeners, then dispose and drop the reference.
    // isPopupVisible treats a null popup as hidden.
    if (popup != null) {
      popup.setVisible(false);
      insightTracker.setInsightShowing(displayPane, false);

      popup.removeKeyListener(this);
      popup.removeFocusListener(popupFocusListener);
      popup.list.removeMouseListener(this);
      popupFocusListener = null;

      popup.dispose();

      popup = null;
    }

    // The displayPane listeners are removed even when popup is already null, so displayPane must
    // be non-null here.
    displayPane.removeCaretListener(this);
    displayPane.removeKeyListener(this);
    displayPane.removeFocusListener(this);
    UIManager.removePropertyChangeListener(this);
  }

  /**
   * Use the user-selection from Insight report to complete request/filter.
   * @param keyChar The character pressed, which may cause completion and editor
   * characters to be inserted into the source.
   */
  protected void acceptCurrentSelection(int keyChar) {
  }

  /**
   * Used to find the best matching item in the insightModel which matches
   * the typed expression.
   * @param startIndex Index to start search.
   * @param typedExpression Desired item.
   * @return int best match if found, simply startIndex otherwise.
   */
  protected int findBestMatch(int startIndex, String typedExpression) {
    // Requires a non-null popup and typedExpression.
    ListModel answer = popup.getModel();
    int match = startIndex;
    int maxLength = 0;
    // -1 means no starting index, so the search starts from the first prefix match.
    if (match == -1) { // default (unselected) state
      match = findFirstMatch(typedExpression);
    }
    // If findFirstMatch returned a negative encoded index, that value is returned unchanged.
    int best = match; // Store off the first case.
    int length = typedExpression.length();
    String uxCase = typedExpression.toUpperCase();
    String source;
    if (match >= 0) {
      // Walks forward over items whose comparable string starts with the upper-cased expression.
      // It keeps the one whose name shares the longest case-sensitive prefix with the typed text.
      // Example: for "getN" over "getname" then "getName", the shared prefixes are 3 and 4, so the
      // second item wins.
      while (maxLength < length && match < answer.getSize() &&
             getItemAt(match).getComparableString().startsWith(uxCase)) {
        int offset = 0;
        source = getItemAt(match).getName();
        while (offset < length && offset < source.length() &&
               source.charAt(offset) == typedExpression.charAt(offset)) {
          offset++;
        }
        if (offset > maxLength) {
          maxLength = offset;
          best = match;
        }
        // A full case-sensitive prefix cannot be beaten, so the search stops early.
        if (maxLength >= length) { // Bail, 'cause exact match.
          return best;
        }
        match++;
      }
    }
    return best;
  }

  /**
   * Used to scroll to the first item that corresponds
   * in the member list.
   * @param typedExpression key entered.
   * @return index of proper match.  If the index is < 0, match isn't exact, and index != 0,
   * indicating that the index matches that item _before_ the insertion point.
   * If the index is < 0 and index == 0, there are no matching members.
   */
  protected int findFirstMatch(String typedExpression) {
    // Returns -1 with no popup, an empty model, or a null or empty expression.
    if (popup == null) {
      return -1;
    }
    ListModel answer = popup.getModel();
    if (answer.getSize() == 0 || typedExpression == null ||
        typedExpression.length() == 0) {
      return -1;
    }
    // Binary search. The model must be sorted by InsightSort.collator when it is set, otherwise by
    // comparable string.
    int match = 0;
    String uxCase = typedExpression.toUpperCase();
    String name = null;
    int high = answer.getSize() - 1;
    int low = 0;
    int compare = 0;
    int desiredLength = uxCase.length();
    // Binary search.
    while ( (low) <= high) {
      match = (low + high) / 2;
      if (InsightSort.collator != null) {
        if (low == high) {
          return match;
        }
        name = getItemAt(match).getName();
        // Names are cut to the typed length, so any item having the typed text as a prefix
        // compares equal.
        if (name.length() > desiredLength) {
          name = name.substring(0, desiredLength);
        }
        compare = InsightSort.collator.compare(name, uxCase);
        if (compare == 0) {
          // On an equal hit, walks back to the first equal entry in the range.
          int ix = match - 1;
          while (compare == 0 && ix >= low) {
            name = getItemAt(ix).getName();
            if (name.length() > desiredLength) {
              name = name.substring(0, desiredLength);
            }
            compare = InsightSort.collator.compare(name, uxCase);
            ix--;
          }
          if (compare != 0) {
            // ix stepped one past the first entry that differs. Example: entries 3..5 are equal
            // and the probe is 5; ix ends at 1, giving 3.
            match = ix + 2;
            compare = 0;
          }
          else {
            // Every entry down to low was equal, so low is the first one.
            match = ix + 1;
          }
        }
      }
      else {
        name = getItemAt(match).getComparableString();
        compare = name.compareTo(uxCase);
      }
      if (compare < 0) {
        low = match + 1;
      }
      else if (compare > 0) {
        high = match - 1;
      }
      else {
        return match;
      }
    }
    // Negative results encode an insertion point that setSelectedIndex decodes as -index - 1. For
    // example, -match = -5 decodes to 4, the item before the insertion point.
    if (compare > 0) {
      if (name.startsWith(uxCase)) {
        return match;
      }
      else {
        return (match == 0 ? -1 : -match);
      }
    }
    else {
      // The last probe sorted before the text, so the next item is the candidate. -(match + 1)
      // decodes to match.
      if (match < answer.getSize() - 1) {
        match++;
        if (getItemAt(match).getComparableString().startsWith(uxCase)) {
          return match;
        }
        else {
          return -(match + 1);
        }
      }
      else {
        return -(match + 1);
      }
    }
  }

  /**
   * Hide the existing popup or
   * select the match (based on the passed in String user reference).
   * @param typedExpression user-entered expression (jumbled together with method name
   * and all type info).
   * @param show whether to select the match rather than hide the popup.
   */
  protected void doMatch(final String typedExpression,
                         final boolean show) {
    // A match is computed only when it will be selected.
    int index = show ? findBestMatch(-1, typedExpression) : -1;
    // On Win32 with a Japanese locale, the action is deferred to a later event-loop turn after a
    // 50 ms pause. The popup and index are captured now, so the deferred run uses the popup that
    // exists at call time.
    if (Platform.WIN32 && LocaleInfo.JAPANESE) {
      final boolean showNow = show;
      final AbstractInsightPopup popupNow = popup;
      final int indexNow = index;
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          try {
            Thread.sleep(50);
          }
          catch (InterruptedException ex) {
          }
          if (!showNow) {
            hidePopup();
          }
          else {
            popupNow.setSelectedIndex(indexNow);
          }
        }
      });
    }
    else {
      if (!show) {
        hidePopup();
      }
      else {
        popup.setSelectedIndex(index);
      }
    }

  }

  public boolean isPopupVisible() {
    return popup != null && popup.isVisible();
  }

  public InsightTracker getInsightTracker() {
    return insightTracker;
  }

  /**
   * Set by keyPressed and cleared by setEditorContext.
   */
  private boolean keyInputSeen;

  /**
   * Hides first, because hidePopup still needs displayPane.
   */
  public void releaseEditPane() {
    hideAllPopups();
    editPane = null;
    displayPane = null;
  }

  /**
   * Used so that all popups can be tested for the same edit pane.
   * @return Pane used for edit pane detection.
   */
  public EditorPane getEditPane() {
    return editPane;
  }

  /**
   * Sets the edit pane and the display pane (generally the same) in a function,
   * so that a popup can be tested for edit pane change.  Also sets the key pressed
   * flag to false.
   * @param editPane EditorPane that owns the text being edited (may not be the one
   * from which Insight is invoked).
   * @param displayPane EditorPane that is the "context window" from which Insight
   * is invoked.
   */
  protected void setEditorContext(EditorPane editPane, EditorPane displayPane) {
    this.editPane = editPane;
    this.displayPane = displayPane;
    // A new context starts with no key press seen, which keyTyped checks.
    keyInputSeen = false;
  }
}
