// Stand-in for the ICE browser's DOM attribute node.
package ice.pilots.html4;

import org.w3c.dom.Attr;

public class DAttr extends DNode {

  public DAttr(DDocument owner, Attr attr) {
    super(owner, attr);
  }
}
