/*
 * Refills the merge dialog's source combo, reached through the BranchLoader host, with HEAD
 * followed by the given branch names. It enables the OK button and the combo only when at least
 * one branch was given.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

class BranchListUpdater
    implements Runnable
{
  private final String[] branches;
  private final BranchLoader host;

  public void run()
  {
    MergeDialog.getSourceCombo(host.getDialog()).removeAllItems();
    MergeDialog.getSourceCombo(host.getDialog()).addItem( "HEAD" );
    for ( int i = 0; i < branches.length; i++ )
    {
      MergeDialog.getSourceCombo(host.getDialog()).addItem(branches[i]);
    }

    if(branches.length > 0) {
      MergeDialog.getOkButton(host.getDialog()).setEnabled(true);
      MergeDialog.getSourceCombo(host.getDialog()).setEnabled( true );
    }

  }

  BranchListUpdater( BranchLoader host, String[] branches )
  {
    this.host = host;
    this.branches = branches;
  }
}
