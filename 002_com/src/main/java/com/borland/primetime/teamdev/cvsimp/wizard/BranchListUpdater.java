package com.borland.primetime.teamdev.cvsimp.wizard;

/**
 * Fills the merge dialog's branch combo with "HEAD" followed by the given branches. The combo and
 * button are enabled only when at least one branch is given; otherwise their state is left
 * unchanged.
 */
class BranchListUpdater
    implements Runnable
{
  private final String[] branches;
  private final MergeDialogHost host;

  public void run()
  {
    MergeDialog.getBranchCombo(MergeDialogHost.getDialog(host)).removeAllItems();
    MergeDialog.getBranchCombo(MergeDialogHost.getDialog(host)).addItem( "HEAD" );
    for ( int i = 0; i < branches.length; i++ )
    {
      MergeDialog.getBranchCombo(MergeDialogHost.getDialog(host)).addItem(branches[i]);
    }

    if(branches.length > 0) {
      MergeDialog.getBranchButton(MergeDialogHost.getDialog(host)).setEnabled(true);
      MergeDialog.getBranchCombo(MergeDialogHost.getDialog(host)).setEnabled( true );
    }

  }

  BranchListUpdater( MergeDialogHost host, String[] branches )
  {
    this.host = host;
    this.branches = branches;
  }
}
