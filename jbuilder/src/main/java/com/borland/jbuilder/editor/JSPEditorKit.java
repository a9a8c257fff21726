package com.borland.jbuilder.editor;

import com.borland.primetime.editor.HTMLStyleMap;
import com.borland.primetime.editor.TextEditorKit;

/**
 * The editor kit of JSP pages: a text kit with the HTML and JSP styles.
 */
public class JSPEditorKit extends TextEditorKit {

  public JSPEditorKit() {
    styleMap = new HTMLStyleMap();
  }

  public String getContentType() {
    return "text/jsp";
  }

  public Object clone() {
    return new JSPEditorKit();
  }
}
