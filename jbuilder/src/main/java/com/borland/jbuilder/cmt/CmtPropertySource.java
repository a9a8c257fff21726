package com.borland.jbuilder.cmt;

import java.beans.PropertyEditor;

/**
 * A property the designer can show and set: its name, its editor and whether it can be read and
 * written.
 */
public interface CmtPropertySource {
  public String getName();
  public PropertyEditor getEditor();
  public boolean isReadable();
  public boolean isWritable();
}
