package com.borland.primetime.insight.template;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.viewer.NodeViewMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The manager handles template set registration.
 * <p>
 * The manager activates templates.
 */

public class TemplateManager {
  /**
   * Characters that may not appear in a template name.
   */
  public static String TEMPLATE_DELIMITERS = " ,;:?+-/*(){}[]<>=%&|.!^#\"'\n\t~";

  /**
   * Template sets registered by node.
   */
  private static HashMap templateSetsByClass = new HashMap();

  /**
   * All registered template sets.
   */
  private static ArrayList templateSets = new ArrayList();

  private static PopupController activePopup;
  static Class projectClass;

  static Class loadClass(String s) {
    try {
      return Class.forName(s);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Rewrites leading spaces, then applies the project's brace style. Every two leading spaces
   * become one block indent. With blockIndent 4, six spaces become 12 and five become 8. Tabs are
   * not counted.
   */
  public static String formatTemplateString(String template) {
    StringBuffer buf = new StringBuffer(template);
    boolean isLineStart = true;
    int spaceCnt = 0;
    int blockIndent = EditorManager.getBlockIndent();
    String blockStr = new String("        ");
    // convert leading spaces into correct output for blockIndent
    for (int i = 0; i < buf.length(); i++) {
      // consume spaces until first non-space char
      if (isLineStart) {
        if (buf.charAt(i) == ' ') {
          spaceCnt++;
          continue;
        }
        // Output adjusted amount of spaces for leading string
        int pad = (spaceCnt / 2) * blockIndent;
        // replace leading spaces with reformatted padding
        if (pad > 0) {
          // The padding source doubles until it covers pad.
          while (blockStr.length() < pad)
            blockStr += blockStr;
          buf.delete(i - spaceCnt, i);
          buf.insert(i - spaceCnt, blockStr.substring(0, pad));
          // Continues at the first character after the new padding, which the next line then
          // checks.
          i = (i - spaceCnt) + pad;
        }
        spaceCnt = 0;
        // A blank line keeps the scan in the line-start state.
        isLineStart = (buf.charAt(i) == '\n');
      }
      else {
        // watching for end of line
        if (buf.charAt(i) == '\n') {
          isLineStart = true;
        }
      }
    }

    // get BraceStyle setting for active browser
    int curlyBraceStyle = 0;
    Node activeNode = Browser.getActiveBrowser().getActiveProject();
    if (activeNode != null) {
      String strPref = activeNode.getProperty("BraceStyle");
      // Only "1" selects braces on their own line. A missing or other value keeps style 0.
      if (strPref != null && strPref.equals("1")) {
        curlyBraceStyle = 1;
      }
    }

    boolean nonWhite = false, done = false;
    // Stops before the last character, so charAt(i + 1) below stays in range.
    for (int i = 0; i < buf.length() - 1; i++) {
      // looking for non-white space character
      if (!nonWhite) {
        switch (buf.charAt(i)) {
          case ' ':
          case '\n':
          case '\t':
          case '\r':
            continue;
          default:
        }
        // nonWhite is cleared after every handled newline, so newlines before any text and blank
        // lines are never joined.
        nonWhite = true;
      }
      else {

        // join a curly brace on the next line onto this line
        if (curlyBraceStyle == 0 && buf.charAt(i) == '\n') {
          // check for curly brace on next line
          int j = i + 1;
          done = false;
          while (j < buf.length() - 1 && !done) {
            char c = buf.charAt(j);
            if (c == ' ' || c == '\t') {
              j++;
              continue;
            }
            if (c == '{') {
              // found curly, remove extra whitespace and insert space
              buf.delete(i, j);
              // "if (x)\n  {" becomes "if (x) {".
              buf.insert(i, ' ');
            }
            // done checking for curly, either way
            done = true;
          }
          nonWhite = false;
        }

        // move a trailing curly brace onto its own line
        else if (curlyBraceStyle != 0 && buf.charAt(i) == '{'
                && buf.charAt(i + 1) == '\n' && i > 0
                && buf.charAt(i - 1) != '\n') {

          // "  if (x) {\n" becomes "  if (x) \n  {\n", using the line's own leading whitespace
          // counted as spaces.
          int lineStart = i - 1;
          while (lineStart >= 0) {
            if (buf.charAt(lineStart) == '\n') break;
            lineStart--;
          }
          lineStart++;
          int numWhiteSpace = 0;
          for (int j = lineStart; j <= i; j++) {
            char c = buf.charAt(j);
            if (c == ' ' || c == '\t')
              numWhiteSpace++;
            else
              break;
          }
          // first find the line with the opening curly.
          // Insert new line to split curly on to own new line.
          // Insert correct number of spaces to line
          for (int j = 0; j < numWhiteSpace; j++) {
            buf.insert(i, ' ');
          }
          buf.insert(i, '\n');
          nonWhite = false;
          // Moves i onto the moved '{'.
          i += 1 + numWhiteSpace;
        }
      }
    }
    return buf.toString();
  }

  /**
   * Check for a valid template name.
   *
   * @param name  Name to validate
   * @return true if valid
   */
  public static boolean isValidTemplateName(String name) {
    // An empty name is valid.
    char[] chars = name.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      if (TEMPLATE_DELIMITERS.indexOf(chars[i]) >= 0) return false;
    }
    return true;
  }

  /**
   * Invoke the template completion pop-up console.
   *
   * @param editor A code editor in which to invoke completion.
   */

  public static void invoke(EditorPane editor) {
    // activePopup is set only while startPopup runs, so a nested call during it returns at once.
    if (!editor.isEditable() || !editor.isEnabled() || activePopup != null) return;
    FileNode node = NodeViewMap.getNode(editor);
    // Exact class first. Otherwise the first assignable registered class is used, in HashMap
    // order.
    TemplateSet currentSet = (TemplateSet)templateSetsByClass.get(node.getClass());
    if (currentSet == null) {
      for (Iterator i = templateSetsByClass.keySet().iterator(); i.hasNext(); ) {
        Class c = (Class)i.next();
        if (c.isAssignableFrom(node.getClass())) {
          currentSet = (TemplateSet)templateSetsByClass.get(c);
          break;
        }
      }
    }
    if (currentSet != null)
      currentSet = currentSet.getTemplateSetForContext(node, editor);
    TemplateSet projectSets =
            (TemplateSet)templateSetsByClass.get(projectClass == null ? (projectClass = loadClass("com.borland.primetime.node.Project")) : projectClass);
    ArrayList sets = new ArrayList();
    if (currentSet != null)
      sets.add(currentSet);
    // The project set is offered only when it differs from the node's set and holds templates.
    if (projectSets != null && projectSets != currentSet && projectSets.getTemplates().length > 0)
      sets.add(projectSets);
    if (!sets.isEmpty()) {
      TemplateSet[] allSets = (TemplateSet[])sets.toArray(new TemplateSet[sets.size()]);
      activePopup = new PopupController(allSets);
      activePopup.startPopup(editor);
      activePopup = null;
    }
  }

  /**
   * Returns all registered template sets.
   *
   * @return Registered template sets
   */
  public static synchronized TemplateSet[] getRegisteredTemplateSets() {
    return (TemplateSet[])templateSets.toArray(new TemplateSet[templateSets.size()]);
  }

  /**
   * Register the specified template set for the specified Node type.
   *
   * @param clazz      Node type for the specified set
   * @param templateSet TemplateSet to register for the Node type
   */
  public static synchronized void registerTemplateSet(Class clazz, TemplateSet templateSet) {
    // Null arguments are ignored. Registering a class again replaces its mapping, but the list
    // keeps both sets.
    if (clazz == null || templateSet == null) return;
    templateSetsByClass.put(clazz, templateSet);
    templateSets.add(templateSet);
  }

  /**
   * Static members only.
   */
  private TemplateManager() {
  }
}
