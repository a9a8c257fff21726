package com.borland.primetime.xmt.merger;

/**
 * Base class for all implementations of Property Mergers.
 *
 * <p>This base class implementation returns a weight of 0.</p>
 *
 */
public abstract class XmtAbstractPropertyMerger
    implements XmtPropertyMerger {

  /**
   * {@inheritDoc}
   *
   * @param context {@inheritDoc}
   *
   * @return {@inheritDoc}
   *
   * @throws XmtMergerException {@inheritDoc}
   */
  public abstract XmtPropertyMergerResult mergeProperty(XmtPropertyMergerContext context)
      throws
        XmtMergerException;

  /**
   * Gets the weight for this property merger.
   *
   * <p>This base class implementation returns a weight of 0.</p>
   *
   * @return The weight.
   */
  public int getWeight() {
    return 0;
  }
}
