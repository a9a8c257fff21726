package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.util.Platform;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/** Caches the ClearCase status of files, keeping the listings of at most 10 directories. */

class ClearCaseStatusCache
{
	private final static FileDesc noFileDesc = new FileDesc();

	private final static int STATUS_UNKNOWN = 3;
	private final static int STATUS_CHECKED_OUT = 2;
	private final static int STATUS_CHECKED_IN = 1;
	private final static int STATUS_NONE = 0;

	private final static String LATEST_TAG = "LATEST";
	private final static String CHECKEDOUT_TAG = "CHECKEDOUT";

	private static HashMap missingFiles = new HashMap(); // keys and values are the same File, one that ls said nothing of

	private static int dirCount = 0;
	private final static int MAX_DIRS = 10;
	private static DirEntry dirCache[] = new DirEntry[MAX_DIRS];

	void clearCache()
	{
		dirCache  = new DirEntry[MAX_DIRS];
		dirCount = 0;

		missingFiles.clear();
	} // end of clearCache()

	FileDesc describeFile(File file, String output)
	{
		FileDesc fd = new FileDesc();

		parseStatus(file.getName(), fd, output);

		fd.timeStamp = file.lastModified();
		fd.readOnly = !file.canWrite();
		fd.underVCS = fd.checkedin || fd.checkedout;

		return fd;
	} // end of describeFile

	private void parseStatus(String name, FileDesc fd, String output)
	{
		try
		{
			final String separator = Platform.WIN32 ? "\\\\" : "/"; // auxiliary var to allow same regexps in unix and win32

			Matcher m = Pattern.compile(String.valueOf((new StringBuffer("^").append(Pattern.quote(name)).append("@@").append(separator).append("\\S+").append(separator).append("CHECKEDOUT\\s+from\\s+(").append(separator).append("\\S+").append(separator).append("\\d+)\\s")))).matcher(output);
			if (!m.find())
				m = null;
			if (m != null)
			{
				fd.checkedout = true;
				fd.checkedin = false;
			} else
			{
				fd.checkedout = false;
				fd.checkedin = true;

				m = Pattern.compile(String.valueOf((new StringBuffer("^").append(Pattern.quote(name)).append("@@(").append(separator).append("\\S+").append(separator).append("\\d+)\\s")))).matcher(output);
				if (!m.find())
					m = null;
				if (m == null)
					fd.checkedin = false; // is not under CV
			}

			if (m != null)
			{
				String tag = m.group(1);

				m = Pattern.compile(String.valueOf((new StringBuffer("^(").append(separator).append("\\S+)").append(separator).append("(\\d+)")))).matcher(tag);
				if (!m.find())
					m = null;
				if (m != null)
				{
					fd.branch = m.group(1);
					fd.revision = m.group(2);
				}
			}
		} catch (PatternSyntaxException pse)
		{
			pse.printStackTrace();
		}
	} // end of parseStatus()

	private DirEntry loadDirectory(File dir)
	{
		DirEntry entry = new DirEntry();
		entry.dir = dir;
		try
		{
			Pattern pat = Pattern.compile("^(.+)@@");

			CommandRunnerThread.setWorkingDirectory(dir);

			String files[] = CommandRunnerThread.runCommand("ls", "");
			for (int i = 0, max = files.length; i < max; i++)
			{
				FileDesc fd = new FileDesc();

				Matcher m;
				String name;
				if ((m = pat.matcher(files[i])).find()) // if is has @@ then has the dir inside
				{
					name = m.group(1);
					parseStatus(name, fd, files[i]);
				} else
				{ // if not, it is not under version control
					name = files[i];
					fd.checkedin = false;
					fd.checkedout = false;
				}

				File file = new File(dir, name);
				fd.timeStamp = file.lastModified();
				fd.readOnly = !file.canWrite();
				fd.underVCS = fd.checkedin || fd.checkedout;

				entry.files.put(file, fd); // using a hashtable for fast lookup
			} // end of for()
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return entry;
	} // end of loadDirectory()

	FileDesc lookupFile(File file)
	{
		if (!file.exists())
		{
			FileDesc fd = new FileDesc();
			fd.checkedin = false;
			fd.checkedout = false;
			fd.readOnly = !file.canWrite();
			fd.underVCS = false;
			fd.timeStamp = file.lastModified(); //XXX this will be zero

			return fd;
		}

		Object fromMissing = missingFiles.get(file);
		if (fromMissing != null)
		{
			return noFileDesc;
		}

		File dirFile = file.getParentFile();
		DirEntry entry = null;
		for (int i = 0; i < dirCount; i++)
		{
			if (dirCache[i].dir.equals(dirFile))
			{ // we found the correct entry
				entry = dirCache[i];
				break;
			}
		} // end of for()

		if (entry == null)
		{
			entry = loadDirectory(dirFile);
			if (dirCount < MAX_DIRS)
			{ // we got at least one remaining slot
				dirCache[dirCount++] = entry; // add to the array and increase the dirCount counter
			} else
			{
				System.arraycopy(dirCache, 0, dirCache, 1, dirCount - 1);
				dirCache[0] = entry; // put the most recent on top of array
			}
		}

		FileDesc fd = (FileDesc) entry.files.get(file);
		if ((fd == null) || ((fd = (FileDesc) entry.files.get(file)) != null) && (fd.timeStamp < file.lastModified()))
		{
			// either dont have data for this file, either it is obsolete, then ask for the ClearCase status for it ...

			CommandRunnerThread.setWorkingDirectory(dirFile);

			String output[] = CommandRunnerThread.runCommand("ls", (file.isDirectory() ? "-d " : "")
					+ ClearCaseHelper.quoteIfNeeded(file.getName()));
			if (output.length > 0)
			{
				fd = describeFile(file, output[0]);
				entry.files.put(file, fd);
			} else
			{
				missingFiles.put(file, file);
			}
		} // end of if()

		return (fd == null) ? noFileDesc : fd;
	} // end of lookupFile()

	boolean isCheckedIn(File file)
	{
		return lookupFile(file).checkedin;
	}

	boolean isCheckedOut(File file)
	{
		return lookupFile(file).checkedout;
	}

	boolean isUnderVCS(File file)
	{
		return lookupFile(file).underVCS;
	}
}
