package com.borland.primetime.help.common;

import com.borland.primetime.help.util.Util;

import org.w3c.dom.Node;

/**
 * The SKUs (editions) help content belongs to. Each SKU name has a bit; a mask holds the SKUs
 * that are enabled in its low 16 bits and those that are disabled in its high 16 bits. The
 * names come from the SkuValue elements of the books file (Name and bit number Value) and are
 * kept in the toc data.
 */
public class SkuData {
  private static String[] skuNames = new String[16];
  private int sku;

  public SkuData(int mask) {
    sku = mask;
  }

  public int getSku() {
    return sku;
  }

  /** Returns the bit of the named SKU, or 0 when the name is unknown. */
  public static int getSkuFromName(String name) {
    for (int i = 0; name != null && i < skuNames.length; i++) {
      if (name.trim().equalsIgnoreCase(skuNames[i])) {
        return 1 << i;
      }
    }
    return 0;
  }

  /** Reads a SkuValue element. */
  public static void setSkuName(Node skuValue) {
    String name = Util.getFirstValueFor(skuValue, "Name");
    String value = Util.getFirstValueFor(skuValue, "Value");
    if (name != null && value != null) {
      setSkuName(Integer.parseInt(value.trim()), name.trim());
    }
  }

  /** Names the SKU of the given bit number. */
  public static void setSkuName(int skuId, String name) {
    skuNames[skuId] = name;
  }

  /** Returns the SKU names by bit number; unused bits are null. */
  public static String[] getSkuNames() {
    return skuNames;
  }

  /**
   * Whether content of the SKUs skus shows under the mask: it must have an enabled SKU, or, when
   * the mask enables none, a SKU that is not disabled.
   */
  public static boolean matchSku(int skus, int mask) {
    int enabled = mask & 0xFFFF;
    if (enabled == 0) {
      enabled = ~(mask >>> 16) & 0xFFFF;
    }
    return (skus & enabled) != 0;
  }

  public boolean isInRunningSku(Book book) {
    return matchSku(book.getSku(), sku);
  }

  public boolean isInRunningSku(BookEntry entry) {
    return matchSku(entry.getSku(), sku);
  }

  public boolean isInRunningSku(BookBlock block) {
    return matchSku(block.getSku(), sku);
  }
}
