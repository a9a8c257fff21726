// Stand-in for the ICE browser's Swing form context: makes the form controls of a page pilot.
package ice.pilots.html4.swing;

import ice.pilots.html4.DElement;
import ice.pilots.html4.ObjectBox;
import ice.storm.Pilot;

import java.awt.AWTEvent;
import java.awt.Component;
import java.lang.reflect.Constructor;

/**
 * The form controls of one pilot's page. Controls come by class name, as the engine makes them:
 * SwingPasswordField for an input of type "password", SwingTextField for other inputs.
 */
public class SwingContext {

  private Pilot pilot;

  public SwingContext(Pilot pilot) {
    this.pilot = pilot;
  }

  public Pilot getPilot() {
    return pilot;
  }

  /**
   * Returns a new Swing control bound to the input element.
   */
  public Component createControl(DElement element) throws Exception {
    String kind = "password".equalsIgnoreCase(element.getAttribute("type")) ? "PasswordField" : "TextField";
    Constructor c = Class.forName("ice.pilots.html4.swing.Swing" + kind)
        .getDeclaredConstructor(new Class[] {SwingContext.class, DElement.class});
    c.setAccessible(true);
    return (Component) c.newInstance(new Object[] {this, element});
  }

  /**
   * Called when a control gets its layout box; this stand-in lays out nothing.
   */
  public void checkAwtTree(ObjectBox box, Component control) {
  }

  /**
   * Lets the page see an AWT event of a control first; true lets the control handle it.
   * arrowKeyTarget is the control for arrow keys, else null. This stand-in passes every event on.
   */
  public boolean preprocessEvent(Component control, AWTEvent event, Component arrowKeyTarget) {
    return true;
  }
}
