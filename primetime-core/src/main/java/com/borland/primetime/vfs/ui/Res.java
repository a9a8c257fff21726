package com.borland.primetime.vfs.ui;

/**
 * The strings of the Url chooser and explorer.
 */
class Res {

  // "Up one level" action
  static final String k = "Up One Level";
  static final String i = "U";
  static final String j = "Go to the parent directory";

  // "New folder" action and its prompt
  static final String fb = "New Folder";
  static final String db = "N";
  static final String eb = "Create a new folder in the selected directory";
  static final String ac = "Name of the new folder:";
  static final String zb = "New Folder";

  // Favorites
  static final String wb = "Favorites";
  static final String vb = "Favorite directories";
  static final String rc = "Add to Favorites";
  static final String pc = "A";
  static final String qc = "Add the current directory to the favorites";
  static final String gb = "Add \"{0}\" to the favorites as:";
  static final String z = "Edit Favorites...";
  static final String x = "E";
  static final String y = "Rename, reorder or remove favorites";
  static final String w = "Edit Favorites";
  static final String jb = "Favorites";
  static final String home = "Home";

  // Buttons of the favorites list: add, edit, remove
  static final String tc = "Add...";
  static final String sc = "A";
  static final String s = "Edit...";
  static final String r = "E";
  static final String u = "Remove";
  static final String t = "R";

  // Directory combo
  static final String cc = "Look in:";
  static final String bc = "L";
  static final String ib = "(multiple files)";

  // Chooser
  static final String explorerPageName = "Explorer";
  static final String openTitle = "Open";
  static final String selectDirectoryTitle = "Select Directory";
  static final String fileNameLabel = "File name:";
  static final String fileNameMnemonic = "N";
  static final String directoryLabel = "Directory:";
  static final String fileTypeLabel = "File type:";
  static final String fileTypeMnemonic = "T";
}
