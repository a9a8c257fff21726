// Stand-in for the ICE browser's viewport: the frame or window area a pilot shows content in.
package ice.storm;

/**
 * A viewport of an engine, inside a parent viewport (a frame in its window) or at the top.
 * Zoom is fixed-point: 256 is 100%.
 */
public class Viewport {

  private Storm storm;
  private Viewport parent;
  private int zoom = 256;

  public Viewport(Storm storm, Viewport parent) {
    this.storm = storm;
    this.parent = parent;
  }

  public Storm getStorm() {
    return storm;
  }

  /** The enclosing viewport, or null for a top-level one. */
  public Viewport getParent() {
    return parent;
  }

  public int getZoom() {
    return zoom;
  }
}
