/*
 * Defines the IDE's shared static actions that show and hide parts of a Browser window: the
 * toolbars, the project, content, structure, status and message panes, and a "curtain" toggle that
 * hides or restores the side panes together. Each BrowserStateAction pairs a setState that changes
 * the browser with a getState that reads the same property back, so a checkbox item stays in step
 * with the window. Each BrowserAction recomputes its enabled state or its texts in update, from
 * the browser's current state, before it is shown.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.StateAction;

import javax.swing.JDialog;

/**
 * Adds actions and state actions to control the presentation of the pane to
 * {@link com.borland.primetime.ide.Browser Browser} managed by the IDE.
 */
public class BrowserView
{
  /**
   * Submenu holding the toolbar entries; it reuses the toolbar resource texts and the blank icon.
   */
  public static ActionGroup GROUP_ToolBars = new ActionGroup(Res.toolBarsShortText, Res.toolBarsMnemonic.charAt(0), Res.toolBarsLongText, BrowserIcons.ICON_BLANK, true);

  /**
   * Turns on every group that the browser's own toolbar pane knows about, so the list comes from
   * this browser instance.
   */
  public static BrowserAction ACTION_ToolBarShowAll = new BrowserAction(Res.toolBarShowAllShortText, Res.toolBarShowAllMnemonic.charAt(0), Res.toolBarShowAllLongText) {
    public void actionPerformed(Browser browser) {

      ActionGroup[] toolbars = browser.getToolBarPane().getGroups();
      for (int i = 0; i < toolbars.length; ++i)
        browser.getToolBarPane().setToolBarVisible(toolbars[i], true);
    }

    // Enabled when the whole toolbar pane is hidden or at least one toolbar in it is hidden;
    // disabled only when the pane is visible and every toolbar is already shown.
    public void update(Browser browser) {

      if (!browser.isToolBarPaneVisible())
        setEnabled(true);
      else {
        ActionGroup[] toolbars = browser.getToolBarPane().getGroups();
        for (int i = 0; i < toolbars.length; ++i) {
          if (!browser.getToolBarPane().isToolBarVisible(toolbars[i])) {
            setEnabled(true);
            return;
          }
        }
        setEnabled(false);
      }
    }
  };

  /**
   * Unlike show-all, it takes its list from the static Browser.getToolBarGroups() and applies it
   * to this browser's toolbar pane.
   */
  public static BrowserAction ACTION_ToolBarHideAll = new BrowserAction(Res.toolBarHideAllShortText, Res.toolBarHideAllMnemonic.charAt(0), Res.toolBarHideAllLongText) {
    public void actionPerformed(Browser browser) {

      ActionGroup[] toolbars = Browser.getToolBarGroups();
      for (int i = 0; i < toolbars.length; ++i)
        browser.getToolBarPane().setToolBarVisible(toolbars[i], false);
    }

    // The mirror of show-all: disabled while the toolbar pane is hidden, and enabled only if at
    // least one listed toolbar is visible, so hiding has something to act on.
    public void update(Browser browser) {

      if (!browser.isToolBarPaneVisible())
        setEnabled(false);
      else {
        ActionGroup[] toolbars = Browser.getToolBarGroups();
        for (int i = 0; i < toolbars.length; ++i) {
          if (browser.getToolBarPane().isToolBarVisible(toolbars[i])) {
            setEnabled(true);
            return;
          }
        }
        setEnabled(false);
      }
    }
  };

  // State Actions ////////////////////////////////////////////////////////////

  public static BrowserStateAction STATE_ToolBarPaneVisible = new BrowserStateAction(Res.toolBarPaneShortText, Res.toolBarPaneMnemonic.charAt(0), Res.toolBarPaneLongText) {
    public void setState(Browser browser, boolean state) {
      browser.setToolBarPaneVisible(state);
    }

    public boolean getState(Browser browser) {
      return browser.isToolBarPaneVisible();
    }
  };

  /**
   * The project view's showable flag is set first, then the pane's visibility, so both agree on
   * whether the pane may appear.
   */
  public static BrowserStateAction STATE_ProjectPaneVisible = new BrowserStateAction(Res.projectPaneShortText, Res.projectPaneMnemonic.charAt(0), Res.projectPaneLongText) {
    public void setState(Browser browser, boolean state) {
      browser.getProjectView().setShowable(state);
      browser.setProjectPaneVisible(state);
    }

    public boolean getState(Browser browser) {
      return browser.isProjectPaneVisible();
    }
  };

  public static BrowserStateAction STATE_ContentPaneVisible = new BrowserStateAction(Res.contentPaneShortText, Res.contentPaneMnemonic.charAt(0), Res.contentPaneLongText) {
    public void setState(Browser browser, boolean state) {
      browser.setContentPaneVisible(state);
    }

    public boolean getState(Browser browser) {
      return browser.isContentPaneVisible();
    }
  };

  /**
   * Same two-step order as the project pane: the structure view's showable flag first, then the
   * pane's visibility.
   */
  public static BrowserStateAction STATE_StructurePaneVisible = new BrowserStateAction(Res.structurePaneShortText, Res.structurePaneMnemonic.charAt(0), Res.structurePaneLongText) {
    public void setState(Browser browser, boolean state) {
      browser.getStructureView().setShowable(state);
      browser.setStructurePaneVisible(state);
    }

    public boolean getState(Browser browser) {
      return browser.isStructurePaneVisible();
    }
  };

  public static BrowserStateAction STATE_StatusPaneVisible = new BrowserStateAction(Res.statusPaneShortText, Res.statusPaneMnemonic.charAt(0), Res.statusPaneLongText) {
    public void setState(Browser browser, boolean state) {
      browser.setStatusPaneVisible(state);
    }

    public boolean getState(Browser browser) {
      return browser.isStatusPaneVisible();
    }
  };

  /**
   * Created with an empty short text and no mnemonic; update fills in the show or hide wording
   * each time the action is refreshed.
   */
  public static BrowserAction ACTION_ToggleCurtain = new BrowserAction("",
      '\0', Res.toggleCurtainLongText) {
    public void actionPerformed(Browser browser) {
      toggle(browser);
    }

    // Always enabled; the texts switch on whether any side pane is displayed, so the label names
    // what a click will do.
    public void update(Browser browser) {
      setEnabled(true);
      boolean curtainShown = isCurtainShown(browser);

      if (curtainShown) {
        // panes are displayed: the action hides them
        setShortText(Res.hidePanesShortText);
        setMnemonic(Res.hidePanesMnemonic.charAt(0));
        setLongText(Res.hidePanesLongText);

      }
      else {
        // panes are hidden: the action shows them
        setShortText(Res.showPanesShortText);
        setMnemonic(Res.showPanesMnemonic.charAt(0));
        setLongText(Res.showPanesLongText);
      }
    }

    // The displayed state is read before toggleCurtain and each view's showable flag is set to its
    // inverse. A pane is made visible only if it has content: for example, if all three panes were
    // hidden, curtainShown is false, so all become showable, yet an empty project view keeps its
    // pane hidden and the message pane opens only when it has an active tab.
    private void toggle(Browser browser) {

      IdePanel projectView   = browser.getProjectView();
      IdePanel structureView = browser.getStructureView();
      MessageView messageView   = browser.getMessageView();

      boolean curtainShown = isCurtainShown(browser);
      browser.toggleCurtain();

      projectView.setShowable(!curtainShown);
      structureView.setShowable(!curtainShown);
      messageView.setShowable(!curtainShown);

      if (projectView.isShowable())
        browser.setProjectPaneVisible(!projectView.isEmpty());
      if (structureView.isShowable())
        browser.setStructurePaneVisible(!structureView.isEmpty());
      if (messageView.isShowable())
        browser.setMessagePaneVisible(messageView.getActiveTab() != null);
    }

    // True if any one of the project, structure or message views is displayed; only when all three
    // are hidden is the curtain treated as drawn.
    private boolean isCurtainShown(Browser browser) {
      IdePanel projectView   = browser.getProjectView();
      IdePanel structureView = browser.getStructureView();
      IdePanel messageView   = browser.getMessageView();

      return projectView.isDisplayed() || structureView.isDisplayed() || messageView.isDisplayed();
    }
  };

  /**
   * Before the pane's visibility changes, a visible floating message dialog is disposed, so the
   * messages never sit in both a popup and the docked pane.
   */
  public static BrowserStateAction STATE_MessagePaneVisible = new BrowserStateAction(Res.messagePaneShortText, Res.messagePaneMnemonic.charAt(0), Res.messagePaneLongText) {
    public void setState(Browser browser, boolean state) {

      JDialog messageDlg = browser.getMessageView().getMessageViewDialog();

      if( messageDlg != null && messageDlg.isVisible() )
      {
        // Close popup
        messageDlg.dispose();
      }

      browser.setMessagePaneVisible(state);
    }

    public boolean getState(Browser browser) {
      return browser.isMessagePaneVisible();
    }
  };

  /**
   * A plain StateAction that takes an arbitrary context object and finds the Browser through
   * Browser.findBrowser, for use where no Browser is passed in directly.
   */
  public static StateAction ACTION_MessagePaneVisible = new StateAction(Res.messagePaneShortText, Res.messagePaneMnemonic.charAt(0), Res.messagePaneActionLongText, BrowserIcons.ICON_HIDE_MESSAGE) {

    // Reports true only if the docked message pane is visible and no floating message dialog is
    // showing; a visible popup makes the state read false even though the pane flag is set.
    public boolean getState(Object context)
    {
      Browser browser = Browser.findBrowser(context);

      return (
          browser.isMessagePaneVisible() &&
          (
            browser.getMessageView().getMessageViewDialog() == null ||
            !browser.getMessageView().getMessageViewDialog().isVisible()
          )
      );
    }

    public void setState(Object context, boolean state)
    {
      Browser browser = Browser.findBrowser(context);
      JDialog messageDlg = browser.getMessageView().getMessageViewDialog();

      if( messageDlg != null && messageDlg.isVisible() )
      {
        // Close popup
        messageDlg.dispose();
      }

      browser.setMessagePaneVisible(state);
    }
  };
}
