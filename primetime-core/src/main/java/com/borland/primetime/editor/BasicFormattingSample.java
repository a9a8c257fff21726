package com.borland.primetime.editor;

import javax.swing.Icon;

/**
 * Implemented by settings pages that can supply sample code, so that other
 * parts of the IDE can show the sample along with the page's name, tooltip
 * and icon.
 */
public interface BasicFormattingSample {

  public String getPageName();              // Get the name of this page
  public String getPageTooltip();           // Get the tooltip associated with this page
  public Icon   getPageIcon();              // Get the icon associated with this page
  public TextEditorKit getEditorKit();      // Get an editor kit that can show you this source
  public String getFormattingCodeSample();  // Get the actual source code for this region
}
