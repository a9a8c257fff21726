package com.borland.primetime.editor;

import com.borland.primetime.node.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Keymap;
import javax.swing.text.Segment;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
* EditorKit for plain ascii text.
*
*/
public class TextEditorKit extends DefaultEditorKit {
  public static final String EndOfLineStringProperty = "__EndOfLine__";
  /**
   * This is 32768 chars, used as the read chunk size and the initial capacity of the load buffer.
   */
  private static final int BUFFER_SIZE = 0x8000;

  protected BasicStyleMap styleMap;
  protected Map registeredKeymaps = new HashMap(2);

  private static boolean useVariableWidthFont = false;

  static {
    String bp = "primetime.editor.";
    String uvwf = bp + "useVariableWidthFont";
    // Only the exact value "true" of primetime.editor.useVariableWidthFont turns this on.
    if(System.getProperty(uvwf, "false").equals("true")) {
      useVariableWidthFont = true;
    }
  }

  static boolean isVariableWidthFont() {
    return useVariableWidthFont;
  }

  public Action[] getActions() {
    new EditorActions();
    return EditorActions.getActions();
  }

  /**
   * Setting "0" is also used when there is no node. It takes the EOL string stored on the
   * document, falling back to "\n". "1" uses the platform separator, "2" CRLF, "3" LF, "4" CR, and
   * any other value gives "\n".
   */
  private String getLineEnding(Node node, Document doc) {
    String ret;
    ret = "\n";
    String endSetting="0";
    if (node != null) {
      endSetting = EditorPropertyGroup.LINE_ENDING_STYLE.getValue( node.getProject() );
    }
    if (endSetting.equals("0")) {
      Object p = doc.getProperty(EndOfLineStringProperty);
      if (p!= null) {
        if (p instanceof String) {
          ret = (String) p;
        }
      }
    } else if (endSetting.equals("1")){
      //OS
      ret = System.getProperty("line.separator", ret);
    } else if (endSetting.equals("2")){
      ret = "\r\n";
    } else if (endSetting.equals("3")){
      ret = "\n";
    } else if (endSetting.equals("4")){
      ret = "\r";
    }
    return ret;
  }

  public void write(Node node, Writer out, Document doc, int pos, int len)
  throws IOException, BadLocationException {
    if ((pos < 0) || ((pos + len) > doc.getLength())) {
      throw new BadLocationException("TextEditorKit.write", pos);
    }
    Segment segment = new Segment();
    int end = len;
    int offs = pos;
    String lineEnding = getLineEnding(node, doc);
    // With a "\n" ending, text is copied unchanged. Otherwise each '\n' is written as lineEnding;
    // for example, "a\nb" with "\r\n" becomes "a\r\nb". Text is fetched in chunks of at most 4096
    // chars.
    if (!lineEnding.equals("\n")) {
      while (end > 0) {
        int length = Math.min(end, 4096);
        doc.getText(offs, length, segment);
        int pos1 = segment.offset;
        char[] p = segment.array;
        int i = pos1;
        int limit = i + segment.count;
        while (i < limit) {
          if (p[i] == '\n') {
            // Write the run before the newline, skipping it when it is empty.
            if (i > pos1) {
              out.write(p, pos1, i - pos1);
            }
            out.write(lineEnding);
            pos1 = i + 1;
          }
          i++;
        }
        // Write whatever follows the last newline in this chunk.
        if (i > pos1) {
          out.write(p, pos1, i - pos1);
        }

        offs += length;
        end -= length;
      }
    } else {
      while (end > 0) {
        int length = Math.min(end, 4096);
        doc.getText(offs, length, segment);
        out.write(segment.array, segment.offset, segment.count);
        offs += length;
        end -= length;
      }
    }
    // Store the ending actually used, so a later save with setting "0" repeats it.
    out.flush();
    // save the docs EOL string
    doc.putProperty(EndOfLineStringProperty, lineEnding);
  }

  /**
   * Save the document content to a stream.
   *
   * @param out the stream to save to
   * @param doc the document to save from
   * @param start the beginning position in the document.  It must be greater
   *   than or equal 0 and less than or equal to the length of the
   *   document.
   * @param len the length of the content to save
   */
  public void write(Writer out, Document doc, int start, int len) throws IOException,
      BadLocationException {
    write(null, out, doc, start, len);
  }

/**
* Replace the document content by loading with the
* Reader.  Only the range that differs from the current content
* is removed and inserted.
*/
  public void read(Node node, Reader in, Document doc, int textOffset)
  throws IOException, BadLocationException {
    StringBuffer newBuf = new StringBuffer(BUFFER_SIZE);
    char[] cbuf = new char[BUFFER_SIZE];
    int ret;
    // p keeps the previous char across reads, so a CR at the end of one chunk and an LF at the
    // start of the next still make a single line break.
    char p = 0;
    char c;
    int crlfCnt = 0, lfCnt = 0;
    while((ret = in.read(cbuf)) != -1){
      int inOffs = 0, outOffs = 0;
      while(inOffs < ret) {
        c = cbuf[inOffs ++];
        // convert "\r\n" to "\n"
        if(c == '\n') {
          lfCnt ++;
          // An LF that follows a CR is dropped, because the CR has already produced a '\n'. lfCnt
          // counts every LF, including those in CRLF pairs.
          if(p == '\r') {
            p = c;
            continue;
          }
        }
        p = c;
        // convert "\r" to "\n"
        if(c == '\r') {
          crlfCnt ++;
          c = '\n';
        }
        // replace \f with \n
        if(c == '\f') c = '\n';
        // outOffs never passes inOffs because output never grows, so cbuf can be compacted in
        // place.
        cbuf[outOffs ++] = c;
      }
      newBuf.append(cbuf, 0, outOffs);
    }
    String eolStyle = "\n";
    // Any CR together with any LF means "\r\n", so mixed files count as CRLF. For example,
    // "a\r\nb\r\n" gives 2 and 2, and so "\r\n". CRs alone mean "\r"; otherwise the ending is
    // "\n".
    if(crlfCnt > 0 && lfCnt > 0) eolStyle = "\r\n";
    else if(crlfCnt > 0 && lfCnt == 0) eolStyle = "\r";
    doc.putProperty(EndOfLineStringProperty, eolStyle);
    int docLen = doc.getLength(), newLen = newBuf.length();
    // textOffset is not used; an empty document takes the whole text in one insert.
    if(docLen == 0) { // Optimize for an initial load
      doc.insertString(0, new String(newBuf), null);
      return;
    }
    else if(newLen == 0) { // Optimize for a complete delete
      doc.remove(0, docLen);
      return;
    }
    String oldStrBuf = doc.getText(0, docLen);
    char[] oldArr = new char[docLen];
    oldStrBuf.getChars(0, docLen, oldArr, 0);
    char[] newArr = new char[newLen];
    newBuf.getChars(0, newLen, newArr, 0);
    // find common chars front of both arrays
    int different = 0;
    int oldchar = docLen-1;
    int newchar = newLen-1;
    int i = 0;
    // different ends at the first mismatch or at the shorter length. i starts at the last index of
    // the shorter text.
    for(i = Math.min(oldchar,newchar); i >= different; different++) {
      if(oldArr[different] != newArr[different]) break;
    }
    // same chars at end of both arrays
    for(; i >= different; oldchar--,newchar--, i--) {
      if(oldArr[oldchar] != newArr[newchar]) break;
    }
    // group the edit for undo, starting at the first difference
    JBUndoManager undoManager = null;
    if(doc instanceof EditorDocument) {
      undoManager = ((EditorDocument)doc).getUndoManager();
      // The remove and insert below form one undo group, so they undo as a single step.
      undoManager.startUndoGroup(different, different);
    }
    // The remove runs before the insert, so the offset different is valid for both.
    if(oldchar >= different) doc.remove(different, oldchar-different+1);
    if(newchar >= different) doc.insertString(different,
        new String(newArr, different,newchar-different+1),null);
    if(undoManager != null) undoManager.endUndoGroup(different, different);
  }

  /**
  * Replace the document content by loading with the
  * Reader.  Only the range that differs from the current content
  * is removed and inserted.
  */
  public void read(Reader in, Document doc, int textOffset)
      throws IOException, BadLocationException {
    read(null, in, doc, textOffset);
  }

  /**
   * Save the document content to a stream.
   *
   * @param out the stream to save to
   * @param doc the document to save from
   * @param start the beginning position in the document.  It must be greater
   *   than or equal 0 and less than or equal to the length of the
   *   document.
   * @param len the length of the content to save
   */
  public void write(Node node, OutputStream out, Document doc, int start, int len)
  throws IOException, BadLocationException {
    // Uses the platform default charset. The write call flushes the writer.
    Writer writer = new OutputStreamWriter(out);
    write(node, writer, doc, start, len);
  }

  /**
  * Save the document content to a stream.
  *
  * @param out the stream to save to
  * @param doc the document to save from
  * @param start the beginning position in the document.  It must be greater
  *   than or equal 0 and less than or equal to the length of the
  *   document.
  * @param len the length of the content to save
  */
  public void write(OutputStream out, Document doc, int start, int len)
      throws IOException, BadLocationException {
    write(null, out, doc, start, len);
  }

  /**
  * Replace the document content by loading with the
  * stream.  Only the range that differs from the current content
  * is removed and inserted.
  */
  public void read(Node node, InputStream in, Document doc, int textOffset)
  throws IOException, BadLocationException {
    // Uses the platform default charset.
    Reader reader = new InputStreamReader(in);
    read(node, reader, doc, textOffset);
  }

/**
* Replace the document content by loading with the
* stream.  Only the range that differs from the current content
* is removed and inserted.
*/
  public void read(InputStream in, Document doc, int textOffset)
      throws IOException, BadLocationException{
    read(null, in, doc, textOffset);
  }

  public Caret createCaret() {
    return null;
  }

  /**
  * @return the view factory for the EditorView.
  */
  public ViewFactory getViewFactory() {
    return new ViewFactory(){
      public View create(Element e) {
        // Every element gets an EditorView, whatever its type.
        return new EditorView(e);
      }
    };
  }

  public Document createDefaultDocument() {
    EditorDocument doc = new EditorDocument();
    doc.setStyleMap(getStyleMap());
    doc.setScanner(createScanner());
    return doc;
  }

  public Object clone() {
    // The new kit has a fresh style map, and registered keymaps are not carried over.
    return new TextEditorKit();
  }

  public String getContentType() {
    return "text/plain";
  }

  public void install(JEditorPane pane) {
    Keymap keymap = getKeymap(EditorManager.getKeymapName());
    // If no keymap is registered under the current name, the pane keeps its existing keymap.
    if(keymap != null) pane.setKeymap(keymap);
  }

  public Keymap getKeymap(String keymapName) {
    return (Keymap)registeredKeymaps.get(keymapName);
  }

  public void registerKeymap(Keymap keymap) {
    // Registering a second keymap with the same name replaces the first.
    registeredKeymaps.put(keymap.getName(), keymap);
  }

  public BasicStyleMap getStyleMap() {
    return styleMap;
  }

  /**
   * Plain text has no language scanner, so smart paste leaves it alone; its words are still
   * marked as identifiers, for sync edit to link the repeated ones. Numbers and symbols stay plain.
   */
  public Scanner createScanner() {
    return new NullScanner() {
      private Scanner words = new AbstractScanner() {
        protected int checkNumber(int state) {
          return -1;
        }

        protected boolean isSymbol(char c) {
          return false;
        }
      };

      public void parse(DocumentEvent e) {
        words.parse(e);
      }
    };
  }

  public TextEditorKit() {
    styleMap = new BasicStyleMap();
  }

  /**
   * The version bytes are not used.
   */
  public static void initOpenTool(byte major, byte minor) {
    EditorManager.registerEditorKit(new TextEditorKit());
    new EditorPane.HighlightMark();
  }
}
