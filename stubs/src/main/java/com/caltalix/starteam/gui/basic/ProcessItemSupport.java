// Stand-in for the StarTeam client GUI ProcessItemSupport: the active process item (change request, task) of a view.
package com.caltalix.starteam.gui.basic;

import java.util.*;
import com.caltalix.starteam.*;

public class ProcessItemSupport {
  private static final Map active = new HashMap();
  private static final Map links = new HashMap();

  private static String key(View view) {
    return view.getServer().getRepositoryID().canonicalFormat() + "|" + view.getProject().getName() + "|" + view.getName();
  }

  public static Item getProcessItem(View view) {
    return (Item) active.get(key(view));
  }

  public static void setProcessItem(Item item) {
    active.put(key(item.getView()), item);
  }

  public static void clearProcessItem(View view) {
    active.remove(key(view));
  }

  /** Change requests and tasks can be process items. */
  public static boolean getValidProcessItemType(Item item) {
    return item instanceof ChangeRequest || item instanceof Task;
  }

  /** A process item must not be closed already (a change request not fixed). */
  public static boolean getValidProcessItemState(Item item) {
    if (!getValidProcessItemType(item))
      return false;
    return !(item instanceof ChangeRequest) || item.getInt(item.getPropertyNames().CR_STATUS) != item.getServer().getPropertyEnums().CR_STATUS_FIXED;
  }

  public static boolean requiresProcessRules(Project project) {
    return false;
  }

  public static void markProcessItemFixed(Item item) {
    if (item instanceof ChangeRequest) {
      item.put(item.getPropertyNames().CR_STATUS, new Integer(item.getServer().getPropertyEnums().CR_STATUS_FIXED));
      item.update();
    }
  }

  public static void linkProcessItem(Item item, Item processItem) {
    List l = (List) links.get(new Integer(processItem.getItemID()));
    if (l == null)
      links.put(new Integer(processItem.getItemID()), l = new ArrayList());
    l.add(item);
  }
}
