package com.borland.primetime.teamdev.vcs;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.teamdev.cvsimp.CVS;
import com.borland.primetime.teamdev.frontend.HistoryViewer;
import com.borland.primetime.teamdev.frontend.HistoryViewerComponent;
import com.borland.primetime.teamdev.frontend.OpenTool;
import com.borland.primetime.teamdev.frontend.VCSCommitBrowserDialog;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.Streams;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.Color;
import java.awt.Component;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class  VCSUtils {

  /**
   * Filled the first time each is used, through loadClass.
   */
  static Class historyViewerClass;
  static Class textFileNodeClass;
  static Class projectClass;
  static Class fileNodeClass;

    /** nodes of these classes (or their superclasses) are not treated as binary. */
    private static ArrayList sourceClasses;

  private static final GlobalArrayProperty binaryFileTypesProperty;


  /**
   * Property used to remember whether the plugin should filter others than CVS
   */
  private static final InfoBooleanProperty selectOnlyCvsProperty;

  /**
   * Property used to remember whether any VCS may be selected
   */
  private static final InfoBooleanProperty selectAnyVcsProperty;

  /**
   * the files and dir's the vcs-backends need!!
   */
  private static final GlobalProperty vcsMetafilesProperty;

  static {
    selectOnlyCvsProperty = new InfoBooleanProperty("TeamDev", "select-only-cvs");
    selectAnyVcsProperty = new InfoBooleanProperty("TeamDev", "select-any-vcs");

    // Default list of names separated by ';'. registerFileOrDirNeededByVCS appends to it.
    vcsMetafilesProperty = new GlobalProperty("vcs.metafiles",
                                             "files_used_by_vcs",
                        "CVS;vssver.scc;Entries;Entries.Log;Entries.Backup;Entries.Static;Repository;Root;Tag;Checkin.prog;Update.prog;Notify;Notify.tmp;Base;Baserev;Baserev.tmp;Template");

    binaryFileTypesProperty = new GlobalArrayProperty("vcs.binaryfiletypes",
        "binary_file_extensions");
  }

    /**
     * A missing class is rethrown as an Error, so callers need no checked catch. The static Class
     * fields are filled from here the first time they are used.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

  /**
   * Refresh the history pane for all open files
   */
  public static void refreshHistoryPane() {
    Browser browser = Browser.getActiveBrowser();
    Node[] nodes = browser.getOpenNodes(browser.getActiveProject());

    for (int i = 0; i < nodes.length; ++i) {
      if (nodes[i] instanceof FileNode) {
        FileNode node = (FileNode) nodes[i];

        Url url = node.getUrl();

        NodeViewer nodeViewer = browser.getViewerOfType(node, (historyViewerClass == null) ?
            (historyViewerClass = loadClass("com.borland.primetime.teamdev.frontend.HistoryViewer")) : historyViewerClass);
        if (nodeViewer != null && nodeViewer instanceof HistoryViewer) {
          HistoryViewer viewer = (HistoryViewer) nodeViewer;
          HistoryViewerComponent component = (HistoryViewerComponent) viewer.getViewerComponent();

          if (component == null) {
            //no viewer component, so ignore.
            continue;
          }
          // Only activated components are refreshed, and only when they next become visible.
          if (component.isActivated()) {
            component.refreshWhenVisible();
          }
        }
      }
    }
  }

  /**
   * Refresh the history pane for a file with the given url
   *
   * @param url Url
   */
  public static void refreshHistoryPane(Url url) {
    Browser browser = Browser.getActiveBrowser();
    Node[] nodes = browser.getOpenNodes(browser.getActiveProject());

    for (int i = 0; i < nodes.length; ++i) {
      if (nodes[i] instanceof FileNode) {
        FileNode node = (FileNode) nodes[i];
        // Only the first open node with this url is handled.
        if (node.getUrl().equals(url)) {
          NodeViewer nodeViewer = browser.getViewerOfType(node, (historyViewerClass == null) ?
              (historyViewerClass = loadClass("com.borland.primetime.teamdev.frontend.HistoryViewer")) : historyViewerClass);
          HistoryViewer viewer = (HistoryViewer) nodeViewer;
          HistoryViewerComponent component = viewer == null ? null : (HistoryViewerComponent) viewer.getViewerComponent();
          if (component != null && component.isActivated()) {
            component.refreshWhenVisible();
          }
          return;
        }
      }
    }
  }

  /**
   * Reads the file as UTF-8, merges timestamp-only conflicts, drops descriptor entries that hold
   * only conflicts, then rewrites the file. It posts one message for each "<<<<<<<" line that is
   * still left. Every exception is printed and not rethrown.
   */
  public static void fixConflictsForEjbGrpXmlSource(File actualFile,
      MessageCategory ejbErrorCat) {
    try {
      byte[] data = Streams.read(new FileInputStream(actualFile));
      ByteArrayInputStream bais = new ByteArrayInputStream(data);
      InputStreamReader inReader = new InputStreamReader(bais, "UTF8");
      BufferedReader reader = new BufferedReader(inReader);

      ArrayList lines = new ArrayList();
      String line = reader.readLine();
      while (line != null) {
        lines.add(line);
        line = reader.readLine();
      }
      reader.close();

      int conflictBlockCount = resolveConflictBlocks(lines);

      //remove ejb conflicts
      if (conflictBlockCount > 0) {
        // Entry removal runs only if unmerged conflicts remain after the timestamp merge.
        removeEjbConflictBlocks(lines);
      }

      StringBuffer buffer = new StringBuffer();
      Vector conflictLines = new Vector();
      int index = 0;
      for (Iterator i = lines.iterator(); i.hasNext(); ) {
        ++index;

        line = (String) i.next();

        // index counts from 1, like editor line numbers. Each message is added under the given
        // category.
        if (line.startsWith("<<<<<<<")) {
          conflictLines.addElement(new Integer(index));
        }

        buffer.append(line).append('\n');
      }

      // The file is deleted here and written again from the lines held in memory.
      actualFile.delete();
      PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(actualFile), "UTF8"));
      pw.write(buffer.toString());
      pw.close();

      Browser.getActiveBrowser().getActiveProject().getNode(
          new Url(actualFile)).check();

      for (int i = 0; i < conflictLines.size(); ++i) {
        String message = Strings.format(Res.fileConflictMessage, actualFile);

        VcsHistoryMessage m = new VcsHistoryMessage(
            Browser.getActiveBrowser().getActiveProject(),
            new Url(actualFile), message);
        Browser.getActiveBrowser().getMessageView().addMessage(ejbErrorCat, m);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Removes a whole weblogic descriptor entry, from its extralocation tag
   * down to its closing tag, when the entry holds only complete conflict
   * blocks.
   *
   * @param lines ArrayList of source lines
   * @return the number of conflicts left
   */
  private static int removeEjbConflictBlocks(ArrayList lines) {
    // Walks backwards, so a closing tag is seen before its marker lines and before the opening
    // extralocation tag. The exact-match closing tags only exist after the joining pass in
    // resolveConflictBlocks, so that pass must run first.
    int conflictCount = 0;

    int conflictLineIndex = -1;
    int lineCount = 0;

    for (int i = lines.size() - 1; i >= 0; --i) {
      String currentLine = (String) lines.get(i);

      // The closing lines are matched whole and untrimmed. An rdbms closing line that names
      // weblogic-cmp-extras.xml does not count as an end.
      boolean isCloseEjbJarTag = currentLine.equals(
          "</weblogic-ejb-jar>]]></weblogic-ejb-jar.xml>");
      boolean isCloseEjbRdbmsJarTag = !isCloseEjbJarTag &&
          currentLine.startsWith("</weblogic-rdbms-jar>]]></") &&
          currentLine.endsWith("-cmp-rdbms-jar.xml>")
          && currentLine.indexOf("weblogic-cmp-extras.xml") == -1;
      if (isCloseEjbJarTag || isCloseEjbRdbmsJarTag) {
        //need to jump to end line of search
        conflictLineIndex = i;
      } else if (currentLine.startsWith(">>>>>>>")) {
        ++lineCount;
        ++conflictCount;
      } else if (currentLine.startsWith("=======")) {
        ++lineCount;
      } else if (currentLine.startsWith("<<<<<<<")) {
        ++lineCount;
      } else if (currentLine.indexOf(".xml extralocation=") > -1) {
        boolean isEjbTagMatch = currentLine.trim().startsWith(
            "<weblogic-ejb-jar.xml extralocation=");
        boolean isRdbmsTagMatch = !isEjbTagMatch &&
            currentLine.indexOf("-cmp-rdbms-jar.xml extralocation=") > -1;
        if (isEjbTagMatch || isRdbmsTagMatch) {
          // Each complete conflict has exactly three marker lines. The entry is dropped only when
          // the count is a multiple of three, is not zero, and a closing tag was found below this
          // line.
          boolean isDivisibleByThree = (((lineCount / 3) * 3) == lineCount);
          if (lineCount > 0 && isDivisibleByThree && conflictLineIndex > i) {
            // Removes from the closing tag up to this opening tag, inclusive. Example: two
            // conflicts give lineCount 6, and conflictCount drops by 2.
            for (int j = conflictLineIndex; j >= i; --j) {
              lines.remove(j);
            }
            conflictCount -= (lineCount / 3);
          }
        }
        // Any extralocation line ends the current entry, matched or not, so counts never carry
        // into the entry above.
        conflictLineIndex = -1;
        lineCount = 0;
      }
    }

    return conflictCount;
  }

  /**
   * Runs the two line-joining passes first, then merges every conflict whose one-line side differs
   * from the other side only in its timestamp attribute. The new timestamp is taken once, so all
   * merged lines in the file get the same value. Returns the number of "<<<<<<<" blocks that are
   * still left.
   */
  private static int resolveConflictBlocks(ArrayList lines) {

    int conflictStartIndex = -1;
    int dividerIndex = -1;
    int conflictEndIndex = -1;

    int conflictCount = 0;
    // The hoist pass runs only when at least one "]]></" fragment was joined onto the line before
    // it.
    if (joinTrailingFragments(lines)) {
      hoistSharedConflictLine(lines);
    }

      String timestamp = String.valueOf(System.currentTimeMillis());

      for (int i = 0; i < lines.size(); ++i) {
      String line = (String) lines.get(i);

      if (line.startsWith("<<<<<<<")) {
        conflictStartIndex = i;
        dividerIndex = -1;
        conflictEndIndex = -1;
        ++conflictCount;

      } else if (line.startsWith("=======")) {
        dividerIndex = i;
      } else if (line.startsWith(">>>>>>>")) {
        conflictEndIndex = i;

        // A block is handled only when a start marker and a divider were both seen and neither
        // side is empty. An empty side has its divider right after the start marker or right
        // before the end marker.
        if (conflictStartIndex != -1 && dividerIndex != -1 &&
            conflictStartIndex <= dividerIndex &&
            (conflictStartIndex + 1) != dividerIndex &&
            (conflictEndIndex - 1) != dividerIndex) {

          // Example: start at 10, divider at 12, end at 15 gives top = 1 and bottom = 2, so the
          // one-line top branch runs.
          int topBlockDifference = dividerIndex - conflictStartIndex - 1;
          int bottomBlockDifference = conflictEndIndex - dividerIndex - 1;

          //only support merging time stamps for now!!
          if (topBlockDifference == 1) { //only one line
            String topLine = (String) lines.get(conflictStartIndex + 1);
            String bottomLine = (String) lines.get(dividerIndex + 1);
            int tsIndex = topLine.indexOf(" timestamp=\"");
            int bottomTsIndex = bottomLine.indexOf(" timestamp=\"");

            if (tsIndex > -1 && tsIndex == bottomTsIndex &&
                topLine.indexOf(" extralocation=\"") > -1 &&
                bottomLine.indexOf(" extralocation=\"") > -1) {
              // " timestamp=\"" is 12 characters, so with tsIndex 20 the value starts at 32.
              // Exactly as many characters as the new millisecond string has, usually 13, are
              // overwritten, so the old value is assumed to have the same number of digits.
              int currentLength = tsIndex + " timestamp=\"".length();

              String newRevision = topLine.substring(0, currentLength) +
                  timestamp +
                  topLine.substring(currentLength + timestamp.length());
              // The merged line goes into the bottom slot. The removals below run from the highest
              // index down, so the indices still to be removed keep their meaning. Because top has
              // one line, dividerIndex - 1 is that top line.
              lines.set(dividerIndex + 1, newRevision);
              //remove the original from the lines list
              lines.remove(conflictEndIndex);
              lines.remove(dividerIndex);
              lines.remove(dividerIndex - 1);
              lines.remove(conflictStartIndex);
              //reset index pointer
              i = conflictStartIndex;
              // The loop's ++i resumes at the line after the merged line, which now sits at
              // conflictStartIndex. This block was counted at its start marker, so it is uncounted
              // here.
              --conflictCount;
              //dont forget to reset the conflict to nothing found
              conflictStartIndex = -1;
              dividerIndex = -1;
              conflictEndIndex = -1;
            }
          } else if (bottomBlockDifference == 1) { //only one line
            String bottomLine = (String) lines.get(dividerIndex + 1);
            String topLine = (String) lines.get(conflictStartIndex + 1);
            String middleLine = (String) lines.get(dividerIndex - 1);

            int tsIndex = bottomLine.indexOf(" timestamp=\"");
            if (tsIndex > -1 &&
                bottomLine.indexOf(" extralocation=\"") > -1) {
              int topLineTsIndex = topLine.indexOf(" timestamp=\"");
              int middleLineTsIndex = middleLine.indexOf(" timestamp=\"");
              // The bottom line is compared with both the first and the last line of the top
              // block. The first one that lines up is replaced, and the rest of the top block is
              // kept.
              if (tsIndex == topLineTsIndex || tsIndex == middleLineTsIndex) {
                int currentLength = tsIndex + " timestamp=\"".length();
                String newRevision = bottomLine.substring(0, currentLength) +
                    timestamp +
                    bottomLine.substring(currentLength + timestamp.length());

                //replace the top block line whose timestamp matched
                if (tsIndex == topLineTsIndex) {
                  lines.set(conflictStartIndex + 1, newRevision);
                } else {
                  lines.set(dividerIndex - 1, newRevision);
                }

                //remove the original from the lines list
                lines.remove(conflictEndIndex);
                // Descending order again: end marker, the single bottom line, divider, then start
                // marker.
                lines.remove(conflictEndIndex - 1);
                lines.remove(dividerIndex);
                lines.remove(conflictStartIndex);
                //reset index pointer
                i = conflictStartIndex;
                --conflictCount;
                //dont forget to reset the conflict to nothing found
                conflictStartIndex = -1;
                dividerIndex = -1;
                conflictEndIndex = -1;
              }
            }
          }
          //cleanup vars
          conflictStartIndex = -1;
          dividerIndex = -1;
          conflictEndIndex = -1;
        } else {
          //cleanup vars
          conflictStartIndex = -1;
          dividerIndex = -1;
          conflictEndIndex = -1;
        }
      }
    }

    return conflictCount;
  }

  /**
   * If the first line of each side is identical and holds a "]]></" closing fragment, that line is
   * moved above the start marker, so it is no longer part of the conflict. Returns true if any
   * line moved.
   */
  private static boolean hoistSharedConflictLine(ArrayList lines) {
    int conflictStartIndex = -1;
    int dividerIndex = -1;
    int conflictEndIndex = -1;

    boolean tookAction = false;

    for (int i = 0; i < lines.size(); ++i) {
      String line = (String) lines.get(i);

      if (line.startsWith("<<<<<<<")) {
        conflictStartIndex = i;
        dividerIndex = -1;
        conflictEndIndex = -1;

      } else if (line.startsWith("=======")) {
        dividerIndex = i;
      } else if (line.startsWith(">>>>>>>")) {
        conflictEndIndex = i;

        if (conflictStartIndex != -1 && dividerIndex != -1 &&
            conflictStartIndex <= dividerIndex &&
            (conflictStartIndex + 1) != dividerIndex &&
            (conflictEndIndex - 1) != dividerIndex) {

          String topLine = (String) lines.get(conflictStartIndex + 1);
          String bottomLine = (String) lines.get(dividerIndex + 1);

          // HINT: if both lines match and they have a end tag in them we can pull
          // them out to the top of conflict
          boolean topEqualsBottom = topLine.equals(bottomLine);

          if (topEqualsBottom && topLine.indexOf("]]></") > -1) {
            //found partial revision tag that is the same on top and bottom it. Remove from top block
            lines.remove(dividerIndex + 1);
            // The bottom copy is removed first because it has the higher index, so
            // conflictStartIndex + 1 still points at the top copy.
            lines.remove(conflictStartIndex + 1);
            //add a copy above the conflict start
            lines.add(conflictStartIndex, topLine);
            // Each hoist moves one line out of a conflict, so rescanning from the top always ends.
            // The recursion depth grows by one per hoisted line.
            hoistSharedConflictLine(lines);
            tookAction = true;
            break;
          }

          //cleanup vars
          conflictStartIndex = -1;
          dividerIndex = -1;
          conflictEndIndex = -1;
        } else {
          //cleanup vars
          conflictStartIndex = -1;
          dividerIndex = -1;
          conflictEndIndex = -1;
        }
      }
    }

    return tookAction;
  }

  /**
   * Joins each line starting with "]]></" onto the line before it, to help
   * us find conflict markers
   * @param lines ArrayList of source
   * @return boolean true if action was taken
   */
  private static boolean joinTrailingFragments(ArrayList lines) {
    boolean tookAction = false;

    // Walks backwards, so a run of fragments chains onto the line above it. For A, "]]></x>",
    // "]]></y>" the result is "A]]></x>]]></y>". Removing at i never shifts a line that has not
    // been visited yet.
    for (int i = lines.size() - 1; i >= 0; --i) {
      String line = (String) lines.get(i);
      if (line.startsWith("]]></")) {
        String newLine = (String) lines.get(i - 1);
        newLine += line;
        //remove the original
        lines.remove(i);
        //reset old slot to new line
        lines.set(i - 1, newLine);
        tookAction = true;
      }
    }

    return tookAction;
  }

  /**
   * Turns the CVS conflict markers in java source into comments so the
   * file still compiles.
   *
   * @param actualFile File to be fixed
   * @param javaErrorCat MessageCategory to add error messages too
   */
  public static void fixConflictsForJavaSource(File actualFile,
      MessageCategory javaErrorCat) {
    // Turns a block into code that compiles. The start marker becomes a closed comment, the
    // divider opens a comment and the end marker closes it. So the workspace side stays as code
    // and the repository side is commented out.
    try {
      BufferedReader fr = new BufferedReader(new FileReader(actualFile));
      StringBuffer newFile = new StringBuffer();
      int count = 0;
      Vector conflictLines = new Vector();
      try {
      String line = fr.readLine();
      while (line != null) {
        ++count;
        if (line.startsWith("<<<<<<<")) {
          line = new StringBuffer("/** @merge workspace: ").append(Res.workspaceChangesLabel).
              append(" */") + "";
          conflictLines.addElement(new Integer(count));
        }
        if (line.startsWith("=======")) {
          line = "/** @merge repository: " + Res.repositoryChangesLabel + "";
        }
        if (line.startsWith(">>>>>>>")) {
          line = "*/";
        }

        newFile.append(line).append('\n');
        line = fr.readLine();
      }
      } finally {
        fr.close();
      }
      actualFile.delete();

      PrintWriter pw = new PrintWriter(new FileWriter(actualFile));
      pw.write(newFile.toString());
      pw.close();

      Browser.getActiveBrowser().getActiveProject().getNode(
          new Url(actualFile)).check();

      for (int i = 0; i < conflictLines.size(); ++i) {
        String message = Strings.format(Res.fileConflictMessage, actualFile);

        VcsHistoryMessage m = new VcsHistoryMessage(
            Browser.getActiveBrowser().getActiveProject(),
            new Url(actualFile), message);
        Browser.getActiveBrowser().getMessageView().addMessage(javaErrorCat, m);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public static boolean isFileType(File file, String type) {
    // Compares everything after the first dot: "a.tar.gz" gives "tar.gz". A name with no dot is
    // compared whole, so a file named "java" matches type "java".
    if (file.getName().substring(file.getName().indexOf(".") + 1).equals(type)) {
      return true;
    }
    return false;
  }

    /**
     * Not binary if the class is exactly TextFileNode or Project, or if it or any ancestor below
     * FileNode is TextFileNode, Project, or a supertype of a registered source class. Every other
     * class is binary.
     */
    public static boolean isBinaryFileNode(Class aClass) {

        if (sourceClasses == null) sourceClasses = new ArrayList();

        if (aClass== ((textFileNodeClass == null) ?
                (textFileNodeClass = loadClass("com.borland.primetime.node.TextFileNode")) : textFileNodeClass)
                || aClass==  ((projectClass == null) ?
                (projectClass = loadClass("com.borland.primetime.node.Project")) : projectClass ))
            return false;

        for (int i = 0; i < sourceClasses.size(); i++)
            if (aClass.isAssignableFrom((Class) sourceClasses.get(i)))
                return false;

        // The walk stops at FileNode, so FileNode and its ancestors are never tested.
        for (Class superclass = aClass.getSuperclass(); superclass != null; superclass = superclass.getSuperclass()) {
            if (superclass== ((fileNodeClass == null) ?
                    (fileNodeClass = loadClass("com.borland.primetime.node.FileNode")) : fileNodeClass))
                break;

            if (superclass== ((textFileNodeClass == null) ?
                    (textFileNodeClass = loadClass("com.borland.primetime.node.TextFileNode")) : textFileNodeClass)
                    || superclass==  ((projectClass == null) ?
                    (projectClass = loadClass("com.borland.primetime.node.Project")) : projectClass ))
                return false;
            for (int i = 0; i < sourceClasses.size(); i++)
                if (superclass.isAssignableFrom((Class) sourceClasses.get(i)))
                    return false;
        }

        return true;
    }

  /**
   * Tells whether the file of a node has been deleted from the disk.
   */
  public static boolean isNodeDeleted(FileNode node) {
    return !node.getUrl().getFileObject().exists();
  }

  /**
   * Set the text in the active browser's status bar
   *
   */
  public static void setStatusText(String text, int type) {
    // Without a browser, type 0 goes to stdout and any other type goes to stderr.
    Browser browser = Browser.getActiveBrowser();
    if (browser != null) {
      browser.getStatusView().setText(text, type);
    } else if (type == 0) {
      System.out.println(text);
    } else {
      System.err.println(text);
    }
  }

  public static void setStatusText(String text, Color color) {
    Browser.getActiveBrowser().getStatusView().setText(text, color);
  }

  /**
   * Get a list of personal paths that should be excluded from version
   * control in the active project.
   *
   * @return An array of Url objects represents the personal ignored
   *         files and directories.
   */
  public static Url[] getPersonalExcludedPaths() {
    return getPersonalExcludedPaths(Browser.getActiveBrowser().
        getActiveProject());
  }

  /**
   * Get a list of personal paths that should be excluded from version
   * control for the specified 'project'.
   *
   * @param project The project to get the list of excluded paths for.
   * @return An array of Url objects represents the ignored files and
   *         directories.
   */
  public static Url[] getPersonalExcludedPaths(Project project) {
    File projectDirectory = project.getUrl().getParent().getFileObject();
    List excludedPaths = new ArrayList();
    String s = null;

    // Personal entries are auto properties "ignorePath_0", "ignorePath_1", and so on. They are
    // read from 0 until the first missing index and resolved against the project directory.
    for (int i = 0; (s = project.getAutoProperty("team",
                                                 "ignorePath_" +
                                                 Integer.toString(i))) != null;
         i++) {
      excludedPaths.add(new Url(new File(projectDirectory, s)));
    }

    if (excludedPaths.size() == 0) {
      return Url.EMPTY_ARRAY;
    } else {
      return (Url[]) excludedPaths.toArray(Url.EMPTY_ARRAY);
    }
  }

  /**
   * Get a list of paths that should be excluded from version control
   * in the active project.
   *
   * @return An array of Url objects representing the ignored files
   *         and directories.
   */
  public static Url[] getExcludedPaths() {
    return getExcludedPaths(Browser.getActiveBrowser().getActiveProject());
  }

  /**
   * Get a list of paths that should be excluded from version control
   * for the 'project'.
   *
   * @param project The project to get the list of excluded paths for.
   * @return An array of Url objects representing the ignored files
   *         and directories.
   */
  public static Url[] getExcludedPaths(Project project) {
    File projectDirectory = project.getUrl().getParent().getFileObject();
    List excludedPaths = new ArrayList();
    String pathName = null;

    // Team entries are node properties "ignorePath.0", "ignorePath.1", and so on, read from 0
    // until the first missing index.
    for (int i = 0; (pathName = ((Node) project).getProperty("team",
                                                             "ignorePath." +
                                                             Integer.toString(i),
                                                             null)) != null; i++) {
      excludedPaths.add(new Url(new File(projectDirectory, pathName)));
    }

    if (excludedPaths.size() == 0) {
      return Url.EMPTY_ARRAY;
    } else {
      return (Url[]) excludedPaths.toArray(Url.EMPTY_ARRAY);
    }
  }

  /**
   * Remove paths from this select set of Urls from the personal ignored
   * file set.
   *
   * @param urlsToRemove An array of urls representing the files/directories
   *                     to remove from the personal ignored file set.
   */
  public static void removePersonalIgnoreFiles(Url[] urlsToRemove) {
    removePersonalIgnoreFiles(urlsToRemove,
                              Browser.getActiveBrowser().getActiveProject());
  }

  /**
   * Remove paths from this select set of Urls from the personal ignored
   * file set.
   *
   * @param urlsToRemove An array of urls representing the files/directories
   *                     to remove from the personal ignored file set.
   * @param project The project to modify the ignored set for.
   */
  public static void removePersonalIgnoreFiles(Url[] urlsToRemove,
                                               Project project) {

    int i = 0;
    String pathName = null;
    Url projectUrl = project.getUrl().getParent(); //this is the project directory.
    List relativePaths = new ArrayList();

    for (int j = 0; j < urlsToRemove.length; j++) {
      relativePaths.add(getRelativePath(projectUrl, urlsToRemove[j]));
    }

    // Later entries are shifted down over each match, so the indices stay contiguous. The project
    // is saved after each match.
    while ( (pathName = project.getAutoProperty("team",
                                                "ignorePath_" + Integer.toString(i)))
           != null) {
      // Entries are compared against paths relative to the project directory and already decoded.
      if (relativePaths.contains(pathName)) {
        String next;
        int k = i;
        do {
          next = project.getAutoProperty("team",
                                         "ignorePath_" + Integer.toString(k + 1));
          project.setAutoProperty("team",
                                  "ignorePath_" + Integer.toString(k),
                                  next);
          k++;
        } while (next != null);
        try {
          project.save();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      } else {
        i++;
      }
    }
  }

  /**
   * Remove paths from this select set of Urls from the combined team
   * and CVS ignored file set. In Addition, the passed Urls are also
   * removed from the CVS ignored file set.
   *
   * @param urlsToRemove An array of Url objects representing the files/directories
   *                     to remove from the team and CVS ignored file set.
   */
  public static void removeTeamIgnoreFiles(Url[] urlsToRemove) {
    removeTeamIgnoreFiles(urlsToRemove,
                          Browser.getActiveBrowser().getActiveProject());
  }

  /**
   * Remove paths from this select set of Urls from the combined team
   * and CVS ignored file set. In Addition, the passed Urls are also
   * removed from the CVS ignored file set.
   *
   * @param urlsToRemove An array of Url objects representing the files/directories
   *                     to remove from the team and CVS ignored file set.
   * @param project The project whose ignored file sets will be modified
   */
  public static void removeTeamIgnoreFiles(Url[] urlsToRemove,
                                           Project project) {

    int i = 0;
    String s = null;
    Url projectUrl = project.getUrl().getParent(); //this is the project directory.
    List relativePaths = new ArrayList();

    for (int j = 0; j < urlsToRemove.length; j++) {
      relativePaths.add(getRelativePath(projectUrl, urlsToRemove[j]));
    }

    while ( (s = ( (Node) project).getProperty("team",
                                               "ignorePath." + Integer.toString(
        i), null)) != null) {
      if (relativePaths.contains(s)) {
        String next;
        int k = i;
        do {
          next = ( (Node) project).getProperty("team",
                                               "ignorePath." + Integer.toString(k + 1), null);
          ( (Node) project).setProperty("team",
                                        "ignorePath." + Integer.toString(k),
                                        next);
          k++;
        } while (next != null);
        try {
          project.save();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      } else {
        i++;
      }
    }

    // The whole input is passed to the VCS whether or not it matched a team entry.
    if (getActiveVCS() != null) {
      getActiveVCS().removeFromIgnoreList(urlsToRemove);
    }
  }

  /**
   * Add files from this select set of Urls to the common team and CVS
   * ignored file set. In Addition, the passed Urls added to the CVS
   * ignored file list.
   *
   * @param urlsToAdd An array of Url objects representing the files/directories
   *                  to add to the team and CVS ignored file set.
   * @param isDir Is the Url represent a directory.
   */
  public static void addTeamIgnoreFiles(Url[] urlsToAdd, boolean isDir) {
    addTeamIgnoreFiles(urlsToAdd, isDir,
                       Browser.getActiveBrowser().getActiveProject());
  }

  /**
   * Add files from this select set of Urls to the common team and CVS
   * ignored file set. In Addition, the passed Urls added to the CVS
   * ignored file list.
   *
   * @param urlsToAdd An array of Url objects representing the files/directories
   *                  to add to the team and CVS ignored file set.
   * @param isDir Is the Url represent a directory.
   * @param project The project whose ignored file set will be modified
   */
  public static void addTeamIgnoreFiles(Url[] urlsToAdd, boolean isDir,
                                        Project project) {
    int i = 0;
    String s = null;
    Url projectUrl = project.getUrl().getParent(); //this is the project directory.
    List relativePaths = new ArrayList();

    for (int j = 0; j < urlsToAdd.length; j++) {
      relativePaths.add(getRelativePath(projectUrl, urlsToAdd[j]));
    }

    //now remove the paths which already exist
    List existingPaths = new ArrayList();

    // After this loop, i is the first free index, and new entries are appended from there.
    while ( (s = ( (Node) project).getProperty("team",
                                               "ignorePath." + Integer.toString(
        i), null)) != null) {
      i++;
      existingPaths.add(s);
    }

    // Inputs already present are skipped. The check uses only the stored list, so a path given
    // twice in the input is stored twice.
    for (Iterator it = relativePaths.iterator(); it.hasNext(); ) {
      s = (String) it.next();
      if (existingPaths.contains(s)) {
        it.remove();
      } else {
        ( (Node) project).setProperty("team",
                                      "ignorePath." + Integer.toString(i), s);
        i++;
      }
    }

    //HINT: SAVE IT
    try {
      project.save();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // Only file additions reach the VCS ignore list, and only when its configure menu is enabled.
    // Failures there are dropped.
    if (!isDir && getActiveVCS() != null &&
        getActiveVCS().isConfigureVCSMenuEnabled()) {
      try {
        getActiveVCS().addToIgnoreList(urlsToAdd);
      } catch (Exception ex) {
      }
    }
  }

  /**
   * Add files from this select set of Urls to the common team and CVS
   * ignored file set. In Addition, the passed Urls added to the CVS
   * ignored file list.
   *
   * @param urlsToAdd An array of Url objects representing the files/directories
   *                  to add to the team and CVS ignored file set.
   */
  public static void addTeamIgnoreFiles(Url[] urlsToAdd) {
    addTeamIgnoreFiles(urlsToAdd, false);
  }

  /**
   * Add files from this select set of Urls to the personal ignored file set
   * of the active project.
   *
   * @param urlsToAdd An array of Url objects representing the files/directories
   *                  to add to the personal ignored file set.
   */
  public static void addPersonalIgnoreFiles(Url[] urlsToAdd) {
    addPersonalIgnoreFiles(urlsToAdd,
                           Browser.getActiveBrowser().getActiveProject());
  }

  /**
   * Add files from this select set of Urls to the personal ignored file set.
   *
   * @param urlsToAdd An array of Url objects representing the files/directories
   *                  to add to the personal ignored file set.
   * @param project The project whose ignored file set should be modified
   */
  public static void addPersonalIgnoreFiles(Url[] urlsToAdd, Project project) {
    int i = 0;
    String s = null;
    Url projectUrl = project.getUrl().getParent(); //this is the project directory.
    List relativePaths = new ArrayList();

    for (int j = 0; j < urlsToAdd.length; j++) {
      relativePaths.add(getRelativePath(projectUrl, urlsToAdd[j]));
    }

    //now remove the paths which already exist
    List existingPaths = new ArrayList();

    while ( (s = project.getAutoProperty("team",
                                         "ignorePath_" + Integer.toString(i)))
           != null) {
      i++;
      existingPaths.add(s);
    }

    for (Iterator it = relativePaths.iterator(); it.hasNext(); ) {
      s = (String) it.next();
      if (existingPaths.contains(s)) {
        it.remove();
      } else {
        project.setAutoProperty("team",
                                "ignorePath_" + Integer.toString(i), s);
        i++;
      }
    }

    //HINT: SAVE IT
    try {
      project.save();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Convert an old style .jpr project to a .jpx project if the user agrees.
   *
   * @return boolean false if the user declined or the conversion failed,
   *         otherwise true.
   */
  public static boolean handleOldStyleProjects(Component parent,
                                               Project project) {

    if (project == null) {
      return true;
    }
    if (parent == null) {
      parent = Browser.getActiveBrowser();
    }
    Url projectUrl = project.getUrl();

    //if we find a .jpr project file then prompt to convert it to a .jpx project
    if (projectUrl.getFileExtension().equalsIgnoreCase("jpr")) {
      // Only an explicit YES starts the conversion. Closing the dialog returns CLOSED_OPTION, so the
      // conversion does not go ahead.
      if (JOptionPane.showConfirmDialog(parent, Res.projectConversionPrompt, Res.projectConversionTitle,
                                        JOptionPane.YES_NO_OPTION) != JOptionPane.
          YES_OPTION) {
        return false;
      }

      File prFile = projectUrl.getFileObject();
      String filePrefix = prFile.getName();
      // The name is cut at the last dot: "my.app.jpr" becomes "my.app.jpx".
      filePrefix = filePrefix.substring(0, filePrefix.lastIndexOf('.'));
      File localFile = new File(prFile.getParentFile(), filePrefix + ".jpx");

      try {
        project.saveAs(new Url(localFile));
        // The old file and its "<name>.jpr.local" companion are deleted only after saveAs
        // succeeds.
        File old = new File(prFile.getAbsolutePath() + ".local");
        prFile.delete();
        if (old.exists()) {
          old.delete();
        }

        return true;
      } catch (Exception ex) {
        ex.printStackTrace();
        return false;
      }
    }
    return true;
  }

  /**
   * show configure vcs dialog
   */
  public static void showVcsConfigurationDialog() {
    Browser b = Browser.getActiveBrowser();
    Project activeProject = b.getActiveProject();
    PropertyManager.showPropertyDialog(b, Res.projectPropertiesTitle, activeProject, Res.teamLabel);

    activeProject.check();
  }

  /**
   * retrieve a list of local revisions (i.e. unchecked in vcs) info (date,
   * author,comments): the current file, if it exists, and its local backups.
   *
   * @param fileNode FileNode
   * @return Vector of RevisionInfo objects, or null if there are none. The
   *   current file has revision number RevisionInfo.FILE_REVISION, each
   *   backup has "~index~".
   */
  public static Vector getLocalRevisions(FileNode fileNode) {
    // Returns null instead of an empty Vector. Backups get revision numbers like "~3~" for backup
    // index 3.
    Vector info = new Vector();
    BackupSet backupSet = new BackupSet(fileNode.getUrl(),
                                        fileNode.getProject());
    //get all of it
    File[] bkfiles = backupSet.getBackupFiles();

    if (fileNode.getUrl().getFileObject().exists()) {
      RevisionInfo revInfo = new RevisionInfo();
      revInfo.setDate(fileNode.getUrl().getFileObject().lastModified());
      revInfo.setAuthor(System.getProperty("user.name"));
      revInfo.setRevisionNumber(RevisionInfo.FILE_REVISION);
      revInfo.setComment(Res.localSavedFileLabel);
      revInfo.setLabels(new String[] {Res.localFileLabel});
      revInfo.setVCSFlag(false);
      info.add(revInfo);
    }
    for (int i = 0; i < bkfiles.length; i++) {
      RevisionInfo revInfo = new RevisionInfo();
      revInfo.setDate(bkfiles[i].lastModified());
      revInfo.setAuthor(System.getProperty("user.name"));

      revInfo.setRevisionNumber('~' +
                                Integer.toString(backupSet.getBackupIndex(
          fileNode.getUrl(), bkfiles[i].getName())) + '~');

      revInfo.setComment(Res.localBackupFileLabel);
      revInfo.setLabels(new String[] {Res.localBackupLabel});
      revInfo.setVCSFlag(false);
      info.add(revInfo);
    }
    if (info.size() == 0) {
      return null;
    }
    return info;
  }

  /**
   * Backs up the file and purges old backups of it
   * @param url Url
   */
  public static void makeLocalBackup(Url url, int localKeepDays) {
    BackupSet backupSet = new BackupSet(url);
    backupSet.renameActualFile(url);
    backupSet.purgeBackups(localKeepDays);
  }

  /**
   * Returns the Url for a given file in the backup directory.
   * @param fileUrl Url
   * @param project Project
   * @return Url
   */
  public static Url getBackupUrl(Url fileUrl, Project project) {
    // Returns fileUrl unchanged when there is no backup directory, it is empty, there are no
    // source directories, or the file lies outside both the source and project directories.
    Project p = project;
    Url backupDir = p.getBackupDirectory();
    if (backupDir == null) {
      return fileUrl;
    }
    if (backupDir.toString().length() == 0) {
      return fileUrl;
    }
    Url[] sourceDirs = p.getSourceDirectories();
    if (sourceDirs.length == 0) {
      return fileUrl;
    }
    Url sourceDir = null;
    // When several source directories contain the file, the last one wins.
    for (int i = 0; i < sourceDirs.length; ++i) {
      if (sourceDirs[i].isChild(fileUrl)) {
        sourceDir = sourceDirs[i];
      }
    }
    if (sourceDir == null) {
      //try with project dir...
      Url projectDir = p.getProjectPath();
      if (projectDir.isChild(fileUrl)) {
        String fullPath = backupDir.getFileObject().getAbsolutePath();
        String relPath = getRelativePath(projectDir, fileUrl);
        relPath = Url.URL_ENCODING.decode(relPath);
        String fullPathOrigin = (fullPath + '/' + relPath).replace('/',
            File.separatorChar);
        return new Url(new File(fullPathOrigin));
      } else {
        return fileUrl;
      }
    } else {
      // Example: backup /p/bak, source /p/src, file /p/src/a/B.java gives /p/bak/a/B.java.
      String fullPath = backupDir.getFileObject().getAbsolutePath();
      String relPath = getRelativePath(sourceDir, fileUrl);
      relPath = Url.URL_ENCODING.decode(relPath);
      String fullPathOrigin = (fullPath + '/' + relPath).replace('/',
          File.separatorChar);
      return new Url(new File(fullPathOrigin));
    }
  }



  /**
   * Returns the Url for a given file in the backup directory.
   * @param fileUrl Url
   * @return Url
   */
  public static Url getBackupUrl(Url fileUrl) {
    Browser browser = Browser.getActiveBrowser();
    if (browser == null) {
      return fileUrl;
    }
    Project p = browser.getActiveProject();
    if (p == null) {
      return fileUrl;
    }
    return getBackupUrl(fileUrl, p);
  }

  /**
   * this utility removes the file, if there is a node linked to it it will
   * be unloaded.
   * @param browser Browser
   * @param url Url
   * @return boolean success
   */
  public static boolean removeFile(Browser browser, Url url) {
    // An open writable node is saved if modified, then its tab is closed later on the event
    // thread, the file is deleted and the node is unlinked. If no such node is found, only the
    // selected project-view nodes are checked.
    Node[] nodes = browser.getOpenNodes(browser.getActiveProject());
    boolean foundOpenFileNode = false;
    if (nodes != null) {
      for (int i = 0; i < nodes.length; i++) {
        if (! (nodes[i] instanceof FileNode)) {
          continue;
        }
        if (! ( (FileNode) nodes[i]).getUrl().equals(url)) {
          continue;
        }

        //found file in tab
        try {
          FileNode fileNode = (FileNode) nodes[i];
          if (! (fileNode.isReadOnly())) {
            if (fileNode.isModified()) {
              fileNode.save();
            }

            //remove node from tab
            SwingUtilities.invokeLater(new NodeRemovalTask(browser, fileNode));
            //VFS.delete
            if(url.getFileObject().exists()){
                VFS.delete(url);
            }

            //we need to unlink the node from the project
            fileNode.setParent(null);
            foundOpenFileNode = true;
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }

        // Stops at the first open node with this url, even a read-only one that was left alone.
        break;
      }

      // scan ProjectView also for file node
      if (!foundOpenFileNode){
              Node[] pnodes = browser.getProjectView().getSelectedNodes();
              for (int i = 0; i < pnodes.length; i++) {
                if (! (pnodes[i] instanceof FileNode)) {
                  continue;
                }
                if (! ( (FileNode) pnodes[i]).getUrl().equals(url)) {
                  continue;
                }

                try {
                  FileNode fileNode = (FileNode) pnodes[i];
                  if(url.getFileObject().exists()){
                        VFS.delete(url);
                  }

              //we need to unlink the node from the project
                  fileNode.setParent(null);
                  } catch (Exception ex) {
                       ex.printStackTrace();
                  }
              }
      }
    }
  //removes it from file system
    try {
      // This runs on every path. File.delete reports failure by returning false, so false is
      // returned only when an exception is thrown.
      url.getFileObject().delete();
    } catch (Exception ex1) {
      ex1.printStackTrace();
      return false;
    }

    //refresh the project tree
    try {
      SwingUtilities.invokeLater(new ProjectTreeRefresher(browser));
    } catch (Exception iex) {
      System.err.println("Problem refreshing ProjectView Tree");
    }
    return true;
  }



  /**
   * @return The name of the VCS that's active for the active project or null
   * if no VCS is active.
   */
  public static String getActiveVCSName() {
    return getActiveVCSName(Browser.getActiveBrowser());
  }

  /**
   * @return The name of the VCS that's active for the browser's active
   * project or null if no VCS is active.
   */
  public static String getActiveVCSName(Browser b) {
    if (b == null) {
      return null;
    }
    Project p = b.getActiveProject();
    if (p != null) {
      // find active from project
      String s = p.getAutoProperty("team",
                                   "ActiveVCS");
      // An explicit NONE in the project means no VCS. The default project is used only when the
      // project has no value at all.
      if (s != null) {
        if (s.equals(OpenTool.NONE_STRING)) {
          return null;
        } else {
          return s;
        }
      } else { // use active from default project
        s = Browser.getDefaultProject().getAutoProperty("team",
            "ActiveVCS");
        //HINT: But dont be fooled by this
        if (s != null && s.equals(OpenTool.NONE_STRING)) {
          return null;
        }
        return s;
      }
    } else {
      return null;
    }
  }

  /**
   * @return the active VCS that has been loaded or null if no VCS has been loaded
   */
  public static VCS getActiveVCS() {
    // With both properties false no VCS is returned. select-any allows any VCS. select-only-cvs
    // alone allows a CVS instance, or one named "teamsource" in any case whose class is in a
    // package starting with "com.borland.".
    if (VCSUtils.selectOnlyCvsProperty.getBoolean() ||
        VCSUtils.selectAnyVcsProperty.getBoolean()) {
      String s = getActiveVCSName();
      if (s == null) {
        return null;
      }
      VCS vcs = VCSFactory.getVCS(s);
      if (vcs == null) {
        return null;
      }
      if (! VCSUtils.selectAnyVcsProperty.getBoolean()) {
        Class vcsClass = vcs.getClass();
        if (vcsClass == null) {
          return null;
        }

        Package pPackage = vcsClass.getPackage();
        String packageName = pPackage.getName();
        //HINT: we expect only cvs or teamsource plugins

        if (vcs instanceof CVS) {
        } else if (vcs.getName().toLowerCase().equals("teamsource") &&
                   packageName.startsWith("com.borland.")) {
        } else {
          return null;
        }
      }

      return vcs;
    } else {
      return null;
    }
  }

  /**
   * Is the url inside the active project's directory
   *
   * @param onURL Url
   * @return boolean
   */
  public static boolean isInProjectDirectory(Url onURL){
   Browser browser = Browser.getActiveBrowser();
   if (browser == null) {
     return false;
   }
   Project p = browser.getActiveProject();
   if (p == null) {
     return false;
   }
   Url projectDirectory = p.getUrl().getParent();
   if (projectDirectory == null) {
     return false;
   }
   if (projectDirectory.isChild(onURL)){
     return true;
   }
   return false;
  }

    /**
     * Creates the active project's non vcs directories that don't exist yet
     */
    public static void createBackupAndOutputDirs(){
      Browser browser = Browser.getActiveBrowser();
      if (browser == null) {
        return ;
      }
      //HINT: create backup directory in filesystem if needed
      Project project = browser.getActiveProject();
          if (project != null) {
              Url[] outputPaths = project.getNonVcsDirectories();
              for (int i = 0; i < outputPaths.length; ++i) {
                  // Only missing directories are created. The result of mkdirs is not checked.
                  if (!outputPaths[i].getFileObject().exists()) {
                      outputPaths[i].getFileObject().mkdirs();
                  }
              }
          }
      return ;
    }
    /**
     * Get the browser's active node if it is a FileNode.
     *
     * @return FileNode
     */
    public static FileNode getBrowserActiveNode(){
      //the active node
      Browser browser = Browser.getActiveBrowser();
      if(browser.getActiveNode() instanceof FileNode){
        return (FileNode)browser.getActiveNode();
      }
      return null;
    }


  /**
   * Get the selected nodes in the project view that are FileNodes.
   *
   * @return FileNode[] Array of nodes
   */
  public static FileNode[] getSelectedNodesInProjectPane() {
    Browser browser = Browser.getActiveBrowser();
    Node nodes[] = browser.getProjectView().getSelectedNodes();

    ArrayList list = new ArrayList();

    for (int i = 0; i < nodes.length; i++) {

      if (! (nodes[i] instanceof FileNode)) {
        continue;
      }
      //skip duplicates
      if (list.contains(nodes[i])) {
        continue;
      }
      if(VFS.exists(((FileNode)nodes[i]).getUrl())){
          list.add(nodes[i]);
      }
    }

    return (FileNode[]) list.toArray(new FileNode[0]);
  }


  /**
   * get the path of the url relative to the active project's directory
   * @return String
   */
  public static String getPathRelativeToProjectDirectory(Browser browser, Url dir) {
    return getRelativePath(browser.getActiveProject().getUrl().getParent(), dir);
  }


  /**
   * register a file which is needed by a vcs for creating it's metafiles
   */
  public static void registerFileOrDirNeededByVCS(String abs) {
    String s = vcsMetafilesProperty.getValue();
    // Whole-entry check in the ';' list: equal, first, last or in the middle. So "Entries" is not
    // taken as present just because "Entries.Log" is.
    if (s.equals(abs) ||
        s.startsWith(abs + ";") ||
        s.endsWith(";" + abs) ||
        s.indexOf(";" + abs + ";") != -1) {
      return;
    }
    vcsMetafilesProperty.setValue(s + ";" + abs);
    return;
  }

  /**
   * return the files and dir's the vcs-backends need
   * @return String[]
   */
  public static String[] getFilesNeededByVCS() {
    String s = vcsMetafilesProperty.getValue();
    // StringTokenizer skips empty tokens, so ";;" or a leading ';' adds no empty name.
    StringTokenizer st = new StringTokenizer(s, ";");
    ArrayList list = new ArrayList();
    while (st.hasMoreTokens()) {
      list.add(st.nextToken());
    }
    return (String[]) list.toArray(new String[0]);
  }

  /**
   * Is this a vcs file or directory
   * @param abs String
   * @return boolean
   */
  public static boolean isVCSFileOrDir(String abs) {
    String[] files = getFilesNeededByVCS();
    for (int i = 0; i < files.length; i++) {
      // The whole argument is compared exactly and case-sensitively with each entry.
      if (abs.equals(files[i])) {
        return true;
      }
    }
    return false;
  }

  /**
   * Get the decoded path of target relative to root.
   *
   * @param root Url
   * @param target Url
   * @return String
   */
  public static String getRelativePath(Url root, Url target) {
    String relPath = root.getRelativePath(target);
    relPath = Url.URL_ENCODING.decode(relPath);
    return relPath;
  }

  /**
   * Show show the project status window. If "action" is null the project
   * status will be displayed, otherwise the action command will be executed.
   *
   * @param browser JBuilder's browser component.
   * @param action The action the project view should execute.
   */
  public static void showProjectStatus(Browser browser, CommitAction action) {

    Project project = browser.getActiveProject();
    if (project == null) {
      return;
    }

    String title = (action == null) ? Res.statusBrowserTitle : Res.commitBrowserTitle;
    ( (DefaultDialog) new VCSCommitBrowserDialog(browser, title, true, action)).
        show();
  }

  public static boolean checkProjectLocal(Url u){
    // The comparison is case-sensitive, so only "local" matches.
    return u.getFileExtension().equals("local");
  }

    /**
     * Register a class whose instances contents will be treated as text
     *
     * @param cls Class
     */
    public synchronized static void registerSourceClass(Class cls) {
        // Null is ignored. Adding the same class twice keeps both entries.
        if (cls != null) {
            if (sourceClasses == null)
                sourceClasses = new ArrayList();
            sourceClasses.add(cls);
        }
    }
}
