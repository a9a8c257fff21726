/*
 * Installs the Borland look and feel through UIManager and checks its effect on the shared Metal
 * theme, on the UI delegates that new popup menus and tabbed panes get, and on the control colour.
 */
package com.borland.plaf.borland;

import static org.junit.Assert.assertTrue;

import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.Test;

/**
 * The Borland look and feel installs its theme and its own popup menus and
 * tabs.
 */
public class BorlandLookAndFeelTest {

  @Test
  public void installsThemeAndUIs() throws Exception {
    UIManager.setLookAndFeel(new BorlandLookAndFeel());
    try {
      assertTrue(MetalLookAndFeel.getCurrentTheme() instanceof BorlandTheme);
      assertTrue(new JPopupMenu().getUI() instanceof BorlandPopupMenuUI);
      assertTrue(new JTabbedPane().getUI() instanceof BorlandTabbedPaneUI);
      assertTrue(UIManager.getColor("control").equals(BorlandTheme.defaultControl));
    }
    finally {
      // The look and feel is global, so Metal is restored even when an assertion fails; otherwise
      // the Borland one would carry into later tests.
      UIManager.setLookAndFeel(new MetalLookAndFeel());
    }
  }
}
