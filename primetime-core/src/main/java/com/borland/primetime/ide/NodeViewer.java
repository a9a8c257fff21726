package com.borland.primetime.ide;

import com.borland.primetime.util.VetoException;

import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * One view of a node in the content pane of a Browser. A ContentView shows
 * one tab per viewer of its node; the viewer gives the tab's title, icon and
 * description, the component shown in the content pane, and the component
 * shown in the structure pane while it is active.
 * @see NodeViewerFactory
 * @see com.borland.primetime.viewer.AbstractNodeViewer
 */
public interface NodeViewer {
  public static final NodeViewer[] EMPTY_ARRAY = new NodeViewer[0];

  /**
   * @return the context (Browser and node) the viewer was created for.
   */
  public Context getContext();

  public String getViewerTitle();

  /**
   * @return the icon of the viewer's tab, or null for the node's icon.
   */
  public Icon getViewerIcon();

  /**
   * @return the tooltip of the viewer's tab, or null.
   */
  public String getViewerDescription();

  public JComponent getViewerComponent();

  /**
   * @return the component for the structure pane, or null.
   */
  public JComponent getStructureComponent();

  public void viewerActivated(boolean wasVetoed);

  /**
   * Called before another viewer is activated. Throwing a VetoException keeps
   * this viewer active; the viewer must then tell the user why.
   */
  public void viewerDeactivating() throws VetoException;

  public void viewerDeactivated();

  public void viewerNodeChanged();

  public void browserActivated();

  public void browserDeactivated();

  /**
   * Called when the viewer is closed for good.
   */
  public void releaseViewer();

  public void addPropertyChangeListener(PropertyChangeListener listener);

  public void removePropertyChangeListener(PropertyChangeListener listener);
}
