/*
 * Gutter mark carrying an error object and its start and end positions, shown with display
 * priority 999.
 */
package com.borland.primetime.editor;

import javax.swing.Icon;

public class ErrorMark extends GutterMark
{
  public Object getErrorInfo()
  {
    return errorInfo;
  }

  public int getDisplayPriority()
  {
    // Fixed value, higher than the 800 used by the execution-point markers.
    return 999;
  }

  public int getStartPosition()
  {
    return startPosition;
  }

  public int getEndPosition()
  {
    return endPosition;
  }

  public ErrorMark(Icon icon, Object errorInfo, int startPosition, int endPosition)
  {
    super(icon);
    this.endPosition = 0;
    this.errorInfo = errorInfo;
    this.startPosition = startPosition;
    this.endPosition = endPosition;
  }

  private int startPosition;
  private int endPosition;
  private Object errorInfo;
}
