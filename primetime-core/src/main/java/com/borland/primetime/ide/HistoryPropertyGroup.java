/*
 * Keeps the IDE's reopen history and last-session state in static fields: most-recent-first lists
 * of reopenable project and file URLs, the URLs of open projects and groups, cookies for open
 * files, and the active project, group and file. readProperties fills these from global "history"
 * properties, resolving every stored path against the install root and dropping reopen entries
 * whose files no longer exist; writeProperties turns them back into relative paths. The two action
 * groups build numbered or lettered menu actions from the reopen lists, ending with a clear
 * action. Per-project open files are stored in project properties as "path,editorState" strings,
 * which setProjectOpenFiles writes and getProjectOpenFiles and getEditorState parse.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.FileType;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.node.RootNode;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.node.UnknownLightweightNode;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.ProjectAutoArrayProperty;
import com.borland.primetime.properties.ProjectAutoProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.ClipPath;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.viewer.TextNodeViewer;
import com.borland.primetime.viewer.TextViewerComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.Action;

/**
 * Default {@link PropertyGroup property group} to handle reopen history.
 */
public class HistoryPropertyGroup implements PropertyGroup {


	/**
	 * Cached TextNodeViewer class, loaded on first use by setProjectOpenFiles through loadClass.
	 */
	static Class textNodeViewerClass;

	/**
	 * Active file remembered by project and node URL; null when the last active node was not a
	 * UrlNode.
	 */
	static UrlNodeCookie activeFileCookie;
	static ArrayList openFileCookies;

	/**
	 * Reopen file URLs, newest first; pushReopenUrl keeps at most maxReopenFiles entries.
	 */
	static ArrayList reopenFileUrls;
	static Url activeProjectGroupUrl;
	static Url activeProjectUrl;
	static ArrayList openProjectUrls;
	/**
	 * Holds both project and project group URLs, newest first, capped at maxReopenProjects.
	 */
	static ArrayList reopenProjectUrls;
	/**
	 * Caps set in the static block: 16 files and 10 projects, which keeps the menu mnemonics
	 * within 'A'..'P' and '0'..'9'.
	 */
	static int maxReopenFiles;
	static int maxReopenProjects;
	/**
	 * Assigned in the static block after the groups; the groups read these fields only when
	 * getActions runs, so the order is harmless.
	 */
	public static BrowserAction ACTION_ClearReopenFiles;
	public static BrowserAction ACTION_ClearReopenProjects;
	public static final ActionGroup GROUP_ReopenFiles;
	public static final ActionGroup GROUP_ReopenProjects;

	/**
	 * Per-project properties, stored with the project under AUTO_CATEGORY.
	 */
	public static final ProjectAutoProperty PROP_PROJECT_ACTIVE_FILE;
	public static final ProjectAutoArrayProperty PROP_PROJECT_OPEN_FILES;

	public static final GlobalProperty PROP_LAST_DIRECTORY;
	public static final GlobalBooleanProperty PROP_RESTORE_FILES;
	public static final GlobalProperty PROP_ACTIVE_FILE;
	public static final GlobalArrayProperty PROP_OPEN_FILES;
	public static final GlobalArrayProperty PROP_HISTORY_FILES;
	public static final GlobalProperty PROP_ACTIVE_PROJECT_GROUP;
	public static final GlobalProperty PROP_ACTIVE_PROJECT;
	public static final GlobalArrayProperty PROP_OPEN_PROJECTS;
	public static final GlobalArrayProperty PROP_HISTORY_PROJECTS =
					new GlobalArrayProperty("history", "projects.reopen");

	public static final String BLANK = "";

	/**
	 * Splits a per-project open-file entry into its path and its editor state; only the first
	 * occurrence counts.
	 */
	private static final String SEPARATOR = ",";

	/**
	 * Property category for project properties
	 */
	public static final String AUTO_CATEGORY = "history.files";

	/**
	 * Property category for global history properties
	 */
	public static final String CATEGORY = "history";

	/**
	 * Wraps ClassNotFoundException in the unchecked NoClassDefFoundError so callers need no try
	 * block.
	 */
	static Class loadClass(String s) {
		try {
			return Class.forName(s);
		}
		catch (ClassNotFoundException nclassdeffounderror) {
			throw new NoClassDefFoundError(nclassdeffounderror.getMessage());
		}
	}

	/**
	 * Loads all history state into the static fields.
	 */
	public void initializeProperties() {
		readProperties();
	}


	/**
	 * No property page is offered for history settings.
	 */
	public PropertyPageFactory getPageFactory(Object obj) {
		return null;
	}

	static {
		PROP_OPEN_PROJECTS = new GlobalArrayProperty("history", "projects.open");
		PROP_ACTIVE_PROJECT = new GlobalProperty("history", "projects.active");
		PROP_ACTIVE_PROJECT_GROUP = new GlobalProperty("history", "projects.active.projectgroup");
		PROP_HISTORY_FILES = new GlobalArrayProperty("history", "files.reopen");
		PROP_OPEN_FILES = new GlobalArrayProperty("history", "files.open");
		PROP_ACTIVE_FILE = new GlobalProperty("history", "files.active");
		PROP_RESTORE_FILES = new GlobalBooleanProperty("history", "files.restore", true);
		PROP_LAST_DIRECTORY = new GlobalProperty("history", "directory.last");
		PROP_PROJECT_OPEN_FILES = new ProjectAutoArrayProperty(AUTO_CATEGORY, "open");
		PROP_PROJECT_ACTIVE_FILE = new ProjectAutoProperty(AUTO_CATEGORY, "active");
		// Builds one action per project URL plus the clear action last; the mnemonic is the first
		// digit of the index, so with the cap of 10 entries get '0' to '9'.
		GROUP_ReopenProjects = new ActionGroup() {
			public Action[] getActions() {
				Action[] aaction = new Action[reopenProjectUrls.size() + 1];
				for (int i = 0; i < aaction.length - 1; i++) {
					String s = String.valueOf(i);
					aaction[i] = new ReopenUrlAction((Url)reopenProjectUrls.get(i), s.charAt(0));
				}
				aaction[reopenProjectUrls.size()] = HistoryPropertyGroup.ACTION_ClearReopenProjects;
				return aaction;
			}

			public int getActionCount() {
				return reopenProjectUrls.size() + 1;
			}
		};
		// Builds one action per file URL plus the clear action last; the mnemonic is 65 + i, so
		// index 0 gets 'A' and index 15 gets 'P'.
		GROUP_ReopenFiles = new ActionGroup() {
			public Action[] getActions() {
				Action[] aaction = new Action[reopenFileUrls.size() + 1];
				for (int i = 0; i < aaction.length - 1; i++)
					aaction[i] = new ReopenUrlAction((Url)reopenFileUrls.get(i), (char)(65 + i));

				aaction[reopenFileUrls.size()] = HistoryPropertyGroup.ACTION_ClearReopenFiles;
				return aaction;
			}

			public int getActionCount() {
				return reopenFileUrls.size() + 1;
			}
		};
		// Enabled by update only when there is project history to clear.
		ACTION_ClearReopenProjects = new BrowserAction(Res.clearProjectHistoryText, '\0', Res.clearProjectHistoryDescription, BrowserIcons.ICON_BLANK) {
			public void actionPerformed(Browser browser) {
				reopenProjectUrls.clear();
			}

			public void update(Browser browser) {
				setEnabled(reopenProjectUrls.size() > 0);
			}
		};
		// Enabled by update only when there is file history to clear.
		ACTION_ClearReopenFiles = new BrowserAction(Res.clearFileHistoryText, '\0', Res.clearFileHistoryDescription, BrowserIcons.ICON_BLANK) {
			public void actionPerformed(Browser browser) {
				reopenFileUrls.clear();
			}

			public void update(Browser browser) {
				setEnabled(reopenFileUrls.size() > 0);
			}
		};
		maxReopenProjects = 10;
		maxReopenFiles = 16;
		reopenProjectUrls = new ArrayList();
		openProjectUrls = new ArrayList();
		reopenFileUrls = new ArrayList();
		openFileCookies = new ArrayList();
	}
	/**
	 * Routes project and group files to the project list and everything else to the file list.
	 * Removing first and inserting at 0 moves a duplicate to the front instead of adding it twice:
	 * pushing b onto [a, b, c] gives [b, a, c]. Entries past the cap are dropped from the tail.
	 */
	public static void pushReopenUrl(Url url) {
		if (Project.isProjectExtension(url.getFileExtension()) || ProjectGroup.isProjectGroupExtension(url.getFileExtension())) {
			reopenProjectUrls.remove(url);
			reopenProjectUrls.add(0, url);
			while (reopenProjectUrls.size() > maxReopenProjects)
				reopenProjectUrls.remove(reopenProjectUrls.size() - 1);
		}
		else {
			reopenFileUrls.remove(url);
			reopenFileUrls.add(0, url);
			while (reopenFileUrls.size() > maxReopenFiles)
				reopenFileUrls.remove(reopenFileUrls.size() - 1);
		}
	}
	/**
	 * Uses the same extension test as pushReopenUrl so the URL is removed from the list it was
	 * added to.
	 */
	public static void removeReopenUrl(Url url) {
		if (Project.isProjectExtension(url.getFileExtension()) || ProjectGroup.isProjectGroupExtension(url.getFileExtension()))
			reopenProjectUrls.remove(url);
		else
			reopenFileUrls.remove(url);
	}
	/**
	 * The stored active path is relative to the directory holding the project file. If nothing
	 * exists there, the value is treated as a lightweight node name; a failing getNode gives null.
	 */
	public static Node getProjectActiveNode(Project project) {
		String s = PROP_PROJECT_ACTIVE_FILE.getValue(project);
		if (s != null && s.length() > 0)
		{
			Url url = new Url (project.getUrl ().getFileObject ().getParentFile());
			Url url1 = url.getRelativeUrl (s);
			if (!VFS.exists(url1)) {
				return findProjectNode(project, s);
			}

			try {
				return project.getNode(url1);
			}
			catch (Exception e) {
				return null;
			}
		}
		else {
			return null;
		}
	}
	/**
	 * Entries without a comma, with a comma at index 0, or with nothing after the comma are
	 * skipped. A match needs the resolved path to exist and the project's node for it to equal
	 * filenode; then the text after the first comma is returned, so "a/B.txt,xyz" yields "xyz".
	 * Returns null when no entry matches.
	 */
	public static String getEditorState(FileNode filenode) {
		Project project = filenode.getProject();
		String as[] = PROP_PROJECT_OPEN_FILES.getValues(project);
		Url url = new Url (project.getUrl ().getFileObject ().getParentFile());
		for (int i = 0; i < as.length; i++) {
			String s = as[i];
			int j;
			if((j = s.indexOf(SEPARATOR)) > 0 && s.length() > j + 1) 
			{
				Url url1 = url.getRelativeUrl (s.substring(0, j));
				if(VFS.exists(url1)) {
					Node node = project.findNode(url1);
					if(node != null && node.equals(filenode)) {
						return s.substring(j + 1);
					}
				} 
			}
		}

		return null;
	}
	/**
	 * Prefers the first lightweight node found by name that is not an UnknownLightweightNode; only
	 * dotted names fall back to the recursive search.
	 */
	private static Node findProjectNode(Project project, String s) {
		LightweightNode alightweightnode[] = project.findNodes(s);
		for (int i = 0; i < alightweightnode.length; i++)
			if (!(alightweightnode[i] instanceof UnknownLightweightNode))
				return alightweightnode[i];

		if (s.indexOf('.') > -1)
			return findNodeByName(project, s);
		else
			return null;
	}
	/**
	 * Tries ever shorter prefixes of s made by cutting off the last dot segment, and descends into
	 * lightweight children whose names start with that prefix and a dot. For "a.b.C" the prefixes
	 * are "a.b" and then "a", so a child named "a.b" is searched on the second pass. A child whose
	 * name equals s is returned at once; null when nothing matches.
	 */
	private static Node findNodeByName(Node node, String s) {
		Node anode[] = node.getDisplayChildren();
		if (anode.length > 0) {
			String s1 = s;
			for (int i = s1.lastIndexOf('.'); i > -1; i = s1.lastIndexOf('.')) {
				s1 = s1.substring(0, i);
				for (int j = 0; j < anode.length; j++)
					if (anode[j] instanceof LightweightNode) {
						String s2 = ((LightweightNode)anode[j]).getName();
						if (s2.equals(s))
							return anode[j];
						if (s2.startsWith(String.valueOf(s1).concat(String.valueOf('.')))) {
							Node node1 = findNodeByName(anode[j], s);
							if (node1 != null)
								return node1;
						}
					}

			}

		}
		return null;
	}
	/**
	 * Drops any editor state after the comma and resolves each path against the project directory.
	 * Existing files yield the project's node; missing ones fall back to a lookup by lightweight
	 * name. Entries that throw are skipped, and the result keeps the stored order.
	 */
	public static Node[] getProjectOpenFiles(Project project) {
		ArrayList arraylist = new ArrayList();
		String as[] = PROP_PROJECT_OPEN_FILES.getValues(project);
		Url url = new Url (project.getUrl ().getFileObject ().getParentFile());
		for (int i = 0; i < as.length; i++) {
			String s = as[i];
			int j;
			if ((j = s.indexOf(SEPARATOR)) > 0)
				s = s.substring(0, j);
			Url url1 = url.getRelativeUrl (s);
			try {
				Node node = project.getNode(url1);
				if (VFS.exists(url1))
					arraylist.add(node);
				else
				{
					Node node1 = findProjectNode(project, s);
					if (node1 != null)
						arraylist.add(node1);
				}
			}
			catch (Exception e) { }
		}

		return (Node[])arraylist.toArray(Node.EMPTY_ARRAY);
	}
	/**
	 * Only nodes before index i are saved. Projects and nodes of the default project are left out,
	 * but any other project owning a node, even one at or after i, still gets its saved list and
	 * active file cleared. Any exception ends the method silently.
	 */
	public static void setProjectOpenFiles(Node anode[], int i, Browser browser) {
		try {
			HashMap hashmap = new HashMap();
			Project project = Browser.getDefaultProject();
			for (int j = 0; j < anode.length; j++) {
				Node node = anode[j];
				Node project1 = node.getProject ();
				if (project1 != null && !project1.equals (project)) {
					ArrayList arraylist;
					// Creating the list even when no node is added makes sure that project's old
					// values are cleared below.
					if (!hashmap.containsKey (project1)) {
						arraylist = new ArrayList();
						hashmap.put(project1, arraylist);
					} else {
						arraylist = (ArrayList)hashmap.get(project1);
					}
					if (!(node instanceof Project) && j < i)
						arraylist.add(node);
				}
			}

			for (Iterator iterator = hashmap.keySet().iterator(); iterator.hasNext();) {
				Project project1 = (Project)iterator.next();
				Url url = project1.getUrl ().getParent ();
				// The old entries are read before clearing because they are the only source of
				// editor state for files without a live editor.
				String as[] = PROP_PROJECT_OPEN_FILES.getValues (project1);
				PROP_PROJECT_ACTIVE_FILE.setValue(project1, null);
				PROP_PROJECT_OPEN_FILES.setValues(project1, null);
				ArrayList arraylist = (ArrayList)hashmap.get(project1);
				if (arraylist.size() > 0) {
					String as1[] = new String[arraylist.size()];
					ContentManager contentmanager = browser.getContentManager();
					Node activeNode = contentmanager.getActiveNodeForProject(project1);
					for (int k = 0; k < arraylist.size(); k++) {
						Node node1 = (Node)arraylist.get(k);
						// UrlNodes are keyed by path relative to the project directory,
						// lightweight nodes by name, and others by display name, matching how
						// getProjectOpenFiles resolves entries.
						String s = node1 instanceof UrlNode ? url.getRelativePath(((UrlNode)node1).getUrl(), 2) : node1 instanceof LightweightNode ? ((LightweightNode)node1).getName() : node1.getDisplayName();
						// Records the active file only if the content manager's active node for
						// this project is among the saved nodes.
						if (activeNode != null && node1.equals(activeNode))
							PROP_PROJECT_ACTIVE_FILE.setValue(project1, s);
						if (node1 instanceof TextFileNode) {
							TextNodeViewer textnodeviewer = (TextNodeViewer)browser.getViewerOfType(node1, textNodeViewerClass == null ? (textNodeViewerClass = loadClass("com.borland.primetime.viewer.TextNodeViewer")) : textNodeViewerClass);
							String s1 = null;
							if (textnodeviewer == null || !textnodeviewer.hasExistingEditor()) {
								// no live editor: reuse the state saved previously for this entry
								for (int i1 = 0; i1 < as.length; i1++) {
									String s2 = as[i1];
									int j1;
									// Matches an old entry whose part before the first comma
									// equals this node's key and which carries a non-empty state.
									if ((j1 = s2.indexOf(SEPARATOR)) > 0 && s2.length() > j1 + 1 && s.equals(s2.substring(0, j1))) {
										s1 = s2.substring(j1 + 1);
										break;
									}
								}

							} else {
								// A live editor supplies its current state, which takes precedence
								// over the saved one.
								s1 = ((TextViewerComponent)textnodeviewer.getViewerComponent()).getEditorState();
							}
							if (s1 != null)
								s = String.valueOf((new StringBuffer(String.valueOf(s))).append(SEPARATOR).append(s1));
						}
						as1[k] = s;
					}

					PROP_PROJECT_OPEN_FILES.setValues(project1, as1);
				}
			}

		}
		catch (Exception exception) { }
	}

	/**
	 * Resolves the cookie each time; null if no cookie is set or resolution fails.
	 */
	public static Node getActiveFile() {
		if(activeFileCookie != null) {
			return activeFileCookie.getNode();
		} else {
			return null;
		}
	}


	/**
	 * Any node that is not a UrlNode, including null, clears the active file.
	 */
	public static void setActiveFile(Node node) {
		if(node instanceof UrlNode) {
			activeFileCookie = new UrlNodeCookie((UrlNode)node);
		} else {
			activeFileCookie = null;
		}
	}


	/**
	 * UrlNodeCookie.getNode returns null on failure, so the array can contain null entries.
	 */
	public static Node[] getOpenFiles() {
		ArrayList arraylist = new ArrayList();
		for(int i = 0; i < openFileCookies.size(); i++) {
			arraylist.add(((UrlNodeCookie)openFileCookies.get(i)).getNode());
		}
		return (Node[])arraylist.toArray(Node.EMPTY_ARRAY);
	}


	/**
	 * Nodes that are not UrlNodes are left out.
	 */
	public static void setOpenFiles(Node anode[]) {
		openFileCookies.clear();
		for(int i = 0; i < anode.length; i++) {
			if(anode[i] instanceof UrlNode) {
				UrlNodeCookie urlnodecookie = new UrlNodeCookie((UrlNode)anode[i]);
				openFileCookies.add(urlnodecookie);
			}
		}
	}


	public static boolean isRestoreFiles() {
		return PROP_RESTORE_FILES.getBoolean();
	}

	/**
	 * Returns the group only if its file exists; any exception gives null.
	 */
	public static ProjectGroup getActiveProjectGroup() {
		try {
			if (VFS.exists(activeProjectGroupUrl)) {
				return ProjectGroup.getProjectGroup(activeProjectGroupUrl);
			}
		}
		catch (Exception projectgroup) { }
		return null;
	}
	/**
	 * Only the URL is kept; the group is loaded again by getActiveProjectGroup.
	 */
	public static void setActiveProjectGroup(ProjectGroup projectgroup) {
		activeProjectGroupUrl = projectgroup == null ? null : projectgroup.getUrl ();
	}
	/**
	 * Returns the project only if its file exists; any exception gives null.
	 */
	public static Project getActiveProject() {
		try {
			if (VFS.exists(activeProjectUrl))
				return Project.getProject(activeProjectUrl);
		}
		catch (Exception exception) { }
		return null;
	}
	public static void setActiveProject(Project project) {
		activeProjectUrl = project == null ? null : project.getUrl ();
	}
	/**
	 * Project group URLs and missing files are skipped; the stored order is kept.
	 */
	public static Project[] getOpenProjects() {
		Url aurl[] = (Url[])openProjectUrls.toArray(Url.EMPTY_ARRAY);
		ArrayList arraylist = new ArrayList();
		for (int i = 0; i < aurl.length; i++)
			if (Project.isProjectExtension(aurl[i].getFileExtension())) {
				try {
					if (VFS.exists(aurl[i]))
						arraylist.add(Project.getProject(aurl[i]));
				}
				catch (Exception exception) { }
			}

		return (Project[])arraylist.toArray(new Project[arraylist.size()]);
	}
	/**
	 * Like getOpenProjects but includes existing project groups; URLs of other types are skipped.
	 */
	public static RootNode[] getOpenRootNodes() {
		Url aurl[] = (Url[])openProjectUrls.toArray(Url.EMPTY_ARRAY);
		ArrayList arraylist = new ArrayList();
		for (int i = 0; i < aurl.length; i++)
			if (Project.isProjectExtension(aurl[i].getFileExtension())) {
				try {
					if (VFS.exists(aurl[i]))
						arraylist.add(Project.getProject(aurl[i]));
				}
				catch (Exception exception) { }
			} else
				if (ProjectGroup.isProjectGroupExtension(aurl[i].getFileExtension())) {
					try {
						if (VFS.exists(aurl[i]))
							arraylist.add(ProjectGroup.getProjectGroup(aurl[i]));
					}
					catch (Exception exception) { }
				}

		return (RootNode[])arraylist.toArray(new RootNode[arraylist.size()]);
	}
	/**
	 * The default project is compared by identity and never stored.
	 */
	public static void setOpenRoots(RootNode arootnode[]) {
		openProjectUrls.clear();
		for (int i = 0; i < arootnode.length; i++)
			if (arootnode[i] != Browser.getDefaultProject())
				openProjectUrls.add(arootnode[i].getUrl());

	}
	public static void setOpenProjects(Project aproject[]) {
		openProjectUrls.clear();
		for (int i = 0; i < aproject.length; i++)
			openProjectUrls.add(aproject[i].getUrl());

	}
	/**
	 * Every stored path is resolved against the install root. Reopen entries are kept only if
	 * their files exist, open project URLs are kept unchecked, and each list is cleared before
	 * being refilled.
	 */
	public static void readProperties() {

		Url url = PropertyManager.getInstallRootUrl();
		String as[] = PROP_HISTORY_PROJECTS.getValues();
		reopenProjectUrls.clear();
		for (int i = 0; i < as.length; i++) {
			try {
				Url url2 = url.getRelativeUrl (as[i]);
				if (VFS.exists(url2))
					reopenProjectUrls.add(url2);
			}
			catch (Exception exception) { }
		}

		String as1[] = PROP_HISTORY_FILES.getValues();
		reopenFileUrls.clear();
		for (int j = 0; j < as1.length; j++) {
			try {
				Url url1 = url.getRelativeUrl (as1[j]);
				if (VFS.exists(url1))
					reopenFileUrls.add(url1);
			}
			catch (Exception exception1) { }
		}

		String as2[] = PROP_OPEN_PROJECTS.getValues();
		openProjectUrls.clear();
		for (int k = 0; k < as2.length; k++) {
			try {
				Url url3 = url.getRelativeUrl (as2[k]);
				openProjectUrls.add(url3);
			}
			catch (Exception exception2) { }
		}

		// When a property is absent, the current active project or group URL is left as it was.
		String s = PROP_ACTIVE_PROJECT.getValue();
		if (s != null)
			try {
				activeProjectUrl = url.getRelativeUrl (s);
			}
			catch (Exception exception3) { }
		String s1 = PROP_ACTIVE_PROJECT_GROUP.getValue();
		if (s1 != null)
			try {
				activeProjectGroupUrl = url.getRelativeUrl (s1);
			}
			catch (Exception exception4) { }
		String as3[] = PROP_OPEN_FILES.getValues();
		openFileCookies.clear();
		for (int l = 0; l < as3.length; l++) {
			try {
				// The cookie constructor throws for a missing node file or an entry without two
				// ';' parts, so such entries are dropped.
				UrlNodeCookie urlnodecookie = new UrlNodeCookie(as3[l], url);
				openFileCookies.add(urlnodecookie);
			}
			catch (Exception exception5) { }
		}

		String s2 = PROP_ACTIVE_FILE.getValue();
		if (s2 != null) {
			try {
				activeFileCookie = new UrlNodeCookie(s2, url);
			}
			catch (Exception exception6) { }
		}

		String s3 = PROP_LAST_DIRECTORY.getValue();
		if (s3 != null)
			try {
				Browser.setLastDirectoryUrl(url.getRelativeUrl(s3));
			}
			catch (Exception exception7) { }
	}
	/**
	 * Mirrors readProperties: each URL is written relative to the install root, and null list
	 * entries are skipped.
	 */
	public static void writeProperties() {
		Url url = PropertyManager.getInstallRootUrl();
		ArrayList arraylist = new ArrayList();
		for (int i = 0; i < reopenProjectUrls.size(); i++) {
			Url url1 = (Url)reopenProjectUrls.get(i);
			if (url1 != null)
				arraylist.add(url.getRelativePath(url1, 2));
		}

		PROP_HISTORY_PROJECTS.setValues((String[])arraylist.toArray(new String[arraylist.size()]));
		ArrayList arraylist1 = new ArrayList();
		for (int j = 0; j < reopenFileUrls.size(); j++) {
			Url url2 = (Url)reopenFileUrls.get(j);
			if (url2 != null)
				arraylist1.add(url.getRelativePath(url2, 2));
		}

		PROP_HISTORY_FILES.setValues((String[])arraylist1.toArray(new String[arraylist1.size()]));
		ArrayList arraylist2 = new ArrayList();
		for (int k = 0; k < openProjectUrls.size(); k++) {
			Url url3 = (Url)openProjectUrls.get(k);
			if (url3 != null)
				arraylist2.add(url.getRelativePath(url3, 2));
		}

		PROP_OPEN_PROJECTS.setValues((String[])arraylist2.toArray(new String[arraylist2.size()]));
		PROP_ACTIVE_PROJECT.setValue(activeProjectUrl == null ? null : url.getRelativePath(activeProjectUrl, 2));
		PROP_ACTIVE_PROJECT_GROUP.setValue(activeProjectGroupUrl == null ? null : url.getRelativePath(activeProjectGroupUrl, 2));
		ArrayList arraylist3 = new ArrayList();
		for (int l = 0; l < openFileCookies.size(); l++)
			arraylist3.add(((UrlNodeCookie)openFileCookies.get(l)).getRelativeString(url));

		PROP_OPEN_FILES.setValues((String[])arraylist3.toArray(new String[arraylist3.size()]));
		PROP_ACTIVE_FILE.setValue(activeFileCookie == null ? null : ((UrlNodeCookie)activeFileCookie).getRelativeString(url));
		Url url4 = Browser.getLastDirectoryUrl();
		// The last directory is written even when no value is set.
		PROP_LAST_DIRECTORY.setValue(url.getRelativePath(url4, 2));
	}
	public HistoryPropertyGroup() {
	}

	/**
	 * Registers an instance with the property manager; the byte arguments are not used.
	 */
	public static void initOpenTool(byte byte0, byte byte1) {
		PropertyManager.registerPropertyGroup(new HistoryPropertyGroup());
	}

	/**
	 * Menu action that reopens one history URL as a project, project group or file.
	 */
	static class ReopenUrlAction extends BrowserAction {
		Url url;

		/**
		 * A missing file is removed from both history lists and reported in the status view.
		 * Projects and groups become active; other files open as nodes of the active project, or
		 * of the default project if none is active. AssertionException messages are shown, and
		 * other exceptions are ignored.
		 */
		public void actionPerformed(Browser browser) {
			if (!VFS.exists(url)) {
				reopenProjectUrls.remove(url);
				reopenFileUrls.remove(url);
				browser.getStatusView().setText(Strings.format(Res.reopenFileMissingStatus, url.getFile()), 2);
			} else {
				try {
					if (Project.isProjectExtension(url.getFileExtension())) {
						Project project = Project.getProject(url);
						if (project != null) {
							browser.setActiveProject(project);
							browser.setLastOpenedUrl(url);
						} else {
							reopenProjectUrls.remove(url);
							browser.getStatusView().setText(Strings.format(Res.reopenProjectMissingStatus, url.getFile()), 2);
	
						}
					} else if (ProjectGroup.isProjectGroupExtension(url.getFileExtension())) {
						ProjectGroup projectgroup = ProjectGroup.getProjectGroup(url);
						if (projectgroup != null) {
							browser.setActiveProject (projectgroup, null);
							browser.setLastOpenedUrl(url);
						} else {
							reopenProjectUrls.remove(url);
							browser.getStatusView().setText(Strings.format(Res.reopenGroupMissingStatus, url.getFile()), 2);
						}
					} else {
						Project project1 = browser.getActiveProject();
						if (project1 == null)
							project1 = Browser.getDefaultProject();
						browser.setActiveNode(project1.getNode(url), true);
						browser.setLastOpenedUrl(url);
					}
				}
				catch (AssertionException eAss) {
					browser.getStatusView().setText(eAss.getMessage(), 2);
				}
				catch (Exception exception) { }
			}
		}

		/**
		 * Short text is the mnemonic, a space and the clipped file path. Only project files get
		 * the project description; groups and plain files get the file description. The icon comes
		 * from the file type, or is null for unknown extensions.
		 */
		public ReopenUrlAction(Url url1, char c) {
			url = url1;
			setShortText(String.valueOf((new StringBuffer("")).append(c).append(" ").append(ClipPath.clipMenuItemPath(url1.getFile(), 380))));
			if (Project.isProjectExtension(url1.getFileExtension()))
				setLongText(Strings.format(Res.reopenProjectDescription, url1.getFile()));
			else
				setLongText(Strings.format(Res.reopenFileDescription, url1.getFile()));

			setMnemonic(c);
			FileType filetype = FileType.getFileType(url1.getFileExtension());
			setSmallIcon(filetype != null ? filetype.getIcon() : null);
		}
	}

	/**
	 * Remembers a node by its project URL and node URL so it can be resolved later.
	 */
	static class UrlNodeCookie {

		/**
		 * Writes "projectPath;nodePath", both relative to url, in the form the string constructor
		 * parses.
		 */
		public String getRelativeString(Url url) {
			return String.valueOf((new StringBuffer(String.valueOf(url.getRelativePath(projectUrl, 2)))).append(";").append(url.getRelativePath(nodeUrl, 2)));
		}

		/**
		 * Loads the project and asks it for the node; any failure gives null.
		 */
		public Node getNode() {
			try {
				Project project = Project.getProject(projectUrl);
				return project.getNode(nodeUrl);
			}
			catch (Exception exception) {
				return null;
			}
		}

		/**
		 * Expects "projectPath;nodePath" relative to url; extra tokens are ignored, a missing
		 * token throws NoSuchElementException, and a node file that does not exist throws
		 * VetoException.
		 */
		public UrlNodeCookie(String s, Url url) throws Exception {
			StringTokenizer stringtokenizer = new StringTokenizer(s, ";");
			projectUrl = url.getRelativeUrl ((String)stringtokenizer.nextElement ());
			nodeUrl = url.getRelativeUrl ((String)stringtokenizer.nextElement ());
			if (!VFS.exists(nodeUrl))
				throw new VetoException(String.valueOf((new StringBuffer("Node ")).append(nodeUrl).append(" does not exist")));
			else
				return;
		}
		/**
		 * Takes both URLs from a live node; its project must be set.
		 */
		public UrlNodeCookie(UrlNode urlnode) {
			projectUrl = urlnode.getProject ().getUrl ();
			nodeUrl = urlnode.getUrl ();
		}

		Url nodeUrl;
		Url projectUrl;
		static final String PAIR_SEPARATOR = ";";
	}
}
