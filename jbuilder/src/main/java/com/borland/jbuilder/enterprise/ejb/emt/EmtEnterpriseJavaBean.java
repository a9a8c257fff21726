package com.borland.jbuilder.enterprise.ejb.emt;

import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList;

import java.util.ArrayList;
import java.util.List;

/**
 * An enterprise bean of the EJB model: its name, its table (entity beans), the file list it was
 * read from and the errors found in its sources. Changes are told to the listeners and written
 * into the descriptor's bean by Emt.commit().
 */
public class EmtEnterpriseJavaBean extends EmtNode {
  private EjbFileList fileList;
  private IEnterpriseBean bean;
  private String name;
  private String tableName;
  private List parseErrors = new ArrayList();

  public EmtEnterpriseJavaBean(EjbFileList fileList, IEnterpriseBean bean) {
    this.fileList = fileList;
    this.bean = bean;
    this.name = fileList.getName();
    this.tableName = bean instanceof IEntityBean ? ((IEntityBean)bean).getTableName() : null;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    String old = this.name;
    this.name = name;
    fireChanged("name", old, name);
  }

  public boolean isEntity() {
    return bean instanceof IEntityBean;
  }

  public String getTableName() {
    return tableName;
  }

  public void setTableName(String tableName) {
    String old = this.tableName;
    this.tableName = tableName;
    fireChanged("tableName", old, tableName);
  }

  public IEnterpriseBean getEnterpriseBean() {
    return bean;
  }

  /**
   * The EmtExceptions found in the bean's sources.
   */
  public List getParseErrors() {
    return parseErrors;
  }
}
