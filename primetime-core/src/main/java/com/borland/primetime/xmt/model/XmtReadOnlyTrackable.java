package com.borland.primetime.xmt.model;

/**
 * The interface that is implemented by objects which have a read-only
 * capability.
 * <P>
 * The Xmt model provides support for objects to participate in
 * read-only mode, similar to the function of files on a file
 * system. Using read-only mode prevents objects from changing their
 * state unless they are registered as read/write. This gives
 * developers a mechanism where they can protect their own data
 * structures from being tampered with by unintended users/code. Note
 * that the read-only-ness of an object has nothing to do with its
 * transient nature; the transient/persistent decision is made at
 * object creation.
 *
 * @see com.borland.primetime.xmt.model.XmtReadOnlyException
 */
public interface XmtReadOnlyTrackable {

  /**
   * Sets the read-only property of this object.
   *
   * @param readOnly If the object should be placed into the read-only state.
   * @throws UnsupportedOperationException if setting the read-only property of
   * the trackable object is not supported.
   */
  public void setReadOnly(boolean readOnly) throws UnsupportedOperationException;

  /**
   * Gets the read-only property of this object.
   *
   * @return If the object is read-only.
   */
  public boolean getReadOnly();
}
