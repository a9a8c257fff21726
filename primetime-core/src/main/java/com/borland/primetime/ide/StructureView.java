package com.borland.primetime.ide;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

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

  /**
   * @return true if the focus owner is in this pane.
   */
  public boolean hasFocusOwner() {
    Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    return owner != null && SwingUtilities.isDescendingFrom(owner, this);
  }

  public boolean isEmpty() {
    return structureComponent == null;
  }
}
