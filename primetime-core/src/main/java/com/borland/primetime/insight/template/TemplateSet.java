package com.borland.primetime.insight.template;

import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.TextEditorKit;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.properties.InfoBooleanProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Style;

/**
 Describes a set of code templates associated with a particular node type/language.
 A single node type can have many different languages, and provide different sets of templates for each language context.
 */
public abstract class TemplateSet {

  static Class textFileNodeClass;
  /**
   * Loads a class by name and turns a missing class into an unchecked error.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Get an array of TemplateMacros that can be used in this TemplateSet.
   * Note: Returns an array of global TemplateMacros and the place holder TemplateMacro.
   * @return an array of macros.
   */
  protected TemplateMacro[] getAvailableMacros() {
    TemplateMacro[] globalTemplateMacros = com.borland.primetime.insight.template.TemplateMacroManager.getMacros(getFileNodeType());

    List temp = new ArrayList();
    // Always adds the selection placeholder macro, which expands to an empty string, ahead of the
    // global macros. The sort below decides its final position.
    temp.add(new TemplateMacro(Res.selectionVariable, Res.selectionPlaceholderAlt, textFileNodeClass == null? textFileNodeClass = loadClass("com.borland.primetime.node.TextFileNode") : textFileNodeClass) {
      public String expandMacro(TextFileNode node, int selectionStart, int selectionEnd) {
        return "";
      }
    });
    if (globalTemplateMacros != null) {
      for (int i = 0; i < globalTemplateMacros.length; i++) {
        temp.add(globalTemplateMacros[i]);
      }
    }
    // Sorts by macro name, ascending and case-sensitive. Every element must be a TemplateMacro.
    Collections.sort(temp, nameComparator);
    return (TemplateMacro[])temp.toArray(new TemplateMacro[temp.size()]);
  }

  /**
   * gets the editor used for the templates of this set
   * @return the appropriate <CODE>TemplateEditor</CODE>
   */
  protected abstract TemplateEditor getTemplateEditor();

  /**
   * Kept sorted by addTemplate and setTemplates, and starts empty, never null.
   */
  protected CodeTemplate[] templateMap = new CodeTemplate[0];

  protected abstract GlobalArrayProperty getDeletedStockTemplates();
  protected abstract GlobalArrayProperty getRecordedTemplates();

  private static final InfoBooleanProperty usableProperty =
          new InfoBooleanProperty("CodeTemplate", "usable");

  private static SortByName nameComparator = new SortByName();

  /**
   * Stored as "name,description,code". A comma inside the name or description shifts the fields
   * when decoded, but commas in the code survive.
   */
  private static String encodeTemplate(CodeTemplate dt) {
    String ret = dt.getTemplateName() +
            "," +
            dt.getDescription() +
            "," +
            dt.getExpandedString();
    return ret;
  }

  private static CodeTemplate decodeTemplate(String template) {
    try {
      CodeTemplate ret;
      int first = template.indexOf(',');
      int second = template.indexOf(',', first + 1);
      if (second < 0) {
        throw new NoSuchElementException();
      }
      String name = template.substring(0, first); // name
      String description = template.substring(first + 1, second); // description

      // The rest of the string after the second comma is the code. For example, "for,loop,a,b"
      // gives name "for", description "loop" and code "a,b".
      String dlfn = template.substring(second + 1); // code
      ret = new CodeTemplate(name, description);
      ret.setExpandedString(dlfn);
      return ret;
    }
    catch (NoSuchElementException e) {
      // do nothing
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
    * Indicates if a template with the given name is a stock template being deleted
    * @param name the name of the template
    * @return true if the name denotes a deleted stock template
    */
  public boolean isDeletedStockTemplate(String name) {
    String[] deletedStockTemplateNames = getDeletedStockTemplates().getValues();
    for (int i = 0; i < deletedStockTemplateNames.length; i++) {
      if (deletedStockTemplateNames[i].equals(name)) {
        return true;
      }
    }
    return false;
  }

  /**
  * Removes a stock template (the actual stock templates are in the implementations)
  * @param name the name of the stock template to remove
  */
  public void deleteStockTemplate(String name) {
    String[] deletedStockTemplateNames = getDeletedStockTemplates().getValues();
    for (int i = 0; i < deletedStockTemplateNames.length; i++) {
      if (deletedStockTemplateNames[i].equals(name)) {
        return;  // already denoted as deleted
      }
    }
    // Appends the name to a one-longer copy and writes the whole array back.
    String[] newDeletedStockTemplateNames = new String[deletedStockTemplateNames.length + 1];
    for (int i = 0; i < deletedStockTemplateNames.length; i++) {
      newDeletedStockTemplateNames[i] = deletedStockTemplateNames[i];
    }
    newDeletedStockTemplateNames[newDeletedStockTemplateNames.length - 1] = name;
    getDeletedStockTemplates().setValues(newDeletedStockTemplateNames);
  }

  /**
    * reads all of the stock and custom templates affiliated with this <CODE>TemplateSet</CODE>
    */
  public void readProperties() {
    String[] templateNames = null;

    // When the usable property is off, recorded templates are ignored and only stock templates
    // load.
    if (usableProperty.getBoolean())
      templateNames = getRecordedTemplates().getValues();
    else
      templateNames = new String[0];
    // Keyed by name, so a later recorded entry with the same name replaces an earlier one.
    HashMap tempHash = new HashMap();
    for (int i = 0; i < templateNames.length; i++) {
      CodeTemplate dt = decodeTemplate(templateNames[i]);
      if (dt != null) {
        tempHash.put(dt.getTemplateName(), dt);
      }
    }

    CodeTemplate[] stockTemplates = this.getStockTemplates();
    for (int i = 0; i < stockTemplates.length; i++) {
      // A recorded template overrides the stock template of the same name. That stock name is then
      // marked deleted, so it stays hidden on later reads.
      if (!isDeletedStockTemplate(stockTemplates[i].getTemplateName())) {
        if (!tempHash.containsKey(stockTemplates[i].getTemplateName()))
          tempHash.put(stockTemplates[i].getTemplateName(), stockTemplates[i]);
        else
          deleteStockTemplate(stockTemplates[i].getTemplateName());
      }
    }
    // HashMap order is arbitrary, and setTemplates sorts the result.
    CodeTemplate[] allTemplates = new CodeTemplate[tempHash.size()];
    int i = 0;
    for (Iterator kIt = tempHash.keySet().iterator(); kIt.hasNext();) {
      String name = (String)kIt.next();
      allTemplates[i++] = (CodeTemplate)tempHash.get(name);
    }
    setTemplates(allTemplates);
  }

  /**
   * These are shared by every TemplateSet and only grow. They act as minimum column widths, in
   * characters, for the template list.
   */
  protected static int maxDescriptionLength = 48;
  protected static int maxNameLength = 20;

  /**
    * gets the maximum length of all the descriptions of the templates (used for nice formatting of the list box)
    * @return an int for the maximum description length
    */
  public static int getMaxDescriptionLength() {
    return maxDescriptionLength;
  }

  /**
    * gets the maximum length of all the names of the templates (also used for formatting)
    * @return an int for the maximum name length
    */
  public static int getMaxNameLength() {
    return maxNameLength;
  }

  /**
    * adds a new template to a given set. Template names do not have to be unique at this point
    * @param template the <CODE>CodeTemplate</CODE> to add to the set
    */
  public void addTemplate(CodeTemplate template) {
    CodeTemplate[] newArray = new CodeTemplate[templateMap.length + 1];
    System.arraycopy(templateMap, 0, newArray, 0, templateMap.length);
    newArray[templateMap.length] = template;
    templateMap = newArray;
    // Re-sorts after every append to keep templateMap ordered.
    Arrays.sort(templateMap);

    int nameLength = template.getTemplateName().length();
    int newLineLength = template.getDescription().length();
    if (nameLength > maxNameLength) {
      maxNameLength = nameLength;
    }
    if (newLineLength > maxDescriptionLength) {
      maxDescriptionLength = newLineLength;
    }
  }

  /**
    * sets all of the templates used in this set
    * @param templates the array of <CODE>CodeTemplate</CODE>s to use in this set
    */
  public void setTemplates(CodeTemplate[] templates) {
    // Keeps the caller's array itself and sorts it in place, so the caller sees the new order.
    this.templateMap = templates;
    Arrays.sort(this.templateMap);
    for (int i = 0; i < templateMap.length; i++) {
      int nameLength = templates[i].getTemplateName().length();
      int newLineLength = templates[i].getDescription().length();
      if (nameLength > maxNameLength) {
        maxNameLength = nameLength;
      }
      if (newLineLength > maxDescriptionLength) {
        maxDescriptionLength = newLineLength;
      }
    }
  }

  /**
    * gets the stock templates and those added by the user for a given language context
    * @return an array of all of the current templates
    */
  public CodeTemplate[] getTemplates() {
    // Returns the internal array, not a copy.
    return templateMap;
  }

  /**
    * gets the array of stock templates used in a given context. The given array is used to generate
    * the starting set for the TemplateSet, together with the templates recorded in the properties.
    * @return an array of the stock <CODE>CodeTemplate</CODE> objects used in this context.
    */
  public abstract CodeTemplate[] getStockTemplates();

  /**
    * gets the title to go on the property page below the editor name
    * @return the title to use for the top of the page
    */
  public abstract String getPageName();

  /**
   * get the tool tip to put at the top of the page
   * @return the help tips to use for the page
   */
  public abstract String getPageTooltip();

  /**
    * gets the icon to go on the property page (and as such describes the type of all of your templates).
    */
  public abstract Icon getPageIcon();

  /**
    * gets the specific TemplateSet to use in the given context. Declaring a new method instead of overriding getTemplates
    * means that since we are using the Editor Pane to specifically give us context, Node only document's might still want templates
    * (e.g. Auto complete, etc.).
    */
  public TemplateSet getTemplateSetForContext(Node node, EditorPane pane) {
    return this;
  }

  /**
    * gets the style at the caret location - used for defining the appropriate template set to use in the given context.
    * Editors that have document bodies that can be of different types
    * will need to implement their own mechanism.
    * @return the name of the style found at the caret
    */
  protected String getStyleAtCaret(EditorPane pane) {
    int caretLocation = pane.getCaretPosition();
    Document doc = pane.getDocument();
    Element rootElement = doc.getDefaultRootElement();
    int blockElementIndex = rootElement.getElementIndex(caretLocation);
    Element block = rootElement.getElement(blockElementIndex);
    // Uses the character just before the caret, as an absolute document offset.
    int offsetFromBlockStart = caretLocation - 1;
    // Assumes every block element of the document is a StyledLeafElement.
    Style style = ((EditorDocument.StyledLeafElement)block).getStyle(
            offsetFromBlockStart);
    return style.getName();
  }

  /**
   * Prefers an exact class match. Otherwise it returns the first registered set whose class is a
   * superclass of nodeClass, so registration order matters. Returns null if none match.
   */
  protected static TemplateSet findTemplateSetInstance(Class nodeClass) {
    TemplateSet[] templateSets = com.borland.primetime.insight.template.TemplateManager.getRegisteredTemplateSets();
    for (int i = 0; i < templateSets.length; i++) {
      if (templateSets[i].getClass().equals(nodeClass)) {
        return templateSets[i];
      }
    }
    for (int i = 0; i < templateSets.length; i++) {
      if (templateSets[i].getClass().isAssignableFrom(nodeClass)) {
        return templateSets[i];
      }
    }

    return null;
  }

  /**
   * Indicates if a given template is a stock template or a user made/edited template
   * @param templateName the name of the template
   * @return true if it is a stock template
   */
  public abstract boolean isStockTemplate(String templateName);

  public abstract TextEditorKit getEditorKit();

  protected abstract Class getFileNodeType();


  /**
  * Utility class that will sort template macros by name
  */
  private static class SortByName implements Comparator {

    /**
    * sorts template macros by name in ascending order in the compare method
    */
    public int compare(Object t1, Object t2) {
    String name1 = ((TemplateMacro)t1).getName();
    String name2 = ((TemplateMacro)t2).getName();
    // A null name throws here.
    return name1.compareTo(name2);
    }

    private SortByName() {
    }
  }
}
