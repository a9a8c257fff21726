/*
 * Loads the package's display strings once, when the class initializes, from the ResTable bundle,
 * which must be a Res.Table, and copies them by index into the static fields. A checksum test
 * stops loading if the table does not match the value this class holds. Callers then read the
 * fields directly, fetch a string by index through getString, or fetch a static field by name
 * through getStringById, which uses reflection. Table keeps the strings in an array read by
 * position and formats them with MessageFormat. Its getString turns a bad index into a fallback
 * text instead of throwing.
 */
package com.borland.primetime.viewer;

import com.fourthpass.runtimejb.a;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res
{
  /**
   * Set on the first getStringById call and reused after that; it is not synchronized, so two
   * threads may both load it, and each gets the same Class.
   */
  static Class cachedResClass;
  /**
   * Set once in the static block; every static field below and both getString methods read from
   * it.
   */
  static final Table table;
  /**
   * Compared with the loaded table's CRC32 field; a table whose value is neither zero nor this one
   * is rejected.
   */
  private static final long RESOURCE_CRC32 = 1409612061L;

  /**
   * Each field below is set from the table index equal to its position in this list, counting from
   * zero, so adding, removing or reordering a field means changing the matching getString index.
   */
  static final String emptyString0;
  static final String directoryLabel;
  static final String backgroundButtonLabel;
  static final String searchIncrementalLabel;
  static final String splitHorizontallyLabel;
  static final String printFileEllipsis;
  static final String emptyString6;
  static final String closeLabel;
  static final String emptyString8;
  static final String redoRecentTooltip;
  static final String emptyString10;
  static final String nextViewTooltip;
  static final String overwriteFileTitle;
  static final String emptyString13;
  static final String fileExistsPrompt;
  static final String redoLabel;
  static final String zoomPercentFormat;
  static final String searchIncrementalLowerLabel;
  static final String convertToPngLabel;
  static final String copyLabel;
  static final String emptyString20;
  static final String printActiveFileLabel;
  static final String searchAgainLabel;
  static final String insertStatus;
  static final String resetZoomLabel;
  static final String copySelectedTooltip;
  static final String selectAllLabel;
  static final String nameMnemonic;
  static final String emptyString28;
  static final String printEllipsisLabel;
  static final String id;
  static final String deleteLabel;
  static final String unsupportedEncodingMessage;
  static final String splitVerticallyLabel;
  static final String printLabel;
  static final String emptyString35;
  static final String readOnlyStatus;
  static final String saveFileErrorMessage;
  static final String editorOptionsLabel;
  static final String replaceEllipsisLabel;
  static final String closeViewLabel;
  static final String deleteSelectedTooltip;
  static final String editorOptionsEllipsisLabel;
  static final String sourceCodeEditorText;
  static final String replaceTextLabel;
  static final String editGlobalOptionsTooltip;
  static final String pasteLabel;
  static final String pasteClipboardTooltip;
  static final String imageViewerTitle;
  static final String sourceText;
  static final String emptyString50;
  static final String scaleLabel;
  static final String emptyString52;
  static final String emptyString53;
  static final String directoryMnemonic;
  static final String nextViewLabel;
  static final String cutSelectedTooltip;
  static final String initialPercentLabel;
  static final String overwriteStatus;
  static final String emptyString59;
  static final String selectAllTextTooltip;
  static final String imageSizeFormat;
  static final String closeCurrentViewTooltip;
  static final String closeOtherViewsLabel;
  static final String undoLabel;
  static final String closeAllExceptTooltip;
  static final String emptyString66;
  static final String emptyString67;
  static final String initialImageSizeLabel;
  static final String printQuotedEllipsisLabel;
  static final String lineNumberMessage;
  static final String emptyString71;
  static final String emptyString72;
  static final String emptyString73;
  static final String saveAsPngLabel;
  static final String emptyString75;
  static final String undoRecentTooltip;
  static final String emptyString77;
  static final String splitHorizontallyHereTooltip;
  static final String splitVerticallyHereTooltip;
  static final String closeActiveFileTooltip;
  static final String selectBackgroundTitle;
  static final String repeatSearchTooltip;
  static final String imageViewerDescription;
  static final String modifiedStatus;
  static final String resetZoomName;
  static final String zoomInName;
  static final String emptyString87;
  static final String positionActionName;
  static final String zoomOutName;
  static final String zoomOutDescription;
  static final String saveFileQuotedMessage;
  static final String resetZoomDescription;
  static final String emptyString93;
  static final String emptyString94;
  static final String zoomInDescription;
  static final String emptyString96;
  static final String keymapToolTip;
  static final String positionLongText;
  static final String zoomToolTip;
  static final String pngNotSavedStatus;
  static final String saveAsPngTitleFormat;
  static final String pngFilterDescription;
  static final String cutLabel;

  static
  {
    // getBundle throws MissingResourceException when no bundle is found, and the cast throws
    // ClassCastException when the bundle is not a Res.Table; either way class initialization fails
    // and Res cannot be used.
    table = (Table)ResourceBundle.getBundle("com.borland.primetime.viewer.ResTable");
    // The loaded table must carry no checksum or the one this class was built against
    long l2 = RESOURCE_CRC32;
    // If reading the field throws, l2 keeps RESOURCE_CRC32 and the check below passes.
    try
    {
      l2 = table.CRC32;
    }
    catch(Exception exception) {}
    // Zero counts as no checksum: a table with CRC32 0 or 1409612061 loads, and any other value
    // throws here, before any field is set.
    if(l2 != 0L && l2 != RESOURCE_CRC32)
      throw new MissingResourceException("Mismatching resources", "com.borland.primetime.viewer.ResTable", null);
    // Indices run from 0 to 103 in step with the declaration order; an index the table's array
    // lacks gives the fallback text of Table.getString rather than an exception.
    emptyString0 = table.getString(0);
    directoryLabel = table.getString(1);
    backgroundButtonLabel = table.getString(2);
    searchIncrementalLabel = table.getString(3);
    splitHorizontallyLabel = table.getString(4);
    printFileEllipsis = table.getString(5);
    emptyString6 = table.getString(6);
    closeLabel = table.getString(7);
    emptyString8 = table.getString(8);
    redoRecentTooltip = table.getString(9);
    emptyString10 = table.getString(10);
    nextViewTooltip = table.getString(11);
    overwriteFileTitle = table.getString(12);
    emptyString13 = table.getString(13);
    fileExistsPrompt = table.getString(14);
    redoLabel = table.getString(15);
    zoomPercentFormat = table.getString(16);
    searchIncrementalLowerLabel = table.getString(17);
    convertToPngLabel = table.getString(18);
    copyLabel = table.getString(19);
    emptyString20 = table.getString(20);
    printActiveFileLabel = table.getString(21);
    searchAgainLabel = table.getString(22);
    insertStatus = table.getString(23);
    resetZoomLabel = table.getString(24);
    copySelectedTooltip = table.getString(25);
    selectAllLabel = table.getString(26);
    nameMnemonic = table.getString(27);
    emptyString28 = table.getString(28);
    printEllipsisLabel = table.getString(29);
    id = table.getString(30);
    deleteLabel = table.getString(31);
    unsupportedEncodingMessage = table.getString(32);
    splitVerticallyLabel = table.getString(33);
    printLabel = table.getString(34);
    emptyString35 = table.getString(35);
    readOnlyStatus = table.getString(36);
    saveFileErrorMessage = table.getString(37);
    editorOptionsLabel = table.getString(38);
    replaceEllipsisLabel = table.getString(39);
    closeViewLabel = table.getString(40);
    deleteSelectedTooltip = table.getString(41);
    editorOptionsEllipsisLabel = table.getString(42);
    sourceCodeEditorText = table.getString(43);
    replaceTextLabel = table.getString(44);
    editGlobalOptionsTooltip = table.getString(45);
    pasteLabel = table.getString(46);
    pasteClipboardTooltip = table.getString(47);
    imageViewerTitle = table.getString(48);
    sourceText = table.getString(49);
    emptyString50 = table.getString(50);
    scaleLabel = table.getString(51);
    emptyString52 = table.getString(52);
    emptyString53 = table.getString(53);
    directoryMnemonic = table.getString(54);
    nextViewLabel = table.getString(55);
    cutSelectedTooltip = table.getString(56);
    initialPercentLabel = table.getString(57);
    overwriteStatus = table.getString(58);
    emptyString59 = table.getString(59);
    selectAllTextTooltip = table.getString(60);
    imageSizeFormat = table.getString(61);
    closeCurrentViewTooltip = table.getString(62);
    closeOtherViewsLabel = table.getString(63);
    undoLabel = table.getString(64);
    closeAllExceptTooltip = table.getString(65);
    emptyString66 = table.getString(66);
    emptyString67 = table.getString(67);
    initialImageSizeLabel = table.getString(68);
    printQuotedEllipsisLabel = table.getString(69);
    lineNumberMessage = table.getString(70);
    emptyString71 = table.getString(71);
    emptyString72 = table.getString(72);
    emptyString73 = table.getString(73);
    saveAsPngLabel = table.getString(74);
    emptyString75 = table.getString(75);
    undoRecentTooltip = table.getString(76);
    emptyString77 = table.getString(77);
    splitHorizontallyHereTooltip = table.getString(78);
    splitVerticallyHereTooltip = table.getString(79);
    closeActiveFileTooltip = table.getString(80);
    selectBackgroundTitle = table.getString(81);
    repeatSearchTooltip = table.getString(82);
    imageViewerDescription = table.getString(83);
    modifiedStatus = table.getString(84);
    resetZoomName = table.getString(85);
    zoomInName = table.getString(86);
    emptyString87 = table.getString(87);
    positionActionName = table.getString(88);
    zoomOutName = table.getString(89);
    zoomOutDescription = table.getString(90);
    saveFileQuotedMessage = table.getString(91);
    resetZoomDescription = table.getString(92);
    emptyString93 = table.getString(93);
    emptyString94 = table.getString(94);
    zoomInDescription = table.getString(95);
    emptyString96 = table.getString(96);
    keymapToolTip = table.getString(97);
    positionLongText = table.getString(98);
    zoomToolTip = table.getString(99);
    pngNotSavedStatus = table.getString(100);
    saveAsPngTitleFormat = table.getString(101);
    pngFilterDescription = table.getString(102);
    cutLabel = table.getString(103);
  }

  public Res()
  {
  }

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, which is an Error, so
   * getStringById's catch of Exception lets it through.
   */
  static Class loadClass(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException classnotfoundexception)
    {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

  /**
   * Same lookup the static fields use; an index outside the array gives the fallback text of
   * Table.getString.
   */
  public static String getString(int i)
  {
    return table.getString(i);
  }

  // Reads the static field named "_" + id reflectively; null when it cannot be read
  public static String getStringById(String s)
  {
    try
    {
      // Loads this class by name on the first call and caches it in cachedResClass for later
      // calls.
      Class cl = cachedResClass == null ? (cachedResClass = loadClass("com.borland.primetime.viewer.Res")) : cachedResClass;
      // The field name is "_" followed by s, so s "x" looks for "_x", and a null s looks for
      // "_null".
      java.lang.reflect.Field field = a.a(cl, "_".concat(String.valueOf(s)));
      // A null receiver reads a static field; a value that is not a String throws
      // ClassCastException, which the catch below turns into null.
      return (String)field.get(null);
    }
    catch(Exception ex)
    {
      // Any Exception, such as a missing field or a failed read, gives null instead of an error.
      return null;
    }
  }

  /**
   * Holds the strings in an array read by position, not by key; getKeys and handleGetObject return
   * null, so keyed ResourceBundle lookups do not serve these strings.
   */
  public static class Table extends ResourceBundle
  {
    public String id;
    public String strings[];
    public long CRC32;

    /**
     * The format overloads use strings[i] as a MessageFormat pattern for one, two or three
     * arguments or an array; unlike getString they have no fallback, so a bad index or a null
     * array throws.
     */
    public final String format(int i, Object obj, Object obj1, Object obj2)
    {
      return MessageFormat.format(strings[i], obj, obj1, obj2);
    }

    public final String format(int i, Object obj, Object obj1)
    {
      return MessageFormat.format(strings[i], obj, obj1);
    }

    public final String format(int i, Object obj)
    {
      return MessageFormat.format(strings[i], obj);
    }

    public final String format(int i, Object aobj[])
    {
      return MessageFormat.format(strings[i], aobj);
    }

    /**
     * Sets id, which getString's fallback text begins with, and the CRC32 that the static check in
     * Res reads; strings is not set here, and until it is, getString returns the fallback for
     * every index.
     */
    public Table()
    {
      id = "com.borland.primetime.viewer.Res.Table";
      CRC32 = 1409612061L;
    }

    public Enumeration getKeys()
    {
      return null;
    }

    protected Object handleGetObject(String s)
    {
      return null;
    }

    public String getString(int i)
    {
      String s;
      try
      {
        s = strings[i];
      }
      catch(Exception ex)
      {
        // Any failure, such as a null array or an index out of range, gives id followed by the
        // index: with the id set by the constructor, i 7 gives
        // "com.borland.primetime.viewer.Res.Table7".
        s = String.valueOf(id).concat(String.valueOf(i));
      }
      return s;
    }

    /**
     * Returns the same constant that the constructor stores in CRC32 and that Res holds as
     * RESOURCE_CRC32, without needing an instance.
     */
    public static long getCRC32()
    {
      return 1409612061L;
    }

    /**
     * Returns fixed text, which differs from the id field the constructor sets.
     */
    public static String getId()
    {
      return "package com.borland.primetime.viewer; res";
    }
  }

}
