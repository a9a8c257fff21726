package com.borland.primetime.teamdev.frontend;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Holds the package's strings from the ResTable bundle and exposes them by index as stringN
 * fields.
 */
public class Res {
  
  /**
   * Cached on the first getStringById call so the class is looked up only once.
   */
  static Class bundleClass;
  
  /**
   * Turns the checked ClassNotFoundException into an unchecked error, so callers need not declare
   * it.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private static final long expectedCrc32 = 3153912946L;
  /**
   * getBundle chooses the locale's version of ResTable. The cast throws ClassCastException during
   * class init if that bundle is not a Table.
   */
  static final Table table = (Table) ResourceBundle.getBundle("com.borland.primetime.teamdev.frontend.ResTable");
  public static String getString(int i) {return table.getString(i);}
  static {
    long crc32 = 3153912946L;
    // If the read throws, crc32 keeps the accepted value and the check passes.
    try { crc32 = table.CRC32; } catch (Exception ignore) {}
    // A CRC32 of 0 is accepted as unset. Thrown from class init, this fails the first use of Res
    // with ExceptionInInitializerError, and later uses fail with NoClassDefFoundError.
    if (crc32 != 0 && crc32 != 3153912946L)
      throw new MissingResourceException("Mismatching resources", "com.borland.primetime.teamdev.frontend.ResTable", null);
  }


  /**
   * Each string is read once, when Res is initialized. An index the bundle lacks does not fail
   * here; it gets the id-plus-index fallback from Table.getString.
   */
  static final String string0 = table.getString(0);
  static final String string1 = table.getString(1);
  static final String string2 = table.getString(2);
  static final String string3 = table.getString(3);
  static final String string4 = table.getString(4);
  static final String string5 = table.getString(5);
  static final String string6 = table.getString(6);
  static final String string7 = table.getString(7);
  static final String string8 = table.getString(8);
  static final String string9 = table.getString(9);
  static final String string10 = table.getString(10);
  static final String string11 = table.getString(11);
  static final String string12 = table.getString(12);
  static final String string13 = table.getString(13);
  static final String string14 = table.getString(14);
  static final String string15 = table.getString(15);
  static final String string16 = table.getString(16);
  static final String string17 = table.getString(17);
  static final String string18 = table.getString(18);
  static final String string19 = table.getString(19);
  static final String string20 = table.getString(20);
  static final String string21 = table.getString(21);
  static final String string22 = table.getString(22);
  static final String string23 = table.getString(23);
  static final String string24 = table.getString(24);
  static final String string25 = table.getString(25);
  static final String string26 = table.getString(26);
  static final String string27 = table.getString(27);
  static final String string28 = table.getString(28);
  static final String string29 = table.getString(29);
  static final String string30 = table.getString(30);
  static final String string31 = table.getString(31);
  static final String string32 = table.getString(32);
  static final String string33 = table.getString(33);
  static final String string34 = table.getString(34);
  static final String string35 = table.getString(35);
  static final String string36 = table.getString(36);
  static final String string37 = table.getString(37);
  static final String string38 = table.getString(38);
  static final String string39 = table.getString(39);
  static final String string40 = table.getString(40);
  static final String string41 = table.getString(41);
  static final String string42 = table.getString(42);
  static final String string43 = table.getString(43);
  static final String string44 = table.getString(44);
  static final String string45 = table.getString(45);
  static final String string46 = table.getString(46);
  static final String string47 = table.getString(47);
  static final String string48 = table.getString(48);
  static final String string49 = table.getString(49);
  static final String string50 = table.getString(50);
  static final String string51 = table.getString(51);
  static final String string52 = table.getString(52);
  static final String string53 = table.getString(53);
  static final String string54 = table.getString(54);
  static final String string55 = table.getString(55);
  static final String string56 = table.getString(56);
  static final String string57 = table.getString(57);
  static final String string58 = table.getString(58);
  static final String string59 = table.getString(59);
  static final String string60 = table.getString(60);
  static final String string61 = table.getString(61);
  static final String string62 = table.getString(62);
  static final String string63 = table.getString(63);
  static final String string64 = table.getString(64);
  static final String string65 = table.getString(65);
  static final String string66 = table.getString(66);
  static final String string67 = table.getString(67);
  static final String string68 = table.getString(68);
  static final String string69 = table.getString(69);
  static final String string70 = table.getString(70);
  static final String string71 = table.getString(71);
  static final String string72 = table.getString(72);
  static final String string73 = table.getString(73);
  static final String string74 = table.getString(74);
  static final String string75 = table.getString(75);
  static final String string76 = table.getString(76);
  static final String string77 = table.getString(77);
  static final String string78 = table.getString(78);
  static final String string79 = table.getString(79);
  static final String string80 = table.getString(80);
  static final String string81 = table.getString(81);
  static final String string82 = table.getString(82);
  static final String string83 = table.getString(83);
  static final String string84 = table.getString(84);
  static final String string85 = table.getString(85);
  static final String string86 = table.getString(86);
  static final String string87 = table.getString(87);
  static final String string88 = table.getString(88);
  static final String string89 = table.getString(89);
  static final String string90 = table.getString(90);
  static final String string91 = table.getString(91);
  static final String string92 = table.getString(92);
  static final String string93 = table.getString(93);
  static final String string94 = table.getString(94);
  static final String string95 = table.getString(95);
  static final String string96 = table.getString(96);
  static final String string97 = table.getString(97);
  static final String string98 = table.getString(98);
  static final String string99 = table.getString(99);
  static final String string100 = table.getString(100);
  static final String string101 = table.getString(101);
  static final String string102 = table.getString(102);
  static final String string103 = table.getString(103);
  static final String string104 = table.getString(104);
  static final String string105 = table.getString(105);
  static final String string106 = table.getString(106);
  static final String string107 = table.getString(107);
  static final String string108 = table.getString(108);
  static final String string109 = table.getString(109);
  static final String string110 = table.getString(110);
  static final String string111 = table.getString(111);
  static final String string112 = table.getString(112);
  static final String string113 = table.getString(113);
  static final String string114 = table.getString(114);
  static final String string115 = table.getString(115);
  static final String string116 = table.getString(116);
  static final String string117 = table.getString(117);
  static final String string118 = table.getString(118);
  static final String string119 = table.getString(119);
  static final String string120 = table.getString(120);
  static final String string121 = table.getString(121);
  static final String string122 = table.getString(122);
  static final String string123 = table.getString(123);
  static final String string124 = table.getString(124);
  static final String string125 = table.getString(125);
  static final String string126 = table.getString(126);
  static final String string127 = table.getString(127);
  static final String string128 = table.getString(128);
  static final String string129 = table.getString(129);
  static final String string130 = table.getString(130);
  static final String string131 = table.getString(131);
  static final String string132 = table.getString(132);
  static final String string133 = table.getString(133);
  static final String string134 = table.getString(134);
  static final String string135 = table.getString(135);
  static final String string136 = table.getString(136);
  static final String string137 = table.getString(137);
  static final String string138 = table.getString(138);
  static final String string139 = table.getString(139);
  static final String string140 = table.getString(140);
  static final String string141 = table.getString(141);
  static final String string142 = table.getString(142);
  static final String string143 = table.getString(143);
  static final String string144 = table.getString(144);
  static final String string145 = table.getString(145);
  static final String string146 = table.getString(146);
  static final String string147 = table.getString(147);
  static final String string148 = table.getString(148);
  static final String string149 = table.getString(149);
  static final String string150 = table.getString(150);
  static final String string151 = table.getString(151);
  static final String string152 = table.getString(152);
  static final String string153 = table.getString(153);
  static final String string154 = table.getString(154);
  static final String string155 = table.getString(155);
  static final String string156 = table.getString(156);
  static final String string157 = table.getString(157);
  static final String string158 = table.getString(158);
  static final String string159 = table.getString(159);
  static final String string160 = table.getString(160);
  static final String string161 = table.getString(161);
  static final String string162 = table.getString(162);
  static final String string163 = table.getString(163);
  static final String string164 = table.getString(164);
  static final String string165 = table.getString(165);
  static final String string166 = table.getString(166);
  static final String string167 = table.getString(167);
  static final String string168 = table.getString(168);
  static final String string169 = table.getString(169);
  static final String string170 = table.getString(170);
  static final String string171 = table.getString(171);
  static final String string172 = table.getString(172);
  static final String string173 = table.getString(173);
  static final String string174 = table.getString(174);
  static final String string175 = table.getString(175);
  static final String string176 = table.getString(176);
  static final String string177 = table.getString(177);
  static final String string178 = table.getString(178);
  static final String string179 = table.getString(179);
  static final String string180 = table.getString(180);
  static final String string181 = table.getString(181);
  static final String string182 = table.getString(182);
  static final String string183 = table.getString(183);
  static final String string184 = table.getString(184);
  static final String string185 = table.getString(185);
  static final String string186 = table.getString(186);
  static final String string187 = table.getString(187);
  static final String string188 = table.getString(188);
  static final String string189 = table.getString(189);
  static final String string190 = table.getString(190);
  static final String string191 = table.getString(191);
  static final String string192 = table.getString(192);
  static final String string193 = table.getString(193);
  static final String string194 = table.getString(194);
  static final String string195 = table.getString(195);
  static final String string196 = table.getString(196);
  static final String string197 = table.getString(197);
  static final String string198 = table.getString(198);
  static final String string199 = table.getString(199);
  static final String string200 = table.getString(200);
  static final String string201 = table.getString(201);
  static final String string202 = table.getString(202);
  static final String string203 = table.getString(203);
  static final String string204 = table.getString(204);
  static final String string205 = table.getString(205);
  static final String string206 = table.getString(206);
  static final String string207 = table.getString(207);
  static final String string208 = table.getString(208);
  static final String string209 = table.getString(209);
  static final String string210 = table.getString(210);
  static final String string211 = table.getString(211);
  static final String string212 = table.getString(212);
  static final String string213 = table.getString(213);
  static final String string214 = table.getString(214);
  static final String string215 = table.getString(215);
  static final String string216 = table.getString(216);
  static final String string217 = table.getString(217);
  static final String string218 = table.getString(218);
  static final String string219 = table.getString(219);
  static final String string220 = table.getString(220);
  static final String string221 = table.getString(221);
  static final String string222 = table.getString(222);
  static final String string223 = table.getString(223);
  static final String string224 = table.getString(224);
  static final String string225 = table.getString(225);
  static final String string226 = table.getString(226);
  static final String string227 = table.getString(227);
  static final String string228 = table.getString(228);
  static final String string229 = table.getString(229);

        /**
         * Every Table starts with the value the check in Res accepts. A subclass that assigns a
         * different nonzero value makes Res fail to initialize.
         */
        public static class Table extends ResourceBundle { { CRC32 = 3153912946L; };

    public long CRC32;
    public String[] strings;
    public String id = "com.borland.primetime.teamdev.frontend.Res.Table";
        /**
         * Fills {0} of the pattern at index. An index outside strings throws here, unlike
         * getString.
         */
        public final String format(int index, Object folder) {
          return MessageFormat.format(strings[index],
          new Object[] {folder});
        }
        /**
         * Fills {0} and {1} from the two arguments, in order.
         */
        public final String format(int index, Object context, Object unusedObject) {
          return MessageFormat.format(strings[index],
          new Object[] {context, unusedObject});
        }
        /**
         * Fills {0}, {1} and {2} from the three arguments, in order.
         */
        public final String format(int index, Object host, Object unusedObject, Object unusedObject1) {
          return MessageFormat.format(strings[index],
          new Object[] {host, unusedObject, unusedObject1});
        }
        public final String format(int index, Object[] args) {
          return MessageFormat.format(strings[index], args);
        }
        /**
         * Returns the string at index. An out-of-range index or a null array returns id followed
         * by the index, e.g. index 5 gives "com.borland.primetime.teamdev.frontend.Res.Table5".
         */
        public String getString(int index) {
          try {
            return strings[index];
          }
          catch (Exception e) {
            return id + index;
          }
        }
        public Enumeration getKeys() { return null; }
        /**
         * Key lookups through ResourceBundle find nothing here, so they end in
         * MissingResourceException unless a parent bundle has the key. Strings are reached by
         * index only.
         */
        protected Object handleGetObject(String key) { return null; }
        /**
         * Static, so it returns the constant, not the CRC32 field of any instance.
         */
        public static long getCRC32() {return 3153912946l;}
        public static String getId() {return "package com.borland.primetime.teamdev.frontend; res";}
      }
      
  /**
   * Reads the static field of Res named "_" followed by s, e.g. s "x" reads field "_x". A null s
   * looks up "_null". Any failure, such as a missing or non-String field, returns null.
   */
  public static String getStringById(String s) {
    try {
      return (String)(bundleClass == null ? (bundleClass = loadClass("com.borland.primetime.teamdev.frontend.Res")) : bundleClass).getDeclaredField( "_".concat(String.valueOf(String.valueOf(s)))).get(null);
    }
    catch (Exception e) {
      return null;
    }
  }
  }
