/*
 * Static helpers for a version-control client: they find files in folders, check files out under a
 * temporary end-of-line override, set local read-only flags, merge a local copy with the server
 * tip and its ancestor, and read client options and project properties. The merge path runs from
 * hasConflicts to mergeLocalFile, which checks out base and tip into temp files and may expand
 * keywords. It then calls merge, which picks a whole-copy choice for binary inputs or the text
 * merge in internalMerge, and copies the result over the working file. Each option getter reloads
 * the shared default StarTeamClientOptions before reading it.
 */
package com.borland.primetime.teamdev.starteam;

import com.caltalix.diff.BasicCompare;
import com.caltalix.diff.StarTeamMerge;
import com.caltalix.starteam.ChangeRequest;
import com.caltalix.starteam.File;
import com.caltalix.starteam.Folder;
import com.caltalix.starteam.Item;
import com.caltalix.starteam.ItemList;
import com.caltalix.starteam.Keyword;
import com.caltalix.starteam.KeywordReader;
import com.caltalix.starteam.Project;
import com.caltalix.starteam.PropertyEnums;
import com.caltalix.starteam.PropertyNames;
import com.caltalix.starteam.SimpleTypedResource;
import com.caltalix.starteam.StarTeamClientOptions;
import com.caltalix.starteam.Type;
import com.caltalix.starteam.gui.basic.ProcessItemSupport;
import com.caltalix.starteam.vts.comm.CommandException;
import com.caltalix.util.FileUtils;
import com.caltalix.util.LineReader;
import com.caltalix.util.Platform;
import com.caltalix.util.StreamUtils;
import com.caltalix.util.TextInputStream;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds only static methods and public constant strings; no instance or mutable static state is
 * kept here.
 */
public class FileMethods
{
  public static int getStatus(File file)
  {
    // Stays 2 only if getStatus throws and no local file exists at the item's full name; a
    // throwing lookup with an existing local file gives 6.
    int status = 2;
    try
    {
      status = file.getStatus();
    }
    catch (Exception e)
    {
      java.io.File f = new java.io.File(file.getFullName());
      if (f.exists()) status = 6;
    }
    return status;
  }

  /**
   * Returns the first file item in the folder whose name matches, or null when none does; later
   * items with the same name are never looked at.
   */
  public static File findFile(Folder folder, String filename, boolean caseSensitive)
  {
    File result = null;
    Enumeration en = folder.enumerateItems(folder.getTypeNames().FILE);
    // Both the target and each item name are lowercased with the default locale, so "Main.JAVA"
    // matches "main.java" when caseSensitive is false.
    if (!caseSensitive) filename = filename.toLowerCase();

    while (en.hasMoreElements())
    {
      File f = (File)en.nextElement();
      String name = f.getName();
      // Items without a name are skipped instead of compared, which avoids calling equals or
      // toLowerCase on null.
      if (name == null) continue;
      if (!caseSensitive) name = name.toLowerCase();
      if (name.equals(filename))
      {
        result = f;
        break;
      }
    }
    return result;
  }

  /**
   * Chooses between two whole copies instead of merging lines. A copy counts as modified unless it
   * has the same length as the base and FileUtils.cmp returns -1; the length test runs first, so
   * copies of a different size skip the byte comparison. Example: local equal to base and server
   * changed gives the server copy and true; both changed gives the local copy and false.
   */
  private static boolean copyBinaryVersion(java.io.File localFile, String localLabel, java.io.File check_inFile, String check_inLabel, java.io.File baseFile, String baseLabel, java.io.File mergedFile)
    throws IOException
  {
    boolean localModified = true;
    boolean check_inModified = true;
    if (localFile.length() == baseFile.length()) if (FileUtils.cmp(localFile, baseFile) == -1) localModified = false;
    if (check_inFile.length() == baseFile.length()) if (FileUtils.cmp(check_inFile, baseFile) == -1) check_inModified = false;
    boolean serverWon = false;
    // The server copy wins only when it differs from the base and the local copy does not.
    // Otherwise the local copy is kept.
    serverWon = check_inModified && !localModified;
    java.io.File source = serverWon ? check_inFile : localFile;
    copy(source, mergedFile);
    // This returns false when both copies differ from the base, since that is a conflict.
    return !(localModified && check_inModified);
  }

  /**
   * Three-way text merge of the local and server copies against the base, written to mergedFile
   * using BasicCompare; the labels go to mergeToFile in local, base, server order, and defEOL is
   * passed through for line endings.
   */
  public static boolean internalMerge(java.io.File localFile, String localLabel, java.io.File check_inFile, String check_inLabel, java.io.File baseFile, String baseLabel, java.io.File mergedFile, String defEOL)
    throws IOException
  {
    try
    {
      String charSet = System.getProperty("file.encoding");
      // The platform default encoding is used for all three inputs and for the output. The result
      // is the negation of mergeToFile's return value. Any exception is passed on as an IOException.
      return !StarTeamMerge.mergeToFile(localFile, charSet, baseFile, charSet, check_inFile, charSet, new BasicCompare(), mergedFile, charSet, localLabel, baseLabel, check_inLabel, false, false, defEOL);
    }
    catch (Exception e)
    {
      // An IOException is rethrown unchanged; any other exception is wrapped with its text as the
      // message and kept as the cause, so callers only handle IOException.
      if (e instanceof IOException) throw (IOException)e;
      IOException ioe = new IOException(e.toString());
      ioe.initCause(e);
      throw ioe;
    }
  }

  /**
   * The three inputs are tested with FileUtils.isBinary in the order local, server, base; if any
   * one is binary, copyBinaryVersion decides the output, and only when all three are text does
   * internalMerge run. The result comes straight from whichever helper ran.
   */
  public static boolean merge(String mergeName, java.io.File localFile, String localLabel, java.io.File check_inFile, String check_inLabel, String serverLabel, java.io.File baseFile, String baseLabel, String server_baseLabel, java.io.File mergedFile, String defEOL)
    throws IOException
  {
    boolean hasConflicts = true;
    if (FileUtils.isBinary(localFile))
    {
      hasConflicts = copyBinaryVersion(localFile, localLabel, check_inFile, check_inLabel, baseFile, baseLabel, mergedFile);
    }
    else if (FileUtils.isBinary(check_inFile))
    {
      hasConflicts = copyBinaryVersion(localFile, localLabel, check_inFile, check_inLabel, baseFile, baseLabel, mergedFile);
    }
    else if (FileUtils.isBinary(baseFile))
    {
      hasConflicts = copyBinaryVersion(localFile, localLabel, check_inFile, check_inLabel, baseFile, baseLabel, mergedFile);
    }
    else
    {
      StarTeamClientOptions options = StarTeamClientOptions.getDefault();
      options.reloadIfNeeded();
      // The alternate merge path is read, but the internal merge is always used.
      if (options.getFileUseAlternateMerge())
        options.getFileMergePath();

      hasConflicts = internalMerge(localFile, localLabel, check_inFile, check_inLabel, baseFile, baseLabel, mergedFile, defEOL);
    }
    return hasConflicts;
  }

  /**
   * Overwrites dest with the bytes of src through a 1024-byte buffer; if opening dest fails, the
   * input already opened is still closed by the finally block.
   */
  public static void copy(java.io.File src, java.io.File dest)
    throws IOException
  {
    InputStream is = null;
    OutputStream os = null;
    try
    {
      is = new FileInputStream(src);
      os = new FileOutputStream(dest);
      StreamUtils.bufferedTransfer(is, os, 1024);
    }
    finally
    {
      if (is != null) is.close();
      if (os != null) os.close();
    }
  }

  /**
   * Cleanup is best effort: entries that are not File objects are ignored, and a file that cannot
   * be deleted is left behind without stopping deletion of the rest.
   */
  private static void deleteTempFiles(Vector temps)
  {
    Enumeration en = temps.elements();
    while (en.hasMoreElements())
    {
      Object next = en.nextElement();
      if ((next instanceof java.io.File))
      {
        try
        {
          ((java.io.File)next).delete();
        }
        catch (Exception e)
        {
        }
      }
    }
  }

  /**
   * Copies src to dest through a LineReader and a KeywordReader built with the given keywords and
   * setCurrentDate flag, decoding with the platform default charset. The input chain is opened
   * before the try, so if that fails there is nothing to close; if opening dest fails, the input
   * is still closed.
   */
  public static void expandKeywords(java.io.File src, java.io.File dest, Keyword[] keywords, boolean setCurrentDate)
    throws IOException
  {
    InputStream is = new TextInputStream(new KeywordReader(new LineReader(new InputStreamReader(new FileInputStream(src))), keywords, setCurrentDate));

    OutputStream os = null;
    try
    {
      os = new FileOutputStream(dest);
      StreamUtils.bufferedTransfer(is, os, 1024);
    }
    finally
    {
      is.close();
      if (os != null) os.close();
    }
  }

  /**
   * Returns the text after the last dot, or an empty string when there is no dot or the dot is the
   * last character: "a.tar.gz" gives "gz", "file." and "README" give "", and "dir.x/file" gives
   * "x/file", since only the last dot is searched.
   */
  public static String getExtension(String filename)
  {
    int pos = filename.lastIndexOf('.');
    String ext;
    if ((pos == -1) || (pos == filename.length() - 1))
      ext = "";
    else
      ext = filename.substring(pos + 1);
    return ext;
  }

  /**
   * Callers pass whole file names and the extension is taken here; no dot is added, so "Foo.java"
   * yields a temp file in the system temp directory named "star", then a generated part, then
   * "java".
   */
  private static java.io.File createTempFile(String extension)
    throws IOException
  {
    return java.io.File.createTempFile("star", getExtension(extension));
  }

  // Merges the server tip with the local file against their common ancestor, writing the result over the local file.
  private static boolean mergeLocalFile(File file)
    throws Exception
  {
    String localLabel = "LocalFile";
    String baseLabel = "CommonAncestorFile";
    String serverLabel = "ServerFile";
    // The same object as file; the name marks its tip as the server side of the merge.
    File check_in = file;
    Vector temps = new Vector();
    try
    {
      // findMergeVersion supplies the common ancestor; when it returns null, the history item at
      // version number 1 is used as the base instead.
      File server_base = check_in.findMergeVersion();
      if (server_base == null)
      {
        server_base = (File)check_in.getFromHistoryByVersion(1);
      }

      java.io.File local = new java.io.File(file.getFullName());
      // Each temp file is added to temps right after creation, so the finally block deletes it
      // even when a later step throws.
      java.io.File baseFile = createTempFile(server_base.getName());
      temps.addElement(baseFile);
      java.io.File check_inFile = createTempFile(check_in.getName());
      temps.addElement(check_inFile);
      java.io.File localFile = createTempFile(local.getName());
      temps.addElement(localFile);

      java.io.File mergedFile = createTempFile(file.getName());
      temps.addElement(mergedFile);
      boolean needsKeywordExpansion = file.usesKeywords();
      // An EOL set on the server's client context wins over the platform line ending for defEOL
      // and also tells both checkouts that an override is active.
      boolean overridenEOL = file.getServer().getClientContext().getEOL() != null;
      String defEOL = overridenEOL ? file.getServer().getClientContext().getEOL() : Platform.getEOL();

      server_base.checkoutTo(baseFile, 3, true, overridenEOL, false);
      check_in.checkoutTo(check_inFile, 3, true, overridenEOL, false);
      // With keywords on, all three inputs pass through expandKeywords with the file's blank
      // keywords, so every side carries the same keyword values before comparison; the local copy
      // goes to a temp file and the working file stays untouched until the final copy.
      if (needsKeywordExpansion)
      {
        Keyword[] blankKeywords = file.getBlankKeywords();

        expandKeywords(local, localFile, blankKeywords, false);
        java.io.File expandedBase = createTempFile(baseFile.getName());
        temps.addElement(expandedBase);
        expandKeywords(baseFile, expandedBase, blankKeywords, false);
        // The expanded copies replace the plain checkouts as merge inputs; the plain ones remain
        // in temps and are still deleted.
        baseFile = expandedBase;
        java.io.File expandedCheck_in = createTempFile(check_inFile.getName());
        temps.addElement(expandedCheck_in);
        expandKeywords(check_inFile, expandedCheck_in, blankKeywords, false);
        check_inFile = expandedCheck_in;
      }
      else
      {
        // Without keywords the working file itself is the local input; merge reads it fully before
        // the copy below overwrites it.
        localFile = local;
      }
      file.getFullName();
      // Both outcomes copy mergedFile over the working file and call updateStatusAfterMerge; only
      // the returned boolean differs, and hasConflicts negates it.
      boolean mergeStatus = merge(file.getName(), localFile, localLabel, check_inFile, serverLabel, check_in.getDotNotation(), baseFile, baseLabel, server_base.getDotNotation(), mergedFile, defEOL);
      if (mergeStatus)
      {
        if (needsKeywordExpansion)
        {
          copy(mergedFile, local);
        }
        else
        {
          copy(mergedFile, local);
        }
        file.updateStatusAfterMerge();
        return true;
      }
      copy(mergedFile, local);

      file.updateStatusAfterMerge();
      return false;
    }
    finally
    {
      // Runs on success and on any exception; the working file is never added to temps, so only
      // the temp copies are removed.
      deleteTempFiles(temps);
    }
  }

  /**
   * Runs the full merge, which overwrites the working file, and reports the negation of
   * mergeLocalFile's result, so calling it changes local state.
   */
  public static boolean hasConflicts(File file)
    throws Exception
  {
    return !mergeLocalFile(file);
  }

  /**
   * A CommandException goes to StarTeamVCSUtils.showErrorMessage instead of being thrown, while an
   * IOException from reading the options still propagates.
   */
  public static void updateStatus(File file)
    throws IOException
  {
    try
    {
      file.updateStatus(getClientCheckinEOL(), true);
    }
    catch (CommandException e)
    {
      StarTeamVCSUtils.showErrorMessage(e);
    }
  }

  /**
   * Writes the file's content to fos and closes it; if the checkout throws, fos is left open for
   * the caller. A client auto-EOL override is set on the server's shared client context only for
   * the duration of the checkout.
   */
  public static void checkoutToStream(File file, FileOutputStream fos)
    throws IOException
  {
    Item folder = file.getParentFolder();

    // Captured before any change, so the finally block can put the previous value back even after
    // a CommandException.
    String tvEOL = folder.getServer().getClientContext().getEOL();

    boolean overridenEOL = false;
    try
    {
      boolean lock = true;
      String overrideEOL = getClientAutoEOL();
      overridenEOL = overrideEOL != null;
      if (overridenEOL) folder.getServer().getClientContext().setEOL(overrideEOL);
      boolean setModTime = getClientUseModifiedTimeStamp();
      setModTime = !setModTime;
      file.checkoutToStream(fos, 3, overridenEOL);
      fos.close();
    }
    catch (CommandException e)
    {
      StarTeamVCSUtils.showErrorMessage(e);
    }
    finally
    {
      if (overridenEOL) folder.getServer().getClientContext().setEOL(tvEOL);
    }
  }

  /**
   * Checks out with the lock flag true and the modified-timestamp option inverted, using the same
   * save, override and restore of the context EOL as checkoutToStream. Afterwards, if the client
   * option or the project property asks for unlocked files to be read-only, fixReadOnly sets the
   * local writable flag.
   */
  public static void checkout(File file, int check_out)
    throws IOException
  {
    Item folder = file.getParentFolder();

    String tvEOL = folder.getServer().getClientContext().getEOL();

    boolean overridenEOL = false;
    try
    {
      boolean lock = true;
      String overrideEOL = getClientAutoEOL();
      overridenEOL = overrideEOL != null;
      if (overridenEOL) folder.getServer().getClientContext().setEOL(overrideEOL);
      boolean setModTime = getClientUseModifiedTimeStamp();
      setModTime = !setModTime;
      file.checkout(check_out, setModTime, overridenEOL, lock);
      boolean setReadOnly = getClientMarkUnlockedFilesReadOnly();
      // The project property is read only when the client option is false, because || stops at the
      // first true value.
      setReadOnly = (setReadOnly) || (getProjectMarkUnlockedFilesReadOnly(file.getView().getProject()));
      if (setReadOnly)
        fixReadOnly(file, check_out);
    }
    catch (CommandException e)
    {
      StarTeamVCSUtils.showErrorMessage(e);
    }
    finally
    {
      if (overridenEOL) folder.getServer().getClientContext().setEOL(tvEOL);
    }
  }

  /**
   * Does nothing when the local file does not exist. check_out 0 makes it read-only, 1 and 2
   * writable, and 3 writable only when getMyLock returns 1 or 2; any other value leaves the flag
   * as it was. Example: check_out 3 with getMyLock 0 makes the file read-only.
   */
  public static void fixReadOnly(File file, int check_out)
    throws IOException
  {
    java.io.File local = new java.io.File(file.getFullName());
    if (!local.exists()) return;
    if (check_out == 0)
    {
      Platform.setFileWritable(local, false);
    }
    else if (check_out == 1)
    {
      Platform.setFileWritable(local, true);
    }
    else if (check_out == 2)
    {
      Platform.setFileWritable(local, true);
    }
    else if (check_out == 3)
    {
      int myLock = file.getMyLock();
      boolean writable = (myLock == 1) || (myLock == 2);
      Platform.setFileWritable(local, writable);
    }
  }

  /**
   * An IOException from Platform.setFileWritable is swallowed, so failure is silent to the caller.
   */
  public static void makeFileWritable(java.io.File local)
  {
    try
    {
      Platform.setFileWritable(local, true);
    }
    catch (IOException e)
    {
    }
  }

  /**
   * Resolves the item's full name to a local path, then behaves like the overload above.
   */
  public static void makeFileWritable(File local)
  {
    try
    {
      Platform.setFileWritable(new java.io.File(local.getFullName()), true);
    }
    catch (IOException e)
    {
    }
  }

  /**
   * Matching ignores case and surrounding whitespace: " CRLF " gives carriage return plus line
   * feed, "cr" and "lf" give the single characters, and any other name falls back to carriage
   * return plus line feed. A null name throws NullPointerException.
   */
  private static String eolFromName(String eolName)
  {
    eolName = eolName.toLowerCase().trim();
    if (eolName.equals("crlf"))
      return "\r\n";
    if (eolName.equals("cr"))
      return "\r";
    if (eolName.equals("lf")) {
      return "\n";
    }
    return "\r\n";
  }

  /**
   * Returns null when EOL conversion is off, which the checkout methods read as no override;
   * otherwise the default EOL name is mapped through eolFromName.
   */
  public static String getClientAutoEOL()
    throws IOException
  {
    StarTeamClientOptions options = StarTeamClientOptions.getDefault();
    options.reloadIfNeeded();
    return options.getFilePerformEOLConversion() ? eolFromName(options.getFileDefaultEOL()) : null;
  }

  /**
   * Null or empty arrays return at once. Property names and enums are taken from the first request
   * and reused for every element, each request is set to the fixed status and saved with its own
   * update call.
   */
  public static void markCRsFixed(ChangeRequest[] crs, ItemList pins)
  {
    if ((crs == null) || (crs.length <= 0)) return;
    PropertyNames pnames = crs[0].getPropertyNames();
    PropertyEnums penums = crs[0].getServer().getPropertyEnums();
    for (int i = 0; i < crs.length; i++)
    {
      crs[i].put(pnames.CR_STATUS, new Integer(penums.CR_STATUS_FIXED));

      crs[i].update();
    }
  }

  /**
   * Marking fixed needs pitem non-null, skipCheck and markFixed both true and no other user
   * holding its lock. Linking is independent of that: with addLinks, every entry in crs is linked
   * to pitem.
   */
  public static void updateProcessItem(Item pitem, ItemList crs, boolean markFixed, boolean skipCheck, boolean addLinks)
  {
    if ((pitem != null) && (skipCheck) && (markFixed) && (!isLockedByAnotherUser(pitem)))
    {
      ProcessItemSupport.markProcessItemFixed(pitem);
    }
    if (addLinks)
      for (int i = 0; i < crs.size(); i++)
        ProcessItemSupport.linkProcessItem(crs.getAt(i), pitem);
  }

  /**
   * A locker of -1 means unlocked; any other locker id counts as another user's lock unless it
   * equals the current user's id on the item's server. Example: locker 7 with user id 7 gives
   * false.
   */
  public static boolean isLockedByAnotherUser(Item pitem)
  {
    int locker = pitem.getLocker();
    if (locker == -1)
    {
      return false;
    }
    return locker != StarTeamVCSUtils.getUserId(pitem.getServer());
  }

  /**
   * Option key strings, each in Component::Setting form.
   */
  public static final String TOPIC_CLEAR_ITEM_LOCK_AFTER_EDIT = "Topic Component::Clear Item Lock After Edit";
  public static final String TOPIC_LOCK_ITEM_ON_EDIT = "Topic Component::Lock Item On Edit";
  public static final String TASK_CLEAR_ITEM_LOCK_AFTER_EDIT = "Task Component::Clear Item Lock After Edit";
  public static final String TASK_LOCK_ITEM_ON_EDIT = "Task Component::Lock Item On Edit";
  public static final String CHANGE_CLEAR_ITEM_LOCK_AFTER_EDIT = "Change Component::Clear Item Lock After Edit";
  public static final String CHANGE_LOCK_ITEM_ON_EDIT = "Change Component::Lock Item On Edit";

  /**
   * True only when the project's type defines the property and its integer value is non-zero;
   * testing the type first avoids reading a property the type lacks.
   */
  public static boolean checkinRequiresLock(Project project)
  {
    String propName = project.getServer().getPropertyNames().PROJECT_REQUIRE_LOCK_FOR_CHECKIN;
    return ((((SimpleTypedResource)project).getType().hasPropertyForName(propName)) && (((SimpleTypedResource)project).getInt(propName) != 0));
  }

  /**
   * Same test as checkinRequiresLock, applied to the forced check-in reason property.
   */
  public static boolean requiresCheckinComment(Project project)
  {
    String propName = project.getServer().getPropertyNames().PROJECT_FORCE_CHECKIN_REASON;
    return ((((SimpleTypedResource)project).getType().hasPropertyForName(propName)) && (((SimpleTypedResource)project).getInt(propName) != 0));
  }

  /**
   * The same key as the literal read in getClientCheckinEOL.
   */
  public static final String FILE_PERFORM_CHECKIN_EOL_CONVERSION = "File Component::Perform Check-in EOL Conversion";

  /**
   * Uses hasProperty, which turns a lookup exception into false, then accepts only an Integer
   * value; a missing property or a value of any other type gives false.
   */
  public static boolean getProjectMarkUnlockedFilesReadOnly(Project project)
  {
    if (hasProperty(((SimpleTypedResource)project).getType(), ((SimpleTypedResource)project).getPropertyNames().PROJECT_MARK_UNLOCKED_FILES_READ_ONLY))
    {
      Object val = project.get(((SimpleTypedResource)project).getPropertyNames().PROJECT_MARK_UNLOCKED_FILES_READ_ONLY);
      if ((val instanceof Integer))
        return ((Integer)val).intValue() != 0;
    }
    return false;
  }

  /**
   * Returns the configured merge tool path, or null when the alternate merge option is off.
   */
  public static String getClientAlternateMergePath()
    throws IOException
  {
    StarTeamClientOptions options = StarTeamClientOptions.getDefault();
    options.reloadIfNeeded();
    return options.getFileUseAlternateMerge() ? options.getFileMergePath() : null;
  }

  /**
   * Returns the configured compare tool path, or null when the alternate compare option is off.
   */
  public static String getClientAlternateComparePath()
    throws IOException
  {
    StarTeamClientOptions options = StarTeamClientOptions.getDefault();
    options.reloadIfNeeded();
    return options.getFileUseAlternateCompare() ? options.getFileComparePath() : null;
  }

  public static boolean getClientUseModifiedTimeStamp()
    throws IOException
  {
    StarTeamClientOptions options = StarTeamClientOptions.getDefault();
    options.reloadIfNeeded();
    return options.getFileUseModifiedTimeStamp();
  }

  public static boolean getClientMarkUnlockedFilesReadOnly()
    throws IOException
  {
    StarTeamClientOptions options = StarTeamClientOptions.getDefault();
    options.reloadIfNeeded();
    return options.getFileMarkUnlockedFilesReadOnly();
  }

  public static boolean getClientCheckinEOL()
    throws IOException
  {
    StarTeamClientOptions options = StarTeamClientOptions.getDefault();
    options.reloadIfNeeded();
    // The raw option defaults to "1", so a missing entry means conversion on; any stored value
    // other than "1" means off.
    return options.getOption("File Component::Perform Check-in EOL Conversion", "1").equals("1");
  }

  public static int getDefaultCheckinLock()
    throws IOException
  {
    StarTeamClientOptions options = StarTeamClientOptions.getDefault();
    options.reloadIfNeeded();
    // Maps the clear-locks-on-check-in option to a lock value: 0 when locks are cleared, 3
    // otherwise.
    return options.getFileClearLocksOnCheckIn() ? 0 : 3;
  }

  public static boolean getWorkspaceResetScopeOnFolderSelection()
    throws IOException
  {
    StarTeamClientOptions options = StarTeamClientOptions.getDefault();
    options.reloadIfNeeded();
    return options.getWorkspaceChangeScopeFolder();
  }

  public static boolean getWorkspaceAlwaysPopUpMerge()
    throws IOException
  {
    StarTeamClientOptions options = StarTeamClientOptions.getDefault();
    options.reloadIfNeeded();
    return options.getFilePopupVisMergeAlways();
  }

  public static boolean getWorkspaceRestoreSelectedFolderOnTabChange()
    throws IOException
  {
    StarTeamClientOptions options = StarTeamClientOptions.getDefault();
    options.reloadIfNeeded();
    return options.getWorkspaceFolderContext();
  }

  /**
   * Probes the type with propertyForName and treats any exception as absence; the returned
   * property object is discarded.
   */
  public static boolean hasProperty(Type type, String name)
  {
    try
    {
      type.propertyForName(name);
      return true;
    }
    catch (Exception e) {
    }
    return false;
  }
}
