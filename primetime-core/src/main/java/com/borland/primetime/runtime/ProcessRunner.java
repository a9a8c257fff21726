/*
 * Runs a run configuration's command line as an operating system process and streams its output
 * into the message view. The command is stored in the configuration map under COMMAND, edited
 * through CommandPage and read by run. ACTION_ProjectRun calls run for the active project's
 * default configuration. run opens a tab, starts the process in the project folder and passes
 * stderr and stdout to two reader threads. These post each line to the event thread, and the
 * stdout reader also reports the exit code.
 */
package com.borland.primetime.runtime;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.MapProperty;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Runs the command line of a run configuration as a process in the project
 * folder. The process's output and errors go to a message view tab named after
 * the configuration.
 */
public class ProcessRunner implements Runner {
  /**
   * The empty default means getValue never returns null for this key, and storing an empty command
   * removes the entry from the map.
   */
  public static final MapProperty COMMAND = new MapProperty("runtime", "Command", "");

  /**
   * Runs the default run configuration of the active project.
   */
  public static final BrowserAction ACTION_ProjectRun = new BrowserAction(Res.runText, Res.runMnemonic.charAt(0),
      Res.runDescription, BrowserIcons.ICON_PROGRAMRESUME) {
    public void update(Browser browser) {
      // The action is enabled only while there is an active user project, so actionPerformed uses
      // it without a null check.
      setEnabled(browser.getProjectView().getActiveUserProject() != null);
    }

    public void actionPerformed(Browser browser) {
      Project project = browser.getProjectView().getActiveUserProject();
      int id = RunPropertyGroup.getDefaultConfiguration(project);
      // INVALID_INDEX means the project has no default configuration, and in that case the action
      // does nothing.
      if (id != RunPropertyGroup.INVALID_INDEX) {
        RunConfiguration configuration = new RunConfiguration(project, id);
        configuration.readProperties();
        run(browser, configuration);
      }
    }
  };

  /**
   * Every page this factory creates edits the same configuration map passed in here.
   */
  public PropertyPageFactory getPageFactory(Project project, final Map configuration) {
    return new PropertyPageFactory(Res.commandPageName) {
      public PropertyPage createPropertyPage() {
        return new CommandPage(configuration);
      }
    };
  }

  /**
   * Starts the configuration's command line; does nothing if it has none.
   *
   * @return the process, or null if none started
   */
  public static Process run(Browser browser, RunConfiguration configuration) {
    // trim makes a command of only blanks count as empty; COMMAND's empty default keeps this line
    // from seeing null.
    String command = COMMAND.getValue(configuration.getMap()).trim();
    if (command.length() == 0) {
      return null;
    }
    MessageView messages = browser.getMessageView();
    // A new category is made on every run, and that category receives every line and the exit
    // code.
    MessageCategory category = new MessageCategory(configuration.toString(), command);
    messages.addTab(category);
    messages.showTab(category);
    Url dir = configuration.getProject().getProjectPath();
    try {
      // A null environment makes the process inherit this one's; with no project path the working
      // directory is the IDE process's current one.
      Process process = Runtime.getRuntime().exec(com.borland.primetime.util.runner.Runner.splitCommandLine(command), null,
          dir != null ? dir.getFileObject() : null);
      // Each stream is drained on its own thread so that neither pipe fills up and stalls the
      // process. Only the stdout reader gets the process, so the exit code is reported once.
      copyLines(messages, category, process.getErrorStream(), null);
      copyLines(messages, category, process.getInputStream(), process);
      return process;
    }
    catch (IOException ex) {
      // A command that cannot be started shows the exception message in its tab and returns null,
      // as an empty command does.
      messages.addMessage(category, ex.getMessage());
      return null;
    }
  }

  /**
   * Copies the lines of a stream to the tab on a thread of its own; for the
   * output stream also the exit code once the process ends.
   */
  private static void copyLines(final MessageView messages, final MessageCategory category, final InputStream in,
                                final Process process) {
    new Thread("Run " + category.getTitle()) {
      public void run() {
        try {
          BufferedReader reader = new BufferedReader(new InputStreamReader(in));
          for (String line; (line = reader.readLine()) != null; ) {
            add(line);
          }
          // waitFor blocks this reader thread, not the event thread, until the process ends; an
          // exit of 1, for example, is formatted with the tab title and "1".
          if (process != null) {
            add(Strings.format(Res.exitCodeFormat, category.getTitle(), String.valueOf(process.waitFor())));
          }
        }
        catch (Exception ex) {
        }
      }

      void add(final String line) {
        // MessageView is a Swing component, so lines are added on the event thread; invokeLater
        // keeps each reader's lines in the order it read them.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            messages.addMessage(category, line);
          }
        });
      }
    }.start();
  }

  /**
   * Edits the command line of a configuration.
   */
  static class CommandPage extends PropertyPage {
    private Map configuration;
    private JTextField commandField = new JTextField();

    CommandPage(Map configuration) {
      super(new BorderLayout());
      this.configuration = configuration;
      JLabel label = new JLabel(Res.commandLabel);
      label.setDisplayedMnemonic(Res.commandMnemonic.charAt(0));
      label.setLabelFor(commandField);
      JPanel line = new JPanel(new BorderLayout(5, 0));
      line.add(label, BorderLayout.WEST);
      line.add(commandField, BorderLayout.CENTER);
      add(line, BorderLayout.NORTH);
    }

    public void readProperties() {
      // The value is never null here because of COMMAND's empty default.
      commandField.setText(COMMAND.getValue(configuration));
    }

    public void writeProperties() {
      // Trimmed before storing; an empty field equals the default and so removes the command from
      // the map.
      COMMAND.setValue(configuration, commandField.getText().trim());
    }

    public HelpTopic getHelpTopic() {
      return PrimetimeHelp.TOPIC_DRuntimeConfigs;
    }
  }

  public static void initOpenTool(byte major, byte minor) {
    // Registers a single ProcessRunner with RuntimeManager; the two byte arguments are not used.
    RuntimeManager.registerRunner(new ProcessRunner());
  }
}
