package com.borland.primetime.xmt.merger;

import java.util.List;

/**
 * Base class that can be used to implement <code>XmtPropertyValueMergerFactory</code>.
 *
 */
public abstract class XmtAbstractPropertyValueMergerFactory
    implements XmtPropertyValueMergerFactory {

  /**
   * {@inheritDoc}
   *
   * @param context {@inheritDoc}
   *
   * @return {@inheritDoc}
   *
   * @throws XmtMergerException {@inheritDoc}
   */
  public abstract boolean canProvidePropertyValueMergers(XmtPropertyValueMergerContext context)
      throws
        XmtMergerException;

  /**
   * {@inheritDoc}
   *
   * @param context {@inheritDoc}
   *
   * @return {@inheritDoc}
   *
   * @throws XmtMergerException {@inheritDoc}
   */
  public abstract List resolvePropertyValueMergers(XmtPropertyValueMergerContext context)
      throws
        XmtMergerException;
}
