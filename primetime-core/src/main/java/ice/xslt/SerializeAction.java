/*
 * Wraps one XML serialization of a DOM node to a Writer as a BoxedCode, so XalanTransformer can
 * run it under SecurityKit.doPrivileged.
 */
package ice.xslt;

import ice.debug.Debug;
import ice.util.security.BoxedCode;
import ice.util.security.ProxyException;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Node;

class SerializeAction implements BoxedCode {

    private final XalanTransformer transformer;
    private final Node node;
    private final Writer writer;

    SerializeAction(XalanTransformer transformer, Node node, Writer writer) {
        this.transformer = transformer;
        this.node = node;
        this.writer = writer;
    }

    public Object run() {
        try {
            transformer.serializeToWriter(node, writer);
            return null;
        } catch (IOException e) {
            if (Debug.ex) {
                Debug.ex(e);
            }
            // run declares no checked exceptions, so the IOException leaves wrapped in a
            // ProxyException after optional debug logging.
            throw new ProxyException(e);
        }
    }
}
