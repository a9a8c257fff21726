package com.borland.primetime.xmt.merger;

/**
 * Base class for all implementations of Node Mergers.
 *
 * <p>This base class implementation returns a weight of 0.</p>
 *
 */
public abstract class XmtAbstractNodeMerger
    implements XmtNodeMerger {

  /**
   * {@inheritDoc}
   *
   * @param context {@inheritDoc}
   *
   * @return {@inheritDoc}
   *
   * @throws XmtMergerException {@inheritDoc}
   */
  public abstract XmtNodeMergerResult mergeNode(XmtNodeMergerContext context)
      throws
        XmtMergerException;

  /**
   * Gets the weight for this node merger.
   *
   * <p>This base class implementation returns a weight of 0.</p>
   *
   * @return The weight.
   */
  public int getWeight() {
    return 0;
  }
}
