package com.borland.primetime.xmt;

public class XmtEvent {

  /**
   *
   * @param type Type of the event being created, may not be null .
   *
   * @throws IllegalArgumentException If <code>type</code> is <code>null</code>.
   */
  public XmtEvent(XmtEventType type) throws IllegalArgumentException {
    setEventType(type);
  }

  protected void setEventType(XmtEventType eventType) throws IllegalArgumentException {
    if (eventType == null) {
      throw new IllegalArgumentException(Res.eventTypeNullMessage);
    } else {
      this.eventType = eventType;
    }
  }

  public XmtEventType getEventType() {
    return eventType;
  }

  /**
   * Type of the event.
   * This attribute may not be null and must be set at creation time
   * (specified in the constructor).
   */
  private XmtEventType eventType;
}
