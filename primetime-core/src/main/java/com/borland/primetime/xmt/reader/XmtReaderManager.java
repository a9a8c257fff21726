package com.borland.primetime.xmt.reader;

import com.borland.primetime.PrimeTime;
import com.borland.primetime.util.Profiler;
import com.borland.primetime.util.Strings;
import com.borland.primetime.xmt.XmtWeighted;
import com.borland.primetime.xmt.merger.XmtMergerException;
import com.borland.primetime.xmt.merger.XmtMergerManager;
import com.borland.primetime.xmt.merger.XmtNodeMergerContext;
import com.borland.primetime.xmt.model.XmtNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 Service for resolving and coordinating Xmt readers.

 */
public class XmtReaderManager {

    /** Returns the properly formed Xmt node for the reader context. May throw exception if
     * no node reader is registered to handle the context.
     */
    public static XmtNode read (XmtReaderContext context) throws XmtReaderException, XmtMergerException {
        Profiler.startProfiler("XmtReaderManager.read()");

        XmtNode rootNode = null;

        List readers = resolveReaders(context);

        if (readers.size() > 0) {
            Iterator readerIterator = readers.iterator();

            while (readerIterator.hasNext()) {
                XmtReader nextReader = (XmtReader) readerIterator.next();
                final XmtReaderResult result = nextReader.read(context);

                if (rootNode != null) {
                    // if a read node exists, merge into it
                    XmtNodeMergerContext nodeMergerContext =
                        new XmtNodeMergerContext(context, result.getRootNode(), rootNode);
                    XmtMergerManager.mergeNode(nodeMergerContext);
                } else {
                    // the first result becomes the root node that later results are merged into
                    rootNode = result.getRootNode();
                }
            }

            Profiler.stopProfiler("XmtReaderManager.read()", 1000);

            return rootNode;
        } else {
            // there were no readers registered to handle this context, notify the client
            throw new XmtReaderException(Strings.format(Res.noReaderMessage, context));
        }
    }

    /** Returns true if any of the resolved readers return true when asked whether they need to read this node. */
    public static boolean needsRead (XmtNeedsReadContext context) throws XmtReaderException {
        Profiler.startProfiler("XmtReaderManager.needsRead()");

        boolean needsRead = true;

        List readers = resolveReaders(context);

        if (readers.size() > 0) {
            Iterator readerIterator = readers.iterator();

            while (readerIterator.hasNext()) {
                XmtReader nextReader = (XmtReader) readerIterator.next();

                needsRead = nextReader.needsRead(context);

                if (needsRead) {
                    // one reader needing a read is enough, stop evaluating

                    break;
                }
            }

            Profiler.stopProfiler("XmtReaderManager.needsRead()", 50);
            
            return needsRead;
        } else {
            // there were no readers registered to handle this context, notify the client
            throw new XmtReaderException(Strings.format(Res.noReaderMessage, context));
        }
    }

    /** Returns a prioritized list of Xmt readers provided by the factories registered for the provided context. */
    public static List resolveReaders (XmtReaderContext context) throws XmtReaderException {
        Profiler.startProfiler("XmtReaderManager.resolveReaders()");

        List readerFactories = new ArrayList();
        readerFactories.addAll(getReaderFactories(null, false));
        readerFactories.addAll(getReaderFactories(context.getDomain(), false));

        List readers = Collections.EMPTY_LIST;

        // if no readerFactories are initially registered there is nothing to resolve
        if (readerFactories.size() > 0) {
            readers = new ArrayList();

            Iterator nodeReaderIterator = readerFactories.iterator();

            while (nodeReaderIterator.hasNext()) {
                XmtReaderFactory nextReaderFactory = (XmtReaderFactory) nodeReaderIterator.next();
                if (nextReaderFactory.canProvideReaders(context)) {
                    readers.addAll(nextReaderFactory.resolveReaders(context));
                }
            }

            if (readers.size() > 1) {
                Collections.sort(readers, XmtWeighted.WEIGHTED_COMPARATOR);
            }
        }

        Profiler.stopProfiler("XmtReaderManager.resolveReaders()", 50);
        
        return readers;
    }


    /** Unregisters the provided Xmt reader service from the global domain. */
    public static void unregisterReaderFactory (XmtReaderFactory serviceToUnregister) {
        unregisterReaderFactory(serviceToUnregister, null);
    }

    /** Unregisters the provided Xmt reader service from the specified domain. A null Domain identifies the global service
     *  by default. */
    public static void unregisterReaderFactory (XmtReaderFactory serviceToUnregister, String domain) {
        List readerFactories = getReaderFactories(domain, false);

        if (readerFactories.size() > 0) {
            readerFactories.remove(serviceToUnregister);
        }
    }

    /** Registers the provided Xmt reader service with the global domain. */
    public static void registerReaderFactory (XmtReaderFactory serviceToRegister) {
        registerReaderFactory(serviceToRegister, null);
    }

    /** Registers the provided Xmt reader service with the specified domain. A null Domain registers the service against
     *  the global domain. */
    public static void registerReaderFactory (XmtReaderFactory serviceToRegister, String domain) {
        List readerFactories = getReaderFactories(domain, true);
        readerFactories.add(serviceToRegister);
    }

    // protected

    protected static List getReaderFactories (String resolveDomain, boolean createIfMissing) {

        List readerFactories = (List) getReaderFactoryMap().get(resolveDomain);

        if (readerFactories == null && createIfMissing) {
            readerFactories = new ArrayList();
            getReaderFactoryMap().put(resolveDomain, readerFactories);
        }

        // for read only convenience
        if (readerFactories == null) {
            readerFactories = Collections.EMPTY_LIST;
        }

        return readerFactories;
    }

    protected static Map getReaderFactoryMap () {
        if (factoryMap == null) {
            // since we have not yet created the map, the current domain has not been initialized
            factoryMap = new HashMap();
            // call the api that will initialize the domain
            PrimeTime.initializeOpenTools("XmtReader");
        }

        return factoryMap;
    }

    private XmtReaderManager () {
        // this class should not be instantiated
    }

    private static Map factoryMap;
}
