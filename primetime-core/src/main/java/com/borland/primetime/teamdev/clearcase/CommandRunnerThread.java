package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.frontend.RunnerUpdater;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.runner.ConsoleView;
import com.borland.primetime.util.runner.Runner;
import com.borland.primetime.util.runner.RunnerListener;
import com.borland.primetime.util.runner.SimpleRunnerListener;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Thread used to run ClearCase cleartool commands.
 */
class CommandRunnerThread extends Thread 
{
  /**
   * Maps a cleartool subcommand to the handler consulted on a non-zero exit; for unlisted commands
   * the error dialog is shown directly.
   */
  private static Map commandHandlers;
  private static final String alreadyCheckedOutException
    = "is already checked out";
  private static final String checkinNoChangesException
    = "data identical to predecessor";
  private static final String pathNotWithView
    = "is not within a VOB";
  private static final String mountSuccess = "is already mounted";
  /**
   * Logging to standard output is on when either system property equals "1".
   */
  private static boolean loggingEnabled = 
    ((System.getProperties().getProperty("primetime.clearcase.logging","0")
                  		 .equals("1")) ||
     (System.getProperties().getProperty("jbuilder.clearcase.logging","0")
                  		.equals("1")));
  private static ArrayList threads = new ArrayList();
  /**
   * Shared instance for all synchronous calls. Its command, arguments, listener, showErrors and
   * directory carry over between calls, so each entry point must set what it relies on.
   */
  private static CommandRunnerThread current = null;
  private static final String title = Res.commandErrorTitle;
  private boolean showErrors = true;
  private boolean commandFailed;
  private RunnerListener listener;
  private Object owner;
  private Component parentComponent;
  private Runner runner = new Runner();
  private String arguments = "";
  private String command = "";
  private String commandLine = "";

  static {
    commandHandlers = new HashMap();
    commandHandlers.put("mount", 
                        new ErrorHandler(mountSuccess));
    commandHandlers.put("checkout", 
                        new ErrorHandler(alreadyCheckedOutException));
    commandHandlers.put("checkin", 
                        new ErrorHandler(checkinNoChangesException));
    // "co" shares the checkout handler instance.
    commandHandlers.put("co", commandHandlers.get("checkout"));
    commandHandlers.put("ls",
                        new ErrorHandler(pathNotWithView));
    commandHandlers.put("-version", new ErrorHandler());
  }

  static Component getParentComponent(CommandRunnerThread t) {
    return t.parentComponent;
  }

  static String getTitle() { return title; }

  /**
   * Runs cleartool on the calling thread. On a non-zero exit with showErrors on, a handler that
   * claims the output sets commandFailed and no dialog appears; otherwise stdout and stderr are
   * gathered into an error dialog.
   */
  private void executeCommand() {
    commandFailed = false;
    if (runner == null)
      runner = new Runner();
    // When owner is set, a new RunnerUpdater replaces listener on every run.
    if (owner != null)
      listener = new RunnerUpdater(owner);
    if (listener != null)
      runner.setListener(listener);
    // Example: command "mount" with arguments "v" gives "cleartool mount v"; null arguments are
    // written as "null".
    commandLine = "cleartool " + command + " " + arguments;
    logMessage("cmd", commandLine, true);
    long elapsed = System.currentTimeMillis();
    runner.run(commandLine);
    int exitCode = runner.getExitCode();
    Browser b = Browser.getActiveBrowser();
    if (b != null) {
      Project p = b.getActiveProject();
      String opt;
      if (p != null) {
        opt = ClearCase.CLEARCASE_SHOW_CONSOLE.getValue(p);
        // Output is copied to the console only with an active browser and project and the option
        // set to "1".
        if (opt.equals("1")) {
          ConsoleView cv = new ConsoleView(ClearCase.CLEARCASE_CONSOLE);
          cv.addMessage(commandLine, runner.getStdout(),
                        runner.getStderr(), exitCode);
        }
      }
    }
    elapsed = System.currentTimeMillis() - elapsed;
    logElapsed(elapsed);
    logMessage("exitCode", String.valueOf(exitCode), false);
    if (exitCode != 0) {
      // With showErrors off the handler is skipped as well, so commandFailed stays false.
      if (! showErrors)
        return;
      ErrorHandler handler = 
        (ErrorHandler)commandHandlers.get(command);
      boolean handled = false;
      if (handler != null)
        handled = handler.handler(runner);
      if (handled) {
        commandFailed = true;
        return;
      }

      final StringBuffer stderr = new StringBuffer();
      // result marks the first line of each stream, so a header appears only for a stream that has
      // output.
      boolean result = true;
      for (Iterator i = runner.getStdout().iterator(); i.hasNext(); ) {
	if (result) {
	  stderr.append(Res.stdoutHeader); 
          result = false;
        }
        String line = (String)i.next();
	stderr.append(line + "\n");
        logMessage("stdout", line, true);
      }
      result = true;
      for (Iterator i = runner.getStderr().iterator(); i.hasNext(); ) {
	if (result) {
	  stderr.append(Res.stderrHeader); 
          result = false;
        }
        String line = (String)i.next();
	stderr.append(line + "\n");
        logMessage("stderr", line, true);
      }

      final String message = 
        Strings.format(Res.commandFailedMessage, commandLine) + stderr.toString();

      // Dialogs are posted to the event thread because this may run on a worker thread started by
      // startCommand.
      final Component dialogParent = parentComponent;
      if (parentComponent == null)
	SwingUtilities.invokeLater(
            new Runnable() {
              public void run() {
        	JOptionPane.showMessageDialog(Browser.getActiveBrowser(),
                				      message, title, 
                				      JOptionPane.ERROR_MESSAGE);
              }
            });
      else
	SwingUtilities.invokeLater
	    (new Runnable() {
	      public void run() {
		JOptionPane.showMessageDialog
		    (dialogParent, 
		     message, CommandRunnerThread.getTitle(), 
		     JOptionPane.ERROR_MESSAGE);
	      }
	    });
    }
  }

  /** Runs the command with the Runner message view turned off and restores
   *  the previous setting afterwards. */
  public void run() {
    boolean visible = Runner.isMessageViewEnabled();
    Runner.setMessageViewEnabled(false);
    executeCommand();
    Runner.setMessageViewEnabled(visible);
  }

  /**
   * index is a value from startCommand or startCommandAsync; that slot may hold another command
   * once its thread has ended.
   */
  static String[] getStderrOf(int index) {
    CommandRunnerThread t = (CommandRunnerThread)threads.get(index);
    ArrayList list = t.runner.getStderr();
    return (String[])list.toArray(new String[0]);
  }

  static int getExitCodeOf(int index) {
    CommandRunnerThread t = (CommandRunnerThread)threads.get(index);
    return t.runner.getExitCode();
  }

  static boolean isRunningAt(int index) {
    CommandRunnerThread t = (CommandRunnerThread)threads.get(index);
    return t.isAlive();
  }

  static int getCurrentExitCode() {
    // Returns -1 when no synchronous command has run yet.
    return (current != null) ? current.runner.getExitCode() : -1;
  }

  /** Returns the raw output of an invoked CC command.
   *
   *  @param   command       Command to run (list, checkout, checkin, etc)
   *  @param   arguments     Command arguments.
   *  @param   synchronous   Not used.
   */
  static byte[] runRawCommand(String command, String arguments, 
                              byte synchronous) {
    if (current == null)
      current = new CommandRunnerThread();

    current.command = command;
    current.arguments = arguments;
    // run() is called directly, not start(), so the command runs on the caller's thread.
    current.run();
    // The working directory applies to one command only and is cleared after each synchronous run.
    current.runner.setDirectory(null);
    return current.runner.getRawStdout();
  }

  /**
   * Sets the directory for the next synchronous command; the entry points clear it afterwards.
   */
  static void setWorkingDirectory(File f) {
    if (current == null)
      current = new CommandRunnerThread();
    
    logMessage("directory",f.getAbsolutePath(),false);
    current.runner.setDirectory(f);
  }

  static boolean isCurrentFailed() {
    if (current == null)
      return false;
    return current.commandFailed;
  }

  static String[] getCurrentStderr() {
    // Get the results of the run method (i.e. stderr).
    ArrayList list = current.runner.getStderr();
    String[] res = (String[])list.toArray(new String[0]);
    logLines("stderr",res);
    return res;
  }

  /** Static entry point used to run a command and wait for it to finish.
   * @param   command Command to run (list, checkout, checkin, etc)
   * @param   arguments Command arguments.
   * @param   listener Runner listener (or null for none).
   * @return  The stdout part of the command.
   */
  static String[] runWithListener(String command,
                                  String arguments, 
                                  SimpleRunnerListener listener) {
    if (current == null) 
      current = new CommandRunnerThread();
    current.listener = listener;
    return runCommand(command, arguments);
  }

  /** Static entry point used to run a command and wait for it to finish.
   * @param   command Command to run (list, checkout, checkin, etc)
   * @param   arguments Command arguments.
   * @param   parent  Optional component that is the parent of dialogs displayed
   *                  by this method (usually for error messages).
   * @param   showErrors Whether or not error messages are to be displayed.
   * @return  The stdout part of the command.
   */
  static String[] runWithParent(String command,
                                String arguments,  boolean showErrors,
                                Component parent) {
    return runAndCollect(command, arguments, parent, showErrors);
  }

  static String[] runWithErrorFlag(String command, String arguments, 
                                   boolean showErrors) {
    if (current == null)
      current = new CommandRunnerThread();
    current.showErrors = showErrors;
    String[] res = runCommand(command, arguments);
    current.showErrors = true;
    return res;
  }

    
  static String[] runAndCollect (final String command, final String arguments,
                                 final Component parent,
                                 final boolean showErrors)
  {
    if (current == null)
      current = new CommandRunnerThread();
    
    current.command = command;
    current.arguments = arguments;
    current.parentComponent = parent;
    current.showErrors = showErrors;
    
    // running synchronously
    current.run();
    // Clear directory.
    current.runner.setDirectory(null);
    // Cleared so a later call that passes no parent does not reuse this one.
    current.parentComponent = null;

    // Get the results of the run method (i.e. stdout).
    ArrayList list = current.runner.getStdout();
    String[] res = (String[])list.toArray(new String[0]);
    logLines("stdout",res);
    return res;
  }

  /** Static entry point used to run a command and wait for it to finish.
   *
   * @param   command Command to run (list, checkout, checkin, etc)
   * @param   arguments Command arguments.
   * @param   parent  Optional component that is the parent of dialogs displayed
   *                  by this method (usually for error messages).
   * @return  The stdout part of the command.
   */
  static String[] runWithComponent(String command,
                                   String arguments, Component parent) {
    if (current == null) 
      current = new CommandRunnerThread();
    current.command = command;
    current.arguments = arguments;
    current.parentComponent = parent;
    current.showErrors = true;
    // running synchronously
    current.run();
    // Clear directory.
    current.runner.setDirectory(null);
    current.parentComponent = null;
    
    // Get the results of the run method (i.e. stdout).
    ArrayList list = current.runner.getStdout();
    String[] res = (String[])list.toArray(new String[0]);
    logLines("stdout",res);
    return res;
  }

  /** Static entry point used to run a command and wait for it to finish.
   * @param   command Command to run (list, checkout, checkin, etc)
   * @param   arguments Command arguments.
   * @return  The stdout part of the command.
   */
  static String[] runCommand(final String command, final String arguments) {
    if (current == null)
      current = new CommandRunnerThread();

    current.command = command;
    current.arguments = arguments;
    // Run synchronously.
    current.run();
    // Clear directory.
    current.runner.setDirectory(null);
    // Get the results of the run method (i.e. stdout).
    ArrayList list = current.runner.getStdout();
    String[] res = (String[])list.toArray(new String[0]);
    logLines("stdout",res);
    return res;
  }

  /** Static entry point used to run a command in a separate thread and may
   * display RunnerUpdater (MessageView).
   * @param   command Command to run (list, checkout, checkin, etc)
   * @param   arguments Command arguments.
   * @param   listener Who to update regarding the progress of each command.
   * @param   parent Parent component used for error message dialogs.
   * @param   showErrors Whether or not error messages are to be displayed.
   * @return  The entry in the list of threads running this command.
   */
  static int startCommand(final String command,
                          final String arguments,
                          final Object listener, 
                          Component parent,
                          boolean showErrors) {
    // Each asynchronous command gets its own instance, separate from the shared current.
    CommandRunnerThread cr = new CommandRunnerThread();
    cr.command = command;
    cr.arguments = arguments;
    cr.owner = listener;
    cr.parentComponent = parent;
    cr.showErrors = showErrors;
    cr.start();
    return registerThread(cr);
  }

  /** Static entry point used to run a command in a separate thread that 
      displays Runner progress (MessageView).
    @param   command Command to run (list, checkout, checkin, etc)
    @param   arguments Command arguments.
    @param   owner Who to update regarding the progress of each command.
    @return  The entry in the list of threads running this command.
  */
  static int startCommandWithOwner(String command, 
      String arguments, 
      Object owner) 
  {
    return startCommand(command, arguments, owner, null, true);
  }

  /**
   * Static entry point used to run a command in a separate thread.
   * @param   command Command to run (list, checkout, checkin, etc)
   * @param   arguments Command arguments.
   * @return  The entry in the list of threads running this command.
   */
  static int startCommandAsync(String command,
                               String arguments) {
    CommandRunnerThread cr = new CommandRunnerThread();
    cr.command = command;
    cr.arguments = arguments;
    cr.start();
    return registerThread(cr);
  }

  /**
   * Reuses the first slot whose thread has ended, so results must be read before that slot is
   * reused. Example: with slots [ended, running], the new thread takes index 0.
   */
  private static int registerThread(CommandRunnerThread t) {
    int nth = threads.size();
    for (int i = 0; i < nth; i++) {
      boolean ended = !((CommandRunnerThread)threads.get(i)).isAlive();
      if (ended) {
        threads.set(i, t);
        return i;
      }
    }
    threads.add(t);
    return threads.size() - 1;
  }

  // == Constructors.
  CommandRunnerThread(Object listener) {
    super();
    this.owner = listener;
  }

  CommandRunnerThread() {
    super();
  }

  static void logElapsed(long e) { 
    if (loggingEnabled)
      logMessage("elapsed",String.valueOf(e) + " ms",false);
  }

  static void logLines (String cat, String data[]) {
    if (loggingEnabled) {
      for (int i = 0; i < data.length; ++i) {
        logMessage(cat,data[i], true);
      }
    }        
  }

  /**
   * With marker the line is "cat--->msg<---"; without it, "cat msg".
   */
  static void logMessage(String cat,String msg, boolean marker) {
    if (loggingEnabled) {
      StringBuffer buf = new StringBuffer(256);
      buf.append(cat);
      if (marker) {
        buf.append("--->");
      } else {
        buf.append(" ");
      }
      buf.append(msg);
      if (marker)
        buf.append("<---");
      System.out.println(buf.toString());
    }        
  }        
}
