// Stand-in for the ICE browser's hint: a note a pilot gives the host about content it was handed.
package ice.storm;

public class Hint {

  private ContentLoader loader;
  private String description;

  public Hint(Pilot pilot, ContentLoader loader) {
    this.loader = loader;
  }

  public void setCustomDescription(String description) {
    this.description = description;
  }

  public String toString() {
    return description != null ? description : loader.getLocation();
  }
}
