/*
 * Holds the workspace and repository project-file contents set by ProjectFileMerger and returns
 * one of them unchanged. Updating the workspace returns the repository text, updating the
 * repository returns the workspace text, and either is null until its setter has run.
 */
package com.borland.primetime.teamdev.vcs;

/**
 * Simply returns the workspace or repository version; performs no real merge.
 */
public class DefaultProjectFileMerger
{
  protected String repositoryProjectFileContents;
  protected String workspaceProjectFileContents;

  public String updateWorkspaceWithRepositorySettings()
  {
    return repositoryProjectFileContents;
  }

  public String updateRepositoryWithWorkspaceSettings()
  {
    return workspaceProjectFileContents;
  }

  public void setRepositoryProjectFileContents(String repositoryProjectFileContents)
  {
    this.repositoryProjectFileContents = repositoryProjectFileContents;
  }

  public void setWorkspaceProjectFileContents(String workspaceProjectFileContents)
  {
    this.workspaceProjectFileContents = workspaceProjectFileContents;
  }
}
