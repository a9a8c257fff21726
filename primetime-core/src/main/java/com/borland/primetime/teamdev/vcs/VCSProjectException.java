package com.borland.primetime.teamdev.vcs;

/**
 * Thrown when a project cannot be placed into or taken from version control.
 */
public class VCSProjectException extends VCSTaskFailureException {
  public VCSProjectException(String message) {
    super(message);
  }
}
