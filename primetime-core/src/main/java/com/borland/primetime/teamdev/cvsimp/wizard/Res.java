/*
 * Loads the bundle named ResTable once, when Res is initialized, casts it to the nested Table
 * type, and serves its strings by integer index instead of by string key. Class initialization
 * runs in textual order: the bundle is fetched, the first static block compares its CRC32 field
 * with a built-in constant, repositoryDirNotEmpty is read, and then the second static block copies
 * indexes 0 to 155 into the message fields. Any first use of Res runs that whole sequence, so a
 * missing or mismatched bundle surfaces as an ExceptionInInitializerError at that point.
 * getStringById is a separate path that reads a static field by a name built from its argument,
 * through reflection.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.fourthpass.runtimejb.a;

/*
DO NOT RENAME
    Class com.borland.primetime.teamdev.cvsimp.wizard.Res
    MUST define    class Table extends java.util.ResourceBundle
*/

public class Res {

  /**
   * getBundle uses the default locale and throws MissingResourceException if no bundle exists for
   * this base name; the cast needs that bundle to be a Table or a subclass of it, or class
   * initialization fails with ClassCastException. This declaration comes first so that every
   * static block and initializer below can read the table.
   */
  static final Table resourceTable = (Table) java.util.ResourceBundle.getBundle(
      "com.borland.primetime.teamdev.cvsimp.wizard.ResTable");

  /**
   * Inside getStringById this field is hidden by that method's String parameter of the same name.
   */
  private static final long id = 3214070662L;

  static {

    // crc starts at the expected constant so that, if reading the table's field throws, the check
    // below still passes rather than failing.
    long  crc =3214070662L;
    try {
      crc = resourceTable.CRC32;
    }
    catch (java.lang.Exception ee){
    }

    // Only two values are accepted: zero, or the same constant that Table's constructor assigns. A
    // bundle whose CRC32 is left as the constructor sets it, or set to 0, loads; any other value
    // stops class initialization with MissingResourceException.
    if (  (crc!=0) && (crc!=3214070662L) )
      throw new java.util.MissingResourceException( "Mismatching resources",
                      "com.borland.primetime.teamdev.cvsimp.wizard.ResTable",null);

  }

  //ALIAS for Table.getString(int)
  public static String getString(int index) {return resourceTable.getString(index);}


  /**
   * Cache for the Class object of Res, filled on the first call to getStringById; two threads
   * arriving first at the same time may each look it up, and the last assignment stays.
   */
  static java.lang.Class resClass;
  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers need no throws
   * clause; being an Error, it is not caught by the catch (Exception) in getStringById.
   */
  static java.lang.Class classForName(String className) {
    try { return java.lang.Class.forName(className); }
    catch (java.lang.ClassNotFoundException ex) { throw new java.lang.NoClassDefFoundError(ex.getMessage()); }
  }


  // Reads the static field named "_" + id of this class; null if it cannot be read
  public static String getStringById(String id){
    // Every Exception, such as no matching field, a non-static field or a value that is not a
    // String, comes back as null instead of propagating.
    try {
        // Uses the cached Class when set, else looks it up by name and stores it in the same
        // expression.
        java.lang.Class cl = resClass==null ? (resClass=classForName("com.borland.primetime.teamdev.cvsimp.wizard.Res")): resClass ;
        // The field name is "_" followed by the argument, e.g. "12" gives "_12"; a null argument
        // gives "_null", since String.valueOf turns null into "null".
        java.lang.reflect.Field field= a.a(cl, "_". concat(String.valueOf(id)));
        // Passing null as the target object works for static fields; a non-static field makes get
        // throw, which the catch turns into null.
        return (String)field.get(null);
    }  catch (Exception ex) { return null; }
  }

  // strings cached from the resource table, by index
  final static String message0;
  /**
   * Blank finals, each assigned exactly once in the second static block below, as the compiler
   * requires; removing an assignment there without removing the field is a compile error.
   */
  final static String message1;
  final static String message2;
  final static String message3;
  final static String message4;
  final static String message5;
  final static String message6;
  final static String message7;
  final static String message8;
  final static String message9;
  final static String message10;
  final static String message11;
  final static String message12;
  final static String message13;
  final static String message14;
  final static String message15;
  final static String message16;
  final static String message17;
  final static String message18;
  final static String message19;
  final static String message20;
  final static String message21;
  final static String message22;
  final static String message23;
  final static String message24;
  final static String message25;
  final static String message26;
  final static String message27;
  final static String message28;
  final static String message29;
  final static String message30;
  final static String message31;
  final static String message32;
  final static String message33;
  final static String message34;
  final static String message35;
  final static String message36;
  final static String message37;
  final static String message38;
  final static String message39;
  final static String message40;
  final static String message41;
  final static String message42;
  final static String message43;
  final static String message44;
  final static String message45;
  final static String message46;
  final static String message47;
  final static String message48;
  final static String message49;
  final static String message50;
  final static String message51;
  final static String message52;
  final static String message53;
  final static String message54;
  final static String message55;
  final static String message56;
  final static String message57;
  final static String message58;
  final static String message59;
  final static String message60;
  final static String message61;
  final static String message62;
  final static String message63;
  final static String message64;
  final static String message65;
  final static String message66;
  final static String message67;
  final static String message68;
  final static String message69;
  final static String message70;
  final static String message71;
  final static String message72;
  final static String message73;
  final static String message74;
  final static String message75;
  final static String message76;
  final static String message77;
  final static String message78;
  final static String message79;
  final static String message80;
  final static String message81;
  final static String message82;
  final static String message83;
  final static String message84;
  final static String message85;
  final static String message86;
  final static String message87;
  final static String message88;
  final static String message89;
  final static String message90;
  final static String message91;
  final static String message92;
  final static String message93;
  final static String message94;
  final static String message95;
  final static String message96;
  final static String message97;
  final static String message98;
  final static String message99;
  final static String message100;
  final static String message101;
  final static String message102;
  final static String message103;
  final static String message104;
  final static String message105;
  final static String message106;
  final static String message107;
  final static String message108;
  final static String message109;
  final static String message110;
  final static String message111;
  final static String message112;
  final static String message113;
  final static String message114;
  final static String message115;
  final static String message116;
  final static String message117;
  final static String message118;
  final static String message119;
  final static String message120;
  final static String message121;
  final static String message122;
  final static String message123;
  final static String message124;
  final static String message125;
  final static String message126;
  final static String message127;
  final static String message128;
  final static String message129;
  final static String message130;
  final static String message131;
  final static String message132;
  final static String message133;
  final static String message134;
  final static String message135;
  final static String message136;
  final static String message137;
  final static String message138;
  final static String message139;
  final static String message140;
  final static String message141;
  final static String message142;
  final static String message143;
  final static String message144;
  final static String message145;
  final static String message146;
  final static String message147;
  final static String message148;
  final static String message149;
  final static String message150;
  final static String message151;
  final static String message152;
  final static String message153;
  final static String message154;
  final static String message155;
  /**
   * Same index as message44, read through the same getString; being a field initializer, it runs
   * before the static block below, because static initializers run in textual order.
   */
  static final String repositoryDirNotEmpty = resourceTable.getString(44);


  static {
      // Each read goes through Table.getString, so an index the table lacks gives a fallback
      // string instead of an exception; with 150 strings, message155 becomes
      // "com.borland.primetime.teamdev.cvsimp.wizard.Res.Table155" under Table's default id.
      message0= resourceTable.getString(0);
      message1= resourceTable.getString(1);
      message2= resourceTable.getString(2);
      message3= resourceTable.getString(3);
      message4= resourceTable.getString(4);
      message5= resourceTable.getString(5);
      message6= resourceTable.getString(6);
      message7= resourceTable.getString(7);
      message8= resourceTable.getString(8);
      message9= resourceTable.getString(9);
      message10= resourceTable.getString(10);
      message11= resourceTable.getString(11);
      message12= resourceTable.getString(12);
      message13= resourceTable.getString(13);
      message14= resourceTable.getString(14);
      message15= resourceTable.getString(15);
      message16= resourceTable.getString(16);
      message17= resourceTable.getString(17);
      message18= resourceTable.getString(18);
      message19= resourceTable.getString(19);
      message20= resourceTable.getString(20);
      message21= resourceTable.getString(21);
      message22= resourceTable.getString(22);
      message23= resourceTable.getString(23);
      message24= resourceTable.getString(24);
      message25= resourceTable.getString(25);
      message26= resourceTable.getString(26);
      message27= resourceTable.getString(27);
      message28= resourceTable.getString(28);
      message29= resourceTable.getString(29);
      message30= resourceTable.getString(30);
      message31= resourceTable.getString(31);
      message32= resourceTable.getString(32);
      message33= resourceTable.getString(33);
      message34= resourceTable.getString(34);
      message35= resourceTable.getString(35);
      message36= resourceTable.getString(36);
      message37= resourceTable.getString(37);
      message38= resourceTable.getString(38);
      message39= resourceTable.getString(39);
      message40= resourceTable.getString(40);
      message41= resourceTable.getString(41);
      message42= resourceTable.getString(42);
      message43= resourceTable.getString(43);
      message44= resourceTable.getString(44);
      message45= resourceTable.getString(45);
      message46= resourceTable.getString(46);
      message47= resourceTable.getString(47);
      message48= resourceTable.getString(48);
      message49= resourceTable.getString(49);
      message50= resourceTable.getString(50);
      message51= resourceTable.getString(51);
      message52= resourceTable.getString(52);
      message53= resourceTable.getString(53);
      message54= resourceTable.getString(54);
      message55= resourceTable.getString(55);
      message56= resourceTable.getString(56);
      message57= resourceTable.getString(57);
      message58= resourceTable.getString(58);
      message59= resourceTable.getString(59);
      message60= resourceTable.getString(60);
      message61= resourceTable.getString(61);
      message62= resourceTable.getString(62);
      message63= resourceTable.getString(63);
      message64= resourceTable.getString(64);
      message65= resourceTable.getString(65);
      message66= resourceTable.getString(66);
      message67= resourceTable.getString(67);
      message68= resourceTable.getString(68);
      message69= resourceTable.getString(69);
      message70= resourceTable.getString(70);
      message71= resourceTable.getString(71);
      message72= resourceTable.getString(72);
      message73= resourceTable.getString(73);
      message74= resourceTable.getString(74);
      message75= resourceTable.getString(75);
      message76= resourceTable.getString(76);
      message77= resourceTable.getString(77);
      message78= resourceTable.getString(78);
      message79= resourceTable.getString(79);
      message80= resourceTable.getString(80);
      message81= resourceTable.getString(81);
      message82= resourceTable.getString(82);
      message83= resourceTable.getString(83);
      message84= resourceTable.getString(84);
      message85= resourceTable.getString(85);
      message86= resourceTable.getString(86);
      message87= resourceTable.getString(87);
      message88= resourceTable.getString(88);
      message89= resourceTable.getString(89);
      message90= resourceTable.getString(90);
      message91= resourceTable.getString(91);
      message92= resourceTable.getString(92);
      message93= resourceTable.getString(93);
      message94= resourceTable.getString(94);
      message95= resourceTable.getString(95);
      message96= resourceTable.getString(96);
      message97= resourceTable.getString(97);
      message98= resourceTable.getString(98);
      message99= resourceTable.getString(99);
      message100= resourceTable.getString(100);
      message101= resourceTable.getString(101);
      message102= resourceTable.getString(102);
      message103= resourceTable.getString(103);
      message104= resourceTable.getString(104);
      message105= resourceTable.getString(105);
      message106= resourceTable.getString(106);
      message107= resourceTable.getString(107);
      message108= resourceTable.getString(108);
      message109= resourceTable.getString(109);
      message110= resourceTable.getString(110);
      message111= resourceTable.getString(111);
      message112= resourceTable.getString(112);
      message113= resourceTable.getString(113);
      message114= resourceTable.getString(114);
      message115= resourceTable.getString(115);
      message116= resourceTable.getString(116);
      message117= resourceTable.getString(117);
      message118= resourceTable.getString(118);
      message119= resourceTable.getString(119);
      message120= resourceTable.getString(120);
      message121= resourceTable.getString(121);
      message122= resourceTable.getString(122);
      message123= resourceTable.getString(123);
      message124= resourceTable.getString(124);
      message125= resourceTable.getString(125);
      message126= resourceTable.getString(126);
      message127= resourceTable.getString(127);
      message128= resourceTable.getString(128);
      message129= resourceTable.getString(129);
      message130= resourceTable.getString(130);
      message131= resourceTable.getString(131);
      message132= resourceTable.getString(132);
      message133= resourceTable.getString(133);
      message134= resourceTable.getString(134);
      message135= resourceTable.getString(135);
      message136= resourceTable.getString(136);
      message137= resourceTable.getString(137);
      message138= resourceTable.getString(138);
      message139= resourceTable.getString(139);
      message140= resourceTable.getString(140);
      message141= resourceTable.getString(141);
      message142= resourceTable.getString(142);
      message143= resourceTable.getString(143);
      message144= resourceTable.getString(144);
      message145= resourceTable.getString(145);
      message146= resourceTable.getString(146);
      message147= resourceTable.getString(147);
      message148= resourceTable.getString(148);
      message149= resourceTable.getString(149);
      message150= resourceTable.getString(150);
      message151= resourceTable.getString(151);
      message152= resourceTable.getString(152);
      message153= resourceTable.getString(153);
      message154= resourceTable.getString(154);
      message155= resourceTable.getString(155);

  }

  /**
   * An index-based string table layered on ResourceBundle: strings holds the texts, CRC32 is
   * checked by Res when the class is initialized, and lookups go through getString or format with
   * an int.
   */
  public static class Table extends java.util.ResourceBundle {
      /**
       * Prefix of the fallback text that getString returns for an index it cannot serve; being
       * public and non-final, any change to it alters those fallback strings.
       */
      public String id ="com.borland.primetime.teamdev.cvsimp.wizard.Res.Table";
      public long CRC32;
      /**
       * Table itself never assigns this array, so it must be filled before use; while it is null,
       * getString returns only fallback text and format throws.
       */
      public String[] strings;
      /**
       * Each overload fills {0}, {1} and {2} in strings[k] through MessageFormat; e.g. "Import {0}
       * into {1}" with "a" and "b" gives "Import a into b". Unlike getString, an index outside the
       * array throws here.
       */
      final public String format(int k, Object v, Object v1,Object v2){
      return java.text.MessageFormat.format(strings[k], v,v1,v2);
      }
      final public String format(int k, Object v, Object v1){
      return java.text.MessageFormat.format(strings[k], v,v1);
      }
      final public String format(int k, Object v){
      return java.text.MessageFormat.format(strings[k], v);
      }
      /**
       * Passes the array itself as the argument list, so args[0] fills {0} and so on; a
       * placeholder beyond its length stays in the output as written.
       */
      final public String format(int k, Object args[]){
      return java.text.MessageFormat.format(strings[k], args);
      }
      /**
       * In Table itself every string key returns null, so the String-keyed ResourceBundle lookups
       * find nothing here and the texts are reached only by int index.
       */
      protected Object handleGetObject(String key){ return null; }
      public java.util.Enumeration getKeys(){ return null; }


      /**
       * Sets the value that the first static block of Res accepts, so a subclass that leaves CRC32
       * unchanged passes that check.
       */
      public Table() { CRC32=3214070662L ; }

      /**
       * Any exception, such as k out of range or strings null, yields id plus the index: with the
       * default id, k = 7 gives "com.borland.primetime.teamdev.cvsimp.wizard.Res.Table7".
       */
      public String getString(int k) {  try{ return strings[k]; } catch (Exception ee){ return String.valueOf(id).concat( String.valueOf(k) ); } }

      /**
       * Returns the same constant the constructor stores, so a caller can compare it with an
       * instance's CRC32 without creating a Table.
       */
      public static long getCRC32() { return 3214070662L; }

      /**
       * Returns a fixed string that differs from the instance field id, which getString uses as
       * its fallback prefix.
       */
      public static String getId() { return "package com.borland.primetime.teamdev.cvsimp.wizard; res"; }
  }


}
