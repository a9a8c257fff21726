/*
 * Collects a user name and password on a wizard page and, when the user moves on, writes them into
 * the shared VSSProjectState and vetoes the step unless a VSSOperation accepts the login. The
 * constructor flag checkProjects adds a second check: it lists the projects under "$/" one level
 * deep and vetoes, with a warning dialog, when none come back. The help topic set through
 * setHelpTopic is registered on the first activation, so it must be set before the page is first
 * shown. The form is a two-row grid of labels and fields built in jbInit.
 */
package com.borland.primetime.teamdev.vssimp.wizard.common;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.vssimp.VSSOperation;
import com.borland.primetime.teamdev.vssimp.VSSProjectState;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class UsernamePasswordWizardPage extends BasicWizardPage
{
  private JLabel usernameLabel = new JLabel(Res.userNameLabel);
  private JLabel passwordLabel = new JLabel(Res.passwordLabel);
  /**
   * Pre-filled from the user.name system property, which holds the JVM user's login name; the user
   * can overwrite it.
   */
  private JTextField usernameField = new JTextField(System.getProperty("user.name"));
  private JPasswordField passwordField = new JPasswordField();
  /**
   * When true, checkPage also requires at least one project under the root after a successful
   * login.
   */
  private boolean checkProjects = false;
  private HelpTopic helpTopic;
  /**
   * Cleared after the first activation so the help topic is registered only once per page
   * instance.
   */
  private boolean needsHelpRegistration = true;

  private VSSProjectState projectState;

  public UsernamePasswordWizardPage(VSSProjectState projectState)
  {
    this(projectState, false);
  }

  public UsernamePasswordWizardPage(VSSProjectState projectState, boolean checkProjects)
  {
    this.checkProjects = checkProjects;
    this.projectState = projectState;
    // Layout errors are printed and swallowed, so the page is still constructed even if jbInit
    // stopped partway.
    try
    {
      jbInit();
    }
    catch(Exception x)
    {
      x.printStackTrace();
    }
  }

  public void checkPage() throws VetoException
	{
    // An empty password is stored as a single space rather than an empty string; any other
    // password is copied out of the char array as typed.
    if (passwordField.getPassword().length == 0)
    {
      projectState.setVSSPassword(" ");
    }
    else
    {
      projectState.setVSSPassword(new String(passwordField.getPassword()));
    }
    // VSSOperation is handed projectState below, so both credentials are written into it before
    // the operation is built.
    projectState.setVSSUsername(usernameField.getText());

    Browser browser = Browser.findBrowser(this);

    VSSOperation operation = new VSSOperation(browser, projectState);
    // A failed login throws VetoException, which vetoes the page change.
    if(!operation.isLoginSettingsCorrect(this))
    {
      throw new VetoException("Login Failed");
    }
    else if(checkProjects)
    {
      operation = new VSSOperation(browser, projectState);
      // Lists projects under the root "$/" with a depth argument of 1; only whether the result is
      // empty matters here.
      Vector projects = operation.getVSSProjects(projectState.getVSSDatabaseDir(), "$/", 1);

      if(projects.size() < 1)
      {
        // The warning is queued on the event thread instead of being shown directly, and the veto
        // below is thrown at once without waiting for the dialog.
        SwingUtilities.invokeLater(new Runnable(){public void run()
        {
          JOptionPane.showMessageDialog(UsernamePasswordWizardPage.this,
            Res.noProjectsMessage,
            Res.noProjectsTitle,
            JOptionPane.WARNING_MESSAGE);
        }});
        
        throw new VetoException("Projects don't exist");
      }
    }

	}

  public void activated(WizardHost host)
  {
    super.activated(host);
    // Registration waits until activation so a topic passed to setHelpTopic after construction is
    // still used; once this has run, later setHelpTopic calls have no effect on the registered
    // context.
    if(needsHelpRegistration)
    {
      HelpManager.registerHelpContext(getClass(), helpTopic);
      needsHelpRegistration = false;
    }
  }

  public void setHelpTopic(HelpTopic helpTopic)
  {
    this.helpTopic = helpTopic;
  }

  private void jbInit() throws Exception
	{
    this.setPageTitle(Res.loginPageTitle);
    this.setLargeIcon(VCSIcons.LARGE_WIZARD_ICON);
		this.setInstructions(Res.loginInstructions);
   this.setLayout(new GridBagLayout());
    usernameLabel.setLabelFor(usernameField);
    passwordLabel.setLabelFor(passwordField);
    // Only the first character of each localized mnemonic string is used, so these strings must be
    // non-empty.
    usernameLabel.setDisplayedMnemonic(Res.userNameMnemonic.charAt(0));
    passwordLabel.setDisplayedMnemonic(Res.passwordMnemonic.charAt(0));

    this.add(usernameLabel,
      new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 6), 0, 0));
    this.add(usernameField,
      new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
    this.add(passwordLabel,
      new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 0, 0, 6), 0, 0));
    this.add(passwordField,
      new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));

		// An empty panel in row 2 spans both columns and takes all the vertical weight, which
		// pushes the two rows to the top.
		this.add(new JPanel(),
			new GridBagConstraints(0, 2, 2, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}
}
