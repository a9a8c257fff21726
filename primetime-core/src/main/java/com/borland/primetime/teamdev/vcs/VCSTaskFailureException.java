package com.borland.primetime.teamdev.vcs;

/**
 * Thrown when a version control operation fails.
 */
public class VCSTaskFailureException extends Exception {
  public VCSTaskFailureException(String message) {
    super(message);
  }
}
