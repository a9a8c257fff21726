package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import com.borland.enterprise.module.EjbModule;
import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IProperty;
import com.borland.enterprise.xml.api.ITableProperties;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerLayoutMap;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerRootPane;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.plugin.DefaultAppServerPlugIn;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.plugin.EjbModelerAppServerPlugIn;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.util.EbuUtil;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.util.IPropertyUtil;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.schema.SchemaTreeUtil;
import com.borland.jbuilder.enterprise.ejb.emt.Emt;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtListener;
import com.borland.jbuilder.enterprise.ejb.emt.EmtNode;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.util.ModalTask;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.BufferUpdater;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Keeps an EJB module node, its deployment descriptors, the module model and the EJB model (Emt)
 * of the designer in step. Subclasses read descriptors in refresh() and write them in
 * getContent(); the node's buffer takes its content from getContent() when it is needed.
 */
public abstract class AbstractEjbModelerManager implements BufferUpdater, EmtListener {
  public static final MessageCategory EJB_MODELER_MESSAGES = new MessageCategory(Res.messagesTitle);

  protected Context context;
  protected EjbModelerViewer viewer;
  protected DeploymentDescriptor[] descriptors = new DeploymentDescriptor[0];
  protected EjbModule ejbModule;
  protected Emt emt;
  protected EjbFileList[] ejbFileListArray;
  protected DefaultMutableTreeNode schemaTree = SchemaTreeUtil.createRoot();
  protected DefaultMutableTreeNode impliedSchema = SchemaTreeUtil.createRoot();
  protected boolean schemaDirty;
  protected List layoutMapList = new ArrayList();
  protected int activeViewIndex;
  protected EjbModelerRootPane ejbModelerRootPane;
  /** True while refreshDdeNodes() lets the node pull the descriptors. */
  protected boolean refreshBypass;
  /** True while the node's descriptor editors follow the buffer. */
  protected boolean ddeBufferManagerListening;
  private EjbModelerAppServerPlugIn appServerPlugIn;

  protected AbstractEjbModelerManager(Context context, EjbModelerViewer viewer) {
    this.context = context;
    this.viewer = viewer;
    this.ejbModelerRootPane = new EjbModelerRootPane(this);
  }

  protected abstract void refresh(DeploymentDescriptor[] descriptors);

  protected abstract DeploymentDescriptor[] getContent();

  /**
   * The module's bytes for the node's buffer, from getContent().
   */
  public byte[] getBufferContent(Buffer buffer) {
    try {
      return EjbGrpUtils.writeDescriptors(getContent());
    }
    catch (java.io.IOException ex) {
      ex.printStackTrace();
      return buffer.getBufferContent(buffer);
    }
  }

  /**
   * Marks the node's buffer modified, to take its content from this manager when needed.
   */
  public void setBufferModified() {
    try {
      ((FileNode)context.getNode()).getBuffer().setContent(this);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * A bean changed: the module is to be written anew.
   */
  public void emtChanged(EmtNode node, String property, Object oldValue, Object newValue) {
    if ("tableName".equals(property)) {
      schemaDirty = true;
    }
    setBufferModified();
  }

  /**
   * Closes the bean editor.
   */
  public void deactivate() {
    ejbModelerRootPane.removeEditorUI();
  }

  public EjbModelerRootPane getRootPane() {
    return ejbModelerRootPane;
  }

  public List getLayoutMapList() {
    return layoutMapList;
  }

  protected EjbModelerAppServerPlugIn getAppServerPlugIn() {
    if (appServerPlugIn == null) {
      appServerPlugIn = new DefaultAppServerPlugIn(context.getNode().getProject());
    }
    return appServerPlugIn;
  }

  /**
   * Makes sure there is a layout for each view and a position in the active one for each bean;
   * beans without one go in rows below the others.
   *
   * @param reset true to drop all layouts first
   */
  protected void checkLayoutMaps(boolean reset) {
    if (reset || layoutMapList == null) {
      layoutMapList = new ArrayList();
    }
    if (layoutMapList.isEmpty()) {
      layoutMapList.add(new EjbModelerLayoutMap());
    }
    if (activeViewIndex >= layoutMapList.size()) {
      activeViewIndex = 0;
    }
    EjbModelerLayoutMap map = (EjbModelerLayoutMap)layoutMapList.get(activeViewIndex);
    int bottom = 0;
    for (Iterator iter = map.values().iterator(); iter.hasNext(); ) {
      bottom = Math.max(bottom, ((Point)iter.next()).y + 80);
    }
    int column = 0;
    for (int i = 0; ejbFileListArray != null && i < ejbFileListArray.length; i++) {
      String name = ejbFileListArray[i].getName();
      if (!map.containsKey(name)) {
        map.put(name, new Point(20 + 180 * column, 20 + bottom));
        if (++column == 4) {
          column = 0;
          bottom += 80;
        }
      }
    }
  }

  /**
   * Shows the errors found in the bean's sources in the message view.
   */
  protected void displayEmtParseErrors(EmtEnterpriseJavaBean bean) {
    for (Iterator iter = bean.getParseErrors().iterator(); iter.hasNext(); ) {
      EmtException ex = (EmtException)iter.next();
      context.getBrowser().getMessageView().addMessage(EJB_MODELER_MESSAGES,
          new EjbModelerErrorMessage((JBProject)context.getBrowser().getActiveProject(), ex.getUrl(), true,
          ex.getMessage(), ex.getLine(), ex.getColumn(), new EjbModelerErrorMark(), ""));
    }
  }

  /**
   * Builds the schema the entity beans imply: each bean's table with its cmp fields as columns.
   */
  protected void buildImpliedSchema() {
    impliedSchema.removeAllChildren();
    if (ejbModule == null || ejbModule.getEjbJar() == null) {
      return;
    }
    for (Iterator iter = EbuUtil.unNull(ejbModule.getEjbJar().getEjbList()).iterator(); iter.hasNext(); ) {
      IEnterpriseBean bean = (IEnterpriseBean)iter.next();
      if (bean instanceof IEntityBean && ((IEntityBean)bean).getTableName() != null) {
        DefaultMutableTreeNode table = SchemaTreeUtil.getChild(impliedSchema, ((IEntityBean)bean).getTableName(), true);
        for (Iterator fields = ((IEntityBean)bean).getCmpFieldNames().iterator(); fields.hasNext(); ) {
          SchemaTreeUtil.getChild(table, (String)fields.next(), true);
        }
      }
    }
  }

  /**
   * Adds the schema tree's data sources and the tables of the descriptors to the schema tree:
   * a table takes the "datasource" property of its table properties, else the first data source.
   *
   * @param markDirty true to have the schema written when anything was added
   */
  protected void syncSchemaTreeDD(boolean markDirty) {
    IEjbJar ejbJar = ejbModule == null ? null : ejbModule.getEjbJar();
    if (ejbJar == null) {
      return;
    }
    boolean added = false;
    for (Iterator iter = EbuUtil.unNull(ejbJar.getTablePropertiesList()).iterator(); iter.hasNext(); ) {
      ITableProperties tableProps = (ITableProperties)iter.next();
      IProperty ds = IPropertyUtil.getIPropertyByName(tableProps, "datasource", false);
      String dsName = ds != null && ds.getPropValue() != null && ds.getPropValue().length() > 0 ? ds.getPropValue()
          : schemaTree.getChildCount() > 0 ? (String)((DefaultMutableTreeNode)schemaTree.getChildAt(0)).getUserObject()
          : Res.defaultDataSource;
      DefaultMutableTreeNode dataSource = SchemaTreeUtil.getChild(schemaTree, dsName, true);
      if (tableProps.getTableName() != null && SchemaTreeUtil.getChild(dataSource, tableProps.getTableName(), false) == null) {
        DefaultMutableTreeNode table = SchemaTreeUtil.getChild(dataSource, tableProps.getTableName(), true);
        DefaultMutableTreeNode implied = SchemaTreeUtil.getChild(impliedSchema, tableProps.getTableName(), false);
        for (int i = 0; implied != null && i < implied.getChildCount(); i++) {
          table.add(new DefaultMutableTreeNode(((DefaultMutableTreeNode)implied.getChildAt(i)).getUserObject()));
        }
        added = true;
      }
    }
    if (added && markDirty) {
      schemaDirty = true;
    }
  }

  /**
   * Gives the table an entry in the table properties if it has none.
   */
  protected void ensureTablePropertyExistence(String tableName) {
    IEjbJar ejbJar = ejbModule.getEjbJar();
    for (Iterator iter = EbuUtil.unNull(ejbJar.getTablePropertiesList()).iterator(); iter.hasNext(); ) {
      if (tableName.equals(((ITableProperties)iter.next()).getTableName())) {
        return;
      }
    }
    ejbJar.addTableProperties(tableName);
  }

  /**
   * Writes the model's changes into the module.
   *
   * @param writeSources true to write the beans' sources too; this manager writes descriptors only
   * @param regenerateInterfaces true to write the interfaces anew with the sources
   * @param writeDescriptors true to write the beans into the module's ejb jar
   */
  protected void commitEmt(boolean writeSources, boolean regenerateInterfaces, ModalTask task, boolean writeDescriptors) {
    if (emt != null && writeDescriptors) {
      emt.commit();
    }
  }

  /**
   * Shows the view of the index, keeping the layout of the one shown before.
   */
  public void selectView(int index) {
    ejbModelerRootPane.removeEditorUI();
    layoutMapList.set(activeViewIndex, EjbModelerLayoutMap.buildMap(ejbModelerRootPane));
    activeViewIndex = index;
    checkLayoutMaps(false);
    updateEjbModelerRootPane(null);
  }

  protected void updateSchemaView() {
    viewer.setSchemaTree(schemaTree);
  }

  protected void updateEjbModelerRootPane(ModalTask task) {
    if (emt != null) {
      ejbModelerRootPane.setBeans(emt.getEnterpriseJavaBeans(), (EjbModelerLayoutMap)layoutMapList.get(activeViewIndex));
    }
  }
}
