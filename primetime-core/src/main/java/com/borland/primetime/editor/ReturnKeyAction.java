package com.borland.primetime.editor;

import com.borland.primetime.editor.codeformatting.CodeFormattingManager;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;

import java.awt.event.ActionEvent;
import java.util.StringTokenizer;

import javax.swing.text.Caret;
import javax.swing.text.Element;
import javax.swing.text.Segment;

public class ReturnKeyAction extends EditorAction
{
  /**
   * Number of lines the inserted text has beyond the usual continuation line; it extends the range
   * of lines re-indented after a multi-line insertion.
   */
  public int extraIndentCount = 0;

  private int countLines(String str)
  {
    int num = 0;
    StringTokenizer tokens = new StringTokenizer(str, "\n");
    return tokens.countTokens();
  }

  public void actionPerformed(ActionEvent actionMsg)
  {
    extraIndentCount = 0;
    EditorPane comp = this.getEditorTarget(actionMsg);

    if ((comp == null) || (!comp.isEditable()) || (!comp.isEnabled())) {
      return;
    }
    try
    {
      EditorDocument doc = (EditorDocument)comp.getDocument();
      Element root = doc.getDefaultRootElement();
      Caret caret = comp.getCaret();
      // Dot and mark differ only when text is selected; deleting it first leaves a single caret
      // position for the rest of the method.
      boolean hasSelection = caret.getDot() != caret.getMark();
      if (hasSelection) {
        comp.replaceSelection("");
      }
      int pos = comp.getCaretPosition();
      // Element indices are zero-based, while getTextLine and SmartIndent take one-based line
      // numbers, so cl + 1 is the current line and cl + 2 the line created by the newline.
      int cl = root.getElementIndex(pos);      // Current line (looking at original pos)
      Element line = root.getElement(cl);

      String currentLine = comp.getTextLine(cl + 1);

      // A line element's end offset includes its trailing newline, so this holds when the caret
      // sits just before that newline.
      boolean eol = (line.getEndOffset() == pos + 1);

      // Overwrite mode moves to the start of the next line without editing; on the last line
      // nothing happens.
      if (!EditorManager.isInsertMode()) {
        if (cl < root.getElementCount() - 1)
          comp.setCaretPosition(root.getElement(cl + 1).getStartOffset());
        return;
      }
      // Nothing precedes the caret on this line, so there is no comment or brace to continue.
      if (line.getStartOffset() == pos) {
        comp.replaceSelection("\n");
        return;
      }

      String insertStr = "\n";
      Segment lastPart = new Segment();

      int pos1 = line.getStartOffset();
      int pos2 = line.getEndOffset();

      // Check for comment.
      doc.getText(pos1, pos2 - pos1, lastPart);

      boolean inCommentBlock = false;
      boolean stopLooking = false;
      for (int s = lastPart.offset; (s < lastPart.offset + pos - pos1) && (!stopLooking); s++) {
        char ch = lastPart.array[s];
        switch (ch) {
          case '/':
            if ((s < lastPart.offset + pos - pos1 - 1) && (lastPart.array[(s + 1)] == '/'))
              break;
            inCommentBlock = true;
            break;
          case '*':
            inCommentBlock = true;
            break;
          default:
            continue;
          }
          stopLooking = true;
      }

      // A line that SmartIndent reports as holding code, such as "a = b * c", is treated as code
      // despite its '*'.
      if ((inCommentBlock) && (SmartIndent.hasProgrammingCode(cl + 1, doc))) {
        inCommentBlock = false;
      }

      if (comp.getContentType().equals("text/xml")) {
        inCommentBlock = false;
      }
      if (inCommentBlock) {
        char prevChar2 = '\000';
        char prevChar1 = '\000';
        // Editing javadoc.
        boolean foundJavadoc = false;
        // Scan backwards from the caret for a comment opener or closer.
        for (int s = lastPart.offset + pos - pos1 - 1; 
          (inCommentBlock) && (s >= lastPart.offset); s--) {
          char ch = lastPart.array[s];
          switch (ch) {
          case '/':
            if (prevChar2 == '*') {
              insertStr = new StringBuffer().append(insertStr).append("* ").toString();
              inCommentBlock = false;
              foundJavadoc = true;
            }
            else if (prevChar1 == '*')
              inCommentBlock = false;
            else {
              prevChar1 = ch;
              prevChar2 = '\000';
            }
            break;
          case '*':
            if (prevChar1 == '*')
              prevChar2 = '*';
            else if (prevChar1 == '/')
              inCommentBlock = false;
            else {
              prevChar1 = ch;
              prevChar2 = '\000';
            }
            break;
          default:
            prevChar1 = ch;
            prevChar2 = '\000';
          }
        }
          
        boolean atEndOfLine = true;
        for (int s = pos - pos1; s < pos2 - pos1 - 1; s++) {
          if ((lastPart.array[s] == ' ') || (lastPart.array[s] == '\t')) continue;
          atEndOfLine = false;
          break;
        }

        if (foundJavadoc) {
          // Look forward for the end of the comment; close it if another comment starts first or none is found.
          for (int l = cl; l < root.getElementCount(); l++) {
            char ch1 = '\000';

            if (cl != l) {
              line = root.getElement(l);
              pos1 = line.getStartOffset();
              pos2 = line.getEndOffset();
              doc.getText(pos1, pos2 - pos1, lastPart);
            }
            for (int s = lastPart.offset + (cl != l ? 0 : pos - pos1); 
              (foundJavadoc) && 
              (s < lastPart.offset + lastPart.count); s++) {
              char ch = lastPart.array[s];
              switch (ch) {
              case '/':
                if (ch1 == '*')
                  foundJavadoc = false;
                else
                  ch1 = ch;
                break;
              case '*':
                if (ch1 == '/') {
                  insertStr = this.fillinJavadoc(comp, doc, cl, insertStr);
                  extraIndentCount += 1;
                  insertStr = new StringBuffer().append(insertStr).append("\n*/").toString();
                  foundJavadoc = false;
                }
                else
                  ch1 = ch;
                break;
              default:
                ch1 = ch;
              }
            }
            if (!foundJavadoc)
              break;
            if (l == root.getElementCount() - 1) {
              insertStr = this.fillinJavadoc(comp, doc, cl, insertStr);
              extraIndentCount += 1;
              insertStr = new StringBuffer().append(insertStr).append("\n*/").toString();
              break;
            }
          }

        }

        if (inCommentBlock) {
          // Search the previous lines for the comment opener.
          for (int l = cl - 1; l >= 0; l--) {
            char ch1 = '\000';
            prevChar2 = '\000';
            line = root.getElement(l);
            pos1 = line.getStartOffset();
            pos2 = line.getEndOffset();
            doc.getText(pos1, pos2 - pos1, lastPart);

            for (int s = lastPart.offset + lastPart.count - 1; 
              (inCommentBlock) && 
              (s >= lastPart.offset); s--) {
              char ch = lastPart.array[s];
              switch (ch) {
              case '/':
                if (prevChar2 == '*') {
                  insertStr = new StringBuffer().append(insertStr).append("* ").toString();
                  inCommentBlock = false;
                } else if (ch1 == '*') {
                  inCommentBlock = false;
                } else {
                  ch1 = ch;
                  prevChar2 = '\000'; } break;
              case '*':
                if (ch1 == '*')
                  prevChar2 = '*';
                else if (ch1 == '/') {
                  inCommentBlock = false;
                } else {
                  ch1 = ch;
                  prevChar2 = '\000'; } break;
              default:
                ch1 = ch;
                prevChar2 = '\000';
              }
            }
            if (!inCommentBlock)
              break;
          }
        }
      }
      else
      {
        if (EditorManager.isBooleanOptionValue("generateMatchingBrace"))
        {
          // Brace generation only applies with the caret at the end of a line that holds code.
          if ((eol) && (SmartIndent.hasProgrammingCode(cl + 1, doc))) {
            int nestLevel = 0;
            int noticeLine = 0;

            int numLines = comp.getLineCount();
            if ((numLines > cl) && (comp.getEditorKit().getContentType().equals("text/java"))) {
              // For Java, adds up '{' minus '}' counts over all lines; a positive nestLevel means
              // more braces are opened than closed, and noticeLine is the first line holding a '{'
              // (0 if none).
              for (int l = 1; l <= numLines; l++) {
                int nestCount = SmartIndent.getSymbolCount(doc, l, "{");
                if ((noticeLine == 0) && (nestCount > 0)) {
                  noticeLine = l;
                }
                nestLevel += nestCount;
                nestLevel -= SmartIndent.getSymbolCount(doc, l, "}");
              }
            }

            // Holds when the first '{' is on the current line or earlier, or when the document has
            // none.
            if (noticeLine < cl + 2) {
              if (SmartIndent.getLastSymbolChar(doc, cl + 1) == '{') {
                if (nestLevel > 0) {
                  SmartIndent si = new SmartIndent(comp);
                  comp.startUndoGroup();
                  // Splits "if (x) {|" into an indented empty line, then inserts "\n}" at the
                  // indented caret, indents the brace line and returns the caret to the empty
                  // line.
                  doc.insertString(pos, "\n", null);
                  comp.setCaretPosition(pos + 1);
                  si.performSmartIndent(cl + 2);
                  comp.endUndoGroup();

                  comp.startUndoGroup();
                  int newPos = comp.getCaretPosition();
                  doc.insertString(newPos, "\n}", null);
                  line = root.getElement(cl + 1);
                  si.performSmartIndent(cl + 3);

                  comp.setCaretPosition(newPos);
                  si.performSmartIndent(cl + 2);
                  comp.endUndoGroup();

                  return;
                }
              }
              else if (nestLevel > 0) {
                // The line does not end with '{' yet braces are unbalanced, so a '}' is put on the
                // new indented line.
                SmartIndent si = new SmartIndent(comp);
                comp.startUndoGroup();
                doc.insertString(pos, "\n", null);
                comp.setCaretPosition(pos + 1);
                si.performSmartIndent(cl + 2);
                comp.endUndoGroup();

                comp.startUndoGroup();
                doc.insertString(comp.getCaretPosition(), "}", null);
                int newPos = si.getMatchingBraceLineNumber(cl + 2, '}');

                Browser browser = Browser.findBrowser(comp);
                Project project = browser.getActiveProject();
                if (project == null) {
                  project = Browser.findBrowser(comp).getActiveProject();
                }

                // When a code formatter exists, the text from the matching brace's line through
                // the new brace line is selected and run through format-code; a formatting failure
                // is ignored so the undo group is still closed.
                if (CodeFormattingManager.getCodeFormatters(comp.getContentType(), project).length > 0) {
                  try {
                    Element startElement = root.getElement(newPos);
                    int startPos = startElement.getStartOffset();
                    startElement = root.getElement(cl + 1);
                    int endPos = startElement.getEndOffset();
                    comp.setCaretPosition(startPos);
                    comp.moveCaretPosition(endPos);
                    EditorActions.SmartIndentAction action = new EditorActions.SmartIndentAction("format-code");

                    action.actionPerformed(actionMsg);
                    comp.setCaretPosition(comp.getCaretPosition() - 1);
                  }
                  catch (Exception ex) {
                  }
                }
                comp.endUndoGroup();
                return;
              }
            }
          }
        }
      }
      // With both indent modes off, a plain newline needs no re-indenting.
      if ((!EditorManager.isSmartIndent()) && (!EditorManager.isClassicSmartIndent()) && (insertStr.equals("\n"))) {
        comp.replaceSelection("\n");
        return;
      }

      comp.startUndoGroup();
      // 42 is '*': the inserted text continues a comment
      if (insertStr.indexOf(42) != -1)
      {
        if ((currentLine.trim().startsWith("/**")) && (!currentLine.trim().equals("/**")) && (insertStr.length() > 4))
        {
          insertStr = new StringBuffer().append(insertStr).append(String.valueOf('\n')).toString();
          extraIndentCount += 1;
        }
        doc.insertString(pos, insertStr, null);

        SmartIndent si = new SmartIndent(comp);
        if (countLines(insertStr) == 1) {
          comp.setCaretPosition(pos + insertStr.length());
          si.performSmartIndent(cl + 2);
        }
        else {
          for (int k = cl + 1; k < cl + 3 + extraIndentCount; k++) {
            si.performSmartIndent(k);
          }

          comp.setCaretPosition(root.getElement(cl + 2).getStartOffset() - 1);
        }
      }
      else {
        doc.insertString(pos, insertStr, null);

        SmartIndent si = new SmartIndent(comp);
        // The classic indent mode uses its own indenter for the new line.
        if (EditorManager.isClassicSmartIndent()) {
          si.performClassicSmartIndent(cl + 2);
        }
        else {
          si.performSmartIndent(cl + 2);
        }
      }

      comp.endUndoGroup();
    } catch (Exception e) {
      // Document failures are printed and the key press ends without rethrowing.
      e.printStackTrace();
    }
  }

  public ReturnKeyAction(String name) { super(name);
    // Registers the description and menu group shown for this action.
    this.putValue("LongDescription", Res.returnKeyDescription);
    this.putValue("ActionGroup", Res.miscellaneousActionGroup);
  }

  public String fillinJavadoc(EditorPane comp, EditorDocument doc, int line, String preExistingJavadocText) {
    return preExistingJavadocText;
  }
}
