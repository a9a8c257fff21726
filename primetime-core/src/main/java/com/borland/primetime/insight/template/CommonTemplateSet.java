package com.borland.primetime.insight.template;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.TextEditorKit;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.properties.GlobalArrayProperty;

import javax.swing.Icon;

/**
 * Template set for all text file types, registered against the Project class. It has no stock
 * templates, so its templates come only from the recorded property.
 */
public class CommonTemplateSet extends TemplateSet {
  private static final String templatePropertyName = "editor.template";
  /**
   * Both properties share the "editor.template" category and differ only by name.
   */
  private static final GlobalArrayProperty recordedTemplatesProperty =
    new GlobalArrayProperty(templatePropertyName, "common.templates");
  private static final GlobalArrayProperty deletedStockProperty =
    new GlobalArrayProperty(templatePropertyName, "common.deletedstock");
  /**
   * These are resolved lazily through loadClass and cached here.
   */
  static Class fileNodeClass;
  static Class projectClass;
  static Class editorKitClass;

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so callers need no
   * try block.
   */
  static Class loadClass(String className) {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * @return The fileNodeType value
   */
  protected Class getFileNodeType() {
    // Cached on first use. Concurrent first calls only repeat the lookup, since the same name
    // resolves to the same class.
    return fileNodeClass != null
      ? fileNodeClass
      : (fileNodeClass = loadClass("com.borland.primetime.node.TextFileNode"));
  }

  /**
   * @return A template editor to edit templates of this set.
   */
  protected TemplateEditor getTemplateEditor() {
    // A new editor is built on every call.
    return new TemplateEditor(this);
  }

  /**
   *  Determine wether or not the provided template name corresponds to a stock
   *  edit template.
   *  @param templateName the name to check
   */
  public boolean isStockTemplate(String templateName) {
    // Always false, consistent with getStockTemplates returning an empty array.
    return false;
  }

  /**
   * Return the StockTemplates for the TemplateSet.  This set has none.
   */
  public CodeTemplate[] getStockTemplates() {
    return new CodeTemplate[0];
  }

  /**
   * Returns the GlobalArrayProperty used to store deleted StockTemplates.
   * @return The deletedStockTemplates value
   */
  protected GlobalArrayProperty getDeletedStockTemplates() {
    // Still provided even though this set has no stock templates.
    return deletedStockProperty;
  }

  /**
   *  Returns the GlobalArrayProperty used to persist user defined CodeTemplates.
   *  @return The recordedTemplates value
   */
  protected GlobalArrayProperty getRecordedTemplates() {
    return recordedTemplatesProperty;
  }

  /**
   * @return The editorKit for this TemplateSet
   */
  public TextEditorKit getEditorKit() {
    // Looks up the editor kit registered for the TextEditorKit class.
    return EditorManager.getEditorKit(
      editorKitClass != null
      ? editorKitClass
      : (editorKitClass = loadClass("com.borland.primetime.editor.TextEditorKit")));
  }

  /**
   * @return The pageTooltip resource for Properties page
   */
  public String getPageTooltip() {
    return Res.templatesForAllFileTypes;
  }

  /**
   * @return The pageIcon for the Properties pages of this Project/TemplateSet
   */
  public Icon getPageIcon() {
    return BrowserIcons.ICON_OPTIONS;
  }

  /**
   *  The name that is displayed in the Properties page for Templates.
   *  @return The pageName for Properties page
   */
  public String getPageName() {
    return Res.common;
  }

  /**
   * <p>Initializes this OpenTool: registers the common templateSet for
   * projects and reads its properties.</p>
   */
  public static void initOpenTool(byte b, byte b1) {
    // The byte arguments are not used here. The set is registered first and then its stored
    // properties are read.
    CommonTemplateSet cts = new CommonTemplateSet();
    TemplateManager.registerTemplateSet(
      projectClass != null
      ? projectClass
      : (projectClass = loadClass("com.borland.primetime.node.Project")),
      cts);
    cts.readProperties();
  }
}
