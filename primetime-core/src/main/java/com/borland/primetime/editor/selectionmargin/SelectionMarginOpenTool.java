package com.borland.primetime.editor.selectionmargin;

import com.borland.primetime.editor.BooleanEditorOption;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorOptionCategory;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.Gutter;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.GlobalPropertyListener;
import com.borland.primetime.teamdev.frontend.DiffView;
import com.fourthpass.runtimejb.a;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class is the entry point for JBuilder.
 * This OpenTool installs the gutter in the editor.  It also installs an editor option.
 */
public class SelectionMarginOpenTool {

  static Class ownerClass;
  public final static ImageIcon selectionCursorIcon =
      new ImageIcon(a.c(ownerClass == null
          ? (ownerClass = loadClass("com.borland.primetime.editor.selectionmargin.SelectionMarginOpenTool")) : ownerClass,
          "selectioncursor.gif"));
  public final static String PROP_LINE_NUMBER = "selectionMarginLineNumbers";
  private static WeakHashMap panels = new WeakHashMap();
  private static Cursor panelCursor;

  static WeakHashMap getPanels() {
    return panels;
  }

  static void attachGutter(final EditorPane ep) {
    installGutter(ep);
  }

  static Class loadClass(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * This method is executed when any action occurs that splits an EditorPane and results
   * in a different EditorPane being the "current" pane.
   * @param e the ActionEvent that caused the split.
   */
  public static void splitPaneCreated(ActionEvent e) {
    EditorPaneFinder.onContentViewAction(e);
  }

  /**
   * This method installs a selection margin panel into the EditorPane's scroll pane row header.
   * If the row header contains a Gutter then the Gutter is added to the panel as well.
   * @param ep the EditorPane to modify.
   */
  private static void installGutter(final EditorPane ep) {
    try {
      final JViewport jvp = (JViewport) ep.getParent();
      final JScrollPane jsp = (JScrollPane) jvp.getParent();
      // If this is a component of a DiffView, do not alter it!
      if (jsp.getParent() instanceof DiffView) {
        return;
      }
      JViewport rowHeader = jsp.getRowHeader();
      if (rowHeader == null) {
        rowHeader = new JViewport();
        jsp.setRowHeader(rowHeader);
      }
      JComponent content = (JComponent) rowHeader.getView();
      if (content instanceof GutterPanel) {
        return;
      }

      if (content instanceof JPanel && content.getComponentCount() == 2 &&
          content.getComponent(0) instanceof Gutter &&
          content.getComponent(1).getClass().getName().equals("com.gillmerderge.swing.JNumberLine")) {
        content = (JComponent) content.getComponent(0);
      }
      //If the view does not contain a gutter, create a dummy panel and add listener.
      if (content == null) {
        content = new DummyGutter(ep);
        jsp.getViewport().addChangeListener((DummyGutter) content);
      }
      else {
        //If the view contains an unknown component, leave the row header alone.
        if (!(content instanceof Gutter)) {
          return;
        }
      }

      final SelectionMarginPanel panel = new SelectionMarginPanel(ep);
      if (panelCursor != null) {
        panel.setCursor(panelCursor);
      }

      if (!EditorManager.isBooleanOptionValue(PROP_LINE_NUMBER)) {
        panel.setLineNumbersEnabled(false);
      }
      //Track the panel so that option changes reach it.
      panels.put(panel, null);

      final JPanel controlPanel = new GutterPanel(ep);
      controlPanel.add(content, BorderLayout.WEST);
      controlPanel.add(panel, BorderLayout.EAST);
      rowHeader.setView(controlPanel);

      final JPanel filler = new JPanel() {
        private final SelectionMarginPanel marginPanel;

        {
          marginPanel = panel;
        }

        public Dimension getPreferredSize() {
          return new Dimension(marginPanel.getPreferredWidth(), 1);
        }
      };
      //Modify the lower left corner.
      JComponent southwestCorner = (JComponent) jsp.getCorner(JScrollPane.LOWER_LEFT_CORNER);
      if (southwestCorner == null) {
        //If the south west corner is not defined, create a blank panel as a placeholder.
        southwestCorner = new JPanel();
        southwestCorner.setPreferredSize(new Dimension(content.getWidth(), 1));
      }
      final JPanel southwestCornerPanel = new JPanel(new BorderLayout());
      southwestCornerPanel.add(southwestCorner, BorderLayout.WEST);
      southwestCornerPanel.add(filler, BorderLayout.EAST);
      jsp.setCorner(JScrollPane.LOWER_LEFT_CORNER, southwestCornerPanel);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Entry point for JBuilder.
   * @param majorVersion the major version; setup runs only when it is 4.
   * @param minorVersion not used.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    if (majorVersion != 4) {
      return;
    }

    panelCursor = Toolkit.getDefaultToolkit().createCustomCursor(
        selectionCursorIcon.getImage(),
    new Point(31, 0),
        Res.message0);

    EditorOptionCategory category = new EditorOptionCategory(Res.message2, BrowserIcons.ICON_LINE_NUMBERING);
    BooleanEditorOption lineNumbering = new BooleanEditorOption(PROP_LINE_NUMBER, category, Res.message1, true);
    lineNumbering.addPropertyListener(new OptionListener());
    EditorManager.registerEditorOption(lineNumbering);

    EditorPaneFinder.addStaticEditorPaneListener(new EditorPaneListener() {
      public void editorPaneFound(final EditorPane ep) {
        attachGutter(ep);
      }
    });
  }

  /**
   * Listens for changes in the Line Number editor option and applies the changes
   * to all of the currently open gutters.
   */
  private static class OptionListener implements GlobalPropertyListener {
    /**
     * Updates the preference of all of the open gutters.
     * @param prop not used.
     * @param oldValue not used.
     * @param newValue the new value that is applied to the gutters.
     */
    public void globalPropertyChanged(GlobalProperty prop, String oldValue, String newValue) {
      final boolean value = "1".equals(newValue);
      final Set panels = getPanels().keySet();
      for (Iterator i = panels.iterator(); i.hasNext(); ) {
        final SelectionMarginPanel panel = (SelectionMarginPanel) i.next();
        panel.setLineNumbersEnabled(value);
      }
    }
  }

  /**
   * This is a dummy gutter used to maintain a reserved area on the left of the gutter.
   */
  private static class DummyGutter extends JPanel implements ChangeListener {
    private EditorPane pane;

    /**
     * Resize the DummyGutter to maintain a height appropriate to its EditorPane.  This method
     * is called whenever the viewport of the EditorPane's scroll pane changes.
     * @param e not used.
     */
    public void stateChanged(ChangeEvent e) {
      Dimension prefSize = getPreferredSize();
      int h = pane.getHeight();
      if (prefSize.height != h) {
        setPreferredSize(new Dimension(0, h));
        revalidate();
      }
    }

    public DummyGutter(EditorPane pane) {
      this.pane = pane;
    }
  }

  /**
   * This panel contains two items, the selection margin, and the gutter.
   * There are not any borders or insets added by this class.
   */
  private static class GutterPanel extends JPanel {
    private EditorPane pane;

    public GutterPanel(EditorPane pane) {
      super(new BorderLayout());
      this.pane = pane;
    }
  }
}
