package com.borland.primetime.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.borland.primetime.editor.codeformatting.BasicCodeFormatter;
import com.borland.primetime.editor.codeformatting.CodeFormatter;
import com.borland.primetime.editor.codeformatting.CodeFormattingManager;
import com.borland.primetime.editor.selectionmargin.SelectionMarginOpenTool;
import com.borland.primetime.insight.template.CodeTemplate;
import com.borland.primetime.insight.template.CommonTemplateSet;
import com.borland.primetime.insight.template.TemplateManager;
import com.borland.primetime.insight.template.TemplatePropertyGroup;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.properties.Property;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.vfs.Url;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Jobs of the editor in the IDE: a text view can be made (the selection margin OpenTool loads and
 * registers its option), new editors draw in the editor font (its letters too, whatever the
 * colour scheme), Format File has a formatter for plain text and keeps the last newline, selected
 * text is dragged and dropped, code templates outlive a restart, and sync edit links the repeated
 * words of plain text.
 */
public class EditorJobsTest {

  @Test
  public void editorsGetTheSelectionMarginOptionAndTheEditorFont() {
    SelectionMarginOpenTool.initOpenTool((byte) 4, (byte) 0);
    assertNotNull(EditorManager.getEditorOption(SelectionMarginOpenTool.PROP_LINE_NUMBER));
    assertEquals(EditorManager.getFont(), EditorManager.createEditor(null).getFont());
  }

  @Test
  public void lettersFollowTheEditorFontUnderAChosenScheme() throws Exception {
    BasicStyleMap.initOpenTool((byte) 4, (byte) 0);
    ColorSchemeManager.initOpenTool((byte) 4, (byte) 0);
    PropertyManager.initializeProperties(new Url(Files.createTempDirectory("scheme").toFile()));
    ColorPropertyGroup.CURRENT_SCHEME.setValue("classic");
    ColorPropertyGroup.readProperties();
    EditorPane editor = EditorManager.createEditor(null);
    editor.setText("mmmm");
    EditorManager.setFont(new Font("Monospaced", Font.PLAIN, 12));
    int small = inkWidth(editor);
    EditorManager.setFont(new Font("Monospaced", Font.PLAIN, 24));
    assertTrue(inkWidth(editor) > small * 3 / 2);
  }

  /** The right end of what the editor draws on its background. */
  private static int inkWidth(EditorPane editor) {
    BufferedImage image = new BufferedImage(400, 60, BufferedImage.TYPE_INT_RGB);
    editor.setSize(400, 60);
    Graphics g = image.getGraphics();
    editor.paint(g);
    g.dispose();
    int right = 0;
    for (int y = 0; y < 60; y++)
      for (int x = 0; x < 400; x++)
        if (image.getRGB(x, y) != editor.getBackground().getRGB()) right = Math.max(right, x);
    return right;
  }

  @Test
  public void formatFileRewritesIndentsInTabsOrSpacesAndTracksTheCaret() {
    BasicCodeFormatter.initOpenTool((byte) 4, (byte) 0);
    CodeFormatter formatter = CodeFormattingManager.getCodeFormatters("text/plain")[0];
    formatter.setTabSize(4);
    formatter.setUseTabChar(true);
    assertEquals(" a\n\t  b\n\t\tc\n", formatter.formatBuffer(" a\n      b\n \t \tc\n".toCharArray()));
    // line 2, column 8 was after "b"; its indent went from 6 characters to 3
    assertEquals(SourcePosition.make(2, 5), formatter.getTrackedPos(2, 8));
    formatter.setUseTabChar(false);
    String code = "x\n\ty\n\tz";
    // only line 2 is formatted
    assertEquals("x\n    y\n\tz",
                 formatter.formatBuffer(code.toCharArray(), SourcePosition.make(2, 1), SourcePosition.make(3, 1)));
  }

  @Test
  public void formatFileKeepsTheLastNewline() throws Exception {
    BasicCodeFormatter.initOpenTool((byte) 4, (byte) 0);
    Url settings = new Url(Files.createTempDirectory("format").toFile());
    PropertyManager.initializeProperties(settings);
    Browser.setDefaultProjectUrl(settings.getRelativeUrl("default.ptp"));
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        new Browser();
      }
    });
    EditorPane editor = EditorManager.createEditor(null);
    editor.setText("a\n  b\n");
    EditorActions.ACTION_FormatFile.actionPerformed(new ActionEvent(editor, 0, null));
    assertEquals("a\n  b\n", editor.getText());
  }

  /**
   * Shows text in an editor, selects start..end and drags with the mouse from the position from
   * to the position to; returns the text after the drop.
   */
  private static String dragSelection(final String text, final int start, final int end, int from,
                                      int to) throws Exception {
    BasicStyleMap.initOpenTool((byte) 4, (byte) 0);
    final EditorPane editor = EditorManager.createEditor(null);
    final JFrame frame = new JFrame();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        editor.setText(text);
        frame.getContentPane().add(editor);
        frame.setBounds(0, 0, 400, 200);
        frame.setVisible(true);
      }
    });
    Thread.sleep(1000);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        editor.requestFocus();
        editor.select(start, end);
      }
    });
    Point origin = editor.getLocationOnScreen();
    Rectangle fromView = editor.modelToView(from);
    Rectangle toView = editor.modelToView(to);
    Robot robot = new Robot();
    robot.setAutoDelay(40);
    robot.mouseMove(origin.x + fromView.x + 3, origin.y + fromView.y + 5);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    for (int i = 1; i <= 10; i++)
      robot.mouseMove(origin.x + fromView.x + 3 + (toView.x + 1 - fromView.x - 3) * i / 10,
                      origin.y + fromView.y + 5 + (toView.y - fromView.y) * i / 10);
    Thread.sleep(300);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    Thread.sleep(800);
    frame.dispose();
    return editor.getText();
  }

  @Test
  public void selectedTextDragsToItsDropPoint() throws Exception {
    String text = dragSelection("bee\nline two here\n", 0, 3, 1, 12);
    // "bee" is moved from line 1 into line 2, not copied, and not a selection stretched to there
    assertEquals("\nline two here\n", text.replace("bee", ""));
    assertTrue(text.indexOf("bee") > 5);
  }

  @Test
  public void textSelectedToTheEndDragsWhole() throws Exception {
    // "cd" runs to the end of the text; all of it moves to the start
    assertEquals("cdab ", dragSelection("ab cd", 3, 5, 4, 0));
  }

  @Test
  public void templatesRecordedInTheSettingsLoadAfterTheirOpenToolsRan() throws Exception {
    PropertyManager.initializeProperties(new Url(Files.createTempDirectory("templates").toFile()));
    GlobalArrayProperty recorded = new GlobalArrayProperty("editor.template", "common.templates");
    recorded.setValues(new String[] {"hdr,header one,File: $CurrentFile"});
    PropertyManager.writeProperties();
    recorded.setValues(new String[0]);
    // as at a start: the edition turns templates on, the OpenTools run, then the settings are read
    Browser.setProperty(new InfoBooleanProperty("PrimeTime", "edition") {
      protected boolean findBoolean(Property property) {
        return true;
      }
    });
    CommonTemplateSet.initOpenTool((byte) 4, (byte) 0);
    TemplatePropertyGroup.initOpenTool((byte) 4, (byte) 0);
    PropertyManager.readProperties();
    CodeTemplate template = TemplateManager.getRegisteredTemplateSets()[0].getTemplates()[0];
    assertEquals("hdr", template.getTemplateName());
    assertEquals("File: $CurrentFile", template.getExpandedString());
  }

  @Test
  public void aRecordedTemplateWithoutADescriptionLoads() throws Exception {
    PropertyManager.initializeProperties(new Url(Files.createTempDirectory("templates").toFile()));
    Browser.setProperty(new InfoBooleanProperty("PrimeTime", "edition") {
      protected boolean findBoolean(Property property) {
        return true;
      }
    });
    new GlobalArrayProperty("editor.template", "common.templates").setValues(new String[] {"sep,,// ----"});
    CommonTemplateSet set = new CommonTemplateSet();
    set.readProperties();
    CodeTemplate template = set.getTemplates()[0];
    assertEquals("sep", template.getTemplateName());
    assertEquals("", template.getDescription());
    assertEquals("// ----", template.getExpandedString());
  }

  @Test
  public void syncEditStartedByItsKeyChangesEveryOccurrenceInTheSelection() {
    BasicStyleMap.initOpenTool((byte) 4, (byte) 0);
    LiveTemplateAction.initOpenTool((byte) 4, (byte) 0);
    EditorPane editor = EditorManager.createLinkedEditorPane(null);
    editor.setText("alpha beta alpha\ngamma alpha\nalpha\n");
    editor.select(0, 28);
    CUAKeyBinding.createDefaultKeymap().getAction(KeyStroke.getKeyStroke(KeyEvent.VK_L,
        InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK)).actionPerformed(new ActionEvent(editor, 0, null));
    assertTrue(((LinkedEditorPane) editor).isInLinkedEditMode());
    editor.replaceSelection("omega");
    // the word after the selection is not linked
    assertEquals("omega beta omega\ngamma omega\nalpha\n", editor.getText());
  }
}
