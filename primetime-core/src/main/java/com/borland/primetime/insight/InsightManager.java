package com.borland.primetime.insight;

import com.borland.primetime.node.FileNode;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps the {@link Insight} registered for each file node class and hands
 * out the one that fits a file.
 */
public class InsightManager {
  private static InsightManager instance = new InsightManager();

  private HashMap insightsByClass = new HashMap();

  public static InsightManager getInstance() {
    return instance;
  }

  /**
   * Registers the insight for files of the specified node type; a second
   * registration for the same type replaces the first.
   *
   * @param clazz FileNode type the insight serves
   * @param insight Insight to register for the node type
   */
  public synchronized void registerInsight(Class clazz, Insight insight) {
    insightsByClass.put(clazz, insight);
  }

  /**
   * Returns the insight for the specified file: the one registered for its
   * exact class, else one registered for a superclass of it.
   *
   * @param node FileNode for which insight is wanted
   * @return the Insight, or null if no insight serves the file
   */
  public synchronized Insight getInsight(FileNode node) {
    Insight insight = (Insight)insightsByClass.get(node.getClass());
    for (Iterator i = insightsByClass.keySet().iterator(); insight == null && i.hasNext(); ) {
      Class c = (Class)i.next();
      if (c.isAssignableFrom(node.getClass())) {
        insight = (Insight)insightsByClass.get(c);
      }
    }
    return insight;
  }

  private InsightManager() {
  }
}
