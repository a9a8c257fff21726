package com.borland.jbuilder.wizard.iface;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.ide.JBuilderIcons;
import com.borland.jbuilder.java.JavaNames;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotCommentable;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.editor.codeformatting.CodeFormattingManager;
import com.borland.primetime.help.HelpManager;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class InterfaceWizard extends BasicWizard {
  /**
   * Lazily filled cache of the page class, used by initOpenTool to register the help context.
   */
  static Class pageClass;
  static Class cachedClass;

  /**
   * Action registered with the WizardManager in initOpenTool; its mnemonic is the first character
   * of Res.actionMnemonic.
   */
  public static final WizardAction WIZARD_ImplementInterface = new ImplementInterfaceAction(0, Res.actionName, Res.actionMnemonic.charAt(0), Res.actionDescription, JBuilderIcons.ICON_INTERFACE_WIZARD, null, false);
  private InterfaceWizardPage1 page;

  /**
   * Turns a ClassNotFoundException into a NoClassDefFoundError, so callers get an unchecked error
   * and need no try block.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  // Returns the name to import for the type, or null for java.lang and unqualified types
  private static String getImportName(JotType type) {
    String typeName = type.getName();
    String importName = null;
    int lastDot;
    // lastDot must be above zero, so primitive and unqualified names such as "int" or "List" yield
    // null. Example: "java.util.List[]" becomes "java.util.List", while "java.lang.String" yields
    // null.
    if ((lastDot = typeName.lastIndexOf('.')) > 0) {
      String packageName;
      if ((packageName = typeName.substring(0, lastDot)) != null && !packageName.equals("java.lang")) {
        importName = typeName;
        if (typeName.endsWith("[]")) {
          importName = typeName.substring(0, typeName.length() - 2);
        }
      }
    }

    return importName;
  }

  /**
   * Releases the page and drops the reference, so the next invokeWizard builds a fresh page.
   */
  public void wizardCompleted() {
    if (page != null) {
      page.release();
      page = null;
    }

  }

  /**
   * Collects import names from every declared method's return type, parameter types and throws
   * clause. getImportName filters out java.lang and unqualified names.
   */
  private static void addImports(JotClass jotClass, JotSourceFile file) {
    JotMethod[] methods = jotClass.getDeclaredMethods();

    for(int i = 0; i < methods.length; ++i) {
      String importName;
      if ((importName = getImportName(methods[i].getReturnType())) != null) {
        file.addImport(importName);
      }

      JotParameter[] parameters;
      if ((parameters = methods[i].getParameters()) != null) {
        for(int j = 0; j < parameters.length; ++j) {
          if ((importName = getImportName(parameters[j].getType())) != null) {
            file.addImport(importName);
          }
        }
      }

      JotType[] throwSpecifiers;
      if ((throwSpecifiers = methods[i].getThrowSpecifiers()) != null) {
        for(int j = 0; j < throwSpecifiers.length; ++j) {
          if ((importName = getImportName(throwSpecifiers[j])) != null) {
            file.addImport(importName);
          }
        }
      }
    }

  }

  // Checks whether a method with the same name, return type and parameter types is already in the list
  static boolean containsMethod(JotMethod method, ArrayList methods) {
    // A null or empty list never contains anything, so the result is false.
    if (methods != null && methods.size() != 0) {
      String name = method.getName();

      for(int i = 0; i < methods.size(); ++i) {
        JotMethod other = (JotMethod)methods.get(i);
        if (name.equals(other.getName())) {
          String otherReturnName = other.getReturnType().getName();
          String returnName = method.getReturnType().getName();
          // Character code 46 is '.', so the match also holds when this method's simple name
          // equals the other's name as written. Example: "java.util.List" matches a source method
          // returning "List". The check is one-sided and uses only this method's short form.
          if (returnName.equals(otherReturnName) || returnName.substring(returnName.lastIndexOf(46) + 1).equals(otherReturnName)) {
            JotParameter[] otherParameters = other.getParameters();
            JotParameter[] parameters = method.getParameters();
            if (parameters.length == otherParameters.length) {
              int j = 0;

              // Parameters are compared position by position with the same full-or-simple rule; an
              // early break leaves j below the length, so the method is not reported as a
              // duplicate.
              for(; j < parameters.length; ++j) {
                String typeName = parameters[j].getType().getName();
                String otherTypeName = otherParameters[j].getType().getName();
                if (!typeName.equals(otherTypeName) && !typeName.substring(typeName.lastIndexOf(46) + 1).equals(otherTypeName)) {
                  break;
                }
              }

              if (j >= parameters.length) {
                return true;
              }
            }
          }
        }
      }
    }

    return false;
  }

  private static String getExceptionClassName(JotPackages packages) {
    // UnsupportedOperationException is used when the project's packages can resolve it; otherwise
    // the stubs throw RuntimeException.
    String className = "java.lang.UnsupportedOperationException";
    if (packages.getClass(className, 0) == null) {
      className = "java.lang.RuntimeException";
    }

    return className;
  }

  public static void implementClass(JotClassSource source, String className, JotPackages packages, boolean addTodo) {
    try {
      String exceptionClass = getExceptionClassName(packages);
      String interfaceName = null;
      String shortInterfaceName = null;
      JotMethod[] methods = source.getMethods();
      // Seeded with the class's existing methods, so methods already written in the class get no
      // second stub.
      ArrayList knownMethods = new ArrayList();

      for(int i = 0; i < methods.length; ++i) {
        knownMethods.add(methods[i]);
      }

      int index = 0;
      // Walks the interface and all of its superinterfaces in breadth-first order
      ArrayList classNames = new ArrayList();
      classNames.add(className);
      JotSourceFile declaringFile = source.getDeclaringFile();

      do {
        String name = (String)classNames.get(index);
        // Looked up twice, with flag 1 and flag 2. The flag-2 result is preferred for reading
        // methods, but imports are added only when the flag-1 lookup resolves.
        JotClass importClass = packages.getClass(name, 1);
        if (name == null || name.length() <= 0 || name.equals("java.lang.Object")) {
          break;
        }

        JotClass jotClass = packages.getClass(name, 2);
        if (jotClass == null) {
          jotClass = importClass;
          if (jotClass == null) {
            break;
          }
        }

        // Only the first entry, the interface the user chose, supplies the names used at the end.
        // Example: "java.lang.Runnable" gives the short name "Runnable".
        if (index == 0) {
          interfaceName = jotClass.getName();
          shortInterfaceName = interfaceName.substring(interfaceName.lastIndexOf(46) + 1);
        }

        if (importClass != null) {
          addImports(importClass, declaringFile);
        }

        ++index;
        JotMethod[] declaredMethods = jotClass.getDeclaredMethods();

        for(int i = 0; i < declaredMethods.length; ++i) {
          if (!containsMethod(declaredMethods[i], knownMethods)) {
            knownMethods.add(declaredMethods[i]);
            String methodName = declaredMethods[i].getName();
            String returnType = getSimpleTypeName(declaredMethods[i].getReturnType());
            JotMethodSource methodSource = source.addMethod((String)null, false, returnType, declaredMethods[i].getName());
            // Returning here skips the remaining methods and the final addInterface and import
            // steps.
            if (methodSource == null) {
              return;
            }

            // Combines the method's modifiers with bit 1 of the interface's modifiers, then keeps
            // only bits in mask 9. Example: method modifiers 1025 and interface modifiers 1 give
            // (1025 | 1) & 9 = 1.
            methodSource.setModifiers((declaredMethods[i].getModifiers() | jotClass.getModifiers() & 1) & 9);
            String paramText = "";
            boolean first = true;
            int paramIndex = 1;
            JotParameter[] parameters = declaredMethods[i].getParameters();
            if (parameters != null) {
              for(int j = 0; j < parameters.length; ++j) {
                String typeName = getSimpleTypeName(parameters[j].getType());
                String paramName = parameters[j].getName();
                // An unresolvable type leaves a blank type and empty name in the parameter text.
                // Unnamed parameters are numbered in order from 1, so they become parm1, parm2 and
                // so on, and paramIndex counts only the unnamed ones.
                if (typeName == null) {
                  typeName = " ";
                  paramName = "";
                } else if (paramName == null) {
                  paramName = "parm".concat(String.valueOf(paramIndex++));
                }

                if (first) {
                  paramText = String.valueOf((typeName) + " " + (paramName));
                  first = false;
                } else {
                  paramText = String.valueOf((paramText) + ", " + (typeName) + " " + (paramName));
                }
              }
            }

            methodSource.setParameterText(paramText);
            JotType[] throwSpecifiers = declaredMethods[i].getThrowSpecifiers();

            // Throw clauses keep the full exception names from the interface, unlike return and
            // parameter types, which use the simple names.
            for(int j = 0; j < throwSpecifiers.length; ++j) {
              methodSource.addThrowSpecifier((String)null, false, throwSpecifiers[j].getName());
            }

            if (addTodo) {
              String todo = "@todo ";
              String commentText = Strings.format(Res.todoImplement, new String[]{jotClass.getName()});
              JotCodeBlock codeBlock = methodSource.getCodeBlock();
              ((JotCommentable)codeBlock).addComment((String)null, false, 2, String.valueOf(todo).concat(String.valueOf(commentText)));
              // For a method "run", the stub body is a single statement: throw new, the exception
              // class, then Res.notImplemented formatted with "run" as the message string.
              String throwStart = String.valueOf((new StringBuffer("throw new ")).append(exceptionClass).append("(\""));
              String message = Strings.format(Res.notImplemented, new String[]{methodName});
              codeBlock.addStatement((String)null, false, String.valueOf(throwStart + (message) + "\");"));
            }
          }
        }

        JotType[] interfaces = jotClass.getInterfaces();
        if (interfaces != null) {
          for(int i = 0; i < interfaces.length; ++i) {
            String superName = interfaces[i].getName();
            // Superinterface names from source classes are resolved against their own file, so a
            // short name in an extends clause becomes a full name before it is queued. If
            // resolution fails, the unresolved name is still queued.
            if (jotClass instanceof JotClassSource) {
              JotClass resolved = packages.getClass(((JotClassSource)jotClass).getDeclaringFile(), superName, 0);
              if (resolved != null) {
                superName = resolved.getName();
              } else {
                System.err.println("could not find class".concat(String.valueOf(superName)));
              }
            }

            classNames.add(superName);
          }
        }
      } while(index != classNames.size());

      // index stays 0 only when the first name was empty, java.lang.Object or unresolvable, so no
      // interface clause is added.
      if (index == 0) {
        return;
      }

      JotType[] sourceInterfaces = ((JotClass)source).getInterfaces();
      for(int i = 0; i < sourceInterfaces.length; ++i) {
        String name = sourceInterfaces[i].getName();
        // Stops if the class already implements the interface under its full or short name, so
        // repeated runs add no duplicate clause.
        if (name.equals(interfaceName) || name.equals(shortInterfaceName)) {
          return;
        }
      }

      // A nested interface's short name such as "Outer$Inner" is written as "Outer.Inner", while
      // the import uses the full interface name.
      source.addInterface((String)null, false, shortInterfaceName.replace('$', '.'));
      declaringFile.addImport(interfaceName);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  protected void finish() throws VetoException {
    if (this.page.hasSelection()) {
      Node activeNode = super.wizardHost.getBrowser().getActiveNode();
      if (activeNode instanceof JavaFileNode) {
        JavaFileNode fileNode = (JavaFileNode)activeNode;
        JBProject project = (JBProject)((Node)fileNode).getProject();
        JotPackages jotPackages = project.getJotPackages();
        JotSourceFile sourceFile;
        if ((sourceFile = jotPackages.getSourceFile(((FileNode)fileNode).getUrl())) != null) {
          JotClassSource source = null;
          JotClass[] classes = ((JotFile)sourceFile).getClasses();

          for(int i = 0; i < classes.length; ++i) {
            if (classes[i] instanceof JotClassSource) {
              String name = classes[i].getName();
              // Compares short class names. If several classes in the file match, the last one
              // wins.
              if (JavaNames.getShortClassName((name)).equals(this.page.getClassName())) {
                source = (JotClassSource)classes[i];
              }
            }
          }

          ArrayList selected = this.page.getSelectedInterfaces();

          // Each selected interface is handled in turn. Methods added for an earlier interface are
          // read back by source.getMethods, so shared methods are stubbed once.
          for(int i = 0; i < selected.size(); ++i) {
            implementClass(source, ((JotClass)selected.get(i)).getName(), jotPackages, true);
          }

          try {
            // The whole buffer is reformatted after all stubs are inserted, and commit runs only
            // after that step.
            String content = new String(((FileNode)fileNode).getBuffer().getContent());
            ((FileNode)fileNode).getBuffer().setContent(CodeFormattingManager.formatCode("text/java", project, content).getBytes());
          } catch (IOException ex) {
            ex.printStackTrace();
          }

          jotPackages.commit(sourceFile);
        }
      }
    }

  }

  /**
   * Gives the short type name written into stub signatures; the full names reach the file through
   * addImports instead.
   */
  private static String getSimpleTypeName(JotType type) {
    return JotNames.innerClassToType(JotNames.getClassName(type.getName()));
  }

  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    // Loads the page class the first time only and caches it in pageClass.
    WizardManager.registerWizardAction(WIZARD_ImplementInterface);
    HelpManager.registerHelpContext(pageClass == null ? (pageClass = loadClass("com.borland.jbuilder.wizard.iface.InterfaceWizardPage1")) : pageClass, JBuilderHelp.TOPIC_WImpInterf);
  }

  public WizardPage invokeWizard(WizardHost host) {
    Node activeNode;
    if ((activeNode = host.getBrowser().getActiveNode()) != null && activeNode.getProject() instanceof JBProject) {
      this.setWizardTitle(Res.wizardTitle);
      JBProject project = (JBProject)activeNode.getProject();
      project.getJotPackages();

      try {
        // The active file is parsed before any page is built. A parse error shows a dialog naming
        // the file and returns null, so the wizard does not open.
        InterfaceWizardPage1.parseActiveFile(host.getBrowser());
      } catch (JotParseException ex) {
        JOptionPane.showMessageDialog(host.getBrowser(), Strings.format(Res.parseError, host.getBrowser().getActiveNode().getDisplayName()), Res.errorTitle, JOptionPane.ERROR_MESSAGE);
        return null;
      }

      this.page = new InterfaceWizardPage1(project);
      this.addWizardPage(this.page);
      return super.invokeWizard(host);
    } else {
      // Null is returned when there is no active node or it does not belong to a JBProject.
      return null;
    }
  }
}
