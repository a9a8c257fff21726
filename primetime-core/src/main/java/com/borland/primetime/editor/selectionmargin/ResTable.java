/*
 * Supplies the three selection-margin labels that Res copies by index, from entry 0 to message0
 * through entry 2 to message2. The constructor shares this static array rather than copying it.
 */
package com.borland.primetime.editor.selectionmargin;

public class ResTable extends Res.Table {

  public ResTable() {
    strings = labels;
  }

  public static final String signature = "";

  public static long getCRC32()
  {
    return 1207327841L;
  }

  public static String getId()
  {
    return "package com.borland.primetime.editor.selectionmargin;  res";
  }

  private static final String[] labels = {
    "Selection Margin Cursor", 
    "Show line numbers", 
    "Line numbering"  };

}
