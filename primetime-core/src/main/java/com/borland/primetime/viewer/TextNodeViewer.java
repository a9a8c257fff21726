/*
 * Keeps a text file's Buffer and a Swing EditorDocument in step, and drives reparsing of an
 * optional TextStructure. createBufferNodeList builds a TextBufferNodeList for each buffer. The
 * first attached view list loads the buffer into a new document; after that, each insert or remove
 * writes the whole document back as encoded bytes, while outside buffer changes are read in on the
 * Swing event thread. Edits, caret moves, activation, builds and project property changes feed one
 * debounce timer that runs the structure's quick update. On save, optional whitespace and tab
 * rewrites run, and the undo hash taken then lets an undo back to that point restore the
 * unmodified state.
 */
package com.borland.primetime.viewer;

import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.build.CompilerEncodings;
import com.borland.primetime.build.StaticBuildListener;
import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.LocationDependentScanning;
import com.borland.primetime.editor.TextEditorKit;
import com.borland.primetime.ide.Context;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectAdapter;
import com.borland.primetime.node.ProjectListener;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.node.TextStructure;
import com.borland.primetime.node.TextStructurePropertyGroup;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.JavaOutputStreamWriter;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.BufferListener;
import com.borland.primetime.vfs.BufferUpdater;
import com.borland.primetime.vfs.ReadOnlyException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Segment;

public class TextNodeViewer extends AbstractTextNodeViewer {
  /**
   * Process-wide switch read by bufferSaving; when false, none of the save-time whitespace or tab
   * options is applied, whatever the editor settings say.
   */
  private static boolean saveOptionsEnabled = true;

  static boolean isSaveOptionsEnabled() {
    return saveOptionsEnabled;
  }

  /**
   * Enables all trailing whitespace removal, and tab conversion.
   */
  public static void enableSaveOptions() {
    saveOptionsEnabled = true;
  }

  /**
   * Prevents all trailing whitespace removal, and tab conversion.
   */
  public static void disableSaveOptions() {
    saveOptionsEnabled = false;
  }

  /**
   * Gives each file node's buffer a TextBufferNodeList, and the node must be a TextFileNode. A
   * structure is made only when the node names a structure class, so the list may hold a null
   * structure. Reflection failures become AssertionException.
   */
  protected BufferNodeList createBufferNodeList(Buffer editBuffer, FileNode node) {
    try {
      TextFileNode tNode = (TextFileNode)node;
      TextStructure structure = null;
      Class s =  tNode.getTextStructureClass();
      if (s != null) {
        structure = (TextStructure)s.newInstance();
        structure.setFileNode(tNode);
      }
      return new TextBufferNodeList(editBuffer, structure, EditorManager.getEditorKit(tNode.getEditorKitClass()), tNode.getEncoding());
    } catch (InstantiationException ex) {
      throw new AssertionException();
    } catch (IllegalAccessException ex2) {
      throw new AssertionException();
    }
  }

  /**
   * Bridges one Buffer and its EditorDocument for every view of the node. As BufferUpdater it
   * supplies the document bytes, as DocumentListener it pushes edits into the buffer, as
   * BufferListener it reloads the document and hooks saving, and as CaretListener it postpones
   * structure parsing while the caret moves.
   */
  private class TextBufferNodeList extends BufferNodeList implements CaretListener, BufferUpdater, DocumentListener, BufferListener {
    private final TextNodeViewer viewer;
    private ProjectListener projectListener;
    private StaticBuildListener buildListener;
    /**
     * True when a document edit is waiting for a structure update. Activation and build triggers
     * schedule without setting it, so only edits make viewerDeactivated force a final update.
     */
    private boolean pendingUpdate;
    /**
     * Debounce timer for structure parsing; null means no update is scheduled.
     */
    private Timer parseTimer;
    /**
     * Editors that got this list as caret listener when the timer was made, kept so stopTimer can
     * detach exactly those.
     */
    private EditorPane[] caretPanes;
    /**
     * Modified flag to restore, and the undo-manager hash of the document, both as of the last
     * save; undoHash is -1 until a save records one, and changedUpdate compares against it to spot
     * an undo back to the saved text.
     */
    private boolean restoreModified;
    private int undoHash;
    private String encoding;
    private TextEditorKit editorKit;
    private TextStructure structure;
    private EditorDocument document;
    private Buffer buffer;

    /**
     * Serializes the entire document, from offset 0 to its length, through the editor kit into
     * bytes in the node's encoding; buffer.setContent(this) pulls content through here. Location
     * and I/O failures become AssertionException.
     */
    public byte[] getBufferContent(Buffer b) {
      try {
        int max = document.getLength();
        ByteArrayOutputStream b_out = new ByteArrayOutputStream();
        OutputStreamWriter out = new JavaOutputStreamWriter(b_out,
                                                            CompilerEncodings.propertyToConverterName(encoding));
        editorKit.write(viewer.context.getNode(), out, document, 0, max);
        // Closing flushes the writer so all characters reach the byte stream before toByteArray.
        out.close();
        return b_out.toByteArray();
      } catch(BadLocationException e) {
        throw new AssertionException(e.getMessage());
      } catch(IOException e) {
        throw new AssertionException(e.getMessage());
      }
    }

    public void caretUpdate(CaretEvent event) {
      // Each caret move pushes the parse back by a full delay, so parsing waits until the caret
      // rests.
      if (parseTimer != null) { // restart timer
        parseTimer.restart();
      }
    }

    public void changedUpdate(DocumentEvent event) {
      // A change that brings the undo state back to the hash recorded at save means the text
      // matches what was saved, so the buffer is refreshed and its modified flag set back to
      // restoreModified, which a save leaves false.
      if (buffer.isModified()) {
        if (undoHash == document.getUndoManager().getCurrentUndoHashCode()) {
          buffer.updateContent();
          buffer.setModified(restoreModified);
        }
      }
    }

    public void removeUpdate(DocumentEvent event) {
      syncBufferContent();
    }

    public void insertUpdate(DocumentEvent event) {
      syncBufferContent();
    }

    private void syncBufferContent() {
      try {
        // Passing this as updater makes bufferChanged ignore the echo, so the document is not
        // reloaded from its own bytes. On a read-only buffer the failure is swallowed and the
        // buffer keeps its old content while the document keeps the edit.
        buffer.setContent(this);
      } catch (ReadOnlyException ex) {}
      // true marks the update as pending because it comes from an edit.
      scheduleStructureUpdate(true);
    }

    public synchronized void bufferStateChanged(Buffer b, int bit, int op) {
      // Bits 0 and 1 of op become the two updateViews flags.
      updateViews((op&1)!=0, (op&2)!=0);

    }

    /**
     * Reloads the document from the buffer after a change made by anything but this list. The
     * first call, with document null, creates the document through the editor kit, passing the
     * node when the kit scans location-dependently. Later calls detach this listener first so
     * reading the text in does not echo back into the buffer.
     */
    public synchronized void bufferChanged(final Buffer b, BufferUpdater updater) {
      if (updater == this) return;
      final boolean first = (document == null);
      if (first) {
        if (editorKit instanceof LocationDependentScanning) {
          document = (EditorDocument)((LocationDependentScanning)editorKit).createDefaultDocument(
                           (FileNode)viewer.context.getNode());
        }
        else {
          document = (EditorDocument)editorKit.createDefaultDocument();
        }
      } else {
        document.removeDocumentListener(this);
      }
      class BufferReader implements Runnable {
        private final boolean firstLoad;
        private final Buffer source;
        private final TextBufferNodeList list;

        /**
         * Skips the load when documentOf(list) is null, which happens if the last view list was
         * removed before a queued run.
         */
        public void run() {
          try {
            if (documentOf(list) != null) {
              InputStream in = source.getInputStream();
              InputStreamReader reader;
              try {
                // An unknown encoding name falls back to the platform default charset, with a
                // message on stderr.
                reader = new InputStreamReader(in, CompilerEncodings.propertyToConverterName(encodingOf(list)));
              } catch (UnsupportedEncodingException ex5) {
                System.err.println(Res.unsupportedEncodingMessage + ex5.getMessage());
                reader = new InputStreamReader(in);
              }
              try {
                editorKitOf(list).read(viewerOf(list).context.getNode(), reader, documentOf(list), 0);
                updateViews();
                if (firstLoad) {
                  // Only the first load clears undo history and copies the buffer's modified flag,
                  // so the initial text cannot be undone away.
                  documentOf(list).getUndoManager().discardAllEdits();
                  setRestoreModified(list, source.isModified());

                }
                // Listening resumes only after reading, so the load itself never calls
                // syncBufferContent.
                documentOf(list).addDocumentListener(list);
                if (structureOf(list) != null)  {
                  // A full structure update runs right after the load, which makes any scheduled
                  // quick update redundant, so the timer is stopped.
                  structureOf(list).updateStructure(documentOf(list));
                  stopTimerOf(list);
                }
              } finally {
                reader.close();
              }
            }
          } catch (BadLocationException ex) {
            ex.printStackTrace(System.err);
          } catch (IOException ex) {
            ex.printStackTrace(System.err);
          } catch (Exception ex2) {
            ex2.printStackTrace();
          }
        }

        BufferReader(TextBufferNodeList param2, Buffer param3, boolean param4) {
          this.list = param2;
          this.source = param3;
          this.firstLoad = param4;
        }
      }

      try {
        // Reads run on the Swing event thread: inline when already there, otherwise queued with
        // invokeLater, in which case this method returns before the document is filled.
        if (SwingUtilities.isEventDispatchThread()) {
          (new BufferReader(this, b, first)).run();
        } else {
          SwingUtilities.invokeLater(new BufferReader(this, b, first));
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    /**
     * Rewrites the document line by line just before the buffer saves, when any of the three
     * editor options is on and save options are enabled. Afterwards it records the undo hash and
     * clears restoreModified, so an undo back to this state reads as unmodified. No edit here
     * touches a newline, so the line count stays fixed and re-reading each line element picks up
     * the earlier edits.
     */
    public void bufferSaving(Buffer b) {
      // Strip trailing spaces and tab conversion
      boolean unTab = EditorManager.isBooleanOptionValue("removeLeadingTabs");
      boolean tab = EditorManager.isBooleanOptionValue("insertLeadingTabs");
      boolean strip = EditorManager.isBooleanOptionValue("stripTrailingSpace");
      int tabSize = EditorManager.getTabSize();
      char[] charBuffer = new char[1];

      // insertLeadingTabs is consulted only inside this block, so spaces-to-tabs runs only when
      // removeLeadingTabs is off.
      if ((unTab || tab || strip) && isSaveOptionsEnabled()) {
        try {
          Element root = document.getDefaultRootElement();
          int lineCount = root.getElementCount();
          Segment segment = new Segment();
          for (int i = 0; i < lineCount; i++) {
            Element lineElement = root.getElement(i);
            int lineStart = lineElement.getStartOffset();
            int lineEnd = lineElement.getEndOffset();
            // Line length includes the trailing newline.
            int lineLength = lineEnd - lineStart;
            int end = 0;
            document.getText(lineStart, lineLength, segment);
            // Strip trailing spaces
            if (strip) {
              // Starts one before the last character to skip the newline, and counts spaces and
              // tabs backwards. For "ab  \n" at offset 0, lineLength is 5, end becomes 2, and
              // remove(2, 2) drops both spaces.
              int start = segment.offset + lineLength - 2;
              for (int pos = start; pos >= segment.offset; pos--) {
                char ch = segment.array[pos];
                if ((ch != ' ') && (ch != '\t')) {
                  break;
                }
                end++;
              }
              if (end > 0) {
                document.remove(lineEnd - end - 1, end);
                lineLength = lineLength - end;
              }
            }
            // Tab conversion
            if (unTab) { // Tabs to spaces
              int startPos = -1;
              document.getText(lineStart, lineLength, segment);
              // Each leading tab expands to at most tabSize spaces, so tabSize times lineLength is
              // enough; the doubled size leaves room for later lines.
              if (charBuffer.length < (tabSize * lineLength)) {
                charBuffer = new char[tabSize * lineLength * 2];
              }
              int j;
              int tabCount = 0;
              int spaceCount = 0;
              // Scans only leading whitespace. A line whose indent has no tab leaves startPos at
              // -1 and is untouched.
              for(j = segment.offset; j < segment.offset + lineLength; j++) {
                char ch = segment.array[j];
                if (ch == '\t') {
                  // On the first tab, the spaces before it are copied as they are. Then this tab
                  // and each following tab pad to the next multiple of tabSize, while spaces stay
                  // one to one.
                  startPos = j - segment.offset;
                  tabCount++;
                  if (startPos > 0) {
                    System.arraycopy(segment.array, segment.offset, charBuffer, 0, startPos);
                  }
                  // start rest of line with tabstop
                  for(int m = startPos % tabSize; m < tabSize; m++) {
                    charBuffer[startPos++] = ' ';
                    spaceCount++;
                  }
                  j++;
                  for(; j < segment.offset + lineLength; j++) {
                    ch = segment.array[j];
                    if (ch == '\t') {
                      tabCount++;
                      for(int k = startPos % tabSize; k < tabSize; k++) {
                        charBuffer[startPos++] = ' ';
                        spaceCount++;
                      }
                    } else if (ch == ' ') {
                      charBuffer[startPos++] = ' ';
                    } else {
                      break;
                    }
                  }
                  break;
                } else if (ch != ' ') {
                  break;
                }
              }
              if (startPos != -1) {
                // startPos is the expanded indent width. Subtracting the spaces generated by tabs
                // and adding one per tab gives the original indent length. With tabSize 4, "  \tx"
                // gives startPos 4, spaceCount 2 and tabCount 1, so remove(lineStart, 3) runs and
                // four spaces are inserted.
                document.remove(lineStart, startPos - spaceCount + tabCount);
                document.insertString(lineStart, new String(charBuffer, 0, startPos), null);
              }
            } else if (tab) { // Spaces to Tabs
              document.getText(lineStart, lineLength, segment);
              if (charBuffer.length < lineLength) {
                charBuffer = new char[lineLength * 2];
              }
              int tabCount;
              int spaceCount;
              tabCount = spaceCount = 0;
              boolean unevenIndent = false;
              int lead;
              // tabCount here is the indent's column width: a tab jumps to the next tab stop and a
              // space adds one. A tab that follows any space marks the indent uneven.
              for(lead = segment.offset; lead < segment.offset + segment.count; lead++) {
              char ch = segment.array[lead];
              if (ch == '\t') {
                if (spaceCount > 0)
                  unevenIndent = true;
                tabCount += tabSize - tabCount % tabSize;
              } else {
              if (ch == ' ') {
                spaceCount++;
                tabCount++;
              } else {
                break;
              }
            }
          }

          // lead becomes the number of leading whitespace characters to replace.
          lead -= segment.offset;
          // An even indent with fewer than tabSize spaces is left alone; for example, "\t  x" with
          // tabSize 4 is skipped.
          if (!unevenIndent && spaceCount < tabSize)
            continue;
            // The width becomes as many tabs as fit, plus the remainder in spaces. With tabSize 4,
            // six spaces give x 1 and y 2, so the line starts with one tab and two spaces; "  \t"
            // has width 4 and becomes one tab.
            int x = tabCount / tabSize;
            int y = tabCount % tabSize;
            int z = x + y;
            for(int m = 0; m < z; m++)
              charBuffer[m] = m >= tabCount / tabSize ? ' ' : '\t';

            document.remove(lineStart, lead);
            document.insertString(lineStart, new String(charBuffer, 0, z), null);
            }
          }
        } catch (BadLocationException ex) {
          ex.printStackTrace();
        }
      }
      // Taken after the rewrites, so the saved text including them is the reference that
      // changedUpdate compares with.
      undoHash = document.getUndoManager().getCurrentUndoHashCode();
      restoreModified = false;
    }

    public void bufferLoaded(Buffer b) {}

    /**
     * When the last view list goes, nodeViewLists is null. Listeners and timer are then dropped,
     * the document and its undo history are released, and undoHash resets, so a later
     * addNodeViewList builds a fresh document.
     */
    public synchronized void removeNodeViewList(NodeViewList nl) {
      super.removeNodeViewList(nl);
      if (nodeViewLists == null) {
        // no more viewers of this document - detach bufferListener
        viewerDeactivated();
        buffer.removeBufferListener(this);
        document.removeDocumentListener(this);
        document.getUndoManager().discardAllEdits();
        document = null;
        undoHash = -1;
      }
    }

    /**
     * The first view list triggers a load with a null updater, which bufferChanged never skips,
     * before this list starts listening to the buffer.
     */
    public synchronized void addNodeViewList(NodeViewList nl) {
      if (nodeViewLists == null) {
        bufferChanged(buffer, null);
        buffer.addBufferListener(this);
      }
      super.addNodeViewList(nl);
    }

    public Document getDocument() {
      return document;
    }

    public boolean isReadOnly() {
      return buffer.isReadOnly();
    }

    public boolean isModified() {
      return buffer.isModified();
    }

    public TextStructure getTextStructure() {
      return structure;
    }

    /**
     * Hides the views' popup menus and unregisters the build and project listeners. If an edit is
     * still waiting and the structure asks for it, a full structure update runs before the timer
     * stops.
     */
    public void viewerDeactivated() {
      if (viewer.hasExistingEditor()) {
        TextView views[] = getNodeViewList(viewer, (FileNode)viewer.getContext().getNode()).getViews();
        int c = views.length;
        for (int i = 0; i < c; i++) {
          views[i].popupMenu.setVisible(false);
        }
      }
      if (buildListener != null) {
        BuildProcess.removeStaticBuildListener(buildListener);
        buildListener = null;
      }
      if (projectListener != null) {
        viewer.context.getNode().getProject().removeProjectListener(projectListener);
        projectListener = null;
      }
      if (parseTimer != null) {
        // check for pending update
        if (document != null && pendingUpdate && (structure != null)) {
          if (structure.updateOnDeactivate()) {
            structure.updateStructure(document);
          }
        }
        stopTimer();
      }
    }

    /**
     * Registers build and project listeners only when the structure asks for them and none is
     * registered yet, so repeated activation does not stack them. Build start cancels a scheduled
     * parse and build finish schedules one; these triggers and activation schedule with pending
     * false.
     */
    public void viewerActivated() {
      if (buildListener == null && structure != null && structure.updateOnBuild()) {
        buildListener = new StaticBuildListener() {
          private final TextBufferNodeList list;

          public void buildFinish(BuildProcess process) {
            scheduleUpdateOf(list, false);
          }

          public void buildStart(BuildProcess process)
          {
            stopTimerOf(list);
          }

          {
            list = TextBufferNodeList.this;
          }
        };
        BuildProcess.addStaticBuildListener(buildListener);
      }
      if ((document != null) && (structure != null)) {
        if (structure.updateOnActivate()) {
          scheduleStructureUpdate(false);
        }
      }
      if (projectListener == null && structure != null && structure.updateOnProjectSettingChange()) {
        projectListener = new ProjectAdapter() {
          private final TextBufferNodeList list;

          public void projectPropertyChanged(Project project, String node, String property, String oldValue, String newValue) {
            scheduleUpdateOf(list, false);
          }

          {
            list = TextBufferNodeList.this;
          }
        };
        viewer.context.getNode().getProject().addProjectListener(projectListener);
      }
    }

    /**
     * Clears the pending flag, drops the timer and detaches the caret listeners added by
     * scheduleStructureUpdate; the null checks let it run when nothing is scheduled.
     */
    private void stopTimer() {
      pendingUpdate = false;
      if (parseTimer != null) {
        parseTimer.stop();
        parseTimer = null;
      }
      if (caretPanes != null) {
        for (int i = 0; i < caretPanes.length; i++) {
          if (caretPanes[i] != null)
            caretPanes[i].removeCaretListener(this);
        }
        caretPanes = null;
      }
    }

    /**
     * Starts or restarts the debounce timer. The first call after a stop also makes this list a
     * caret listener on each view's editor. When the timer fires, it stops for good if there is no
     * structure, if updateStructureQuickly returns true, or if the timer was already stopped;
     * otherwise it restarts and tries again after another delay.
     */
    private void scheduleStructureUpdate(boolean pending) {
      // The OR keeps an earlier edit's pending flag when a later non-edit trigger schedules.
      pendingUpdate |= pending;
      if (parseTimer == null) {
        final TextView views[] = getNodeViewList(viewer, (FileNode)viewer.getContext().getNode()).getViews();
        final EditorPane[] panes = new EditorPane[views.length];
        for(int i = 0; i < views.length; i++) {
          EditorPane editor = views[i].getEditor();
          if(editor != null)
            editor.addCaretListener(this);
          panes[i] = editor;
        }
        caretPanes = panes;

        parseTimer = new Timer(TextStructurePropertyGroup.getParseDelay(), new ActionListener() {
          private final EditorPane[] editorPanes;
          private final TextBufferNodeList list;

          public void actionPerformed(ActionEvent event) {
            if (structureOf(list) == null || structureOf(list).updateStructureQuickly(documentOf(list)) || parseTimerOf(list) == null) {
              for(int y = 0; y < editorPanes.length; y++) {
                JTextComponent jtextcomponent = editorPanes[y];
                if(jtextcomponent != null)
                  jtextcomponent.removeCaretListener(list);
              }
              stopTimerOf(list);
              return;
            } else {
              parseTimerOf(list).restart();
              return;
            }
          }

          {
            list = TextBufferNodeList.this;
            editorPanes = panes;
          }
        });
      }
      parseTimer.restart();
    }

    /**
     * The document is not created here; the first addNodeViewList loads it from the buffer.
     */
    public TextBufferNodeList(Buffer buffer, TextStructure structure, TextEditorKit editorKit, String encoding) {
      viewer = TextNodeViewer.this;
      undoHash = -1;
      restoreModified = false;
      parseTimer = null;
      pendingUpdate = false;
      this.buffer = buffer;
      this.structure = structure;
      this.editorKit = editorKit;
      this.encoding = encoding;
    }

    /**
     * Accessors used by the local and anonymous classes.
     */
    boolean setRestoreModified(TextBufferNodeList textbuffernodelist, boolean newVal)
    {
      return textbuffernodelist.restoreModified = newVal;
    }

    TextNodeViewer viewerOf(TextBufferNodeList textbuffernodelist)
    {
      return textbuffernodelist.viewer;
    }

    TextEditorKit editorKitOf(TextBufferNodeList textbuffernodelist)
    {
      return textbuffernodelist.editorKit;
    }

    String encodingOf(TextBufferNodeList textbuffernodelist)
    {
      return textbuffernodelist.encoding;
    }

    void scheduleUpdateOf(TextBufferNodeList textbuffernodelist, boolean flag)
    {
      textbuffernodelist.scheduleStructureUpdate(flag);
    }

    void stopTimerOf(TextBufferNodeList textbuffernodelist)
    {
      textbuffernodelist.stopTimer();
    }

    Timer parseTimerOf(TextBufferNodeList textbuffernodelist)
    {
      return textbuffernodelist.parseTimer;
    }

    EditorDocument documentOf(TextBufferNodeList textbuffernodelist)
    {
      return textbuffernodelist.document;
    }

    TextStructure structureOf(TextBufferNodeList textbuffernodelist)
    {
      return textbuffernodelist.structure;
    }
  }

  /**
   * Forwards activation changes to the shared buffer list when it is a TextBufferNodeList, after
   * the superclass handling.
   */
  public void viewerDeactivated() {
    super.viewerDeactivated();
    BufferNodeList l = getNodeViewList(this, (FileNode)context.getNode()).getBufferNodeList();
    if (l instanceof TextBufferNodeList) {
      ((TextBufferNodeList)l).viewerDeactivated();
    }
  }

  public void viewerActivated(boolean isInitial) {
    super.viewerActivated(isInitial);
    BufferNodeList l = getNodeViewList(this, (FileNode)context.getNode()).getBufferNodeList();
    if (l instanceof TextBufferNodeList) {
      ((TextBufferNodeList)l).viewerActivated();
    }
  }

  /**
   * Returns the description of this viewer.
   */
  public String getViewerDescription() {
    return Res.sourceCodeEditorText;
  }

  public String getViewerTitle() {
    return Res.sourceText;
  }

  public TextNodeViewer(Context context) {
    super(context);
  }
}
