/*
 * Checks the component model on a JButton component, fetched in each setUp from a manager over a
 * fresh temporary project. The tests cover reading and writing live bean properties, including one
 * set through its property editor. They cover writing the descriptors to a .pme file and reading
 * them back into a new component, where a mismatching time stamp is refused. They also cover
 * creating and then removing an action-listener adapter in a small frame source.
 */
package com.borland.jbuilder.cmt.jb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.borland.jbuilder.cmt.CmtComponentManager;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.beans.IntrospectionException;
import java.beans.PropertyEditor;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.SwingConstants;

import org.junit.Before;
import org.junit.Test;

/**
 * The designer's bean model: bean properties, the .pme cache and event adapters in the source.
 */
public class BeanModelTest {
  private File dir;
  /**
   * The pme folder path, kept with a trailing separator for the calls that take it.
   */
  private String pmeDir;
  private CmtComponentManager manager;
  /**
   * The JButton component, looked up anew for every test.
   */
  private JbComponent button;

  @Before
  public void setUp() throws Exception {
    dir = Files.createTempDirectory("cmt").toFile();
    // The folder is created before the manager and before any .pme file is written into it.
    new File(dir, "pme").mkdirs();
    pmeDir = new File(dir, "pme").getPath() + File.separator;
    JBProject.initOpenTool((byte)0, (byte)0);
    JBProject project = (JBProject)Project.getProject(new Url(new File(dir, "c." + JBProject.EXTENSION)));
    manager = new CmtComponentManager(project.getJotPackages(), pmeDir);
    button = manager.getComponent("javax.swing.JButton");
  }

  @Test
  public void swingBeanPropertiesAreReadAndWritten() throws Exception {
    JButton bean = new JButton("OK");
    JbProperty text = button.getProperty("text");
    // The live getter runs reflectively on the real bean, so it returns the "OK" given to the
    // constructor.
    assertEquals("OK", text.getLiveGetter().invoke(bean, new Object[0]));
    text.getLiveSetter().invoke(bean, new Object[] {"Cancel"});
    button.getProperty("enabled").getLiveSetter().invoke(bean, new Object[] {Boolean.FALSE});
    assertEquals("Cancel", bean.getText());
    assertEquals(Boolean.FALSE, button.getProperty("enabled").getLiveGetter().invoke(bean, new Object[0]));

    PropertyEditor editor = button.getProperty("horizontalAlignment").getEditor();
    // The editor turns the tag "RIGHT" into the int SwingConstants.RIGHT. Its Java initialization
    // string is that constant's source form.
    editor.setAsText("RIGHT");
    button.getProperty("horizontalAlignment").getLiveSetter().invoke(bean, new Object[] {editor.getValue()});
    assertEquals(SwingConstants.RIGHT, bean.getHorizontalAlignment());
    assertEquals("SwingConstants.RIGHT", editor.getJavaInitializationString());
  }

  @Test
  public void pmeFileIsWrittenAndReadBackForItsClassOnly() throws Exception {
    PmeFileIo.writePmeFile(button, pmeDir);
    // An empty component of the same class, so every descriptor checked below must come from the
    // file.
    JbComponent cached = new JbComponent(manager, button.clazz);
    // With -1 the file's time stamp is accepted.
    PmeFileIo.readPmeFile(cached, pmeDir, button.getName(), -1);
    assertEquals(button.getProperties().length, cached.getProperties().length);
    assertEquals("setText", cached.getProperty("text").getWriteMethod().getName());
    // Primitive types survive the round trip under their keyword name.
    assertEquals("int", cached.getProperty("horizontalAlignment").getType().getName());
    assertEquals("java.awt.event.ActionListener", cached.getEventSet("action").getListenerType().getName());
    try {
      // The same file read with the stamp 12345 must throw IntrospectionException. The empty catch
      // is the passing path.
      PmeFileIo.readPmeFile(cached, pmeDir, button.getName(), 12345);
      fail("a .pme file of another time stamp is obsolete");
    }
    catch (IntrospectionException ex) {
    }
  }

  @Test
  public void actionAdapterIsAddedToTheSourceAndRemoved() throws Exception {
    new File(dir, "src/d").mkdirs();
    File file = new File(dir, "src/d/Frame1.java");
    FileOutputStream out = new FileOutputStream(file);
    // A minimal frame: button1 is a field and jbInit has an empty body for the registration to go
    // into.
    out.write("package d;\n\npublic class Frame1 {\n  javax.swing.JButton button1;\n\n  void jbInit() {\n  }\n}\n".getBytes());
    out.close();
    JbSubcomponent button1 = new JbSubcomponent(manager.getComponent("d.Frame1"), "button1", button);
    EventAdapterClassBuilder adapter = new EventAdapterClassBuilder(button1, button.getEventSet("action"), null);
    // The edit goes into the file's buffer. It adds the ActionEvent import and a registration as
    // the last statement of jbInit. It also adds an empty handler method and a top-level adapter
    // class that forwards actionPerformed to the handler.
    adapter.createAdapter();
    String text = new String(VFS.getBuffer(new Url(file)).getContent());
    assertTrue(text, text.indexOf("import java.awt.event.ActionEvent;") > 0);
    assertTrue(text, text.indexOf("    button1.addActionListener(new Frame1_button1_actionAdapter(this));\n  }") > 0);
    assertTrue(text, text.indexOf("  void button1_actionPerformed(ActionEvent e) {\n  }") > 0);
    assertTrue(text, text.indexOf("class Frame1_button1_actionAdapter implements java.awt.event.ActionListener {\n"
        + "  Frame1 adaptee;\n\n  Frame1_button1_actionAdapter(Frame1 adaptee) {\n    this.adaptee = adaptee;\n  }\n\n"
        + "  public void actionPerformed(ActionEvent e) {\n    adaptee.button1_actionPerformed(e);\n  }\n}") > 0);
    // Removal must take out every trace of the adapter class and clear the subcomponent's
    // settings.
    adapter.removeAdapter();
    text = new String(VFS.getBuffer(new Url(file)).getContent());
    assertEquals(text, -1, text.indexOf("Frame1_button1_actionAdapter"));
    assertEquals(0, button1.settings.size());
  }
}
