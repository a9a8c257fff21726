package com.borland.primetime.insight.template;

import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.TextUtilities;

import java.awt.Point;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventListener;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Segment;

///
///  The PopupController class is responsible for managing the keyboard and mouse
///  interactions with Templates.  While a TemplatePopup is visible, it handles
///  the mouse, keyboard, caret, focus and document events of the EditorPane
///  it is attached to.
///

public class PopupController implements CaretListener, MouseListener, KeyListener, FocusListener, DocumentListener {
  /**
   * Delimiters bound the word looked up as a template name, and they are swallowed while the popup
   * is open.
   */
  public static final String TEMPLATE_DELIMITERS = TemplateManager.TEMPLATE_DELIMITERS;
  static Class keyListenerClass;
  private TemplatePopup popup;
  protected TemplateSet[] templateSet;
  /**
   * Templates from all sets, sorted by name so they can be binary-searched with a String key. When
   * a selection is present, it is replaced by the $Selection-only subset.
   */
  protected CodeTemplate[] templateMap;
  /** offset where the popup started. */
  private int popupStart;
  private EditorPane editorPane;
  private int endOffset;
  private int startOffset;
  /**
   * Start of the selected text. Edits at or before it shift it, so the typed key always lies
   * before it.
   */
  private int anchorOffset;
  /**
   * Zero when the popup was started without a selection.
   */
  private int selectionLength;
  private boolean anchored;

  /**
   * Static accessor used by the Runnable queued in doPopup.
   */
  static TemplatePopup getPopup(PopupController pc) {
    return pc.popup;
  }

  static Class loadClass(String className) {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * <p>Handles the CaretEvents, removes the popup if the caret moves before
   * the popup start or onto another line.</p>
   */
  public void caretUpdate(CaretEvent e) {
    // If the popup isn't visible, we don't care...
    if(!isPopupVisible())
    {
      return;
    }

    // Closes the popup when the caret goes before the word start or onto another line. Caret moves
    // later on the same line keep it open.
    if(e.getDot() < popupStart)
      removePopup();
    else if(editorPane.getLineNumber(popupStart) !=
            editorPane.getLineNumber(e.getDot()))
      removePopup();
    else
      return;
  }

  /**
   * Unimplemented DocumentListener
   */
  public void changedUpdate(DocumentEvent e) {}

  /**
   *   <P>Description: Called when text is removed from the document.</P>
   */
  public void removeUpdate(DocumentEvent e) {
    // Removal at or before the anchor shifts it left. For example, deleting 1 char at 18 moves an
    // anchor at 20 to 19. Edits after the anchor close the popup.
    if(anchored && e.getOffset() <= anchorOffset)
      anchorOffset -= e.getLength();

    if(anchored && e.getOffset() > anchorOffset) {
      removePopup();
    } else
      updateSelection();
  }

  /**
   *  Handles the insert update.
   */
  public void insertUpdate(DocumentEvent e) {
    // Text inserted exactly at the anchor counts as before it. For example, typing one char at 20
    // moves the anchor to 21.
    if(anchored && e.getOffset() <= anchorOffset)
      anchorOffset += e.getLength();

    if(anchored && e.getOffset() > anchorOffset) {
      removePopup();
    } else
      updateSelection();
  }

  /**
   * Handles the loss of focus an clean up of the Templates Popup.
   */
  public void focusLost(FocusEvent e) {
    // A temporary focus loss leaves the popup open; only a permanent loss closes it.
    if(!e.isTemporary())
      removePopup();
  }


  /**
   * Unimplemented FocusListener
   */
  public void focusGained(FocusEvent e) {}

  /**
   * Unimplemented MouseListner
   */
  public void mouseExited(MouseEvent e) {}

  /**
   * Unimplemented MouseListner
   */
  public void mouseEntered(MouseEvent e) {}

  /**
   * Unimplemented MouseListner
   */
  public void mouseReleased(MouseEvent e) {}

  /**
   * <p>Double clicking the popUp is similar to entering the TemplateListing.
   * </p>
   */
  public void mousePressed(MouseEvent e) {
    // Don't care if there is no popup visible...
    if(!isPopupVisible())
    {
      return;
    }

    // Consumed before removal so the pane does not also handle the double click.
    if(e.getClickCount() == 2) {
      // Insert the template...
      expandSelection();
      e.consume();
      removePopup();
    }
  }

  /**
   * Unimplemented MouseListner
   */
  public void mouseClicked(MouseEvent e) {
  }

  /** unimplemented KeyEvent
   */
  public void keyReleased(KeyEvent e) {}

  /**
   * Runs the pane's own keymap action for the key, with the key code as the command. For example,
   * VK_LEFT gives "37". This keeps caret movement working while this listener consumes the event.
   */
  private void dispatchKeyStroke(KeyEvent e, KeyStroke key) {
    ActionListener keymapAction = editorPane.getKeymap().getAction(key);
    if(keymapAction != null) {
      Object unused = null;
      String actionString = String.valueOf(e.getKeyCode());
      ActionEvent ae = new ActionEvent(editorPane,
                                       ActionEvent.ACTION_PERFORMED,
                                       actionString, e.getModifiers());
      keymapAction.actionPerformed(ae);
    }
  }

  /**
   * <p>Handle the keyEvents from the focused EditorPane</p>
   */
  public void keyPressed(KeyEvent e) {
    // Don't care if there is no popup visible...
    if(!isPopupVisible()) {
      return;
    }
    // Arrows and backspace go to the editor, Enter expands, Escape closes, and anything else goes
    // to the popup list. Every path consumes the event, so the pane's normal key handling never
    // sees these keys.
    switch (e.getKeyCode()) {
      case KeyEvent.VK_LEFT: {
        dispatchKeyStroke(e, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, e.getModifiers()));
        break;
      }
      case KeyEvent.VK_RIGHT: {
        dispatchKeyStroke(e, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, e.getModifiers()));
        break;
      }
      case KeyEvent.VK_ENTER: {
        expandSelection();
        removePopup();
        break;
      }
      case KeyEvent.VK_ESCAPE: {
        removePopup();
        break;
      }
      case KeyEvent.VK_BACK_SPACE: {
        KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, e.getModifiers());
        ActionListener keymapAction = editorPane.getKeymap().getAction(key);
        if(keymapAction != null) {
          Object unused = null;
          String actionString = String.valueOf(e.getKeyCode());
          ActionEvent ae = new ActionEvent(editorPane,
                                           ActionEvent.ACTION_PERFORMED,
                                           actionString, e.getModifiers());
          keymapAction.actionPerformed(ae);
        }
        break;
      }
      default: {
        popup.captureKeyEvent(e);
      }
    }
    e.consume();
  }

  /**
   * Consumes typed delimiters; other characters typed outside the EditorPane
   * are inserted into it and passed on to its key listeners.
   */
  public void keyTyped(KeyEvent e) {
    // Don't care if there is no popup visible...
    if(!isPopupVisible())
    {
      return;
    }

    char ch = e.getKeyChar();
    // A non-delimiter typed while the popup window has focus is inserted into the pane. The pane's
    // key listeners are then replayed with the pane as source.
    if(TEMPLATE_DELIMITERS.indexOf(ch) == -1) {
      if(!(e.getSource() instanceof EditorPane)) {
        // if this is a keystroke marked to be typed in the content pane,
        // just insert the action.
        String actionString = null;
        // An undefined char leaves the action command null.
        if(e.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
          actionString = String.valueOf(e.getKeyChar());
        }
        ActionEvent ae = new ActionEvent(editorPane, ActionEvent.ACTION_PERFORMED,
                                         actionString, 0);
        editorPane.getKeymap().getDefaultAction().actionPerformed(ae);
        // Detached during the replay so this listener is not called again by its own loop.
        editorPane.removeKeyListener(this);

        // then fire it off again
        EventListener[] listeners = editorPane.getListeners(
          keyListenerClass != null ? keyListenerClass
          : (keyListenerClass = loadClass("java.awt.event.KeyListener")));
        e.setSource(editorPane);
        for(int i = 0; i < listeners.length; i++) {
          KeyListener l = (KeyListener)listeners[i];
          l.keyTyped(e);
        }
        editorPane.addKeyListener(this);

        e.consume();
      }
    } else {  //char is a delimiter
      // Delimiters are consumed so they cannot end the word while the popup is open.
      e.consume();
    }
  }

  private void expandSelection() {
    // Insert the template...
    CodeTemplate t = popup.getSelectedItem();
    if(t != null) {
      String s = getWordAtCaret();
      expandTemplate(editorPane, t, startOffset, s.length());
    }
  }

  /**
   * Returns the delimiter-bounded word at startOffset, limited to its line and, when anchored, to
   * text before the anchor. Returns null if the offsets fall outside the document.
   */
  private String getWordAtCaret() {
    try {
      Document doc = editorPane.getDocument();
      Element map = doc.getDefaultRootElement();
      Element line = map.getElement(map.getElementIndex(startOffset));
      int lineStart = line.getStartOffset();
      int lineEnd = line.getEndOffset();
      if(anchored && anchorOffset < lineEnd)
        lineEnd = anchorOffset;
      Segment s = new Segment();
      doc.getText(lineStart, lineEnd-lineStart, s);

      // Clamps startOffset after deletions shortened the line. For example, with lineStart 100 and
      // 5 chars of text, 108 becomes 105.
      if(startOffset - lineStart > s.count)
        startOffset = lineStart + s.count;

      return TextUtilities.ripTextAt(s.array, s.offset, s.offset + s.count,
                                     startOffset - lineStart,
                                     TEMPLATE_DELIMITERS,
                                     TEMPLATE_DELIMITERS);
    }
    catch (BadLocationException e) {
      e.printStackTrace();
    }
    return null;
  }

  private void updateSelection() {
    // If the popup isn't visible, we don't care...
    if(!isPopupVisible())
    {
      return;
    }

    String key = getWordAtCaret();

    // Compare key with the list of keys.
    int index = Arrays.binarySearch(templateMap, key);
    if(index >= 0) {
      popup.setSelectedIndex(index);
    } else {
      // -index-1 is the insertion point, clamped to the last entry. For example, index -4 gives 3,
      // which becomes 2 with three templates. An empty map gives -1.
      int nearestIndex = Math.min(-index - 1, templateMap.length - 1);
      // Select the nearest template if its name starts with the key.
      if(nearestIndex > -1 && key.length() > 0
         && templateMap[nearestIndex].getTemplateName().startsWith(key))
        popup.setSelectedIndex(nearestIndex);
      else
        popup.setSelectedIndex(index);
    }
  }

  protected boolean isPopupVisible() {
    return popup != null && popup.isVisible();
  }

  /**
   * Must undo everything doPopup attached: all four listeners and the disabled pane popup.
   */
  protected void removePopup() {
    editorPane.getDocument().removeDocumentListener(this);
    editorPane.removeKeyListener(this);
    editorPane.removeCaretListener(this);
    editorPane.removeFocusListener(this);
    editorPane.setPopupEnabled(true);
    popupStart = 0;
    popup.setVisible(false);
    popup.dispose();
  }

  /**
   * <P>Description: Creates and shows the popup that displays the template
   * selection list, then selects the given item in it.</P>
   */
  protected void doPopup(EditorPane pane, int start, int end, final int selectedIndex)
    throws BadLocationException {
    popup = new TemplatePopup(pane, this);
    startOffset = start;
    endOffset = end;
// disable popup for the pane until the TemplatesPopup finishes.
    pane.setPopupEnabled(false);

    pane.addFocusListener(this);
    pane.addCaretListener(this);
    pane.addKeyListener(this);
    pane.getDocument().addDocumentListener(this);
// place the TemplatePopup at the potential template word
    TextUI ui = pane.getUI();
    Rectangle r1 = ui.modelToView(pane, start);
    Rectangle r2 = ui.modelToView(pane, end);

    Point pt = new Point(r1.x, r1.y);
    SwingUtilities.convertPointToScreen(pt, pane);
    // Screen rectangle spanning the word: width from the pixel gap between start and end, height
    // of one font line.
    Rectangle r = new Rectangle(pt.x, pt.y, r2.x - r1.x, pane.getFontHeight());
// fill the list model with the templates
    DefaultListModel model = new DefaultListModel();
    for(int i = 0; i < templateMap.length; i++) {
      model.addElement(templateMap[i]);
    }

    popup.setHostFont(pane.getFont());
    popup.setListModel(model);
    // Deferred so the selection is applied after popup.show below has run.
    SwingUtilities.invokeLater(new Runnable() {
      private final int index;
      private final PopupController owner;

      {
        owner = PopupController.this;
        index = selectedIndex;
      }

      public void run() {
        PopupController.getPopup(owner).
          setSelectedIndex(index);
      }
    });
    popup.show(r);
  }

  protected void expandTemplate(EditorPane editorPane, CodeTemplate t, int pos, int length) {
    try {
      TemplateSet st = t.getTemplateSet();

      // Templates with no set fall back to the first set. A BadLocationException drops the
      // expansion silently.
      if(st == null)
        st = templateSet[0];
      st.getTemplateEditor().editBlock(editorPane, t, pos, length, anchorOffset, selectionLength);
    } catch(BadLocationException ble) {
      return;
    }
  }

  /**
   * Keeps only templates whose expansion contains "$Selection". Input order is preserved, so the
   * result stays sorted.
   */
  private CodeTemplate[] filterSelectionTemplates(CodeTemplate[] templateArray) {
    List l = new ArrayList();
    for(int i = 0; i < templateArray.length; i++) {
      if(templateArray[i].getExpandedString().indexOf("$Selection") >= 0)
        l.add(templateArray[i]);
    }
    return ((CodeTemplate[])l.toArray(new CodeTemplate[l.size()]));
  }

  /**
   * <p>Handles the Template startup.  If there is a selection, only templates
   * using the selection are offered in a popup at the selection start.
   * Otherwise the word around the caret is looked up: an exact or single
   * prefix match is expanded directly, else the popup is shown with the
   * nearest template selected.</p>
   */
  void startPopup(EditorPane ep) {
    editorPane = ep;
    try {
      Document doc = editorPane.getDocument();
      Element map = doc.getDefaultRootElement();
      anchorOffset = editorPane.getSelectionStart();
      selectionLength = editorPane.getSelectionEnd() - anchorOffset;
      if(selectionLength != 0) {  //anchor only if there is a selection
        anchored = true;
        // Replaces templateMap for the rest of this controller's life.
        templateMap = filterSelectionTemplates(templateMap);
        // Setting the caret clears the selection. From here on it is known only by anchorOffset
        // and selectionLength.
        editorPane.setCaretPosition(anchorOffset);
        popupStart = anchorOffset;

        Element line = map.getElement(map.getElementIndex(anchorOffset));
        int lineStart = line.getStartOffset();
        int lineEnd = line.getEndOffset();
        Segment s = new Segment();
        doc.getText(lineStart, lineEnd-lineStart, s);

        String segString = s.toString();

        // Zero-width popup at the selection start, with the first template preselected.
        doPopup( editorPane, anchorOffset, anchorOffset, 0 );
      }
      else {  //no selection at caret
// find the word around the caret, bounded by the template delimiters
        int pos = editorPane.getCaretPosition();
        popupStart = pos;
        Element line = map.getElement(map.getElementIndex(pos));
        int lineStart = line.getStartOffset();
        int lineEnd = line.getEndOffset();
        Segment s = new Segment();
        doc.getText(lineStart, lineEnd-lineStart, s);
        int start = s.offset;
        int end = start + s.count;
        // Converts the document offset into an index into the segment's array.
        pos = pos - lineStart + s.offset;
        // Scans back to the nearest delimiter. popupStart drops by one per word char, ending at
        // the word start; for example, "foo" before the caret moves it back by 3.
        for(int i = pos - 1; i >= start; i--) {
          if(TEMPLATE_DELIMITERS.indexOf(s.array[i]) >= 0) {
            start = i + 1;
            break;
          } else {
            popupStart--;
          }
        }
        // Scans forward to the first delimiter, or to the line end if there is none.
        for(int i = pos; i < end; i++) {
          if(TEMPLATE_DELIMITERS.indexOf(s.array[i]) >= 0) {
            end = i;
            break;
          }
        }
        String key = new String(s.array, start, end - start);
// Look the word up: expand an exact match or a prefix matching only one template.
        int index = Arrays.binarySearch(templateMap, key);
        if(index >= 0) {
          // start - s.offset + lineStart maps the array index back to a document offset.
          expandTemplate(editorPane, templateMap[index], start - s.offset + lineStart,
                         end - start);
        } else {
          int nearestIndex = Math.min(-index - 1, templateMap.length - 1);
          int near = nearestIndex;
          if(near > -1 && templateMap.length > near) {
            CodeTemplate t = templateMap[near];
            if(key.length() > 0 && t.getTemplateName().startsWith(key)) {
              index = nearestIndex;
              // Sorting keeps names sharing a prefix adjacent. If the next name also starts with
              // the key, the match is ambiguous and the popup is shown instead of expanding.
              if(index != templateMap.length-1 &&
                 templateMap[index + 1].getTemplateName().startsWith(key)) {
              } else {
                expandTemplate(editorPane, templateMap[index], start - s.offset +
                               lineStart, end - start);
                return;
              }
            }
          }
          // With no templates at all, the user only hears a beep.
          if(templateMap.length > 0)
            doPopup(
              editorPane, start - s.offset + lineStart, end - s.offset + lineStart,
              index);
          else {
              Toolkit.getDefaultToolkit().beep();
          }
        }
      }
    }
    catch (Exception e) {
      // Any failure is printed, and no popup is shown.
      e.printStackTrace();
    }
  }

  /**
   * <p>Creates a new PopupController for managing templates.</p>
   */
  PopupController(TemplateSet[] templateSet) {
    this.templateSet = templateSet;

    ArrayList list = new ArrayList();
    for(int i = 0; i < templateSet.length; i++) {
      CodeTemplate[] temps = templateSet[i].getTemplates();

      for(int j = 0; j < temps.length; j++) {
        // Tags each template with its set, changing the template objects the sets returned.
        temps[j].setTemplateSet(templateSet[i]);
      }
      list.addAll(Arrays.asList(temps));
    }
    // Sorted with CodeTemplate.compareTo, as the binary searches require. Equal names from
    // different sets are all kept, and a search may hit any one of them.
    Collections.sort(list);
    templateMap = (CodeTemplate[])list.toArray(new CodeTemplate[list.size()]);
  }
}
