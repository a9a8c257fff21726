package com.borland.primetime.viewer;

import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.util.VetoException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * <p>This class is a convenience class to allow you to write Viewer implementations that do not have
 * to implement the full list of methods available in NodeViewer. You will need to implement the
 * createStructureComponent, createViewerComponent and getViewerTitle methods in your custom viewer.</p>
 * 
 */
public abstract class AbstractNodeViewer implements NodeViewer {
  protected JComponent structureComponent;
  protected JComponent viewerComponent;
  protected Context context;
  private ArrayList listeners;
  
  /**
   * Fire a property change notification to interested listeners
   * @param property name of the property changed
   * @param oldValue old value of the property
   * @param newValue new value of the property
   */
  protected synchronized void firePropertyChange(String property, Object oldValue, Object newValue){
    // The list is null whenever no listener is registered. In that case no event object is built.
    if (listeners == null) return;
    PropertyChangeEvent event = new PropertyChangeEvent(this, property, oldValue, newValue);
    // Notifies a snapshot of the list, so a listener may add or remove listeners during the
    // callback without a ConcurrentModificationException. Listeners run while this viewer's lock
    // is held, so add and remove calls from other threads wait until every listener has returned.
    ArrayList clonedListeners = (ArrayList)listeners.clone();
    for(Iterator it = clonedListeners.iterator(); it.hasNext();){
      PropertyChangeListener listener = (PropertyChangeListener)it.next();
      listener.propertyChange(event);
    }
  }

  public synchronized void removePropertyChangeListener(PropertyChangeListener listener){
    if (listeners == null) return;
    listeners.remove(listener);
    // Dropping the emptied list restores the rule that listeners is null exactly when none are
    // registered. Removing a listener that was never added changes nothing.
    if (listeners.size()==0){
      listeners = null;
    }
  }

  public synchronized void addPropertyChangeListener(PropertyChangeListener listener){
    if (listeners == null){
      listeners = new ArrayList();
    }
    // Duplicates are kept. A listener added twice is notified twice, and each remove call takes
    // out only one copy.
    listeners.add(listener);
  }

  public void releaseViewer() {
  }

  /**
   * Subclass override to do work when a browser containing this viewer is activated.
   */
  public void browserActivated() {
  }

  /**
   * Subclass override to do work when a browser containing this viewer is deactivated.
   */
  public void browserDeactivated() {
  }

  /**
   * Subclass override to do work when this viewer is activated.
   * @param wasVetoed was a previous viewer vetoed
   */
  public void viewerActivated(boolean wasVetoed) {
  }

  /**
   * Subclass override to do work when this viewer is deactivated
   */
  public void viewerDeactivated() {
  }

  /**
   * <p>Subclass overrride to do work when this viewer is deactivating. Throw a VetoException to
   * prevent the viewer from deactivating</p>
   * <p>If you throw a VetoException you must fill in(alert) the user as to why you vetoed the
   * deactivation(e.g., unsaved data).</p>
   * @throws VetoException throw an exception to prevent the viewer from deactivating.
   */
  public void viewerDeactivating() throws VetoException {
  }

  /**
   * Subclass override to do work when the underlying Node changes. You can get the
   * node associated with this viewer from the context. 
   */
  public void viewerNodeChanged() {
  }

  /**
   * <p>Returns the Icon(if any) associated to this viewer.</p>
   * @return the Icon for this viewer, null if the default icon for the node is to be used.
   */
  public Icon getViewerIcon() {
    return null;
  }


  /**
   * @return the description associated with this viewer, null if none
   */
  public String getViewerDescription() {
    return null;
  }

  /**
   * <p>Returns the component that will be used for the Structure area of the Browser.
   * If you do not need a structure component return null.</p>
   * <p>The return value will be cached, you should not attempt to re-create this multiple times</p>
   * @return the component
   */
  public JComponent getStructureComponent() {
    // Created on first request and then reused. A null result is not cached, so
    // createStructureComponent runs again on every call while it keeps returning null.
    if(structureComponent == null){
      structureComponent = createStructureComponent();
    }
    return structureComponent;
  }

  /**
   * <p>Returns the component that will be used as the main viewer for the file.
   * If you do not need a viewer component return null.</p>
   * <p>The return value will be cached, you should not attempt to re-create this multiple times</p>
   * @return the component
   */
  public JComponent getViewerComponent() {
    // Same caching rule as the structure component. A null from createViewerComponent is retried
    // on each call.
    if(viewerComponent == null){
      viewerComponent = createViewerComponent();
    }
    return viewerComponent;
  }

  /**
   * <p>Called by getStructureComponent to create the structure component. A components generated
   * by this method will be cached.</p>
   * @return the component
   */
  public abstract JComponent createStructureComponent();

  /**
   * <p>Called by getViewerComponent to create the viewer component. A component generated by this
   * method will be cached</p>
   * @return the component
   */
  public abstract JComponent createViewerComponent();

  /**
   * Returns the context this viewer was created for.
   * @return the context
   */
  public Context getContext() {
    return context;
  }

  /**
   * Instantiate an AbstractNodeViewer for the given context
   * @param context the context that this viewer will view
   */
  public AbstractNodeViewer(Context context) {
    // Stored as given and returned unchanged by getContext. A null context is not rejected here.
    this.context = context;
  }

  /**
   * This is the title that will be used for this viewer.
   * @return this viewers title
   */
  public abstract String getViewerTitle();

}
