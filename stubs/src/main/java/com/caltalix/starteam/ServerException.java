// Stand-in for the StarTeam SDK ServerException: an error the server reports.
package com.caltalix.starteam;

public class ServerException extends RuntimeException {
  public ServerException(String message) {
    super(message);
  }

  public String getErrorMessage() {
    return getMessage();
  }
}
