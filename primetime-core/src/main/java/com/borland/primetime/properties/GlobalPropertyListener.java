package com.borland.primetime.properties;

/**
 * Notified when the value of a GlobalProperty changes.
 *
 * @see GlobalProperty#addPropertyListener
 */
public interface GlobalPropertyListener {
  /**
   * Called after the value has changed.  A value that is not set is
   * reported as the property's default value.
   */
  public void globalPropertyChanged(GlobalProperty property, String oldValue, String newValue);
}
