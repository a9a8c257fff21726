package com.borland.primetime.help.common;

import com.borland.primetime.help.scanner.HelpScanner;

import com.borland.primetime.help.util.Util;

import org.w3c.dom.Node;

/**
 * A set of books of the DocConfig file to build into the help data: its Name, the BooksFile,
 * the DatPrefix and the ScanMode (rebuild, append, remove or replace).
 */
public class DocSet {
  private String name;
  private String booksFile;
  private String datPrefix;
  private String scanMode;
  private String docRoot;
  Node node;

  DocSet(Node node, String docRoot) {
    this.node = node;
    this.docRoot = docRoot;
    name = Util.getFirstValueFor(node, "Name");
    booksFile = Util.getFirstValueFor(node, "BooksFile");
    datPrefix = Util.getFirstValueFor(node, "DatPrefix");
    scanMode = Util.getFirstValueFor(node, "ScanMode");
  }

  public String getName() {
    return name;
  }

  /** Runs the scanner on the books of this set. */
  public void build() {
    new HelpScanner(docRoot, datPrefix, booksFile, null, scanMode == null ? "append" : scanMode, false);
  }
}
