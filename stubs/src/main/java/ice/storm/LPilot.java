// Stand-in for the ICE browser's pilot that takes part in layout: it has a size and paints itself.
package ice.storm;

import java.awt.Graphics;

public class LPilot extends Pilot {

  public int getWidth() {
    return 0;
  }

  public int getHeight() {
    return 0;
  }

  public void setSize(int width, int height) {
  }

  public void setZoom(int zoom) {
  }

  public void paint(Graphics g) {
  }
}
