/*
 * Runs as a program that takes one path from DOM parse to standard output. The first element of
 * each of four tags is wrapped and bound, one value is set on each bound object, and each object
 * is validated, with the result printed to standard error. Then the first element of its tag in
 * the parsed document is swapped for the object's marshalled form. The document is shared by every
 * step: element and replace look nodes up in it, and the transformer serialises it last, indented.
 */
package com.borland.jbuilder.web.struts.xml.strutsconfig;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.ErrorList;
import com.borland.xml.toolkit.XmlObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.FileInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Reads a struts-config file (the one named, or a sample), binds its controller, exception,
 * form-property and message-resources elements, changes them, validates them and writes the
 * file back to standard output with its comments.
 */
public class StrutsConfigExample {
  /**
   * This is used only when no path is given. It puts comments inside the form-property, exception
   * and controller elements, so the output shows whether they come through marshalling. Its
   * exception has a set-property without a property attribute, so that element fails validation.
   */
  private static final String SAMPLE =
      "<struts-config>\n"
      + "  <form-beans><form-bean name=\"person\" type=\"org.apache.struts.action.DynaActionForm\">\n"
      + "    <!-- the age in years -->\n"
      + "    <form-property name=\"age\" type=\"java.lang.Integer\"/>\n"
      + "  </form-bean></form-beans>\n"
      + "  <global-exceptions>\n"
      + "    <exception key=\"error.io\" type=\"java.io.IOException\">\n"
      + "      <!-- no property: a validation error -->\n"
      + "      <set-property value=\"x\"/>\n"
      + "    </exception>\n"
      + "  </global-exceptions>\n"
      + "  <controller processorClass=\"org.apache.struts.action.RequestProcessor\">\n"
      + "    <!-- upload limit -->\n"
      + "    <set-property property=\"maxFileSize\" value=\"250K\"/>\n"
      + "  </controller>\n"
      + "  <message-resources parameter=\"resources.Messages\"/>\n"
      + "</struts-config>\n";

  public static void main(String[] args) throws java.lang.Exception {
    InputStream in = args.length > 0 ? (InputStream)new FileInputStream(new File(args[0]))
        : new ByteArrayInputStream(SAMPLE.getBytes("UTF-8"));
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);

    // element returns null when the document has no such tag, and each bound result is
    // null-checked below before it is changed.
    Controller controller = Controller.unmarshal(element(doc, Controller._tagName));
    Exception exception = Exception.unmarshal(element(doc, Exception._tagName));
    FormProperty formProperty = FormProperty.unmarshal(element(doc, FormProperty._tagName));
    MessageResources resources = MessageResources.unmarshal(element(doc, MessageResources._tagName));

    if (controller != null)
      controller.setNocache("true");
    if (exception != null)
      exception.setDescriptionText("Reading failed");
    if (formProperty != null)
      formProperty.setInitial("18");
    if (resources != null)
      resources.setNull("false");

    // Null entries stay in the array and are skipped by the loop, so a missing element is neither
    // validated, printed nor replaced.
    XmlObject[] bound = {controller, exception, formProperty, resources};
    for (int i = 0; i < bound.length; i++) {
      if (bound[i] == null)
        continue;
      // A null error list is printed as valid; any other result prints the list's own text after
      // the tag name.
      ErrorList errors = bound[i].validate(false);
      System.err.print("<" + bound[i].get_TagName() + ">: " + (errors == null ? "valid\n" : errors.toString()));
      // Validation runs before the swap, so the report describes the bound object as changed
      // above, and each tag is replaced in the document one at a time.
      replace(doc, bound[i]);
    }
    Transformer out = TransformerFactory.newInstance().newTransformer();
    out.setOutputProperty(OutputKeys.INDENT, "yes");
    out.transform(new DOMSource(doc), new StreamResult(System.out));
  }

  /**
   * Wraps the first element with the tag in document order, or returns null when there is none;
   * later elements with the same tag are never bound.
   */
  private static Element element(Document doc, String tag) {
    Node node = doc.getElementsByTagName(tag).item(0);
    return node == null ? null : new Element((org.w3c.dom.Element)node);
  }

  /** Puts the marshalled element in place of the first element of its tag. */
  private static void replace(Document doc, XmlObject bound) {
    // This is the same first-of-tag lookup as element, so the node replaced is the one that was
    // bound.
    Node old = doc.getElementsByTagName(bound.get_TagName()).item(0);
    // importNode copies the marshalled element and its whole subtree into doc, since replaceChild
    // only accepts nodes owned by the document being changed.
    Node marshalled = doc.importNode(bound.marshal().getDomElement(), true);
    old.getParentNode().replaceChild(marshalled, old);
  }
}
