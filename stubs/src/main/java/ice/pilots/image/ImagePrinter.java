// Stand-in for the ICE browser's printer of an image pilot.
package ice.pilots.image;

import ice.storm.LPilot;
import ice.storm.StormPrinter;

public class ImagePrinter extends StormPrinter {

  private LPilot pilot;

  public ImagePrinter(LPilot pilot) {
    this.pilot = pilot;
  }
}
