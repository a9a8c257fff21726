package com.borland.primetime.node.ui;

import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;

import java.awt.Image;

import javax.swing.Icon;

/**
 * FileTypeIcons contains references to icons commonly seen by JBuilder. These
 * icons are useful for displaying in places where you want to show a file.
 */
public class FileTypeIcons {
  /**
   * Filled on first use by the IMAGE_FILETYPES initializer and used to locate the image resource.
   */
  static Class referenceClass; // Something in this package to use for obtaining resources

  public static final Icon ICON_AIFF;
  public static final Icon ICON_BINARY;
  public static final Icon ICON_C;
  public static final Icon ICON_C_PLUS_PLUS;
  public static final Icon ICON_CSS;
  public static final Icon ICON_DCW;
  public static final Icon ICON_DFM;
  public static final Icon ICON_DPK;
  public static final Icon ICON_DPR;
  public static final Icon ICON_DTD;
  public static final Icon ICON_EJB;
  public static final Icon ICON_EXE;
  public static final Icon ICON_GIF;
  public static final Icon ICON_HTML;
  public static final Icon ICON_IDL;
  public static final Icon ICON_INF;
  public static final Icon ICON_JAVA;
  public static final Icon ICON_JS;
  public static final Icon ICON_JCCI;
  public static final Icon ICON_JDS;
  public static final Icon ICON_JMS;
  public static final Icon ICON_JNDI;
  public static final Icon ICON_JPG;
  public static final Icon ICON_JSP;
  public static final Icon ICON_MAP;
  public static final Icon ICON_MIDI;
  public static final Icon ICON_MMP;
  public static final Icon ICON_PAS;
  public static final Icon ICON_PKG;
  public static final Icon ICON_PNG;
  public static final Icon ICON_SQL;
  public static final Icon ICON_SQLJ;
  public static final Icon ICON_TLD;
  public static final Icon ICON_TXT;
  public static final Icon ICON_WAV;
  public static final Icon ICON_WML;
  public static final Icon ICON_XML;
  public static final Icon ICON_XSD;
  public static final Icon ICON_XSL;
  public static final Icon ICON_XSP;
  public static final Icon ICON_ZIP;
  private static final Icons.IconFactory disabledIconFactory;
  private static final Icons.IconFactory iconFactory;

  /**
   * The image containing all of the file type icons. These icons are 16x16 in size.
   * The order of the icons is: aiff, binary, c, cxx, css, dcw, dfm, dpk, dpr, dtd, ejb, exe, gif, html,
   * idl, inf, java, js, jcci, jds, jms, jndi, jpg, jsp, map, midi, mmp, pas, pkg, png, sql, sqlj, tld,
   * txt, wav, wml, xml, xsd, xsl, xsp, zip.
   **/
  public static final Image IMAGE_FILETYPES = Images.getImage(referenceClass != null ? referenceClass : (referenceClass = classForName("com.borland.primetime.node.ui.FileTypeIcons")), "filetypes16.gif");
  public static final Image IMAGE_FILETYPES_DISABLED;

  /**
   * Slices the file type image into the individual 16 pixel icons.
   */
  static {
    // Static initializers run in source order. IMAGE_FILETYPES is declared above this block and is
    // therefore loaded first; moving the block above that declaration would make it read null.
    IMAGE_FILETYPES_DISABLED = Images.getDisabledImage(IMAGE_FILETYPES);
    // The strip is cut into 16-pixel cells, and getIcon(n) takes cell n. With 41 icons (indices 0
    // to 40), the image must span at least 41 x 16 = 656 pixels along the strip.
    iconFactory = Icons.getIconFactory(IMAGE_FILETYPES, 16);
    disabledIconFactory = Icons.getIconFactory(IMAGE_FILETYPES_DISABLED, 16);

    // The indices must follow the order listed above IMAGE_FILETYPES. Inserting an icon into the
    // image shifts every later index.
    ICON_AIFF = iconFactory.getIcon(0);
    ICON_BINARY = iconFactory.getIcon(1);
    ICON_C = iconFactory.getIcon(2);
    ICON_C_PLUS_PLUS = iconFactory.getIcon(3);
    ICON_CSS = iconFactory.getIcon(4);
    ICON_DCW = iconFactory.getIcon(5);
    ICON_DFM = iconFactory.getIcon(6);
    ICON_DPK = iconFactory.getIcon(7);
    ICON_DPR = iconFactory.getIcon(8);
    ICON_DTD = iconFactory.getIcon(9);
    ICON_EJB = iconFactory.getIcon(10);
    ICON_EXE = iconFactory.getIcon(11);
    ICON_GIF = iconFactory.getIcon(12);
    ICON_HTML = iconFactory.getIcon(13);
    ICON_IDL = iconFactory.getIcon(14);
    ICON_INF = iconFactory.getIcon(15);
    ICON_JAVA = iconFactory.getIcon(16);
    ICON_JS = iconFactory.getIcon(17);
    ICON_JCCI = iconFactory.getIcon(18);
    ICON_JDS = iconFactory.getIcon(19);
    ICON_JMS = iconFactory.getIcon(20);
    ICON_JNDI = iconFactory.getIcon(21);
    ICON_JPG = iconFactory.getIcon(22);
    ICON_JSP = iconFactory.getIcon(23);
    ICON_MAP = iconFactory.getIcon(24);
    ICON_MIDI = iconFactory.getIcon(25);
    ICON_MMP = iconFactory.getIcon(26);
    ICON_PAS = iconFactory.getIcon(27);
    ICON_PKG = iconFactory.getIcon(28);
    ICON_PNG = iconFactory.getIcon(29);
    ICON_SQL = iconFactory.getIcon(30);
    ICON_SQLJ = iconFactory.getIcon(31);
    ICON_TLD = iconFactory.getIcon(32);
    ICON_TXT = iconFactory.getIcon(33);
    ICON_WAV = iconFactory.getIcon(34);
    ICON_WML = iconFactory.getIcon(35);
    ICON_XML = iconFactory.getIcon(36);
    ICON_XSD = iconFactory.getIcon(37);
    ICON_XSL = iconFactory.getIcon(38);
    ICON_XSP = iconFactory.getIcon(39);
    ICON_ZIP = iconFactory.getIcon(40);
  }

  /**
   * Turns the checked ClassNotFoundException into an Error so the lookup can run inside a static
   * field initializer.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
