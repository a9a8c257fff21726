/*
 * Covers several Swing helpers one test at a time, each building its own components: colour text
 * and colour combos, check trees and how presses and parent checks reach nodes, a search tree
 * rebuilt under the same model, a list panel, output documents being trimmed and linked, a
 * non-modal dialog, a filtered text field and accelerator text. Tests that change a live tree or
 * show a window do that work on the event thread through invokeAndWait, then assert on the calling
 * thread.
 */
package com.borland.primetime.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class UiTest {
  @Test
  public void colorsRoundTripThroughTheirText() {
    // Each channel is written as two hex digits after '#', so (1, 2, 3) becomes #010203.
    assertEquals("#010203", ColorCombo.encodeColor(new Color(1, 2, 3)));
    assertEquals(Color.red, ColorCombo.decodeColor(ColorCombo.encodeColor(Color.red)));
    assertNull(ColorCombo.decodeColor(null));
    Color[] colors = {Color.blue, null, new Color(0x123456)};
    // A null entry in the array survives the round trip in its position, and an empty string
    // decodes to an empty array.
    assertEquals(Arrays.asList(colors), Arrays.asList(ColorCombo.decodeColors(ColorCombo.encodeColors(colors))));
    assertEquals(0, ColorCombo.decodeColors("").length);
  }

  @Test
  public void selectingAnUnlistedColorMakesItTheFirstCustomColor() {
    ColorCombo combo = new ColorCombo(null, 4);
    Color[] custom = new Color[8];
    Arrays.fill(custom, Color.lightGray);
    combo.setCustomColors(custom);
    Color unlisted = new Color(10, 20, 30);
    // The colour is not among the listed ones, so selecting it must place it in slot 0 of the
    // custom colours while the array keeps its length of 8.
    combo.setSelectedItem(unlisted);
    assertEquals(unlisted, combo.getSelectedColor());
    assertEquals(unlisted, combo.getCustomColors()[0]);
    assertEquals(8, combo.getCustomColors().length);
  }

  @Test
  public void checkingANodeReachesOnlyTheChildrenItAffects() {
    CheckTreeNode parent = new CheckTreeNode("dir");
    CheckTreeNode follower = new CheckTreeNode("a");
    CheckTreeNode loner = new CheckTreeNode("b");
    parent.add(follower);
    parent.add(loner);
    loner.setAffectedByParent(false);
    // This first check must not reach the children, because affecting children is not yet enabled;
    // once it is, only the child still affected by its parent follows.
    parent.setChecked(true);
    assertFalse(follower.isChecked());
    parent.setAffectChildrenEnabled(true);
    parent.setChecked(true);
    assertTrue(follower.isChecked());
    assertFalse(loner.isChecked());
  }

  private static void press(CheckTree tree, CheckTreeNode node, boolean onBox) {
    // The press is aimed at the middle of the row's height; r.x + 5 lands on the check box at the
    // row's left, and r.x + r.width - 3 near the right end of the label.
    Rectangle r = tree.getPathBounds(new TreePath(node.getPath()));
    tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0L, MouseEvent.BUTTON1_DOWN_MASK,
        onBox ? r.x + 5 : r.x + r.width - 3, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
  }

  @Test
  public void aPressOnTheBoxTogglesTheNode() {
    CheckTreeNode root = new CheckTreeNode("root", false);
    CheckTreeNode one = new CheckTreeNode("one");
    CheckTreeNode two = new CheckTreeNode("two");
    root.add(one);
    root.add(two);
    CheckTree tree = new CheckTree();
    tree.setModel(new DefaultTreeModel(root));
    // The tree is given a size so that its rows have bounds to press on.
    tree.setSize(300, 200);
    press(tree, one, true);
    press(tree, two, false);
    assertTrue(one.isChecked());
    assertFalse(two.isChecked());
    ((CheckTreeCellEditor)tree.getCellEditor()).setOnlyBoxSelects(false);
    press(tree, two, false);
    assertTrue(two.isChecked());
  }

  @Test
  public void rebuiltNodesKeepTheExpansionAndSelectionOfTheOldOnes() throws Exception {
    final SearchTree tree = new SearchTree();
    final DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
    final DefaultTreeModel model = new DefaultTreeModel(root);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // The first pass installs the model, sets preserve mode 2 and selects the leaf; the second
        // pass swaps in a new dir node with the same text and reports the structure change.
        for (int i = 0; i < 2; i++) {
          DefaultMutableTreeNode dir = new DefaultMutableTreeNode("dir");
          dir.add(new DefaultMutableTreeNode("leaf"));
          root.removeAllChildren();
          root.add(dir);
          if (i == 0) {
            tree.setModel(model);
            tree.setPreserveMode(2);
            tree.setSelectionPath(new TreePath(new Object[] {root, dir, dir.getFirstChild()}));
          }
          else
            model.nodeStructureChanged(root);
        }
      }
    });
    // The empty task only returns after anything the tree queued on the event thread has run.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
    // Three rows (root, dir, leaf) mean the new dir is expanded, and the selection must point at
    // the new leaf object, not at the old one.
    assertEquals(3, tree.getRowCount());
    assertSame(((DefaultMutableTreeNode)root.getFirstChild()).getFirstChild(), tree.getSelectionPath().getLastPathComponent());
  }

  @Test
  public void listPanelEditsTheCallersList() {
    ArrayList list = new ArrayList(Arrays.asList(new String[] {"a", "b", "c"}));
    ListPanel panel = new ListPanel(false);
    panel.setList(list);
    panel.addListElement("d");
    // After addListElement, "d" is selected, so moving it by -1 turns a, b, c, d into a, b, d, c.
    panel.moveSelectedListElement(-1);
    assertEquals(Arrays.asList(new String[] {"a", "b", "d", "c"}), list);
    panel.removeSelectedListElements();
    // Removing "d" moves the selection to the "c" that followed it, and the panel still holds the
    // caller's own list object.
    assertEquals("c", panel.getSelectedListElement());
    assertSame(list, panel.getList());
  }

  @Test(timeout = 10000)
  public void outputOfOneLongLineIsTrimmed() throws Exception {
    OutputDocument doc = new OutputDocument();
    // A single 40-character line with no newline; trimming to 20 removes all 40 characters and
    // leaves the document empty.
    doc.appendString("0123456789012345678901234567890123456789", null);
    assertEquals(40, doc.trimBuffer(20, 5));
    assertEquals(0, doc.getLength());
  }

  @Test
  public void aNonModalDialogStaysOpen() throws Exception {
    final javax.swing.JLabel label = new javax.swing.JLabel("text");
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // The call returns while the dialog is still shown; the window is found afterwards through
        // the label's ancestor and is disposed at the end.
        DefaultDialog.showSimpleNonModalDialog(null, "title", label, null);
      }
    });
    java.awt.Window dialog = SwingUtilities.getWindowAncestor(label);
    assertTrue(dialog.isShowing());
    dialog.dispose();
  }

  @Test
  public void aLinkFoundAfterATrimLandsOnItsText() throws Exception {
    OutputDocument doc = (OutputDocument)new OutputEditorKit().createDefaultDocument();
    javax.swing.text.SimpleAttributeSet out = new javax.swing.text.SimpleAttributeSet();
    OutputStyleConstants.setTextSource(out, OutputSource.STANDARD_OUTPUT);
    // Three lines of 11 characters each, 33 in all, so trimming to 25 has to drop text before the
    // link line is appended.
    for (int i = 0; i < 3; i++)
      doc.appendString("0123456789\n", out);
    doc.trimBuffer(25, 5);
    doc.appendString("link\n", out);
    javax.swing.text.SimpleAttributeSet link = new javax.swing.text.SimpleAttributeSet();
    OutputStyleConstants.setLinkObject(link, "target");
    // The offsets 11 to 15 are read in the document as it stands after the trim, and a lookup at
    // 12, inside that range, must report the link and its start, 11.
    doc.getOutputBufferSegment().updateTextWithLink(doc, link, 11, 15);
    assertEquals("target", doc.getLinkObjectInfo(12).getLinkObject());
    assertEquals(11, doc.getLinkObjectInfo(12).getBeginOffset());
  }

  @Test
  public void aFilteredFieldKeepsOnlyThePassedCharsOfItsFirstText() {
    // Only characters in the pass set are kept, so "1a2" loses the 'a' and becomes "12".
    assertEquals("12", new PassFilteredEntryTextField("1a2", "0123456789").getText());
  }

  @Test
  public void anActionsAcceleratorReadsAsItsKeys() {
    Action save = new AbstractAction("save") {
      public void actionPerformed(ActionEvent e) {}
    };
    save.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
    // Ctrl with VK_S reads as "Ctrl+S".
    assertEquals("Ctrl+S", Util.getActionKeyStrokeString(save));
  }
}
