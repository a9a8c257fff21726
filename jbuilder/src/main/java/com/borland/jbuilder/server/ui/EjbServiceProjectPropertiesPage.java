/*
 * Shows, as a list that cannot be edited, the display names of the project's direct children that
 * are EJBGRPFileNode instances.
 */
package com.borland.jbuilder.server.ui;

import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.server.EjbService;
import com.borland.jbuilder.server.Res;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.PropertyPage;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The generic EJB service page: the EJB modules of the project that the service deploys.
 */
public class EjbServiceProjectPropertiesPage extends PropertyPage {
  private EjbService ejbService;
  private DefaultListModel modules = new DefaultListModel();

  /**
   * Fills the list in the constructor, so the page shows the modules as soon as it is built; a
   * later readProperties call clears the list and fills it again.
   */
  public EjbServiceProjectPropertiesPage(EjbService ejbService) {
    super(new BorderLayout(0, 4));
    this.ejbService = ejbService;
    add(new JLabel(Res.ejbModulesLabel), BorderLayout.NORTH);
    add(new JScrollPane(new JList(modules)), BorderLayout.CENTER);
    readProperties();
  }

  public void readProperties() {
    modules.clear();
    // The service may hold no project, as with the one initOpenTool registers; the list then stays
    // empty.
    if (ejbService.getProject() != null) {
      // Only direct children are checked, so a module nested below a folder node is not listed.
      Node[] children = ejbService.getProject().getChildren();
      for (int i = 0; i < children.length; i++) {
        if (children[i] instanceof EJBGRPFileNode) {
          modules.addElement(children[i].getDisplayName());
        }
      }
    }
  }

  /**
   * Nothing to store, since the list only reflects the project's nodes.
   */
  public void writeProperties() {
  }

  public HelpTopic getHelpTopic() {
    return null;
  }
}
