/*
 * Builds the controls from SearchManager's history and saved options, with initLayout choosing the
 * first text from the editor. On Find, Replace or Replace All, readOptions checks the text and
 * builds new options, or returns null and the dialog stays open. When it succeeds, actionPerformed
 * closes the dialog and hands the options and text to SearchManager. It then runs repeatSearch,
 * repeatReplace or replaceInPath, depending on whether a path or the replace flag was given.
 */
package com.borland.primetime.editor;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.Util;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The modal Find and Replace dialog of an editor. It takes the text and the options of a search,
 * starting from the saved search options, saves them and runs the search or the replace. As the
 * Replace in Path dialog it replaces in the files under a path instead.
 */
public class SearchDialog extends DefaultDialog implements ActionListener {
  /**
   * Replace in Path over the folder of the active project, with the focused editor's text first
   * offered.
   */
  public static final BrowserAction ACTION_ReplaceInPath =
      new BrowserAction(Res.replaceInPathText, Res.replaceInPathMnemonic.charAt(0), Res.replaceInPathText) {
    // No null check is made on the active project here, because update enables the action only
    // while one exists.
    public void actionPerformed(Browser browser) {
      new SearchDialog(browser, EditorAction.getFocusedEditor(), browser.getActiveProject().getProjectPath()).setVisible(true);
    }

    public void update(Browser browser) {
      setEnabled(browser.getActiveProject() != null);
    }
  };

  /**
   * The editor is null only in the path dialog, and only when no editor has the focus. The browser
   * and path are set only by the path constructor, and a non-null path selects Replace in Path.
   */
  private EditorPane editor;
  private boolean replace;
  private Browser browser;
  private Url path;

  private JComboBox findCombo = new JComboBox();
  private JTextField replaceField = new JTextField();
  private JCheckBox caseCheck = new JCheckBox(Res.matchCaseText);
  private JCheckBox wordCheck = new JCheckBox(Res.wholeWordText);
  private JCheckBox regExpCheck = new JCheckBox(Res.regExpText);
  private JCheckBox wildcardsCheck = new JCheckBox(Res.wildcardsText);
  private JCheckBox selectedCheck = new JCheckBox(Res.selectedOnlyText);
  private JCheckBox fromStartCheck = new JCheckBox(Res.fromStartText);
  private JRadioButton forwardRadio = new JRadioButton(Res.forwardText);
  private JRadioButton backwardRadio = new JRadioButton(Res.backwardText);
  private ButtonStrip buttons = new ButtonStrip(false);
  /**
   * The find button is Find or Replace; allButton exists only in replace mode and stays null
   * otherwise.
   */
  private JButton findButton;
  private JButton allButton;
  private JButton cancelButton;

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == cancelButton) {
      closeDialog();
    }
    else if (source == findButton || source == allButton) {
      // The find button passes true and Replace All passes false, so the single Replace asks about
      // each match while Replace All replaces them all at once.
      SearchOptions options = readOptions(source == findButton);
      if (options != null) {
        closeDialog();
        // The options must be stored before the repeat calls, because repeatSearch and
        // repeatReplace read SearchManager's saved options, not this object.
        SearchManager.setOptions(options);
        SearchManager.addSearchText(options.getSearchText());
        // The path is tested first: a path dialog always replaces in files, whatever the replace
        // flag says.
        if (path != null) {
          SearchManager.replaceInPath(browser, path, options);
        }
        else if (replace) {
          SearchManager.repeatReplace(editor);
        }
        else {
          SearchManager.repeatSearch(editor);
        }
      }
    }
  }

  /**
   * Returns the options the dialog shows, or null after telling the user why the search text
   * cannot be searched for.
   */
  private SearchOptions readOptions(boolean prompt) {
    // The combo editor's item is read, not the selected item, so text typed but not yet committed
    // to the combo is used.
    Object item = findCombo.getEditor().getItem();
    String text = item == null ? "" : item.toString();
    if (text.length() == 0) {
      showError(Res.blankSearchMessage, Res.searchErrorTitle);
      return null;
    }
    // A wildcard text made only of stars is rejected: "**" becomes two spaces, and after trim its
    // length is 0. The check is skipped with regular expressions, which have their own syntax.
    if (wildcardsCheck.isSelected() && !regExpCheck.isSelected() && text.replace('*', ' ').trim().length() == 0) {
      showError(Res.wildcardOnlyMessage, Res.searchErrorTitle);
      return null;
    }
    if (regExpCheck.isSelected()) {
      try {
        // The pattern is compiled only to check its syntax; the exception's localized message is
        // shown to the user.
        Pattern.compile(text);
      }
      catch (PatternSyntaxException ex) {
        showError(Strings.format(Res.badRegExpMessage, ex.getLocalizedMessage()), Res.badRegExpTitle);
        return null;
      }
    }
    // readOptions itself stores nothing; only actionPerformed saves the result, and only after a
    // successful read.
    SearchOptions options = new SearchOptions(SearchManager.getSavedOptions());
    options.setSearchText(text);
    // The Find dialog has no replace field, so its options always get an empty replace text.
    options.setReplaceText(replace ? replaceField.getText() : "");
    options.setCaseSensitive(caseCheck.isSelected());
    options.setWholeWordsOnly(wordCheck.isSelected());
    options.setRegExp(regExpCheck.isSelected());
    options.setPatternMatch(wildcardsCheck.isSelected());
    // Both check boxes are inverted: ticking "selected only" turns global search off, and ticking
    // "from start" turns searching from the cursor off.
    options.setGlobalSearch(!selectedCheck.isSelected());
    options.setFromCursor(!fromStartCheck.isSelected());
    // Replace in Path always searches forward, ignoring the direction radios.
    options.setForwardSearch(path != null || forwardRadio.isSelected());
    options.setPromptReplace(prompt);
    return options;
  }

  private void showError(String message, String title) {
    JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
  }

  private void closeDialog() {
    // The listeners are removed before dispose; allButton is null in the Find dialog, hence the
    // check.
    findButton.removeActionListener(this);
    cancelButton.removeActionListener(this);
    if (allButton != null) {
      allButton.removeActionListener(this);
    }
    setVisible(false);
    dispose();
  }

  /**
   * The text first offered: the selection on one line, else the word at the caret when the
   * option asks for it, else the text searched for last.
   */
  private String getInitialText() {
    // With no editor, which can happen only in the path dialog, the last searched text is offered.
    if (editor == null) {
      return SearchManager.getLastSearchedItem();
    }
    String selected = editor.getSelectedText();
    // A selection spanning lines is not offered as text; initLayout ticks "selected only" for it
    // instead.
    if (selected != null && selected.length() > 0 && selected.indexOf('\n') == -1) {
      return selected;
    }
    if (EditorManager.isBooleanOptionValue("searchWordAtCursor")) {
      try {
        int caret = editor.getCaretPosition();
        // The word end is measured from the word start, not from the caret. Any failure here falls
        // back to the last searched text.
        int start = TextUtilities.getWordStart(editor, caret, false);
        int end = TextUtilities.getWordEnd(editor, start, false);
        String word = editor.getText(start, end - start).trim();
        if (word.length() > 0 && word.indexOf('\n') == -1) {
          return word;
        }
      }
      catch (Exception ex) {
      }
    }
    return SearchManager.getLastSearchedItem();
  }

  private void initLayout() {
    SearchOptions saved = SearchManager.getSavedOptions();
    DefaultComboBoxModel history = new DefaultComboBoxModel();
    // The history is copied into a new model, so editing or selecting in the combo leaves
    // SearchManager's history unchanged until addSearchText is called.
    for (int i = 0; i < SearchManager.getSearchHistory().getSize(); i++) {
      history.addElement(SearchManager.getSearchHistory().getElementAt(i));
    }
    findCombo.setModel(history);
    findCombo.setEditable(true);
    findCombo.getEditor().setItem(getInitialText());
    replaceField.setText(saved.getReplaceText());
    caseCheck.setSelected(saved.isCaseSensitive());
    caseCheck.setMnemonic(Res.matchCaseMnemonic.charAt(0));
    wordCheck.setSelected(saved.isWholeWordsOnly());
    wordCheck.setMnemonic(Res.wholeWordMnemonic.charAt(0));
    regExpCheck.setSelected(saved.isRegExp());
    regExpCheck.setMnemonic(Res.regExpMnemonic.charAt(0));
    wildcardsCheck.setSelected(saved.isPatternMatch());
    wildcardsCheck.setMnemonic(Res.wildcardsMnemonic.charAt(0));
    // This ticks exactly when the selection holds a newline, the case getInitialText declines to
    // offer as text.
    selectedCheck.setSelected(editor != null && editor.getSelectedText() != null && editor.getSelectedText().indexOf('\n') != -1);
    selectedCheck.setMnemonic(Res.selectedOnlyMnemonic.charAt(0));
    // "From start" is never taken from the saved options, so each dialog opens with it unticked.
    fromStartCheck.setMnemonic(Res.fromStartMnemonic.charAt(0));
    forwardRadio.setMnemonic(Res.forwardMnemonic.charAt(0));
    backwardRadio.setMnemonic(Res.backwardMnemonic.charAt(0));
    ButtonGroup direction = new ButtonGroup();
    direction.add(forwardRadio);
    direction.add(backwardRadio);
    forwardRadio.setSelected(saved.isForwardSearch());
    backwardRadio.setSelected(!saved.isForwardSearch());

    JLabel findLabel = new JLabel(Res.textToFindLabel);
    findLabel.setDisplayedMnemonic(Res.textToFindMnemonic.charAt(0));
    findLabel.setLabelFor(findCombo);
    JLabel replaceLabel = new JLabel(Res.replaceWithLabel);
    replaceLabel.setDisplayedMnemonic(Res.replaceWithMnemonic.charAt(0));
    replaceLabel.setLabelFor(replaceField);

    JPanel optionsPanel = new JPanel(new GridLayout(0, 1));
    optionsPanel.setBorder(BorderFactory.createTitledBorder(Res.optionsTitle));
    optionsPanel.add(caseCheck);
    optionsPanel.add(wordCheck);
    optionsPanel.add(regExpCheck);
    optionsPanel.add(wildcardsCheck);
    optionsPanel.add(selectedCheck);
    optionsPanel.add(fromStartCheck);
    JPanel directionPanel = new JPanel(new GridLayout(0, 1));
    directionPanel.setBorder(BorderFactory.createTitledBorder(Res.directionTitle));
    directionPanel.add(forwardRadio);
    directionPanel.add(backwardRadio);

    // Replace mode adds Replace All, and this button alone gets its listener here; the find and
    // cancel buttons get theirs below.
    if (replace) {
      findButton = buttons.createButton(Res.replaceButtonText, Res.replaceButtonMnemonic.charAt(0), true);
      allButton = buttons.createButton(Res.replaceAllText, Res.replaceAllMnemonic.charAt(0), true);
      allButton.addActionListener(this);
    }
    else {
      findButton = buttons.createButton(Res.findButtonText, Res.findButtonMnemonic.charAt(0), true);
    }
    cancelButton = buttons.createCancelButton(true);
    findButton.addActionListener(this);
    cancelButton.addActionListener(this);

    JPanel panel = (JPanel) getContentPane();
    panel.setLayout(new GridBagLayout());
    panel.setBorder(Util.createDefaultEmptyBorder());
    int row = 0;
    panel.add(findLabel, new GridBagConstraints(0, row++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));
    panel.add(findCombo, new GridBagConstraints(0, row++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 6, 0), 0, 0));
    if (replace) {
      panel.add(replaceLabel, new GridBagConstraints(0, row++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));
      panel.add(replaceField, new GridBagConstraints(0, row++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL, new Insets(0, 0, 6, 0), 0, 0));
    }
    // The row is not advanced after the options panel, so the direction panel shares its row; only
    // the options panel takes the spare width.
    panel.add(optionsPanel, new GridBagConstraints(0, row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 6), 0, 0));
    panel.add(directionPanel, new GridBagConstraints(1, row++, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    panel.add(buttons, new GridBagConstraints(0, row, 2, 1, 1.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
    // Enter presses the find button.
    setDefaultButton(findButton);
    setCancelButton(cancelButton);
  }

  /**
   * The focus and selection are set once the dialog has a native peer, so typing at once replaces
   * the offered text.
   */
  public void addNotify() {
    super.addNotify();
    findCombo.getEditor().selectAll();
    findCombo.requestFocus();
  }

  /**
   * Makes the Find dialog, or with replace the Replace dialog, for the editor.
   */
  public SearchDialog(EditorPane editor, boolean replace) {
    super(editor, replace ? Res.replaceFindTitle : Res.findReplaceTitle, true);
    this.editor = editor;
    this.replace = replace;
    initLayout();
    pack();
  }

  /**
   * Makes the Replace in Path dialog, which replaces in the files under the path; the editor,
   * which may be null, gives the text first offered.
   */
  public SearchDialog(Browser browser, EditorPane editor, Url path) {
    super(browser, Res.replaceInPathText, true);
    this.browser = browser;
    this.editor = editor;
    // A path dialog is always a replace dialog, so it shows the replace field and the Replace All
    // button.
    this.replace = true;
    this.path = path;
    initLayout();
    pack();
  }
}
