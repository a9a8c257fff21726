package com.borland.primetime.ide;

import java.awt.BorderLayout;

import javax.swing.JComponent;

/**
 * The structure pane of a Browser: shows the structure component of the
 * active viewer, if it has one.
 */
public class StructureView extends IdePanel {
  private Browser browser;
  private JComponent structureComponent;

  public StructureView(Browser browser) {
    this.browser = browser;
    setLayout(new BorderLayout());
  }

  /**
   * Shows <code>component</code> in place of the current one; null empties
   * the pane. While the pane is showable, it is shown exactly when it has a
   * component.
   */
  public void setStructureComponent(JComponent component) {
    if (component == structureComponent)
      return;
    if (structureComponent != null)
      remove(structureComponent);
    structureComponent = component;
    if (component != null)
      add(component, BorderLayout.CENTER);
    revalidate();
    repaint();
    if (isShowable())
      browser.setStructurePaneVisible(component != null);
  }

  public boolean isEmpty() {
    return structureComponent == null;
  }
}
