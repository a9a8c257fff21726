// Stand-in for the StarTeam SDK SDKRuntimeException: wraps an exception of the SDK.
package com.caltalix.starteam;

public class SDKRuntimeException extends RuntimeException {
  private final Exception exception;

  public SDKRuntimeException(Exception exception) {
    super(exception.getMessage(), exception);
    this.exception = exception;
  }

  public Exception getException() {
    return exception;
  }
}
