package com.borland.primetime.xmt.merger;

import java.util.List;

/**
 * Base class that can be used to implement <code>XmtNodeMergerFactory</code>.
 *
 */
public abstract class XmtAbstractNodeMergerFactory
    implements XmtNodeMergerFactory {

  /**
   * {@inheritDoc}
   *
   * @param context {@inheritDoc}
   *
   * @return {@inheritDoc}
   *
   * @throws XmtMergerException {@inheritDoc}
   */
  public abstract boolean canProvideNodeMergers(XmtNodeMergerContext context)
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
  public abstract List resolveNodeMergers(XmtNodeMergerContext context)
      throws
        XmtMergerException;
}
