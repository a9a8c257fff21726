/*
 * Implements the html4 Transformer interface with JAXP XSLT, sending output either into a DOM node
 * or as text to a Writer, and can serialize a node as XML. Entry points wrap the work in a
 * BoxedCode action passed to SecurityKit.doPrivileged; the action calls back into the
 * package-level transformToDom, transformToWriter or serializeToWriter, and checked exceptions
 * come back as ProxyException. A systemId set beforehand applies only to the stylesheet in the
 * DOM-output path.
 */
package ice.xslt;

import ice.pilots.html4.DDocument;
import ice.pilots.html4.DNode;
import ice.pilots.html4.Transformer;
import ice.util.ICEException;
import ice.util.security.ProxyException;
import ice.util.security.SecurityKit;

import java.io.IOException;
import java.io.Writer;

import javax.xml.XMLConstants;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xalan.serialize.Serializer;
import org.apache.xalan.serialize.SerializerFactory;
import org.apache.xalan.templates.OutputProperties;
import org.w3c.dom.Node;

public class XalanTransformer implements Transformer {

    private String systemId;

    protected XalanTransformer() {
    }

    /**
     * Returns true whenever it returns; a failed transform surfaces as the ICEException thrown by
     * transformPrivileged.
     */
    public boolean transform(Node src,Node template,Node result) throws IOException {
        transformPrivileged(src,template,result);
        return true;
    }

    public boolean transform(Node src,Node template,Writer result) throws IOException {
        // create a DDocument for the owner's DOM before transforming
        DDocument owner = ((DNode)src).getOwnerDDocument();
        owner.getDom().createDDocument(owner.getPilot(), false);
        transformPrivilegedToWriter(src,template,result);
        return true;
    }

    private void transformPrivileged(final Node src,final Node template,final Node result) throws IOException {
        TransformAction action = new TransformAction(this, src, template, result);
        try {
            SecurityKit.doPrivileged(action);
        } catch (ProxyException e) {
            throw new ICEException(1, 4, 17);
        }
    }

    private void transformPrivilegedToWriter(final Node src,final Node template,final Writer result) throws IOException {
        TransformToWriterAction action = new TransformToWriterAction(this, src, template, result);
        try {
            SecurityKit.doPrivileged(action);
        } catch (ProxyException e) {
            throw new ICEException(1, 4, 17);
        }
    }

    void transformToDom(Node src, Node template, Node result) throws TransformerException {
        TransformerFactory factory = TransformerFactory.newInstance();
        // Secure processing is enabled on each new factory, so the stylesheet runs under the JAXP
        // processor's secure-processing limits.
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        DOMSource xslSrc = new DOMSource(template);
        // The system ID gives relative URIs in the stylesheet, such as imports or document()
        // calls, a base to resolve against.
        xslSrc.setSystemId(systemId);
        javax.xml.transform.Transformer transform = factory.newTransformer(xslSrc);
        DOMSource domSrc = new DOMSource(src);
        // Output nodes are added as children of result rather than replacing it.
        DOMResult domResult = new DOMResult(result); 
        transform.transform(domSrc, domResult);
    }

    void transformToWriter(Node src, Node template, Writer result) throws TransformerException {
        TransformerFactory factory = TransformerFactory.newInstance();
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        javax.xml.transform.Transformer transform = factory.newTransformer(new DOMSource(template));
        DOMSource domSrc = new DOMSource(src);
        StreamResult strResult = new StreamResult(result); 
        transform.transform(domSrc, strResult);
    }

    private void serializePrivileged(final Node doc, final Writer output) throws IOException {
        SerializeAction action = new SerializeAction(this, doc, output);
        try {
            SecurityKit.doPrivileged(action);
        } catch (ProxyException e) {
            // The target is cast back to IOException, the checked type SerializeAction wraps.
            throw (IOException) e.getTarget();
        }
    }

    void serializeToWriter(Node doc, Writer output) throws IOException {
        // Uses Xalan's default output properties for the xml method, so the node is written as XML
        // with those defaults.
        Serializer ser = SerializerFactory.getSerializer
                                                      (OutputProperties.getDefaultMethodProperties("xml"));
        ser.setWriter(output);
        ser.asDOMSerializer().serialize(doc);
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

}
