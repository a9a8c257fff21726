/*
 * Registers a fixed set of build phases as Ant targets on a base project and maps phase names to
 * localized labels and back. make depends on the five core steps in order, and rebuild depends on
 * clean then make. registerPhases creates one target per entry and adds it to the project,
 * replacing any target of the same name. ALL_PHASES holds parallel rows of logical names and
 * labels, which the two lookup methods search by index.
 */
package com.borland.primetime.build;

import org.apache.tools.ant.Target;

/**
 * A few predefined Ant targets for the build process. All existing phases are
 * set to the base Ant project.
 *
 * @see Builder
 * @see BuildAction
 *
 */
public class Phase extends Target {

  /**
   * Holds a phase name and its dependency names in run order. The description is never passed on
   * by registerPhases.
   */
  static class PhaseInfo {
    String name;
    String[] dependencies;
    String description;

    PhaseInfo(String aName, String[] aDependencies, String aDescription) {
      name = aName;
      dependencies = aDependencies;
      description = aDescription;
    }
  }


  /**
   * make's dependency list sets the order in which Ant runs the steps. Phases without dependencies
   * pass null.
   */
  private static final PhaseInfo[] phaseInfos = {
      new PhaseInfo("precompile", null, null),
      new PhaseInfo("compile", null, null),
      new PhaseInfo("postcompile", null, null),
      new PhaseInfo("package", null, null),
      new PhaseInfo("deploy", null, null),
      new PhaseInfo("make", new String[]{"precompile", "compile", "postcompile", "package", "deploy"}, null),
      new PhaseInfo("rebuild", new String[]{"clean", "make"}, null),
      new PhaseInfo("clean", null, null),
  };

  /**
   * Rows 0 and 1 must keep the same length and order, because both lookups pair names and labels
   * by index.
   */
  public static final String[][] ALL_PHASES = {

      // Logical names
      {
          "clean", "precompile", "compile", "postcompile", "package", "deploy",
          "make", "rebuild"
      },

      // Descriptive text
      {
          Res.cleanLabel, Res.preCompileLabel, Res.compileLabel, Res.postCompileLabel,
          Res.packageLabel, Res.deployLabel, Res.makeLabel, Res.rebuildLabel
      }
  };

  static void registerPhases(BuildProjectAdapter baseProject) {
    for (int i = 0; i < phaseInfos.length; ++i) {
      new Phase(baseProject, phaseInfos[i].name, phaseInfos[i].dependencies);
    }
  }


  /**
   * The single-step phases, without the composite make and rebuild.
   */
  public static final String[] CORE_PHASES = {
      "clean", "precompile", "compile", "postcompile", "package", "deploy"
  };

  public static final String CLEAN_PHASE = "clean";
  public static final String REBUILD_PHASE = "rebuild";
  public static final String MAKE_PHASE = "make";
  public static final String DEPLOY_PHASE = "deploy";
  public static final String PACKAGE_PHASE = "package";
  public static final String POST_COMPILE_PHASE = "postcompile";
  public static final String COMPILE_PHASE = "compile";
  public static final String PRE_COMPILE_PHASE = "precompile";

  public String getDescription() {
    return super.getDescription();
  }

  /**
   * Private, so phases come only from registerPhases. Each new phase installs itself on the base
   * project.
   */
  private Phase(BuildProjectAdapter baseProject, String name, String[] dependencies) {
    super();
    setName(name);
    if (dependencies != null) {
      for (int i = 0; i < dependencies.length; ++i) {
        addDependency(dependencies[i]);
      }
    }
    baseProject.addOrReplaceTarget(this);
  }

  /**
   * Maps a label back to its name: getPhaseName(Res.compileLabel) gives "compile". Unknown text
   * gives null, and with duplicate labels the first wins.
   */
  public static String getPhaseName(String desc) {
    for (int i = 0; i < ALL_PHASES[1].length; ++i) {
      if (ALL_PHASES[1][i].equals(desc)) {
        return ALL_PHASES[0][i];
      }
    }
    return null;
  }

  /**
   * The reverse lookup: "make" gives Res.makeLabel, and an unknown name gives null.
   */
  public static String getLocalizedPhaseName(String phaseName) {
    for (int i = 0; i < ALL_PHASES[0].length; ++i) {
      if (ALL_PHASES[0][i].equals(phaseName)) {
        return ALL_PHASES[1][i];
      }
    }
    return null;
  }
}
