/*
 * Supplies node ids by asking UniqueIdHelper for a global unique id encoded with its printable
 * ASCII character set, ignoring the node argument. A private constructor leaves NODE_ID_GENERATOR
 * as the one shared instance.
 */
package com.borland.primetime.xmt.model.impl;

import com.borland.primetime.util.UniqueIdHelper;
import com.borland.primetime.xmt.model.XmtNode;
import com.borland.primetime.xmt.model.XmtNodeIdGenerator;

public class XmtGlobalUniqueIdNodeIdGenerator
       implements XmtNodeIdGenerator
{
  public String generateNodeId(XmtNode node)
  {
    return
        UniqueIdHelper.generateGlobalUniqueId(
            UniqueIdHelper.ENCODE_CHARS_ASCII_PRINTABLE);
  }

  private XmtGlobalUniqueIdNodeIdGenerator()
  {
  }

  public static final XmtGlobalUniqueIdNodeIdGenerator NODE_ID_GENERATOR =
      new XmtGlobalUniqueIdNodeIdGenerator();
}
