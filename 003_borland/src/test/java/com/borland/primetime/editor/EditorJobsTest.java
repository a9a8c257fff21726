package com.borland.primetime.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.borland.primetime.editor.codeformatting.BasicCodeFormatter;
import com.borland.primetime.editor.codeformatting.CodeFormatter;
import com.borland.primetime.editor.codeformatting.CodeFormattingManager;
import com.borland.primetime.editor.selectionmargin.SelectionMarginOpenTool;

import org.junit.Test;

/**
 * Jobs of the editor in the IDE: a text view can be made (the selection margin OpenTool loads and
 * registers its option), new editors draw in the editor font, and Format File has a formatter for
 * plain text.
 */
public class EditorJobsTest {

  @Test
  public void editorsGetTheSelectionMarginOptionAndTheEditorFont() {
    SelectionMarginOpenTool.initOpenTool((byte) 4, (byte) 0);
    assertNotNull(EditorManager.getEditorOption(SelectionMarginOpenTool.PROP_LINE_NUMBER));
    assertEquals(EditorManager.getFont(), EditorManager.createEditor(null).getFont());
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
}
