package com.borland.primetime.editor.textdragdrop;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAdapter;

public class TextDragDropOpenTool {

  /**
   * Initialize the OpenTool.  Registers the menu bar, tool bar pane and content
   * manager of each activated Browser as drag/drop targets to open files
   * dropped on them
   * @param oemMajor IDE's OemMajor number
   * @param oemMinor IDE's OemMinor number
   */
  public static void initOpenTool(byte oemMajor, byte oemMinor) {
    // Runs on every activation. initDropTarget skips components that already have targets, so
    // repeated activations add no duplicates.
    Browser.addStaticBrowserListener(new BrowserAdapter() {
      public void browserActivated(Browser browser) {
        FileDropper.initDropTarget(browser.getJMenuBar());
        FileDropper.initDropTarget(browser.getToolBarPane());
        FileDropper.initDropTarget(browser.getContentManager());
      }
    });
  }
}
