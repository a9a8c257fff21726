// Stand-in for the StarTeam SDK Label: a named set of item revisions of a view.
package com.caltalix.starteam;

import java.util.*;
import com.caltalix.util.OLEDate;

public class Label {
  private final View view;
  private final HashMap rec;

  Label(View view, HashMap rec) {
    this.view = view;
    this.rec = rec;
  }

  /** A new view or revision label holding the tip revisions of the view's items (a view label) or none. */
  public Label(View view, String name, String description, boolean viewLabel) {
    this.view = view;
    synchronized (view.server.store) {
      Map items = new HashMap();
      if (viewLabel)
        for (Iterator i = view.server.store.find("Item", "view", new Integer(view.id)).iterator(); i.hasNext(); ) {
          HashMap r = (HashMap) i.next();
          items.put(r.get("id"), new Integer(((List) r.get("revs")).size()));
        }
      rec = view.server.store.create("Label", new Object[] {"view", new Integer(view.id), "name", name, "description", description,
          "isView", Boolean.valueOf(viewLabel), "time", new Double(Store.now()), "items", items});
      view.server.store.save();
    }
  }

  public int getID() {
    return ((Integer) rec.get("id")).intValue();
  }

  public String getName() {
    return (String) rec.get("name");
  }

  public boolean isViewLabel() {
    return ((Boolean) rec.get("isView")).booleanValue();
  }

  public OLEDate getRevisionTime() {
    return new OLEDate(((Double) rec.get("time")).doubleValue());
  }

  boolean holds(Item item) {
    Integer v = (Integer) ((Map) rec.get("items")).get(new Integer(item.getItemID()));
    return v != null && v.intValue() == item.getViewVersion();
  }

  /** Attaches the label to the item's revision; fails when it is on another revision of the item. */
  public void attachToItem(Item item) {
    if (((Map) rec.get("items")).containsKey(new Integer(item.getItemID())) && !holds(item))
      throw new ServerException("The label " + getName() + " is already attached to another revision of " + item + ".");
    moveItem(item);
  }

  public void moveItem(Item item) {
    synchronized (view.server.store) {
      ((Map) rec.get("items")).put(new Integer(item.getItemID()), new Integer(item.getViewVersion()));
      view.server.store.save();
    }
  }

  public String toString() {
    return getName();
  }
}
