/*
 * A collapsible section in which a button showing the group's name heads a JTable. Clicking the
 * button hides or shows the table, swaps the arrow icon and then notifies listeners with an event
 * whose source is this group. The name is stored as the button's text, and expanded simply means
 * the table is visible. Turning collapsing off forces the table open and removes the button.
 */
package com.borland.primetime.ui;

import com.fourthpass.runtimejb.ResourceLoader;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;

public class TableGroup extends JPanel {
  /**
   * Filled lazily by loadClass during static initialization and then reused to locate the icon
   * images.
   */
  static Class ownerClass;

  private JTable table = new JTable();
  private JButton toggleButton = new JButton();
  private boolean collapsable = true;

  private transient ActionListener actionListener;

  private static final ImageIcon collapsedIcon;
  /**
   * In source order this runs before the static block below, so this lookup sets ownerClass and
   * the collapsed icon reuses it.
   */
  private static final ImageIcon expandedIcon = new ImageIcon(ResourceLoader.getResource(ownerClass == null ? (ownerClass = loadClass("com.borland.primetime.ui.TableGroup")) : ownerClass,
                                                                          "image/expanded.png"));
  static {
    collapsedIcon = new ImageIcon(ResourceLoader.getResource(ownerClass == null ? (ownerClass = loadClass("com.borland.primetime.ui.TableGroup")) : ownerClass,
                 "image/collapsed.png"));
  }
  private void initComponents() throws Exception {
    toggleButton.setText("testing...");
    toggleButton.setHorizontalAlignment(SwingConstants.LEFT);
    toggleButton.setIcon(expandedIcon);
    toggleButton.setMargin(new Insets(0, 0, 0, 0));
    toggleButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        // The new state is the opposite of the table's current visibility.
        setExpanded(!table.isVisible());
        if (actionListener != null) {
          actionListener.actionPerformed(new ActionEvent(TableGroup.this, ActionEvent.ACTION_PERFORMED, null));
        }
      }
    });
    table.addKeyListener(new KeyListener() {

      public void keyTyped(KeyEvent keyEvent) {
        System.out.println("keyTyped");
      }

      public void keyReleased(KeyEvent keyEvent) {
        System.out.println("keyReleased");
      }

      public void keyPressed(KeyEvent ke) {
        System.out.println("keyPressed");
      }
    });
    this.setLayout(new BorderLayout());
    this.add(toggleButton, BorderLayout.NORTH);
    this.add(table, BorderLayout.CENTER);
  }

  protected void expand() {
    // While collapsing is turned off, both expand and collapse do nothing, so the table keeps the
    // state it had.
    if (collapsable) {
      table.setVisible(true);
      toggleButton.setIcon(expandedIcon);
      validate();
    }
  }

  protected void collapse() {
    if (collapsable) {
      table.setVisible(false);
      toggleButton.setIcon(collapsedIcon);
      validate();
    }
  }

  public void setCollapsable(boolean c) {
    // expand runs before collapsable is updated, while the old value still allows it. Assigning
    // first would make expand a no-op and could leave the table hidden with no button.
    if (!c) {
      expand();
      this.remove(toggleButton);
    } else if (toggleButton.getParent() != this) {
      this.add(toggleButton, BorderLayout.NORTH);
      validate();
    }
    collapsable = c;
  }

  public boolean isCollapsable() {
    return collapsable;
  }

  /**
   * Overrides the component name with the button caption, so getName returns whatever text the
   * button shows.
   */
  public void setName(String n) {
    toggleButton.setText(n);
  }

  public String getName() {
    return toggleButton.getText();
  }

  public void setModel(TableModel model) {
    table.setModel(model);
    this.repaint();
  }

  public TableModel getModel() {
    return table.getModel();
  }

  public void setExpanded(boolean b) {
    if (b) expand();
    else collapse();
  }

  public boolean isExpanded() {
    return table.isVisible();
  }

  public TableGroup() {
    try {
      initComponents();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void removeActionListener(ActionListener l) {
     // AWTEventMulticaster chains listeners into one and gives null once the last one is removed,
     // which is why the click handler checks for null.
     actionListener = AWTEventMulticaster.remove(actionListener, l);
  }

  public void addActionListener(ActionListener l) {
      actionListener = AWTEventMulticaster.add(actionListener, l);
  }

  /**
   * Turns the checked ClassNotFoundException into an error so the method can be used inside static
   * field initializers.
   */
  static Class loadClass(String className){
    try{
      return Class.forName(className);
    } catch(ClassNotFoundException e){
      throw new NoClassDefFoundError( e.getMessage());
    }
  }
}
