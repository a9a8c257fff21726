/*
 * Holds one occurrence of a linked word, given by its key, start offset and length. An empty key
 * makes a zero-length marker whose key is made unique by appending its offset. modifyOffset keeps
 * the position current as text is edited.
 */
package com.borland.primetime.editor;

public class LinkedIdentifier
{

  /**
   * Applies an edit of delta j at offset i. With begin 10 and length 3, inserting 2 at 5 moves
   * begin to 12, and inserting 1 at 11 grows the length to 4. A marker only moves.
   */
  public void modifyOffset(int i, int j)
  {
    if (getBeginIndex() > i)
      beginIndex = beginIndex + j;
    if (isMarker())
    {
      return;
    } else
    {
      if (i >= getBeginIndex() && i <= getEndIndex())
        length = length + j;
      return;
    }
  }

  public String getKey()
  {
    return key;
  }

  public boolean isMarker()
  {
    return marker;
  }

  public int getEndIndex()
  {
    return beginIndex + getLength();
  }

  public String toString()
  {
    return (new StringBuilder(String.valueOf((new StringBuffer("LinkedIdentifier: ")).append(getKey()).append(" begin index:").append(getBeginIndex()).append(" end index:").append(getEndIndex())))).toString();
  }

  public int getLength()
  {
    return length;
  }

  public int getBeginIndex()
  {
    return beginIndex;
  }

  public LinkedIdentifier(String key, int beginIndex)
  {
    this.beginIndex = beginIndex;
    length = key.length();
    // A marker at offset 42 gets key "42", so two markers never share a key.
    if (length == 0)
    {
      this.key = (new StringBuilder(String.valueOf(key))).append(beginIndex).toString();
      marker = true;
    } else
    {
      this.key = key;
    }
  }

  private int length;
  private int spareIndex;
  private int beginIndex;
  private String key;
  private boolean marker;
}
