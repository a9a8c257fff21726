package com.borland.primetime.xmt.model;

/**
 * An interface defining the mechanism by which {@link XmtProperty} objects can create
 * an XmtPropertyListenerCollection to manage its collection of XmtPropertyListener objects.
 * <P>
 * @see XmtPropertyListener
 * @see XmtPropertyListenerCollection
 */
public interface XmtPropertyListenerCollectionFactory {

  /**
   * Returns a new XmtPropertyListenerCollection that has been initialized with the most
   * optimal array for the <code>property</code>. If the factory chooses to defer creation
   * of this list until first access via XmtProperty.getModelLifecycleListeners, this method
   * should return <code>null</code>.
   *
   * @param property The XmtProperty which is requesting the creation of an
   * XmtPropertyListenerCollection.
   * @return a new XmtPropertyListenerCollection that has been initialized with the most
   * optimal array for the <code>property</code>.
   */
  public XmtPropertyListenerCollection createPropertyListenerCollection(XmtProperty property);

  /**
   * Returns whether or not the collection returned by this factory will be initialized when
   * the first access to the listener collection occurs. If this method returns <code>false</code> then
   * the property will defer initialization of the listener collection, though it does allow
   * public access to the XmtPropertyListenerCollection.
   *
   * @param property The property which which is testing for initialize on access behavior.
   *
   * @return <code>true</code> if the listener collection returned by this factory
   * will be initialized when the first access occurs.
   *
   */
  public boolean getInitializeOnAccess(XmtProperty property);
}
