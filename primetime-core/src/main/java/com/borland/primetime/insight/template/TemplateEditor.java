package com.borland.primetime.insight.template;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.LinkedEditorPane;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.Text;
import com.borland.primetime.viewer.NodeViewMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

/**
 * Editor for building template text. Templates include macros, code blocks, and editor links.
 */

public class TemplateEditor {

  /**
   * Text taken out by removeSelection; used for "$Selection" when nothing was cut from the
   * selection itself.
   */
  private String removedText;
  private Map cache;
  private boolean selectionRemoved;
  private String selectionText;
  private boolean atLineEnd;
  protected LinkedEditorPane editor;
  private String indent;
  private int baseIndent;
  private int selectionLength;
  private List links = new ArrayList();
  private String[] lines;
  private CodeTemplate template;
  private TemplateSet templateSet;
  /**
   * Marker that is replaced by the selected text. It is never expanded as an ordinary macro.
   */
  public static final String SELECTION = "$Selection";
  /**
   * Document offset of the selection start. It is moved as text is removed or inserted before it.
   */
  private int caretOffset;
  /**
   * Hook that runs after the links are active and before the undo group closes, so its edits undo
   * together with the insert.
   */
  protected void postProcess() {}

  /**
   * Get the link locations in the code template.
   *
   * @return Link locations
   */

  Integer[] getLinks() {
    // Document offsets, in the order the caret markers were consumed.
    return (Integer[])links.toArray(new Integer[links.size()]);
  }

  /**
   * Divide a String into lines. Characters are appended to a line until the end of line is encountered.
   *
   * @param text Text to divide into lines.
   * @return List of template lines
   */

  private static String[] splitLines(String text) {
    // Each line keeps its own '\n'. Trailing text without a newline becomes the last element, and
    // empty text gives an empty array. For example, "a\nb" gives ["a\n", "b"].
    StringBuffer line = new StringBuffer();
    List lines = new ArrayList();
    char c;
    for (int i = 0; i < text.length(); i++) {
      c = text.charAt(i);
      line.append(c);
      if (c == '\n') {
        // The line ends here, including its line break
        lines.add(line.toString());
        line = new StringBuffer();
      }
    }
    if (line.length() > 0) {
      lines.add(line.toString());
    }
    return (String[])lines.toArray(new String[lines.size()]);
  }

  /**
   * Gets the macro at the current position in the template line.
   *
   * @param templateString  Template string at the current position
   * @param pos             Position in template string
   * @param line            Line number
   * @param column          Column number in the editor window
   * @return Macro at the current position
   */
  public TemplateMacroManager.MacroExpansion getMacroExpansion(String templateString,
                                                            int pos, int line, int column) {
    FileNode node = getFileNode();
    if (node instanceof TextFileNode) {
      TemplateMacroManager.MacroExpansion match =
          TemplateMacroManager.expandMacro(templateString, pos, (TextFileNode)node, line, column);
      if (match != null) return match;
    }
    return TemplateMacroManager.NO_MATCH;
  }

  /**
   * Returns the file node represented by the editor.
   *
   * @return File node represented by the editor
   */
  protected FileNode getFileNode() {
    return (FileNode)NodeViewMap.getNode(editor);
  }

  /**
   * Expand macro at this position in the template line.
   *
   * @param templateString  Template string at the current position
   * @param pos             Position in the template string
   * @return Expanded macro
   */
  private String expandMacroAt(String templateString, int pos) {
    // "$Selection" is left in place here; buildSelectionLines replaces it later.
    if (pos < 0 || templateString.indexOf(SELECTION) == pos) return templateString;
    TemplateMacroManager.MacroExpansion expansion = getMacroExpansion(templateString, pos,
            editor.getLineNumber(caretOffset),
            editor.getColumnNumber(caretOffset));
    // getMacroExpansion returns NO_MATCH rather than null. With NO_MATCH, the single '$' at pos is
    // dropped, so "$Foo" with no matching macro becomes "Foo".
    if (expansion != null) {
      templateString = templateString.substring(0, pos) +
              expansion.getExpansion() +
              templateString.substring(pos + expansion.getReplaceLength(), templateString.length());
    }
    return templateString;
  }

  /**
   * Sets the heading indent for the begining of each line.
   *
   * @param indent  Indent for line
   */
  private void setIndent(int indent) throws BadLocationException {
    // Heading string of indent columns, made of tabs or spaces according to the editor settings.
    this.indent = Text.getHeadingSpace(EditorManager.isUseTabChar(), EditorManager.getTabSize(), indent);
  }

  /**
   * Remove current selection, if any, keeping the removed text.
   *
   * @throws BadLocationException
   */
  private void removeSelection(int start, int length, Document document) throws BadLocationException {
    // The caret moves back by the removed length.
    if (length > 0) {
      removedText = document.getText(start, length);
      document.remove(start, length);
      caretOffset -= length;
    }
  }

  /**
   * Get the template text formatted by the current user output settings.
   *
   * @return Template text formatted by the current user output settings
   */

  protected String[] getFormattedTemplate() {
    // Only stock templates are reformatted. Other templates are inserted as written.
    String template = this.template.getExpandedString();
    // If it is a stock template then use formatting settings
    if (templateSet.isStockTemplate(this.template.getTemplateName())) {
      template = TemplateManager.formatTemplateString(template);
    }
    return splitLines(template);
  }

  /**
   * Computes the indent for continuation lines of a selection inserted at the marker,
   * or an empty string if the marker is preceded by other text.
   *
   * @param templateLine  Template line that holds the marker
   * @param markerIndex   Position of the marker in the line
   * @return Indent string
   */
  private String computeIndent(String templateLine, int markerIndex) {
    // Every whitespace character counts as one column, a tab included. '|' caret markers add no
    // column, and any other character means no indent. The result is relative to baseIndent: with
    // baseIndent 4 and 8 spaces before the marker, the indent is 4 columns.
    char[] text = templateLine.substring(0, markerIndex).toCharArray();
    int column = 0;
    for (int i = 0; i < markerIndex; i++) {
      if (Character.isWhitespace(text[i]) || text[i] == '|') {
        if (text[i] != '|') column++;
      }
      else {
        return "";
      }
    }
    return Text.getHeadingSpace(EditorManager.isUseTabChar(), EditorManager.getTabSize(), column - baseIndent);
  }

  /**
   * Replaces the selection marker at the current position in the template line.
   *
   * @param templateString  Template string at the current position
   * @param pos             Position in the template string
   * @return Expanded template string
   */
  private String[] buildSelectionLines(String templateString, int pos) {
    // Only the first marker in the line is replaced on each call.
    int selectionIndex = templateString.indexOf(SELECTION);

    // The selection's first line gets the template text before the marker, and its last line gets
    // the template text after it.
    if (selectionLength != 0) {
      // Cuts only once, so every later marker in the template reuses the same selectionText.
      cutSelection();

      // Fall back to the text removed before insertion when nothing was cut
      if (selectionText.length() == 0 && removedText.length() > 0)
        selectionText = removedText;

      String[] lines = splitLines(selectionText);
      lines[0] = Strings.ltrim(lines[0]);
      lines[0] = templateString.substring(0, selectionIndex) + lines[0];
      lines[lines.length - 1] = Strings.rtrim(lines[lines.length - 1]);
      lines[lines.length - 1] =
              lines[lines.length - 1] + templateString.substring(selectionIndex + SELECTION.length(), templateString.length());
      // Only lines after the first are indented, because the first line already starts with the
      // template prefix.
      String indent = computeIndent(templateString, selectionIndex);
      if (!indent.equals("")) {
        for (int i = 1; i < lines.length; i++) {
          lines[i] = indent + lines[i];
        }
      }
      return lines;
    }
    else {
      // With no selection, the marker is simply deleted.
      return new String[] { templateString.substring(0, selectionIndex) +
                            templateString.substring(selectionIndex + SELECTION.length(),
                                                     templateString.length())};
    }
  }

  /**
   * Handle caret marker.
   *
   * @param template Text in which to get the position
   * @param editorOffset Position within the editor
   * @param markerIndex Position of the caret marker
   * @return Template string with the caret marker removed
   */
  private String consumeCaretMarker(String template, int editorOffset,
                                    int markerIndex) {
    // "\|" becomes a literal '|' and adds no link. Any other '|' is removed and recorded as a link
    // at its document offset.
    String line;
    // Escaped with backslash
    if (markerIndex > 0 && template.charAt(markerIndex - 1) == '\\') {
      line = template.substring(0, markerIndex - 1) + template.substring(markerIndex,
          template.length());
    }
    else {
      links.add(new Integer(editorOffset + markerIndex));
      line = template.substring(0, markerIndex) + template.substring(markerIndex + 1,
          template.length());
    }
    return line;
  }

  /**
   * Removes the markers from the template line and notes the position within the template line.
   *
   * @param template Template line from which to remove the markers
   * @param editorOffset Position within the editor
   * @return Template string with the markers removed
   */
  private String consumeMarkers(String template, int editorOffset) {
    // Markers are removed one at a time, so each later index is measured after the earlier
    // removals and still matches the document offset.
    int markerIndex = template.indexOf('|');
    while (markerIndex >= 0) {
      template = consumeCaretMarker(template, editorOffset, markerIndex);
      markerIndex = template.indexOf('|', markerIndex);
    }
    return template;
  }

  /**
   * Find the index of a '$' that is not part of a selection macro.
   *
   * @return Index of the first '$'
   */
  private int indexOfStrayDollar(String line) {
    // Skips every "$Selection" and returns -1 when no other '$' remains. For example, "$Selection
    // $CurrentLine" gives 11.
    int selectionIndex, index = line.indexOf('$');
    int lastIndex = 0;
    while (index != -1) {
      if ((selectionIndex = line.indexOf(SELECTION, lastIndex)) == index) {
        lastIndex = selectionIndex + SELECTION.length();
        index = line.indexOf('$', lastIndex);
      }
      else return index;
    }
    return index;
  }

  /**
   * Expands the macros and selection markers of the specified template line.
   *
   * @param template Template line to expand
   * @param editorOffset Position within the editor
   * @return Expanded lines
   */

  private String[] expandLines(String template, int editorOffset) {
    // Lines inserted at the first column get the heading indent
    if (editor.getColumnNumber(editorOffset) == 1) {
      template = indent + template;
    }

    // Each pass rewrites the text that starts at the '$' found, either with the macro value or by
    // dropping that '$'.
    int iStrayDollar = indexOfStrayDollar(template);
    while (iStrayDollar >= 0) {
      template = expandMacroAt(template, iStrayDollar);
      iStrayDollar = indexOfStrayDollar(template);
    }

    int iSelection;
    String[] lines = new String[] { template };

    iSelection = template.indexOf(SELECTION);

    List newlines = new ArrayList();
    while (iSelection >= 0) {
      // Works on the line with the earlier markers already replaced, then carries on with its last
      // line.
      lines = buildSelectionLines(template, editorOffset);

      // Get the last line from the new lines collection
      template = lines[lines.length - 1];
      iSelection = template.indexOf(SELECTION);
      // If we encounter another selection marker, then we need to keep going
      if (iSelection >= 0) {
        // Add all but the last line to the overall lines collection here
        for (int i = 0; i < lines.length - 1; i++) {
          newlines.add(lines[i]);
        }
      }
      else {
        // If there aren't any more selection markers, then include all the remaining
        // lines here
        for (int i = 0; i < lines.length; i++) {
          newlines.add(lines[i]);
        }
      }
    }
    // When the line has no selection marker, newlines stays empty and the single expanded line is
    // returned.
    if (newlines.size() > 0) {
      lines = (String[])newlines.toArray(new String[newlines.size()]);
    }
    return lines;
  }

  /**
   * Insert a text line and update the caret offset.
   *
   * @return Position after the inserted line
   * @exception BadLocationException if <code>offset</code> is before
   *   the beginning or after the end of the document
   */
  private int insertText(Document document, int offset, String line) throws BadLocationException {
    document.insertString(offset, line, null);
    int lineLength = line.length();
    // A caret at or after the insert point moves along with the inserted text.
    if (offset <= caretOffset) caretOffset += lineLength;
    return offset + lineLength;
  }

  /**
   * Computes the text indent in characters for the current position.
   *
   * @param offset  Position
   * @return Indent column where the new line will begin
   */
  private int computeIndentColumn(int offset) {
    // With a selection, this is the indent of the caret's line. Otherwise it is the column of
    // offset, made 0-based: offset at column 5 gives 4.
    int indent = 0;
    if (selectionLength != 0) {
      int lineNumber = editor.getLineNumber(caretOffset);
      String editorLine = editor.getTextLine(lineNumber);
      indent = Text.getIndentColumn(editorLine, EditorManager.getTabSize());
    }
    else {
      indent = editor.getColumnNumber(offset) - 1;
    }
    return indent;
  }

  /**
   * Cuts the selected text once and keeps it as the selection text.
   */
  private void cutSelection() {
    if (selectionRemoved) return;
    try {
      Document document = editor.getDocument();
      selectionText = document.getText(caretOffset, selectionLength);
      document.remove(caretOffset, selectionLength);
      selectionRemoved = true;
    }
    catch (BadLocationException e) { e.printStackTrace(); }
  }

  /**
   * Activate the captured links for the template insert.
   *
   * @param offset Offset within the document where the links are activated.
   * @param selectionLength End offset of the link area in the document.
   */
  private void activateLinks(int offset, int selectionLength) {
    // The linked region spans all the inserted text, and each link is zero-length at a marker.
    // Selecting the first link puts the caret at the first marker.
    editor.enterLinkedMode(offset, selectionLength - offset);
    int link;
    for (Iterator i = links.iterator(); i.hasNext(); ) {
      link = ((Integer)i.next()).intValue();
      editor.addLink(link, link);
    }
    if (links.size() > 0) {
      link = ((Integer)links.get(0)).intValue();
      editor.selectLinkAt(link);
    }
    editor.highlight();
  }

  /**
   * Lines are inserted one after another, and markers are consumed at the same currentOffset, so
   * the link offsets match document positions.
   */
  private int insertLines(int editorOffset, Document document, String[] lines) throws BadLocationException {
    String line;
    int currentOffset = editorOffset;
    for (int i = 0; i < lines.length; i++) {
      String[] expandedLines = expandLines(lines[i], currentOffset);
      for (int j = 0; j < expandedLines.length; j++) {
        line = expandedLines[j];
        line = consumeMarkers(line, currentOffset);
        currentOffset = insertText(document, currentOffset, line);
      }
    }
    // The cut selection reached the end of its line. A line break is inserted after the template.
    if (atLineEnd) {
      currentOffset = insertText(document, currentOffset, "\n");
    }
    return currentOffset;
  }

  /**
   * Inserts the completion template's text for the corresponding control data.
   *
   * @param offset Offset within the document where the insertion is made
   * @param length Length of the insert
   */
  private void applyTemplate(int offset, int length) throws BadLocationException {
    Document document = editor.getDocument();
    try {
      // Order matters. The selection is removed before the indent is measured, and baseIndent is
      // set before the lines are expanded, because computeIndent subtracts it.
      editor.startUndoGroup();

      // Cut the selected text, if any
      removeSelection(offset, length, document);

      // Determine the indent level used in the source document for the insert
      baseIndent = computeIndentColumn(offset);

      // Set the heading string for the inserted lines
      setIndent(baseIndent);

      String[] lines = getFormattedTemplate();
      int currentOffset = insertLines(offset, document, lines);

      // Activate the captured links
      activateLinks(offset, currentOffset);

      // Do any manipulation for the template, this is the method that
      // subclasses override
      postProcess();

    }
    finally {
      // Always end the undo group
      editor.endUndoGroup();
    }
  }

  /**
   * Edit the templates for this template set.
   *
   * @param editor Code editor
   * @param template Template for editing
   * @param offset Offset within the document where the insertion is made
   * @param length Length of the insert
   * @param caretOffset Offset of the selection in the document
   * @param myselectionLength Length of the selection
   */
  public void editBlock(com.borland.primetime.editor.EditorPane editor, CodeTemplate template, int offset, int length, int caretOffset, int myselectionLength) throws BadLocationException {
    // Editors that are not a LinkedEditorPane are left unchanged.
    if (editor instanceof LinkedEditorPane) {
      this.editor = (LinkedEditorPane)editor;
      this.template = template;
      this.caretOffset = caretOffset;
      this.selectionLength = myselectionLength;
      if (selectionLength > 0) {
        Element element = editor.getDocument().getDefaultRootElement();
        element = element.getElement(element.getElementIndex(caretOffset));
        int end = element.getEndOffset();
        int start = element.getStartOffset();
        // The element end offset includes the line break, so a selection that reaches it ends the
        // line.
        if ((caretOffset + selectionLength) >= end) atLineEnd = true;
      }
      applyTemplate(offset, length);
    }
  }

  /**
   * Create a new template editor for the specified template category.
   *
   * @param templateSet   Template set for editing
   */

  public TemplateEditor(TemplateSet templateSet) {
    selectionLength = 0;
    atLineEnd = false;
    selectionText = "";
    cache = new HashMap();
    this.templateSet = templateSet;
  }
}
