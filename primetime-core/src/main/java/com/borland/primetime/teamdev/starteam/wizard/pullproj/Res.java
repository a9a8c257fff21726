/*
 * Loads the package's UI strings once, when the class is initialized, from the ResTable bundle
 * into static fields that the wizard pages read. Table is the bundle base class: its strings are
 * fetched by position, and its format overloads pass them through MessageFormat. The static block
 * first rejects a bundle whose CRC32 field is nonzero and differs from expectedCrc. It then copies
 * entries 0 to 15 into the named fields. getStringById reads one of those fields by name, prefixed
 * with an underscore, and returns null on any failure.
 */
package com.borland.primetime.teamdev.starteam.wizard.pullproj;

import com.fourthpass.runtimejb.a;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res
{
	static Class resClass;

	/**
	 * Keyed lookup is not used: getKeys and handleGetObject return null, so strings are read by
	 * index through getString or format.
	 */
	public static class Table extends ResourceBundle
	{
		public String[] strings;
		public String id;
		{
			id = "com.borland.primetime.teamdev.starteam.wizard.pullproj.Res.Table";
		}
		public final String format(int i, Object obj, Object obj2, Object obj3)
		{
			return MessageFormat.format(strings[i], new Object[]
			{
				obj, obj2, obj3
			});
		}
		public final String format(int i, Object obj, Object obj2)
		{
			return MessageFormat.format(strings[i], new Object[]
			{
				obj, obj2
			});
		}
		public final String format(int i, Object obj)
		{
			return MessageFormat.format(strings[i], new Object[]
			{
				obj
			});
		}
		public final String format(int i, Object[] obj)
		{
			return MessageFormat.format(strings[i], obj);
		}
		public Enumeration getKeys()
		{
			return null;
		}
		protected Object handleGetObject(String s)
		{
			return null;
		}
		/**
		 * An index outside the array falls into the catch and yields the id text with the index
		 * appended. For example, 20 yields "...wizard.pullproj.Res.Table20" instead of throwing.
		 */
		public String getString(int id)
		{
			String s;
			try
			{
				s = strings[id];

			}
			catch (Exception exception)
			{
				s = this.id + id;
			}
			return s;
		}
		public long CRC32;

		/**
		 * Any subclass that keeps this constructor carries the expected value, so it passes the
		 * check in Res's static block.
		 */
		public Table()
		{
			CRC32 = Res.expectedCrc;
		}
		public static long getCRC32()
		{
			return 709125045L;
		}
		public static String getId()
		{
			return "package com.borland.primetime.teamdev.starteam.wizard.pullproj; res";
		}
	}
	private static final long expectedCrc = 709125045L;
	/**
	 * The cast throws ClassCastException if the bundle loaded under this base name is not a Table
	 * subclass.
	 */
	static final Table table = (Table)ResourceBundle.getBundle("com.borland.primetime.teamdev.starteam.wizard.pullproj.ResTable");

	static
	{
		// Starting from the expected value means that a failure to read table.CRC32 still passes
		// the check below.
		long l = 709125045L;
		try
		{
			l = table.CRC32;

		}
		catch (Exception exception) { }
		// Both zero and the expected value are accepted. Any other value aborts class
		// initialization.
		if (l != 0 && l != 709125045L)
		{
			throw new MissingResourceException("Mismatching resources", "com.borland.primetime.teamdev.starteam.wizard.pullproj.ResTable", null);
		}


		// These indices must follow the order of ResTable.messages. For example, index 13 fills
		// mnemonicText and index 15 fills invalidMessage.
		wizardTitle = table.getString(0);
		alternateDirTitle = table.getString(1);
		serverInstruction = table.getString(2);
		projectInstruction = table.getString(3);
		okInstruction = table.getString(4);
		pullSucceeded = table.getString(5);
		locationTitle = table.getString(6);
		locationInstruction = table.getString(7);
		detailsText = table.getString(8);
		dialogTitle = table.getString(9);
		targetLabel = table.getString(10);
		pullFailed = table.getString(11);
		notEmptyMessage = table.getString(12);
		mnemonicText = table.getString(13);
		directoryTitle = table.getString(14);
		invalidMessage = table.getString(15);
	}

	/**
	 * Converts ClassNotFoundException into NoClassDefFoundError, so callers see an unchecked
	 * error.
	 */
	static Class loadClass(String name)
	{
		Class cls;
		try
		{
			cls = Class.forName(name);

		}
		catch (ClassNotFoundException classnotfoundexception)
		{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
		return cls;
	}

	public static String getString(int id)
	{
		return table.getString(id);
	}

	public static String getStringById(String id)
	{
		String s;
		try
		{
			// The class is loaded once and cached in resClass for later calls.
			Class cls = resClass != null ? resClass : (resClass = loadClass("com.borland.primetime.teamdev.starteam.wizard.pullproj.Res"));
			s = (String)a.a(cls, "_" + id).get(null);

		}
		catch (Exception ex)
		{
			s = null;
		}
		return s;
	}

	static final String wizardTitle;

	static final String alternateDirTitle;

	static final String serverInstruction;

	static final String projectInstruction;

	static final String okInstruction;

	static final String pullSucceeded;

	static final String locationTitle;

	static final String locationInstruction;

	static final String detailsText;

	static final String dialogTitle;

	static final String targetLabel;

	static final String pullFailed;

	static final String notEmptyMessage;

	static final String mnemonicText;

	static final String directoryTitle;

	static final String invalidMessage;

}
