// Stand-in for the ICE browser's DOM event, which may carry the AWT event it came from.
package ice.pilots.html4;

import java.awt.AWTEvent;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;

public class DOMEvent implements Event {

  private String type;
  private EventTarget target;
  private AWTEvent systemEvent;
  private long timeStamp = System.currentTimeMillis();
  private boolean bubbles;
  private boolean cancelable;
  private boolean defaultDone;

  public DOMEvent(String type, EventTarget target, AWTEvent systemEvent) {
    this.type = type;
    this.target = target;
    this.systemEvent = systemEvent;
  }

  /** The AWT event this event came from, or null. */
  public AWTEvent getSystemEvent() {
    return systemEvent;
  }

  /** Marks the default action as done, so the host does not run it again. */
  public void setDefaultDone() {
    defaultDone = true;
  }

  public String getType() { return type; }
  public EventTarget getTarget() { return target; }
  public EventTarget getCurrentTarget() { return target; }
  public short getEventPhase() { return AT_TARGET; }
  public boolean getBubbles() { return bubbles; }
  public boolean getCancelable() { return cancelable; }
  public long getTimeStamp() { return timeStamp; }
  public void stopPropagation() {}
  public void preventDefault() { defaultDone = true; }

  public void initEvent(String type, boolean bubbles, boolean cancelable) {
    this.type = type;
    this.bubbles = bubbles;
    this.cancelable = cancelable;
  }
}
