package com.borland.primetime.editor.codeformatting;

/**
 * Makes the settings pages of one formatter, shown as tabs of the project Formatting page.
 */
public interface CodeFormatterPageFactory {
  /**
   * Returns the pages for the given formatter; an empty array for none.
   */
  public CodeFormatterPropertyPage[] createPropertyPages(CodeFormatter formatter);
}
