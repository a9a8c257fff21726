package com.borland.primetime.help.viewer;

import java.awt.Frame;

/**
 * Tells the user of the host application that help is being loaded. HelpSystem finds the
 * implementation of the host by name.
 */
public interface LoadingHelp {

  /**
   * Shows the "loading" message.
   */
  public void displayLoadingHelp();

  /**
   * @return the frame the viewer and its errors are shown over, or null
   */
  public Frame getFrame();

  /**
   * Removes the "loading" message once the viewer is up.
   */
  public void clearLoadingHelp();
}
