// Stand-in for the StarTeam client GUI StarTeamFrame: the client's main window holding view windows.
package com.caltalix.starteam.gui;

import java.awt.BorderLayout;
import java.awt.event.*;
import java.util.*;
import javax.swing.*;
import com.caltalix.starteam.View;

public class StarTeamFrame extends JFrame {
  private final JDesktopPane desktop = new JDesktopPane();
  private final List views = new ArrayList();
  private final JMenuItem exit = new JMenuItem("Exit");

  public StarTeamFrame() {
    super("StarTeam");
    JMenuBar bar = new JMenuBar();
    JMenu file = new JMenu("File");
    file.add(exit);
    bar.add(file);
    setJMenuBar(bar);
    getContentPane().add(desktop, BorderLayout.CENTER);
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    setSize(800, 600);
  }

  /** A licence key for the optional components; none is taken, they stay unlicensed. */
  public static void a(byte[] key) {
  }

  public void setExitAction(Action action) {
    for (ActionListener[] l = exit.getActionListeners(); l.length > 0; l = exit.getActionListeners())
      exit.removeActionListener(l[0]);
    exit.addActionListener(action);
  }

  public ViewFrame findViewFrame(View view) {
    for (Iterator i = views.iterator(); i.hasNext(); ) {
      ViewFrame f = (ViewFrame) i.next();
      if (f.getView().equals(view) && !f.getJInternalFrame().isClosed())
        return f;
    }
    return null;
  }

  public void openView(View view) {
    ViewFrame f = new ViewFrame(view);
    views.add(f);
    desktop.add(f.getJInternalFrame());
    f.getJInternalFrame().setVisible(true);
  }
}
