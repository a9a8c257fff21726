package com.borland.primetime.teamdev.clearcase;

//------------------------------------------------------------------------------
/**
 * A ClearCase-specific exception.
 */
//------------------------------------------------------------------------------
class ClearCaseException extends Exception {
  //============================================================================
  //----------------------------------------------------------------------------

  /**
   * Exception creation with a specified error-message.
   * @param errorMessage a String instance
   */
  ClearCaseException(String errorMessage)
  {
    // The message is passed unchanged to Exception.
    super(errorMessage);
  }
}
