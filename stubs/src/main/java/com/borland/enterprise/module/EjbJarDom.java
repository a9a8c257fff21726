// Stand-in for the ejb-jar model of the maker's deployment-descriptor API, over the two descriptor documents.
package com.borland.enterprise.module;

import com.borland.enterprise.xml.api.IAccessibleBean;
import com.borland.enterprise.xml.api.IColumnProperties;
import com.borland.enterprise.xml.api.ICrossTable;
import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IEjbLocalRef;
import com.borland.enterprise.xml.api.IEjbRef;
import com.borland.enterprise.xml.api.IEjbRelation;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IMessageDrivenBean;
import com.borland.enterprise.xml.api.IProperty;
import com.borland.enterprise.xml.api.IPropertyParent;
import com.borland.enterprise.xml.api.ISessionBean;
import com.borland.enterprise.xml.api.ITableProperties;
import com.borland.enterprise.xml.api.ITableRef;
import com.borland.enterprise.xml.api.enum_.EnumCmpVersion;
import com.borland.enterprise.xml.api.enum_.EnumPersistenceType;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class EjbJarDom implements IEjbJar {
  private final Element standard;
  private final Element vendor;

  EjbJarDom(Document standard, Document vendor) {
    this.standard = standard.getDocumentElement();
    this.vendor = vendor.getDocumentElement();
  }

  static List children(Element parent, String name) {
    List list = new ArrayList();
    if (parent != null) {
      for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
        if (n instanceof Element && (name == null || name.equals(n.getNodeName()))) list.add(n);
      }
    }
    return list;
  }

  static Element child(Element parent, String name, boolean create) {
    List list = children(parent, name);
    if (!list.isEmpty()) return (Element)list.get(0);
    if (!create || parent == null) return null;
    Element e = parent.getOwnerDocument().createElement(name);
    parent.appendChild(e);
    return e;
  }

  static String text(Element parent, String name) {
    Element e = child(parent, name, false);
    return e == null ? null : e.getTextContent().trim();
  }

  static void setText(Element parent, String name, String value) {
    child(parent, name, true).setTextContent(value);
  }

  public List getEjbList() {
    List list = new ArrayList();
    List beans = children(child(standard, "enterprise-beans", false), null);
    for (int i = 0; i < beans.size(); i++) {
      Element e = (Element)beans.get(i);
      if (e.getNodeName().equals("entity")) list.add(new Entity(e));
      else if (e.getNodeName().equals("session")) list.add(new Session(e));
      else if (e.getNodeName().equals("message-driven")) list.add(new MessageDriven(e));
    }
    return list;
  }

  public List getTablePropertiesList() {
    List list = new ArrayList();
    List elements = children(vendor, "table-properties");
    for (int i = 0; i < elements.size(); i++) list.add(new TableProperties((Element)elements.get(i)));
    return list;
  }

  public ITableProperties addTableProperties(String tableName) {
    Element e = vendor.getOwnerDocument().createElement("table-properties");
    vendor.appendChild(e);
    setText(e, "table-name", tableName);
    return new TableProperties(e);
  }

  public void removeTableProperties(ITableProperties tableProperties) {
    vendor.removeChild(((TableProperties)tableProperties).element);
  }

  public List getRelationshipList() {
    List list = new ArrayList();
    List elements = children(child(standard, "relationships", false), "ejb-relation");
    for (int i = 0; i < elements.size(); i++) list.add(new Relation((Element)elements.get(i)));
    return list;
  }

  /** An element with property children (prop-name, prop-type, prop-value). */
  static class PropertyParent implements IPropertyParent {
    Element element;

    PropertyParent(Element element) {
      this.element = element;
    }

    Element propertyElement(boolean create) {
      return element;
    }

    public List getPropertyList() {
      List list = new ArrayList();
      List elements = children(propertyElement(false), "property");
      for (int i = 0; i < elements.size(); i++) list.add(new Property((Element)elements.get(i)));
      return list;
    }

    public IProperty addProperty(String name) {
      Element parent = propertyElement(true);
      Element e = parent.getOwnerDocument().createElement("property");
      parent.appendChild(e);
      setText(e, "prop-name", name);
      setText(e, "prop-type", "String");
      setText(e, "prop-value", "");
      return new Property(e);
    }
  }

  static class Property implements IProperty {
    final Element element;

    Property(Element element) {
      this.element = element;
    }

    public String getPropName() {
      return text(element, "prop-name");
    }

    public String getPropValue() {
      return text(element, "prop-value");
    }

    public void setPropValue(String value) {
      setText(element, "prop-value", value);
    }
  }

  /** A bean: its ejb-jar.xml element plus the vendor element of the same name. */
  class Bean extends PropertyParent implements IAccessibleBean {
    Bean(Element element) {
      super(element);
    }

    Element vendorBean(boolean create) {
      Element beans = child(vendor, "enterprise-beans", create);
      List list = children(beans, element.getNodeName());
      for (int i = 0; i < list.size(); i++) {
        if (getEjbName() != null && getEjbName().equals(text((Element)list.get(i), "bean-name"))) return (Element)list.get(i);
      }
      if (!create) return null;
      Element e = vendor.getOwnerDocument().createElement(element.getNodeName());
      beans.appendChild(e);
      setText(e, "bean-name", getEjbName());
      return e;
    }

    Element propertyElement(boolean create) {
      return vendorBean(create);
    }

    public String getEjbName() {
      return text(element, "ejb-name");
    }

    public void setEjbName(String name) {
      Element v = vendorBean(false);
      setText(element, "ejb-name", name);
      if (v != null) setText(v, "bean-name", name);
    }

    public String getEjbClass() {
      return text(element, "ejb-class");
    }

    public String getHome() {
      return text(element, "home");
    }

    public String getLocalHome() {
      return text(element, "local-home");
    }

    public String getRemote() {
      return text(element, "remote");
    }

    public String getLocal() {
      return text(element, "local");
    }

    public List getEjbRefList() {
      return refs("ejb-ref");
    }

    public List getEjbLocalRefList() {
      return refs("ejb-local-ref");
    }

    private List refs(String name) {
      List list = new ArrayList();
      List elements = children(element, name);
      for (int i = 0; i < elements.size(); i++) list.add(new Ref((Element)elements.get(i)));
      return list;
    }
  }

  class Session extends Bean implements ISessionBean {
    Session(Element element) {
      super(element);
    }
  }

  class MessageDriven extends Bean implements IMessageDrivenBean {
    MessageDriven(Element element) {
      super(element);
    }
  }

  class Entity extends Bean implements IEntityBean {
    Entity(Element element) {
      super(element);
    }

    public String getPrimKeyClass() {
      return text(element, "prim-key-class");
    }

    public EnumPersistenceType getPersistenceTypeEnum() {
      return EnumPersistenceType.forValue(text(element, "persistence-type"));
    }

    public EnumCmpVersion getCmpVersionEnum() {
      return EnumCmpVersion.forValue(text(element, "cmp-version"));
    }

    public String getTableName() {
      return text(vendorBean(false), "table-name");
    }

    public void setTableName(String tableName) {
      setText(vendorBean(true), "table-name", tableName);
    }

    public List getCmpFieldNames() {
      List list = new ArrayList();
      List fields = children(element, "cmp-field");
      for (int i = 0; i < fields.size(); i++) list.add(text((Element)fields.get(i), "field-name"));
      return list;
    }

    public List getTableRefList() {
      List list = new ArrayList();
      List elements = children(vendorBean(false), "table-ref");
      for (int i = 0; i < elements.size(); i++) list.add(new TableRef((Element)elements.get(i)));
      return list;
    }
  }

  static class Ref implements IEjbRef, IEjbLocalRef {
    final Element element;

    Ref(Element element) {
      this.element = element;
    }

    public String getEjbLink() {
      return text(element, "ejb-link");
    }

    public void setEjbLink(String link) {
      setText(element, "ejb-link", link);
    }
  }

  static class TableProperties extends PropertyParent implements ITableProperties {
    TableProperties(Element element) {
      super(element);
    }

    public String getTableName() {
      return text(element, "table-name");
    }

    public List getColumnPropertiesList() {
      List list = new ArrayList();
      List elements = children(element, "column-properties");
      for (int i = 0; i < elements.size(); i++) list.add(new ColumnProperties((Element)elements.get(i)));
      return list;
    }

    public void removeProperty(IColumnProperties columnProperties) {
      element.removeChild(((ColumnProperties)columnProperties).element);
    }
  }

  static class ColumnProperties extends PropertyParent implements IColumnProperties {
    ColumnProperties(Element element) {
      super(element);
    }

    public String getColumnName() {
      return text(element, "column-name");
    }
  }

  static class TableRef implements ITableRef, ICrossTable {
    final Element element;

    TableRef(Element element) {
      this.element = element;
    }

    public String getLeftTableName() {
      return text(element, "left-table");
    }

    public String getRightTableName() {
      return text(element, "right-table");
    }

    public String getTableName() {
      return text(element, "table-name");
    }

    public List getCrossTableList() {
      List list = new ArrayList();
      List elements = children(element, "cross-table");
      for (int i = 0; i < elements.size(); i++) list.add(new TableRef((Element)elements.get(i)));
      return list;
    }
  }

  static class Relation implements IEjbRelation {
    final Element element;

    Relation(Element element) {
      this.element = element;
    }

    public ITableRef getEjbRelationshipRole(int index) {
      List roles = children(element, "ejb-relationship-role");
      return index < roles.size() ? new TableRef((Element)roles.get(index)) : null;
    }
  }
}
