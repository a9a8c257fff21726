package com.borland.primetime.xmt.merger;

import java.util.List;

/**
 * Base class that can be used to implement <code>XmtPropertyMergerFactory</code>.
 *
 */
public abstract class XmtAbstractPropertyMergerFactory
    implements XmtPropertyMergerFactory {

  /**
   * {@inheritDoc}
   *
   * @param context {@inheritDoc}
   *
   * @return {@inheritDoc}
   *
   * @throws XmtMergerException {@inheritDoc}
   */
  public abstract boolean canProvidePropertyMergers(XmtPropertyMergerContext context)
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
  public abstract List resolvePropertyMergers(XmtPropertyMergerContext context)
      throws
        XmtMergerException;
}
