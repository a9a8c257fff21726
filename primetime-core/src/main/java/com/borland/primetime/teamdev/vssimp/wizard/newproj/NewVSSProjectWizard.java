/*
 * Builds and runs the wizard that pulls a VSS project into a local directory. invokeWizard adds
 * its pages in order, all sharing one VSSProjectState. An optional runtime-location page comes
 * first, added only when ss.exe is absent from the configured runtime dir. The database, login
 * (with the project check on), project choice and target directory pages follow. finish creates
 * the target directory, queues the wizard dialog's disposal and the progress dialog's display on
 * the event thread, then starts the retrieval with a listener that turns command output into
 * progress lines. A cancel in the progress dialog reaches the running operation through
 * cancelOperation.
 */
package com.borland.primetime.teamdev.vssimp.wizard.newproj;

import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.vssimp.VSSOperation;
import com.borland.primetime.teamdev.vssimp.VSSProjectState;
import com.borland.primetime.teamdev.vssimp.VSSUtils;
import com.borland.primetime.teamdev.vssimp.wizard.common.SelectDatabaseWizardPage;
import com.borland.primetime.teamdev.vssimp.wizard.common.SelectVSSLocationWizardPage;
import com.borland.primetime.teamdev.vssimp.wizard.common.UsernamePasswordWizardPage;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.util.runner.CancelListener;
import com.borland.primetime.util.runner.OutputRunnerListener;
import com.borland.primetime.util.runner.RunnerListener;
import com.borland.primetime.util.runner.RunnerListenerDialog;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardPage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class NewVSSProjectWizard extends BasicWizard implements CancelListener
{
  private SelectVSSLocationWizardPage locationPage;
  private SelectDatabaseWizardPage databasePage;
  private UsernamePasswordWizardPage loginPage;
  private NewVSSProjectWizardPage2 page2;
  private NewVSSProjectWizardPage3 page3;

  /**
   * Single state object passed to every page; each page writes its part and finish reads the
   * result.
   */
  private VSSProjectState projectState = new VSSProjectState();
  private VSSOperation operation;

  public WizardPage invokeWizard(WizardHost host)
  {
    setWizardTitle(Res.wizardTitle);

    // The location page is added only when ss.exe is missing under the runtime dir read from the
    // state.
    if(!(new File(new File(projectState.getVSSRuntimeDir()), "ss.exe")).exists())
    {
      locationPage = new SelectVSSLocationWizardPage(projectState);
      locationPage.setHelpTopic(PrimetimeHelp.TOPIC_DVSSPullProjectRunPath);
      addWizardPage(locationPage);
    }

    databasePage = new SelectDatabaseWizardPage(projectState);
    databasePage.setHelpTopic(PrimetimeHelp.TOPIC_DVSSPullProjectDatabaseDir);
    addWizardPage(databasePage);

    loginPage = new UsernamePasswordWizardPage(projectState, true);
    loginPage.setHelpTopic(PrimetimeHelp.TOPIC_DVSSPullProjectUsername);
    addWizardPage(loginPage);

    page2 = new NewVSSProjectWizardPage2(projectState);
    addWizardPage(page2);

    page3 = new NewVSSProjectWizardPage3(projectState);
    addWizardPage(page3);

    return super.invokeWizard(host);
  }

  /**
   * Returns the wizard's host; the Runnable queued in finish uses it to reach the dialog parent.
   */
  static WizardHost hostOf(NewVSSProjectWizard wiz)
  {
    return wiz.wizardHost;
  }

  public void wizardCompleted()
  {
    super.wizardCompleted();
  }

  protected void finish() throws VetoException
  {
    // The target dir is the one NewVSSProjectWizardPage3 stored in the state.
    final File targetDir = new File(projectState.getVSSTargetDir());
    if (!targetDir.exists())
    {
      // A failed mkdirs is shown and stops the wizard before the retrieval starts.
      boolean created = targetDir.mkdirs();
      if (!created)
      {
        JOptionPane.showMessageDialog(wizardHost.getDialogParent(), "Unable to create the directory " + targetDir.getAbsolutePath(),
                                      Res.wizardTitle, JOptionPane.ERROR_MESSAGE);
        throw new VetoException("Unable to create the directory " + targetDir.getAbsolutePath());
      }
    }

    // The progress dialog is both the output sink for the retrieval listener and, through
    // setCancelListener, the source of calls to cancelOperation.
    final RunnerListenerDialog dialog =
      new RunnerListenerDialog(Browser.findBrowser(wizardHost.getDialogParent()),
                               Res.pullDialogTitle,
                               Res.pullResultsLabel);
    dialog.setCancelListener(this);

    // Both UI steps are queued: first the wizard dialog is disposed, then a further queued task
    // shows the progress dialog, so it appears after the wizard closes. The retrieval below starts
    // without waiting for either step.
    SwingUtilities.invokeLater(new Runnable(){public void run()
    {
      hostOf(NewVSSProjectWizard.this).getDialogParent().dispose();
      SwingUtilities.invokeLater(new Runnable(){public void run()
      {
        dialog.show();
      }});
    }});

    // Kept in a field so cancelOperation can reach it; before this line the field is null and a
    // cancel does nothing.
    operation = new VSSOperation(Browser.findBrowser(this), projectState);
    VSSProjRetrievalListener listener = new VSSProjRetrievalListener(dialog);
    Url target = new Url(targetDir);
    operation.retrieveVSSProject(listener, projectState, target, true);

    super.finish();
  }

  public void cancelOperation()
  {
    if(operation != null)
    {
      // Only sets the public operationCanceled flag; whether the work stops depends on
      // VSSOperation reading it.
      operation.operationCanceled = true;
    }
  }

  /**
   * Turns raw output from the retrieval into progress messages in the dialog; stderr output is
   * ignored, and processEnded reports the process as finished with true and the success text.
   */
  class VSSProjRetrievalListener implements RunnerListener
  {
    private OutputRunnerListener outputListener;
    /**
     * Project path most recently announced in the output, e.g. "$/Web/", which is prefixed to each
     * file name; it starts empty.
     */
    private String currentPath = "";
    private final NewVSSProjectWizard wizard = NewVSSProjectWizard.this;

    public VSSProjRetrievalListener(OutputRunnerListener listener)
    {
      this.outputListener = listener;
    }

    public void processEnded()
    {
      outputListener.processFinished(true, Res.pullSuccessText);
    }

    public void stderrData(byte[] b, int datalen)
    {
    }

    public void stdoutData(byte[] b, int datalen)
    {
      // The marker text and the 1-based word position of the file name both come from localized
      // strings; a non-numeric position throws NumberFormatException.
      String lookFor = VSSUtils.getLocalizedString(Browser.findBrowser(wizard), "GettingFilename");
      int loc = Integer.parseInt(
        VSSUtils.getLocalizedString(Browser.findBrowser(wizard), "GettingFilenameWordLocation"));

      // Decode the output with an encoding that depends on the default language
      String dataString;
      try
      {
        String language = Locale.getDefault().getLanguage();
        if (language.equals("ja") && Platform.WIN32)
        {
          // Shift-JIS for Japanese on Windows
          dataString = new String(b, 0, datalen, "SJIS");
        }
        else if ((language.equals("fr") || language.equals("it") || language.equals("es")|| language.equals("de")) && Platform.WIN32)
        {
          // MS-DOS Latin-1 code page 850 for these Western European languages on Windows
          dataString = new String(b, 0, datalen, "Cp850");

        }
        else
        {
          dataString = new String(b, 0, datalen);
        }
      }
      catch (UnsupportedEncodingException e)
      {
        // If the named charset is not supported, the platform default is used instead.
        dataString = new String(b, 0, datalen);
      }

      // Carriage returns become spaces and the chunk is trimmed, so CRLF and LF output both split
      // the same way on '\n'.
      String output = dataString.replace('\r', ' ').trim();
      // Each call parses only its own chunk; nothing is carried over, so a line split across two
      // chunks is seen as two separate lines.
      StringTokenizer linesTokenizer = new StringTokenizer(output, "\n");
      while(linesTokenizer.hasMoreTokens())
      {
        String nextLine = linesTokenizer.nextToken().trim();

        // A line such as "$/Web:" names the current project; replacing ':' with '/' gives
        // "$/Web/", so file names can be appended to it.
        if (nextLine.startsWith("$") && nextLine.endsWith(":"))
        {
          currentPath = nextLine.replace(':', '/');
        }
        else if (nextLine.indexOf(lookFor) != -1)
        {
          // Split the line up into words
          ArrayList aList = new ArrayList();
          StringTokenizer stringSplitter = new StringTokenizer(nextLine);
          while (stringSplitter.hasMoreTokens())
          {
            aList.add(stringSplitter.nextToken());
          }
          // Lines with fewer words than loc are skipped. With loc 2, the second word "a.txt" under
          // currentPath "$/Web/" is formatted as "$/Web/a.txt".
          if(aList.size() >= loc)
          {
            // The file name is the word at the localized word position
            String text = (String) aList.get(loc - 1);
            String message = Strings.format(Res.gettingFileFormat, currentPath + text);
            outputListener.stdoutText(message);
          }
        }
      }
    }
  }
}
