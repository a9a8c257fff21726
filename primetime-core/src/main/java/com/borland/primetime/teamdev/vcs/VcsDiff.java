/*
 * Shows an older revision of a file in an editor and marks in the gutter the lines that differ,
 * using the diff entries held by the Diff superclass. The old text, optionally reformatted through
 * CodeFormattingManager first, replaces the editor document; entries of type 1 then insert their
 * new lines and mark them with the add icon, and entries of type 3 mark lines already present with
 * the delete icon. After all entries are applied, the final line index of each mark is stored in
 * addGutterMarks and deleteGutterMarks, which each call replaces with new maps.
 */
package com.borland.primetime.teamdev.vcs;

import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.GutterMark;
import com.borland.primetime.editor.MergeConflictScanner;
import com.borland.primetime.editor.codeformatting.CodeFormattingManager;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Diff;
import com.borland.primetime.util.DiffEntry;
import com.borland.primetime.util.Icons;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.Style;

public class VcsDiff extends Diff {

    private static final Icon addIcon = Icons.getIcon(com.borland.primetime.teamdev.frontend.DiffView.class,"image/plus.gif");
    private static final Icon deleteIcon = Icons.getIcon(com.borland.primetime.teamdev.frontend.DiffView.class,"image/minus.gif");
    public HashMap deleteGutterMarks = new HashMap();
    public HashMap addGutterMarks = new HashMap();

    /**
     * When isFormatNeeded is false, formatType is not used.
     */
    public void showDiffInEditor(EditorPane edit,
                                 BufferedReader oldVersionRevisionedStream,
                                 boolean isFormatNeeded,
                                 String formatType) {
        BufferedReader oldVersionStream = oldVersionRevisionedStream;
        if (isFormatNeeded){
            StringBuffer oldVersionStringBuffer = new StringBuffer();
            // The formatter gets the active project of the browser found for this object, or the
            // default project if there is none.
            Project currentProject = Browser.findBrowser(this).getActiveProject();
            if (currentProject==null){
                currentProject = Browser.getDefaultProject();
            }
            try {
                // Lines are joined with the platform separator and none follows the last line, so
                // "a\nb\n" read as two lines becomes "a", separator, "b".
                String oneLine = oldVersionRevisionedStream.readLine();
                String separator = System.getProperty("line.separator");
                while(oneLine!=null){
                    oldVersionStringBuffer.append(oneLine);
                    oneLine = oldVersionRevisionedStream.readLine();
                    if (oneLine!=null) oldVersionStringBuffer.append(separator);
                }
                oldVersionRevisionedStream.close();
                String formattedString = CodeFormattingManager.formatCode(formatType,
                                                                          currentProject,
                                                                          oldVersionStringBuffer.toString());
                oldVersionStream = new BufferedReader(new StringReader(formattedString));
            } catch (IOException e) {
                // A read failure returns before the editor is touched.
                e.printStackTrace();
                return;
            }
        }

        Vector adds = new Vector();
        Vector dels = new Vector();
        // The maps are replaced rather than cleared, so a map fetched from an earlier call keeps
        // its old contents.
        addGutterMarks = new HashMap();
        deleteGutterMarks = new HashMap();

        EditorDocument doc;

        try {
            doc = (EditorDocument)edit.getDocument();
            // The whole document becomes the old text; if clearing or loading fails, the method
            // returns with empty maps and no marks.
            doc.remove(0,doc.getLength());

            EditorKit kit = edit.getEditorKit();

            // Merge-conflict handling in the document's scanner is switched off before the old
            // text is loaded.
            if(doc.getScanner() instanceof com.borland.primetime.editor.MergeConflictScanner) {
	      ((com.borland.primetime.editor.MergeConflictScanner)doc.getScanner()).setMergeConflictsEnabled(false);
            }

            kit.read(oldVersionStream,doc,0);
        } catch (Exception e) { e.printStackTrace(); return; }

        Style removedStyle = doc.getStyleMap().getStyle(16);
        Style addedStyle = doc.getStyleMap().getStyle(15);

        // Each type 1 insert pushes every following line down while startLine is used as given, so
        // entries have to arrive from the bottom of the file upward, which this iterator is relied
        // on for.
        Iterator e = reverseIterator();
        int linesInserted = 0;
        while (e.hasNext()) {
            DiffEntry entry = (DiffEntry) e.next();
            Element root = doc.getDefaultRootElement();

            switch (entry.type) {
                case 1:
                    // When startLine equals the line count the target line does not exist yet, so
                    // a newline is appended to create it.
                    if (entry.startLine == root.getElementCount()) {
                        try {
                            // append a line so that the start line exists
                            doc.insertString(doc.getLength(),"\n",null);
                        } catch (Exception e2) { e2.printStackTrace(); }
                    }

                    final int startOffset = root.getElement(entry.startLine).getStartOffset();
                    StringBuffer sb = new StringBuffer();
                    // The strings are joined with nothing between them, so each newLines string
                    // must carry its own line end for the marks on startLine to startLine+n-1 to
                    // land on the inserted lines.
                    for (int i=0; i<entry.newLines.length; i++) {
                        sb.append(entry.newLines[i]);
                    }
                    try {
                        doc.insertString(startOffset, sb.toString(), null);
                    } catch (Exception e2) { e2.printStackTrace(); }

                    // Add Gutter marks.
                    for (int i=0; i<entry.newLines.length; i++) {
                        GutterMark mark = new GutterMark(false, addIcon, addedStyle);
                        doc.setLineMark(entry.startLine+i, mark);
                        adds.addElement(mark);
                    }
                    break;

                // Deleted lines are already in the old text and only get marks: with startLine 5
                // and count 2, elements 4 and 5 are marked. Entry types other than 1 and 3 are
                // ignored.
                case 3:
                    for (int i=0; i<entry.count; i++) {
                        GutterMark mark = new GutterMark(false, deleteIcon, removedStyle);
                        doc.setLineMark(entry.startLine+i-1, mark);
                        dels.addElement(mark);
                    }
                    break;
            }
        }

        // Indexes are read only after every entry is applied, because later inserts above a mark
        // move it; marks that end on the same line overwrite one another in the map.
        for (int i=0; i<adds.size(); i++) {
            GutterMark mark = (GutterMark)adds.elementAt(i);
            int index = doc.getMarkIndex(mark);
            addGutterMarks.put(new Integer(index), mark);
        }

        for (int i=0; i<dels.size(); i++) {
            GutterMark mark = (GutterMark)dels.elementAt(i);
            int index = doc.getMarkIndex(mark);
            deleteGutterMarks.put(new Integer(index), mark);
        }
    }

    /**
     * Shows the diff without reformatting the old text.
     */
    public void showDiffInEditor(EditorPane edit, BufferedReader oldVersionStream) {
        showDiffInEditor(edit, oldVersionStream,false,"text/plain");
    }

    public VcsDiff() {
        deleteGutterMarks = new HashMap();
    }
}
