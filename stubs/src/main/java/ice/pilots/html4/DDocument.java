// Stand-in for the ICE browser's page document: the document node of a Dom as one pilot shows it.
package ice.pilots.html4;

import ice.storm.Pilot;

public class DDocument extends DNode {

  private Dom dom;
  private Pilot pilot;

  DDocument(Dom dom, Pilot pilot) {
    super(null, dom.getDocument());
    this.ownerDDocument = this;
    this.dom = dom;
    this.pilot = pilot;
  }

  public Dom getDom() {
    return dom;
  }

  public Pilot getPilot() {
    return pilot;
  }
}
