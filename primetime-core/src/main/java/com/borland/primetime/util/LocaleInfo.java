package com.borland.primetime.util;

import com.fourthpass.runtimejb.ReflectionSupport;

import java.util.Locale;

import javax.swing.text.JTextComponent;

/**
 * Holds locale specific information.
 * @see Res
 */
public final class LocaleInfo {

  /** Holds default locale on startup. */
  static public final Locale LOCALE = Locale.getDefault();

  /** Holds default encoding. */
  static public final String ENCODING = System.getProperty("file.encoding", "ISO8859_1");

  /** Holds language code for current language (for example, "en" for English). */
  static public final String LANGUAGE = System.getProperty("user.language", "en");
  /** Holds region code for current country (for example, "US" for United States). */
  static public final String REGION   = System.getProperty("user.region", "US");

  /** true when running in English language */
  static public final boolean ENGLISH = "en".equals(LANGUAGE);
  /** true when running in French language */
  static public final boolean FRENCH  = "fr".equals(LANGUAGE);
  /** true when running in German language */
  static public final boolean GERMAN  = "de".equals(LANGUAGE);
  /** true when running in Spanish language */
  static public final boolean SPANISH = "es".equals(LANGUAGE);
  /** true when running in Japanese language */
  static public final boolean JAPANESE = "ja".equals(LANGUAGE);
  /** true when running in Chinese language */
  static public final boolean CHINESE = "zh".equals(LANGUAGE);
  /** true when running in an Asian language (Japanese, Chinese) */
  static public final boolean ASIAN   = JAPANESE | CHINESE;

  /** If the running version is meant for the English language version */
  static public boolean ENGLISHVERSION = false;
  /** If the running version is meant for the French language version */
  static public boolean FRENCHVERSION  = false;
  /** If the running version is meant for the German language version */
  static public boolean GERMANVERSION  = false;
  /** If the running version is meant for the Spanish language version */
  static public boolean SPANISHVERSION = false;
  /** If the running version is meant for the Japanese language version */
  static public boolean JAPANESEVERSION = false;

  static Class classCache;

  // The installed IDE resource table decides which language version is running.
  static {
    // classCache is still null while the class initializes, so this always loads the class by name
    // and caches it.
    Class c = classCache == null ? (classCache = loadClass("com.borland.primetime.util.LocaleInfo")) : classCache;
    // The resource tables are tried in the order English, French, German, Spanish, Japanese, and
    // the first one found wins. If none is found, English is assumed, so exactly one of the
    // *VERSION flags ends up true.
    if (ReflectionSupport.getResource(c, "/com/borland/primetime/ide/ResTable.class") != null)
      ENGLISHVERSION = true;
    else
    if (ReflectionSupport.getResource(c, "/com/borland/primetime/ide/ResTable_fr.class") != null)
      FRENCHVERSION = true;
    else
    if (ReflectionSupport.getResource(c, "/com/borland/primetime/ide/ResTable_de.class") != null)
      GERMANVERSION = true;
    else
    if (ReflectionSupport.getResource(c, "/com/borland/primetime/ide/ResTable_es.class") != null)
      SPANISHVERSION = true;
    else
    if (ReflectionSupport.getResource(c, "/com/borland/primetime/ide/ResTable_ja.class") != null)
      JAPANESEVERSION = true;
    else
      ENGLISHVERSION = true;
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so the static
   * initializer can call it. Such a failure aborts initialization of LocaleInfo.
   */
  static Class loadClass(String s) {
    try {
      return Class.forName(s);
    }
    catch (ClassNotFoundException t) {
      throw new NoClassDefFoundError(t.getMessage());
    }
  }

  /** Keyboard layout: ENGLISHKEYBOARD. */
  static public final int ENGLISHKEYBOARD   = 0;
  /** Keyboard layout: FRENCHKEYBOARD. */
  static public final int FRENCHKEYBOARD    = 1;
  /** Keyboard layout: GERMANKEYBOARD. */
  static public final int GERMANKEYBOARD    = 2;
  /** Keyboard layout: JAPANESEKEYBOARD. */
  static public final int JAPANESEKEYBOARD  = 3;
  /** Keyboard layout: SPANISHKEYBOARD. */
  static public final int SPANISHKEYBOARD   = 4;
  /** Keyboard layout: UNSUPPORTEDKEYBOARD. */
  static public final int UNSUPPORTEDKEYBOARD = 100;

  /** Determines kind of keyboard active in given text component.
   *  @param tc Component to query
   *  @return One of the KB keyboard type constants or UNSUPPORTEDKEYBOARD.
   */
  static public int getKeyboardLayout(JTextComponent tc) {
    // The layout comes from the component's input context, not from LOCALE. A null locale maps to
    // UNSUPPORTEDKEYBOARD instead of a guessed layout.
    Locale locale = tc.getInputContext().getLocale();
    if (locale == null) return UNSUPPORTEDKEYBOARD;

    String language = locale.getLanguage();
    // Only the language part of the locale is compared, so "fr_CA" and "fr_FR" both give
    // FRENCHKEYBOARD. Chinese, which ASIAN covers, has no layout here and gives
    // UNSUPPORTEDKEYBOARD.
    if ("en".equals(language))
      return ENGLISHKEYBOARD;
    else
    if ("fr".equals(language))
      return FRENCHKEYBOARD;
    else
    if ("de".equals(language))
      return GERMANKEYBOARD;
    else
    if ("ja".equals(language))
      return JAPANESEKEYBOARD;
    else
    if ("es".equals(language))
      return SPANISHKEYBOARD;
    else
      return UNSUPPORTEDKEYBOARD;
  }
}
