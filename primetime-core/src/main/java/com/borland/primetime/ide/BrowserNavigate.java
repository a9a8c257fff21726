/*
 * Navigation commands: stepping between open nodes, moving Back and Forward through the browser's
 * NavigationHistory, and a history drop-down group rebuilt on each update. Failures from
 * navigation calls are shown as text in the status view instead of being propagated. The Back and
 * Forward labels name the history entry the step would reach, chosen by comparing the active node
 * with the node at the history's current index.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.util.Strings;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Actions for selecting and going to Nodes.
 */
public class BrowserNavigate {
  public static BrowserAction ACTION_PreviousOpenNode = new BrowserAction(Res.previousNodeText, Res.previousNodeMnemonic.charAt(0), Res.previousNodeDescription,
      BrowserIcons.ICON_GOBACK) {
    public void actionPerformed(Browser browser) {
      try {
        browser.previousOpenNode(true);
      } catch (Exception ex) {
        // The exception message goes to the status view instead of being propagated.
        browser.getStatusView().setText(ex.getMessage(), 2);
      }
    }

    public void update(Browser browser) {
      // Moving between open nodes needs at least two of them, so one open node disables both
      // directions.
      setEnabled(browser.getOpenNodeCount() > 1);
    }
  };
  public static BrowserAction ACTION_NextOpenNode = new BrowserAction(Res.nextNodeText, Res.nextNodeMnemonic.charAt(0), Res.nextNodeDescription,
      BrowserIcons.ICON_GOFORWARD) {
    public void actionPerformed(Browser browser) {
      try {
        browser.nextOpenNode(true);
      } catch (Exception ex) {
        browser.getStatusView().setText(ex.getMessage(), 2);
      }
    }

    public void update(Browser browser) {
      setEnabled(browser.getOpenNodeCount() > 1);
    }
  };
  public static ActionGroup GROUP_NavigateTo = new ActionGroup(Res.historyText, Res.historyMnemonic.charAt(0), Res.historyDescription,
      BrowserIcons.ICON_GOHOME, true, Res.historyAltText) {
    private static final int NODES = 10;

    public void update(Object ctx) {
      Browser browser = Browser.getActiveBrowser();
      ActionGroup group = BrowserNavigate.GROUP_NavigateTo;
      // Trims earlier entries by repeatedly removing the action at index NODES, with vetoable
      // change switched off around each removal. For example, 13 actions lose indexes 10, 11 and
      // 12 in turn, leaving the first 10.
      while (group.getActionCount() > NODES) {
        setVetoableChange(false);
        group.remove(NODES);
        setVetoableChange(true);
      }
      setEnabled(false);
      // Tracks the nodes added during this update so that a node filling several roles, such as
      // the active file that is also open, is added only once.
      ArrayList usedNodes = new ArrayList(NODES);
      Project project = browser.getActiveProject();
      if (project != null) {
        // The main class node is looked up by the project's runnable type name. A null result
        // skips this entry.
        Node node = color("Main class", browser.getProjectView().getNodeByName(project, project.getRunnableType(), null),
            null);
        if (node != null) {
          if (!usedNodes.contains(node)) {
            group.add(node.getAction(Node.OPEN));
            usedNodes.add(node);
          }
        }
      }
      Node node = color("Active project", browser.getActiveUserProject(), null);
      if (node != null) {
        if (!usedNodes.contains(node)) {
          group.add(node.getAction(Node.OPEN));
          usedNodes.add(node);
        }
      }
      node = color("Active file", browser.getActiveNode(), null);
      if (node != null) {
        if (!usedNodes.contains(node)) {
          group.add(node.getAction(Node.OPEN));
          usedNodes.add(node);
        }
      }
      Node[] openNodes = Browser.getAllOpenNodes();
      for (int c = 0; c < openNodes.length; ++c) {
        // Open nodes are labelled by position and coloured blue, though URL nodes keep their own
        // colour.
        Node node2 = color("Open:" + c, openNodes[c], Color.blue);
        if (node2 != null) {
          if (!usedNodes.contains(node2)) {
            group.add(node2.getAction(Node.OPEN));
            usedNodes.add(node2);
          }
        }
      }
      setEnabled(group.getActionCount() > 0);
    }

    // URL nodes keep their own color
    private Node color(String text, Node node, Color color) {
      // A null node passes through unchanged, so callers only need their own null check. The node
      // is returned so the lookup and the colouring can happen in a single expression.
      if (node != null) {
        if (!(node instanceof UrlNode)) {
          node.setColor(color);
        }
      }
      return node;
    }
  };
  public static BrowserAction ACTION_NavigateBack = new BrowserAction(Res.backText, Res.backMnemonic.charAt(0), Res.backDescription,
      BrowserIcons.ICON_GOBACK) {
    public void actionPerformed(Browser browser) {
      NavigationHistory nav = browser.getNavigator();
      try {
        nav.goBack();
      } catch (Exception ex) {
        browser.getStatusView().setText(ex.getMessage(), 2);
      }
    }

    public void update(Browser browser) {
      NavigationHistory nav = browser.getNavigator();
      boolean enabled = nav.canGoBack();
      setEnabled(enabled);
      if (enabled) {
        Node node = browser.getActiveNode();
        Node node1 = nav.getNode(nav.getCurrentIndex());
        Object text = nav.getNodeHistory(nav.getCurrentIndex());
        // When the active node is the node at the current history index, going back leaves that
        // entry, so the label names the previous one, clamped at index 0. For example, at index 3
        // the label shows entry 2; otherwise it shows entry 3 itself.
        if (node == node1) {
          text = nav.getNodeHistory(Math.max(0, nav.getCurrentIndex() - 1));
        }
        setShortText(Strings.format(Res.backToText, text.toString()));
        setAltShortText(Strings.format(Res.backToAltText, text.toString()));
      } else {
        setShortText(Res.backText);
      }
    }
  };
  public static BrowserAction ACTION_NavigateForward = new BrowserAction(Res.forwardText, Res.forwardMnemonic.charAt(0), Res.forwardDescription,
      BrowserIcons.ICON_GOFORWARD) {
    public void actionPerformed(Browser browser) {
      NavigationHistory nav = browser.getNavigator();
      try {
        nav.goForward();
      } catch (Exception ex) {
        browser.getStatusView().setText(ex.getMessage(), 2);
      }
    }

    public void update(Browser browser) {
      NavigationHistory nav = browser.getNavigator();
      boolean enabled = nav.canGoForward();
      setEnabled(enabled);
      if (enabled) {
        Node node = browser.getActiveNode();
        Node node1 = nav.getNode(nav.getCurrentIndex());
        Object text = nav.getNodeHistory(nav.getCurrentIndex());
        // Does the same as Back but looks at the next entry. The unclamped index + 1 relies on
        // canGoForward meaning that an entry exists after the current one.
        if (node == node1) {
          text = nav.getNodeHistory(nav.getCurrentIndex() + 1);
        }
        setShortText(Strings.format(Res.forwardToText, text.toString()));
        setAltShortText(Strings.format(Res.forwardToAltText, text.toString()));
      } else {
        setShortText(Res.forwardText);
      }
    }
  };
}
