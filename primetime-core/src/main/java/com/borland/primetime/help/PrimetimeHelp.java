/*
 * Builds a fixed catalogue of help references as public static constants: two books, each made
 * from a jar file name, and a long list of topics, each pairing a book with a page path that may
 * end in a '#' anchor naming a section. The two public factory methods do all the construction and
 * are also open to other code that needs topics outside this list. Every constant is created once,
 * in declaration order, when the class is first initialized, so all callers share the same
 * instances. A topic can only name a book declared above it, because Java rejects a simple-name
 * forward reference in a static field initializer.
 */
package com.borland.primetime.help;

/**
 * This class contains references to the IDE's help books and topics.
 *
 */
public class PrimetimeHelp{

  /**
   * Wraps the constructor, so each call returns a new ZipHelpTopic; two calls with the same book
   * and path give two distinct objects rather than one shared one. Nothing here checks the book or
   * the uri, so a null or misspelt path passes straight into the topic.
   */
  public static ZipHelpTopic createTopic(ZipHelpBook book, String uri) {
    return new ZipHelpTopic(book, uri);
  }

  /**
   * Builds a book from a bare file name such as "jb_ui.jar"; no directory is added here, so where
   * that name is looked up is left to ZipHelpBook. Like createTopic, it makes a fresh object on
   * every call.
   */
  public static ZipHelpBook createBook(String file) {
    return new ZipHelpBook(file);
  }

  /**
   * Declared ahead of every topic because each topic initializer below reads it; moving it lower
   * would stop the class from compiling. Every topic constant in this class is attached to this
   * book.
   */
  public static final ZipHelpBook BOOK_UserGuide = createBook("jb_ui.jar");

  /**
   * A second book, built from its own jar file name in the same way as the user guide; topics for
   * it are made by passing this constant to createTopic.
   */
  public static final ZipHelpBook BOOK_TeamDev = createBook("jb_teamdev.jar");

  /**
   * The main page and its keystroke sub-dialog share one HTML file; the part after '#' selects the
   * anchored section, so only the fragment tells these two topics apart.
   */
  public static final ZipHelpTopic TOPIC_KeymapEditorMain = createTopic(BOOK_UserGuide, "ui/dialogs/dlgkeymaps.html");
  public static final ZipHelpTopic TOPIC_KeymapEditorKeyStroke = createTopic(BOOK_UserGuide, "ui/dialogs/dlgkeymaps.html#keystroke_dialog");

  /**
   * File and URL chooser dialogs each have a page of their own and carry no anchor.
   */
  public static final ZipHelpTopic TOPIC_DSelectFile = createTopic(BOOK_UserGuide, "ui/dialogs/dlgopen.html");
  public static final ZipHelpTopic TOPIC_DUrlChooser = createTopic(BOOK_UserGuide, "ui/dialogs/dlgurlchooser.html");

  /**
   * Print and page layout topics; the advanced layout topic reuses the layout page with an
   * #advanced anchor. The path is spelt "dlgpageLayout.html" with a capital L, unlike its
   * neighbours, and must be kept exactly as written.
   */
  public static final ZipHelpTopic TOPIC_DPrint = createTopic(BOOK_UserGuide, "ui/dialogs/dlgprint.html");
  public static final ZipHelpTopic TOPIC_DPageLayout = createTopic(BOOK_UserGuide, "ui/dialogs/dlgpageLayout.html");
  public static final ZipHelpTopic TOPIC_DPageLayoutAdvanced = createTopic(BOOK_UserGuide, "ui/dialogs/dlgpageLayout.html#advanced");

  public static final ZipHelpTopic TOPIC_DFileSaveAs = createTopic(BOOK_UserGuide, "ui/dialogs/dlgfilesaveas.html");

  public static final ZipHelpTopic TOPIC_DFindText = createTopic(BOOK_UserGuide, "ui/dialogs/dlgfindtext.html");
  public static final ZipHelpTopic TOPIC_DReplaceText = createTopic(BOOK_UserGuide, "ui/dialogs/dlgreplacetext.html");

  /**
   * Source path search, add-to-project and path selection dialogs map to three separate pages.
   */
  public static final ZipHelpTopic TOPIC_DSrchPath = createTopic(BOOK_UserGuide, "ui/dialogs/dlgsearchsourcepath.html");
  public static final ZipHelpTopic TOPIC_DSelectNode = createTopic(BOOK_UserGuide, "ui/dialogs/dlgaddfiletoproject.html");
  public static final ZipHelpTopic TOPIC_DSelectDir = createTopic(BOOK_UserGuide, "ui/dialogs/dlgselectpath.html");

  /**
   * Project property pages for version control, directory view and run settings, plus the run
   * configuration chooser.
   */
  public static final ZipHelpTopic TOPIC_DVersionControl = createTopic(BOOK_UserGuide, "ui/dialogs/dlgversioncontrolpage.html");
  public static final ZipHelpTopic TOPIC_DDirectoryView = createTopic(BOOK_UserGuide, "ui/dialogs/dlgdirectoryviewpage.html");
  public static final ZipHelpTopic TOPIC_DRuntimeConfigs = createTopic(BOOK_UserGuide, "ui/dialogs/dlgrunpage.html");
  public static final ZipHelpTopic TOPIC_DSelectConfig = createTopic(BOOK_UserGuide, "ui/dialogs/dlgchooserunconfig.html");

  /**
   * Options pages, prefixed TOPIC_O; each points at its own page under ui/dialogs with no anchor,
   * except the keystroke picker further down.
   */
  public static final ZipHelpTopic TOPIC_OBrowser = createTopic(BOOK_UserGuide, "ui/dialogs/dlgbrowserops.html");
  public static final ZipHelpTopic TOPIC_OFileType = createTopic(BOOK_UserGuide, "ui/dialogs/dlgfiletypeops.html");
  public static final ZipHelpTopic TOPIC_OAudioFeedback = createTopic(BOOK_UserGuide, "ui/dialogs/dlgaudioops.html");
  public static final ZipHelpTopic TOPIC_OUml = createTopic(BOOK_UserGuide, "ui/dialogs/dlgumlops.html");
  public static final ZipHelpTopic TOPIC_OEjbModeler = createTopic(BOOK_UserGuide, "ui/dialogs/dlgejbmodelerops.html");
  public static final ZipHelpTopic TOPIC_OEditor = createTopic(BOOK_UserGuide, "ui/dialogs/dlgeditorops.html");
  public static final ZipHelpTopic TOPIC_ODisplay = createTopic(BOOK_UserGuide, "ui/dialogs/dlgdisplayops.html");
  public static final ZipHelpTopic TOPIC_OColor = createTopic(BOOK_UserGuide, "ui/dialogs/dlgcolorsops.html");
  public static final ZipHelpTopic TOPIC_OCodeTemplate = createTopic(BOOK_UserGuide, "ui/dialogs/dlgcodetemplate.html");
  public static final ZipHelpTopic TOPIC_OCodeTemplateAdd = createTopic(BOOK_UserGuide, "ui/dialogs/dlgaddcodetemplate.html");
  public static final ZipHelpTopic TOPIC_OCodeTemplateInsertMacro = createTopic(BOOK_UserGuide, "ui/dialogs/dlginsertmacro.html");
  public static final ZipHelpTopic TOPIC_OCodeTemplateEdit = createTopic(BOOK_UserGuide, "ui/dialogs/dlgeditcodetemplate.html");
  public static final ZipHelpTopic TOPIC_OProjectEditor = createTopic(BOOK_UserGuide, "ui/dialogs/dlgeditorpage.html");
  /**
   * The only options topic with an anchor, #selectkeystroke, picking one section out of the code
   * insight keys page.
   */
  public static final ZipHelpTopic TOPIC_OCodeInsightKeysSelectKeystroke = createTopic(BOOK_UserGuide, "ui/dialogs/dlgcodeinsightkeys.html#selectkeystroke");
  /**
   * Points under pg/ rather than ui/, yet still belongs to the user guide book.
   */
  public static final ZipHelpTopic TOPIC_DCVS_InstallInstructions = createTopic(BOOK_UserGuide, "pg/installingcvs.html");

  /**
   * The CVS place-project wizard: the bare topic and its three steps share one page, and each step
   * is reached by its own anchor. The VSS wizard below follows the same scheme with named anchors
   * in place of step numbers.
   */
  public static final ZipHelpTopic TOPIC_DCVSPlaceProject = createTopic(BOOK_UserGuide, "ui/wizards/wtd_cvs_placeproject.html#cvs");
  public static final ZipHelpTopic TOPIC_DCVSPlaceProjectStep1 = createTopic(BOOK_UserGuide, "ui/wizards/wtd_cvs_placeproject.html#mod");
  public static final ZipHelpTopic TOPIC_DCVSPlaceProjectStep2 = createTopic(BOOK_UserGuide, "ui/wizards/wtd_cvs_placeproject.html#comment");
  public static final ZipHelpTopic TOPIC_DCVSPlaceProjectStep3 = createTopic(BOOK_UserGuide, "ui/wizards/wtd_cvs_placeproject.html#incl");

  public static final ZipHelpTopic TOPIC_DVSSPlaceProject = createTopic(BOOK_UserGuide, "ui/wizards/wtd_vss_placeproject.html#vss");
  public static final ZipHelpTopic TOPIC_DVSSPlaceProjectRunPath = createTopic(BOOK_UserGuide, "ui/wizards/wtd_vss_placeproject.html#runpath");
  public static final ZipHelpTopic TOPIC_DVSSPlaceProjectSelectDir = createTopic(BOOK_UserGuide, "ui/wizards/wtd_vss_placeproject.html#selectdir");
  public static final ZipHelpTopic TOPIC_DVSSPlaceProjectUsername = createTopic(BOOK_UserGuide, "ui/wizards/wtd_vss_placeproject.html#username");
  public static final ZipHelpTopic TOPIC_DVSSPlaceProjectInclude = createTopic(BOOK_UserGuide, "ui/wizards/wtd_vss_placeproject.html#incl");
  public static final ZipHelpTopic TOPIC_DVSSPlaceProjectCheckoutFiles = createTopic(BOOK_UserGuide, "ui/wizards/wtd_vss_placeproject.html#checkoutfiles");
  public static final ZipHelpTopic TOPIC_DVSSPlaceProjectLocation = createTopic(BOOK_UserGuide, "ui/wizards/wtd_vss_placeproject.html#loc");

  /**
   * The ClearCase variant uses its own page with a #ratcc anchor.
   */
  public static final ZipHelpTopic TOPIC_DCCPlaceProject = createTopic(BOOK_UserGuide, "ui/wizards/wtd_cc_placeproject.html#ratcc");

  /**
   * The opening topic of the CVS pull wizard uses wtd_pullproject.html while its four steps use
   * wtd_cvs_pullproject.html, so the two paths have to be edited separately if the pages move.
   */
  public static final ZipHelpTopic TOPIC_DCVSPullProject = createTopic(BOOK_UserGuide, "ui/wizards/wtd_pullproject.html#cvs");
  public static final ZipHelpTopic TOPIC_DCVSPullProjectStep1 = createTopic(BOOK_UserGuide, "ui/wizards/wtd_cvs_pullproject.html#dir");
  public static final ZipHelpTopic TOPIC_DCVSPullProjectStep2 = createTopic(BOOK_UserGuide, "ui/wizards/wtd_cvs_pullproject.html#mod");
  public static final ZipHelpTopic TOPIC_DCVSPullProjectStep3 = createTopic(BOOK_UserGuide, "ui/wizards/wtd_cvs_pullproject.html#repos");
  public static final ZipHelpTopic TOPIC_DCVSPullProjectStep4 = createTopic(BOOK_UserGuide, "ui/wizards/wtd_cvs_pullproject.html#branchlabeldate");

  public static final ZipHelpTopic TOPIC_DVSSPullProject = createTopic(BOOK_UserGuide, "ui/wizards/wtd_vss_pullproject.html#vss");
  public static final ZipHelpTopic TOPIC_DVSSPullProjectDatabaseDir = createTopic(BOOK_UserGuide, "ui/wizards/wtd_vss_pullproject.html#dbdir");
  public static final ZipHelpTopic TOPIC_DVSSPullProjectRunPath = createTopic(BOOK_UserGuide, "ui/wizards/wtd_vss_pullproject.html#runpath");
  public static final ZipHelpTopic TOPIC_DVSSPullProjectUsername = createTopic(BOOK_UserGuide, "ui/wizards/wtd_vss_pullproject.html#username");
  public static final ZipHelpTopic TOPIC_DVSSPullProjectVSSProj = createTopic(BOOK_UserGuide, "ui/wizards/wtd_vss_pullproject.html#vssproj");
  public static final ZipHelpTopic TOPIC_DVSSPullProjectTargetDir = createTopic(BOOK_UserGuide, "ui/wizards/wtd_vss_pullproject.html#targetdir");

  public static final ZipHelpTopic TOPIC_DCCProjectForClearCase = createTopic(BOOK_UserGuide, "ui/wizards/wtd_projectforclearcase.html#ratcc");

  /**
   * Per-system variants of one dialog share a page and differ only by anchor: #cvs, #vss and
   * #ratcc here, while the merge, version-label and per-system team menu topics use #cc for the
   * same system, so each anchor must be copied from its own group.
   */
  public static final ZipHelpTopic TOPIC_DCVS_AddFiles = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_addfiles.html#cvs");
  public static final ZipHelpTopic TOPIC_DVSS_AddFiles = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_addfiles.html#vss");
  public static final ZipHelpTopic TOPIC_DCC_AddFiles = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_addfiles.html#ratcc");

  public static final ZipHelpTopic TOPIC_DCVS_RemoveFiles = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_removefiles.html#cvs");
  /**
   * Sits between two remove-files topics but points to a teamdev/ reference page, not a dialog
   * page.
   */
  public static final ZipHelpTopic TOPIC_DCVS_CVSNotFound = createTopic(BOOK_UserGuide, "teamdev/ref.html#general");
  public static final ZipHelpTopic TOPIC_DVSS_RemoveFiles = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_removefiles.html#vss");

  public static final ZipHelpTopic TOPIC_DCVS_CheckoutFiles = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_checkoutfiles.html#cvs");
  public static final ZipHelpTopic TOPIC_DVSS_CheckoutFiles = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_checkoutfiles.html#vss");
  public static final ZipHelpTopic TOPIC_DCC_CheckoutFiles = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_checkoutfiles.html#ratcc");

  /**
   * A ClearCase-only dialog with its own page and no anchor.
   */
  public static final ZipHelpTopic TOPIC_DCC_HijackFiles = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_cc_hijack.html");

  public static final ZipHelpTopic TOPIC_DCVS_CheckinFiles = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_checkinfiles.html#cvs");
  public static final ZipHelpTopic TOPIC_DVSS_CheckinFiles = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_checkinfiles.html#vss");
  public static final ZipHelpTopic TOPIC_DCC_CheckinFiles = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_checkinfiles.html#ratcc");

  public static final ZipHelpTopic TOPIC_DCVS_MergeFiles = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_mergefiles.html#cvs");
  public static final ZipHelpTopic TOPIC_DCC_MergeFiles = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_mergefiles.html#cc");

  /**
   * CVS-only dialogs, each with its own page, so none of them needs an anchor.
   */
  public static final ZipHelpTopic TOPIC_DCVS_UpdateSpecial = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_cvs_updatespecial.html");
  public static final ZipHelpTopic TOPIC_DCVS_MergeWorkspace = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_cvs_merge.html");
  public static final ZipHelpTopic TOPIC_DCVS_DeleteVersionLabel = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_cvs_deletelabel.html");
  public static final ZipHelpTopic TOPIC_DCVS_MoveVersionLabel = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_cvs_movelabel.html");
  public static final ZipHelpTopic TOPIC_DCVS_CreateBranch = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_cvs_createbranch.html");
  public static final ZipHelpTopic TOPIC_DCVS_ApplyVersionLabel = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_cvs_createlabel.html");
  /**
   * VSS and ClearCase label topics share one page and differ by anchor, whereas the CVS label
   * dialog above has a page of its own.
   */
  public static final ZipHelpTopic TOPIC_DVSS_ApplyVersionLabel = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_applyversionlabel.html#vss");
  public static final ZipHelpTopic TOPIC_DCC_ApplyVersionLabel = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_applyversionlabel.html#cc");

  public static final ZipHelpTopic TOPIC_DBrowseProjectChanges = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_browsechanges.html");
  public static final ZipHelpTopic TOPIC_DCommitProject = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_commitproject.html");
  public static final ZipHelpTopic TOPIC_DCVSConfigure = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_configure.html#cvs");
  public static final ZipHelpTopic TOPIC_DVSSConfigure = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_configure.html#vss");
  public static final ZipHelpTopic TOPIC_DCCConfigure = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_configure.html#ratcc");

  /**
   * The general team menu has its own page; the three per-system menus share mtd_team.html and
   * differ by anchor.
   */
  public static final ZipHelpTopic TOPIC_DTeamMenu = createTopic(BOOK_UserGuide, "ui/menus/mteam.html");
  public static final ZipHelpTopic TOPIC_DCVSTeamMenu = createTopic(BOOK_UserGuide, "ui/menus/mtd_team.html#cvs");
  public static final ZipHelpTopic TOPIC_DVSSTeamMenu = createTopic(BOOK_UserGuide, "ui/menus/mtd_team.html#vss");
  public static final ZipHelpTopic TOPIC_DCCTeamMenu = createTopic(BOOK_UserGuide, "ui/menus/mtd_team.html#cc");
  public static final ZipHelpTopic TOPIC_DVSSUndoCheckout = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_undocheckout.html");
  /**
   * This topic and the next point at the same page with no anchor, yet they remain two separate
   * objects, because createTopic builds a new one on every call.
   */
  public static final ZipHelpTopic TOPIC_DVSSPullPostJPX = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_pullpostjpx.html");
  public static final ZipHelpTopic TOPIC_DCCPullPostJPX = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_pullpostjpx.html");
  public static final ZipHelpTopic TOPIC_DCCAddEditViews = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_cc_addeditviews.html");

  public static final ZipHelpTopic TOPIC_DCVSCreateRepos = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_cvs_createrepos.html");
  public static final ZipHelpTopic TOPIC_DCVSFileStatus = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_cvs_filestatus.html");
  public static final ZipHelpTopic TOPIC_DCompareFiles = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_comparefiles.html");
  /**
   * Revert and revert-to-tip point at different pages: dlgrevert.html and dlg_td_revert.html.
   */
  public static final ZipHelpTopic TOPIC_DRevert = createTopic(BOOK_UserGuide, "ui/dialogs/dlgrevert.html");
  public static final ZipHelpTopic TOPIC_DRevertToTip = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_revert.html");
  public static final ZipHelpTopic TOPIC_DSelectProjectVCS = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_selectvcs.html");

  /**
   * The only topic here under ui/panes rather than ui/dialogs or ui/wizards.
   */
  public static final ZipHelpTopic TOPIC_HistoryPane = createTopic(BOOK_UserGuide, "ui/panes/phistory.html");
  /**
   * Points to the #basic section of the formatting page.
   */
  public static final ZipHelpTopic TOPIC_CodeFormattingBasic = createTopic(BOOK_UserGuide, "ui/dialogs/dlgformatting.html#basic");
  public static final ZipHelpTopic TOPIC_DSwitchBuffer = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_switch.html");

  /**
   * Declared last, after all the team topics; it depends only on BOOK_UserGuide, so its position
   * among the topics has no effect on initialization.
   */
  public static final ZipHelpTopic TOPIC_GObjectGallery = createTopic(BOOK_UserGuide, "ui/dialogs/dlgobjectgallery.html");

}
