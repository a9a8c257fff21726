/*
 * Runs a confirm-each-match replace. showConfirmReplaceDialog builds the dialog, places it at its
 * saved bounds or beside the editor, selects the first match and shows the dialog. Yes and No go
 * through replaceAndSelectNext, which can replace the selected match and then searches the fixed
 * char array between searchFrom and searchTo for the next one. When no match remains, finish
 * closes the dialog, saves its bounds and reports the count. All makes every remaining replacement
 * in a StringBuffer and writes it back with one replaceSelection. lengthDelta turns offsets in the
 * array into editor offsets.
 */
package com.borland.primetime.editor;

import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.MessageLabel;
import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.util.Strings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class ConfirmReplaceDialog extends DefaultDialog
{
    private int replacedCount;
    /**
     * Screen position at which the visible-line range was last computed; updateVisibleLines skips
     * the work while the dialog has not moved.
     */
    private int lastDialogY;
    private int lastDialogX;
    /**
     * Editor line range, counted from the top of the visible area, that the dialog covers plus one
     * line on each side; every gotoOffset call here receives it.
     */
    private int lastVisibleLine;
    private int firstVisibleLine;
    private RegularExpression.MatchResult currentMatch;
    /**
     * Sum of replacement length minus match length over the Yes replacements. Adding it to a
     * forward match's offset in text gives its offset in the editor. Backward searches never add
     * it, because those replacements lie after every remaining match.
     */
    private int lengthDelta;
    /**
     * Search bounds as offsets into text. Forward searches move searchFrom to the end of each
     * handled match and backward ones move searchTo to its start, so no match is visited twice.
     */
    private int searchTo;
    private int searchFrom;
    /**
     * Characters searched for every match. It is never written here, so inserted replacements are
     * never searched and its offsets stay those of the opening state; finish clears it.
     */
    private char[] text;
    private SearchOptions searchOptions;
    /**
     * When false, the All and Done buttons are left out and replaceAndSelectNext never searches,
     * so the first Yes or No closes the dialog.
     */
    private boolean hasMoreMatches;
    private Action doneAction;
    private Action allAction;
    private Action noAction;
    private Action yesAction;
    private EditorPane editorPane;
    private BorderLayout layout;
    private JButton doneButton;
    private JButton allButton;
    private JButton noButton;
    private JButton yesButton;
    private ButtonStrip buttonStrip;
    private MessageLabel messageLabel;
    private JLabel iconLabel = new JLabel();
    /**
     * Text that Yes inserts. For a regular expression with backslash references it is overwritten
     * with the expansion for the last match, while the template stays in searchOptions.
     */
    private String replaceText;
    private String searchText;
    /**
     * Dialog bounds, stored as text by finish and read back by showConfirmReplaceDialog.
     */
    private static final com.borland.primetime.properties.GlobalProperty positionProperty = new com.borland.primetime.properties.GlobalProperty("editor.search", "confirm_position", "-1,-1,0,0");

    /**
     * These static accessors let the inner action classes read and update the dialog's search
     * state; each setter returns the value it stores.
     */
    static int setSearchFrom(ConfirmReplaceDialog dialog, int i) {
        dialog.searchFrom = i;
        return i;
    }

    static int incrementReplacedCount(ConfirmReplaceDialog dialog) {
        dialog.replacedCount = dialog.replacedCount + 1;
        return dialog.replacedCount;
    }

    static String getReplaceText(ConfirmReplaceDialog dialog) {
        return dialog.replaceText;
    }

    static char[] getText(ConfirmReplaceDialog dialog) {
        return dialog.text;
    }

    static int getLengthDelta(ConfirmReplaceDialog dialog) {
        return dialog.lengthDelta;
    }

    static RegularExpression.MatchResult getCurrentMatch(ConfirmReplaceDialog dialog) {
        return dialog.currentMatch;
    }

    static SearchOptions getSearchOptions(ConfirmReplaceDialog dialog) {
        return dialog.searchOptions;
    }

    static void finish(ConfirmReplaceDialog dialog) {
        dialog.finish();
    }

    static EditorPane getEditorPane(ConfirmReplaceDialog dialog) {
        return dialog.editorPane;
    }

    static int getSearchTo(ConfirmReplaceDialog dialog) {
        return dialog.searchTo;
    }

    static int getSearchFrom(ConfirmReplaceDialog dialog) {
        return dialog.searchFrom;
    }

    static RegularExpression.MatchResult setCurrentMatch(ConfirmReplaceDialog dialog, RegularExpression.MatchResult matchResult) {
        dialog.currentMatch = matchResult;
        return matchResult;
    }

    static int setSearchTo(ConfirmReplaceDialog dialog, int i) {
        dialog.searchTo = i;
        return i;
    }

    static boolean replaceAndSelectNext(ConfirmReplaceDialog dialog, boolean b) {
        return dialog.replaceAndSelectNext(b);
    }

    /**
     * Returns s as a literal replaceAll replacement; an unmatched group (null) becomes empty.
     */
    private static String literalReplacement(String s) {
        if(s == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Matcher.replaceAll treats backslash and dollar as escape and group-reference
            // characters, so each gets a backslash: a$1 becomes a\$1 and is inserted exactly as
            // written.
            if(c == '\\' || c == '$') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Replaces the editor's current selection, which was set to the match. It relies on
     * replaceAndSelectNext having already moved searchFrom or searchTo past that match.
     */
    private void replaceCurrentMatch()
    {
        editorPane.replaceSelection(replaceText);
        replacedCount++;
        // Example: a 3-character match replaced by abcde adds 2.
        lengthDelta = lengthDelta - currentMatch.getLength()
                        + replaceText.length();
        // Forward, searchFrom is already the match end in text, so adding lengthDelta lands just
        // after the replacement: a match at 10 of length 3 replaced by abcde gives 13 + 2 = 15.
        // Backward, searchTo is the match start, which the replacement does not move.
        editorPane.gotoOffset(
            searchOptions.isForwardSearch()
                ? searchFrom + lengthDelta
                : searchTo, false, 11,
            firstVisibleLine, lastVisibleLine);
    }


    /**
     * Handles Yes (b true) and No (b false). It moves the search bound past the current match and
     * replaces the match when b is true. It then selects the next match and returns true, or
     * returns false when none is found or hasMoreMatches is false; callers then finish.
     */
    private boolean replaceAndSelectNext(boolean b)
    {
        invalidate();
        // Refreshed first, so the replacement's gotoOffset and the next selection both use the
        // dialog's current position.
        updateVisibleLines();
        if(searchOptions.isForwardSearch()) {
            searchFrom = currentMatch.getStartIndex() + currentMatch.getLength();
        } else {
            searchTo = currentMatch.getStartIndex();
        }
        if(b) {
            // With backslash references the expansion is built by hand. The selected match is run
            // again against the search pattern; \0 becomes the whole match and \1 upward become
            // its groups, each escaped by literalReplacement. An unmatched group yields an empty
            // string.
            if(searchOptions.isRegExp() && searchOptions.replaceText.indexOf("\\") != -1) {
                String replacementText = editorPane.getSelectedText();
                java.util.regex.Pattern replacementPattern = 
                        java.util.regex.Pattern.compile(searchOptions.searchText);
                java.util.regex.Matcher replacementMatcher = 
                        replacementPattern.matcher(replacementText);
                
                String matchText = searchOptions.replaceText;
                if(matchText.indexOf("\\0") != -1) {
                    matchText = java.util.regex.Pattern.compile("\\\\0").
                            matcher(matchText).replaceAll(literalReplacement(replacementText));
                }
                // Groups are substituted only when the whole selected text matches the pattern;
                // otherwise the numbered references stay as written.
                if(replacementMatcher.matches()) {
                    if(replacementMatcher.groupCount() > 0) {
                        for(int i = 0; i < replacementMatcher.groupCount(); ++i) {
                            matchText = java.util.regex.Pattern.compile("\\\\" + 
                                    Integer.toString(i + 1)).
                                    matcher(matchText).
                                    replaceAll(
                                        literalReplacement(replacementMatcher.group(i + 1)));
                        }
                    }
                }
                // Must be set before replaceCurrentMatch, which inserts it and adds its length to
                // lengthDelta.
                replaceText = matchText;
            }
            replaceCurrentMatch();
        }
        if(hasMoreMatches) {
            // Searches text, not the editor, between the updated bounds.
            currentMatch = SearchManager.search(
                text, searchOptions, searchFrom, searchTo);
            if(currentMatch != RegularExpression.NO_MATCH) {
                // Forward matches lie after every replacement, so lengthDelta shifts them;
                // backward ones lie before every replacement and keep their offset.
                int i = currentMatch.getStartIndex() + (searchOptions.isForwardSearch()
                        ? lengthDelta
                        : 0);
                editorPane.gotoOffset(i, false, 11,
                    firstVisibleLine, lastVisibleLine);
                // Extending the caret from the match start selects the match, which the next Yes
                // replaces.
                editorPane.moveCaretPosition(
                    i + currentMatch.getLength());
                return true;
            }
        }
        return false;
    }


    /**
     * Converts the dialog's vertical extent into editor lines. With the visible area's top at
     * screen y 100, the dialog at y 300 and 120 high, and 20-pixel lines, first is 200/20 - 1 = 9
     * and last is 320/20 + 1 = 17.
     */
    private void updateVisibleLines()
    {
        if(lastDialogX == getX() && lastDialogY == getY()) {
            return;
        }
        lastDialogX = getX();
        lastDialogY = getY();
        Rectangle rectangle = editorPane.getVisibleRect();
        // Screen y of the top of the editor's visible area: the pane's screen origin plus how far
        // the pane is scrolled.
        int i = (int)editorPane.getLocationOnScreen().getY() + rectangle.y;
        firstVisibleLine = (getY() - i) / editorPane.getFontHeight() - 1;
        lastVisibleLine = (getY() + getHeight() - i) / editorPane.getFontHeight() + 1;
    }


    /**
     * Keeps the dialog at least 360 pixels wide, whatever width the packed content needs.
     */
    public Dimension getPreferredSize()
    {
        Dimension dimension = super.getPreferredSize();
        if(dimension.width < 360) {
            dimension.width = 360;
        }
        return dimension;
    }


    /**
     * Ends every path. It collapses the selection onto the caret, stores the bounds for the next
     * dialog, hides and disposes the dialog, drops the char array and shows the replacement count
     * in the editor's status.
     */
    private void finish()
    {
        editorPane.setCaretPosition(editorPane.getCaretPosition());
        Rectangle rectangle = getBounds();
        positionProperty.setValue(
            com.borland.primetime.ide.BrowserPropertyGroup.textFromRect(rectangle));
        setVisible(false);
        text = null;
        dispose();
        EditorManager.showStatusMessage(editorPane, Res.replacedCountPrefix + replacedCount + Res.replacedCountSuffix, false, false);
    }

    /**
     * Lays out a two-row grid, with the icon and a stretching message on top and the button strip
     * across both columns below, then wires each action to its button and keys. It reads
     * hasMoreMatches and searchText, so the constructor sets them first.
     */
    private void buildLayout() throws Exception
    {
        // All and Done appear only when more matches may follow.
        if(hasMoreMatches) {
            buttonStrip.add(allButton);
            buttonStrip.add(doneButton);
        }

        iconLabel.setIcon(UIManager.getIcon("OptionPane.questionIcon"));
        messageLabel.setText(Strings.format(Res.confirmReplaceMessage, searchText));
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(iconLabel, new GridBagConstraints(
                        0,
                        0,
                        1,
                        1,
                        0.0,
                        0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.NONE,
                        new Insets(8, 8, 4, 4),
                        0, 0));
        getContentPane().add(messageLabel, new GridBagConstraints(
			1,
                        0,
			1,
			1,
			1.0,
			1.0,
			GridBagConstraints.CENTER,
			GridBagConstraints.BOTH,
			new Insets(8, 4, 4, 8), 0, 0));
        getContentPane().add(buttonStrip,
            new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(4, 8, 8, 8), 0, 0));

        setDefaultButton(yesButton);
        // The cancel button is Done when it exists, otherwise No; with hasMoreMatches false, No
        // also finishes.
        if(hasMoreMatches) {
            setCancelButton(doneButton);
        }
        else {
            setCancelButton(noButton);
        }
        
        javax.swing.JComponent jcomponent =
                (javax.swing.JComponent)getContentPane();
        // Plain Y and N key presses fire whichever child has focus.
        jcomponent.registerKeyboardAction(yesAction, KeyStroke.getKeyStroke('Y', 0),
            javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // 'Y' and 'N' widen to int and pick the key-code overload, so these bind the Y and N keys
        // with no modifiers.
        jcomponent.registerKeyboardAction(noAction, KeyStroke.getKeyStroke('N', 0),
            javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // The same actions also listen to the buttons, so clicks and keys run the same code.
        yesButton.addActionListener(yesAction);
        noButton.addActionListener(noAction);
        if(hasMoreMatches) {
            // The condition 1 is JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, and the char
            // overload makes these typed-character bindings for the buttons' mnemonics.
            jcomponent.registerKeyboardAction(allAction,
                KeyStroke.getKeyStroke((char)allButton.getMnemonic()), 1);
            jcomponent.registerKeyboardAction(doneAction,
                KeyStroke.getKeyStroke((char)doneButton.getMnemonic()), 1);
            allButton.addActionListener(allAction);
            doneButton.addActionListener(doneAction);
        }
    }
    
    /**
     * Creates the buttons and actions and copies the search state, taking the search text and
     * replacement from searchOptions, then lays out and packs. A layout exception is printed, and
     * the dialog is still built but not packed.
     */
    private ConfirmReplaceDialog(EditorPane editorPane, boolean hasMoreMatches, 
            RegularExpression.MatchResult currentMatch, char[] text, 
            SearchOptions searchOptions, int searchFrom, int searchTo)
    {
        super(editorPane, Res.confirmReplaceTitle, true);
        messageLabel = new MessageLabel();
        buttonStrip = new ButtonStrip(false);
        yesButton = buttonStrip.createYesButton(true);
        noButton = buttonStrip.createNoButton(true);
        allButton = buttonStrip.createButton(Res.replaceAllText, Res.replaceAllMnemonic.charAt(0), false);
        doneButton = buttonStrip.createButton(Res.doneText, Res.doneMnemonic.charAt(0), false);
        layout = new BorderLayout();
        yesAction = new YesAction();
        noAction = new NoAction();
        allAction = new AllAction();
        doneAction = new DoneAction();
        this.searchText = searchOptions.getSearchText();
        this.replaceText = searchOptions.getReplaceText();
        this.hasMoreMatches = hasMoreMatches;
        this.currentMatch = currentMatch;
        this.text = text;
        this.searchOptions = searchOptions;
        this.searchFrom = searchFrom;
        this.searchTo = searchTo;
        this.lengthDelta = 0;
        this.replacedCount = 0;
        
        // Auto-centering is off because showConfirmReplaceDialog places the dialog itself.
        setAutoCenter(false);
        this.editorPane = editorPane;
        try {
            buildLayout();
            pack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Entry point: hasMoreMatches, currentMatch and the two bounds describe a search already run
     * over text.
     */
    public static void showConfirmReplaceDialog(EditorPane editorPane,
            boolean hasMoreMatches, RegularExpression.MatchResult currentMatch, 
            char[] text, SearchOptions searchOptions, int searchFrom, 
            int searchTo)
    {
        ConfirmReplaceDialog dialog = new ConfirmReplaceDialog(editorPane, 
                hasMoreMatches, currentMatch, text, searchOptions, searchFrom, 
                searchTo);
        try {
            java.awt.Point position = editorPane.getLocationOnScreen();
            java.awt.Dimension size = dialog.getSize();
            java.awt.Rectangle winRect = 
                    com.borland.primetime.ide.BrowserPropertyGroup.rectFromText(positionProperty.getValue());
            java.awt.Dimension screenSize =
                    java.awt.Toolkit.getDefaultToolkit().getScreenSize();
            // The saved position is used only when the dialog's size fits on screen there.
            // Otherwise the dialog goes to the right edge of the editor's visible width, a third
            // of the way down its visible height.
            if(winRect.x < 0 ||
                winRect.x + size.getWidth() > screenSize.getWidth() ||
                winRect.y < 0 ||
                winRect.y + size.getHeight() > screenSize.getHeight()) {
                java.awt.Rectangle visibleRect = editorPane.getVisibleRect();
                editorPane.getBounds();
                dialog.setLocation(
                    (int)position.getX() + visibleRect.width - 
                        dialog.getSize().width,
                    (int)(position.getY() + visibleRect.y + visibleRect.height / 3));
            } else {
                dialog.setLocation(winRect.x, winRect.y);  
            }
            // Must follow setLocation, so the line range matches where the dialog now sits.
            dialog.updateVisibleLines();
            // Selects the first match the way replaceAndSelectNext selects later ones; no
            // lengthDelta applies yet.
            editorPane.gotoOffset(
                currentMatch.getStartIndex(), false, 11,
                dialog.firstVisibleLine, dialog.lastVisibleLine);
            editorPane.moveCaretPosition(
                currentMatch.getStartIndex() + currentMatch.getLength());
        } catch (Exception ex) {
            dialog.centerOnScreen();
        }
        dialog.setVisible(true);
    }
    
    /**
     * Done: stops without touching the current match or any later ones.
     */
    class DoneAction extends AbstractAction
    {
        private final ConfirmReplaceDialog dialog;
        
        public void actionPerformed(ActionEvent actionevent)
        {
            ConfirmReplaceDialog.finish(dialog);
        }
        
        DoneAction()
        {
            super();
            this.dialog = ConfirmReplaceDialog.this;
        }
    }
    
    /**
     * Replace All: copies the rest of text into a buffer, replaces the current match and each
     * further match there, and writes the changed span to the editor with one replaceSelection. i
     * anchors the span in the editor, j is the buffer's growth so far and i1 is the buffer edge of
     * the last replacement.
     */
    class AllAction extends AbstractAction
    {
        private final ConfirmReplaceDialog dialog;
        
        public void actionPerformed(ActionEvent actionevent)
        {
            dialog.setVisible(false);
            int i;
            // Forward, i is the current match's start shifted by lengthDelta; backward it is the
            // match end, unshifted because Yes replacements lie after it.
            if(getSearchOptions(dialog).isForwardSearch()) {
                i = getCurrentMatch(dialog).getStartIndex() + getLengthDelta(dialog);
            }
            else {
                i = getCurrentMatch(dialog).getStartIndex() + getCurrentMatch(dialog).getLength();
            }
            StringBuffer stringbuffer = new StringBuffer();
            int j = 0;
            int k;
            int l;
            // Forward, the buffer holds text from the current match to the end, since append takes
            // an offset and a count; backward, it holds text from 0 to the match end.
            if(getSearchOptions(dialog).isForwardSearch()) {
                k = getCurrentMatch(dialog).getStartIndex();
                l = getText(dialog).length - k;
            }
            else {
                k = 0;
                l = getCurrentMatch(dialog).getStartIndex() + getCurrentMatch(dialog).getLength();
            }
            stringbuffer.append(getText(dialog), k, l);
            int i1;
            if(getSearchOptions(dialog).isForwardSearch()) {
                i1 = 0;
            }
            else {
                i1 = i;
            }
            for(; getCurrentMatch(dialog) != RegularExpression.NO_MATCH;) {
                int j1;
                // Buffer offset of the match. Forward, it is the match's offset in text from k
                // plus j for earlier replacements; backward, it is the text offset itself, since
                // replacements lie after it.
                if(getSearchOptions(dialog).isForwardSearch()) {
                    j1 = (getCurrentMatch(dialog).getStartIndex() - k) + j;
                }
                else {
                    j1 = getCurrentMatch(dialog).getStartIndex();
                }
                int k1 = j1 + getCurrentMatch(dialog).getLength();
                String replacement = getReplaceText(dialog);
                // Same reference expansion as replaceAndSelectNext, applied to the match text
                // taken from the buffer.
                if(getSearchOptions(dialog).isRegExp() &&
                   getSearchOptions(dialog).replaceText.indexOf("\\") != -1) {
                    String s = stringbuffer.substring(j1, k1);
                    java.util.regex.Pattern replacementPattern = java.util.regex.Pattern.compile(getSearchOptions(dialog).searchText);
                    java.util.regex.Matcher replacementMatcher = replacementPattern.matcher(s);
                    String matchText = getSearchOptions(dialog).replaceText;
                    if(matchText.indexOf("\\0") != -1) {
                        matchText = java.util.regex.Pattern.compile("\\\\0").matcher(matchText).replaceAll(literalReplacement(s));
                    }
                    if(replacementMatcher.matches()) {
                        if(replacementMatcher.groupCount() > 0) {
                            for(int i2 = 0; i2 < replacementMatcher.groupCount(); i2++) {
                                matchText = java.util.regex.Pattern.compile("\\\\" + Integer.toString(i2 + 1)).matcher(matchText).replaceAll(literalReplacement(replacementMatcher.group(i2 + 1)));
                            }
                        }
                    }
                    replacement = matchText;
                    stringbuffer.replace(j1, k1, matchText);
                } else {
                    stringbuffer.replace(j1, k1, getReplaceText(dialog));
                }
                incrementReplacedCount(dialog);
                // Forward, i1 moves to the end of this replacement and searchFrom past the match;
                // backward, i1 moves to its start and searchTo to the match start.
                if(getSearchOptions(dialog).isForwardSearch()) {
                    i1 = j1 + replacement.length();
                    setSearchFrom(dialog, getCurrentMatch(dialog).getStartIndex() + getCurrentMatch(dialog).getLength());
                } else {
                    i1 = j1;
                    setSearchTo(dialog, getCurrentMatch(dialog).getStartIndex());
                }
                j = (j - getCurrentMatch(dialog).getLength()) + replacement.length();
                setCurrentMatch(dialog, SearchManager.search(getText(dialog), getSearchOptions(dialog), getSearchFrom(dialog), getSearchTo(dialog)));
            }

            // Forward example: the current match is at 10 with lengthDelta 0 and a second match is
            // at 20, both 3 long, replaced by abcde. j1 is 0 then 12, i1 ends at 17 and j at 4, so
            // editor span 10 to 23 gets buffer 0 to 17.
            if(getSearchOptions(dialog).isForwardSearch()) {
                getEditorPane(dialog).setCaretPosition(i);
                getEditorPane(dialog).moveCaretPosition((i + i1) - j);
                getEditorPane(dialog).replaceSelection(stringbuffer.substring(0, i1));
            }
            else {
                // Backward, the editor span from i1 to the old match end gets the buffer tail, and
                // adding j moves i to the end of the new text.
                getEditorPane(dialog).setCaretPosition(i1);
                getEditorPane(dialog).moveCaretPosition(i);
                getEditorPane(dialog).replaceSelection(stringbuffer.substring(i1, stringbuffer.length()));
                i += j;
            }
            com.borland.primetime.editor.EditorPane editorpane = null;
            // The caret goes to i, which is the span start forward and the new span end backward.
            getEditorPane(dialog).gotoOffset(i);
            getEditorPane(dialog).setCaretPosition(i);
            ConfirmReplaceDialog.finish(dialog);
        }
        
        AllAction()
        {
            super();
            this.dialog = ConfirmReplaceDialog.this;
        }
    }

    
    /**
     * No: skips the current match and selects the next, finishing when none is found.
     */
    class NoAction extends AbstractAction
    {
        private final ConfirmReplaceDialog dialog;
        
        public void actionPerformed(ActionEvent actionevent)
        {
            if(false == replaceAndSelectNext(dialog, false))
                ConfirmReplaceDialog.finish(dialog);
        }
        
        NoAction()
        {
            super();
            this.dialog = ConfirmReplaceDialog.this;
        }
    }

    
    /**
     * Yes: replaces the selected match, then selects the next one or finishes.
     */
    class YesAction extends AbstractAction
    {
        private final ConfirmReplaceDialog dialog;
        
        public void actionPerformed(ActionEvent actionevent)
        {
            if(false == replaceAndSelectNext(dialog, true))
                ConfirmReplaceDialog.finish(dialog);
        }
        
        YesAction()
        {
            super();
            this.dialog = ConfirmReplaceDialog.this;
        }
    }

}
