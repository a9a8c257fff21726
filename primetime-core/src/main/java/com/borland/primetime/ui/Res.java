/*
 * Loads this package's localized strings and exposes each one as a static final field that other
 * classes here read directly, as ListPanel does for its button labels and KeyStrokeEditorPanel for
 * its key event formats. On class initialization a ResourceBundle with a fixed base name is loaded
 * and cast to the nested Table type. Its CRC32 is then checked against an expected value, and the
 * static block copies strings by index into the named fields. Lookups by index go through
 * Table.getString, which returns placeholder text instead of failing, while lookups by key name
 * search Res itself for a matching field.
 */
package com.borland.primetime.ui;

import com.fourthpass.runtimejb.FieldFinder;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Holds no instance state; every member is static, and all string fields are fixed once the class
 * has initialized.
 */
public class Res
{
  /**
   * Caches the Class object for Res the first time getStringById needs it, so later calls skip the
   * Class.forName lookup.
   */
  static Class resClass;

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError carrying the same
   * message, so callers can use it in expressions without a try block.
   */
  static Class classForName(String name)
  {
    try
    { return Class.forName(name); }
    catch (ClassNotFoundException e)
    { throw new NoClassDefFoundError(e.getMessage()); }
  }

  /**
   * Delegates to the loaded table with no bounds check here; an index the table lacks yields
   * Table.getString's placeholder text rather than an exception.
   */
  public static String getString(int id)
  { return resourceTable.getString(id); }

  public static String getStringById(String key)
  {
    // The field looked up is named by an underscore followed by the key, so key "abc" looks for
    // "_abc" on Res. It is read with get(null), which reads a static field.
    try {
      return (String)FieldFinder.findField((resClass == null) ? (resClass = classForName("com.borland.primetime.ui.Res")) : resClass, new StringBuffer().append("_").append(key).toString()).get(null);
    }
    catch (Exception e) { return null; }
  }

  /**
   * The type every loaded bundle must have, because the bundle is cast to Table when Res
   * initializes. Strings live in a plain array indexed by number, not under string keys.
   */
  public static class Table extends ResourceBundle
  {
    /**
     * The checksum that Res's static block compares; the constructor sets it from getCRC32.
     */
    public long CRC32;
    /**
     * Prefix of the placeholder that getString returns for an index it cannot read.
     */
    public String id;
    public String[] strings;

    /**
     * Each format overload fills the {0}, {1}, ... placeholders of the pattern at strings[id]
     * through MessageFormat. Unlike getString, an index out of range here throws instead of
     * returning a placeholder.
     */
    public final String format(int id, Object arg0, Object arg1, Object arg2)
    { return MessageFormat.format(strings[id], arg0, arg1, arg2); }

    public final String format(int id, Object arg0, Object arg1)
    { return MessageFormat.format(strings[id], arg0, arg1); }

    public final String format(int id, Object arg0)
    { return MessageFormat.format(strings[id], arg0); }

    public final String format(int id, Object[] args)
    { return MessageFormat.format(strings[id], args); }

    /**
     * Any exception reading the array, such as a null array or an index out of range, is swallowed
     * so that a lookup never fails.
     */
    public String getString(int id)
    {
      try {
        return strings[id];
      }
      catch (Exception e) {}
      // Here this.id is the field and id is the parameter, so index 200 on a default table gives
      // "com.borland.primetime.ui.Res.Table200".
      return new StringBuffer().append(this.id).append(id).toString();
    }

    public Enumeration getKeys()
    { return null; }

    protected Object handleGetObject(String key)
    { return null; }

    /**
     * Returns the same constant that Res's static block accepts, so a table left with its
     * constructor's checksum passes the check.
     */
    public static long getCRC32()
    { return 868929291L; }

    public static String getId()
    { return "package com.borland.primetime.ui; res"; }

    /**
     * A bundle class that changes CRC32 after this constructor to anything other than zero or the
     * accepted value is refused by Res's static block.
     */
    public Table()
    {
      id = "com.borland.primetime.ui.Res.Table";
      CRC32 = getCRC32();
    }
  }

  /**
   * Must be declared before the static block below, since static initializers run in textual order
   * and the block reads this field. Which bundle class is loaded follows
   * ResourceBundle.getBundle's usual lookup by the default locale.
   */
  static final Table resourceTable = (Table)ResourceBundle.getBundle("com.borland.primetime.ui.ResTable");
  private static final long expectedCrc = 868929291L;

  // A table with a different checksum belongs to another set of strings and is refused
  static {
    // Starts at the accepted value, so if reading CRC32 throws, the check below still passes.
    long crc = 868929291L;
    try { crc = resourceTable.CRC32; }
    catch (Exception e) {}

    // A checksum of zero is accepted too, as is the expected value; any other value rejects the
    // whole table.
    if ((crc == 0L) || (crc == 868929291L))
    {
      keyTypedMessage = resourceTable.getString(0);
      cancelButton = resourceTable.getString(1);
      removeButton = resourceTable.getString(2);
      modifiersLabel = resourceTable.getString(3);
      clearAllLabel = resourceTable.getString(4);
      browseButton = resourceTable.getString(5);
      keyPressedLabel = resourceTable.getString(6);
      readOnlyFileMessage = resourceTable.getString(7);
      labelWithValueFormat = resourceTable.getString(8);
      helpSystemTitle = resourceTable.getString(9);
      keystrokePrompt = resourceTable.getString(10);
      blankText1 = resourceTable.getString(11);
      selectKeystrokeTitle = resourceTable.getString(12);
      loadingMessage = resourceTable.getString(13);
      pathLabel = resourceTable.getString(14);
      editButton = resourceTable.getString(15);
      selectColorTitle = resourceTable.getString(16);
      helpIconText = resourceTable.getString(17);
      helpButton = resourceTable.getString(18);
      keystrokePressedHint = resourceTable.getString(19);
      propertiesTitle = resourceTable.getString(20);
      wordWrapLabel = resourceTable.getString(21);
      searchForMnemonic = resourceTable.getString(22);
      browseForFileTitle = resourceTable.getString(23);
      cancelTaskButton = resourceTable.getString(24);
      keystrokeHelpHtml = resourceTable.getString(25);
      unknownKeycodeMessage = resourceTable.getString(26);
      dispatchExceptionMessage = resourceTable.getString(27);
      colonLabelFormat = resourceTable.getString(28);
      blankText3 = resourceTable.getString(29);
      eventTypeLabel = resourceTable.getString(30);
      resizeBehaviorError = resourceTable.getString(31);
      keyCodeLabel = resourceTable.getString(32);
      cancelTaskTip = resourceTable.getString(33);
      keyTypedLabel = resourceTable.getString(34);
      unableToUseFileMessage = resourceTable.getString(35);
      copySelectedOutputLabel = resourceTable.getString(36);
      proportionError = resourceTable.getString(37);
      matchingListMnemonic = resourceTable.getString(38);
      showDialogNextTime = resourceTable.getString(39);
      characterLabel = resourceTable.getString(40);
      keyPressedFormat = resourceTable.getString(41);
      noneLabel = resourceTable.getString(42);
      invalidUnicodeMessage = resourceTable.getString(43);
      activityMonitorTitle = resourceTable.getString(44);
      pathChangeAction = resourceTable.getString(45);
      browseLabel = resourceTable.getString(46);
      selectedPathLabel = resourceTable.getString(47);
      directoryMnemonic = resourceTable.getString(48);
      addButton = resourceTable.getString(49);
      valueLabel = resourceTable.getString(50);
      keystrokeLabel = resourceTable.getString(51);
      selectEventTypeLabel = resourceTable.getString(52);
      copyAllOutputLabel = resourceTable.getString(53);
      rightClickHint = resourceTable.getString(54);
      dispatchFailedFormat = resourceTable.getString(55);
      keystrokeReleasedHint = resourceTable.getString(56);
      moveDownLabel = resourceTable.getString(57);
      editKeystrokeTitle = resourceTable.getString(58);
      addToProjectMnemonic = resourceTable.getString(59);
      selectDirectoryTitle = resourceTable.getString(60);
      blankText7 = resourceTable.getString(61);
      blankText8 = resourceTable.getString(62);
      searchForWithSpace = resourceTable.getString(63);
      blankText9 = resourceTable.getString(64);
      sizeError = resourceTable.getString(65);
      matchingListLabel = resourceTable.getString(66);
      keyReleasedLabel = resourceTable.getString(67);
      keyTypedHint = resourceTable.getString(68);
      wordWrapDescription = resourceTable.getString(69);
      searchForLabel = resourceTable.getString(70);
      blankText10 = resourceTable.getString(71);
      blankText11 = resourceTable.getString(72);
      blankText12 = resourceTable.getString(73);
      dividerSizeError = resourceTable.getString(74);
      moveUpLabel = resourceTable.getString(75);
      yesButton = resourceTable.getString(76);
      flowLayoutError = resourceTable.getString(77);
      keyReleasedFormat = resourceTable.getString(78);
      loadingHelpMessage = resourceTable.getString(79);
      questionFormat = resourceTable.getString(80);
      errorDisplayFormat = resourceTable.getString(81);
      browseButtonName = resourceTable.getString(82);
      browseButtonTip = resourceTable.getString(83);
      noDirectoryError = resourceTable.getString(84);
      blankText13 = resourceTable.getString(85);
      id = resourceTable.getString(86);
      fileExistsError = resourceTable.getString(87);
      blankText14 = resourceTable.getString(88);
      blankText15 = resourceTable.getString(89);
      noExtensionError = resourceTable.getString(90);
      noneValueLabel = resourceTable.getString(91);
      createDirectoryError = resourceTable.getString(92);
      standardOutputLabel = resourceTable.getString(93);
      addSavedFileLabel = resourceTable.getString(94);
      standardErrorLabel = resourceTable.getString(95);
      directoryLabel = resourceTable.getString(96);
      todayLabel = resourceTable.getString(97);
      errorTitle = resourceTable.getString(98);
      noFileNameError = resourceTable.getString(99);
      standardInputLabel = resourceTable.getString(100);
      untitledName = resourceTable.getString(101);
      typeLabel = resourceTable.getString(102);
      blankText16 = resourceTable.getString(103);
      clickableLinkLabel = resourceTable.getString(104);
      blankText17 = resourceTable.getString(105);
      nameLabel = resourceTable.getString(106);
      linkHighlightLabel = resourceTable.getString(107);
      copyAllListItem = resourceTable.getString(108);
      contextMenuCopyTip = resourceTable.getString(109);
      copyListItem = resourceTable.getString(110);
      okButton = resourceTable.getString(111);
      noButton = resourceTable.getString(112);
    }
    else
    {
      // Thrown from a static initializer, this surfaces as ExceptionInInitializerError, and Res
      // and every class reading its fields then fail to initialize.
      throw new MissingResourceException("Mismatching resources", "com.borland.primetime.ui.ResTable", null);
    }
  }

  /**
   * Each field below is a blank final that the static block assigns exactly once from the table
   * index paired with it there, 0 through 112. A class reading one of them forces Res to
   * initialize first.
   */
  static final String keyTypedMessage;
  static final String cancelButton;
  static final String removeButton;
  static final String modifiersLabel;
  static final String clearAllLabel;
  static final String browseButton;
  static final String keyPressedLabel;
  static final String readOnlyFileMessage;
  static final String labelWithValueFormat;
  static final String helpSystemTitle;
  static final String keystrokePrompt;
  static final String blankText1;
  static final String selectKeystrokeTitle;
  static final String loadingMessage;
  static final String pathLabel;
  static final String editButton;
  static final String selectColorTitle;
  static final String helpIconText;
  static final String helpButton;
  static final String keystrokePressedHint;
  static final String propertiesTitle;
  static final String wordWrapLabel;
  static final String searchForMnemonic;
  static final String browseForFileTitle;
  static final String cancelTaskButton;
  static final String keystrokeHelpHtml;
  static final String unknownKeycodeMessage;
  static final String dispatchExceptionMessage;
  static final String colonLabelFormat;
  static final String blankText3;
  static final String eventTypeLabel;
  static final String resizeBehaviorError;
  static final String keyCodeLabel;
  static final String cancelTaskTip;
  static final String keyTypedLabel;
  static final String unableToUseFileMessage;
  static final String copySelectedOutputLabel;
  static final String proportionError;
  static final String matchingListMnemonic;
  static final String showDialogNextTime;
  static final String characterLabel;
  static final String keyPressedFormat;
  static final String noneLabel;
  static final String invalidUnicodeMessage;
  static final String activityMonitorTitle;
  static final String pathChangeAction;
  static final String browseLabel;
  static final String selectedPathLabel;
  static final String directoryMnemonic;
  static final String addButton;
  static final String valueLabel;
  static final String keystrokeLabel;
  static final String selectEventTypeLabel;
  static final String copyAllOutputLabel;
  static final String rightClickHint;
  static final String dispatchFailedFormat;
  static final String keystrokeReleasedHint;
  static final String moveDownLabel;
  static final String editKeystrokeTitle;
  static final String addToProjectMnemonic;
  static final String selectDirectoryTitle;
  static final String blankText7;
  static final String blankText8;
  static final String searchForWithSpace;
  static final String blankText9;
  static final String sizeError;
  static final String matchingListLabel;
  static final String keyReleasedLabel;
  static final String keyTypedHint;
  static final String wordWrapDescription;
  static final String searchForLabel;
  static final String blankText10;
  static final String blankText11;
  static final String blankText12;
  static final String dividerSizeError;
  static final String moveUpLabel;
  static final String yesButton;
  static final String flowLayoutError;
  static final String keyReleasedFormat;
  static final String loadingHelpMessage;
  static final String questionFormat;
  static final String errorDisplayFormat;
  static final String browseButtonName;
  static final String browseButtonTip;
  static final String noDirectoryError;
  static final String blankText13;
  static final String id;
  static final String fileExistsError;
  static final String blankText14;
  static final String blankText15;
  static final String noExtensionError;
  static final String noneValueLabel;
  static final String createDirectoryError;
  static final String standardOutputLabel;
  static final String addSavedFileLabel;
  static final String standardErrorLabel;
  static final String directoryLabel;
  static final String todayLabel;
  static final String errorTitle;
  static final String noFileNameError;
  static final String standardInputLabel;
  static final String untitledName;
  static final String typeLabel;
  static final String blankText16;
  static final String clickableLinkLabel;
  static final String blankText17;
  static final String nameLabel;
  static final String linkHighlightLabel;
  static final String copyAllListItem;
  static final String contextMenuCopyTip;
  static final String copyListItem;
  static final String okButton;
  static final String noButton;
  /**
   * Reads index 111, the same entry that okButton holds. It runs after the static block, because
   * static initializers run in textual order.
   */
  static final String defaultButtonText = resourceTable.getString(111);
  /**
   * Index 113 is past the entries the static block copies. If the table has no such entry, this
   * field holds the id-plus-index placeholder from Table.getString rather than causing a failure.
   */
  static final String customColorLabel = resourceTable.getString(113);
}
