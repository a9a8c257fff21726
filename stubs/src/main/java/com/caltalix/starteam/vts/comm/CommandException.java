// Stand-in for the StarTeam SDK vts.comm.CommandException: a failed exchange with the server.
package com.caltalix.starteam.vts.comm;

public class CommandException extends RuntimeException {
  public CommandException(Exception cause) {
    super(cause.getMessage(), cause);
  }
}
