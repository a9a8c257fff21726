package com.borland.primetime.xmt.view;

/**
 * The viewer component of an {@link com.borland.primetime.xmt.XmtManager XmtManager}.
 */
public interface XmtViewerComponent {
}
