package com.borland.primetime.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * JAXP helpers for parsing, creating, transforming and serializing XML. Every parser factory has
 * external general and parameter entities turned off where the parser supports it.
 */
public class XmlJaxpUtil {

  /**
   * Static and never reset, so after one rejection the attribute is not tried again for any
   * factory.
   */
  private static boolean nonvalidatingUnsupported = false;
  // set once a parser rejects the load-external-dtd attribute

  public static Document getDocumentOptimized(InputStream theStream, boolean theLoadExternalDTD, boolean theNopValidation)
      throws IOException {
    // Defaults are not validating and not namespace aware.
    return getDocumentOptimized(theStream, theLoadExternalDTD, theNopValidation, false, false);
  }

  /**
   * Similar to <code>getDocument</code>, except optimized for faster loading and
   * parsing. Please read the JAXP SDK documentation for a detailed discussion on
   * optimizations.
   *
   * @param theNopValidation Selects the smaller size limit (64 KB instead of 512 KB)
   * below which the parser is used without DTD settings.
   */
  public static Document getDocumentOptimized(InputStream theStream, boolean theLoadExternalDTD, boolean theNopValidation,
                                                boolean theValidating, boolean theNamespaceAware)
      throws IOException {
    try {
      // All four extra options are off.
      return getDocumentOptimized(theStream, theLoadExternalDTD, theNopValidation, theValidating, theNamespaceAware, false, false, false, false);
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      // Only the message survives; the original exception is not kept as the cause.
      throw new IOException(e.getLocalizedMessage());
    }
  }

  /**
   * Similar to <code>getDocument</code>, except optimized for faster loading and
   * parsing. Please read the JAXP SDK documentation for a detailed discussion on
   * optimizations.
   */
  public static Document getDocumentOptimized(InputStream theStream, boolean theExternalDTD, boolean theNop,
                                                  boolean theValidating, boolean theNamespaceAware,
                                                  boolean theCoalesce, boolean theIgnCmt, boolean theIgnWS, boolean theExpandER)
      throws IOException, ParserConfigurationException, SAXException {
    DocumentBuilderFactory factory = null;

    // available() counts bytes readable without blocking, not the full size, so a stream that
    // reports 0 always takes the first path. The limit is 65536 with theNop and 524288
    // otherwise.
    if ((theNop && theStream.available() < 65536) ||
        (!theNop && theStream.available() < 524288)) {
      factory = DocumentBuilderFactory.newInstance();
        // streams below the size limit use the parser without DTD settings
    } else {
      factory = DocumentBuilderFactory.newInstance();

      // Only this branch applies the DTD choice; the first path ignores theExternalDTD.
      configureNonvalidatingLoad(factory, theExternalDTD);
    }
    disableExternalEntities(factory);

    // These settings must be made before newDocumentBuilder, which uses them as they stand at that
    // moment.
    factory.setCoalescing(theCoalesce);
    factory.setExpandEntityReferences(theExpandER);
    factory.setIgnoringComments(theIgnCmt);
    factory.setIgnoringElementContentWhitespace(theIgnWS);
    factory.setNamespaceAware(theNamespaceAware);
    factory.setValidating(theValidating);

    DocumentBuilder builder = factory.newDocumentBuilder();
    return builder.parse(theStream);
  }

  /**
   * This supports the loading the external DTD.
   *
   * @param inStream Stream to parse
   * @param loadExternalDTD Whether a non-validating parser loads the external DTD
   * @throws IOException If reading or parsing fails
   * @return Document
   */
  public static Document getDocument(InputStream inStream, boolean loadExternalDTD) throws IOException {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setValidating(false);
      factory.setNamespaceAware(true);

      configureNonvalidatingLoad(factory, loadExternalDTD);
      disableExternalEntities(factory);

      DocumentBuilder builder = factory.newDocumentBuilder();
      return builder.parse(inStream);
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      // Any failure other than IOException becomes an IOException with no message.
      throw new IOException();
    }
  }

  private static void configureNonvalidatingLoad(DocumentBuilderFactory factory, boolean loadExternalDTD) {
    // Acts only when the DTD should be skipped, and not at all once a parser has rejected the
    // attribute.
    if (!loadExternalDTD && !nonvalidatingUnsupported) {
      try {
        factory.setAttribute("http://apache.org/xml/features/nonvalidating/load-external-dtd", Boolean.FALSE);
      } catch (IllegalArgumentException iae) {
        nonvalidatingUnsupported = true;
      }
    }
  }

  private static void disableExternalEntities(DocumentBuilderFactory factory) {
    try {
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (ParserConfigurationException e) {
      // the parser does not recognize these features
    }
  }

  private static void disableExternalEntities(SAXParserFactory factory) {
    try {
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (ParserConfigurationException e) {
      // the parser does not recognize these features
    } catch (SAXNotRecognizedException e) {
      // the parser does not recognize these features
    } catch (SAXNotSupportedException e) {
      // the parser does not support these features
    }
  }

  public static Document getDocument(InputStream inStream) throws IOException {
    // Defaults to loading the external DTD.
    return getDocument(inStream, true);
  }

  /**
   * Returns null, after printing the stack trace, if no builder can be configured.
   */
  public static Document createNewDocument() {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      DocumentBuilder builder = factory.newDocumentBuilder();
      return builder.newDocument();
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
      return null;
    }
  }

  public static void transformStream(InputStream inPstream, OutputStream outStream, InputStream sheetStream)
      throws IOException {
    try {
      // A bad stylesheet yields a null transformer. The resulting NullPointerException is turned
      // into an IOException below.
      Transformer trans = getTransformer(new StreamSource(sheetStream));
      trans.transform(new StreamSource(inPstream), new StreamResult(outStream));
    } catch (Exception ce) {
      throw new IOException();
    }

  }

  /**
   * Serialize the document to the specified stream in an indented form.  The document
   * owner's DocType info determines the public/system ID(s) used in serialization.
   *
   * @param node The node or Document to serialize
   * @param outStream Stream to serialize into
   * @throws IOException If there is a problem serializing or writing to the stream
   */
  public static void serializeDocument(Node node, OutputStream outStream) throws IOException {
    try {
      // Null when the factory fails. The resulting NullPointerException is rethrown as an
      // IOException without a message.
      Transformer trans =
          getTransformer();
      trans.setOutputProperty(OutputKeys.INDENT, "yes");
      try {
        trans.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "2");
      } catch (IllegalArgumentException iae) {
        // the indent amount is not supported by every transformer
      }
      DocumentType dt = null;
      // A node other than a Document takes the doctype of its owner document.
      if (node instanceof Document)
        dt = ((Document)node).getDoctype();
      else
        dt = node.getOwnerDocument().getDoctype();

      if (dt != null) {
        if (dt.getPublicId() != null)
          trans.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, dt.getPublicId());
        if (dt.getSystemId() != null)
          trans.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, dt.getSystemId());
      }

      trans.transform(new DOMSource(node), new StreamResult(outStream));
    } catch (Exception ee) {
      throw new IOException();
    }
  }

  /**
   * Returns null instead of throwing when the factory or stylesheet cannot be set up.
   */
  public static Transformer getTransformer(Source source) {
    try {
      return TransformerFactory.newInstance().newTransformer(source);
    } catch (TransformerConfigurationException e) {
      e.printStackTrace();
    } catch (TransformerFactoryConfigurationError e) {
      e.printStackTrace();
    }
    return null;
  }

  public static Transformer getTransformer() {
    try {
      return TransformerFactory.newInstance().newTransformer();
    } catch (TransformerConfigurationException e) {
      e.printStackTrace();
    } catch (TransformerFactoryConfigurationError e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Returns null on any setup failure.
   */
  public static SAXParser getNewSaxParser() {
    SAXParser parser = null;
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setValidating(false);
      disableExternalEntities(factory);
      parser = factory.newSAXParser();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return parser;
  }

  public static void parse(String path, DefaultHandler handler) throws IOException {
    // If no parser could be made, this throws an uncaught NullPointerException. Only SAXException
    // becomes IOException.
    SAXParser parser = getNewSaxParser();
    try {
      // The path is taken as a URI.
      parser.parse(path, handler);
    } catch (SAXException se) {
      throw new IOException();
    }

  }

  public static void parse(InputSource is, DefaultHandler handler) throws IOException {
    SAXParser parser = getNewSaxParser();
    try {
      parser.parse(is, handler);
    } catch (SAXException se) {
      throw new IOException();
    }

  }

  public static void parse(InputStream is, DefaultHandler handler) throws IOException {
    SAXParser parser = getNewSaxParser();
    InputSource sourc = new InputSource(is);
    try {
      parser.parse(sourc, handler);
    } catch (SAXException se) {
      throw new IOException();
    }

  }

}
