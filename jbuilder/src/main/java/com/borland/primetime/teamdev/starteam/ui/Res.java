/*
 * Exposes UI strings as static fields filled by index from a resource table class that
 * ResourceBundle locates by name. Table holds the string array and formats entries with
 * MessageFormat. Static initialisation runs in declaration order: the table is loaded, its CRC32
 * field is checked against the expected value, and then each string field is read through
 * getString. getStringById resolves an underscore-prefixed name against the Res class through a
 * helper and returns null on any failure.
 */
package com.borland.primetime.teamdev.starteam.ui;

import com.fourthpass.runtimejb.a;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res {
	public static class Table extends java.util.ResourceBundle {
		public long CRC32 = 4264641727L;
		public String[] strings;
		public String id = "com.borland.primetime.teamdev.starteam.ui.Res.Table";

		public final String format(final int id, final Object p0, final Object p1) {
			return java.text.MessageFormat.format(strings[id], new Object[] {
					p0, p1
			});
		}

		/**
		 * MessageFormat replaces {0}; e.g. format(0, "A.java") yields "\"A.java\" is modified.  Do
		 * you wish to save changes?". An out-of-range id throws, unlike getString.
		 */
		public final String format(final int id, final Object p0) {
			return java.text.MessageFormat.format(strings[id], new Object[] {
				p0
			});
		}

		public final String format(final int id, final Object p0, final Object p1, final Object p2) {
			return java.text.MessageFormat.format(strings[id], new Object[] {
					p0, p1, p2
			});
		}

		public final String format(final int id, final Object[] params) {
			return java.text.MessageFormat.format(strings[id], params);
		}

		public String getString(final int index) {
			try {
				// A bad index or a null array is caught; e.g. index 30 returns
				// "com.borland.primetime.teamdev.starteam.ui.Res.Table30" rather than failing.
				return strings[index];
			} catch (Exception e) {
				return this.id + String.valueOf(index);
			}
		}

		public java.util.Enumeration getKeys() {
			return null;
		}

		protected Object handleGetObject(final String key) {
			return null;
		}

		public static long getCRC32() {
			return 4264641727L;
		}

		public static String getId() {
			return "package com.borland.primetime.teamdev.starteam.ui; res";
		}
	};

	/**
	 * loadClass
	 * 
	 * @param className
	 *            java.lang.String
	 */
	static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into an Error, which catch (Exception) blocks do not
			// intercept.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * getBundle searches by the default locale and instantiates the matching class; the cast
	 * requires it to extend Res.Table. It is declared before the string fields so it is set when
	 * they call getString.
	 */
	final static Table table = (Table) ResourceBundle.getBundle("com.borland.primetime.teamdev.starteam.ui.ResTable");

	// Refuse a resource table that was generated for a different set of strings.
	static {
		long crc = 4264641727L;
		try {
			crc = table.CRC32;
		} catch (Exception e) {
			// keep the expected value when the table field cannot be read
		}
		// A zero CRC is accepted; any other mismatch throws from the static initialiser, which
		// makes the Res class unusable.
		if (crc != 0 && crc != 4264641727L) {
			throw new MissingResourceException("Mismatching resources",
					"com.borland.primetime.teamdev.starteam.ui.ResTable", null);
		}
	}
	private static final long crc32Value = 4264641727L;

	static Class resClass;

	/**
	 * Each index must match the position of the same text in the table's strings array; 0 through
	 * 24 are used.
	 */
	static final String modifiedPrompt = getString(0);
	static final String tipVersionPrefix = getString(1);
	static final String fileType = getString(2);
	static final String changeRequestType = getString(3);
	static final String saveModifiedTitle = getString(4);
	static final String propertiesTitle = getString(5);
	static final String starTeamTitle = getString(6);
	static final String starTeamViewerTitle = getString(7);
	static final String laterVersionMessage = getString(8);
	static final String mergeMessage = getString(9);
	static final String taskType = getString(10);
	static final String invalidCharMessage = getString(11);
	static final String refreshLabel = getString(12);
	static final String resetLabel = getString(13);
	static final String applyLabel = getString(14);
	static final String refreshTreeLabel = getString(15);
	static final String topicType = getString(16);
	static final String requirementType = getString(17);
	static final String unsavedChangesMessage = getString(18);
	static final String detailsLabel = getString(19);
	static final String mergeItemTitle = getString(20);
	static final String repositoryDeleteMessage = getString(21);
	static final String modifiedPromptAlt = getString(22);
	static final String saveErrorMessage = getString(23);
	static final String updateConflictMessage = getString(24);

	/**
	 * getString
	 */
	public static String getString(final int id) {
		return table.getString(id);
	}

	/**
	 * getStringById
	 */
	public static String getStringById(final String id) {
		if (resClass == null) {
			// loadClass sits outside the try, so a missing class propagates as
			// NoClassDefFoundError instead of returning null.
			resClass = loadClass("com.borland.primetime.teamdev.starteam.ui.Res");
		}
		try {
			// Any failure in the lookup or the String cast returns null, so an unknown id yields
			// null.
			return (String) a.a(resClass, "_" + id).get(null);
		} catch (Exception e) {
			return null;
		}
	}
}
