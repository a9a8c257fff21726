package com.borland.primetime.xmt.model;

/**
 * Base interface for property collection implementations.
 *
 * @see XmtPropertyCollectionFactory
 */
public interface XmtPropertyCollection {
   /**
    * Get the number of properties held by this collection.
    * @return int property count
    */
   public int getPropertyCount();
   /**
    * Determine whether properties are held by this collection.
    * @return boolean true iif one or more properties exist
    */
   public boolean hasProperties();
   /**
    * Determine whether specified property is held by this collection.
    * @param targetProperty
    * @return boolean true iif property exists
    */
   public boolean hasProperty(XmtProperty targetProperty);
   /**
    * Determine if a property matching the specified key is held by this collection.
    * @return boolean true iif property key exists
    */
   public boolean hasProperty(java.lang.String key);
   /**
    * Remove properties from this node's collection.
    * @return Collection removed properties
    * @throws UnsupportedOperationException if operation is not supported
    * @throws XmtReadOnlyException if read-only
    */
   public java.util.Collection removeProperties()
    throws UnsupportedOperationException, XmtReadOnlyException;
   /**
    * Remove a property from the specified property index.
    * @param index target index position
    * @return XmtProperty removed property
    * @throws UnsupportedOperationException if operation is not supported
    * @throws IndexOutOfBoundsException if index is out of bounds
    * @throws XmtReadOnlyException if read-only
    */
   public XmtProperty removeProperty(int index)
    throws UnsupportedOperationException, IndexOutOfBoundsException, XmtReadOnlyException;
   /**
    * Remove a property from this node's collection.
    * @param targetProperty property to remove
    * @return XmtProperty removed property
    * @throws UnsupportedOperationException if operation is not supported
    * @throws XmtReadOnlyException if read-only
    */
   public XmtProperty removeProperty(XmtProperty targetProperty)
    throws UnsupportedOperationException, XmtReadOnlyException;
   /**
    * Remove property from this node held by key.
    * @param key name of a property to remove
    * @throws UnsupportedOperationException if operation is not supported
    * @throws XmtReadOnlyException if read-only
    * @return removed property
    */
   public XmtProperty removeProperty(java.lang.String key)
    throws UnsupportedOperationException, XmtReadOnlyException;
   /**
    * Insert property after the property with the specified key.
    * @param targetProperty source property to insert
    * @throws UnsupportedOperationException if operation is not supported
    * @throws IllegalArgumentException if an argument is invalid
    * @throws XmtReadOnlyException if read-only
    */
   public void setPropertyAfter(XmtProperty targetProperty, java.lang.String key)
    throws UnsupportedOperationException, IllegalArgumentException, XmtReadOnlyException;
   /**
    * Insert property after the specified sibling property.
    * @param targetProperty source property to insert
    * @throws UnsupportedOperationException if operation is not supported
    * @throws IllegalArgumentException if an argument is invalid
    * @throws XmtReadOnlyException if read-only
    */
   public void setPropertyAfter(XmtProperty targetProperty, XmtProperty sibling)
    throws UnsupportedOperationException, IllegalArgumentException, XmtReadOnlyException;
   /**
    * Insert property before the property with the specified key.
    * @param targetProperty source property to insert
    * @throws UnsupportedOperationException if operation is not supported
    * @throws IllegalArgumentException if an argument is invalid
    * @throws XmtReadOnlyException if read-only
    */
   public void setPropertyBefore(XmtProperty targetProperty, java.lang.String key)
    throws UnsupportedOperationException, IllegalArgumentException, XmtReadOnlyException;
   /**
    * Insert property before the specified sibling property.
    * @param targetProperty source property to insert
    * @throws UnsupportedOperationException if operation is not supported
    * @throws IllegalArgumentException if an argument is invalid
    * @throws XmtReadOnlyException if read-only
    */
   public void setPropertyBefore(XmtProperty targetProperty, XmtProperty sibling)
    throws UnsupportedOperationException, IllegalArgumentException, XmtReadOnlyException;
   /**
    * Insert property into this node's collection at the specified position.
    * @param targetProperty property to insert
    * @param targetPosition index position
    * @throws UnsupportedOperationException if operation is not supported
    * @throws IndexOutOfBoundsException if targetPosition is not in range
    * @throws IllegalArgumentException if targetProperty is invalid
    * @throws XmtReadOnlyException if read-only
    */
   public void setProperty(XmtProperty targetProperty, int targetPosition)
    throws UnsupportedOperationException, IndexOutOfBoundsException, IllegalArgumentException, XmtReadOnlyException;
   /**
    * Insert property into this node's collection.
    * @param property property to insert
    * @throws UnsupportedOperationException if operation is not supported
    * @throws IllegalArgumentException if property is invalid
    * @throws XmtReadOnlyException if read-only
    */
   public void setProperty(XmtProperty property)
    throws UnsupportedOperationException, IllegalArgumentException, XmtReadOnlyException;
   /**
    * Get the position for targetProperty.
    * @param targetProperty property to check
    * @return position of the property
    * @throws UnsupportedOperationException if operation is not supported
    */
   public int getPropertyIndex(XmtProperty targetProperty)
    throws UnsupportedOperationException;
   /**
    * Get the position for the property with the specified key.
    * @param key property key to check
    * @return position of the property
    * @throws UnsupportedOperationException if operation is not supported
    */
   public int getPropertyIndex(java.lang.String key)
    throws UnsupportedOperationException;
   /**
    * Get the collection of properties held by this collection.
    * @return Collection properties
    */
   public java.util.Collection getProperties();

   /**
    * Retrieve property held at specified location.
    * @param position target position to return
    * @return XmtProperty found at specified position
    * @throws UnsupportedOperationException if operation is not supported
    * @throws IndexOutOfBoundsException if position is out of bounds
    */
   public XmtProperty getProperty(int position)
    throws UnsupportedOperationException, IndexOutOfBoundsException;
   /**
    * Retrieve property held by specified key.
    * @param key target key to lookup
    * @return XmtProperty found for specified key
    */
   public XmtProperty getProperty(java.lang.String key);
   /**
    * Determine if this collection keeps its properties held by sequence order.
    * @return true if sequence order is retained, else false
    */
   public boolean getMaintainsPropertyOrder();

   /**
    * Clear modification state for all properties.
    * @throws UnsupportedOperationException if operation is not supported
    */
   public void clearModifiedProperties()
    throws UnsupportedOperationException;

   /**
    * Set modification state for all properties.
    * @throws UnsupportedOperationException if operation is not supported
    */
   public void markModifiedProperties()
    throws UnsupportedOperationException;

   /**
    * Query modification state across properties.
    * @return boolean true if any property is modified
    */
   public boolean hasModifiedProperties();

}
