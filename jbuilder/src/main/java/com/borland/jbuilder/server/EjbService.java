package com.borland.jbuilder.server;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.server.ui.EjbServiceProjectPropertiesPage;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The EJB service of a project's application server. A project targets one server, chosen on
 * the Server page of its properties; below the choice the page holds the server's own EJB
 * service page, or the generic one for a server that has none.
 */
public class EjbService implements PropertyGroup {
  public static final String GENERIC_SERVER = Res.genericServer;
  /** The name of the application server the project targets. */
  public static final NodeProperty APP_SERVER = new NodeProperty("server", "appserver", GENERIC_SERVER);

  /** Server name to the class of its EJB service page (with a (Project, EjbService) constructor), or null. */
  private static Map appServers = new LinkedHashMap();

  static {
    appServers.put(GENERIC_SERVER, null);
  }

  private Project project;

  public EjbService(Project project) {
    this.project = project;
  }

  public Project getProject() {
    return project;
  }

  public static void registerAppServer(String name, Class ejbServicePageClass) {
    appServers.put(name, ejbServicePageClass);
  }

  public static String[] getAppServerNames() {
    return (String[])appServers.keySet().toArray(new String[appServers.size()]);
  }

  public static String getAppServer(Project project) {
    return APP_SERVER.getValue(project);
  }

  /**
   * The EJB service page of the named server for this service's project.
   */
  public PropertyPage createProjectPropertiesPage(String appServer) {
    Class pageClass = (Class)appServers.get(appServer);
    if (pageClass != null) {
      try {
        return (PropertyPage)pageClass.getConstructor(new Class[] {Project.class, EjbService.class}).newInstance(new Object[] {project, this});
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return new EjbServiceProjectPropertiesPage(this);
  }

  public void initializeProperties() {
  }

  public PropertyPageFactory getPageFactory(final Object target) {
    if (!(target instanceof JBProject)) {
      return null;
    }
    return new PropertyPageFactory(Res.serverPage) {
      public PropertyPage createPropertyPage() {
        return new ServerPage(new EjbService((Project)target));
      }
    };
  }

  /**
   * The Server page: the application server choice above the server's EJB service page, which
   * changes with the choice.
   */
  static class ServerPage extends PropertyPage {
    private EjbService service;
    private JComboBox serverCombo = new JComboBox(getAppServerNames());
    private PropertyPage servicePage;

    ServerPage(EjbService service) {
      super(new BorderLayout(0, 6));
      this.service = service;
      JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
      top.add(new JLabel(Res.appServerLabel));
      top.add(serverCombo);
      add(top, BorderLayout.NORTH);
      serverCombo.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          showServicePage();
        }
      });
    }

    private void showServicePage() {
      if (servicePage != null) {
        remove(servicePage);
      }
      servicePage = service.createProjectPropertiesPage((String)serverCombo.getSelectedItem());
      servicePage.readProperties();
      add(servicePage, BorderLayout.CENTER);
      revalidate();
      repaint();
    }

    public void readProperties() {
      serverCombo.setSelectedItem(getAppServer(service.getProject()));
      if (servicePage == null) {
        showServicePage();
      }
    }

    public void writeProperties() {
      APP_SERVER.setValue(service.getProject(), (String)serverCombo.getSelectedItem());
      servicePage.writeProperties();
    }

    public HelpTopic getHelpTopic() {
      return null;
    }
  }

  public static void initOpenTool(byte major, byte minor) {
    PropertyManager.registerPropertyGroup(new EjbService(null));
  }
}
