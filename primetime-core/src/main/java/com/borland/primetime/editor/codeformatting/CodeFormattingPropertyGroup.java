/*
 * Registers the formatting property group, which offers a formatting settings page for projects
 * only. It also seeds the user settings folder with the installed code style files. Files are
 * copied from the install's lib/formatting folder only when the settings formatting folder does
 * not exist yet.
 */
package com.borland.primetime.editor.codeformatting;

import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.util.TextFile;
import com.borland.primetime.vfs.Url;

import java.io.File;

public class CodeFormattingPropertyGroup implements PropertyGroup {
  /**
   * Matched with endsWith against the full path and has no leading dot, so any path ending in
   * these letters qualifies.
   */
  public static final String CODE_FORMATTING_EXTENSION = "codestyle";

  public void initializeProperties() {

  }

  public PropertyPageFactory getPageFactory(Object topic) {
    // Any topic that is not a project gets no page factory (null).
    if (topic instanceof Project) {
      final Project params = (Project) topic;

      return new PropertyPageFactory(Res.formattingPageName, Res.formattingPageTooltip) {
        public PropertyPage createPropertyPage() {
          // A new tabbed pane is built for the project each time a page is requested.
          return new CodeFormattingTabbedPane(params);
        }
      };
    }

    return null;
  }

  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    PropertyManager.registerPropertyGroup(new CodeFormattingPropertyGroup());

    Url url1 = PropertyManager.getInstallRootUrl().getRelativeUrl(
        "lib/formatting/");
    Url url2 = PropertyManager.getSettingsRootUrl().getRelativeUrl(
        "formatting/");

    // Copy the installed code styles into the user settings on first use
    if (!url2.getFileObject().exists()) {
      // Once this folder exists, no further copying happens, even if it stays empty or its files
      // are later deleted.
      url2.getFileObject().mkdirs();

      File file = url1.getFileObject();

      if (file.isDirectory()) {
        File[] files = file.listFiles();
        for (int i = 0; i < files.length; i++) {
          if (files[i].getAbsolutePath().endsWith(CODE_FORMATTING_EXTENSION)) {
            TextFile textFile1 = new TextFile(files[i]);

            TextFile textFile2 = new TextFile(new File(url2.getFileObject(), textFile1.getName()));
            // Writes the file's text content under the same file name in the settings folder.
            textFile2.setContents(textFile1.getContents());
          }
        }
      }
    }
  }
}
