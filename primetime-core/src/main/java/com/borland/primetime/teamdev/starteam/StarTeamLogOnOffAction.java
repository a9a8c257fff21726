package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.starteam.ui.StarTeamNode;
import com.borland.primetime.teamdev.starteam.utils.VCSIcons;
import com.borland.primetime.util.Strings;
import com.caltalix.starteam.Item;
import com.caltalix.starteam.Server;

import javax.swing.Icon;

/**
 * This class implements the LOGON/OFF category of VCS project actions.
 *
 */
class StarTeamLogOnOffAction extends BrowserAction {
    /**
     * The arguments pass unchanged to BrowserAction; update() later replaces the text and icon to
     * match the logon state.
     */
    StarTeamLogOnOffAction(String aText, char aMnemonic, String aToolTip, Icon aIcon) {
        super(aText, aMnemonic, aToolTip, aIcon);
    }

    /**
     * Logs off the StarTeam server of the active project, or logs on to it.
     *
     * @param aBrowser Browser
     */
    public void actionPerformed(Browser aBrowser) {
        try {
            getShortText();

            Project ruProject = aBrowser.getActiveProject();
            // This one check picks the branch: logged on means this action logs off, otherwise it
            // logs on.
            boolean loggedOn = StarTeamVCSUtils.isLogonToStServer(ruProject);

            if (loggedOn) {
                // Check if this occurs to be the frame server. In such a case launch
                // the StarTeam client instead of logging off.
                Server svr = StarTeamNode.getStServer(ruProject);
                // A null server is not the frame server, so the action goes on and logs off
                // normally.
                if ((svr != null) && svr
                        .equals(StarTeamVCSUtils.getStFrameServer())) {
                    StarTeamVCSUtils.showWarningMessage(StarTeamVCSUtils
                            .getActiveBrowser(),
                            Res.frameServerWarning);
                    Actions.launchStarTeam(false);
                    // The frame server is never logged off from here; the warning and client
                    // launch replace the logoff.
                    return;
                }

                // This logs off every project on this server, not only the active one.
                StarTeamVCSUtils.logAllProjectsOffThisServer(ruProject, false);
            } else {
                // Remove project so that status info is not shown
                // when not logged on
                StarTeamVCSUtils.removeProjectAsOffLine(ruProject);

                // Logging on
                StarTeamVCSUtils.getStRootFolder(ruProject);
            }
        }
        catch (Exception ex) {
            // Any failure in either branch is shown to the user rather than thrown to the caller.
            StarTeamVCSUtils.showErrorMessage(ex);
        }
    }

    /**
     * Updates text, icon and enabled state of the action.
     *
     * @param aBrowser Browser
     */
    public void update(Browser aBrowser) {

        try {
            Project project = aBrowser.getActiveProject();
            // The action starts disabled, so every early return or exception below leaves it
            // disabled.
            setEnabled(false);

            if ((Global.m_stServerList == null) ||
                (Global.m_stServerList.getServers() == null) ||
                (Global.m_stServerList.getServers().length == 0)) {
                // No servers present to logon to
                return;
            }

            if (StarTeamVCSUtils.isLogonToStServer(project)) {
                // Logged on
                Item rootFolder = (Item) StarTeamVCSUtils.getStRootFolder(project);
                Server stServer = rootFolder.getServer();
                // The connection is checked before the user name is read from the server.
                StarTeamVCSUtils.verifyServerConnection(stServer);

                String userName = StarTeamVCSUtils.getUserName(stServer);
                String loginInfo = Strings.format(
                        Res.logOffUserFormat,
                        userName);

                setShortText(loginInfo);
                setLongText(loginInfo);
                setSmallIcon(VCSIcons.VCS_LOGOFF);
                setEnabled(true);
            } else {
                // Logged off
                String serverName = project.getAutoProperty(
                        "team",
                        "CaltalixVCS_Properties_Server");
                // The project's server must be in the known server list, otherwise the action
                // stays disabled.
                if (Global.m_stServerList.find(serverName) == null)
                    return;

                String stUser = project.getAutoProperty(
                        "team",
                        "CaltalixVCS_Properties_User");
                String loginInfo;
                // With no stored user, null or empty, a generic logon text is used instead of
                // naming a user.
                if ((stUser == null) || stUser.equals("")) {
                    loginInfo = Res.logOnText;
                } else {
                    loginInfo = Strings.format(
                            Res.logOnUserFormat,
                            stUser);
                }
                setShortText(loginInfo);
                setLongText(loginInfo);
                setSmallIcon(VCSIcons.VCS_LOGON);
                setEnabled(true);
            }
        }
        catch (Exception e) {
            StarTeamVCSUtils.showErrorMessage(e);
        }
    }

}
