package com.borland.primetime.help;

/**
 * Told when the help system starts, finishes and goes to a page.
 */
public interface HelpListener {
  public void helpStart();

  public void helpFinish();

  public void helpNavigate(String url);
}
