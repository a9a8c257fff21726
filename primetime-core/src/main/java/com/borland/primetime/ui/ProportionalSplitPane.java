package com.borland.primetime.ui;

import javax.swing.JSplitPane;

/**
 * As the size of a ProportionalSplitPane changes, assume that the
 * user positions the pane over a particular proportion (such as 75%) which
 * should be preserved when the size changes by this class. If the size of
 * the pane is 100 pixels high and the divider is
 * located at 75 pixels high, then when the pane changes size to 200 pixels
 * high the proportion kept within this class will ensure that the divider
 * appears at 150 pixels high.
 */
public class ProportionalSplitPane extends JSplitPane {
  private int lastAvailableSize = -1;
  private boolean proportional = true;

  public ProportionalSplitPane(int newOrientation) {
    this(true, newOrientation, false);
  }
  public ProportionalSplitPane(boolean proportional, int newOrientation, boolean newContinuousLayout) {
    super(newOrientation, newContinuousLayout);
    this.proportional = proportional;
  }

  private int availableSize() {
    return (((getOrientation() == JSplitPane.HORIZONTAL_SPLIT) ? getWidth() : getHeight()) - getDividerSize());
  }

  public void setDividerLocation(int loc) {
    if (!proportional) {
      super.setDividerLocation(loc);
      return;
    }
    int size = availableSize();
    if (size >= 10 && size == lastAvailableSize) {
      double weight = (double)loc/size;
      if (weight >= 0 && weight <= 1) {
        setResizeWeight(weight);
      }
    }
      lastAvailableSize = size;
      super.setDividerLocation((int)(size * getResizeWeight()));
  }

  public void doLayout() {
    if (!proportional) {
      super.doLayout();
      return;
    }
    super.setDividerLocation((int)(availableSize() * getResizeWeight()));
    super.doLayout();
    lastAvailableSize = availableSize();
  }
}
