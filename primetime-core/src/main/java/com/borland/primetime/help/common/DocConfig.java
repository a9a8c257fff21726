package com.borland.primetime.help.common;

import com.borland.primetime.help.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The DocConfig.xml file of the help base: the running SKUs ("Skus", names separated by commas,
 * a "-" before the names of disabled ones), the ScanMode (1 builds the doc sets on the next
 * start), ShowUI (false builds without windows and then exits) and the DocSet elements.
 */
public class DocConfig {
  private File configFile;
  private Document document;
  private int skus;
  private int scanMode;
  private boolean showUI = true;
  private DocSet[] docSets = new DocSet[0];

  public DocConfig(File configFile) {
    this.configFile = configFile;
  }

  public void parseConfig() {
    try {
      InputStream in = new FileInputStream(configFile);
      try {
        document = Util.getDocument(in);
      }
      finally {
        in.close();
      }
      Element root = document.getDocumentElement();
      String value = Util.getFirstValueFor(root, "Skus");
      boolean disabled = false;
      for (StringTokenizer st = new StringTokenizer(value == null ? "" : value, ",-", true); st.hasMoreTokens(); ) {
        String token = st.nextToken().trim();
        if (token.equals("-")) {
          disabled = true;
        }
        else if (token.equals(",")) {
          disabled = false;
        }
        else {
          skus |= disabled ? SkuData.getSkuFromName(token) << 16 : SkuData.getSkuFromName(token);
        }
      }
      value = Util.getFirstValueFor(root, "ScanMode");
      scanMode = value == null ? 0 : Integer.parseInt(value.trim());
      showUI = !"false".equalsIgnoreCase(Util.getFirstValueFor(root, "ShowUI"));
      Node[] nodes = Util.getNodesFor(root, "DocSet");
      docSets = new DocSet[nodes.length];
      for (int i = 0; i < nodes.length; i++) {
        docSets[i] = new DocSet(nodes[i], configFile.getParent());
      }
    }
    catch (Exception ex) {
      ConsoleOut.println("Error: Can not read " + configFile + ": " + ex);
    }
  }

  public int getSkus() {
    return skus;
  }

  public int getScanMode() {
    return scanMode;
  }

  public boolean isShowUI() {
    return showUI;
  }

  public DocSet[] getDocSets() {
    return docSets;
  }

  public File getConfigFile() {
    return configFile;
  }

  /** Drops a built doc set from the file, so it is not built again. */
  public void removeDocsetFromConfigFile(DocSet set) {
    set.node.getParentNode().removeChild(set.node);
  }

  /** Writes the file back; with no doc set left, the scan mode becomes 0. */
  public void save() throws Exception {
    Element root = document.getDocumentElement();
    if (Util.getNodesFor(root, "DocSet").length == 0) {
      Node mode = Util.getNodeFor(root, "ScanMode");
      if (mode != null) {
        mode.getFirstChild().setNodeValue("0");
      }
    }
    OutputStream out = new FileOutputStream(configFile);
    Util.serializeDocument(document, out);
    out.close();
  }
}
