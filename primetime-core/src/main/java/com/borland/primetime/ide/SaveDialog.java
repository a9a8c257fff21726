/*
 * Shows a modal dialog with a check-box tree of nodes, from which the user picks the ones to save;
 * on accept, the nodes are split into checked and unchecked arrays. The constructor can sort the
 * caller's array, then sets the initial checked flags and calls initUi, which wires the keys and
 * buttons and then calls buildTree. The boolean array checked runs parallel to nodes and is the
 * one state every handler reads and writes. The renderer copies it onto the tree rows on each
 * paint, so a toggle only flips a flag and repaints. Callers show the dialog, then read
 * isAccepted, getCheckedNodes and getUncheckedNodes after closeWithResult has run.
 */
package com.borland.primetime.ide;

import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.node.RootNode;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.CheckTree;
import com.borland.primetime.ui.CheckTreeCellEditor;
import com.borland.primetime.ui.CheckTreeCellRenderer;
import com.borland.primetime.ui.CheckTreeNode;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.ClipPath;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class SaveDialog extends DefaultDialog {
  private int selectedIndex = -1;
  /**
   * Filled only by closeWithResult(true); null before then.
   */
  private Node[] uncheckedNodes;
  private Node[] checkedNodes;
  private boolean accepted;
  private Browser browser;
  JButton cancelButton6;
  JButton okButton;
  JButton deselectAllButton;
  JButton selectAllButton;
  ButtonStrip okCancelStrip;
  ButtonStrip selectStrip;

  // which nodes are checked? the checked array corresponds exactly
  // to the nodes array
  private boolean[] checked;
  private Node[] nodes;
  private JScrollPane scrollPane;

  /**
   * Hidden root; buildTree hangs either one row per node or one header per project under it.
   */
  private CheckTreeNode rootNode = new CheckTreeNode(null, false);
  private CheckTree tree = new CheckTree() {
    // The tooltip is the hovered node's long display name, clipped to the tree's current width.
    public String getToolTipText(MouseEvent e) {
      String tip = null;
      TreePath path = getPathForLocation(e.getX(), e.getY());
      if (path != null) {
        Node n = (Node)((CheckTreeNode)path.getLastPathComponent()).
          getUserObject();
        int maxLength = (int)getSize().getWidth();
        tip = ClipPath.clipMenuItemPath(n.getLongDisplayName(),
                                        maxLength);
      }
      return tip;
    }

    public Dimension getPreferredSize() {
      Dimension pref = super.getPreferredSize();

      // use the tree font, not the label font
      Font font = UIManager.getFont("Tree.font");
      FontRenderContext frc = new FontRenderContext(null, false, false);
      // Widens the tree to the longest long display name, measured in the tree font.
      for (int i = 0; i < nodes.length; ++i) {
        RectangularShape bounds =
          font.getStringBounds(nodes[i].getLongDisplayName(), frc);
        pref.width = Math.max(pref.width, (int)bounds.getWidth());
      }
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      int borderWidth = 20;

      // Capped at the screen width less 20 and at maxWidth plus 20; for example, a 450-pixel name
      // on a 1024-pixel screen gives min(450, 1004) = 450, then min(450, 320) = 320.
      pref.width = Math.min(pref.width, screenSize.width - borderWidth);
      pref.width =
        Math.min(pref.width, maxWidth + borderWidth);
      return pref;
    }
    {
      // buildTree turns root handles back on only when project headers have child rows.
      setShowsRootHandles(false);
      // The root has no text; its children are the top rows.
      setRootVisible(false);
    }
  };

  /**
   * Upper limit, together with the 20-pixel border, for the tree's preferred width.
   */
  private static int maxWidth = 300;

  private class SaveCheckTreeCellRenderer extends CheckTreeCellRenderer {
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean sel, boolean expanded,
                                                  boolean leaf, int row,
                                                  boolean hasFocus) {
      if (value instanceof CheckTreeNode) {
        CheckTreeNode treeNode = (CheckTreeNode)value;
        if (!treeNode.isCheckable())
          return super.getTreeCellRendererComponent(tree, value, sel, expanded,
            leaf, row, hasFocus);
        Node node = (Node)treeNode.getUserObject();
        // Checkable rows take their icon and check state from the checked array on every paint, so
        // that array, not the tree nodes, holds the state.
        treeNode.setIcon(node.getDisplayIcon());

        // set the check value
        int index = indexOfNode(node);
        if (index > -1)
          treeNode.setChecked(checked[index]);
      }

      return super.getTreeCellRendererComponent(tree, value, sel, expanded,
                                                leaf, row, hasFocus);
    }
  }

  /**
   * Flips the flag of the selected row's node; a row whose node is not in nodes is left alone.
   */
  private void toggleSelectedNode() {
    // get the selected node
    TreePath path = tree.getSelectionPath();
    if (path != null) {
      Node node = (Node)((CheckTreeNode)path.getLastPathComponent())
        .getUserObject();
      int index = indexOfNode(node);
      if (index > -1) {
        checked[index] = checked[index] ? false : true;
        // Stopping the edit and repainting make the renderer redraw the row from the updated flag.
        tree.stopEditing();
        tree.repaint();
      }
    }
  }

  private class SaveCheckTreeCellEditor extends CheckTreeCellEditor {

    /**
     * A click anywhere on the row toggles it once. Events the base editor already consumed are
     * left to it, popup triggers are ignored, and only the release toggles, so a press and release
     * flip the flag a single time.
     */
    protected void processMouseEvent(MouseEvent mouseEvent) {
      super.processMouseEvent(mouseEvent);
      if (mouseEvent.isConsumed())
        return;
      mouseEvent.consume();

      if (mouseEvent.isPopupTrigger())
        return;

      // toggle the check mark if the user clicks anywhere on the
      // node
      if (mouseEvent.getID() == MouseEvent.MOUSE_RELEASED)
        toggleSelectedNode();
    }

    /**
     * The editor's value is the selected row's node, or null when nothing is selected.
     */
    public Object getCellEditorValue() {
      TreePath path = tree.getSelectionPath();
      return path != null
        ? ((CheckTreeNode)path.getLastPathComponent()).getUserObject()
        : null;
    }
  }

  // index of the node in the nodes array, or -1
  private int indexOfNode(Node node) {
    // Linear search with equals, so if nodes holds duplicates the first equal entry wins.
    for (int i = 0; i < nodes.length; ++i)
      if (nodes[i].equals(node))
        return i;
    return -1;
  }

  private void buildTree() {
    // build the table of nodes per project
    Hashtable explicitMap = new Hashtable();
    ArrayList projects = new ArrayList();
    // Projects and groups in nodes become headers; other nodes are filed under their project,
    // which becomes a header even if it is not itself in nodes.
    for (int i = 0; i < nodes.length; ++i) {
      Node node = nodes[i];
      if (node instanceof Project || node instanceof ProjectGroup) {
        // for only projects, we don't add nodes
        explicitMap.put(node, new ArrayList());

        // need to hash the projects too, so we can find them later
        projects.add(node);
      } else {
        // for other nodes, we use additional indirection
        Project p = node.getProject();
        if (p != null) {
          ArrayList children = (ArrayList)explicitMap.get(p);
          if (children == null) {
            children = new ArrayList();
            explicitMap.put(p, children);

            // need to hash the projects too, so we can find them later
            projects.add(p);
          }
          children.add(node);
        }
      }
    }

    boolean showProjects = false;
    // Grouping is used only when more than one project is involved or the single one is not the
    // active project; for example, three files of the active project give a flat list of three
    // checkable rows.
    if (projects.size() > 1 ||
      (projects.size() == 1 && !projects.get(0).equals(browser.getActiveProject())))
      showProjects = true;

    // if there are no projects involved, we only update the root node
    if (!showProjects) {
      for (int i = 0; i < nodes.length; ++i) {
        CheckTreeNode curNode = new CheckTreeNode(nodes[i], true);
        curNode.setText(nodes[i].getDisplayName());
        curNode.setChecked(checked[i]);
        rootNode.add(curNode);
      }
    }
    else {
      // Headers are sorted by display name ignoring case; children keep their order from nodes.
      Collections.sort(projects, new DisplayNameComparator());

      boolean createdNodes = false;
      for (int i = 0; i < projects.size(); ++i) {
        Node key = (RootNode)projects.get(i);
        ArrayList children = (ArrayList)explicitMap.get(key);

        // create the parent node
        CheckTreeNode curNode = new CheckTreeNode(key, indexOfNode(key) > -1);
        // A header is checkable only if its project or group is itself one of the nodes; otherwise
        // it is a plain label.
        curNode.setText(key.getDisplayName());
        if (curNode.isCheckable())
          curNode.setChecked(checked[indexOfNode(key)]);
        rootNode.add(curNode);

        for (int j = 0; j < children.size(); ++j) {
          // create the node
          Node node = (Node)children.get(j);
          CheckTreeNode treeNode = new CheckTreeNode(node, true);
          treeNode.setText(node.getDisplayName());

          // set the check value
          treeNode.setChecked(checked[indexOfNode(node)]);

          curNode.add(treeNode);
          createdNodes = true;
        }
      }

      // the root handles are only visible if projects have child nodes
      tree.setShowsRootHandles(createdNodes);
    }

    tree.setModel(new DefaultTreeModel(rootNode));
  }

  private void initUi() throws Exception {
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    // Shows between 8 and 20 rows: 3 nodes give 8, 12 give 12, 25 give 20.
    tree.setVisibleRowCount(Math.min(20, Math.max(8, nodes.length)));
    tree.setCellRenderer(new SaveCheckTreeCellRenderer());
    tree.setCellEditor(new SaveCheckTreeCellEditor());

    buildTree();

     // enables tooltips; the text comes from getToolTipText
     tree.setToolTipText("x");

    // toggle the check of a node with the space key
    tree.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent keyEvent) {

        // Space toggles the lead row, which is first made the selection so toggleSelectedNode can
        // find it.
        if (keyEvent.getKeyChar() == ' ') {
          // commit the lead path to the selection path, so that
          // our logic can use the selected path for everything
          TreePath path = tree.getLeadSelectionPath();
          if (path != null)
            tree.setSelectionPath(path);

          // check the selected tree
          toggleSelectedNode();
        }
      }

      public void keyPressed(KeyEvent keyEvent) {
        // Enter accepts unless another handler consumed it; Escape cancels and is consumed.
        if (!keyEvent.isConsumed() && keyEvent.getKeyChar() == '\n')
          closeWithResult(true);
        if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
          keyEvent.consume();
          closeWithResult(false);
        }
      }
    });

    // Select All
    selectAllButton.setRequestFocusEnabled(false);
    // The select buttons do not take focus when clicked, so the keys keep reaching the tree.
    selectAllButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        // Only the flags change; the repaint lets the renderer show them.
        for (int i = 0; i < checked.length; ++i) {
          checked[i] = true;
          tree.repaint();
        }
      }
    });

    // De-select
    deselectAllButton.setRequestFocusEnabled(false);
    deselectAllButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        for (int i = 0; i < checked.length; ++i) {
          checked[i] = false;
          tree.repaint();
        }
      }
    });

    // Accept
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        closeWithResult(true);
      }
    });

    // Cancel
    cancelButton6.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        closeWithResult(false);
      }
    });

    // The tree's scroll pane fills the center, with the select buttons at the bottom left and OK
    // and Cancel at the bottom right.
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(new EmptyBorder(6, 6, 4, 6));
    panel.add(scrollPane, BorderLayout.CENTER);

    getContentPane().add(panel, BorderLayout.CENTER);

    Container c = new JPanel(new BorderLayout());
    // select buttons on the left
    c.add(selectStrip, BorderLayout.WEST);
    c.add(okCancelStrip, BorderLayout.EAST);

    getContentPane().add(c, BorderLayout.SOUTH);

    setDefaultButton(okButton);
    setCancelButton(cancelButton6);
  }

  Node[] getUncheckedNodes() {
    return uncheckedNodes;
  }

  Node[] getCheckedNodes() {
    return checkedNodes;
  }

  /**
   * Splits nodes into checked and unchecked arrays in the nodes' current order, which is the
   * sorted order when orderByNodeType was set; on cancel, both arrays keep their previous values.
   * Afterwards tree, rootNode and scrollPane are null, so the dialog cannot be shown again.
   */
  void closeWithResult(boolean result) {

    // save the result
    accepted = result;

    if (result) {

      // create separate lists for the checked and unchecked nodes
      ArrayList cNodes = new ArrayList();
      ArrayList uNodes = new ArrayList();

      // rebuild the selected nodes information
      for (int i = 0; i < nodes.length; ++i)
        if (checked[i])
          cNodes.add(nodes[i]);
        else
          uNodes.add(nodes[i]);

      checkedNodes = new Node[cNodes.size()];
      checkedNodes = (Node[])cNodes.toArray(checkedNodes);

      uncheckedNodes = new Node[uNodes.size()];
      uncheckedNodes = (Node[])uNodes.toArray(uncheckedNodes);
    }

    // close the dialog
    dispose();

    // remove some references
    rootNode = null;
    tree = null;
    scrollPane = null;
  }

  boolean isAccepted() {
    return accepted;
  }

  /**
   * Expands the hidden root and every header so all child rows are visible on opening; this must
   * run before closeWithResult, which nulls tree and rootNode.
   */
  public void show() {
    tree.expandPath(new TreePath(rootNode.getPath()));
    for (int i = 0; i < rootNode.getChildCount(); ++i) {
      CheckTreeNode child = (CheckTreeNode)rootNode.getChildAt(i);
      tree.expandPath(new TreePath(child.getPath()));
    }

    super.show();
  }

  /**
   * nodeToSelect is an index into nodes. -1 checks every node, and an index past the end checks
   * none; with 4 nodes and nodeToSelect 2, only checked[2] is true. With orderByNodeType, the
   * caller's array is sorted in place and the index follows the node to its new slot.
   */
  SaveDialog(Browser browser, String title, Node[] nodes, int nodeToSelect,
             boolean orderByNodeType) {
    super(browser, title, true);
    this.browser = browser;
    this.nodes = nodes;
    scrollPane = new JScrollPane(tree);

    selectStrip = new ButtonStrip(true, false);
    okCancelStrip = new ButtonStrip();

    selectAllButton = selectStrip.createButton(Res.allButtonText, Res.allButtonMnemonic.charAt(0), true);
    deselectAllButton = selectStrip.createButton(Res.noneButtonText, Res.noneButtonMnemonic.charAt(0), true);

    okButton = okCancelStrip.createOkButton(true);
    cancelButton6 = okCancelStrip.createCancelButton(true);

    // The node itself is kept so that its new index can be found after sorting.
    Node nodeToSet = (nodeToSelect != -1 && nodeToSelect < nodes.length) ?
      nodes[nodeToSelect] : null;

    if (orderByNodeType) {
      // bubble sort by the nodes' natural order
    	for (int i = nodes.length - 1; i > 0; --i) {
        for (int j = 0; j < i; ++j) {
          if (nodes[j].compareTo(nodes[j + 1]) > 0) {
            Node tmpNode = nodes[j];
            nodes[j] = nodes[j + 1];
            nodes[j + 1] = tmpNode;
          }
        }
      }

      // find the index of the node to select after sorting
      if (nodeToSet != null)
        for (int i = 0; i < nodes.length; ++i)
          if (nodeToSet.equals(nodes[i])) {
            nodeToSelect = i;
            break;
          }
    }

    // allocate checked array
    checked = new boolean[nodes.length];

    // check the selected node, or all nodes if none is selected
    for (int i = 0; i < nodes.length; ++i)
      checked[i] = (i == nodeToSelect || nodeToSelect == -1) ? true : false;

    // A failure while building the UI is printed, and the dialog is still packed.
    try {
      initUi();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    pack();
  }

} // class SaveDialog
