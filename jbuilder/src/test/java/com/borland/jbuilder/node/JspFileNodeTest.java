/*
 * Writes JSP files into a temporary project folder and checks the encoding each node reports. A
 * pageEncoding in a page directive outranks both a contentType charset and the project encoding. A
 * page with no directive takes the project encoding, and an unknown charset name gives the
 * platform default. The editor kit and structure classes of a JSP node are checked as well.
 */
package com.borland.jbuilder.node;

import static org.junit.Assert.assertEquals;

import com.borland.jbuilder.editor.JSPEditorKit;
import com.borland.jbuilder.node.html.HTMLStructure;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/**
 * A JSP page's encoding, editor kit and structure.
 */
public class JspFileNodeTest {
  private File dir;
  private Project project;

  @Before
  public void setUp() throws Exception {
    dir = Files.createTempDirectory("jsp").toFile();
    JBProject.initOpenTool((byte)0, (byte)0);
    project = Project.getProject(new Url(new File(dir, "web." + JBProject.EXTENSION)));
  }

  private JspFileNode page(String name, String text) throws Exception {
    File file = new File(dir, name);
    FileOutputStream out = new FileOutputStream(file);
    // The text is written as ISO-8859-1, one byte per character whatever the platform default is,
    // so the directives reach the file as typed.
    out.write(text.getBytes("ISO-8859-1"));
    out.close();
    return new JspFileNode(project, project, new Url(file));
  }

  @Test
  public void pageEncodingDirectiveWinsOverContentTypeAndProject() throws Exception {
    project.setEncoding("UTF-16");
    // The first directive sits inside a JSP comment, so its US-ASCII must be ignored and the later
    // UTF-8 taken over both the contentType charset and the project's UTF-16.
    JspFileNode node = page("a.jsp", "<%-- <%@ page pageEncoding=\"US-ASCII\" %> --%>\n"
        + "<%@ page contentType=\"text/html; charset=ISO-8859-1\" %>\n"
        + "<%@ page pageEncoding=\"UTF-8\" %>\n<html><body></body></html>");
    assertEquals("UTF-8", node.getEncoding());
    assertEquals("UTF-16", page("b.jsp", "<html></html>").getEncoding());
    assertEquals(JSPEditorKit.class, node.getEditorKitClass());
    assertEquals(HTMLStructure.class, node.getTextStructureClass());
  }

  @Test
  public void unknownEncodingFallsBackToThePlatformEncoding() throws Exception {
    JspFileNode node = page("c.jsp", "<%@ page pageEncoding=\"no-such-charset\" %>\n<p>x</p>");
    assertEquals(System.getProperty("file.encoding"), node.getEncoding());
  }
}
