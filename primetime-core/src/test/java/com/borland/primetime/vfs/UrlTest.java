/*
 * Checks Url: building urls from Files and strings, the round trip through toString, names and
 * extensions, archive entries written as [archive]/path and served by ZipFilesystem, interned
 * protocol strings, and relative paths between urls with a limit on upward steps.
 */
package com.borland.primetime.vfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class UrlTest {

  @Test
  public void fileAndJarEntryUrlsRoundTripThroughTheirStringForm() throws Exception {
    // The name holds '#', ';' and '%', and the directory holds a space, so the string form has to
    // escape them and still parse back to an equal url.
    Url file = new Url(new File("/data/a b/x#1;%.java"));
    Url parsed = new Url(file.toString());
    assertEquals(file, parsed);
    assertEquals("x#1;%.java", parsed.getName());
    assertEquals("java", parsed.getFileExtension());

    // "lib.jar" is resolved first; then "]" plus a path turns the archive into a zip url, and
    // getFile puts the archive path in brackets.
    Url entry = file.getParent().getRelativeUrl("lib.jar").getRelativeUrl("]/com/x/A.class");
    assertSame(ZipFilesystem.FILESYSTEM, entry.getFilesystem());
    assertEquals("[/data/a b/lib.jar]/com/x/A.class", entry.getFile());
    assertEquals(entry, new Url(entry.toString()));
    // up from an entry to the root of the archive, then to the archive's directory
    Url root = entry.getParent().getParent().getParent();
    assertEquals("lib.jar", root.getName());
    assertEquals(new Url(new File("/data/a b")), root.getParent());
  }

  @Test
  public void protocolsAreInterned() throws Exception {
    // The protocol is passed as a new String, so == holds only if Url interns it.
    assertTrue(new Url(new String("new"), "Untitled1.jpx").getProtocol() == "new");
    Url untitled = new Url("new:3/Untitled1.java");
    assertTrue(untitled.getProtocol() == "new");
    assertSame(NewFilesystem.FILESYSTEM, untitled.getFilesystem());
    assertEquals(untitled, new Url(untitled.toString()));
  }

  @Test
  public void relativePathsResolveBack() {
    Url base = new Url(new File("/home/u/projects/p1"));
    Url sibling = new Url(new File("/home/u/projects/p2/p2.jpx"));
    Url child = new Url(new File("/home/u/projects/p1/src/a%b.java"));
    // From p1 the sibling is one ".." away, through projects.
    assertEquals("../p2/p2.jpx", base.getRelativePath(sibling));
    assertEquals(sibling, base.getRelativeUrl(base.getRelativePath(sibling)));
    assertEquals(child, base.getRelativeUrl(base.getRelativePath(child)));
    // A url relative to itself is ".".
    assertEquals(".", base.getRelativePath(base));
    // beyond the allowed levels the path is absolute
    Url far = new Url(new File("/home/v/x"));
    // With a limit of 2 levels, reaching /home/v/x would take three ".." steps (p1, projects, u),
    // so the absolute path is returned, and it still resolves back.
    assertEquals("/home/v/x", base.getRelativePath(far, 2));
    assertEquals(far, base.getRelativeUrl(base.getRelativePath(far, 2)));
    assertTrue(base.isChild(child));
    // isChild is strict and compares whole segments: a url is not its own child, and p10 is not
    // under p1.
    assertFalse(base.isChild(base));
    assertFalse(base.isChild(new Url(new File("/home/u/projects/p10"))));
    // The file-system root has no parent.
    assertNull(new Url(new File("/")).getParent());
  }
}
