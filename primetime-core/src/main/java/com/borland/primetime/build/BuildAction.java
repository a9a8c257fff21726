/*
 * Base for named build actions that know the nodes and targets to build and a key string from
 * which they can be recreated. A key has the form "class;argument": the class is loaded and its
 * static getBuildAction taking a Project or ProjectGroup and a String is invoked reflectively to
 * create the action. An empty key falls back to the registered default, and "<None>" yields
 * NO_BUILD_ACTION. Equality and hashing go by name and concrete class.
 */
package com.borland.primetime.build;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;
import com.fourthpass.runtimejb.ReflectionSupport;

import java.awt.Component;
import java.awt.Graphics;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;

public abstract class BuildAction extends BrowserAction
{

  abstract public Node[] getNodes();

  public Project getProject()
  {
    // The project comes from the first node; with no nodes there is none.
    return getNodes().length > 0 ? getNodes()[0].getProject() : null;
  }
   /**
    * Does nothing here; subclasses that run builds override it.
    */
   public void actionPerformed(Browser browser)
   {
   }

  abstract public String[] getTargets();

  public String getName() { return name; }

  public int hashCode() {
    // Combines name and class just as equals compares them, so equal actions hash alike.
    return (17 * 37 + getName().hashCode()) * 37 + getClass().hashCode();}

  public boolean equals(Object obj) {
    if ( (obj == null) || (!obj.getClass().equals(getClass()))) { return false; }
    else { return ( (BuildAction) obj).getName().equals(getName()); }
  }

  private static final String noneKey = "<None>";
  private static String defaultKey = "";

  public static void registerDefaultKey(String key) { defaultKey = key; }

  /**
   * The pattern splits at the first semicolon, so "a.B;x;y" gives class "a.B" and argument "x;y".
   * A key without a match, a missing class or method, or a failing call all yield null.
   */
  public static BuildAction createGroupActionFromKey(ProjectGroup group,
      String key)
  {
    BuildAction result = null;
    try
    {
      Matcher m = Pattern.compile("([^;]+);(.*)").matcher(key);
      if (m.find())
      {
        String clsName = m.group(1);
        String arg = m.group(2);
        Method createAction = ReflectionSupport.findMethod(ReflectionSupport.classForName(clsName),
            "getBuildAction",
            new Class[] {projectGroupClass==null?(projectGroupClass = loadClass("com.borland.primetime.node.ProjectGroup")):projectGroupClass,
              stringClass==null?(stringClass = loadClass("java.lang.String")):stringClass} );
        if (createAction != null)
        {
          result = (BuildAction) createAction.invoke(null,
          new Object[]{group,
                            arg});
        }
      }
    }
    catch (ClassNotFoundException ex)
    {
    }
    catch (Exception iae)
    {
    }

    return result;
  }

  public static BuildAction createFromKey(Project project, String key)
  {
    BuildAction result = null;
    // A null or empty key is replaced by the registered default before matching.
    if (key == null || key.length() == 0)
      key = defaultKey;

    if (key.equals(noneKey))
      return NO_BUILD_ACTION;

    try
    {
      Matcher m = Pattern.compile("([^;]+);(.*)").matcher(key);
      if (m.find())
      {
        String clsName = m.group(1);
        String arg = m.group(2);
        Method createAction = ReflectionSupport.findMethod(ReflectionSupport.classForName(clsName),
            "getBuildAction",
            new Class[]  {projectClass==null?(projectClass = loadClass("com.borland.primetime.node.Project")):projectClass,
              stringClass==null?(stringClass = loadClass("java.lang.String")):stringClass} );
        if (createAction != null)
        {
          result = (BuildAction) createAction.invoke(null, new Object[] {project, arg});
        }
      }
    }
    catch (Exception iae)
    {
    }
    return result;
  }

  public abstract String getKey();

  private String name;

  /**
   * Class objects loaded by name on first use and then reused.
   */
  static Class stringClass;
  static Class projectGroupClass;
  static Class projectClass;

  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Placeholder for no build: no nodes or targets, a blank 16 by 16 icon and the "<None>" key, so
   * createFromKey returns this same instance for that key.
   */
  public static BuildAction NO_BUILD_ACTION = new BuildAction(Res.noneLabel, '%', null, new Icon() {

    public int getIconHeight() { return 16; }

    public int getIconWidth() { return 16; }

    public void paintIcon(Component c, Graphics g, int x, int y) {}
  }, null)
  {
    public void actionPerformed(Browser browser) {}

    public Node[] getNodes() { return Node.EMPTY_ARRAY; }

    public String[] getTargets() { return new String[0]; }

    public String getKey() { return noneKey; }
  };

  public BuildAction(String name, char mnemonic, String label,
                     Icon smallIcon, String toolTip) {
    // The name is kept apart from the label and is what equals and hashCode compare.
    super(label, mnemonic, toolTip, smallIcon, label);
    this.name = name;
  }
}
