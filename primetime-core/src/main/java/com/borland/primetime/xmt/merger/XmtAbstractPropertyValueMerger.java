package com.borland.primetime.xmt.merger;

/**
 * Base class for all implementations of Property Value Mergers.
 *
 * <p>This base class implementation returns a weight of 0.</p>
 *
 */
public abstract class XmtAbstractPropertyValueMerger
    implements XmtPropertyValueMerger {

  /**
   * {@inheritDoc}
   *
   * @param context {@inheritDoc}
   *
   * @return {@inheritDoc}
   *
   * @throws XmtMergerException {@inheritDoc}
   */
  public abstract XmtPropertyValueMergerResult mergePropertyValue(XmtPropertyValueMergerContext context)
      throws
        XmtMergerException;

  /**
   * Gets the weight for this property value merger.
   *
   * <p>This base class implementation returns a weight of 0.</p>
   *
   * @return The weight.
   */
  public int getWeight() {
    return 0;
  }
}
