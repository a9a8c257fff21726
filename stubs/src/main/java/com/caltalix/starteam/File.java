// Stand-in for the StarTeam SDK File: a file item, its revisions in the server's vault and its working file.
package com.caltalix.starteam;

import java.io.*;
import java.util.*;
import com.caltalix.util.MD5;
import com.caltalix.util.OLEDate;
import com.caltalix.util.Platform;

/**
 * A file of a view. The status of the working file comes from its sync record (the version, MD5,
 * size and time it had when last checked in or out): 0 current, 1 merge, 2 missing, 3 modified,
 * 5 out of date, 6 unknown. Lock types: 0 unlocked, 1 exclusive, 2 non-exclusive, 3 unchanged.
 */
public class File extends Item {
  /** A new file in the folder; name it and {@link #add} it. */
  public File(Folder folder) {
    super(folder, "File");
  }

  File(View view, int id, HashMap rev, int version) {
    super(view, id, rev, version);
  }

  public String getName() {
    return (String) get("Name");
  }

  public void setName(String name) {
    put("Name", name);
  }

  public String getFullName() {
    return getParentFolder().getFilePath(getName());
  }

  private java.io.File workingFile() {
    return new java.io.File(getFullName());
  }

  public boolean isBinary() {
    return Boolean.TRUE.equals(get("binary"));
  }

  public boolean usesKeywords() {
    return false;
  }

  public Keyword[] getBlankKeywords() {
    return new Keyword[0];
  }

  /** Adds the local file as the first revision of this new item. */
  public void add(java.io.File file, String name, String description, String reason, int lock, boolean eol, boolean updateStatus)
      throws IOException {
    setName(name);
    put("Description", description);
    put("Comment", reason);
    storeRevision(file);
    putLock(lock, false);
    if (updateStatus)
      writeSync(file);
  }

  /**
   * Checks the working file in as the next revision. An unchanged file is not checked in; one
   * that is not based on the tip revision needs <code>force</code>.
   */
  public void checkin(String comment, int lock, boolean force, boolean eol, boolean updateStatus) throws IOException {
    java.io.File file = workingFile();
    int locker = getLocker();
    if (locker != -1 && locker != getServer().getSession().getUserID())
      throw new ServerException(getName() + " is locked by " + getServer().getUser(locker).getName() + ".");
    File tip = (File) view.itemFor(id);
    int onDisk = getLastKnownVersionOnDisk();
    if (!force && onDisk != -1 && onDisk < tip.version)
      throw new ServerException(getName() + " is out of date; it can only be checked in by force.");
    if (!force && tip.sameContent(file)) {
      if (updateStatus)
        writeSync(file);
      putLock(lock, false);
      return;
    }
    props = new HashMap(tip.props);
    props.remove("deleted");
    put("Comment", comment);
    storeRevision(file);
    putLock(lock, false);
    if (updateStatus)
      writeSync(file);
  }

  private boolean sameContent(java.io.File file) throws IOException {
    return Arrays.equals(md5(file), (byte[]) get("SyncMD5"));
  }

  private static byte[] md5(java.io.File file) throws IOException {
    MD5 m = new MD5();
    m.computeFileMD5(file);
    return m.getData();
  }

  private void storeRevision(java.io.File file) throws IOException {
    byte[] data = read(file);
    put("SyncMD5", md5(file));
    put("Size", new Long(data.length));
    put("binary", Boolean.valueOf(com.caltalix.util.FileUtils.isBinary(file)));
    put("LocalTimeStamp", new Double(Platform.getFileLastModified(file)));
    update();
    java.io.File v = store().vaultFile(id, version);
    v.getParentFile().mkdirs();
    FileOutputStream out = new FileOutputStream(v);
    out.write(data);
    out.close();
  }

  private static byte[] read(java.io.File file) throws IOException {
    InputStream in = new FileInputStream(file);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    com.caltalix.util.StreamUtils.bufferedTransfer(in, out, 8192);
    in.close();
    return out.toByteArray();
  }

  /** Checks this revision out to its working file. */
  public void checkout(int lock, boolean force, boolean eol, boolean updateStatus) throws IOException {
    checkoutTo(workingFile(), lock, force, eol, updateStatus);
  }

  public void checkoutTo(java.io.File file, int lock, boolean force, boolean eol, boolean updateStatus) throws IOException {
    if (file.getParentFile() != null)
      file.getParentFile().mkdirs();
    if (file.exists())
      Platform.setFileWritable(file, true);
    OutputStream out = new FileOutputStream(file);
    checkoutToStream(out, lock, eol);
    out.close();
    if (updateStatus)
      writeSync(file);
  }

  /** Checks out the given view version to the file; false when there is no such version. */
  public boolean checkoutByVersion(java.io.File file, int version, int lock, boolean force, boolean eol, boolean updateStatus)
      throws IOException {
    File f = (File) getFromHistoryByVersion(version);
    if (f == null)
      return false;
    f.checkoutTo(file, lock, force, eol, updateStatus);
    return true;
  }

  /** Writes the content of this revision, its line ends made the client context's EOL when <code>eol</code> is set. */
  public void checkoutToStream(OutputStream out, int lock, boolean eol) throws IOException {
    byte[] data = read(store().vaultFile(id, version));
    String to = getServer().getClientContext().getEOL();
    if (eol && to != null && !isBinary()) {
      String s = new String(data, "ISO-8859-1").replaceAll("\r\n|\r|\n", to);
      data = s.getBytes("ISO-8859-1");
    }
    out.write(data);
    putLock(lock, false);
  }

  public void deleteLocalFile(java.io.File file) {
    file.delete();
    view.setSyncRecord(file, getServer().getClientContext().getCaseSensitiveFileNames(), null);
  }

  private void writeSync(java.io.File file) throws IOException {
    updateStatusInformation(version, new OLEDate(Platform.getFileLastModified(file)), new MD5(md5(file)), file);
  }

  /** Records the working file as being the given version with the given time and MD5. */
  public void updateStatusInformation(int version, OLEDate time, MD5 md5) {
    updateStatusInformation(version, time, md5, workingFile());
  }

  private void updateStatusInformation(int version, OLEDate time, MD5 md5, java.io.File file) {
    HashMap r = new HashMap();
    r.put("item", new Integer(id));
    r.put("version", new Integer(version));
    r.put("md5", md5.getData());
    r.put("size", new Long(file.length()));
    r.put("time", new Double(time.getDoubleValue()));
    r.put("repository", getServer().getRepositoryID().canonicalFormat());
    view.setSyncRecord(file, getServer().getClientContext().getCaseSensitiveFileNames(), r);
  }

  private Map sync() {
    return view.syncRecord(workingFile(), getServer().getClientContext().getCaseSensitiveFileNames());
  }

  /** The version the working file was when last checked in or out, or -1. */
  public int getLastKnownVersionOnDisk() {
    Map r = sync();
    return r == null ? -1 : ((Integer) r.get("version")).intValue();
  }

  public boolean isModified() throws IOException {
    Map r = sync();
    java.io.File f = workingFile();
    return r != null && f.exists() && !Arrays.equals(md5(f), (byte[]) r.get("md5"));
  }

  public int getStatus() throws IOException {
    java.io.File f = workingFile();
    if (!f.exists())
      return 2;
    Map r = sync();
    if (r == null)
      return 6;
    File tip = (File) view.itemFor(id);
    boolean old = tip != null && ((Integer) r.get("version")).intValue() < tip.version;
    boolean changed = f.length() != ((Long) r.get("size")).longValue() || !Arrays.equals(md5(f), (byte[]) r.get("md5"));
    return changed ? (old ? 1 : 3) : (old ? 5 : 0);
  }

  /** Finds which revision a working file with no sync record is, by its content. */
  public void updateStatus(boolean eol, boolean force) throws IOException {
    java.io.File f = workingFile();
    if (!f.exists() || sync() != null && !force)
      return;
    byte[] m = md5(f);
    Item[] h = getHistory();
    for (int i = 0; i < h.length; i++)
      if (Arrays.equals(m, (byte[]) h[i].get("SyncMD5"))) {
        updateStatusInformation(h[i].version, new OLEDate(Platform.getFileLastModified(f)), new MD5(m), f);
        return;
      }
    if (h.length > 0 && sync() == null)
      updateStatusInformation(h[0].version, new OLEDate(0), new MD5(new byte[16]), f);
  }

  /** After a merge the working file is based on the tip revision. */
  public void updateStatusAfterMerge() throws IOException {
    Map r = sync();
    File tip = (File) view.itemFor(id);
    if (r != null && tip != null) {
      HashMap n = new HashMap(r);
      n.put("version", new Integer(tip.version));
      view.setSyncRecord(workingFile(), getServer().getClientContext().getCaseSensitiveFileNames(), n);
    }
  }

  /** The revision the working file was based on (the common ancestor of a merge), or null. */
  public File findMergeVersion() {
    int v = getLastKnownVersionOnDisk();
    return v < 1 ? null : (File) getFromHistoryByVersion(v);
  }

  public Label[] getAttachedLabels() {
    Label[] all = view.getLabels();
    List l = new ArrayList();
    for (int i = 0; i < all.length; i++)
      if (all[i].holds(this))
        l.add(all[i]);
    return (Label[]) l.toArray(new Label[l.size()]);
  }

  public String toString() {
    return getName();
  }
}
