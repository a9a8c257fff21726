package com.borland.jbuilder;

import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.help.ZipHelpTopic;

/**
 * References to the help topics of the Java tools.
 */
public class JBuilderHelp {
  public static final ZipHelpTopic TOPIC_WImpInterf =
      PrimetimeHelp.createTopic(PrimetimeHelp.BOOK_UserGuide, "ui/wizards/wimpinterface.html");
}
