/*
 * Describes one bean property for the designer: its type, accessor names, the accessors as methods
 * in the source model and as reflective methods on the live class, bound and constrained flags,
 * editors, and enumeration tags. Four constructors build it from a tokenized .pme entry, from a
 * java.beans PropertyDescriptor, from a generated setter, or from a name alone, and each records
 * in initState which source it came from. Accessor lookup is lazy: the accessor getters call
 * ensureResolved, which uses initState to derive names and look them up in both the source model
 * and the live class once. Editors are also created on first request, and writeDescriptor writes,
 * in the stream constructor's reading order, the fields that constructor reads.
 */
package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.cmt.CmtComponentManager;
import com.borland.jbuilder.cmt.CmtPropertySource;
import com.borland.jbuilder.cmt.editors.IntegerTagEditor;
import com.borland.jbuilder.cmt.editors.SubcomponentChoiceEditor;
import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.jot.JotPrimitiveClass;
import com.borland.jbuilder.jot.JotType;
import com.fourthpass.runtimejb.ReflectUtil;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class JbProperty extends JbFeature implements CmtPropertySource {
    /**
     * The descriptor constructor treats an attribute as ignorable when its name occurs anywhere in
     * this space-separated string.
     */
    static final String ignoredAttributes = "hidden expert preferred";

    private static int defaultSortOrder = 50;

    protected String setterName;
    protected String getterName;
    /**
     * Records which constructor built the property and selects the branch ensureResolved takes.
     */
    private int initState;
    /**
     * Set once ensureResolved has finished, after which every accessor query returns the stored
     * fields without further lookups.
     */
    private boolean resolved = false;
    private static final int FROM_NAMES = 3;
    private static final int FROM_DESCRIPTOR = 2;
    private static final int FROM_METHOD = 1;
    private static final int UNINITIALIZED = 0;

    /**
     * The three enumeration arrays are parallel and the same length, so index i gives a tag's
     * name, int value and label; a non-null enumNames makes an int property use an
     * IntegerTagEditor.
     */
    int enumValues[];
    String enumLabels[];
    String enumNames[];
    /**
     * True only when a descriptor or .pme entry named an editor class; it suppresses the
     * enumeration editor and makes writeDescriptor save the editor's class name.
     */
    private boolean editorSpecified;
    /**
     * Kept separate from editor: with a named editor class it is its own instance; otherwise
     * getTransducer falls back to the editor and then to a SubcomponentChoiceEditor.
     */
    private PropertyEditor transducer;
    private PropertyEditor editor;
    /**
     * Reflective accessors on the component's live class, filled by ensureResolved or
     * resolveLiveMethods and left null when lookup fails.
     */
    private Method liveSetter;
    private Method liveGetter;
    /**
     * Accessors in the source model of the component class; which one is null decides isReadable
     * and isWritable.
     */
    private JotMethod writeMethod;
    private JotMethod readMethod;
    boolean constrained;
    boolean bound;
    boolean generated;
    JotClass type;
    static final String TAG_PREFIX = "JbProp";

    /**
     * Returns true if the write-method name matches the one provided.
     *
     * Note: this only compares the names of the methods, NOT the modifiers,
     * the parameter types, nor the return-type.
     *
     * Also note: If there is no write-method, this will return false.
     */
    public boolean matchesWriteMethodName(String nm) {
        if (getterName == null) {
            // resolution is lazy, so resolve the accessor names before comparing
            ensureResolved();
        }

        // A property built from a generated setter resolves without setting any names, so the
        // setter name comes from writeMethod here; nm must be non-null once setterName is known,
        // or equals throws.
        if ((setterName == null) && (writeMethod != null)) {
            setterName = writeMethod.getName();
        }
        if ((setterName != null) && (nm.equals(setterName))) {
            return true;
        }
        return false;
    }

    public Method getLiveSetter() {
        ensureResolved();
        return liveSetter;
    }

    public Method getLiveGetter() {
        ensureResolved();
        return liveGetter;
    }

    static String decapitalizeName(String nm) {
        return Introspector.decapitalize(nm);
    }

    public String toString() {
        return getName();
    }

    /**
     * Determines if a method is a simple getter or setter based on the method signature.
    */
    public static String extractName(JotMethod testme) {
        String name = testme.getName();
        JotType rettype = testme.getReturnType();
        String result = null;
        String extract = null;
        // The method must be public and not static, and names starting with "is" need at least 3
        // characters while others need at least 4, so "get" or "set" alone is rejected.
        if (((testme.getModifiers() & (Modifier.PUBLIC | Modifier.STATIC)) == Modifier.PUBLIC)
                // ignore everything < "get" or isXX if it isn't boolean (and it has to be substantial)
                && ((name.length() >= 4) || ((name.startsWith("is")))) &&
                (name.length() >= 3) && (testme.getReturnType() != null)) {
            JotParameter[] parms = testme.getParameters();
            // Zero-argument "get" names are accepted with any return type, but "is" names only
            // with a boolean return: "isOn" returning boolean gives "on", while "isOn" returning
            // int gives null.
            if (parms.length == 0) {
                if (name.startsWith("get")) {
                    extract = name.substring(3);
                } else if (rettype.getName().equals("boolean") && name.startsWith("is")) {
                    extract = name.substring(2);
                }
            } else if ((parms.length == 1) && (name.startsWith("set"))
                    && (rettype.getName().equals("void"))) {
                extract = name.substring(3);
            } else if ((parms.length == 1) && (name.equals("getConstraint"))) {
                extract = name.substring(3);
            } else if ((parms.length == 2) && (name.equals("setConstraint"))
                    && (rettype.getName().equals("void"))) {
                extract = name.substring(3);
            }
            if (extract != null) {
                // Introspector keeps names starting with two capitals unchanged, so "getURL" gives
                // "URL" while "getValue" gives "value".
                result = decapitalizeName(extract);
            }
        }
        return result;
    }

    public PropertyEditor getTransducer() {
        if (transducer == null) {
            transducer = getEditor();
        }
        if (transducer == null) {
            transducer = new SubcomponentChoiceEditor();
        }
        return transducer;
    }

    public void setEditor(PropertyEditor pe) {
        editor = pe;
    }

    public PropertyEditor getEditor() {
        if (editor == null) {
            editor = createDefaultEditor();
        }
        return editor;
    }

    /**
     * A null class or an editor class that cannot be instantiated or cast falls back to the
     * default editor for the property's type.
     */
    private PropertyEditor createEditor(Class propertyEditorClass) {
        try {
            if (propertyEditorClass != null) {
                return (PropertyEditor) propertyEditorClass.newInstance();
            }
        } catch (ClassCastException e) {
            // editor does not implement the propertyEditor interface
        } catch (InstantiationException ie) {
            // probably no no-arg acccess constructor...
        } catch (IllegalAccessException ie) {
        }
        return createDefaultEditor();
    }

    private PropertyEditor loadEditor(String className) {
        try {
            // Editor classes load through the component manager's packages, so a missing class
            // falls back to the default editor instead of failing the property.
            Class propertyEditorClass = component.manager.getPackages().loadClass(className);
            return createEditor(propertyEditorClass);
        } catch (ClassNotFoundException e) {
            return createDefaultEditor();
        } catch (NoClassDefFoundError e) {
            return createDefaultEditor();
        }
    }

    /**
     * Returns null for an untyped property; an int with enumeration names and no named editor gets
     * a tag editor, and any other type has its class loaded and passed to the component manager's
     * findEditor. Load failures are reported to the designer messages and give null.
     */
    private PropertyEditor createDefaultEditor() {
        String name = null;
        try {
            if (getType() == null) {
                return null;
            } else if (getType().getName().equals("int") && ! editorSpecified &&
                    enumNames != null) {
                return new IntegerTagEditor(enumValues, enumNames, enumLabels);
            } else {
                name = JotNames.typeToDotSignature(getType().getName());
                Class cls = component.manager.getPackages().loadClass(name);
                CmtComponentManager cm = (CmtComponentManager) component.manager;
                return cm.findEditor(cls);
            }
        } catch (ClassNotFoundException e) {
            reportError(e.toString() + " createDefaultPropertyEditor(" + name + ")", e);
        } catch (NoClassDefFoundError e) {
            reportError(e.toString() + " createDefaultPropertyEditor(" + name + ")", e);
        } catch (Exception e) {
            e.printStackTrace();
            reportError(e.toString() + " createDefaultPropertyEditor(" + name + ")", e);
        }
        return null;
    }

    public boolean isConstrained() {
        return constrained;
    }

    public boolean isLateSetting() {
        return super.lateSetting;
    }

    public boolean isBound() {
        return bound;
    }

    public JotMethod getWriteMethod() {
        ensureResolved();
        return writeMethod;
    }

    public void setWritable(boolean b) {
    }

    public boolean isWritable() {
        ensureResolved();
        return (writeMethod != null);
    }

    public JotMethod getReadMethod() {
        ensureResolved();
        return readMethod;
    }

    public void setReadable(boolean b) {
    }

    public boolean isReadable() {
        ensureResolved();
        return (readMethod != null);
    }

    public void setType(JotClass t) {
        type = t;
    }

    public JotClass getType() {
        return type;
    }

    void resolveLiveMethods(String getterName1, String setterName1) {
        // Returns early when each requested accessor is either not wanted (null name) or already
        // found, so found methods are never replaced.
        if (((getterName1 == null) || (liveGetter != null)) &&
                ((setterName1 == null) || (liveSetter != null))) {
            return;
        }
        // Any lookup or class-load failure is swallowed and leaves that live accessor null, so a
        // later call can try again.
        try {
            Class q = component.getLiveClazz();
            if ((q != null) && (getterName1 != null) && (liveGetter == null)) {
                liveGetter = ReflectUtil.findMethod(q, getterName1, new Class[]{});
            }
            // The setter's parameter class is loaded from the property type's name, so without a
            // type no live setter is looked up.
            if ((q != null) && (setterName1 != null) && (type != null) &&
                    (liveSetter == null)) {
                String name = JotNames.typeToDotSignature(type.getName());
                Class cls = component.manager.getPackages().loadClass(name);
                liveSetter = ReflectUtil.findMethod(q, setterName1, new Class[]{cls});
            }
        }
        catch (NoSuchMethodException ne) {
        } catch (ClassNotFoundException ne1) {
        } catch (NoClassDefFoundError e) {
            // this can happen if the bean class can't be loaded
        }
    }

    void refreshLiveMethods() {
        String gn = null, sn = null;
        // Uses the names of the current source-model accessors; only live accessors that are still
        // null are filled in.
        if (readMethod != null) {
            gn = readMethod.getName();
        }
        if (writeMethod != null) {
            sn = writeMethod.getName();
        }
        resolveLiveMethods(gn, sn);
    }

    /**
     * The getter is looked up with no parameters and the setter with one parameter of the current
     * type; a non-null name that matches nothing sets that accessor to null.
     */
    void resolveMethods(String g, String s) {
        if (g != null) {
            readMethod = component.clazz.getMethod(g, new JotClass[]{});
        }
        if (s != null) {
            writeMethod = component.clazz.getMethod(s, new JotClass[]{type});
            // For component classes under one specific package prefix, a missing exact setter
            // falls back to the first method of that name, and the property type becomes long.
            if (writeMethod == null && component.clazz.getName().startsWith("com.nttdocomo")) {
                // fall back to the first setter of that name and treat the property as long
                JotMethod[] sort = component.clazz.getMethods(s);
                if (sort.length > 0) {
                    writeMethod = sort[0];
                    type = JotPrimitiveClass.longType;
                }
            }
        }
    }

    void updateAccessor(JotMethod jm) {
        String mname = jm.getName();
        // Resolving first ensures a later lazy resolution cannot overwrite the accessor assigned
        // here.
        ensureResolved();
        // Names starting with "set" become the write method; every other name is taken as the read
        // method.
        if (mname.startsWith("set")) {
            if (writeMethod != jm) {
                writeMethod = jm;
                if (type == null) {
                    // An untyped property takes its type from the setter's first parameter, so jm
                    // must have at least one.
                    type = writeMethod.getParameters()[0].getType().getJotClass();
                }
            }
        } else {
            readMethod = jm;
            if (type == null) {
                type = readMethod.getReturnType().getJotClass();
            } else
                if ((writeMethod != null) && ! type.equals(readMethod.getReturnType())) {
                    // the getter's return type wins; look up the matching setter again
                    type = readMethod.getReturnType().getJotClass();
                    writeMethod = readMethod.getDeclaringClass().getDeclaredMethod(writeMethod.getName(),
                            new JotClass[]{type});
                }
        }
    }

    boolean isGenerated() {
        return generated;
    }

    void writeDescriptor(PrintStream pw) throws IOException {
        // Names missing after construction are taken from the resolved methods; ensureResolved
        // runs only if one is still unknown.
        if ((getterName == null) || (setterName == null)) {
            if (readMethod != null) {
                getterName = readMethod.getName();
            }
            if (writeMethod != null) {
                setterName = writeMethod.getName();
            }
            // force resolution
            if ((getterName == null) || (setterName == null)) {
                ensureResolved();
            }
        }
        super.writeDescriptor(pw);
        // Written in the order the stream constructor reads them: type, getter, setter, bound,
        // constrained, editor class; type must be non-null here.
        writeString(pw, type.getName());
        writeString(pw, getterName);
        writeString(pw, setterName);
        writeBoolean(pw, bound);
        writeBoolean(pw, constrained);
        // The editor class name is written only for an explicitly named editor, so default editors
        // are found again on reload instead of being stored.
        writeString(pw, (editorSpecified && (editor != null)) ? editor.getClass().getName() : null);
        pw.println();
    }

    void setEnumerationString(String n) {
        ArrayList v1 = new ArrayList();
        // Splits on commas only, so "LEFT=0,RIGHT=1" gives the entries "LEFT=0" and "RIGHT=1".
        StringTokenizer st = new StringTokenizer(n, ",");
        while (st.hasMoreElements()) {
            v1.add(st.nextElement());
        }
        setEnumerationNames((String[]) v1.toArray(new String[v1.size()]));
    }

    void setEnumerationNames(String[] n) {
        enumNames = new String[n.length];
        enumLabels = new String[n.length];
        enumValues = new int[n.length];
        for (int i = 0; i < n.length; i++) {
            // "LEFT=0" gives name LEFT, label "0" and value 0; "MID=x" gives label "x", prints a
            // warning and uses the index as value; a plain "TOP" at index 2 gives value 2 and
            // label "2".
            int equ = n[i].indexOf('=');
            if (equ >= 0) {
                enumNames[i] = n[i].substring(0, equ);
                enumLabels[i] = n[i].substring(equ+1);
                try {
                    enumValues[i] = Integer.parseInt(n[i].substring(equ+1));
                }
                catch (Exception e) {
                    System.err.println("Warning: the enumeration attribute \"" + n[i] + "\" for the " + getName() + " property should be an integer");
                    enumValues[i] = i;
                }
            }
            else {
            enumNames[i] = n[i];
            enumValues[i] = i;
            enumLabels[i] = Integer.toString(i);
            }
        }
    }

    void setEnumerationValues(Object[] ev) {
        // Entries are triples of name, Integer value and label; with 4 items the second triple
        // overruns the arrays, and that error, like a non-Integer value, is caught and reported,
        // leaving the later entries null or 0.
        int nEnums = ev.length / 3;
        enumNames = new String[nEnums];
        enumValues = new int[nEnums];
        enumLabels = new String[nEnums];
        try {
            for (int i = 0, j = 0; i < ev.length; i += 3, j++) {
                enumNames[j] = ev[i].toString();
                enumValues[j] = ((Integer) ev[i + 1]).intValue();
                enumLabels[j] = ev[i + 2].toString();
            }
        }
        catch (Exception e) {
            System.err.println("error analyzing enumerationValues for " + getName() + " property");
        }
    }

    private void loadEnumeration(PropertyDescriptor feature) {
        // Clearing first means a descriptor without enumeration attributes leaves no tags from an
        // earlier load.
        enumNames = null;
        enumValues = null;
        enumLabels = null;
        Object o = feature.getValue("enumerationValues");
        // An "enumerationValues" array of triples takes precedence over the "ENUMERATION"
        // attribute, which may be a comma-separated String or a String array.
        if (o != null && (o instanceof Object[])) {
            setEnumerationValues((Object[]) o);
            return;
        }
        o = feature.getValue("ENUMERATION");
        if (o == null) {
            return;
        }
        if (o instanceof String) {
            setEnumerationString((String) o);
        }        // comma separated
        else if (o instanceof String[]) {
            setEnumerationNames((String[]) o);
        }
    }

    void reportError(String s, Throwable e) {
        DesignerViewer.addDesignerMessage(s, e);
    }

    private void ensureResolved() {
        if (resolved) {
            return;
        }
        // UNINITIALIZED falls to name derivation below, FROM_METHOD keeps the setter given to its
        // constructor and looks nothing up, and the descriptor case first takes live accessors and
        // their names from the descriptor.
        switch (initState) {
            case UNINITIALIZED:
                break;
            case FROM_DESCRIPTOR:
                PropertyDescriptor pd = (PropertyDescriptor) super.fd;
                liveGetter = pd.getReadMethod();
                liveSetter = pd.getWriteMethod();
                if (liveGetter != null) {
                    getterName = liveGetter.getName();
                }
                if (liveSetter != null) {
                    setterName = liveSetter.getName();
                }
                // falls through
            case FROM_NAMES:
                resolveMethods(getterName, setterName);
                // Live lookup is requested only for accessors found in the source model, so a name
                // that matched nothing there is not searched on the live class.
                resolveLiveMethods(readMethod == null ? null : getterName, writeMethod == null ? null : setterName);
                // With both names known the work is done; otherwise the missing names are derived
                // below and lookup is repeated.
                if ((getterName != null) && (setterName != null)) {
                    resolved = true;
                    return;
                }
                break;
            default:
                resolved = true;
                return;
        }
        if (getterName == null) {
            // A property named "text" gets getterName "getText" and then setterName "setText",
            // built from the getter's suffix.
            getterName = "get" + Character.toUpperCase(getName().charAt(0)) + getName().substring(1);
        }
        if (setterName == null) {
            setterName = "set" + getterName.substring(3);
        }
        resolveMethods(getterName, setterName);
        resolveLiveMethods(readMethod == null ? null : getterName, writeMethod == null ? null : setterName);
        resolved = true;
    }

    public JbProperty(JbComponent owner, StreamTokenizer st) throws IOException {
        // The fields are read in the same order writeDescriptor writes them, after whatever the
        // base constructor reads from the stream.
        super(owner, st);
        initState = UNINITIALIZED;
        setName(decapitalizeName(getName()));
        initState = FROM_NAMES;
        String t = readString(st);
        getterName = readString(st);
        setterName = readString(st);
        bound = readBoolean(st);
        constrained = readBoolean(st);
        String editorClassName = readString(st);

        type = owner.manager.getPackages().getClass(t, 1);
        if (editorClassName != null) {
            // Editor and transducer get separate instances, so state set on one editor does not
            // affect the other.
            editor = loadEditor(editorClassName);
            transducer = loadEditor(editorClassName);
            editorSpecified = true;
        }
    }

    public JbProperty(JbComponent _owner, PropertyDescriptor pd) {
        super(_owner, pd);
        initState = UNINITIALIZED;
        initState = FROM_DESCRIPTOR;
        component = _owner;

        // The reflective property type is mapped into the source model through the owner's
        // packages, so source-model accessors can be matched against it.
        type = _owner.manager.getPackages().getClass(JotNames.classToType(pd.getPropertyType()),
                1);
        bound = pd.isBound();
        constrained = pd.isConstrained(); 
        setName(decapitalizeName(getName()));

        Class propertyEditorClass = pd.getPropertyEditorClass();
        if (propertyEditorClass != null) {
            editor = createEditor(propertyEditorClass);
            transducer = createEditor(propertyEditorClass);
            editorSpecified = true;
        }

        Enumeration names = pd.attributeNames();
        if (names != null) {
            if (names.hasMoreElements()) {
                // Stops at the first attribute name not found in ignoredAttributes; if the names
                // run out first, only the enumeration is loaded and the owner stays PME-writable.
                do {
                    if (names.hasMoreElements() == false) {
                        loadEnumeration(pd);
                        return;
                    }
                }
                while (ignoredAttributes.indexOf((String) names.nextElement()) >= 0);
                // an attribute other than hidden/expert/preferred was found
                _owner.setPMEWritable(false);
            }
        }
        loadEnumeration(pd);
    }

    public JbProperty(JbComponent owner, String name, JotClass _type,
                      JotMethod write) {
        super(owner, decapitalizeName(name));
        initState = UNINITIALIZED;
        // A generated property keeps the setter it was given, and ensureResolved will not search
        // for a getter.
        initState = FROM_METHOD;
        type = _type;
        writeMethod = write;
        generated = true;
    }

    public JbProperty(JbComponent _owner, String initName) {
        super(_owner, decapitalizeName(initName));
        // With only a name, ensureResolved derives "get"/"set" accessor names from it and looks
        // both up.
        initState = UNINITIALIZED;
    }
}
