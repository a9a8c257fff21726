// Stand-in for the StarTeam SDK starflow.UpdateConflictException: an item changed by someone else since it was read.
package com.caltalix.starteam.starflow;

public class UpdateConflictException extends RuntimeException {
  public UpdateConflictException(String message) {
    super(message);
  }
}
