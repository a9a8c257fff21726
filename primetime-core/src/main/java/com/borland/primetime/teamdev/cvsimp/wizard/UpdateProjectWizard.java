/*
 * Runs a CVS update of the browser's active project in a progress wizard. The constructor captures
 * the active project and a display name with its last extension removed, and getIntroText formats
 * that name into the intro message. performTask hides open zip indexes, calls updateProject and
 * restores the indexes. A conflict gives success with a different message, and an IOException
 * gives failure with its message. After a successful update the active node is checked and the
 * browser navigates to it, both directly on the calling thread.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.cvsimp.CVSConflictException;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.ZipIndex;

import java.io.IOException;

import javax.swing.JPanel;

public class UpdateProjectWizard extends AbstractProgressWizard {

    private String doneErrorText = Res.message21;
    /**
     * Package-private, unlike doneErrorText; overwritten when a conflict is reported.
     */
    String doneSuccessText = Res.message74;
    private Browser browser;
    Project project;
    String projectName;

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
        boolean status = false;

        /**
         * Causes all open zip indexes to be hidden during the update
         */
        ZipIndex[] indexes = ZipIndex.getOpenZipIndexes();
        for (int i = 0; i < indexes.length; i++)
            indexes[i].hide();

        try {
           status = cvsOp.updateProject(project);
        } catch (CVSConflictException ex) {
            // The early return still passes through finally, so on this path show is called here
            // and once more there for each index.
            for (int i = 0; i < indexes.length; i++)
                        indexes[i].show();
            doneSuccessText = Res.message47;
            return true;
        } catch (IOException ex) {
            for (int i = 0; i < indexes.length; i++)
                indexes[i].show();
            // The message becomes the failure text, and the method returns false at once.
            doneErrorText = ex.getMessage();
            return false;
        } finally {
          // Runs on every exit from the try, including the early returns above; a failure from one
          // show is ignored.
          for (int i = 0; i < indexes.length; i++) {
            try {
              indexes[i].show();
            }
            catch(Exception ex) {
          }

          }

        }

        if (status) {
            Node activeNode = Browser.getActiveBrowser().getActiveNode();
            if (activeNode != null) {
                // check runs immediately instead of through invokeLater, then the browser
                // navigates to the node; any exception from navigateTo is ignored and the result
                // stays true.
                activeNode.check();
                try {
                    Browser.getActiveBrowser().navigateTo(activeNode);
                } catch (Exception ex) {
                }
                return true;
            }
        }

        return status;
    }

    protected String getWaitText() {
        return Res.message49;
    }

    /**
     * Return the text to show in intro panel of the wizard.
     *
     * @return String
     */
    protected String getIntroText() {
        // The name is formatted into a single message, unlike the file wizard, which joins two.
        return Strings.format(Res.message23, projectName);
    }

    public UpdateProjectWizard(Browser browser) {
        super(Res.message45);
        this.browser = browser;
        project = browser.getActiveProject();
        projectName = project.getDisplayName();
        // Only the last extension is removed: a display name a.b.jpx becomes a.b, and a name with
        // no dot is kept whole.
        int idx = projectName.lastIndexOf('.');
        if (idx != -1)
            projectName = projectName.substring(0, idx);
    }
}
