/*
 * Wraps one XSLT transformation whose output is streamed as text to a Writer as a BoxedCode,
 * letting XalanTransformer run transformToWriter under SecurityKit.doPrivileged with the stored
 * source, stylesheet and writer.
 */
package ice.xslt;

import ice.debug.Debug;
import ice.util.security.BoxedCode;
import ice.util.security.ProxyException;

import java.io.Writer;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Node;

class TransformToWriterAction implements BoxedCode {

    private final XalanTransformer transformer;
    private final Writer writer;
    private final Node src;
    private final Node template;

    TransformToWriterAction(XalanTransformer transformer, Node src, Node template, Writer writer) {
        this.transformer = transformer;
        this.src = src;
        this.template = template;
        this.writer = writer;
    }

    public Object run() {
        try {
            transformer.transformToWriter(src, template, writer);
            // Returns null because the result goes to the writer, not back through doPrivileged.
            return null;
        } catch (TransformerException e) {
            if (Debug.ex) {
                Debug.ex(e);
            }
            throw new ProxyException(e);
        }
    }
}
