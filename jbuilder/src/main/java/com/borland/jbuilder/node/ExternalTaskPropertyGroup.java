/*
 * Keeps the command line of an external task node and adds a context action that creates such a
 * node in a project. initOpenTool registers the group, and a context action provider, only when
 * JBuilderInfo.isSeEnabled() is true. The provider offers ACTION_NewExternalTask for a single
 * selected project. The action adds a lightweight "ExternalTask" node with a unique name and opens
 * the property dialog on it. getPageFactory gives a page only for an ExternalTaskNode target, and
 * that page copies EXECUTABLE into a text field on read and back on write.
 */
package com.borland.jbuilder.node;

import com.borland.jbuilder.ide.JBuilderIcons;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.ContextActionProvider;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The settings of an external build task: the command line Make runs. Also adds "New External
 * Build Task" to the context menu of a project.
 */
public class ExternalTaskPropertyGroup implements PropertyGroup {

  /** The program to run and its arguments, separated by blanks. */
  public static final NodeProperty EXECUTABLE = new NodeProperty("ExternalTask", "executable", "");

  public static final BrowserAction ACTION_NewExternalTask = new BrowserAction(Res.newExternalTask,
      Res.newExternalTaskMnemonic.charAt(0), Res.newExternalTaskDescription, JBuilderIcons.ICON_EXTERNALBUILDTASK) {
    public void actionPerformed(Browser browser) {
      Project project = browser.getActiveProject();
      // With no active project there is nowhere to add the node, so the action does nothing.
      if (project == null)
        return;
      String name = Res.externalTaskDefaultName;
      // Tries the plain default name first, then appends 2, 3 and so on until findNodes finds no
      // match; if the default name and the name ending in 2 both exist, the new node gets the name
      // ending in 3.
      for (int i = 2; project.findNodes(name).length > 0; i++)
        name = Res.externalTaskDefaultName + " " + i;
      Node node = LightweightNode.createLightweightNode("ExternalTask", project, project, name);
      PropertyManager.showPropertyDialog(browser, name, node);
    }
  };

  public void initializeProperties() {
  }

  public PropertyPageFactory getPageFactory(Object target) {
    if (!(target instanceof ExternalTaskNode))
      return null;
    // Kept final so the anonymous factory can capture it; every page the factory makes edits this
    // same node.
    final ExternalTaskNode node = (ExternalTaskNode)target;
    return new PropertyPageFactory(Res.externalTaskPage) {
      public PropertyPage createPropertyPage() {
        return new ExternalTaskPropertyPage(node);
      }
    };
  }

  /**
   * The page holding the command line of one task.
   */
  static class ExternalTaskPropertyPage extends PropertyPage {
    private ExternalTaskNode node;
    private JTextField commandField = new JTextField(40);

    ExternalTaskPropertyPage(ExternalTaskNode node) {
      super(new BorderLayout(6, 6));
      this.node = node;
      add(new JLabel(Res.executableLabel), BorderLayout.WEST);
      add(commandField, BorderLayout.CENTER);
    }

    public void readProperties() {
      commandField.setText(EXECUTABLE.getValue(node));
    }

    public void writeProperties() {
      // Leading and trailing blanks are dropped on save, so a command typed as blanks alone is
      // stored as an empty string.
      EXECUTABLE.setValue(node, commandField.getText().trim());
    }

    public HelpTopic getHelpTopic() {
      return null;
    }
  }

  public static void initOpenTool(byte major, byte minor) {
    if (JBuilderInfo.isSeEnabled()) {
      PropertyManager.registerPropertyGroup(new ExternalTaskPropertyGroup());
      ProjectView.registerContextActionProvider(new ContextActionProvider() {
        public Action getContextAction(Browser browser, Node[] nodes) {
          // Several nodes, or one node that is not a project, yield null, so no menu entry
          // appears.
          return nodes.length == 1 && nodes[0] instanceof Project ? ACTION_NewExternalTask : null;
        }
      });
    }
  }
}
