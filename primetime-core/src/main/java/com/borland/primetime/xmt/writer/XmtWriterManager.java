/*
 * Keeps a registry of writer factories keyed by domain, where the null key holds the factories
 * used in every domain. It uses that registry to collect, sort and run the writers for a context.
 * resolveWriters gathers writers from the global and domain factories that accept the context.
 * write and needsWrite both go through resolveWriters and throw when it finds no writer. The
 * registry map is created lazily, and creating it also starts OpenTools initialization for
 * "XmtWriter".
 */
package com.borland.primetime.xmt.writer;

import com.borland.primetime.PrimeTime;
import com.borland.primetime.util.Profiler;
import com.borland.primetime.util.Strings;
import com.borland.primetime.xmt.XmtWeighted;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class XmtWriterManager {
  public static void write(XmtWriterContext writerContext) throws XmtWriterException {
    Profiler.startProfiler("XmtWriterManager.write()");
    // Writers run in sorted order, and each runs only if it reports that it needs a write. An
    // exception from any writer stops the ones after it.
    java.util.List writers = resolveWriters(writerContext);
    if (writers.size() > 0) {
      Iterator iter = writers.iterator();
      while (iter.hasNext()) {
        XmtWriter writer = (XmtWriter) iter.next();
        if (writer.needsWrite(writerContext))
          writer.write(writerContext);
      }
      Profiler.stopProfiler("XmtWriterManager.write()", 1000);
    }
    else
      throw new XmtWriterException(Strings.format(Res.noWriterMessage, writerContext));
  }
  public static boolean needsWrite(XmtWriterContext writerContext) throws XmtWriterException {
    // Each writer checked overwrites this value, so the result is true as soon as one writer needs
    // a write and false only if every writer declines.
    boolean doWrite = true;
    Profiler.startProfiler("XmtWriterManager.needsWrite()");
    java.util.List writers = resolveWriters(writerContext);
    if (writers.size() > 0) {
      Iterator iter = writers.iterator();
      while (iter.hasNext()) {
        XmtWriter writer = (XmtWriter) iter.next();
        doWrite = writer.needsWrite(writerContext);
        if (doWrite)
          break;
      }
      Profiler.stopProfiler("XmtWriterManager.needsWrite()", 50);
    }
    else
      throw new XmtWriterException(Strings.format(Res.noWriterMessage, writerContext));
    return doWrite;
  }
  public static java.util.List resolveWriters(XmtWriterContext writerContext) throws XmtWriterException {
    java.util.List writers;
    Profiler.startProfiler("XmtWriterManager.resolveWriters()");
    java.util.List handlerFactories = new java.util.ArrayList();
    // Global factories come first, followed by the factories registered for the context's domain.
    handlerFactories.addAll(getWriterFactories(null, false));
    handlerFactories.addAll(getWriterFactories(writerContext.getDomain(), false));
    if (handlerFactories.size() > 0) {
      writers = new java.util.ArrayList();
      Iterator iter = handlerFactories.iterator();
      while (iter.hasNext()) {
        XmtWriterFactory factory = (XmtWriterFactory) iter.next();
        if (factory.canProvideWriters(writerContext))
          writers.addAll(factory.resolveWriters(writerContext));
      }
      // Sorting with XmtWeighted.WEIGHTED_COMPARATOR sets the order in which write runs the
      // writers.
      if (writers.size() > 1)
        Collections.sort(writers, XmtWeighted.WEIGHTED_COMPARATOR);
    }
    else
      writers = Collections.EMPTY_LIST;
    Profiler.stopProfiler("XmtWriterManager.resolveWriters()", 50);
    return writers;
  }
  public static void unregisterWriterFactory(XmtWriterFactory writerFactory) {
    unregisterWriterFactory(writerFactory, null);
  }
  public static void unregisterWriterFactory(XmtWriterFactory writerFactory, String domain) {
    java.util.List manifest = getWriterFactories(domain, false);
    // A domain with no list yields the shared empty list, which the size check skips; remove drops
    // one occurrence of the factory.
    if (manifest.size() > 0)
      manifest.remove(writerFactory);
  }
  public static void registerWriterFactory(XmtWriterFactory writerFactory) {
    registerWriterFactory(writerFactory, null);
  }
  public static void registerWriterFactory(XmtWriterFactory writerFactory, String domain) {
    // Passing true for create makes sure a list exists to add to. Registering the same factory
    // twice adds it twice.
    java.util.List manifest = getWriterFactories(domain, true);
    manifest.add(writerFactory);
  }
  private XmtWriterManager() {}
  protected static java.util.List getWriterFactories(String domain, boolean create) {
    java.util.List mf = (java.util.List) getWriterFactoryMap().get(domain);
    if (mf == null && create) {
      mf = new java.util.ArrayList();
      getWriterFactoryMap().put(domain, mf);
    }
    // Returns the live registry list, or the immutable Collections.EMPTY_LIST when no list exists
    // and create is false.
    if (mf == null)
      mf = Collections.EMPTY_LIST;
    return mf;
  }
  protected static Map getWriterFactoryMap() {
    if (writerFactoryMap == null) {
      // The map is assigned before OpenTools is initialized, so any registration made during that
      // initialization finds the map and does not start initialization again.
      writerFactoryMap = new HashMap();
      // initialize Xmt OpenTools
      PrimeTime.initializeOpenTools("XmtWriter");
    }
    return writerFactoryMap;
  }
  private static Map writerFactoryMap;
}
