package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.build.CompilerEncodings;
import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.LineMark;
import com.borland.primetime.editor.TextEditorKit;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.teamdev.vcs.VCS;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.ui.MessageLabel;
import com.borland.primetime.util.Icons;
import com.borland.primetime.viewer.AbstractTextNodeViewer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MergeConflictPanel extends JPanel
{

   static Class viewerClass;

   static Class myClass;

   /**
    * myClass is resolved on the first icon and reused by the rest; all icons are looked up
    * relative to the DiffView class.
    */
   public static final Icon minusIcon = Icons.getIcon(myClass != null ? myClass : (myClass = loadClassByName("com.borland.primetime.teamdev.frontend.DiffView")), "image/minus2.gif");
   /**
    * The icon for the minus sign selected when
    * the radio button is selected.
    */
   public static final Icon minusSelectedIcon = Icons.getIcon(myClass != null ? myClass : (myClass = loadClassByName("com.borland.primetime.teamdev.frontend.DiffView")), "image/minussel2.gif");
   /**
    * The icon for the plus sign
    */
   public static final Icon plusIcon = Icons.getIcon(myClass != null ? myClass : (myClass = loadClassByName("com.borland.primetime.teamdev.frontend.DiffView")), "image/plus2.gif");
   /**
    * The icon for the plus sign selected when
    * the radio button is selected.
    */
   public static final Icon plusSelectedIcon = Icons.getIcon(myClass != null ? myClass : (myClass = loadClassByName("com.borland.primetime.teamdev.frontend.DiffView")), "image/plussel2.gif");
   /**
    * The blank icon to use when there is not
    * supposed to be a plus or minus sign.
    */
   public static final Icon blankIcon = Icons.getIcon(myClass != null ? myClass : (myClass = loadClassByName("com.borland.primetime.teamdev.frontend.DiffView")), "image/blank.gif");
   /**
    * The icon to use when the local radio button
    * around a merge conflict group is not selected.
    */
   public static final Icon localIcon = Icons.getIcon(myClass != null ? myClass : (myClass = loadClassByName("com.borland.primetime.teamdev.frontend.DiffView")), "image/local.gif");
   /**
    * The icon to use when the local radio button
    * around a merge conflict group is selected.
    */
   public static final Icon localSelectedIcon = Icons.getIcon(myClass != null ? myClass : (myClass = loadClassByName("com.borland.primetime.teamdev.frontend.DiffView")), "image/localsel.gif");
   /**
    * The icon to use when the repo radio button
    * around a merge conflict group is not selected.
    */
   public static final Icon repoIcon = Icons.getIcon(myClass != null ? myClass : (myClass = loadClassByName("com.borland.primetime.teamdev.frontend.DiffView")), "image/repo.gif");
   /**
    * The icon to use when the repo radio button
    * around a merge conflict group is selected.
    */
   public static final Icon repoSelectedIcon = Icons.getIcon(myClass != null ? myClass : (myClass = loadClassByName("com.borland.primetime.teamdev.frontend.DiffView")), "image/reposel.gif");
   /**
    * Indicator to show whether a particular merge conflict uses local or repo.
    * Default is true, meaning local (workspace)
    */
   private boolean localChoices[];

   /**
    * Populates the preview document using the user's choices
    */
   private void rebuildResult()
   {
      resultConflictLines = new ArrayList();
      StringBuffer buffer = new StringBuffer();
      StringTokenizer st = new StringTokenizer(fileContents, "\n");
      int currentGroup = 0;
      boolean lastLocal = false;
      boolean useRepo = false;
      boolean local;
      boolean repo;
      try
      {
         int lineCount = 0;
         LineNumberReader reader = new LineNumberReader(new StringReader(fileContents));
         String line = reader.readLine();
         boolean firstLine = true;
         local = false;
         repo = false;
         while (line != null)
         {
            if (!firstLine)
            {
               // The separator is prepended before knowing whether the line is kept, but firstLine
               // only turns false once something is appended, so the result never starts with a
               // separator.
               line = lineSeparator + line;
            }
            // trim() also strips the separator just prepended, so the marker tests still see the
            // line's own text and indented markers are recognised.
            if (line.trim().startsWith(mergeConflictStartMarker))
            {
               // The choice is looked up by conflict order, the same order in which
               // loadEditorContents sized localChoices from this text, so each start marker has a
               // matching entry.
               lastLocal = (this.localChoices[currentGroup]);
               useRepo = !lastLocal;
               local = true;
               repo = false;
               resultConflictLines.add(new ArrayList());
            }
            else if (line.trim().startsWith(mergeConflictDividerMarker))
            {
               local = false;
               repo = true;
            }
            else if (line.trim().startsWith(mergeConflictEndMarker))
            {
               local = false;
               repo = false;
               currentGroup++;
            }
            else if (!local && !repo)
            {
               buffer.append(line);
               lineCount++;
               firstLine = false;
            }
            else if (local)
            {
               // Lines of the side not chosen are dropped without advancing lineCount, so every
               // recorded index is a 0-based line position in the result text.
               if (lastLocal)
               {
                  ((ArrayList) resultConflictLines.get(resultConflictLines.size() - 1)).add(new Integer(lineCount));
                  buffer.append(line);
                  lineCount++;
                  firstLine = false;
               }
            }
            else if (useRepo)
            {
               ((ArrayList) resultConflictLines.get(resultConflictLines.size() - 1)).add(new Integer(lineCount));
               // Repo lines are recorded under the newest group, the one opened by the last start
               // marker.
               buffer.append(line);
               lineCount++;
               firstLine = false;
            }
            line = reader.readLine();
         }
         if (fileContents.endsWith("\n"))
         {
            buffer.append(lineSeparator);
         }
         // The recorded indices only hold for this text, so the line marks below are applied after
         // setText.
         resultPane.setText(buffer.toString());

      }
      catch (IOException ex)
      {
         ex.printStackTrace();
      }

      for (int i = 0; i < resultConflictLines.size(); i++)
      {
         ArrayList list = (ArrayList) resultConflictLines.get(i);
         for (int j = 0; j < list.size(); j++)
         {
            int n = ((Integer) list.get(j)).intValue();
            resultDocument.setLineMark(n, new LineMark(resultDocument.getStyleMap().getStyle(15)));
         }
      }

      // The preview gutter rebuilds its labels from the fresh groups, so this must run before any
      // previewGutter.updateIcons call that reads them.
      previewGutter.setGroups(resultConflictLines);
   }

   /**
    * Causes all three editor panes to scroll to view of currently selected conflict
    *
    * @param i the index of the conflict to scroll to
    */
   protected void gotoConflict(int i)
   {
      // Out-of-range indices, including -1 from stepping before the first conflict, are ignored.
      if (i <= -1 || i >= workspaceConflictLines.size())
      {
         return;
      }
      ArrayList workspaceLines = (ArrayList) workspaceConflictLines.get(i);
      ArrayList repoLines = (ArrayList) repoConflictLines.get(i);
      ArrayList resultLines = (ArrayList) resultConflictLines.get(i);
      // Each pane is skipped when its group has no lines.
      if (workspaceLines.size() > 0)
      {
         // Shows two lines of context above the conflict. A conflict at line 10 gets top line 8;
         // one at line 2 is held at 1.
         int line1 = Math.max(1, ((Integer) workspaceLines.get(0)).intValue() - 2);
         workspacePane.setCaretPosition(line1, 1);
         workspacePane.setTopLine(line1);
      }
      if (repoLines.size() > 0)
      {
         int line1 = Math.max(1, ((Integer) repoLines.get(0)).intValue() - 2);
         repoPane.setCaretPosition(line1, 1);
         repoPane.setTopLine(line1);
      }
      if (resultLines.size() > 0)
      {
         int line1 = Math.max(1, ((Integer) resultLines.get(0)).intValue() - 2);
         resultPane.setCaretPosition(line1, 1);
         resultPane.setTopLine(line1);
      }
   }


   /**
    * Action is called when the Repo Gutter icon is clicked.
    *
    * @param cindex the index of the conflict
    * @param move   if true, move the focus
    */
   public void repoRadioButtonClicked(int cindex, boolean move)
   {
      localChoices[cindex] = false;
      setCurrentConflict(cindex);

      ArrayList lines = (ArrayList) workspaceConflictLines.get(cindex);
      for (int x = 0; x < lines.size(); x++)
      {
         int n = ((Integer) lines.get(x)).intValue();
         // Replaces the first mark on each line; it relies on every conflict line already carrying
         // a mark, which the load pass through workspaceRadioButtonClicked sets.
         workspaceDocument.removeLineMark(workspaceDocument.getLineMarks(n)[0]);
         // The side not chosen gets style 16 and the chosen side style 15, the reverse of
         // workspaceRadioButtonClicked.
         workspaceDocument.setLineMark(n, new LineMark(repoDocument.getStyleMap().getStyle(16)));
      }

      lines = (ArrayList) repoConflictLines.get(cindex);
      for (int x = 0; x < lines.size(); x++)
      {
         int n = ((Integer) lines.get(x)).intValue();
         repoDocument.removeLineMark(repoDocument.getLineMarks(n)[0]);
         repoDocument.setLineMark(n, new LineMark(repoDocument.getStyleMap().getStyle(15)));
      }


      // The result is rebuilt before the gutters refresh, since the preview gutter's labels come
      // from resultConflictLines.
      rebuildResult();
      repoGutter.updateIcons();
      workspaceGutter.updateIcons();
      previewGutter.updateIcons();

      //move the focus to the appropriate conflict block
      if (move)
      {
         // Keeps the conflict at the same distance from the top in both panes. With the repo
         // conflict at 40 and the repo top at 30, adjusted is 10; a workspace conflict at 55 then
         // gets top line 45. A conflict above the view gives 0.
         int adjusted = Math.max(0, ((Integer) ((ArrayList) repoConflictLines.get(cindex)).get(0)).intValue() - repoPane.getTopLine());
         int workspaceLine = ((Integer) ((ArrayList) workspaceConflictLines.get(cindex)).get(0)).intValue();
         workspacePane.setTopLine(Math.max(workspaceLine - adjusted, 0));

         workspaceLine = ((Integer) ((ArrayList) resultConflictLines.get(cindex)).get(0)).intValue();
         // The result pane puts the conflict two lines below its top, never above line 1.
         resultPane.setTopLine(Math.max(workspaceLine - 2, 1));
         resultPane.setCaretPosition(Math.max(workspaceLine - 2, 1), 1);

      }
   }

   /**
    * Action is called when the Local Gutter icon is clicked.
    *
    * @param cindex the index of the conflict
    * @param move   if true, move the focus
    */
   public void workspaceRadioButtonClicked(int cindex, boolean move)
   {
      localChoices[cindex] = true;
      setCurrentConflict(cindex);

      ArrayList lines = (ArrayList) workspaceConflictLines.get(cindex);
      for (int x = 0; x < lines.size(); x++)
      {
         int n = ((Integer) lines.get(x)).intValue();
         LineMark[] marks = workspaceDocument.getLineMarks(n);
         // Guards lines with no mark yet, which is the state on the first pass during loading.
         if (marks != null && marks.length > 0)
         {
            workspaceDocument.removeLineMark(marks[0]);
         }
         workspaceDocument.setLineMark(n, new LineMark(workspaceDocument.getStyleMap().getStyle(15)));
      }

      lines = (ArrayList) repoConflictLines.get(cindex);
      for (int x = 0; x < lines.size(); x++)
      {
         int n = ((Integer) lines.get(x)).intValue();
         LineMark[] marks = repoDocument.getLineMarks(n);
         if (marks != null && marks.length > 0)
         {
            repoDocument.removeLineMark(marks[0]);
         }
         repoDocument.setLineMark(n, new LineMark(repoDocument.getStyleMap().getStyle(16)));
      }

      rebuildResult();
      workspaceGutter.updateIcons();
      repoGutter.updateIcons();
      previewGutter.updateIcons();

      //move the focus to the appropriate conflict block   
      if (move)
      {
         // Same alignment as in repoRadioButtonClicked, with the workspace pane as reference and
         // the repo pane following.
         int adjusted = Math.max(0, ((Integer) ((ArrayList) workspaceConflictLines.get(cindex)).get(0)).intValue() - workspacePane.getTopLine());
         int repoLine = ((Integer) ((ArrayList) repoConflictLines.get(cindex)).get(0)).intValue();
         repoPane.setTopLine(Math.max(repoLine - adjusted, 0));

         repoLine = ((Integer) ((ArrayList) resultConflictLines.get(cindex)).get(0)).intValue();
         resultPane.setTopLine(Math.max(repoLine - 2, 1));
         resultPane.setCaretPosition(Math.max(repoLine - 2, 1), 1);
      }
   }

   /**
    * Splits the node's content into its workspace and repo sides, loads them
    * into the editor panes and records where the conflicts are.
    */
   public void loadEditorContents(HistoryViewerComponent viewerComponent)
   {

      VCS vcs = VCSUtils.getActiveVCS();
      // Without an active VCS the markers are unknown, so nothing is loaded and the panes keep
      // their old contents.
      if (vcs != null)
      {
         mergeConflictStartMarker = vcs.getMergeConflictStartMarker();
         mergeConflictDividerMarker = vcs.getMergeConflictDividerMarker();
         mergeConflictEndMarker = vcs.getMergeConflictEndMarker();
         StringBuffer workspaceBuffer = new StringBuffer();
         StringBuffer repoBuffer = new StringBuffer();
         workspaceConflictLines = new ArrayList();
         repoConflictLines = new ArrayList();
         try
         {
            //load the files into the appropriate buffers, and record where the conflicts are
            fileContents = readFileContent();
            // After this every conflict side holds at least one line, so every group gets a gutter
            // line and the scroll code can read its first entry.
            fileContents = fixConflictMarkers(fileContents);

            int workspaceLineCount = 0;
            int repoLineCount = 0;
            LineNumberReader reader = new LineNumberReader(new StringReader(fileContents));
            String line = reader.readLine();
            boolean firstRepo = true;
            boolean firstWorkspace = true;

            boolean localSide = false;
            boolean repoSide = false;
            while (line != null)
            {
               // A new group is opened in both lists at once, so workspace and repo groups share
               // one index per conflict.
               if (line.trim().startsWith(mergeConflictStartMarker))   //start of conflict block
               {
                  workspaceConflictLines.add(new ArrayList());
                  repoConflictLines.add(new ArrayList());
                  localSide = true;
                  repoSide = false;
               }
               else if (line.trim().startsWith(mergeConflictDividerMarker))
               {
                  localSide = false;
                  repoSide = true;
               }
               else if (line.trim().startsWith(mergeConflictEndMarker))
               {
                  localSide = false;
                  repoSide = false;
               }
               else if (localSide || repoSide)
               {
                  if (localSide)
                  {
                     // Each side buffer gets a separator only between lines, never before its
                     // first line.
                     if (!firstWorkspace)
                     {
                        line = lineSeparator + line;
                     }
                     firstWorkspace = false;
                     workspaceBuffer.append(line);
                     ((ArrayList) workspaceConflictLines.get(workspaceConflictLines.size() - 1)).add(new Integer(workspaceLineCount++));
                  }
                  else if (repoSide)
                  {
                     if (!firstRepo)
                     {
                        line = lineSeparator + line;
                     }
                     firstRepo = false;
                     repoBuffer.append(line);
                     ((ArrayList) repoConflictLines.get(repoConflictLines.size() - 1)).add(new Integer(repoLineCount++));
                  }
               }
               else
               {
                  // A common line goes into both buffers; it is prefixed when either buffer
                  // already has text, and both counters advance so later indices stay aligned with
                  // each pane.
                  if (!firstRepo || !firstWorkspace)
                  {
                     line = lineSeparator + line;
                  }
                  firstRepo = false;
                  firstWorkspace = false;
                  workspaceBuffer.append(line);
                  repoBuffer.append(line);
                  workspaceLineCount++;
                  repoLineCount++;
               }
               line = reader.readLine();

            }
            workspacePane.setText(workspaceBuffer.toString());
            repoPane.setText(repoBuffer.toString());
            statusBar.setConflictCount(workspaceConflictLines.size());

            //create button groups for each row of radio buttons
            ButtonGroup groups[] = new ButtonGroup[repoConflictLines.size()];
            // Every conflict starts out choosing the workspace side, matching the local states
            // below.
            localChoices = new boolean[groups.length];
            for (int x = 0; x < localChoices.length; x++)
            {
               localChoices[x] = true;  //default to always selecting local
            }

            //create each radio button group
            for (int x = 0; x < groups.length; x++)
            {
               // One ButtonGroup per conflict is shared by the workspace and repo gutters, so
               // selecting one side's radio button deselects the other side's.
               groups[x] = new ButtonGroup();
            }

            //create selected state objects for each button
            Boolean repoStates[] = new Boolean[groups.length];
            for (int x = 0; x < repoStates.length; x++)
            {
               repoStates[x] = new Boolean(false);
            }
            Boolean localStates[] = new Boolean[groups.length];
            for (int x = 0; x < localStates.length; x++)
            {
               localStates[x] = new Boolean(true);
            }

            //populate the gutter buttons
            repoGutter.setGroups(repoConflictLines, groups, repoStates);
            workspaceGutter.setGroups(workspaceConflictLines, groups, localStates);

            //trigger the local radio button for each group
            //this will display the entire buffer in the result pane and highlight lines
            for (int x = 0; x < localStates.length; x++)
            {
               // Each call marks that conflict's lines and rebuilds the result, so loading does
               // one rebuild per conflict; move is false so nothing scrolls yet.
               workspaceRadioButtonClicked(x, false);
            }
            if (localStates.length == 0)
            {
               rebuildResult();
            }

            statusBar.setFileName(viewerComponent.getNode().getDisplayName());

            //automatically goto the first conflict in the file
            if (workspaceConflictLines.size() > 0)
            {
               gotoConflict(0);
               setCurrentConflict(0);
            }

         }
         catch (IOException ex)
         {
            ex.printStackTrace();
         }
      }
   }

   /**
    * Inserts an empty line where a conflict side is empty, i.e. where the
    * divider follows the start marker or the end marker follows the divider.
    */
   private String fixConflictMarkers(String content)
   {
      StringBuffer buffer = new StringBuffer();
      LineNumberReader reader = new LineNumberReader(new StringReader(content));
      String previousLine = "";
      boolean firstLine = true;
      try
      {
         String line = reader.readLine();
         while (line != null)
         {
            if (!firstLine)
            {
               // Lines are rejoined with the platform separator, whatever separator the input
               // used.
               buffer.append(lineSeparator);
            }
            firstLine = false;
            if (
            (previousLine.startsWith(mergeConflictDividerMarker) && line.startsWith(mergeConflictEndMarker)) //empty repo side
               ||
               (previousLine.startsWith(mergeConflictStartMarker) && line.startsWith(mergeConflictDividerMarker)) //empty local side
               )
            {

               // Adjacent start and divider, or divider and end, get an empty line between them.
               // For example start, divider, X, end becomes start, empty line, divider, X, end.
               buffer.append(lineSeparator);
               buffer.append(line);
            }
            else //line is okay
            {
               buffer.append(line);
            }
            previousLine = line;
            line = reader.readLine();
         }
      }
      catch (IOException ex)
      {
         ex.printStackTrace();
      }
      // The file's last line end is kept, so the applied result ends as the file did.
      if (content.endsWith("\n"))
      {
         buffer.append(lineSeparator);
      }
      return buffer.toString();

   }

   /**
    * Reads the content of the viewed node's buffer, decoded with the node's
    * encoding (or the project's encoding).
    *
    * @return String
    */
   private String readFileContent() throws IOException
   {
      FileNode node = viewerComponent.getNode();
      byte[] content = node.getBuffer().getContent();
      String property;

      if (node instanceof FileNode)
         property = ((FileNode) node).getEncoding();
      else
         property = node.getProject().getEncoding();

      String converterName = CompilerEncodings.propertyToConverterName(property);
      // An encoding name the runtime does not know makes this throw UnsupportedEncodingException,
      // an IOException, which loadEditorContents catches.
      return new String(content, converterName);
   }

   /**
    * Applies the style map and scanner of the given editor kit to all
    * three documents.
    *
    * @param kitClass the editor kit to use when constructing the editor
    */

   public void setEditorKitClass(Class kitClass)
   {
      if (kitClass != null)
      {

         TextEditorKit kit = EditorManager.getEditorKit(kitClass);

         workspaceDocument.setStyleMap(kit.getStyleMap());
         workspaceDocument.setScanner(kit.createScanner());

         repoDocument.setStyleMap(kit.getStyleMap());
         repoDocument.setScanner(kit.createScanner());

         resultDocument.setStyleMap(kit.getStyleMap());
         resultDocument.setScanner(kit.createScanner());
      }
   }

   /**
    * Removes all Line Marks from the given EditorPane
    *
    * @param panel the EditorPane to clear marks from
    */
   public void clearLineMarks(EditorPane panel)
   {
      EditorDocument document;
      for (int x = 0; x < panel.getLineCount(); x++)
      {
         document = (EditorDocument) panel.getDocument();
         LineMark[] marks = document.getLineMarks(x);
         for (int y = 0; y < marks.length; y++)
         {
            document.removeLineMark(marks[y]);
         }
      }
   }

   /*
    *Writes the readonly results text pane back into the code for the node being viewed
    */
   private void writeResultToNode()
   {
      EditorPane workspaceEditor = null;
      try
      {
         int startLine = 1;
         if (viewerComponent.getNode() instanceof TextFileNode)
         {
            TextFileNode node = (TextFileNode) viewerComponent.getNode();
            // The viewer class is resolved on first use and cached in viewerClass.
            workspaceEditor = ((AbstractTextNodeViewer) Browser.getActiveBrowser().getViewerOfType(node, viewerClass != null ? viewerClass : (viewerClass = loadClassByName("com.borland.primetime.viewer.AbstractTextNodeViewer")))).getEditor();
            startLine = workspaceEditor.getTopLine();
            // The buffer change is wrapped in an undo group of the open editor for the node, so it
            // can be undone in one step.
            workspaceEditor.startUndoGroup();
         }
         // Marks are removed before the text is replaced, since they are tied to line numbers of
         // the old text.
         clearLineMarks(repoPane);
         clearLineMarks(workspacePane);
         clearLineMarks(resultPane);
         viewerComponent.getNode().getBuffer().setContent(resultPane.getText().getBytes(CompilerEncodings.propertyToConverterName(viewerComponent.getNode().getEncoding())));

         // Empty groups remove every radio button and icon, as the written result has no conflict
         // blocks left.
         previewGutter.setGroups(new ArrayList());
         workspaceGutter.setGroups(new ArrayList(), new ButtonGroup[0], new Boolean[0]);
         repoGutter.setGroups(new ArrayList(), new ButtonGroup[0], new Boolean[0]);

         int oldTopLine = workspacePane.getTopLine();
         workspacePane.setText(resultPane.getText());
         // Keeps the old scroll position when the new text is long enough. With old top 300 and
         // 250 lines, the top becomes 249.
         workspacePane.setTopLine(Math.min(workspacePane.getLineCount() - 1, oldTopLine));

         if (workspaceEditor != null)
         {
            try
            {
               // Restores the editor's earlier top line, clamped the same way to the new line
               // count.
               workspaceEditor.setTopLine(Math.min(startLine, workspaceEditor.getLineCount() - 1));
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }
         }

      }
      catch (IOException ex)
      {
         ex.printStackTrace();
      }
      finally
      {
         // Ends the undo group even when writing the buffer or restoring the top line throws.
         if (workspaceEditor != null)
         {
            workspaceEditor.endUndoGroup();
         }
      }
   }

   /** Builds the panel's components and layout */
   void buildLayout() throws Exception
   {

      splitContainer.setLayout(new GridBagLayout());
      bottomPanel.setLayout(new GridBagLayout());

      messageLabel.setText(Res.pickChangesMessage);
      workspacePane = EditorManager.createEditor(null);
      repoPane = EditorManager.createEditor(null);
      resultPane = EditorManager.createEditor(null);
      resultPane.setEditable(false);

      workspaceLabel.setText(Res.workspaceLabel);
      setLayout(mainLayout);
      repoLabel.setText(Res.repositoryLabel);
      bottomLabel.setText(Res.previewLabel);
      leftPanel.setLayout(leftLayout);
      rightPanel.setLayout(rightLayout);

      repoGutter = new MergeConflictsGutter(repoPane, false);
      workspaceGutter = new MergeConflictsGutter(workspacePane, true);
      previewGutter = new PreviewGutter(resultPane);

      // Documents are read only after the panes exist, and setEditorKitClass below needs them.
      repoDocument = (EditorDocument) repoPane.getDocument();
      workspaceDocument = (EditorDocument) workspacePane.getDocument();
      resultDocument = (EditorDocument) resultPane.getDocument();

      // The gutters listen to the viewport so they resize with the editor, and act as row headers
      // so they scroll vertically with it.
      repoScroll.getViewport().addChangeListener(repoGutter);
      repoScroll.setRowHeaderView(repoGutter);
      resultScroll.setRowHeaderView(previewGutter);
      workspaceScroll.getViewport().addChangeListener(workspaceGutter);
      workspaceScroll.setRowHeaderView(workspaceGutter);
      topPanel.setBorder(BorderFactory.createTitledBorder(""));
      topPanel.setLayout(new GridBagLayout());
      topPanel.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
         , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      topPanel.add(resolveButton, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0
         , GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

      statusBar = new MergeConflictStatusBar(this);
      add(topPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
         , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      add(verticalSplit, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
         , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      add(statusBar, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
         , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      verticalSplit.add(splitContainer, JSplitPane.TOP);
      splitContainer.add(horizontalSplit, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
         , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      horizontalSplit.add(leftPanel, JSplitPane.LEFT);
      leftPanel.add(workspaceLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
         , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 1, 0), 0, 0));
      leftPanel.add(workspaceScroll, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
         , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
      workspaceScroll.getViewport().add(workspacePane, null);
      workspaceScroll.getVerticalScrollBar().setFocusable(false);
      workspaceScroll.getHorizontalScrollBar().setFocusable(false);
      repoScroll.getVerticalScrollBar().setFocusable(false);
      repoScroll.getHorizontalScrollBar().setFocusable(false);
      resultScroll.getHorizontalScrollBar().setFocusable(false);
      resultScroll.getVerticalScrollBar().setFocusable(false);
      horizontalSplit.add(rightPanel, JSplitPane.RIGHT);
      rightPanel.add(repoLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
         , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 1, 0), 0, 0));
      rightPanel.add(repoScroll, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
         , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
      repoScroll.getViewport().add(repoPane, null);
      resultScroll.getViewport().add(resultPane, null);
      bottomPanel.add(bottomLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
         , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 1, 0), 0, 0));
      bottomPanel.add(resultScroll, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
         , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
      verticalSplit.add(bottomPanel, JSplitPane.BOTTOM);
      horizontalSplit.setName(Res.conflictsSplitName);
      // A resize weight of 0.5 shares extra space equally between both sides of each split.
      horizontalSplit.setResizeWeight(.5);
      verticalSplit.setResizeWeight(.5);
      horizontalSplit.setContinuousLayout(true);
      verticalSplit.setContinuousLayout(true);
      verticalSplit.setName(Res.conflictPreviewSplitName);


      if (viewerComponent.getNode() instanceof FileNode)
      {
         setEditorKitClass(((FileNode) viewerComponent.getNode()).getEditorKitClass());
      }
      // All three panes are read-only; choices are made only through the gutter buttons.
      workspacePane.setEditable(false);
      repoPane.setEditable(false);
      resolveButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            writeResultToNode();
         }
      });
   }


   /**
    * Line numbers of the repo side of each conflict in the repo pane
    */
   private ArrayList repoConflictLines;

   /**
    * Line numbers of the workspace side of each conflict in the workspace pane
    */
   private ArrayList workspaceConflictLines;

   /**
    * The file content including the merge conflict markers
    */
   private String fileContents;
   /**
    * Line numbers of the chosen side of each conflict in the preview
    */
   private ArrayList resultConflictLines;
   /**
    * The currently selected conflict
    */
   private int currentConflictIndex;
   private MessageLabel messageLabel;
   private JButton resolveButton;
   /**
    * The gutters along the edge of the text panes.
    */
   private PreviewGutter previewGutter;
   private MergeConflictsGutter workspaceGutter;
   private MergeConflictsGutter repoGutter;

   /**
    * The line separator for the OS
    */
   private String lineSeparator;
   private String mergeConflictEndMarker;
   private String mergeConflictDividerMarker;
   private String mergeConflictStartMarker;
   /**
    * Document used by the result preview pane.
    */
   private EditorDocument resultDocument;
   /**
    * Document used by the repo version pane.
    */
   private EditorDocument repoDocument;
   /**
    * Document used by the workspace version pane.
    */
   private EditorDocument workspaceDocument;
   /**
    * Main layout
    */
   private GridBagLayout mainLayout;
   /**
    * Panel for the message label and the resolve button
    */
   private JPanel topPanel;
   /**
    * The viewer used to display the content. Used to access
    * the content stored in the buffer and as part of setting
    * the editor kit class.
    */
   private HistoryViewerComponent viewerComponent;
   /**
    * Left pane layout
    */
   private GridBagLayout leftLayout;
   /**
    * Right pane layout
    */
   private GridBagLayout rightLayout;
   /**
    * The text area component for the result preview pane.
    */
   private EditorPane resultPane;
   /**
    * The text area component for the repo version pane.
    */
   private EditorPane repoPane;
   private JScrollPane resultScroll;
   private JScrollPane repoScroll;
   /**
    * The text area component for the workspace version pane.
    */
   private EditorPane workspacePane;
   private JScrollPane workspaceScroll;
   /**
    * The pane for the merged result preview pane.
    */
   private JPanel bottomPanel;
   /**
    * The pane that the horizontal split is in.
    */
   private JPanel splitContainer;
   /**
    * The right pane for the repo version and all conflicts.
    */
   private JPanel rightPanel;
   /**
    * Left pane for the local version and all conflicts.
    */
   private JPanel leftPanel;
   /**
    * Main panes split for the top and bottom pane.
    */
   private JSplitPane verticalSplit;
   /**
    * Left and right panes.
    */
   private JSplitPane horizontalSplit;
   private JLabel bottomLabel;
   private JLabel repoLabel;
   private JLabel workspaceLabel = new JLabel();

   private MergeConflictStatusBar statusBar;

   /**
    * Construct the panel and build its layout.
    *
    * @param viewerComponent HistoryViewerComponent
    */
   public MergeConflictPanel(HistoryViewerComponent viewerComponent)
   {
      super();
      repoLabel = new JLabel();
      bottomLabel = new JLabel();
      horizontalSplit = new JSplitPane();
      verticalSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
      leftPanel = new JPanel();
      rightPanel = new JPanel();
      splitContainer = new JPanel();
      bottomPanel = new JPanel();
      workspaceScroll = new JScrollPane();
      repoScroll = new JScrollPane();
      resultScroll = new JScrollPane();
      rightLayout = new GridBagLayout();
      leftLayout = new GridBagLayout();
      topPanel = new JPanel();
      mainLayout = new GridBagLayout();
      messageLabel = new MessageLabel(true);
      workspaceConflictLines = new ArrayList();
      repoConflictLines = new ArrayList();
      resultConflictLines = new ArrayList();
      // Every buffer built in this class joins lines with this separator.
      lineSeparator = System.getProperty("line.separator");
      currentConflictIndex = 0;
      resolveButton = new JButton(Res.applyButtonText);
      this.viewerComponent = viewerComponent;
      try
      {
         // A layout failure is only printed, which leaves the panel partly built.
         buildLayout();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   static Class loadClassByName(String name)
   {
      try
      {
         return Class.forName(name);
      }
      catch (ClassNotFoundException e)
      {
         // Rethrown as an unchecked error so it can be called from static field initialisers,
         // which cannot throw checked exceptions.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /*
    *Gets/sets the currently selected conflict in the document
    */
   public int getCurrentConflict()
   {
      return currentConflictIndex;
   }

   public void setCurrentConflict(int i)
   {
      int conflictCount = repoConflictLines.size();
      currentConflictIndex = i;
      // Previous is enabled past the first conflict and Next before the last. With 3 conflicts,
      // index 2 disables Next; with no conflicts both stay disabled.
      statusBar.prevBtn.setEnabled(i > 0);
      statusBar.nextBtn.setEnabled(i < conflictCount - 1);
      statusBar.setCurrentConflict(i);
      repoGutter.updateIcons();
      workspaceGutter.updateIcons();
      previewGutter.updateIcons();

   }

   /**
    * Gutter along the left side of the result pane showing icons indicating the code the user
    * has picked to use in the final result.
    */
   class PreviewGutter extends JPanel implements ChangeListener
   {

      int gutterWidth;
      EditorPane editorPane;
      private int lineHeight = 12;
      private HashMap labelsByLine = new HashMap();
      private ArrayList groups = new ArrayList();

      /**
       * Repopulates the gutter with icons
       */
      private void updateIcons()
      {
         for (int x = 0; x < groups.size(); x++)
         {
            ArrayList lines = (ArrayList) groups.get(x);
            Icon icon = MergeConflictPanel.blankIcon;
            // The current conflict gets the selected icon variant; the choice picks between the
            // local and repo icons.
            boolean selected = x == getCurrentConflict();
            if (localChoices[x] && selected)
            {
               icon = MergeConflictPanel.localSelectedIcon;
            }
            if (!localChoices[x] && selected)
            {
               icon = MergeConflictPanel.repoSelectedIcon;
            }
            if (localChoices[x] && !selected)
            {
               icon = MergeConflictPanel.localIcon;
            }
            if (!localChoices[x] && !selected)
            {
               icon = MergeConflictPanel.repoIcon;
            }

            for (int y = 0; y < lines.size(); y++)
            {
               ((JLabel) labelsByLine.get((Integer) lines.get(y))).setIcon(icon);
            }
         }
         repaint();
      }

      /**
       * Sets the group list that blocks of conflicts this gutter will display.
       * This method populates the gutter.
       *
       * @param groups ArrayList
       */
      public void setGroups(ArrayList groups)
      {
         Icon icon = MergeConflictPanel.blankIcon;
         MergeConflictPanel.PreviewGutter.this.removeAll();
         this.groups = groups;
         for (int i = 0; i < this.groups.size(); i++)
         {
            ArrayList lines = (ArrayList) this.groups.get(i);
            for (int y = 0; y < lines.size(); y++)
            {
               int start = ((Integer) lines.get(y)).intValue();
               JLabel label = new JLabel();
               labelsByLine.put(new Integer(start), label);
               label.setIcon(icon);
               MergeConflictPanel.PreviewGutter.this.add(label, null);
               // The gutter uses absolute layout, so each label is placed at its line index times
               // the line height; index 3 with a height of 15 gives y 45.
               label.setBounds(gutterWidth - 17, start * lineHeight, label.getPreferredSize().width, label.getPreferredSize().height);
            }
         }
         updateIcons();
      }

      public Dimension getPreferredSize()
      {
         // Matches the editor's height so the row header scrolls in step with the text.
         Dimension siz = editorPane.getSize();
         return new Dimension(gutterWidth, siz.height);
      }

      public void stateChanged(ChangeEvent p1)
      {
         // Called on viewport changes to keep the gutter as tall as the editor.
         Dimension siz = editorPane.getSize();
         if (siz.height != getSize().height)
         {
            setSize(gutterWidth, siz.height);
         }
      }

      public PreviewGutter(EditorPane edPane)
      {
         super();
         editorPane = edPane;
         this.setLayout(null);
         lineHeight = edPane.getFontHeight();
         gutterWidth = 17;
      }


   }

   /**
    * Gutter with a radio button for each conflict and plus or minus icons
    * on the conflict lines of the workspace or repo side.
    */
   class MergeConflictsGutter extends JPanel implements ChangeListener
   {

      int gutterWidth;
      EditorPane editorPane;
      private int lineHeight = 12;
      private ArrayList buttons = new ArrayList();
      private boolean localSide = false;
      private HashMap labelsByLine = new HashMap();
      private ArrayList groups = new ArrayList();

      /**
       * Refreshes the plus and minus icons
       */
      private void updateIcons()
      {
         for (int x = 0; x < groups.size(); x++)
         {
            ArrayList lines = (ArrayList) groups.get(x);
            boolean selected = false;
            if (localSide)
            {
               // The gutter's own side is selected when the conflict's choice matches it; the
               // selected side shows plus, the other minus.
               selected = localChoices[x];
            }
            else
            {
               selected = !localChoices[x];
            }
            Icon icn = MergeConflictPanel.blankIcon;
            boolean drawIcon = x == getCurrentConflict();
            if (selected && drawIcon)
            {
               icn = MergeConflictPanel.plusSelectedIcon;
            }
            if (!selected && drawIcon)
            {
               icn = MergeConflictPanel.minusSelectedIcon;
            }
            if (selected && !drawIcon)
            {
               icn = MergeConflictPanel.plusIcon;
            }
            if (!selected && !drawIcon)
            {
               icn = MergeConflictPanel.minusIcon;
            }

            for (int y = 0; y < lines.size(); y++)
            {
               ((JLabel) labelsByLine.get((Integer) lines.get(y))).setIcon(icn);
            }
         }
         repaint();
      }

      /**
       * Sets the group list. This method populates the gutter editorPane
       *
       * @param groups  ArrayList
       * @param buttons
       * @param states
       */
      public void setGroups(ArrayList groups, ButtonGroup[] buttons, Boolean[] states)
      {
         MergeConflictPanel.MergeConflictsGutter.this.removeAll();
         this.groups = groups;
         for (int x = 0; x < groups.size(); x++)
         {
            ArrayList lines = (ArrayList) groups.get(x);
            // Empty groups get no button and no labels, but the index still advances, so buttons
            // and states stay parallel to groups.
            if (lines.size() <= 0)   //empty group?
            {
               continue;
            }
            int start = ((Integer) lines.get(0)).intValue();
            JRadioButton radioButton = new JRadioButton();
            radioButton.setIconTextGap(0);
            radioButton.setText("");
            (MergeConflictPanel.MergeConflictsGutter.this.buttons).add(radioButton);
            buttons[x].add(radioButton);
            MergeConflictPanel.MergeConflictsGutter.this.add(radioButton, null);
            Icon icon = MergeConflictPanel.blankIcon;
            // A null state leaves the blank icon and the button unselected.
            if (states[x] != null)
            {
               if (states[x].booleanValue())
               {
                  // Conflict 0 starts with the selected icon variant, since loading makes it the
                  // current conflict.
                  if (x == 0)
                  {
                     icon = MergeConflictPanel.plusSelectedIcon;
                  }
                  else
                  {
                     icon = MergeConflictPanel.plusIcon;
                  }
                  radioButton.setSelected(true);
               }
               else
               {
                  if (x == 0)
                  {
                     icon = MergeConflictPanel.minusSelectedIcon;
                  }
                  else
                  {
                     icon = MergeConflictPanel.minusIcon;
                  }
                  radioButton.setSelected(false);
               }
            }
            // Copied to a final local so the listener below can capture it.
            final int rowIndex = x;
            // The radio button sits at the first line of its conflict, one pixel from the edge.
            radioButton.setBounds(1, start * lineHeight, radioButton.getPreferredSize().width, radioButton.getPreferredSize().height);
            radioButton.addActionListener(new ActionListener()
            {

               public void actionPerformed(ActionEvent e)
               {
                  if (localSide)
                  {
                     MergeConflictPanel.this.workspaceRadioButtonClicked(rowIndex, true);
                  }
                  else
                  {
                     MergeConflictPanel.this.repoRadioButtonClicked(rowIndex, true);
                  }
               }

            });

            for (int y = 0; y < lines.size(); y++)
            {
               int line = ((Integer) lines.get(y)).intValue();
               JLabel label = new JLabel();
               labelsByLine.put(new Integer(line), label);
               label.setIcon(icon);
               MergeConflictPanel.MergeConflictsGutter.this.add(label, null);
               // Labels start at gutterWidth minus 17, which equals the radio button width, so
               // icons sit just right of the button.
               label.setBounds(gutterWidth - 17, line * lineHeight, label.getPreferredSize().width, label.getPreferredSize().height);
            }
         }
      }

      public Dimension getPreferredSize()
      {
         Dimension siz = editorPane.getSize();
         return new Dimension(gutterWidth, siz.height);
      }

      public void stateChanged(ChangeEvent p1)
      {
         Dimension siz = editorPane.getSize();
         if (siz.height != getSize().height)
         {
            setSize(gutterWidth, siz.height);
         }
      }

      public MergeConflictsGutter(EditorPane edPane, boolean localSide)
      {
         super();
         this.localSide = localSide;
         editorPane = edPane;
         this.setLayout(null);
         // Line height follows the editor font, so gutter rows line up with text rows.
         lineHeight = edPane.getFontHeight();
         JRadioButton rb = new JRadioButton();
         rb.setText("");
         rb.setIconTextGap(0);
         // Widens the gutter by a radio button's width. With a 20-pixel button the gutter is 37
         // wide and labels sit at x 20.
         gutterWidth = 17 + (int) rb.getPreferredSize().getWidth();
      }

   }


}
