/*
 * Defines seven action-name strings, each prefixed "apple-". As interface fields they are
 * implicitly public, static and final, and a class implementing the interface can use them without
 * qualification.
 */
package com.borland.primetime.editor;

/**
 * Names of the actions that only the Macintosh keymap binds; AppleActions supplies them.
 */
public interface AppleActionNames {
  public static final String appleExpandBlockAction = "apple-expand-block";
  public static final String appleNextEndLineAction = "apple-next-end-line";
  public static final String applePreviousBeginLineAction = "apple-previous-begin-line";
  public static final String appleScrollPageDownAction = "apple-scroll-page-down";
  public static final String appleScrollPageUpAction = "apple-scroll-page-up";
  public static final String appleSelectionNextEndLineAction = "apple-selection-next-end-line";
  public static final String appleSelectionPreviousBeginLineAction = "apple-selection-previous-begin-line";
}
