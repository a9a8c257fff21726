/*
 * Drives each xmt manager (reader, writer, resolver, merger and validator) through plug-ins
 * registered inside the tests and through the default plug-ins. The trees are small and built with
 * node and orderedNode. A direct XmtPrinter round trip goes through a DOM parser. Registrations
 * are made through static manager calls and keyed by domain, so most tests register under their
 * own domain string, which keeps their plug-ins out of the other tests' calls. The resolver test's
 * first lookup and the ordered merge use plain "xmt.test" and rely on the defaults only.
 */
package com.borland.primetime.xmt;

import com.borland.primetime.xmt.impl.XmtStandardStreamsMessageReporter;
import com.borland.primetime.xmt.merger.XmtAbstractPropertyValueMerger;
import com.borland.primetime.xmt.merger.XmtAbstractPropertyValueMergerFactory;
import com.borland.primetime.xmt.merger.XmtMergerManager;
import com.borland.primetime.xmt.merger.XmtMergerStatus;
import com.borland.primetime.xmt.merger.XmtNodeMergerContext;
import com.borland.primetime.xmt.merger.XmtPropertyMergerContext;
import com.borland.primetime.xmt.merger.XmtPropertyValueMergerContext;
import com.borland.primetime.xmt.merger.XmtPropertyValueMergerResult;
import com.borland.primetime.xmt.merger.impl.XmtDefaultPropertyMerger;
import com.borland.primetime.xmt.merger.impl.XmtDefaultPropertyMergerActionSet;
import com.borland.primetime.xmt.model.XmtEmptyPropertyListener;
import com.borland.primetime.xmt.model.XmtNode;
import com.borland.primetime.xmt.model.XmtNodeType;
import com.borland.primetime.xmt.model.XmtPrinter;
import com.borland.primetime.xmt.model.XmtProperty;
import com.borland.primetime.xmt.model.XmtPropertyListener;
import com.borland.primetime.xmt.model.impl.XmtDefaultNode;
import com.borland.primetime.xmt.model.impl.XmtDefaultNodeListenerCollection;
import com.borland.primetime.xmt.model.impl.XmtOrderedNodeCollection;
import com.borland.primetime.xmt.model.impl.XmtOrderedPropertyCollection;
import com.borland.primetime.xmt.reader.XmtAbstractReader;
import com.borland.primetime.xmt.reader.XmtAbstractReaderFactory;
import com.borland.primetime.xmt.reader.XmtReaderContext;
import com.borland.primetime.xmt.reader.XmtReaderManager;
import com.borland.primetime.xmt.reader.XmtReaderResult;
import com.borland.primetime.xmt.resolver.XmtAbstractNodeResolver;
import com.borland.primetime.xmt.resolver.XmtAbstractNodeResolverFactory;
import com.borland.primetime.xmt.resolver.XmtNodeResolverContext;
import com.borland.primetime.xmt.resolver.XmtNodeResolverResult;
import com.borland.primetime.xmt.resolver.XmtResolverManager;
import com.borland.primetime.xmt.resolver.impl.XmtKeyPropertySet;
import com.borland.primetime.xmt.resolver.impl.XmtKeyPropertySetNodeResolver;
import com.borland.primetime.xmt.validator.XmtAbstractPropertyValidator;
import com.borland.primetime.xmt.validator.XmtAbstractPropertyValidatorFactory;
import com.borland.primetime.xmt.validator.XmtNodeValidatorContext;
import com.borland.primetime.xmt.validator.XmtPropertyValidatorContext;
import com.borland.primetime.xmt.validator.XmtPropertyValidatorResult;
import com.borland.primetime.xmt.validator.XmtValidatorHelper;
import com.borland.primetime.xmt.validator.XmtValidatorManager;
import com.borland.primetime.xmt.validator.XmtValidatorMessageReporter;
import com.borland.primetime.xmt.validator.XmtValidatorMessageReporterContext;
import com.borland.primetime.xmt.validator.XmtValidatorMessageSeverity;
import com.borland.primetime.xmt.validator.XmtValidatorStatus;
import com.borland.primetime.xmt.writer.XmtAbstractWriter;
import com.borland.primetime.xmt.writer.XmtAbstractWriterFactory;
import com.borland.primetime.xmt.writer.XmtWriterContext;
import com.borland.primetime.xmt.writer.XmtWriterManager;
import com.borland.primetime.xmt.writer.XmtWriterResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import static org.junit.Assert.*;

/**
 * The xmt jobs through the managers and the default plug-ins, which the
 * managers load as OpenTools: resolve, merge, validate, read and write.
 */
public class XmtManagersTest {
  /**
   * Node type shared by every node the helpers build.
   */
  static final XmtNodeType TYPE = new XmtNodeType("xmt.test");
  /**
   * One reporter fills each reporter slot of a context unless a test supplies its own.
   */
  static final XmtStandardStreamsMessageReporter OUT = XmtStandardStreamsMessageReporter.REPORTER;

  /**
   * Builds a default node with the given id and, when key is not null, one property; node("y",
   * null, null) gives a node with no properties.
   */
  static XmtNode node(String id, String key, Object value) {
    XmtNode node = new XmtDefaultNode(TYPE);
    node.setId(id);
    if (key != null) {
      node.setPropertyValue(key, value);
    }
    return node;
  }

  /**
   * Uses the five-argument constructor to swap in the ordered property and child-node collection
   * factories, keeping the default id generator and listener collection. mergeOrderedChildNodes
   * reads these children by index.
   */
  static XmtNode orderedNode(String id) {
    XmtNode node = new XmtDefaultNode(TYPE, XmtDefaultNode.DEFAULT_NODE_ID_GENERATOR, XmtOrderedPropertyCollection.FACTORY,
                                      XmtOrderedNodeCollection.FACTORY, XmtDefaultNodeListenerCollection.FACTORY);
    node.setId(id);
    return node;
  }

  /** Two readers' trees are merged into the first; a writer prints the result. */
  @Test
  public void readMergesTreesAndWriterPrintsThem() throws Exception {
    // First tree: root named "a" with child x colored red.
    final XmtNode first = node("root", "name", "a");
    first.addChildNode(node("x", "color", "red"));
    // Second tree: the same root id named "b", an extra size, child x with a shape, and a new
    // child y.
    final XmtNode second = node("root", "name", "b");
    second.setPropertyValue("size", "2");
    second.addChildNode(node("x", "shape", "round"));
    second.addChildNode(node("y", null, null));
    // The factory lists second before first, yet the assertions expect first to be the root and
    // second's values to win, so weight 1 makes the target and the weight-2 tree merges into it.
    XmtReaderManager.registerReaderFactory(new XmtAbstractReaderFactory() {
      public boolean canProvideReaders(XmtReaderContext context) {
        return true;
      }
      public List resolveReaders(XmtReaderContext context) {
        return Arrays.asList(new Object[] {reader(second, 2), reader(first, 1)});
      }
    }, "xmt.test.read");
    XmtNode root = XmtReaderManager.read(new XmtReaderContext("xmt.test.read", OUT, OUT));

    // assertSame: the merge changes the first tree in place rather than building a copy.
    assertSame(first, root);
    // For the shared key name, the merged-in "b" replaces "a"; the new key size is added.
    assertEquals("b", root.getPropertyValue("name"));
    assertEquals("2", root.getPropertyValue("size"));
    // Child x is matched by id, so its color stays and the source's shape joins it.
    assertEquals("red", root.getChildNode("x").getPropertyValue("color"));
    assertEquals("round", root.getChildNode("x").getPropertyValue("shape"));
    // y, absent from the first tree, is added and its parent is the merged root.
    assertSame(root, root.getChildNode("y").getParent());

    // final because the anonymous writer below writes into it.
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    XmtWriterManager.registerWriterFactory(new XmtAbstractWriterFactory() {
      public boolean canProvideWriters(XmtWriterContext context) {
        return true;
      }
      public List resolveWriters(XmtWriterContext context) {
        return Collections.singletonList(new XmtAbstractWriter() {
          public XmtWriterResult write(XmtWriterContext context) {
            XmtPrinter.toXml(context.getRootNode(), "", new PrintStream(bytes, true));
            return new XmtWriterResult(context);
          }
        });
      }
    }, "xmt.test.read");
    XmtWriterManager.write(new XmtWriterContext("xmt.test.read", OUT, OUT, root));
    String xml = bytes.toString();
    // Checks the opening of the root tag and that the merged shape property and child y were
    // printed; the text is passed as the message for failures.
    assertTrue(xml, xml.startsWith("<Node type=\"xmt.test\" id=\"root\""));
    assertTrue(xml, xml.indexOf("<Property key=\"shape\"") > 0 && xml.indexOf("<Node type=\"xmt.test\" id=\"y\"") > 0);
  }

  /** Ids and property values holding markup characters print as well-formed XML that reads back unchanged. */
  @Test
  public void printerEscapesMarkupInAttributes() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Both the id and the value hold &, quotes or angle brackets, which must be escaped for the
    // DOM parse to succeed at all.
    XmtPrinter.toXml(node("a&b", "title", "\"Tom\" & <Jerry>"), "", new PrintStream(bytes, true));
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(bytes.toByteArray())).getDocumentElement();
    assertEquals("a&b", root.getAttribute("id"));
    // The parser undoes the escapes, so equal text proves the round trip.
    assertEquals("\"Tom\" & <Jerry>", ((Element)root.getElementsByTagName("Property").item(0)).getAttribute("value"));
  }

  /**
   * Reader stub that returns the given tree unchanged, at the given weight.
   */
  static XmtAbstractReader reader(final XmtNode tree, final int weight) {
    return new XmtAbstractReader() {
      public XmtReaderResult read(XmtReaderContext context) {
        return new XmtReaderResult(context, tree);
      }
      public int getWeight() {
        return weight;
      }
    };
  }

  /** Key property sets match nodes whose ids differ; lighter resolvers run first, whatever their weights. */
  @Test
  public void resolveByKeyPropertiesAndWeight() throws Exception {
    XmtNodeType keyed = new XmtNodeType("xmt.test.keyed");
    // Nodes of type keyed are matched by their name property instead of by id.
    XmtKeyPropertySetNodeResolver.registerTypeKeyPropertySet(new XmtKeyPropertySet("name"), keyed);
    XmtNode target = node("t", null, null);
    XmtNode j = new XmtDefaultNode(keyed);
    j.setPropertyValue("name", "j");
    XmtNode k = new XmtDefaultNode(keyed);
    k.setPropertyValue("name", "k");
    target.addChildNode(j);
    target.addChildNode(k);
    XmtNode source = new XmtDefaultNode(keyed);
    source.setPropertyValue("name", "k");
    // source's name is k, so the default resolver picks k out of target's children, though
    // source's id was never set to k's.
    assertSame(k, XmtResolverManager.resolveNode(new XmtNodeResolverContext("xmt.test", OUT, OUT, source, target)));

    final XmtNode y = node("y", null, null);
    // y is the answer the plug-in below returns; x is added so that a match by id also exists.
    target.addChildNode(y);
    target.addChildNode(node("x", null, null));
    // Under "xmt.test.weight" this resolver always answers y. Getting y rather than the child with
    // id x shows its answer is the one used.
    XmtResolverManager.registerNodeResolverFactory(new XmtAbstractNodeResolverFactory() {
      public boolean canProvideNodeResolvers(XmtNodeResolverContext context) {
        return true;
      }
      public List resolveNodeResolvers(XmtNodeResolverContext context) {
        return Collections.singletonList(new XmtAbstractNodeResolver() {
          public XmtNodeResolverResult resolveNode(XmtNodeResolverContext context) {
            return new XmtNodeResolverResult(context, y);
          }
          public int getWeight() {
            // The lowest possible weight.
            return Integer.MIN_VALUE;
          }
        });
      }
    }, "xmt.test.weight");
    assertSame(y, XmtResolverManager.resolveNode(new XmtNodeResolverContext("xmt.test.weight", OUT, OUT,
                                                                            node("x", null, null), target)));
  }

  /** Ordered children are taken from the source one by one: merged when resolved, added when not. */
  @Test(timeout = 10000)
  public void mergeOrderedChildNodes() throws Exception {
    // Each node is built ordered, so children keep their insertion order.
    XmtNode target = orderedNode("root");
    target.addChildNode(orderedNode("a"));
    XmtNode source = orderedNode("root");
    XmtNode a = orderedNode("a");
    a.setPropertyValue("p", "1");
    source.addChildNode(a);
    source.addChildNode(orderedNode("b"));
    // a in source matches target's a by id and is merged; b has no match and is added.
    XmtMergerManager.mergeNode(new XmtNodeMergerContext("xmt.test", OUT, OUT, source, target));

    // Merged children are taken out of the source, which ends with no children.
    assertFalse(source.hasChildNodes());
    assertEquals(2, target.getChildNodeCount());
    // Index 0 keeps a, now holding p from the source, and b follows at index 1.
    assertEquals("1", target.getChildNode(0).getPropertyValue("p"));
    assertEquals("b", target.getChildNode(1).getId());
  }

  /** A merged property's value goes through the value mergers and its listeners move to the target. */
  @Test
  public void mergePropertyValueAndListeners() throws Exception {
    // Registers merge-or-add for the name that serves both as this test's domain and as its
    // property key.
    XmtDefaultPropertyMerger.registerPropertyMergerActionSet(XmtDefaultPropertyMergerActionSet.MERGER_ACTION_SET_MERGE_OR_ADD,
                                                             "xmt.test.merged");
    XmtMergerManager.registerPropertyValueMergerFactory(new XmtAbstractPropertyValueMergerFactory() {
      public boolean canProvidePropertyValueMergers(XmtPropertyValueMergerContext context) {
        return true;
      }
      public List resolvePropertyValueMergers(XmtPropertyValueMergerContext context) {
        return Collections.singletonList(new XmtAbstractPropertyValueMerger() {
          // Appends the source value after '+', so "t" and "s" give "t+s". The result carries a
          // new context on the source property and the target's parent node, with status COMPLETE.
          public XmtPropertyValueMergerResult mergePropertyValue(XmtPropertyValueMergerContext context) {
            XmtProperty target = context.getTargetProperty();
            target.setValue(target.getValue() + "+" + context.getSourceProperty().getValue());
            return new XmtPropertyValueMergerResult(new XmtPropertyMergerContext(context.getDomain(), OUT, OUT,
                context.getSourceProperty(), target.getParent()), XmtMergerStatus.STATUS_COMPLETE);
          }
        });
      }
    }, "xmt.test.merged");
    XmtNode target = node("root", "xmt.test.merged", "t");
    XmtNode source = node("root", "xmt.test.merged", "s");
    // An empty listener is enough, since only its move to the target property is checked.
    XmtPropertyListener listener = new XmtEmptyPropertyListener();
    source.getProperty("xmt.test.merged").addListener(listener);
    XmtMergerManager.mergeNode(new XmtNodeMergerContext("xmt.test.merged", OUT, OUT, source, target));

    XmtProperty merged = target.getProperty("xmt.test.merged");
    assertEquals("t+s", merged.getValue());
    // The merged target property must now hold the listener added on the source.
    assertTrue(merged.getListeners().contains(listener));
  }

  /** The default validator walks the tree through the property validators and stops at the first abort. */
  @Test
  public void validateTreeStopsAtAbort() throws Exception {
    XmtValidatorManager.registerPropertyValidatorFactory(new XmtAbstractPropertyValidatorFactory() {
      public boolean canProvidePropertyValidators(XmtPropertyValidatorContext context) {
        return true;
      }
      public List resolvePropertyValidators(XmtPropertyValidatorContext context) {
        return Collections.singletonList(new XmtAbstractPropertyValidator() {
          public XmtPropertyValidatorResult validateProperty(XmtPropertyValidatorContext context) {
            // An empty value reports an error and returns ABORT, which should end the whole walk.
            if ("".equals(context.getTargetProperty().getValue())) {
              XmtValidatorHelper.reportValidatorMessage(context, context.getTargetProperty().getKey(),
                                                        XmtValidatorMessageSeverity.SEVERITY_ERROR);
              return new XmtPropertyValidatorResult(context, XmtValidatorStatus.STATUS_ABORT);
            }
            return new XmtPropertyValidatorResult(context, XmtValidatorStatus.STATUS_CONTINUE);
          }
        });
      }
    }, "xmt.test.validate");
    // final because the anonymous reporter below adds to it.
    final List messages = new ArrayList();
    XmtValidatorMessageReporter reporter = new XmtValidatorMessageReporter() {
      public void reportValidatorMessage(XmtValidatorMessageReporterContext context) {
        // Records each message as its severity text, a space and its text, which here is the
        // property key.
        messages.add(context.getMessage().getSeverity() + " " + context.getMessage().getText());
      }
    };
    XmtNode root = node("root", "name", "ok");
    // Node a has two empty properties, title and name; a single recorded message shows the walk
    // stopped at the first one.
    XmtNode a = node("a", "title", "");
    a.setPropertyValue("name", "");
    root.addChildNode(a);
    XmtNodeValidatorContext context = new XmtNodeValidatorContext("xmt.test.validate", OUT, OUT, reporter, root);
    // The ABORT from a's property comes back as the status of the walk started at root.
    assertSame(XmtValidatorStatus.STATUS_ABORT, XmtValidatorManager.validateNode(context).getStatus());
    assertEquals(1, messages.size());
    // The severity prints as its key text, validator.message.severity.error.
    assertTrue(messages.get(0).toString().startsWith("validator.message.severity.error "));

    // With both values non-empty, the same context validates again with CONTINUE and no messages.
    a.setPropertyValue("name", "fixed");
    a.setPropertyValue("title", "fixed");
    messages.clear();
    assertSame(XmtValidatorStatus.STATUS_CONTINUE, XmtValidatorManager.validateNode(context).getStatus());
    assertEquals(0, messages.size());
  }
}
