/*
 * Wraps one XSLT transformation whose output goes into a destination DOM node as a BoxedCode, so
 * XalanTransformer can run transformToDom under SecurityKit.doPrivileged with the stored nodes.
 */
package ice.xslt;

import ice.debug.Debug;
import ice.util.security.BoxedCode;
import ice.util.security.ProxyException;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Node;

class TransformAction implements BoxedCode {

    private final XalanTransformer transformer;
    private final Node destination;
    private final Node src;
    private final Node template;

    TransformAction(XalanTransformer transformer, Node src, Node template, Node destination) {
        this.transformer = transformer;
        this.src = src;
        this.template = template;
        this.destination = destination;
    }

    public Object run() {
        try {
            transformer.transformToDom(src, template, destination);
            return null;
        } catch (TransformerException e) {
            if (Debug.ex) {
                Debug.ex(e);
            }
            // TransformerException is checked and run cannot throw it, so it is wrapped in
            // ProxyException for the caller to catch.
            throw new ProxyException(e);
        }
    }
}
