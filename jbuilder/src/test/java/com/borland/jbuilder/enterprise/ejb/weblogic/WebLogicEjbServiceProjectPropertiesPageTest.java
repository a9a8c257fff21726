/*
 * Opens a project in a temporary folder, gets the EJB service page that the service creates for
 * the app server's name, selects mapping index 2 and writes it, then reads the value back with a
 * second page.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic;

import static org.junit.Assert.*;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.server.EjbService;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The WebLogic 7.0 EJB service page keeps the data-source mapping chosen.
 */
public class WebLogicEjbServiceProjectPropertiesPageTest {

  @Test
  public void keepsTheDataSourceMapping() throws Exception {
    JBProject.initOpenTool((byte)0, (byte)0);
    WebLogic70AppServer.initOpenTool((byte)0, (byte)0);
    File dir = Files.createTempDirectory("wls").toFile();
    Project project = Project.getProject(new Url(new File(dir, "wls." + JBProject.EXTENSION)));
    EjbService service = new EjbService(project);

    WebLogicEjbServiceProjectPropertiesPage page =
        (WebLogicEjbServiceProjectPropertiesPage)service.createProjectPropertiesPage(WebLogic70AppServer.NAME);
    page.readProperties();
    assertEquals(0, page.k_mapDataSource.getSelectedIndex());
    page.k_mapDataSource.setSelectedIndex(2);
    page.writeProperties();

    // This is a fresh page, so index 2 can only come from what writeProperties stored in the
    // project, not from the first page's combo box.
    WebLogicEjbServiceProjectPropertiesPage again = new WebLogicEjbServiceProjectPropertiesPage(project, service);
    again.readProperties();
    assertEquals(2, again.k_mapDataSource.getSelectedIndex());
  }
}
