/*
 * Builds the Window menu's list of nodes open in the active project, ending with the shared
 * SwitchNodeAction. Most nodes become checkable ActiveNodeState entries. The active node instead
 * becomes a SelectViewer popup that lists its viewers. Shortcut digits come after those used by
 * OpenBrowsersGroup, and the entry count shrinks as browsers take digits. update must run first to
 * set the browser.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.StateAction;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.Strings;

import javax.swing.Action;

class OpenWindowsGroup extends ActionGroup
{
  Browser browser;

  OpenWindowsGroup(String name, char shortcut)
  {
    super(name, shortcut);
  }

  public int getActionCount()
  {
    if (browser == null || browser.getActiveProject() == null)
      return 0;

    Node[] nodes = browser.getOpenNodes(browser.getActiveProject());
    if (nodes.length == 0)
      return 0;    

    // Example: with 3 browsers and 5 nodes the count is min(10,6)=6. With 3 browsers and 9 nodes,
    // 9+3>10, so the count is max(2,7)=7. With 10 browsers it is always 2.
    int windows = Browser.getBrowserCount();

    // one entry per open node plus the switch node entry,
    // at most MAX_ITEMS
    int max = Math.min(MAX_ITEMS, nodes.length + 1);

    // the browsers use up all shortcut digits
    if (windows >= MAX_ITEMS)
      return 2;

    // the browsers take shortcut digits away from the nodes
    if (windows > 1 && nodes.length + windows > MAX_ITEMS)
      max = Math.max(2, MAX_ITEMS - windows);

    return max;
  }

  public void update(Object input)
  {
    browser = Browser.findBrowser(input);
    super.update(input);
  }


  public Action[] getActions()
  {
    Node[] nodes = browser.getOpenNodes(browser.getActiveProject());
    if (nodes.length < 1)
      return UpdateAction.EMPTY_ARRAY;

    int items = getActionCount();
    Action[] actions = new Action[items];

    // the last entry is the switch node action
    actions[items - 1] = SwitchNodeAction.ACTION_SwitchNode;
    // SwitchNodeAction.ACTION_SwitchNode is one shared instance. Its mnemonic is reset on every
    // build, and '\0' clears it when no digit is free.
    if (getShortcutIndex(items - 1) > -1) {
      int shortcutKey = getShortcutIndex(items - 1);
      String shortcut = String.valueOf(shortcutKey);
      SwitchNodeAction.ACTION_SwitchNode.setMnemonic(shortcut.charAt(0));
    } else
      SwitchNodeAction.ACTION_SwitchNode.setMnemonic('\0');

    int activeIndex = -1;

    // When there are open nodes the count is between 2 and nodes.length+1. So every index here is
    // a valid node index, and items-2 is at least 0.
    for (int i = 0; i < items - 1; i++) {
      if (nodes[i] == browser.getActiveNode()) {
        actions[i] = new SelectViewer(this, nodes[i], getShortcutIndex(i));
        activeIndex = i;
        continue;
      }

      actions[i] = new ActiveNodeState(this, nodes[i], i);
    }

    // When the active node falls outside the listed ones, it replaces the last node slot. This way
    // the active node always has its viewer popup.
    if (activeIndex == -1) {
      int i = items - 2;
      int shortcut = getShortcutIndex(i);
      Node activeNode = browser.getActiveNode();
      actions[i] = new SelectViewer(this, activeNode, shortcut);
    }

    return actions;
  }

  class ActiveNodeState extends StateAction
  {
    private final OpenWindowsGroup group;
    Node node;

    public ActiveNodeState(OpenWindowsGroup group, Node node, int index)
    {
      this.group = group;
      this.node = node;

      // The shortcut digit comes from the node's position after the browser offset, not from the
      // position alone.
      int shortcut = OpenWindowsGroup.this.getShortcutIndex(index);
      if (shortcut > -1) {
        setShortText(shortcut + " " + node.getDisplayName());
        setMnemonic(String.valueOf(shortcut).charAt(0));
      } else {
        setShortText(node.getDisplayName());
        setMnemonic('\0');
      }

      setLongText(Strings.format(Res.activateNodeDescription, node.getLongDisplayName()));
      setGrouped(true);
    }

    public void setState(Object input, boolean state)
    {
      if (state) {
        try {
          // Activation failures are ignored.
          this.group.browser.setActiveNode(node, true);
        } catch (Exception e) {
        }
        return;
      }
    }

    public boolean getState(Object input)
    {
      return node == this.group.browser.getActiveNode();
    }

  }

  /**
   * A popup shown with a check icon. Its labels are set in update, not at construction.
   */
  static class SelectViewer extends ActionGroup
  {
    private final OpenWindowsGroup group;
    int shortcutIndex;
    Node node;

    public SelectViewer(OpenWindowsGroup group, Node node, int shortcutIndex)
    {
      this.group = group;
      this.node = node;
      this.shortcutIndex = shortcutIndex;
      setPopup(true);
      setSmallIcon(BrowserIcons.ICON_CHECKED);
    }

    /**
     * The count and the viewer list come from the browser's current active node. The node field is
     * used only for the labels.
     */
    public int getActionCount()
    {
      Node active = group.browser.getActiveNode();
      return active == null ? 0 : group.browser.getViewerCount(active);
    }

    public void update(Object input)
    {
      setLongText(Strings.format(Res.selectViewerDescription, node.getLongDisplayName()));

      if (shortcutIndex > -1) {
        setShortText(shortcutIndex + " " + node.getDisplayName());
        setMnemonic(String.valueOf(shortcutIndex).charAt(0));
      } else {
        setShortText(node.getDisplayName());
      }
    }

    public Action[] getActions()
    {
      Node activeNode = group.browser.getActiveNode();
      NodeViewer[] viewers = group.browser.getViewers(activeNode);
      NodeViewer activeViewer = group.browser.getActiveViewer(activeNode);
      Action[] actions = new Action[viewers.length];
      for (int i = 0; i < actions.length; i++)
        actions[i] = new NodeViewerAction(this.group, i, viewers[i], (activeViewer == viewers[i]));
      return actions;
    }
  }

  /**
   * Example: with 3 browsers, node index 0 gets digit 3 and index 7 gets -1, meaning no digit.
   * With a single browser the index is returned unchanged.
   */
  private int getShortcutIndex(int index)
  {
    if (Browser.getBrowserCount() > 1) {
      // the first shortcut digits belong to the open browsers
      index += (Browser.getBrowserCount());
      if (index >= MAX_ITEMS) {
        index = -1;
      }
    }

    return index;
  }

  static final int MAX_ITEMS = 10;
};
