package com.borland.primetime.teamdev.vcs;

/**
 * A class that allows you to programatically perform project-file
 * merges.
 */
public class ProjectFileMerger
{
  private static DefaultProjectFileMerger defaultMerger;

  /**
   * Returns a String value that represents the project-file, which
   * contains the merged Workspace and Repository VCS settings.
   *
   * @return the resulting, merged, project-file contents.
   */
  public String updateWorkspaceWithRepositorySettings()
  {
    if(defaultMerger == null)
      defaultMerger = new DefaultProjectFileMerger();
    return defaultMerger.updateWorkspaceWithRepositorySettings();
  }

  /**
   * Returns a String value that represents the project-file, which
   * contains the merged Workspace and Repository VCS settings.
   *
   * @return the resulting, merged, project-file contents.
   */
  public String updateRepositoryWithWorkspaceSettings()
  {
    if(defaultMerger == null)
      defaultMerger = new DefaultProjectFileMerger();
    return defaultMerger.updateRepositoryWithWorkspaceSettings();
  }

  /**
   * A static method to register a custom project file merger.
   *
   * @param merger The custom merger object.
   */
  public static void registerCustomProjectFileMerger(DefaultProjectFileMerger merger)
  {
    defaultMerger = merger;
  }

  /**
   * Constructs a new ProjectFileMerger instance.
   *
   * @param workspaceFileContents a String value that represents the contents of
                                  the workspace version of the project-file.
   * @param repositoryFileContents a String value that represents the contents of
                                  the repository version of the project-file.
   */
  public ProjectFileMerger (String workspaceFileContents,
                           String repositoryFileContents)
  {
    if(defaultMerger == null)
      defaultMerger = new DefaultProjectFileMerger();
    defaultMerger.setWorkspaceProjectFileContents(workspaceFileContents);
    defaultMerger.setRepositoryProjectFileContents(repositoryFileContents);
  }
}
