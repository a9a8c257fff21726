/*
 * Holds shared constants and static state for the StarTeam integration: tree node keys with
 * display names taken from Res, property key strings, message titles, a message category and a
 * help book built once at class load. Three public fields are not final, so any code may replace
 * them and every reader sees the change.
 */
package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.help.ZipHelpBook;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.properties.PropertyManager;
import com.caltalix.starteam.ServerList;

import java.io.File;

public class Global{

    public static final ZipHelpBook m_StarTeamHelpBook;
    public static final String m_TopicNode = "Topic";
    public static final String m_TaskNode = "Task";
    public static final String m_RequirementNode = "Requirement";
    public static final String m_ChangeRequestNode = "ChangeRequest";
    private static final String helpBookUrl;
    private static final String installRootUrl;
	static{
        installRootUrl = PropertyManager.getInstallRootUrl().toString();
        // For an install root URL of file:/opt/jb this yields jar:file:/opt/jb/doc/jb_ui.jar.
        helpBookUrl = String.valueOf(new StringBuffer("jar:").append(installRootUrl).append("/doc/jb_ui.jar"));
        m_StarTeamHelpBook = PrimetimeHelp.createBook(helpBookUrl);
	}

	public static final String m_StarTeamNode = "StarTeam";
	public static final String m_StarTeamNodeDisplayName = Res.repositoryNodeName;
	public static final String m_TopicNodeDisplayName = Res.topicNodeName;
	public static final String m_TaskNodeDisplayName = Res.taskNodeName;
	public static final String m_RequirementNodeDisplayName = Res.requirementNodeName;
	public static final String m_ChangeRequestNodeDisplayName = Res.changeRequestNodeName;

	public static String m_RequirementComponentName = "Requirement";

	/**
	 * Null until some code assigns a server list.
	 */
	public static ServerList m_stServerList = null;

	public static String m_sStarteamAppDir = null;

	/**
	 * The platform separator, such as a backslash on Windows.
	 */
	public static final String m_StarTeamFolderSeparator = File.separator;

	public static final String PROP_VCSShortCuts = "CaltalixVCS_Properties_ShortCuts";
	public static final String PROP_VCSFileRelativePath = "CaltalixVCS_Properties_FileRelativePath";

	public static final String PROP_VCSUser = "CaltalixVCS_Properties_User";
	public static final String PROP_VCSFolder = "CaltalixVCS_Properties_Folder";
	public static final String PROP_VCSView = "CaltalixVCS_Properties_View";
	public static final String PROP_VCSProject = "CaltalixVCS_Properties_Project";
	public static final String PROP_VCSServer = "CaltalixVCS_Properties_Server";

	private static final String propertyPrefix = "CaltalixVCS_Properties_";

	public static final String errBadProcessItem = Res.badProcessItemMessage;

	public static final String aboutDescription = null;

	public static final String m_productName = Res.productName;
	public static final String m_infoMessageTitle = Res.infoMessageTitle;
	public static final String m_warningMessageTitle = Res.warningMessageTitle;
	public static final String m_errorMessageTitle = Res.errorMessageTitle;

	/**
	 * Static fields initialize in textual order, so this stays below m_productName to receive its
	 * value.
	 */
	public static final MessageCategory m_StarTeamMsgCat = new com.borland.primetime.ide.MessageCategory(m_productName);

   public static final String BuildNumber = "Build 5.3.132";
}
