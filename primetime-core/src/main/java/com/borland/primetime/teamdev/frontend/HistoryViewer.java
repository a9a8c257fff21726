package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.ide.Context;
import com.borland.primetime.viewer.AbstractNodeViewer;

import javax.swing.JComponent;

/**
 * The "History" tab of a file: its revisions in the version control system
 * and its local backups, shown by a HistoryViewerComponent.
 */
public class HistoryViewer extends AbstractNodeViewer {

  public HistoryViewer(Context context) {
    super(context);
  }

  public String getViewerTitle() {
    return Res.historyViewerTitle;
  }

  public String getViewerDescription() {
    return Res.historyViewerDescription;
  }

  public JComponent createViewerComponent() {
    return new HistoryViewerComponent(context.getNode());
  }

  public JComponent createStructureComponent() {
    return null;
  }

  /**
   * Loads the revisions, or re-reads the local ones, each time the tab is shown.
   */
  public void viewerActivated(boolean wasVetoed) {
    ((HistoryViewerComponent) getViewerComponent()).checkUpdate();
  }

  public void viewerDeactivated() {
    if (viewerComponent != null) {
      ((HistoryViewerComponent) viewerComponent).viewerDeactivated();
    }
  }

  public void releaseViewer() {
    if (viewerComponent != null) {
      HistoryViewerComponent component = (HistoryViewerComponent) viewerComponent;
      // Without a diff tab there is nothing for deactivate to clean up.
      if (component.diffPanel != null) {
        component.deactivate();
      }
      component.release();
      viewerComponent = null;
    }
  }
}
