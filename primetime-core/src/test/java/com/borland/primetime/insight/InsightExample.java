package com.borland.primetime.insight;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import com.borland.primetime.editor.BasicStyleMap;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.TextUtilities;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.LocalProject;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

/**
 * An insight kind run through the InsightManager: for the word at the caret, taken as the name of
 * a java.lang class, it shows a popup of the class's public methods. The editor is a plain text
 * editor of the IDE; the arrow keys move the selection, Escape closes the popup.
 */
public class InsightExample {

  /** A member shown in the popup. */
  static class Member implements MemberListItem {
    private final String name;

    Member(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }

    public String getComparableString() {
      return name.toUpperCase();
    }

    public int compareTo(Object o) {
      return getComparableString().compareTo(((Member) o).getComparableString());
    }

    public String toString() {
      return name;
    }
  }

  /** The insight of the example: the public methods of the class named at the caret. */
  static class MembersInsight extends Insight {
    Member[] members;

    public void invoke(final EditorPane pane) {
      setEditorContext(pane, pane);
      try {
        int caret = pane.getCaretPosition();
        int start = TextUtilities.getWordStart(pane, caret, false);
        int end = TextUtilities.getWordEnd(pane, start, false);
        Method[] methods = Class.forName("java.lang." + pane.getText(start, end - start)).getMethods();
        TreeSet names = new TreeSet();
        for (int i = 0; i < methods.length; i++) {
          names.add(new Member(methods[i].getName()));
        }
        members = (Member[]) names.toArray(new Member[names.size()]);
        DefaultListModel model = new DefaultListModel();
        for (int i = 0; i < members.length; i++) {
          model.addElement(members[i]);
        }
        popup = new AbstractInsightPopup(JFrame.getFrames()[0]) {
          {
            getContentPane().add(new JScrollPane(list));
          }

          protected Point computePosition(Rectangle rect) {
            Point p = new Point(rect.x, rect.y + rect.height);
            SwingUtilities.convertPointToScreen(p, pane);
            return p;
          }

          protected InsightCellRenderer createListRenderer(JList list) {
            return new InsightCellRenderer(list) {};
          }
        };
        popup.setListModel(model);
        popup.pack();
        Rectangle rect = pane.modelToView(caret);
        setPopup(rect);
        popup.show(rect);
        popup.setSelectedIndex(0);
        insightTracker.setInsightShowing(pane, true);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Opens an editor holding "String" with the caret after it, and asks the insight registered for
   * plain files to show the popup. The window stays open; closing it ends the example.
   */
  public static void main(String[] args) throws Exception {
    BasicStyleMap.initOpenTool((byte) 4, (byte) 0);
    File dir = new File(System.getProperty("java.io.tmpdir"), "insight-example");
    dir.mkdirs();
    LocalProject.initOpenTool((byte) 4, (byte) 0);
    Project project = new LocalProject(new Url(new File(dir, "example." + LocalProject.EXTENSION)));
    final FileNode node = (FileNode) project.getNode(new Url(new File(dir, "Example.txt")));
    InsightManager.getInstance().registerInsight(FileNode.class, new MembersInsight());

    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        JFrame frame = new JFrame("Insight example");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        EditorPane pane = EditorManager.createEditor(null);
        pane.setText("String");
        pane.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 14));
        pane.setBackground(java.awt.Color.white);
        frame.getContentPane().add(new JScrollPane(pane), BorderLayout.CENTER);
        frame.setSize(500, 300);
        frame.setVisible(true);
        frame.validate();
        pane.requestFocus();
        pane.setCaretPosition(pane.getDocument().getLength());
        MembersInsight insight = (MembersInsight) InsightManager.getInstance().getInsight(node);
        insight.invoke(pane);
        System.out.println("members of String: " + Arrays.asList(insight.members));
        System.out.println("popup showing: " + insight.isPopupVisible());
      }
    });
  }
}
