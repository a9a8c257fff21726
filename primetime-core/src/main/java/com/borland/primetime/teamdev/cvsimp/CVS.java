/*
 * Provides the CVS integration behind the IDE's version-control framework: menu and context action
 * groups, a wizard that pulls a project from a repository, and per-file queries such as binary
 * detection, revisions and source. getProjectStatus runs a dry-run "cvs -n update" in the project
 * directory and parses every stdout and stderr line into per-directory lists of VCSFileInfo held
 * in the shared statusCache map. The menu groups are static singletons built when the class loads,
 * and some of them write the static currentProject and activeNode fields as they are shown.
 * initOpenTool registers one CVS instance and the gallery wizard action.
 */
package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.FileType;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.teamdev.cvsimp.wizard.newproj.NewCVSProjectWizard;
import com.borland.primetime.teamdev.frontend.ProgressWindow;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.vcs.DeleteDialogInterface;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCS;
import com.borland.primetime.teamdev.vcs.VCSDeleteNotifier;
import com.borland.primetime.teamdev.vcs.VCSFactory;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.runner.ConsoleView;
import com.borland.primetime.util.runner.OutputRunnerListener;
import com.borland.primetime.util.runner.Runner;
import com.borland.primetime.util.runner.SimpleRunnerListener;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The VCS implementation registered with VCSFactory; most of its work goes through CVSCommand
 * runners, CVSOperation and CVSUtils for the active browser.
 */
public class CVS extends VCS
{
	/**
	 * Keyed by directory VCSFileInfo, each value is a List of VCSFileInfo for entries in that
	 * directory; cleared and rebuilt by every getProjectStatus call, which returns this same map.
	 */
	Map statusCache = new HashMap();
	/**
	 * Menu entry for the pull wizard, with a mnemonic, not marked as a new-project gallery item.
	 */
	public static final WizardAction WIZARD_NewCVSProjectFromRepository = new PullProjectWizardAction(Res.pullProjectWizardText, Res.pullProjectWizardMnemonic.charAt(0), false, null);
	/**
	 * Gallery variant of the same wizard: no mnemonic ('\0'), newProj true and placed on the
	 * project gallery page; registered in initOpenTool.
	 */
	private static final WizardAction newProjectWizardAction = new PullProjectWizardAction(Res.pullProjectGalleryText, '\0', true, Res.projectGalleryPage);
	/**
	 * Project auto-property name, under category "team", that stores pruned directory paths joined
	 * by ';'.
	 */
	public static final String PRUNED_DIRS_PROPERTY = "prunedDirectories";
	public static final String MAIN_BRANCH = Res.mainBranchText;
	/**
	 * Drives the enabled state and disabled reason of both PullProjectWizardAction instances.
	 */
	private static final InfoBooleanProperty cvsEnabledProperty = new InfoBooleanProperty("TeamDev", "cvs-enabled");

	public CVS()
	{
	}

	static InfoBooleanProperty getCvsEnabledProperty()
	{
	  return cvsEnabledProperty;
	}

	/**
	 * Builds the action that turns read-only files into CVS edits; c locates the browser and l is
	 * notified once the action finishes.
	 */
	public UpdateAction getRefactorCheckoutAction(final Url[] urls, final Component c, final ChangeListener l)
	{
		UpdateAction updateAction = new UpdateAction(Res.editReadOnlyText)
		{
		    public void actionPerformed(ActionEvent e)
		    {
		    	Browser browser = Browser.findBrowser(c);
		    	Runner runner = new CVSCommand();
		    	int count = urls.length;
		    	Project project = browser.getActiveProject();

		    	// Nothing runs unless the user answers Yes, but the change listener below is still
		    	// notified either way.
		    	if (JOptionPane.showConfirmDialog(c, Res.confirmEditPrompt, Res.confirmEditTitle, JOptionPane.YES_NO_OPTION,
		    	   JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
		    	{
					for (int i = 0; i < count; i++)
					{
						// Each file runs its own "cvs edit" from its parent directory, so urls in
						// different directories work in one pass.
						CVSUtils.setRunOptions(runner, urls[i].getParent().getFileObject(), CVSUtils.getCVSRoot(browser));
						runner.run("edit \"" + urls[i].getName() + "\"");
						FileNode node = project.getNode(urls[i]);

						// Only nodes open in the browser are re-checked, so their read-only state
						// is refreshed in the editor.
						if (browser.isOpenNode(node))
							node.check();

					}
		    	}
				// Fires after both Yes and No, so callers always learn the action completed.
				l.stateChanged(new ChangeEvent(this));
		    }

		    // Keeps whatever enabled state was last set; no context test is made.
		    public void update(Object context)
		    {
		      setEnabled(this.isEnabled());
		    }
	  	};

	  	updateAction.setSmallIcon(VCSIcons.VCS_CVS_EDIT);

	  	return updateAction;
	}

	/**
	 * Global menu group holding just the create-repository action.
	 */
	static class CVSGlobalMenuGroup extends ActionGroup
	{
		public CVSGlobalMenuGroup()
		{
			super(Res.cvsGroupText, Res.cvsGroupMnemonic.charAt(0), Res.cvsGroupDescription, VCSIcons.VCS_CVS, true);
			add(CVSActions.ACTION_CvsCreateRepository);
		}
	}

	/**
	 * Each call re-sets the help topic on the shared static group before returning it.
	 */
	public ActionGroup getVCSGlobalMenuGroup()
	{
		globalMenuGroup.setHelpTopic(PrimetimeHelp.TOPIC_DCVSTeamMenu);
  		return globalMenuGroup;
	}

	/**
	 * Delegates to a CVSOperation bound to the active browser; the false argument is passed
	 * through unchanged.
	 */
	public void removeFromIgnoreList( Url[] urls )
	{
		Browser browser = Browser.getActiveBrowser();
		CVSOperation op = new CVSOperation( browser );

		op.removeFromIgnoreList(urls, false);
	}

	public void addToIgnoreList( Url[] urls )
	{
		Browser browser = Browser.getActiveBrowser();
		CVSOperation op = new CVSOperation( browser );

		op.addToIgnoreList(urls, false);
	}

    public DeleteDialogInterface getDeleteDialog()
	{
		return null;
  	}

	public WizardAction getNewProjectFromVCSWizardAction()
	{
		return CVS.WIZARD_NewCVSProjectFromRepository;
	}

	/**
	 * Enabled only when CVSUtils finds a CVS Entries file for the active browser.
	 */
	public boolean isConfigureVCSMenuEnabled()
	{
		Browser browser = Browser.getActiveBrowser();

		return CVSUtils.doesCvsEntriesFileExist(browser);
	}

	public Icon getVCSIcon()
	{
	  return VCSIcons.VCS_CVS;
	}

	public ActionGroup getVCSContextMenuGroup()
	{
	  contextMenuGroup.setHelpTopic(PrimetimeHelp.TOPIC_DCVSTeamMenu);
	  return contextMenuGroup;
	}

	/**
	 * Static because the disabled group does not depend on a CVS instance; it shares the help
	 * topic with the enabled menus.
	 */
	public static ActionGroup getDisabledFileMenuGroup()
	{
	  disabledFileMenuGroup.setHelpTopic(PrimetimeHelp.TOPIC_DCVSTeamMenu);
	  return disabledFileMenuGroup;
	}

  	public ActionGroup getVCSFileMenuGroup()
  	{
		fileMenuGroup.setHelpTopic(PrimetimeHelp.TOPIC_DCVSTeamMenu);
  		return fileMenuGroup;
  	}

	public static ActionGroup getDisabledProjectMenuGroup()
	{
	  disabledProjectMenuGroup.setHelpTopic(PrimetimeHelp.TOPIC_DCVSTeamMenu);
	  return disabledProjectMenuGroup;
	}

  	/**
  	 * Unlike the other menu getters, no help topic is set here.
  	 */
  	public ActionGroup getVCSProjectMenuGroup()
  	{
		return projectMenuGroup;
  	}

	public String getDescription()
	{
      	return Res.vcsDescription;
	}

  	public String getName()
  	{
	    return "CVS";
  	}

	/**
	 * Re-reads the console-messages setting on each call and writes msg to a console view only
	 * when that setting allows it.
	 */
	private void logMessage(String msg)
	{
	    Browser browser = Browser.getActiveBrowser();
		Runner.setMessageViewEnabled(CVSUtils.isShowConsoleMessagesEnabled(browser));

		if (Runner.isMessageViewEnabled())
		{
			ConsoleView console = new ConsoleView(Res.consoleTitle);
			console.addMessage(msg);
		}
	}

	/**
	 * Decides binary status from CVS's own record first and falls back to the IDE file type. With
	 * no Entries file, true is returned at once. An Entries line such as "/logo.gif/1.3/date/-kb/"
	 * marks the file binary.
	 */
	public boolean isBinary(Url url)
	{
		// CVS keeps per-directory metadata in CVS/Entries beside the file.
		File file = new File(url.getFileObject().getParent(), "CVS" + File.separator + "Entries");

		if (!file.exists())
			return true;

		BufferedReader input = null;

		try
		{
			input = new BufferedReader(new FileReader(file));
			String line = "";
			String fileName = url.getName();
			boolean foundFileEntry = false;

			// Stops at the first line beginning "/name/", so line still holds that entry when the
			// loop ends.
			while ( (line = input.readLine()) != null)
			{
				foundFileEntry = line.startsWith("/" + fileName + "/");
				if ( foundFileEntry )
					break;
			}

			// The search starts at name length + 2, past the "/name/" prefix, so a name that
			// itself contains "-kb" is not mistaken for the keyword flag.
			if ( foundFileEntry )
				return line.indexOf("-kb", fileName.length() + 2) != -1;
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
		finally
		{
			try
			{
				if (input != null)
					input.close();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		// Reached when no Entries line matched or reading failed: a file with no file type, no
		// node type or a binary node type counts as binary.
		if ( url.getFileObject() == null)
			return true;
		File file2 = url.getFileObject();
		if (file2 == null)
			return true;
		FileType ft = FileType.getFileType(file2);
		if (ft == null)
			return true;
		Class nodeClass = ft.getNodeType();
		if (nodeClass == null || VCSUtils.isBinaryFileNode(nodeClass))
			return true;

		return false;
  	}

	/**
	 * Records dir as a cache key whose list holds its plain files, each with status 1, and
	 * recurses into subdirectories, each getting its own key; CVS metadata directories are not
	 * walked.
	 */
	private void collectFiles( File dir, Map cache )
	{
		List l = new ArrayList();

		// The list is put in the map before it is filled, so later adds show up through the map.
		cache.put( new VCSFileInfo( new Url( dir ), new CVSFileStatus( 1 ) ), l );

		File[] files = dir.listFiles();

		for( int i = 0, n = files.length; i < n; ++i )
		{
			if( files[i].isDirectory() )
			{
				if( !files[i].getName().equals( "CVS" ) )
					collectFiles( files[i], cache );
			}
			else
				l.add( new VCSFileInfo( new Url( files[i] ), new CVSFileStatus( 1 ) ) );
		}
	}

  	/**
  	 * Builds the status map for the whole project from a dry-run update, shown with a progress
  	 * window while CVS runs. Returns statusCache, not result; result only remembers 'C' paths so a
  	 * later 'U' line for the same path is skipped.
  	 */
  	public Map getProjectStatus(Project project)
  	{

	    Map result = new HashMap();

	    // statusCache is instance state, so results of an earlier call are dropped here and the
	    // returned map is replaced in place.
	    statusCache.clear();

	    // Shown before CVS starts and hidden and disposed at the end, including after the caught
	    // IOException or PatternSyntaxException.
	    ProgressWindow aw = new ProgressWindow(Browser.getActiveBrowser());

	    try
	    {
			File projectPath = ( (Url) project.getProjectPath() ).getFileObject();
			VCSUtils.getExcludedPaths(project);

			String fileName = projectPath.getCanonicalPath();

			String logMessage = Strings.format(Res.retrievingDirStatusFormat,fileName);

			aw.setIcon(VCSIcons.BUSY_ANIMATION);
			aw.setOperationText(logMessage);
			aw.setText(Res.waitingForCvsText);
			aw.setVisible(true);
			logMessage(logMessage);
			Runner runner = new CVSCommand();
			UpdateRunnerListener listener = new UpdateRunnerListener(aw);

			runner.setListener(new SimpleRunnerListener(listener));

			CVSUtils.setRunOptions(runner, projectPath, CVSUtils.getCVSRoot(Browser.getActiveBrowser()));

			// The project's prune setting picks the command and later decides whether the pruning
			// pass runs.
			CVSProjectState projectState = new CVSProjectState(project);
			if (projectState.isPruneEmptyDirsEnabled())
			  	runner.run("-n update -d -P");
			else
			  	runner.run("-n update -d");

	      	Pattern.compile("^cvs update: warning: (\\S+) was lost$");
	      	Pattern p1 = Pattern.compile("^Merging differences between ([\\d\\.]+) and ([\\d\\.]+) into (.+)");
	      	// cvs 1.12 writes "cvs update: `sub/B.java' is no longer in the repository"
	      	Pattern p2 = Pattern.compile("^cvs\\s.+?(?:warning:\\s|`)(.+?)'? is (?:not \\(any longer\\) pertinent|no longer in the repository)");

	      	// The whole stdout is parsed first, then stderr by an identical loop; a change to one
	      	// loop needs the same change in the other.
	      	ListIterator it = runner.getStdout().listIterator();
	      	Matcher m;
	      	// Carries the merge flag from a "Merging differences" line to the status line read
	      	// right after it.
	      	boolean mergingDifferences = false;
	      	while (it.hasNext())
	      	{
				String line = (String) it.next();

				// A "Merging differences" line is followed by the status line of the merged file,
				// which is read in its place. An 'M' or 'P' line reached this way gets status 4
				// instead of 0. A merge line with no line after it ends the loop.
				if ((m = p1.matcher(line)).find())
				{
		  			mergingDifferences = true;
		  			if (!it.hasNext())
		  				break;
		  			line = (String) it.next();
				} else
				{
		  			mergingDifferences = false;
		  			// A "not (any longer) pertinent" or "no longer in the repository" warning is
		  			// rewritten into the form of a removal line, e.g. "D src/Old.java", so that it
		  			// falls into case 'D'.
		  			if ((m = p2.matcher(line)).find())
		  				line = "D " + m.group(1);
				}

				// A status line has at least two characters: a status letter, then a space, with the
				// path starting at index 2. E.g. "M src/A.java" gives status 'M' and path
				// "src/A.java", relative to the project directory. Shorter lines are skipped.
				if (line.length() < 2)
					continue;
				char status = line.charAt(0);
				// The second character must be a space; e.g. "cvs update: ..." has 'v' there and
				// is skipped further down.
				boolean changedStatus = line.charAt(1) == ' ';

				// Paths are resolved against the project directory; trim removes stray surrounding
				// whitespace.
				Url u = new Url(new File(projectPath, line.substring(2).trim()));

				if( u.getFile().endsWith( project.getUrl().getName() ))
					continue; // the project file itself is skipped

				if (!changedStatus)
				  continue;

				// Letters not handled by the switch keep status 8.
				int fileStatus = 8;
				switch (status)
				{
					  // "U" means the repository copy would be brought down: 6 when the file
					  // exists locally, 5 when it does not. A path already seen as 'C' is ignored
					  // here.
					  case 'U':
					  {
						if (result.containsKey(u))
						  continue;
						fileStatus = u.getFileObject().exists() ? 6 : 5;
					  }
					  break;

					  // Recording the path in result makes any later 'U' for it skip.
					  case 'C':
					  {
						result.put(u, Boolean.TRUE);
						fileStatus = 3;
					  }
					  break;

					  // Gives 4 when this line followed a "Merging differences" line, 0 otherwise.
					  case 'M':
					  case 'P':
					  {
						fileStatus = mergingDifferences ? 4 : 0;
					  }
					  break;

					  case 'A':
						fileStatus = 2;
						break;
					  case 'D':
						fileStatus = 7;
						break;

					  // Unknown entries: project-local files are ignored; an unknown directory is
					  // walked by collectFiles so all its files get status 1 under their own
					  // directory keys, and no entry for the directory itself is added here.
					  case '?':
					  {
						if (VCSUtils.checkProjectLocal(u))
						  continue;

						if( u.getFileObject().isDirectory() )
						{
							collectFiles( u.getFileObject(), statusCache );
							continue;
						}
						else
							fileStatus = 1;
					  }
					  break;
				  }

				// Only status 5 carries the extra flag telling whether the path is in the
				// project's pending delete list.
				CVSFileStatus status_ = 
					fileStatus == 5 ?
							new CVSFileStatus( fileStatus, VCSDeleteNotifier.isInDeleteList( project, u ) ) :
							new CVSFileStatus( fileStatus );

				VCSFileInfo fileInfo = new VCSFileInfo( u, status_ );
				// The directory key is built with status 9; finding an existing list depends on
				// how VCSFileInfo compares keys.
				VCSFileInfo dirInfo = new VCSFileInfo( new Url( u.getParent().getFileObject() ), new CVSFileStatus( 9 ) );
				List cachedFiles = (List)statusCache.get( dirInfo );
				boolean addItem = true;

				// A 'C' line for a file already listed, e.g. by collectFiles, updates that entry
				// to 3 instead of adding a second entry for the same path.
				if( cachedFiles != null && fileStatus == 3 )
				{
					for( int i = 0; i < cachedFiles.size(); ++i )
					{
						VCSFileInfo cached = (VCSFileInfo)cachedFiles.get( i );
						if( cached.getUrl().equals( fileInfo.getUrl() ) )
						{
							cached.setStatus( new CVSFileStatus( 3 ) );
							addItem = false;
						}
					}
				}

				// Appends to the directory's list, creating and storing a new list the first time
				// a directory is seen.
				if( addItem )
				{
					if( cachedFiles != null )
					{
						cachedFiles.add( fileInfo );
					}
					else
					{
						cachedFiles = new ArrayList();

						cachedFiles.add( fileInfo );

						statusCache.put( dirInfo, cachedFiles );
					}
				}
	      	}
	      	// Second pass over stderr with the same parsing; mergingDifferences still holds the
	      	// last value from the stdout pass until the first stderr line is read.
	      	it = runner.getStderr().listIterator();

	      	while (it.hasNext())
	      	{
				String line = (String) it.next();
				if ((m = p1.matcher(line)).find())
				{
		  			mergingDifferences = true;
		  			if (!it.hasNext())
		  				break;
		  			line = (String) it.next();
				} else
				{
		  			mergingDifferences = false;
		  			if ((m = p2.matcher(line)).find())
		  				line = "D " + m.group(1);
				}

				if (line.length() < 2)
					continue;
				char status = line.charAt(0);
				boolean changedStatus = line.charAt(1) == ' ';

				Url u = new Url(new File(projectPath, line.substring(2).trim()));

				if( u.getFile().endsWith( project.getUrl().getName() ))
					continue; // the project file itself is skipped

				if (!changedStatus)
			  		continue;

				int fileStatus = 8;
				switch (status)
				{
					  case 'U':
					  {
						if (result.containsKey(u))
						  continue;
						fileStatus = u.getFileObject().exists() ? 6 : 5;
					  }
					  break;

					  case 'C':
					  {
						result.put(u, Boolean.TRUE);
						fileStatus = 3;
					  }
					  break;

					  case 'M':
					  case 'P':
					  {
						fileStatus = mergingDifferences ? 4 : 0;
					  }
					  break;

					  case 'A':
						fileStatus = 2;
						break;
					  case 'D':
						fileStatus = 7;
						break;

					  case '?':
					  {
						if (VCSUtils.checkProjectLocal(u))
						  continue;

						if( u.getFileObject().isDirectory() )
						{
							collectFiles( u.getFileObject(), statusCache );
							continue;
						}
						else
							fileStatus = 1;
					  }
					  break;
				  }

				CVSFileStatus status_ = 
					fileStatus == 5 ?
							new CVSFileStatus( fileStatus, VCSDeleteNotifier.isInDeleteList( project, u ) ) :
							new CVSFileStatus( fileStatus );

				VCSFileInfo fileInfo = new VCSFileInfo( u, status_ );
				VCSFileInfo dirInfo = new VCSFileInfo( new Url( u.getParent().getFileObject() ), new CVSFileStatus( 9 ) );
				List cachedFiles = (List)statusCache.get( dirInfo );
				boolean addItem = true;

				if( cachedFiles != null && fileStatus == 3 )
				{
					for( int i = 0; i < cachedFiles.size(); ++i )
					{
						VCSFileInfo cached = (VCSFileInfo)cachedFiles.get( i );
						if( cached.getUrl().equals( fileInfo.getUrl() ) )
						{
							cached.setStatus( new CVSFileStatus( 3 ) );
							addItem = false;
						}
					}
				}

				if( addItem )
				{
					if( cachedFiles != null )
					{
						cachedFiles.add( fileInfo );
					}
					else
					{
						cachedFiles = new ArrayList();

						cachedFiles.add( fileInfo );

						statusCache.put( dirInfo, cachedFiles );
					}
				}
			}

// PRUNING IMPLEMENTATION ---------------------------------

			String pruned = project.getAutoProperty("team", PRUNED_DIRS_PROPERTY);
	  		boolean dirsListUpdated = false;
	  		// Paths already known to be empty on the repository; they are not queried again.
	  		ArrayList prunedList = new ArrayList();

	  		if (pruned != null)
	  		{
				String milli = Long.toString(System.currentTimeMillis());
				if ( milli.endsWith("40") )
				{
				  	pruned = "";
				}

				StringTokenizer t = new StringTokenizer(pruned, ";");

				if (t.countTokens() > 0)
				{
                  	while (t.hasMoreTokens())
                  		prunedList.add(t.nextToken());
				}
	  		}

	  		// With pruning on, CVS reports each skipped new directory on stderr, e.g. "cvs update:
	  		// New directory `lib' -- ignored", which gives group(2) = "lib".
	  		if (projectState.isPruneEmptyDirsEnabled())
	  		{
	  			it = listener.getStderrIterator();
				Pattern p3 = Pattern.compile("cvs (\\S+): New directory `(\\S+)' -- ignored");
				Matcher m1;

				while (it.hasNext())
				{
					String sMess = (String)it.next();

					if ((m1 = p3.matcher(sMess)).find())
					{
						String s = m1.group(2);
						Url u = new Url(new File(projectPath,s));
						CVSOperation op = new CVSOperation(Browser.getActiveBrowser());
						String shortName = VCSUtils.getPathRelativeToProjectDirectory(Browser.getActiveBrowser(), u);

						// Only directories not already in the pruned list cost a repository query,
						// and the progress text shows which one is being checked.
						if (!prunedList.contains(shortName))
						{
							aw.setText(Strings.format(Res.checkingForFilesFormat, shortName));

							// Empty directories are added to the pruned list; non-empty ones are
							// added to the cache with status 10 under their parent directory.
							boolean isEmpty = op.isDirectoryEmptyOnRepo(shortName);

							if (isEmpty)
							{
								prunedList.add(shortName);
								dirsListUpdated = true;
							}
							else
							{
									CVSFileStatus status = new CVSFileStatus( 10 );
									VCSFileInfo fileInfo = new VCSFileInfo( u, status );
									VCSFileInfo dirInfo = new VCSFileInfo( new Url( u.getParent().getFileObject() ), new CVSFileStatus( 10 ) );
									List cachedFiles = (List)statusCache.get( dirInfo );

									if( cachedFiles != null )
									{
										cachedFiles.add( fileInfo );
									}
									else
									{
										cachedFiles = new ArrayList();

										cachedFiles.add( fileInfo );

										statusCache.put( dirInfo, cachedFiles );
									}
							}
						}
					}
				}
				// The property is rewritten only when a new directory was added; e.g. ["a", "b/c"]
				// is stored as "a;b/c" with no trailing separator.
				if (dirsListUpdated)
				{
					StringBuffer buf = new StringBuffer();

					for (int i = 0; i < prunedList.size(); i++)
					{
						buf.append((String) prunedList.get(i));
						if (i != prunedList.size() - 1)
						  buf.append(';');
					}

					project.setAutoProperty("team", PRUNED_DIRS_PROPERTY, buf.toString());
				}
	    	}
        }
        catch(PatternSyntaxException e)
        {
			e.printStackTrace();
        }
        catch(IOException e)
        {
			e.printStackTrace();
        }

	    aw.setVisible(false);

	    aw.dispose();

	    // The caller receives the same map object this instance keeps and clears on the next call.
	    return statusCache;
	}

	/**
	 * Collects each output line from the dry-run update in per-stream lists and newline-terminated
	 * text, and shows the latest line in the progress window so the user sees CVS progress.
	 */
	class UpdateRunnerListener implements OutputRunnerListener
	{
		ArrayList stdoutLines;
		ArrayList stderrLines;
		StringBuffer stdoutText;
		StringBuffer stderrText;
		ProgressWindow progressWindow;

		public UpdateRunnerListener(ProgressWindow window)
		{
			stdoutLines = new ArrayList();
			stderrLines = new ArrayList();
			stderrText = new StringBuffer();
			stdoutText = new StringBuffer();
			progressWindow = window;
		}

		public ListIterator getStderrIterator()
		{
			return stderrLines.listIterator();
		}

		public ListIterator getStdoutIterator()
		{
			return stdoutLines.listIterator();
		}

		public StringBuffer getStdoutText()
		{
			return stdoutText;
		}

		public StringBuffer getStderrText()
		{
			return stderrText;
		}

		public void processFinished(boolean aH, String aHostName)
		{
		}

		/**
		 * Every stderr line goes to both the list, read later for the pruning pass, and the text
		 * buffer, then replaces the progress text.
		 */
		public void stderrText(String aHostName)
		{
			stderrLines.add(aHostName);
			stderrText.append(aHostName).append('\n');
			progressWindow.setText(aHostName);
		}

		public void stdoutText(String aHostName)
		{
			stdoutLines.add(aHostName);
			stdoutText.append(aHostName).append('\n');
			progressWindow.setText(aHostName);
		}
	}

	/**
	 * Logs the revision being fetched, then delegates to CVSOperation for the active browser.
	 */
	public byte[] getSource(Url url, RevisionInfo version)
	{
	    Browser browser = Browser.getActiveBrowser();
		logMessage(Strings.format(Res.retrievingRevisionSourceFormat,version.getRevisionNumber().getRevisionString()));
		CVSOperation op = new CVSOperation(browser);

		return op.getSource(url, version);
  	}

  	public Vector getRevisions(Url url)
  	{
	    Browser browser = Browser.getActiveBrowser();
		logMessage(Strings.format(Res.retrievingRevisionsFormat,url.getFileObject().getName()));
		CVSOperation op = new CVSOperation(browser);

		return op.getRevisions(url);
  	}

  	/**
  	 * Writes the check to the console only when console messages are enabled; the answer comes
  	 * from CVSUtils.isFileUnderCVS.
  	 */
  	public boolean isUnderVCS(Url url)
  	{
	    Browser browser = Browser.getActiveBrowser();
		Runner.setMessageViewEnabled(CVSUtils.isShowConsoleMessagesEnabled(browser));

		if (Runner.isMessageViewEnabled())
		{
			ConsoleView console = new ConsoleView(Res.consoleTitle);

			console.addMessage(Strings.format(Res.checkingUnderCvsFormat,url.getName()));
		}
		return CVSUtils.isFileUnderCVS(url);
   	}

  	public PropertyPage getProjectConfigPageNew(Project project)
	{
		return new CVSPropertyPage(project);
	}

  	/**
  	 * Registers a new CVS instance with VCSFactory and adds the gallery wizard action to
  	 * WizardManager.
  	 */
  	public static void initOpenTool(byte major, byte minor)
  	{
    	VCSFactory.addVCS(new CVS());
		WizardManager.registerWizardAction(newProjectWizardAction);
  	}

	/**
	 * Set by CVSProjectGroup_2 as its menu is updated or its first action is fetched, so project
	 * actions can read the active project.
	 */
	public static Project currentProject = null;

	/**
	 * Project menu: main update, status, commit and create-module actions, plus sync-settings and
	 * administration submenus that need a CVS Entries file.
	 */
	static class CVSProjectGroup_2 extends ActionGroup
	{
		/**
		 * Fetching the first action refreshes currentProject from the project view before any
		 * action in the menu is used.
		 */
		public Action getAction( int index )
		{
			if (index == 0)
				currentProject = Browser.getActiveBrowser().getProjectView().getActiveProject();
			return super.getAction(index);
		}

    	/**
    	 * Refreshes currentProject from the browser's active project before the children update.
    	 */
    	public void update(Object context)
    	{
	    	currentProject = Browser.getActiveBrowser().getActiveProject();
	    	super.update(context);
    	}

		public CVSProjectGroup_2()
	  	{
			add(CVSActions.ACTION_CvsProjectUpdate);
			add(CVSActions.ACTION_CvsProjectStatus);
			add(CVSActions.ACTION_CvsProjectCommit);
			add(CVSActions.ACTION_CvsProjectCreateModule);

			ActionGroup portView = new ActionGroup(Res.syncSettingsText, Res.syncSettingsMnemonic.charAt(0), Res.syncSettingsDescription, BrowserIcons.ICON_PROJECT, true)
			{

				// Turns off the runner message view on every update, then enables the pull and
				// post actions only when a CVS Entries file exists.
				public void update(Object context)
				{
					Browser browser = Browser.findBrowser(context);
				    Runner.setMessageViewEnabled(false);

					if (CVSUtils.doesCvsEntriesFileExist(browser))
					{
						setEnabled(true);
						super.update(context);
					}
					else
						setEnabled(false);
				}
			};
			portView.add(CVSActions.ACTION_CvsPullProject);
			portView.add(CVSActions.ACTION_CvsPostProject);
	   		add(portView);

	   		// Enabled only when a CVS Entries file exists; children are updated only in that case.
	   		ActionGroup administrationGroup = new ActionGroup(Res.adminGroupText, Res.adminGroupMnemonic.charAt(0), Res.adminGroupDescription, VCSIcons.VCS_ADMINISTRATION, true)
	   		{

				public void update(Object context)
				{
					Browser browser = Browser.findBrowser(context);

					if (CVSUtils.doesCvsEntriesFileExist(browser))
					{
					  	setEnabled(true);
					    super.update(context);
				  	}
					else
						setEnabled(false);
   				}
			};

			add(administrationGroup);

			// The three unnamed groups nest labels and branches, special updates and merges, and
			// branch creation as separate sets inside the administration submenu.
			ActionGroup repositoryActionsGroup = new ActionGroup();
			repositoryActionsGroup.add(CVSActions.ACTION_CvsProjectVersionLabel);
			repositoryActionsGroup.add(CVSActions.ACTION_CvsProjectDeleteVersionLabel);
			repositoryActionsGroup.add(CVSActions.ACTION_CvsProjectModifyBranch);

			ActionGroup downloadVersionActionGroup = new ActionGroup();
			downloadVersionActionGroup.add(CVSActions.ACTION_CvsProjectUpdateSpecial);
			downloadVersionActionGroup.add(CVSActions.ACTION_CvsProjectMerge);

			ActionGroup createBranchActionGroup = new ActionGroup();
			createBranchActionGroup.add(CVSActions.ACTION_CvsProjectCreateBranch);

			administrationGroup.add(repositoryActionsGroup);
			administrationGroup.add(downloadVersionActionGroup);
			administrationGroup.add(createBranchActionGroup);
	  	}
	}

	/**
	 * Mirror of the project menu built from the disabled action variants; both of its submenus
	 * disable themselves on every update.
	 */
	static class CVSProjectGroupDisabled_2 extends ActionGroup
	{
		public CVSProjectGroupDisabled_2()
	  	{
			add(CVSActions.ACTION_CvsProjectUpdateDisabled);
			add(CVSActions.ACTION_CvsProjectCommitDisabled);
		  	add(CVSActions.ACTION_CvsProjectCreateModuleDisabled);
		  	add(CVSActions.ACTION_CvsCreateRepositoryDisabled);

		  	ActionGroup portDisabledView = new ActionGroup(Res.syncSettingsText, Res.syncSettingsDisabledMnemonic.charAt(0), Res.syncSettingsDescription, BrowserIcons.ICON_PROJECT, true)
			{

				public void update(Object context)
				{
					setEnabled(false);
				}
			};
			portDisabledView.add(CVSActions.ACTION_CvsPullProjectDisabled);
			portDisabledView.add(CVSActions.ACTION_CvsPostProjectDisabled);
		  	portDisabledView.setEnabled(false);
		  	add(portDisabledView);

		  	ActionGroup administrationGroupDisabled = new ActionGroup(Res.adminGroupText, Res.adminGroupMnemonic.charAt(0), Res.adminGroupDescription, BrowserIcons.ICON_CUSTOMTOOLS, true)
		  	{
				public void update(Object context)
				{
					setEnabled(false);
				}
			};
		  	add(administrationGroupDisabled);
  		}
	}

	/**
	 * File menu: per-file actions plus a watches submenu whose enabled state follows the active
	 * node.
	 */
	static class CVSFileGroup_2 extends ActionGroup
	{
		/**
		 * Fetching the first action refreshes the static activeNode used by the file actions.
		 */
		public Action getAction( int index )
		{
			if (index == 0)
				activeNode = VCSUtils.getBrowserActiveNode();
			return super.getAction(index);
		}

		public CVSFileGroup_2()
		{
			add(CVSActions.ACTION_CvsFileUpdate);
			add(CVSActions.ACTION_CvsFileCheckin);
			add(CVSActions.ACTION_CvsFileStatus);
			add(CVSActions.ACTION_CvsFileAdd);
			add(CVSActions.ACTION_CvsFileRemove);
			add(CVSActions.ACTION_CvsFileRevert);

			ActionGroup cvsWatchesGroup = new ActionGroup(Res.watchesGroupText, Res.watchesGroupMnemonic.charAt(0), Res.watchesGroupDescription, VCSIcons.VCS_CVS_WATCHES, true)
			{
				// Enabled for a Project context, or for a non-null active node that is neither
				// binary nor deleted when a CVS Entries file exists.
				public void update(Object context)
				{
				    Browser browser = Browser.findBrowser(context);
					activeNode = VCSUtils.getBrowserActiveNode();
					boolean enable = context instanceof Project || (activeNode != null && !(VCSUtils.isBinaryFileNode(activeNode.getClass()) || VCSUtils.isNodeDeleted(activeNode)) && CVSUtils.doesCvsEntriesFileExist(browser));

					setEnabled(enable);
				  	super.update(context);
				}
			};
			cvsWatchesGroup.add(CVSActions.ACTION_CvsFileAddWatch);
			cvsWatchesGroup.add(CVSActions.ACTION_CvsFileRemoveWatch);
			cvsWatchesGroup.add(CVSActions.ACTION_CvsFileEdit);
			cvsWatchesGroup.add(CVSActions.ACTION_CvsFileUnEdit);
			add(cvsWatchesGroup);
   		}
    }

	/**
	 * Written by CVSFileGroup_2 whenever its first action is fetched or its watches submenu
	 * updates.
	 */
	public static FileNode activeNode = null;

	/**
	 * Disabled file menu: the disabled action variants and an empty watches group that is always
	 * disabled.
	 */
	static class CVSFileGroupDisabled extends ActionGroup
	{
		public CVSFileGroupDisabled()
		{
			add(CVSActions.ACTION_CvsFileUpdateDisabled);
			add(CVSActions.ACTION_CvsFileCheckinDisabled);
			add(CVSActions.ACTION_CvsFileStatusDisabled);
			add(CVSActions.ACTION_CvsFileAddDisabled);
			add(CVSActions.ACTION_CvsFileRemoveDisabled);
			AbstractAction disabledCvsWatchesGroup = new ActionGroup(Res.watchesGroupText, Res.watchesGroupMnemonic.charAt(0), Res.watchesGroupDescription, VCSIcons.VCS_CVS_WATCHES, true);
			disabledCvsWatchesGroup.setEnabled(false);
			add(disabledCvsWatchesGroup);
		}
   	}

	/**
	 * Popup version of the CVS actions for context menus, with the watch and edit actions grouped
	 * together.
	 */
	static class CVSContextMenuGroup extends ActionGroup
	{
		public CVSContextMenuGroup()
		{
			super(Res.cvsGroupText, Res.cvsGroupMnemonic.charAt(0), Res.cvsGroupDescription, VCSIcons.VCS_CVS, true);
			add(CVSActions.ACTION_CvsUpdate);
			add(CVSActions.ACTION_CvsCheckin);
			add(CVSActions.ACTION_CvsStatus);
			add(CVSActions.ACTION_CvsAdd);
			add(CVSActions.ACTION_CvsRemove);

			ActionGroup cvsWatchesGroup = new ActionGroup();
			cvsWatchesGroup.add(CVSActions.ACTION_CvsAddWatch);
			cvsWatchesGroup.add(CVSActions.ACTION_CvsRemoveWatch);
			cvsWatchesGroup.add(CVSActions.ACTION_CvsEdit);
			cvsWatchesGroup.add(CVSActions.ACTION_CvsUnEdit);

			add(cvsWatchesGroup);
			setPopup(true);
   		}
    }

	/**
	 * Built once when the class loads and shared by every CVS instance; they come after the wizard
	 * fields, which are initialized earlier.
	 */
	static CVSProjectGroupDisabled_2 disabledProjectMenuGroup = new CVSProjectGroupDisabled_2();
	static CVSProjectGroup_2    projectMenuGroup         = new CVSProjectGroup_2();
	static CVSFileGroupDisabled      disabledFileMenuGroup = new CVSFileGroupDisabled();
	static CVSFileGroup_2            fileMenuGroup         = new CVSFileGroup_2();
	static CVSContextMenuGroup       contextMenuGroup      = new CVSContextMenuGroup();
	static CVSGlobalMenuGroup        globalMenuGroup       = new CVSGlobalMenuGroup();

	/**
	 * Opens NewCVSProjectWizard; enabled only while the TeamDev "cvs-enabled" info property is
	 * true.
	 */
	private static final class PullProjectWizardAction extends WizardAction
	{
		/**
		 * When disabled, the property's state text becomes the reason shown to the user.
		 */
		public void update(Object context)
		{
			super.update(context);
			setEnabled(CVS.getCvsEnabledProperty().getBoolean());
			if (!isEnabled())
        		setDisabledReason(CVS.getCvsEnabledProperty().getState());
		}

		protected Wizard createWizard()
		{
			return new NewCVSProjectWizard();
		}

		/**
		 * id names the gallery page for the gallery instance and is null for the menu instance.
		 */
		public PullProjectWizardAction(String title, char mnemonic, boolean newProj, String id)
		{
			super(title, mnemonic, Res.pullProjectWizardDescription, VCSIcons.VCS_PULL_PRJ,
					  Icons.getIcon(CVS.class, "CVSProjectWizard.gif"), newProj, id);
		}
	}
}
