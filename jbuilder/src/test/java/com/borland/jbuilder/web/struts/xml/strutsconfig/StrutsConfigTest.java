/*
 * Parses a one-line struts-config string and binds one element of each of four types. It reads
 * values, changes some, then checks validation and the marshalled text. The exception element
 * carries the comment checks: its set-property has no property attribute, so validation gives
 * exactly one error, and its two comments must come out in their original places around that
 * set-property.
 */
package com.borland.jbuilder.web.struts.xml.strutsconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.ErrorList;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * struts-config elements read, changed, validated and written back with their comments.
 */
public class StrutsConfigTest {
  /**
   * There is no whitespace between tags, so the marshalled output can be matched with exact
   * substrings, comments included.
   */
  private static final String CONFIG =
      "<struts-config>"
      + "<controller processorClass=\"a.Processor\"><!-- tuning --><set-property property=\"x\" value=\"1\"/></controller>"
      + "<exception key=\"err\" type=\"a.Failure\"><description>Failure</description>"
      + "<!-- missing property --><set-property value=\"2\"/><!-- last --></exception>"
      + "<form-property name=\"age\" type=\"int\"/>"
      + "<message-resources parameter=\"a.Messages\" null=\"false\"/>"
      + "</struts-config>";

  private static Element element(Document doc, String tag) {
    // Unlike the example program's helper there is no null check, because every tag looked up here
    // is present in CONFIG.
    return new Element((org.w3c.dom.Element)doc.getElementsByTagName(tag).item(0));
  }

  private static String write(Element e) throws java.lang.Exception {
    StringWriter out = new StringWriter();
    // A default Transformer writes an XML declaration ahead of the element, which is why the
    // indexOf checks below require a position above 0.
    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(e.getDomElement()), new StreamResult(out));
    return out.toString();
  }

  @Test
  public void elementsRoundTripWithCommentsAndValidate() throws java.lang.Exception {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(CONFIG.getBytes("UTF-8")));
    Controller controller = Controller.unmarshal(element(doc, "controller"));
    Exception exception = Exception.unmarshal(element(doc, "exception"));
    FormProperty formProperty = FormProperty.unmarshal(element(doc, "form-property"));
    MessageResources resources = MessageResources.unmarshal(element(doc, "message-resources"));

    assertEquals("a.Processor", controller.getProcessorClass());
    assertEquals("Failure", exception.getDescriptionText());
    controller.setNocache("true");
    formProperty.setInitial("42");
    resources.setKey("alt");
    // Both results must be null, so the values set just above break no rule, whether validation is
    // called with true or with false.
    assertNull(controller.validate(true));
    assertNull(formProperty.validate(false));

    // Exactly one error comes from the exception element: its set-property lacks the property
    // attribute.
    ErrorList errors = exception.validate(false);
    assertEquals(1, errors.size());
    // The error text doubles as the assertion message, and it must contain the quoted name of the
    // missing attribute.
    assertTrue(errors.get(0), errors.get(0).indexOf("\"property\"") >= 0);

    String xml = write(controller.marshal());
    // The comment must still sit directly before the set-property that followed it in CONFIG,
    // beside the newly set nocache attribute.
    assertTrue(xml, xml.indexOf("nocache=\"true\"") > 0 && xml.indexOf("<!-- tuning --><set-property") > 0);
    xml = write(exception.marshal());
    assertTrue(xml, xml.indexOf("<!-- missing property --><set-property value=\"2\"/><!-- last --></exception>") > 0);
    assertTrue(write(formProperty.marshal()).indexOf("initial=\"42\"") > 0);
    assertTrue(write(resources.marshal()).indexOf("key=\"alt\"") > 0);
  }
}
