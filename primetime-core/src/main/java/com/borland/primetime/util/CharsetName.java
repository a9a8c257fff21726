package com.borland.primetime.util;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import java.nio.charset.Charset;

/**
 * Helper class to map between IANA and Java character encoding names.
 */
public class CharsetName {

    // mapping of known Java canonical names to their IANA alias.
    // must be all lower case.

    private static HashMap aliasToIana = new HashMap(40);

    static {
        // Lookups lower-case the canonical name first, so every key here must be lower case;
        // values are returned exactly as written.
        aliasToIana.put("ascii7", "us-ascii");
        aliasToIana.put("8859_1", "iso-8859-1");
        aliasToIana.put("8859_2", "iso-8859-2");
        aliasToIana.put("8859_3", "iso-8859-3");
        aliasToIana.put("8859_4", "iso-8859-4");
        aliasToIana.put("8859_5", "iso-8859-5");
        aliasToIana.put("8859_6", "iso-8859-6");
        aliasToIana.put("8859_7", "iso-8859-7");
        aliasToIana.put("8859_8", "iso-8859-8");
        aliasToIana.put("8859_9", "iso-8859-9");
        aliasToIana.put("iso8859_1", "iso-8859-1");
        aliasToIana.put("iso8859_2", "iso-8859-2");
        aliasToIana.put("iso8859_3", "iso-8859-3");
        aliasToIana.put("iso8859_4", "iso-8859-4");
        aliasToIana.put("iso8859_5", "iso-8859-5");
        aliasToIana.put("iso8859_6", "iso-8859-6");
        aliasToIana.put("iso8859_7", "iso-8859-7");
        aliasToIana.put("iso8859_8", "iso-8859-8");
        aliasToIana.put("iso8859_9", "iso-8859-9");
        aliasToIana.put("iso8859_15", "iso-8859-15");
        aliasToIana.put("iso8859_15_fdis", "iso-8859-15");
        aliasToIana.put("cp437", "IBM437");
        aliasToIana.put("cp737", "IBM737");
        aliasToIana.put("cp775", "IBM775");
        aliasToIana.put("cp850", "IBM850");
        aliasToIana.put("cp852", "IBM852");
        aliasToIana.put("cp855", "IBM855");
        aliasToIana.put("cp857", "IBM857");
        aliasToIana.put("cp860", "IBM860");
        aliasToIana.put("cp861", "IBM861");
        aliasToIana.put("cp863", "IBM863");
        aliasToIana.put("cp865", "IBM865");
        aliasToIana.put("cp866", "IBM866");
        aliasToIana.put("cp869", "IBM869");
        aliasToIana.put("cp874", "IBM874");
        aliasToIana.put("cp1250", "windows-1250");
        aliasToIana.put("cp1251", "windows-1251");
        aliasToIana.put("cp1252", "windows-1252");
        aliasToIana.put("cp1253", "windows-1253");
        aliasToIana.put("cp1254", "windows-1254");
        aliasToIana.put("cp1255", "windows-1255");
        aliasToIana.put("cp1256", "windows-1256");
        aliasToIana.put("cp1257", "windows-1257");
        aliasToIana.put("macroman", "macintosh");
        aliasToIana.put("jis", "iso-2022-jp");
        aliasToIana.put("iso2022jp", "iso-2022-jp");
        aliasToIana.put("sjis", "Shift_JIS");
        aliasToIana.put("ms932", "Shift_JIS");
        aliasToIana.put("eucjis", "EUC-JP");
        aliasToIana.put("euc-jp-linux", "EUC-JP");
        aliasToIana.put("euc_jp_linux", "EUC-JP");
        aliasToIana.put("eucjp", "EUC-JP");
        aliasToIana.put("euc_jp", "EUC-JP");
        aliasToIana.put("euc-jp-linux", "EUC-JP");
        aliasToIana.put("euc_kr", "EUC-KR");
        aliasToIana.put("ksc5601", "KS_C_5601-1987");
        aliasToIana.put("gb2312", "GB2312");
        aliasToIana.put("euc_cn", "GB2312");
        aliasToIana.put("ms950", "Big5");
        aliasToIana.put("utf8", "UTF-8");
    }

    /**
     * Returns the canonical Java name for the character encoding.
     * "default" stands for the platform's file.encoding; a name that is
     * not supported falls back to file.encoding (or ISO-8859-1).
     *
     * @param encodingName A string containing the encoding's name
     */
    public static String getCanonicalEncoding(String encodingName) {

      // handle 'default' encoding
      if ("default".equalsIgnoreCase(encodingName)) {
        // The match ignores case, so "DEFAULT" also selects the platform's file.encoding.
        encodingName = System.getProperty("file.encoding");
      }

      // check for the alias
      String canonicalEncoding = aliasName(encodingName);

      // A name known to the JRE returns its canonical form at once, and the decode probe
      // below is skipped.
      if (canonicalEncoding != null) {
        return canonicalEncoding;
      } else {
        // it could be a name the JRE knows directly
        // but not listed by the CharacterEncoding class
        try {
          // Decoding a two-byte array is only a probe: the String constructor throws
          // UnsupportedEncodingException for names the JRE cannot use, and otherwise the name is
          // kept as given.
          byte tmp[] = {'=', '>'};
          new String(tmp, encodingName);

          // it didn't throw an exception.
          canonicalEncoding = encodingName;
        } catch (UnsupportedEncodingException e) {
          // An unsupported name never reaches the caller as an error. It becomes file.encoding, or
          // ISO-8859-1 when that property is unset.
          canonicalEncoding =
              System.getProperty("file.encoding", "ISO-8859-1");
        }
      }

      return canonicalEncoding;
    }

    /**
     * Converts the specified encoding to an IANA encoding name.
     *
     * @return the IANA name from the table, or the canonical Java name
     *     when the table has no entry for it.
     **/
    public static String javaToIANA(String javaEncoding) {
      // Canonicalizes first, so aliases, "default" and unsupported names resolve to a Java name
      // before the table lookup.
      String code = getCanonicalEncoding(javaEncoding);

      // And lookup the name in our special table
      String iana = (String)aliasToIana.get(code.toLowerCase());
      // A name with no table entry comes back in its canonical Java form.
      if (iana == null) {
        return code;
      }

      return iana;
    }

    /**
     * Returns the canonical name of an encoding the JRE knows by this name
     * or alias, or null.
     */
    private static String aliasName(String encodingName) {
      try {
        return Charset.isSupported(encodingName) ? Charset.forName(encodingName).name() : null;
      } catch (IllegalArgumentException e) {
        return null;
      }
    }

}
