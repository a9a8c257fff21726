/*
 * Base for content-type formatters. Each instance owns five general settings, created with
 * defaults in the constructor: block indent, continuation indent, line ending style, tab character
 * use and tab size. Subclasses supply custom settings, property loading, buffer formatting and
 * indentation logic. getPropertyNamed finds a setting by category and name, checking the subclass
 * array before the general settings. The shared ACTION_FormatFile forwards to the editor's format
 * action and asks CodeFormattingManager whether to enable itself, so it is active only when a
 * registered formatter handles the active editor's content type.
 */
package com.borland.primetime.editor.codeformatting;

import com.borland.primetime.editor.EditorActions;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.EditorPropertyGroup;
import com.borland.primetime.editor.codeformatting.properties.SimpleBooleanProperty;
import com.borland.primetime.editor.codeformatting.properties.SimpleIntegerProperty;
import com.borland.primetime.editor.codeformatting.properties.SimpleProperty;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Project;
import com.borland.primetime.viewer.AbstractTextNodeViewer;

import java.awt.event.ActionEvent;
import java.util.HashMap;

public abstract class CodeFormatter {
  protected SimpleProperty[] properties;

  /**
   * Caches the viewer class used by update, so loadClass runs only while this field is still null.
   */
  static Class class$com$borland$primetime$viewer$AbstractTextNodeViewer;

  /**
   * Shared browser action whose mnemonic is the first character of the resource key string.
   */
  public static BrowserAction ACTION_FormatFile = new BrowserAction(Res.formatAllText, Res.formatAllMnemonicKey.
      charAt(0), Res.formatAllDescription, BrowserIcons.ICON_FORMAT_ALL) {
    public void actionPerformed(Browser browser) {
      // The formatting itself is done by the editor action; the browser is passed as event source,
      // with id 0 and no command string.
      EditorActions.ACTION_FormatFile.
          actionPerformed(new ActionEvent(browser, 0, null));

    }

    // Starts disabled and enables only when all of these hold: the active node has a text viewer
    // with an editor, at least one formatter is registered for that editor's content type, and the
    // editor is editable.
    public void update(Browser browser) {
      boolean aFlag = false;
      if (browser.getActiveNode() != null) {
        AbstractTextNodeViewer textViewer = (AbstractTextNodeViewer)
            browser.getViewerOfType(browser.getActiveNode(),
                                     (class$com$borland$primetime$viewer$AbstractTextNodeViewer == null ?
             (class$com$borland$primetime$viewer$AbstractTextNodeViewer =
             CodeFormatter.loadClass("com.borland.primetime.viewer.AbstractTextNodeViewer")) :
              class$com$borland$primetime$viewer$AbstractTextNodeViewer));

        if (textViewer != null && textViewer.getEditor() != null) {
          EditorPane editor = textViewer.getEditor();
          if (CodeFormattingManager.getCodeFormatters(editor.getContentType()).
              length > 0) {
            aFlag = editor.isEditable();
          }
        }
      }
      this.setEnabled(aFlag);
    }
  };

  public SimpleIntegerProperty tabSizeProperty;

  public SimpleBooleanProperty useTabCharProperty;

  public SimpleProperty lineEndingStyleProperty;

  public SimpleIntegerProperty continuationIndentProperty;

  public SimpleIntegerProperty blockIndentProperty;

  public static final String TAB_SIZE = "tabSize";

  public static final String LINE_ENDING_STYLE = "lineEndingStyle";

  /**
   * Line ending style values are kept as the strings "0" to "4", not as integers.
   */
  public static final String LINE_ENDING_MAC = "4";

  public static final String LINE_ENDING_UNIX = "3";

  public static final String LINE_ENDING_WINDOWS = "2";

  public static final String LINE_ENDING_NATIVE = "1";

  public static final String LINE_ENDING_PRESERVED = "0";

  public static final String USE_TAB_CHAR = "useTabChar";

  public static final String CONTINUATION_INDENT = "continuationIndent";

  public static final String BLOCK_INDENT = "blockIndent";

  public static final String GENERAL_FORMATTING = "generalFormatting";

  private static CodeFormatter defaultFormatter;

  private HashMap cache = new HashMap();

  /**
   * Turns a missing class into an Error, so callers need no checked exception handling.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException exception) {
      throw new NoClassDefFoundError(exception.getMessage());
    }
  }

  /**
   * Returns the first setting whose category and name both match, or null if none does. The
   * subclass properties array is searched first and skipped when null; then the general settings
   * are searched. For example, (GENERAL_FORMATTING, "tabSize") returns tabSizeProperty unless a
   * subclass entry has the same pair. Every entry in properties must be non-null.
   */
  public SimpleProperty getPropertyNamed(String category, String name) {
    if (this.properties != null) {
      for (int iterationVariable = 0; iterationVariable < this.properties.length; iterationVariable++) {
        if (this.properties[iterationVariable].getPropertyName().equals(name) &&
            this.properties[iterationVariable].getPropertyCategory().equals(category)) {
          return this.properties[iterationVariable];
        }
      }
    }

    SimpleProperty[] simpleProperties = this.getGeneralProperties();

    for (int iterationVariable = 0; iterationVariable < simpleProperties.length;
         iterationVariable++) {
      if (simpleProperties[iterationVariable].getPropertyName().equals(name) &&
          simpleProperties[iterationVariable].getPropertyCategory().equals(category)) {
        return simpleProperties[iterationVariable];
      }
    }

    return null;
  }

  public abstract void readProperties();

  public abstract void readProjectProperties(Project project);

  public abstract int getTrackedPos(int pos, int offset);

  public abstract int getIndentationForLine(String line, int lineNumber);

  public void setContinuationIndent(int indent) {
    this.continuationIndentProperty.setInteger(indent);
  }

  public boolean isUseTabChar() {
    return this.useTabCharProperty.getBoolean();
  }

  public void setUseTabChar(boolean useTabChar) {
    this.useTabCharProperty.setBoolean(useTabChar);
  }

  public void setTabSize(int tabSize) {
    this.tabSizeProperty.setInteger(tabSize);
  }

  public int getTabSize() {
    return this.tabSizeProperty.getInteger();
  }

  public int getContinuationIndent() {
    return this.continuationIndentProperty.getInteger();
  }

  /**
   * Unlike the other setters, this stores the indent as its decimal string, so 3 becomes "3".
   */
  public void setBlockIndent(int indent) {
    this.blockIndentProperty.setValue(Integer.toString(indent));
  }

  public int getBlockIndent() {
    return this.blockIndentProperty.getInteger();
  }

  public abstract String formatBuffer(char[] buffer, int start, int end);

  public abstract String formatBuffer(char[] buffer);

  /**
   * Builds a fresh five-element array on each call. The order is fixed: block indent, continuation
   * indent, line ending style, tab character, tab size.
   */
  public SimpleProperty[] getGeneralProperties() {
    SimpleProperty[] anArray = new SimpleProperty[5];

    anArray[0] = this.blockIndentProperty;
    anArray[1] = this.continuationIndentProperty;
    anArray[2] = this.lineEndingStyleProperty;
    anArray[3] = this.useTabCharProperty;
    anArray[4] = this.tabSizeProperty;
    return anArray;
  }

  public abstract SimpleProperty[] getCustomProperties();

  /**
   * Defaults are block indent 2, continuation indent 4, tab size 8, no tab characters, and the
   * editor's default line ending style. All five are in the GENERAL_FORMATTING category, so
   * getPropertyNamed finds them only with that category.
   */
  public CodeFormatter() {
    this.blockIndentProperty = new SimpleIntegerProperty(GENERAL_FORMATTING,
        "blockIndent", 2);
    this.continuationIndentProperty = new SimpleIntegerProperty(
        GENERAL_FORMATTING, "continuationIndent", 4);
    this.lineEndingStyleProperty = new SimpleProperty(GENERAL_FORMATTING,
        LINE_ENDING_STYLE, EditorPropertyGroup.
        LINE_ENDING_STYLE.getDefaultValue());
    this.useTabCharProperty = new SimpleBooleanProperty(GENERAL_FORMATTING,
        "useTabChar", false);
    this.tabSizeProperty = new SimpleIntegerProperty(GENERAL_FORMATTING,
        "tabSize", 8);
  }
}
