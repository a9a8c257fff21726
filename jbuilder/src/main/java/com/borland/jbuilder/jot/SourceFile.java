/*
 * Reads a Java source text into a light model of package, imports, classes and methods, and edits
 * that text in place. The constructor tokenizes the whole text, then parse reads the package and
 * imports and walks the declarations through parseMember. parseMember hands classes to parseClass
 * and methods to parseMethod, and nested classes are read recursively under "owner$name" names.
 * Every position the model keeps is a Mark registered in marks. Every edit goes through replace,
 * which rewrites text, shifts the marks at or after the edited range and writes the whole text
 * into the buffer when there is one.
 */
package com.borland.jbuilder.jot;

import com.borland.primetime.vfs.Buffer;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A parsed Java source file. Parsing keeps the package, the imports, and of each class (nested
 * ones too) its header, its methods and where its body ends. Changes are made to the text at
 * once and written into the buffer; the places the model remembers move along with the text.
 */
class SourceFile implements JotSourceFile {
  /**
   * The two tables are parallel: the index of a keyword in MODIFIERS selects its bit in
   * MODIFIER_BITS, so both must keep the same order and the same length (eleven entries).
   */
  private static final List MODIFIERS = Arrays.asList(new String[] {"public", "protected", "private",
      "static", "final", "abstract", "native", "synchronized", "transient", "volatile", "strictfp"});
  private static final int[] MODIFIER_BITS = {Modifier.PUBLIC, Modifier.PROTECTED, Modifier.PRIVATE,
      Modifier.STATIC, Modifier.FINAL, Modifier.ABSTRACT, Modifier.NATIVE, Modifier.SYNCHRONIZED,
      Modifier.TRANSIENT, Modifier.VOLATILE, Modifier.STRICT};

  JotPackages packages;
  Buffer buffer;
  /**
   * The current full source, rebuilt as a new string by each edit; every Mark position is an
   * offset into it.
   */
  String text;
  private String packageName = "";
  private ArrayList imports = new ArrayList();
  private ArrayList classes = new ArrayList();
  /**
   * Every Mark created through mark(); replace walks this list to keep each position in step with
   * text.
   */
  private ArrayList marks = new ArrayList();
  /**
   * End of the last import, or of the package statement's ';' when there are no imports; it stays
   * null when the file has neither, and addImport then inserts at offset 0.
   */
  private Mark importEnd;
  private boolean hasPackage;

  // tokens: text, start, end
  private ArrayList tokens = new ArrayList();

  /**
   * A place in the text, kept up to date as text is inserted before it.
   */
  static class Mark {
    int pos;

    Mark(int pos) {
      this.pos = pos;
    }
  }

  static class Token {
    String text;
    int start;
    int end;

    Token(String text, int start, int end) {
      this.text = text;
      this.start = start;
      this.end = end;
    }
  }

  /**
   * Parses at once, so malformed text throws JotParseException from the constructor. packages and
   * buffer may be null, as in the throwaway parse in setParameterText; with a null buffer, edits
   * change only text.
   */
  SourceFile(JotPackages packages, Buffer buffer, String text) throws JotParseException {
    this.packages = packages;
    this.buffer = buffer;
    this.text = text;
    tokenize();
    parse();
    // The token list is only needed while parsing. After it is dropped, token(), is() and the
    // parse methods would throw NullPointerException.
    tokens = null;
  }

  public String getPackage() {
    return packageName;
  }

  public String[] getImports() {
    return (String[])imports.toArray(new String[imports.size()]);
  }

  public JotClass[] getClasses() {
    return (JotClass[])classes.toArray(new JotClass[classes.size()]);
  }

  /**
   * Matches the full name, or a suffix after '.' or '$', so "Inner" finds "p.Outer$Inner". The
   * first match in the list wins, and parseClass adds an outer class before its nested ones.
   */
  public JotClass getClass(String name) {
    for (int i = 0; i < classes.size(); i++) {
      String className = ((SourceClass)classes.get(i)).name;
      if (className.equals(name) || className.endsWith("." + name) || className.endsWith("$" + name))
        return (JotClass)classes.get(i);
    }
    return null;
  }

  /**
   * Appends "\n<header> {\n}\n" at the end of text and places the marks after the insert, so it
   * does not move them. For the header "class Foo" (9 characters) inserted at s: classStart is
   * s+1, nameEnd and headerEnd are s+10, bodyStart is s+12 just past '{', and bodyEnd is s+13 on
   * '}'.
   */
  public JotClassSource addClass(String after, boolean before, String name, boolean isInterface) {
    SourceClass c = new SourceClass();
    c.isInterface = isInterface;
    c.modifiers = isInterface ? Modifier.INTERFACE : 0;
    c.name = packageName.length() > 0 ? packageName + "." + name : name;
    String header = (isInterface ? "interface " : "class ") + name;
    int start = text.length();
    insert(start, "\n" + header + " {\n}\n");
    c.classStart = mark(start + 1);
    c.nameEnd = mark(start + 1 + header.length());
    c.headerEnd = mark(c.nameEnd.pos);
    c.bodyStart = mark(c.nameEnd.pos + 2);
    c.bodyEnd = mark(c.bodyStart.pos + 1);
    classes.add(c);
    return c;
  }

  /**
   * Cuts from classStart, widened back over the newlines before it, through the character after
   * the closing brace. It then drops the class, and every class whose name starts with its name
   * plus '$', from the model.
   */
  public void removeClass(JotClassSource jotClass) {
    SourceClass c = (SourceClass)jotClass;
    int start = c.classStart.pos;
    // Stops at 0 so that a class at the very start of the text is not read from before its first
    // character.
    while (start > 0 && text.charAt(start - 1) == '\n')
      start--;
    replace(start, c.bodyEnd.pos + 1, "");
    // Walks backward so that remove(i) does not shift entries still to be visited.
    for (int i = classes.size() - 1; i >= 0; i--) {
      SourceClass other = (SourceClass)classes.get(i);
      if (other == c || other.name.startsWith(c.name + "$"))
        classes.remove(i);
    }
  }

  /**
   * A '$' becomes '.', so "p.Outer$Inner" is imported as "p.Outer.Inner". A name with no dot is in
   * the default package and gets no import.
   */
  public void addImport(String className) {
    String name = className.replace('$', '.');
    int dot = name.lastIndexOf('.');
    if (dot < 0)
      return;
    String pkg = name.substring(0, dot);
    String shortName = name.substring(dot + 1);
    // No line is added for java.lang, for the file's own package, or for a package already
    // imported with ".*".
    if (pkg.equals("java.lang") || pkg.equals(packageName) || imports.contains(pkg + ".*"))
      return;
    for (int i = 0; i < imports.size(); i++) {
      // the name is imported already, or another class of that name is
      if (((String)imports.get(i)).endsWith("." + shortName))
        return;
    }
    String line = "import " + name + ";";
    // With no package and no imports, the line goes at offset 0 followed by a blank line.
    // Otherwise it goes at importEnd, with a blank line before it when it is the first import.
    if (importEnd == null)
      insert(0, line + "\n\n");
    else
      insert(importEnd.pos, (imports.size() == 0 ? "\n\n" : "\n") + line);
    // Only the top-of-file case needs a new mark, at the end of the inserted line. In the other
    // case the insert was at importEnd.pos itself, and replace moves marks at or after the end of
    // the replaced range, so importEnd already sits past the new line.
    if (importEnd == null)
      importEnd = mark(line.length());
    imports.add(name);
  }

  /**
   * Marks must be created here so that replace can move them; a Mark built directly would keep its
   * offset through later edits.
   */
  Mark mark(int pos) {
    Mark m = new Mark(pos);
    marks.add(m);
    return m;
  }

  /**
   * Pure insertion: a Mark exactly at pos counts as after it and moves, so text inserted at a mark
   * ends up before the mark's new position.
   */
  void insert(int pos, String s) {
    replace(pos, pos, s);
  }

  /**
   * Replaces text and writes it into the buffer. Places at or after the end of the replaced text
   * move with it.
   */
  void replace(int start, int end, String s) {
    text = text.substring(0, start) + s + text.substring(end);
    // The change in length, for example +2 when 3 characters are replaced by 5.
    int delta = s.length() - (end - start);
    for (int i = 0; i < marks.size(); i++) {
      Mark m = (Mark)marks.get(i);
      // Marks strictly inside the replaced range keep their old offset.
      if (m.pos >= end)
        m.pos += delta;
    }
    // Writes the whole text with the platform's default charset on every edit. A failure is only
    // printed, and text keeps the edit anyway.
    if (buffer != null) {
      try {
        buffer.setContent(text.getBytes());
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  // ---- reading

  private void tokenize() {
    // Skips whitespace and both comment forms. String and char literals, names and numbers become
    // whole tokens, and every other character is a one-character token, so ">>" gives two ">"
    // tokens and bracket counting stays simple.
    int n = text.length();
    int i = 0;
    while (i < n) {
      char c = text.charAt(i);
      if (Character.isWhitespace(c)) {
        i++;
      }
      else if (c == '/' && i + 1 < n && text.charAt(i + 1) == '/') {
        while (i < n && text.charAt(i) != '\n')
          i++;
      }
      else if (c == '/' && i + 1 < n && text.charAt(i + 1) == '*') {
        // An unclosed block comment swallows the rest of the text.
        int close = text.indexOf("*/", i + 2);
        i = close < 0 ? n : close + 2;
      }
      else if (c == '"' || c == '\'') {
        // A literal ends at its matching quote or at the end of its line, and a backslash skips
        // the character after it, so "a\"b" stays one token. Math.min keeps i inside the text when
        // the literal is unterminated or an escape jumps past the end.
        int start = i++;
        while (i < n && text.charAt(i) != c && text.charAt(i) != '\n')
          i += text.charAt(i) == '\\' ? 2 : 1;
        i = Math.min(i + 1, n);
        tokens.add(new Token(text.substring(start, i), start, i));
      }
      else if (Character.isJavaIdentifierStart(c) || Character.isDigit(c)) {
        // a name, qualified names in one piece
        int start = i;
        // A dot is kept only when an identifier start follows it, so "java.util.List" is one
        // token, "3.14" gives "3", "." and "14", and "..." gives three "." tokens.
        while (i < n && (Character.isJavaIdentifierPart(text.charAt(i)) ||
                         (text.charAt(i) == '.' && i + 1 < n && Character.isJavaIdentifierStart(text.charAt(i + 1)))))
          i++;
        tokens.add(new Token(text.substring(start, i), start, i));
      }
      else {
        tokens.add(new Token(String.valueOf(c), i, i + 1));
        i++;
      }
    }
  }

  /**
   * Throws once the index passes the last token; this is how every parse loop stops when a file
   * ends too early.
   */
  private Token token(int i) throws JotParseException {
    if (i >= tokens.size())
      throw new JotParseException("Unexpected end of file");
    return (Token)tokens.get(i);
  }

  /**
   * Unlike token, it returns false past the end instead of throwing.
   */
  private boolean is(int i, String s) {
    return i < tokens.size() && ((Token)tokens.get(i)).text.equals(s);
  }

  /** @return the index of the token closing the bracket at i */
  private int skipBracket(int i, String open, String close) throws JotParseException {
    int depth = 0;
    for (;; i++) {
      String t = token(i).text;
      if (t.equals(open))
        depth++;
      else if (t.equals(close) && --depth == 0)
        return i;
    }
  }

  private String join(int from, int to) throws JotParseException {
    StringBuffer sb = new StringBuffer();
    for (int i = from; i < to; i++)
      sb.append(token(i).text);
    // Joins tokens with no spaces and turns varargs "..." into "[]". "String" followed by three
    // "." tokens gives "String[]", and "Map", "<", "K", ",", "V", ">" gives "Map<K,V>".
    return sb.toString().replaceAll("\\.\\.\\.", "[]");
  }

  private void parse() throws JotParseException {
    int i = 0;
    // The package name is one token, so i+1 is the name and i+2 its ';', whose end starts
    // importEnd.
    if (is(i, "package")) {
      packageName = token(i + 1).text;
      i += 2;
      hasPackage = true;
      importEnd = mark(token(i).end);
      i++;
    }
    while (is(i, "import")) {
      int semi = i;
      // token(++semi) is called only so that an import lacking its ';' throws at the end of the
      // file.
      while (!is(semi, ";"))
        token(++semi);
      // A static import is stored without the static keyword.
      imports.add(join(is(i + 1, "static") ? i + 2 : i + 1, semi));
      if (importEnd == null)
        importEnd = mark(token(semi).end);
      else
        importEnd.pos = token(semi).end;
      i = semi + 1;
    }
    while (i < tokens.size())
      i = parseMember(i, null);
  }

  /**
   * Reads one member (or, with no owner, one top-level declaration) starting at token i.
   * @return the index of the token after it
   */
  private int parseMember(int i, SourceClass owner) throws JotParseException {
    // declStart is taken before the modifiers, so classStart covers modifiers and annotations too.
    int declStart = token(i).start;
    int modifiers = 0;
    for (;; i++) {
      String t = token(i).text;
      int index = MODIFIERS.indexOf(t);
      if (index >= 0)
        modifiers |= MODIFIER_BITS[index];
      else if (t.equals("@") && !is(i + 1, "interface")) {
        i++;
        if (is(i + 1, "("))
          i = skipBracket(i + 1, "(", ")");
      }
      else
        break;
    }
    String t = token(i).text;
    // An '@' here starts "@interface", so i moves onto "interface" and the annotation type is read
    // as an interface.
    if (t.equals("class") || t.equals("interface") || t.equals("enum") || t.equals("@")) {
      if (t.equals("@"))
        i++;
      return parseClass(i, declStart, modifiers, owner);
    }
    if (t.equals(";"))
      return i + 1;
    // Static and instance initializer blocks are skipped whole.
    if (t.equals("{"))
      return skipBracket(i, "{", "}") + 1;
    int start = i;
    int angle = 0;
    // Stops at the first '(', '=', ';' or '{' outside angle brackets, so "Map<K, V> get(" stops at
    // the '(' and not at a ',' inside the type arguments.
    for (;; i++) {
      t = token(i).text;
      if (t.equals("<"))
        angle++;
      else if (t.equals(">"))
        angle--;
      else if (angle == 0 && (t.equals("(") || t.equals("=") || t.equals(";") || t.equals("{")))
        break;
    }
    // A '(' with at least one token before it makes a method only inside a class; at top level it
    // falls through to the field branch below.
    if (t.equals("(") && owner != null && i > start)
      return parseMethod(start, i, modifiers, owner);
    // a field: skip to the end of its declaration
    for (;; i++) {
      // Skips parenthesized and braced parts, such as call arguments and anonymous class bodies,
      // whole. A '}' inside a class ends the class body and is left unconsumed for parseClass,
      // which covers enum constants with no ';'.
      t = token(i).text;
      if (t.equals("(") )
        i = skipBracket(i, "(", ")");
      else if (t.equals("{"))
        i = skipBracket(i, "{", "}");
      else if (t.equals(";"))
        return i + 1;
      else if (t.equals("}") && owner != null)
        return i;
    }
  }

  private int parseClass(int i, int declStart, int modifiers, SourceClass owner) throws JotParseException {
    SourceClass c = new SourceClass();
    c.classStart = mark(declStart);
    // nameEnd is the end of the simple name, or of its type parameters when '<' follows, so for
    // "class Box<T> extends" it lies after the '>'.
    c.nameEnd = mark(token(is(i + 2, "<") ? skipBracket(i + 2, "<", ">") : i + 1).end);
    // Annotation types and interfaces count as interfaces, and enums count as classes.
    c.isInterface = !token(i).text.equals("class") && !token(i).text.equals("enum");
    c.modifiers = modifiers | (c.isInterface ? Modifier.INTERFACE : 0);
    String simpleName = token(i + 1).text;
    // Nested classes are named owner$Simple, for example "p.Outer$Inner"; top-level ones get the
    // package prefix.
    c.name = owner != null ? owner.name + "$" + simpleName :
        (packageName.length() > 0 ? packageName + "." + simpleName : simpleName);
    String clause = null;
    int last = i + 1;
    // Reads the header up to '{', skipping each type-argument list whole. After "extends", a class
    // takes a superclass and an interface takes super-interfaces; every name after "implements" is
    // an interface. last ends on the final header token.
    for (i += 2; !is(i, "{"); i++) {
      String t = token(i).text;
      if (t.equals("<"))
        i = skipBracket(i, "<", ">");
      else if (t.equals("extends") || t.equals("implements"))
        clause = t;
      else if (!t.equals(",") && clause != null) {
        if (clause.equals("implements") || c.isInterface) {
          c.interfaces.add(t);
          c.interfacesEnd = t;
        }
        else
          c.superclass = t;
      }
      last = i;
    }
    c.headerEnd = mark(token(last).end);
    if (c.interfacesEnd != null) {
      for (int j = last; ; j--) {
        // Searches back from the last header token for the last interface name, then past its type
        // arguments, so that addInterface can append ", X" right after it.
        if (token(j).text.equals(c.interfacesEnd) || token(j).text.startsWith(c.interfacesEnd + "<")) {
          c.interfacesEndMark = mark(token(is(j + 1, "<") ? skipBracket(j + 1, "<", ">") : j).end);
          break;
        }
      }
    }
    // Added before its members are read, so an outer class comes before its nested classes in
    // classes.
    classes.add(c);
    // bodyStart lies just past '{', and bodyEnd, set below, lies at the start of the matching '}'.
    c.bodyStart = mark(token(i).end);
    for (i++; !is(i, "}"); )
      i = parseMember(i, c);
    c.bodyEnd = mark(token(i).start);
    return i + 1;
  }

  private int parseMethod(int start, int open, int modifiers, SourceClass owner) throws JotParseException {
    SourceMethod m = new SourceMethod(owner);
    m.modifiers = modifiers;
    m.name = token(open - 1).text;
    // The token before '(' is the name, and everything before that is the return type, so a
    // constructor gets null. "java.util.List<String> get(" gives "java.util.List<String>".
    m.returnType = open - 1 > start ? join(start, open - 1) : null;
    int close = skipBracket(open, "(", ")");
    m.parameters = parseParameters(open + 1, close);
    int i = close + 1;
    // Array dimensions after the parameter list, as in "int m()[]", are added to the return type;
    // each "[" "]" pair is two tokens.
    while (is(i, "[")) {
      m.returnType += "[]";
      i += 2;
    }
    if (is(i, "throws")) {
      for (i++; !is(i, "{") && !is(i, ";"); i++) {
        if (!is(i, ","))
          m.throwSpecifiers.add(token(i).text);
      }
    }
    // Only methods with a body get start and end marks, just inside the braces; abstract and
    // interface methods keep them null.
    if (is(i, "{")) {
      m.start = mark(token(i).end);
      i = skipBracket(i, "{", "}");
      m.end = mark(token(i).start);
    }
    owner.methods.add(m);
    return i + 1;
  }

  /**
   * Splits at commas outside angle brackets, and reaching to (the ')') closes the last parameter.
   * Leading final and annotations are dropped, trailing "[]" pairs move to the type, and the last
   * remaining token is the name. "final int a[], Map<K,V> m" gives "int[]" a and "Map<K,V>" m;
   * empty parentheses give no parameters.
   */
  private ArrayList parseParameters(int from, int to) throws JotParseException {
    ArrayList parameters = new ArrayList();
    int start = from;
    int angle = 0;
    for (int i = from; i <= to; i++) {
      String t = token(i).text;
      if (t.equals("<"))
        angle++;
      else if (t.equals(">"))
        angle--;
      else if (i == to || (angle == 0 && t.equals(","))) {
        int end = i;
        while (start < end && (is(start, "final") || is(start, "@"))) {
          start += is(start, "@") ? 2 : 1;
        }
        if (start < end) {
          String dims = "";
          while (is(end - 1, "]")) {
            dims += "[]";
            end -= 2;
          }
          parameters.add(new JotPackages.Parameter(new JotPackages.TypeName(join(start, end - 1) + dims, packages, this), token(end - 1).text));
        }
        start = i + 1;
      }
    }
    return parameters;
  }

  ArrayList typeList(ArrayList names) {
    ArrayList types = new ArrayList();
    for (int i = 0; i < names.size(); i++)
      types.add(new JotPackages.TypeName((String)names.get(i), packages, this));
    return types;
  }

  // ---- the model

  /**
   * A class of the file.
   */
  class SourceClass implements JotClassSource {
    String name;
    int modifiers;
    boolean isInterface;
    String superclass;
    ArrayList interfaces = new ArrayList();
    /**
     * Text of the last interface name in the header; it is only used while parsing, to find
     * interfacesEndMark.
     */
    String interfacesEnd;
    Mark interfacesEndMark;
    Mark classStart;
    Mark nameEnd;
    Mark headerEnd;
    Mark bodyStart;
    Mark bodyEnd;
    ArrayList methods = new ArrayList();

    /**
     * Looks only at the methods read or added for this class, which is why getDeclaredMethod gives
     * the same result.
     */
    public JotMethod getMethod(String name, JotClass[] parameterTypes) {
      return JotPackages.findMethod(getMethods(), name, parameterTypes);
    }

    public JotMethod[] getMethods(String name) {
      return JotPackages.findMethods(getMethods(), name);
    }

    public JotMethod getDeclaredMethod(String name, JotClass[] parameterTypes) {
      return getMethod(name, parameterTypes);
    }

    /**
     * With no superclass, " extends X" is inserted at nameEnd, after any type parameters.
     * Otherwise the first occurrence of the old name after the "extends" that follows nameEnd is
     * replaced.
     */
    public void setSuperclass(String className) {
      if (superclass == null)
        insert(nameEnd.pos, " extends " + className);
      else {
        int at = text.indexOf(superclass, text.indexOf("extends", nameEnd.pos));
        replace(at, at + superclass.length(), className);
      }
      superclass = className;
    }

    public void addField(String after, boolean before, String type, String name) {
      // bodyStart sits at the insertion point, so replace moves it past the new field and the next
      // field lands after this one.
      insert(bodyStart.pos, "\n  " + type + " " + name + ";");
    }

    public JotMethodSource addConstructor(String after, boolean before) {
      // Uses the simple name, the part after the last '.' or '$', so "p.Outer$Inner" gives
      // "Inner". With neither character, -1 + 1 gives the whole name; the null return type keeps
      // toSource from writing one.
      return addMethod(after, before, null, name.substring(Math.max(name.lastIndexOf('.'), name.lastIndexOf('$')) + 1));
    }

    public String getName() {
      return name;
    }

    public int getModifiers() {
      return modifiers;
    }

    public boolean isInterface() {
      return isInterface;
    }

    public JotMethod[] getMethods() {
      return (JotMethod[])methods.toArray(new JotMethod[methods.size()]);
    }

    public JotMethod[] getDeclaredMethods() {
      return getMethods();
    }

    public JotType[] getInterfaces() {
      ArrayList types = typeList(interfaces);
      return (JotType[])types.toArray(new JotType[types.size()]);
    }

    public JotSourceFile getDeclaringFile() {
      return SourceFile.this;
    }

    public JotMethodSource addMethod(String after, boolean before, String returnType, String name) {
      SourceMethod m = new SourceMethod(this);
      m.returnType = returnType;
      m.name = name;
      m.created = true;
      String body = m.toSource();
      // Inserting at bodyEnd moves bodyEnd past the new text. With a 20-character body inserted at
      // 100, the text fills 100..121 and bodyEnd becomes 122, so end is 121 (just after the body)
      // and start is 101 (its indentation).
      insert(bodyEnd.pos, "\n" + body + "\n");
      m.end = mark(bodyEnd.pos - 1);
      m.start = mark(m.end.pos - body.length());
      methods.add(m);
      return m;
    }

    public void addInterface(String after, boolean before, String interfaceName) {
      // The first interface is inserted at headerEnd, and the mark is then placed at the moved
      // headerEnd. Later interfaces go in as ", X" at that mark, which the insert moves, so each
      // new name follows the one before it.
      if (interfacesEndMark == null) {
        insert(headerEnd.pos, (isInterface ? " extends " : " implements ") + interfaceName);
        interfacesEndMark = mark(headerEnd.pos);
      }
      else
        insert(interfacesEndMark.pos, ", " + interfaceName);
      interfaces.add(interfaceName);
    }
  }

  /**
   * A method of a class. Methods added through addMethod can be changed; their text is written
   * anew with each change.
   */
  class SourceMethod implements JotMethodSource, JotCodeBlock, JotCommentable {
    SourceClass owner;
    String name;
    String returnType;
    int modifiers;
    ArrayList parameters = new ArrayList();
    String parameterText = "";
    ArrayList throwSpecifiers = new ArrayList();
    /**
     * Statements and comments of an added method, written in order by toSource.
     */
    ArrayList lines = new ArrayList();
    /**
     * True only for methods made by addMethod; update refuses the others.
     */
    boolean created;
    Mark start;
    Mark end;

    SourceMethod(SourceClass owner) {
      this.owner = owner;
    }

    public JotClass getDeclaringClass() {
      return owner;
    }

    public void addAssignment(String after, boolean before, String target, String value) {
      addStatement(after, before, target + " = " + value + ";");
    }

    public String getName() {
      return name;
    }

    public JotType getReturnType() {
      // A missing return type, as for a constructor, is reported as void.
      return new JotPackages.TypeName(returnType != null ? returnType : "void", packages, SourceFile.this);
    }

    public JotParameter[] getParameters() {
      return (JotParameter[])parameters.toArray(new JotParameter[parameters.size()]);
    }

    public JotType[] getThrowSpecifiers() {
      ArrayList types = typeList(throwSpecifiers);
      return (JotType[])types.toArray(new JotType[types.size()]);
    }

    public int getModifiers() {
      // Methods of an interface report ABSTRACT even when their source does not say it.
      return modifiers | (owner.isInterface ? Modifier.ABSTRACT : 0);
    }

    public void setModifiers(int modifiers) {
      this.modifiers = modifiers;
      update();
    }

    public void setParameterText(String text) {
      parameterText = text;
      SourceFile file;
      try {
        // Parses the text by wrapping it in a throwaway one-class source and taking the parameters
        // of its only method. Text that does not parse leaves no parameters, but toSource still
        // writes the text as given.
        file = new SourceFile(null, null, "class A { void m(" + text + ") {} }");
        parameters = ((SourceMethod)((SourceClass)file.classes.get(0)).methods.get(0)).parameters;
      }
      catch (JotParseException ex) {
        parameters = new ArrayList();
      }
      update();
    }

    public void addThrowSpecifier(String after, boolean before, String exceptionClass) {
      throwSpecifiers.add(exceptionClass);
      update();
    }

    public JotCodeBlock getCodeBlock() {
      return this;
    }

    /**
     * Adds the statement at the end of the body. A method read from the file gets the statement
     * inserted before its closing brace.
     */
    public void addStatement(String after, boolean before, String statement) {
      // In a read method the statement goes just before the closing brace, and end moves past it,
      // so the next statement follows this one. A read method with no body falls through to
      // update, which throws IllegalStateException.
      if (!created && end != null) {
        insert(end.pos, "  " + statement + "\n  ");
        return;
      }
      lines.add(statement);
      update();
    }

    public void removeStatement(String statement) {
      if (created) {
        lines.remove(statement);
        update();
        return;
      }
      // In a read method only the first occurrence after the body start counts, and only if it
      // starts before end. The whole line holding it is removed with its newline, or text up to
      // the statement's end when no newline follows it.
      int at = end == null ? -1 : text.indexOf(statement, start.pos);
      if (at >= 0 && at < end.pos) {
        int lineEnd = text.indexOf('\n', at);
        replace(text.lastIndexOf('\n', at) + 1, lineEnd < 0 ? at + statement.length() : lineEnd + 1, "");
      }
    }

    public void addComment(String after, boolean before, int kind, String text) {
      lines.add(kind == COMMENT_LINE ? "// " + text : (kind == COMMENT_DOC ? "/** " : "/* ") + text + " */");
      update();
    }

    /**
     * Builds one two-space-indented method: modifiers in Modifier.toString's order, return type,
     * name, raw parameterText and throws list. An interface owner gets ';' and no body; otherwise
     * each line is indented four spaces, so public, "void", "run" and "x = 1;" give "  public void
     * run() {\n    x = 1;\n  }".
     */
    String toSource() {
      StringBuffer sb = new StringBuffer("  ");
      String mods = Modifier.toString(modifiers);
      if (mods.length() > 0)
        sb.append(mods).append(' ');
      if (returnType != null)
        sb.append(returnType).append(' ');
      sb.append(name).append('(').append(parameterText).append(')');
      for (int i = 0; i < throwSpecifiers.size(); i++)
        sb.append(i == 0 ? " throws " : ", ").append(throwSpecifiers.get(i));
      if (owner.isInterface)
        return sb.append(';').toString();
      sb.append(" {\n");
      for (int i = 0; i < lines.size(); i++)
        sb.append("    ").append(lines.get(i)).append('\n');
      return sb.append("  }").toString();
    }

    /** Writes the method's new text in place of the old. */
    private void update() {
      if (!created)
        throw new IllegalStateException("only added methods can be changed");
      // Replaces exactly the span from the method's indentation to just after its '}' or ';'. end
      // sits at that span's end, so replace moves it to the end of the new text.
      replace(start.pos, end.pos, toSource());
    }
  }
}
