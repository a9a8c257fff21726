/*
 * Converts a project to and from an xml document. Writing starts from the project, adds its
 * properties, then recursively adds each node whose parent is the element's owner. Reading walks
 * the child elements and applies property entries to the current owner. File and node entries
 * create a node under that owner, and the reader then descends into them. Both directions resolve
 * file paths against the same base url, so a project reads back only when given the base it was
 * written with.
 */
package com.borland.primetime.node;

import com.borland.primetime.util.XmlDocumentImpl;
import com.borland.primetime.util.XmlJaxpUtil;
import com.borland.primetime.vfs.Url;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stores a project as an xml file: the project's properties, and its
 * persistent nodes nested below their parents, each with its properties.
 * File nodes are written with their path relative to the project directory,
 * lightweight nodes with their registered type and name.
 */
public class LocalProjectStorage extends ProjectStorage
{
    private static final String PROJECT_TAG = "project";
    private static final String PROPERTY_TAG = "property";
    private static final String FILE_TAG = "file";
    private static final String NODE_TAG = "node";
    private static final String CATEGORY_ATTRIBUTE = "category";
    private static final String NAME_ATTRIBUTE = "name";
    private static final String VALUE_ATTRIBUTE = "value";
    private static final String PATH_ATTRIBUTE = "path";
    private static final String TYPE_ATTRIBUTE = "type";

    public LocalProjectStorage(Project project) {
        super(project);
    }

    /**
     * Project.isNew treats a project as new when this is false, so this storage never forces that.
     */
    public boolean canWriteProject() {
        return true;
    }

    /**
     * Checked by Project.rename and saveAs, which throw InvalidUrlException for any other
     * extension.
     */
    public boolean canSaveAsType(String extension) {
        return LocalProject.EXTENSION.equals(extension);
    }

    protected void writeProject(OutputStream out, Url baseUrl, List list) throws IOException {
        XmlDocumentImpl doc = new XmlDocumentImpl();
        doc.appendChild(doc.createComment(Res.localProjectName));
        Element root = doc.createElement(PROJECT_TAG);
        doc.appendChild(root);
        appendProperties(doc, root, project);
        // Properties are appended before child elements, so the project's own property entries
        // come first under the root.
        appendChildren(doc, root, project, baseUrl, list);
        doc.write(out);
    }

    /**
     * Appends an element for each node of the list whose parent is the owner.
     * Nodes that cannot be read back (other url nodes, lightweight nodes of an
     * unregistered type) are left out, with their children.
     */
    private void appendChildren(Document doc, Element parent, Node owner, Url baseUrl, List list) {
        // Every call scans the whole list, once for the root and once per written node, so the
        // cost grows with the square of the node count.
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            Node node = (Node)it.next();
            // Parents are compared by identity. A node under a skipped node is never reached,
            // because no call runs with that parent as owner.
            if (node.getParent() != owner) {
                continue;
            }
            Element e;
            if (node instanceof FileNode) {
                e = doc.createElement(FILE_TAG);
                // readElements resolves this path with getRelativeUrl on its base, so the stored
                // form depends on the base passed here.
                e.setAttribute(PATH_ATTRIBUTE, baseUrl.getRelativePath(((FileNode)node).getUrl()));
            }
            else if (node instanceof LightweightNode && LightweightNode.findLightweightNodeType(node) != null) {
                e = doc.createElement(NODE_TAG);
                e.setAttribute(TYPE_ATTRIBUTE, LightweightNode.findLightweightNodeType(node));
                e.setAttribute(NAME_ATTRIBUTE, ((LightweightNode)node).getName());
            }
            else {
                continue;
            }
            // A node's properties precede its nested children, matching the order readElements
            // meets them.
            appendProperties(doc, e, node);
            appendChildren(doc, e, node, baseUrl, list);
            parent.appendChild(e);
        }
    }

    private void appendProperties(Document doc, Element parent, Node node) {
        Map properties = node.getProperties();
        for (Iterator it = properties.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry)it.next();
            NodePropertyDescriptor descriptor = (NodePropertyDescriptor)entry.getKey();
            Element e = doc.createElement(PROPERTY_TAG);
            e.setAttribute(CATEGORY_ATTRIBUTE, descriptor.getCategory());
            e.setAttribute(NAME_ATTRIBUTE, descriptor.getProperty());
            // Each value is cast to String, so getProperties must hold only string values.
            e.setAttribute(VALUE_ATTRIBUTE, (String)entry.getValue());
            parent.appendChild(e);
        }
    }

    protected void readProject(InputStream instream, Url oldBaseUrl) throws Exception {
        Document document = XmlJaxpUtil.getDocumentOptimized(instream, false, false);
        Element root = document.getDocumentElement();
        // Any other root tag aborts the read with an IOException naming the project file.
        if (!PROJECT_TAG.equals(root.getTagName())) {
            throw new IOException(Res.projectReadError + project.getUrl().getFile());
        }
        readElements(root, project, oldBaseUrl);
    }

    private void readElements(Element parent, Node owner, Url baseUrl) throws DuplicateNodeException {
        NodeList list = parent.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            // Whitespace text and comments between elements are skipped.
            if (!(list.item(i) instanceof Element)) {
                continue;
            }
            Element e = (Element)list.item(i);
            String tag = e.getTagName();
            if (PROPERTY_TAG.equals(tag)) {
                // A missing attribute is read as an empty string, per DOM getAttribute, not as
                // null.
                owner.setProperty(e.getAttribute(CATEGORY_ATTRIBUTE), e.getAttribute(NAME_ATTRIBUTE),
                                  e.getAttribute(VALUE_ATTRIBUTE));
            }
            else if (FILE_TAG.equals(tag)) {
                Url url = baseUrl.getRelativeUrl(e.getAttribute(PATH_ATTRIBUTE));
                // The new file node becomes the owner for the nested property and child elements.
                readElements(e, createParentedFileNode(project, owner, url), baseUrl);
            }
            else if (NODE_TAG.equals(tag)) {
                Node node = LightweightNode.createLightweightNode(e.getAttribute(TYPE_ATTRIBUTE), project, owner,
                                                                  e.getAttribute(NAME_ATTRIBUTE));
                // An unregistered type yields null, and that element and its whole subtree are
                // ignored.
                if (node != null) {
                    readElements(e, node, baseUrl);
                }
            }
        }
    }
}
