package com.borland.primetime.help;

import com.borland.primetime.help.common.ConsoleOut;
import com.borland.primetime.help.viewer.HelpSystem;

import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;

import javax.swing.JDialog;

/**
 * Static entry point to the help viewer: most calls delegate to HelpSystem, and it also keeps a
 * registry mapping classes to help topics.
 */
public class HelpManager {
  /**
   * Keyed by Class. Registering the same class again replaces its earlier topic.
   */
  private static HashMap helpTopicsByClass = new HashMap();

  /**
   * Shuts down the help subsystem if it is running.
   */

  public static void exit() {
    if (HelpSystem.isHelpSystemRunning())
      HelpSystem.getHelpSystem().terminate();
  }

  public static void showHelp() {
    HelpSystem.showHelp((String)null);
  }

  public static void showHelp(HelpTopic topic) {
    // The topic must be non-null here. Unlike the Window overloads, there is no fallback to the
    // default topic.
    HelpSystem.showHelp(topic.getUrlString());
  }

  /**
   * Show help on given topic in given parent window. If topic is null then
   * the default help topic is shown.
   * @param topic Help topic or null
   */
  public static void showHelp(HelpTopic topic, Window parent) {
    if (topic == null) {
      topic = getDefaultHelpTopic();
    }
    HelpSystem.showHelp(topic.getUrlString(), parent);
  }

    /**
   * Show help on given topic in given parent window. If topic is null then
   * the default help topic is shown.
   * @param topic Help topic or null
   */
  public static void showHelp(HelpTopic topic, Window parent, String helpTopic) {
    if (topic == null) {
      topic = getDefaultHelpTopic();
    }
    HelpSystem.showHelp(topic.getUrlString(), parent, helpTopic);
  }

  /**
   * Show help on given topic in given parent component's window if parent
   * component belongs to some kind of dialog then this dialog window
   * will be taken as parent for help frame.
   * @param parent a compoment to get parent dialog
   */
  public static void showHelp(HelpTopic helpTopic, Component parent) {
    showHelp(helpTopic, getParentDialog(parent));
  }

  /**
   * The search starts at comp's parent, so comp itself is never returned. The result is null when
   * no JDialog encloses it, and the Window overloads accept that null.
   */
  private static JDialog getParentDialog(Component comp) {
    comp = comp.getParent();
    while (comp != null) {
      if (comp instanceof JDialog) return (JDialog)comp;
      comp = comp.getParent();
    }
    return null;
  }
  /**
   * Show help on given topic where help topic is URL string like
   * "file://abc.htm"
   * "file://abc.htm#topic"
   */
  public static void showHelp(String urlString) {
    HelpSystem.showHelp(urlString);
  }

    /**
   * Show help on given topic where help topic is URL string like
   * "file://abc.htm"
   * "file://abc.htm#topic"
   */
  public static void showHelp(String urlString, String parentKey) {
    HelpSystem.showHelp(urlString, parentKey);
  }

  public static void showHelp(Class component, Component parent) {
    // An unregistered class gives a null topic, which the Window overload replaces with the
    // default topic.
    showHelp(findHelpTopic(component), getParentDialog(parent));
  }

  public static void showHelp(Class component) {
    HelpTopic topic = findHelpTopic(component);
    showHelp(topic != null ? topic : getDefaultHelpTopic());
  }

  /** If this method is called then search of helpinfo would be done
   * for Component as key.
   */
  public static void showHelp(Component key) {
    // The topic is looked up by reflection, so this class has no compile-time link to the ide
    // package. Any exception, including a missing class or a null topic, is swallowed and nothing
    // is shown.
    try {
      Class c = Class.forName("com.borland.primetime.ide.HelpManagerActions");
      // The Component class is looked up once and cached in componentClass.
      Class compClass = componentClass == null
          ? (componentClass = loadClass("java.awt.Component")) : componentClass;
      Method showHelpForComponentMethod =
          c.getMethod("findHelpTopic", new Class[] { compClass });
      HelpTopic helpTopic = (HelpTopic)
        showHelpForComponentMethod.invoke(null, new Object[] { key });
      showHelp(helpTopic);
    } catch (Exception e) {
    }
  }

  public static void showURL(String url) {
    HelpSystem.showHelp(url);
  }

  public static boolean validateURL(String url) {
    return HelpSystem.validateURL(url);
  }

  public static void showURL(URL url) {
    HelpSystem.showHelp(url);
  }

  public static void showURL(String url, Window parent) {
    HelpSystem.showHelp(url, parent);
  }

  public static void showURL(String url, Window parent, String anchor) {
    HelpSystem.showHelp(url, parent, anchor);
  }

  public static HelpTopic getDefaultHelpTopic() {
    // make sure the help system exists before asking for its default topic
    HelpSystem.getHelpSystem();
    return new SimpleHelpTopic(HelpSystem.getDefaultTopic());
  }

  public static void setDefaultHelpTopic(HelpTopic helpTopic) {
    HelpSystem.setDefaultTopic(helpTopic.getUrlString());
  }

  public static String getHelpFrameTitle() {
    return HelpSystem.getHelpTitle();
  }


  public static void setHelpFrameTitle(String title) {
    HelpSystem.setHelpTitle(title);
  }

  /**
   * Only logs a message; o is ignored.
   */
  public static void showHelpAfterTracking(Object o) {
    ConsoleOut.println("context tracking is not implemented");
  }

  public static HelpTopic findHelpTopic(Class helpCompo) {
    return (HelpTopic)helpTopicsByClass.get(helpCompo);
  }

  public static void registerHelpContext(Class context, HelpTopic topic) {
    helpTopicsByClass.put(context, topic);
  }


  public synchronized static void addHelpListener(HelpListener listener) {
    HelpSystem.addHelpListener(listener);
  }

  public synchronized static void removeHelpListener(HelpListener listener) {
    HelpSystem.removeHelpListener(listener);
  }

  public static synchronized void fireHelpStart() {
    HelpSystem.fireHelpStart();
  }

  public static synchronized void fireHelpFinish() {
    HelpSystem.fireHelpFinish();
  }

  public static synchronized void fireHelpNavigate(String urlString) {
    HelpSystem.fireHelpNavigate(urlString);
  }

  static Class componentClass;

  /**
   * Utility method to get Class.forName()
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      // This is thrown as an Error, so the catch (Exception) in showHelp(Component) does not catch
      // it.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
