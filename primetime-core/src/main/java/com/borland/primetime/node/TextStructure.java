package com.borland.primetime.node;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.CompoundMouseAdapter;
import com.borland.primetime.ide.PopupActionProvider;
import com.borland.primetime.viewer.AbstractTextNodeViewer;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.Document;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The TextStructure class defines a standard behavior for managing
 * a document structure plugin.
 *
 */
public class TextStructure implements PopupActionProvider, KeyListener, TreeCellRenderer
{

    protected FileNode fileNode;
    protected JTree tree;
    protected DefaultTreeModel treeModel;
    /**
     * One renderer is shared by every structure tree. It is replaced when a UIManager property
     * changes, so a look-and-feel switch reaches later cells.
     */
    protected static DefaultTreeCellRenderer defaultTreeCellRenderer = new DefaultTreeCellRenderer();

    static
    {
        // Any UIManager property change rebuilds the renderer, not only a look-and-feel change.
        // Renderers handed out earlier keep their old settings.
        UIManager.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent event)
            {
                defaultTreeCellRenderer = new DefaultTreeCellRenderer();
            }
        });
    }

    /**
     * Constructs a new document structure instance.
     */
    public TextStructure()
    {
        // The root is an empty placeholder that setTree hides. Subclasses hang their structure
        // beneath it.
        treeModel = new DefaultTreeModel(new DefaultMutableTreeNode());
    }

    /**
     * We always use a constant action group.
     */
    public ActionGroup constructActionGroup(Object node)
    {
        // This method and getPopupActionGroup call each other, so a subclass must override at
        // least one of them.
        return getPopupActionGroup();
    }


    /**
     * Get the popup group associated with this structure
     * @return null if no popup group is available, otherwise the action group
     *         containing the popup menus for this structure.
     */
    public ActionGroup getPopupActionGroup()
    {
        return constructActionGroup(this.tree);
    }

    /**
     * For a given set of saved expanded nodes, expand the tree.
     *
     * @param states the set of nodes which describe the expanded tree state
     */
    public void setExpandState(List states)
    {
        // Each entry is a String[] of node labels from a first-level node downward, as built by
        // getExpandState. Entries that no longer match are skipped. The tree must already be set.
        TreePath path = new TreePath(treeModel.getRoot());
        Iterator i = states.iterator();
        while (i.hasNext())
        {
            String[] branch = (String[])i.next();
            Object[] nodes = findPath(path.getLastPathComponent(), branch, 0);
            if (nodes != null)
                tree.expandPath(new TreePath(nodes));
        }
    }

    /**
     * Find the path for a given expand set.
     */
    protected Object[] findPath(Object node, String[] branch, int index)
    {
        // Nodes are matched by toString(), and the result runs from the given node down to the
        // matched node. For branch {"A","B"} under root the result is {root, A, B}: its length is
        // branch.length + 1, filled from the end as the recursion unwinds. If the first matching
        // child fails deeper down, later siblings with the same label are still tried. The branch
        // must be non-empty.
        int size = treeModel.getChildCount(node);

        for (int i = 0; i < size; i++)
        {
            Object nextNode = treeModel.getChild(node, i);
            if (branch[index].equals(nextNode.toString()))
            {
                int len = index + 1;
                Object path[];
                if (branch.length > len)
                    path = findPath(nextNode, branch, len);
                else
                {
                    path = new Object[index + 2];
                    path[len] = nextNode;
                }
                if (path != null)
                {
                    path[index] = node;
                    return path;
                }
            }
        }
        return null;
    }

    /**
     * Get the current expand state
     */
    public List getExpandState()
    {
        // The root is left out of each entry, and a path of the root alone is skipped. With no
        // tree the list is empty. On an exception the entries gathered so far are returned.
        TreePath path = new TreePath(treeModel.getRoot());
        ArrayList l = new ArrayList();
        if (path != null && tree != null)
        {
            try
            {
                Enumeration e = tree.getExpandedDescendants(path);
                if (e != null)
                {
                    while (e.hasMoreElements())
                    {
                        TreePath p = (TreePath)e.nextElement();
                        int count = p.getPathCount();
                        if (count > 1)
                        {
                            // start at one because the root is not included
                            String[] ret = new String[count - 1];
                            for (int i = 1; i < count; i++)
                            {
                                ret[i - 1] = p.getPathComponent(i).toString();
                            }
                            l.add(ret);
                        }
                    }
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return l;
        }
        return l;
    }


    /**
     * Key typed events are ignored.
     *
     * @param e the key event
     */
    public void keyTyped(KeyEvent e)
    {
    }

    /**
     * Key released events are ignored.
     *
     * @param e the key event
     */
    public void keyReleased(KeyEvent e)
    {
    }

    /**
     * Handle events of interest in the structure pane.
     *
     * @param e the event we'r interested in handling
     */
    public void keyPressed(KeyEvent e)
    {
        // Only an unconsumed Enter with no Shift, Ctrl or Alt held activates the lead selection.
        // Consuming it keeps later listeners from acting on the same key.
        if (!e.isConsumed() && e.getKeyCode() == KeyEvent.VK_ENTER &&
            (e.getModifiers() & (KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK
                                 | KeyEvent.ALT_MASK)) == 0)
        {
            JTree tree = (JTree)e.getSource();
            if (tree.getLeadSelectionRow() != -1)
            {
                // Assumes every structure node is a DefaultMutableTreeNode.
                nodeActivated((DefaultMutableTreeNode)tree.getLeadSelectionPath().getLastPathComponent());
                e.consume();
            }
        }
    }

    /**
     * Delegate rendering to a default tree renderer, then
     * apply specific rendering attributes to that delegate.
     *
     * @param tree to render
     * @param value object used to render this component
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean selected,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus)
    {

        // The shared renderer is configured first and then given this structure's icon. A null
        // from getStructureIcon leaves the cell without an icon. The same component is returned
        // for every cell.
        defaultTreeCellRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        defaultTreeCellRenderer.setIcon(getStructureIcon(value));
        return defaultTreeCellRenderer;
    }

    /**
     * Move the cursor to the specified offset in the editor
     * associated with this file node.
     *
     * @param offset the offset to move the cursor to
     * @param requeston - true to set the current focus to the editor pane.
    */
    public void setCaretPosition(int offset, boolean requeston)
    {

        // The focus flag is passed inverted as the second argument.
        EditorPane ep = activateEditor(requeston);
        if (ep != null)
            ep.gotoOffset(offset, !requeston, 6);
    }

    /**
     * Move the cursor to the specified line and column in the editor
     * associated with this file node.
     *
     * @param line the line to move the cursor to
     * @param column the column to move the cursor to
     * @param requeston - true to set the current focus to the editor pane.
     */
    public void setCaretPosition(int line, int column, boolean requeston)
    {
        EditorPane ep = activateEditor(requeston);
        if (ep != null)
            ep.gotoPosition(line, column, !requeston, 6);
    }

    /**
     * Activate the editor and raise its window.
     *
     * @param requeston - true to set the current focus to the editor pane.
     */
    private EditorPane activateEditor(boolean requeston)
    {
        // Returns null unless this file node is already the browser's active node and its text
        // viewer is the active viewer. Unlike setCaretOffset, it never switches nodes or viewers.
        // Exceptions are printed and give null.
        Browser b = Browser.getActiveBrowser();
        Node n;
        if (b == null || this.fileNode == null)
            return null;
        try
        {
            n = b.getActiveNode();
            if (this.fileNode != null)
            {
                if (this.fileNode != n)
                    return null;
            }
            // The viewer class is looked up by name once and cached in viewerClass.
            AbstractTextNodeViewer tv = (AbstractTextNodeViewer)b.getViewerOfType(this.fileNode,
                (viewerClass == null ? (viewerClass = loadClass("com.borland.primetime.viewer.AbstractTextNodeViewer")) : viewerClass));
            if (b.getActiveViewer(this.fileNode) == tv)
            {
                b.setActiveViewer(this.fileNode, tv, requeston);
                return tv.getEditor();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Move the cursor to the specified offset in the editor
     * associated with this file node.
     *
     * @param offset the offset to move the cursor to
     * @param requeston - true to set the current focus to the editor pane.
     */
    public void setCaretOffset(int offset, boolean requeston)
    {
        // Unlike setCaretPosition, this first makes the file node active and switches to its text
        // viewer. A failure anywhere, including a missing viewer, is printed and the caret stays
        // put.
        Browser b = Browser.getActiveBrowser();
        if (b == null || this.fileNode == null)
            return;
        try
        {
            b.setActiveNode(this.fileNode, requeston);
            AbstractTextNodeViewer te = (AbstractTextNodeViewer)b.getViewerOfType(this.fileNode,
                (viewerClass == null ? (viewerClass = loadClass("com.borland.primetime.viewer.AbstractTextNodeViewer")) : viewerClass));
            b.setActiveViewer(this.fileNode, te,requeston);
            te.getEditor().gotoOffset(offset, !requeston, 6);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Return the editor pane associated with this file node.
     */
    public EditorPane getEditorPane()
    {
        // Returns null when there is no active browser or no text viewer for the file node.
        Browser b = Browser.getActiveBrowser();
        if (b == null)
            return null;
        AbstractTextNodeViewer tv = (AbstractTextNodeViewer)b.getViewerOfType(this.fileNode,
            (viewerClass == null ? (viewerClass = loadClass("com.borland.primetime.viewer.AbstractTextNodeViewer")) : viewerClass));
        if (tv != null)
            return tv.getEditor();
        else
            return null;
    }

    /**
     * Filled on first use by the caret and editor methods.
     */
    static Class viewerClass;

    
    /**
     * Subclasses should override this method to return suitable icons
     * for each tree node.
     */
    public Icon getStructureIcon(Object node)
    {
        return null;
    }

    /**
     * Called when the user double clicks on a structure node or
     * presses ENTER.
     */
    public void nodeActivated(DefaultMutableTreeNode node)
    {}

    /**
     * Called when the user selects a structure node.
     */
    public void nodeSelected(DefaultMutableTreeNode node)
    {}

    /**
     * Returns popup menu associated with structure
     */
    public JPopupMenu getPopup()
    {
        return null;
    }

    /**
     * Updates the structural display of this document
     */
    public void updateStructure(Document doc)
    {}

    /**
     * Some structure pane implementations may be able to perform
     * lightweight processing. This interface
     * gives them a chance to do so (e.g., launch a separate thread
     * or perform alterate work).
     *
     * @return true if the structure was updated
     *
     */
    public boolean updateStructureQuickly(Document doc)
    {
        // The default does a full update and always reports success.
        this.updateStructure(doc);
        return true;
    }

    public FileNode getFileNode()
    {
        return fileNode;
    }

    public JTree getTree()
    {
        return tree;
    }

    /**
     * The tree must be non-null. Listeners are added on every call, so passing the same tree twice
     * registers each listener twice.
     */
    public void setTree(JTree t)
    {
        tree = t;
        // The hidden root shows its children as top-level rows. Root handles let those rows be
        // expanded.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(this);
        tree.addKeyListener(this);

        CompoundMouseAdapter adapter = new CompoundMouseAdapter();
        adapter.setPopupActionProvider(this);
        adapter.setMouseListener(new MouseAdapter() {

            private final TextStructure s = TextStructure.this;

            public void mouseClicked(MouseEvent e)
            {
                JTree tree = (JTree)e.getSource();
                // Clicks outside any row are ignored. A double click reaches nodeSelected on its
                // first event and nodeActivated on its second.
                if (tree.getRowForLocation(e.getX(), e.getY()) != -1)
                {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getPathForLocation(e.getX(), e.getY()).getLastPathComponent();
                    if (e.getClickCount() == 1)
                    {
                        s.nodeSelected(node);
                        e.consume();
                    }
                    if (e.getClickCount() == 2)
                    {
                        s.nodeActivated(node);
                        e.consume();
                    }
                }
            }
        });

        tree.addMouseListener(adapter);

        tree.setModel(treeModel);
        // The root is expanded after the model is set, because a hidden, collapsed root would show
        // no rows.
        tree.expandPath(new TreePath((TreeNode)treeModel.getRoot()));
        // This listener also calls nodeSelected, so a click that changes the selection reaches
        // nodeSelected from both paths.
        tree.addTreeSelectionListener(new StructureSelectionListener(tree));
    }

    /**
     * Assigns a fileNode to this document structure instance
     */
    public void setFileNode(FileNode f)
    {
        fileNode = f;
    }


    /** Handler for tree object selections */
    protected class StructureSelectionListener implements TreeSelectionListener
    {
        private final TextStructure s = TextStructure.this;

        public StructureSelectionListener(JTree tree)
        {
            this.tree = tree;
        }

        private JTree tree;

        public void valueChanged(TreeSelectionEvent e)
        {
            Object node = tree.getLastSelectedPathComponent();

            // Selection changes are ignored while the tree is off screen or when the selection is
            // cleared, in which case node is null.
            if (tree.isShowing() && (node instanceof DefaultMutableTreeNode))
            {
                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)node;
                s.nodeSelected(treeNode);
            }
        }
    }

    /**
     * This method is called whenever a text pane is deactivated. It's main purpose
     * is to let us know when our structure is out of date.
     */
   public void viewerDeactivated(AbstractTextNodeViewer viewer)
   {
   }
   
   /**
    * If this method returns true, the structure will be updated
    * when the project's configuration is changed.
    */
   public boolean updateOnProjectSettingChange()
   {
     return false;
   }

   /**
    * If this method returns true, the structure from an edited document
    * will be saved and then displayed whenever this document
    * is deactivated in the document pane.
    */
   public boolean updateOnDeactivate()
   {
     return false;
   }


    /**
     * If this method returns true, the structure from an edited document
     * will be saved and then displayed whenever this document
     * is activated in the document pane.
     */
    public boolean updateOnActivate()
    {
        return false;
    }


    /**
     * If this method returns true, the structure from a saved document
     * will be regenerated and displayed whenever a build occurs.
     */
    public boolean updateOnBuild()
   {
     return false;
   }
   
    /**
     * Refresh display of structure
     *
     */
    public void refreshTree()
    {
        // Announces that everything under the root changed. JTree drops the expansion below it, so
        // pair this with getExpandState before and setExpandState after.
        treeModel.nodeStructureChanged((DefaultMutableTreeNode)treeModel.getRoot());
    }

    /**
     * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
     * @param s the fully qualified class name
     */
    static Class loadClass(String s)
    {
        try
        {
            // A missing class becomes an unchecked error, so callers can load classes inside
            // expressions.
            Class c = Class.forName(s);
            return c;
        }
        catch (ClassNotFoundException ex1)
        {
            throw new NoClassDefFoundError(ex1.getMessage());
        }
    }

}
