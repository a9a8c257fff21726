/*
 * A Swing panel for choosing a version-control server, a project, a view and a folder, and for
 * showing the logon user. Picking a server connects to it and fills the project combo. Picking a
 * project fills the view combo, and picking a view sets the folder to that view's root. The
 * projects and views arrays stay index-aligned with their combos, and the eventsEnabled flag stops
 * these handlers from cascading while a combo is being refilled. In read-only mode the combos get
 * stored project properties instead, no listeners are attached, and every control is disabled.
 */
package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.Util;
import com.caltalix.starteam.Folder;
import com.caltalix.starteam.Project;
import com.caltalix.starteam.Server;
import com.caltalix.starteam.ServerInfo;
import com.caltalix.starteam.View;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ConfigPanel extends JPanel implements ComponentListener {
    /**
     * Parallel to viewCombo: item i of the combo is views[i].getFullName(). This holds because the
     * combo is refilled from this array, in the same order, after sorting.
     */
    private View[] views;

    /**
     * Parallel to projectCombo in the same way, so a combo index can be used directly as an index
     * into this array.
     */
    private Project[] projects;

    /**
     * Static, so it is shared by every ConfigPanel instance: a broadcast from any panel notifies
     * every listener registered through any of them.
     */
    private static java.util.List stateChangeListeners = new ArrayList();
    /**
     * Guard for the item handlers. It is set false while combos are refilled, because adding the
     * first item to an empty combo selects it and fires an item event, which would otherwise start
     * loading at once.
     */
    boolean eventsEnabled;
    JLabel serverLabel = new JLabel();

    /**
     * Only used on combos that are empty at construction, so a non-empty value becomes the one and
     * selected entry. A null or empty value leaves the combo empty with nothing selected.
     */
    private void addFirstItem(JComboBox combo, String item) {
        if (item != null && !item.isEmpty()) {
            combo.addItem(item);
            combo.setSelectedIndex(0);
        }
    }

    /**
     * Set only through setFolder, from a view's root or the browse dialog. It stays null in
     * read-only mode, where setFolderName fills just the text field.
     */
    Folder folder;
    /**
     * @return null если не удалось подключиться к серверу
     */
    private Server connectToServer() {
        String serverName = getVCSServer();
        ServerInfo si = Global.m_stServerList.find(serverName);

        if (si == null) {
            return null;
        }

        Server s = StarTeamVCSUtils.getStServer(si, getVCSUser(), ideProject);
        if (s == null) {
            return null;
        }
        setUserName(StarTeamVCSUtils.getUserName(s));
        return s;
    }

    /**
     * Both buttons start disabled. Create is enabled once a server is selected, unless
     * disableCreate was called, and folder browse needs server, project and view all selected.
     * Example: server chosen but no project gives create on and browse off. While eventsEnabled is
     * false nothing changes.
     */
    private void updateButtonStates() {
        try {
            if (!eventsEnabled) {
                return;
            }

            createProjectButton.setEnabled(false);
            folderBrowseButton.setEnabled(false);
            if (getVCSServer() == null) {
                return;
            }
            if (getVCSServer() != null && !createDisabled) {
                createProjectButton.setEnabled(true);
            } else {
                createProjectButton.setEnabled(false);
            }
            if (getVCSProject() == null) {
                return;
            }
            if (getVCSView() == null) {
                return;
            }
            if (getVCSServer() == null || getVCSProject() == null || getVCSView() == null) {
                return;
            }
            folderBrowseButton.setEnabled(true);
        } catch (Exception exn) {
            StarTeamVCSUtils.showErrorMessage(exn);
        }
    }

    /**
     * Each listener gets its own Runnable queued on the event dispatch thread. Listeners therefore
     * run after the current handler has finished refilling combos, and each sees the final state.
     */
    public static void broadcastComponentsStateChanges() {
        for (Iterator it = stateChangeListeners.iterator(); it.hasNext();) {
            final IComponentStateChangeListener lst = (IComponentStateChangeListener) it.next();
            SwingUtilities.invokeLater(
                new Runnable() {
                private final IComponentStateChangeListener listenerCopy;
                {
                    listenerCopy = lst;
                }
                public void run() {
                    listenerCopy.componentsStateChanged();
                }
            });
        }
    }

    /**
     * Удаляет слушателя, оповещаемого об изменении состояния кнопок панели настроек
     * @param listener
     */
    public static void removeComponentsStateChangeListener(IComponentStateChangeListener listener) {
        stateChangeListeners.remove(listener);
    }
    /**
     * Добавляет слушателя, оповещаемого об изменении состояния кнопок панели настроек
     * @param listener
     */
    public static void addComponentsStateChangeListener(IComponentStateChangeListener listener) {
        stateChangeListeners.add(listener);
    }

    /**
     * Used for read-only mode. The user field is left enabled, but hideUserLogon can hide it.
     */
    public void disableAllComponents() {
        serverCombo.setEnabled(false);
        serverBrowseButton.setEnabled(false);
        projectCombo.setEnabled(false);
        createProjectButton.setEnabled(false);
        viewCombo.setEnabled(false);
        folderField.setEnabled(false);
        folderBrowseButton.setEnabled(false);
    }

    /**
     * Accepts a value and ignores it; getProcessControl does not depend on it.
     */
    public void setVCSProcessControl(String processControlStr) {
    }

    /**
     * Null and empty both end as an empty field, so the field never shows "null".
     */
    private void setUserName(String userName) {
        if (userName != null && !userName.isEmpty()) {
            userField.setText(userName);
        } else {
            userField.setText("");
        }
    }

    /**
     * Задаёт имя папки, заданное пользователем.
     * @param folderName
     */
    private void setFolderName(String folderName) {
        // It broadcasts even when only the text changes, so listeners re-check state after every
        // folder update, including stored values at construction.
        if (folderName != null && !folderName.isEmpty()) {
            folderField.setText(folderName);
        } else {
            folderField.setText("");
        }
        broadcastComponentsStateChanges();
    }

    public Folder getFolder() {
        return folder;
    }

    /**
     * Задаёт папку, выбранную пользователем через диалог, или задаваемую автоматически.
     * Гарантированно, что имя, возвращаемое getFolderHierarchy() будет задано
     * в текстовом поле.
     * @param folder
     */
    private void setFolder(Folder folder) {
        // Precondition: folder is non-null, since its hierarchy is read at once. The field and
        // text field are kept in step only through this method.
        this.folder = folder;
        setFolderName(folder.getFolderHierarchy());
    }

    private void selectView(String view) {
        // On a non-editable combo, a name not in the list leaves the selection as it was. Null or
        // empty clears the selection to -1.
        if (view != null && !view.isEmpty()) {
            viewCombo.setSelectedItem(view);
        } else {
            viewCombo.setSelectedIndex(-1);
        }
    }

    private void selectProject(String project) {
        if (project != null && !project.isEmpty()) {
            projectCombo.setSelectedItem(project);
        } else {
            projectCombo.setSelectedIndex(-1);
        }
    }

    private void selectServer(String server) {
        if (server != null && !server.isEmpty()) {
            serverCombo.setSelectedItem(server);
        } else {
            serverCombo.setSelectedIndex(-1);
        }
    }

    public String getProcessControl() {
        // A constant, whatever was passed to setVCSProcessControl.
        return "1";
    }

    public JComboBox getComboServer() {
        return serverCombo;
    }

    public String getVCSUser() {
        return userField.getText();
    }

    public String getVCSFolder() {
        return folderField.getText();
    }

    public String getVCSView() {
        // The getters return the selected item cast to String, or null when nothing is selected.
        // Callers treat null as "not chosen yet".
        return (String) viewCombo.getSelectedItem();
    }

    public String getVCSProject() {
        return (String) projectCombo.getSelectedItem();
    }

    public String getVCSServer() {
        return (String) serverCombo.getSelectedItem();
    }

    public void setMinimumSize(Dimension minSize) {
        Dimension prefSize = getPreferredSize();
        if (prefSize != null) {
            Dimension d = prefSize;
        }
    }

    public Dimension getMinimumSize() {
        // Minimum equals preferred, so a layout manager that honours minimums will not shrink the
        // panel below its preferred size.
        return getPreferredSize();
    }

    private void onFolderBrowse(ActionEvent e) {
        // Checks run in order: server, project, then view. Each missing selection shows its own
        // message, while a failed project or view lookup returns silently. Cancelling the dialog,
        // or confirming with no folder, keeps the previous folder.
        Server ss = connectToServer();
        Browser browser = StarTeamVCSUtils.getActiveBrowser();
        if (ss == null) {
            StarTeamVCSUtils.showInformationMessage(browser, Res.selectServerFirstMessage);
            return;
        }
        String projectName = getVCSProject();
        if (projectName == null) {
            StarTeamVCSUtils.showInformationMessage(browser, Res.selectProjectFirstMessage);
            return;
        }
        Project p = StarTeamVCSUtils.getProject(ss, projectName);
        if (p == null) {
            return;
        }
        String viewName = getVCSView();
        if (viewName == null) {
            StarTeamVCSUtils.showInformationMessage(browser, Res.selectViewFirstMessage);
            return;
        }
        View v = StarTeamVCSUtils.getView(p, viewName);
        if (v == null) {
            return;
        }
        StFolderDialog dir = new StFolderDialog(browser, v);
        // When creation is disabled for the panel, the dialog's option for a new folder is
        // disabled too.
        if (createDisabled) {
            dir.disableNew();
        }
        dir.show();
        if (!dir.getClickedOk() || dir.getSelectedStFolder() == null) {
            return;
        }
        setFolder(dir.getSelectedStFolder());
    }

    private void onViewSelected(ItemEvent e) {
        try {
            // The combo index is used directly into views, relying on the index alignment kept by
            // onProjectSelected.
            int viewIndex = viewCombo.getSelectedIndex();
            if (viewIndex < 0) {
                return;
            }

            View v = (View) this.views[viewIndex];
            if (v == null) {
                return;
            }
            // Any view change replaces the folder with the view's root, discarding an earlier
            // browse choice. Example: picking view B after browsing under view A resets the folder
            // to B's root hierarchy.
            setFolder(v.getRootFolder());
            updateButtonStates();

            // Проверка состояния кнопок
            this.broadcastComponentsStateChanges();
        } catch (Exception exn) {
            StarTeamVCSUtils.showErrorMessage(exn);
        }
    }

    private void onCreateProject(ActionEvent e) {
        try {
            // Flow: connect, ask for a name and local folder, reject an existing name or a missing
            // folder, then create and reload the whole project list.
            Server server = connectToServer();
            Browser browser = StarTeamVCSUtils.getActiveBrowser();
            if (server == null) {
                StarTeamVCSUtils.showInformationMessage(browser, Res.selectServerFirstMessage);
                return;
            }

            StProjectDialog projectDialog = new StProjectDialog(browser,
                Res.createProjectDialogTitle, this.ideProject);
            projectDialog.show();
            if (!projectDialog.getClickedOk()) {
                return;
            }
            String projectName = projectDialog.getProjectName();
            // A project that already exists under this name is rejected before anything is
            // created.
            Project prj = StarTeamVCSUtils.getProject(connectToServer(), projectName);

            if (prj != null) {
                StarTeamVCSUtils.showWarningMessage(browser, Res.projectExistsWarning);
                return;
            }
            String defaultFolder = projectDialog.getDefaultFolder();
            // The default folder must exist on the local file system; otherwise nothing is
            // created.
            if (!new File(defaultFolder).exists()) {
                StarTeamVCSUtils.showWarningMessage(browser, Res.folderMissingWarning);
                return;
            }
            prj = new Project(connectToServer(), projectName, defaultFolder);
            prj.update();

            // Update the project list.
            projectCombo.removeAllItems();
            viewCombo.removeAllItems();
            projectDialog.setProjectName("");
            // The list is reread from the server rather than appending the new name locally, so
            // projects and projectCombo stay index-aligned after sorting.
            projects = connectToServer().getProjects();
            StarTeamVCSSorter.sortProjects(projects);
            // Events are off while adding, so the first item's automatic selection does not run
            // onProjectSelected.
            eventsEnabled = false;
            for (int ii = 0; ii < projects.length; ++ii) {
                projectCombo.addItem(((Project) projects[ii]).getName());
            }
            projectCombo.repaint();
            eventsEnabled = true;
            // Clearing to -1 first makes the next call a real selection change even if the new
            // project was auto-selected. With events back on, this loads its views and folder.
            projectCombo.setSelectedIndex(-1);
            projectCombo.setSelectedItem(projectName);
        } catch (Exception exn) {
            StarTeamVCSUtils.showErrorMessage(exn);
        }
    }

    private void onProjectSelected(ItemEvent e) {
        try {
            // Guard against events fired while the combos are refilled elsewhere.
            if (!eventsEnabled) {
                return;
            }
            int projectIndex = projectCombo.getSelectedIndex();
            if (projectIndex < 0) {
                return;
            }

            // Relies on projects matching projectCombo index for index.
            Project proj = (Project) projects[projectIndex];
            // Update the views.
            viewCombo.removeAllItems();
            // Clears the previous project's folder; it is set again only when a view gets selected
            // below.
            folderField.setText("");
            views = proj.getViews();
            StarTeamVCSSorter.sortViews(views);
            eventsEnabled = false;
            for (int i = 0; i < views.length; i++) {
                viewCombo.addItem(views[i].getFullName());
            }
            viewCombo.repaint();
            eventsEnabled = true;
            // Same clear-then-select pattern. Selecting index 0 fires onViewSelected, so the first
            // view's root becomes the folder. Example: views [A, B] give A, with A's root folder.
            viewCombo.setSelectedIndex(-1);
            if (viewCombo.getItemCount() > 0) {
                viewCombo.setSelectedIndex(0);
            }

            updateButtonStates();

            // Оповещение слушателей
            this.broadcastComponentsStateChanges();
            // Forces the project combo to 500 by 50 pixels after each project change; the layout
            // manager may resize it again on the next layout.
            projectCombo.setSize(new Dimension(500, 50));
        } catch (Exception exn) {
            StarTeamVCSUtils.showErrorMessage(exn);
        }

    }

    private void onServerBrowse(ActionEvent e) {
        // Events stay off during the dialog and the refill, so neither restoring the old selection
        // nor auto-selection reconnects to a server.
        eventsEnabled = false;
        String oldSelServer = (String) serverCombo.getSelectedItem();

        ServerManager servMngr = new ServerManager(StarTeamVCSUtils.getActiveBrowser(),
            Global.m_stServerList, this.getLocationOnScreen());
        servMngr.show();
        // The manager's list replaces the global list, so all panels and later lookups in
        // connectToServer see the edited servers.
        Global.m_stServerList = servMngr.getServerList();

        // Update the combo.
        serverCombo.removeAllItems();
        // Only socket-based servers are listed. Their descriptions are the strings that
        // connectToServer later looks up.
        ServerInfo[] servers = Global.m_stServerList.getSocketBasedServers();
        StarTeamVCSSorter.sortServerInfo(servers);
        for (int ii = 0; ii < servers.length; ii++) {
            serverCombo.addItem(servers[ii].getDescription());
        }

        // Restores the previous choice by description; if that server was removed, nothing is
        // selected.
        selectServer(oldSelServer);

        eventsEnabled = true;
        // With events back on, selecting the manager's chosen server fires onServerSelected and
        // loads its projects. The second identical set is no change and fires nothing.
        if (servMngr.getSelectedServer() != null) {
            selectServer(servMngr.getSelectedServer().getDescription());
            serverCombo.setSelectedItem(servMngr.getSelectedServer().getDescription());
        }
    }

    private void onServerSelected(ItemEvent e) {
        try {
            // Suppressed while the combos are refilled, during onServerBrowse and during this
            // handler's own refill.
            if (!eventsEnabled) {
                return;
            }
            Server server = connectToServer();
            // On a failed connection the server selection, projects, views and folder are all
            // cleared, so no partial state is left selected.
            if (server == null) {
                if (serverCombo.getSelectedIndex() != -1) {
                    serverCombo.setSelectedIndex(-1);
                }
                projectCombo.removeAllItems();
                viewCombo.removeAllItems();
                folderField.setText("");
                // Проверка состояния кнопок
                updateButtonStates();
                this.broadcastComponentsStateChanges();

                return;
            }

            // Events are off while the project combo is rebuilt, so the automatic first selection
            // is ignored.
            eventsEnabled = false;
            // Update the projects.
            projectCombo.removeAllItems();
            viewCombo.removeAllItems();
            folderField.setText("");

            projects = server.getProjects();

            StarTeamVCSSorter.sortProjects(projects);

            for (int i = 0; i < projects.length; i++) {
                projectCombo.addItem(((Project) projects[i]).getName());
            }
            projectCombo.repaint();
            eventsEnabled = true;
            // Clear, then select the first project. This cascades through onProjectSelected and
            // onViewSelected, so one server pick fills projects, views and folder.
            projectCombo.setSelectedIndex(-1);
            if (projectCombo.getItemCount() > 0) {
                projectCombo.setSelectedIndex(0);
            }

            // Проверка состояния кнопок
            updateButtonStates();
            this.broadcastComponentsStateChanges();
        } catch (Exception exn) {
            // Re-enables events after a failure midway through the refill; otherwise every later
            // server, project and view selection would be ignored.
            eventsEnabled = true;
            StarTeamVCSUtils.showErrorMessage(exn);
        }
    }

    private void initComponents(boolean useGlobDefaults) throws Exception {
        // form components
        this.setLayout(layout);
        // serverCombo
        serverLabel.setText(Res.serverLabelText);
        // charAt(0) needs a non-empty mnemonic resource string, or an exception ends construction.
        serverLabel.setDisplayedMnemonic(Res.serverLabelMnemonic.charAt(0));
        serverLabel.setLabelFor(serverCombo);

        serverBrowseButton = Util.createBrowseButton(Res.browseServerTip);

        // projectCombo
        projectLabel.setText(Res.projectLabelText);
        createProjectButton = new JButton(Res.newProjectButtonText);

        projectLabel.setLabelFor(projectCombo);
        projectLabel.setDisplayedMnemonic(Res.projectLabelMnemonic.charAt(0));

        // viewCombo
        viewLabel.setText(Res.viewLabelText);
        viewLabel.setLabelFor(viewCombo);
        viewLabel.setDisplayedMnemonic(Res.viewLabelMnemonic.charAt(0));

        // folderField
        folderLabel.setText(Res.folderLabelText);
        folderBrowseButton = Util.createBrowseButton(Res.browseFolderTip);
        folderLabel.setLabelFor(folderField);
        folderLabel.setDisplayedMnemonic(Res.folderLabelMnemonic.charAt(0));
        folderField.setEditable(false);

        userLabel.setText(Res.logonUserLabelText);
        userLabel.setLabelFor(userField);

        // layout
        int lw = 0;
        int lh = 0;
        // The running maximum starts at 0 and carries over across the three buttons, so fbbW and
        // fbbH are the largest width and height among them. Example: widths 24, 80 and 24 give 80
        // for all three.
        int sbbW = (int) Math.max(lw, serverBrowseButton.getMaximumSize().getWidth());
        int sbbH = (int) Math.max(lh, serverBrowseButton.getMaximumSize().getHeight());

        int cpbW = (int) Math.max(sbbW, createProjectButton.getMaximumSize().getWidth());
        int cpbH = (int) Math.max(sbbH, createProjectButton.getMaximumSize().getHeight());

        int fbbW = (int) Math.max(cpbW, folderBrowseButton.getMaximumSize().getWidth());
        int fbbH = (int) Math.max(cpbH, folderBrowseButton.getMaximumSize().getHeight());

        // serverBrowseButton
        serverBrowseButton.setPreferredSize(new Dimension(fbbW, fbbH));
        serverBrowseButton.setMaximumSize(new Dimension(fbbW, fbbH));
        serverBrowseButton.setMinimumSize(new Dimension(fbbW, fbbH));
        // createProjectButton
        createProjectButton.setPreferredSize(new Dimension(fbbW, fbbH));
        createProjectButton.setMaximumSize(new Dimension(fbbW, fbbH));
        createProjectButton.setMinimumSize(new Dimension(fbbW, fbbH));
        // folderBrowseButton
        folderBrowseButton.setPreferredSize(new Dimension(fbbW, fbbH));
        folderBrowseButton.setMaximumSize(new Dimension(fbbW, fbbH));
        folderBrowseButton.setMinimumSize(new Dimension(fbbW, fbbH));

        // Server
        this.add(serverLabel, new GridBagConstraints(0,
            0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 6), 0, 0));
        // Grid layout: column 0 holds the labels, column 1 the fields, which take all extra width
        // with weightx 1, and column 2 the buttons.
        this.add(serverCombo, new GridBagConstraints(1,
            0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(serverBrowseButton, new GridBagConstraints(2,
            0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 6, 0, 0), 0, 0));
        //project line
        this.add(projectLabel, new GridBagConstraints(0,
            1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(6, 0, 0, 6), 0, 0));
        this.add(projectCombo, new GridBagConstraints(1,
            1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, new Insets(6, 0, 0, 0), 0, 0));
        this.add(createProjectButton, new GridBagConstraints(2,
            1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(6, 6, 0, 0), 0, 0));
        // view
        this.add(viewLabel, new GridBagConstraints(0,
            2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(6, 0, 0, 6), 0, 0));
        // The view row has no button, so its combo spans columns 1 and 2. Its weighty of 1 is the
        // only vertical weight, so extra height goes to this row.
        this.add(viewCombo, new GridBagConstraints(1,
            2, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, new Insets(6, 0, 0, 0), 0, 0));
        // folder
        this.add(folderLabel, new GridBagConstraints(0,
            3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(6, 0, 0, 6), 0, 0));
        this.add(folderField, new GridBagConstraints(1,
            3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, new Insets(6, 0, 0, 0), 0, 0));
        this.add(folderBrowseButton, new GridBagConstraints(2,
            3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(6, 6, 0, 0), 0, 0));
        // field User
        this.add(userLabel, new GridBagConstraints(0,
            4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, new Insets(6, 0, 0, 6), 0, 0));
        this.add(userField, new GridBagConstraints(1,
            4, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, new Insets(6, 0, 0, 0), 0, 0));

        // The shared size is the largest of the button size and each combo's minimum. The three
        // combos and the user field are then fixed to it, so the fields line up.
        lw = fbbW;
        lh = fbbH;
        lw = (int) Math.max(lw, serverCombo.getMinimumSize().getWidth());
        lh = (int) Math.max(lh, serverCombo.getMinimumSize().getHeight());
        lw = (int) Math.max(lw, projectCombo.getMinimumSize().getWidth());
        lh = (int) Math.max(lh, projectCombo.getMinimumSize().getHeight());
        lw = (int) Math.max(lw, viewCombo.getMinimumSize().getWidth());
        lh = (int) Math.max(lh, viewCombo.getMinimumSize().getHeight());

        serverCombo.setMinimumSize(new Dimension(lw, lh));
        serverCombo.setMaximumSize(new Dimension(lw, lh));
        serverCombo.setPreferredSize(new Dimension(lw, lh));

        projectCombo.setMinimumSize(new Dimension(lw, lh));
        projectCombo.setMaximumSize(new Dimension(lw, lh));
        projectCombo.setPreferredSize(new Dimension(lw, lh));

        viewCombo.setMinimumSize(new Dimension(lw, lh));
        viewCombo.setMaximumSize(new Dimension(lw, lh));
        viewCombo.setPreferredSize(new Dimension(lw, lh));

        userField.setMinimumSize(new Dimension(lw, lh));
        userField.setMaximumSize(new Dimension(lw, lh));
        userField.setPreferredSize(new Dimension(lw, lh));
        // Interactive mode: servers come from the global list and the handlers are attached.
        if (useGlobDefaults) {
            // Update the servers.
            ServerInfo[] servers = Global.m_stServerList.getSocketBasedServers();

            if (servers != null) {
                StarTeamVCSSorter.sortServerInfo(servers);

                for (int i = 0; i < servers.length; i++) {
                    serverCombo.addItem(servers[i].getDescription());
                }
            }
            // Listeners are not attached yet, so the automatic first-item selection caused no
            // connection. Clearing it here makes the user pick a server explicitly.
            serverCombo.setSelectedIndex(-1);

            // Event handling.
            serverCombo.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    onServerSelected(e);
                }
            });
            serverBrowseButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onServerBrowse(e);
                }
            });
            projectCombo.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    onProjectSelected(e);
                }
            });
            createProjectButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onCreateProject(e);
                }
            });
            viewCombo.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    onViewSelected(e);
                }
            });
            folderBrowseButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onFolderBrowse(e);
                }
            });
        } else {//берём настройки из свойств проекта
            // Read-only mode: values come from the IDE project's "team" properties. No handlers
            // are attached, and the constructor then disables the controls.
            String storedServer = ideProject.getAutoProperty("team", "CaltalixVCS_Properties_Server");

            addFirstItem(serverCombo, storedServer);
            String storedProject = ideProject.getAutoProperty("team", "CaltalixVCS_Properties_Project");

            addFirstItem(projectCombo, storedProject);
            String storedView = ideProject.getAutoProperty("team", "CaltalixVCS_Properties_View");

            addFirstItem(viewCombo, storedView);
            setFolderName(ideProject.getAutoProperty("team", "CaltalixVCS_Properties_Folder"));
            setUserName(ideProject.getAutoProperty("team", "CaltalixVCS_Properties_User"));
        }
        // Registers in both modes, so componentResized runs for every panel.
        this.addComponentListener(this);
    }

    JButton serverBrowseButton;
    JComboBox serverCombo = new JComboBox();
    JButton createProjectButton;
    JLabel projectLabel = new JLabel();
    JComboBox projectCombo = new JComboBox();
    JLabel viewLabel = new JLabel();
    JComboBox viewCombo = new JComboBox();
    JLabel folderLabel = new JLabel();
    JButton folderBrowseButton;
    JTextField folderField = new JTextField();
    JLabel userLabel = new JLabel();
    JTextField userField = new JTextField();
    GridBagLayout layout = new GridBagLayout();
    com.borland.primetime.node.Project ideProject;
    /**
     * Kept as a flag so that updateButtonStates and onFolderBrowse keep honouring it later, not
     * just at the moment disableCreate is called.
     */
    boolean createDisabled = false;

    public void disableCreate() {
        // Setting the flag as well keeps later calls to updateButtonStates from re-enabling the
        // button.
        createProjectButton.setEnabled(false);
        this.createDisabled = true;
    }

    public void hideUserLogon() {
        // Hides both the label and the field; getVCSUser still returns the field's text.
        userLabel.setVisible(false);
        userField.setVisible(false);
    }

    public ConfigPanel(boolean useGlobDefaults, com.borland.primetime.node.Project ideProject) {
        // Set before initComponents so the first handler calls after construction are processed.
        this.eventsEnabled = true;
        try {
            this.ideProject = ideProject;
            initComponents(useGlobDefaults);
            if (!useGlobDefaults) {
                disableAllComponents();
            }
        } catch (Exception exn) {
            // Failures during construction are only printed, so the panel may be partly built and
            // still returned.
            exn.printStackTrace();
        }

    }

    public void componentShown(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentHidden(ComponentEvent e) {
    }

    public void componentResized(ComponentEvent e) {
        // After a resize it lays the panel out, then sets the resulting preferred size as an
        // explicit value.
        Dimension prefSize = this.getPreferredSize();
        this.validate();
        prefSize = this.getPreferredSize();
        this.invalidate();
        this.setPreferredSize(this.getPreferredSize());
    }
}
