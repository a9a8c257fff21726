/*
 * Walks through the component manager as a runnable program that prints each result. It makes a
 * temporary project with a small Swing frame source and asks the manager for the JButton
 * component. It then lists some properties and reads and writes a live button through their
 * getters and setters. It also drives the alignment property through its property editor. Next it
 * writes the descriptors to a .pme file and reads them back into a new component. Finally an
 * adapter builder adds action-listener code to Frame1.java, and the edited buffer is printed.
 */
package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.cmt.CmtComponentManager;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.beans.PropertyEditor;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.swing.JButton;

/**
 * The designer's bean model at work: the properties of a JButton listed, read and written; its
 * descriptors kept in a .pme file and read back; an action-listener adapter added to a frame's
 * source.
 */
public class BeanModelExample {

  public static void main(String[] args) throws Exception {
    File dir = Files.createTempDirectory("beans").toFile();
    File pme = new File(dir, "pme");
    // The pme folder must exist before descriptors are written into it.
    pme.mkdirs();
    File src = new File(dir, "src/demo");
    src.mkdirs();
    File frameFile = new File(src, "Frame1.java");
    FileOutputStream out = new FileOutputStream(frameFile);
    // Frame1 declares the field button1 and a jbInit method, which the adapter step at the end
    // works on.
    out.write(("package demo;\n\nimport javax.swing.*;\n\npublic class Frame1 extends JFrame {\n"
        + "  JButton button1 = new JButton();\n\n  private void jbInit() {\n    getContentPane().add(button1);\n  }\n}\n").getBytes());
    out.close();
    JBProject.initOpenTool((byte)0, (byte)0);
    JBProject project = (JBProject)Project.getProject(new Url(new File(dir, "demo." + JBProject.EXTENSION)));
    // The pme path is passed with a trailing separator, as it is at each PmeFileIo call below.
    CmtComponentManager manager = new CmtComponentManager(project.getJotPackages(), pme.getPath() + File.separator);

    // the properties of a Swing bean
    JbComponent button = manager.getComponent("javax.swing.JButton");
    JbProperty[] properties = button.getProperties();
    System.out.println(properties.length + " properties of " + button.getName() + ", for example:");
    // Both bounds apply, so at most eight properties are printed even when the bean has more.
    for (int i = 0; i < properties.length && i < 8; i++)
      System.out.println("  " + properties[i].getName() + " : " + properties[i].getType().getName());

    JButton bean = new JButton("OK");
    JbProperty text = button.getProperty("text");
    // The live getter is invoked reflectively on the real bean with an empty argument array,
    // because a getter takes no arguments.
    System.out.println("text = " + text.getLiveGetter().invoke(bean, new Object[0]));
    text.getLiveSetter().invoke(bean, new Object[] {"Cancel"});
    JbProperty enabled = button.getProperty("enabled");
    // Reflective invoke takes objects, so the boolean goes in boxed.
    enabled.getLiveSetter().invoke(bean, new Object[] {Boolean.FALSE});
    System.out.println("after setting: text = " + bean.getText() + ", enabled = " + enabled.getLiveGetter().invoke(bean, new Object[0]));

    JbProperty alignment = button.getProperty("horizontalAlignment");
    PropertyEditor editor = alignment.getEditor();
    System.out.println("horizontalAlignment takes " + java.util.Arrays.asList(editor.getTags()));
    // Whichever tag comes first is chosen. The setter then gets the editor's parsed value, and
    // getJavaInitializationString shows how that value is written in source.
    editor.setAsText(editor.getTags()[0]);
    alignment.getLiveSetter().invoke(bean, new Object[] {editor.getValue()});
    System.out.println("set to " + editor.getAsText() + ", written as " + editor.getJavaInitializationString()
        + "; the button has " + bean.getHorizontalAlignment());

    // the .pme descriptor cache
    PmeFileIo.writePmeFile(button, pme.getPath() + File.separator);
    // A new component for the same class, whose descriptors come only from the .pme file read
    // next.
    JbComponent cached = new JbComponent(manager, button.clazz);
    // With -1 as the time stamp the read is accepted. BeanModelTest shows that another stamp is
    // refused as obsolete.
    PmeFileIo.readPmeFile(cached, pme.getPath() + File.separator, button.getName(), -1);
    System.out.println("read back from " + button.getName() + ".pme: " + cached.getProperties().length + " properties, "
        + cached.getEventSets().length + " event sets; text is written by "
        + cached.getProperty("text").getWriteMethod().getName());

    // an action-listener adapter for button1
    JbComponent frame = manager.getComponent("demo.Frame1");
    // Wraps the frame's field button1 as a subcomponent described by the JButton component.
    JbSubcomponent button1 = new JbSubcomponent(frame, "button1", button);
    new EventAdapterClassBuilder(button1, button.getEventSet("action"), null).createAdapter();
    // The generated code is read from the VFS buffer of Frame1.java.
    System.out.println(new String(VFS.getBuffer(new Url(frameFile)).getContent()));
  }
}
