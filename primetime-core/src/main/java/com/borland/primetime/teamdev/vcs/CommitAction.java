package com.borland.primetime.teamdev.vcs;

import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.util.runner.OutputRunnerListener;

/**
 * This abstract class represents the encapsulation of the VCS operation
 * that the {@link CommitBrowser} will control.  It is an
 * abstract class because it defines default behavior for some
 * methods.
 * <p>
 * Major low-level VCS actions that result in new VCS data being written
 * are handled by a subclass of CommitAction.
 * Since it is abstract, the performAction method and the other abstract
 * methods need to be filled out by classes that extend this class.
 * </p>
 */

public abstract class CommitAction
{
  /**
   * The master function that allows the user to perform a particular
   * VCS commit action.  This method should block until the commit has
   * finished or is aborted (unless it is asynchronous).
   *
   * @param files An array of VCSFileInfo objects representing the files that
   * the user selected from the CommitBrowser.  These are the files that
   * will be processed by the commit action.
   */
  public abstract void performAction(VCSFileInfo[] files);

  /**
   * This method is used by the CommitBrowser after a user commit call
   * in order to verify if performAction encountered any errors.  It can be
   * derived by setting a commitSuccessfull boolean flag to false
   * in performAction, and returning it in this method:
   * <pre>
   * public boolean wasCommitSuccessfull()
   * {
   *   return commitSucessfull;
   * }
   * </pre>
   *
   * @return <code>true</code> if the commit succeded, <code>false</code> if not.
   * @see #getErrorMessage
   */
  public abstract boolean wasCommitSuccessfull();

  /**
   * In the event that {@link #wasCommitSuccessfull} returns false, this method
   * is called to return an error message.
   *
   * @return The error message to be displayed.
   */
  public abstract String getErrorMessage();

  /**
   * Since the commit actions often launch a child process that you want
   * to provide user feedback for, this method is called to pass in an OutputRunnerListener
   * whose methods are notified as the child process updates.
   *
   * @param listener The OutputRunnerListener whose methods are called as a child process
   * runs.
   */
  public abstract void setRunnerListener(OutputRunnerListener listener);

  /**
   * This method allows the CommitAction to provide a
   * PropertyPage for user configuration.
   *
   * @see com.borland.primetime.properties.PropertyPage
   * @see #isCancellable
   * @return null by default.  A PropertyPage with various
   * configuration options.
   */
  public PropertyPage getPropertyPage()
  {
    return null;
  }

  /**
   * Called if you perform a cancellation operation by canceling
   * a PropertyPage or the VCS function (if isCancellable returns
   * <code>true</code>). Write the code to permform any custom
   * cancellation. Does nothing by default.
   * @see #isCancellable
   * @see com.borland.primetime.properties.PropertyDialog
   */
  public void cancelOperation()
  {

  }

  /**
   * Returns <code>true</code> if you want to manually complete the cancellation,
   * which might be the case if you are running a long function in another
   * thread.
   * @see #cancelOperation
   * @see com.borland.primetime.properties.PropertyDialog
   * @return <code>false</code> by default
   */
  public boolean isCancellable()
  {
    return false;
  }

}
