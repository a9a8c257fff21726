// Stand-in for the module base class of the maker's module API: descriptors kept as XML documents.
package com.borland.enterprise.module;

import com.borland.enterprise.module.lifecycle.IBlueprint;
import com.borland.enterprise.xml.util.DescriptorList;
import com.borland.enterprise.xml.util.DescriptorPair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public abstract class AbstractModule implements IModule {
  protected final IBlueprint blueprint;
  protected DescriptorPair pair = DescriptorList.PAIR_EJB_2_0;

  protected AbstractModule(IBlueprint blueprint) {
    this.blueprint = blueprint;
  }

  public void setDescriptorPair(DescriptorPair pair) {
    this.pair = pair;
  }

  /**
   * The named descriptor as a document; a missing descriptor gives a new one with the root
   * element. Text that is not well-formed XML throws IllegalArgumentException.
   */
  protected Document read(String name, String rootName) {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      byte[] bytes = blueprint.getDescriptor(name);
      if (bytes == null || bytes.length == 0) {
        Document doc = factory.newDocumentBuilder().newDocument();
        doc.appendChild(doc.createElement(rootName));
        return doc;
      }
      return factory.newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
    }
    catch (Exception ex) {
      throw new IllegalArgumentException(name + ": " + ex.getMessage());
    }
  }

  protected void write(String name, Document doc) {
    try {
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      t.transform(new DOMSource(doc), new StreamResult(out));
      blueprint.putDescriptor(name, out.toByteArray());
    }
    catch (Exception ex) {
      throw new IllegalStateException(name + ": " + ex.getMessage());
    }
  }
}
