package com.borland.primetime.build;

import com.borland.primetime.util.Strings;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
* Base class for tasks, for use during a build process.
**/
public abstract class BuildTask {

    private BuildProjectAdapter engine;

    /**
     * An external task's display name; else the class name after the last '$', or else after the
     * last '.'. Example: "a.b.Outer$Inner" gives "Inner" and "a.b.Foo" gives "Foo".
     */
    private String getTaskName() {
        if (this instanceof ExternalTask)
            return ((ExternalTask) this).getDisplayName();
        // strip the package or outer class name from the class name
        String ret = this.getClass().getName();
        int inner = ret.lastIndexOf('$');
        if (inner < 0) {
            inner = ret.lastIndexOf('.');
        }
        if (inner >= 0) {
            ret = ret.substring(inner + 1);
        }
        return ret;
    }

    public abstract boolean build(BuildProcess listener);

    /**
    * A task to be executed.
    **/
    public void execute() throws BuildException
    {
        // setProject must have been called first, or engine is null here.
        BuildProcess buildProcess = engine.getBuildProcess();
        // A false result is reported as an error. It halts the build only through
        // hasErrorOccurred, which needs auto-cancel on.
        if (!build(buildProcess))
        {
            buildProcess.fireBuildProblem(null, true, Strings.format(Res.errorInFormat, getTaskName()), BuildProcess.UNKNOWN_LINE, BuildProcess.UNKNOWN_COLUMN, null);
        }
        if (buildProcess.hasErrorOccurred())
            throw new BuildException(Res.buildCancelledErrorsMessage);
    }
    /**
    * Sets the Project to use as the parent.
    **/
    public void setProject(Project prj) {
        // The Ant project passed in must be a BuildProjectAdapter, or this throws
        // ClassCastException.
        this.engine = (BuildProjectAdapter) prj;
    }

}
