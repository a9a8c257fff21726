/*
 * Steps the user through a replace across many files, with one confirmation per match. The search
 * side calls matchFound for each file with hits, which queues the Url in pendingUrls and, when no
 * file is open, posts nextFile to the Swing thread. nextFile loads the file, snapshots its text
 * into documentChars and selects the first match. The button actions then call replaceAndFindNext
 * or replaceRestOfFile, which search the unchanged snapshot and map its offsets into the live
 * editor through offsetDelta, and they return to nextFile when a file runs out of matches.
 * searchStopped and cancel end the run, and the queue is guarded by the dialog's lock, which
 * matchFound, nextFile and searchStopped share.
 */
package com.borland.primetime.editor;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserPropertyGroup;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.ui.AnimatedJLabel;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.EdgeBorder;
import com.borland.primetime.ui.MessageLabel;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;
import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.AbstractTextNodeViewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.Document;

/**
 * MultiConfirmReplaceDialog is the dialog that prompts you
 * in a multi-file Replace operation, whether to skip or replace
 * each instance of the search text.
 */
public class MultiConfirmReplaceDialog
    extends DefaultDialog implements SearchManager.SearchPathManager {

    /**
     * Lazily filled caches for the Class objects looked up through class$, so each name is
     * resolved once.
     */
    static Class class$com$borland$primetime$viewer$AbstractTextNodeViewer;
    static Class class$com$borland$primetime$editor$MultiConfirmReplaceDialog;

    private boolean searchFinished;
    private boolean cancelled;
    private int firstVisibleLine;
    /**
     * Match in documentChars that is currently selected in the editor; its offsets are snapshot
     * offsets, not live document offsets.
     */
    private RegularExpression.MatchResult currentMatch;
    /**
     * Net change in length from the replacements made so far in the current file, added to
     * snapshot offsets to find the same text in the edited document. Example: replacing foo with
     * ba twice gives -2, so a snapshot match at 20 is selected at 18.
     */
    private int offsetDelta;
    /**
     * Urls reported by matchFound and not yet opened, taken in arrival order by nextFile.
     */
    private List pendingUrls;
    private JLabel fileNameLabel;
    /**
     * Snapshot offset where the next search begins, just past the current match.
     */
    private int searchStart;
    private int searchEnd;
    private Action doneAction;
    private Action allAction;
    private Action noAction;
    private BorderLayout borderLayout;
    private SearchOptions searchOptions;
    /**
     * True while each file is shown for confirmation; AllAction clears it so that nextFile
     * replaces the remaining files without prompting.
     */
    private boolean replaceAllMode;
    private JButton cancelButton3;
    /**
     * searchIcon is assigned in the static block below, which has run before any instance is
     * created, so the label gets a loaded icon.
     */
    private JLabel animationLabel = new AnimatedJLabel(searchIcon);
    private EditorPane editorPane;
    /**
     * Text of the open file as it was when loaded; all searches run on this copy, which
     * replacements made in the editor never change.
     */
    private char[] documentChars;
    private JButton nextFileButton;
    private JButton allButton;
    private JButton noButton;
    private JButton yesButton;
    private String searchText;
    private String replaceText;
    private static final Image searchImage;
    private static final Icon searchIcon;
    /**
     * Saved dialog bounds; the default with x = -1 fails the on-screen test in
     * showMultiConfirmReplaceDialog, so a first use places the dialog beside the editor.
     */
    private static final GlobalProperty pathReplaceConfirmPosition = new GlobalProperty("editor.search", "path_replace_confirm_position", "-1,-1,0,0");
    static {
        searchImage = Images.getImage(class$com$borland$primetime$editor$MultiConfirmReplaceDialog == null ?
                                      (class$com$borland$primetime$editor$MultiConfirmReplaceDialog = class$("com.borland.primetime.editor.MultiConfirmReplaceDialog")) : class$com$borland$primetime$editor$MultiConfirmReplaceDialog, "image/replacing_32.gif");
        searchIcon = Icons.getIcon(searchImage);
    }
    private JButton restOfFileButton;
    private MessageLabel messageLabel;
    private ButtonStrip buttonStrip;
    private Action yesAction;
    /**
     * Matches visited in all files, whether replaced or skipped; together with replaceCount it
     * forms the final replaced-of-matches message.
     */
    private int matchCount;
    private int lastVisibleLine;
    private Action restOfFileAction;
    /**
     * Dialog position at the last updateVisibleLines run, so the covered line range is recomputed
     * only after the dialog moves.
     */
    private int lastDialogY;
    private int lastDialogX;
    private int replaceCount;
    private Action nextFileAction;
    private Project project;
    private Browser browser;

    class YesAction
        extends AbstractAction {
        private final MultiConfirmReplaceDialog dialog;

        /**
         * Replaces the selected match and selects the next one; when the file has no more matches,
         * it opens the next queued file.
         */
        public void actionPerformed(ActionEvent actionEvent) {
            if (false == replaceAndFindNextOf(dialog, true))
                nextFile();
        }

        YesAction() {
            dialog = MultiConfirmReplaceDialog.this;
        }
    }


    class NoAction
        extends AbstractAction {
        private final MultiConfirmReplaceDialog dialog;

        /**
         * Skips the selected match without editing it; the match still counts toward matchCount.
         */
        public void actionPerformed(ActionEvent actionEvent) {
            if (false == replaceAndFindNextOf(dialog, false))
                nextFile();
        }

        NoAction() {
            dialog = MultiConfirmReplaceDialog.this;
        }
    }


    class AllAction
        extends AbstractAction {
        private final MultiConfirmReplaceDialog dialog;

        /**
         * Replaces every remaining match in this file, then clears replaceAllMode so that nextFile
         * replaces all later files without showing them.
         */
        public void actionPerformed(ActionEvent actionEvent) {
            replaceRestOfFileOf(dialog);
            replaceAllMode = false;
            nextFile();
        }

        AllAction() {
            dialog = MultiConfirmReplaceDialog.this;
        }
    }


    class DoneAction
        extends AbstractAction {
        private final MultiConfirmReplaceDialog dialog;

        /**
         * Sets the cancel flag before closing, so the search and nextFile stop taking more files.
         */
        public void actionPerformed(ActionEvent actionEvent) {
            cancel();
            dismiss(dialog);
        }

        DoneAction() {
            dialog = MultiConfirmReplaceDialog.this;
        }
    }


    class NextFileAction
        extends AbstractAction {
        private final MultiConfirmReplaceDialog dialog;

        /**
         * Steps through the remaining matches of this file without replacing them, so each counts
         * as a skipped match, then opens the next file.
         */
        public void actionPerformed(ActionEvent actionEvent) {
            while (replaceAndFindNextOf(dialog, false)) {
            }
            nextFile();
        }

        NextFileAction() {
            dialog = MultiConfirmReplaceDialog.this;
        }
    }


    class RestOfFileAction
        extends AbstractAction {
        private final MultiConfirmReplaceDialog dialog;

        /**
         * Replaces the rest of this file at once but keeps replaceAllMode set, so the next file is
         * still prompted.
         */
        public void actionPerformed(ActionEvent actionEvent) {
            replaceRestOfFileOf(dialog);
            nextFile();
        }

        RestOfFileAction() {
            dialog = MultiConfirmReplaceDialog.this;
        }
    }


    /**
     * The dialog is modal and parented on the first component of the browser's content area.
     * replaceAllMode starts true, so each file is shown for confirmation. Autocentering is turned
     * off so that the position chosen by showMultiConfirmReplaceDialog is kept.
     */
    public MultiConfirmReplaceDialog(Browser browser, Project project, SearchOptions searchoptions) {
        super(browser.getContentManager().getComponents()[0], Res.multiConfirmReplaceTitle, true);
        messageLabel = new MessageLabel();
        fileNameLabel = new JLabel();
        buttonStrip = new ButtonStrip(false);
        yesButton = buttonStrip.createYesButton(true);
        noButton = buttonStrip.createNoButton(true);
        nextFileButton = buttonStrip.createButton(Res.skipFileText, Res.skipFileMnemonic.charAt(0), false);
        restOfFileButton = buttonStrip.createButton(Res.restOfFileText, Res.restOfFileMnemonic.charAt(0), false);
        allButton = buttonStrip.createButton(Res.allButtonText, Res.allButtonMnemonic.charAt(0), false);
        cancelButton3 = buttonStrip.createButton(Res.cancelButtonText, false);
        borderLayout = new BorderLayout();
        yesAction = new YesAction();
        noAction = new NoAction();
        allAction = new AllAction();
        doneAction = new DoneAction();
        nextFileAction = new NextFileAction();
        restOfFileAction = new RestOfFileAction();
        searchStart = 0;
        replaceAllMode = true;
        pendingUrls = new ArrayList();
        this.browser = browser;
        this.project = project;
        searchText = searchoptions.getSearchText();
        replaceText = searchoptions.getReplaceText();
        searchOptions = searchoptions;
        offsetDelta = 0;
        replaceCount = 0;
        setAutoCenter(false);
        // Layout failures are printed and swallowed; the dialog is still created, possibly without
        // its controls.
        try {
            layoutDialog();
            pack();
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * These static accessors let the inner actions and the posted runnables reach the dialog's
     * private state and methods.
     */
    static boolean isCancelled(MultiConfirmReplaceDialog multiconfirmreplacedialog) {
        return multiconfirmreplacedialog.isCancelling();
    }

    static EditorPane getEditor2(MultiConfirmReplaceDialog multiconfirmreplacedialog) {
        return multiconfirmreplacedialog.editorPane;
    }

    static void dismiss(MultiConfirmReplaceDialog multiconfirmreplacedialog) {
        multiconfirmreplacedialog.closeDialog();
    }

    static boolean setReplaceAll(MultiConfirmReplaceDialog multiconfirmreplacedialog, boolean flag) {
        return multiconfirmreplacedialog.replaceAllMode = flag;
    }

    static void replaceRestOfFileOf(MultiConfirmReplaceDialog multiconfirmreplacedialog) {
        multiconfirmreplacedialog.replaceRestOfFile();
    }

    static void advance(MultiConfirmReplaceDialog multiconfirmreplacedialog) {
        multiconfirmreplacedialog.nextFile();
    }

    static boolean replaceAndFindNextOf(MultiConfirmReplaceDialog multiconfirmreplacedialog, boolean flag) {
        return multiconfirmreplacedialog.replaceAndFindNext(flag);
    }

    /**
     * Resolves a class by name for the cache fields above, rethrowing a missing class as
     * NoClassDefFoundError.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Opens the file, snapshots its text and finds the first match from offset 0. Any exception
     * clears the editor and returns early.
     */
    private void loadDocument(Url url) {
        try {
            FileNode filenode = project.getNode(url);
            // The file is made the active node and viewer first, so the editor obtained is the one
            // shown to the user.
            browser.setActiveNode(filenode, false);
            searchingUrl(url);
            AbstractTextNodeViewer abstracttextnodeviewer = (AbstractTextNodeViewer)browser.getViewerOfType(filenode, class$com$borland$primetime$viewer$AbstractTextNodeViewer == null ?
                                                                                       (class$com$borland$primetime$viewer$AbstractTextNodeViewer = class$("com.borland.primetime.viewer.AbstractTextNodeViewer")) : class$com$borland$primetime$viewer$AbstractTextNodeViewer);
            browser.setActiveViewer(filenode, abstracttextnodeviewer, false);
            editorPane = abstracttextnodeviewer.getEditor();
            Document doc = editorPane.getDocument();
            documentChars = doc.getText(0, doc.getLength()).toCharArray();
            searchStart = 0;
            searchEnd = doc.getLength();
            // Resets the search window to the whole file; currentMatch becomes its first match, or
            // NO_MATCH if nothing is found.
            currentMatch = SearchManager.search(documentChars, searchOptions, searchStart, searchEnd);
            // offsetDelta restarts at zero because no replacement has been made in this file yet.
            offsetDelta = 0;
            return;
        }
        catch (Exception exception) {
            // A null editorPane is the signal that callers check to skip this file.
            editorPane = null;
            return;
        }
    }

    private void showFinishedStatus() {
        // Does nothing until searchStopped has set searchFinished, so an empty queue during the
        // search keeps the searching prompt instead of showing a final result.
        if (searchFinished) {
            setButtonsEnabled(false);
            animationLabel.setIcon(UIManager.getIcon("OptionPane.informationIcon"));
            if (matchCount == 0) {
                messageLabel.setText(Res.noMatchesFoundMessage);
            }
            else {
                // The format is filled with replaceCount and then matchCount, for example 3 and 5
                // when 3 of 5 visited matches were replaced.
                messageLabel.setText(Strings.format(Res.replacedOfMatchesFormat, new Integer(replaceCount), new Integer(matchCount)));
            }
            cancelButton3.setText(Res.replaceFinishedButtonText);
        }
    }


    /**
     * Polled by the search side and by nextFile; once set, it is never cleared.
     */
    public boolean isCancelling() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }


    /**
     * If a file is still open or queued, nextFile shows the final status when the queue drains;
     * otherwise the final status is shown here.
     */
    public synchronized void searchStopped() {
        searchFinished = true;
        if (editorPane == null && pendingUrls.isEmpty())
            showFinishedStatus();
    }


    public void searchStarted() {
    // pop up the dialog in the Swing thread so it doesn't matter
    // which thread this method is called in.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    // The dialog is modal, so this call blocks until it closes, while Swing keeps
                    // dispatching events, including the runnables posted by matchFound.
                    setVisible(true);
                }
                catch (Exception e) {
                }
            }
        });
    }

    /**
     * May be called off the Swing thread, so the Url is queued under the lock and the open step is
     * posted to the Swing thread. The posted step opens a file only when none is open and the run
     * is not cancelled, so files found while the user is answering wait in the queue for nextFile.
     */
    public synchronized void matchFound(Url site) {
        try {
            pendingUrls.add(site);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        if ((getEditor2(MultiConfirmReplaceDialog.this) == null) && !isCancelled(MultiConfirmReplaceDialog.this))
                            advance(MultiConfirmReplaceDialog.this);
                    }
                    catch (Exception e) {
                    }
                }
            });
        }
        catch (Exception e) {
        }
    }

    public void searchingUrl(final Url site) {
        // Calls from other threads are ignored; loadDocument calls this on the Swing thread before
        // opening each file.
        if (SwingUtilities.isEventDispatchThread()) {
            Dimension size = fileNameLabel.getSize();
            fileNameLabel.setText(site.getFile());
            Dimension preferredSize = fileNameLabel.getPreferredSize();
            // The label only grows, capped at 600 pixels, and the dialog is repacked to fit it.
            // Example: a name needing 750 pixels in a 400-pixel label sets the label to 600.
            if (preferredSize.width > size.width) {
                preferredSize.width = Math.min(600, preferredSize.width);
                fileNameLabel.setSize(preferredSize);
                pack();
            }
        }
    }

    private void showMatchIn(Url site) {
        loadDocument(site);
        // A file that cannot be opened is skipped by moving straight on to the next one.
        if (editorPane == null) {
            nextFile();
            return;
        }
        editorPane.requestFocus();
        // Moves to the match start and extends the selection to its end, so the next
        // replaceSelection replaces exactly the match; no offsetDelta is needed because
        // loadDocument has just reset it.
        editorPane.gotoOffset(currentMatch.getStartIndex(), false, 11, firstVisibleLine, lastVisibleLine);
        editorPane.moveCaretPosition(currentMatch.getStartIndex() + currentMatch.getLength());
        showPrompt(false);
    }

    /**
     * Takes the oldest queued Url and either shows its first match, while replaceAllMode is set,
     * or replaces all its matches and recurses to the next Url. When the queue is empty or the run
     * is cancelled, it clears editorPane so that matchFound will open the next file to arrive,
     * shows the searching prompt, and shows the final status if the search has stopped.
     */
    private synchronized void nextFile() {
        Iterator iterator = pendingUrls.iterator();
        if (iterator.hasNext() && !isCancelling()) {
            Url site = (Url)iterator.next();
            pendingUrls.remove(site);
            if (replaceAllMode) {
                showMatchIn(site);
                return;
            }
            // Without prompting: a file that fails to load is skipped, and the recursion handles
            // the rest of the queue with one stack level per file.
            loadDocument(site);
            if (editorPane != null)
                replaceRestOfFile();
            nextFile();
        }
        editorPane = null;
        showPrompt(true);
        showFinishedStatus();
    }

    /**
     * Builds the replaced text for the span from the current match to the last match in a buffer
     * and applies it with a single replaceSelection. The buffer starts as the snapshot tail from
     * the current match, and lengthDelta tracks how far buffer indices have shifted. currentMatch
     * is expected to hold a match.
     */
    private void replaceRestOfFile() {
        int replaceStart = currentMatch.getStartIndex() + offsetDelta;
        int replacedLength = 0;
        StringBuffer stringbuffer = new StringBuffer();
        int lengthDelta = 0;
        int matchStart = currentMatch.getStartIndex();
        int tailLength = documentChars.length - matchStart;
        stringbuffer.append(documentChars, matchStart, tailLength);
        for (; currentMatch != RegularExpression.NO_MATCH;) {
            // Example: with snapshot "a foo b foo c", foo replaced by xy and the first match at 2,
            // the buffer is "foo b foo c". The first replacement at 0 leaves lengthDelta -1 and
            // replacedLength 2. The second match at 8 maps to 8-2-1=5, giving "xy b xy c",
            // replacedLength 7 and lengthDelta -2.
            int bufferIndex = (currentMatch.getStartIndex() - matchStart) + lengthDelta;
            stringbuffer.replace(bufferIndex, bufferIndex + currentMatch.getLength(), replaceText);
            replaceCount++;
            matchCount++;
            replacedLength = bufferIndex + replaceText.length();
            searchStart = currentMatch.getStartIndex() + currentMatch.getLength();
            lengthDelta = (lengthDelta - currentMatch.getLength()) + replaceText.length();
            currentMatch = SearchManager.search(documentChars, searchOptions, searchStart, searchEnd);
        }

        editorPane.setCaretPosition(replaceStart);
        // Selects the original span: replacedLength minus lengthDelta is its length before
        // replacement, 7+2=9 in the example, covering "foo b foo" from 2 to 11. Only the buffer
        // prefix up to replacedLength replaces it, so text after the last match is left alone.
        editorPane.moveCaretPosition((replaceStart + replacedLength) - lengthDelta);
        editorPane.replaceSelection(stringbuffer.substring(0, replacedLength));
        stringbuffer = null;
        // Leaves the caret at the start of the replaced span. offsetDelta is not updated, because
        // every caller goes on to nextFile, where loadDocument resets it.
        editorPane.gotoOffset(replaceStart);
        editorPane.setCaretPosition(replaceStart);
    }

    /**
     * Optionally replaces the selected match, counts it, and selects the next match in the same
     * file. Returns true if one was found, and false when the file has no further match, which
     * callers take as the cue to call nextFile. The search continues from the end of the current
     * match in the snapshot, so replacement text is never searched again.
     */
    private boolean replaceAndFindNext(boolean replace) {
        boolean found = false;
        invalidate();
        // Refreshes the range of lines covered by the dialog, which is passed to gotoOffset.
        updateVisibleLines();
        searchStart = currentMatch.getStartIndex() + currentMatch.getLength();
        if (replace) {
            editorPane.replaceSelection(replaceText);
            replaceCount++;
            // Example: replacing a 3-character match with 5 characters raises offsetDelta by 2.
            offsetDelta = (offsetDelta - currentMatch.getLength()) + replaceText.length();
            editorPane.gotoOffset(searchStart + offsetDelta, false, 11, firstVisibleLine, lastVisibleLine);
        }
        matchCount++;
        currentMatch = SearchManager.search(documentChars, searchOptions, searchStart, searchEnd);
        if (currentMatch != RegularExpression.NO_MATCH) {
            // Translates the snapshot offset into the edited document before selecting.
            int i = currentMatch.getStartIndex() + offsetDelta;
            editorPane.gotoOffset(i, false, 11, firstVisibleLine, lastVisibleLine);
            editorPane.moveCaretPosition(i + currentMatch.getLength());
            return true;
        }
        return found;
    }

    /**
     * Computes which editor lines, counted from the top of the visible area, lie behind the
     * dialog, padded by one line above and below, for use in gotoOffset.
     */
    private void updateVisibleLines() {
        setAutoCenter(false);
        if (editorPane == null)
            return;
        // Skipped when the dialog has not moved since the last run, because the range would be the
        // same.
        if (lastDialogX == getX() && lastDialogY == getY())
            return;
        lastDialogX = getX();
        lastDialogY = getY();
        Rectangle rectangle = editorPane.getVisibleRect();
        int i = (int)editorPane.getLocationOnScreen().getY() + rectangle.y;
        // Example: with the visible area top at screen y 200, the dialog at y 260 with height 120
        // and font height 15, first = 60/15-1 = 3 and last = 180/15+1 = 13.
        firstVisibleLine = ((getY() - i) / editorPane.getFontHeight()) - 1;
        lastVisibleLine = ((getY() + getHeight()) - i) / editorPane.getFontHeight() + 1;
    }

    public Dimension getPreferredSize() {
        // Keeps the dialog at least 360 pixels wide, however short its labels are.
        Dimension dimension = super.getPreferredSize();
        if (dimension.width < 360)
            dimension.width = 360;
        return dimension;
    }

    /**
     * Sets the cancel flag so the search and the queue stop, and saves the bounds for the next
     * run. It then collapses the selection in the open editor and reports in its status bar how
     * many replacements were made.
     */
    private void closeDialog() {
        cancel();
        Rectangle rectangle = getBounds();
        pathReplaceConfirmPosition.setValue(BrowserPropertyGroup.textFromRect(rectangle));
        if (editorPane != null) {
            // Setting the caret to its own position drops the selection left on the current match.
            editorPane.setCaretPosition(editorPane.getCaretPosition());
            documentChars = null;
            String s = Strings.format(Res.replacedOccurrencesFormat, new Integer(replaceCount));
            EditorManager.showStatusMessage(editorPane, s, false, false);
        }
        setVisible(false);
        dispose();
    }

    private synchronized void showSearchComplete() {
        replaceAllMode = false;
        setButtonsEnabled(false);
        animationLabel.setIcon(searchIcon);
        messageLabel.setText(Strings.format(Res.replacingAllFormat, searchText));
        repaint();
    }

    /**
     * Covers every choice except the cancel button, which stays usable so the dialog can be
     * closed.
     */
    private void setButtonsEnabled(boolean flag) {
        yesButton.setEnabled(flag);
        noButton.setEnabled(flag);
        nextFileButton.setEnabled(flag);
        restOfFileButton.setEnabled(flag);
        allButton.setEnabled(flag);
    }

    /**
     * true shows the searching state with the choices disabled, used while waiting for the next
     * file; false shows the question prompt for a selected match.
     */
    private synchronized void showPrompt(final boolean dialogFinished) {


        setButtonsEnabled(!dialogFinished);
        if (dialogFinished) {
            animationLabel.setIcon(searchIcon);
            messageLabel.setText(Strings.format(Res.searchingForFormat, searchText));
        }
        else {
            animationLabel.setIcon(UIManager.getIcon("OptionPane.questionIcon"));
            messageLabel.setText(Strings.format(Res.replaceOccurrenceFormat, searchText));
        }
        repaint();


    }


    private void layoutDialog()
        throws Exception {
        buttonStrip.add(restOfFileButton);
        buttonStrip.add(nextFileButton);
        buttonStrip.add(allButton);
        buttonStrip.add(cancelButton3);
        animationLabel.setIcon(UIManager.getIcon("OptionPane.questionIcon"));

        JPanel jpanel = (JPanel)getContentPane();
        jpanel.setLayout(new GridBagLayout());

        // Grid: icon and message in row 0, file name across row 1, a separator in row 2 that takes
        // the extra height, and the buttons in row 3.
        jpanel.add(animationLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12, 6, 0, 0), 0, 0));

        jpanel.add(messageLabel, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(12, 6, 0, 6), 0, 0));
        jpanel.add(fileNameLabel, new GridBagConstraints(0, 1, 2, 1, 1.0D, 0.0D, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(12, 6, 0, 6), 0, 0));

        // separator label
        JComponent separator = new JPanel();
        separator.setBorder(new EdgeBorder(3840));
        jpanel.add(separator, new GridBagConstraints(0, 2, 2, 1, 1.0D, 1.0D, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // button strip
        jpanel.add(buttonStrip,
              new GridBagConstraints(0, 3, 2, 1, 1.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        setDefaultButton(yesButton);
        setCancelButton(cancelButton3);

        // Y and N are bound as plain keystrokes, active whenever focus is anywhere in the dialog.
        jpanel.registerKeyboardAction(yesAction, KeyStroke.getKeyStroke(KeyEvent.VK_Y, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Register keyboard actions.
        jpanel.registerKeyboardAction(noAction, KeyStroke.getKeyStroke(KeyEvent.VK_N, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Add action listeners.
        yesButton.addActionListener(yesAction);
        noButton.addActionListener(noAction);

        // The other choices are bound to their mnemonic characters as typed keys, running the same
        // actions as their buttons.
        jpanel.registerKeyboardAction(nextFileAction, KeyStroke.getKeyStroke((char)nextFileButton.getMnemonic()), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        jpanel.registerKeyboardAction(restOfFileAction, KeyStroke.getKeyStroke((char)restOfFileButton.getMnemonic()), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        nextFileButton.addActionListener(nextFileAction);
        restOfFileButton.addActionListener(restOfFileAction);

        // Register keyboard actions.
        jpanel.registerKeyboardAction(allAction, KeyStroke.getKeyStroke((char)allButton.getMnemonic()), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        jpanel.registerKeyboardAction(doneAction, KeyStroke.getKeyStroke((char)cancelButton3.getMnemonic()), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Add action listeners.
        allButton.addActionListener(allAction);

        cancelButton3.addActionListener(doneAction);

        // Starts in the searching state with the choices disabled until the first file is shown.
        showPrompt(true);
    }

    /**
     * Creates and places the dialog without showing it; searchStarted makes it visible. A saved
     * position is reused only if the dialog fits on screen there; otherwise the dialog goes at the
     * right edge of the active editor's visible area, a third of the way down. Any failure, such
     * as no text editor being active, centers it instead.
     */
    public static SearchManager.SearchPathManager showMultiConfirmReplaceDialog(Browser browser, Project project, SearchOptions options) {
        MultiConfirmReplaceDialog multiconfirmreplacedialog = new MultiConfirmReplaceDialog(browser, project, options);
        try {
            EditorPane editorpane = ((AbstractTextNodeViewer)browser.getViewerOfType(browser.getActiveNode(), class$com$borland$primetime$viewer$AbstractTextNodeViewer == null ?
                                                                               (class$com$borland$primetime$viewer$AbstractTextNodeViewer = class$("com.borland.primetime.viewer.AbstractTextNodeViewer")) : class$com$borland$primetime$viewer$AbstractTextNodeViewer)).getEditor();
            if (editorpane != null) {
                Point point = editorpane.getLocationOnScreen();
                Dimension dimension = multiconfirmreplacedialog.getSize();
                Rectangle rectangle = BrowserPropertyGroup.rectFromText(pathReplaceConfirmPosition.getValue());
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                // Example: the default -1,-1 fails the x test, as does a saved x of 1800 for a
                // 400-pixel-wide dialog on a 1920-pixel-wide screen.
                if (rectangle.x < 0 || rectangle.x + dimension.getWidth() > screenSize.getWidth() || rectangle.y < 0 || rectangle.y + dimension.getHeight() > screenSize.getHeight()) {
                    Rectangle visibleRect = editorpane.getVisibleRect();
                    editorpane.getBounds();
                    multiconfirmreplacedialog.setLocation((int)point.getX() + visibleRect.width - dimension.width, (int)(point.getY() + (double)visibleRect.y + (double)(visibleRect.height / 3)));
                }
                else {
                    multiconfirmreplacedialog.setLocation(rectangle.x, rectangle.y);
                }
                // Initializes the covered line range before the first gotoOffset.
                multiconfirmreplacedialog.updateVisibleLines();
            }
            else {
                multiconfirmreplacedialog.centerOnScreen();
            }
        }
        catch (Exception exception) {
            multiconfirmreplacedialog.centerOnScreen();
        }

        return multiconfirmreplacedialog;
    }
}
