// Stand-in for the ICE browser's page DOM, the object a DDocument's getDom() returns.
package ice.pilots.html4;

import ice.storm.Pilot;

import org.w3c.dom.Document;

/**
 * The W3C document of a page, from which the pilots showing it get their DDocument.
 */
public class Dom {

  private Document document;

  public Dom(Document document) {
    this.document = document;
  }

  public Document getDocument() {
    return document;
  }

  /**
   * Returns a new DDocument of this DOM for the pilot. The flag is not used by this stand-in.
   */
  public DDocument createDDocument(Pilot pilot, boolean flag) {
    return new DDocument(this, pilot);
  }
}
