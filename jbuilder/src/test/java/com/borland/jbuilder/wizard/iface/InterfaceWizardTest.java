/*
 * Runs the implement-interface operation on classes written into a temporary source folder and
 * checks the rewritten text. Each test writes files, gets the source file from the project's
 * JotPackages, has InterfaceWizard add the interface to the file's first class, commits and reads
 * the buffer back. The cases are a library interface with no import needed, and a project
 * interface whose super-interface has a method the class already has. They also cover an
 * implements clause with a type argument, and a name that resolves to nothing, which must leave
 * the text untouched.
 */
package com.borland.jbuilder.wizard.iface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/**
 * Implement Interface adds to a class the stubs it lacks, with imports and the implements clause.
 */
public class InterfaceWizardTest {
  private File src;
  private JotPackages packages;

  @Before
  public void setUp() throws Exception {
    File dir = Files.createTempDirectory("iface").toFile();
    // Files go in a folder named p to match the package p line that each one declares.
    src = new File(dir, "src/p");
    src.mkdirs();
    JBProject.initOpenTool((byte)0, (byte)0);
    packages = ((JBProject)Project.getProject(new Url(new File(dir, "i." + JBProject.EXTENSION)))).getJotPackages();
  }

  private Url write(String name, String text) throws Exception {
    File file = new File(src, name);
    FileOutputStream out = new FileOutputStream(file);
    // The default platform encoding is used; the sources are plain ASCII, so it makes no
    // difference to the text.
    out.write(text.getBytes());
    out.close();
    return new Url(file);
  }

  /** Implements the interface in the file's class and returns the new text. */
  private String implement(Url url, String interfaceName) throws Exception {
    JotSourceFile file = packages.getSourceFile(url);
    // Only the first class the source file declares is changed.
    InterfaceWizard.implementClass((JotClassSource)file.getClasses()[0], interfaceName, packages, true);
    // The text is read only after commit, so the assertions see the committed source.
    packages.commit(file);
    return new String(VFS.getBuffer(url).getContent());
  }

  @Test
  public void runnableGainsItsStub() throws Exception {
    String text = implement(write("Job.java", "package p;\n\npublic class Job {\n}\n"), "java.lang.Runnable");
    assertTrue(text, text.indexOf("public class Job implements Runnable {") > 0);
    assertTrue(text, text.indexOf("public void run() {\n    // @todo Implement this java.lang.Runnable method\n"
        + "    throw new java.lang.UnsupportedOperationException(\"Method run() not yet implemented.\");") > 0);
    // Runnable is in java.lang, so no import line may appear and the implements clause uses the
    // short name.
    assertEquals(text, -1, text.indexOf("import"));
  }

  @Test
  public void onlyMissingMethodsOfAProjectInterfaceAndItsSuperInterfaceAreAdded() throws Exception {
    write("Named.java", "package p;\n\npublic interface Named {\n  String getName();\n  java.util.List parts(int depth);\n}\n");
    write("Shape.java", "package p;\n\nimport java.io.IOException;\n\n"
        + "public interface Shape extends Named {\n  double area() throws IOException;\n}\n");
    Url url = write("Square.java", "package p;\n\npublic class Square implements Cloneable {\n"
        + "  public String getName() { return \"square\"; }\n}\n");
    String text = implement(url, "p.Shape");
    // Both imports come from the copied signatures: IOException from the throws clause of Shape's
    // area, and List from the return type of Named's parts.
    assertTrue(text, text.indexOf("import java.io.IOException;\nimport java.util.List;\n") > 0);
    // The new interface goes after the existing Cloneable, separated by a comma.
    assertTrue(text, text.indexOf("class Square implements Cloneable, Shape {") > 0);
    assertTrue(text, text.indexOf("public double area() throws IOException {") > 0);
    assertTrue(text, text.indexOf("public List parts(int depth) {") > 0);
    // The first and last positions of getName are equal, so the method appears once: the one
    // Square already had is not stubbed again from Named.
    assertEquals(text, text.indexOf("getName"), text.lastIndexOf("getName"));
  }

  @Test
  public void interfaceIsAddedAfterAGenericOne() throws Exception {
    Url url = write("Sorted.java", "package p;\n\npublic class Sorted implements Comparable<Sorted> {\n"
        + "  public int compareTo(Sorted o) { return 0; }\n}\n");
    String text = implement(url, "java.lang.Runnable");
    // The new name must come after the closing bracket of the type argument, not inside it.
    assertTrue(text, text.indexOf("public class Sorted implements Comparable<Sorted>, Runnable {") > 0);
  }

  @Test
  public void unknownInterfaceChangesNothing() throws Exception {
    Url url = write("Plain.java", "package p;\n\nclass Plain {\n}\n");
    // Confirms the name really resolves to nothing before checking that the file comes back
    // exactly as written.
    assertNull(packages.getClass(packages.getSourceFile(url), "NoSuchInterface", JotPackages.FIND_ANY));
    assertEquals("package p;\n\nclass Plain {\n}\n", implement(url, "p.NoSuchInterface"));
  }
}
