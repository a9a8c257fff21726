/*
 * Holds the editor's settings: global tab size, block indent, backup level and locale check, plus
 * a per-project line-ending style under the "editor.general" category. Line-ending styles are kept
 * as the strings "0" to "4", and EditorProjectPropertyPage maps them to and from its radio
 * buttons. readProperties pushes the stored tab size to EditorManager and re-applies every editor
 * option. initOpenTool registers one instance with the PropertyManager, and getPageFactory hands
 * out the editor page only for the editor topic.
 */
package com.borland.primetime.editor;

import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalIntegerProperty;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

public class EditorPropertyGroup implements PropertyGroup {
  public static final NodeProperty LINE_ENDING_STYLE;//Project property
  /**
   * These codes are what LINE_ENDING_STYLE stores and what the project page compares against, so
   * changing one breaks existing saved values.
   */
  public static final String LINE_ENDING_MAC = "4";
  public static final String LINE_ENDING_UNIX = "3";
  public static final String LINE_ENDING_WINDOWS = "2";
  public static final String LINE_ENDING_NATIVE = "1";
  public static final String LINE_ENDING_PRESERVED = "0";
  public static final GlobalBooleanProperty CHECK_LOCALE; //Preference

  public static final GlobalIntegerProperty BACKUP_LEVEL;
  public static final GlobalIntegerProperty TAB_SIZE;
  public static final GlobalIntegerProperty BLOCK_INDENT;
  public static final String CATEGORY = "editor.general";
  public static final String PAGE_NAME = Res.editorPageName;

  static {
    BLOCK_INDENT = new GlobalIntegerProperty(CATEGORY, "block_indent", 2);
    TAB_SIZE = new GlobalIntegerProperty(CATEGORY, "tab_size", 8);
    BACKUP_LEVEL = new GlobalIntegerProperty(CATEGORY, "backup_level", 10);
    CHECK_LOCALE = new GlobalBooleanProperty(CATEGORY, "check_locale", true);
    // The default "0" is LINE_ENDING_PRESERVED.
    LINE_ENDING_STYLE = new NodeProperty(CATEGORY, "line_ending.style", "0");
  }

  public void initializeProperties() {
    readProperties();
  }

  public PropertyPageFactory getPageFactory(final Object ident) {
    // The topic is matched by reference, not by equals; for any other ident null is returned and
    // no page is offered.
    if (ident == EditorManager.EDITOR_TOPIC) {
      return new PropertyPageFactory(PAGE_NAME, Res.editorPageTooltip) {
        public PropertyPage createPropertyPage() {
          return new EditorPropertyPage();
        }
      };
    }
    return null;
  }

  public static void readProperties() {
    EditorManager.setTabSize(TAB_SIZE.getInteger());
    EditorOption[] options = EditorManager.getEditorOptions();
    for (int i = 0; i < options.length; ++i) {
      options[i].setValue(options[i].getValue()); // re-apply each option's current value
    }
  }

  public static void initOpenTool(byte major, byte minor) {
    PropertyManager.registerPropertyGroup(new EditorPropertyGroup());
  }
}
