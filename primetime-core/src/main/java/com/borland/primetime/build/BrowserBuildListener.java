/*
 * Reports a build's progress and results in the IDE browser. Build callbacks feed messages into a
 * build tab of the message view, counts and status text into a progress dialog, and a summary into
 * the status bar. buildStart must come first: it records the process and project, clears the
 * remembered first error and ensures the message category before any message needs it. buildFinish
 * selects the first error, writes the summary and, when called off the event thread, closes an
 * owned dialog. Problems tied to a file become compiler error messages whose line marks follow
 * edits in open editors, and choosing one opens the file at that position. Status updates are
 * coalesced through a 50 ms Swing timer that refreshes the dialog.
 */
package com.borland.primetime.build;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.audio.AudioClipPlayer;
import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.LineMark;
import com.borland.primetime.help.ZipHelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserAdapter;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.BrowserListener;
import com.borland.primetime.ide.BrowserPropertyGroup;
import com.borland.primetime.ide.Message;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.AbstractTextNodeViewer;
import com.borland.primetime.viewer.TextNodeViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.Style;

public class BrowserBuildListener extends BuildListener
{
  /**
   * The running process, set by buildStart and cleared by buildFinish; cancelBuild only cancels
   * while it is set.
   */
  private BuildProcess buildProcess;
  private Browser browser;
  private Project project;
  /**
   * errorCount and warningCount are raised by buildProblem and progressCount by buildStatus;
   * updateCounts shows all three and buildFinish turns them into the summary.
   */
  private int errorCount;
  private int warningCount;
  private int progressCount;
  /**
   * The build tab, found or created by ensureMessageCategory and null until then, so messages need
   * buildStart to have run first.
   */
  private BuildMessageCategory messageCategory = null;
  /**
   * What the message view returned for the first error added; buildFinish selects it and then
   * clears it.
   */
  private Message firstErrorMessage;
  private BuildDialog buildDialog;
  /**
   * Milliseconds taken at buildStart, or reset through setStartTime; buildFinish turns the
   * difference into whole seconds.
   */
  private long startTime;
  /**
   * True only when the constructor created the dialog itself, so buildFinish closes just a dialog
   * this listener made.
   */
  private boolean ownsDialog;
  /**
   * When true, ensureMessageCategory removes the existing build tabs before picking one.
   */
  private boolean replaceOldTabs;

  /**
   * Started by buildStatus and stopped by refreshStatus, so a burst of status calls within 50 ms
   * leads to a single update of the dialog on the event thread.
   */
  private Timer updateTimer;

  /**
   * Message tab holding build output that also indexes compiler messages by file node, so their
   * line marks can be kept in step with open editors through a browser listener added on the first
   * file message and removed when the tab closes.
   */
  static class BuildMessageCategory extends MessageCategory
  {
    private Browser browser;

    /**
     * Maps a FileNode to the list of its CompilerErrorMessages; each list is locked on its own
     * while read or changed, and the map is nulled on closing and rebuilt on demand by
     * getNodeMessages.
     */
    private Hashtable nodeMessages = new Hashtable();

    private BrowserListener listener;
    /**
     * Ensures the listener is added to the browser only once, on the first file message.
     */
    private boolean registered = false;

    /**
     * Copies the current line of each marked message's mark into its line, so stored positions
     * reflect edits made in the editor; a mark line of -1 keeps the old line. Runs when a text
     * viewer of the file is about to be deactivated.
     */
    private void syncLines(List msgList)
    {
      synchronized (msgList)
      {
        for (int i = 0; i < msgList.size(); ++i)
        {
          CompilerErrorMessage curMsg = (CompilerErrorMessage) msgList.get(i);
          if (curMsg.marked && curMsg.lineMark != null && curMsg.lineMark.
              getMarkLine() != -1)
          {
            curMsg.line = curMsg.lineMark.getMarkLine();
          }
        }
      }
    }

    /**
     * Drops every message's mark and marked flag when the file closes, so the next activation
     * attaches fresh marks; the last synced line stays as the message's line.
     */
    private void clearMarks(List msgList)
    {
      synchronized (msgList)
      {
        for (int i = 0; i < msgList.size(); ++i)
        {
          CompilerErrorMessage curMsg = (CompilerErrorMessage) msgList.get(i);
          curMsg.lineMark = null;
          curMsg.marked = false;
        }
      }

    }

    /**
     * Attaches marks only to unmarked messages; attachLineMark sets marked only when a text viewer
     * exists, so messages whose file has none are retried on the next activation.
     */
    private void attachMarks(List msgList)
    {
      synchronized (msgList)
      {
        for (int i = 0; i < msgList.size(); ++i)
        {
          CompilerErrorMessage curMsg = (CompilerErrorMessage) msgList.get(i);
          if (!curMsg.marked)
            curMsg.attachLineMark();
        }
      }
    }

    /**
     * Recreates the map after categoryClosing nulled it, so messages added later still have a
     * place.
     */
    private Hashtable getNodeMessages()
    {
      if (nodeMessages == null)
      {
        nodeMessages = new Hashtable();
      }
      return nodeMessages;
    }

    /**
     * Synchronized on the category so two threads cannot create separate lists for one file; the
     * list is also locked for the add because the listener methods lock it while walking it.
     */
    synchronized void addNodeMessage(CompilerErrorMessage msg)
    {
      if (!registered)
      {
        registered = true;
        browser.addBrowserListener(listener);
      }
      FileNode fileNode = msg.fileNode;
      if (getNodeMessages().get(fileNode) == null)
      {
        getNodeMessages().put(fileNode, new ArrayList());
      }
      List msgList = (List) getNodeMessages().get(fileNode);
      synchronized (msgList)
      {
        msgList.add(msg);
      }
    }

    /**
     * Clears this tab's messages and unhooks the listener before the superclass closing, then
     * empties and drops the map.
     */
    public void categoryClosing() throws VetoException
    {
      browser.getMessageView().clearMessages(this);
      browser.removeBrowserListener(listener);
      if (nodeMessages != null)
      {
        nodeMessages.clear();
        nodeMessages = null;
      }
      super.categoryClosing();
    }

    public BuildMessageCategory(Browser messageBrowser)
    {
      super(Res.buildTabTitle);
      this.browser = messageBrowser;

      // Reacts to the viewer lifecycle of files that have messages: deactivating a text viewer
      // saves mark lines, closing the node drops marks, activating it reattaches them.
      listener = new BrowserAdapter()
      {
        public void browserViewerDeactivating(Browser browser, Node node,
            NodeViewer viewer) throws VetoException
        {
          List msgs = (List) getNodeMessages().get(node);
          if (msgs != null)
          {
          if (viewer instanceof TextNodeViewer)
            syncLines(msgs);
          }

        }

        public void browserNodeClosed(Browser browser, Node node)
        {
          List msgs = (List) getNodeMessages().get(node);
          if (msgs != null)
          {
            clearMarks(msgs);
          }
        }

        public void browserNodeActivated(Browser browser, Node node)
        {
          List msgs = (List) getNodeMessages().get(node);
          if (msgs != null)
          {
            attachMarks(msgs);
          }
        }
      };
    }
  }

  /**
   * Message for a problem at a file position, where -1 means the line or column is unknown. It
   * registers itself with the build category and, when its file has a text viewer, keeps a line
   * mark so that navigation follows later edits.
   */
  private class CompilerErrorMessage extends Message
  {
    private String helpTopic;
    private FileNode fileNode;
    private LineMark lineMark = null;
    private int column;
    private boolean marked = false;
    private int line; // updated from the line mark while marked

    private String messageText;

    private Browser browser;

    private void attachLineMark()
    {
      // The viewer class is loaded by name once and cached in the shared static field.
      AbstractTextNodeViewer viewer = (TextNodeViewer) browser.
          getViewerOfType(fileNode,
          textNodeViewerClass == null ? (textNodeViewerClass = loadClass("com.borland.primetime.viewer.TextNodeViewer")) : textNodeViewerClass);
      if (viewer != null)
      {
        marked = true;
        if (line != -1)
        {
          EditorDocument doc = (EditorDocument) viewer.getEditor().getDocument();
          lineMark = new LineMark();
          int result = doc.setLineMark(line - 1, lineMark);

          if (result == -1)
          { // marking failed
            lineMark = null;
          }
        }
      }
    }

    /**
     * Delegates to the private constructor; the token argument is not passed on.
     */
    CompilerErrorMessage(Browser browser, Project p, final Url url, boolean error,
        String msgText, int l, int c, String helpTopic, CompilerErrorMessageToken token)
    {
      this(browser, p, url, error, msgText, l, c, helpTopic);
    }

    private CompilerErrorMessage(final Browser browser, Project p,
        final Url url, boolean error, String msgText, int line, int column,
        String helpTopic)
    {
      super();

      this.messageText = msgText;
      this.line = line;
      this.column = column;
      this.helpTopic = helpTopic;
      this.browser = browser;
      fileNode = p.getNode(url);

      // Marks touch editor documents, so off the event thread attachment is queued with
      // invokeLater and the message may be registered before its mark exists.
      if (SwingUtilities.isEventDispatchThread())
      {
        attachLineMark();
      }
      else
      {
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            attachLineMark();
          }
        });
      }

      String msg;
      if (line == -1)
        msg = Strings.format(Res.problemFormat, url.getName(), msgText);
      else if (column == -1)
        msg = Strings.format(Res.problemAtLineFormat, url.getName(), msgText, Integer.toString(line));
      else
        msg = Strings.format(Res.problemAtLineColumnFormat, new Object[] {url.getName(), msgText, Integer.toString(line), Integer.toString(column)});
      setText(msg);
      setIcon(error ? BrowserBuildListener.getErrorIcon() :
              BrowserBuildListener.getWarningIcon());
      if (error)
      {
        setForeground(BrowserPropertyGroup.getErrorTextForegroundColor());
      }

      // Only messages with a help topic get a help action, which opens that topic from the zipped
      // help.
      if (helpTopic != null)
      {
        setHelpAction(new
                      AbstractAction("help")
        {
          public void actionPerformed(ActionEvent e)
          {
            new ZipHelpTopic(null,
                CompilerErrorMessage.this.helpTopic).show();
          }
        });
      }

      // The category comes from the outer listener, so ensureMessageCategory must have run before
      // any file message is created.
      BuildMessageCategory buildMessageCategory = getMessageCategory(BrowserBuildListener.this);
      buildMessageCategory.addNodeMessage(this);
    }

    /**
     * Activating the message opens the file and moves focus to the editor; selecting it only shows
     * the position, as showCompilerError handles the no-focus case.
     */
    public void messageAction(Browser browser)
    {
      navigate(browser, true);
    }

    public void selectAction(Browser browser)
    {
      navigate(browser, false);
    }

    private void navigate(Browser browser, boolean grabFocus)
    {
      showCompilerError(browser, this, grabFocus);
    }
  }

  /**
   * Groups the output of one external task under a task message in the build tab, with separate
   * child nodes for standard error and standard output, each created the first time it is needed.
   */
  private class ExternalBuildMessage
  {
    private Message errorMessage; // created if we have any error messages
    private Message outputMessage; // created if we have any output messages
    /**
     * Added under the project message by the constructor and used as parent of the two stream
     * nodes.
     */
    private Message taskMessage;

    /**
     * Creates and adds a stream node only on first use; later calls return the existing one. The
     * first stderr batch adds errorMessage, the second just returns it.
     */
    private Message getOrCreateMessage(Browser browser, boolean stdErr)
    {
      Message newMessage = null;

      if (stdErr && errorMessage == null)
      {
        errorMessage = new Message(Res.stdErrTitle,
                                   BrowserIcons.ICON_CONSOLEERR);
        newMessage = errorMessage;
      }
      else if (!stdErr && outputMessage == null)
      {
        outputMessage = new Message(Res.stdOutTitle,
                                    BrowserIcons.ICON_CONSOLEOUT);
        newMessage = outputMessage;
      }

      if (newMessage != null)
        browser.getMessageView().addMessage(messageCategory, taskMessage,
                                            newMessage);

      return stdErr ? errorMessage : outputMessage;
    }

    /**
     * Turns a batch into messages, splits them by stream, and adds each non-empty group under its
     * stream node in one call.
     */
    public void addMessage(Browser browser, BuildInformation[] messages)
    {
      List errorInfo = new ArrayList();
      List outputInfo = new ArrayList();

      // we add 2 top level items in mesage view -- one to hold stdout, one for stderr

      for (int i = 0; i < messages.length; ++i)
      {
        BuildInformation info = messages[i];
        String msg = info.getText();
        try
        {
          // The tab pattern is compiled on first use and shared statically; each tab becomes three
          // spaces, and the text stays unchanged if compiling fails.
          if (BrowserBuildListener.getTabPattern() == null) {
            BrowserBuildListener.setTabPattern(Pattern.compile("\t") );
          }
          msg = BrowserBuildListener.getTabPattern().matcher(msg).replaceAll("   ");
        }
        catch (PatternSyntaxException pse)
        {
        }

        Message line = null;

        // Lines with a url become navigable compiler messages, using the stderr flag as the error
        // flag and the active user project to find the node; others are plain text.
        if (info.getUrl() != null)
        {
          line = new CompilerErrorMessage(browser, browser.getActiveUserProject(),
                                          info.getUrl(),
                                          info.isStdErr(), msg,
                                          info.getLine(), info.getCol(), null, null);
        }
        else
        {
          line = new Message(msg);
        }

        if (info.isStdErr())
        {
          errorInfo.add(line);
        }
        else
        {
          outputInfo.add(line);
        }
      }

      if (errorInfo.size() > 0)
      {
        Message parent = getOrCreateMessage(browser, true);
        Message[] errors = new Message[errorInfo.size()];
        errors = (Message[]) errorInfo.toArray(errors);
        browser.getMessageView().addMessages(messageCategory, parent, errors, true);
      }

      if (outputInfo.size() > 0)
      {
        Message parent = getOrCreateMessage(browser, false);
        Message[] errors = new Message[outputInfo.size()];
        errors = (Message[]) outputInfo.toArray(errors);
        browser.getMessageView().addMessages(messageCategory, parent, errors, true);
      }
    }

    /**
     * Creates the task message and adds it under the project message without counting it as an
     * error.
     */
    public ExternalBuildMessage(ExternalTask task, Browser browser)
    {
      taskMessage = new Message(task.getDisplayName(), task.getSmallDisplayIcon());

      addMessage3(BrowserBuildListener.this, taskMessage, false);
    }
  }

  /**
   * Adds a message below the project message and remembers the first error.
   * @param msg
   * @param increaseErrorCount
   */
  private void addMessage2(Message msg, boolean increaseErrorCount)
  {
    // In a project group build the project message is added once, just before its first child, so
    // a project without output gets no node.
    if ( (projectMessage != null) && (!sessionMessageAdded))
    {
      sessionMessageAdded = true;
      browser.getMessageView().addMessage(messageCategory, projectMessage);
    }
    Message parent = browser.getMessageView().addMessage(messageCategory,
        projectMessage, msg);
    // Keeps what the view returned for the first error so buildFinish can select it.
    if (increaseErrorCount && firstErrorMessage == null)
    {
      firstErrorMessage = parent;
    }
  }

  public void buildMessage(BuildProcess buildProcess, String sender,
                           String message)
  {
    // Plain build messages never count as errors.
    addMessage2(new Message(message),
                false);
  }

  /**
   * Every problem counts as an error or a warning; one without a url gets a plain message with the
   * matching icon, others a navigable compiler message resolved in the build's own project.
   */
  public void buildProblem(BuildProcess buildProcess, Url url, boolean isError,
                           String message, int line, int column, String help)
  {
    Project project = buildProcess.getProject();

    if (isError)
    {
      errorCount++;
    }
    else
    {
      warningCount++;
    }

    Message msg = null;
    if (url == null)
    {
      msg = new Message(message,
                        isError ? errorIcon : warningIcon);
    }
    else
    {
      msg = new CompilerErrorMessage(browser, project, url, isError, message, line, column, help, null);
    }

    addMessage2(msg, isError);
  }

  private synchronized void cancelBuild()
  {
    // The cancel button is disabled first so a second press does nothing, then the process is
    // cancelled if it is still running.
    buildDialog.cancelButton2.setEnabled(false);
    if (buildProcess != null)
      buildProcess.cancel();
  }

  /**
   * Sets the start time of the build when it is monitored from the event thread.
   */
  void setStartTime(long l)
  {
    startTime = l;
  }

  private String statusText;

  private void refreshStatus()
  {
    // Also stops the timer, so a direct update ends any pending coalesced refresh.
    if (buildDialog != null)
      buildDialog.messageLabel.setText(statusText);
    updateTimer.stop();
  }

  void setStatusText(final String stat)
  {
    // Shows the text at once, unlike buildStatus, which defers it to the timer.
    statusText = stat;
    refreshStatus();
  }

  void updateCounts()
  {
    // Does nothing once buildFinish has dropped the dialog.
    if (buildDialog != null)
      buildDialog.statusLabel.setText(Strings.format(Res.progressCountsFormat,
                                                     Integer.toString(
          errorCount),
                                                     Integer.toString(
          warningCount),
                                                     Integer.toString(
          progressCount)));
  }

  public void buildInformation(BuildProcess buildProcess, ExternalTask task,
                               BuildInformation[] messages)
  {
    // Output is shown only for tasks that ask for it; each task gets one ExternalBuildMessage kept
    // in externalMessages, so later batches join the same node.
    if (task.isDisplayOutput())
    {
      ExternalBuildMessage extBuildMsg = (ExternalBuildMessage) externalMessages.
          get(task);
      if (extBuildMsg == null)
      {
        extBuildMsg = new ExternalBuildMessage(task, browser);
        externalMessages.put(task, extBuildMsg);
      }

      extBuildMsg.addMessage(browser, messages );
    }
  }

  public void buildInformation(BuildProcess buildProcess, ExternalTask task, Url url,
                               String message, int line, int column,
                               boolean stdErr)
  {
    // Wraps a single line into a one-element batch.
    buildInformation(buildProcess, task,
                     new BuildInformation[] {new BuildInformation(url, message, line, column,
                     stdErr)});
  }

  public void buildStatus(BuildProcess buildProcess, String status,
                          int workUnitsCompleted)
  {
    // Only records the values and starts the timer, so the dialog is updated on the event thread.
    this.progressCount += workUnitsCompleted;
    this.statusText = status;
    updateTimer.start();
  }

  public void buildStatus(BuildProcess buildProcess, String status,
                          boolean workCompleted)
  {
    // A completed step counts as one unit, otherwise zero and only the text changes.
    buildStatus(buildProcess, status, workCompleted ? 1 : 0);
  }

  public synchronized void buildFinish(BuildProcess buildProcess)
  {
    this.buildProcess = null;



    // Off the event thread an owned dialog is closed and the reference dropped; on the event
    // thread the dialog is kept.
    if (!SwingUtilities.isEventDispatchThread())
    {
      if (ownsDialog)
      {
        buildDialog.closeDialog();
      }
      buildDialog = null;

    }
    if (firstErrorMessage != null)
    {
      browser.getMessageView().selectMessage(messageCategory,
                                             firstErrorMessage);
      firstErrorMessage = null;
    }

    // Integer division truncates, so 2999 ms reports 2 seconds.
    int elapsed = (int) ( (System.currentTimeMillis() - startTime) / 1000);

    // The singular format is used only for exactly one; zero takes the plural.
    String errorString = Strings.format(errorCount == 1 ? Res.oneErrorFormat : Res.errorsFormat,
                                        Integer.toString(errorCount));
    String warningString = Strings.format(warningCount == 1 ? Res.oneWarningFormat : Res.
                                          warningsFormat,
                                          Integer.toString(warningCount));
    String timeString = Strings.format(elapsed == 1 ? Res.oneSecondFormat : Res.secondsFormat,
                                       Integer.toString(elapsed));
    String progressString =
        progressCount == 1 ? Res.oneUnitText : Strings.format(Res.unitsFormat, Integer.toString(progressCount));

    String status;
    // No problems gives the success text and sound, both kinds the combined text, and one kind
    // alone the problems-only text with that count; 0 errors and 3 warnings report the warning
    // string with the warnings sound.
    if (errorCount == 0 && warningCount == 0)
    {
      status = Strings.format(Res.successFormat, progressString);
      AudioClipPlayer.playClipNamed("build_success");
    }
    else if (errorCount > 0 && warningCount > 0)
    {
      status = Strings.format(Res.errorsAndWarningsFormat,
                              errorString, warningString, progressString);
      AudioClipPlayer.playClipNamed("build_errors");
    }
    else
    {
      status = Strings.format(Res.problemsOnlyFormat,
                              errorCount == 0 ? warningString : errorString, progressString);
      if (errorCount == 0)
      {
        AudioClipPlayer.playClipNamed("build_warnings");
      }
      else
      {
        AudioClipPlayer.playClipNamed("build_errors");
      }
    }
    // The final text wraps the outcome together with the elapsed time.
    status = Strings.format(Res.buildFinishedFormat, status, timeString);

    browser.getStatusView().setText(status);
  }

  /**
   * Shared cache of the text viewer class, loaded by name on first use by marks and navigation.
   */
  static Class textNodeViewerClass;

  /*
   * Opens the file of a compiler message and moves the editor to its position
   */
  void showCompilerError(Browser browser, CompilerErrorMessage msg,
                                 boolean grabFocus)
  {
    try
    {
      final FileNode fileNode = msg.fileNode;
      final int line = msg.line;
      final int col = msg.column;
      // The file is opened only when focus is requested or it is already open, and only if the
      // build properties allow viewing that url.
      if ( (grabFocus || browser.isOpenNode(fileNode)) &&
          BuildPropertyGroup.isErrorFileViewable(fileNode.getUrl()))
      {
        TextNodeViewer tnv = (TextNodeViewer) browser.getViewerOfType(fileNode,
            textNodeViewerClass == null ? (textNodeViewerClass = loadClass("com.borland.primetime.viewer.TextNodeViewer")) : textNodeViewerClass);

        browser.setActiveNode(fileNode, grabFocus);
        // Looked up again after activation because activating the node may create the viewer;
        // without one there is nothing to position.
        if (tnv == null)
          tnv = (TextNodeViewer) browser.getViewerOfType(fileNode, textNodeViewerClass == null ? (textNodeViewerClass = loadClass("com.borland.primetime.viewer.TextNodeViewer")) : textNodeViewerClass);
        if (tnv == null) return;
        browser.setActiveViewer(fileNode, tnv, grabFocus);
        EditorPane editor = tnv.getEditor();
        int l = line;
        int c = col;
        LineMark mark = msg.lineMark;

        if (l == -1)
          l = 1;
        if (c == -1)
          c = 1;
        if (mark != null && mark.getMarkLine() != -1)
        {

          l = mark.getMarkLine();
        }

        editor.gotoPosition(l, c, false, 2);

        // With focus the editor takes it; otherwise the line gets the shared temporary error mark
        // as a highlight.
        if (grabFocus)
        {
          editor.requestFocus();
        }
        else
        {
          editor.setTemporaryMark(l, CompilerErrorMark.SHARED_INSTANCE);
        }
      }
    }
    catch (Exception e)
    {
      // Any failure is only printed, so navigation problems do not propagate into the message
      // view.
      e.printStackTrace();
    }
  }

  /**
   * Line mark drawn with the editor style named "error_line"; one shared instance serves as the
   * temporary mark for previewed errors.
   */
  public static class CompilerErrorMark extends LineMark
  {
    /**
     * Read once when the class loads, so the style must already be in the editor style context
     * then.
     */
    private static Style errorLineStyle =
        EditorManager.getStyleContext().
        getStyle("error_line");

    public static final CompilerErrorMark SHARED_INSTANCE
      = new CompilerErrorMark();

    private CompilerErrorMark()
    {
      super(errorLineStyle);
    }
  }

  private void ensureMessageCategory()
  {
    // A tab that vetoes closing ends the removal loop and stays in place.
    if (replaceOldTabs)
    {
      try
      {
        MessageCategory[] tc = browser.getMessageView().getTabs();
        for (int i = 0; i < tc.length; i++)
        {
          if (tc[i] instanceof BuildMessageCategory)
          {
            tc[i].removeTab(browser);
          }
        }
      }
      catch (VetoException ignored)
      {
      }
    }

    // The last build tab found is reused; a new category is made only if none is found and none
    // was kept before.
    MessageCategory[] categories = browser.getMessageView().getTabs();
    for (int i = 0; i < categories.length; i++)
    {
      if (categories[i] instanceof BuildMessageCategory)
      {
        messageCategory = (BuildMessageCategory) categories[i];
      }
    }
    if (messageCategory == null)
    {
      messageCategory = new BuildMessageCategory(browser);
    }
  }

  /**
   * Set once the project message is added so that it is not added again.
   */
  private boolean sessionMessageAdded = false;
  /**
   * Set only for project group builds; addMessage2 then places every message under it.
   */
  private Message projectMessage = null;
  /**
   * Maps each ExternalTask to its ExternalBuildMessage for the lifetime of this listener.
   */
  private Hashtable externalMessages = new Hashtable();

  /**
   * A project message is made only for a project group build. Off the event thread, the dialog
   * gets the process, the UI setup runs on the event thread before the build goes on (so the
   * category is there for the first message) and the dialog is shown. On the event thread only the
   * category is ensured.
   */
  public synchronized void buildStart(BuildProcess buildProcess)
  {
    this.buildProcess = buildProcess;
    this.project = buildProcess.getProject();
    firstErrorMessage = null;
    startTime = System.currentTimeMillis();
    browser.getStatusView().setText(Strings.format(Res.buildingProjectFormat,
        project.getDisplayName()));

    // The project node is made only when the dialog reports a project group build.
    if (buildDialog.isForProjectGroup())
    {
      projectMessage = new Message(Strings.format(Res.projectMessageFormat,
          project.getUrl().getName()), project.getDisplayIcon());
    }

    if (!SwingUtilities.isEventDispatchThread())
    {
      // Off the event thread the dialog gets the process before the UI setup.
      buildDialog.setBuildProcess(buildProcess);

      try
      {
        // invokeAndWait makes the build thread wait until the category exists, so messages created
        // right after find it; exceptions from the wait are ignored.
        SwingUtilities.invokeAndWait(new
                                     Runnable()
        {
          public void run()
          {
            ensureMessageCategory();
            setStartTime(System.currentTimeMillis());
            updateCounts();
            setStatusText(Res.buildStartingText);
          }
        });
      }
      catch (Exception ex)
      {
      }
      // Shown only if not already visible, since a supplied dialog may already be open.
      if (!buildDialog.isVisible())
        buildDialog.showDialog();
    }
    else
    {
      ensureMessageCategory();
    }
  }
  private static Pattern tabPattern;

  public BrowserBuildListener(Browser browser)
  {
    // Uses a dialog of its own and replaces old build tabs.
    this(browser, null, true);
  }

  public BrowserBuildListener(Browser browser, BuildDialog dlg, boolean replaceOld)
  {
    // Each 50 ms tick refreshes the counts and status; refreshStatus then stops the timer.
    updateTimer = new Timer(50,
    new
                            ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        updateCounts();
        refreshStatus();

      }
    });
    this.browser = browser;
    this.replaceOldTabs = replaceOld;
    // A supplied dialog is not owned, so buildFinish leaves it open; with null a new one is
    // created and owned.
    ownsDialog = dlg == null;
    buildDialog = dlg != null ? dlg : new BuildDialog(browser, false);
  }

  private static final Icon warningIcon = BrowserIcons.ICON_WARNING;

  private static final Icon errorIcon = BrowserIcons.ICON_ERROR;

  /**
   * Marker type for the last constructor argument of CompilerErrorMessage; it has no members.
   */
  interface CompilerErrorMessageToken {
  }

  /**
   * Static helpers that reach into a given listener's state or the shared statics.
   */
  static BuildMessageCategory getMessageCategory(BrowserBuildListener forValue) {
    return forValue.messageCategory;
  }


  static Pattern setTabPattern(Pattern value) {
    return BrowserBuildListener.tabPattern = value;
  }


  static Pattern getTabPattern() {
    return BrowserBuildListener.tabPattern;
  }


  static void addMessage3(BrowserBuildListener boundTo,
                   Message msg,
                   boolean addProjMsg) {
    boundTo.addMessage2(msg, addProjMsg);
  }


  static Icon getWarningIcon() {
    return BrowserBuildListener.warningIcon;
  }


  static Icon getErrorIcon() {
    return BrowserBuildListener.errorIcon;
  }


  static void refreshStatusOf(BrowserBuildListener z) {
    z.refreshStatus();
  }


  static void ensureCategoryOf(BrowserBuildListener z) {
    z.ensureMessageCategory();
  }


  /**
   * Turns a missing class into NoClassDefFoundError, so a failed lookup surfaces as an unchecked
   * error.
   */
  static Class loadClass(String arg0) {
    try {
      return Class.forName(arg0);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Make and Rebuild of the active project, with the output in the message view.
   */
  public static final BrowserAction ACTION_ProjectMake = createProjectBuildAction(Res.makeLabelTwo,
      Res.emptyStringFive.charAt(0), BrowserIcons.ICON_GROUP_MAKE, Phase.MAKE_PHASE);
  public static final BrowserAction ACTION_ProjectRebuild = createProjectBuildAction(Res.rebuildLabelTwo,
      Res.emptyStringFour.charAt(0), BrowserIcons.ICON_GROUP_REBUILD, Phase.REBUILD_PHASE);

  /**
   * Enabled only with an active user project; running it first refreshes the project when its
   * build properties ask for auto refresh, then builds that project with the given phase as its
   * only target.
   */
  private static BrowserAction createProjectBuildAction(String text, char mnemonic, Icon icon, final String target) {
    return new BrowserAction(text, mnemonic, text, icon) {
      public void update(Browser browser) {
        setEnabled(browser.getProjectView().getActiveUserProject() != null);
      }

      public void actionPerformed(Browser browser) {
        Project project = browser.getProjectView().getActiveUserProject();
        if (BuildPropertyGroup.isAutoRefresh(project)) {
          project.refresh();
        }
        BuildProcess.buildNodes(browser, new Node[] {project}, true, new String[] {target});
      }
    };
  }

  /**
   * The build menu items of the active project group, as its properties set them.
   */
  public static final ActionGroup GROUP_ProjectGroupBuild = new ActionGroup() {
    // Rebuilt on every update: cleared, then filled with the active project group's configured
    // build actions; without a browser or group it stays empty.
    public void update(Object source) {
      removeAll();
      Browser browser = Browser.findBrowser(source);
      ProjectGroup group = browser != null ? browser.getActiveProjectGroup() : null;
      if (group != null) {
        BuildAction[] actions = GroupMenuPropertyPage.getBuildActions(group);
        for (int i = 0; i < actions.length; i++) {
          add(actions[i]);
        }
      }
    }
  };

  /**
   * The version arguments are not read.
   */
  public static void initOpenTool(final byte majorVersion,
                                  final byte minorVersion)
  {
    // touching the shared mark loads its class and style
    BrowserBuildListener.CompilerErrorMark markSizeTest =
      BrowserBuildListener.CompilerErrorMark.SHARED_INSTANCE;
  }
}
