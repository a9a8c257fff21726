/*
 * Exercises VFS, the static entry point that reads, writes, lists, copies, renames and deletes
 * through Urls. It works on plain files in a JUnit temporary folder and on entries inside zip
 * archives built on the spot. The write and read helpers go through VFS streams in UTF-8. Further
 * cases check that missing targets raise FileNotFoundException and report Buffer.MODIFIED_NEVER,
 * that a zip entry whose data cannot be read opens as an empty read-only Buffer, and that unsaved
 * Buffers appear in listings and follow their file on rename.
 */
package com.borland.primetime.vfs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.borland.primetime.util.Streams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VFSTest {

  /**
   * TemporaryFolder makes a fresh directory before each test and removes it afterwards, so each
   * test starts empty.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private static void write(Url url, String text) throws Exception {
    // Writes the text as UTF-8 and closes the stream, since nothing else holds it.
    OutputStream out = VFS.getOutputStream(url);
    out.write(text.getBytes("UTF-8"));
    out.close();
  }

  private static String read(Url url) throws Exception {
    // Streams.read gives the whole content as bytes, which are decoded as UTF-8 to match write.
    return new String(Streams.read(VFS.getInputStream(url)), "UTF-8");
  }

  @Test
  public void filesAreWrittenListedRenamedAndDeleted() throws Exception {
    Url dir = new Url(folder.getRoot());
    Url file = dir.getRelativeUrl("sub/a.txt");
    // The sub directory does not exist yet; writing a.txt into it is expected to create it.
    write(file, "hello");
    assertTrue(VFS.isDirectory(file.getParent()));
    assertEquals("hello", read(file));
    // The second argument of getChildren filters by kind. The assertions show that 1 lists
    // directories (sub), 2 lists files (none at the top) and 3 lists both.
    assertArrayEquals(new Url[] {file.getParent()}, VFS.getChildren(dir, 1));
    assertArrayEquals(new Url[0], VFS.getChildren(dir, 2));

    Url renamed = dir.getRelativeUrl("sub/b.txt");
    // After rename the old url must no longer exist.
    VFS.rename(file, renamed);
    assertFalse(VFS.exists(file));
    assertEquals("hello", read(renamed));
    // Copying back and deleting the renamed file leaves only a.txt, so listing both kinds gives
    // just that file.
    VFS.copy(renamed, file);
    VFS.delete(renamed);
    assertArrayEquals(new Url[] {file}, VFS.getChildren(file.getParent(), 3));
  }

  @Test
  public void zipEntriesAreReadWrittenListedRenamedAndDeleted() throws Exception {
    File jar = folder.newFile("lib.jar");
    ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar));
    zip.putNextEntry(new ZipEntry("com/x/A.txt"));
    zip.write("a".getBytes("UTF-8"));
    zip.close();
    // "]" relative to the archive's url names the root inside the archive.
    Url root = new Url(jar).getRelativeUrl("]");
    Url a = root.getRelativeUrl("com/x/A.txt");

    assertEquals("a", read(a));
    // The archive holds only the entry com/x/A.txt, yet its parent counts as a directory, and the
    // root lists com, so folders follow from entry paths.
    assertTrue(VFS.isDirectory(a.getParent()));
    assertArrayEquals(new Url[] {root.getRelativeUrl("com")}, VFS.getChildren(root, 3));

    Url b = root.getRelativeUrl("com/B.txt");
    // Writing to a new entry url adds it beside the existing entry, and the file listing of com
    // then shows it.
    write(b, "b");
    assertArrayEquals(new Url[] {b}, VFS.getChildren(b.getParent(), 2));
    Url c = root.getRelativeUrl("C.txt");
    // Renaming across folders inside the archive: B.txt leaves com and shows up as C.txt at the
    // root.
    VFS.rename(b, c);
    assertFalse(VFS.exists(b));
    assertEquals("b", read(c));
    // Deleting one entry must leave the other entries of the archive readable.
    VFS.delete(a);
    assertFalse(VFS.exists(a));
    assertEquals("b", read(c));
  }

  @Test
  public void aBufferThatCannotReadItsEntryIsReadOnly() throws Exception {
    File jar = folder.newFile("bad.jar");
    ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar));
    zip.putNextEntry(new ZipEntry("a.txt"));
    zip.write("hello".getBytes("UTF-8"));
    zip.close();
    // the entry's data starts after the 30-byte header and its 5-byte name; 0xff is no valid block
    RandomAccessFile damage = new RandomAccessFile(jar, "rw");
    damage.seek(35);
    damage.write(0xff);
    damage.close();
    // getBuffer does not throw on the damaged data; the buffer comes back empty and read-only.
    Buffer buffer = VFS.getBuffer(new Url(jar).getRelativeUrl("]/a.txt"));
    assertEquals(0, buffer.getContent().length);
    assertTrue(buffer.isReadOnly());
  }

  @Test
  public void missingFilesFailWithFileNotFound() throws Exception {
    Url missing = new Url(folder.getRoot()).getRelativeUrl("missing.txt");
    Url missingEntry = new Url(folder.getRoot()).getRelativeUrl("none.jar").getRelativeUrl("]/a.txt");
    // Covers a missing plain file, an entry in an archive that does not exist, and a url of the
    // "new" protocol, which has no content yet.
    Url[] urls = {missing, missingEntry, new Url("new", "Untitled1.java")};
    for (int i = 0; i < urls.length; i++) {
      assertFalse(VFS.exists(urls[i]));
      assertEquals(Buffer.MODIFIED_NEVER, VFS.getLastModified(urls[i]));
      try {
        VFS.getInputStream(urls[i]);
        // fail is reached only if no exception was thrown, and the url text tells which case it
        // was.
        fail(urls[i].toString());
      }
      catch (FileNotFoundException expected) {
      }
    }
    // Deleting a file that is absent must throw as well, not pass silently.
    try {
      VFS.delete(missing);
      fail();
    }
    catch (FileNotFoundException expected) {
    }
  }

  @Test
  public void buffersSaveThroughAndUnsavedFilesAreListed() throws Exception {
    Url dir = new Url(folder.getRoot());
    Url file = dir.getRelativeUrl("new/dir/c.txt");
    // getBuffer on a file that does not exist yet gives a buffer whose content can be set before
    // any save.
    Buffer buffer = VFS.getBuffer(file);
    buffer.setContent("text".getBytes("UTF-8"));
    // the unsaved file and its directories show before they exist
    assertArrayEquals(new Url[] {dir.getRelativeUrl("new")}, VFS.getChildren(dir, 1));
    assertTrue(VFS.isDirectory(file.getParent()));
    // save writes through to disk, creating the missing new/dir directories, and clears the
    // modified flag.
    buffer.save();
    assertEquals("text", read(file));
    assertFalse(buffer.isModified());

    Url moved = dir.getRelativeUrl("d.txt");
    VFS.rename(file, moved);
    // rename moves the open buffer with the file, so findBuffer at the new url returns a buffer
    // whose url is that url.
    assertEquals(moved, VFS.findBuffer(moved).getUrl());
  }
}
