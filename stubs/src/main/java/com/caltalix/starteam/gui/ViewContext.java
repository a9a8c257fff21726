// Stand-in for the StarTeam client GUI ViewContext: what a component tool knows of the view it works in.
package com.caltalix.starteam.gui;

import com.caltalix.starteam.*;

public interface ViewContext {
  javax.swing.JFrame getFrame();

  void run(Runnable runnable);

  void componentRefresh(boolean everyOne);

  void fullRefresh();

  Folder getCurrentFolder();

  Item getActiveProcessItem();

  View getView();
}
