package com.borland.primetime.xmt.model;

/**
 * A collection of {@link com.borland.primetime.xmt.model.XmtPropertyListener XmtListfeners}
 * that are used to manage events for {@link XmtProperty XmtProperty} objects.
 * <P>
 * An XmtPropertyListenerCollection houses one or more XmtPropertyListener objects.
 * The methods defined in this interface are used to manage listeners within the collection, as well
 * as to notify listeners of events in the collection.
 * <P>
 * XmtProperty uses an XmtPropertyListenerCollection to manage listeners of type
 * {@link XmtPropertyListener}.
 * <P>
 * @see #fireValueChanged
 */
public interface XmtPropertyListenerCollection extends XmtListenerCollection {

  /**
   * Adds the specified XmtPropertyListener to the collection.
   *
   * @param listener The listener to add.
   */
  public void addListener(XmtPropertyListener listener);

  /**
   * Removes the specified XmtPropertyListener from the collection.
   *
   * @param listener The listener to remove.
   * @return If the listener was removed without error.
   */
  public boolean removeListener(XmtPropertyListener listener);

  /**
   * Notifies all XmtPropertyListener object in the collection of a value changed event
   * in the property.
   * <P>
   * @param source The source of the event.
   * @param eventData The event data to pass to the XmtPropertyListener objects; may be
   * <code>null</code> if no event data is provided.
   */
  public void fireValueChanged(Object source, XmtModelEvent eventData);
}
