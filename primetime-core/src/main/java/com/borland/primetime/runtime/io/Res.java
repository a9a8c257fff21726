/*
 * Loads the ResTable bundle as a Table, checks its CRC32 field against a fixed constant, and
 * caches the first two strings as primaryMessage and secondaryMessage.
 * ProcessIOHandler.setupForStart uses secondaryMessage as its IllegalStateException text. Other
 * strings come from getString by index or from getStringById by field name.
 */
package com.borland.primetime.runtime.io;

import com.fourthpass.runtimejb.FieldLookup;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res {
	static Class classCache;
	static final String secondaryMessage;
	static final String primaryMessage;
	/**
	 * ResourceBundle.getBundle resolves this base name to the ResTable class, and the cast works
	 * because ResTable extends Res.Table.
	 */
	static final Table table  = (Table)ResourceBundle.getBundle("com.borland.primetime.runtime.io.ResTable");
	private static final long crc  = 2916077481L;
	static {
		// Starting from the expected constant means that if reading table.CRC32 throws, the check
		// below still passes.
		long c = 2916077481L;
		try {
			c = table.CRC32;
		}
		catch (Exception t) {}
		// Only a CRC32 that is neither 0 nor the expected constant fails.
		if (c != 0 && c != 2916077481L)
			throw new MissingResourceException("Mismatching resources","com.borland.primetime.runtime.io.ResTable",null);
		primaryMessage = table.getString(0);
		secondaryMessage = table.getString(1);
	}
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	public static String getString(int i) {
		return table.getString(i);
	}
	public static String getStringById(String id) {
		try {
			// The Res class is loaded once and cached in classCache. The field name is "_" plus
			// id, so id "x" looks for "_x". get(null) reads it as a static field, and any failure
			// returns null.
			return (String)FieldLookup.findField(classCache==null?classCache=loadClass("com.borland.primetime.runtime.io.Res"):classCache,"_"+id).get(null);
		}
		catch (Exception e) {
			return null;
		}
	}
	public static class Table extends ResourceBundle {
		public String id = "com.borland.primetime.runtime.io.Res.Table";
		public long CRC32;
		public String[] strings;
		public final String format(int i,Object a,Object b,Object c) { return java.text.MessageFormat.format(strings[i],a,b,c); }
		public final String format(int i,Object a,Object b) { return java.text.MessageFormat.format(strings[i],a,b); }
		public final String format(int i,Object a) { return java.text.MessageFormat.format(strings[i],a); }
		public final String format(int i,Object[] a) { return java.text.MessageFormat.format(strings[i],a); }
		/**
		 * getKeys and handleGetObject both return null, so key-based ResourceBundle lookups find
		 * nothing and only the indexed getString gives text.
		 */
		public Enumeration getKeys() { return null; }
		protected Object handleGetObject(String key) { return null; }
		/**
		 * An index outside the array, or a null array, yields id plus the index, so 5 gives
		 * "com.borland.primetime.runtime.io.Res.Table5".
		 */
		public String getString(int i) { try {return strings[i];} catch (Exception ex) {return id+i;} }
		public static String getId() { return "package com.borland.primetime.runtime.io; res"; }
		public static long getCRC32() { return 2916077481L; }
		public Table() { CRC32 = 2916077481L; }
	}
}
