package com.borland.primetime.editor;

import javax.swing.text.Style;

/**
 * A mark on one line of an EditorDocument, kept by the document's mark list so it moves with its
 * line as text is inserted and removed. Its style, if any, colours the line; the mark with the
 * highest display priority wins. A mark added for an editor shows only in that editor.
 */
public class LineMark {
  private EditorDocument document;
  private Style style;
  private int displayPriority;
  private EditorPane editor;

  /**
   * The document the mark was set on, or null when it is on none.
   */
  public EditorDocument getDocument() {
    return document;
  }

  public void setDocument(EditorDocument document) {
    this.document = document;
  }

  /**
   * Returns the 1-based line of the mark, or -1 when it is not on a line of a document.
   */
  public int getMarkLine() {
    if (document == null) {
      return -1;
    }
    int index = document.getMarkIndex(this);
    return index == -1 ? -1 : index + 1;
  }

  public int getDisplayPriority() {
    return displayPriority;
  }

  public void setDisplayPriority(int displayPriority) {
    this.displayPriority = displayPriority;
  }

  public Style getStyle() {
    return style;
  }

  public void setStyle(Style style) {
    this.style = style;
  }

  /**
   * Limits the mark to the given editor.
   */
  public void addEditor(EditorPane editor) {
    this.editor = editor;
  }

  /**
   * Lets the mark show in every editor again.
   */
  public void removeEditor() {
    editor = null;
  }

  public EditorPane getEditor() {
    return editor;
  }

  public void setEditor(EditorPane editor) {
    this.editor = editor;
  }

  /**
   * True when the mark is not limited to another editor.
   */
  public boolean displayInEditor(EditorPane pane) {
    return editor == null || editor == pane;
  }

  /**
   * The flag hides no mark: the diff view passes false for the added and removed lines it
   * colours and marks in the gutter.
   */
  public LineMark(boolean display, Style style) {
    this.style = style;
  }

  public LineMark(Style style) {
    this(true, style);
  }

  public LineMark(boolean display) {
    this(display, null);
  }

  public LineMark() {
    this(true, null);
  }
}
