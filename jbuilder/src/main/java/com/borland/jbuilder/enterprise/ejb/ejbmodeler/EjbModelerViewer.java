/*
 * A node viewer for EJB module file nodes. It shows the manager's root pane in a scroll pane with
 * a row of view tabs below, and the schema tree in the structure pane. The viewer builds its
 * JbEjbModelerManager in the constructor and feeds it the descriptors read from the node's url.
 * The manager's updateSchemaView calls setSchemaTree. Choosing a tab asks the manager to switch
 * views. Deactivation closes the bean editor and sets a flag, so the next activation reads the
 * module again.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.NodeViewerFactory;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.Strings;
import com.borland.primetime.viewer.AbstractNodeViewer;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The EJB designer of an EJB module: the beans on a design surface, one tab a view, and the
 * schema tree in the structure pane. The module is read anew each time the viewer is activated
 * again.
 */
public class EjbModelerViewer extends AbstractNodeViewer {
  /**
   * Package-private. The tab listener compares the selected tab with this manager's
   * activeViewIndex to tell a real switch from a reselection.
   */
  JbEjbModelerManager manager;
  private JTabbedPane tabs;
  private JScrollPane surface;
  private JTree schemaView = new JTree(new DefaultMutableTreeNode());
  /**
   * Set on deactivation and cleared when the next activation reloads the module.
   */
  private boolean deactivated;
  /**
   * True while resetTabs rebuilds the tabs, so the change events from removing and adding tabs do
   * not switch views.
   */
  private boolean rebuildingTabs;

  public EjbModelerViewer(Context context) {
    super(context);
    manager = new JbEjbModelerManager(context, this);
  }

  public String getViewerTitle() {
    return Res.viewerTitle;
  }

  public String getViewerDescription() {
    return Res.viewerDescription;
  }

  public JComponent createViewerComponent() {
    JPanel panel = new JPanel(new BorderLayout());
    surface = new JScrollPane(manager.getRootPane());
    tabs = new JTabbedPane(JTabbedPane.BOTTOM);
    tabs.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        // Index -1 (no tab selected) and the view already active are ignored, since selectView
        // would store the layout and redraw for nothing.
        if (!rebuildingTabs && tabs.getSelectedIndex() >= 0 && tabs.getSelectedIndex() != manager.activeViewIndex) {
          manager.selectView(tabs.getSelectedIndex());
        }
      }
    });
    panel.add(surface, BorderLayout.CENTER);
    panel.add(tabs, BorderLayout.SOUTH);
    // The module is first read when the component is built; later reads happen on reactivation.
    load();
    return panel;
  }

  public JComponent createStructureComponent() {
    return new JScrollPane(schemaView);
  }

  /**
   * Reads the module's descriptors from the node into the designer.
   */
  void load() {
    try {
      manager.refresh(EjbGrpUtils.extractDescriptors(((FileNode)context.getNode()).getUrl()));
    }
    catch (java.io.IOException ex) {
      ex.printStackTrace();
      // A read failure is printed and shown in an error dialog, and refresh is not called.
      JOptionPane.showMessageDialog(viewerComponent, ex.getLocalizedMessage(), getViewerTitle(), JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Shows one tab for each view of the layout, the active one selected.
   */
  public void resetTabs() {
    // Until createViewerComponent has run there are no tabs to rebuild.
    if (tabs == null) {
      return;
    }
    rebuildingTabs = true;
    tabs.removeAll();
    for (int i = 0; i < manager.getLayoutMapList().size(); i++) {
      // Tabs are numbered from 1, so the first layout map gets the label made from "1". Each tab
      // holds an empty panel, and the shared surface above shows the selected view.
      tabs.addTab(Strings.format(Res.viewTab, Integer.toString(i + 1)), new JPanel());
    }
    rebuildingTabs = false;
    // This runs after the flag is cleared, so the listener fires, but it does nothing because the
    // index equals the manager's active view.
    tabs.setSelectedIndex(manager.activeViewIndex);
  }

  public void setSchemaTree(DefaultMutableTreeNode schemaTree) {
    // Each call installs a new model, replacing the previous tree.
    schemaView.setModel(new DefaultTreeModel(schemaTree));
  }

  public void viewerActivated(boolean wasVetoed) {
    super.viewerActivated(wasVetoed);
    // Only a viewer that has built its component and has been deactivated reloads; the first
    // activation relies on the load in createViewerComponent.
    if (deactivated && viewerComponent != null) {
      deactivated = false;
      load();
    }
  }

  public void viewerDeactivated() {
    super.viewerDeactivated();
    deactivated = true;
    manager.deactivate();
  }

  /**
   * Registers the designer as the viewer of EJB modules.
   */
  public static void initOpenTool(byte major, byte minor) {
    Browser.registerNodeViewerFactory(new NodeViewerFactory() {
      public boolean canDisplayNode(Node node) {
        // Only EJB module file nodes get this viewer; createNodeViewer checks again and returns
        // null for any other node.
        return node instanceof EJBGRPFileNode;
      }

      public NodeViewer createNodeViewer(Context context) {
        return canDisplayNode(context.getNode()) ? new EjbModelerViewer(context) : null;
      }
    });
  }
}
