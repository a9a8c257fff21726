/*
 * Runs a CVS update on one file inside a progress wizard. performTask rewrites the text fields
 * that getDoneSuccessText and getDoneErrorText return, so those getters reflect the outcome of the
 * last run. Open zip indexes are hidden for the duration of the update and shown again afterwards.
 * On success a check of the active node is queued on the Swing event thread.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.teamdev.cvsimp.CVSConflictException;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.ZipIndex;
import com.borland.primetime.vfs.Url;

import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class UpdateFileWizard extends AbstractProgressWizard {
    /**
     * Replaced by the exception message when the update throws IOException.
     */
    private String doneErrorText = Res.message46;
    /**
     * Replaced by another message when a conflict is reported, since that case still counts as
     * success.
     */
    private String doneSuccessText = Res.message7;
    private Browser browser;
    private Url url;

    /**
     * Get the help topic to display
     *
     * @return HelpTopic
     */
    protected HelpTopic getHelpTopic() {
        return PrimetimeHelp.TOPIC_DCVS_MergeFiles;
    }

    /**
     * Get the custom panel if any.
     *
     * @return JPanel
     */
    protected JPanel getCustomPanel() {
        return null;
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
     * Get text to display on failure.
     *
     * @return String
     */
    protected String getDoneErrorText() {
        return doneErrorText;
    }

    /**
     * Perform the task.
     *
     * @return boolean
     */
    protected boolean performTask() {
        CVSOperation cvsOp = new CVSOperation(browser);
        // The single URL is wrapped in a one-element array because update takes an array of files.
        Url files[] = new Url[] {url};
        boolean retVal = false;

        /**
         * Causes all open zip indexes to be hidden during the update
         */
        ZipIndex[] indexes = null;

        try {
            indexes = ZipIndex.getOpenZipIndexes();
            for (int i = 0; i < indexes.length; i++)
                indexes[i].hide();

            retVal = cvsOp.update(files);
        }

        catch (CVSConflictException e) {
            // A conflict is treated as a finished update: only the success text changes and retVal
            // becomes true.
            doneSuccessText = Res.message50;
            retVal = true;
        }

        catch (IOException e) {
            // The exception message becomes the failure text; retVal stays false.
            doneErrorText = e.getMessage();
        } finally {
          // Each index is shown again whether the update succeeded, conflicted or failed; an
          // exception from one show is swallowed so the remaining indexes are still restored.
          for (int i = 0; i < indexes.length; i++) {
            try {
              indexes[i].show();
            }
            catch(Exception ex) {
            }
          }
        }

        if (retVal) {
            // The node comes from the active browser, not from the browser passed to the
            // constructor.
            Node activeNode = Browser.getActiveBrowser().getActiveNode();
            if (activeNode != null) {
                // check is posted with invokeLater, so it runs on the event thread after
                // performTask has returned.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        activeNode.check();
                    }
                });
                return true;
            }
        }

        // Reached with false after an IOException or an unsuccessful update, or with true when
        // there is no active node.
        return retVal;
    }

    protected String getWaitText() {
        return Res.message6;
    }

    /**
     * Return the text to show in intro panel of the wizard.
     *
     * @return String
     */
    protected String getIntroText() {
        // Reads the file name through url, which the constructor sets; the two messages are joined
        // and then formatted with that name.
        String displayName = url.getFileObject().getName();
        String txt = Res.message53 + Res.message54;
        return Strings.format(txt, displayName);
    }

    public UpdateFileWizard(Browser browser, Url url) {
        super(Res.message83);
        this.url = url;
        this.browser = browser;
    }
}
