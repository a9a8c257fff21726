package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.ide.BrowserIcons;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The buttons above the history tabs: refresh the revisions, revert to the
 * selected revision and synchronize scrolling with the editor. The mode is
 * the shown tab: 0 contents, 1 info, 2 diff, 4 merge conflicts.
 */
class Toolbar extends JPanel {
  private HistoryViewerComponent comp;
  private int currentMode;
  private boolean operationsEnabled = true;
  private JButton refreshButton = new JButton(BrowserIcons.ICON_REFRESH);
  private JButton revertButton = new JButton(VCSIcons.VCS_REVERT_TO_TIP);
  private JToggleButton synchScrollButton = new JToggleButton(VCSIcons.VCS_SYNC_SCROLL, true);

  Toolbar(HistoryViewerComponent comp) {
    this.comp = comp;
    setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
    addButton(refreshButton, Res.refreshTip);
    addButton(revertButton, Res.revertButtonTip);
    addButton(synchScrollButton, Res.synchScrollTip);
    refreshButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Toolbar.this.comp.refresh();
      }
    });
    revertButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Toolbar.this.comp.revertCurrentSelection();
      }
    });
    updateButtons();
  }

  private void addButton(AbstractButton button, String tip) {
    button.setToolTipText(tip);
    button.setMargin(new Insets(1, 1, 1, 1));
    button.setFocusable(false);
    add(button);
  }

  public void setCurrentMode(int mode) {
    currentMode = mode;
    updateButtons();
  }

  public int getCurrentMode() {
    return currentMode;
  }

  /**
   * Refresh and revert need a file on the disk.
   */
  public void setOperationsEnabled(boolean enabled) {
    operationsEnabled = enabled;
    updateButtons();
  }

  public boolean isSynchScrollingEnabled() {
    return synchScrollButton.isSelected();
  }

  /**
   * A revision to revert to is chosen on the contents and info tabs only, and
   * scrolling is synchronized on the contents and diff tabs only.
   */
  private void updateButtons() {
    refreshButton.setEnabled(operationsEnabled);
    revertButton.setEnabled(operationsEnabled && (currentMode == 0 || currentMode == 1));
    synchScrollButton.setEnabled(currentMode == 0 || currentMode == 2);
  }
}
