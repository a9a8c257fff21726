/*
 * Holds the files of one section of a book entry, with its SKU mask and an inclusive urlid range.
 * The node constructor reads Sku children first, then walks the children in order to collect File
 * entries, appendix markers and Include references; include and marker files have type 1, and
 * getIncludeBfls returns the includes without the marker.
 */
package com.borland.primetime.help.common;

import com.borland.primetime.help.util.Util;

import java.util.Vector;

import org.w3c.dom.Node;

public class BookBlock {
  private BookFile [] files;
  /**
   * 65535 means no SKU yet; the first known SKU replaces it and later ones are OR-ed in.
   */
  private int sku = 65535;
  private int bookEntryId;
  private int startUrlid;
  private int endUrlid;
  private int blockId;
  /**
   * Used only to decide whether Include children are taken, based on the block's SKU mask.
   */
  private BookConfig config = BookConfig.getMainConfig();
  public BookBlock(int blockId, int bookId, int sku, int startUrlid, int endUrlid) {
    this.blockId = blockId;
    this.bookEntryId = bookId;
    this.startUrlid = startUrlid;
    this.endUrlid = endUrlid;
    this.sku = sku;
  }

  public BookBlock() {
  }

  public BookBlock(Node sectNode, int bookId) {
    this.bookEntryId = bookId;

    //parse sku's
    Node [] skuNodes = Util.getNodesFor(sectNode, "Sku");
    for(int i=0; i<skuNodes.length; i++) {
      String skuName = Util.getValueFor(skuNodes[i]);
      int sku1 = SkuData.getSkuFromName(skuName);
      // An unknown SKU name (mapping to 0) ends the constructor at once, so later SKUs and every
      // file child are skipped.
      if (sku1 == 0) {
        ConsoleOut.println("Warning: Skipped Unknown SKU: " +  Util.getValueFor(skuNodes[i]));
        return;
      }
      if (sku == 65535) sku = sku1;
      else sku |= sku1;
    }

    // Children are handled in document order, so the files array keeps that order; Include is
    // taken only when the SKU mask passes config.isInBrowseItSku.
    for(Node node = sectNode.getFirstChild(); node != null; node = node.getNextSibling()) {





      if (node.getNodeName().equalsIgnoreCase("File")) {
        BookFile file = new BookFile(Util.getValueFor(node) );
        // AddToToc is turned off for "false" or "no" in any case; any other value or no attribute
        // leaves the default.
        if ("false".equalsIgnoreCase(Util.getAttrValueFor(node, "AddToToc")) ||
            "no".equalsIgnoreCase(Util.getAttrValueFor(node, "AddToToc"))) {
          file.setAddToToc(false);
        }
        String startLevel = Util.getAttrValueFor(node, "StartLevel");
        if (startLevel != null) {
          // The start level is stored as a setting with a null type.
          file.addSetting(null, startLevel);
        }
        addFile(file);



      }
      else if (node.getNodeName().equalsIgnoreCase("AppendixStart")) {
        // Type 1 as for an include; getIncludeBfls leaves the marker out.
        addFile(new BookFile("appendix", 1));
      }
      else if (node.getNodeName().equalsIgnoreCase("Include") && config.isInBrowseItSku(sku)) {
        //included file; a name ending in .bfl gets .xml appended
        String includeUrl = Util.getValueFor(node);
        if (includeUrl.endsWith(".bfl"))
          includeUrl += ".xml";
        // Type 1 marks the file as an include, which getIncludeBfls collects.
        addFile(new BookFile(includeUrl, 1));
      }
    }


  }

  public void addFile(String fileName) {
    // Grows by one slot per call, copying the old array each time.
    if (files == null) files = new BookFile[1];
    else {
      BookFile [] newFiles = new BookFile[files.length + 1];
      System.arraycopy(files, 0, newFiles, 0, files.length);
      files = newFiles;
    }
    this.files[files.length-1] = new BookFile(fileName);
  }

  public void addFile(BookFile file) {
    if (files == null) files = new BookFile[1];
    else {
      BookFile [] newFiles = new BookFile[files.length + 1];
      System.arraycopy(files, 0, newFiles, 0, files.length);
      files = newFiles;
    }
    this.files[files.length-1] = file;
  }

  public void addSetting(String fileName, String settingType, String setting) {
    // Matches names ignoring case and updates every match; files must already be set.
    for(int i=0; i<files.length; i++) {
      if (files[i].getFileName().equalsIgnoreCase(fileName))
        files[i].addSetting(settingType, setting);
    }
  }
  public int getBlockId() {
    return blockId;
  }

  public void setBlockId(int id) {
    this.blockId = id;
  }

  public int getBookEntryId() {
    return bookEntryId;
  }

  public BookFile[] getBookFiles() {
    return files;
  }

  public void setBookEntry(int bookId) {
    this.bookEntryId = bookId;
  }

  public void setBookFiles(BookFile[] files) {
    this.files = files;
  }

  public int getSku() {
    return sku;
  }

  public void setSku(int sku) {
    this.sku = sku;
  }

  public int getStartUrlid() {
    return startUrlid;
  }

  public int getEndUrlid() {
    return endUrlid;
  }

  public void setStartUrlid(int startUrlid) {
    this.startUrlid = startUrlid;
  }

  public void setEndUrlid(int endUrlid) {
    this.endUrlid = endUrlid;
  }

  public boolean isUrlIn(int urlid) {
    // Both ends are inclusive: with start 10 and end 20, both 10 and 20 are in.
    return startUrlid <= urlid && endUrlid >= urlid;
  }

  public BookFile [] getIncludeBfls() {
    Vector v = new Vector();
    // A block with no files gives an empty array rather than null.
    for(int i=0; files != null && i<files.length; i++) {
      if (files[i].getType() == 1 && !"appendix".equals(files[i].getFileName())) v.add(files[i]);
    }
    return (BookFile[]) v.toArray(new BookFile[v.size()]);
  }
}
