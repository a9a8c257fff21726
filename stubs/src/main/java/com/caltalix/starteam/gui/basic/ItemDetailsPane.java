// Stand-in for the StarTeam client GUI ItemDetailsPane: the properties and history of one item.
package com.caltalix.starteam.gui.basic;

import java.awt.BorderLayout;
import javax.swing.*;
import com.caltalix.starteam.*;

public class ItemDetailsPane extends JPanel {
  private final JTextArea text = new JTextArea();
  private Item item;
  private Property[] properties;

  public ItemDetailsPane() {
    super(new BorderLayout());
    text.setEditable(false);
    add(new JScrollPane(text), BorderLayout.CENTER);
  }

  public void setItem(Item item) {
    this.item = item;
    show(item);
  }

  public Item getItem() {
    return item;
  }

  public void setProperties(Property[] properties) {
    this.properties = properties;
    show(item);
  }

  private void show(Item item) {
    StringBuffer b = new StringBuffer();
    if (item != null) {
      for (int i = 0; properties != null && i < properties.length; i++)
        b.append(properties[i].getDisplayName()).append(": ").append(ItemsPane.value(item, properties[i].getName())).append('\n');
      b.append("\nHistory:\n");
      Item[] h = item.getHistory();
      for (int i = 0; i < h.length; i++)
        b.append(h[i].getViewVersion()).append("  ").append(h[i].getModifiedTime()).append("  ")
            .append(item.getServer().getUser(h[i].getModifiedBy()).getName()).append("  ")
            .append(h[i].getComment() == null ? "" : h[i].getComment()).append('\n');
    }
    text.setText(b.toString());
    text.setCaretPosition(0);
  }
}
