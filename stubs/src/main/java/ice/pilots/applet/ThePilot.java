// Stand-in for the ICE browser's applet pilot: it runs the applets of a page.
package ice.pilots.applet;

import ice.storm.Pilot;

import java.applet.Applet;
import java.util.Hashtable;

public class ThePilot extends Pilot {

  private static Hashtable pilots = new Hashtable();

  /** Returns the pilot running the applet, or null. */
  public static Pilot getAppletPilot(Applet applet) {
    return (Pilot) pilots.get(applet);
  }

  /** Runs the applet in this pilot: it is initialised and started. */
  public void addApplet(Applet applet) {
    pilots.put(applet, this);
    applet.init();
    applet.start();
  }
}
