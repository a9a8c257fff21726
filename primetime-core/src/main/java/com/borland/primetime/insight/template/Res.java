/*
 * Loads the localized strings of the code template feature from the ResTable resource bundle and
 * keeps each one in a package-private constant, read by its position in the bundle's string array.
 * Class initialization runs in three steps: it loads the bundle, checks the bundle's CRC32 field
 * against the expected value, and only then reads the constants, so a mismatched bundle fails
 * before any string is used. The nested Table type is the base of that bundle. It keeps its text
 * in an array and offers lookup and MessageFormat formatting by index rather than by key.
 * getString returns a string by index at run time, and getStringById looks one up through a
 * helper, returning null if that lookup fails.
 */
package com.borland.primetime.insight.template;

import com.fourthpass.runtimejb.a;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res {
  /**
   * Starts as null; getStringById stores Res.class here on its first call, and later calls reuse
   * it.
   */
  static Class resClass;
  /**
   * The CRC a loaded table must carry. Table's CRC32 field and getCRC32 both read this same
   * constant.
   */
  private static final long expectedCrc32=23233417L;

  /**
   * Must stay above the static block and the constants, because static initializers run in textual
   * order. If no bundle is found, getBundle throws MissingResourceException. If the bundle found
   * is not a Table, the cast throws ClassCastException. Either way, class initialization fails.
   */
  static final Table resourceBundle = (Table)ResourceBundle.getBundle ("com.borland.primetime.insight.template.ResTable");
  static {
    // The value read from the loaded table. It is set to 0 if reading it fails.
    long rCrc;
    try {
      rCrc = resourceBundle.CRC32;
    } catch (Exception ex) {
      rCrc = 0;
    }//try
    // A nonzero CRC that differs from expectedCrc32 throws during class initialization, so Res
    // cannot be used, and the JVM reports NoClassDefFoundError on later attempts. For example, a
    // table that leaves CRC32 at its default passes, a table holding any other nonzero value
    // fails, and a table holding 0 skips the check.
    if ( (rCrc != 0) && (rCrc!=expectedCrc32) )
      throw new MissingResourceException("Mismatching resources","com.borland.primetime.insight.template.ResTable",null);
  }//static

           /**
            * Each constant is read once, during class initialization, through Table.getString. An
            * index past the end of the table's array therefore gives the fallback text, id plus
            * index, instead of throwing. The table fixes which index holds which text; the order
            * has nothing to do with the names.
            */
           static final String addInputMethodListener                   =resourceBundle.getString( 0);
           static final String descriptionPrompt                        =resourceBundle.getString( 1);
           static final String addListSelectionListener                 =resourceBundle.getString( 2);
           static final String deleteTemplateConfirm                    =resourceBundle.getString( 3);
           static final String jndiLookup                               =resourceBundle.getString( 4);
           static final String addPopupMenuListener                     =resourceBundle.getString( 5);
           static final String traverseWithIterator                     =resourceBundle.getString( 6);
           static final String nameCaption                              =resourceBundle.getString( 7);
           static final String forNoBraces                              =resourceBundle.getString( 8);
           static final String traverseEnumeration                      =resourceBundle.getString( 9);
           static final String ifStatement                              =resourceBundle.getString(10);
           static final String addTreeWillExpandListener                =resourceBundle.getString(11);
           static final String templateNamePrompt                       =resourceBundle.getString(12);
           static final String sessionBeanResolverMethods               =resourceBundle.getString(13);
           static final String forLoopWithIterator                      =resourceBundle.getString(14);
           static final String addCaretListener                         =resourceBundle.getString(15);
           static final String addAdjustmentListener                    =resourceBundle.getString(16);
           static final String invokeLaterRunnable                      =resourceBundle.getString(17);
           static final String tryCatchTrace                            =resourceBundle.getString(18);
           static final String addTreeModelListener                     =resourceBundle.getString(19);
           static final String classDeclarationPublic                   =resourceBundle.getString(20);
           static final String addMenuKeyListener                       =resourceBundle.getString(21);
           static final String editEllipsis                             =resourceBundle.getString(22);
           static final String ifStatementNoBraces                      =resourceBundle.getString(23);
           static final String simpleMain                               =resourceBundle.getString(24);
           static final String addInternalFrameListener                 =resourceBundle.getString(25);
           static final String printToSystemErr                         =resourceBundle.getString(26);
           static final String addMouseListener                         =resourceBundle.getString(27);
           static final String tryCatchThrowEjbException                =resourceBundle.getString(28);
           static final String synchronizedBlock                        =resourceBundle.getString(29);
           static final String ifElseIf                                 =resourceBundle.getString(30);
           static final String addKeyListener                           =resourceBundle.getString(31);
           static final String tryFinally                               =resourceBundle.getString(32);
           static final String addCodeTemplate                          =resourceBundle.getString(33);
           static final String codeCaption                              =resourceBundle.getString(34);
           static final String addListDataListener                      =resourceBundle.getString(35);
           static final String addChangeListener                        =resourceBundle.getString(36);
           static final String editCodeTemplate                         =resourceBundle.getString(37);
           static final String templateAlreadyExists                    =resourceBundle.getString(38);
           static final String javaDocComment                           =resourceBundle.getString(39);
           static final String addAwtEventListener                      =resourceBundle.getString(40);
           static final String arrayTraversal                           =resourceBundle.getString(41);
           static final String printToSystemErrAlt                      =resourceBundle.getString(42);
           static final String todoTag                                  =resourceBundle.getString(43);
           static final String addContainerListener                     =resourceBundle.getString(44);
           static final String confirmDeletion                          =resourceBundle.getString(45);
           static final String descriptionCaption                       =resourceBundle.getString(46);
           static final String addAccelerator                           =resourceBundle.getString(47);
           static final String addItemListener                          =resourceBundle.getString(48);
           static final String addTableColumnModelListener              =resourceBundle.getString(49);
           static final String addDocumentListener                      =resourceBundle.getString(50);
           static final String sessionBeanEjb20Methods                  =resourceBundle.getString(51);
           static final String implementMouseMotionListener             =resourceBundle.getString(52);
           static final String tryThreadSleep                           =resourceBundle.getString(53);
           static final String descriptionBlankError                    =resourceBundle.getString(54);
           static final String tryCatch                                 =resourceBundle.getString(55);
           static final String ifInstanceof                             =resourceBundle.getString(56);
           static final String addBeanContextServicesListener           =resourceBundle.getString(57);
           static final String whileLoop                                =resourceBundle.getString(58);
           static final String ejbRefLookupString                       =resourceBundle.getString(59);
           static final String addTextListener                          =resourceBundle.getString(60);
           static final String deleteLabel                              =resourceBundle.getString(61);
           static final String addMenuListener                          =resourceBundle.getString(62);
           static final String addDragGestureListener                   =resourceBundle.getString(63);
           static final String portableRemoteObjectNarrow               =resourceBundle.getString(64);
           static final String addVetoableChangeListener                =resourceBundle.getString(65);
           static final String newSwingTimer                            =resourceBundle.getString(66);
           static final String templateNameBlankError                   =resourceBundle.getString(67);
           static final String addDropTargetListener                    =resourceBundle.getString(68);
           static final String basicEqualsFunction                      =resourceBundle.getString(69);
           static final String addEllipsis                              =resourceBundle.getString(70);
           static final String whileNoBraces                            =resourceBundle.getString(71);
           static final String addTreeExpansionListener                 =resourceBundle.getString(72);
           static final String importStatements                         =resourceBundle.getString(73);
           static final String templatesCaption                         =resourceBundle.getString(74);
           static final String addTableModelListener                    =resourceBundle.getString(75);
           static final String ifElseIfElse                             =resourceBundle.getString(76);
           static final String addDragSourceListener                    =resourceBundle.getString(77);
           static final String addActionListener                        =resourceBundle.getString(78);
           static final String addMenuDragMouseListener                 =resourceBundle.getString(79);
           static final String addTreeSelectionListener                 =resourceBundle.getString(80);
           static final String editAccelerator                          =resourceBundle.getString(81);
           static final String switchStatement                          =resourceBundle.getString(82);
           static final String initOpenToolName                         =resourceBundle.getString(83);
           static final String addHyperlinkListener                     =resourceBundle.getString(84);
           static final String tryCatchFinally                          =resourceBundle.getString(85);
           static final String addAncestorListener                      =resourceBundle.getString(86);
           static final String addFocusListener                         =resourceBundle.getString(87);
           static final String miscellaneous                            =resourceBundle.getString(88);
           static final String invalidTemplateName                      =resourceBundle.getString(89);
           static final String deleteAccelerator                        =resourceBundle.getString(90);
           static final String addCellEditorListener                    =resourceBundle.getString(91);
           static final String ifElse                                   =resourceBundle.getString(92);
           static final String addMouseMotionListener                   =resourceBundle.getString(93);
           static final String switchStatementWithDefault               =resourceBundle.getString(94);
           static final String addWindowListener                        =resourceBundle.getString(95);
           static final String expandWordHelp                           =resourceBundle.getString(96);
           static final String addBeanContextMembershipListener         =resourceBundle.getString(97);
           static final String macrosAccelerator                        =resourceBundle.getString(98);
           static final String addUndoableEditListener                  =resourceBundle.getString(99);
           static final String errorTitle                               =resourceBundle.getString(100);
           static final String tryCatchTraceFinally                     =resourceBundle.getString(101);
           static final String basicCloneFunction                       =resourceBundle.getString(102);
           static final String addComponentListener                     =resourceBundle.getString(103);
           static final String addPropertyChangeListener                =resourceBundle.getString(104);
           static final String codeAccelerator                          =resourceBundle.getString(105);
           static final String templates                                =resourceBundle.getString(106);
           static final String forBlock                                 =resourceBundle.getString(107);
           static final String codeTemplatePreferences                  =resourceBundle.getString(108);
           static final String printToSystemOut                         =resourceBundle.getString(109);
           static final String addBeanContextServicesListenerAlt        =resourceBundle.getString(110);
           static final String addBeanContextMembershipListenerAlt      =resourceBundle.getString(111);
           static final String insertMacro                              =resourceBundle.getString(112);
           static final String insertMacroEllipsis                      =resourceBundle.getString(113);
           static final String identifierHilight                        =resourceBundle.getString(114);
           static final String linkedEditBackground                     =resourceBundle.getString(115);
           static final String templateAccelerator                      =resourceBundle.getString(116);
           static final String macrosCaption                            =resourceBundle.getString(117);
           static final String common                                   =resourceBundle.getString(118);
           static final String templatesForAllFileTypes                 =resourceBundle.getString(119);
           static final String insertMacroEllipsisAlt                   =resourceBundle.getString(120);
           static final String insertMacroAlt                           =resourceBundle.getString(121);
           static final String selectionPlaceholder                     =resourceBundle.getString(122);
           static final String currentFile                              =resourceBundle.getString(123);
           static final String selectionPlaceholderAlt                  =resourceBundle.getString(124);
           static final String currentLineVariable                      =resourceBundle.getString(125);
           static final String selectionVariable                        =resourceBundle.getString(126);
           static final String currentFileVariable                      =resourceBundle.getString(127);
           /**
            * The highest index is 128, so the table must hold at least 129 strings for every
            * constant to get real text. With 120 strings, for example, this constant would be
            * "com.borland.primetime.insight.template.Res.Table128".
            */
           static final String currentLineNumber                        =resourceBundle.getString(128);

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so callers need
   * no catch. The original message is kept.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * The base class of the loaded bundle. Its strings array holds the text by position, and every
   * lookup in this class goes through that array.
   */
  public static class Table extends ResourceBundle {
          /**
           * Starts at expectedCrc32, so a subclass that never assigns this field passes the check
           * in Res's static block.
           */
          public      long     CRC32  = expectedCrc32;
          public      String[] strings;
    /**
     * Each format overload puts its arguments into the pattern at the given index using
     * MessageFormat. For example, the pattern "{0} of {1}" with "a" and "b" gives "a of b". Unlike
     * getString, these overloads have no fallback: a bad index throws
     * ArrayIndexOutOfBoundsException, and a null array throws NullPointerException.
     */
    public final String format(int index,Object p0,Object p1,Object p2){
          return MessageFormat.format(strings[index],p0,p1,p2); }
    public final    String format(int index,Object p0,Object p1){
          return MessageFormat.format(strings[index],p0,p1); }
    public final    String format(int index,Object p0){
          return MessageFormat.format(strings[index],p0); }
    public final    String format(int index,Object[] p){
          return MessageFormat.format(strings[index],p); }
    /**
     * Both methods return null, so this table itself has no keys, and a string-keyed lookup such
     * as getString(String) finds nothing here. Text is reached only through the int-indexed
     * methods.
     */
    public Enumeration getKeys(){ return null; }
    protected Object handleGetObject(String k){return null; }
          /**
           * The prefix of the fallback text that getString(int) returns. It is set in the instance
           * initializer on the next line.
           */
          public String id;
          {id = "com.borland.primetime.insight.template.Res.Table";}
    /**
     * Any exception, whether an index out of range or a null array, gives id followed by the
     * index. For example, index 5 with an empty array gives
     * "com.borland.primetime.insight.template.Res.Table5".
     */
    public String getString(int index){
       try { return strings[index]; }
       catch (Exception ex) { return id+index; }
    }
          /**
           * Both methods are static and return fixed values, so they do not reflect a particular
           * instance's CRC32 or id fields.
           */
          public  static long getCRC32()                    {return expectedCrc32;}
          public  static String getId                ()     {return "package com.borland.primetime.insight.template; res";}
  }//Res.Table class

  /**
   * Passes the index to the shared table, so an unknown index gets the same id-plus-index fallback
   * as the constants.
   */
  public static String getString(int p0) {
    return resourceBundle.getString(p0);
  }

  /**
   * Builds the name "_" + id and passes it, with the Res class, to the helper. Any exception,
   * including a failed cast to String, makes the method return null.
   */
  public static String getStringById (String id) {
    try {
      // The local variable shadows the static field. On the first call it stores Res.class in the
      // static field for later calls to reuse.
      Class resClass = Res.resClass!=null ? Res.resClass : (Res.resClass=Res.class);
      return (String)a.a(resClass,"_"+id).get(null);
    } catch (Exception ex){
      return null;
    }
  }
}//class Res
