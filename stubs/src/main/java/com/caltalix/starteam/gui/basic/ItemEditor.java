// Stand-in for the StarTeam client GUI ItemEditor: a form editing the properties of an item.
package com.caltalix.starteam.gui.basic;

import java.awt.*;
import java.util.*;
import java.util.List;
import javax.swing.*;
import javax.swing.event.*;
import com.caltalix.starteam.*;

/** One text field per editable property of the item; {@link #apply} stores them as a new revision. */
public class ItemEditor extends JPanel {
  private final JPanel form = new JPanel(new GridBagLayout());
  private final Map fields = new LinkedHashMap();
  private Item item;
  private boolean dirty;

  public ItemEditor() {
    super(new BorderLayout());
    add(new JScrollPane(form), BorderLayout.CENTER);
  }

  private static String[] editable(Item item) {
    PropertyNames pn = item.getPropertyNames();
    String t = item.getType().getName();
    if (t.equals("ChangeRequest"))
      return new String[] {pn.CR_SYNOPSIS, pn.CR_STATUS, pn.CR_SEVERITY, pn.CR_TYPE, pn.CR_RESPONSIBILITY, pn.COMMENT};
    if (t.equals("Task"))
      return new String[] {pn.TASK_NAME, pn.TASK_STATUS, pn.TASK_TYPE, pn.TASK_RESPONSIBILITY, pn.COMMENT};
    if (t.equals("Topic"))
      return new String[] {pn.TOPIC_TITLE, pn.TOPIC_STATUS, pn.TOPIC_PRIORITY, pn.COMMENT};
    if (t.equals("File"))
      return new String[] {pn.FILE_DESCRIPTION, pn.COMMENT};
    throw new CannotEditItemException("Items of type " + t + " cannot be edited here.");
  }

  public void setItem(Item item) {
    String[] props = editable(item);
    this.item = item;
    form.removeAll();
    fields.clear();
    for (int i = 0; i < props.length; i++) {
      GridBagConstraints c = new GridBagConstraints(0, i, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0);
      form.add(new JLabel(props[i]), c);
      JTextField f = new JTextField(30);
      f.getDocument().addDocumentListener(new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
          dirty = true;
        }

        public void removeUpdate(DocumentEvent e) {
          dirty = true;
        }

        public void changedUpdate(DocumentEvent e) {
        }
      });
      c = new GridBagConstraints(1, i, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0);
      form.add(f, c);
      fields.put(props[i], f);
    }
    reset();
    revalidate();
    repaint();
  }

  /** The component to show: the editor itself. */
  public Component getComponent() {
    return this;
  }

  public Item getItem() {
    return item;
  }

  /** Shows the item's values again. */
  public void reset() {
    for (Iterator i = fields.entrySet().iterator(); i.hasNext(); ) {
      Map.Entry e = (Map.Entry) i.next();
      Object v = item.get((String) e.getKey());
      ((JTextField) e.getValue()).setText(v == null ? "" : v.toString());
    }
    dirty = false;
  }

  public boolean isDirty() {
    return dirty;
  }

  /** Stores the edited values as the item's next revision. */
  public void apply() {
    for (Iterator i = fields.entrySet().iterator(); i.hasNext(); ) {
      Map.Entry e = (Map.Entry) i.next();
      String s = ((JTextField) e.getValue()).getText();
      Object old = item.get((String) e.getKey());
      item.put((String) e.getKey(), old instanceof Integer ? (Object) Integer.valueOf(s.trim()) : s);
    }
    item.update();
    dirty = false;
  }
}
