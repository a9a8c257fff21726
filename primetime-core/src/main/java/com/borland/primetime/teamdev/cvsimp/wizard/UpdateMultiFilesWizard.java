/*
 * Runs a CVS update on a list of files in a progress wizard, and shows their names in a read-only
 * text area as the wizard's custom panel. The constructor stores the URLs and builds that panel
 * straight away, so getCustomPanel returns a ready panel. performTask hides open zip indexes,
 * updates all URLs in one call, then restores the indexes. On success it queues a check of the
 * active node on the event thread. A conflict switches the success text and still reports success;
 * an IOException puts its message into the error text.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.teamdev.cvsimp.CVSConflictException;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.ZipIndex;
import com.borland.primetime.vfs.Url;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class UpdateMultiFilesWizard extends AbstractProgressWizard {
    private Browser browser;
    private String doneErrorText;
    private String doneSuccessText;
    private JPanel customPanel;
    /**
     * Four rows by 25 columns; its preferred size also sets the size of the scroll pane in
     * setupFileList.
     */
    private JTextArea fileListArea = new JTextArea(4, 25);
    /**
     * The vertical bar is always shown and the horizontal bar never is.
     */
    private JScrollPane scrollPane = new JScrollPane(ScrollPaneConstants.
                                                     VERTICAL_SCROLLBAR_ALWAYS,
                                                     ScrollPaneConstants.
                                                     HORIZONTAL_SCROLLBAR_NEVER);
    private Url urls[];

    /**
     * Get the help topic to display
     *
     * @return HelpTopic
     */
    protected HelpTopic getHelpTopic() {
        return PrimetimeHelp.TOPIC_DCVS_MergeFiles;
    }

    /**
     * Perform the task.
     *
     * @return boolean
     */
    protected boolean performTask() {
        boolean retVal = false;

        CVSOperation cvsOp = new CVSOperation(browser);

        /**
         * Causes all open zip indexes to be hidden during the update
         */
        ZipIndex[] indexes = null;

        try {
            indexes = ZipIndex.getOpenZipIndexes();
            for (int i = 0; i < indexes.length; i++)
                indexes[i].hide();

            // All URLs go to cvsOp.update in one call rather than one update per file.
            retVal = cvsOp.update(urls);
        }

        catch (CVSConflictException e) {
            // A conflict keeps the task successful and only swaps the success message.
            doneSuccessText = Res.message50;
            retVal = true;
        }

        catch (IOException e) {
            doneErrorText = e.getMessage();
        } finally {
          // Restores every hidden index on each exit path, ignoring a failure from any single
          // show.
          for (int i = 0; i < indexes.length; i++) {
            try {
              indexes[i].show();
            }
            catch(Exception ex) {
            }
          }
        }

        if (retVal) {
            // Looked up from the active browser; with no active node the method still returns
            // true.
            Node activeNode = Browser.getActiveBrowser().getActiveNode();
            if (activeNode != null) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        activeNode.check();
                    }
                });
                return true;
            }
        }

        return retVal;
    }

    protected String getWaitText() {
        return Res.message24;
    }

    protected JPanel getCustomPanel() {
        return customPanel;
    }

    /**
     * Get text to display on failure.
     *
     * @return String
     */
    protected String getDoneErrorText() {
        return doneErrorText;
    }

    /**
     * Get text to display on success.
     *
     * @return String
     */
    protected String getDoneSuccessText() {
        return doneSuccessText;
    }

    /**
     * Return the text to show in intro panel of the wizard.
     *
     * @return String
     */
    protected String getIntroText() {
        return Res.message10 + Res.message11;
    }

    private void setupFileList() {
        // The text area becomes the viewport's view, and the scroll pane takes the area's
        // preferred size, so about four rows by 25 columns are visible.
        scrollPane.getViewport().add(fileListArea);
        scrollPane.setPreferredSize(fileListArea.getPreferredSize());
        customPanel.setLayout(new BorderLayout());
        customPanel.add(scrollPane, BorderLayout.CENTER);
        StringBuffer buffer = new StringBuffer();

        // One name per line, each ending with a newline; three files give three lines followed by
        // a trailing newline.
        for (int i = 0; i < urls.length; i++) {
            buffer.append(urls[i].getFileObject().getName()).append('\n');
        }

        // The gray background, together with setEditable(false), presents the list as
        // display-only.
        fileListArea.setBackground(new Color(206, 206, 206));
        fileListArea.setText(buffer.toString());
        fileListArea.setEditable(false);
    }

    public UpdateMultiFilesWizard(Browser browser, Url[] urls) {
        super(Res.message83);
        // customPanel and urls must be set before setupFileList, which adds to the panel and reads
        // the URLs.
        customPanel = new JPanel();
        doneSuccessText = Res.message7;
        doneErrorText = Res.message48;
        this.urls = urls;
        this.browser = browser;
        setupFileList();
    }
}
