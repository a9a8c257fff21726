/*
 * A Swing property page that edits a project's CVS connection settings and shows the resulting CVS
 * root string as a live, read-only preview in rootField. The constructor runs buildUi, which lays
 * out the access-method radios and the server, user, remote shell, port, repository and module
 * inputs. It also wires listeners that rebuild the preview through buildRootString and takes combo
 * models from the CVSUtils history lists. readProperties loads a fresh CVSProjectState for the
 * project into the controls, and writeProperties pushes the edited values back into that state and
 * into the history lists. When no state is passed in and a CVS directory sits beside the project
 * file, the mode-switch helpers stop changing which controls are enabled, and buildUi may disable
 * every input. When a state is passed in, a repeating timer keeps the preview in sync until the
 * page is removed.
 */
package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.ui.NumericTextField;
import com.borland.primetime.ui.Util;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * Implements ActionListener only to receive refreshTimer ticks; every control uses its own
 * anonymous listener.
 */
public class CVSPropertyPage extends PropertyPage implements ActionListener
{

    private JPanel settingsPanel = new JPanel();
    private JPanel locationPanel = new JPanel();
    private JPanel accessPanel = new JPanel();
    private JPanel connectionPanel = new JPanel();
    private JRadioButton localRadio = new JRadioButton();
    private GridBagLayout settingsPanelLayout = new GridBagLayout();
    private JRadioButton pserverRadio = new JRadioButton();
    private JRadioButton extRadio = new JRadioButton();
    private JComboBox usernameCombo = new JComboBox();
    private JLabel usernameLabel = new JLabel();
    private JLabel remoteShellLabel = new JLabel();
    private JTextField remoteShellField = new JTextField();
    private GridBagLayout mainLayout = new GridBagLayout();
    private JLabel serverLabel = new JLabel();
    private JComboBox serverCombo = new JComboBox();
    private JLabel repositoryLabel = new JLabel();
    private JComboBox repositoryCombo = new JComboBox();
    private JLabel moduleLabel = new JLabel();
    private JLabel portLabel = new JLabel(Res.specialPortText);
    private NumericTextField portField = new NumericTextField();
    private JComboBox moduleCombo = new JComboBox();

    private JCheckBox autosaveBox;
    private GridBagLayout locationPanelLayout = new GridBagLayout();
    private GridBagLayout accessPanelLayout = new GridBagLayout();
    private GridBagLayout repositoryPanelLayout = new GridBagLayout();
    private ButtonGroup accessGroup = new ButtonGroup();
    private JTextField rootField = new JTextField();
    private JButton browseButton = Util.createBrowseButton();
    /**
     * Last access method applied. It is only ever assigned string literals, here, in
     * buildRootString and in the apply*Mode methods, and the browse button's listener compares it
     * by identity.
     */
    private String accessMethod = "pserver";
    private JCheckBox showConsoleBox;
    /**
     * readProperties replaces this with a fresh state built from project. writeProperties stores
     * into whichever state is current and skips the store when it is null.
     */
    private CVSProjectState projectState = null;
    /**
     * Cached answer of detectLocalCvs; the flag below stays true until the first check runs, which
     * happens inside buildUi.
     */
    private boolean cvsDetected;
    private boolean cvsCheckPending;
    /**
     * Created only when a project state is passed to the constructor; removeNotify stops it and
     * drops it.
     */
    private Timer refreshTimer;
    private JCheckBox pruneEmptyDirsBox;

    /**
     * Leaves project null; detectLocalCvs never reaches the project here, because its first test
     * fails on the non-null state.
     */
    public CVSPropertyPage(CVSProjectState projectState)
    {
        this(null, projectState);
    }

    /**
     * Without a state, buildUi adds the three checkboxes and runs the CVS-directory check, and no
     * refresh timer is started.
     */
    public CVSPropertyPage(com.borland.primetime.node.Project project)
    {
        this(project, null);
    }

    public CVSPropertyPage(com.borland.primetime.node.Project project,
                           CVSProjectState projectState)
    {
        super();
        // Must be set before buildUi, whose first applyPserverMode call is where detectLocalCvs
        // really runs; without it the check would be skipped and report false.
        this.cvsCheckPending = true;
        this.project = project;
        this.projectState = projectState;
        buildUi();
    }

    /**
     * Null when the page is built from a state alone; writeProperties only writes the state
     * through when this is set.
     */
    private com.borland.primetime.node.Project project;

    /**
     * Returns true only when no state was supplied and a directory named CVS exists in the folder
     * holding the project file. The first answer is reused, so a CVS directory created later is
     * not noticed by this page.
     */
    private boolean detectLocalCvs()
    {
        // Does a CVS directory exist next to the project file? (checked once, then cached)
        if (!cvsCheckPending)
            return cvsDetected;

        cvsCheckPending = false;
        if (projectState == null &&
            new File(project.getUrl().getFileObject().getParentFile(), "CVS").exists())
        {
            cvsDetected = true;
            return true;
        }
        else
        {
            cvsDetected = false;
            return false;
        }
    }

    /**
     * Reads each combo's editor text rather than its selected item, so typed values that were
     * never committed to the list are still saved.
     */
    public void writeProperties()
    {

        String server = serverCombo.getEditor().getItem().toString().trim();
        // Whitespace-only entries trim to empty and are kept out of the history.
        if (!server.trim().equals(""))
            CVSUtils.addServerHistoryItem(server);

        String username = usernameCombo.getEditor().getItem().toString().trim();
        if (!username.trim().equals(""))
            CVSUtils.addUsernameHistoryItem(username);

        String repos = repositoryCombo.getEditor().getItem().toString().trim();
        // Drops one trailing slash: "/var/cvs/" becomes "/var/cvs" and "/var/cvs//" becomes
        // "/var/cvs/". The stripped form is both recorded in history and stored in the state.
        if (repos.endsWith("/"))
            repos = repos.substring(0, repos.length() - 1);

        if (!repos.trim().equals(""))
        {
            // Local repositories go to their own history, while ext and pserver share the pserver
            // repository history; ext also records the current remote-shell text.
            if (selectedAccessMethod().equals("local"))
                CVSUtils.addLocalRepositoryHistoryItem(repos);
            else
            {
                if (selectedAccessMethod().equals("ext"))
                    CVSUtils.addExtHistoryItem(remoteShellField.getText());
                CVSUtils.addPServerRepositoryHistoryItem(repos);
            }
        }

        String module = moduleCombo.getEditor().getItem().toString().trim();

        // Save values to the project state
        if (projectState != null)
        {
            projectState.setAccessMethod(selectedAccessMethod());
            projectState.setAutosaveEnabled(autosaveBox.isSelected());
            projectState.setServer(server);
            projectState.setRepository(repos);
            projectState.setUsername(username);
            projectState.setModule(module);
            projectState.setRemoteShell(remoteShellField.getText());
            projectState.setShowConsoleEnabled(showConsoleBox.isSelected());
            projectState.setPruneEmptyDirsEnabled(pruneEmptyDirsBox.isSelected());
            // The port is stored only when the field is enabled and pserver is chosen, so ext and
            // local leave the stored port alone. Text that Integer.parseInt rejects is ignored,
            // and the previous port is kept.
            if (portField.isEnabled() && selectedAccessMethod().equals("pserver"))
            {
                try
                {
                    // A blank field means the standard pserver port.
                    projectState.setPServerPortNumber(portField.getText().trim().length() > 0
                        ? Integer.parseInt(portField.getText().trim()) : 2401);
                }
                catch (NumberFormatException e)
                {
                    // Ignore
                }
            }
            // The port setter does not write through to the project, so the project page stores
            // it here.
            if (project != null)
                projectState.writeProperties();
        }

        // Module history follows the same local/remote split as the repository history.
        if (!module.trim().equals(""))
        {
            if (selectedAccessMethod().equals("local"))
                CVSUtils.addLocalModuleHistoryItem(module);
            else
            {
                if (selectedAccessMethod().equals("ext"))
                    CVSUtils.addExtHistoryItem(projectState.getRemoteShell());
                else if (portField.isEnabled() && (portField.getText().trim().length() > 0))
                {
                    try
                    {
                        projectState.setPServerPortNumber(Integer.parseInt(portField.getText()));
                    }
                    catch (NumberFormatException e)
                    {
                        // Ignore
                    }
                }
                CVSUtils.addPServerModuleHistoryItem(module);
            }
        }
    }


    /**
     * The radios share a ButtonGroup, so at most one is selected; with none selected the answer
     * falls through to local.
     */
    private String selectedAccessMethod()
    {
        if (extRadio.isSelected())
            return "ext";
        if (pserverRadio.isSelected())
            return "pserver";
        else
            return "local";
    }

    /**
     * Always builds a new CVSProjectState from project, discarding any state given to the
     * constructor; writeProperties then saves into this new one.
     */
    public void readProperties()
    {
        String accessMethodString;
        this.projectState = new CVSProjectState(this.project);
        Browser.getDefaultProject();

        // The mode is applied before the combos are filled because each apply*Mode swaps the
        // repository combo's model; filling first would drop the saved repository from the list.
        accessMethodString = projectState.getAccessMethod();
        // A null or unrecognized method leaves the radios as they are, which is pserver right
        // after construction.
        if (accessMethodString != null)
        {
            if (accessMethodString.equals("pserver"))
            {
                pserverRadio.setSelected(true);
                applyPserverMode();
                // The default port 2401 is shown as a blank field, which writeProperties turns
                // back into 2401, so an unchanged default round-trips; a stored 2402 shows as
                // "2402".
                if (projectState.getPServerPortNumber() != 2401)
                    portField.setText(Integer.toString(projectState.getPServerPortNumber()));
            }

            if (accessMethodString.equals("ext"))
            {
                extRadio.setSelected(true);
                applyExtMode();
            }

            if (accessMethodString.equals("local"))
            {
                localRadio.setSelected(true);
                applyLocalMode();
            }
        }

        showConsoleBox.setSelected(projectState.isShowConsoleEnabled());
        autosaveBox.setSelected(projectState.isAutosaveEnabled());
        pruneEmptyDirsBox.setSelected(projectState.isPruneEmptyDirsEnabled());

        // Each saved value is added to its combo's list if absent and then selected.
        // addItemIfMissing trims the value, so these getters are expected to return non-null
        // strings.
        String item = projectState.getServer();
        addItemIfMissing(serverCombo, item);
        serverCombo.setSelectedItem(item);

        item = projectState.getUsername();
        addItemIfMissing(usernameCombo, item);
        usernameCombo.setSelectedItem(item);

        // Set after applyExtMode has filled the shell from the ext history, so the project's saved
        // shell wins.
        remoteShellField.setText(projectState.getRemoteShell());

        item = projectState.getRepository();
        addItemIfMissing(repositoryCombo, item);
        repositoryCombo.setSelectedItem(item);

        item = projectState.getModule();
        addItemIfMissing(moduleCombo, item);
        moduleCombo.setSelectedItem(item);

        // Recomputed last so the preview reflects every field just loaded.
        rootField.setText(buildRootString());
    }

    /**
     * Also refreshes the accessMethod field from the radios as a side effect, which the browse
     * button relies on.
     */
    private String buildRootString()
    {
        if (localRadio.isSelected())
            accessMethod = "local";
        else if (pserverRadio.isSelected())
            accessMethod = "pserver";
        else
            accessMethod = "ext";

        // Only ext passes the remote-shell text into the root; local and pserver use the
        // four-argument CVSRoot.
        if (accessMethod.equals("ext"))
        {
            return new CVSRoot(accessMethod,
                               (String)serverCombo.getEditor().getItem(),
                               (String)usernameCombo.getEditor().getItem(),
                               (String)repositoryCombo.getEditor().getItem(),
                               remoteShellField.getText()).toString();
        }

        CVSRoot cvsRoot = new CVSRoot(accessMethod,
                                      (String)serverCombo.getEditor().getItem(),
                                      (String)usernameCombo.getEditor().getItem(),
                                      (String)repositoryCombo.getEditor().getItem());

        // A blank port, or text that Integer.parseInt rejects, leaves the CVSRoot without an
        // explicit port; the text "2402" sets port 2402.
        if (accessMethod.equals("pserver"))
        {
            String cvsPort = portField.getText();
            if (cvsPort.trim().length() > 0)
            {
                try
                {
                    cvsRoot.setPortNumber(Integer.parseInt(cvsPort));
                }
                catch (NumberFormatException e)
                {
                    // Ignore it.
                }
            }
        }

        return cvsRoot.toString();
    }


    public HelpTopic getHelpTopic()
    {
        return PrimetimeHelp.TOPIC_DCVSConfigure;
    }

    /**
     * Action events also fire when an already selected radio is clicked again; the selection test
     * limits the mode switch to a selected button.
     */
    void onExtSelected(ActionEvent e)
    {
        if (extRadio.isSelected())
        {
            applyExtMode();
        }
    }

    void onPserverSelected(ActionEvent e)
    {
        if (pserverRadio.isSelected())
        {
            applyPserverMode();
        }
    }

    void onLocalSelected(ActionEvent e)
    {
        // Switches the repository list to local history before the selection test; applyLocalMode
        // sets the same model again.
        repositoryCombo.setModel(CVSUtils.getLocalRepositoryHistory());

        if (localRadio.isSelected())
            applyLocalMode();
    }

    /**
     * Each apply*Mode sets the repository model before the CVS-directory check. The history list
     * therefore follows the mode even when the check makes it return early, without touching
     * enabled states or the preview.
     */
    private void applyExtMode()
    {
        repositoryCombo.setModel(CVSUtils.getPServerRepositoryHistory());
        // Overwrites the remote-shell text with the ext history value every time ext is applied.
        remoteShellField.setText(CVSUtils.getExtHistory());
        if (detectLocalCvs())
            return;
        portLabel.setEnabled(false);
        portField.setEnabled(false);
        serverCombo.setEnabled(true);
        serverLabel.setEnabled(true);
        usernameLabel.setEnabled(true);
        usernameCombo.setEnabled(true);
        remoteShellLabel.setEnabled(true);
        remoteShellField.setEnabled(true);
        accessMethod = "ext";
        browseButton.setEnabled(false);
        rootField.setText(buildRootString());
    }

    /**
     * pserver is the only mode that enables the port field.
     */
    private void applyPserverMode()
    {
        repositoryCombo.setModel(CVSUtils.getPServerRepositoryHistory());
        if (detectLocalCvs())
            return;
        serverCombo.setEnabled(true);
        serverLabel.setEnabled(true);
        usernameLabel.setEnabled(true);
        usernameCombo.setEnabled(true);
        portLabel.setEnabled(true);
        portField.setEnabled(true);
        remoteShellLabel.setEnabled(false);
        remoteShellField.setEnabled(false);
        accessMethod = "pserver";
        browseButton.setEnabled(false);
        rootField.setText(buildRootString());
    }

    /**
     * local disables server, user, shell and port, and is the only mode that enables the browse
     * button.
     */
    private void applyLocalMode()
    {
        repositoryCombo.setModel(CVSUtils.getLocalRepositoryHistory());
        if (detectLocalCvs())
            return;
        serverCombo.setEnabled(false);
        serverLabel.setEnabled(false);
        usernameLabel.setEnabled(false);
        usernameCombo.setEnabled(false);
        remoteShellLabel.setEnabled(false);
        remoteShellField.setEnabled(false);
        portLabel.setEnabled(false);
        portField.setEnabled(false);
        accessMethod = "local";
        browseButton.setEnabled(true);
        rootField.setText(buildRootString());
    }

    /**
     * Disables every connection and location input, the radios included, but leaves the checkboxes
     * usable. It runs only when detectLocalCvs is true, so later apply*Mode calls return early and
     * cannot re-enable anything.
     */
    private void disableAll()
    {
        extRadio.setEnabled(false);
        pserverRadio.setEnabled(false);
        localRadio.setEnabled(false);
        moduleCombo.setEnabled(false);
        moduleLabel.setEnabled(false);
        repositoryCombo.setEnabled(false);
        serverCombo.setEnabled(false);
        serverLabel.setEnabled(false);
        usernameCombo.setEnabled(false);
        usernameLabel.setEnabled(false);
        browseButton.setEnabled(false);
        repositoryLabel.setEnabled(false);
        remoteShellField.setEnabled(false);
        remoteShellLabel.setEnabled(false);
        portLabel.setEnabled(false);
        portField.setEnabled(false);
    }

    /**
     * Blank or whitespace-only items are skipped. Matching is exact and case-sensitive, existing
     * entries must be Strings for the cast to succeed, and a new item is appended at the end.
     */
    private void addItemIfMissing(JComboBox combo, String item)
    {
        if (item.trim().equals(""))
            return;
        boolean found = false;
        for (int i = 0; i < combo.getItemCount(); i++)
        {
            if (((String)combo.getItemAt(i)).equals(item))
            {
                found = true;
                break;
            }
        }

        if (!found)
            combo.addItem(item);
    }

    /**
     * Reads the first line of CVS/Root beside the active project's file and lowercases it. Returns
     * true when it carries an explicit :local:, :ext: or :pserver: method:
     * ":PSERVER:user@host:/cvs" gives true, while a bare path such as "/home/cvs" gives false.
     */
    private boolean isCvsRootRemote()
    {
        Browser b = Browser.findBrowser(this);
        com.borland.primetime.node.Project activeProject =
            b.getActiveProject();

        if (activeProject != null)
        {
            File projectDir = activeProject.getUrl().getFileObject().getParentFile();
            File cvsDir = new File(projectDir, "CVS");

            if (cvsDir.exists())
            {
                File rootFile = new File(cvsDir, "Root");
                if (rootFile.exists())
                {
                    try
                    {
                        BufferedReader r = new BufferedReader(new FileReader(rootFile));

                        String root;
                        // The finally closes the reader even when readLine or trim fails.
                        try
                        {
                            root = r.readLine().trim().toLowerCase();
                        }
                        finally
                        {
                            r.close();
                        }

                        if (root.indexOf(":local:") != -1
                                || root.indexOf(":ext:") != -1
                                || root.indexOf(":pserver:") != -1)
                            return true;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Stops the timer when the page leaves its container. Since the field is cleared and only
     * buildUi creates a timer, the preview no longer refreshes itself if the page is shown again.
     */
    public void removeNotify()
    {
        if (refreshTimer != null)
        {
            refreshTimer.stop();
            refreshTimer = null;
        }
        super.removeNotify();
    }

    /**
     * Timer tick every 800 ms that rebuilds the preview from all fields, including the port field,
     * which has no listener of its own. The text is set only when it changed, which avoids a
     * document update on every tick.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (!rootField.getText().equals(buildRootString()))
            rootField.setText(buildRootString());
    }

    /**
     * Runs once from the constructor, before readProperties, so the branches that test
     * projectState see only the state passed to the constructor.
     */
    private void buildUi()
    {
        portField.setColumns(5);

        accessPanel.setLayout(accessPanelLayout);

        connectionPanel.setLayout(repositoryPanelLayout);

        showConsoleBox = new JCheckBox();
        showConsoleBox.setText(Res.showConsoleText);
        // Each mnemonic is the first character of its resource string, so those strings must be
        // non-empty.
        showConsoleBox.setMnemonic(Res.showConsoleMnemonic.charAt(0));

        autosaveBox = new JCheckBox();
        autosaveBox.setText(Res.autosaveText);
        autosaveBox.setMnemonic(Res.autosaveMnemonic.charAt(0));

        accessGroup.add(pserverRadio);
        accessGroup.add(localRadio);
        accessGroup.add(extRadio);

        // pserver is the default mode. The applyPserverMode call below makes the first
        // detectLocalCvs check, and its cached answer governs the rest of construction.
        pserverRadio.setSelected(true);
        autosaveBox.setSelected(true);


        applyPserverMode();

        this.usernameCombo.setEditable(true);
        this.usernameCombo.setModel(CVSUtils.getUsernameHistory());

        this.setLayout(mainLayout);

        this.accessPanel.setBorder(BorderFactory.createTitledBorder(Res.connectTypeTitle));
        this.connectionPanel.setBorder(BorderFactory.createTitledBorder(Res.loginSettingsTitle));
        this.settingsPanel.setLayout(settingsPanelLayout);

        this.locationPanel.setBorder(BorderFactory.createTitledBorder(Res.moduleLocationTitle));
        this.locationPanel.setLayout(locationPanelLayout);
        this.localRadio.setToolTipText(Res.localTip);
        this.localRadio.setMnemonic(Res.localMnemonic.charAt(0));
        this.localRadio.setText(Res.localText);
        this.pserverRadio.setToolTipText(Res.pserverTip);
        this.pserverRadio.setMnemonic(Res.pserverMnemonic.charAt(0));
        this.pserverRadio.setText(Res.pserverText);
        this.extRadio.setText(Res.extText);
        this.extRadio.setMnemonic(Res.extMnemonic.charAt(0));
        this.extRadio.setToolTipText(Res.extTip);
        this.usernameLabel.setLabelFor(usernameCombo);
        this.usernameLabel.setText(Res.userNameText);
        this.usernameLabel.setDisplayedMnemonic(Res.userNameMnemonic.charAt(0));
        this.serverLabel.setDisplayedMnemonic(Res.serverMnemonic.charAt(0));
        this.serverLabel.setLabelFor(this.serverCombo);
        this.serverLabel.setText(Res.serverText);
        this.serverCombo.setEditable(true);
        this.remoteShellLabel.setText(Res.remoteShellText);
        this.remoteShellLabel.setDisplayedMnemonic(Res.remoteShellMnemonic.charAt(0));
        this.remoteShellLabel.setLabelFor(remoteShellField);
        this.repositoryLabel.setDisplayedMnemonic((Res.repositoryPathMnemonic.charAt(0)));
        this.repositoryLabel.setLabelFor(this.repositoryCombo);
        this.repositoryLabel.setText(Res.repositoryPathText);
        this.moduleLabel.setDisplayedMnemonic((Res.moduleNameMnemonic.charAt(0)));
        this.moduleLabel.setLabelFor(this.moduleCombo);
        this.moduleLabel.setText(Res.moduleNameText);
        this.moduleCombo.setEditable(true);
        this.serverCombo.setEditable(true);
        this.rootField.setEditable(false);
        this.rootField.setOpaque(true);
        this.portLabel.setDisplayedMnemonic(Res.specialPortMnemonic.charAt(0));
        this.portLabel.setLabelFor(this.portField);
        this.pruneEmptyDirsBox = new javax.swing.JCheckBox();
        this.pruneEmptyDirsBox.setText(Res.pruneEmptyDirsText);
        this.pruneEmptyDirsBox.setMnemonic(Res.pruneEmptyDirsMnemonic.charAt(0));
        this.pruneEmptyDirsBox.setSelected(true);
        // Copying the RGB values gives a plain Color, so if the look-and-feel supplied a
        // UIResource color, a later install of UI defaults will not replace this background.
        Color windowColor = javax.swing.UIManager.getColor("Label.background");
        this.rootField.setBackground(new Color(windowColor.getRed(), windowColor.getGreen(), windowColor.getBlue()));
        this.rootField.setBorder(BorderFactory.createLineBorder(Color.black));

        this.localRadio.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onLocalSelected(e);
            }
        });

        this.pserverRadio.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onPserverSelected(e);
            }
        });

        this.extRadio.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onExtSelected(e);
            }
        });

        // Acts only in local mode. Because accessMethod holds only string literals, the identity
        // comparison matches when local was last applied.
        this.browseButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (accessMethod == "local")
                {
                    Url url = null;
                    // The chooser starts at the selected repository path when there is one; a
                    // cancelled chooser returns null and changes nothing.
                    if (repositoryCombo.getSelectedItem() != null)
                    {
                        url = new Url(new File(repositoryCombo.getSelectedItem().toString()));
                    }
                    Url dir = UrlChooser.promptForDir(Browser.getActiveBrowser(), url);
                    if (dir != null)
                    {
                        addItemIfMissing(repositoryCombo, dir.getFileObject().toString());
                        repositoryCombo.setSelectedItem(dir.getFileObject().toString());
                        rootField.setText(buildRootString());
                    }
                }
            }

        });

        this.repositoryCombo.setEditable(true);
        // Key releases and action events on the editable combos and the shell field all rebuild
        // the preview, so it tracks typing without waiting for the timer.
        this.repositoryCombo.getEditor().getEditorComponent().addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                rootField.setText(buildRootString());
            }
        });

        this.repositoryCombo.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                rootField.setText(buildRootString());
            }
        });

        // pserver is still selected here, so this installs the pserver repository history, as
        // applyPserverMode already did.
        if (localRadio.isSelected())
            this.repositoryCombo.setModel(CVSUtils.getLocalRepositoryHistory());
        else
            this.repositoryCombo.setModel(CVSUtils.getPServerRepositoryHistory());

        this.usernameCombo.getEditor().getEditorComponent().addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                rootField.setText(buildRootString());
            }
        });

        this.usernameCombo.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                rootField.setText(buildRootString());
            }
        });

        this.serverCombo.getEditor().getEditorComponent().addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                rootField.setText(buildRootString());
            }
        });

        this.serverCombo.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                rootField.setText(buildRootString());
            }
        });

        this.serverCombo.setModel(CVSUtils.getServerHistory());

        this.remoteShellField.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                rootField.setText(buildRootString());
            }
        });

        // Make the last used module the first in the combo box
        ComboBoxModel moduleList = CVSUtils.getPServerModuleHistory();
        // When the state names a module, a new model puts it first, followed by the history
        // without duplicates: history [a, b, c] with module b gives [b, a, c]. With the
        // project-only constructor there is no state yet, so readProperties adds the module later.
        if (projectState != null)
        {
            String modulePropToUse = projectState.getModule();
            if (modulePropToUse != null && modulePropToUse.length() > 0)
            {
                Vector moduleList2 = new Vector();
                moduleList2.addElement(modulePropToUse);

                // Copy the contents of the historic modules to the vector, as long
                // as they aren't equal to the one in the property.

                for (int i = 0; i < moduleList.getSize(); i++)
                {
                    String currentModule = (String)moduleList.getElementAt(i);
                    if (!currentModule.equals(modulePropToUse))
                        moduleList2.addElement(currentModule);
                }

                DefaultComboBoxModel m = new DefaultComboBoxModel(moduleList2);
                moduleCombo.setModel(m);
            }
            else
            {
                moduleCombo.setModel(moduleList);
            }
        }
        else
        {
            moduleCombo.setModel(moduleList);
        }
        // Main grid: row 0 holds the connection settings, row 1 the module location, rows 2 to 4
        // the checkboxes when no state was given, row 4 a filler panel taking spare height, and
        // row 5 the preview.
        this.add(settingsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.1
                                                       , GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 0, 8), 0, 0));

        this.accessPanel.add(localRadio, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 6, 0, 6), 0, 0));
        this.accessPanel.add(pserverRadio, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
        this.accessPanel.add(extRadio, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
        // An empty label with full weight absorbs extra space so the radios stay at the top.
        this.accessPanel.add(new JLabel(), new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 6, 0, 6), 0, 0));

        this.connectionPanel.add(serverLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 6, 6), 0, 0));
        this.connectionPanel.add(serverCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 6, 6), 0, 0));

        this.connectionPanel.add(usernameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 6, 6), 0, 0));
        this.connectionPanel.add(usernameCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 6, 6), 0, 0));

        this.connectionPanel.add(remoteShellLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 6, 6), 0, 0));
        this.connectionPanel.add(remoteShellField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 6, 6), 0, 0));

        this.connectionPanel.add(portLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 6, 6), 0, 0));
        this.connectionPanel.add(portField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 6, 6), 0, 0));

        // Connection type sits on the left, padded 25 pixels wider, and the login settings fill
        // the rest of the row.
        this.settingsPanel.add(accessPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.1
                , GridBagConstraints.NORTH, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 25, 0));
        this.settingsPanel.add(connectionPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.1
                , GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        this.add(locationPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 6, 8), 0, 0));

        this.locationPanel.add(repositoryLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 6, 6, 6), 0, 0));
        this.locationPanel.add(repositoryCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 6, 6), 0, 0));
        this.locationPanel.add(browseButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(6, 0, 6, 6), 0, 0));
        this.locationPanel.add(moduleLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 6, 6, 6), 0, 0));
        this.locationPanel.add(moduleCombo, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 6, 6), 0, 0));

        this.add(rootField, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                , GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        // detectLocalCvs looks beside the page's own project, while isCvsRootRemote reads the
        // browser's active project. Inputs are disabled only when both pass and
        // CVSUtils.checkForCvsProperties also agrees.
        if (projectState == null)
        {
            if (detectLocalCvs() && CVSUtils.checkForCvsProperties(Browser.findBrowser(this)))
            {
                if (isCvsRootRemote())
                    disableAll();
            }

            this.add(autosaveBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                    , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
            this.add(showConsoleBox, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                    , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
            this.add(pruneEmptyDirsBox, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                    , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
        }
        else
        {
            // With a state, a repeating 800 ms timer refreshes the preview through actionPerformed
            // instead.
            refreshTimer = new Timer(800, this);
            refreshTimer.setRepeats(true);
            refreshTimer.start();
        }

        this.add(new JPanel(), new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0
                , GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Preview of the controls as built; readProperties refreshes it once the saved values are
        // loaded.
        rootField.setText(buildRootString());
    }
}
