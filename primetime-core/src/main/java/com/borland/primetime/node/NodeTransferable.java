/*
 * Wraps one project node for drag-and-drop or clipboard transfer inside the same JVM. The static
 * block builds three object-reference flavors. getTransferDataFlavors picks the flavors that fit
 * the node's type. getTransferData hands back the node itself for those flavors, or, for a
 * UrlNode, a one-element list holding its URL's file object.
 */
package com.borland.primetime.node;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NodeTransferable implements Transferable {
  
  static public DataFlavor jvmLocalProjectFlavor;
  static public DataFlavor jvmLocalUrlNodeFlavor;
  static public DataFlavor jvmLocalNodeFlavor;
  
  static {
    // If building a flavor throws, that flavor and any later ones stay null, and the exception is
    // only printed.
    jvmLocalNodeFlavor = null;
    jvmLocalUrlNodeFlavor = null;
    jvmLocalProjectFlavor = null;
    try {
      jvmLocalNodeFlavor = new DataFlavor(
        "application/x-java-jvm-local-objectref; class=com.borland.primetime.node.Node",
        Res.localNodeName);
      jvmLocalUrlNodeFlavor = new DataFlavor(
        "application/x-java-jvm-local-objectref; class=com.borland.primetime.node.UrlNode",
        Res.localUrlNodeName);
      jvmLocalProjectFlavor = new DataFlavor(
        "application/x-java-jvm-local-objectref; class=com.borland.primetime.node.Project",
        Res.localProjectName);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  protected Node node;
  
  public Object getTransferData(DataFlavor flavor)
  throws UnsupportedFlavorException, IOException {
    // A UrlNode offered as a file list yields a new single-entry list on each call.
    if (DataFlavor.javaFileListFlavor.equals(flavor) && node instanceof UrlNode) {
      List list = new ArrayList();
      list.add(((UrlNode) node).getUrl().getFileObject());
      return list;
    }
    if (jvmLocalNodeFlavor.equals(flavor)) {
      return node;
    }
    if (jvmLocalUrlNodeFlavor.equals(flavor)
      && node instanceof UrlNode) {
      return node;
    }
    if (jvmLocalProjectFlavor.equals(flavor)
      && node instanceof Project) {
      return node;
    }
    throw new UnsupportedFlavorException(flavor);
  }
  
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    // Support is decided by the same list the flavors method builds, so the two answers always
    // agree for the current node.
    return Arrays.asList(getTransferDataFlavors()).contains(flavor);
  }
  
  public DataFlavor[] getTransferDataFlavors() {
    ArrayList top = new ArrayList();
    // Flavors run from most specific to the generic node flavor, which every node gets.
    if (node instanceof Project) {
      top.add(jvmLocalProjectFlavor);
    }
    if (node instanceof UrlNode) {
      top.add(jvmLocalUrlNodeFlavor);
      top.add(DataFlavor.javaFileListFlavor);
    }
    top.add(jvmLocalNodeFlavor);
    return (DataFlavor[]) top.toArray(new DataFlavor[top.size()]);
  }
  
  public NodeTransferable(Node n) {
    node = n;
  }
  
}
