// Stand-in for the ICE browser's pilot base class: the plug-in that shows one content type.
package ice.storm;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;

/**
 * A pilot is made by class name (ice.pilots.&lt;type&gt;.ThePilot), given its toolkit name
 * with init and its viewport, asked for its component, and handed content with parse. It tells
 * the host of "location", "title", "hint" and its own changes through property change events.
 */
public class Pilot {

  private PropertyChangeSupport changes = new PropertyChangeSupport(this);
  private Viewport viewport;

  /** name is the toolkit ("awt" or "swing") the pilot makes its component with. */
  public void init(String name) {
  }

  public void setPilotViewport(Viewport viewport) {
    this.viewport = viewport;
  }

  public Viewport getPilotViewport() {
    return viewport;
  }

  public Storm getStorm() {
    return viewport == null ? null : viewport.getStorm();
  }

  /** The engine's scripter of the language, or null. */
  public Object getScripter(String language) {
    Storm storm = getStorm();
    return storm == null ? null : storm.getScripter(language);
  }

  public Component createComponent() {
    return null;
  }

  public void parse(ContentLoader loader) throws IOException {
  }

  /** Drops the content shown; contentType is the type of the content to come. */
  public void clear(String contentType) {
  }

  public StormPrinter createPrinter() {
    return null;
  }

  public void dispose() {
  }

  /**
   * A property a script reads on the window of this pilot; null when the pilot has none of the name.
   */
  public Object getDynamicValueOnWindow(DynamicObject o, String name, DynEnv env) {
    return null;
  }

  /** Asks the viewport to lay out and repaint; this stand-in's viewport has no layout of its own. */
  protected void refreshViewport() {
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    changes.addPropertyChangeListener(l);
  }

  protected void firePropertyChange(String property, Object oldValue, Object newValue) {
    changes.firePropertyChange(property, oldValue, newValue);
  }
}
