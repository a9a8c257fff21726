/*
 * Base class for nodes that leaves nearly every operation abstract and implements only a few
 * conveniences built on them. Subclasses supply the storage and rules for listeners, properties,
 * child nodes, modified and read-only state, the parent and the id. The concrete methods at the
 * end read a property's value by name, falling back to a caller's default when the node has no
 * such property. They also fetch the id by passing true to the abstract getId(boolean). Because
 * they call only getProperty(String) and getId(boolean), a subclass changes their results by how
 * it implements those two.
 */
package com.borland.primetime.xmt.model;

import java.util.Collection;
import java.util.List;

public abstract class XmtAbstractNode implements XmtNode {

   public XmtAbstractNode() {
   }

   /**
    * Listener management and event firing; each fire method takes the affected property or node
    * plus the XmtModelEvent for the change.
    */
   public abstract boolean hasListeners();

   public abstract List getListeners();

   public abstract boolean getListenersEnabled();

   public abstract void setListenersEnabled(boolean b);

   public abstract List resolveListeners();

   public abstract void fireParentChanged(XmtNode xmtNode, XmtModelEvent xmtModelEvent);

   public abstract void addListener(XmtNodeListener xmtNodeListener);

   public abstract boolean removeListener(XmtNodeListener xmtNodeListener);

   public abstract void firePropertyAdded(XmtProperty xmtProperty, XmtModelEvent xmtModelEvent);

   public abstract void firePropertyChanged(XmtProperty xmtProperty, XmtModelEvent xmtModelEvent);

   public abstract void firePropertyRemoved(XmtProperty xmtProperty, XmtModelEvent xmtModelEvent);

   public abstract void fireChildNodeAdded(XmtNode xmtNode, XmtModelEvent xmtModelEvent);

   public abstract void fireChildNodeChanged(XmtNode xmtNode, XmtModelEvent xmtModelEvent);

   public abstract void fireChildNodeRemoved(XmtNode xmtNode, XmtModelEvent xmtModelEvent);

   /**
    * Modified-child tracking. Marking and clearing declare UnsupportedOperationException, so a
    * subclass may refuse them while still answering hasModifiedChildNodes.
    */
   public abstract boolean hasModifiedChildNodes();

   public abstract void markModifiedChildNodes() throws UnsupportedOperationException;

   public abstract void clearModifiedChildNodes() throws UnsupportedOperationException;

   public abstract boolean getMaintainsChildNodeOrder();

   /**
    * Child nodes can be looked up by string, by index, by XmtNodeType or by Class. The index form
    * declares both IndexOutOfBoundsException and UnsupportedOperationException, so callers must
    * handle a node that rejects positional access.
    */
   public abstract XmtNode getChildNode(String s);

   public abstract XmtNode getChildNode(int i) throws IndexOutOfBoundsException, UnsupportedOperationException;

   public abstract Collection getChildNodes(XmtNodeType xmtNodeType);

   public abstract Collection getChildNodes(Class clazz);

   public abstract Collection getChildNodes();

   public abstract int getChildNodeIndex(String s) throws UnsupportedOperationException;

   public abstract int getChildNodeIndex(XmtNode xmtNode) throws UnsupportedOperationException;

   public abstract Collection getChildNodeTypes();

   /**
    * Each mutating child-node operation declares XmtReadOnlyException and
    * UnsupportedOperationException, and the add forms also declare IllegalArgumentException.
    * Callers must be ready for any of these on each add or remove.
    */
   public abstract void addChildNode(XmtNode xmtNode) throws XmtReadOnlyException, IllegalArgumentException, UnsupportedOperationException;

   public abstract void addChildNode(XmtNode xmtNode, int i) throws XmtReadOnlyException, IllegalArgumentException, IndexOutOfBoundsException, UnsupportedOperationException;

   public abstract void addChildNodeBefore(XmtNode xmtNode1, XmtNode xmtNode2) throws XmtReadOnlyException, IllegalArgumentException, UnsupportedOperationException;

   public abstract void addChildNodeBefore(XmtNode xmtNode, String s) throws XmtReadOnlyException, IllegalArgumentException, UnsupportedOperationException;

   public abstract void addChildNodeAfter(XmtNode xmtNode1, XmtNode xmtNode2) throws XmtReadOnlyException, IllegalArgumentException, UnsupportedOperationException;

   public abstract void addChildNodeAfter(XmtNode xmtNode, String s) throws XmtReadOnlyException, IllegalArgumentException, UnsupportedOperationException;

   public abstract XmtNode removeChildNode(String s) throws XmtReadOnlyException, UnsupportedOperationException;

   public abstract XmtNode removeChildNode(XmtNode xmtNode) throws XmtReadOnlyException, UnsupportedOperationException;

   public abstract XmtNode removeChildNode(int i) throws XmtReadOnlyException, IndexOutOfBoundsException, UnsupportedOperationException;

   public abstract Collection removeChildNodes(XmtNodeType xmtNodeType) throws XmtReadOnlyException, UnsupportedOperationException;

   public abstract Collection removeChildNodes(Class clazz) throws XmtReadOnlyException, UnsupportedOperationException;

   public abstract Collection removeChildNodes() throws XmtReadOnlyException, UnsupportedOperationException;

   public abstract boolean hasChildNode(String s);

   public abstract boolean hasChildNode(XmtNode xmtNode);

   public abstract boolean hasChildNodes(XmtNodeType xmtNodeType);

   public abstract boolean hasChildNodes(Class clazz);

   public abstract boolean hasChildNodes();

   public abstract int getChildNodeCount(XmtNodeType xmtNodeType);

   public abstract int getChildNodeCount(Class clazz);

   public abstract int getChildNodeCount();

   /**
    * Modified-property tracking mirrors the child-node set: marking and clearing may be
    * unsupported.
    */
   public abstract boolean hasModifiedProperties();

   public abstract void markModifiedProperties() throws UnsupportedOperationException;

   public abstract void clearModifiedProperties() throws UnsupportedOperationException;

   /**
    * ACTION_REPLACE in the merger checks this flag and only then calls the indexed setProperty,
    * using the non-indexed form otherwise.
    */
   public abstract boolean getMaintainsPropertyOrder();

   public abstract XmtProperty getProperty(String s);

   public abstract XmtProperty getProperty(int i) throws IndexOutOfBoundsException, UnsupportedOperationException;

   public abstract Collection getProperties();

   public abstract int getPropertyIndex(String s) throws UnsupportedOperationException;

   public abstract int getPropertyIndex(XmtProperty xmtProperty) throws UnsupportedOperationException;

   /**
    * Property mutators follow the same exception contract as the child-node mutators. The merger's
    * replace and add actions call the two setProperty forms.
    */
   public abstract void setProperty(XmtProperty xmtProperty) throws XmtReadOnlyException, IllegalArgumentException, UnsupportedOperationException;

   public abstract void setProperty(XmtProperty xmtProperty, int i) throws XmtReadOnlyException, IllegalArgumentException, IndexOutOfBoundsException, UnsupportedOperationException;

   public abstract void setPropertyBefore(XmtProperty xmtProperty1, XmtProperty xmtProperty2) throws XmtReadOnlyException, IllegalArgumentException, UnsupportedOperationException;

   public abstract void setPropertyBefore(XmtProperty xmtProperty, String s) throws XmtReadOnlyException, IllegalArgumentException, UnsupportedOperationException;

   public abstract void setPropertyAfter(XmtProperty xmtProperty1, XmtProperty xmtProperty2) throws XmtReadOnlyException, IllegalArgumentException, UnsupportedOperationException;

   public abstract void setPropertyAfter(XmtProperty xmtProperty, String s) throws XmtReadOnlyException, IllegalArgumentException, UnsupportedOperationException;

   public abstract XmtProperty removeProperty(String s) throws XmtReadOnlyException, UnsupportedOperationException;

   public abstract XmtProperty removeProperty(XmtProperty xmtProperty) throws XmtReadOnlyException, UnsupportedOperationException;

   public abstract XmtProperty removeProperty(int i) throws XmtReadOnlyException, IndexOutOfBoundsException, UnsupportedOperationException;

   public abstract Collection removeProperties() throws XmtReadOnlyException, UnsupportedOperationException;

   public abstract boolean hasProperty(String s);

   public abstract boolean hasProperty(XmtProperty xmtProperty);

   public abstract boolean hasProperties();

   public abstract int getPropertyCount();

   /**
    * Node-level modified flag; marking and clearing may be unsupported, like the property and
    * child-node variants.
    */
   public abstract boolean getModified();

   public abstract void markModified() throws UnsupportedOperationException;

   public abstract void clearModified() throws UnsupportedOperationException;

   /**
    * setReadOnly may itself be unsupported. setParent and setId also declare
    * IllegalStateException, which the other mutators do not.
    */
   public abstract boolean getReadOnly();

   public abstract void setReadOnly(boolean b) throws UnsupportedOperationException;

   public abstract XmtNode getParent();

   public abstract void setParent(XmtNode xmtNode) throws XmtReadOnlyException, IllegalStateException, UnsupportedOperationException;

   public abstract XmtNodeType getType();

   /**
    * The meaning of the boolean is left to subclasses; getId() below always passes true.
    */
   public abstract String getId(boolean b);

   public abstract void setId(String s) throws XmtReadOnlyException, IllegalStateException, IllegalArgumentException, UnsupportedOperationException;

   public abstract boolean getListenForPropertyChanges();

   public abstract void setListenForPropertyChanges(boolean b);

   public abstract boolean getListenForChildNodeChanges();

   public abstract void setListenForChildNodeChanges(boolean b);

   /**
    * Writes a value by property name and, like the other mutators, may throw XmtReadOnlyException
    * or be unsupported.
    */
   public abstract void setPropertyValue(String s, Object object) throws XmtReadOnlyException, UnsupportedOperationException;

   /**
    * Same as the two-argument form with a null default, so a missing property yields null.
    */
   public Object getPropertyValue(String propertyName) {
      return this.getPropertyValue(propertyName, null);
   }

   /**
    * Looks up the property by name. When it exists, the default is passed on to its getValue, so
    * the property decides when to fall back; when it is absent, the default is returned directly.
    * For example, a node without property "x" returns defaultValue unchanged.
    */
   public Object getPropertyValue(String propertyName, Object defaultValue) {
      XmtProperty aProperty = this.getProperty(propertyName);
      Object value;
      if (aProperty != null) {
         value = aProperty.getValue(defaultValue);
      }
      else {
         value = defaultValue;
      }
      return value;
   }

   /**
    * Convenience form that always asks for getId(true).
    */
   public String getId() {
      return this.getId(true);
   }
}
