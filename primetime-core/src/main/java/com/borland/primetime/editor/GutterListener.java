package com.borland.primetime.editor;

import java.awt.event.MouseEvent;

/**
 * Receives the events of a Gutter: a click on a line and a change of the lines shown.
 */
public interface GutterListener {
  /**
   * A line was clicked.
   * @param gutter the gutter clicked
   * @param line the 1-based line
   * @param e the mouse event of the click
   * @param marks the marks of the line shown in the gutter's editor
   */
  public void lineClicked(Gutter gutter, int line, MouseEvent e, LineMark[] marks);

  /**
   * The lines of the gutter changed, for example after text was inserted or removed.
   */
  public void linesChanged(Gutter gutter);
}
