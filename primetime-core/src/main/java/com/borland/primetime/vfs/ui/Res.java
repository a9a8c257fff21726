/*
 * Holds the fixed English texts of the Url chooser and its explorer page as package constants,
 * grouped by the action, list or dialog that shows them. The page and the chooser read these
 * fields directly, so a changed constant shows wherever that field is used.
 */
package com.borland.primetime.vfs.ui;

/**
 * The strings of the Url chooser and explorer.
 */
class Res {

  // "Up one level" action
  static final String upOneLevelText = "Up One Level";
  /**
   * Mnemonic strings are read by their first character, as charAt(0) shows for the file name and
   * type labels, so each must be non-empty.
   */
  static final String upOneLevelMnemonic = "U";
  static final String upOneLevelDescription = "Go to the parent directory";

  // "New folder" action and its prompt
  static final String newFolderText = "New Folder";
  static final String newFolderMnemonic = "N";
  static final String newFolderDescription = "Create a new folder in the selected directory";
  static final String newFolderPrompt = "Name of the new folder:";
  static final String newFolderTitle = "New Folder";

  // Favorites
  static final String favoritesGroupText = "Favorites";
  static final String favoritesGroupDescription = "Favorite directories";
  static final String addFavoriteText = "Add to Favorites";
  static final String addFavoriteMnemonic = "A";
  static final String addFavoriteDescription = "Add the current directory to the favorites";
  static final String addFavoritePromptFormat = "Add \"{0}\" to the favorites as:";
  static final String editFavoritesText = "Edit Favorites...";
  static final String editFavoritesMnemonic = "E";
  static final String editFavoritesDescription = "Rename, reorder or remove favorites";
  static final String editFavoritesTitle = "Edit Favorites";
  static final String favoritesListHeading = "Favorites";
  /**
   * Name of the favorite the explorer page adds for the user's home directory.
   */
  static final String home = "Home";

  // Buttons of the favorites list: add, edit, remove
  static final String addButtonText = "Add...";
  static final String addButtonMnemonic = "A";
  static final String editButtonText = "Edit...";
  static final String editButtonMnemonic = "E";
  static final String removeButtonText = "Remove";
  static final String removeButtonMnemonic = "R";

  // Directory combo
  static final String lookInLabel = "Look in:";
  static final String lookInMnemonic = "L";
  static final String multipleFilesText = "(multiple files)";

  // Chooser
  static final String explorerPageName = "Explorer";
  static final String openTitle = "Open";
  static final String selectDirectoryTitle = "Select Directory";
  static final String fileNameLabel = "File name:";
  /**
   * Also serves as the mnemonic of the directory label when choosing directories.
   */
  static final String fileNameMnemonic = "N";
  static final String directoryLabel = "Directory:";
  static final String fileTypeLabel = "File type:";
  /**
   * Used by the type label, which is shown only when choosing files.
   */
  static final String fileTypeMnemonic = "T";
}
