package com.borland.primetime.util;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.GlobalProperty;
import com.fourthpass.runtimejb.ReflectionSupport;

import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Provides platform dependent constants and functionality.
 */
public final class Platform {

  /**
   * Name of the operating system, from the <tt>os.name</tt> system property.
   */
  public static final String OS_NAME = System.getProperty("os.name");
  /**
   * Each OS flag is a case-insensitive substring test on os.name. For example, "Mac OS X" sets MAC
   * only, and "Windows XP" sets WIN32 only.
   */
  public static final boolean WIN32 = OS_NAME.toLowerCase().indexOf ("windows") != -1;
  public static final boolean LINUX = OS_NAME.toLowerCase().indexOf ("linux") != -1;
  public static final boolean SOLARIS = OS_NAME.toLowerCase().indexOf ("sunos") != -1;
  public static final boolean MAC = OS_NAME.toLowerCase().indexOf ("mac os") != -1;
  /**
   * UNIX comes from the path separators, not the OS name, so it is true on Linux, Solaris and Mac
   * OS X alike and false on Windows.
   */
  public static final boolean UNIX = (File.pathSeparatorChar == ':' && File.separatorChar == '/');
  public static final boolean IBM_VENDOR = System.getProperty("java.vendor.url", "").indexOf("www.ibm.com") > -1;
  public static final boolean IBM_LINUX = LINUX && IBM_VENDOR;
  /**
   * Standalone mode is on if either property is "0". An unset property defaults to "1" and leaves
   * it off.
   */
  public static final boolean STANDALONE_DDEDITOR =
      System.getProperties().getProperty("jbuilder.ProjectView.ContextActions", "1").equals("0") ||
      System.getProperties().getProperty("primetime.ProjectView.ContextActions", "1").equals("0");

  /**
   * Returns true if the platform's special modifier is held: Meta on a Mac,
   * Control elsewhere.
   */
  public static boolean isSpecialDown(MouseEvent evt) {
    return (MAC ? evt.isMetaDown() : evt.isControlDown());
  }

  /**
   * True when the Mac look and feel is emulated, which is requested by setting
   * the system property "borland.emulateMacLAF" to "true".
   *
   * @see #isMacLAF
   */
  private static final boolean emulateMacLaf = "true".equals(System.getProperty("borland.emulateMacLAF"));
  /**
   * Returns true if the current LAF class name contains "AquaLookAndFeel"
   * or we're busy emulating it.
   *
   * @see #emulateMacLaf
   */
  public static boolean isMacLAF() {
    // emulateMacLaf is tested first, so emulation needs no look and feel to be installed.
    return (emulateMacLaf ||
            UIManager.getLookAndFeel().getClass().getName().indexOf("AquaLookAndFeel") != -1);
  }

  /**
   * Mac OS specific hooks, bound to the MRJ classes through reflection.
   */
  public final static class Mac {

    private Mac() {
    }

    private static GlobalProperty mrjVersionProperty = new GlobalProperty("mac", "last.mrj.version", null);

    public static void configureApplicationMenu() {
      InvocationHandler listener = new InvocationHandler() {
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
          // handle the quit request later on the AWT event thread.
          SwingUtilities.invokeLater(new QuitRunnable());
          return null;
        }
      };

      try {
        // These MRJ classes exist only on Mac runtimes. Anywhere else Class.forName throws, the
        // trace is printed and no quit handler is registered.
        Class cmdClass = Class.forName ("com.apple.mrj.MRJApplicationUtils");
        Class qhClass = Class.forName ("com.apple.mrj.MRJQuitHandler");
        Method regQuitHandlerMethod = ReflectionSupport.getMethod(cmdClass, "registerQuitHandler", new Class []{qhClass});
        // A dynamic proxy implements the handler interface without compiling against it, so any
        // call on it lands in invoke above. A null loader means the bootstrap loader.
        Object lstnr = Proxy.newProxyInstance(null, new Class [] { qhClass }, listener);
        regQuitHandlerMethod.invoke(qhClass, lstnr);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }

    /*
     *  Warns the user when running on MRJ version 3.0.
     */
    public static void checkVMVersion() {

      String mrjVersion = System.getProperty ("mrj.version");
      // Only the exact string "3.0" triggers the dialog.
      if ("3.0".equals(mrjVersion)) {
        JOptionPane.showMessageDialog(Browser.getActiveBrowser(), Res.resString30, Res.resString12, JOptionPane.ERROR_MESSAGE);
      }
    }
  }
}
