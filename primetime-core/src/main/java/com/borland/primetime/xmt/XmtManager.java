/*
 * Declares access to a model, its viewer and structure components in both Xmt-typed and Swing
 * JComponent forms, the view and model factories, and release and refresh operations.
 */
package com.borland.primetime.xmt;

import com.borland.primetime.xmt.model.relation.XmtModel;
import com.borland.primetime.xmt.view.XmtStructureComponent;
import com.borland.primetime.xmt.view.XmtViewFactory;
import com.borland.primetime.xmt.view.XmtViewerComponent;

import javax.swing.JComponent;

public interface XmtManager {
  XmtModel getXmtModel();
  String getViewerTitle();
  XmtStructureComponent getXmtStructureComponent();
  XmtViewerComponent getXmtViewerComponent();
  JComponent getViewerComponent();
  JComponent getStructureComponent();
  XmtViewFactory getXmtViewFactory();
  XmtModelFactory getXmtModelFactory();
  void release();
  void refresh();
}
