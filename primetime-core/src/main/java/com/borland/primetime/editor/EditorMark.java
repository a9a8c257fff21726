package com.borland.primetime.editor;

import javax.swing.Icon;
import javax.swing.text.Position;

/**
 * A bookmark: a gutter mark that remembers the editor it was placed in and a document Position,
 * so it keeps to its text as the document is edited. BookmarkManager treats a mark whose editor is
 * null as a free slot.
 */
public class EditorMark extends GutterMark {
  private Position position;

  public Position getPosition() {
    return position;
  }

  public void setPosition(Position position) {
    this.position = position;
  }

  public EditorMark(Icon icon) {
    super(icon);
  }
}
