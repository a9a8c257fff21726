package com.borland.primetime.teamdev.vcs;

/**
 * Thrown when logging in to a version control server fails.
 */
public class VCSLoginException extends Exception {
  public VCSLoginException(String message) {
    super(message);
  }
}
