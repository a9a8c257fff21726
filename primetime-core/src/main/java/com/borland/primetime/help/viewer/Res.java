/*
 * Supplies the help viewer's interface text as Java fields that a locale-specific bundle can
 * change. During class initialization, createBundle asks ResourceBundle for the bundle named after
 * this class and falls back to a fresh instance if that fails; the result is stored in
 * defaultBundle. Each public static constant then copies the matching protected instance field
 * from that bundle. The constants can be read directly, or by passing the part of a constant's
 * name after its leading underscore to findString, which reads it by reflection. The constants are
 * filled in declaration order, so defaultBundle must be set before any of them, and their values
 * stay fixed once the class is loaded.
 */
package com.borland.primetime.help.viewer;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * Extends ResourceBundle so that ResourceBundle.getBundle can find and instantiate it, or a
 * locale-named subclass, yet keeps its text in fields rather than in key lookups. Each entry is a
 * pair: a protected instance field holding the default English text, and a public static final
 * String copied from defaultBundle. Because the instance fields are protected, a subclass can
 * assign its own text to them in its constructor. When getBundle returns such a subclass instance,
 * the static copies take its values.
 */
public class Res extends ResourceBundle {
    /**
     * Must stay the first static field, because static initializers run in textual order and every
     * constant below dereferences this reference. If it were declared after them, they would read
     * null, and loading Res would fail with ExceptionInInitializerError. It is computed once per
     * class loader, when Res is first initialized, using the default locale at that moment.
     */
    private static final Res defaultBundle = createBundle();
    /**
     * Shows the pattern every entry follows. The public constant's initializer reads a field
     * rather than a literal, so it is not a compile-time constant. Classes that use it therefore
     * read the value from Res at run time instead of having the English text inlined into them
     * when they are compiled.
     */
    protected String _res_SortByMatches="Number of matches";
    /**
     * Copied exactly once, during static initialization. A later change to defaultBundle's
     * instance field, or to the default locale, does not reach this value. Example: with the
     * fallback instance, _SortByMatches holds Number of matches, and findString("SortByMatches")
     * returns that same text.
     */
    public static final  String _SortByMatches=defaultBundle._res_SortByMatches;
    /**
     * Mnemonic entries hold one character, here R. Nothing in Res checks that the character occurs
     * in the related label's text. A label and its mnemonic entry therefore stay in step only when
     * both are changed together.
     */
    protected String _res_RightMarginMnemonics="R";
    public static final  String _RightMarginMnemonics=defaultBundle._res_RightMarginMnemonics;
    protected String _res_RightFooterLabelMnemonic="G";
    public static final  String _RightFooterLabelMnemonic=defaultBundle._res_RightFooterLabelMnemonic;
    /**
     * The subset-related labels here and further down (_SubsetBooks, _Subset, _Subsets,
     * _SubsetNew, _SubsetColumnTitle) are all independent pairs. Changing the text of one leaves
     * the others as they were.
     */
    protected String _res_SubsetBooks="Subset books";
    public static final  String _SubsetBooks=defaultBundle._res_SubsetBooks;
    /**
     * _NextTopic and _Next_Topic, further down, hold identical text but are distinct entries whose
     * names differ only by an underscore. findString("NextTopic") and findString("Next_Topic")
     * each reach their own field.
     */
    protected String _res_NextTopic="Next Topic";
    public static final  String _NextTopic=defaultBundle._res_NextTopic;
    /**
     * The label and its mnemonic are separate pairs: this one and _LabelToMnemonics further down,
     * whose T matches the first letter of this text. Neither value is derived from the other.
     */
    protected String _res_LabelTo="To";
    public static final  String _LabelTo=defaultBundle._res_LabelTo;
    protected String _res_StopButton="Stop";
    public static final  String _StopButton=defaultBundle._res_StopButton;
    protected String _res_FindinPage="Find in Page...";
    public static final  String _FindinPage=defaultBundle._res_FindinPage;
    protected String _res_ExactMatchWordsMnemonics="X";
    public static final  String _ExactMatchWordsMnemonics=defaultBundle._res_ExactMatchWordsMnemonics;
    protected String _res_LabelBottom="Bottom";
    public static final  String _LabelBottom=defaultBundle._res_LabelBottom;
    /**
     * Contains a {0} slot that Res never fills, so a value must be substituted before display, and
     * a translation has to keep the slot. Formatted with MessageFormat.format and the text of
     * _HostAppName below, it reads: Please restart host application for the changes to take
     * effect.
     */
    protected String _res_HostApplicationNameMessage="Please restart {0} for the changes to take effect";
    public static final  String _HostApplicationNameMessage=defaultBundle._res_HostApplicationNameMessage;
    /**
     * Res treats the # marks as plain characters and substitutes nothing into them.
     * _HeaderFooterSimplePageNo further down is a separate entry with a single #.
     */
    protected String _res_HeaderFooterPageNo="Page #/#";
    public static final  String _HeaderFooterPageNo=defaultBundle._res_HeaderFooterPageNo;
    protected String _res_LabelBottomMnemonics="B";
    public static final  String _LabelBottomMnemonics=defaultBundle._res_LabelBottomMnemonics;
    protected String _res_RadioLandscapeMnemonics="D";
    public static final  String _RadioLandscapeMnemonics=defaultBundle._res_RadioLandscapeMnemonics;
    protected String _res_LabelSizeMnemonics="Z";
    public static final  String _LabelSizeMnemonics=defaultBundle._res_LabelSizeMnemonics;
    protected String _res_PanelTitleOrientation="Orientation";
    public static final  String _PanelTitleOrientation=defaultBundle._res_PanelTitleOrientation;
    /**
     * Starts with a space, so appending it directly to a margin label keeps the words apart.
     * Example: "Top:" plus this value gives Top: (inches). Trimming the value would run the two
     * together.
     */
    protected String _res_UnitInch=" (inches)";
    public static final  String _UnitInch=defaultBundle._res_UnitInch;
    /**
     * Three entries hold the word Scale: Scale, LabelScale and panelTitleScale, the last starting
     * with a lower-case p. findString matches names case-sensitively, so
     * findString("panelTitleScale") returns Scale while findString("PanelTitleScale") returns
     * null.
     */
    protected String _res_Scale="Scale";
    public static final  String _Scale=defaultBundle._res_Scale;
    protected String _res_ZoomNormal="Zoom Normal";
    public static final  String _ZoomNormal=defaultBundle._res_ZoomNormal;
    /**
     * The escaped double quotes are part of the text. In a MessageFormat pattern only the single
     * quote is special, so these quotes survive formatting. With {0} filled by intro.html, it
     * reads Topic "intro.html" is not in TOC tree.
     */
    protected String _res_TocNotFound="Topic \"{0}\" is not in TOC tree.";
    public static final  String _TocNotFound=defaultBundle._res_TocNotFound;
    protected String _res_PatternLabelMnemonics="U";
    public static final  String _PatternLabelMnemonics=defaultBundle._res_PatternLabelMnemonics;
    protected String _res_ZoomIn="Zoom In";
    public static final  String _ZoomIn=defaultBundle._res_ZoomIn;
    protected String _res_Copy="Copy";
    public static final  String _Copy=defaultBundle._res_Copy;
    /**
     * The ampersand is stored as part of the text. Nothing in Res strips it or turns it into a
     * mnemonic, so the ampersand-bearing menu titles and the separate one-letter mnemonic entries
     * are independent values.
     */
    protected String _res_Go="&Go";
    public static final  String _Go=defaultBundle._res_Go;
    protected String _res_BookmarkEditor="Bookmark Editor";
    public static final  String _BookmarkEditor=defaultBundle._res_BookmarkEditor;
    protected String _res_PrintingNotSupported="Printing not supported for this content";
    public static final  String _PrintingNotSupported=defaultBundle._res_PrintingNotSupported;
    protected String _res_RadioHighMnemonics="H";
    public static final  String _RadioHighMnemonics=defaultBundle._res_RadioHighMnemonics;
    protected String _res_Back="Back";
    public static final  String _Back=defaultBundle._res_Back;
    protected String _res_MoveTopMnemonic="T";
    public static final  String _MoveTopMnemonic=defaultBundle._res_MoveTopMnemonic;
    protected String _res_SubsetLabel="Search in subset";
    public static final  String _SubsetLabel=defaultBundle._res_SubsetLabel;
    /**
     * A single {0} slot. Filled with the search words java beans, it reads None of the topics
     * matches java beans. A translation may move the slot anywhere in the sentence, because
     * position does not matter to a slot.
     */
    protected String _res_NoTopicMatched="None of the topics matches {0}";
    public static final  String _NoTopicMatched=defaultBundle._res_NoTopicMatched;
    /**
     * Two spaces separate the colon from the {0} slot. They are kept as stored, so with a page
     * title Intro the result has both spaces before Intro.
     */
    protected String _res_PrintPreviewTitle="Print Preview:  {0}";
    public static final  String _PrintPreviewTitle=defaultBundle._res_PrintPreviewTitle;
    protected String _res_TopMarginMnemonics="T";
    public static final  String _TopMarginMnemonics=defaultBundle._res_TopMarginMnemonics;
    protected String _res_PrintPanelTitleMargins="Margins";
    public static final  String _PrintPanelTitleMargins=defaultBundle._res_PrintPanelTitleMargins;
    protected String _res_FileOpen="Open...";
    public static final  String _FileOpen=defaultBundle._res_FileOpen;
    protected String _res_HostAppName="host application";
    public static final  String _HostAppName=defaultBundle._res_HostAppName;
    protected String _res_Exit="Exit";
    public static final  String _Exit=defaultBundle._res_Exit;
    protected String _res_CheckboxCollate="Collate";
    public static final  String _CheckboxCollate=defaultBundle._res_CheckboxCollate;
    protected String _res_SortByLabelMnemonics="S";
    public static final  String _SortByLabelMnemonics=defaultBundle._res_SortByLabelMnemonics;
    protected String _res_Quit="Quit";
    public static final  String _Quit=defaultBundle._res_Quit;
    protected String _res_FontsOptions="Fonts...";
    public static final  String _FontsOptions=defaultBundle._res_FontsOptions;
    protected String _res_Forward="Forward";
    public static final  String _Forward=defaultBundle._res_Forward;
    protected String _res_PageLayoutButtonMnemonic="L";
    public static final  String _PageLayoutButtonMnemonic=defaultBundle._res_PageLayoutButtonMnemonic;
    /**
     * Display names for text encodings start here and recur through the class (windows1250, eucjp,
     * iso88591, shiftjis, big5 and others). The field names serve as lookup keys for findString,
     * so a translation changes only the quoted text and keeps the names.
     */
    protected String _res_utf8="Unicode (UTF-8)";
    public static final  String _utf8=defaultBundle._res_utf8;
    protected String _res_PanelTitleQuality="Quality";
    public static final  String _PanelTitleQuality=defaultBundle._res_PanelTitleQuality;
    protected String _res_ButtonPropertiesMnemonics="P";
    public static final  String _ButtonPropertiesMnemonics=defaultBundle._res_ButtonPropertiesMnemonics;
    /**
     * The menu text and the tooltip for synchronizing the contents tree are separate entries,
     * _SyncToc and _SyncTocTooltip, with the same wording. Either can be reworded without touching
     * the other.
     */
    protected String _res_SyncToc="Synchronize Table of Contents";
    public static final  String _SyncToc=defaultBundle._res_SyncToc;
    protected String _res_JBuilderMessage="JBuilder";
    public static final  String _JBuilderMessage=defaultBundle._res_JBuilderMessage;
    protected String _res_PanelPageLayout="Paper";
    public static final  String _PanelPageLayout=defaultBundle._res_PanelPageLayout;
    protected String _res_RadioPortraitMnemonics="P";
    public static final  String _RadioPortraitMnemonics=defaultBundle._res_RadioPortraitMnemonics;
    protected String _res_ZoomNormalMnemonic="N";
    public static final  String _ZoomNormalMnemonic=defaultBundle._res_ZoomNormalMnemonic;
    protected String _res_MiddleHeaderLabelMnemonic="M";
    public static final  String _MiddleHeaderLabelMnemonic=defaultBundle._res_MiddleHeaderLabelMnemonic;
    protected String _res_SearchButton="Search";
    public static final  String _SearchButton=defaultBundle._res_SearchButton;
    protected String _res_EditBookmark="Edit Bookmark...";
    public static final  String _EditBookmark=defaultBundle._res_EditBookmark;
    /**
     * Like the other ampersand titles, this text is handed out exactly as stored, including the &
     * before the S.
     */
    protected String _res_Subset="&Subset";
    public static final  String _Subset=defaultBundle._res_Subset;
    protected String _res_SelectAllMnemonic="A";
    public static final  String _SelectAllMnemonic=defaultBundle._res_SelectAllMnemonic;
    protected String _res_TitlePrint="Print";
    public static final  String _TitlePrint=defaultBundle._res_TitlePrint;
    protected String _res_LabelUserNameMnemonics="U";
    public static final  String _LabelUserNameMnemonics=defaultBundle._res_LabelUserNameMnemonics;
    protected String _res_TopicNotFound="Topic Not Found";
    public static final  String _TopicNotFound=defaultBundle._res_TopicNotFound;
    protected String _res_port="Port:";
    public static final  String _port=defaultBundle._res_port;
    protected String _res_host="Host:";
    public static final  String _host=defaultBundle._res_host;
    protected String _res_IndexText="Select the index entry you want:";
    public static final  String _IndexText=defaultBundle._res_IndexText;
    protected String _res_PrintsetupLabelLeft="Left";
    public static final  String _PrintsetupLabelLeft=defaultBundle._res_PrintsetupLabelLeft;
    /**
     * Two waiting messages exist: this one takes no argument, while _GeneratingHelpData1 further
     * down holds a {0} slot. They are separate entries, and neither is built from the other.
     */
    protected String _res_GeneratingHelpData="Please wait, generating help database, it may take several minutes.";
    public static final  String _GeneratingHelpData=defaultBundle._res_GeneratingHelpData;
    protected String _res_RemoveMnemonic="R";
    public static final  String _RemoveMnemonic=defaultBundle._res_RemoveMnemonic;
    protected String _res_UnnamedSubset="Unnamed subset";
    public static final  String _UnnamedSubset=defaultBundle._res_UnnamedSubset;
    protected String _res_NoButton="No";
    public static final  String _NoButton=defaultBundle._res_NoButton;
    protected String _res_OpenURL="Open URL";
    public static final  String _OpenURL=defaultBundle._res_OpenURL;
    protected String _res_ContentsTab="Contents";
    public static final  String _ContentsTab=defaultBundle._res_ContentsTab;
    protected String _res_PanelTitleMedia="Media";
    public static final  String _PanelTitleMedia=defaultBundle._res_PanelTitleMedia;
    protected String _res_useSimpleDialog="Use simple dialog for context sensitive help";
    public static final  String _useSimpleDialog=defaultBundle._res_useSimpleDialog;
    /**
     * Stored in lower case, as are the mnemonics for Yes, Quit and Exit, while most others are
     * upper case. Res applies no case folding, so each character is returned exactly as written.
     */
    protected String _res_NoButtonMnemonic="n";
    public static final  String _NoButtonMnemonic=defaultBundle._res_NoButtonMnemonic;
    protected String _res_LabelServiceName="Service name:";
    public static final  String _LabelServiceName=defaultBundle._res_LabelServiceName;
    protected String _res_MoveBottomMnemonic="B";
    public static final  String _MoveBottomMnemonic=defaultBundle._res_MoveBottomMnemonic;
    protected String _res_TabGeneral="General";
    public static final  String _TabGeneral=defaultBundle._res_TabGeneral;
    protected String _res_HideNavPanel="Hide Navigation Pane";
    public static final  String _HideNavPanel=defaultBundle._res_HideNavPanel;
    protected String _res_OptionsTitle="Search options";
    public static final  String _OptionsTitle=defaultBundle._res_OptionsTitle;
    protected String _res_Edit="&Edit";
    public static final  String _Edit=defaultBundle._res_Edit;
    /**
     * Follows the same pairing as the NextTopic entries: _Previous_Topic here and _PreviousTopic
     * further down hold the same text in separate fields, reached by different findString names.
     */
    protected String _res_Previous_Topic="Previous Topic";
    public static final  String _Previous_Topic=defaultBundle._res_Previous_Topic;
    protected String _res_CloseMnemonic="C";
    public static final  String _CloseMnemonic=defaultBundle._res_CloseMnemonic;
    protected String _res_MoreOptionsMnemonic="P";
    public static final  String _MoreOptionsMnemonic=defaultBundle._res_MoreOptionsMnemonic;
    protected String _res_NoTopic="No topic found";
    public static final  String _NoTopic=defaultBundle._res_NoTopic;
    protected String _res_windows1250="Central European (Windows-1250)";
    public static final  String _windows1250=defaultBundle._res_windows1250;
    protected String _res_LabelSize="Size:";
    public static final  String _LabelSize=defaultBundle._res_LabelSize;
    /**
     * findString uses the field name as it stands: findString("TaUntitledbTitle") reaches this
     * text. _Untitled further down is a separate entry with the same text.
     */
    protected String _res_TaUntitledbTitle="Untitled";
    public static final  String _TaUntitledbTitle=defaultBundle._res_TaUntitledbTitle;
    protected String _res_RemoveAllMnemonic="A";
    public static final  String _RemoveAllMnemonic=defaultBundle._res_RemoveAllMnemonic;
    protected String _res_connectViaProxy="Connect to Internet via proxy server";
    public static final  String _connectViaProxy=defaultBundle._res_connectViaProxy;
    protected String _res_FileOpenMnemonic="O";
    public static final  String _FileOpenMnemonic=defaultBundle._res_FileOpenMnemonic;
    /**
     * Cancel text appears under four names (CancelButtonText, ButtonCancel, CancelButton, Cancel),
     * and OK text likewise under four (ButtonOk, OKButtonText, OK, OkButton). Each is its own
     * pair, so a subclass may translate one without affecting the rest. Merging them would make
     * findString return null for every name removed.
     */
    protected String _res_CancelButtonText="Cancel";
    public static final  String _CancelButtonText=defaultBundle._res_CancelButtonText;
    protected String _res_RadioButtonSelectionOnlyMnemonics="O";
    public static final  String _RadioButtonSelectionOnlyMnemonics=defaultBundle._res_RadioButtonSelectionOnlyMnemonics;
    protected String _res_PatternLabel="Use";
    public static final  String _PatternLabel=defaultBundle._res_PatternLabel;
    protected String _res_DownCheckbox="Down";
    public static final  String _DownCheckbox=defaultBundle._res_DownCheckbox;
    protected String _res_SubsetNew="New";
    public static final  String _SubsetNew=defaultBundle._res_SubsetNew;
    protected String _res_LabelUserName="User name:";
    public static final  String _LabelUserName=defaultBundle._res_LabelUserName;
    protected String _res_LeftHeaderLabel="Left header:";
    public static final  String _LeftHeaderLabel=defaultBundle._res_LeftHeaderLabel;
    protected String _res_PrintTooltip="Print";
    public static final  String _PrintTooltip=defaultBundle._res_PrintTooltip;
    protected String _res_ViewSourceMnemonic="V";
    public static final  String _ViewSourceMnemonic=defaultBundle._res_ViewSourceMnemonic;
    protected String _res_QuitMnemonic="q";
    public static final  String _QuitMnemonic=defaultBundle._res_QuitMnemonic;
    protected String _res_ReloadMnemonic="R";
    public static final  String _ReloadMnemonic=defaultBundle._res_ReloadMnemonic;
    protected String _res_RightHeaderLabel="Right header:";
    public static final  String _RightHeaderLabel=defaultBundle._res_RightHeaderLabel;
    protected String _res_HeaderFooterSimplePageNo="Page #";
    public static final  String _HeaderFooterSimplePageNo=defaultBundle._res_HeaderFooterSimplePageNo;
    protected String _res_CheckboxPrintToFile="Print to file";
    public static final  String _CheckboxPrintToFile=defaultBundle._res_CheckboxPrintToFile;
    protected String _res_LocationOrFileMnemonics="L";
    public static final  String _LocationOrFileMnemonics=defaultBundle._res_LocationOrFileMnemonics;
    protected String _res_PrintPageLayoutMnemonic="L";
    public static final  String _PrintPageLayoutMnemonic=defaultBundle._res_PrintPageLayoutMnemonic;
    protected String _res_FontFamilyLabelMnemonic="F";
    public static final  String _FontFamilyLabelMnemonic=defaultBundle._res_FontFamilyLabelMnemonic;
    protected String _res_MiddleFooterLabel="Middle footer:";
    public static final  String _MiddleFooterLabel=defaultBundle._res_MiddleFooterLabel;
    protected String _res_BottomMarginMnemonics="B";
    public static final  String _BottomMarginMnemonics=defaultBundle._res_BottomMarginMnemonics;
    protected String _res_Subsets="Subsets";
    public static final  String _Subsets=defaultBundle._res_Subsets;
    protected String _res_DefiningSubsets="Defining subsets";
    public static final  String _DefiningSubsets=defaultBundle._res_DefiningSubsets;
    protected String _res_PanelAppearance="Appearance";
    public static final  String _PanelAppearance=defaultBundle._res_PanelAppearance;
    protected String _res_NoneMatchWordsMnemonics="O";
    public static final  String _NoneMatchWordsMnemonics=defaultBundle._res_NoneMatchWordsMnemonics;
    protected String _res_PanelTitleSides="Sides";
    public static final  String _PanelTitleSides=defaultBundle._res_PanelTitleSides;
    protected String _res_PanelTitleMargins="Magins";
    public static final  String _PanelTitleMargins=defaultBundle._res_PanelTitleMargins;
    protected String _res_LabelNumberOfCopisMnemonics="N";
    public static final  String _LabelNumberOfCopisMnemonics=defaultBundle._res_LabelNumberOfCopisMnemonics;
    protected String _res_YesButtonMnemonic="y";
    public static final  String _YesButtonMnemonic=defaultBundle._res_YesButtonMnemonic;
    /**
     * Ends with a space, as do _AnyMatchWords and _MatchWholeWord, so text appended after it stays
     * separated. Appending "words" gives All of words.
     */
    protected String _res_AllOfWords="All of ";
    public static final  String _AllOfWords=defaultBundle._res_AllOfWords;
    protected String _res_Wildcards="Wildcards";
    public static final  String _Wildcards=defaultBundle._res_Wildcards;
    protected String _res_LabelJobName="Job name:";
    public static final  String _LabelJobName=defaultBundle._res_LabelJobName;
    protected String _res_UpCheckbox="Up";
    public static final  String _UpCheckbox=defaultBundle._res_UpCheckbox;
    protected String _res_ButtonOk="OK";
    public static final  String _ButtonOk=defaultBundle._res_ButtonOk;
    protected String _res_AddBookmark="Add Bookmark";
    public static final  String _AddBookmark=defaultBundle._res_AddBookmark;
    protected String _res_ExactMatchWords="Exact match";
    public static final  String _ExactMatchWords=defaultBundle._res_ExactMatchWords;
    protected String _res_eucjp="Japanese (EUC-JP)";
    public static final  String _eucjp=defaultBundle._res_eucjp;
    protected String _res_FileCreationFailedTitle="Help data merging failed";
    public static final  String _FileCreationFailedTitle=defaultBundle._res_FileCreationFailedTitle;
    protected String _res_SearchText="Type the first few letters of the entry:";
    public static final  String _SearchText=defaultBundle._res_SearchText;
    protected String _res_PanelTitleJobAttributes="Job attributes";
    public static final  String _PanelTitleJobAttributes=defaultBundle._res_PanelTitleJobAttributes;
    protected String _res_RadioDuplex="Duplex";
    public static final  String _RadioDuplex=defaultBundle._res_RadioDuplex;
    protected String _res_LabelSource="Source:";
    public static final  String _LabelSource=defaultBundle._res_LabelSource;
    protected String _res_LangChineseSimplified="Chinese simplified";
    public static final  String _LangChineseSimplified=defaultBundle._res_LangChineseSimplified;
    protected String _res_gb2312="Simplified Chinese (GB2312)";
    public static final  String _gb2312=defaultBundle._res_gb2312;
    protected String _res_ButtonClose="Close";
    public static final  String _ButtonClose=defaultBundle._res_ButtonClose;
    protected String _res_MatchCaseMnemonics="C";
    public static final  String _MatchCaseMnemonics=defaultBundle._res_MatchCaseMnemonics;
    protected String _res_ShowNavPanel="Show Navigation Pane";
    public static final  String _ShowNavPanel=defaultBundle._res_ShowNavPanel;
    /**
     * Ends with a comma and a space, and the next entry starts in lower case, so the two read as
     * one sentence when joined in the order 1 then 2. A translation must split its sentence across
     * the same two entries for the joined text to read correctly.
     */
    protected String _res_FontDialogInstruction1="You may choose any default font for each type of language script, ";
    public static final  String _FontDialogInstruction1=defaultBundle._res_FontDialogInstruction1;
    protected String _res_FontDialogInstruction2="the font will only be used if the document does not specify fonts.";
    public static final  String _FontDialogInstruction2=defaultBundle._res_FontDialogInstruction2;
    protected String _res_FindTextLabel="Text to find:";
    public static final  String _FindTextLabel=defaultBundle._res_FindTextLabel;
    protected String _res_LocationOrFile="Location or file to view:";
    public static final  String _LocationOrFile=defaultBundle._res_LocationOrFile;
    protected String _res_ButtonNoTrust="Do not trust";
    public static final  String _ButtonNoTrust=defaultBundle._res_ButtonNoTrust;
    /**
     * The field is named Options, but its text is the &Tools title. Lookups go by field name, so
     * findString("Options") is the call that returns &Tools, and findString("Tools") returns null.
     */
    protected String _res_Options="&Tools";
    public static final  String _Options=defaultBundle._res_Options;
    protected String _res_RadioTumbleMnemonics="T";
    public static final  String _RadioTumbleMnemonics=defaultBundle._res_RadioTumbleMnemonics;
    protected String _res_LabelScale="Scale";
    public static final  String _LabelScale=defaultBundle._res_LabelScale;
    protected String _res_TopMargin="Top:";
    public static final  String _TopMargin=defaultBundle._res_TopMargin;
    protected String _res_euckr="Korean (EUC-KR)";
    public static final  String _euckr=defaultBundle._res_euckr;
    protected String _res_FileCloseTab="Close Tab";
    public static final  String _FileCloseTab=defaultBundle._res_FileCloseTab;
    protected String _res_startSeparateVMMnemonic="S";
    public static final  String _startSeparateVMMnemonic=defaultBundle._res_startSeparateVMMnemonic;
    protected String _res_iso88591="Latin 1 (ISO-8859-1)";
    public static final  String _iso88591=defaultBundle._res_iso88591;
    protected String _res_iso88592="Central European (ISO-8859-2)";
    public static final  String _iso88592=defaultBundle._res_iso88592;
    protected String _res_FindText="Find Text in Current Topic";
    public static final  String _FindText=defaultBundle._res_FindText;
    protected String _res_RadioButtonAllMnemonics="A";
    public static final  String _RadioButtonAllMnemonics=defaultBundle._res_RadioButtonAllMnemonics;
    protected String _res_ZoomOutMnemonic="U";
    public static final  String _ZoomOutMnemonic=defaultBundle._res_ZoomOutMnemonic;
    protected String _res_ChooseKeyword="Choose match for last keyword:";
    public static final  String _ChooseKeyword=defaultBundle._res_ChooseKeyword;
    protected String _res_FileCloseOtherTabMnemonic="H";
    public static final  String _FileCloseOtherTabMnemonic=defaultBundle._res_FileCloseOtherTabMnemonic;
    /**
     * The quoted {0} slot works as in _TocNotFound. Filled with foo, it reads Search text "foo"
     * not found.
     */
    protected String _res_TextNotFound="Search text \"{0}\" not found.";
    public static final  String _TextNotFound=defaultBundle._res_TextNotFound;
    protected String _res_HeaderFooterTitle="Title";
    public static final  String _HeaderFooterTitle=defaultBundle._res_HeaderFooterTitle;
    protected String _res_SizeLabel="Size:";
    public static final  String _SizeLabel=defaultBundle._res_SizeLabel;
    protected String _res_PlainTextMnemonics="P";
    public static final  String _PlainTextMnemonics=defaultBundle._res_PlainTextMnemonics;
    protected String _res_AddBookMarkMnemonic="A";
    public static final  String _AddBookMarkMnemonic=defaultBundle._res_AddBookMarkMnemonic;
    protected String _res_LeftFooterLabelMnemonic="O";
    public static final  String _LeftFooterLabelMnemonic=defaultBundle._res_LeftFooterLabelMnemonic;
    protected String _res_ButtonPrint="Print";
    public static final  String _ButtonPrint=defaultBundle._res_ButtonPrint;
    protected String _res_RadioButtonPagesMnemonics="G";
    public static final  String _RadioButtonPagesMnemonics=defaultBundle._res_RadioButtonPagesMnemonics;
    protected String _res_startSeparateVM="Start help system in separate VM";
    public static final  String _startSeparateVM=defaultBundle._res_startSeparateVM;
    protected String _res_BottomMargin="Bottom:";
    public static final  String _BottomMargin=defaultBundle._res_BottomMargin;
    protected String _res_RadioButtonPages="Pages";
    public static final  String _RadioButtonPages=defaultBundle._res_RadioButtonPages;
    protected String _res_Next_Topic="Next Topic";
    public static final  String _Next_Topic=defaultBundle._res_Next_Topic;
    protected String _res_RadioNormalMnemonics="N";
    public static final  String _RadioNormalMnemonics=defaultBundle._res_RadioNormalMnemonics;
    protected String _res_ButtonCancel="Cancel";
    public static final  String _ButtonCancel=defaultBundle._res_ButtonCancel;
    protected String _res_Untitled="Untitled";
    public static final  String _Untitled=defaultBundle._res_Untitled;
    protected String _res_EditBookMarkMnemonic="E";
    public static final  String _EditBookMarkMnemonic=defaultBundle._res_EditBookMarkMnemonic;
    protected String _res_MoveUpMnemonic="U";
    public static final  String _MoveUpMnemonic=defaultBundle._res_MoveUpMnemonic;
    protected String _res_BackMnemonic="B";
    public static final  String _BackMnemonic=defaultBundle._res_BackMnemonic;
    protected String _res_HeaderFooterDateTime="Date/Time";
    public static final  String _HeaderFooterDateTime=defaultBundle._res_HeaderFooterDateTime;
    protected String _res_PrintsetupLabelLeftMnemonics="L";
    public static final  String _PrintsetupLabelLeftMnemonics=defaultBundle._res_PrintsetupLabelLeftMnemonics;
    protected String _res_OKButtonText="OK";
    public static final  String _OKButtonText=defaultBundle._res_OKButtonText;
    protected String _res_ButtonHelp="Help";
    public static final  String _ButtonHelp=defaultBundle._res_ButtonHelp;
    protected String _res_LabelTopMnemonics="T";
    public static final  String _LabelTopMnemonics=defaultBundle._res_LabelTopMnemonics;
    protected String _res_SizeLabelMnemonic="S";
    public static final  String _SizeLabelMnemonic=defaultBundle._res_SizeLabelMnemonic;
    protected String _res_RadioPortrait="Portrait";
    public static final  String _RadioPortrait=defaultBundle._res_RadioPortrait;
    protected String _res_RadioLandscape1Mnemonics="L";
    public static final  String _RadioLandscape1Mnemonics=defaultBundle._res_RadioLandscape1Mnemonics;
    /**
     * Trailing space, so a name appended directly follows after one space. With index.html the
     * result reads Loading index.html.
     */
    protected String _res_StatusLoading="Loading ";
    public static final  String _StatusLoading=defaultBundle._res_StatusLoading;
    protected String _res_CheckboxJobSheetsMnemonics="B";
    public static final  String _CheckboxJobSheetsMnemonics=defaultBundle._res_CheckboxJobSheetsMnemonics;
    protected String _res_HomeMnemonic="H";
    public static final  String _HomeMnemonic=defaultBundle._res_HomeMnemonic;
    protected String _res_NavNewSubsetMnemonic="S";
    public static final  String _NavNewSubsetMnemonic=defaultBundle._res_NavNewSubsetMnemonic;
    protected String _res_RadioColorMnemonics="C";
    public static final  String _RadioColorMnemonics=defaultBundle._res_RadioColorMnemonics;
    protected String _res_ShowToolbarMnemonic="T";
    public static final  String _ShowToolbarMnemonic=defaultBundle._res_ShowToolbarMnemonic;
    protected String _res_SearchProgressLabel="Searching in";
    public static final  String _SearchProgressLabel=defaultBundle._res_SearchProgressLabel;
    protected String _res_MasterIndexTab="Index";
    public static final  String _MasterIndexTab=defaultBundle._res_MasterIndexTab;
    protected String _res_LanguageLabel="Font for:";
    public static final  String _LanguageLabel=defaultBundle._res_LanguageLabel;
    protected String _res_JBuilderHelp="JBuilder Help Viewer";
    public static final  String _JBuilderHelp=defaultBundle._res_JBuilderHelp;
    /**
     * Holds a font description rather than display text: family, style and point size joined by
     * hyphens, here Dialog, PLAIN and 12. Changing it changes that description, not a visible
     * label.
     */
    protected String _res_HelpViewerFont="Dialog-PLAIN-12";
    public static final  String _HelpViewerFont=defaultBundle._res_HelpViewerFont;
    protected String _res_hostMnemonic="H";
    public static final  String _hostMnemonic=defaultBundle._res_hostMnemonic;
    protected String _res_RemoveAll="Remove All";
    public static final  String _RemoveAll=defaultBundle._res_RemoveAll;
    protected String _res_Close="Close";
    public static final  String _Close=defaultBundle._res_Close;
    protected String _res_RightHeaderLabelMnemonic="H";
    public static final  String _RightHeaderLabelMnemonic=defaultBundle._res_RightHeaderLabelMnemonic;
    protected String _res_MessageNoPrinter="No Printer";
    public static final  String _MessageNoPrinter=defaultBundle._res_MessageNoPrinter;
    protected String _res_LangChineseTraditiona="Chinese traditional";
    public static final  String _LangChineseTraditiona=defaultBundle._res_LangChineseTraditiona;
    protected String _res_PrintsetupLabelRight="Right";
    public static final  String _PrintsetupLabelRight=defaultBundle._res_PrintsetupLabelRight;
    protected String _res_NotTopic="Not in TOC tree";
    public static final  String _NotTopic=defaultBundle._res_NotTopic;
    /**
     * The four UntrustedSite entries are pieces of one message. Piece 1 ends with a blank line;
     * pieces 2 and 3 each carry two slots and end with a blank line; piece 4 ends with one line
     * break. Joining them in order 1, 2, 3, 4 puts each piece in its own paragraph. Pieces 2 and 3
     * must each be formatted with their own arguments before joining, since each numbers its slots
     * from {0}.
     */
    protected String _res_UntrustedSite1="The certificate is not trusted by you.\n\n";
    public static final  String _UntrustedSite1=defaultBundle._res_UntrustedSite1;
    protected String _res_shiftjis="Japanese (Shift_JIS)";
    public static final  String _shiftjis=defaultBundle._res_shiftjis;
    protected String _res_PageLayoutDialogTitle="Page Layout";
    public static final  String _PageLayoutDialogTitle=defaultBundle._res_PageLayoutDialogTitle;
    /**
     * The embedded line break between the two slots puts the second value on its own line. With A
     * and B as arguments, the piece becomes the lines "Issued by: A" and " to B", followed by a
     * blank line.
     */
    protected String _res_UntrustedSite2="  Issued by: {0} \n to {1}\n\n";
    public static final  String _UntrustedSite2=defaultBundle._res_UntrustedSite2;
    protected String _res_AnyMatchWordsMnemonics="L";
    public static final  String _AnyMatchWordsMnemonics=defaultBundle._res_AnyMatchWordsMnemonics;
    /**
     * Formatted separately from piece 2, so {0} and {1} here take their own values, the two ends
     * of the stated period. They are independent of the arguments given to piece 2.
     */
    protected String _res_UntrustedSite3="  Valid from: {0} to {1}\n\n";
    public static final  String _UntrustedSite3=defaultBundle._res_UntrustedSite3;
    /**
     * The last piece has a single trailing line break and no slot, so it needs no formatting
     * before being appended.
     */
    protected String _res_UntrustedSite4=" Do you want to trust this certificate?\n";
    public static final  String _UntrustedSite4=defaultBundle._res_UntrustedSite4;
    protected String _res_LabelSourceMnemonics="S";
    public static final  String _LabelSourceMnemonics=defaultBundle._res_LabelSourceMnemonics;
    protected String _res_LangKorean="Korean";
    public static final  String _LangKorean=defaultBundle._res_LangKorean;
    /**
     * One {0} slot; filled with a book name Guide, it reads Cannot merge database for Guide. .
     * with the text after the slot kept exactly as stored.
     */
    protected String _res_FileMergeFailedTitle="Cannot merge database for {0}. .";
    public static final  String _FileMergeFailedTitle=defaultBundle._res_FileMergeFailedTitle;
    protected String _res_MoveTop="Move to top";
    public static final  String _MoveTop=defaultBundle._res_MoveTop;
    protected String _res_MoveDownMnemonic="D";
    public static final  String _MoveDownMnemonic=defaultBundle._res_MoveDownMnemonic;
    protected String _res_PreviousTopicMnemonic="E";
    public static final  String _PreviousTopicMnemonic=defaultBundle._res_PreviousTopicMnemonic;
    protected String _res_AllBooks="All books";
    public static final  String _AllBooks=defaultBundle._res_AllBooks;
    /**
     * A one-character label, not a mnemonic, even though it is as short as the mnemonic entries.
     * _HelpButton just below is a separate entry.
     */
    protected String _res_MacHelpButton="?";
    public static final  String _MacHelpButton=defaultBundle._res_MacHelpButton;
    protected String _res_HelpButton="Help";
    public static final  String _HelpButton=defaultBundle._res_HelpButton;
    protected String _res_PanelTitlePrintRangle="Print range";
    public static final  String _PanelTitlePrintRangle=defaultBundle._res_PanelTitlePrintRangle;
    protected String _res_ButtonTrustAndSave="Trust and save";
    public static final  String _ButtonTrustAndSave=defaultBundle._res_ButtonTrustAndSave;
    protected String _res_UpCheckboxMnemonics="U";
    public static final  String _UpCheckboxMnemonics=defaultBundle._res_UpCheckboxMnemonics;
    protected String _res_RightMargin="Right:";
    public static final  String _RightMargin=defaultBundle._res_RightMargin;
    protected String _res_RadioLandscape="Landscape";
    public static final  String _RadioLandscape=defaultBundle._res_RadioLandscape;
    protected String _res_ForwardMnemonic="F";
    public static final  String _ForwardMnemonic=defaultBundle._res_ForwardMnemonic;
    protected String _res_FileCloseOtherTab="Close Other Tabs";
    public static final  String _FileCloseOtherTab=defaultBundle._res_FileCloseOtherTab;
    protected String _res_SearchProgressTitle="Search for exact match";
    public static final  String _SearchProgressTitle=defaultBundle._res_SearchProgressTitle;
    protected String _res_ShowNavPanelMnemonic="V";
    public static final  String _ShowNavPanelMnemonic=defaultBundle._res_ShowNavPanelMnemonic;
    protected String _res_CancelButton="Cancel";
    public static final  String _CancelButton=defaultBundle._res_CancelButton;
    protected String _res_FontDialogTitle="Default Font Setting";
    public static final  String _FontDialogTitle=defaultBundle._res_FontDialogTitle;
    protected String _res_LabelPriority="Priority:";
    public static final  String _LabelPriority=defaultBundle._res_LabelPriority;
    protected String _res_Remove="Remove";
    public static final  String _Remove=defaultBundle._res_Remove;
    protected String _res_OK="OK";
    public static final  String _OK=defaultBundle._res_OK;
    protected String _res_MatchWholeWordMnemonics="W";
    public static final  String _MatchWholeWordMnemonics=defaultBundle._res_MatchWholeWordMnemonics;
    protected String _res_Print="Print...";
    public static final  String _Print=defaultBundle._res_Print;
    protected String _res_CopyMnemonic="C";
    public static final  String _CopyMnemonic=defaultBundle._res_CopyMnemonic;
    protected String _res_LabelServiceNameMnemonics="S";
    public static final  String _LabelServiceNameMnemonics=defaultBundle._res_LabelServiceNameMnemonics;
    /**
     * The embedded line break splits the message into two lines, and the {0} slot comes before it,
     * so a long path lengthens only the first line. With /opt/help the first line reads Cannot
     * create files under /opt/help.
     */
    protected String _res_FileCreationFailedDes="Cannot create files under {0}. \nCheck if you have write access to it.";
    public static final  String _FileCreationFailedDes=defaultBundle._res_FileCreationFailedDes;
    protected String _res_MatchWholeWord="Match whole word ";
    public static final  String _MatchWholeWord=defaultBundle._res_MatchWholeWord;
    protected String _res_MoreOptions="Preferences...";
    public static final  String _MoreOptions=defaultBundle._res_MoreOptions;
    protected String _res_HeaderFooterBlank="Blank";
    public static final  String _HeaderFooterBlank=defaultBundle._res_HeaderFooterBlank;
    protected String _res_RadioMonochromeMnemonics="M";
    public static final  String _RadioMonochromeMnemonics=defaultBundle._res_RadioMonochromeMnemonics;
    protected String _res_ButtonTrust="Trust";
    public static final  String _ButtonTrust=defaultBundle._res_ButtonTrust;
    protected String _res_PageLayoutButton="Page layout...";
    public static final  String _PageLayoutButton=defaultBundle._res_PageLayoutButton;
    protected String _res_ProxyServerError="Proxy Server Error: Please check your proxy setting";
    public static final  String _ProxyServerError=defaultBundle._res_ProxyServerError;
    protected String _res_SelectAll="Select All";
    public static final  String _SelectAll=defaultBundle._res_SelectAll;
    protected String _res_MiddleFooterLabelMnemonic="I";
    public static final  String _MiddleFooterLabelMnemonic=defaultBundle._res_MiddleFooterLabelMnemonic;
    protected String _res_MoveBottom="Move to bottom";
    public static final  String _MoveBottom=defaultBundle._res_MoveBottom;
    protected String _res_OkButton="OK";
    public static final  String _OkButton=defaultBundle._res_OkButton;
    protected String _res_MoveUp="Move up";
    public static final  String _MoveUp=defaultBundle._res_MoveUp;
    protected String _res_SyncTocTooltip="Synchronize Table of Contents";
    public static final  String _SyncTocTooltip=defaultBundle._res_SyncTocTooltip;
    protected String _res_ResultsTitle="Results";
    public static final  String _ResultsTitle=defaultBundle._res_ResultsTitle;
    protected String _res_LeftMargin="Left:";
    public static final  String _LeftMargin=defaultBundle._res_LeftMargin;
    protected String _res_LeftFooterLabel="Left footer:";
    public static final  String _LeftFooterLabel=defaultBundle._res_LeftFooterLabel;
    protected String _res_HowToUseHelp="How To Use Help";
    public static final  String _HowToUseHelp=defaultBundle._res_HowToUseHelp;
    protected String _res_NoMatches="";
    public static final  String _NoMatches=defaultBundle._res_NoMatches;
    protected String _res_CheckboxCollateMnemonics="L";
    public static final  String _CheckboxCollateMnemonics=defaultBundle._res_CheckboxCollateMnemonics;
    protected String _res_RightFooterLabel="Right footer:";
    public static final  String _RightFooterLabel=defaultBundle._res_RightFooterLabel;
    protected String _res_MoveDown="Move down";
    public static final  String _MoveDown=defaultBundle._res_MoveDown;
    protected String _res_ShowURL="Show URL";
    public static final  String _ShowURL=defaultBundle._res_ShowURL;
    protected String _res_AnyMatchWords="At least one of ";
    public static final  String _AnyMatchWords=defaultBundle._res_AnyMatchWords;
    protected String _res_jisautodetect="Japanese (Auto-Detect)";
    public static final  String _jisautodetect=defaultBundle._res_jisautodetect;
    protected String _res_RadioNormal="Normal";
    public static final  String _RadioNormal=defaultBundle._res_RadioNormal;
    protected String _res_RadioOneSide="One side";
    public static final  String _RadioOneSide=defaultBundle._res_RadioOneSide;
    protected String _res_RadioDuplexMnemonics="P";
    public static final  String _RadioDuplexMnemonics=defaultBundle._res_RadioDuplexMnemonics;
    protected String _res_ViewSource="View Source";
    public static final  String _ViewSource=defaultBundle._res_ViewSource;
    protected String _res_TypeKeywords="Type keywords for search";
    public static final  String _TypeKeywords=defaultBundle._res_TypeKeywords;
    protected String _res_RadioLandscape1="Landscape";
    public static final  String _RadioLandscape1=defaultBundle._res_RadioLandscape1;
    protected String _res_LeftMarginMnemonics="L";
    public static final  String _LeftMarginMnemonics=defaultBundle._res_LeftMarginMnemonics;
    protected String _res_LabelJobNameMnemonics="J";
    public static final  String _LabelJobNameMnemonics=defaultBundle._res_LabelJobNameMnemonics;
    /**
     * Takes one argument in {0}. Formatted with a book name Guide, it reads Generating help
     * database for Guide.
     */
    protected String _res_GeneratingHelpData1="Generating help database for {0}";
    public static final  String _GeneratingHelpData1=defaultBundle._res_GeneratingHelpData1;
    protected String _res_RadioHigh="High";
    public static final  String _RadioHigh=defaultBundle._res_RadioHigh;
    protected String _res_Bookmarks="&Bookmarks";
    public static final  String _Bookmarks=defaultBundle._res_Bookmarks;
    protected String _res_FileCloseTabMnemonic="B";
    public static final  String _FileCloseTabMnemonic=defaultBundle._res_FileCloseTabMnemonic;
    protected String _res_Home="Home";
    public static final  String _Home=defaultBundle._res_Home;
    protected String _res_PreviousTopic="Previous Topic";
    public static final  String _PreviousTopic=defaultBundle._res_PreviousTopic;
    protected String _res_PanelTitleChromaticity="Chromaticity";
    public static final  String _PanelTitleChromaticity=defaultBundle._res_PanelTitleChromaticity;
    /**
     * {0} comes first. If MessageFormat fills it with an Integer such as 1234, it applies the
     * locale's number format, giving 1,234 sub indexes in an English locale. _TopicsFound further
     * down is built the same way.
     */
    protected String _res_SubindexLabel="{0} sub indexes";
    public static final  String _SubindexLabel=defaultBundle._res_SubindexLabel;
    protected String _res_HelpLoading="Please wait while Help System is loading...";
    public static final  String _HelpLoading=defaultBundle._res_HelpLoading;
    protected String _res_File="&File";
    public static final  String _File=defaultBundle._res_File;
    protected String _res_FindNextButton="Find next";
    public static final  String _FindNextButton=defaultBundle._res_FindNextButton;
    protected String _res_NewSubset="New subset...";
    public static final  String _NewSubset=defaultBundle._res_NewSubset;
    protected String _res_Cancel="Cancel";
    public static final  String _Cancel=defaultBundle._res_Cancel;
    protected String _res_Help="&Help";
    public static final  String _Help=defaultBundle._res_Help;
    protected String _res_NoneMatchWords="Without any of";
    public static final  String _NoneMatchWords=defaultBundle._res_NoneMatchWords;
    protected String _res_Browse="Browse...";
    public static final  String _Browse=defaultBundle._res_Browse;
    protected String _res_PrintPreviewMnemonic="V";
    public static final  String _PrintPreviewMnemonic=defaultBundle._res_PrintPreviewMnemonic;
    protected String _res_RadioButtonAll="All";
    public static final  String _RadioButtonAll=defaultBundle._res_RadioButtonAll;
    protected String _res_NavSearchTab="Search";
    public static final  String _NavSearchTab=defaultBundle._res_NavSearchTab;
    protected String _res_CloseButton="Close";
    public static final  String _CloseButton=defaultBundle._res_CloseButton;
    /**
     * The ampersand sits inside the word, after En, unlike &File or &Edit where it leads. The
     * stored text keeps it wherever it is placed, so a translation can put it before a different
     * letter.
     */
    protected String _res_Encoding="En&coding";
    public static final  String _Encoding=defaultBundle._res_Encoding;
    protected String _res_CheckboxPrintToFileMnemonics="F";
    public static final  String _CheckboxPrintToFileMnemonics=defaultBundle._res_CheckboxPrintToFileMnemonics;
    protected String _res_SearchWordsTitle="Search for words";
    public static final  String _SearchWordsTitle=defaultBundle._res_SearchWordsTitle;
    protected String _res_big5="Traditional Chinese (Big5)";
    public static final  String _big5=defaultBundle._res_big5;
    protected String _res_FontFamilyLabel="Font family:";
    public static final  String _FontFamilyLabel=defaultBundle._res_FontFamilyLabel;
    protected String _res_SyncTocMnemonic="S";
    public static final  String _SyncTocMnemonic=defaultBundle._res_SyncTocMnemonic;
    protected String _res_PrintPageLayout="Page Layout...";
    public static final  String _PrintPageLayout=defaultBundle._res_PrintPageLayout;
    /**
     * Describes a file filter only: the extension lists inside the parentheses here and in
     * _FileSuffixHtml are display text. Nothing in Res turns them into a filter, so editing them
     * does not change which files match.
     */
    protected String _res_FileSuffixXml="Xml Files(*.xml,*.dtd,*.xsl)";
    public static final  String _FileSuffixXml=defaultBundle._res_FileSuffixXml;
    protected String _res_NavNewSubset="New Subset...";
    public static final  String _NavNewSubset=defaultBundle._res_NavNewSubset;
    protected String _res_MatchCase="Match case";
    public static final  String _MatchCase=defaultBundle._res_MatchCase;
    protected String _res_FileNewTab="New Tab";
    public static final  String _FileNewTab=defaultBundle._res_FileNewTab;
    protected String _res_connectViaProxyMnemonic="C";
    public static final  String _connectViaProxyMnemonic=defaultBundle._res_connectViaProxyMnemonic;
    protected String _res_Reload="Reload";
    public static final  String _Reload=defaultBundle._res_Reload;
    protected String _res_ShowToolbar="Show Tool Bar";
    public static final  String _ShowToolbar=defaultBundle._res_ShowToolbar;
    protected String _res_RadioDraftMnemonics="D";
    public static final  String _RadioDraftMnemonics=defaultBundle._res_RadioDraftMnemonics;
    protected String _res_SubsetColumnTitle="Subset";
    public static final  String _SubsetColumnTitle=defaultBundle._res_SubsetColumnTitle;
    protected String _res_RadioMonochrome="Monochrome";
    public static final  String _RadioMonochrome=defaultBundle._res_RadioMonochrome;
    protected String _res_FileSuffixHtml="Html Files(*.html,*.htm,*.asp,*.jsp)";
    public static final  String _FileSuffixHtml=defaultBundle._res_FileSuffixHtml;
    protected String _res_ButtonProperties="Properties...";
    public static final  String _ButtonProperties=defaultBundle._res_ButtonProperties;
    protected String _res_HelpOptions="Help System Preferences";
    public static final  String _HelpOptions=defaultBundle._res_HelpOptions;
    protected String _res_LabelPriorityMnemonics="R";
    public static final  String _LabelPriorityMnemonics=defaultBundle._res_LabelPriorityMnemonics;
    protected String _res_FontsOptionsMnemonic="F";
    public static final  String _FontsOptionsMnemonic=defaultBundle._res_FontsOptionsMnemonic;
    protected String _res_ToolbarSubsetLabel="Book set";
    public static final  String _ToolbarSubsetLabel=defaultBundle._res_ToolbarSubsetLabel;
    protected String _res_Goto="Goto";
    public static final  String _Goto=defaultBundle._res_Goto;
    protected String _res_TopicsFound="{0} Topics Found";
    public static final  String _TopicsFound=defaultBundle._res_TopicsFound;
    protected String _res_ViewMenu="&View";
    public static final  String _ViewMenu=defaultBundle._res_ViewMenu;
    protected String _res_ZoomOut="Zoom Out";
    public static final  String _ZoomOut=defaultBundle._res_ZoomOut;
    protected String _res_GotoMnemonic="G";
    public static final  String _GotoMnemonic=defaultBundle._res_GotoMnemonic;
    protected String _res_AdressLabel="Adress";
    public static final  String _AdressLabel=defaultBundle._res_AdressLabel;
    protected String _res_AllOfWordsMnemonics="A";
    public static final  String _AllOfWordsMnemonics=defaultBundle._res_AllOfWordsMnemonics;
    protected String _res_RadioColor="Color";
    public static final  String _RadioColor=defaultBundle._res_RadioColor;
    protected String _res_NextTopicMnemonic="N";
    public static final  String _NextTopicMnemonic=defaultBundle._res_NextTopicMnemonic;
    protected String _res_portMnemonic="P";
    public static final  String _portMnemonic=defaultBundle._res_portMnemonic;
    protected String _res_LangJapanese="Japanese";
    public static final  String _LangJapanese=defaultBundle._res_LangJapanese;
    protected String _res_panelTitleScale="Scale";
    public static final  String _panelTitleScale=defaultBundle._res_panelTitleScale;
    protected String _res_ZoomInMnemonic="I";
    public static final  String _ZoomInMnemonic=defaultBundle._res_ZoomInMnemonic;
    protected String _res_ExitMnemonic="x";
    public static final  String _ExitMnemonic=defaultBundle._res_ExitMnemonic;
    /**
     * Differs from _FindinPage only by that entry's trailing ellipsis. The two are read
     * independently, so the dots belong to _FindinPage's text alone.
     */
    protected String _res_Find="Find in Page";
    public static final  String _Find=defaultBundle._res_Find;
    protected String _res_LabelTop="Top";
    public static final  String _LabelTop=defaultBundle._res_LabelTop;
    protected String _res_RadioTumble="Tumble";
    public static final  String _RadioTumble=defaultBundle._res_RadioTumble;
    protected String _res_ShowUrlMnemonic="S";
    public static final  String _ShowUrlMnemonic=defaultBundle._res_ShowUrlMnemonic;
    protected String _res_TitlePrinting="Printing";
    public static final  String _TitlePrinting=defaultBundle._res_TitlePrinting;
    /**
     * The language-script names for the font dialog (LangLatin1, LangLatin2, LangJapanese,
     * LangKorean and the two Chinese entries) are display text. Their field names are the keys
     * findString uses.
     */
    protected String _res_LangLatin1="Western European";
    public static final  String _LangLatin1=defaultBundle._res_LangLatin1;
    protected String _res_LangLatin2="Central European";
    public static final  String _LangLatin2=defaultBundle._res_LangLatin2;
    protected String _res_DownCheckboxMnemonics="D";
    public static final  String _DownCheckboxMnemonics=defaultBundle._res_DownCheckboxMnemonics;
    protected String _res_HowToUseHelpMnemonic="H";
    public static final  String _HowToUseHelpMnemonic=defaultBundle._res_HowToUseHelpMnemonic;
    protected String _res_RadioButtonSelectionOnly="Selection only";
    public static final  String _RadioButtonSelectionOnly=defaultBundle._res_RadioButtonSelectionOnly;
    protected String _res_MiddleHeaderLabel="Middle header:";
    public static final  String _MiddleHeaderLabel=defaultBundle._res_MiddleHeaderLabel;
    protected String _res_ScaleMnemonics="S";
    public static final  String _ScaleMnemonics=defaultBundle._res_ScaleMnemonics;
    protected String _res_SortByLabel="Sort by";
    public static final  String _SortByLabel=defaultBundle._res_SortByLabel;
    protected String _res_PanelPrinters="Printers";
    public static final  String _PanelPrinters=defaultBundle._res_PanelPrinters;
    protected String _res_PrintPreview="Print Preview...";
    public static final  String _PrintPreview=defaultBundle._res_PrintPreview;
    protected String _res_FindDialogTitle="Find Text in Current Topic";
    public static final  String _FindDialogTitle=defaultBundle._res_FindDialogTitle;
    protected String _res_BrowseMnemonic="B";
    public static final  String _BrowseMnemonic=defaultBundle._res_BrowseMnemonic;
    protected String _res_LabelNumberOfCopis="Number of copies:";
    public static final  String _LabelNumberOfCopis=defaultBundle._res_LabelNumberOfCopis;
    protected String _res_RadioDraft="Draft";
    public static final  String _RadioDraft=defaultBundle._res_RadioDraft;
    protected String _res_RadioOneSideMnemonics="O";
    public static final  String _RadioOneSideMnemonics=defaultBundle._res_RadioOneSideMnemonics;
    protected String _res_Help_Viewer_Add="Help Viewer - Add Bookmark";
    public static final  String _Help_Viewer_Add=defaultBundle._res_Help_Viewer_Add;
    protected String _res_PrintMnemonic="P";
    public static final  String _PrintMnemonic=defaultBundle._res_PrintMnemonic;
    protected String _res_useSimpleDialogMnemonic="U";
    public static final  String _useSimpleDialogMnemonic=defaultBundle._res_useSimpleDialogMnemonic;
    protected String _res_NoSorting="No sorting";
    public static final  String _NoSorting=defaultBundle._res_NoSorting;
    protected String _res_FindTextLabelMnemonics="T";
    public static final  String _FindTextLabelMnemonics=defaultBundle._res_FindTextLabelMnemonics;
    protected String _res_LanguageLabelMnemonic="T";
    public static final  String _LanguageLabelMnemonic=defaultBundle._res_LanguageLabelMnemonic;
    protected String _res_FileNewTabMnemonic="T";
    public static final  String _FileNewTabMnemonic=defaultBundle._res_FileNewTabMnemonic;
    protected String _res_LeftHeaderLabelMnemonic="E";
    public static final  String _LeftHeaderLabelMnemonic=defaultBundle._res_LeftHeaderLabelMnemonic;
    protected String _res_ksc5601="Korean (KSC_5601)";
    public static final  String _ksc5601=defaultBundle._res_ksc5601;
    protected String _res_LoadingError="Loading Error";
    public static final  String _LoadingError=defaultBundle._res_LoadingError;
    /**
     * Ends with a colon and a space, leaving room for text appended after it. Appending an error
     * message X gives Cannot start HelpViewer runtime process: X.
     */
    protected String _res_CannotStartHelpViewerRuntimer="Cannot start HelpViewer runtime process: ";
    public static final  String _CannotStartHelpViewerRuntimer=defaultBundle._res_CannotStartHelpViewerRuntimer;
    protected String _res_ButtonSetup="Setup...";
    public static final  String _ButtonSetup=defaultBundle._res_ButtonSetup;
    /**
     * One {0} slot holds the bookmark limit, and an embedded line break starts the second sentence
     * on a new line. With 15 it begins You have now exceeded the maximum number of 15 bookmarks on
     * the menu. If this passes through MessageFormat, any apostrophe a translation adds must be
     * doubled, since a single quote starts a quoted section there.
     */
    protected String _res_You_have_now_exceeded="You have now exceeded the maximum number of {0} bookmarks on the menu, but bookmarks will continue to be added.\nUse the Edit Bookmarks dialog box to rearrange, remove, or goto a bookmark.";
    public static final  String _You_have_now_exceeded=defaultBundle._res_You_have_now_exceeded;
    protected String _res_CopiesTitle="Copies";
    public static final  String _CopiesTitle=defaultBundle._res_CopiesTitle;
    protected String _res_AvailablBooks="Available books";
    public static final  String _AvailablBooks=defaultBundle._res_AvailablBooks;
    protected String _res_BookMarkColumnName="Bookmark Name";
    public static final  String _BookMarkColumnName=defaultBundle._res_BookMarkColumnName;
    protected String _res_LabelToMnemonics="T";
    public static final  String _LabelToMnemonics=defaultBundle._res_LabelToMnemonics;
    protected String _res_RegularExpression="Regular expressions";
    public static final  String _RegularExpression=defaultBundle._res_RegularExpression;
    protected String _res_DialogTitleOverwrite="overwrite";
    public static final  String _DialogTitleOverwrite=defaultBundle._res_DialogTitleOverwrite;
    protected String _res_FindInPageMnemonic="F";
    public static final  String _FindInPageMnemonic=defaultBundle._res_FindInPageMnemonic;
    protected String _res_SortHeadingFirst="First if heading matched";
    public static final  String _SortHeadingFirst=defaultBundle._res_SortHeadingFirst;
    protected String _res_TaskTab="Tasks";
    public static final  String _TaskTab=defaultBundle._res_TaskTab;
    protected String _res_PlainText="Search html as plain text";
    public static final  String _PlainText=defaultBundle._res_PlainText;
    protected String _res_CheckboxJobSheets="Job sheets";
    public static final  String _CheckboxJobSheets=defaultBundle._res_CheckboxJobSheets;
    protected String _res_HeaderFooterURL="URL";
    public static final  String _HeaderFooterURL=defaultBundle._res_HeaderFooterURL;
    protected String _res_JBuilderHostName="JBuilder";
    public static final  String _JBuilderHostName=defaultBundle._res_JBuilderHostName;
    protected String _res_PrintsetupLabelRightMnemonics="R";
    public static final  String _PrintsetupLabelRightMnemonics=defaultBundle._res_PrintsetupLabelRightMnemonics;
    protected String _res_SubsetLabelMnemonics="E";
    public static final  String _SubsetLabelMnemonics=defaultBundle._res_SubsetLabelMnemonics;
    protected String _res_YesButton="Yes";
    public static final  String _YesButton=defaultBundle._res_YesButton;
    /**
     * Begins with a space like _UnitInch. New pairs may be added anywhere after defaultBundle,
     * provided each follows the same protected-field and static-copy pattern.
     */
    protected String _res_UnitMM=" (mm)";
    public static final  String _UnitMM=defaultBundle._res_UnitMM;

    /**
     * Returns null for every key, so this bundle answers no key lookup by itself; the text is held
     * in the fields instead. A getString call on it falls through to the parent bundle, if there
     * is one, and otherwise ends in MissingResourceException.
     */
    protected Object handleGetObject(String str) { return null; }
    /**
     * Returns null rather than an enumeration. The entries are reached by field name, through the
     * constants or findString, not by listing keys.
     */
    public Enumeration getKeys() { return null; }
    /**
     * Runs during Res's own static initialization, called from the initializer of defaultBundle,
     * before any constant has been set.
     */
    private static Res createBundle() {
      // Both failure modes land in the catch below: MissingResourceException when no bundle is
      // found, and ClassCastException when the bundle found is not a Res, such as one loaded from
      // a properties file.
      try {
        // Looks up the base name equal to this class's own name under the default locale. For a
        // locale such as ja_JP, the candidate names carrying that locale are tried before the base
        // name, so a locale-named subclass can be returned. With no such match, Res itself can be
        // instantiated through its implicit public no-argument constructor while Res is still
        // initializing. That works because the instance initializers assign only instance fields
        // and read no static field.
        return (Res) ResourceBundle.getBundle("com.borland.primetime.help.viewer.Res");
      } catch (Exception e) {
        // The fallback instance carries the English text from the field initializers. A failed
        // lookup therefore still yields usable defaults instead of leaving defaultBundle unset.
        return new Res();
      }
    }
    // Looks up the public constant named "_" + name by reflection; null if there is none.
    public static String findString(String name) {
      // The empty catch below swallows every failure and turns it into the null return at the end,
      // including NoSuchFieldException for an unknown name.
      try {
        // The argument is the constant's name without its leading underscore: findString("Copy")
        // looks for _Copy and returns its text. A name that already starts with an underscore gets
        // a second one, so "_Copy" becomes "__Copy", matches nothing and yields null. A null
        // argument becomes the text _null.
        String fieldName = "_" + name;
        // getDeclaredField searches only fields declared in Res itself, protected and private ones
        // included, and skips inherited ones. Matching is case-sensitive, so findString("copy")
        // does not find _Copy.
        Field field = Res.class.getDeclaredField(fieldName);
        // get(null) succeeds only for static fields. For an instance field such as _res_Copy,
        // reached by findString("res_Copy"), it throws NullPointerException, which the catch turns
        // into null, so only the public static constants can be returned. The cast succeeds for
        // every static field reachable here, because each static field whose name starts with an
        // underscore is a String.
        return (String) field.get(null);
      } catch (Exception ex) { }
      // Reached both for an unknown name and for any reflection failure, so a null result does not
      // say which of the two happened.
      return null;
    }

  }
