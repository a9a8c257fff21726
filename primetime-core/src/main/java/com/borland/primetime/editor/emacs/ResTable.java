/*
 * Supplies the default string table for the Emacs editor resources. The constructor points the
 * inherited strings array at a private static array of 43 action descriptions and status texts,
 * and Res copies those entries by index into its message fields.
 */
package com.borland.primetime.editor.emacs;

public class ResTable extends Res.Table {

  /**
   * Assigns the static array itself, not a copy, so every instance shares the same entries.
   * ResourceBundle.getBundle needs this public no-argument constructor to instantiate the class.
   */
  public ResTable() {
    strings = descriptions;
  }

  public static final String signature = "";

  /**
   * Being static, this hides Table.getCRC32 instead of overriding it; Res's check reads the
   * inherited instance field CRC32, not this method.
   */
  public static long getCRC32()
  {
    return 3799142937L;
  }

  public static String getId()
  {
    return "package com.borland.primetime.editor.emacs;  res";
  }

  /**
   * Position is the contract: entry N becomes Res.messageN, so inserting or removing an entry
   * shifts every later message. For example, entry 5, "Mark set", is Res.message5, and the last
   * entry, 42, is Res.message42.
   */
  private static final String[] descriptions = {
    "Lower case the text from the caret to the end of the current word.", 
    "Set the Emacs keymap in Escape mode.", 
    "Delete the text from the caret to the end of the current line.", 
    "Kill a region of text.", 
    "Paste the clipboard to the left of the caret.", 
    "Mark set", 
    "Indent every line that is part of the current selection.", 
    "Lower case the text between the point and the mark.", 
    "Set the mark at the end of the document and the caret at the start of the document.", 
    "Paste the most recent entry in the kill ring to the left of the caret.", 
    "Kill a region of text and send it the clipboard.", 
    "Move the caret to the first non whitespace character on the current line.", 
    "Delete the text from the caret to the end of the word.", 
    "Copy a region of text to the kill ring and the clipboard.", 
    "Exchange the locations of the point and the mark.", 
    "Delete all whitespace around the caret.", 
    "Set the mark at the caret location and move the caret to the start of the document.", 
    "Set the mark at the caret location and move the caret to the start of the document while extending the selection.", 
    "Upper case the text from the caret to the end of the current word.", 
    "Emacs specific", 
    "Delete blank lines around the current line, or delete the current line if this line is blank.", 
    "Set the mark at the caret location and move the caret to the end of the document while extending the selection.", 
    "Copy a region of text to the kill ring.", 
    "Delete the most recently yanked selection and substitute it with the second to last entry in the kill ring.", 
    "Set the mark at the current caret position.", 
    "Lower case the text from the caret to the end of the current word, but capitalize the first letter.", 
    "Set the mark at the caret location and move the caret to the end of the document.", 
    "Set the Emacs keymap in Control-X mode.", 
    "Get the editor out of any special states.", 
    "Upper case the text between the point and the mark.", 
    "Delete the text from the caret to the start of the previous word.", 
    "The default action executed in Escape mode when no other action is bound to the last keystroke.", 
    "Set the mark at the caret location and move the caret to the start of the document while extending the selection.", 
    "Upper case the text between the point and the mark.", 
    "Kill a region of text.", 
    "Set the mark at the caret location and move the caret to the end of the document while extending the selection.", 
    "Move the caret to the first non whitespace character on the current line.", 
    "Lower case the text from the caret to the end of the current word.", 
    "Exchange the locations of the point and the mark.", 
    "Upper case the text from the caret to the end of the current word.", 
    "Delete blank lines around the current line, or delete the current line if this line is blank.", 
    "Lower case the text between the point and the mark.", 
    "Delete all whitespace around the caret."  };

}
