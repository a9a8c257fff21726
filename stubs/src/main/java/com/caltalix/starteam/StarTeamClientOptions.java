// Stand-in for the StarTeam SDK StarTeamClientOptions: the client's personal options.
package com.caltalix.starteam;

import java.io.*;
import java.util.Properties;

/** The personal options, kept in a properties file beside the server list. */
public class StarTeamClientOptions {
  private static StarTeamClientOptions instance;
  private final Properties props = new Properties();
  private long stamp = -1;

  public static synchronized StarTeamClientOptions getDefault() {
    if (instance == null)
      instance = new StarTeamClientOptions();
    instance.reloadIfNeeded();
    return instance;
  }

  public void reloadIfNeeded() {
    java.io.File f = ConfigFiles.getClientOptions();
    if (f.lastModified() == stamp)
      return;
    props.clear();
    stamp = f.lastModified();
    if (f.exists())
      try {
        InputStream in = new FileInputStream(f);
        props.load(in);
        in.close();
      }
      catch (IOException ex) {
      }
  }

  public void setOption(String name, String value) throws IOException {
    props.setProperty(name, value);
    java.io.File f = ConfigFiles.getClientOptions();
    f.getParentFile().mkdirs();
    OutputStream out = new FileOutputStream(f);
    props.store(out, null);
    out.close();
    stamp = f.lastModified();
  }

  public String getOption(String name, String defaultValue) {
    return props.getProperty(name, defaultValue);
  }

  private boolean flag(String name, boolean def) {
    return getOption(name, def ? "1" : "0").equals("1");
  }

  public String getFileDefaultEOL() {
    return getOption("FileDefaultEOL", "");
  }

  public boolean getFilePerformEOLConversion() {
    return flag("FilePerformEOLConversion", false);
  }

  public boolean getFileClearLocksOnCheckIn() {
    return flag("FileClearLocksOnCheckIn", true);
  }

  public boolean getFileMarkUnlockedFilesReadOnly() {
    return flag("FileMarkUnlockedFilesReadOnly", false);
  }

  public boolean getFileUseModifiedTimeStamp() {
    return flag("FileUseModifiedTimeStamp", false);
  }

  public boolean getFilePopupVisMergeAlways() {
    return flag("FilePopupVisMergeAlways", false);
  }

  public boolean getFileUseAlternateCompare() {
    return flag("FileUseAlternateCompare", false);
  }

  public boolean getFileUseAlternateMerge() {
    return flag("FileUseAlternateMerge", false);
  }

  public String getFileComparePath() {
    return getOption("FileComparePath", "");
  }

  public String getFileMergePath() {
    return getOption("FileMergePath", "");
  }

  public boolean getWorkspaceChangeScopeFolder() {
    return flag("WorkspaceChangeScopeFolder", false);
  }

  public boolean getWorkspaceFolderContext() {
    return flag("WorkspaceFolderContext", false);
  }
}
