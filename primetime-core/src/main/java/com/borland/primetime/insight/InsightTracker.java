/*
 * Records which editor panes currently show insight in a set: setInsightShowing adds or removes a
 * pane, isInsightShowing queries it, and clear forgets every pane.
 */
package com.borland.primetime.insight;

import com.borland.primetime.editor.EditorPane;

import java.util.HashSet;

public class InsightTracker {
  private HashSet insightPanes;

  public InsightTracker() {
    insightPanes = new HashSet();
  }

  public void clear() {
    insightPanes.clear();
  }

  public boolean isInsightShowing(EditorPane pane) {
    return insightPanes.contains(pane);
  }

  /**
   * Repeated calls with the same flag leave the set unchanged.
   */
  public void setInsightShowing(EditorPane pane, boolean show) {
    if(show) {
      if(!insightPanes.contains(pane)) {
        insightPanes.add(pane);
      }
    }
    else {
      if(insightPanes.contains(pane)) {
        insightPanes.remove(pane);
      }
    }
  }
}
