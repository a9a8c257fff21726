package com.borland.primetime.util;

import java.io.FileDescriptor;
import java.net.InetAddress;
import java.security.Permission;

/** A SecurityManager whose checks permit everything. */
public class NullSecurityManager extends SecurityManager {

  /** a security checker null operation */
  public void checkSecurityAccess(String e) {}
  /** a security checker null operation */
  public void checkMemberAccess(java.lang.Class e, int i) {}
  /** a security checker null operation */
  public void checkSetFactory() {}
  /** a security checker null operation */
  public void checkPackageDefinition(String e) {}
  /** a security checker null operation */
  public void checkPackageAccess(String e) {}
  /** a security checker null operation */
  public void checkPermission(Permission e, Object o) {}
  /** a security checker null operation */
  public void checkPermission(Permission e) {}
  /** a security checker null operation */
  public void checkAwtEventQueueAccess() {}
  /** a security checker null operation */
  public void checkSystemClipboardAccess() {}
  /** a security checker null operation */
  public void checkPrintJobAccess() {}
  /** a security checker null operation */
  public boolean checkTopLevelWindow(Object o) { return true; }
  /** a security checker null operation */
  public void checkPropertyAccess(String v, String w) {}
  /** a security checker null operation */
  public void checkPropertyAccess(String s) {}
  /** a security checker null operation */
  public void checkPropertiesAccess() {}
  /** a security checker null operation */
  public void checkMulticast(InetAddress v, byte b) {}
  /** a security checker null operation */
  public void checkMulticast(InetAddress v) {}
  /** a security checker null operation */
  public void checkAccept(String v, int i) {}
  /** a security checker null operation */
  public void checkListen(int i) {}
  /** a security checker null operation */
  public void checkConnect(String v, int i, Object o) {}
  /** a security checker null operation */
  public void checkConnect(String v, int i) {}
  /** a security checker null operation */
  public void checkDelete(String s) {}
  /** a security checker null operation */
  public void checkWrite(String s) {}
  /** a security checker null operation */
  public void checkWrite(FileDescriptor v) {}
  /** a security checker null operation */
  public void checkRead(String v, Object o) {}
  /** a security checker null operation */
  public void checkRead(String v) {}
  /** a security checker null operation */
  public void checkRead(FileDescriptor v) {}
  /** a security checker null operation */
  public void checkLink(String s) {}
  /** a security checker null operation */
  public void checkExec(String s) {}
  /** a security checker null operation */
  public void checkExit(int i) {}
  /** a security checker null operation */
  public void checkAccess(ThreadGroup v) {}
  /** a security checker null operation */
  public void checkAccess(Thread v) {}
  /** a security checker null operation */
  public void checkCreateClassLoader() {}

  /** OpenTool entry point: installs this security manager, ignoring any failure. */
  public static void initOpenTool(byte a, byte b) {
    // setSecurityManager can be refused by a manager already installed. Every Throwable is
    // swallowed, so a refused install leaves the previous manager in place and the caller is not
    // told. The arguments a and b are not used.
    try {
      // Once this is installed, every check above returns without throwing and checkTopLevelWindow
      // returns true. No operation routed through the security manager is then denied, and this
      // applies to the whole JVM.
      System.setSecurityManager(new NullSecurityManager());
    }
    catch (Throwable t) {}
  }

}
