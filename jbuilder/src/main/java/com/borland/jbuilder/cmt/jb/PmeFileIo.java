/*
 * Saves and loads a component's feature descriptions as a text .pme file named after its class in
 * a given directory. writePmeFile writes a bean block, then property and event-set blocks only
 * when those lists are non-empty, with each feature writing its own entry. readPmeFile runs a
 * state machine over a StreamTokenizer: a "[Name]" header selects the block, each entry is handed
 * to the bean features or to a new JbProperty or JbEventSet, and reaching the next header or end
 * of file commits the collected list to the component. Reading also checks the bean block's
 * timestamp, version and class name, and a mismatch ends the read with an IntrospectionException.
 */
package com.borland.jbuilder.cmt.jb;

import java.beans.IntrospectionException;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.ArrayList;

class PmeFileIo {

    static final int BLOCK_EVENT_SETS = 4;
    static final int BLOCK_METHODS = 3;
    static final int BLOCK_PROPERTIES = 2;
    static final int BLOCK_BEAN = 1;
    static final int BLOCK_NONE = 0;

    static void writePmeFile(JbComponent jbc, String pathtToDirectory) throws IOException {

        // The directory string is joined directly, so it must end with a separator: "/cache/" and
        // class "a.B" give "/cache/a.B.pme".
        String pmeFile = pathtToDirectory + jbc.clazz.getName() + ".pme";
        FileOutputStream fileOutputStream = new FileOutputStream(pmeFile);
        PrintStream ps = new PrintStream(fileOutputStream);
        try {
            ps.println("[BeanDescriptor]");
            jbc.features.writeDescriptor(ps);
            if ((jbc.properties != null) && (jbc.properties.size() > 0)) {
                ps.println("\n[PropertyDescriptors]");
                for (int i = 0; i < jbc.properties.size(); i++) {
                    ((JbProperty) jbc.properties.get(i)).writeDescriptor(ps);
                }
            }
            if ((jbc.eventSets != null) && (jbc.eventSets.size() > 0)) {
                ps.println("\n[EventSetDescriptors]");
                for (int i = 0; i < jbc.eventSets.size(); i++) {
                    ((JbEventSet) jbc.eventSets.get(i)).writeDescriptor(ps);
                }
            }
            ps.flush();
            fileOutputStream.close();
        } catch (Exception e) {
        }
    }

    /**
     * Only prints a diagnostic with the tokenizer position; parsing continues either way.
     */
    static void reportBadToken(JbComponent jbc, StreamTokenizer stk, boolean good) {
        if (good == false) {
            System.err.println("bad block token scanning pme of " + ((JbFeature) jbc.features).name + " @ " + stk);
        }
    }

    static void readPmeFile(JbComponent jbc, String directoryPath, String className, long stamp)
            throws IOException, IntrospectionException {

        int state = BLOCK_NONE;
        String pmeFile = directoryPath + className + ".pme";
        Reader fr = new BufferedReader(new FileReader(pmeFile));
        // A fresh features object is installed before parsing so the bean block's entries fill it
        // and not earlier data.
        jbc.features = new JbBeanFeatures(jbc, className);

        StreamTokenizer stk = new StreamTokenizer(fr);

        // Newlines are returned as tokens so a header's line end can be checked and skipped lines
        // stop at the end of their line.
        stk.eolIsSignificant(true);
        // The comma and the brackets become single-character tokens, which is how "[" is
        // recognised as the start of a header.
        stk.ordinaryChar(',');
        stk.ordinaryChar('[');
        stk.ordinaryChar(']');

        // "$", "." and "_" are word characters so qualified names such as java.lang.String stay
        // one token.
        stk.wordChars('$', '$');
        stk.wordChars('.', '.');
        stk.wordChars('_', '_');

        stk.commentChar(';');
        stk.commentChar('#');
        stk.slashStarComments(true);
        stk.slashSlashComments(true);
        stk.lowerCaseMode(false);

        // A space is still skipped before a token but, also being a word character, is kept inside
        // one once a word has started, as are parentheses.
        stk.wordChars(' ', ' ');
        stk.wordChars('(', '(');
        stk.wordChars(')', ')');
        ArrayList features = new ArrayList();
        for (; ;) {
            int thisToken = stk.nextToken();
            // A header or end of file ends the previous block, whose collected results are
            // committed according to the current state.
            if (thisToken == '[' || thisToken == StreamTokenizer.TT_EOF) {
                // the previous block has ended
                switch (state) {
                    case BLOCK_BEAN:
                        // A negative stamp skips the timestamp check; otherwise the file's
                        // timestamp must equal stamp and its version must be 200, or the reader is
                        // closed and reading fails.
                        if (stamp < 0 || stamp == jbc.features.timestamp) {
                            if (jbc.features.version != 200) {
                                fr.close();
                                throw new IntrospectionException(
                                        "obsolete pme file version " + jbc.features.version + ", expecting " + 200);
                            }
                            break;
                        } else {
                            fr.close();
                            throw new IntrospectionException(
                                    "obsolete pme file " + pmeFile + " for class " + className);
                        }
                    case BLOCK_PROPERTIES:
                        jbc.properties = features;
                        jbc.featuresChanged();
                        break;
                    // Method descriptor entries are skipped while reading and never stored.
                    case BLOCK_METHODS:
                        break;
                    case BLOCK_EVENT_SETS:
                        jbc.eventSets = features;
                        break;
                    default:

                }

                if (thisToken == StreamTokenizer.TT_EOF) {
                    fr.close();
                    // The file is accepted when it names no class or names the requested one.
                    if (jbc.features.className == null || jbc.features.className.equals(className)) {
                        jbc.featuresChanged();
                        return;
                    } else {
                        throw new IntrospectionException(
                                "invalid pme file " + pmeFile + " for class " + className);
                    }
                }

                // read the block header "[name]" and select the new state
                features = new ArrayList();
                // The header word is read right after "[", and the checks that follow require "]"
                // and then a line end or end of file.
                reportBadToken(jbc, stk, stk.nextToken() == StreamTokenizer.TT_WORD);
                if (stk.sval.equalsIgnoreCase("BeanDescriptor")) {
                    state = BLOCK_BEAN;
                } else if (stk.sval.equalsIgnoreCase("PropertyDescriptors")) {
                    state = BLOCK_PROPERTIES;
                } else if (stk.sval.equalsIgnoreCase("MethodDescriptors")) {
                    state = BLOCK_METHODS;
                } else if (stk.sval.equalsIgnoreCase("EventSetDescriptors")) {
                    state = BLOCK_EVENT_SETS;
                } else {
                    state = BLOCK_NONE;
                    reportBadToken(jbc, stk, false);
                }

                reportBadToken(jbc, stk, stk.nextToken() == ']');
                reportBadToken(jbc, stk, stk.nextToken() == '\n' || stk.ttype == StreamTokenizer.TT_EOF);
            } else if (thisToken == StreamTokenizer.TT_WORD) {
                // inside a line, brackets are part of words
                stk.wordChars('[', '[');
                stk.wordChars(']', ']');
                switch (state) {
                    case BLOCK_NONE: {
                        // skip the rest of the line
                        int skipped;
                        // Unrecognised blocks are skipped a line at a time up to the newline or
                        // end of file.
                        while ((skipped = stk.nextToken()) != StreamTokenizer.TT_EOF && skipped != '\n') {
                        }
                        break;
                    }
                    case BLOCK_BEAN:
                        jbc.features.readEntry(stk);
                        break;

                    case BLOCK_PROPERTIES:
                        // The tokenizer, positioned on the entry's first word, goes to the stream
                        // constructor, so properties loaded here resolve their accessors by name.
                        features.add(new JbProperty(jbc, stk));
                        break;
                    case BLOCK_METHODS: {
                        // skip the rest of the line
                        int skipped;
                        while ((skipped = stk.nextToken()) != StreamTokenizer.TT_EOF && skipped != '\n') {
                        }
                        break;
                    }
                    case BLOCK_EVENT_SETS:
                        features.add(new JbEventSet(jbc, stk));
                        break;   
                    default:
                }
                stk.ordinaryChar('[');
                stk.ordinaryChar(']');
            }


        }
    }
}
