package com.borland.jbuilder.debugger;

import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.ExceptionRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * A breakpoint named by class: on a thrown exception of the class (EXCEPTION), on the first
 * line run in any method of the class (CLASS), or on entry of the named methods (METHOD). A
 * CROSS_PROCESS breakpoint is a method breakpoint meant for a server class: it stops in whichever
 * debugged process runs the method, such as a server called by the client being debugged.
 */
public class ClassBreakpointTreeNode extends BreakpointTreeNode {
  public static final int EXCEPTION = 0;
  public static final int CLASS = 1;
  public static final int METHOD = 2;
  public static final int CROSS_PROCESS = 3;

  private int kind;
  private String className;
  private String methodName;

  public ClassBreakpointTreeNode(int kind, String className, String methodName) {
    this.kind = kind;
    this.className = className;
    this.methodName = methodName;
  }

  public int getKind() { return kind; }
  public String getClassName() { return className; }

  public boolean appliesTo(ReferenceType type) {
    return type.name().equals(className);
  }

  public List createRequests(VirtualMachine vm, ReferenceType type) {
    List requests = new ArrayList();
    EventRequestManager erm = vm.eventRequestManager();
    if (kind == EXCEPTION) {
      ExceptionRequest request = erm.createExceptionRequest(type, true, true);
      requests.add(request);
    } else {
      List methods = type.methods();
      for (int i = 0; i < methods.size(); i++) {
        Method method = (Method) methods.get(i);
        if ((kind == CLASS || method.name().equals(methodName)) && method.location() != null)
          requests.add(erm.createBreakpointRequest(method.location()));
      }
    }
    setState(kind == EXCEPTION || !requests.isEmpty(), !requests.isEmpty());
    return requests;
  }

  public String getDescription() {
    if (kind == EXCEPTION)
      return Res.exceptionBreakpointPrefix + " " + className;
    if (kind == CLASS)
      return Res.classBreakpointPrefix + " " + className;
    return (kind == METHOD ? Res.methodBreakpointPrefix : Res.crossProcessBreakpointPrefix) + " " + className + "." + methodName + "()";
  }
}
