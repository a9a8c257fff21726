/*
 * Recursive-descent evaluator that computes values while it parses, against one frame of a
 * suspended JDI thread. evaluate starts the chain assignment, binary (one level per LEVELS row),
 * unary, then primary followed by postfix. member, staticMember and invoke resolve field reads and
 * method calls. All methods share the text/pos cursor and the lvalueHolder/lvalueKey pair. Each
 * variable, field or element read sets the pair, and each operator or call clears it, so
 * assignment knows whether its left side can be written. Results are JDI mirrors from vm.mirrorOf,
 * except the null literal, which is Java null. Because the state lives in fields, one instance
 * must not run two evaluations at once.
 */
package com.borland.jbuilder.debugger;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.BooleanValue;
import com.sun.jdi.CharValue;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleValue;
import com.sun.jdi.Field;
import com.sun.jdi.FloatValue;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.LongValue;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.util.ArrayList;
import java.util.List;

/**
 * Evaluates a Java expression in a stack frame of a suspended thread: literals, local variables,
 * this, fields, static fields, array elements and length, method calls, the unary, arithmetic,
 * comparison and logical operators, and an assignment to a variable, field or array element,
 * which changes it in the program.
 */
public class ExpressionEvaluator {
  /**
   * Thread whose frame supplies variables and which executes any invoked method.
   */
  private ThreadReference thread;
  /**
   * Depth of the frame, used by frame() to fetch it again on each use. A StackFrame mirror becomes
   * invalid once its thread resumes, which happens during a method invocation.
   */
  private int frameIndex;
  private VirtualMachine vm;
  /**
   * Expression being parsed; pos is the index of the next unread character.
   */
  private String text;
  private int pos;

  /** What an assignment changes: a local, a field of an object or class, or an array element. */
  private Object lvalueHolder;
  /**
   * A LocalVariable when the holder is a frame, a Field for an object or class, or an Integer
   * index for an array.
   */
  private Object lvalueKey;

  public ExpressionEvaluator(ThreadReference thread, int frameIndex) {
    this.thread = thread;
    this.frameIndex = frameIndex;
    // The VM is kept for creating mirrors and for looking up classes by name.
    this.vm = thread.virtualMachine();
  }

  private StackFrame frame() throws Exception {
    return thread.frame(frameIndex);
  }

  /**
   * The cursor is reset here, so one instance can evaluate several expressions one after another.
   */
  public Value evaluate(String expression) throws Exception {
    text = expression;
    pos = 0;
    Value value = assignment();
    skip();
    // The whole text must be consumed. For "a b", a is read, "b" is left over, and an error is
    // thrown.
    if (pos < text.length())
      throw error();
    return value;
  }

  private Exception error() {
    // The message shows the text up to the cursor and a caret. For "x + * 2" parsing stops at the
    // star (pos 4), so it ends in "x +  ^".
    return new IllegalArgumentException(Res.expressionErrorMessage + " " + text.substring(0, Math.min(pos, text.length())) + " ^");
  }

  private void skip() {
    while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
      pos++;
  }

  private boolean take(String op) {
    // Leading whitespace is skipped, so "a+b" and "a + b" parse the same.
    skip();
    if (text.startsWith(op, pos)) {
      // "=" is no "==", "<" no "<=", "&" no "&&"
      if ((op.equals("=") || op.equals("<") || op.equals(">") || op.equals("!")) && text.startsWith("=", pos + 1))
        return false;
      pos += op.length();
      return true;
    }
    return false;
  }

  private Value assignment() throws Exception {
    // Cleared first so that a left side which is not a variable, such as "3 = x", leaves "= x"
    // unread and evaluate rejects it.
    lvalueHolder = null;
    Value value = binary(0);
    // Copied to locals because the recursive call below overwrites the fields.
    Object holder = lvalueHolder, key = lvalueKey;
    if (holder != null && take("=")) {
      // Recursion makes assignment right-associative. In "a = b = 3", b is set to 3 first, then a
      // gets the returned 3.
      Value newValue = assignment();
      // A local is written through a freshly fetched frame rather than the stored holder.
      if (holder instanceof StackFrame)
        frame().setValue((LocalVariable) key, newValue);
      else if (holder instanceof ObjectReference && key instanceof Field)
        ((ObjectReference) holder).setValue((Field) key, newValue);
      else if (holder instanceof ClassType)
        ((ClassType) holder).setValue((Field) key, newValue);
      else
        ((ArrayReference) holder).setValue(((Integer) key).intValue(), newValue);
      return newValue;
    }
    return value;
  }

  /**
   * Precedence from lowest (index 0) to highest. Within a row the two-character operators come
   * first, so "<=" is matched before "<".
   */
  private static final String[][] LEVELS = {{"||"}, {"&&"}, {"==", "!="}, {"<=", ">=", "<", ">"}, {"+", "-"}, {"*", "/", "%"}};

  private Value binary(int level) throws Exception {
    // Past the last row come unary operators, which bind tightest.
    if (level == LEVELS.length)
      return unary();
    Value left = binary(level + 1);
    // Each found operator restarts the scan, making every level left-associative: "8 - 3 - 2"
    // gives (8 - 3) - 2 = 3, and "1 + 2 * 3" gives 7 because the right operand of + is parsed at
    // the higher level.
    for (boolean found = true; found; ) {
      found = false;
      for (int i = 0; i < LEVELS[level].length && !found; i++) {
        String op = LEVELS[level][i];
        if (take(op)) {
          found = true;
          // Short-circuit: false && x and true || x skip x's text without evaluating it, so any
          // call in x is not made. && stops its skip at a further && or ||; || stops only at
          // another ||, because && binds tighter and belongs to its operand.
          if (op.equals("&&") && !bool(left)) { skipOperand(true); left = vm.mirrorOf(false); }
          else if (op.equals("||") && bool(left)) { skipOperand(false); left = vm.mirrorOf(true); }
          else left = apply(op, left, binary(level + 1));
          // A combined value cannot be assigned to, so "a + b = 3" is left with "= 3" unread and
          // fails.
          lvalueHolder = null;
        }
      }
    }
    return left;
  }

  private boolean bool(Value v) throws Exception {
    // &&, || and ! accept only boolean mirrors; a number or object operand is an error.
    if (!(v instanceof BooleanValue))
      throw error();
    return ((BooleanValue) v).value();
  }

  /** Moves past the right operand of a logical operator without evaluating it. */
  private void skipOperand(boolean stopAtAnd) {
    // depth counts open brackets and parentheses, so commas and closers inside a call or index do
    // not end the skip.
    int depth = 0;
    while (pos < text.length()) {
      char c = text.charAt(pos);
      // String literals are jumped over whole, so brackets or operators inside quotes are ignored.
      // An unclosed quote runs to the end.
      if (c == '"') {
        int end = text.indexOf('"', pos + 1);
        pos = end < 0 ? text.length() : end + 1;
        continue;
      }
      // A character literal is exactly three characters, such as 'x', matching what primary
      // accepts.
      if (c == '\'' && pos + 2 < text.length() && text.charAt(pos + 2) == '\'') {
        pos += 3;
        continue;
      }
      if (c == '(' || c == '[')
        depth++;
      else if (c == ')' || c == ']' || c == ',') {
        // At depth 0 a closer or comma belongs to an enclosing call, index or parenthesis, so the
        // skip stops before it.
        if (depth == 0)
          return;
        if (c != ',')
          depth--;
      } else if (depth == 0 && (text.startsWith("||", pos) || stopAtAnd && text.startsWith("&&", pos)))
        return;
      else if (depth == 0 && c == '=' && !text.startsWith("=", pos + 1) && (pos == 0 || "=!<>".indexOf(text.charAt(pos - 1)) < 0))
        return;
      pos++;
    }
  }

  private Value apply(String op, Value a, Value b) throws Exception {
    // Only reached when the left side did not decide, so the right operand's boolean is the
    // result.
    if (op.equals("&&") || op.equals("||"))
      return vm.mirrorOf(bool(b));
    // String concatenation wins over arithmetic when either side is a string: "n=" + 3 gives
    // "n=3".
    if (op.equals("+") && (a instanceof StringReference || b instanceof StringReference))
      return vm.mirrorOf(toText(a) + toText(b));
    // Any float or double operand makes the operation double. Otherwise any long makes it long,
    // and otherwise it is done in long and narrowed to int.
    boolean floating = a instanceof DoubleValue || b instanceof DoubleValue || a instanceof FloatValue || b instanceof FloatValue;
    boolean wide = a instanceof LongValue || b instanceof LongValue;
    if (op.equals("==") || op.equals("!=")) {
      // Numbers compare by value across kinds, so 1 == 1.0 is true and 'a' == 97 is true. Booleans
      // and references use mirror equality, and null equals only null.
      boolean eq = a instanceof PrimitiveValue && b instanceof PrimitiveValue && !(a instanceof BooleanValue)
          ? (floating ? number(a) == number(b) : integer(a) == integer(b)) : a == null ? b == null : a.equals(b);
      return vm.mirrorOf(op.equals("==") == eq);
    }
    // Both conversions run before the operator is known, so a non-numeric operand to any remaining
    // operator throws an error here.
    double x = number(a), y = number(b);
    long l = integer(a), m = integer(b);
    if (op.equals("<")) return vm.mirrorOf(floating ? x < y : l < m);
    if (op.equals(">")) return vm.mirrorOf(floating ? x > y : l > m);
    if (op.equals("<=")) return vm.mirrorOf(floating ? x <= y : l <= m);
    if (op.equals(">=")) return vm.mirrorOf(floating ? x >= y : l >= m);
    if (floating) {
      // Float operands are widened and the result comes back as a double mirror.
      double r = op.equals("+") ? x + y : op.equals("-") ? x - y : op.equals("*") ? x * y : op.equals("/") ? x / y : x % y;
      return vm.mirrorOf(r);
    }
    // Integer division or remainder by zero throws ArithmeticException, which reaches the caller.
    long r = op.equals("+") ? l + m : op.equals("-") ? l - m : op.equals("*") ? l * m : op.equals("/") ? l / m : l % m;
    // The narrowing cast matches Java int overflow: 2147483647 + 1 is 2147483648 in long and
    // becomes -2147483648.
    return wide ? (Value) vm.mirrorOf(r) : vm.mirrorOf((int) r);
  }

  private double number(Value v) throws Exception {
    // A char counts as its code, so 'A' becomes 65 in arithmetic.
    if (v instanceof CharValue)
      return ((CharValue) v).value();
    if (!(v instanceof PrimitiveValue) || v instanceof BooleanValue)
      throw error();
    return ((PrimitiveValue) v).doubleValue();
  }

  private long integer(Value v) throws Exception {
    // Same rules as number, but in integer form for the non-floating paths.
    if (v instanceof CharValue)
      return ((CharValue) v).value();
    if (!(v instanceof PrimitiveValue) || v instanceof BooleanValue)
      throw error();
    return ((PrimitiveValue) v).longValue();
  }

  private Value unary() throws Exception {
    if (take("-")) {
      Value v = unary();
      // Negation is computed as zero minus v, with a zero of v's kind so long and double keep
      // their type: -5L is 0L - 5L.
      return apply("-", v instanceof DoubleValue ? (Value) vm.mirrorOf(0.0) : v instanceof LongValue ? (Value) vm.mirrorOf(0L) : vm.mirrorOf(0), v);
    }
    if (take("!"))
      return vm.mirrorOf(!bool(unary()));
    // Postfix binds tighter than unary, so "-a.b" negates a.b.
    return postfix(primary());
  }

  private Value primary() throws Exception {
    skip();
    if (pos >= text.length())
      throw error();
    char c = text.charAt(pos);
    if (take("(")) {
      // Parentheses parse from binary(0), not assignment, so "(a = 3)" fails at the "=".
      Value v = binary(0);
      if (!take(")"))
        throw error();
      return v;
    }
    // A string literal ends at the next double quote, and backslashes are taken literally.
    if (c == '"') {
      int end = text.indexOf('"', pos + 1);
      if (end < 0)
        throw error();
      String s = text.substring(pos + 1, end);
      pos = end + 1;
      return vm.mirrorOf(s);
    }
    if (c == '\'' && pos + 2 < text.length() && text.charAt(pos + 2) == '\'') {
      pos += 3;
      // After advancing by three, pos - 2 points at the character between the quotes.
      return vm.mirrorOf(text.charAt(pos - 2));
    }
    if (Character.isDigit(c)) {
      int start = pos;
      // Letters are scanned along with digits and dots so that suffixes stay in the token.
      while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '.'))
        pos++;
      String n = text.substring(start, pos);
      // "12L" becomes the long 12, "1.5" or "2d" a double, and plain digits an int.
      if (n.endsWith("L") || n.endsWith("l"))
        return vm.mirrorOf(Long.parseLong(n.substring(0, n.length() - 1)));
      if (n.indexOf('.') >= 0 || n.endsWith("d") || n.endsWith("D"))
        return vm.mirrorOf(Double.parseDouble(n));
      return vm.mirrorOf(Integer.parseInt(n));
    }
    String name = identifier();
    if (name.equals("true") || name.equals("false"))
      return vm.mirrorOf(name.equals("true"));
    // JDI represents the null reference as Java null, and toDisplayString and the setValue calls
    // take it.
    if (name.equals("null"))
      return null;
    StackFrame frame = frame();
    if (name.equals("this"))
      return frame.thisObject();
    LocalVariable local = null;
    try {
      // Classes without local-variable tables make this throw, and the name is then tried as a
      // field.
      local = frame.visibleVariableByName(name);
    } catch (Exception ex) { /* no local variable information */ }
    if (local != null) {
      // The frame is recorded as holder so that "i = 3" can write the local.
      lvalueHolder = frame;
      lvalueKey = local;
      return frame.getValue(local);
    }
    // Inside a static method there is no this object, so resolution goes straight to the declaring
    // type.
    if (frame.thisObject() != null) {
      Field field = frame.thisObject().referenceType().fieldByName(name);
      if (field != null)
        return member(frame.thisObject(), name);
    }
    // Static fields of the class whose method is executing can be named without a qualifier.
    ReferenceType declaring = frame.location().declaringType();
    if (declaring.fieldByName(name) != null)
      return staticMember(declaring, name);
    // a class name, qualified or not, followed by a static member
    String className = name;
    // Each dot-separated segment is joined on until a loaded class matches. For
    // "java.util.Collections.EMPTY_LIST", "java" and "java.util" fail and "java.util.Collections"
    // matches. Running out of dots first is an error.
    while (true) {
      ReferenceType type = findClass(className);
      if (type != null) {
        if (!take("."))
          throw error();
        return staticMember(type, identifier());
      }
      if (!take("."))
        throw error();
      className += "." + identifier();
    }
  }

  private ReferenceType findClass(String name) {
    List types = vm.classesByName(name);
    if (types.isEmpty())
      types = vm.classesByName("java.lang." + name);
    // classesByName returns only loaded classes; when several loaders define the name, the first
    // listed is used.
    return types.isEmpty() ? null : (ReferenceType) types.get(0);
  }

  private String identifier() throws Exception {
    skip();
    int start = pos;
    while (pos < text.length() && Character.isJavaIdentifierPart(text.charAt(pos)))
      pos++;
    // Empty input or a token that cannot start an identifier throws an error with the caret at the
    // cursor.
    if (start == pos || !Character.isJavaIdentifierStart(text.charAt(start)))
      throw error();
    return text.substring(start, pos);
  }

  private Value postfix(Value value) throws Exception {
    // The loop consumes chains such as "a.b[2].c" from left to right.
    while (true) {
      if (take("[")) {
        // The index may be any expression, and a fractional value is truncated: 1.9 selects
        // element 1.
        int index = (int) number(binary(0));
        if (!take("]") || !(value instanceof ArrayReference))
          throw error();
        // The holder is set after the index expression, whose own reads would otherwise replace
        // it.
        lvalueHolder = value;
        lvalueKey = new Integer(index);
        value = ((ArrayReference) value).getValue(index);
      } else if (take(".")) {
        String name = identifier();
        // Primitives and null have no members, so a dot after them is an error.
        if (!(value instanceof ObjectReference))
          throw error();
        value = member((ObjectReference) value, name);
      } else {
        return value;
      }
    }
  }

  private Value member(ObjectReference object, String name) throws Exception {
    // A name followed by "(" is a call, dispatched on the object's runtime type.
    if (take("("))
      return invoke(object, object.referenceType(), name);
    if (object instanceof ArrayReference && name.equals("length"))
      return vm.mirrorOf(((ArrayReference) object).length());
    Field field = object.referenceType().fieldByName(name);
    if (field == null)
      throw error();
    // A static field reached through an instance is recorded against its type, so assigning to it
    // writes the class's value.
    lvalueHolder = field.isStatic() ? (Object) object.referenceType() : object;
    lvalueKey = field;
    return field.isStatic() ? object.referenceType().getValue(field) : object.getValue(field);
  }

  private Value staticMember(ReferenceType type, String name) throws Exception {
    // Through a class name only static methods and fields are accepted; instance fields are
    // rejected.
    if (take("("))
      return invoke(null, type, name);
    Field field = type.fieldByName(name);
    if (field == null || !field.isStatic())
      throw error();
    lvalueHolder = type;
    lvalueKey = field;
    return type.getValue(field);
  }

  private Value invoke(ObjectReference object, ReferenceType type, String name) throws Exception {
    List args = new ArrayList();
    // Empty parentheses mean no arguments. Otherwise arguments are comma-separated expressions,
    // each parsed from binary(0).
    if (!take(")")) {
      do {
        args.add(binary(0));
      } while (take(","));
      if (!take(")"))
        throw error();
    }
    List methods = type.methodsByName(name);
    for (int i = 0; i < methods.size(); i++) {
      Method method = (Method) methods.get(i);
      // The first method of the right arity wins, whatever the argument types, so overloads with
      // equal counts resolve by methodsByName order. Without an object only static methods
      // qualify.
      if (method.argumentTypeNames().size() == args.size() && (object != null || method.isStatic())) {
        // A call result cannot be assigned, so the holder is cleared.
        lvalueHolder = null;
        if (object != null)
          return object.invokeMethod(thread, method, args, ObjectReference.INVOKE_SINGLE_THREADED);
        return ((ClassType) type).invokeMethod(thread, method, args, ObjectReference.INVOKE_SINGLE_THREADED);
      }
    }
    // No method with that name and argument count is an error.
    throw error();
  }

  private static String toText(Value v) {
    // Strings are unwrapped and chars become one-character text, so concatenation shows contents
    // rather than mirror descriptions.
    return v instanceof StringReference ? ((StringReference) v).value() : v instanceof CharValue ? String.valueOf(((CharValue) v).value()) : String.valueOf(v);
  }

  /**
   * The value as shown in the debugger: strings quoted, arrays with their length, other objects
   * with their type and id.
   */
  public static String toDisplayString(Value value) {
    // Examples: "hi" shows with its quotes, an int array of length 3 as "int[3]", and a plain
    // object as its type name followed by "(id=...)" with its unique ID. Primitives fall through
    // to their mirror's toString.
    if (value == null)
      return "null";
    if (value instanceof StringReference)
      return "\"" + ((StringReference) value).value() + "\"";
    if (value instanceof CharValue)
      return "'" + ((CharValue) value).value() + "'";
    if (value instanceof ArrayReference) {
      String type = ((ArrayType) value.type()).componentTypeName();
      return type + "[" + ((ArrayReference) value).length() + "]";
    }
    if (value instanceof ObjectReference)
      return value.type().name() + " (id=" + ((ObjectReference) value).uniqueID() + ")";
    return value.toString();
  }
}
