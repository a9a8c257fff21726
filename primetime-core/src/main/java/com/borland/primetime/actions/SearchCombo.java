/*
 * Editable toolbar combo for search text. Once attached, it listens on its text editor: the keys
 * bound to search-again forward and backward repeat the search in the editor pane that had focus
 * before the combo, Enter fires the typed text as an action event, Down opens the list, and Escape
 * hands focus back. The focus listener records that pane on focus gain from the delegate action's
 * lastFocusOwner and clears it on focus loss, and the key handler reads it through the static
 * accessors. getAction keeps the displayed text in step with SearchManager's last search.
 */
package com.borland.primetime.actions;

import com.borland.primetime.editor.EditorActions;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.SearchManager;
import com.borland.primetime.editor.SearchOptions;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.ClipStringRenderer;
import com.borland.primetime.util.Strings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

public class SearchCombo extends com.borland.primetime.actions.ActionCombo
    implements ActionWidget {
  /**
   * Component that had focus before the combo; it is null while the combo's editor is unfocused.
   */
  private Component focusedComponent = null;
  private FocusAdapter focusListener;
  private KeyAdapter keyListener;
  
  /* ************************************************************************
   * Package private accessors
   * ********************************************************************* */
  
  static Component setFocusedComponent(SearchCombo searchCombo, Component focusedComponent) {
    return searchCombo.focusedComponent = focusedComponent;
  }

  static Component getFocusedComponent(SearchCombo searchCombo) {
    return searchCombo.focusedComponent;
  }
  
  /* ************************************************************************
   * JComboBox method overrides
   * ********************************************************************* */

  public void updateUI() {
    // Detaches the listeners from the current editor before the UI replaces it, so they are not
    // left on a discarded component.
    if (getEditor() != null) {
      JTextComponent textComponent = (JTextComponent)getEditor().getEditorComponent();
      textComponent.removeKeyListener(keyListener);
      textComponent.removeFocusListener(focusListener);
    }
    super.updateUI();
    JTextComponent textComponent = (JTextComponent)getEditor().getEditorComponent();
    // The listeners are null until addNotify has run, so nothing is attached before that.
    if (keyListener != null) {
      textComponent.addKeyListener(keyListener);
    }
    if (focusListener != null) {
      textComponent.addFocusListener(focusListener);
    }
  }

  public void removeNotify() {
    super.removeNotify();
    // Mirrors addNotify, which builds and attaches fresh listeners each time.
    JTextComponent textComponent = (JTextComponent)getEditor().getEditorComponent();
    textComponent.removeKeyListener(keyListener);
    textComponent.removeFocusListener(focusListener);
  }

  /* ************************************************************************
   * ActionWidget interface implementation
   * ********************************************************************* */

  public Action getAction() {
    String lastSearchedItem = SearchManager.getLastSearchedItem();
    String comboBoxItem = (String)getEditor().getItem();

    // Shows the last search, unless the user is typing in the field, so their input is not
    // overwritten.
    if ((!comboBoxItem.equals(lastSearchedItem)) &&
        (!getEditor().getEditorComponent().hasFocus())) {
      getEditor().setItem(lastSearchedItem);
    }

    // With no active project the combo is disabled, and nothing in this method enables it again.
    if (Browser.findBrowser(this).getActiveProject()==null){
    	setEnabled(false);
    }
    return super.getAction();
  }

  /* ************************************************************************
   * Component method overrides
   * ********************************************************************* */
  
  public void addNotify() {
    super.addNotify();
    JTextComponent textComponent = (JTextComponent)getEditor().getEditorComponent();
    // This listener is used to manage the "NextOccurrence" & "Previous Occurrence"
    // keyboard actions when the editor component in the combo box has focus
    keyListener = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {

        // NEXT OCCURRENCE

        Keymap keymap = EditorManager.getKeymap();
        if (keymap != null) {
          // Forward search uses the SearchAgainForward binding, or SearchAgain if that has none.
          KeyStroke[] keyStrokes = keymap.getKeyStrokesForAction(EditorActions.ACTION_SearchAgainForward);
          if (keyStrokes == null) {
            keyStrokes = keymap.getKeyStrokesForAction(EditorActions.ACTION_SearchAgain);
          }
          // Only the first binding counts, and the key code and modifiers must match exactly; a
          // binding with Shift does not fire on the bare key.
          if ((keyStrokes != null) && (keyStrokes.length > 0)) {
            int keyCode = keyStrokes[0].getKeyCode();
            int modifiers = keyStrokes[0].getModifiers();
            if (e.getKeyCode() == keyCode &&
                e.getModifiers() == modifiers &&
                getFocusedComponent(SearchCombo.this) != null &&
                getFocusedComponent(SearchCombo.this) instanceof EditorPane) {
              // The typed text is added to history and written into the saved options before the
              // search repeats.
              String text = (String)getEditor().getItem();
              SearchManager.addSearchText(text);
              SearchOptions options = SearchManager.getSavedOptions();
              options.setForwardSearch(true);
              // Smart case: "foo" searches case-insensitively, while "Foo" searches
              // case-sensitively.
              if (text.toLowerCase().equals(text)) {
                options.setCaseSensitive(false);
              } else {
                options.setCaseSensitive(true);
              }
              options.setSearchText(text);
              SearchManager.setOptions(options);
              SearchManager.repeatSearch((EditorPane)getFocusedComponent(SearchCombo.this));
              // Consumed so that the text field does not also handle the key, and the return skips
              // the Enter, Down and Escape checks.
              e.consume();
              return;
            }
          }


        // PREVIOUS OCCURRENCE

          keyStrokes = keymap.getKeyStrokesForAction(EditorActions.ACTION_SearchAgainBackward);
          if ((keyStrokes != null) && (keyStrokes.length > 0)) {
            int keyCode = keyStrokes[0].getKeyCode();
            int modifiers = keyStrokes[0].getModifiers();
            if (e.getKeyCode() == keyCode &&
                e.getModifiers() == modifiers &&
                getFocusedComponent(SearchCombo.this) != null &&
                getFocusedComponent(SearchCombo.this) instanceof EditorPane) {
              String text = (String)getEditor().getItem();
              SearchManager.addSearchText(text);
              SearchOptions options = SearchManager.getSavedOptions();
              // Check a regular expression here and report a syntax error
              // instead of searching with it.
              if (options.isRegExp()) {
                try {
                  Pattern.compile(text);
                } catch (Exception ex) {
                  String exceptionMsg = ex.getLocalizedMessage();
                  String formattedMsg = Strings.format(Res.regexErrorDetail, exceptionMsg);
                  JOptionPane.showMessageDialog(
                      getFocusedComponent(SearchCombo.this),
                      formattedMsg,
                      Res.regexErrorTitle,
                      JOptionPane.ERROR_MESSAGE);
                  // The text is already in history, but the options stay unchanged, no search runs
                  // and the key is not consumed.
                  return;
                }
              }
              options.setForwardSearch(false);
              if (text.toLowerCase().equals(text)) {
                options.setCaseSensitive(false);
              } else {
                options.setCaseSensitive(true);
              }
              options.setSearchText(text);
              SearchManager.setOptions(options);
              SearchManager.repeatSearch((EditorPane)getFocusedComponent(SearchCombo.this));
              e.consume();
              return;
            }
          }
        }


        // SIMPLE KEY LISTENER

        // Enter fires an action event carrying the typed text, so the combo
        // is notified of the user's input.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          // Enter passes the typed text as the event's command string to the combo's own
          // actionPerformed.
          String searchText = (String)getEditor().getItem();
          ActionEvent event = new ActionEvent(getEditor().getEditorComponent(), ActionEvent.ACTION_PERFORMED, searchText);
          actionPerformed(event);
          e.consume();
        }
        
        // The down arrow opens the popup.
        if(e.getKeyCode() == KeyEvent.VK_DOWN){
        	// Not consumed, so the key still reaches the text field afterwards.
        	showPopup();
        }

        // Escape returns focus to the remembered component; without one, nothing happens here.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE &&
            getFocusedComponent(SearchCombo.this) != null) {
          getFocusedComponent(SearchCombo.this).requestFocus();
        }
      }
    };
    // Listener is used to store off the delegate action's last focus owner
    // while the combo has focus, so the "NextOccurrence"/"PreviousOccurrence"
    // searches run on that component.
    focusListener = new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        // Captures the component focused before the combo. The delegate action leaves
        // lastFocusOwner unchanged while focus sits in an ActionCombo editor, so it still points
        // there.
        if (action != null) {
          setFocusedComponent(SearchCombo.this, action.lastFocusOwner);
        }
        // Selecting all means typing replaces the previous search text.
        textComponent.selectAll();
      }
      public void focusLost(FocusEvent e) {
        // Clearing the component stops the key handlers from searching a stale pane.
        setFocusedComponent(SearchCombo.this, null);
        String text = (String)getEditor().getItem();
        // Leaving the field records whatever was typed in the search history.
        SearchManager.addSearchText(text);
      }
    };
    textComponent.addFocusListener(focusListener);
    textComponent.addKeyListener(keyListener);
    // Entries in the dropdown list are drawn with a clipping renderer.
    setRenderer(new ClipStringRenderer());
  }

  public SearchCombo(Object OWNER, ComboDelegateAction action, Dimension minSize) {
    // minSize may be null, as the two-argument constructor passes it.
    super(OWNER, action, minSize);
  }

  public SearchCombo(Object OWNER, ComboDelegateAction action) {
    this(OWNER, action, null);
  }
}
