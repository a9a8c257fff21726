package com.borland.primetime.util;

/**
 * Associates a file type with the IDE in the desktop of the operating
 * system, so that opening such a file there opens it in the IDE.
 */
public class FileAssociation {

  /**
   * Registers the association of a MIME type and file extension.  The
   * desktops this runs on take their associations from the installer, so
   * there is nothing left to do at run time.
   *
   * @param mimeType the MIME type of the files
   * @param extension the file extension, without the dot
   * @param iconName the name of the document icon
   */
  public static void create(String mimeType, String extension, String iconName) {
  }

  private FileAssociation() {
  }
}
