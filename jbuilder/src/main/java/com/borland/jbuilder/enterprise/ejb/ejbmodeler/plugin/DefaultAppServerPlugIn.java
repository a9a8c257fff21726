/*
 * Fills the designer's schema tree from the table properties of an EJB module. parseDescriptors
 * reads them into the tables list, and buildSchemaTreeFromDescriptorData, which needs that list,
 * places each named table and its columns under a data source. It then adds the tables that beans
 * name but the tree lacks. It writes no descriptors of its own.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.plugin;

import com.borland.enterprise.module.EjbModule;
import com.borland.enterprise.module.lifecycle.ModuleFactory;
import com.borland.enterprise.xml.api.IColumnProperties;
import com.borland.enterprise.xml.api.IProperty;
import com.borland.enterprise.xml.api.ITableProperties;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.JBuilderBlueprint;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.Res;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.util.EbuUtil;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.util.IPropertyUtil;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.schema.SchemaTreeUtil;
import com.borland.jbuilder.enterprise.ejb.emt.Emt;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.server.EjbService;
import com.borland.primetime.node.Project;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The plug-in for any EJB 2.0 server: the descriptor pair the module holds is all it writes.
 * A table belongs to the data source its table properties name, else to the first of the schema.
 */
public class DefaultAppServerPlugIn implements EjbModelerAppServerPlugIn2 {
  private Project project;
  private List tables = new ArrayList();

  public DefaultAppServerPlugIn(Project project) {
    this.project = project;
  }

  public String getAppServerTargetingString() {
    return EjbService.getAppServer(project);
  }

  /**
   * Reads the tables of the table properties, with their data source and columns.
   */
  public void parseDescriptors(DeploymentDescriptor[] descriptors) {
    // A new list on each call, so a parse that fails leaves no tables rather than those of the
    // previous module.
    tables = new ArrayList();
    try {
      EjbModule module = (EjbModule)ModuleFactory.create(EjbModule.class, new JBuilderBlueprint(descriptors, false));
      tables.addAll(EbuUtil.unNull(module.getEjbJar().getTablePropertiesList()));
    }
    catch (RuntimeException ex) {
      ex.printStackTrace();
    }
  }

  public void appendInfo(Emt emt) {
  }

  public void buildImpliedSchema(DefaultMutableTreeNode impliedSchema, Emt emt) {
  }

  public void buildSchemaTreeFromDescriptorData(DefaultMutableTreeNode schemaTree, Emt emt) {
    for (Iterator iter = tables.iterator(); iter.hasNext(); ) {
      ITableProperties table = (ITableProperties)iter.next();
      // Looked up with create false, so reading adds no property to the descriptor.
      IProperty ds = IPropertyUtil.getIPropertyByName(table, "datasource", false);
      if (table.getTableName() != null) {
        // The data source is chosen in this order: the named one (created if missing), else the
        // tree's first child, else a new default one. For example, a tree holding only jdbc/a puts
        // a table with no datasource value under jdbc/a.
        DefaultMutableTreeNode dsNode = ds != null && ds.getPropValue() != null && ds.getPropValue().length() > 0
            ? SchemaTreeUtil.getChild(schemaTree, ds.getPropValue(), true)
            : schemaTree.getChildCount() > 0 ? (DefaultMutableTreeNode)schemaTree.getChildAt(0)
            : SchemaTreeUtil.getChild(schemaTree, Res.defaultDataSource, true);
        // getChild with create true reuses an existing node, so a table or column listed twice
        // appears once.
        DefaultMutableTreeNode tableNode = SchemaTreeUtil.getChild(dsNode, table.getTableName(), true);
        for (Iterator columns = EbuUtil.unNull(table.getColumnPropertiesList()).iterator(); columns.hasNext(); ) {
          SchemaTreeUtil.getChild(tableNode, ((IColumnProperties)columns.next()).getColumnName(), true);
        }
      }
    }
    // Found after the loop, so it may be a data source the loop created; on an empty tree this
    // always adds the default data source.
    DefaultMutableTreeNode dataSource = schemaTree.getChildCount() > 0 ? (DefaultMutableTreeNode)schemaTree.getChildAt(0)
        : SchemaTreeUtil.getChild(schemaTree, Res.defaultDataSource, true);
    for (Iterator iter = emt.getEnterpriseJavaBeans().iterator(); iter.hasNext(); ) {
      EmtEnterpriseJavaBean bean = (EmtEnterpriseJavaBean)iter.next();
      // contains looks only at the tables directly under each data source, so a table that any
      // data source already holds is not added again.
      if (bean.getTableName() != null && bean.getTableName().length() > 0 && !contains(schemaTree, bean.getTableName())) {
        SchemaTreeUtil.getChild(dataSource, bean.getTableName(), true);
      }
    }
  }

  private static boolean contains(DefaultMutableTreeNode schemaTree, String table) {
    for (int i = 0; i < schemaTree.getChildCount(); i++) {
      if (SchemaTreeUtil.getChild((DefaultMutableTreeNode)schemaTree.getChildAt(i), table, false) != null) {
        return true;
      }
    }
    return false;
  }

  public DeploymentDescriptor[] buildDescriptors(DeploymentDescriptor[] descriptors, Emt emt) {
    return descriptors;
  }
}
