// Stand-in for the ICE browser's DOM element of a page.
package ice.pilots.html4;

import org.w3c.dom.Element;

public class DElement extends DNode {

  public DElement(DDocument owner, Element element) {
    super(owner, element);
  }

  public String getAttribute(String name) {
    return ((Element) node).getAttribute(name);
  }

  public boolean hasAttribute(String name) {
    return ((Element) node).hasAttribute(name);
  }

  public void setAttribute(String name, String value) {
    ((Element) node).setAttribute(name, value);
  }

  /**
   * Returns the attribute's value as a number, or -1 when it is absent or no number.
   */
  public int getAttributeAsInt(String name) {
    try {
      return Integer.parseInt(getAttribute(name).trim());
    } catch (NumberFormatException ex) {
      return -1;
    }
  }
}
