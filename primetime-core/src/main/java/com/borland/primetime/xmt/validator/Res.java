/*
 * Loads the ResTable bundle once, checks its CRC32 field against Table.getCRC32(), and copies its
 * eleven strings into package constants that the validator contexts use as exception messages.
 * Table serves strings by integer index and formats them with MessageFormat.
 */
package com.borland.primetime.xmt.validator;

import com.fourthpass.runtimejb.a;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res {  
	final static String messageNullMessage;
	final static String targetNodeNullMessage;
	final static String severityWarningId;
	final static String targetPropertyNullMessage;
	final static String severityErrorId;
	final static String statusAbortId;
	final static String statusNullMessage;
	final static String statusContinueId;
	final static String reporterNullMessage;
	final static String severityNullMessage;
	final static String severityInformationId;
	
	/**
	 * Static initializers run in textual order, so table is set before the static block reads it.
	 */
	static final Table table = (Table) ResourceBundle.getBundle(
		"com.borland.primetime.xmt.validator.ResTable");

	static Class resClass;

	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			 throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public static class Table extends ResourceBundle {
		public String id = "com.borland.primetime.xmt.validator.Res.Table";
		public String[] strings;
		public long CRC32;

		public Table() {
			CRC32 = 308112211L;
		}

		/**
		 * Unlike getString, the format methods have no fallback and throw on an index outside the
		 * array.
		 */
		public final String format(int i, Object a, Object b, Object c) {
			return MessageFormat.format(strings[i], a, b, c);
		}
		public final String format(int i, Object a, Object b) {
			return MessageFormat.format(strings[i], a, b);
		}
		public final String format(int i, Object a) {
			return MessageFormat.format(strings[i], a);
		}
		public final String format(int i, Object[] a) {
			return MessageFormat.format(strings[i], a);
		}
		public Enumeration getKeys() { return null;}
		protected Object handleGetObject(String i) { return null;}
		/**
		 * On an index outside the array or an unset strings field it returns id plus the index;
		 * for example, 11 gives "com.borland.primetime.xmt.validator.Res.Table11".
		 */
		public String getString(int i) {
			try {
				return strings[i];
			} catch(Exception e) {
				return id + i;
			}
		}

		public static long getCRC32() {
			return 308112211L;
		}

		public static String getId() {
			return "package com.borland.primetime.xmt.validator; res";
		}
	}

	static {
		// A read failure leaves the matching initial value. A zero value skips the check; any
		// other value must equal Table.getCRC32(), or class loading fails with
		// MissingResourceException.
		long crc32 = 308112211L;
		try {
			crc32 = table.CRC32;
		}
		catch(Exception ex) {}
		if(crc32 != 0 && crc32 != Table.getCRC32()) {
			throw new MissingResourceException("Mismatching resources", "com.borland.primetime.xmt.validator.ResTable", null);
		}
		// These indexes must follow the order of the entries in ResTable's messages array.
		severityInformationId = table.getString(0);
		severityNullMessage = table.getString(1);
		reporterNullMessage = table.getString(2);
		statusContinueId = table.getString(3);
		statusNullMessage = table.getString(4);
		statusAbortId = table.getString(5);
		severityErrorId = table.getString(6);
		targetPropertyNullMessage = table.getString(7);
		severityWarningId = table.getString(8);
		targetNodeNullMessage = table.getString(9);
		messageNullMessage = table.getString(10);
	}

	public Res() {}

	public static String getString(int i) {
		return Res.table.getString(i);
	}

	/**
	 * Any exception during the lookup, including a failed String cast, makes it return null.
	 */
	public static String getStringById(String id) {
		try {
			if(Res.resClass == null) {
				Res.resClass = Res.classForName("com.borland.primetime.xmt.validator.Res");
			}
			String s = (String)a.a(Res.resClass, "_" + id).get(null);
			return s;
		} catch(Exception ex) {
		}

		return null;
	}
}
