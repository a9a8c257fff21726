package com.borland.primetime.runtime;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPageFactory;

import java.io.File;
import java.util.Map;

/**
 * The Optimizer interface provides a way to perform additional operations on an
 * executable. The property page for this Optimizer will be added to the
 * OptimizePropertyPage of the Run Configurations dialog once this Optimizer is
 * registered with the RuntimeManager.
 */
public interface Optimizer {

/**
 * This method returns the property page factory to present when the Run Configurations
 * dialog is invoked. Its page is added to the OptimizePropertyPage's
 * list of pages.
 * <BR>
 * @param project The project object for the current Run Configuration.
 * @param map A map which should be used for for a PropertyManager instance.
 * <BR>
 * @returns PropertyPageFactory An association between a page and the property
 * group category. This can be null, in which case OptimizePropertyPage shows
 * no page for this optimizer.
 */
    PropertyPageFactory getPageFactory(Project project, Map map);

/**
 * Perform some test on the current settings to ensure that the optimizer can be run.
 * @param browser The current Browser.
 * @param project The Project being built.
 * @param map The option map passed into getPageFactory corresponding to the project
 * passed in to this method.
 * <BR><BR>Returns true if the optimizer can be run, false otherwise.
 */
    boolean isValid(Browser browser, Project project, Map map);

/**
 * Get the command line of the application to be run by <i>run()</i>
 */
    String getCommandLine();

/**
 * Run this optimizer using the parameters passed into the method.
 * <BR><BR>
 * @param command The absolute path to the executable to run once optimization is
 * complete.
 * @param commandLine The command line for the executable passed in.
 * @param homeDirectory The home directory to switch to when running this optimizer.
 * @param jdkPath This may or may not be required by individual optimizers.
 * @param environmentVariables This can be obtained from RunConfiguration.
 * @param compilerOutputPath The path to use for output of compiled files.
 * @param compress This will be true or false depending on whether the user has
 * requested separately compressed libraries.
 * @param optimizerMap This holds the settings applied to this optimizer if given
 * a "page" to provide these values. This will at least have a value for the key
 * RunConfiguration.OPTIMIZABLE_TYPE.
 * @param callback An object used to implement cancelling the running process.
 */
    Process run(File projectFile, String command, String commandLine,
        String homeDirectory, String jdkPath, String []environmentVariables,
        File compilerOutputPath, boolean compress, Map optimizerMap,
        OptimizerCallBack callback)
    throws Exception;

/**
 * Notify the optimizer that the process it created was stopped.
 */
    void notifyProcessStopped(Process process);
}
