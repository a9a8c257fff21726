package com.borland.primetime.help.dataset.db;

import java.io.IOException;

/**
 * The key tree the help databases use.
 */
public class BTree extends KeyTree {

  public BTree(Storage storage, String name, KeyElement[] keyElements, boolean create) throws IOException {
    super(storage, name, keyElements, create);
  }

  /** Makes the second tree hold the same keys as the first. */
  public static void copyTree(BTree from, BTree to) {
    to.copyFrom(from);
  }
}
