/*
 * Links one formatter and its page factory to the content types it serves.
 */
package com.borland.primetime.editor.codeformatting;

public interface CodeFormatterGroup {
  public String[] getSupportedContentTypes();

  public CodeFormatter getCodeFormatter();

  public CodeFormatterPageFactory getPageFactory();
}
