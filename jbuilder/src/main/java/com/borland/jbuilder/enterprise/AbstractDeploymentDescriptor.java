package com.borland.jbuilder.enterprise;

/**
 * A deployment descriptor of a module: a named file with its bytes and the time it was last
 * written.
 */
public abstract class AbstractDeploymentDescriptor {
  private String name;
  private long timestamp;
  private byte[] bytes;

  protected AbstractDeploymentDescriptor(String name, long timestamp, byte[] bytes) {
    this.name = name;
    this.timestamp = timestamp;
    this.bytes = bytes;
  }

  public String getName() {
    return name;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  /**
   * The descriptor's bytes; an empty array for a descriptor not written yet.
   */
  public byte[] getBytes() {
    return bytes == null ? new byte[0] : bytes;
  }

  public void setBytes(byte[] bytes) {
    this.bytes = bytes;
  }
}
