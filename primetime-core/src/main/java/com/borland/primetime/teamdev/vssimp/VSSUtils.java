package com.borland.primetime.teamdev.vssimp;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Helpers of the Visual SourceSafe plug-in.
 */
public class VSSUtils
{
  /**
   * The table of how ss.exe words its output, one per language it is installed in.
   */
  private static final String SS_OUTPUT = "com.borland.primetime.teamdev.vssimp.SSOutput";

  /**
   * @return whether the active project has been placed in, or pulled from, SourceSafe
   */
  public static boolean isCurrentProjectUnderVSS()
  {
    Browser browser = Browser.getActiveBrowser();
    Project project = browser == null ? null : browser.getActiveProject();
    if (project == null)
      return false;
    String name = project.getAutoProperty("team", "VSSProjectName");
    return name != null && name.startsWith("$/");
  }

  /**
   * Reads how ss.exe words a part of its output in the language of the IDE, such as
   * "GettingFilename", the text of the lines naming a file being got.
   *
   * @param browser the browser the output is shown in
   * @param key the name of the text
   * @return the text, or the key itself when the table lacks it
   */
  public static String getLocalizedString(Browser browser, String key)
  {
    try
    {
      return ResourceBundle.getBundle(SS_OUTPUT).getString(key);
    }
    catch (MissingResourceException ex)
    {
      return key;
    }
  }
}
