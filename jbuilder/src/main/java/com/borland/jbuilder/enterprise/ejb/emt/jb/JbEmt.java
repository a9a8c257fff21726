/*
 * Pairs each file list with the descriptor bean of the same name to build the module's model
 * beans, and checks that the bean class's source, when the project holds it, declares that class.
 * Each read replaces all beans and read errors, and initialize must come first because the lookup
 * searches its descriptor. The model listens to each bean and passes the changes on to its own
 * listeners, and commit writes names and entity table names back to the descriptor.
 */
package com.borland.jbuilder.enterprise.ejb.emt.jb;

import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.Res;
import com.borland.jbuilder.enterprise.ejb.emt.Emt;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtListener;
import com.borland.jbuilder.enterprise.ejb.emt.EmtNode;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.util.ModalTask;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The EJB model of a module in a project: a bean is read from the descriptor's bean of the same
 * name and, where the project holds it, the source of its bean class. The model's listeners are
 * told of the changes of its beans.
 */
public class JbEmt extends EmtNode implements Emt, EmtListener {
  /**
   * Null when the part of the id after the first ':' is not a valid Url; the read errors then
   * carry no file.
   */
  private Url moduleUrl;
  private JBProject project;
  private IEjbJar ejbJar;
  private List beans = new ArrayList();
  /**
   * Keyed by the EjbFileList whose bean could not be paired with a descriptor bean.
   */
  private Map readErrors = new HashMap();

  public void initialize(String id, JBProject project, IEjbJar ejbJar) {
    try {
      // With no ':' indexOf gives -1, so the whole id is used; "a:b" gives the Url of "b".
      this.moduleUrl = new Url(id.substring(id.indexOf(':') + 1));
    }
    catch (Exception ex) {
      this.moduleUrl = null;
    }
    this.project = project;
    this.ejbJar = ejbJar;
  }

  public Collection getEnterpriseJavaBeans() {
    // The list itself, not a copy, so its contents change on the next read.
    return beans;
  }

  public Map getReadErrors() {
    return readErrors;
  }

  public void readEnterpriseJavaBeans(EjbFileList[] fileLists) {
    readEnterpriseJavaBeans(fileLists, null);
  }

  public void readEnterpriseJavaBeans(EjbFileList[] fileLists, ModalTask task) {
    beans.clear();
    readErrors.clear();
    for (int i = 0; i < fileLists.length; i++) {
      EjbFileList fileList = fileLists[i];
      if (task != null) {
        task.setStatus(fileList.getName());
        ModalTask.yield();
      }
      IEnterpriseBean bean = findBean(fileList.getName());
      // A bean missing from the descriptor, or a file list with no bean class, gives a read error
      // at position 0 and no model bean.
      if (bean == null || fileList.getBean() == null) {
        readErrors.put(fileList, new EmtException(moduleUrl, Strings.format(Res.noBeanClass, fileList.getName()), 0, 0));
        continue;
      }
      EmtEnterpriseJavaBean emtBean = new EmtEnterpriseJavaBean(fileList, bean);
      Url source = fileList.findSource(fileList.getBeanPkg(), fileList.getBean());
      // A found source that does not declare the class, or cannot be read, is recorded on the bean
      // at 1,1 while the bean is still kept; with no source found there is no check.
      if (source != null && !declaresClass(source, fileList.getBean())) {
        emtBean.getParseErrors().add(new EmtException(source, Strings.format(Res.classNotDeclared, fileList.getBean()), 1, 1));
      }
      // This registration is what lets emtChanged forward the bean's changes.
      emtBean.addListener(this);
      beans.add(emtBean);
    }
  }

  /**
   * Returns the first descriptor bean whose ejb name equals the name; the name must not be null.
   */
  private IEnterpriseBean findBean(String name) {
    for (Iterator iter = ejbJar.getEjbList().iterator(); iter.hasNext(); ) {
      IEnterpriseBean bean = (IEnterpriseBean)iter.next();
      if (name.equals(bean.getEjbName())) {
        return bean;
      }
    }
    return null;
  }

  /**
   * Reads the whole file in 4096-byte chunks and decodes it with the platform charset; the word
   * boundaries make "class CartBean {" match CartBean while "class CartBeanImpl" does not, and any
   * failure counts as no declaration.
   */
  private static boolean declaresClass(Url source, String className) {
    try {
      InputStream in = VFS.getInputStream(source);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] bytes = new byte[4096];
      int n;
      while ((n = in.read(bytes)) != -1) {
        out.write(bytes, 0, n);
      }
      in.close();
      return new String(out.toByteArray()).matches("(?s).*\\bclass\\s+" + className + "\\b.*");
    }
    catch (Exception ex) {
      return false;
    }
  }

  /**
   * Tells the model's listeners of the change of one of its beans.
   */
  public void emtChanged(EmtNode node, String property, Object oldValue, Object newValue) {
    // The bean that changed is passed on as the node, not this model.
    fireChanged(node, property, oldValue, newValue);
  }

  public void commit() {
    for (Iterator iter = beans.iterator(); iter.hasNext(); ) {
      EmtEnterpriseJavaBean emtBean = (EmtEnterpriseJavaBean)iter.next();
      IEnterpriseBean bean = emtBean.getEnterpriseBean();
      // Only changed values are written, so unchanged descriptor beans get no set calls.
      if (!emtBean.getName().equals(bean.getEjbName())) {
        bean.setEjbName(emtBean.getName());
      }
      // The table name is written only for entity beans, and a null model table name leaves the
      // descriptor's value as it is.
      if (bean instanceof IEntityBean && emtBean.getTableName() != null
          && !emtBean.getTableName().equals(((IEntityBean)bean).getTableName())) {
        ((IEntityBean)bean).setTableName(emtBean.getTableName());
      }
    }
  }
}
