/*
 * Supplies the localized strings for the placement wizard. The nested Table is a ResourceBundle
 * that holds its strings in an array indexed by number. The class loads the ResTable bundle once,
 * checks its checksum in a static block, and then copies numbered entries into named static fields
 * used by the wizard pages. Callers can also fetch a string by number through getString or by
 * field name through getStringById.
 */
package com.borland.primetime.teamdev.starteam.wizard.placeproj;

import com.fourthpass.runtimejb.FieldFinder;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res {
   /**
    * Lookup works only by index. The ResourceBundle key methods return null, so lookups by string
    * key find nothing here.
    */
   public static	class Table	extends	ResourceBundle	{
      public				long     	CRC32			;
      public				String[] strings		;
      public				String	 id = "com.borland.primetime.teamdev.starteam.wizard.placeproj.Res.Table"	;

      /**
       * Formats entry id with MessageFormat, so placeholders such as {0} in the entry are replaced
       * by the arguments.
       */
      public final	String	format(int id, Object arg0, Object arg1, Object arg2) {
         return	MessageFormat.format(strings[id], arg0, arg1, arg2);
      }
      public final	String	format(int id, Object arg0, Object arg1) {
         return	MessageFormat.format(strings[id], arg0, arg1);
      }
      public final	String	format(int id, Object arg0) {
         return	MessageFormat.format(strings[id], arg0);
      }
      public final	String	format(int id, Object[] arg) {
         return	MessageFormat.format(strings[id], arg);
      }
      public				Enumeration
      getKeys() { return null; }

      protected Object	handleGetObject( String key ) { return null; }

      public				String
      getString(int id)	{
         // An out-of-range id or an unset strings array yields the bundle id with the number
         // appended instead of an exception; id 40 gives the Table name followed by 40.
         try {
            return	strings[id];
         } catch	(Exception ioobe)	{ return	this.id + id; }
      }

      public			    static	long
      getCRC32(){ return 1840746232L;  }
      public			    static	String
      getId()   { return "package com.borland.primetime.teamdev.starteam.wizard.placeproj; res"; }

      /**
       * Sets the checksum that the static check in Res compares against.
       */
      public	Table()	{CRC32	=	1840746232L;}
   }

   static Class		resClass;
   /**
    * A missing class is rethrown as NoClassDefFoundError, an Error rather than a checked
    * exception.
    */
   static Class	loadClass( String name ) {
      try	{return	Class.forName( name ); }
      catch	( ClassNotFoundException e )
      { throw new NoClassDefFoundError(e.getMessage()); }
   }

   /**
    * ResTable is a ResourceBundle subclass, so getBundle can load it by class name.
    */
   static final	Table table =
      (Table)	ResourceBundle.getBundle(
         "com.borland.primetime.teamdev.starteam.wizard.placeproj.ResTable" );

   static {
      // Static initializers run in text order, so this check runs after table is loaded and before
      // any string field below is read.
      long	crc = 1840746232L;
      try {
         crc = table.CRC32;
      } catch (Exception e) {
         // keep the expected checksum when the table can't be read
      }
      // Only 0 or the expected checksum pass; any other value stops class loading with
      // MissingResourceException.
      if (!(crc == 0 || crc == 1840746232L))
         throw new	MissingResourceException("Mismatching resources",
                                              "com.borland.primetime.teamdev.starteam.wizard.placeproj.ResTable", null);

   }

   /**
    * Each index must match the position of its text in the entries array of ResTable.
    */
   final	static	String	wizardTitle		= table.getString(0);
   final	static	String	alternateDirectoryTitle		= table.getString(1);
   final	static	String	locationTitle		= table.getString(2);
   final	static	String	writableProjectNote		= table.getString(3);
   final	static	String	keepCheckedOutInstructions		= table.getString(4);
   final	static	String	includeExcludeTitle		= table.getString(5);
   final	static	String	serverInstructions		= table.getString(6);
   final	static	String	alternateFolderInstructions		= table.getString(7);
   final	static	String	includeExcludeInstructions		= table.getString(8);
   final	static	String	directoryInstructionsNote		= table.getString(9);
   final	static	String	selectFilesTitle		= table.getString(10);
   final	static	String	directoryLabel		= table.getString(11);
   final	static	String	trialInfo		= table.getString(12);
   final	static	String	visitWebpageLabel		= table.getString(13);
   final	static	String	hideOptionLabel		= table.getString(14);
   final	static	String	visitWebpageLabel2		= table.getString(15);
   final	static	String	personalEditionInfo		= table.getString(16);
   final	static	String	folderHasProjectMessage		= table.getString(17);
   public	static	String	getString(int i)	{ return table.getString(i); }
   public	static	String	getStringById(String name) {
      // Looks up a static field whose name is the given name with a leading underscore on Res,
      // loading and caching the class on first use. Any failure returns null.
      try { return	(String)FieldFinder.findField((resClass	== null)?(resClass=loadClass("com.borland.primetime.teamdev.starteam.wizard.placeproj.Res")):resClass, "_"+name).get(null); }
      catch	(Exception e) {	return(null); }
   }
}
