package com.borland.primetime.build;

import com.borland.primetime.properties.GlobalArrayProperty;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * Miscellaneous methods used by compilers extenders.
 */

public class CompilerEncodings {

  /**
   * Filled in the static block; its order is the combo box order when no override is set.
   */
  private static String[] encodingNames;
  public static final String DEFAULT_ENCODING_PROPERTY;
  private static Vector encodingModelItems;

  private static final String encodingsPropertyName = "compiler.encodings";
  private static final GlobalArrayProperty overrideProperty =
      new GlobalArrayProperty(encodingsPropertyName, "encodings.override");
  private static final GlobalArrayProperty addProperty =
      new GlobalArrayProperty(encodingsPropertyName, "encodings.add");

  /**
   * Stored property values and their display names: "null" means no encoding for the compiler,
   * "default" means the platform encoding.
   */
  private static String nullPropertyValue = "null";
  private static String nullDisplayName = Res.noneLabelTwo;
  private static String defaultPropertyValue = "default";
  private static String defaultDisplayName = Res.defaultLabel;

  /**
   * Returns the encoding in double quotes, or "null-pointer" for null.
   */
  public static String compilerEncodingToString(String encoding) {
    if (encoding == null) {
      return "null-pointer";
    }
    return "\"" + encoding + "\"";
  }

  /**
   * Builds a combo box model of the supported encodings, framed by the
   * default and the "null" entries.
   *
   * @return ComboBoxModel
   */
  public static ComboBoxModel createEncodingModel() {
    // Built once and cached, so later changes to the override or add properties are not seen by
    // this model.
    if (encodingModelItems == null) {
      encodingModelItems = new Vector(encodingNames.length + 2);
      encodingModelItems.addElement(defaultDisplayName);
      // A non-empty override list replaces the built-in names entirely; an unset or empty one
      // falls back to them.
      String[] ovr = overrideProperty.getValues();
      if (ovr == null || ovr.length == 0) { // use built-in set of encodings
        ovr = encodingNames;
      }
      for (int i = 0; i < ovr.length; i++) {
        // Names the running JVM cannot encode are dropped, so the list can differ between JVMs.
        if (isSupportedEncoding(ovr[i])) {
          encodingModelItems.addElement(ovr[i]);
        }
      }
      // Added names follow the base list with no duplicate check, so a name in both lists appears
      // twice.
      String[] additional = addProperty.getValues();
      if (additional != null && additional.length > 0) {
        for (int i = 0; i < additional.length; i++) {
          if (isSupportedEncoding(additional[i])) {
            encodingModelItems.addElement(additional[i]);
          }
        }
      }
      // The default entry is always first and the "null" entry always last.
      encodingModelItems.addElement(nullDisplayName);
    }
    return new DefaultComboBoxModel(encodingModelItems);
  }

  private static boolean isSupportedEncoding(String enc) {
    // Only probes whether the charset name is known; a null name throws NullPointerException,
    // which is not caught here.
    try {
      "".getBytes(enc); // test only
    }
    catch (UnsupportedEncodingException ex) {
      return false;
    }
    return true;
  }

  /**
   * Maps a name selected in the property page encodings combobox
   * to the value stored as property.
   * @param displayName a name of encoding selected in property page
   * @return a corresponding name which will be saved to property file
   */
  public static String displayNameToProperty(String displayName) {
    // displayName must not be null.
    if (displayName.equals(nullDisplayName)) {
      return nullPropertyValue;
    }
    else
    if (displayName.equals(defaultDisplayName)) {
      return defaultPropertyValue;
    }
    return displayName; // encoding
  }

  /**
   * Inverse function used to initialize property page combobox
   * with value obtained from properties.
   */
  public static String propertyToDisplayName(String value) {
    // An unset property or the stored default value is shown as the default entry.
    if (value == null || value.equals(defaultPropertyValue)) {
      return defaultDisplayName;
    }
    if (value.equals(nullPropertyValue)) {
      return nullDisplayName;
    }
    return value; // encoding
  }

  /**
   * Maps a compiler encoding to its property value; null becomes the
   * "null" property value.
   */
  public static String compilerEncodingToProperty(String value) {
    if (value == null) {
      return nullPropertyValue;
    }
    // Any casing of "default" is stored as the lowercase form.
    if (value.equalsIgnoreCase(defaultPropertyValue)) {
      return defaultPropertyValue;
    }
    return value;
  }

  public static String propertyToConverterName(String value) {
    // Unset or "default" uses the platform file.encoding, and "8859_1" when that property is
    // missing.
    if (value == null || value.equals(defaultPropertyValue)) {
      String fileEncoding = System.getProperty("file.encoding");
      if (fileEncoding != null) {
        return fileEncoding;
      }
      else {
        return "8859_1";
      }
    }
    else if (value.equals(nullPropertyValue)) {
      return "8859_1";
    }
    else {
      return value;
    }
  }

  /**
   * Maps a property value to the encoding passed to the compiler;
   * the "null" property value gives null.
   */
  public static String propertyToCompilerEncoding(String value) {
    // An unset property yields the literal "default", not null; only the "null" value gives null.
    if (value == null) {
      return defaultPropertyValue;
    }
    if (value.equals(nullPropertyValue)) {
      return null;
    }
    return value;
  }

  static {
    encodingNames = new String[] {
      "Big5", // Big5, Traditional Chineese, CP950
      "CNS11643", // CNS 11643-1992, Taiwan, Traditional Chineese
      "Cp1250", // ANSI Codepage 1250, Latin-2 Multilingual
      "Cp1251", // ANSI Codepage 1251, Cyrillic
      "Cp1252", // ANSI Codepage 1252, Latin-1 Multilingual
      "Cp1253", // ANSI Codepage 1253, Greek
      "Cp1254", // ANSI Codepage 1254, Turkish
      "Cp1255", // ANSI Codepage 1255, Hebrew
      "Cp1256", // ANSI Codepage 1256, Arabic
      "Cp1257", // ANSI Codepage 1257, Windows Baltic
      "EUC_CN", // EUC, Simplified Chineese, CP eucCN (GB2312)
      "EUC_JP", // EUC, Japanese, CP eucJIS/Unicode 0201/0208
      "EUC_KR", // EUC, Korean, Standard Unicode standard KSC5601/ISO 646-KR
      "EUC_TW", // EUC, Traditional Chineese, CP eucTW CNS 11643 Plane 1,2
      "GBK", // GBK, Simplified Chineese, CP936
      "GB2312", // EUC, Simplified Chineese, GB2312-80 Chineese National Standard
      "ISO8859_1", // ISO 8859_1, Latin Alphabet No.1, ISO-LATIN-1, Western European
      "ISO8859_2", // ISO 8859_2, Latin Alphabet No.2, ISO-LATIN-2, Eastern European
      "ISO8859_7", // ISO 8859_7, Latin/Greek, Greek
      "ISO8859_15", // ISO 8859_15 Latin Alphabet No.9
      "ISO8859_15_FDIS", // ISO 8859_15 Latin Alphabet No.9
      "ISO2022JP", // JIS, Japanese
      "KSC5601", // KSC5601, Korean standard KS C 5601 (ISO 646-KR + KSC5601)
      "MS874", // ANSI Codepage 874
      "MS932", // Windows Codepage 932
      "MS949", // Windows Codepage 949
      "MS950", // Windows Codepage 950
      "SJIS", // Shift_JIS, Japanese, CP Shift_JIS
      "UTF8" // 8 Bit UCS Transformation Format
    };

    DEFAULT_ENCODING_PROPERTY = defaultPropertyValue;
  }


}
