/*
 * Gives the color page its style context and editable scheme definition.
 */
package com.borland.primetime.editor;

// Scheme context for ColorPropertyPage
public interface ColorSchemeContext {
  public MasterStyleContext getStyleContext();
  public ColorPropertyGroup.PageSchemeDefinition getSchemeDefinition();
}
