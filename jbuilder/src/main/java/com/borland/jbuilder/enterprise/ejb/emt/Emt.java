package com.borland.jbuilder.enterprise.ejb.emt;

import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.util.ModalTask;

import java.util.Collection;
import java.util.Map;

/**
 * The EJB model (Emt) of a module: its enterprise beans, read from the module's ejb jar and the
 * beans' sources, and committed back into the ejb jar.
 */
public interface Emt {

  /**
   * Called once by EmtFactory.
   *
   * @param id "EMT:" followed by the url of the module
   */
  public void initialize(String id, JBProject project, IEjbJar ejbJar);

  /**
   * The EmtEnterpriseJavaBeans read last.
   */
  public Collection getEnterpriseJavaBeans();

  public void readEnterpriseJavaBeans(EjbFileList[] fileLists);

  /**
   * Reads one bean for each file list, replacing the beans read before. A bean that cannot be
   * read is left out and its error is kept in getReadErrors().
   */
  public void readEnterpriseJavaBeans(EjbFileList[] fileLists, ModalTask task);

  /**
   * The errors of the last read: EjbFileList to EmtException.
   */
  public Map getReadErrors();

  /**
   * Writes the beans' changes into the ejb jar the model was created with.
   */
  public void commit();
}
