/*
 * Menu action that starts a keyboard resize of one split pane and, while that pane has focus,
 * replaces its arrow-key increment actions with fixed 16-pixel steps. actionPerformed saves the
 * pane's own increment actions, registers this object as a focus listener and invokes the pane's
 * startResize action later on the event thread. focusGained installs the two inner step actions;
 * focusLost restores the saved ones, unregisters the listener and clears the fields.
 */
package com.borland.primetime.ide;

import com.borland.primetime.util.Strings;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicSplitPaneUI;

class SplitPaneResizeAction extends BrowserAction implements FocusListener {
  private int index;
  private Action positiveAction;
  private Action negativeAction;
  private JSplitPane splitPane;

  /**
   * Pixel distance moved by each arrow-key step; both inner actions read it.
   */
  int getStep() {
    return 16;
  }

  public void focusLost(FocusEvent _focusevent) {
    if (splitPane != null) {
      splitPane.removeFocusListener(this);
    }

    // The saved increment actions are put back only when actionPerformed saved them.
    if (splitPane != null && negativeAction != null) {
      splitPane.getActionMap().put("negativeIncrement", negativeAction);
      splitPane.getActionMap().put("positiveIncrement", positiveAction);
    }

    negativeAction = null;
    positiveAction = null;
    splitPane = null;
  }

  public void focusGained(FocusEvent _focusevent) {
    if (splitPane != null) {
      splitPane.getActionMap().put("negativeIncrement", new KeyboardUpLeftAction(this));
      splitPane.getActionMap().put("positiveIncrement", new KeyboardDownRightAction(this));
    }
  }

  public void actionPerformed(Browser browser) {
    // Nothing is saved or registered when the pane's action map has no startResize entry.
    Action action = splitPane.getActionMap().get("startResize");

    if (action != null) {
      negativeAction = splitPane.getActionMap().get("negativeIncrement");
      positiveAction = splitPane.getActionMap().get("positiveIncrement");
      splitPane.addFocusListener(this);
      // Deferred through invokeLater, so startResize runs after the current event has been
      // handled.
      SwingUtilities.invokeLater(new Runnable() {
        private final SplitPaneResizeAction owner = SplitPaneResizeAction.this;
        private final Action startResize = action;

        public void run() {
          startResize.actionPerformed(new ActionEvent(SplitPaneResizeAction.getSplitPane(owner), ActionEvent.ACTION_PERFORMED, "startResize"));
        }
      });
    }
  }

  public void update(Browser browser) {
    // The text is the index followed by the pane name, e.g. index 2 and name "Editor" give "2
    // Editor"; the mnemonic is the index's first digit.
    setShortText(String.valueOf((new StringBuffer()).append("").append(index).append(" ").append(splitPane.getName())));
    setLongText(Strings.format(Res.resizeSplitPaneDescription, splitPane.getName()));
    setMnemonic(String.valueOf(index).charAt(0));
  }

  public SplitPaneResizeAction(SelectSplittersGroup _par1, JSplitPane splitPane, int index) {
    this.splitPane = splitPane;
    this.index = index;
  }

  static JSplitPane getSplitPane(SplitPaneResizeAction _action) {
    return _action.splitPane;
  }

  class KeyboardUpLeftAction extends AbstractAction {
    private final SplitPaneResizeAction owner;

    public void actionPerformed(ActionEvent e) {
      JSplitPane splitPane = (JSplitPane) e.getSource();
      // Moves the divider back by getStep, never below 0: from 10 it goes to max(0, -6) = 0.
      splitPane.setDividerLocation(Math.max(0, ((BasicSplitPaneUI) splitPane.getUI()).getDividerLocation(splitPane) - owner.getStep()));
    }

    KeyboardUpLeftAction(SplitPaneResizeAction _constructorparam) {
      owner = _constructorparam;
    }
  }


  class KeyboardDownRightAction extends AbstractAction {
    private final SplitPaneResizeAction owner;

    public void actionPerformed(ActionEvent e) {
      JSplitPane splitPane = (JSplitPane) e.getSource();
      // Moves the divider forward by getStep, e.g. from 100 to 116.
      splitPane.setDividerLocation(((BasicSplitPaneUI) splitPane.getUI()).getDividerLocation(splitPane) + owner.getStep());
    }

    KeyboardDownRightAction(SplitPaneResizeAction _constructorparam) {
      owner = _constructorparam;
    }
  }

}
