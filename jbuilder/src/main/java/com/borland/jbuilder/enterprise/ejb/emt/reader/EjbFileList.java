/*
 * Holds the names of one bean's classes, each as a simple name with its own package, and finds
 * their sources under the project's source path. The names are set one by one through setters;
 * findSource turns a package and class name into a relative path and returns the first existing
 * file.
 */
package com.borland.jbuilder.enterprise.ejb.emt.reader;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

/**
 * The classes of one enterprise bean (bean class, interfaces, primary key), each as a simple
 * name and a package, from which its sources are found in the project.
 */
public class EjbFileList {
  /**
   * When null, findSource finds nothing.
   */
  private JBProject project;
  private Browser browser;
  private String name;
  private int beanType;
  private String bean, beanPkg;
  private String homeInterface, homePkg;
  private String localHomeInterface, localHomePkg;
  private String remoteInterface, remotePkg;
  private String localInterface, localPkg;
  private String primaryKey, pkPkg;

  public EjbFileList(JBProject project, Browser browser) {
    this.project = project;
    this.browser = browser;
  }

  /**
   * The source of the class in the project's source path, or null when there is none.
   */
  public Url findSource(String pkg, String className) {
    if (className == null || project == null) {
      return null;
    }
    // Package "shop.cart" and class "CartBean" give "shop/cart/CartBean.java"; a null or empty
    // package gives "CartBean.java".
    String path = (pkg == null || pkg.length() == 0 ? "" : pkg.replace('.', '/') + "/") + className + ".java";
    Url[] sourcePath = project.getSourcePath();
    // Roots are tried in source path order and the first with an existing file wins, so an earlier
    // root hides a copy in a later one.
    for (int i = 0; i < sourcePath.length; i++) {
      Url url = sourcePath[i].getRelativeUrl(path);
      if (VFS.exists(url)) {
        return url;
      }
    }
    return null;
  }

  /**
   * Plain accessors filled by whoever reads the bean; JbEmt uses the name, bean and bean package.
   */
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public void setBeanType(int beanType) { this.beanType = beanType; }
  public String getBean() { return bean; }
  public void setBean(String bean) { this.bean = bean; }
  public String getBeanPkg() { return beanPkg; }
  public void setBeanPkg(String beanPkg) { this.beanPkg = beanPkg; }
  public void setHomeInterface(String homeInterface) { this.homeInterface = homeInterface; }
  public void setHomePkg(String homePkg) { this.homePkg = homePkg; }
  public void setLocalHomeInterface(String localHomeInterface) { this.localHomeInterface = localHomeInterface; }
  public void setLocalHomePkg(String localHomePkg) { this.localHomePkg = localHomePkg; }
  public void setRemoteInterface(String remoteInterface) { this.remoteInterface = remoteInterface; }
  public void setRemotePkg(String remotePkg) { this.remotePkg = remotePkg; }
  public void setLocalInterface(String localInterface) { this.localInterface = localInterface; }
  public void setLocalPkg(String localPkg) { this.localPkg = localPkg; }
  public void setPrimaryKey(String primaryKey) { this.primaryKey = primaryKey; }
  public void setPkPkg(String pkPkg) { this.pkPkg = pkPkg; }
}
