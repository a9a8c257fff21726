package com.borland.primetime.xmt;

/**
 * Base class for the types of {@link XmtEvent XmtEvent}s. Each subclass
 * creates its types once, as constants, so event types are compared by
 * identity.
 */
public class XmtEventType {

  /**
   * @param name Unique name of the event type.
   */
  protected XmtEventType(String name) {
    this.name = name;
  }

  public String toString() {
    return name;
  }

  private String name;
}
