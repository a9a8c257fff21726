// Stand-in for the ICE browser's interface of the toolkit component showing an image pilot.
package ice.pilots.image;

import ice.storm.LPilot;

/**
 * Made by class name (ice.pilots.image.&lt;toolkit&gt;.TheContainer) for an image pilot.
 */
public interface ImageComponent {

  void init(LPilot pilot);

  /** Called when the image's size or bits changed. */
  void updateYourself();
}
