/*
 * Tests the EJB designer inside a real IDE browser, opened once for the class, with a fresh
 * project made active before each test. Each test copies or builds a module file and opens it
 * through a new viewer, then inspects that viewer's manager. The tests check the bean model, table
 * properties and schema tree after loading. They check the names written into the zip's descriptor
 * entries after a rename and save. They check the warning shown when the application server
 * changes between loads, and the message view entry for a bean with no class. Browser creation and
 * project activation run on the event thread through invokeAndWait.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import static org.junit.Assert.*;

import com.borland.enterprise.xml.api.ITableProperties;
import com.borland.jbuilder.enterprise.ejb.weblogic.WebLogic70AppServer;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.server.EjbService;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.properties.Property;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The EJB designer's jobs on the example module Shop.ejbgrpx (session bean Cart with a local
 * reference to the CMP entity Item on table ITEM), through the manager of a designer viewer.
 */
public class JbEjbModelerManagerTest {
  private static Browser browser;
  private File dir;
  private JBProject project;

  @BeforeClass
  public static void openBrowser() throws Exception {
    // findBoolean is overridden to give true for every lookup of this property.
    Browser.setProperty(new InfoBooleanProperty("PrimeTime", "edition") {
      protected boolean findBoolean(Property prop) {
        return true;
      }
    });
    // A temporary settings home is set up first. Properties and user homes point there before the
    // open tools are initialized and before the browser is made.
    Url settings = new Url(Files.createTempDirectory("ejbhome").toFile());
    PropertyManager.initializeProperties(settings);
    Project.setApplicationUserHome(settings);
    Browser.setApplicationUserHome(settings);
    JBProject.initOpenTool((byte)0, (byte)0);
    EJBGRPFileNode.initOpenTool((byte)0, (byte)0);
    WebLogic70AppServer.initOpenTool((byte)0, (byte)0);
    Browser.setDefaultProjectUrl(settings.getRelativeUrl("default." + JBProject.EXTENSION));
    // The browser is made and shown on the event thread. It is static, so it stays open for all
    // tests.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        browser = new Browser();
        browser.setVisible(true);
      }
    });
  }

  @Before
  public void makeProject() throws Exception {
    dir = Files.createTempDirectory("ejb").toFile();
    project = (JBProject)Project.getProject(new Url(new File(dir, "shop." + JBProject.EXTENSION)));
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          browser.setActiveProject(project);
        }
        catch (Exception ex) {
          // Runnable.run cannot throw checked exceptions, so the failure is wrapped. invokeAndWait
          // then rethrows it to makeProject inside an InvocationTargetException.
          throw new RuntimeException(ex);
        }
      }
    });
  }

  private JbEjbModelerManager open(File module) throws Exception {
    // The module is wrapped in a node of the active project. The viewer's context ties that node
    // to the browser, and load reads the module before the manager is handed back.
    EJBGRPFileNode node = new EJBGRPFileNode(project, project, new Url(module));
    EjbModelerViewer viewer = new EjbModelerViewer(new Context(browser, node));
    viewer.load();
    return viewer.manager;
  }

  private File copyShop() throws Exception {
    File file = new File(dir, "Shop.ejbgrpx");
    String path = "src/test/resources/com/borland/jbuilder/enterprise/ejb/Shop.ejbgrpx";
    // The part from "/com/" on is an absolute class-path resource name.
    InputStream in = getClass().getResourceAsStream(path.substring(path.indexOf("/com/")));
    if (in == null) { // not on the class path: read it from the module's (or the repository's) folder
      in = new FileInputStream(new File(path).exists() ? new File(path) : new File("jbuilder", path));
    }
    // Each test has a new folder, so the target never exists yet, which Files.copy without options
    // requires.
    Files.copy(in, file.toPath());
    in.close();
    return file;
  }

  private static String entry(File module, String name) throws Exception {
    ZipFile zip = new ZipFile(module);
    InputStream in = zip.getInputStream(zip.getEntry(name));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Reads the entry byte by byte and decodes the whole of it as UTF-8 once the zip is closed.
    for (int b = in.read(); b >= 0; b = in.read()) out.write(b);
    zip.close();
    return out.toString("UTF-8");
  }

  private static EmtEnterpriseJavaBean bean(JbEjbModelerManager manager, String name) {
    // A linear search by bean name; null when no bean matches.
    for (Iterator iter = manager.emt.getEnterpriseJavaBeans().iterator(); iter.hasNext(); ) {
      EmtEnterpriseJavaBean bean = (EmtEnterpriseJavaBean)iter.next();
      if (bean.getName().equals(name)) return bean;
    }
    return null;
  }

  @Test
  public void opensTheModuleWithBeansReferencesTablePropertiesAndSchema() throws Exception {
    JbEjbModelerManager manager = open(copyShop());
    // The module holds Cart and Item, so two beans.
    assertEquals(2, manager.emt.getEnterpriseJavaBeans().size());
    assertTrue(bean(manager, "Item").isEntity());
    assertEquals("ITEM", bean(manager, "Item").getTableName());
    ITableProperties table = (ITableProperties)manager.ejbModule.getEjbJar().getTablePropertiesList().get(0);
    assertEquals("ITEM", table.getTableName());
    // The schema tree nests tables under their data source: ShopData, then ITEM.
    DefaultMutableTreeNode dataSource = (DefaultMutableTreeNode)manager.schemaTree.getChildAt(0);
    assertEquals("ShopData", dataSource.getUserObject());
    assertEquals("ITEM", ((DefaultMutableTreeNode)dataSource.getChildAt(0)).getUserObject());
    // One location on the root pane per bean.
    assertEquals(2, manager.getRootPane().getBeanLocations().size());
  }

  @Test
  public void renamedBeanIsSavedWithItsReferenceIntoTheDescriptors() throws Exception {
    File module = copyShop();
    JbEjbModelerManager manager = open(module);
    // Renaming in the model marks the node's buffer modified. Saving must then carry the new name
    // into ejb-name, into Cart's ejb-link, into the Borland descriptor and into the layout.
    bean(manager, "Item").setName("Product");
    EJBGRPFileNode node = (EJBGRPFileNode)manager.context.getNode();
    assertTrue(node.getBuffer().isModified());
    node.save();
    String ejbJar = entry(module, "ejb-jar.xml");
    assertTrue(ejbJar, ejbJar.indexOf("<ejb-name>Product</ejb-name>") > 0);
    assertTrue(ejbJar, ejbJar.indexOf("<ejb-link>Product</ejb-link>") > 0);
    assertTrue(entry(module, "ejb-borland.xml").indexOf("<bean-name>Product</bean-name>") > 0);
    assertTrue(entry(module, "ejb-modeler-layout.xml").indexOf("name=\"Product\"") > 0);
  }

  @Test
  public void switchingTheApplicationServerWarnsOnTheNextLoad() throws Exception {
    final JbEjbModelerManager manager = open(copyShop());
    // The manager is deactivated before the project's server setting is changed, and the change is
    // then seen by the refresh below.
    manager.deactivate();
    EjbService.APP_SERVER.setValue(project, WebLogic70AppServer.NAME);
    // refresh runs on its own thread, so the test thread stays free to find and close the dialog
    // it shows.
    Thread reload = new Thread() {
      public void run() {
        manager.refresh(manager.descriptors);
      }
    };
    reload.start();
    JOptionPane pane = null;
    // Polls up to 100 times, 100 ms apart, about 10 seconds. A showing JDialog's first content
    // component is taken as the option pane. Disposing the dialog lets the reload go on.
    for (int i = 0; i < 100 && pane == null; i++) {
      Thread.sleep(100);
      Window[] windows = Window.getWindows();
      for (int w = 0; w < windows.length; w++) {
        if (windows[w] instanceof JDialog && windows[w].isShowing()) {
          pane = (JOptionPane)((JDialog)windows[w]).getContentPane().getComponent(0);
          assertEquals(Res.appServerChangedMessage, pane.getMessage());
          ((JDialog)windows[w]).dispose();
        }
      }
    }
    // Bounded at 10 seconds so the test cannot hang on the reload thread.
    reload.join(10000);
    assertNotNull(pane);
    // After the reload, the node records the new server under ejbdesigner/appserver.
    assertEquals(WebLogic70AppServer.NAME, manager.context.getNode().getProperty("ejbdesigner", "appserver", null));
  }

  @Test
  public void beanWithoutClassInTheDescriptorIsReportedInTheMessageView() throws Exception {
    File module = new File(dir, "Broken.ejbgrpx");
    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(module));
    out.putNextEntry(new ZipEntry("ejb-jar.xml"));
    // The descriptor names a session bean but gives no class for it.
    out.write("<ejb-jar><enterprise-beans><session><ejb-name>Lost</ejb-name></session></enterprise-beans></ejb-jar>".getBytes("UTF-8"));
    out.close();
    JbEjbModelerManager manager = open(module);
    // The bean without a class is left out of the model.
    assertTrue(manager.emt.getEnterpriseJavaBeans().isEmpty());
    // An empty invokeAndWait lets queued event-thread work finish, so the message shows in the
    // view before it is read.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
    List texts = new ArrayList();
    collectMessages(browser.getMessageView(), texts);
    assertTrue(texts.toString(), texts.contains(Res.moduleErrorPrefix + "The deployment descriptor names no bean class for the bean \"Lost\""));
  }

  private static void collectMessages(Component c, List texts) {
    // A JTree's model is walked node by node. Because a JTree is also a Container, its child
    // components are visited as well.
    if (c instanceof JTree) {
      TreeModel model = ((JTree)c).getModel();
      collectMessages(model, model.getRoot(), texts);
    }
    if (c instanceof Container) {
      Component[] children = ((Container)c).getComponents();
      for (int i = 0; i < children.length; i++) collectMessages(children[i], texts);
    }
  }

  private static void collectMessages(TreeModel model, Object node, List texts) {
    // The user object is used for DefaultMutableTreeNode, and the node itself otherwise.
    // String.valueOf turns null into "null".
    texts.add(String.valueOf(node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode)node).getUserObject() : node));
    for (int i = 0; i < model.getChildCount(node); i++) collectMessages(model, model.getChild(node, i), texts);
  }
}
