/*
 * Loads the locale's ResTable bundle once, checks its CRC32 field against a fixed constant and
 * copies each entry by index into a named static String. Table is the bundle type: it keeps its
 * strings in an array, serves them by index with a fallback for missing entries and formats them
 * with MessageFormat. Static initialization runs in source order, bundle first, then the check,
 * then the strings, so a failed check stops every string read. getStringById reaches fields by
 * name through reflection instead of by index.
 */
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
      // Class.forName also runs the class's static initialization if it has not yet run; when
      // getStringById asks for Res, that has already happened.
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      // Only the message is kept; the original exception is not attached as the cause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private static final long expectedCrc32 = 3153912946L;
  /**
   * getBundle chooses the locale's version of ResTable. The cast throws ClassCastException during
   * class init if that bundle is not a Table.
   */
  static final Table table = (Table) ResourceBundle.getBundle("com.borland.primetime.teamdev.frontend.ResTable");
  /**
   * Reads the table at each call, so it can reach indexes that no named field uses; an index past
   * the end gets the same fallback string as Table.getString.
   */
  public static String getString(int i) {return table.getString(i);}
  static {
    // Static initializers run in source order, so table is already loaded here and none of the
    // string fields below has been read yet; a failed check means none of them is ever assigned.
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
  static final String infoTabTitle = table.getString(2);
  static final String tileVerticalMnemonic = table.getString(3);
  static final String closeButtonText = table.getString(4);
  static final String revertReadOnlyMessage = table.getString(5);
  static final String configureVcsDialogTitle = table.getString(6);
  static final String readOnlyMessage = table.getString(7);
  static final String tileHorizontalMnemonic = table.getString(8);
  static final String uncachedRevision = table.getString(9);
  static final String genericBinaryFileDescription = table.getString(10);
  static final String string11 = table.getString(11);
  static final String noCommentEnteredText = table.getString(12);
  static final String vcsOperationsTitle = table.getString(13);
  /**
   * DiffPanel.update sets this as the only label of the pseudo-revision that stands for the editor
   * buffer, which is listed first in both revision tables.
   */
  static final String bufferRevisionLabel = table.getString(14);
  static final String retrievingMessage = table.getString(15);
  static final String reloadFromDiskMnemonic = table.getString(16);
  static final String newFileLabelText = table.getString(17);
  static final String fileIncludeListsTabTitle = table.getString(18);
  static final String selectNewFileTitle = table.getString(19);
  static final String teamIncludeListTabTitle = table.getString(20);
  static final String bufferDiffFileName = table.getString(21);
  static final String preformatMnemonic = table.getString(22);
  static final String string23 = table.getString(23);
  static final String completeDiffTabTitle = table.getString(24);
  static final String changesTabTitle = table.getString(25);
  static final String string26 = table.getString(26);
  static final String labelColumn = table.getString(27);
  static final String nextDiffMnemonic = table.getString(28);
  static final String keepWorkspaceChangesName = table.getString(29);
  static final String revertDescription = table.getString(30);
  static final String keepWorkspaceChangesMnemonic = table.getString(31);
  static final String keepRepositoryChangesMnemonic = table.getString(32);
  static final String noneVcsText = table.getString(33);
  static final String refreshTip = table.getString(34);
  /**
   * DiffStatusBar.setDiffCount shows this when the count is 0.
   */
  static final String noDifferencesStatus = table.getString(35);
  static final String string36 = table.getString(36);
  static final String string37 = table.getString(37);
  static final String string38 = table.getString(38);
  static final String compareFilesName = table.getString(39);
  static final String prevDiffMnemonic = table.getString(40);
  static final String revertMnemonic = table.getString(41);
  static final String actionOnFileMenuFormat = table.getString(42);
  /**
   * Reads index 42 again, so it always equals actionOnFileMenuFormat; editing that entry changes
   * both.
   */
  static final String singleFileAction = table.getString(42);
  static final String configureVcsMenuFormat = table.getString(43);
  static final String configureVcsMnemonic = table.getString(44);
  static final String configureVcsDescription = table.getString(45);
  static final String selectVcsMnemonic = table.getString(46);
  /**
   * DiffStatusBar.setDiffCount shows this when the count is exactly 1.
   */
  static final String oneDifferenceStatus = table.getString(47);
  static final String vcsLabelMnemonic = table.getString(48);
  static final String defaultRevision = table.getString(49);
  static final String noFileFoundText = table.getString(50);
  static final String performAllText = table.getString(51);
  static final String string52 = table.getString(52);
  static final String actionOnSelectedFilesFormat = table.getString(53);
  /**
   * Uses the same index 53 as actionOnSelectedFilesFormat, so both names give one string.
   */
  static final String multipleFilesAction = table.getString(53);
  static final String changeActionToMnemonic = table.getString(54);
  static final String labelLabel = table.getString(55);
  static final String commentColumn = table.getString(56);
  static final String saveModifiedFilesTitle = table.getString(57);
  static final String synchScrollText = table.getString(58);
  static final String synchScrollMnemonic = table.getString(59);
  static final String string60 = table.getString(60);
  static final String diffTabTitle = table.getString(61);
  static final String selectOldFileTitle = table.getString(62);
  static final String contentTabTitle = table.getString(63);
  static final String individualCommentTabTitle = table.getString(64);
  static final String configureVcsName = table.getString(65);
  static final String diffTabToolTip = table.getString(66);
  /**
   * Heading above the left revision table in DiffPanel.
   */
  static final String fromLabel = table.getString(67);
  static final String summaryCommentMnemonic = table.getString(68);
  static final String keepRepositoryChangesName = table.getString(69);
  static final String sourceViewTabTitle = table.getString(70);
  static final String selectVcsDescription = table.getString(71);
  static final String reloadFromDiskText = table.getString(72);
  static final String repositorySourceTabTitle = table.getString(73);
  static final String performNoneRecursiveText = table.getString(74);
  static final String selectDiffFromPlaceholder = table.getString(75);
  static final String performAllMnemonic = table.getString(76);
  static final String addedLinesTipFormat = table.getString(77);
  static final String string78 = table.getString(78);
  static final String nextDiffName = table.getString(79);
  static final String fullListNodeText = table.getString(80);
  static final String actionName = table.getString(81);
  /**
   * actionName and actionColumn both read index 81.
   */
  static final String actionColumn = table.getString(81);
  static final String performAllRecursiveText = table.getString(82);
  static final String string83 = table.getString(83);
  static final String performNoneMnemonic = table.getString(84);
  static final String helpButtonText = table.getString(85);
  /**
   * Comment of the editor-buffer pseudo-revision built in DiffPanel.update.
   */
  static final String bufferRevisionComment = table.getString(86);
  static final String string87 = table.getString(87);
  static final String performAllRecursiveMnemonic = table.getString(88);
  static final String string89 = table.getString(89);
  static final String synchScrollTip = table.getString(90);
  static final String performAllProjectMnemonic = table.getString(91);
  static final String string92 = table.getString(92);
  static final String commitInstructionsText = table.getString(93);
  static final String busyDialogTitle = table.getString(94);
  /**
   * Index 94 serves both busyDialogTitle and retrievingTitle.
   */
  static final String retrievingTitle = table.getString(94);
  static final String workspaceSourceTabTitle = table.getString(95);
  static final String deletedLinesTipFormat = table.getString(96);
  static final String busyLabelText = table.getString(97);
  static final String historyViewerDescription = table.getString(98);
  static final String performNoneRecursiveMnemonic = table.getString(99);
  static final String selectDiffToPlaceholder = table.getString(100);
  static final String performNoneProjectMnemonic = table.getString(101);
  static final String performNoneProjectText = table.getString(102);
  /**
   * Index 102 also backs performNoneProjectText on the line above.
   */
  static final String performNoneText = table.getString(102);
  static final String personalIncludeListTabTitle = table.getString(103);
  static final String actionMnemonic = table.getString(104);
  /**
   * Same entry as actionMnemonic, index 104.
   */
  static final String actionMenuMnemonic = table.getString(104);
  static final String noRevisionsText = table.getString(105);
  static final String fileNameColumn = table.getString(106);
  static final String revertProblemMessage = table.getString(107);
  static final String keepWorkspaceChangesDescription = table.getString(108);
  static final String revertWaitText = table.getString(109);
  static final String noViewerText = table.getString(110);
  /**
   * HistoryViewer.getViewerTitle returns this; historyViewerDescription, at index 98, supplies its
   * description.
   */
  static final String historyViewerTitle = table.getString(111);
  static final String string112 = table.getString(112);
  static final String summaryCommentLabel = table.getString(113);
  static final String actionProgress = table.getString(114);
  /**
   * Shares index 114 with actionProgress.
   */
  static final String multipleFilesProgress = table.getString(114);
  static final String diffViewTabTitle = table.getString(115);
  static final String string116 = table.getString(116);
  static final String privateIncludesLabel = table.getString(117);
  static final String commitsTabTitle = table.getString(118);
  static final String revertToRevisionPromptFormat = table.getString(119);
  static final String ignoreListWaitText = table.getString(120);
  static final String revertLoseBufferPrompt = table.getString(121);
  static final String revertNotRemotePrompt = table.getString(122);
  static final String revertNotRemotePromptEnd = table.getString(123);
  static final String revertContinuePrompt = table.getString(124);
  static final String performAllProjectDescription = table.getString(125);
  /**
   * Index 125 is read for both the description and the text.
   */
  static final String performAllProjectText = table.getString(125);
  static final String selectVcsName = table.getString(126);
  static final String revertConfirmationTitle = table.getString(127);
  static final String ignoreListProgressText = table.getString(128);
  static final String repositoryDiffTabTitle = table.getString(129);
  static final String teamIncludesLabel = table.getString(130);
  static final String revertButtonTip = table.getString(131);
  static final String string132 = table.getString(132);
  static final String revertDoneText = table.getString(133);
  static final String string134 = table.getString(134);
  static final String vcsOutputLabel = table.getString(135);
  static final String revertTip = table.getString(136);
  static final String statusColumn = table.getString(137);
  static final String selectVcsDialogTitle = table.getString(138);
  static final String string139 = table.getString(139);
  static final String diffDescFormat = table.getString(140);
  static final String progressWaitText = table.getString(141);
  static final String string142 = table.getString(142);
  static final String infoTabToolTip = table.getString(143);
  static final String vcsLabelText = table.getString(144);
  static final String fileNameColumnTip = table.getString(145);
  static final String workspaceDiffTabTitle = table.getString(146);
  static final String reloadFileFormat = table.getString(147);
  static final String vcsUnavailableMessageFormat = table.getString(148);
  static final String errorTitle = table.getString(149);
  static final String actionOnFileProgress = table.getString(150);
  /**
   * Same string as actionOnFileProgress, index 150.
   */
  static final String singleFileProgress = table.getString(150);
  static final String string151 = table.getString(151);
  static final String tileHorizontalText = table.getString(152);
  static final String contentTabToolTip = table.getString(153);
  static final String string154 = table.getString(154);
  static final String string155 = table.getString(155);
  static final String saveFileFormat = table.getString(156);
  static final String saveToDiskMnemonic = table.getString(157);
  static final String keepRepositoryChangesDescription = table.getString(158);
  static final String saveReadOnlyMessageFormat = table.getString(159);
  static final String prevDiffName = table.getString(160);
  static final String compareFilesTitle = table.getString(161);
  static final String oldFileLabelText = table.getString(162);
  static final String revertName = table.getString(163);
  static final String waitText = table.getString(164);
  static final String dateColumn = table.getString(165);
  static final String commentsLabel = table.getString(166);
  static final String compareFilesDescription = table.getString(167);
  static final String string168 = table.getString(168);
  static final String string169 = table.getString(169);
  static final String lineNumberFormat = table.getString(170);
  static final String string171 = table.getString(171);
  static final String commitButtonText = table.getString(172);
  static final String string173 = table.getString(173);
  static final String saveProblemTitle = table.getString(174);
  static final String revertTitle = table.getString(175);
  static final String saveToDiskText = table.getString(176);
  static final String authorColumn = table.getString(177);
  static final String tileVerticalText = table.getString(178);
  /**
   * DiffStatusBar.setDiffCount fills this with the count as a decimal string, and only for counts
   * of 2 or more; for example, a count of 7 is passed in as "7".
   */
  static final String differencesStatusFormat = table.getString(179);
  static final String formatGroupDescription = table.getString(180);
  /**
   * Index 180 also supplies formatGroupDescription, which DiffStatusBar passes to the FormatGroup
   * it builds.
   */
  static final String preformatDescription = table.getString(180);
  static final String revisionContentSplitName = table.getString(181);
  static final String string182 = table.getString(182);
  static final String revisionInfoSplitName = table.getString(183);
  static final String string184 = table.getString(184);
  static final String string185 = table.getString(185);
  static final String string186 = table.getString(186);
  static final String string187 = table.getString(187);
  static final String string188 = table.getString(188);
  static final String contextMenuDescription = table.getString(189);
  /**
   * DiffPanel sets this as the component name of its split pane.
   */
  static final String differencesSplitName = table.getString(190);
  static final String string191 = table.getString(191);
  static final String contextMenuName = table.getString(192);
  static final String contextMenuMnemonic = table.getString(193);
  /**
   * Tool tip of DiffStatusBar's previous-diff button; the entry on the next line goes on its
   * next-diff button.
   */
  static final String prevDiffTip = table.getString(194);
  static final String nextDiffTip = table.getString(195);
  static final String string196 = table.getString(196);
  static final String preformatName = table.getString(197);
  static final String selectDiffToTip = table.getString(198);
  static final String selectDiffFromTip = table.getString(199);
  static final String string200 = table.getString(200);
  static final String string201 = table.getString(201);
  static final String string202 = table.getString(202);
  static final String string203 = table.getString(203);
  static final String mergeConflictTabTitle = table.getString(204);
  static final String workspaceLabel = table.getString(205);
  static final String mergeConflictTabToolTip = table.getString(206);
  static final String string207 = table.getString(207);
  static final String repositoryLabel = table.getString(208);
  static final String oneConflictStatus = table.getString(209);
  static final String conflictsStatusFormat = table.getString(210);
  static final String noConflictsStatus = table.getString(211);
  static final String pickChangesMessage = table.getString(212);
  static final String nextConflictTip = table.getString(213);
  static final String prevConflictTip = table.getString(214);
  static final String applyButtonText = table.getString(215);
  static final String conflictsSplitName = table.getString(216);
  static final String previewLabel = table.getString(217);
  static final String conflictNumberFormat = table.getString(218);
  static final String conflictPreviewSplitName = table.getString(219);
  static final String string220 = table.getString(220);
  static final String string221 = table.getString(221);
  static final String includeSummaryText = table.getString(222);
  static final String includeSummaryMnemonic = table.getString(223);
  static final String string224 = table.getString(224);
  static final String changeActionToText = table.getString(225);
  static final String revertToWorkingPrompt = table.getString(226);
  static final String string227 = table.getString(227);
  static final String commitProgressText = table.getString(228);
  static final String commitShortText = table.getString(229);
  static final String revisionColumn = table.getString(230);
  /**
   * Heading above the right revision table in DiffPanel.
   */
  static final String toLabel = table.getString(231);
  static final String noActionItem = table.getString(232);
  static final String teamMenuName = table.getString(233);
  /**
   * The highest index read here is 234, so the strings array needs at least 235 entries for every
   * field to get a real string; a shorter array gives fallback strings for the missing tail.
   */
  static final String teamMenuMnemonic = table.getString(234);

        /**
         * Every Table starts with the value the check in Res accepts. A subclass that assigns a
         * different nonzero value makes Res fail to initialize.
         */
        public static class Table extends ResourceBundle { { CRC32 = 3153912946L; };

    /**
     * The Table initializer block sets this before any subclass constructor body runs, and Res
     * reads it once during its own initialization.
     */
    public long CRC32;
    /**
     * Table itself leaves this null; getString then returns the fallback string, while the format
     * methods throw NullPointerException.
     */
    public String[] strings;
    /**
     * Prefix of every fallback string from getString; a subclass that reassigns it changes those
     * fallbacks.
     */
    public String id = "com.borland.primetime.teamdev.frontend.Res.Table";
        /**
         * Fills {0} of the pattern at index. An index outside strings throws here, unlike
         * getString.
         */
        public final String format(int index, Object folder) {
          // MessageFormat leaves a placeholder without an argument as written, so a pattern that
          // uses {1} here keeps the text "{1}". Single quotes in a pattern quote text, so a
          // literal apostrophe must be doubled.
          return MessageFormat.format(strings[index],
          new Object[] {folder});
        }
        /**
         * Fills {0} and {1} from the two arguments, in order.
         */
        public final String format(int index, Object context, Object unusedObject) {
          // A null argument is formatted as the text "null".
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
        /**
         * args reaches MessageFormat as given: with a null array every placeholder stays as
         * written, and elements past the highest placeholder are ignored.
         */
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
            // A negative index also ends up here; for example, -1 gives id followed by "-1".
            return id + index;
          }
        }
        /**
         * Returns null instead of an enumeration, so no string is exposed under a key name.
         */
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
        /**
         * A fixed string that does not depend on the id field, so reassigning id does not change
         * it.
         */
        public static String getId() {return "package com.borland.primetime.teamdev.frontend; res";}
      }
      
  /**
   * Reads the static field of Res named "_" followed by s, e.g. s "x" reads field "_x". A null s
   * looks up "_null". Any failure, such as a missing or non-String field, returns null.
   */
  public static String getStringById(String s) {
    // getDeclaredField finds fields declared in Res itself, private ones included, but not
    // inherited ones. get(null) works only for static fields, so an instance field falls into the
    // catch. The name always gets the "_" prefix, so string0 and the other fields named above
    // cannot be reached this way.
    try {
      return (String)(bundleClass == null ? (bundleClass = loadClass("com.borland.primetime.teamdev.frontend.Res")) : bundleClass).getDeclaredField( "_".concat(String.valueOf(s))).get(null);
    }
    catch (Exception e) {
      // Every failure gives null, so callers cannot tell a missing field from a field whose value
      // is null.
      return null;
    }
  }
  }
