/*
 * Runs a single help front end that shows help topics in one of two ways: in a viewer frame or
 * dialog inside this JVM, or, when separate-VM mode is on, in a child JVM that it launches and
 * drives over a loopback socket. The parent starts the child with this class's main and reads the
 * child's chosen port from the child's standard output. It then sends framed commands (a command
 * byte, a four-byte little-endian length and UTF-8 text) and waits for a one-byte acknowledgement
 * after each. The child's server thread decodes those commands and replays them through the same
 * goUrl entry points on the Swing thread. Static settings, listeners and embedded viewers are
 * shared by every caller of the singleton.
 */
package com.borland.primetime.help.viewer;

import com.borland.primetime.help.HelpListener;
import com.borland.primetime.help.common.ConsoleOut;
import com.borland.primetime.help.common.DocConfig;
import com.borland.primetime.help.common.DocSet;
import com.borland.primetime.help.common.SkuData;
import com.borland.primetime.help.util.HelpModalTask;
import com.borland.primetime.help.util.HelpSwingTaskMonitor;
import com.borland.primetime.help.util.Util;

import ice.storm.ContentLoader;

import java.awt.Frame;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.security.Permission;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Jbuilder Help system interface.
 */

public class HelpSystem {
  /**
   * Set when the verbose system property is present at class load; setVerbose can change it later.
   */
  static public boolean verbose = System.getProperty("com.borland.primetime.help.verbose") != null;

  /**
   * Protocol used to invoke full text searching
   */
  public static final String PROTOCOL_SEARCH = "search://";

  /**
   * Protocol used with Tasks navigation panel
   */
  public static final String PROTOCOL_TASK = "task://";

  /**
   * Default loopback port for the parent-child link. main replaces it with args[0], and
   * launchViewer replaces it with the port the child reports, so later connects use the child's
   * real port.
   */
  private static int portNumber = 7889;
  /**
   * Prefix of the line the child prints to standard output to report its port; launchViewer
   * matches it including the colon.
   */
  private static String portPrefix = "PORTNUMBER:";

  /**
   * Command bytes sent as the first byte of each framed message; the child's serveConnection
   * switches on them.
   */
  private static final byte MSG_LOOK_AND_FEEL = 1;
  private static final byte MSG_HELP_BASE = 2;
  private static final byte MSG_BOOK_LIST = 3;
  private static final byte MSG_SHOW_TOPIC = 4;
  private static final byte MSG_SHOW_DIALOG = 5;
  /**
   * Ping is written as a bare byte with no length or text; serveConnection has no case for it and
   * simply acknowledges it.
   */
  private static final byte MSG_PING = 6;
  private static final byte MSG_SKU = 7;
  /**
   * The exit command travels as byte 0xFF and only matches after the reader casts the value from
   * read back to byte.
   */
  private static final byte MSG_EXIT = -1;
  /**
   * Byte the child writes after handling each message; the parent treats any non-negative reply as
   * the acknowledgement.
   */
  private static final int ACK_BYTE = 100;
  /**
   * Joins a topic and its fallback into one show-topic message; the child splits on its first
   * occurrence.
   */
  private static final String TAB_SEPARATOR = "\t\t";

  /**
   * Singleton created lazily by getHelpSystem; main also assigns it.
   */
  private static HelpSystem instance;
  private String defaultEncoding;
  private HelpViewer helpViewer;
  /**
   * When true, topics go to a child JVM instead of an in-process frame. It is read from properties
   * in the constructor and forced false by main in the child.
   */
  private boolean separateProcess;

  /**
   * Allows the loading indicator before the first in-process frame; main turns it off in the
   * child.
   */
  private boolean loadingHelpEnabled = true;
  private final boolean debugMode = System.getProperty("primetime.help.debug") != null;

  private ViewerFrame viewerFrame;
  private ViewerDialog viewerDialog;
  /**
   * Child JVM handle. It is null when no child was started and is set back to null when
   * isViewerAlive finds the child gone.
   */
  private Process viewerProcess;

  /**
   * Package-visible because HelpServerThread stores each accepted connection here in the child; in
   * the parent it holds the connection to the child.
   */
  Socket viewerSocket;
  private InputStream viewerInput;
  private OutputStream viewerOutput;
  /**
   * Set by the sending paths once a message to the child was acknowledged; awaitViewerReady polls
   * it.
   */
  boolean viewerReady;

  /**
   * Cached help base. getDefaultHelpBase fills and normalizes it; the setters store a raw value
   * that is normalized on the next read.
   */
  private static String defaultHelpBase;
  private static String hostAppName = Res._HostAppName;

  private static String defaultTopic;

  private ViewerPropertyListener propertyListener;

  /**
   * Cleared by getDefaultHelpBase when the install root cannot be found by reflection, which also
   * changes what getBookList and isRunningWithPrimetime return.
   */
  private static boolean runningWithJBuilder = false;
  private static boolean runningWithPrimetime = false;
  private static boolean ignoreDtd = false;
  private boolean exitOnClose;
  /**
   * Null whenever no embedded viewer is registered, so a non-null list means goUrl forwards topics
   * instead of showing its own viewer.
   */
  private static ArrayList embeddedViewers;
  private File configFile;
  DocConfig docConfig;

  /**
   * Set by loadDocConfig in scan mode 1. The next goUrl clears it and regenerates the data before
   * showing the topic.
   */
  private boolean createData = false;
  private static final boolean windowsOs = System.getProperty("os.name").indexOf("Windows") != -1;
  private static ArrayList /*<HelpListener>*/ helpListeners;
  /**
   * SKU used when computeSkuMask throws, for example when the info class cannot be loaded.
   */
  private static int defaultSku = 4;
  private ViewerProperties properties;
  private SkuData skuData;
  public static final String DEFAULTCONFIGFILE = "DocConfig.xml";

  /**
   * Builds the singleton in a fixed order: listeners hear helpStart, the default task monitor is
   * installed, and properties are loaded before loadDocConfig, which reaches the settings file
   * through them. A nonzero running SKU from properties gives the first SkuData, and a doc config
   * file may replace it. Only if skuData is still null and runningWithJBuilder is set does
   * computeSkuMask supply one, falling back to defaultSku on any exception. In the child started
   * by main, the -jb flag is handled after construction, so this last branch does not run there;
   * the SKU arrives later as a message.
   */
  private HelpSystem() {
    fireHelpStart();
    HelpModalTask.setTaskMonitor(new HelpSwingTaskMonitor()); // default monitor
    properties = ViewerProperties.getProperties();

    if (properties.getRunningSku() != 0) {
      skuData = new SkuData(properties.getRunningSku());
    }

    loadDocConfig();

    separateProcess = properties.isSeparateVM();
    defaultEncoding = System.getProperty("file.encoding");

    if (skuData == null && isRunningWithJBuilder()) {
      try {
        skuData = new SkuData(computeSkuMask());
      }
      catch (Exception ex) {
        skuData = new SkuData(defaultSku);
      }
    }
  }

  /**
   * Locates the doc config file: the system property path wins, otherwise DocConfig.xml under the
   * help base is used. A missing file returns early and leaves skuData untouched. Otherwise the
   * parsed SKUs replace skuData. Scan mode 1 also schedules a data rebuild for the next goUrl and
   * deletes the saved settings file, ignoring any failure to delete it.
   */
  private void loadDocConfig() {
    String str = System.getProperty("com.borland.primetime.help.config");
    if (str != null) { // the JVM argument has the highest priority!
      configFile = new File(str);
    }

    if (configFile == null) {
      configFile = new File(getDefaultHelpBase(), DEFAULTCONFIGFILE);
    }

    if (!configFile.exists()) {
      return;
    }

    // Try to read SKUs from the external config file
    ConsoleOut.println("Checking doc config file: " + configFile.getAbsolutePath());

    HelpViewer.initSkuNames();
    docConfig = new DocConfig(configFile);
    docConfig.parseConfig();
    setSkuData(new SkuData(docConfig.getSkus()));

    if (docConfig.getScanMode() == 1) {
      setCreateData(true);
      try {
        properties.getSettingFile().delete(); // Delete the last settings
      }
      catch (Exception ex) {
      }
    }
  }

  /**
   * Returns the first name of the form baseName.backupN, counting from 1, that has no existing
   * file in parent. For example, if DocConfig.xml.backup1 and DocConfig.xml.backup2 exist, it
   * returns DocConfig.xml.backup3. Only the name is returned, not a path.
   */
  private String uniqueBackupName(File parent, String baseName) {
    String base = baseName + ".backup";
    String newName = "";
    int i = 1;
    for (i = 1; true; i++) {
      File test = new File(parent, newName = base + i);
      if (!test.exists()) {
        break;
      }
    }
    return newName;
  }

  /**
   * Acts only in scan mode 1. It copies the config file to a uniquely numbered backup in a backup
   * folder under the help base, ignoring copy errors, then rebuilds each doc set on a new thread.
   * A set that fails is printed and skipped and stays in the config file; each set that builds is
   * removed from it before the file is saved. The callback is queued on the Swing thread after the
   * save.
   */
  public void regenerateData(final Runnable finishCallback) {
    if (docConfig != null && docConfig.getScanMode() == 1) {
      try {
        File dir = new File(getDefaultHelpBase(), "backup");
        if (!dir.exists()) {
          dir.mkdir();
        }
        File bakFile = new File(dir, uniqueBackupName(dir, DEFAULTCONFIGFILE));
        Util.copyFile(docConfig.getConfigFile(), bakFile);
      }
      catch (java.io.IOException ex7) {}

      new Thread() {
        public void run() {
          HelpModalTask task = null;
          try {
            // The progress dialog appears only when the config asks for UI; the status updates
            // below use the same check.
            if (docConfig.isShowUI()) {
              task = new HelpModalTask(
                  Res._GeneratingHelpData, false);
              task.setHint("swingtask.waitCursorInterval", new Integer(0));
              task.start();
            }
            ConsoleOut.println("Progress: Regenerating database");
            DocSet[] sets = docConfig.getDocSets();
            for (int i = 0; i < sets.length; i++) {
              if (docConfig.isShowUI()) {
                task.setStatus(MessageFormat.format(
                    Res._GeneratingHelpData1,
                    new String[] {sets[i].getName()}));
                // Yields so the dialog can repaint between doc sets.
                HelpModalTask.yield();
              }
              try {
                sets[i].build();
                docConfig.removeDocsetFromConfigFile(sets[i]);
              }
              catch (Exception ex2) {
                ex2.printStackTrace();
              }
            }
            ConsoleOut.println("Progress: Saving doc config file");
            docConfig.save();
            SwingUtilities.invokeLater(finishCallback);
          }
          catch (Exception ex3) {
            ex3.printStackTrace();
          }
          finally {
            // Without UI this is a headless rebuild, so the process ends here whether or not the
            // rebuild succeeded.
            if (docConfig.isShowUI()) {
              task.stop();
            }
            else {
              System.exit(0);
            }
            // With docConfig cleared, a later regenerateData call does nothing.
            docConfig = null;
          }
        }
      }
      .start();
    }
  }

  /**
   * Derives a SKU mask from static boolean queries on the info class, read by reflection. If that
   * class is missing, Class.forName throws and the constructor falls back to defaultSku. A query
   * that is absent or fails leaves its flag false. The first true flag, in the order checked,
   * picks the base value, with 1 if none is true, and 0x100 is added when a boot.jar exists under
   * the install root. Example: only the fourth flag true, with boot.jar present, gives 8 | 0x100 =
   * 0x108.
   */
  private int computeSkuMask() throws Exception {
    int mask = 0;

    Class cls = Class.forName("com.borland.jbuilder.info.JBuilderInfo");
    Object info = null;

    boolean sybase = false;
    try {
      Method m = cls.getDeclaredMethod("isSybaseEnabled", null);
      Boolean bSybase = (Boolean) m.invoke(null, null);
      sybase = bSybase.booleanValue();
    }
    catch (Exception e) {
    }

    boolean bea = false;
    try {
      Method m = cls.getDeclaredMethod("isBeaEnabled", null);
      Boolean bBea = (Boolean) m.invoke(null, null);
      bea = bBea.booleanValue();
    }
    catch (Exception e) {
    }

    boolean premium = false;
    try {
      Method m = cls.getDeclaredMethod("isGenericPremiumEnabled", null);
      Boolean bPremium = (Boolean) m.invoke(null, null);
      premium = bPremium.booleanValue();
    }
    catch (Exception e) {
    }

    boolean value = false;
    try {
      Method m = cls.getDeclaredMethod("isGenericValueEnabled", null);
      Boolean bValue = (Boolean) m.invoke(null, null);
      value = bValue.booleanValue();
    }
    catch (Exception e) {
    }

    // This local shadows the static defaultSku field.
    int defaultSku;
    if (bea) {
      defaultSku = 32;
    }
    else if (sybase) {
      defaultSku = 4;
    }
    else if (premium) {
      defaultSku = 4;
    }
    else if (value) {
      defaultSku = 8;
    }
    else {
      defaultSku = 1;
    }

    // In the return below, the largest value reachable here is 0x120, so the upper half is always
    // 0. That makes ~0 & 0xffff equal 0xffff, and the result equals the input; for example, 0x108
    // stays 0x108.
    if (hasBootJar()) {
      defaultSku |= 0x100;
    }

    // Clear every SKU whose disable bit is set in the upper 16 bits
    return (defaultSku & (~(defaultSku >> 16) & 0xffff));
  }

  /**
   * Parses a list such as a+b-c into a mask. Delimiters come back as tokens: '-' switches to
   * disable mode and '+' back to enable mode, starting in enable mode. Enabled names set their
   * bits in the low 16 bits, and disabled names set theirs shifted into the upper 16 bits, the
   * layout that the clearing step in computeSkuMask reads. Example: if a maps to 1 and c to 4, a-c
   * gives 1 | (4 << 16) = 0x40001.
   */
  private int skuMaskFromNames(String instList) {
    int skuMask = 0;
    StringTokenizer tokenizer = new StringTokenizer(instList, "+-", true);
    boolean disableSkus = false;
    while (tokenizer.hasMoreTokens()) {
      String token = tokenizer.nextToken().trim();
      if ("-".equals(token)) {
        disableSkus = true;
        continue;
      }

      if ("+".equals(token)) {
        disableSkus = false;
        continue;
      }

      int longMask = SkuData.getSkuFromName(token);
      if (disableSkus) {
        skuMask = (skuMask | (longMask << 16));
      }
      else {
        skuMask = (skuMask | longMask);
      }
    }

    return skuMask;
  }

  /**
   * Looks up the install root by reflection and reports whether lib/ext/boot.jar exists under it;
   * any reflective failure or a null root gives false.
   */
  private boolean hasBootJar() {
    try {
      Class cls = Class.forName("com.borland.primetime.properties.PropertyManager");
      Method m = cls.getMethod("getInstallRootUrl", null);
      Object url = m.invoke(null, null);
      if (url != null) {
        cls = url.getClass();
        m = cls.getMethod("getFileObject", null);
        File install = (File) m.invoke(url, null);
        File boot = new File(install, "lib/ext/boot.jar");
        if (boot.exists()) {
          return true;
        }
      }
    }
    catch (Exception ex) {
    }

    return false;
  }

  /**
   * Computes the help base once. It uses the install root plus doc when runningWithJBuilder is
   * set, otherwise the help base from properties, and user.dir plus doc if both give nothing. A
   * reflective failure also clears runningWithJBuilder. Every call then normalizes the cached
   * value, so a value stored by a setter is fixed on the next read; for example, C:\apps\doc
   * becomes C:/apps/doc/.
   */
  public static String getDefaultHelpBase() {
    if (defaultHelpBase == null) {
      if (runningWithJBuilder) {
        try {
          Class cls = Class.forName("com.borland.primetime.properties.PropertyManager");
          Method m = cls.getMethod("getInstallRootUrl", null);
          Object url = m.invoke(null, null);
          if (url != null) {
            cls = url.getClass();
            m = cls.getMethod("getFileObject", null);
            File install = (File) m.invoke(url, null);
            defaultHelpBase = install.getCanonicalPath() + File.separator + "doc";
          }
        }
        catch (Exception ex) {
          runningWithJBuilder = false;
        }
      }
      else {
        ViewerProperties properties = ViewerProperties.getProperties();
        defaultHelpBase = properties.getHelpBase();
      }
      if (defaultHelpBase == null) {
        defaultHelpBase = System.getProperty("user.dir") + File.separator + "doc";
      }
    }
    defaultHelpBase = defaultHelpBase.replace('\\', '/');
    if (!defaultHelpBase.endsWith("/")) {
      defaultHelpBase += "/";
    }
    return defaultHelpBase;
  }

  public static void setDefaultHelpBase(String defaultHelpBase) {
    HelpSystem.defaultHelpBase = defaultHelpBase;
  }

  /**
   * Set the list of archives that make up the help.
   * Separate multiple archive names with comma.
   * If no list is set, the default is "jbuilder".
   * @param bookList
   */
  public static void setBookList(String bookList) {
    ViewerProperties.getProperties().setBookList(bookList);
  }

  /**
   * Get the current list of help archives.
   * @return comma-separated list of archive names.
   */
  public static String getBookList() {
    // When runningWithJBuilder is set, the stored list is ignored in favor of the fixed default.
    String bookList = ViewerProperties.getProperties().getBookList();
    if (runningWithJBuilder || bookList == null) {
      bookList = "jbuilder";
    }
    return bookList;
  }

  public static String getHelpTitle() {
    String helpTitle = ViewerProperties.getProperties().getHelpTitle();
    // Falls back to the localized resource title when properties hold none.
    if (helpTitle == null) {
      helpTitle = Res._JBuilderHelp;
    }
    return helpTitle;
  }

  public static void setHelpTitle(String title) {
    ViewerProperties.getProperties().setHelpTitle(title);
  }

  /**
   * Reports only whether the named class can be loaded from this class's loader.
   */
  public boolean isRunningJBuilder() {
    try {
      Class.forName("com.borland.jbuilder.JBuilder");
      return true;
    }
    catch (ClassNotFoundException ex) {
      return false;
    }
  }

  /**
   * Cached after the first call, so later setStartHtml changes to properties are not read here;
   * setDefaultTopic replaces the cache directly.
   */
  public static String getDefaultTopic() {
    if (defaultTopic == null) {
      ViewerProperties properties = ViewerProperties.getProperties();
      defaultTopic = properties.getDefaultTopic();
      if (defaultTopic == null) {
        defaultTopic = "ui/tips/tips.html";
      }
    }
    return defaultTopic;
  }

  public static void setDefaultTopic(String defaultTopic) {
    HelpSystem.defaultTopic = defaultTopic;
  }

  public void setStartHtml(String url) {
    properties.setDefaultTopic(url);
  }

  public String getStartHtml() {
    return properties.getDefaultTopic();
  }

  /**
   * True only when runningWithJBuilder is set, the info class loads, and it declares
   * isComponentEnabled taking one String; the method is looked up but never called.
   */
  public boolean isJBuilderFoundationOrNewerCodeBase() {
    if (!runningWithJBuilder) {
      return false;
    }

    Class[] params = new Class[1];
    Class cls;
    try {
      params[0] = Class.forName("java.lang.String");
      cls = Class.forName("com.borland.jbuilder.info.JBuilderInfo");
    }
    catch (ClassNotFoundException ex) {
      return false;
    }

    try {
      Method m = cls.getDeclaredMethod("isComponentEnabled", params);
      return true;
    }
    catch (NoSuchMethodException ex) {
      return false;
    }
  }

  /**
   * Subscribes to UIManager property changes so that look-and-feel switches reach both the frame
   * and the child. getHelpSystem calls this once right after construction, and close removes the
   * listener.
   */
  public void init() {
    try {
      propertyListener = new ViewerPropertyListener();
      UIManager.addPropertyChangeListener(propertyListener);
    }
    catch (Exception ex) {
    }
  }

  /**
   * Lazy: if HelpViewer.getHelpViewer throws, null is returned and the next call tries again.
   */
  public HelpViewer getHelpViewer() {
    if (helpViewer == null) {
      try {
        helpViewer = HelpViewer.getHelpViewer();
      }
      catch (Exception ex) {
      }
    }
    return helpViewer;
  }

  public String getHelpBase() {
    return getDefaultHelpBase();
  }

  public void setHelpBase(String helpBase) {
    defaultHelpBase = helpBase;
  }

  /**
   * Drops the frame and dialog references, kills any child process and its socket, unsubscribes
   * from UIManager and notifies listeners; in the child started by main, exitOnClose then ends the
   * JVM.
   */
  public void close() {
    viewerFrame = null;
    viewerDialog = null;
    stopViewer();
    UIManager.removePropertyChangeListener(propertyListener);
    fireHelpFinish();
    if (exitOnClose) {
      System.exit(0);
    }
  }

  public void clearViewerD() {
    this.viewerDialog = null;
  }

  /**
   * Find out whether an instance of HelpSystem exists.
   * This method will never create a new instance of HelpSystem.
   * @return true if an instance exists.
   */
  public static boolean isHelpSystemRunning() {
    return (HelpSystem.instance != null);
  }

  /**
   * Get the current instance of HelpSystem.
   * This method will create the HelpSystem instance if it does not exist.
   * @return see getHelpSystem()
   */
  public static HelpSystem getHelp() {
    return getHelpSystem();
  }

  /**
   * Get the current instance of HelpSystem. If necessary, a new instance of HelpSystem
   * will be created.
   * @return the current instance.
   */
  public static HelpSystem getHelpSystem() {
    // Creates and initializes the singleton on first use; init runs only after the constructor has
    // finished.
    if (HelpSystem.instance == null) {
      if (instance == null) {
        instance = new HelpSystem();
        instance.init();
      }
    }
    return HelpSystem.instance;
  }

  /**
   * Verify that the URL exists.
   * @param url a jar url, like jar:file:/foo.jar!/bar.html or file: based url
   * @return true if ok, false if URL cannot be found or opened
   */
  public static boolean validateURL(String url) {
    // The URL is opened as a side effect of asking for its content type; success is judged only by
    // the loader having recorded no exception.
    ContentLoader loader = new ContentLoader(url, null);
    String mime = loader.getContentType(); /* try to open the URL */
    return loader.getException() == null;
  }

  public static void showHelp(String url) {
    HelpSystem.getHelpSystem().goUrl(url);
  }

  /**
   * Show this URL in the help viewer. If the URL is not available,
   * show the fallback URL.
   * @param url the url to show
   * @param fallbackUrl if url is not available, show this URL
   */
  public static void showHelp(String url, String fallbackUrl) {
    HelpSystem.getHelpSystem().goUrl(url, fallbackUrl);
  }

  public static void showHelp(URL url) {
    HelpSystem.getHelpSystem().goUrl(url.toExternalForm());
  }

  public static void showHelp(String url, Window parent) {
    HelpSystem.getHelpSystem().goUrl(url, parent);
  }

  public static void showHelp(String url, Window parent, String title) {
    HelpSystem.getHelpSystem().goUrl(url, parent, title);
  }

  public void goUrl(String url) {
    goUrl(url, (String) null);
  }

  /**
   * Shows a topic in the first way available. Registered embedded viewers take it if there are
   * any. A pending data rebuild runs first and calls back into this method on the Swing thread.
   * Otherwise the in-process frame or the child JVM shows it. A null url means the default topic.
   */
  public void goUrl(String url, String fallbackUrl) {
    if (forwardToEmbedded(url, fallbackUrl)) {
      return;
    }
    // The flag is cleared before the rebuild so that the callback's repeated call goes straight to
    // showing the topic.
    if (isCreateData()) {
      this.setCreateData(false);
      final String func = url;
      final String fallback = fallbackUrl;
      regenerateData(
          new Runnable() {
        public void run() {
          goUrl(func, fallback);
        }
      });
      return;
    }

    LoadingHelp wwWait = null;
    boolean showDefault = false;
    // showDefault keeps an existing frame on its current page instead of jumping to the default
    // topic.
    if (url == null) {
      showDefault = true;
      url = getDefaultTopic();
    }
    try {
      if (!separateProcess) {
        if (viewerFrame == null) {
          Frame parentFrame = null;
          // The loading indicator is optional; if its class is absent or fails, the frame is
          // created with no parent.
          if (loadingHelpEnabled && runningWithJBuilder) {
            try {
              Class wwClass = Class.forName("com.borland.primetime.ui.WaitLoadingHelp");
              wwWait = (LoadingHelp) wwClass.newInstance();
              if (wwWait != null) {
                wwWait.displayLoadingHelp();
                parentFrame = wwWait.getFrame();
              }
            }
            catch (Exception ex) {
            }
          }
          viewerFrame = ViewerFrame.createViewerFrame(parentFrame);
          viewerFrame.show(url, fallbackUrl);

          viewerFrame.setShowNavPanel(properties.isShowNavePanel());
        }
        else {
          if (!showDefault) {
            viewerFrame.gotoUrl(url, fallbackUrl);
          }
          viewerFrame.show();
          viewerFrame.setShowNavPanel(properties.isShowNavePanel());
          // Restores a minimized frame by clearing only the iconified bit, keeping any maximized
          // bits.
          int state = viewerFrame.getExtendedState();
          if ( (state & Frame.ICONIFIED) != 0) {
            viewerFrame.setExtendedState(state & ~Frame.ICONIFIED);
          }
        }
      }
      else {
        // viewerReady is reset so that only a successful send below marks the child ready;
        // isViewerAlive pings the connection first.
        viewerReady = false;
        if (isViewerAlive()) {
          // A url of a.html with fallback b.html is sent as a.html, two tabs, then b.html, which
          // serveConnection splits back at the first tab pair. A failed send throws a
          // RuntimeException, after which the child is destroyed and launched again below.
          try {
            // check that the viewer is running properly
            sendToViewer(MSG_SHOW_TOPIC, fallbackUrl == null ? url : url + TAB_SEPARATOR + fallbackUrl);
            viewerReady = true;
          }
          catch (Exception ex) {
            viewerProcess.destroy();
            viewerProcess = null;
          }
        }
        // A freshly launched child receives only url, not the fallback.
        if (!viewerReady) {
          if (runningWithJBuilder) {
            try {
              Class wwClass = Class.forName("com.borland.primetime.ui.WaitLoadingHelp");
              wwWait = (LoadingHelp) wwClass.newInstance();
              if (wwWait != null) {
                wwWait.displayLoadingHelp();
                wwWait.getFrame();
              }
            }
            catch (Exception ex) {
            }
          }
          launchViewer(url, false);
        }
      }
    }
    finally {
      if (wwWait != null) {
        wwWait.clearLoadingHelp();
      }
    }
  }

  public String getArchive(String skuName) {
    return getHelpViewer().getArchive(skuName);
  }

  /**
   * Shows a topic in a dialog owned by parent when dialog-on-F1 is enabled and no child JVM is
   * used; every other case falls back to the frame path of goUrl(url). Embedded viewers still take
   * the topic first. An open dialog with the same owner is reused, retitled only for a non-null
   * title, while one with a different owner is closed and replaced.
   */
  public void goUrl(String url, Window parent) {
    goUrl(url, parent, null);
  }

  public void goUrl(final String url, final Window parent, final String title) {
    if (forwardToEmbeddedWindow(url, parent, title)) {
      return;
    }
    if (properties.isDialogOnF1() && !separateProcess) {
      LoadingHelp wwWait = null;
      Frame parentFrame = null;
      if (runningWithJBuilder) {
        try {
          Class wwClass = Class.forName("com.borland.primetime.ui.WaitLoadingHelp");
          wwWait = (LoadingHelp) wwClass.newInstance();
        }
        catch (Exception ex) {
        }
      }

      if (wwWait != null) {
        wwWait.displayLoadingHelp();
        parentFrame = wwWait.getFrame();
      }

      try {
        if (!separateProcess) {
          if (viewerDialog != null) {
            if (viewerDialog.getOwner() == parent) {
              if (title != null) {
                viewerDialog.setTitle(title);
              }
              viewerDialog.gotoUrl(url);
              viewerDialog.show();
              return;
            }
            else {
              viewerDialog.close();
            }
          }
          if (title == null) {
            viewerDialog = ViewerDialog.createViewerDialog(parent);
          }
          else {
            viewerDialog = ViewerDialog.createViewerDialog(parent, title);
          }
          viewerDialog.show(url);

        }
        else {
          if (isViewerAlive()) {
            try {
              viewerReady = false;
              new Thread() {
                public void run() {
                  try {
                    sendToViewer(MSG_SHOW_DIALOG, url);
                    viewerReady = true;
                  }
                  catch (Exception ex) {
                    closeViewerSocket();
                  }
                }
              }
              .start();
              awaitViewerReady();
            }
            catch (Exception ex) {
            }
            return;
          }
          launchViewer(url, true);
        }
      }
      finally {
        // Also runs after the early return that reuses a dialog, so the loading indicator is
        // cleared on that path too.
        if (wwWait != null) {
          wwWait.clearLoadingHelp();
        }
      }
    }
    else {
      goUrl(url);
    }
  }

  /**
   * Creates the viewer instance before calling the static lookup.
   */
  public String getArchiveDirectoryFromFile(String file) {
    getHelpViewer();
    return HelpViewer.getArchiveDirectoryFromFile(file);
  }

  //~ Server stuff

  public static void main(String[] args) {
    // Entry point of the child JVM. It installs a security manager whose checks all return without
    // objection, builds the singleton, and marks it to render topics itself in a standalone frame
    // and to exit when closed. An optional first argument sets the port, and a value that is not a
    // number keeps the default. A -jb among the later arguments sets runningWithJBuilder.
    System.setSecurityManager(new PermissiveSecurityManager());

    HelpSystem help = getHelpSystem();
    instance = help;
    help.exitOnClose = true;
    // Forced off so that goUrl calls decoded from the socket open a frame here instead of
    // launching yet another JVM.
    instance.separateProcess = false;
    ViewerFrame.standalone = true;
    instance.loadingHelpEnabled = false;
    if (Util.MAC) {
      System.setProperty("com.apple.macos.useScreenMenuBar", "true");
    }
    if (args.length > 0) {
      try {
        portNumber = Integer.parseInt(args[0]);
      }
      catch (NumberFormatException ex) {
      }
    }

    // Flags are handled after getHelpSystem, so the constructor ran with runningWithJBuilder still
    // at its default.
    for (int i = 1; i < args.length; i++) {
      if ("-jb".equalsIgnoreCase(args[i])) {
        setRunningWithJBuilder(true);
      }
    }

    // The server socket is bound and its port printed inside the HelpServerThread constructor, so
    // the port is reported before any topic is shown.
    help.startServer(portNumber);
    // Started by a user rather than by the IDE, which always names the port: show the default topic
    if (args.length == 0) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          showHelp((String) null);
        }
      });
    }
  }

  /**
   * Serves one connection until it fails or ends: each framed command is decoded and handled, then
   * ACK_BYTE is written. The five-second read timeout only interrupts the wait; its exception is
   * caught inside the loop, so an idle parent keeps its connection. Show commands run on the Swing
   * thread through invokeAndWait, so the acknowledgement goes out only after the topic is shown.
   * Any other exception ends the loop and closes the socket.
   */
  private void serveConnection(Socket s) {
    try {
      s.setSoTimeout(5000);
      InputStream in = s.getInputStream();
      OutputStream out = s.getOutputStream();
      while (true) {
        try {
          // End of stream, where read returns -1, casts to the same value and so also takes the
          // exit branch.
          int b = (byte) in.read(); // the exit command -1 arrives as 255
          switch (b) {
            case MSG_EXIT:
              out.write(ACK_BYTE);
              System.exit(0);
              break;
            case MSG_LOOK_AND_FEEL:
              applyLookAndFeel(readString(in));
              break;
            case MSG_HELP_BASE:
              setHelpBase(readString(in));
              break;
            case MSG_BOOK_LIST:
              setBookList(readString(in));
              break;
            case MSG_SHOW_TOPIC: {
              String url = readString(in);
              String fallbackUrl = null;
              int i;
              // Example: a.html, two tabs, then b.html gives url a.html and fallback b.html; with
              // no separator the fallback stays null.
              if ( (i = url.indexOf(TAB_SEPARATOR)) != -1) {
                fallbackUrl = url.substring(i + TAB_SEPARATOR.length());
                url = url.substring(0, i);
              }
              final String func = url;
              final String fallback = fallbackUrl;
              SwingUtilities.invokeAndWait(
                  new Runnable() {
                public void run() {
                  goUrl(func, fallback);
                }
              });
            }
            break;
            case MSG_SHOW_DIALOG: {
              final String url = readString(in);
              SwingUtilities.invokeAndWait(
                  new Runnable() {
                public void run() {
                  goUrl(url, (Window) null);
                }
              });
            }
            break;
            case MSG_SKU:
              // Sets the SKU from the decimal text the parent sends; text that is not a number
              // throws, which ends this connection.
              this.skuData = new SkuData(Integer.parseInt(readString(in)));
          }
          // Unknown bytes, MSG_PING among them, fall through the switch and are simply
          // acknowledged.
          out.write(ACK_BYTE);

        }
        catch (InterruptedIOException ex) {
        }
      }
    }
    catch (Exception ex) {
    }
    finally {
      try {
        s.close();
      }
      catch (IOException ex) {
      }
    }
  }

  private void startServer(int portNumber) {
    new HelpServerThread(this, portNumber).start();
  }

  /**
   * Accepts a display-name fragment or a class name; failures to load or instantiate are ignored,
   * leaving the current look and feel in place.
   */
  private void applyLookAndFeel(String lnfName) {
    Class c = null;
    String className = findLookAndFeelClassName(lnfName);
    try {
      c = Class.forName(className);
    }
    catch (ClassNotFoundException ex) {
    }
    if (c != null) {
      try {
        UIManager.setLookAndFeel( (LookAndFeel) c.newInstance());
      }
      catch (Exception ex) {
      }
    }
  }

  /**
   * Case-insensitive substring match against the installed look-and-feel names, where the first
   * match wins; with no match the argument is returned unchanged and treated as a class name.
   */
  private static String findLookAndFeelClassName(String lnfName) {
    UIManager.LookAndFeelInfo[] lnfArray = UIManager.getInstalledLookAndFeels();
    for (int i = 0; i < lnfArray.length; i++) {
      if (lnfArray[i].getName().toLowerCase().indexOf(lnfName.toLowerCase()) > -1) {
        return lnfArray[i].getClassName();
      }
    }
    return lnfName;
  }

  private static void writeByte(OutputStream s, int val) throws IOException {
    s.write(val);
  }

  /**
   * Decodes four bytes as little-endian; for example, bytes 0x2C, 0x01, 0, 0 give 300.
   * DataInputStream adds no buffering, so wrapping the stream on each call consumes only these
   * bytes.
   */
  private static int readInt(InputStream in) throws IOException {
    byte[] b = new byte[4];
    new DataInputStream(in).readFully(b);
    return (b[0] & 0xff) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24);
  }

  /**
   * Inverse of readInt, least significant byte first, so 300 becomes 0x2C, 0x01, 0, 0.
   */
  private static byte[] intToBytes(int len) {
    byte[] b = new byte[4];
    b[0] = (byte) len;
    b[1] = (byte) (len >> 8);
    b[2] = (byte) (len >> 16);
    b[3] = (byte) (len >> 24);

    return b;
  }

  /**
   * Reads a length-prefixed UTF-8 string. A negative length is rejected, and a stream that ends
   * early makes readFully throw EOFException.
   */
  private static String readString(InputStream in) throws IOException {
    int len = readInt(in);
    if (len < 0) {
      throw new IOException("Invalid message length: " + len);
    }
    byte[] b = new byte[len];
    new DataInputStream(in).readFully(b);
    return new String(b, "UTF8");
  }

  /**
   * Frames a string as its UTF-8 byte count followed by the bytes; returns null if encoding fails.
   */
  private static byte[] encodeMessage(String message) {
    try {
      byte[] b = message.getBytes("UTF8");
      return joinBytes(intToBytes(b.length), b);
    }
    catch (Exception ex) {
    }
    return null;
  }

  private static byte[] joinBytes(byte[] a, byte[] b) {
    byte[] c = new byte[a.length + b.length];
    System.arraycopy(a, 0, c, 0, a.length);
    System.arraycopy(b, 0, c, a.length, b.length);
    return c;
  }

  /**
   * Only stops a child JVM; an in-process frame is left open.
   */
  public void terminate() {
    if (separateProcess) {
      if (isViewerAlive()) {
        try {
          stopViewer();
        }
        catch (Exception ex) {
        }
      }
    }
  }

  /**
   * Maps the file to its archive directory name and reports whether the viewer can validate that
   * archive under the help base, creating the singleton first if needed.
   */
  public static boolean doesHelpFileExist(String file) {
    if (instance == null) {
      instance = getHelpSystem();
    }

    // check that the file exists
    String jarFileName = HelpViewer.getArchiveDirectoryFromFile(file);
    Object jar = null;
    jar = instance.getHelpViewer().validateJar(instance.getHelpBase(), null, null, jarFileName);
    if (jar == null) {
      return false;
    }
    return true;
  }

  /**
   * Does nothing when no child process is tracked, even if a socket is open.
   */
  private void stopViewer() {
    if (viewerProcess != null) {
      viewerProcess.destroy();
      closeViewerSocket();
    }
  }

  private void closeViewerSocket() {
    if (viewerSocket != null) {
      try {
        viewerSocket.close();
      }
      catch (IOException ex) {
      }
      viewerSocket = null;
    }
  }

  /**
   * exitValue throws IllegalThreadStateException while the child is running, so the catch branch
   * is the live case. There a bare ping byte is written and one reply byte read, subject to the
   * socket's five-second timeout. A child that has exited or fails the ping is dropped and false
   * is returned.
   */
  private boolean isViewerAlive() {
    boolean alive = false;
    if (viewerProcess != null) {
      try {
        viewerProcess.exitValue();
        viewerProcess = null;
      }
      catch (IllegalThreadStateException ex) {
        try {
          viewerOutput.write(MSG_PING);
          viewerInput.read();
          alive = true;
        }
        catch (Exception ex1) {
          alive = false;
          viewerProcess.destroy();
          viewerProcess = null;
        }
      }
    }
    return alive;
  }

  /**
   * javaw on Windows starts the child without a console window.
   */
  private String javaLauncherName() {
    if (System.getProperty("os.name").indexOf("Windows") != -1) {
      return "javaw";
    }
    else {
      return "java";
    }
  }

  /**
   * Cached result of loadClass for this class, whose name becomes the child's main class.
   */
  static Class cachedClass;

  /**
   * Starts the child JVM unless one is alive. Properties are saved first so the child reads
   * current settings. The command is this JVM's java launcher, the settings-directory properties,
   * the class path, this class as main, the port, and -jb when set. It then waits for the child's
   * port report, starts the output pump and connects. Look and feel, SKU, help base and book list
   * are sent before the topic, so the child applies them in that order before showing it. Failures
   * are printed, not thrown.
   */
  private void launchViewer(String str, boolean doDialog) {
    if (isViewerAlive()) {
      return;
    }
    ViewerProperties.save();
    File java = new File(System.getProperties().getProperty("java.home"));
    String classpath = System.getProperties().getProperty("java.class.path");
    Vector command = new Vector();
    StringBuffer buffer = new StringBuffer();

    // Debug mode uses the launcher in the parent of a trailing jre directory and adds remote-debug
    // options further down.
    if (debugMode) {
      String jbuilder = java.getAbsolutePath();
      String postfix = File.separatorChar + "jre";
      if (jbuilder.toLowerCase().endsWith(postfix)) {
        jbuilder = jbuilder.substring(0, jbuilder.toLowerCase().lastIndexOf(postfix));
      }
      buffer.append(jbuilder);
      buffer.append(File.separatorChar);
      buffer.append("bin");
      buffer.append(File.separatorChar);
      buffer.append(javaLauncherName());
      command.add(buffer.toString());
      command.add("-classic ");
    }
    else {
      buffer.append(new File(java, "bin" + File.separatorChar + javaLauncherName()).getAbsolutePath());
      command.add(buffer.toString());
    }

    // The child gets the settings directory from help.properties.home if that is set, otherwise
    // from ViewerProperties, so it reads the same settings as this process.
    String propertyHome = System.getProperty("help.properties.home");
    if (propertyHome == null) {
      propertyHome = ViewerProperties.getSettingsDir();
    }

    String settingDir = System.getProperty("com.borland.primetime.help.settingDir");

    if (propertyHome != null) {
      command.add("-Dhelp.properties.home=" + propertyHome);
    }

    // When Util.JAPANESE is set, the child gets file.encoding Shift_JIS.
    if (Util.JAPANESE) {
      command.add("-Dfile.encoding=Shift_JIS");
    }

    if (settingDir != null) {
      command.add("-Dcom.borland.primetime.help.settingDir=" + settingDir);
    }

    if (classpath != null) {
      command.add("-classpath");
      command.add(classpath);
    }
    if (debugMode) {
      command.add("-Xdebug");
      command.add("-Xnoagent");
      command.add("-Djava.compiler=NONE");
      command.add("-Xrunjdwp:transport=dt_socket,server=y ");
    }
    command.add( (cachedClass == null ? (cachedClass = loadClass("com.borland.primetime.help.viewer.HelpSystem")) : cachedClass).getName());
    command.add("" + portNumber);
    if (runningWithJBuilder) {
      command.add("-jb");
    }
    try {
      // Echo the command line if requested.
      if (System.getProperty("help.print.command.line") != null) {
        ConsoleOut.println("Command line: " + buffer.toString());
      }

      viewerProcess = Runtime.getRuntime().exec( (String[]) command.toArray(new String[command.size()]));

      // Check if the viewer is listening on a different port number from
      // the default one.
      BufferedInputStream is_ = new BufferedInputStream(viewerProcess.getInputStream());
      BufferedInputStream error_ = new BufferedInputStream(viewerProcess.getErrorStream());

      // Polls standard output up to 500 times at 50 ms, about 25 seconds, for a line such as
      // PORTNUMBER:7890. A match updates portNumber and stops polling; otherwise the previous port
      // is kept.
      for (int i = 0; i < 500; i++) {
        int n = is_.available();
        if (n > 0) {
          byte[] chas = new byte[n];
          is_.read(chas);
          String msg = new String(chas);
          int cpos = msg.indexOf(':');
          // The prefix includes the colon, so PORTNUMBER:7890 splits into PORTNUMBER: and 7890; a
          // body that is not a number is printed and polling continues.
          if (cpos > 0) {
            String prefix = msg.substring(0, cpos + 1);
            String msgBody = msg.substring(cpos + 1);
            if (portPrefix.equals(prefix)) {
              try {
                portNumber = new Integer(msgBody.trim()).intValue();
                break;
              }
              catch (NumberFormatException ex1) {
                ex1.printStackTrace();
                continue;
              }
            }
          } // if
        } // If
        Thread.sleep(50);
      }

      // Forward the viewer's output messages
      ProcessOutputPump pump = new ProcessOutputPump(viewerProcess, is_, error_);
      // The pump keeps draining the child's output and error streams after the port line has been
      // read.
      pump.start();

      // Any old connection is closed before connecting to the port just reported.
      closeViewerSocket();
      viewerSocket = connectToViewer();
      viewerSocket.setSoTimeout(5000);
      viewerInput = viewerSocket.getInputStream();
      viewerOutput = viewerSocket.getOutputStream();
      sendToViewer(MSG_LOOK_AND_FEEL, UIManager.getLookAndFeel().getClass().getName());
      if (skuData != null) {
        // The SKU goes as decimal text, parsed by the child's MSG_SKU case.
        sendToViewer(MSG_SKU, "" + skuData.getSku());
      }
      sendToViewer(MSG_HELP_BASE, getHelpBase());
      sendToViewer(MSG_BOOK_LIST, getBookList());
      // show viewer with new content
      sendToViewer(MSG_SHOW_TOPIC, str);
      viewerReady = true;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      System.err.println(Res._CannotStartHelpViewerRuntimer
          + ex.getLocalizedMessage());
    }
  }

  /**
   * Tries up to ten times, waiting 500 ms after each refused connection. If all fail it returns
   * null, so the caller's setSoTimeout throws and launchViewer reports the failure.
   */
  private Socket connectToViewer() throws Exception {
    int attempts = 0;
    Socket s = null;
    while (attempts < 10 && s == null) {
      try {
        s = new Socket(InetAddress.getByName("127.0.0.1"), portNumber);
      }
      catch (java.net.ConnectException ex) {
        Thread.sleep(500);
      }
      attempts++;
    }
    return s;
  }

  /**
   * Waits up to 30 checks of 500 ms each, about 15 seconds, for the sender thread to mark the
   * child ready; an interrupt ends the wait early by setting viewerReady.
   */
  private void awaitViewerReady() {
    int attempts = 0;
    while (!viewerReady && attempts++ < 30) {
      try {
        Thread.sleep(500);
      }
      catch (InterruptedException ex) {
        viewerReady = true;
      }
    }
  }

  /**
   * Writes the command byte and the framed text in one write, then blocks for the one-byte
   * acknowledgement. A read timeout is ignored, so a slow child counts as having accepted the
   * message. Any other I/O error, including a closed stream, becomes a RuntimeException that goUrl
   * uses to destroy and relaunch the child.
   */
  private void sendToViewer(int cmd, String message) {
    try {
      byte[] b = encodeMessage(message);
      byte[] a = joinBytes(new byte[] {
                           (byte) cmd}, b);
      viewerOutput.write(a);
      // wait for ACK
      if (viewerInput.read() < 0) {
        throw new IOException("Viewer connection closed");
      }
    }
    catch (InterruptedIOException ex) {
    }
    catch (IOException ex) {
      throw new RuntimeException(ex);
    }
  }

  public String getDefaultEncoding() {
    return defaultEncoding;
  }

  public void setDefaultEncoding(String defaultEncoding) {
    this.defaultEncoding = defaultEncoding;
  }

  /**
   * Enabling also switches the host application name; disabling leaves the name as it was.
   */
  public static void setRunningWithJBuilder(boolean enable) {
    runningWithJBuilder = enable;
    if (enable) {
      setHostAppName(Res._JBuilderHostName);
    }
  }

  public static boolean isRunningWithJBuilder() {
    return runningWithJBuilder;
  }

  public static void setRunningWithPrimetime(boolean enable) {
    runningWithPrimetime = enable;
  }

  public static boolean isRunningWithPrimetime() {
    // True when either flag is set.
    if (isRunningWithJBuilder()) {
      return true;
    }
    return runningWithPrimetime;
  }

  public static void setIgnoreDtd(boolean ignore) {
    ignoreDtd = ignore;
  }

  public static boolean isIgnoreDtd() {
    return ignoreDtd;
  }

  //~ Listeners stuff

  public synchronized static void addHelpListener(HelpListener l) {
    // The list is created lazily and dropped again by removeHelpListener once empty; duplicates
    // are kept.
    if (helpListeners == null) {
      helpListeners = new ArrayList(2);
    }
    helpListeners.add(l);
  }

  public synchronized static void removeHelpListener(HelpListener l) {
    if (helpListeners == null) {
      return;
    }
    helpListeners.remove(l);
    if (helpListeners.isEmpty()) {
      helpListeners = null;
    }
  }

  public synchronized static void fireHelpStart() {
    if (helpListeners != null) {
      // Listeners are called on a copy, so a listener may add or remove listeners during its
      // callback; the class lock is held throughout.
      ArrayList list = (ArrayList) helpListeners.clone();
      for (Iterator it = list.iterator(); it.hasNext(); ) {
        ( (HelpListener) it.next()).helpStart();
      }
    }
  }

  public synchronized static void fireHelpFinish() {
    if (helpListeners != null) {
      ArrayList list = (ArrayList) helpListeners.clone();
      for (Iterator it = list.iterator(); it.hasNext(); ) {
        ( (HelpListener) it.next()).helpFinish();
      }
    }
  }

  public synchronized static void fireHelpNavigate(String url) {
    if (helpListeners != null) {
      ArrayList list = (ArrayList) helpListeners.clone();
      for (Iterator it = list.iterator(); it.hasNext(); ) {
        ( (HelpListener) it.next()).helpNavigate(url);
      }
    }
  }

  class ViewerPropertyListener implements PropertyChangeListener {
    /**
     * Runs on each UIManager property change: the in-process frame is redrawn with the current
     * look and feel, and a child JVM is sent the class name; send failures are ignored.
     */
    public void propertyChange(PropertyChangeEvent evt) {
      if (viewerFrame != null) {
        try {
          SwingUtilities.updateComponentTreeUI(viewerFrame);
        }
        catch (Exception ex) {
        }
      }
      if (viewerProcess != null) {
        try {
          sendToViewer(MSG_LOOK_AND_FEEL, UIManager.getLookAndFeel().getClass().getName());
        }
        catch (RuntimeException ex) {
        }
      }
    }
  }

  /**
   * Copies the viewer process output to the standard output.
   */
  class ProcessOutputPump extends Thread {
    InputStream stdoutStream;
    InputStream stderrStream;
    Process process;
    byte[] buffer;
    public ProcessOutputPump(Process process,
                             InputStream stdoutStream,
                             InputStream stderrStream) {
      this.process = process;
      this.stdoutStream = stdoutStream;
      this.stderrStream = stderrStream;
    }

    /**
     * Polls once a second while the child runs, copying whatever bytes are available on its output
     * and error streams to this process's standard output; once the child ends, exitValue stops
     * throwing and the loop ends.
     */
    public void run() {
      boolean done = false;
      while (!done) {
        try {
          process.exitValue();
          done = true;
        }
        catch (Exception ex) {
          try {
            int n = stdoutStream.available();
            if (n > 0) {
              buffer = new byte[n];
              stdoutStream.read(buffer);
              System.out.println(new String(buffer));
            }

            n = stderrStream.available();

            if (n > 0) {
              buffer = new byte[n];
              stderrStream.read(buffer);
              System.out.println(new String(buffer));
            }
          }
          catch (IOException ex1) {
          }
          try {
            sleep(1000);
          }
          catch (InterruptedException ex1) {
          }
        }
      }
    }
  }

  static class HelpServerThread extends Thread {
    ServerSocket serverSocket;
    private final HelpSystem helpSystem;

    public HelpServerThread(HelpSystem helpSystem, int portNumber) {
      this.helpSystem = helpSystem;

      // Try to open the server socket on the requested port
      // number. If it fails (e.g., port already used, then
      // try finding an unused port nearby. Give up after
      // 30 attempts.
      int attemptCount = 0;
      while (attemptCount < 30) {
        try {
          serverSocket = new ServerSocket(portNumber, 50, InetAddress.getByName("127.0.0.1"));
          if (serverSocket != null) {
            break;
          }
        }
        catch (Exception ex) {
        }
        attemptCount++;
        portNumber++;
      }
      if (serverSocket == null) {
        ConsoleOut.println("Cannot create help server socket " + portNumber);
        System.exit(1);
      }

      // Communicate the port number to the parent process
      // through the standard output.
      System.out.println(portPrefix + portNumber);
      System.out.flush();
    }

    /**
     * Serves connections one at a time: the next accept happens only after serveConnection
     * returns, and each accepted socket is stored on the help system. An accept failure ends the
     * thread.
     */
    public void run() {
      try {
        while (true) {
          helpSystem.viewerSocket = serverSocket.accept();
          helpSystem.serveConnection(helpSystem.viewerSocket);
        }
      }
      catch (Exception ex) {
      }
    }
  }

  /**
   * Installed by main in the child JVM. Each check method listed here is overridden to return
   * without throwing, and checkTopLevelWindow returns true, so none of these checks refuses an
   * operation.
   */
  private static class PermissiveSecurityManager extends SecurityManager {
    public void checkCreateClassLoader() {
    }

    public void checkAccess(Thread t) {
    }

    public void checkAccess(ThreadGroup g) {
    }

    public void checkExit(int status) {
    }

    public void checkExec(String cmd) {
    }

    public void checkLink(String lib) {
    }

    public void checkRead(FileDescriptor fd) {
    }

    public void checkRead(String file) {
    }

    public void checkRead(String file, Object context) {
    }

    public void checkWrite(FileDescriptor fd) {
    }

    public void checkWrite(String file) {
    }

    public void checkDelete(String file) {
    }

    public void checkConnect(String host, int port) {
    }

    public void checkConnect(String host, int port, Object context) {
    }

    public void checkListen(int port) {
    }

    public void checkAccept(String host, int port) {
    }

    public void checkMulticast(InetAddress maddr) {
    }

    public void checkMulticast(InetAddress maddr, byte ttl) {
    }

    public void checkPropertiesAccess() {
    }

    public void checkPropertyAccess(String key) {
    }

    public void checkPropertyAccess(String key, String def) {
    }

    public boolean checkTopLevelWindow(Object window) {
      return true;
    }

    public void checkPrintJobAccess() {
    }

    public void checkSystemClipboardAccess() {
    }

    public void checkAwtEventQueueAccess() {
    }

    public void checkPermission(Permission perm) {
    }

    public void checkPermission(Permission perm, Object context) {
    }

    public void checkPackageAccess(String pkg) {
    }

    public void checkPackageDefinition(String pkg) {
    }

    public void checkSetFactory() {
    }

    public void checkMemberAccess(Class clazz, int which) {
    }

    public void checkSecurityAccess(String target) {
    }

    public PermissiveSecurityManager() {
    }
  }

  public SkuData getSkuData() {
    return skuData;
  }

  public void setSkuData(SkuData skuData) {
    this.skuData = skuData;
  }

  public static void setHostAppName(String hostAppName1) {
    hostAppName = hostAppName1;
  }

  public static void setVerbose(boolean v) {
    verbose = v;
  }

  public void setCreateData(boolean b) {
    this.createData = b;
  }

  public static String getHostAppName() {
    return hostAppName;
  }

  public static boolean isVerbose() {
    return verbose;
  }

  public boolean isCreateData() {
    return createData;
  }

  public static void setDefaultHelpProperties(java.net.URL url) {
    ViewerProperties.setDefaultHelpProperties(url);
  }

  public static void setSettingDir(String dir) {
    ViewerProperties.setSettingsDir(dir);
  }

  public static String getSettingDir() {
    return ViewerProperties.getSettingsDir();
  }

  /**
   * Controls whether the help system will apply HTML URL mapping
   * @param enable boolean
   */
  public static void enableUrlMapping(boolean enable) {
    ViewerProperties.getProperties().setUrlMapping(enable);
  }

  /**
   * Returns true if HTML URL mapping is on
   * @return boolean
   */
  public static boolean isUrlMapping() {
    ViewerProperties props = ViewerProperties.getProperties();
    return props.isUrlMapping();
  }

  /**
   * Controls the location of the HTML URL mapping file. Defaults to the path
   * filemap.xml in the default help base.
   * @param urlMappingFile URL
   */
  public static void setUrlMappingFile(java.net.URL urlMappingFile) {
    ViewerProperties props = ViewerProperties.getProperties();
    props.setUrlMappingFile(urlMappingFile.toExternalForm());
  }

  /**
   * Returns the URL location of filemap.xml, used if isUrlMapping() returns true
   * @return URL
   */
  public static java.net.URL getUrlMappingFile() throws MalformedURLException {
    ViewerProperties props = ViewerProperties.getProperties();
    String urlmap = props.getUrlMappingFile();
    if (urlmap == null) {
      return new File(getDefaultHelpBase(), "filemap.xml").toURL();
    }
    else {
      return new URL(urlmap);
    }
  }

  public static String[][] getTaskNodes(Object tid, Object nid) {
    return HelpViewer.getHelpViewer().getTaskNodes(tid, nid);
  }

  public static String[][] getRandomTaskNodes() {
    return HelpViewer.getHelpViewer().getRandomTaskNodes();
  }

  public static void setPersonalityName(String name) {
    ViewerProperties.getProperties().setPersonalityName(name);
  }

  public static String getPersonalityName() {
    return ViewerProperties.getProperties().getPersonalityName();
  }

  /**
   * Returns true if SKU filtering applies, which is when running with JBuilder.
   * @return boolean
   */
  public static boolean isSkuification() {
    return isRunningWithJBuilder();
  }

  /**
   * This is called by some embedded components to register themselves. Calls to goUrl
   * are then forwarded to these components instead of to the usual HTML viewer.
   * @param viewer EmbeddedHelpViewer
   */
  public static void registerEmbeddedHelpViewer(EmbeddedHelpViewer viewer) {
    if (embeddedViewers == null) {
      embeddedViewers = new ArrayList(1);
    }
    embeddedViewers.add(viewer);
  }

  /**
   * Remove an embedded viewer. HelpSystem will now revert to showing its own help viewer.
   * @param viewer EmbeddedHelpViewer
   */
  public static void unregisterEmbeddedHelpViewer(EmbeddedHelpViewer viewer) {
    // Setting the list to null once it is empty is what lets goUrl use its own viewer again.
    if (embeddedViewers != null) {
      embeddedViewers.remove(viewer);
      if (embeddedViewers.size() == 0) {
        embeddedViewers = null;
      }
    }
  }

  /**
   * Every registered embedded viewer receives the topic, and returning true stops goUrl from also
   * showing its own viewer.
   */
  private boolean forwardToEmbedded(String url, String fallback) {
    if (embeddedViewers != null) {
      for (int i = 0; i < embeddedViewers.size(); i++) {
        EmbeddedHelpViewer viewer = (EmbeddedHelpViewer) embeddedViewers.get(i);
        viewer.showHelp(url, fallback);
      }
      return true;
    }
    return false;
  }

  /**
   * Same as forwardToEmbedded for the dialog form, passing parent and title through.
   */
  private boolean forwardToEmbeddedWindow(String url, Window parent, String title) {
    if (embeddedViewers != null) {
      for (int i = 0; i < embeddedViewers.size(); i++) {
        EmbeddedHelpViewer viewer = (EmbeddedHelpViewer) embeddedViewers.get(i);
        viewer.showHelp(url, parent, title);
      }
      return true;
    }
    return false;
  }

  public static void setShowNavPanel(boolean value) {
    ViewerProperties.getProperties().setShowNavePanel(value);
  }

  public static boolean isShowNavPanel() {
    return ViewerProperties.getProperties().isShowNavePanel();
  }

  /**
   * Show a help topic without a navPanel.
   * @param url String
   */
  public static void showHelpWithoutNavPanel(String url) {
    // The flag is restored right after showHelp returns. An in-process frame reads it during
    // goUrl, so the frame opens without the panel, and the restored value applies from the next
    // call.
    boolean vis = isShowNavPanel();
    setShowNavPanel(false);
    showHelp(url);
    setShowNavPanel(vis);
  }

  /**
   * Turns a missing class into NoClassDefFoundError so callers need not handle a checked
   * exception.
   */
  static java.lang.Class loadClass(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
