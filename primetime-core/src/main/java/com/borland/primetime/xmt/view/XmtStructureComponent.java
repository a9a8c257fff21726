package com.borland.primetime.xmt.view;

/**
 * The structure component of an {@link com.borland.primetime.xmt.XmtManager XmtManager}.
 */
public interface XmtStructureComponent {
}
