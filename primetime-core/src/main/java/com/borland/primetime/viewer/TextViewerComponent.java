/*
 * Lays out the editor views of one text node viewer inside a panel. It starts with a single view
 * in the centre and nests a JSplitPane for each split. The views list and the focused view are
 * kept in step with that component tree: split adds the new view, closeView removes one and
 * promotes its sibling into the split pane's place, and nextView cycles focus in list order. Each
 * view added is also registered in the node view list of the viewer's FileNode.
 */
package com.borland.primetime.viewer;

import com.borland.primetime.editor.TextEditorKit;
import com.borland.primetime.node.FileNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The viewer component of an AbstractTextNodeViewer: one TextView, or several
 * that split the area and show the same document.
 */
public class TextViewerComponent extends JPanel {
  private AbstractTextNodeViewer viewer;
  private TextEditorKit editorKit;
  /**
   * Every live TextView, in creation order; whenever it holds more than one view, each of them
   * sits inside a JSplitPane.
   */
  private ArrayList views = new ArrayList();
  private TextView focusedView;

  public AbstractTextNodeViewer getNodeViewer() {
    return viewer;
  }

  public TextEditorKit getEditorKit() {
    return editorKit;
  }

  public TextView getFocusedView() {
    return focusedView;
  }

  public void setFocusedView(TextView view) {
    focusedView = view;
  }

  /**
   * @return the top line and caret line of the focused view, see
   *  TextView.getEditorState
   */
  public String getEditorState() {
    return focusedView.getEditorState();
  }

  public boolean canSplitView(TextView view) {
    return views.contains(view);
  }

  public boolean canCloseView(TextView view) {
    return views.size() > 1 && views.contains(view);
  }

  /**
   * Splits the view's area into a top and a bottom view.
   */
  public void splitVertical(TextView view) {
    split(view, JSplitPane.VERTICAL_SPLIT);
  }

  /**
   * Splits the view's area into a left and a right view.
   */
  public void splitHorizontal(TextView view) {
    split(view, JSplitPane.HORIZONTAL_SPLIT);
  }

  /**
   * The parent is read and replace runs before setLeftComponent. Adding the view to the new split
   * pane takes it out of its old parent, after which replace could no longer tell which side had
   * held it.
   */
  private void split(TextView view, int orientation) {
    if (!canSplitView(view)) {
      return;
    }
    Container parent = view.getParent();
    TextView newView = new TextView(this, view);
    JSplitPane splitPane = new JSplitPane(orientation);
    // A weight of 0.5 gives each half an equal share of any space gained or lost on resize.
    splitPane.setResizeWeight(0.5);
    replace(parent, view, splitPane);
    splitPane.setLeftComponent(view);
    splitPane.setRightComponent(newView);
    addView(newView);
    revalidate();
    newView.getEditor().requestFocus();
  }

  public void closeView(TextView view) {
    if (!canCloseView(view)) {
      return;
    }
    // This cast holds because canCloseView demands at least two views, and then every view lives
    // in a split pane.
    JSplitPane splitPane = (JSplitPane)view.getParent();
    Component other = splitPane.getLeftComponent() == view ?
        splitPane.getRightComponent() : splitPane.getLeftComponent();
    // Both children leave the split pane first so that the sibling can be added to the split
    // pane's own parent.
    splitPane.remove(view);
    splitPane.remove(other);
    replace(splitPane.getParent(), splitPane, other);
    views.remove(view);
    viewer.releaseView(view, (FileNode)viewer.getContext().getNode());
    if (focusedView == view) {
      // Falls back to the oldest remaining view; views cannot be empty here because at least one
      // view was left.
      focusedView = (TextView)views.get(0);
    }
    revalidate();
    focusedView.getEditor().requestFocus();
  }

  public void closeOtherViews(TextView view) {
    // A copy is walked because closeView removes entries from views while the loop runs.
    Object[] all = views.toArray();
    for (int i = 0; i < all.length; i++) {
      if (all[i] != view) {
        closeView((TextView)all[i]);
      }
    }
  }

  /**
   * Moves the focus to the view after the given one.
   */
  public void nextView(TextView view) {
    int index = views.indexOf(view);
    // Wraps around: with three views, index 2 gives (2 + 1) % 3 = 0, the first view. An unknown
    // view has index -1 and also goes to the first.
    TextView next = (TextView)views.get((index + 1) % views.size());
    next.getEditor().requestFocus();
  }

  /**
   * A split pane parent gets the new component on the side the old one held. Any other parent is
   * this BorderLayout panel, where the new component goes in the centre.
   */
  private void replace(Container parent, Component oldComponent, Component newComponent) {
    if (parent instanceof JSplitPane) {
      JSplitPane splitPane = (JSplitPane)parent;
      if (splitPane.getLeftComponent() == oldComponent) {
        splitPane.setLeftComponent(newComponent);
      }
      else {
        splitPane.setRightComponent(newComponent);
      }
    }
    else {
      parent.remove(oldComponent);
      parent.add(newComponent, BorderLayout.CENTER);
    }
  }

  private void addView(TextView view) {
    views.add(view);
    AbstractTextNodeViewer.getNodeViewList(viewer, (FileNode)viewer.getContext().getNode()).addView(view);
  }

  public TextViewerComponent(AbstractTextNodeViewer viewer, TextEditorKit editorKit) {
    super(new BorderLayout());
    this.viewer = viewer;
    this.editorKit = editorKit;
    TextView view = new TextView(this);
    add(view, BorderLayout.CENTER);
    focusedView = view;
    addView(view);
  }
}
