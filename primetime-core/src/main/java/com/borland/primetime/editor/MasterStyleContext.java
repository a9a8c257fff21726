package com.borland.primetime.editor;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.text.Style;

/**
 * The StyleContext of the editors. It records the name of every style added to it in
 * sourceElements, the elements each colour scheme has to define.
 */
public class MasterStyleContext extends javax.swing.text.StyleContext {
  /**
   * Names of the styles added to any MasterStyleContext, in the order they were first added.
   */
  public static ArrayList sourceElements = new ArrayList();

  public Style addStyle(String name, Style parent) {
    if (name != null && !name.equals(DEFAULT_STYLE) && sourceElements != null &&
        !sourceElements.contains(name)) {
      sourceElements.add(name);
    }
    return super.addStyle(name, parent);
  }

  /**
   * Returns a new context holding a copy of each style of this one, so the copy can be changed
   * without touching this context.
   */
  public MasterStyleContext createCopy() {
    MasterStyleContext copy = new MasterStyleContext();
    for (Enumeration e = getStyleNames(); e.hasMoreElements(); ) {
      String name = (String) e.nextElement();
      Style style = getStyle(name);
      Style copyStyle = copy.getStyle(name);
      if (copyStyle == null) {
        copyStyle = copy.addStyle(name, null);
      }
      copyStyle.addAttributes(style.copyAttributes());
    }
    return copy;
  }
}
