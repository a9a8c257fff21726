/*
 * Shows IDE messages in tabs, one tab per MessageCategory, with the category object itself used as
 * the tab's icon so that a tab can be found from its category and a category from its tab. Each
 * category's content is normally a MessageTree inside a scroll pane. getOrCreateTree creates that
 * tree and its pane and records them in categoryTrees and tabComponents, and showTab places the
 * pane into the tab's panel. The add, insert and select methods work on the tree directly when
 * called on the Swing event thread; from any other thread they queue a Runnable with invokeLater.
 * The shared messageNodes map leads from each Message to its tree node, and that is how parents,
 * siblings, expansion and removal are resolved. Static BrowserActions reach the view through the
 * Browser, and an 18-pixel grip in the bottom-right corner moves the view between the docked pane
 * and a floating JDialog.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionButton;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionPopupMenu;
import com.borland.primetime.actions.DelegateAction;
import com.borland.primetime.actions.DelegateHandler;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.properties.GlobalIntegerProperty;
import com.borland.primetime.ui.MergeTreeNode;
import com.borland.primetime.ui.SearchTree;
import com.borland.primetime.util.ClipPath;
import com.borland.primetime.util.FastStringBuffer;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.util.WeakValueHashMap;

import com.fourthpass.runtimejb.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This class displays messages in tabs.
 *
 */
public class MessageView extends IdePanel {

  /**
   * Filled by the MessageNode constructor, one entry per Message; when the same Message is wrapped
   * again, the newer node replaces the older entry. The map is shared by every category tree of
   * this view, so a lookup by Message finds its node whatever tab it lives in. Entries are removed
   * in MessageTree.clearMessages and removeMessage.
   */
  WeakValueHashMap messageNodes;
  public static BrowserAction ACTION_CopyContent;
  /**
   * A single owner object, passed with every clipboard copy made by ACTION_CopyContent; its
   * lostOwnership callback does nothing.
   */
  private static ClipboardOwner clipboardOwner;
  protected static class ClipboardObserver implements ClipboardOwner {
    public void lostOwnership(Clipboard clip, Transferable trans) {
    }
  }

  public static BrowserAction ACTION_Hide;
  public static BrowserAction ACTION_RemoveAll;
  public static BrowserAction ACTION_Remove;
  public static BrowserAction ACTION_Clear;

  /**
   * Returned for the browser's context-menu delegate by both the tab pane and each MessageTree. It
   * is enabled only while at least one tab exists; when run, it makes the pane visible and opens
   * the tab popup at the tab pane's origin.
   */
  private UpdateAction popupAction;

  /**
   * Each element is a two-slot Object array holding a category and an Action, added by
   * addContextAction; showContextMenu adds the actions whose category matches the selected tab for
   * the duration of one popup.
   */
  private Vector contextActions;

  /**
   * Popup built over contextGroup in setupTabs; it is hidden by ACTION_Hide and by the tree's
   * mouse handler before a popup is reopened.
   */
  ActionPopupMenu popupMenu;

  /**
   * contextGroup holds menuGroup plus any actions added temporarily for one popup; menuGroup holds
   * the fixed tab actions added in setupTabs.
   */
  ActionGroup contextGroup;
  ActionGroup menuGroup;

  /**
   * Registered with the browser in setupTabs; it drives updateTabsAction, and its isShowing
   * follows the message pane's visibility.
   */
  private ActionButton messageButton;
  private UpdateAction updateTabsAction;

  /**
   * Shown in the centre instead of tabs whenever the tab count is zero; addTab and removeTab swap
   * the two.
   */
  JLabel emptyLabel;
  /**
   * Maps a category to the component that showTab places in its tab: a scroll pane around a
   * MessageTree, or whatever was given to addCustomTab.
   */
  HashMap tabComponents;
  JTabbedPane tabs;

  /**
   * Maps a category to its MessageTree; categories without an entry, such as custom tabs, make the
   * clear, remove, expand and collapse methods do nothing.
   */
  HashMap categoryTrees;

  /**
   * property group under which the message pane settings are stored
   */
  private static final String MESSAGE_DIALOG_BASE_NAME = "browser";

  Browser browser;

  public static BrowserAction ACTION_TestMessageView3;
  public static BrowserAction ACTION_TestMessageView2;
  public static BrowserAction ACTION_TestMessageView1;
  public static BrowserAction ACTION_TestMessageView;

  /**
   * Shared by the test actions and TestMessage2 to number each generated message; it is
   * incremented right after each number is read.
   */
  static int messageCounter = 0;
  /**
   * Keeps the property listener that addTab registered on each category, so removeTab can
   * unregister that same instance.
   */
  HashMap tabListeners;

  public static BrowserAction ACTION_PriorMessage;
  public static BrowserAction ACTION_NextMessage;
  public static BrowserAction ACTION_ExpandMessage;
  public static BrowserAction ACTION_DockMessagePane;
  public static BrowserAction ACTION_FloatMessagePane;
  // standard message category
  public static final MessageCategory CATEGORY_TEST =
    new MessageCategory(Res.testCategoryTitle, Res.testCategoryTip) {
    // Lifecycle callbacks of the test category only print to standard output, and categoryClosing
    // here never vetoes closing.
    public void categoryClosing() throws VetoException {
      System.out.println("TEST_CATEGORY.categoryClosing");
    }
    public void categoryDeactivated() {
      System.out.println("TEST_CATEGORY.categoryDeactivated");
    }
    public void categoryActivated() {
      System.out.println("TEST_CATEGORY.categoryActivated");
    }
  };

  /**
   * Shared category instances; the same object must be passed each time so that its tab, tree and
   * listener entries are found again.
   */
  public static final MessageCategory CATEGORY_COMPILER =
    new MessageCategory(Res.compilerCategoryTitle);

  public static final MessageCategory CATEGORY_EXCEPTION =
    new MessageCategory(Res.exceptionCategoryTitle);

  public static final MessageCategory CATEGORY_ERROR =
    new MessageCategory(Res.errorCategoryTitle);

  public static final MessageCategory CATEGORY_DEBUG =
    new MessageCategory(Res.debugCategoryTitle);

  public static final MessageCategory CATEGORY_LOG =
    new MessageCategory(Res.logCategoryTitle);

  static {
    // Each action fetches the view through browser.getMessageView(), so one static instance serves
    // every browser window. Float and dock report themselves always enabled; the view methods
    // check the dialog state and do nothing when it does not fit.
    ACTION_FloatMessagePane = new BrowserAction(Res.floatMessagePaneText, Res.floatMessagePaneMnemonic.charAt(0), Res.floatMessagePaneDescription) {
      public void actionPerformed(Browser browser) {
        browser.getMessageView().floatMessagePane();
      }
      public void update(Browser browser) {
        setEnabled(true);
      }
    };
    ACTION_DockMessagePane = new BrowserAction(Res.dockMessagePaneText, Res.dockMessagePaneMnemonic.charAt(0), Res.dockMessagePaneDescription) {
      public void actionPerformed(Browser browser) {
        browser.getMessageView().dockMessagePane();
      }
      public void update(Browser browser) {
        setEnabled(true);
      }
    };
    // Expand, next and prior work on the selected tab's tree only; for a custom tab without a
    // MessageTree they do nothing.
    ACTION_ExpandMessage = new BrowserAction(Res.expandMessageText, Res.expandMessageMnemonic.charAt(0), Res.expandMessageDescription) {
      public void actionPerformed(Browser browser) {
        browser.getMessageView().expandSelectedMessage();
      }
    };
    ACTION_NextMessage = new BrowserAction(Res.nextMessageText, Res.nextMessageMnemonic.charAt(0), Res.nextMessageDescription) {
      public void actionPerformed(Browser browser) {
        browser.getMessageView().selectNextMessage();
      }
    };
    ACTION_PriorMessage = new BrowserAction(Res.priorMessageText, Res.priorMessageMnemonic.charAt(0), Res.priorMessageDescription) {
      public void actionPerformed(Browser browser) {
        browser.getMessageView().selectPriorMessage();
      }
    };
    // Alternates categories by the counter's parity and adds extras by divisibility. Example: with
    // counter 0 the message is "Yo! Debug message: 0" and goes to Debug; the counter becomes 1, so
    // (1 - 1) is 0 and is divisible by 3, 5 and 7, and the message gets a tooltip, the custom
    // renderer, a context action and the warning icon. With counter 3 it is a Log message with a
    // tooltip only.
    ACTION_TestMessageView = new BrowserAction("Message", 'M',
        "Tests the MessageView") {
      // One renderer instance is created per action and shared by every message given it.
      TreeCellRenderer customRenderer = new MiddleLineTreeCellRenderer(this);
      public void actionPerformed(Browser browser) {
        boolean log = (messageCounter % 2 != 0);
        String msg = (log ? "This is a Log message, dude: "
                          : "Yo! Debug message: ");
        msg += String.valueOf(messageCounter++);
        Message message = new TestMessage(msg);
        // The counter has already been incremented, so subtracting 1 tests the number that was
        // just put in the text.
        if ((messageCounter - 1) % 3 == 0) {
          message.setToolTipText(
              "Only messages evenly divisble by 3 have tooltips - and a custom CellRenderer");
          message.setCellRenderer(customRenderer);
        }
        if ((messageCounter - 1) % 5 == 0) {
          message.setContextAction(BrowserView.GROUP_ToolBars);
        }
        if ((messageCounter - 1) % 7 == 0) {
          java.net.URL url = ResourceLoader.getResource(getClass(), "image/warning.gif");
          message.setIcon(new ImageIcon(url));
        }
        browser.getMessageView().addMessage(log ? MessageView.CATEGORY_LOG
                                            : MessageView.CATEGORY_DEBUG,
                                            message);
        browser.getStatusView().setText(
            "Added a message to the " + (log ? "Log" : "Debug")
            + " tab: \"" + msg + "\"");
      }
    };
    // Adds five top-level messages to the test category with consecutive numbers.
    ACTION_TestMessageView1 = new BrowserAction("Message1", '1',
        "Tests the MessageView") {
      public void actionPerformed(Browser browser) {
        MessageView mv = browser.getMessageView();
        for (int i = 0; i < 5; i++) {
          Message message =
            new TestMessage("#" + messageCounter++ + " Test message first level");
          mv.addMessage(MessageView.CATEGORY_TEST, message);
        }
      }
    };
    // Builds three levels, five per level: 5 first-level, 25 second-level and 125 third-level
    // messages, 155 in all. addMessage returns the Message it was given, which then serves as the
    // parent for the next level, and the status bar shows each number as it is used.
    ACTION_TestMessageView2 = new BrowserAction("Message2", '2',
        "Tests the MessageView") {
      public void actionPerformed(Browser browser) {
        MessageView mv = browser.getMessageView();
        StatusView sv = browser.getStatusView();
        for (int i = 0; i < 5; i++) {
          Message message =
            new TestMessage("#" + messageCounter++ + " Test message first level");
          Message m = mv.addMessage(MessageView.CATEGORY_TEST, message);
          sv.setText("#" + (messageCounter - 1));
          for (int j = 0; j < 5; j++) {
            Message m2 = mv.addMessage(MessageView.CATEGORY_TEST, m,
                          new TestMessage("#" + messageCounter++ +
                                          " Test message second level"));
            sv.setText("#" + (messageCounter - 1));
            for (int k = 0; k < 5; k++) {
              mv.addMessage(MessageView.CATEGORY_TEST, m2,
                            new TestMessage("#" + messageCounter++ +
                                            " Test message third level"));
              sv.setText("#" + (messageCounter - 1));
            }
          }
        }
      }
    };
    // The second-level messages are TestMessage2, which fetch children lazily, so each shows an
    // expand handle and adds its own children only when first expanded.
    ACTION_TestMessageView3 = new BrowserAction("Message3", '3',
                                                "Tests the MessageView") {
      public void actionPerformed(Browser browser) {
          MessageView mv = browser.getMessageView();
          for (int i = 0; i < 5; i++) {
            Message m = mv.addMessage(MessageView.CATEGORY_TEST,
                          new TestMessage("#" + messageCounter++ +
                                          " Test message first level"));
            for (int j = 0; j < 5; j++) {
              mv.addMessage(MessageView.CATEGORY_TEST, m,
                            new TestMessage2("#" + messageCounter++ +
                                             " Test message second level"));
            }
          }
      }
    };
    // Takes the category from the selected tab's icon and clears its tree; a custom tab without a
    // MessageTree is left unchanged.
    ACTION_Clear = new BrowserAction("", (char) 0, Res.clearTabDescription) {
      public void actionPerformed(Browser browser) {
        MessageView view = browser.getMessageView();
        int v = view.tabs.getSelectedIndex();
        view.clearMessages((MessageCategory) view.tabs.getIconAt(v));
      }
      // Enabled only when the selected category's tree root has at least one child; the label then
      // includes the category title, otherwise a generic clear label is shown.
      public void update(Browser browser) {
        MessageView view = browser.getMessageView();
        int v = view.tabs.getSelectedIndex();
        MessageCategory category = (MessageCategory) view.tabs.getIconAt(v);
        if (view.hasMessages(category)) {
          setEnabled(true);
          setShortText(Strings.format(Res.clearCategoryText, category.getTitle()));
        }
        else {
          setEnabled(false);
          setShortText(Res.clearMessagesText);
        }
      }
    };
    ACTION_Remove = new BrowserAction("", (char) 0, Res.removeTabDescription) {
      public void actionPerformed(Browser browser) {
        // Closing is deferred with invokeLater so that it runs after the current event has
        // finished being handled.
        SwingUtilities.invokeLater(new CloseActiveMessageTab(browser));
      }
      // Label is formatted with the selected tab's title.
      public void update(Browser browser) {
        MessageView mv = browser.getMessageView();
        int index = mv.tabs.getSelectedIndex();
        String name = mv.tabs.getTitleAt(index);
        setShortText(Strings.format(Res.removeTabText, name));
      }
    };
    ACTION_RemoveAll = new BrowserAction(Res.removeAllTabsText, Res.removeAllTabsMnemonic.charAt(0), Res.removeAllTabsDescription) {
      public void actionPerformed(Browser browser) {
        SwingUtilities.invokeLater(new CloseAllMessageTabs(browser));
      }
      public void update(Browser browser) {
        MessageView view = browser.getMessageView();
        // Enabled while at least one tab exists.
        setEnabled(view.getTabs().length > 0);
      }
    };
    ACTION_Hide = new BrowserAction(Res.hideMessageViewText, (char) 0, Res.hideMessageViewDescription) {
      public void actionPerformed(Browser browser) {
        // Hides the popup first, since the action is usually run from it, then hides the whole
        // message pane.
        browser.getMessageView().popupMenu.setVisible(false);
        browser.setMessagePaneVisible(false);
      }
    };

    clipboardOwner = new ClipboardObserver();
    // Copies from the selected tab. For a tree it copies every row from the lowest to the highest
    // selected row, or all rows when nothing is selected; the rows in between are copied even if
    // they are not selected. Each row is indented by depth. Otherwise it copies the selected text
    // of the tab's text component, or all of its text, without carriage returns.
    ACTION_CopyContent = new BrowserAction(Res.copyContentText, (char) 0, Res.copyContentDescription) {
      public void actionPerformed(Browser browser) {
        MessageView view = browser.getMessageView();
        StringBuffer str = new StringBuffer();
        String s = null;
        int v = view.tabs.getSelectedIndex();
        if (v > -1) {
          MessageCategory category = (MessageCategory) view.tabs.getIconAt(v);
          MessageTree tree = view.findTreeForCategory(category);
          int min, max;
          if (tree != null) {
            // Limits indentation: the indent can never be longer than this literal.
            String spaces = "                                                    ";
            min = tree.getMinSelectionRow() > -1 ? tree.getMinSelectionRow() : 0;
            max = tree.getMaxSelectionRow() > -1 ? tree.getMaxSelectionRow() :
                tree.getRowCount() - 1;
            for (int i = min; i <= max; i++) {
              TreePath path = tree.getPathForRow(i);
              int len = path.getPathCount();
              if (len > 0) {
                int slen = spaces.length();
                // Path count includes the hidden root, so top-level messages, with a count of 2,
                // get no indent. Example: a count of 4 gives rlen 2 and 6 spaces of indent, three
                // per level.
                int rlen = Math.max(0, len - 2);
                if (slen > rlen * 3) {
                  slen = rlen * 3;
                }
                str.append(spaces.substring(0, slen));
                s = path.getPathComponent(len - 1).toString();
                str.append(s + "\n");
              }
            }
          }
          else {
            JTextComponent comp = view.findTextComponentFor(category);
            if (comp != null) {
              s = comp.getSelectedText();
              if (s == null) {
                s = comp.getText();
              }
              // Delimiters are returned as tokens, so dropping only "\r" tokens keeps line breaks
              // as bare "\n".
              StringTokenizer st = new StringTokenizer(s, "\r\n", true);
              while (st.hasMoreTokens()) {
                String token = st.nextToken();
                if (!token.equals("\r")) {
                  str.append(token);
                }
              }
            }
          }
          s = str.toString();
          StringSelection ss = new StringSelection(s);
          // Replaces the system clipboard contents even when the built string is empty.
          Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
              ss, clipboardOwner);
        }
      }
      // Mirrors the choices made in actionPerformed: it shows the copy-selected label when there
      // is a selection, the copy-all label when there is content, and disables the action when
      // there is no tab, an empty tree, or an empty document.
      public void update(Browser browser) {
        MessageView view = browser.getMessageView();
        int v = -1;
        boolean enabled = false;
        v = view.tabs.getSelectedIndex();
        if (v > -1) {
          MessageCategory category = (MessageCategory) view.tabs.getIconAt(v);
          MessageTree tree = view.findTreeForCategory(category);
          if (tree != null) {
            if (tree.getMinSelectionRow() > -1) {
              setShortText(Res.copySelectedContentText);
              enabled = true;
            }
            else {
              if (tree.getRowCount() > 0) {
                setShortText(Res.copyContentText);
                enabled = true;
              }
            }
          }
          else {
            JTextComponent comp = view.findTextComponentFor(category);
            if (comp != null) {
              if (comp.getSelectedText() != null) {
                setShortText(Res.copySelectedContentText);
                enabled = true;
              }
              else {
                String s = comp.getText();
                if (comp.getDocument().getLength() > 0) {
                  setShortText(Res.copyContentText);
                  enabled = true;
                }
              }
            }
          }
        }
        setEnabled(enabled);
      }
    };
  }
  /**
   * Images drawn in the grip corner by paintFloatingIcon: dockIcon while the floating dialog is
   * showing, floatIcon otherwise.
   */
  private static Image dockIcon = Images.getImage(com.borland.primetime.ide.MessageView.
                                          class,
                                          "image/dock-messageview.gif");
  private static Image floatIcon = Images.getImage(com.borland.primetime.ide.
                                          MessageView.class,
                                          "image/float-messageview.gif");
  /**
   * Persistent settings stored under the "browser" property group. The dialog defaults to 500 by
   * 200 at (200, 400), and tab titles are limited to 150 pixels by default.
   */
  private GlobalIntegerProperty maxTabTitleWidth;
  private GlobalIntegerProperty dialogYPos;
  private GlobalIntegerProperty dialogXPos;
  private GlobalIntegerProperty dialogHeight;
  private GlobalIntegerProperty dialogWidth;
  /**
   * Null until the first float; after dispose the reference is kept, so code tests isVisible as
   * well as null.
   */
  private JDialog dialog;
  /**
   * pressed is set by a mouse press over the grip and cleared on release; gripHovered follows the
   * mouse over the 18-pixel corner. Both change how the grip is painted.
   */
  private boolean pressed;
  private boolean gripHovered;

  MessageView(Browser browser) {
    pressed = false;
    gripHovered = false;
    dialog = null;
    // Property objects are created before setupTabs, whose listeners and painting read them.
    dialogWidth = new GlobalIntegerProperty(MESSAGE_DIALOG_BASE_NAME,
                                            "messagePaneDialog_width", 500);
    dialogHeight = new GlobalIntegerProperty(MESSAGE_DIALOG_BASE_NAME,
                                             "messagePaneDialog_height", 200);
    dialogXPos = new GlobalIntegerProperty(MESSAGE_DIALOG_BASE_NAME,
                                           "messagePaneDialog_xPos", 200);
    dialogYPos = new GlobalIntegerProperty(MESSAGE_DIALOG_BASE_NAME,
                                           "messagePaneDialog_yPos", 400);

    maxTabTitleWidth = new GlobalIntegerProperty(MESSAGE_DIALOG_BASE_NAME,
         "messagePaneMaxTabTitleWidth", 150);

    tabListeners = new HashMap();
    categoryTrees = new HashMap();
    // Tab pane with its own tooltip and click-to-close behaviour; setupTabs later replaces its
    // selection model.
    tabs = new MessageViewTabs();

    tabComponents = new HashMap();
    // Reapplies tree colours, an etched border and opacity every time the look and feel changes,
    // so the empty label matches the trees it stands in for.
    emptyLabel = new JLabel(Res.noMessagesLabel, JLabel.CENTER) {
      public void updateUI() {
        super.updateUI();
        setBackground(UIManager.getColor("Tree.background"));
        setForeground(UIManager.getColor("Tree.foreground"));
        setBorder(BorderFactory.createEtchedBorder());
        setOpaque(true);
      }
    };

    // Its update, run for messageButton and at the end of removeTab, re-sets a tab's icon whenever
    // the category's categoryWillPromptOnClose answer differs from the one cached in promptStates.
    // That makes the tab repaint its icon. A category seen for the first time has its icon set
    // once, and its answer is recorded.
    updateTabsAction = new UpdateAction() {
      private HashMap promptStates = new HashMap();
      public void actionPerformed(ActionEvent ev) {
      }
      public void update(Object component) {
        try {
          // audit the tabs
          for (int t = 0; t < tabs.getTabCount(); t++) {
            Icon icon = tabs.getIconAt(t);
            if (icon instanceof MessageCategory) {
              MessageCategory category = (MessageCategory) icon;
              if (!promptStates.containsKey(category)) {
                tabs.setIconAt(t, category);
                promptStates.put(category,
                                 new Boolean(category.
                                             categoryWillPromptOnClose()));
              }
              else {
                boolean prompt =
                  ( (Boolean) promptStates.get(category)).booleanValue();
                if (category.categoryWillPromptOnClose() != prompt) {
                  tabs.setIconAt(t, category);
                  promptStates.put(category,
                                   new Boolean(!prompt));
                }
              }
            }
          }
          // Prunes cached categories only when the counts differ. Example: three cached and two
          // tabs left; the one whose category is no longer any tab's icon, compared by identity,
          // is removed through the iterator.
          if (tabs.getTabCount() != promptStates.size()) {
            Iterator i = promptStates.keySet().iterator();
            while (i.hasNext()) {
              MessageCategory category = (MessageCategory) i.next();
              boolean found = false;
              for (int t = 0; t < tabs.getTabCount(); t++) {
                if (tabs.getIconAt(t) == category) {
                  found = true;
                  break;
                }
              }
              if (!found) {
                i.remove();
              }
            }

          }
        }
        catch (Exception ex) {
          // On any failure the cache is emptied, so the next update treats every tab as new and
          // sets all icons again.
          ex.printStackTrace();
          promptStates.clear();
        }
      }
    };

    // The button reports itself as showing only while the browser's message pane is visible.
    messageButton =
      new ActionButton(this, updateTabsAction) {
      public boolean isShowing() {
        return MessageView.this.browser.isMessagePaneVisible();
      }
    };

    menuGroup = new ActionGroup();
    contextGroup = new ActionGroup();
    contextActions = new Vector();

    popupAction =
        new UpdateAction(Res.viewContextMenuText, (char) 0, Res.viewContextMenuDescription) {
      // Makes the pane visible before opening the menu, since the action can be run while the pane
      // is hidden.
      public void actionPerformed(ActionEvent ae) {
        Browser browser = Browser.findBrowser(ae.getSource());
        if (browser != null) {
          browser.setMessagePaneVisible(true);
        }
        showContextMenu(new Point(0, 0));
      }

      // Enabled only when the browser found from the component has a message view with at least
      // one tab.
      public void update(Object component) {
        boolean enabled = false;
        Browser browser = Browser.findBrowser(component);
        if (browser != null) {
          enabled = (browser.getMessageView().tabs.getTabCount() > 0);
        }
        setEnabled(enabled);
      }
    };

    this.messageNodes = new WeakValueHashMap();
    // browser must be set before setupTabs, which passes it to ActionPopupMenu and adds
    // messageButton to it.
    this.browser = browser;
    try {
      setupTabs();
    }
    catch (Exception ex) {
      // A failure in setupTabs is printed and swallowed, leaving the view only partly set up.
      ex.printStackTrace();
    }
  }

  public void updateUI() {
    super.updateUI();

    // The null checks let this run before the constructor has created tabs and emptyLabel;
    // afterwards it updates whichever of the two is not currently a child.
    if (tabs != null) {
      SwingUtilities.updateComponentTreeUI(tabs);
    }

    if (emptyLabel != null) {
      SwingUtilities.updateComponentTreeUI(emptyLabel);
    }
  }

  /**
   * Works on the active tab's tree: it shows the pane, moves the selection back one node, and runs
   * the new node's messageAction. It then expands that node and sets the selection path again, so
   * the selection is restored if messageAction or the expansion changed it.
   */
  public void selectPriorMessage() {
    MessageCategory category = getActiveTab();
    if (category != null) {
      Object tree = categoryTrees.get(category);
      if (tree instanceof MessageTree) {
        MessageTree messageTree = (MessageTree) tree;
        if (!browser.isMessagePaneVisible()) {
          browser.setMessagePaneVisible(true);
        }
        messageTree.selectPriorMessage();
        TreePath path;
        Object last = messageTree.getLastSelectedPathComponent();
        if (last instanceof MessageNode) {
          path = messageTree.getSelectionPath();
          ( (MessageNode) last).message.messageAction(browser);
          messageTree.expandMessage( ( (MessageNode) last).message);
          messageTree.setSelectionPath(path);
          messageTree.scrollPathToVisible(path);
        }
      }
    }
  }

  /**
   * Same sequence as selectPriorMessage but moving forward; when nothing was selected, the first
   * row is selected instead of advanced past.
   */
  public void selectNextMessage() {
    MessageCategory category = getActiveTab();
    Object tree;
    TreePath path;
    if (category != null) {
      tree = categoryTrees.get(category);
      if (tree instanceof MessageTree) {
        MessageTree messageTree = (MessageTree) tree;
        if (!browser.isMessagePaneVisible()) {
          browser.setMessagePaneVisible(true);
        }
        messageTree.selectNextMessage();
        Object last = messageTree.getLastSelectedPathComponent();
        if (last instanceof MessageNode) {
          path = messageTree.getSelectionPath();
          ( (MessageNode) last).message.messageAction(browser);
          messageTree.expandMessage( ( (MessageNode) last).message);
          messageTree.setSelectionPath(path);
          messageTree.scrollPathToVisible(path);
        }
      }
    }
  }

  /**
   * Expands the selected message without moving the selection or running its action.
   */
  public void expandSelectedMessage() {
    MessageCategory category = getActiveTab();
    Object tree;
    TreePath path;
    if (category != null) {
      tree = categoryTrees.get(category);
      if (tree instanceof MessageTree) {
        MessageTree messageTree = (MessageTree) tree;
        if (!browser.isMessagePaneVisible()) {
          browser.setMessagePaneVisible(true);
        }
        Object last = messageTree.getLastSelectedPathComponent();
        if (last instanceof MessageNode) {
          path = messageTree.getSelectionPath();
          messageTree.expandMessage( ( (MessageNode) last).message);
          messageTree.setSelectionPath(path);
          messageTree.scrollPathToVisible(path);
        }
      }
    }
  }

  /**
   * Selects a message category tab and shows it in this view.
   * @param category MessageCategory
   */
  public void showTab(MessageCategory category) {
    // if already showing, show it
    synchronized (tabs) {
      // Lookup and attachment happen under the tabs lock shared with addTab and removeTab.
      int index = indexOfCategory(category);
      if (index > -1) {
        // does this category have an entry for it?
        Container c = (Container) tabs.getComponentAt(index);
        JComponent view = (JComponent) tabComponents.get(category);
        // Same creation steps as getOrCreateTree, for a tab shown before any message was added to
        // it.
        if (view == null) {
          MessageTree tree = new MessageTree(category);
          categoryTrees.put(category, tree);
          view = new JScrollPane(tree);
          ( (JScrollPane) view).getHorizontalScrollBar().setFocusable(false);
          ( (JScrollPane) view).getVerticalScrollBar().setFocusable(false);
          tabComponents.put(category, view);
        }
        // Adds the content only when it is not already in this tab's panel; adding it moves the
        // component from any earlier parent.
        if (c != view.getParent()) {
          c.add(view, BorderLayout.CENTER);
        }
        browser.setMessagePaneVisible(true);
        // Selecting fires the change listener, which calls showTab again; the check makes that
        // nested call skip this branch, so the recursion ends after one level.
        if (tabs.getSelectedIndex() != index) {
          tabs.setSelectedIndex(index);
        }
        tabs.validate();
        // done here
        return;
      }
    }
    // When no tab exists, one is added and showTab runs again; the second call finds the tab and
    // returns from inside the lock.
    addTab(category);
    showTab(category);
  }

  /**
   * Removes a message category tab from this view.
   * @param category MessageCategory
   * @param hideIfSelected hides the message pane if the removed tab was the
   *   selected one
   * @throws VetoException may be thrown by the category's
   *   <code>categoryClosing()</code> method to prevent the removal.
   * @see MessageCategory#categoryClosing()
   */
  public void removeTab(MessageCategory category, boolean hideIfSelected) throws
      VetoException {
    // categoryClosing runs first; if it throws VetoException nothing has been removed yet and the
    // tab stays. After a removal, the listener, tree and component entries for the category are
    // dropped too.
    synchronized (tabs) {
      int index = indexOfCategory(category);
      int origIndex = tabs.getSelectedIndex();
      if (index > -1) {
        category.categoryClosing();
        PropertyChangeListener listener =
          (PropertyChangeListener) tabListeners.get(category);
        if (listener != null) {
          category.removePropertyChangeListener(listener);
          tabListeners.remove(category);
        }
        if (categoryTrees.get(category) != null) {
          categoryTrees.remove(category);
        }
        tabComponents.remove(category);
        tabs.removeTabAt(index);
        // JTabbedPane selects a remaining tab after a removal; that category is activated and its
        // content attached.
        int open = tabs.getSelectedIndex();
        if (open != -1) {
          ( (MessageCategory) tabs.getIconAt(open)).categoryActivated();
          showTab( (MessageCategory) tabs.getIconAt(open));
        }
        // With no tabs left, the empty label replaces the tab pane, and the pane is hidden unless
        // the floating dialog is showing.
        if (tabs.getTabCount() < 1) {
          tabs.doLayout();
          remove(tabs);
          add(emptyLabel, BorderLayout.CENTER);
          if (dialog == null || !dialog.isVisible()) {
            browser.setMessagePaneVisible(false);
          }
        }
        else {
          // Hides the pane only when the removed tab was the one selected when the call began.
          if (hideIfSelected && origIndex == index) {
            browser.setMessagePaneVisible(false);
          }
        }
        validate();
        repaint();
      }
    }
    // Refreshes the prompt-on-close cache so the entry for the removed category is pruned.
    updateTabsAction.update(null);
  }

  public void removeTab(MessageCategory category) throws VetoException {
    // Removes the tab and hides the pane if that tab was selected; it can throw the same
    // VetoException.
    removeTab(category, true);
  }

  public void setActiveTab(MessageCategory category) {
    // Does nothing for a category without a tab; otherwise it selects the tab and moves focus to
    // the tab pane.
    int index = indexOfCategory(category);
    if (index > -1) {
      tabs.setSelectedIndex(index);
      tabs.requestFocus();
    }
  }

  public MessageCategory getActiveTab() {
    // Returns null when no tab is selected.
    int index = tabs.getSelectedIndex();
    if (index > -1 && index < tabs.getTabCount()) {
      return (MessageCategory) tabs.getIconAt(index);
    }
    return null;
  }

  public MessageCategory[] getTabs() {
    // Categories come back in tab order, read from each tab's icon.
    int tabCount = tabs.getTabCount();
    MessageCategory[] categories = new MessageCategory[tabCount];
    for (int i = 0; i < tabCount; i++) {
      categories[i] = (MessageCategory) tabs.getIconAt(i);
    }
    return categories;
  }

  public int getTabCount() {
    return tabs.getTabCount();
  }

  public void addCustomTab(MessageCategory category, JComponent c) {
    // The component is registered before the tab exists, so showTab places it instead of creating
    // a tree. Tree lookups then search inside it, and copying falls back to a text component found
    // in it.
    tabComponents.put(category, c);
    addTab(category);
  }

  private String clipTitle(String title) {
    String clipped = title;
    // A null title comes back unchanged. Example: with the 150-pixel limit, a title 200 pixels
    // wide is shortened with ClipPath.clipCenter to fit 150 pixels, while a 120-pixel title is
    // kept as it is.
    if (title != null) {
      Font font = tabs.getFont();
      FontMetrics fm = tabs.getFontMetrics(font);
      if (fm != null) {
        int maxWidth = maxTabTitleWidth.getInteger();
        int width = SwingUtilities.computeStringWidth(fm, title);
        if (width > maxWidth) {
          clipped = ClipPath.clipCenter(font, title, maxWidth);
        }
      }
    }
    return clipped;
  }

  public void addTab(MessageCategory category) {
    synchronized (tabs) {
      // The first tab swaps the empty label for the tab pane; this happens even when the category
      // turns out to be present already.
      if (tabs.getTabCount() == 0) {
        remove(emptyLabel);
        add(tabs, BorderLayout.CENTER);
      }
      int index = indexOfCategory(category);
      // A category that already has a tab is left alone, so no second tab or listener is added.
      if (index < 0) {
        // Records on the new category the title of the tab that was active, but only while the
        // pane is visible and holds tabs; otherwise null is recorded.
        String selected = null;
        if (browser.isMessagePaneVisible() && tabs.getTabCount() > 0) {
          MessageCategory currentCategory = getActiveTab();
          if (currentCategory != null) {
            selected = currentCategory.getTitle();
          }
        }
        category.setLastActiveMessageCategoryTitle(selected);
        // The category is the tab's icon, which indexOfCategory relies on, and the panel stays
        // empty until showTab fills it.
        tabs.addTab(clipTitle(category.getTitle()), category,
                    new JPanel(new BorderLayout()), category.getToolTip());
        PropertyChangeListener listener = new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent ev) {
            // Property names are compared by reference to the string literals. A title change
            // re-clips the tab text; tooltip and icon changes only refresh the tab pane.
            if ("Title" == ev.getPropertyName()) {
              int index = tabs.indexOfTab(category);
              tabs.setTitleAt(index, clipTitle(category.getTitle()));
              tabs.revalidate();
              tabs.repaint();
            }
            else {
              if ("ToolTip" == ev.getPropertyName()) {
                tabs.indexOfTab(category);
                tabs.repaint();
              }
              else {
                if ("Icon" == ev.getPropertyName()) {
                  tabs.revalidate();
                  tabs.repaint();
                }
              }
            }
          }
        };
        tabListeners.put(category, listener);
        category.addPropertyChangeListener(listener);
        tabs.validate();
      }
    }
  }

  /**
   * Removes all messages from the specified category tab's message tree.
   * @param category MessageCategory
   */
  public void clearMessages(MessageCategory category) {
    Object tree = categoryTrees.get(category);
    // Categories without a MessageTree, such as custom tabs, are ignored.
    if (tree instanceof MessageTree) {
      MessageTree messageTree = (MessageTree) tree;
      messageTree.clearMessages();
    }
  }

  /**
   * Removes the message's child nodes but keeps the message; an unknown category or message is
   * ignored.
   */
  public void removeChildren(MessageCategory category, Message message) {
    Object tree = categoryTrees.get(category);
    if (tree instanceof MessageTree) {
      MessageTree messageTree = (MessageTree) tree;
      messageTree.removeChildren(message);
    }
  }

  /**
   * An unknown category or message is ignored.
   */
  public void removeMessage(MessageCategory category, Message message) {
    Object tree = categoryTrees.get(category);
    if (tree instanceof MessageTree) {
      MessageTree messageTree = (MessageTree) tree;
      messageTree.removeMessage(message);
    }
  }

  public void collapseMessage(MessageCategory category, Message message) {
    Object tree = categoryTrees.get(category);
    if (tree instanceof MessageTree) {
      MessageTree messageTree = (MessageTree) tree;
      messageTree.collapseMessage(message);
    }
  }

  public void expandMessage(MessageCategory category, Message message) {
    Object tree = categoryTrees.get(category);
    if (tree instanceof MessageTree) {
      MessageTree messageTree = (MessageTree) tree;
      messageTree.expandMessage(message);
    }
  }

  /**
   * These convenience overloads build a Message from the parts given and add it at top level with
   * selection, returning the new Message.
   */
  public Message addMessage(MessageCategory category, String text, Icon icon,
                            ActionListener listener) {
    Message message = new Message(text, icon, listener);
    addMessage(category, message);
    return message;
  }

  public Message addMessage(MessageCategory category, String text,
                            ActionListener listener) {
    Message message = new Message(text, listener);
    addMessage(category, message);
    return message;
  }

  public Message addMessage(MessageCategory category, String text, Icon icon) {
    Message message = new Message(text, icon);
    addMessage(category, message);
    return message;
  }

  public Message addMessage(MessageCategory category, String text) {
    Message message = new Message(text);
    addMessage(category, message);
    return message;
  }

  /**
   * On the event thread the tree is updated and the tab shown at once. Otherwise the work is
   * queued and the method returns before the messages are in the tree, and any exception while
   * queuing is swallowed.
   */
  public void addMessages(final MessageCategory category, Message parent,
                          Message[] messages, boolean select) {
    if (SwingUtilities.isEventDispatchThread()) {
      MessageTree tree = getOrCreateTree(category);
      tree.addMessages(parent, messages, select);
      showTab(category);
    }
    else {
      try {
        Runnable r = new AddMessageThread(category, parent, messages, select);
        SwingUtilities.invokeLater(r);
      }
      catch (Exception ex) {}
    }
  }

  /**
   * Adds every message at top level; an empty array changes nothing in the tree, but the tab is
   * still shown.
   */
  public void addMessages(final MessageCategory category, Message[] messages,
                          boolean select) {
    if (SwingUtilities.isEventDispatchThread()) {
      MessageTree tree = getOrCreateTree(category);
      tree.addMessages(messages, select);
      showTab(category);
    }
    else {
      try {
        Runnable r = new AddMessageThread(category, messages, select);
        SwingUtilities.invokeLater(r);
      }
      catch (Exception ex) {}
    }
  }

  /**
   * Returns the same Message it was given, so callers can chain it as a parent even when the add
   * is still queued.
   */
  public Message addMessage(final MessageCategory category, Message message,
                         boolean select) {
    if (SwingUtilities.isEventDispatchThread()) {
      MessageTree tree = getOrCreateTree(category);
      tree.addMessage(message, select);
      showTab(category);
    }
    else {
      try {
        Runnable r = new AddMessageThread(category, message, select);
        SwingUtilities.invokeLater(r);
      }
      catch (Exception ex) {}
    }
    return message;
  }

  /**
   * Puts message before sibling under parent; if either one is not a known message, it is appended
   * at top level instead.
   */
  public Message insertMessage(final MessageCategory category,
                            final Message parent, final Message sibling,
                            final Message message, boolean select) {
    if (SwingUtilities.isEventDispatchThread()) {
      MessageTree tree = getOrCreateTree(category);
      tree.insertMessage(parent, sibling, message, select);
      showTab(category);
    }
    else {
      try {
        Runnable r = new InsertMessageThread(category, parent, sibling,
                                             message, select);
        SwingUtilities.invokeLater(r);
      }
      catch (Exception ex) {}
    }
    return message;
  }

  /**
   * A parent that has no node yet puts the message at top level.
   */
  public Message addMessage(final MessageCategory category, Message parent,
                         Message message, boolean select) {
    if (SwingUtilities.isEventDispatchThread()) {
      MessageTree tree = getOrCreateTree(category);
      tree.addMessage(parent, message, select);
      showTab(category);
    }
    else {
      try {
        Runnable r = new AddMessageThread(category, parent, message, select);
        SwingUtilities.invokeLater(r);
      }
      catch (Exception ex) {}
    }
    return message;
  }

  /**
   * Same as the three-argument form with selection on.
   */
  public Message addMessage(MessageCategory category, Message message) {
    if (SwingUtilities.isEventDispatchThread()) {
      MessageTree tree = getOrCreateTree(category);
      tree.addMessage(message, true);
      showTab(category);
    }
    else {
      try {
        Runnable r = new AddMessageThread(category, message, true);
        SwingUtilities.invokeLater(r);
      }
      catch (Exception ex) {}
    }
    return message;
  }

  public Message addMessage(MessageCategory category, Message parent,
                         Message message) {
    if (SwingUtilities.isEventDispatchThread()) {
      MessageTree tree = getOrCreateTree(category);
      tree.addMessage(parent, message, true);
      showTab(category);
    }
    else {
      try {
        Runnable r = new AddMessageThread(category, parent, message, true);
        SwingUtilities.invokeLater(r);
      }
      catch (Exception ex) {}
    }
    return message;
  }

  public void scrollToMessage(MessageCategory category, Message m) {
    // The node comes from the shared map whatever its category, and scrolling is coalesced through
    // scheduleScroll.
    MessageTree tree = getOrCreateTree(category);
    MessageNode node = (MessageNode) messageNodes.get(m);
    if (node != null) {
      tree.scheduleScroll(node);
    }
  }

  /**
   * Selection is delegated or queued the same way as the add methods.
   */
  public void selectMessage(MessageCategory category, Message m) {
    if (SwingUtilities.isEventDispatchThread()) {
      MessageTree tree = getOrCreateTree(category);
      tree.selectMessage(m);
    }
    else {
      try {
        Runnable r = new SelectMessageThread(category, m);
        SwingUtilities.invokeLater(r);
      }
      catch (Exception ex) {}
    }
  }

  /**
   * Returns a new tree that is not registered in categoryTrees or attached to any tab.
   */
  public MessageViewTree createMessageViewTree(MessageCategory category) {
    return new MessageTree(category);
  }

  public void addContextAction(MessageCategory category, Action action) {
    // Duplicate pairs are kept; each matching pair is added to the popup for that one display.
    contextActions.add(new Object[] {category, action});
  }

  public boolean hasMessages(MessageCategory category) {
    MessageTree tree = findTreeForCategory(category);
    if (tree != null) {
      // Counts only top-level children of the hidden root; a category without a tree reports
      // false.
      return (tree.getModel().getChildCount(tree.getModel().getRoot()) > 0);
    }
    else {
      return false;
    }
  }

  public void dockMessagePane() {
    // Runs only while the floating dialog is visible. Making the pane visible is queued, so it
    // happens after dispose, whose override hides this view.
    if (dialog != null && dialog.isVisible()) {
      browser.addMessagePane();
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          browser.setMessagePaneVisible(true);
        }
      });
      // The dialog's dispose override saves its size and position and calls browser.addMessagePane
      // before closing the window.
      dialog.dispose();
    }
  }

  public void floatMessagePane() {
    // Floats only when this view is visible and not already in a showing dialog; the docked pane
    // is hidden first.
    if (isVisible() && (dialog == null || !dialog.isVisible())) {
      browser.setMessagePaneVisible(false);
      dialog = new JDialog(browser, Res.messagesDialogTitle, false) {
        // Every close path, the window's close button included, comes here: the view is given back
        // to the browser, hidden, and the geometry is saved for the next float.
        public void dispose() {
          browser.addMessagePane();
          MessageView.this.setVisible(false);
          Dimension dim = dialog.getSize();
          dialogWidth.setInteger(dim.width);
          dialogHeight.setInteger(dim.height);
          Point p = dialog.getLocation();
          dialogXPos.setInteger(p.x);
          dialogYPos.setInteger(p.y);
          super.dispose();
        }
      };
      KeymapManager.installRegisteredKeymap(this,
          BrowserPropertyGroup.PROP_KEYMAP.getValue());
      dialog.getContentPane().setLayout(new BorderLayout());
      // Adding the view to the dialog removes it from its docked parent, as Swing allows a
      // component only one parent.
      dialog.getContentPane().add(browser.getMessageView(),
                                  BorderLayout.CENTER);
      // Size is applied before showing and the saved location after, both from the persisted
      // properties.
      dialog.setSize(dialogWidth.getInteger(), dialogHeight.getInteger());
      setVisible(true);
      dialog.show();
      dialog.setLocation(dialogXPos.getInteger(), dialogYPos.getInteger());
      dialog.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          dialog.dispose();
        }
      });
    }
  }

  private MessageTree findTreeForCategory(MessageCategory category) {
    // Searches the tab's registered component rather than categoryTrees, so it also finds a
    // MessageTree nested inside a custom component.
    JComponent comp =
      (JComponent) tabComponents.get(category);
    MessageTree tree = null;
    if (comp != null) {
      tree = findTreeIn(comp);
    }
    return tree;
  }

  /**
   * Depth-first search: a scroll pane whose view is a MessageTree wins at once, otherwise each
   * child container is searched in order and the first hit is returned.
   */
  private static MessageTree findTreeIn(Container c) {
    MessageTree tree = null;
    if (c instanceof JScrollPane) {
      JViewport port = ( (JScrollPane) c).getViewport();
      if (port.getView() instanceof MessageTree) {
        return (MessageTree) port.getView();
      }
    }
    Component[] buddies = c.getComponents();
    for (int ii = 0; ii < buddies.length; ii++) {
      if (buddies[ii] instanceof Container) {
        tree = findTreeIn((Container) buddies[ii]);
        if (tree != null) {
          return tree;
        }
      }
    }
    return null;
  }

  /**
   * Returns the first JTextComponent that is the first child of a viewport in a JScrollPane found
   * among the children below the tab's component, or null.
   */
  private JTextComponent findTextComponentFor(MessageCategory category) {
    JComponent comp =
      (JComponent) tabComponents.get(category);
    JTextComponent ret = null;
    if (comp instanceof Container) {
      ret = findTextIn( (Container) comp);
    }
    return ret;
  }


  public JDialog getMessageViewDialog() {
    // Null before the first float; afterwards it may be a disposed dialog.
    return dialog;
  }

  private static JTextComponent findTextIn(Container c) {
    Component[] buds = c.getComponents();
    JTextComponent ret = null;
    for (int i = 0; i < buds.length; i++) {
      if (buds[i] instanceof JScrollPane) {
        Container port = ( (JScrollPane) buds[i]).getViewport();
        if (port.getComponentCount() > 0) {
          Component comp = port.getComponent(0);
          if (comp instanceof JTextComponent) {
            return (JTextComponent) comp;
          }
        }
      }
      if (buds[i] instanceof Container) {
        ret = findTextIn( (Container) buds[i]);
        if (ret != null) {
          return ret;
        }
      }
    }
    return ret;
  }

  /**
   * This class extends JTabbedPane to provide a content
   * sensitive tooltip to the user as well as closing tabs
   * when the hit area of their category icon is pressed.
   */
  private class MessageViewTabs
      extends JTabbedPane
      implements DelegateHandler {
    MessageViewTabs() {
      super();
    }

    /**
     * Answers only the context-menu delegate, with popupAction; every other delegate gets null.
     */
    public Action getAction(DelegateAction action) {
      Action theAction = null;
      if (action == Browser.DELEGATE_ContextMenu) {
        theAction = popupAction;
      }
      return theAction;
    }

    /**
     * A plain left press on a category's hit area selects that tab and closes it through
     * ACTION_Remove, consuming the event so the tab pane does not handle it further.
     */
    public void processMouseEvent(MouseEvent ev) {
      if (isMessageClick(ev)) {
        int index = -1;
        if ((index = getUI().tabForCoordinate(this, ev.getX(), ev.getY())) >
            -1) {
          if (index < tabs.getTabCount()) {
            ev.consume();
            setSelectedIndex(index);
            ACTION_Remove.actionPerformed(browser);
            return;
          }
        }
      }
      super.processMouseEvent(ev);
    }

    private boolean isMessageClick(MouseEvent ev) {
      // Counts only presses: no right button and no Shift, Alt or Control, and only when the point
      // lands on the category's hit area.
      return ev.getID() == MouseEvent.MOUSE_PRESSED
          && !SwingUtilities.isRightMouseButton(ev)
          && hitsMessage(ev.getPoint())
          && !ev.isShiftDown()
          && !ev.isAltDown()
          && !ev.isControlDown();
    }

    /**
     * A tab counts as hit when its icon is a MessageCategory and that category's findHit returns a
     * non-null result for the point.
     */
    private boolean hitsMessage(Point p) {
      boolean ret = false;
      if (getUI() != null) {
        int index = -1;
        if ((index = getUI().tabForCoordinate(this, p.x, p.y)) > -1) {
          if (tabs.getTabCount() > index) {
            Object o = getIconAt(index);
            if (o instanceof MessageCategory) {
              ret = ( ( (MessageCategory) o).findHit(p) != null);
            }
          }
        }
      }
      return ret;
    }

    /**
     * Over the close hit area, the usual tooltip is replaced with the close-tab tip formatted with
     * the tab's title.
     */
    public String getToolTipText(MouseEvent ev) {
      String tip = super.getToolTipText(ev);
      Point p = ev.getPoint();
      if (getUI() != null && hitsMessage(p)) {
        int index = -1;
        if ((index = getUI().tabForCoordinate(this, p.x, p.y)) > -1) {
          if (tabs.getTabCount() > index) {
            tip = Strings.format(Res.closeMessageTabTip, tabs.getTitleAt(index));
          }
        }
      }
      return tip;
    }
  } // end MessageViewTabs

  private void setupTabs() throws Exception {
    tabs.setTabPlacement(SwingConstants.BOTTOM);
    // Reads the old tab's category before changing the index. super.setSelectedIndex fires change
    // events, so the new category is shown and activated before the old one is deactivated.
    tabs.setModel(new DefaultSingleSelectionModel() {
      public void setSelectedIndex(int index) {
        int oldIndex = getSelectedIndex();
        // If we are currently on a tab and have a category associated with said tab
        // store a reference to that category so that we may notify it later.
        MessageCategory oldCategory =
            oldIndex > -1 && oldIndex < tabs.getTabCount() ?
            (MessageCategory) tabs.getIconAt(oldIndex) :
            null;
        super.setSelectedIndex(index);
        // deactivate the old tab
        if (oldCategory != null) {
          oldCategory.categoryDeactivated();
        }
      }
    });
    tabs.addChangeListener(new ChangeListener() {
      // Despite its name, oldCategory holds the newly selected category, which is shown and then
      // activated.
      public void stateChanged(ChangeEvent ev) {
        int index = tabs.getSelectedIndex();
        if (index > -1) {
          MessageCategory oldCategory =
              index < tabs.getTabCount() ?
              (MessageCategory) tabs.getIconAt(index) :
              null;
          showTab( (MessageCategory) tabs.getIconAt(index));
          if (oldCategory != null) {
            oldCategory.categoryActivated();
          }
        }
      }
    });
    tabs.addMouseListener(new MouseAdapter() {
      // The popup is checked on both press and release because platforms differ on which event is
      // the popup trigger. A release after a press that began on the grip docks a showing dialog
      // or floats the pane.
      public void mouseReleased(MouseEvent ev) {
        maybeShowPopup(ev);
        setGripHovered(false);
        if (isPressed()) {
          if(dialog != null && dialog.isVisible()) {
            dockMessagePane();
          }
          else {
            floatMessagePane();
          }
          setPressed(false);
        }
        tabs.repaint();
      }
      public void mousePressed(MouseEvent ev) {
        // Pressed state is set only when the press starts on the grip.
        if (isGripHovered()) {
          setPressed(true);
        }
        else {
          setPressed(false);
        }

        tabs.repaint();

        maybeShowPopup(ev);
      }
      private void maybeShowPopup(MouseEvent ev) {
        if (ev.isPopupTrigger() && tabs.getTabCount() > 0) {
          ev.consume();
          showContextMenu(ev.getPoint());
        }
      }
    });
    setLayout(new BorderLayout());

    // Starts empty; addTab swaps in the tab pane when the first tab arrives.
    add(emptyLabel, BorderLayout.CENTER);
    popupMenu = new ActionPopupMenu(browser, contextGroup);
    // The fixed tab actions go into menuGroup, nested in contextGroup, so per-category actions can
    // be added and removed without touching them.
    contextGroup.add(menuGroup);
    menuGroup.add(ACTION_Remove);
    menuGroup.add(ACTION_Clear);
    menuGroup.add(ACTION_RemoveAll);
    menuGroup.add(ACTION_Hide);
    menuGroup.add(ACTION_CopyContent);
    browser.addButton(messageButton);
    tabs.addMouseMotionListener(new MouseMotionAdapter() {
      // The bottom-right 18 by 18 pixels of the tab pane act as the grip. Example: in a 400 by 100
      // pane, the point (390, 90) is inside because 390 > 382 and 90 > 82. Inside, the tooltip
      // becomes the dock tip while floating and the float tip otherwise.
      public void mouseMoved(MouseEvent ev) {
        String str = Res.floatGripTip;
        String str2 = Res.dockGripTip;
        if( ev.getX() > tabs.getWidth() - 18 &&
            ev.getY() > tabs.getHeight() - 18 ) {
          setGripHovered(true);
          if(dialog != null && dialog.isVisible()) {
            if(tabs.getToolTipText() == null || tabs.getToolTipText()
                .equals(str2) == false) {
              tabs.setToolTipText(str2);
            }
          }else if(tabs.getToolTipText() == null || tabs.getToolTipText()
              .equals(str) == false) {
            tabs.setToolTipText(str);
          }
        }else {
          // Outside the grip, the tooltip is cleared only when it is one of the two grip tips or
          // already null, so other tooltips are kept.
          setGripHovered(false);
          if( tabs.getToolTipText() == null || tabs.getToolTipText()
              .equals(str2) || tabs.getToolTipText().equals(str) ) {

            tabs.setToolTipText(null);
          }
        }
        // Repaints only the grip corner, where the hover frame and icon are drawn.
        tabs.repaint(tabs.getWidth() - 18, tabs.getHeight() - 18, 18, 18 );
      }
    });
  }

  private void setGripHovered(boolean bool) {
    gripHovered = bool;
  }

  private boolean isPressed() {
    return pressed;
  }

  private void setPressed(boolean pressed) {
    this.pressed = pressed;
  }

  private void paintFloatingIcon(Graphics g) {
    // The icon sits 17 pixels in from the bottom-right edge and shifts one pixel down and right
    // while pressed, to look pushed in.
    int endX = getWidth() - 17;
    int startY = getHeight() - 17;
    if(pressed) {
      endX++;
      startY++;
    }
    g.setColor(Color.BLUE);
    if(dialog != null && dialog.isVisible()) {
      g.drawImage(dockIcon, endX, startY, UIManager.getColor("Button.background"), this);
    }else {
      g.drawImage(floatIcon, endX, startY, UIManager.getColor("Button.background"), this);
    }
  }

  private boolean isGripHovered() {
    return this.gripHovered;
  }

  /**
   * Draws a 16-pixel square frame, light on the top and left and dark on the right and bottom;
   * when pressed, the colours swap and it moves one pixel, so it looks sunken.
   */
  private void paintGrip(Graphics g) {
    int startX = getWidth() - 18;
    int startY = getHeight() - 18;
    if(pressed) {
      startX++;
      startY++;
      g.setColor(Color.DARK_GRAY);
    }else {
      g.setColor(Color.WHITE);
    }
    // top line
    g.drawLine(startX, startY, startX + 16, startY);

    // left line
    g.drawLine(startX, startY, startX, startY + 16);

    if(pressed) {
      g.setColor(Color.WHITE);
    }else {
      g.setColor(Color.DARK_GRAY);
    }
    // right line
    g.drawLine(startX + 16, startY, startX + 16, startY + 16);

    // bottom line
    g.drawLine(startX, startY + 16, startX + 16, startY + 16);
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    // The frame is drawn only while hovered, but the float or dock icon is painted every time.
    if(isGripHovered()) {
      paintGrip(g);
    }
    paintFloatingIcon(g);
  }

  private void showContextMenu(Point p) {
    // Uses the selected tab's category and adds that category's registered actions to the menu
    // only for this display.
    int index = tabs.getSelectedIndex();
    Object obj = tabs.getIconAt(index);
    MessageCategory category = (MessageCategory) obj;
    Vector addedActions = new Vector();
    for( int i = 0; i < contextActions.size(); i++ ) {
      Object[] actions = (Object[]) contextActions.get(i);
      if( (MessageCategory) actions[0] == category ) {
        contextGroup.add( (Action) actions[1] );
        addedActions.add(actions[1]);
      }
    }
    SwingUtilities.updateComponentTreeUI(popupMenu);
    popupMenu.show(tabs, p.x, p.y);
    // The added actions are removed right after show, so they do not pile up across popups.
    for( int i = 0; i < addedActions.size(); i++ ) {
      contextGroup.remove( (Action) addedActions.get(i) );
    }
  }

  /**
   * Returns the tab index of the given MessageCategory in the JTabbedPane
   *
   * @param category
   *        The category to search for.
   * @return
   *        The index associated with the tab of the given category.
   */
  int indexOfCategory(MessageCategory category) {
    // Returns -1 when the category has no tab.
    return tabs.indexOfTab(category);
  }

  /**
   * If there is no tree already associated with the specified category
   * a MessageTree is created and cached for future calls.
   *
   * @param category
   *        The category for the requested tree.
   * @return
   *        The MessageTree associated with the given category.
   */
  MessageTree getOrCreateTree(MessageCategory category) {
    // Creates and records both the tree and its scroll pane but does not attach them; showTab
    // places the pane in its tab.
    Object tree = categoryTrees.get(category);
    if (tree == null) {
      MessageTree messageTree = new MessageTree(category);
      categoryTrees.put(category, messageTree);
      JScrollPane pane = new JScrollPane(messageTree);
      tabComponents.put(category, pane);
      pane.getHorizontalScrollBar().setFocusable(false);
      pane.getVerticalScrollBar().setFocusable(false);
      return messageTree;
    }
    return (MessageTree) tree;
  }

  /**
   * Releases all references to the MessageTrees and JComponents.
   */
  void releaseTrees() {
    // Drops both maps; every tree and component lookup here goes through them.
    categoryTrees = null;
    tabComponents = null;
  }

  // message node
  class MessageNode
      extends MergeTreeNode {
    /**
     * Set on the first lazy expansion so that isLeaf then reports the node's real children.
     */
    boolean fetched = false;
    public Message message;

    /**
     * A childless node whose message fetches children lazily and has not been fetched yet reports
     * itself as not a leaf, so the tree draws an expand handle for it.
     */
    public boolean isLeaf() {
      boolean leafStatus = super.isLeaf();
      if (leafStatus && !fetched && message.isLazyFetchChildren()) {
        return false;
      }
      else {
        return leafStatus;
      }
    }

    public boolean getAllowsChildren() {
      return true;
    }

    public String toString() {
      return message.getText();
    }

    /**
     * Registers the node in the view's shared messageNodes map as soon as it is built, even if it
     * is never inserted.
     */
    public MessageNode(Message message) {
      super(message.getText());
      this.message = message;
      messageNodes.put(message, this);
    }
  }

  // message tree
  class MessageTree
      extends SearchTree
      implements MessageViewTree, DelegateHandler {
    /**
     * The model wraps root, a hidden node with a null user object that holds the top-level
     * messages.
     */
    private DefaultTreeModel model;
    private MergeTreeNode root = new MergeTreeNode(null);
    /**
     * Pending scroll target, coalesced by scheduleScroll and cleared when the queued scroll runs.
     */
    private MessageNode lastAddedNode;
    /**
     * Set while fetchChildren runs, so an expansion started during fetching does not fetch again.
     */
    private boolean fetching = false;

    /**
     * Maps delegates: Help to the selected message's help action, Copy to ACTION_CopyContent, and
     * the context menu to popupAction; any other delegate gets null.
     */
    public Action getAction(DelegateAction action) {
      if (action == HelpManagerActions.DELEGATE_Help) {
        Object obj = getLastSelectedPathComponent();
        if (obj instanceof MessageNode) {
          return ((MessageNode) obj).message.getHelpAction();
        }
      }
      else if (action == Browser.DELEGATE_Copy) {
        return ACTION_CopyContent;
      }
      else if (action == Browser.DELEGATE_ContextMenu) {
        return popupAction;
      }
      return null;
    }

    /**
     * Removes from the shared map only the messages whose nodes hang under this tree's root,
     * leaving other categories' entries, through the iterator so the map can be changed while it
     * is walked. After that the top-level nodes are detached and the model is told.
     */
    public void clearMessages() {
      Iterator i = messageNodes.keySet().iterator();
      Message m;
      while (i.hasNext()) {
        m = (Message) i.next();
        if (isUnderRoot((MessageNode) messageNodes.get(m))) {
          i.remove();
        }
      }
      root.removeAllChildren();
      model.nodeStructureChanged(root);
    }

    /**
     * Walks up the parent chain until it reaches this root, where it answers true, or runs out of
     * parents, where it answers false; a null node is false.
     */
    private boolean isUnderRoot(MutableTreeNode node) {
      if (node != null) {
        if (root.equals(node)) {
          return true;
        }
        else {
          MutableTreeNode parent = (MutableTreeNode) node.getParent();
          if (parent != null) {
            return isUnderRoot(parent);
          }
          else {
            return false;
          }
        }
      }
      return false;
    }
    /**
     * Unknown messages are ignored; the message itself stays in the map and in the tree.
     */
    public void removeChildren(Message message) {
      MessageNode prent = (MessageNode) messageNodes.get(message);
      if (prent != null) {
        prent.removeAllChildren();
        model.nodeStructureChanged(prent);
      }
    }

    /**
     * A top-level node is detached from root here, and message2remove becomes the node itself. A
     * node whose parent is a message is detached by removeFromParent. Either way its map entry is
     * removed and the model refreshed from root. Example: a node with no parent passes neither
     * check and is left in the map.
     */
    public void removeMessage(Message message) {
      MessageNode node = (MessageNode) messageNodes.get(message);
      if (node != null) {
        TreeNode root = node.getParent();
        TreeNode message2remove = root;

        if (root == this.root) {
          this.root.remove(node);
          message2remove = node;
        }

        if (message2remove instanceof MessageNode) {
          MessageNode parent = (MessageNode) message2remove;
          node.removeFromParent();
          messageNodes.remove(message);
          model.nodeStructureChanged(this.root);
        }
      }
    }

    /**
     * With no selection it starts from the top row. getPreviousNode walks in pre-order, so from a
     * first child it reaches the parent, and from the first top-level message it reaches root,
     * which is not a MessageNode, so nothing changes.
     */
    public void selectPriorMessage() {
      Object obj;
      obj = getLastSelectedPathComponent();
      if (obj == null) {
        TreePath path = getClosestPathForLocation(0, 0);
        obj = (path != null) ? path.getLastPathComponent() : null;
      }
      if (obj instanceof MessageNode) {
        MessageNode node = (MessageNode) obj;
        DefaultMutableTreeNode previous = node.getPreviousNode();

        if (previous instanceof MessageNode) {
          TreePath path = new TreePath(previous.getPath());
          setSelectionPath(path);
          scrollPathToVisible(path);
        }
      }
    }

    /**
     * With no selection the top row itself is selected. Otherwise getNextNode steps in pre-order
     * through the model, including children of collapsed nodes; selecting such a child expands its
     * ancestors through JTree's default expandsSelectedPaths.
     */
    public void selectNextMessage() {
      Object obj;
      TreePath path;
      MessageNode node;

      obj = getLastSelectedPathComponent();
      if (obj == null) {
        path = getClosestPathForLocation(0, 0);
        obj = (path != null) ? path.getLastPathComponent() : null;
        if (obj instanceof MessageNode) {
          node = (MessageNode) obj;
          path = new TreePath(node.getPath());
          setSelectionPath(path);
          scrollPathToVisible(path);
        }
      }
      else {
        if (obj instanceof MessageNode) {
          node = (MessageNode) obj;
          DefaultMutableTreeNode next = node.getNextNode();

          if (next instanceof MessageNode) {
            path = new TreePath(next.getPath());
            setSelectionPath(path);
            scrollPathToVisible(path);
          }
        }
      }
    }

    /**
     * Collapse and expand look the node up in the shared map and ignore unknown messages.
     */
    public void collapseMessage(Message message) {
      MessageNode node = (MessageNode) messageNodes.get(message);
      if (node != null) {
        collapsePath(new TreePath(node.getPath()));
      }
    }

    public void expandMessage(Message message) {
      MessageNode node = (MessageNode) messageNodes.get(message);
      if (node != null) {
        expandPath(new TreePath(node.getPath()));
      }
    }

    /**
     * The new node is built and registered before the checks. With parent and sibling both known,
     * it is inserted at the sibling's index, just before it, and the parent is expanded; otherwise
     * it is appended at top level.
     */
    public synchronized void insertMessage(Message parent, Message before,
                                           Message child, boolean make_visible) {
      MessageNode node = (MessageNode) messageNodes.get(parent);
      MessageNode old = (MessageNode) messageNodes.get(before);
      MessageNode message = new MessageNode(child);
      if (node != null && old != null) {
        setShowsRootHandles(true);
        node.insert(message, node.getIndex(old));
        model.nodeStructureChanged(root);
        expandPath(new TreePath(node.getPath()));
        if (make_visible) {
          scheduleScroll(message);
        }
      }
      else {
        root.add(message);
        model.nodeStructureChanged(root);
        expandPath(new TreePath(root));
        if (make_visible) {
          scheduleScroll(message);
        }
      }

    }

    /**
     * Nesting under a known parent turns on root handles so top-level nodes show expanders.
     * Handles are never turned off again.
     */
    public synchronized void addMessage(Message parent, Message child,
                                        boolean make_visible) {
      MessageNode node = (MessageNode) messageNodes.get(parent);
      MessageNode message = new MessageNode(child);
      if (node != null) {
        setShowsRootHandles(true);
        node.add(message);
        model.nodeStructureChanged(root);
        expandPath(new TreePath(node.getPath()));
        if (make_visible) {
          scheduleScroll(message);
        }
      }
      else {
        root.add(message);
        model.nodeStructureChanged(root);
        expandPath(new TreePath(root));
        if (make_visible) {
          scheduleScroll(message);
        }
      }
    }

    /**
     * Root handles are turned on only when the new node is not a leaf, which is the case for a
     * lazily fetched message.
     */
    public synchronized void addMessage(Message message, boolean make_visible) {
      MessageNode m = new MessageNode(message);
      root.add(m);
      if (!m.isLeaf()) {
        setShowsRootHandles(true);
      }
      model.nodeStructureChanged(root);
      if (make_visible) {
        scheduleScroll(m);
      }
    }

    /**
     * All nodes are attached before one structure change is fired, and only the last one is
     * scrolled to; an empty array fires nothing.
     */
    public synchronized void addMessages(Message parent, Message[] messages,
                                         boolean make_visible) {
      MessageNode node = (MessageNode) messageNodes.get(parent);
      MessageNode last = null;
      for (int i = 0; i < messages.length; i++) {
        last = new MessageNode(messages[i]);
        if (node != null) {
          node.add(last);
        }
        else {
          root.add(last);
        }
      }
      if (last != null) {
        if (node != null) {
          setShowsRootHandles(true);
          model.nodeStructureChanged(root);
          expandPath(new TreePath(node.getPath()));
          if (make_visible) {
            scheduleScroll(last);
          }
        }
        else {
          model.nodeStructureChanged(root);
          expandPath(new TreePath(root));
          if (make_visible) {
            scheduleScroll(last);
          }
        }
      }
    }

    /**
     * Same as the parent form but always at top level, turning handles on for any non-leaf node.
     */
    public synchronized void addMessages(Message[] messages,
                                         boolean make_visible) {
      MessageNode last = null;
      for (int i = 0; i < messages.length; i++) {
        last = new MessageNode(messages[i]);
        root.add(last);
        if (!last.isLeaf()) {
          setShowsRootHandles(true);
        }
      }
      if (last != null) {
        model.nodeStructureChanged(root);
        if (make_visible) {
          scheduleScroll(last);
        }
      }
    }


    /**
     * Only the first call in a burst queues a scroll; later calls before it runs just replace the
     * target, so many quick adds end in one scroll to the newest node. The queued task clears the
     * target under the same lock, so the next call queues again.
     */
    private synchronized void scheduleScroll(final MessageNode node) {
      if (lastAddedNode == null) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            synchronized (MessageTree.this) {
              scrollPathToVisible(new TreePath(lastAddedNode.getPath()));
              lastAddedNode = null;
            }
          }
        });
      }
      lastAddedNode = node;
    }

    /**
     * Searches only top-level nodes, comparing messages by identity, and scrolls to the first
     * match without changing the selection.
     */
    public synchronized void selectMessage(Message m) {
      Enumeration e = root.children();
      while (e.hasMoreElements()) {
        Object o = e.nextElement();
        if (o instanceof MessageNode) {
          MessageNode node = (MessageNode) o;
          if (node.message == m) {
            scrollPathToVisible(new TreePath(node.getPath()));
            return;
          }
        }
      }
    }

    public String getToolTipText(MouseEvent e) {
      // Shows the tooltip of the message under the mouse, and none elsewhere; the placeholder tip
      // set in the constructor registers the tree with the tooltip manager so this is consulted.
      TreePath path = getPathForLocation(e.getX(), e.getY());
      if (path != null) {
        Object obj = path.getLastPathComponent();
        if (obj instanceof MessageNode) {
          MessageNode node = (MessageNode) obj;
          return node.message.getToolTipText();
        }
      }
      return null;
    }

    public void updateUI() {
      super.updateUI();
      // Reinstalls the message renderer after every look-and-feel change and unregisters any
      // keyboard action bound to Ctrl+A through registerKeyboardAction.
      setCellRenderer(new MessageNodeRenderer());
      unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_A, Event.CTRL_MASK));
    }

    /**
     * The message under the point adds its context action to the menu only while it is shown.
     */
    void showContextMenu(Point p) {
      Action action = null;
      TreePath path = getPathForLocation(p.x, p.y);
      if (path != null) {
        Object obj = path.getLastPathComponent();
        if (obj instanceof MessageNode) {
          MessageNode node = (MessageNode) obj;
          action = node.message.getContextAction();
        }
      }
      if (action != null) {
        contextGroup.add(action);
      }
      popupMenu.show(this, p.x, p.y);
      if (action != null) {
        contextGroup.remove(action);
      }
    }

    /**
     * Used to open the popup one event later, after a popup that was already showing has been
     * hidden.
     */
    class ShowPopupThread
        implements Runnable {

      Point p;

      ShowPopupThread(Point p) {
        this.p = p;
      }

      public void run() {
        showContextMenu(p);
      }
    }



    public MessageTree(MessageCategory category) {
      setToolTipText("MessageView");
      this.model = new DefaultTreeModel(root);
      setModel(model);
      setCellRenderer(new MessageNodeRenderer());
      // Root is hidden and root handles start off; the add methods turn them on once nested or
      // lazy messages appear. Root is expanded so top-level messages are visible.
      setRootVisible(false);
      setLargeModel(true);
      setShowsRootHandles(false);
      setPreserveMode(1);
      expandPath(new TreePath(root));

      addMouseListener(new MouseAdapter() {
        public void mousePressed(MouseEvent ev) {
          // A plain press selects the row under it, except a right press on a row already
          // selected, which keeps a multiple selection for the context menu.
          if ( (ev.getModifiers() & (MouseEvent.SHIFT_MASK |
                                     MouseEvent.CTRL_MASK |
                                     MouseEvent.ALT_MASK)) == 0) {
            TreePath path = getPathForLocation(ev.getX(), ev.getY());
            if (path != null) {
              // If we have a right click and the event occurred inside of a
              // selection then we do not want to change the selections.
              if(!SwingUtilities.isRightMouseButton(ev) || !isPathSelected(path)) {
                setSelectionPath(path);
              }
            }
          }
          // If a popup is already open, it is hidden and reopened later at the new point instead
          // of being shown twice.
          if (ev.isPopupTrigger()) {
            if (!popupMenu.isVisible()) {
              showContextMenu(ev.getPoint());
            }
            else {
              try {
                MessageView.this.popupMenu.setVisible(false);
                SwingUtilities.invokeLater(new ShowPopupThread(ev.getPoint()));
              }
              catch (Exception ex) {}
            }
          }
        }

        public void mouseClicked(MouseEvent ev) {
          // Double-click runs messageAction and a single click runs selectAction; a click that
          // also changes the selection reaches selectAction through the selection listener as
          // well.
          if ( (!SwingUtilities.isRightMouseButton(ev))
              && !ev.isPopupTrigger()) {
            TreePath path = getPathForLocation(ev.getX(), ev.getY());
            if (path != null) {
              Object obj = path.getLastPathComponent();
              if (obj instanceof MessageNode) {
                if (ev.getClickCount() > 1) {
                  ( (MessageNode) obj).message.messageAction(browser);
                }
                else {
                  ( (MessageNode) obj).message.selectAction(browser);
                }
              }
            }
          }
        }

        public void mouseReleased(MouseEvent ev) {
          if (ev.isPopupTrigger()) {
            showContextMenu(ev.getPoint());
          }
        }
      });
      addTreeSelectionListener(new TreeSelectionListener() {
        public void valueChanged(TreeSelectionEvent ev) {
          Object obj;
          obj = getLastSelectedPathComponent();
          if (obj instanceof MessageNode) {
            ( (MessageNode) obj).message.selectAction(browser);
          }
        }
      });

      addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent ev) {
          switch (ev.getKeyCode()) {
            // Enter runs the selected message's action, like a double-click.
            case KeyEvent.VK_ENTER :
              Object obj;
              obj = getLastSelectedPathComponent();
              if (obj instanceof MessageNode) {
                ( (MessageNode) obj).message.messageAction(browser);
              }
              break;
            default :
          }
        }
      });

      addTreeWillExpandListener(new TreeWillExpandListener() {
        public void treeWillExpand(TreeExpansionEvent ev) throws
            ExpandVetoException {
          Object obj = ev.getPath().getLastPathComponent();
          // Fetches when the node's message is lazy and reports children, and no fetch is already
          // running. The selection is saved and restored around fetchChildren, since adding
          // children can change it, and fetched is set first so isLeaf follows the real children
          // from then on.
          if (obj instanceof MessageNode && !fetching) {
            MessageNode node = (MessageNode) obj;
            if (node.message.isLazyFetchChildren() && node.message.hasChildren()) {
              fetching = true;
              node.fetched = true;
              node.message.childrenShowing(true);
              TreePath path = getSelectionPath();
              node.message.fetchChildren(browser);
              setSelectionPath(path);
              scrollPathToVisible(path);
              fetching = false;
            }
          }
        }
        public void treeWillCollapse(TreeExpansionEvent ev) throws
            ExpandVetoException {
          Object obj = ev.getPath().getLastPathComponent();
          // Tells the message its children are hidden, matching the childrenShowing(true) call
          // made on a lazy expand.
          if (obj instanceof MessageNode) {
            ( (MessageNode) obj).message.childrenShowing(false);
          }
        }
      });
    }
  }

  /**
   * Draws message nodes with each Message's own renderer, or with this default renderer styled by
   * the message's icon, font, colours and escaped text.
   */
  static class MessageNodeRenderer
      extends DefaultTreeCellRenderer {
    private Font boldFont, plainFont;
    private Color selectedBackground;
    private Color background;
    private Icon blankIcon = Icons.getIcon(MessageView.class, "image/blank.gif");
    MessageNodeRenderer() {
      Font f = UIManager.getFont("Tree.font");
      boldFont = new Font(f.getName(), Font.BOLD, f.getSize());
      plainFont = new Font(f.getName(), Font.PLAIN, f.getSize());
      background = UIManager.getColor("Tree.textBackground");
      selectedBackground = UIManager.getColor("Tree.selectedTextBackground");
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value,
        boolean sel, boolean expanded, boolean leaf, int row,
        boolean hasFocus) {
      if (value instanceof MessageNode) {
        MessageNode node = (MessageNode) value;
        Message message = node.message;
        // A renderer set on the Message takes over completely, and none of the styling below
        // applies.
        TreeCellRenderer renderer = message.getCellRenderer();
        if (renderer != null) {
          return renderer.getTreeCellRendererComponent(tree, value, sel,
              expanded, leaf, row, hasFocus);
        }
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
                                           row, hasFocus);
        this.setIcon(message.getIcon());
        Font f = message.getFont();
        Color background = message.getBackground();
        Color foreground = message.getForeground();
        Font resultFont = getFont();
        Component p = this;
        // The instanceof test also rejects null, so the renderer's current font is kept when the
        // message has none.
        if (f instanceof Font) {
          resultFont = (Font) f;
        }
        if (resultFont != getFont()) {
          setFont(resultFont);
        }
        // Falls back to the nearest ancestor's font, then to Label.font, so toDisplayableText
        // always gets a font to test characters against when one exists.
        if (resultFont == null) {
          while (resultFont == null && p != null) {
            resultFont = p.getFont();
            p = p.getParent();
          }
        }
        if (resultFont == null) {
          resultFont = UIManager.getFont("Label.font");
        }
        setText( MessageView.toDisplayableText(message.getText(), resultFont) );
        // Message colours apply only to unselected rows, so the selection highlight stays visible.
        if (!sel) {
          if (background != null) {
            setBackground(background);
          }
          if (foreground != null) {
            setForeground(foreground);
          }
        }
      }
      return this;
    }

  }

  static String toDisplayableText(String in, Font font) {
    return escapeUnprintable(in, font);
  }

  /**
   * Null text becomes empty, and a null font leaves the text unchanged. Each character from code
   * 127 up is kept if the font can display it and is otherwise replaced by
   * FastStringBuffer.charToUnicodeEscape's text.
   */
  private static String escapeUnprintable(String in, Font font) {
    if (in == null) {
      return "";
    }
    if (font == null) {
      return in;
    }
    StringBuffer buf = new StringBuffer(in.length());
    char[] chars = in.toCharArray();
    int c;
    for (int i = 0; i < chars.length; i++) {
      c = chars[i];
      if (c < 127) { // 7 bit ascii is safe
        buf.append((char)c);
      }else {
        if (font.canDisplay((char)c)) { // can the font print it?
          buf.append((char)c);
        }else {
          buf.append(FastStringBuffer.charToUnicodeEscape((char)c));
        }
      }
    }
    return buf.toString();
  }

  /**
   * Carries the add arguments across invokeLater. single marks top-level adds, which ignore
   * parent; otherwise the messages are added under parent. Either way they go through the
   * array-based addMessages, and the tab is shown afterwards.
   */
  class AddMessageThread
      implements Runnable {

    MessageCategory category;
    boolean select;
    Message parent;
    Message[] messages;
    boolean single;
    private final MessageView view = MessageView.this;
    public void run() {
      MessageTree tree = view.getOrCreateTree(category);
      if (!single) {
        tree.addMessages(parent, messages, select);
      }
      else {
        tree.addMessages(messages, select);
      }
      view.showTab(category);
    }

    public AddMessageThread(MessageCategory category, Message parent,
                            Message[] messages, boolean select) {
      this.category = category;
      this.messages = messages;
      this.parent = parent;
      this.select = select;
    }

    public AddMessageThread(MessageCategory category, Message[] messages,
                            boolean select) {
      this.category = category;
      this.messages = messages;
      this.select = select;
      // Top level: parent stays null and the array form without a parent is used.
      this.single = true;
    }

    public AddMessageThread(MessageCategory category, Message message,
                            boolean select) {
      this.category = category;
      this.messages = new Message[] {
          message
      };
      this.select = select;
      this.single = true;
    }

    public AddMessageThread(MessageCategory category, Message parent,
                            Message message, boolean select) {

      this.category = category;
      this.parent = parent;
      // Parent form: single stays false, so run adds the one message under parent, or at top level
      // if the parent has no node.
      this.messages = new Message[] {
          message
      };
      this.select = select;
    }
  } // end AddMessageThread

  /**
   * Queued form of insertMessage, run on the event thread with the same fallback to top level.
   */
  class InsertMessageThread
      implements Runnable {

    MessageCategory category;
    Message parent;
    Message sibling;
    Message newMessage;
    boolean select;
    private final MessageView view = MessageView.this;
    public void run() {
      MessageTree tree = view.getOrCreateTree(category);
      tree.insertMessage(parent, sibling, newMessage, select);
      view.showTab(category);
    }

    public InsertMessageThread(MessageCategory category, Message parent,
                               Message sibling, Message newMessage,
                               boolean select) {
      this.category = category;
      this.parent = parent;
      this.sibling = sibling;
      this.newMessage = newMessage;
      this.select = select;
    }
  }

  /**
   * Queued form of selectMessage; it creates the category's tree if needed but does not show its
   * tab.
   */
  class SelectMessageThread
      implements Runnable {

    MessageCategory category;
    Message message;
    private final MessageView view = MessageView.this;
    public void run() {
      MessageTree tree = view.getOrCreateTree(category);
      tree.selectMessage(message);
    }

    public SelectMessageThread(MessageCategory category, Message message) {
      this.category = category;
      this.message = message;
    }
  }

  /**
   * Test message whose help, click and select actions only write to the browser's status bar.
   */
  static class TestMessage
      extends Message {
    public void helpAction(Browser browser) {
      browser.getStatusView().setText("MESSAGE HELP! " + getText());
    }

    public void messageAction(Browser browser) {
      browser.getStatusView().setText("MESSAGE CLICKED! " + getText());
    }
    public void selectAction(Browser browser) {
      browser.getStatusView().setText( getText() );
    }

    public TestMessage(String text) {
      super(text);
    }
  }

  /**
   * Lazy variant: it starts with no children, and each fetch adds five numbered sub-messages to
   * the test category through the view and prints a trace line.
   */
  static class TestMessage2
      extends TestMessage {

    public void fetchChildren(Browser browser) {
      System.out.println("fetchChildren:" + this);
      MessageView view = browser.getMessageView();
      for (int i = 0; i < 5; i++) {
        view.addMessage(MessageView.CATEGORY_TEST, this,
                        new MessageView.TestMessage("#" +
                                                    MessageView.messageCounter++ +
                                                    " Test sub-message"));
      }
    }

    public TestMessage2(String text) {
      super(text);
      setLazyFetchChildren(true);
    }
  }
}
