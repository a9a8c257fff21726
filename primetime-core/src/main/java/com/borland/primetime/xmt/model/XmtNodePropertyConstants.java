package com.borland.primetime.xmt.model;

/**
 * Constants used as keys to store information about a node.
 */
public class XmtNodePropertyConstants {
   /**
    * Display name of a XmtNode.
    */
   public static final java.lang.String PROPERTY_DISPLAY_NAME =
    "XmtNodeDisplayName";
   /**
    * Key identifier of a XmtNode.
    */
   public static final java.lang.String PROPERTY_KEY =
    "XmtNodeKey";
}
