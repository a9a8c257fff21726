package com.borland.primetime.insight;

import com.borland.primetime.editor.EditorPane;

/**
 * The code insight of one kind of file. A kind registers one instance with
 * the {@link InsightManager} for its file node class; the viewers of every
 * file of that class share it, and the {@link InsightTracker} records which
 * of their panes shows a popup.
 */
public abstract class Insight extends AbstractInsight {

  /**
   * Shows the insight popup for the caret position of <code>pane</code>.
   * @param pane EditorPane in which insight is invoked.
   */
  public abstract void invoke(EditorPane pane);
}
