/*
 * Shows each bean as a fixed-size label at an absolute position, lets the user drag the labels,
 * and edits a bean's name or table in a panel opened under its label. setBeans rebuilds the pane
 * from the beans and a name-to-Point layout, and getBeanLocations reads the positions back by each
 * bean's current name. Only one editor is open at once: opening one, or rebuilding, first calls
 * removeEditorUI, which writes the edits to the bean.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.AbstractEjbModelerManager;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.Res;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The design surface: one box a bean at its layout position. A box is dragged to move it;
 * clicking it opens the editor of the bean's name (and table, for entity beans) below it.
 */
public class EjbModelerRootPane extends JPanel {
  private AbstractEjbModelerManager manager;
  private Map boxes = new HashMap();
  private JPanel editor;
  private EmtEnterpriseJavaBean editedBean;
  private JTextField nameField;
  private JTextField tableField;
  /**
   * The press point inside the box and the box's location at that moment, shared by every box's
   * handlers; dragStart is null outside a press.
   */
  private Point dragStart;
  private Point boxStart;

  public EjbModelerRootPane(AbstractEjbModelerManager manager) {
    super(null);
    this.manager = manager;
    setBackground(Color.white);
  }

  /**
   * Shows the beans at the positions of the layout, which must hold every bean.
   */
  public void setBeans(Collection beans, Map layout) {
    // Must run before boxes is cleared, because applying a rename looks up the bean's box in
    // boxes.
    removeEditorUI();
    removeAll();
    boxes.clear();
    int width = 0, height = 0;
    for (Iterator iter = beans.iterator(); iter.hasNext(); ) {
      final EmtEnterpriseJavaBean bean = (EmtEnterpriseJavaBean)iter.next();
      final JLabel box = new JLabel(bean.getName(), JLabel.CENTER);
      box.setOpaque(true);
      box.setBackground(new Color(255, 255, 220));
      box.setBorder(BorderFactory.createLineBorder(Color.darkGray));
      Point p = (Point)layout.get(bean.getName());
      box.setBounds(p.x, p.y, 140, 40);
      box.addMouseListener(new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
          dragStart = e.getPoint();
          boxStart = box.getLocation();
        }
        public void mouseReleased(MouseEvent e) {
          // A press and release without movement counts as a click and opens the editor; any move
          // marks the manager's buffer modified instead.
          if (dragStart != null && !boxStart.equals(box.getLocation())) {
            manager.setBufferModified();
          }
          else {
            showEditorUI(bean);
          }
          dragStart = null;
        }
      });
      box.addMouseMotionListener(new MouseMotionAdapter() {
        public void mouseDragged(MouseEvent e) {
          if (dragStart != null) {
            // The event point is relative to the box, which moves with each event, so adding its
            // offset from the press point keeps that point under the cursor. With the box at
            // (100,50), pressed at (10,5), a drag event at (30,5) moves the box to (120,50).
            // Math.max stops the box at the pane's top and left edges.
            box.setLocation(Math.max(0, box.getX() + e.getX() - dragStart.x), Math.max(0, box.getY() + e.getY() - dragStart.y));
          }
        }
      });
      add(box);
      boxes.put(bean, box);
      // The preferred size covers every box plus a margin: a box at (100,50) makes the pane at
      // least 260 by 170.
      width = Math.max(width, p.x + 160);
      height = Math.max(height, p.y + 120);
    }
    setPreferredSize(new Dimension(width, height));
    revalidate();
    repaint();
  }

  /**
   * Bean name to the Point of its box.
   */
  public Map getBeanLocations() {
    Map map = new HashMap();
    for (Iterator iter = boxes.entrySet().iterator(); iter.hasNext(); ) {
      Map.Entry entry = (Map.Entry)iter.next();
      map.put(((EmtEnterpriseJavaBean)entry.getKey()).getName(), ((JLabel)entry.getValue()).getLocation());
    }
    return map;
  }

  /**
   * Opens the editor of the bean, closing any other first.
   */
  public void showEditorUI(EmtEnterpriseJavaBean bean) {
    removeEditorUI();
    JLabel box = (JLabel)boxes.get(bean);
    editedBean = bean;
    editor = new JPanel(new GridLayout(0, 2, 4, 2));
    editor.setBorder(BorderFactory.createLineBorder(Color.gray));
    ActionListener apply = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeEditorUI();
      }
    };
    nameField = new JTextField(bean.getName());
    nameField.addActionListener(apply);
    editor.add(new JLabel(Res.beanNameLabel));
    editor.add(nameField);
    tableField = null;
    if (bean.isEntity()) {
      tableField = new JTextField(bean.getTableName() == null ? "" : bean.getTableName());
      tableField.addActionListener(apply);
      editor.add(new JLabel(Res.tableNameLabel));
      editor.add(tableField);
    }
    editor.setBounds(box.getX(), box.getY() + box.getHeight() + 2, 300, editor.getPreferredSize().height);
    // Index 0 puts the editor first in the child order, so it paints over any boxes it overlaps.
    add(editor, 0);
    validate();
    repaint();
    nameField.requestFocus();
  }

  /**
   * Closes the bean editor, if open, giving its values to the bean when they changed.
   */
  public void removeEditorUI() {
    if (editor == null) {
      return;
    }
    EmtEnterpriseJavaBean bean = editedBean;
    String name = nameField.getText().trim();
    String table = tableField == null ? null : tableField.getText().trim();
    remove(editor);
    // Cleared before the bean is changed, so a call that comes back here while the bean's
    // listeners run returns at once.
    editor = null;
    editedBean = null;
    // An empty or blank name is ignored, and the bean keeps its old one.
    if (name.length() > 0 && !name.equals(bean.getName())) {
      bean.setName(name);
      ((JLabel)boxes.get(bean)).setText(name);
    }
    // A missing table is treated as empty, so leaving the field blank for a bean with no table
    // fires no change. tableField is null for non-entity beans, and then nothing is set.
    if (table != null && !table.equals(bean.getTableName() == null ? "" : bean.getTableName())) {
      bean.setTableName(table);
    }
    repaint();
  }
}
