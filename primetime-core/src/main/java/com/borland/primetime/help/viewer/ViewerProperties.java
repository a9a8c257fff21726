/*
 * Keeps the help viewer's user settings in one shared object that is created on first use and
 * backed by an XML file named HelpProperties.xml in a settings directory. The constructor runs
 * three steps in a fixed order. It fills in defaults based on screen size. It makes sure the file
 * exists, copying one in from a URL, a default directory or a classpath resource. It then parses
 * the file and overwrites each default that has a readable value. The parsed document is held
 * behind a soft reference, so the bookset, print and font loaders can reuse it rather than parse
 * the file again while memory allows. getConfigDoc builds a fresh document from the current field
 * values and from the print, font and bookset managers, and save writes that document back over
 * the file.
 */
package com.borland.primetime.help.viewer;

import com.borland.primetime.help.common.ConsoleOut;
import com.borland.primetime.help.common.SkuData;
import com.borland.primetime.help.util.Util;

import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Only getProperties creates an instance, through the private constructor, so all callers share
 * one set of values and one settings file.
 */
public class ViewerProperties {
  /**
   * Used for a case-insensitive comparison, so "TRUE" and "True" in the file both count as true
   * for separateVM.
   */
  private static String TRUE_STRING = Boolean.TRUE.toString();
  private static String FALSE_STRING = Boolean.FALSE.toString();

  /**
   * Stays null until the first getProperties call, and save does nothing while it is null.
   */
  private static ViewerProperties instance = null;

  private static final String SETTING_FILE_NAME = "HelpProperties.xml";
  /**
   * When this is set before the settings file is created, its content is copied first, ahead of
   * the default-directory property and the bundled resource.
   */
  private static URL defaultSettingsUrl = null;
  /**
   * setSettingsDir stores this with forward slashes and a trailing slash; while it is null,
   * ensureSettingsFile works out a directory itself.
   */
  private static String settingsDir = null;

  /**
   * The last parsed settings document. The garbage collector may clear it, and the loader methods
   * then parse the file again.
   */
  private SoftReference settingsDocRef = null;
  /**
   * Set for the duration of ensureSettingsFile, so a nested call returns at once instead of
   * repeating the directory search and copy.
   */
  private boolean initializing = false;

  /**
   * Built on the first getSettingFile call and reused afterwards, so changing settingsDir later
   * does not move the file.
   */
  private File settingFile = null;

  /**
   * Main frame geometry in pixels; initDefaults sizes it from the screen, and the file may
   * override it.
   */
  private int frameWidth, frameHeight, frameX, frameY, frameSplitOffset;
  private int dialogWidth, dialogHeight, dialogX, dialogY;
  private int maxMenuBookmarks;
  private boolean dialogOnF1;
  private boolean separateVM;
  private boolean useProxy;

  private String proxyHost;
  private int proxyPort;
  private String helpBaseDir;
  private String defaultTopic;
  private String helpTitle;
  private String bookList;
  private boolean showToolbar;
  private boolean showNavPanel;
  private boolean urlMapping;
  private String urlMappingFile;
  private String personalityName;

  private int sku;

  private BookmarkTable bookmarks = new BookmarkTable();

  /**
   * Each string here is an element name in the settings file, so changing one makes existing files
   * lose that value on the next load.
   */
  public static final String FRAME_WIDTH = "FrameWidth";
  public static final String FRAME_HEIGHT = "FrameHeight";
  public static final String FRAME_X = "FramePosX";
  public static final String FRAME_Y = "FramePosY";
  public static final String FRAME_SPLIT = "FrameSpilitPos";
  public static final String DIALOG_WIDTH = "DialogWidth";
  public static final String DIALOG_HEIGHT = "DialogHeight";
  public static final String DIALOG_X = "DialogPosX";
  public static final String DIALOG_Y = "DialogPosY";
  public static final String BM_MAX = "MaxMenuBookmarks";

  public static final String BOOKMARKS = "Bookmarks";
  public static final String BOOKMARK = "Bookmark";
  public static final String BOOKMARK_TITLE = "Title";
  public static final String BOOKMARK_URL = "URL";

  public static final String ENCODING = "encoding";
  public static final String PRINT_IMAGE = "printImage";
  public static final String SEPARATEVM = "separateVM";
  public static final String DIALOGONF1 = "dialogOnF1";
  public static final String USEPROXY = "useProxy";
  /**
   * These two keys are also the standard Java networking system property names, which lets
   * loadSettings pass the stored proxy straight to the runtime.
   */
  public static final String PROXYHOST = "http.proxyHost";
  public static final String PROXYPORT = "http.proxyPort";
  public static final String HELPBASEDIR = "helpBaseDir";
  public static final String DEFAULTTOPIC = "defaultTopic";
  public static final String HELPTITLE = "helpTitle";
  public static final String BOOKLIST = "bookList";
  public static final String SHOWTOOLBAR = "showToolbar";
  public static final String SHOWNAVPANEL = "showNavPanel";
  public static final String URLMAPPING = "UrlMapping";
  public static final String URLMAPPINGFILE = "UrlMappingFile";
  public static final String PERSONALITYNAME = "Personality";

  public static final String SETTINGDIR = "help.properties.home"; // property for the directory of help.properties
  public static final String SETTINGDEFAULTDIR = "com.borland.primetime.help.settingDir"; // property for the default directory of help.properties
  public static final String BOOKSETS = "Booksets";
  public static final String SUBSET_NAME = "Name";
  public static final String SUBSET_BOOK = "Book";
  public static final String BOOK_NAME = "Name";
  public static final String BOOK_ID = "Name";
  public static final String FONT_SETTING = "FontSettings";
  public static final String PRINT_SETTING = "PrintSetting";
  public static final String SKU = "Sku";

  /**
   * Defaults come first so that any value missing from the file, or unparsable in it, keeps a
   * sensible setting. The file is ensured before loading so that a first run loads copied content
   * instead of nothing.
   */
  private ViewerProperties(){
    initDefaults();
    ensureSettingsFile();
    loadSettings();
  }

  /**
   * Synchronized so that two threads calling at the same time cannot each build an instance and
   * each run the file copy.
   */
  public static synchronized ViewerProperties getProperties(){
    if (instance == null)
      instance = new ViewerProperties();

    return instance;
  }

  /**
   * Works out the settings directory if none is set, then creates the settings file when it does
   * not exist. Directory order: an explicit system property, then a root directory obtained by
   * reflection, then a known subdirectory of the user home, then the user home itself.
   */
  private void ensureSettingsFile(){
    if (initializing) // guards against re-entry
      return;

    initializing = true;

    if (settingsDir == null){
      String user_home = System.getProperty("user.home");

      // see if the setting dir is specified in a system property
      String dir = System.getProperty("com.borland.primetime.help.home");

      if (dir == null)
        dir = System.getProperty(SETTINGDIR);

      // An existing directory is used as given; any other value is taken as relative to the user
      // home and created there. For example, "helpcfg" that is not a directory becomes the
      // canonical path of user_home/helpcfg. An IOException here leaves settingsDir unset.
      if (dir != null){
        try{
        File fl = new File(dir);
        if (fl.isDirectory()){
          setSettingsDir(dir);
        }else{
          fl = new File(user_home, dir);
          if (!fl.isDirectory()){
            fl.mkdirs();
          }

          setSettingsDir(fl.getCanonicalPath());
        }

        }catch(IOException e){
        }
      }else{
        // JBuilder or JDataStore?
        if (HelpSystem.isRunningWithJBuilder()){
          try{
            Class jClass = Class.forName("com.borland.jbuilder.JBuilder");
            Method jMethod = jClass.getMethod("getRootDir", null);
            dir = (String) jMethod.invoke(null, null);
            setSettingsDir(dir);
          }catch(Exception e){
          }
        }

        // The user home is set first as the fallback, then replaced by the first listed
        // subdirectory that exists. Array order is priority: if both .jbuilderX and .jbuilder9
        // exist, .jbuilderX wins.
        if (dir == null){
          // checking config directories under the user home
          String[] propertyDirs = {".mavericks", ".jbuilderX", ".reveille", ".jbuilder9", ".jdatastore5", ".jbuilder6", ".jbuilder5", ".jdatastore4", ".jbuilder", ".primetimehelp"};
          setSettingsDir(user_home);
          for (int i = 0; i < propertyDirs.length; i++){
            if (new File(user_home, propertyDirs[i]).exists()){
              setSettingsDir(user_home + File.separator + propertyDirs[i]);
              break;
            }
          }
        }
      }
    }

    // if the setting file already exists, ignore
    if (!getSettingFile().exists()){

      // copy the file
      if (!new File(getSettingsDir()).exists())
        new File(getSettingsDir()).mkdirs();

      boolean fileCopied = false;

      // write over it if passed property exists
      if (defaultSettingsUrl != null){
        try{
          InputStream in = defaultSettingsUrl.openStream();
          copyStream(in, new File(settingsDir, SETTING_FILE_NAME));
          fileCopied = true;

        }catch(Exception e){
          e.printStackTrace();
        }
      }else{
        try{

          // default setting passed in
          String defaultDir = System.getProperty("com.borland.primetime.help.defautltSettingDir");

          if (defaultDir == null)
            defaultDir = System.getProperty(SETTINGDEFAULTDIR);

          if (defaultDir != null && new File(defaultDir, SETTING_FILE_NAME).exists()){
            InputStream in = new FileInputStream(new File(defaultDir, SETTING_FILE_NAME));
            copyStream(in, getSettingFile());
            fileCopied = true;
          }else
            ConsoleOut.println("help.properties does not exist in " + defaultDir);

        }catch(Exception e){
          ;
        }
      }

      // Last resort: a resource named HelpProperties.xml resolved relative to this class's
      // package. If it is missing, no file is created; loadSettings then finds none and the
      // defaults stay.
      if (!fileCopied){
        // copies the setting file from jar into user directory
        try{
          InputStream in = this.getClass().getResourceAsStream(SETTING_FILE_NAME);
          if (in != null){
            copyStream(in, getSettingFile());
            fileCopied = true;
          }

        }catch (Exception e){
          ;
        }
      }
    }
    // Cleared on normal exit so that a later call is not skipped as re-entry.
    initializing = false;
  }

  /**
   * Copies byte by byte until end of stream into the file, then closes both streams, also when a
   * read or write error propagates to the caller.
   */
  private void copyStream(InputStream inStream, File file) throws Exception {
    try{
      OutputStream out = new FileOutputStream(file);
      try{
        int i;
        // read returns an int so that the end-of-stream value -1 cannot be confused with the data
        // byte 255.
        while ((i = inStream.read()) != -1)
          out.write(i);
      }finally{
        out.close();
      }
    }finally{
      inStream.close();
    }
  }

  /**
   * Changes every backslash to a slash and adds a trailing slash, so "C:\help" becomes "C:/help/".
   * A null argument throws from replace. Calling this before getProperties skips the directory
   * search in ensureSettingsFile.
   */
  public static void setSettingsDir(String settingsDir) {
    ViewerProperties.settingsDir = settingsDir.replace('\\','/');

    if (!ViewerProperties.settingsDir.endsWith("/")){
      ViewerProperties.settingsDir += '/';
    }
  }

  public static String getSettingsDir() {
    return settingsDir;
  }

  /**
   * File(String, String) joins the directory and the fixed file name; the result is cached, so the
   * first call fixes the path.
   */
  public File getSettingFile(){
    if (settingFile == null)
      settingFile = new File(settingsDir, SETTING_FILE_NAME);

    return settingFile;
  }

  /**
   * Asks the toolkit on every call; only initDefaults uses these sizes.
   */
  private static int getScreenWidth(){
    return Toolkit.getDefaultToolkit().getScreenSize().width;
  }

  private static int getScreenHeight(){
    return Toolkit.getDefaultToolkit().getScreenSize().height;
  }

  /**
   * Frame: 80% of the screen, centred. On a 1920x1080 screen that gives 1536x864 at (192,108).
   * Dialog: 35% by 45%, which is 672x486, placed at (0,25). String fields stay null and sku stays
   * 0 until the file supplies them.
   */
  private void initDefaults(){
    frameWidth = Math.round((float)(getScreenWidth() * .8));
    frameHeight = Math.round((float)(getScreenHeight() * .80));
    frameX = (getScreenWidth() - frameWidth) / 2;
    frameY = (getScreenHeight() - frameHeight) / 2;
    frameSplitOffset = 0;

    dialogWidth = Math.round((float)(getScreenWidth() * .35));
    dialogHeight = Math.round((float)(getScreenHeight() * .45));
    dialogX = 0;
    dialogY = 25;
    maxMenuBookmarks = 50;
    dialogOnF1 = true;
    useProxy = false;
    urlMapping = false;
    showNavPanel = true;
    showToolbar = true;
  }

  /**
   * Parses the file, caches the document for the other loaders and applies its values. Any
   * exception is swallowed, so values applied before the failure stay and the rest keep their
   * defaults.
   */
  private void loadSettings(){
    try{
      Document doc = readSettingsDocument();
      if (doc != null){
          settingsDocRef = new SoftReference(doc);
          loadFromElement(doc.getDocumentElement());

          // tell the system about the proxy
          if (System.getProperty(PROXYHOST) == null && isUseProxy()){
            System.setProperty(PROXYHOST, getProxyHost());
            System.setProperty(PROXYPORT, getProxyPort());
          }

      }
    }catch (Exception e){
        // the defaults stay in effect
    }
  }

  /**
   * Reuses the cached document while the soft reference still holds it, and otherwise parses the
   * file again. Only the Booksets element is passed to the manager, and errors are swallowed.
   */
  public void loadBooksetSettings(BookSetManager bmgr) {
    try {
      Document doc = null;
      if (this.settingsDocRef != null)
        doc = (Document)this.settingsDocRef.get();
      if (doc == null)
        doc = this.readSettingsDocument();
      if (doc != null)
        bmgr.loadBooksetSettings((Element)Util.getNodeFor(doc.
            getDocumentElement(), BOOKSETS));
    }
    catch (Exception ex) {
    }
  }

  /**
   * Returns null for a missing or zero-length file, so callers keep their defaults instead of
   * failing on an empty parse.
   */
  private Document readSettingsDocument() throws IOException,FileNotFoundException{
      File      settingFile = getSettingFile();
      if(!settingFile.exists()||settingFile.length()==0) return null;
      BufferedInputStream bis = new BufferedInputStream(new FileInputStream(getSettingFile()));
      try{
        return Util.getDocument(bis);
      }finally{
        bis.close();
      }
  }

  /**
   * Same cache-then-reparse path as loadBooksetSettings, passing the PrintSetting element to the
   * print settings object.
   */
  public void loadPrintSettings(PrintGlobalSetting printSetting) {
    try {
      Document doc = null;
      if (this.settingsDocRef != null)
        doc = (Document)this.settingsDocRef.get();
      if (doc == null)
        doc = this.readSettingsDocument();
      if (doc != null)
        printSetting.loadPrintSetting((Element)Util.getNodeFor(doc.
            getDocumentElement(), PRINT_SETTING));
    }
    catch (Exception ex) {
    }
  }

  /**
   * When the cached document is gone, this reads the file directly, without readSettingsDocument's
   * check for a missing or empty file. A failure there is swallowed, and the font manager is then
   * not called.
   */
  public void loadFontSettings(FontManager fgm){
    try {
      Document doc = null;
      if (this.settingsDocRef !=  null)
        doc = (Document)this.settingsDocRef.get();
      if (doc == null){
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(getSettingFile()));
        try{
          doc = Util.getDocument(bis);
        }finally{
          bis.close();
        }
      }
      fgm.loadFontSetting((Element)Util.getNodeFor(doc.getDocumentElement(), FONT_SETTING));
    }
    catch (Exception ex) {
    }
  }

  /**
   * Each key is read on its own. A missing or unparsable number leaves the field's current value,
   * which after construction is the default. separateVM is the exception: it is set on every call,
   * to true only for "true" in any letter case.
   */
  private void loadFromElement(Element ele){
    String separatVM = Util.getFirstValueFor(ele, SEPARATEVM);
    setSeparateVM(TRUE_STRING.equalsIgnoreCase(separatVM));

    String temp = Util.getFirstValueFor(ele, FRAME_WIDTH);
    if (temp != null){
      try{frameWidth = Integer.parseInt(temp);}
      catch (NumberFormatException x){}
    }

    temp =  Util.getFirstValueFor(ele, FRAME_HEIGHT);
    if (temp != null){
      try{frameHeight = Integer.parseInt(temp);}
      catch (NumberFormatException x){}
    }

    temp = Util.getFirstValueFor(ele, FRAME_X);
    if (temp != null){
      try{frameX = Integer.parseInt(temp);}
      catch (NumberFormatException x){}
    }

    temp = Util.getFirstValueFor(ele, FRAME_Y);
    if (temp != null){
      try{frameY = Integer.parseInt(temp);}
      catch (NumberFormatException x){}
    }

    temp = Util.getFirstValueFor(ele, FRAME_SPLIT);
    if (temp != null){
      try{frameSplitOffset = Integer.parseInt(temp);}
      catch (NumberFormatException x){}
    }

    temp = Util.getFirstValueFor(ele, DIALOG_HEIGHT);
    if (temp != null){
      try{dialogHeight = Integer.parseInt(temp);}
      catch (NumberFormatException x){}
    }

    temp = Util.getFirstValueFor(ele, DIALOG_WIDTH);
    if (temp != null){
      try{dialogWidth = Integer.parseInt(temp);}
      catch (NumberFormatException x){}
    }

    temp = Util.getFirstValueFor(ele, DIALOG_X);
    if (temp != null){
      try{dialogX = Integer.parseInt(temp);}
      catch (NumberFormatException x){}
    }

    temp = Util.getFirstValueFor(ele, DIALOG_Y);
    if (temp != null){
      try{dialogY = Integer.parseInt(temp);}
      catch (NumberFormatException x){}
    }

    temp = Util.getFirstValueFor(ele, BM_MAX);
    if (temp != null){
      try{maxMenuBookmarks = Integer.parseInt(temp);}
      catch (NumberFormatException x){}
    }

    String temp1 = Util.getFirstValueFor(ele, DIALOGONF1);
    if (temp1 != null){
      // Boolean.valueOf yields true only for "true" in any case, so a present but different value
      // such as "yes" turns the option off rather than keeping the default.
      try{dialogOnF1 = Boolean.valueOf(temp1).booleanValue();}
      catch (NumberFormatException x){}
    }

    temp1 = Util.getFirstValueFor(ele, USEPROXY);
    if (temp1 != null){
      try{useProxy = Boolean.valueOf(temp1).booleanValue();}
      catch (NumberFormatException x){}
    }

    temp = Util.getFirstValueFor(ele, PROXYHOST);
    if (temp != null){
      proxyHost = temp;
    }

    temp = Util.getFirstValueFor(ele, PROXYPORT);
    if (temp != null){
      try{proxyPort = Integer.parseInt(temp);}
      catch (NumberFormatException x){}
    }

    temp = Util.getFirstValueFor(ele, HELPBASEDIR);
    if (temp != null)
      helpBaseDir = temp;

    temp = Util.getFirstValueFor(ele, DEFAULTTOPIC);
    if (temp != null)
      defaultTopic = temp;

    temp = Util.getFirstValueFor(ele, HELPTITLE);
    if (temp != null)
      helpTitle = temp;

    temp = Util.getFirstValueFor(ele, BOOKLIST);
    if (temp != null)
      bookList = temp;

    temp = Util.getFirstValueFor(ele, SHOWTOOLBAR);
    if (temp != null){
      try {
        showToolbar = Boolean.valueOf(temp).booleanValue();
      } catch(Exception ex){
      }
    }



    temp = Util.getFirstValueFor(ele, SHOWNAVPANEL);
    if (temp != null){
      try {
        showNavPanel = Boolean.valueOf(temp).booleanValue();
      } catch(Exception ex){
      }
    }

    temp = Util.getFirstValueFor(ele, URLMAPPING);
    if (temp != null){
      try {
        urlMapping = Boolean.valueOf(temp).booleanValue();
      } catch(Exception ex){
      }
    }

    temp = Util.getFirstValueFor(ele, URLMAPPINGFILE);
    if (temp != null)
      urlMappingFile = temp;

    temp = Util.getFirstValueFor(ele, PERSONALITYNAME);
    if (temp != null)
      personalityName = temp;

    // Each Bookmark child maps its Title to its URL in the table. The entries are added to
    // whatever the table already holds.
    Node bookmarksNode = Util.getNodeFor(ele, BOOKMARKS);
    Node[] bms = Util.getNodesFor((Element)bookmarksNode, BOOKMARK);

    for (int idx = 0; idx < bms.length; idx++)
      bookmarks.put(Util.getFirstValueFor(bms[idx], BOOKMARK_TITLE), Util.getFirstValueFor(bms[idx], BOOKMARK_URL));

    // The sku read here is replaced in getConfigDoc by the running help system's value whenever
    // that system provides SkuData.
    String ssku = Util.getFirstValueFor(ele,SKU);
    if(ssku!=null) {
        try {
            sku = Integer.parseInt(ssku);
        } catch (NumberFormatException ex){
        }
    }
  }

  /**
   * Builds a new document from the current state on every call. Null strings are written as the
   * HelpSystem defaults, so the saved file always has a value for those four keys. URL mapping
   * entries, including the personality name, are written only while urlMapping is on. Proxy
   * entries are written only while useProxy is on, so turning a flag off drops its related values
   * from the next save.
   */
  public Document getConfigDoc(){
    final Document doc = Util.createNewDocument();
    final Node root = doc.createElement("HelpConfig");
    doc.appendChild(root);

    {
      Node sepVM = doc.createElement(SEPARATEVM);
      sepVM.appendChild(doc.createTextNode(Boolean.toString(separateVM)));
      root.appendChild(sepVM);

      Node dialogF1 = doc.createElement(DIALOGONF1);
      dialogF1.appendChild(doc.createTextNode(Boolean.toString(dialogOnF1)));
      root.appendChild(dialogF1);

      Node hbd = doc.createElement(HELPBASEDIR);
      hbd.appendChild(doc.createTextNode(
          (helpBaseDir==null? HelpSystem.getDefaultHelpBase() : helpBaseDir)));
      root.appendChild(hbd);

      Node dt = doc.createElement(DEFAULTTOPIC);
      dt.appendChild(doc.createTextNode(
          (defaultTopic==null ? HelpSystem.getDefaultTopic() : defaultTopic)));
      root.appendChild(dt);

      Node bl = doc.createElement(BOOKLIST);
      bl.appendChild(doc.createTextNode(
          (bookList == null ? HelpSystem.getBookList() : bookList)));
      root.appendChild(bl);

      Node ht = doc.createElement(HELPTITLE);
      ht.appendChild(doc.createTextNode(
          (helpTitle == null ? HelpSystem.getHelpTitle() : helpTitle)));
      root.appendChild(ht);

      if (urlMapping){
        Node n = doc.createElement(URLMAPPING);
        n.appendChild(doc.createTextNode(Boolean.toString(urlMapping)));
        root.appendChild(n);

        if (urlMappingFile != null){
          n = doc.createElement(URLMAPPINGFILE);
          n.appendChild(doc.createTextNode(urlMappingFile));
          root.appendChild(n);
        }

        if (personalityName != null){
          n = doc.createElement(PERSONALITYNAME);
          n.appendChild(doc.createTextNode(personalityName));
          root.appendChild(n);
        }
      }
      Node shn = doc.createElement(SHOWNAVPANEL);
      shn.appendChild(doc.createTextNode(Boolean.toString(showNavPanel)));
      root.appendChild(shn);

      Node sht = doc.createElement(SHOWTOOLBAR);
      sht.appendChild(doc.createTextNode(Boolean.toString(showToolbar)));
      root.appendChild(sht);

      Node fw = doc.createElement(FRAME_WIDTH);
      fw.appendChild(doc.createTextNode("" + frameWidth));
      root.appendChild(fw);

      Node fh = doc.createElement(FRAME_HEIGHT);
      fh.appendChild(doc.createTextNode("" + frameHeight));
      root.appendChild(fh);

      Node fs = doc.createElement(FRAME_SPLIT);
      fs.appendChild(doc.createTextNode("" + frameSplitOffset));
      root.appendChild(fs);

      Node fx = doc.createElement(FRAME_X);
      fx.appendChild(doc.createTextNode("" + frameX));
      root.appendChild(fx);

      Node fy = doc.createElement(FRAME_Y);
      fy.appendChild(doc.createTextNode("" + frameY));
      root.appendChild(fy);

      Node dw = doc.createElement(DIALOG_WIDTH);
      dw.appendChild(doc.createTextNode("" + dialogWidth));
      root.appendChild(dw);

      Node dh = doc.createElement(DIALOG_HEIGHT);
      dh.appendChild(doc.createTextNode("" + dialogHeight));
      root.appendChild(dh);

      Node dx = doc.createElement(DIALOG_X);
      dx.appendChild(doc.createTextNode("" + dialogX));
      root.appendChild(dx);

      Node dy = doc.createElement(DIALOG_Y);
      dy.appendChild(doc.createTextNode("" + dialogY));
      root.appendChild(dy);

      if (useProxy){
        Node useProxyNode = doc.createElement(USEPROXY);
        useProxyNode.appendChild(doc.createTextNode(Boolean.toString(useProxy)));
        root.appendChild(useProxyNode);
        if (proxyHost != null){
          Node proxyHostNode = doc.createElement(PROXYHOST);
          proxyHostNode.appendChild(doc.createTextNode(proxyHost));
          root.appendChild(proxyHostNode);
        }
        Node proxyPortNode = doc.createElement(PROXYPORT);
        proxyPortNode.appendChild(doc.createTextNode("" + proxyPort));
        root.appendChild(proxyPortNode);
      }

      // Print settings are added only when the static print settings object exists. The font and
      // bookset managers are asked every time.
      if (PrintGlobalSetting.printGlobalSetting != null)
        root.appendChild(PrintGlobalSetting.getPrintGlobalSetting().savePrintSettings(doc));
      root.appendChild(FontManager.getFontManager().saveToProperties(doc));
      root.appendChild(BookSetManager.getBookSetManager().saveBooksetSettings(doc));

  }

    // Written as Bookmark elements with Title and URL children, the same shape loadFromElement
    // reads back. Their order follows the table's key enumeration.
    Node bookmarksNode = doc.createElement(BOOKMARKS);
    Enumeration propsEnum = bookmarks.keys();
    while (propsEnum.hasMoreElements()){
      String title = (String)propsEnum.nextElement();
      String url = (String)bookmarks.get(title);

      Node bookmarkNode = doc.createElement(BOOKMARK);
      Node titleNode = doc.createElement(BOOKMARK_TITLE);
      titleNode.appendChild(doc.createTextNode(title));
      bookmarkNode.appendChild(titleNode);

      Node urlNode = doc.createElement(BOOKMARK_URL);
      urlNode.appendChild(doc.createTextNode(url));
      bookmarkNode.appendChild(urlNode);

      bookmarksNode.appendChild(bookmarkNode);
    }

    root.appendChild(bookmarksNode);

   // add sku if there is any
   SkuData sd = HelpSystem.getHelpSystem().getSkuData();
   if(sd!=null) {
      this.sku= sd.getSku();
      if(this.sku!=0) {
        Node sku_node = doc.createElement(SKU);
        sku_node.appendChild(doc.createTextNode(""+this.sku));
        root.appendChild(sku_node);
      }
   }

    return doc;
  }

  /**
   * Does nothing before getProperties has created the instance, so an early call neither creates
   * nor writes a file.
   */
  public static void save(){
    if (instance != null)
      instance.writeSettings();
  }

  /**
   * The whole document is built before the file is opened. Opening truncates the file, so a
   * failure while building leaves the old file intact. Only IOExceptions are caught, and their
   * message is printed.
   */
  private synchronized void writeSettings(){
    try{
      Document doc = getConfigDoc();
      OutputStream out = new FileOutputStream(getSettingFile());
      try{
        Util.serializeDocument(doc, out);
      }finally{
        out.close();
      }

    }catch (IOException e)
    {
      ConsoleOut.print(e.getMessage());
    }
  }

  public int getFrameWidth() {
    return frameWidth;
  }

  public void setFrameWidth(int frameWidth) {
    this.frameWidth = frameWidth;
  }

  public int getFrameHeight() {
    return frameHeight;
  }

  public void setFrameHeight(int frameHeight) {
    this.frameHeight = frameHeight;
  }

  public int getFrameX() {
    return frameX;
  }

  public void setFrameX(int frameX) {
    this.frameX = frameX;
  }

  public int getFrameY() {
    return frameY;
  }

  public void setFrameY(int frameY) {
    this.frameY = frameY;
  }

  public int getFrameSplitOffset() {
    return frameSplitOffset;
  }

  public void setFrameSplitOffset(int frameSplitOffset) {
    this.frameSplitOffset = frameSplitOffset;
  }

  public int getDialogWidth() {
    return dialogWidth;
  }

  public void setDialogWidth(int dialogWidth) {
    this.dialogWidth = dialogWidth;
  }

  public int getDialogHeight() {
    return dialogHeight;
  }

  public void setDialogHeight(int dialogHeight) {
    this.dialogHeight = dialogHeight;
  }

  public int getDialogX() {
    return dialogX;
  }

  public void setDialogX(int dialogX) {
    this.dialogX = dialogX;
  }

  public int getDialogY() {
    return dialogY;
  }

  public void setDialogY(int dialogY) {
    this.dialogY = dialogY;
  }

  public int getMaxMenuBookmarks() {
    return maxMenuBookmarks;
  }

  public void setMaxMenuBookmarks(int maxMenuBookmarks) {
    this.maxMenuBookmarks = maxMenuBookmarks;
  }

  /**
   * Synchronized with setBookmarks. The table returned is the live one that getConfigDoc writes,
   * so changes to it are saved.
   */
  public synchronized BookmarkTable getBookmarks() {
    return bookmarks;
  }

  /**
   * Replaces the whole table, and the next save writes only the new table's entries.
   */
  public synchronized void setBookmarks(BookmarkTable bookmarks) {
    this.bookmarks = bookmarks;
  }

  public boolean isSeparateVM() {
    return separateVM;
  }

  public void setSeparateVM(boolean separateVM) {
    this.separateVM = separateVM;
  }

  public boolean isDialogOnF1() {
    return dialogOnF1;
  }

  public void setDialogOnF1(boolean dialogOnF1) {
    this.dialogOnF1 = dialogOnF1;
  }

  public boolean isUseProxy() {
    return useProxy;
  }

  public void setUseProxy(boolean useProxy){
    this.useProxy = useProxy;
  }

  public String getProxyHost() {
    return proxyHost;
  }

  public void setProxyHost(String proxyHost) {
    this.proxyHost = proxyHost;
  }

  /**
   * Returned as text because loadSettings passes it to System.setProperty; an unset port gives
   * "0".
   */
  public String getProxyPort() {
    return String.valueOf(proxyPort);
  }

  public void setProxyPort(int proxyPort){
    this.proxyPort = proxyPort ;
  }

  /**
   * A non-numeric string leaves the previous port unchanged instead of throwing.
   */
  public void setProxyPort(String proxyport) {
    try{this.proxyPort = Integer.parseInt(proxyport) ;}
    catch(NumberFormatException x) {
    }
  }

  public boolean isShowToolbar() {
    return showToolbar;
  }

  public void setShowToolbar(boolean showToolbar) {
    this.showToolbar = showToolbar;
  }

  public boolean isShowNavPanel() {
    return showNavPanel;
  }

  public void setShowNavPanel(boolean showNavePanel) {
    this.showNavPanel = showNavePanel;
  }

  public String getDefaultTopic() {
    return defaultTopic;
  }

  public void setDefaultTopic(String s) {
    this.defaultTopic = s;
  }

  public String getHelpTitle() {
    return helpTitle;
  }

  public void setHelpTitle(String helpTitle) {
    this.helpTitle = helpTitle;
  }

  public String getBookList() {
    return bookList;
  }

  public void setBookList(String bookList ) {
    this.bookList = bookList;
  }
  /**************************************************************************
   *                      Getters and Setters
   **************************************************************************/

  public String getHelpBase(){
    return helpBaseDir;
  }

  /**
   * Reads the same field as getMaxMenuBookmarks; likewise getFrameSplit and isShowNavePanel read
   * the same fields as their longer-named counterparts.
   */
  public int getMaxBookmarks() {
    return maxMenuBookmarks;
  }

  public String getPersonalityName(){
    return personalityName;
  }

  public int getFrameSplit() {
    return frameSplitOffset;
  }

  public boolean isShowNavePanel() {
    return showNavPanel;
  }

  public boolean isUrlMapping(){
    return urlMapping;
  }

  public String getUrlMappingFile(){
    return  urlMappingFile;
  }

  /**
   * The value loaded from the file, or the one last taken from SkuData by getConfigDoc.
   */
  public int getRunningSku() {
      return this.sku;
  }

  // setters

  public void setHelpBase(String helpBase) {
    this.helpBaseDir = helpBase;
  }

  /**
   * Takes effect only if set before the first getProperties call, and only when the settings file
   * does not exist yet, because the URL is read only during construction.
   */
  public static void setDefaultHelpProperties(URL defaultSettings){
    defaultSettingsUrl = defaultSettings;
  }

  public void setMaxBookmarks(int max) {
    maxMenuBookmarks = max;
  }

  public void setPersonalityName(String name){
    personalityName = name;
  }

  public void setFrameSplit(int i) {
    frameSplitOffset = i;
  }

  public void setShowNavePanel(boolean b) {
    showNavPanel = b;
  }

  public void setUrlMapping(boolean b){
    urlMapping = b;
  }

  public void setUrlMappingFile(String s){
    urlMappingFile = s;
  }
}
