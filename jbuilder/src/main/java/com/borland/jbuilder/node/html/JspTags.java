package com.borland.jbuilder.node.html;

import java.util.HashSet;
import java.util.Set;

/**
 * The tags a JSP page may hold besides HTML: the standard actions and the directives.
 */
public class JspTags {
  private static final String[] ACTIONS = {
    "jsp:include", "jsp:forward", "jsp:useBean", "jsp:setProperty", "jsp:getProperty",
    "jsp:param", "jsp:params", "jsp:plugin", "jsp:fallback"
  };
  private static final String[] DIRECTIVES = {"page", "include", "taglib"};

  private static Set tags;

  /**
   * Fills the tag list; called once when the JSP file type is registered.
   */
  public static synchronized void init() {
    if (tags == null) {
      tags = new HashSet();
      for (int i = 0; i < ACTIONS.length; i++)
        tags.add(ACTIONS[i]);
      for (int i = 0; i < DIRECTIVES.length; i++)
        tags.add(DIRECTIVES[i]);
    }
  }

  /**
   * @return true if the name is a standard JSP action (such as "jsp:include") or directive
   */
  public static synchronized boolean isJspTag(String name) {
    init();
    return tags.contains(name);
  }
}
