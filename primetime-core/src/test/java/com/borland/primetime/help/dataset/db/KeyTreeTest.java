/*
 * Tests the B-tree store used by the help databases. It runs BTreeTest's own checks, then builds a
 * tree of string and int keys that is searched, grown, positioned, pruned, reopened and copied.
 */
package com.borland.primetime.help.dataset.db;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * The store's own self-test, and the search rules the help databases rely on.
 */
public class KeyTreeTest {
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  @Test
  public void selfTestLeavesTheStringKeys() throws Exception {
    BTreeTest test = new BTreeTest();
    try {
      // The self-test writes a store named foo in the working folder; the finally block deletes it
      // whatever the outcome.
      test.runTests(300, true);
      test.openTree(false);
      assertEquals(4, test.tree.getCount());
      test.testKey.setElement(0, "j\u00FFunk");
      assertEquals(Key.FOUND_EXACT, test.tree.findKey());
      test.storage.close();
    }
    finally {
      new File("foo").delete();
    }
  }

  @Test
  public void searchRules() throws Exception {
    String file = new File(temp.getRoot(), "t.dat").getPath();
    Storage storage = new Storage(file, 4, true, true);
    BTree tree = new BTree(storage, "t", new KeyElement[] {new StringKeyElement(), new IntKeyElement()}, true);
    Key key = tree.getKey();
    assertEquals(Key.FOUND_NOTHING, tree.findKey());
    String[] names = {"b", "d", "d", "f"};
    int[] ids = {1, 2, -1, 3};
    for (int i = 0; i < names.length; i++) {
      key.setElement(0, names[i]);
      key.setElement(1, ids[i]);
      tree.addKey();
    }
    // The key still holds f and 3, so this second add changes nothing.
    tree.addKey();
    assertEquals("a key added twice is kept once", 4, tree.getCount());

    key.setElement(0, "d");
    assertEquals(Key.FOUND_EXACT, tree.findKey());
    assertEquals("the first key starting with d", 2, key.getIntElement(1));
    assertEquals(Key.FOUND_EXACT, tree.nextKey());
    assertEquals("-1 sorts after the other ids", -1, key.getIntElement(1));

    key.setElement(0, "c");
    // c is missing, so findKey lands on b at position 0 and reports FOUND_LESS_THAN.
    assertEquals(Key.FOUND_LESS_THAN, tree.findKey());
    assertEquals("on the key before", 0, key.getPosition());
    assertEquals("reading the key after", "d", key.getStringElement(0));
    key.setElement(1, 9);
    // The later checks show this adds c with 9: five keys put f at position 4, and once b is
    // deleted, c comes first.
    tree.addKey();
    key.setElement(0, "c");
    assertEquals("a missed key can be added as searched", Key.FOUND_EXACT, tree.findKey());

    tree.findPosition(4);
    assertEquals("f", key.getStringElement(0));
    // f is the last key, so there is no next one.
    assertEquals(Key.FOUND_NOTHING, tree.nextKey());
    key.setElement(0, "b");
    tree.deleteKey();
    storage.close();

    storage = new Storage(file, 4, false, true);
    tree = new BTree(storage, "t", new KeyElement[] {new StringKeyElement(), new IntKeyElement()}, false);
    // The store is reopened with false in place of the true flags, then copied into a new tree
    // named copy in the same storage.
    BTree copy = new BTree(storage, "copy", new KeyElement[] {new StringKeyElement(), new IntKeyElement()}, true);
    BTree.copyTree(tree, copy);
    assertEquals(4, copy.getCount());
    copy.findPosition(0);
    assertEquals("c", copy.getKey().getStringElement(0));
  }
}
