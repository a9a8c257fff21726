package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.teamdev.cvsimp.BranchScanner;

import javax.swing.SwingUtilities;

/**
 * Background thread that scans branches and revisions, then updates MergeDialog on the event
 * thread through a BranchListUpdater.
 */
class BranchLoader extends Thread {

    private final MergeDialog dialog;

    BranchLoader(MergeDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public void run() {
        BranchScanner scanner = new BranchScanner(MergeDialog.getProjectState(dialog));
        // The scan runs on this worker thread, and the results are applied only inside
        // invokeLater.
        final String[] branchesAndRevisions = scanner.getBranchesAndRevisions(dialog);

        SwingUtilities.invokeLater(new BranchListUpdater(this, branchesAndRevisions));
    }
    MergeDialog getDialog() {
        return dialog;
    }
}
