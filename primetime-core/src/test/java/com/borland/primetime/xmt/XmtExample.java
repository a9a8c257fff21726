/*
 * Runs the xmt pipeline from main: it registers three factories under one domain, then reads,
 * validates and writes. XmtReaderManager asks the reader factory for one Reader per XML string in
 * TREES, each weighted by its index, and returns a single root node. That root goes to
 * XmtValidatorManager, whose registered property validator warns about empty values. Finally
 * XmtWriterManager hands the root to the registered writer, which prints it. Each manager call
 * names the same DOMAIN the factories were registered under.
 */
package com.borland.primetime.xmt;

import com.borland.primetime.xmt.impl.XmtStandardStreamsMessageReporter;
import com.borland.primetime.xmt.model.XmtNode;
import com.borland.primetime.xmt.model.XmtNodeType;
import com.borland.primetime.xmt.model.XmtPrinter;
import com.borland.primetime.xmt.model.impl.XmtDefaultNode;
import com.borland.primetime.xmt.reader.XmtAbstractReader;
import com.borland.primetime.xmt.reader.XmtAbstractReaderFactory;
import com.borland.primetime.xmt.reader.XmtReaderContext;
import com.borland.primetime.xmt.reader.XmtReaderException;
import com.borland.primetime.xmt.reader.XmtReaderManager;
import com.borland.primetime.xmt.reader.XmtReaderResult;
import com.borland.primetime.xmt.validator.XmtAbstractPropertyValidator;
import com.borland.primetime.xmt.validator.XmtAbstractPropertyValidatorFactory;
import com.borland.primetime.xmt.validator.XmtNodeValidatorContext;
import com.borland.primetime.xmt.validator.XmtPropertyValidatorContext;
import com.borland.primetime.xmt.validator.XmtPropertyValidatorResult;
import com.borland.primetime.xmt.validator.XmtValidatorHelper;
import com.borland.primetime.xmt.validator.XmtValidatorManager;
import com.borland.primetime.xmt.validator.XmtValidatorMessageSeverity;
import com.borland.primetime.xmt.validator.XmtValidatorStatus;
import com.borland.primetime.xmt.writer.XmtAbstractWriter;
import com.borland.primetime.xmt.writer.XmtAbstractWriterFactory;
import com.borland.primetime.xmt.writer.XmtWriterContext;
import com.borland.primetime.xmt.writer.XmtWriterManager;
import com.borland.primetime.xmt.writer.XmtWriterResult;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads two small trees, merges the second into the first (the default
 * resolvers match nodes by id and properties by key), validates the result
 * and writes it with XmtPrinter, all through the xmt managers and their
 * default plug-ins. The reader, the property validator and the writer of the
 * "xmt.example" domain are registered here.
 */
public class XmtExample {
  /**
   * Domain string shared by every registration and context here; it ties these factories to these
   * manager calls.
   */
  static final String DOMAIN = "xmt.example";
  /**
   * One reporter serves as every message sink the contexts take.
   */
  static final XmtStandardStreamsMessageReporter OUT = XmtStandardStreamsMessageReporter.REPORTER;

  /**
   * The second tree repeats ids p and a, so they merge into the first tree's nodes; it also adds
   * c. The empty path on b in the first tree is what the validator warns about.
   */
  static final String[] TREES = {
    "<project id='p' name='demo'><file id='a' path='a.txt'/><file id='b' path=''/></project>",
    "<project id='p' version='2'><file id='a' encoding='UTF-8'/><file id='c' path='c.txt'/></project>"};

  /** Reads a tree from XML: an element is a node of its tag's type, attribute id its id, the others its properties. */
  static class Reader extends XmtAbstractReader {
    /**
     * XML text that read parses on each call.
     */
    private String xml;
    /**
     * Weight reported to the reader manager; main passes the tree's index, 0 or 1.
     */
    private int weight;

    Reader(String xml, int weight) {
      this.xml = xml;
      this.weight = weight;
    }

    public XmtReaderResult read(XmtReaderContext context) throws XmtReaderException {
      // Parses the whole string into a DOM. Any parser or I/O failure is wrapped in
      // XmtReaderException, so read keeps its declared exception.
      try {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
            new InputSource(new StringReader(xml))).getDocumentElement();
        return new XmtReaderResult(context, toNode(root));
      }
      catch (Exception ex) {
        throw new XmtReaderException(ex);
      }
    }

    XmtNode toNode(Element element) {
      XmtNode node = new XmtDefaultNode(new XmtNodeType(element.getTagName()));
      NamedNodeMap attributes = element.getAttributes();
      for (int i = 0; i < attributes.getLength(); i++) {
        String name = attributes.item(i).getNodeName();
        String value = attributes.item(i).getNodeValue();
        if (name.equals("id")) {
          node.setId(value);
        }
        else {
          node.setPropertyValue(name, value);
        }
      }
      NodeList children = element.getChildNodes();
      for (int i = 0; i < children.getLength(); i++) {
        if (children.item(i) instanceof Element) {
          node.addChildNode(toNode((Element)children.item(i)));
        }
      }
      return node;
    }

    public int getWeight() {
      return weight;
    }
  }

  public static void main(String[] args) throws Exception {
    // Accepts every context and returns a fresh Reader for each TREES entry, with weights 0 and 1.
    XmtReaderManager.registerReaderFactory(new XmtAbstractReaderFactory() {
      public boolean canProvideReaders(XmtReaderContext context) {
        return true;
      }

      public List resolveReaders(XmtReaderContext context) {
        List readers = new ArrayList();
        for (int i = 0; i < TREES.length; i++) {
          readers.add(new Reader(TREES[i], i));
        }
        return readers;
      }
    }, DOMAIN);
    // Accepts every property and returns one validator that only reports; it never stops
    // validation.
    XmtValidatorManager.registerPropertyValidatorFactory(new XmtAbstractPropertyValidatorFactory() {
      public boolean canProvidePropertyValidators(XmtPropertyValidatorContext context) {
        return true;
      }

      public List resolvePropertyValidators(XmtPropertyValidatorContext context) {
        return Collections.singletonList(new XmtAbstractPropertyValidator() {
          public XmtPropertyValidatorResult validateProperty(XmtPropertyValidatorContext context) {
            // Only an empty string value warns. The status stays CONTINUE, so later properties are
            // still checked.
            if ("".equals(context.getTargetProperty().getValue())) {
              // Builds the text from the property key and its node's id; b's empty path gives
              // "Empty path in b".
              XmtValidatorHelper.reportValidatorMessage(context, "Empty " + context.getTargetProperty().getKey() +
                  " in " + context.getTargetProperty().getParent().getId(), XmtValidatorMessageSeverity.SEVERITY_WARNING);
            }
            // CONTINUE even after a warning, so one empty value does not end the walk.
            return new XmtPropertyValidatorResult(context, XmtValidatorStatus.STATUS_CONTINUE);
          }
        });
      }
    }, DOMAIN);
    // Accepts every context and returns one writer that prints to standard output.
    XmtWriterManager.registerWriterFactory(new XmtAbstractWriterFactory() {
      public boolean canProvideWriters(XmtWriterContext context) {
        return true;
      }

      public List resolveWriters(XmtWriterContext context) {
        return Collections.singletonList(new XmtAbstractWriter() {
          public XmtWriterResult write(XmtWriterContext context) {
            // XmtPrinter writes the root's whole tree as XML to System.out; println ends its last
            // line.
            XmtPrinter.toXml(context.getRootNode(), "", System.out);
            System.out.println();
            return new XmtWriterResult(context);
          }
        });
      }
    }, DOMAIN);

    // read returns the one root into which the readers' trees were merged.
    XmtNode root = XmtReaderManager.read(new XmtReaderContext(DOMAIN, OUT, OUT));
    XmtNodeValidatorContext validation = new XmtNodeValidatorContext(DOMAIN, OUT, OUT, OUT, root);
    // Prints the overall status; the warnings themselves go to OUT.
    System.out.println("Validation: " + XmtValidatorManager.validateNode(validation).getStatus());
    // Writing comes after validation; the writer prints the merged root.
    XmtWriterManager.write(new XmtWriterContext(DOMAIN, OUT, OUT, root));
  }
}
