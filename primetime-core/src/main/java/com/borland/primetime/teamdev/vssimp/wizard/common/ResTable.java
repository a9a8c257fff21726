/*
 * Holds the 14 English strings behind Res, built once in a static block and shared by every
 * instance. The constructor hands that same array to the inherited strings field, so
 * Table.getString and the format methods read from it. Index n here feeds the Res field that is
 * assigned from getString(n).
 */
package com.borland.primetime.teamdev.vssimp.wizard.common;

public class ResTable extends Res.Table
{
  public static final String signature = "\u78da\u6d8e\u410e\u0221\u0c45\u2fc4\u2d66\u3471"
                                       + "\ue184\u88ce\u1ea1\u2698\ud226\u2dc4\u787b\u9910"
                                       + "\u7431\u2efb\ufa7f\u5f1d\u2084\ub23a\u37fb\ue2ef"
                                       + "\u5e61\u060d\uc60d\u7aa9\u5452\ueef0\u4005\ue4a6"
                                       + "\u20e4\u3358\uaffa\u6289\u277a\ub099\u93b4\u38cb"
                                       + "\u7b62\u6432\u23d3\u27b7\u3324\uf935\u162e\uabc7"
                                       + "\u14f7\uca96\u1a92\u7ee8\uafff\u9a0a\u8269\ub501"
                                       + "\uce04\u9929\u858d\u8df0\u972d\u6c85\u9fcd\ua347"
                                       + "\uae14\ucdc4\u1563\u7bc1\u56c4\ued46\u5f7e\u003a"
                                       + "\u276a\u2c00";

  private static final String[] strings;

  public static long getCRC32() { return 1797093307L; }

  public static String getId() { return "package com.borland.primetime.teamdev.vssimp.wizard.common;  res"; }

  /**
   * The array reference is assigned, not copied, so every instance reads the same static array.
   */
  public ResTable() { super.strings = strings; }

  static
  {
    strings = new String[14];
    // Index 0 becomes Res.databaseInstructions; all fourteen indices must stay aligned with the
    // assignment order in the Res static block.
    strings[0] = "Select the directory containing the Visual SourceSafe database you want to use.  This directory contains a \"srcsafe.ini\" file in it.  Alternatively, you may type in the path to the directory on the network using the Universal Naming Convention (UNC).";
    strings[1] = "Select the directory that contains the Microsoft Visual SourceSafe runtime.  This directory is likely named \"win32\" and contains the \"ss.exe\" command line program. \n\nNOTE: Performance improves greatly when the VSS client is installed on a local file system rather than a local area network (LAN).";
    strings[2] = "Enter your user name and password for the selected VSS database.";
    strings[3] = "Directory:";
    strings[4] = "User name:";
    strings[5] = "Select Visual SourceSafe Database Directory";
    strings[6] = "Directory is not valid.";
    strings[7] = "Select Visual SourceSafe runtime directory";
    strings[8] = "Password:";
    strings[9] = "Enter User Name and Password";
    // Entries 10 and 11 are the values Res exposes as the password and user name mnemonics.
    strings[10] = "p";
    strings[11] = "u";
    strings[12] = "No Projects Found";
    strings[13] = "Could not pull VSS project. No valid projects found in database";
  }
}
