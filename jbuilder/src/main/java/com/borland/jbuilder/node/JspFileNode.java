/*
 * Represents a JSP file in the project, registered for the "jsp" extension when the SE edition is
 * enabled. Its main work is finding the file's character encoding: the content is scanned for "<%@
 * ... %>" directives, skipping HTML and JSP comments, and a page directive's pageEncoding or
 * contentType charset is used. If no encoding is found, the project encoding is used, with "null"
 * and cp1252 mapped to ISO-8859-1. It also routes compiler context, editor kit and text structure
 * lookups to JSP and HTML support classes, resolving and caching class objects on first use.
 */
package com.borland.jbuilder.node;

import com.borland.jbuilder.build.BuildUtil;
import com.borland.jbuilder.ide.JBuilderIcons;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.html.JspTags;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.CharsetName;
import com.borland.primetime.vfs.Url;
import com.sun.tools.javac.v8.util.Context;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

public class JspFileNode extends HTMLFileNode implements WebViewable {

    private static final String defaultEncoding = "ISO-8859-1";


    public static final Icon ICON = JBuilderIcons.ICON_FILEJSP;
    public static final String EXTENSION = "jsp";
    public boolean isWebViewable() {
        return webViewable;
    }

    public void setWebViewable(boolean v) {
        this.webViewable = v;
    }
    private boolean webViewable;

    public Object getCompilerContextLock() {
        return ((JBProject)getProject()).getCompilerManager().getContextLock();
    }

    public Context getCompilerContext() {
        return ((JBProject)getProject()).getCompilerManager().getJspCompilerManager().getProjectContext();
    }

    /**
     * Parse a block of attributes
     *
     * @param buffer the data to parse
     * @return a map of the parsed attributes
     */
    private static Map parseAttributes(String buffer) {

        // Scans one character at a time, where quoteChar is 0 outside a quoted value and holds the
        // opening quote inside one.
        char[] chars = buffer.toCharArray();
        Map attrs = new HashMap();
        String key = null;
        String value = null;
        StringBuffer tmp = new StringBuffer();
        char quoteChar = 0;

        for (int i = 0; i < chars.length; i++) {
            // An '=' inside quotes is kept as value text, since this branch needs quoteChar to be
            // 0.
            if (chars[i] == '=' && quoteChar == 0) {
                key = tmp.toString().trim();
            } else if (quoteChar == 0 && ((chars[i] == '"') || (chars[i] == '\''))) {
                tmp.setLength(0);
                quoteChar = chars[i];
            } else if (chars[i] == quoteChar) {
                // end of this attribute
                value = tmp.toString().trim();
                attrs.put(key, value);
                tmp.setLength(0);
                quoteChar = 0;
            } else {
                tmp.append(chars[i]);
            }
        }
        return attrs;
    }

    /**
     * Parse a pagedirective buffer for encoding
     *
     * @param buffer The pagedirective to parse
     * @return The encoding definition, or null if none defined,
     *         prepended with "+" if it's the actual pageEncoding, "-" otherwise
     */
    private static String pageDirectiveEncoding(String buffer) {

        String encoding = null;

        // Matching is done on a lowercased copy, so "pageEncoding" and "contentType" are looked up
        // as lowercase keys.
        String lowercase = buffer.toLowerCase();
        if (!lowercase.startsWith("page")) {
            return null;
        }

        // Drops the four letters of "page", so an index into attrs is 4 less than the same index
        // into buffer.
        String attrs = lowercase.substring(4);
        Map attrMap = parseAttributes(attrs);
        encoding = (String)attrMap.get("pageencoding");
        char prefix = '+';
        if (encoding == null) {
            // attempt to parse from contentType
            prefix = '-';
            String contentType = (String)attrMap.get("contenttype");
            if (contentType != null) {
                int index = contentType.indexOf("charset");
                if (index != -1) {
                    // Skips the 7 letters of "charset" and then takes everything after the next
                    // '='.
                    String ctCE = contentType.substring(index + 7);
                    index = ctCE.indexOf('=');
                    if (index != -1) {
                        encoding = ctCE.substring(index + 1).trim();
                    }
                }
            }
        }
        if (encoding != null) {
            // find encoding attribute from non-lowercased buffer
            int index = attrs.indexOf(encoding);
            // add a prefix to mark if it's pageEncoding
            encoding = prefix + buffer.substring(index + 4, index + 4 + encoding.length());
        }
        return encoding;
    }

    private static String findJspEncoding(String contents, String _default) {
        String encoding = _default;
        // Attempt to read encoding
        // html and jsp comments
        StringBuffer buffer = new StringBuffer();
        char[] chars = contents.toCharArray();
        try {
            // Stopping 10 characters short keeps the 3- and 4-character lookaheads in the outer
            // tests within the array.
            for (int i = 0; i < chars.length - 10; i++) {
                // The comment-skipping loops leave i at the comment's closing "--", and the outer
                // i++ then moves past it.
                if (chars[i] == '<' && chars[i + 1] == '!' &&
                    chars[i + 2] == '-' && chars[i + 3] == '-') {
                    // Ignore html comments
                    for (i += 4;
                         i < chars.length && (chars[i] != '-' || chars[i + 1] != '-' || chars[i + 2] != '>');
                         i++) {
                        // Loops until comment end ("-->")
                    }
                } else if (chars[i] == '<' && chars[i + 1] == '%' &&
                           chars[i + 2] == '-' && chars[i + 3] == '-') {
                    // Ignore jsp comments
                    for (i += 4;
                         i < chars.length && (chars[i] != '-' || chars[i + 1] != '-' || chars[i + 2] != '%' || chars[i + 3] != '>');
                         i++) {
                        // Loops until comment end ("--%>")
                    }
                } else if (chars[i] == '<' && chars[i + 1] == '%' &&
                           chars[i + 2] == '@') {
                    // directive present, read encoding
                    buffer.setLength(0);
                    // Collects the directive body until "%>"; a file that ends inside a directive
                    // throws past the array end, which the catch below turns into returning the
                    // encoding found so far.
                    int j;
                    for (j = i + 3; j < chars.length; j++) {
                        if (chars[j] == '%' && chars[j + 1] == '>') {
                            String directive = pageDirectiveEncoding(buffer.toString().trim());

                            // was there an encoding mentioned?
                            if (directive != null) {
                                // The first character is the '+' or '-' marker and is stripped
                                // before canonicalizing.
                                encoding = CharsetName.getCanonicalEncoding(directive.substring(1));
                                // is it the pageEncoding?
                                if (directive.charAt(0) == '+') {
                                    // pageEncoding wins at once; a contentType charset is only
                                    // kept and can be replaced by a later directive.
                                    return encoding;
                                }
                            }

                            break;
                        }
                        buffer.append(chars[j]);
                    }
                    // Leaves i on the '%' of "%>", so the outer loop resumes just past the
                    // directive.
                    i = j;
                }
            }
        } catch (Exception e) {
            // Ignore any exceptions, we'll use default encoding
        }
        return encoding;
    }

    /**
     * Gives ISO-8859-1 when no directive names an encoding.
     */
    public static String getJspEncoding(String contents) {
        return findJspEncoding(contents, defaultEncoding);
    }

    public String getEncoding() {
        String encoding = null;
        try {
            // The bytes are decoded as ISO-8859-1 only to scan for directives; the null default
            // lets the code below tell "not found" apart from "found".
            encoding = findJspEncoding(new String(getBuffer().getContent(), defaultEncoding), null);
        } catch (Exception e) {
            // ignore any exceptions, we'll use defaults
        }
        // Use project default encoding by default
        if (encoding == null) {
            encoding = getProject().getEncoding();
            // A project encoding held as the text "null" is treated as unset.
            if ("null".equalsIgnoreCase(encoding))
                encoding = defaultEncoding;
            encoding = CharsetName.getCanonicalEncoding(encoding);
            // cp1252 falls back to ISO-8859-1
            if ("cp1252".equalsIgnoreCase(encoding)) {
                encoding = CharsetName.getCanonicalEncoding(defaultEncoding);
            }
        }
        return encoding;
    }

    public Node[] getDisplayChildren() {
        return BuildUtil.extractGeneratedChildNodes(this);
    }

    public Icon getDisplayIcon() {
        return JspFileNode.ICON;
    }


    private static final String nodeTypeName = Res.jspFileType;

    public static void initOpenTool(byte major, byte minor) {
        if (JBuilderInfo.isSeEnabled()) {
            // Registers the class, type name and icon for the "jsp" extension; the class object is
            // cached in jspNodeClass.
            FileNode.registerFileNodeClass(JspFileNode.EXTENSION, nodeTypeName,
                                           jspNodeClass == null ?
                                                   (jspNodeClass = classForName("com.borland.jbuilder.node.JspFileNode")) :
                                                   jspNodeClass,
                                           JspFileNode.ICON);

            // initialize jsp tag list
            JspTags.init();
        }
    }


    static Class jspNodeClass;
    static Class editorKitClass;


    public Class getTextStructureClass() {
        try {
            // Any failure to load the HTML structure class, including the NoClassDefFoundError
            // from classForName, falls back to the superclass's structure class.
            return htmlStructureClass == null ? (htmlStructureClass = classForName("com.borland.jbuilder.node.html.HTMLStructure")) : htmlStructureClass;
        } catch (Throwable exception) {
            return super.getTextStructureClass();
        }
    }

    public Class getEditorKitClass() {
        // No fallback here: if the editor kit class cannot be loaded, the NoClassDefFoundError
        // reaches the caller.
        return editorKitClass == null ? (editorKitClass = classForName("com.borland.jbuilder.editor.JSPEditorKit")) : editorKitClass;
    }

    public JspFileNode(Project project, Node parent, Url url) throws DuplicateNodeException {
        super(project, parent, url);
    }

    static Class htmlStructureClass;

    /**
     * Turns ClassNotFoundException into an unchecked NoClassDefFoundError, which
     * getTextStructureClass catches as a Throwable.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
