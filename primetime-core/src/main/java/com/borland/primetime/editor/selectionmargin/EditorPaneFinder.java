/*
 * Locates editor panes in the IDE's component hierarchy and hands each one it finds to the
 * registered EditorPaneListener objects. Loading the class registers a static browser listener.
 * Browser and node activation go through fireForNode, which prefers the node's active viewer and
 * otherwise asks EditorManager for the node's editor, while viewer activation searches the
 * viewer's component directly. onContentViewAction runs the same search from the content view that
 * encloses an action's source. Listeners live in one shared static EventListenerList, keyed by a
 * lazily loaded listener class.
 */
package com.borland.primetime.editor.selectionmargin;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAdapter;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.node.Node;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.event.EventListenerList;

/**
 * Finds EditorPanes under activated browsers, viewers, nodes and content views, and passes each
 * one to the registered EditorPaneListener listeners.
 */
class EditorPaneFinder {
  /**
   * Null until onContentViewAction first needs it, then cached for later calls.
   */
  static Class contentViewClass;
  /**
   * Filled by the first add, remove or notify call; every listener is stored under this class as
   * its key.
   */
  static Class editorPaneListenerClass;

  private static EventListenerList listeners = new EventListenerList();

  static {
    // Registered once, during class initialization, so activations before this class is first used
    // are not seen.
    Browser.addStaticBrowserListener(new BrowserAdapter() {
      public void browserActivated(Browser browser) {
        // A browser activation counts as activation of its current node; a null node is ignored by
        // fireForNode.
        nodeActivated(browser, browser.getActiveNode());
      }
      public void browserViewerActivated(Browser browser, Node n,
          NodeViewer nv) {
        viewerActivated(nv);
      }
      public void browserNodeActivated(Browser browser, Node newActiveNode) {
        nodeActivated(browser, newActiveNode);
      }
    });
  }

  static void viewerActivated(NodeViewer nodeViewer) {
    fireForViewer(nodeViewer);
  }


  static void nodeActivated(Browser browser, Node node) {
    fireForNode(browser, node);
  }

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Turns the checked exception into an error, so callers need no handler and the failure
      // propagates to whoever triggered the lookup.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static void onContentViewAction(ActionEvent ae) {
    if (!(ae.getSource() instanceof Component)) {
      return;
    }
    // The source itself counts if it is a ContentView; otherwise its nearest ContentView ancestor
    // is used, and that view's whole subtree is searched.
    Component comp = findAncestor(
      (Component)ae.getSource(),
      contentViewClass != null ? contentViewClass :
        (contentViewClass =
         loadClass(
          "com.borland.primetime.ide.ContentView")));
    if (comp != null) {
      searchComponentTree(comp);
    }
  }

  // Returns the search root itself or its nearest ancestor of the given class
  private static Component findAncestor(Component searchRoot, Class ancClass) {
    Component comp = searchRoot;
    // The do-while tests the starting component before its parents, and searchRoot must be
    // non-null or getParent throws.
    do {
      if (ancClass.isInstance(comp))
        return comp;
      comp = comp.getParent();
    } while (comp != null);
    return null;
  }
  private static void searchComponentTree(Component searchRoot) {
    // The search stops at an EditorPane, so its children are never searched; other containers are
    // walked depth-first in getComponents order.
    if (searchRoot instanceof EditorPane) {
      notifyEditorPaneFound((EditorPane)searchRoot);
      return;
    }
    if (searchRoot instanceof Container) {
      Container container = (Container)searchRoot;
      Component components[] = container.getComponents();
      for (int i=0; i<components.length; i++) {
        searchComponentTree(components[i]);
      }
    }
  }
  private static void fireForNode(Browser browser, Node node) {
    if (node == null) {
      return;
    }
    try {
      // If any lookup here throws, the exception is dropped below and no listener is called.
      NodeViewer nv = browser.getActiveViewer(node);
      if (nv != null) {
        fireForViewer(nv);
        return;
      } else {
        EditorPane ep = EditorManager.getEditor(node);
        if (ep == null) {
          return;
        }
        notifyEditorPaneFound(ep);
        return;
      }
    } catch(Exception e) {
      // Swallow the exception!
    }
  }
  private static void fireForViewer(NodeViewer nv) {
    if (nv == null) {
      return;
    }
    if (nv instanceof NodeViewer) {
      // A viewer without a component is skipped.
      JComponent jc = nv.getViewerComponent();
      if (jc == null) {
        return;
      }
      searchComponentTree(jc);
    } else {
      return;
    }
  }

  private static void notifyEditorPaneFound(EditorPane pane) {
    Object[] listArray = listeners.getListenerList();
    // EventListenerList stores class-then-listener pairs, so the loop steps by two from the last
    // pair. With A then B added, the array is [cls, A, cls, B], and B (index 3) is notified before
    // A (index 1).
    for (int i=listArray.length-2; i>=0; i-=2) {
      if (listArray[i] == (editorPaneListenerClass != null ?
           editorPaneListenerClass :
           (editorPaneListenerClass = loadClass("com.borland.primetime.editor.selectionmargin.EditorPaneListener")))) {
        ((EditorPaneListener)listArray[i+1]).editorPaneFound(pane);
      }
    }
  }

  /**
   * Uses the same lazily loaded class key as add and notify, so only listeners added through
   * addStaticEditorPaneListener can be removed here.
   */
  public static void removeStaticEditorPaneListener(EditorPaneListener listener) {
    listeners.remove(editorPaneListenerClass != null ?
                      editorPaneListenerClass :
                      (editorPaneListenerClass = loadClass("com.borland.primetime.editor.selectionmargin.EditorPaneListener")),
                      listener);
  }

  /**
   * Adding the same listener twice stores two pairs, so it is notified twice for each pane.
   */
  public static void addStaticEditorPaneListener(EditorPaneListener listener) {
    listeners.add(editorPaneListenerClass != null ?
                  editorPaneListenerClass :
                          (editorPaneListenerClass = loadClass("com.borland.primetime.editor.selectionmargin.EditorPaneListener")),
                  listener);
  }
}
