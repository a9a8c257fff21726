/*
 * A gutter mark for a breakpoint whose icon, style and display priority follow three flags. The
 * flags are checked in the same order each time: disabled first, then invalid, then verified, else
 * default. It also stores an editor and a line so that update can change the flags and repaint
 * that line.
 */
package com.borland.primetime.editor;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.GutterIcons;

import javax.swing.Icon;
import javax.swing.text.Style;
import javax.swing.text.StyleContext;

public class BreakpointMark extends GutterMark {

 /**
  * Disabled gives 400 and invalid gives 650; verified and unverified both give 700. Disabled wins,
  * so a mark that is both disabled and invalid gets 400.
  */
 public int getDisplayPriority() {
  int result;
  if (!isEnabled())
   result = 400;
  else if (!isValid())
   result = 650;
  else if (isVerified())
   result = 700;
  else
   result = 700;
  return result;
 }

 /**
  * Uses the same precedence as getIcon and looks the named style up in the shared StyleContext on
  * every call.
  */
 public Style getStyle() {
  Style result = null;
  StyleContext styleContext = EditorManager.getStyleContext();
  if (!isEnabled())
   result = styleContext.getStyle("disabled_breakpoint");
  else if (!isValid())
   result = styleContext.getStyle("invalid_breakpoint");
  else if (isVerified())
   result = styleContext.getStyle("verified_breakpoint");
  else
   result = styleContext.getStyle("default_breakpoint");
  return result;
 }

 public Icon getIcon() {
  Icon icon = null;
  if (!isEnabled())
   icon = GutterIcons.ICON_BREAKPOINTDISABLED;
  else if (!isValid())
   icon = GutterIcons.ICON_BREAKPOINTX;
  else if (isVerified())
   icon = GutterIcons.ICON_BREAKPOINTCHECK;
  else
   icon = GutterIcons.ICON_BREAKPOINT;
  return icon;
 }

 public void setEditor(EditorPane anEditor) {
  editor = anEditor;
 }

 public EditorPane getEditor() {
  return editor;
 }

 public void setLine(int aLine) {
  line = aLine;
 }

 public int getLine() {
  return line;
 }

 public void setEnabled(boolean b) {
  enabled = b;
 }

 public boolean isEnabled() {
  return enabled;
 }

 public void setValid(boolean b) {
  valid = b;
 }

 public boolean isValid() {
  return valid;
 }

 public void setVerified(boolean b) {
  verified = b;
 }

 public boolean isVerified() {
  return verified;
 }

 /**
  * Repaints only when the mark is attached to an editor, using the stored line, and then returns
  * focus to that editor.
  */
 public void update(boolean isEnabled, boolean isValid, boolean isVerified) {
  setEnabled(isEnabled);
  setValid(isValid);
  setVerified(isVerified);

  if (editor != null) {
   editor.repaintLine(getLine());
   editor.requestFocus();
  }
 }

 /**
  * The mark starts with line -1 and no editor. Once the flags are set, the style is recomputed so
  * the base class holds the style that matches them rather than the default passed to super.
  */
 public BreakpointMark(boolean isEnabled, boolean isValid, boolean isVerified) {
  super(BrowserIcons.ICON_BREAKPOINT,
        EditorManager.getStyleContext().getStyle("default_breakpoint"));
  setLine(-1);
  setEditor(null);
  setEnabled(isEnabled);
  setValid(isValid);
  setVerified(isVerified);
  Style aStyle = getStyle();
  setStyle(aStyle);
 }

 /**
  * The flags keep their field defaults, so the mark is enabled, valid and unverified, which
  * matches the default style passed to super.
  */
 public BreakpointMark(int aLine, EditorPane anEditor) {
  super(BrowserIcons.ICON_BREAKPOINT,
        EditorManager.getStyleContext().getStyle("default_breakpoint"));
  setLine(aLine);
  setEditor(anEditor);
 }

 private EditorPane editor;
 private int line;
 /**
  * Defaults: enabled, valid and not verified, so getStyle and getIcon resolve to the default
  * breakpoint.
  */
 private boolean enabled = true;
 private boolean valid = true;
 private boolean verified = false;

}
