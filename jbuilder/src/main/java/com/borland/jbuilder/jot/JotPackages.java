package com.borland.jbuilder.jot;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The classes a project sees: those of its source files and those of its class path. A class is
 * looked up by its qualified name ('$' before nested class names) in one of three views:
 * <ul>
 * <li>0: the source class if there is one, else the compiled class;</li>
 * <li>1: with qualified type names: the compiled class, else the source class with the names of
 * its types resolved;</li>
 * <li>2: the source class only, with type and parameter names as written.</li>
 * </ul>
 */
public class JotPackages {
  public static final int FIND_ANY = 0;
  public static final int FIND_QUALIFIED = 1;
  public static final int FIND_SOURCE = 2;

  private JBProject project;
  private ClassLoader loader;
  private Map sourceFiles = new HashMap();

  public JotPackages(JBProject project) {
    this.project = project;
    ClassLoader parent = JotPackages.class.getClassLoader();
    try {
      loader = new URLClassLoader(new URL[] {project.getOutPath().getFileObject().toURI().toURL()}, parent);
    }
    catch (Exception ex) {
      loader = parent;
    }
  }

  /**
   * @return the class of that qualified name in the given view, or null if there is none
   */
  public JotClass getClass(String name, int view) {
    if (name == null || name.length() == 0)
      return null;
    if (JotPrimitiveClass.forName(name) != null)
      return JotPrimitiveClass.forName(name);
    SourceFile.SourceClass source = findSourceClass(name);
    if (view == FIND_SOURCE || (view == FIND_ANY && source != null))
      return source;
    JotClass compiled = findCompiledClass(name);
    if (compiled == null && source != null && view == FIND_QUALIFIED)
      return new ResolvedClass(source);
    return compiled;
  }

  /**
   * Looks up a class by the name a source file uses for it: a class of the file, an imported
   * class, one of the file's package, of a package imported on demand or of java.lang, or a
   * qualified name. Nested names may be written with '.' ("Map.Entry").
   */
  public JotClass getClass(JotSourceFile file, String name, int view) {
    String qualified = resolveName(file, name);
    return qualified == null ? null : getClass(qualified, view);
  }

  /**
   * @return the qualified name of the class the file calls by the name, or null if none is found
   */
  String resolveName(JotSourceFile file, String name) {
    int dot = name.indexOf('.');
    String first = dot < 0 ? name : name.substring(0, dot);
    String nested = dot < 0 ? "" : "$" + name.substring(dot + 1).replace('.', '$');
    ArrayList candidates = new ArrayList();
    JotClass[] classes = file.getClasses();
    for (int i = 0; i < classes.length; i++) {
      String className = classes[i].getName();
      if (className.equals(first) || className.endsWith("." + first) || className.endsWith("$" + first))
        candidates.add(className);
    }
    String[] imports = file.getImports();
    for (int i = 0; i < imports.length; i++) {
      if (imports[i].endsWith("." + first))
        candidates.add(imports[i]);
    }
    String pkg = file.getPackage();
    candidates.add(pkg.length() > 0 ? pkg + "." + first : first);
    for (int i = 0; i < imports.length; i++) {
      if (imports[i].endsWith(".*"))
        candidates.add(imports[i].substring(0, imports[i].length() - 1) + first);
    }
    candidates.add("java.lang." + first);
    for (int i = 0; i < candidates.size(); i++) {
      String candidate = (String)candidates.get(i) + nested;
      if (findSourceClass(candidate) != null || findCompiledClass(candidate) != null)
        return candidate;
    }
    for (String qualified = name; qualified.indexOf('.') > 0; ) {
      if (findSourceClass(qualified) != null || findCompiledClass(qualified) != null)
        return qualified;
      int last = qualified.lastIndexOf('.');
      qualified = qualified.substring(0, last) + "$" + qualified.substring(last + 1);
    }
    return null;
  }

  /**
   * Reads a source file from its buffer (with unsaved changes).
   * @return the file, or null if it cannot be read
   */
  public JotSourceFile getSourceFile(Url url) {
    try {
      return readSourceFile(url);
    }
    catch (JotParseException ex) {
      return null;
    }
  }

  /**
   * Reads a source file from its buffer (with unsaved changes).
   * @throws JotParseException if the file is not well formed Java
   */
  public synchronized JotSourceFile readSourceFile(Url url) throws JotParseException {
    Buffer buffer = VFS.getBuffer(url);
    String text;
    try {
      text = new String(buffer.getContent());
    }
    catch (Exception ex) {
      throw new JotParseException(ex.toString());
    }
    SourceFile file = (SourceFile)sourceFiles.get(url);
    if (file == null || !file.text.equals(text)) {
      file = new SourceFile(this, buffer, text);
      sourceFiles.put(url, file);
    }
    return file;
  }

  /**
   * Ends the changes to a source file. The changes are in its buffer already; the file is read
   * again when it is next asked for.
   */
  public synchronized void commit(JotSourceFile file) {
    sourceFiles.values().remove(file);
  }

  /**
   * Loads a class of the project's class path by the name Class.forName takes, or a primitive
   * type by its name.
   */
  public Class loadClass(String name) throws ClassNotFoundException {
    JotPrimitiveClass primitive = JotPrimitiveClass.forName(name);
    return primitive != null ? primitive.getType() : Class.forName(name, false, loader);
  }

  /**
   * Reads a statement given as source text. Only object creations ("new X(...)") in it are known.
   */
  public JotStatement parseStatement(String text) {
    return new Statement(text);
  }

  private SourceFile.SourceClass findSourceClass(String name) {
    int nested = name.indexOf('$');
    String path = (nested < 0 ? name : name.substring(0, nested)).replace('.', '/') + ".java";
    Url[] roots = project.getSourcePath();
    for (int i = 0; i < roots.length; i++) {
      Url url = roots[i].getRelativeUrl(path);
      if (VFS.exists(url)) {
        JotSourceFile file = getSourceFile(url);
        JotClass[] classes = file == null ? new JotClass[0] : file.getClasses();
        for (int j = 0; j < classes.length; j++) {
          if (classes[j].getName().equals(name))
            return (SourceFile.SourceClass)classes[j];
        }
      }
    }
    return null;
  }

  private JotClass findCompiledClass(String name) {
    try {
      return new CompiledClass(this, Class.forName(JotNames.typeToDotSignature(name), false, loader));
    }
    catch (Throwable ex) {
      return null;
    }
  }

  /**
   * A type known by its name.
   */
  static class TypeName implements JotType {
    String name;
    JotPackages packages;
    JotSourceFile file;

    /**
     * @param file the file whose imports resolve the name, or null for a qualified name
     */
    TypeName(String name, JotPackages packages, JotSourceFile file) {
      this.name = name;
      this.packages = packages;
      this.file = file;
    }

    public String getName() {
      return name;
    }

    public JotClass getJotClass() {
      if (JotPrimitiveClass.forName(name) != null || packages == null)
        return JotPrimitiveClass.forName(name);
      return file != null ? packages.getClass(file, name, FIND_QUALIFIED) : packages.getClass(name, FIND_QUALIFIED);
    }

    public String toString() {
      return name;
    }
  }

  /**
   * A parameter with its type and, if known, its name.
   */
  static class Parameter implements JotParameter {
    JotType type;
    String name;

    Parameter(JotType type, String name) {
      this.type = type;
      this.name = name;
    }

    public JotType getType() {
      return type;
    }

    public String getName() {
      return name;
    }
  }

  static String typeName(Class c) {
    return c.isArray() ? typeName(c.getComponentType()) + "[]" : c.getName();
  }

  JotType[] typeNames(Class[] classes) {
    JotType[] types = new JotType[classes.length];
    for (int i = 0; i < classes.length; i++)
      types[i] = new TypeName(typeName(classes[i]), this, null);
    return types;
  }

  /**
   * @return the method of the list with that name and parameter types, or null
   */
  static JotMethod findMethod(JotMethod[] methods, String name, JotClass[] parameterTypes) {
    for (int i = 0; i < methods.length; i++) {
      JotParameter[] parameters = methods[i].getParameters();
      boolean same = methods[i].getName().equals(name) && parameters.length == parameterTypes.length;
      for (int j = 0; same && j < parameters.length; j++) {
        String type = parameters[j].getType().getName();
        String wanted = parameterTypes[j] == null ? null : parameterTypes[j].getName();
        same = type.equals(wanted) || (wanted != null && wanted.endsWith("." + type));
      }
      if (same)
        return methods[i];
    }
    return null;
  }

  /**
   * @return the methods of the list with that name
   */
  static JotMethod[] findMethods(JotMethod[] methods, String name) {
    ArrayList found = new ArrayList();
    for (int i = 0; i < methods.length; i++) {
      if (methods[i].getName().equals(name))
        found.add(methods[i]);
    }
    return (JotMethod[])found.toArray(new JotMethod[found.size()]);
  }

  /**
   * A compiled class, read through reflection. Of an interface only the abstract methods count,
   * as an implementing class must supply just those.
   */
  static class CompiledClass implements JotClass {
    JotPackages packages;
    Class c;

    CompiledClass(JotPackages packages, Class c) {
      this.packages = packages;
      this.c = c;
    }

    public String getName() {
      return typeName(c);
    }

    public int getModifiers() {
      return c.getModifiers();
    }

    public boolean isInterface() {
      return c.isInterface();
    }

    public JotMethod[] getDeclaredMethods() {
      ArrayList methods = new ArrayList();
      Method[] declared = c.getDeclaredMethods();
      for (int i = 0; i < declared.length; i++) {
        int modifiers = declared[i].getModifiers();
        if (!declared[i].isSynthetic() && !Modifier.isStatic(modifiers) && (!c.isInterface() || Modifier.isAbstract(modifiers)))
          methods.add(new CompiledMethod(packages, declared[i]));
      }
      return (JotMethod[])methods.toArray(new JotMethod[methods.size()]);
    }

    public JotType[] getInterfaces() {
      return packages.typeNames(c.getInterfaces());
    }

    private JotMethod[] getPublicMethods() {
      Method[] all = c.getMethods();
      JotMethod[] methods = new JotMethod[all.length];
      for (int i = 0; i < all.length; i++)
        methods[i] = new CompiledMethod(packages, all[i]);
      return methods;
    }

    public JotMethod getMethod(String name, JotClass[] parameterTypes) {
      return findMethod(getPublicMethods(), name, parameterTypes);
    }

    public JotMethod[] getMethods(String name) {
      return findMethods(getPublicMethods(), name);
    }

    public JotMethod getDeclaredMethod(String name, JotClass[] parameterTypes) {
      return findMethod(getDeclaredMethods(), name, parameterTypes);
    }

    public boolean equals(Object o) {
      return o instanceof CompiledClass && ((CompiledClass)o).c == c;
    }

    public int hashCode() {
      return c.hashCode();
    }
  }

  static class CompiledMethod implements JotMethod {
    JotPackages packages;
    Method m;

    CompiledMethod(JotPackages packages, Method m) {
      this.packages = packages;
      this.m = m;
    }

    public JotClass getDeclaringClass() {
      return new CompiledClass(packages, m.getDeclaringClass());
    }

    public String getName() {
      return m.getName();
    }

    public JotType getReturnType() {
      return new TypeName(typeName(m.getReturnType()), packages, null);
    }

    public JotParameter[] getParameters() {
      JotType[] types = packages.typeNames(m.getParameterTypes());
      JotParameter[] parameters = new JotParameter[types.length];
      for (int i = 0; i < types.length; i++)
        parameters[i] = new Parameter(types[i], null);
      return parameters;
    }

    public JotType[] getThrowSpecifiers() {
      return packages.typeNames(m.getExceptionTypes());
    }

    public int getModifiers() {
      return m.getModifiers();
    }
  }

  /**
   * A source class seen with the qualified names of the types it uses.
   */
  class ResolvedClass implements JotClass {
    SourceFile.SourceClass source;

    ResolvedClass(SourceFile.SourceClass source) {
      this.source = source;
    }

    JotType resolve(JotType type) {
      String name = type.getName();
      String dims = "";
      while (name.endsWith("[]")) {
        dims += "[]";
        name = name.substring(0, name.length() - 2);
      }
      String qualified = resolveName(source.getDeclaringFile(), name);
      return new TypeName((qualified != null ? qualified : name) + dims, JotPackages.this, null);
    }

    JotType[] resolve(JotType[] types) {
      JotType[] result = new JotType[types.length];
      for (int i = 0; i < types.length; i++)
        result[i] = resolve(types[i]);
      return result;
    }

    public String getName() {
      return source.getName();
    }

    public int getModifiers() {
      return source.getModifiers();
    }

    public boolean isInterface() {
      return source.isInterface();
    }

    public JotMethod[] getDeclaredMethods() {
      final JotMethod[] methods = source.getDeclaredMethods();
      JotMethod[] result = new JotMethod[methods.length];
      for (int i = 0; i < methods.length; i++) {
        final JotMethod m = methods[i];
        result[i] = new JotMethod() {
          public String getName() {
            return m.getName();
          }

          public JotType getReturnType() {
            return resolve(m.getReturnType());
          }

          public JotParameter[] getParameters() {
            JotParameter[] parameters = m.getParameters();
            JotParameter[] resolved = new JotParameter[parameters.length];
            for (int j = 0; j < parameters.length; j++)
              resolved[j] = new Parameter(resolve(parameters[j].getType()), parameters[j].getName());
            return resolved;
          }

          public JotType[] getThrowSpecifiers() {
            return resolve(m.getThrowSpecifiers());
          }

          public int getModifiers() {
            return m.getModifiers();
          }

          public JotClass getDeclaringClass() {
            return ResolvedClass.this;
          }
        };
      }
      return result;
    }

    public JotType[] getInterfaces() {
      return resolve(source.getInterfaces());
    }

    public JotMethod getMethod(String name, JotClass[] parameterTypes) {
      return findMethod(getDeclaredMethods(), name, parameterTypes);
    }

    public JotMethod[] getMethods(String name) {
      return findMethods(getDeclaredMethods(), name);
    }

    public JotMethod getDeclaredMethod(String name, JotClass[] parameterTypes) {
      return getMethod(name, parameterTypes);
    }
  }

  /**
   * A statement read from text; its expression is itself, and the type created is the first one
   * after "new".
   */
  class Statement implements JotStatement, JotExpression, JotNew {
    String text;
    String created;

    Statement(String text) {
      this.text = text;
      Matcher m = Pattern.compile("\\bnew\\s+([\\w.$]+)").matcher(text);
      created = m.find() ? m.group(1) : null;
    }

    public JotExpression getExpression() {
      return this;
    }

    public JotNew getNew() {
      return created != null ? this : null;
    }

    public JotType getType() {
      return new TypeName(created, JotPackages.this, null);
    }

    public String toString() {
      return text;
    }
  }
}
