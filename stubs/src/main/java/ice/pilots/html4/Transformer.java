// Stand-in for the ICE browser's XSLT transformer interface, which ice.xslt implements.
package ice.pilots.html4;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Node;

public interface Transformer {

  /** Transforms src by the stylesheet template into the nodes under result. */
  boolean transform(Node src, Node template, Node result) throws IOException;

  /** Transforms src, a node of a page, by the stylesheet template and writes the text. */
  boolean transform(Node src, Node template, Writer result) throws IOException;

  /** The base for relative references of the stylesheet. */
  void setSystemId(String systemId);
}
