package com.borland.primetime.xmt.view;

/**
 * Makes the viewer and structure components of an
 * {@link com.borland.primetime.xmt.XmtManager XmtManager}.
 */
public interface XmtViewFactory {
}
