package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.teamdev.cvsimp.BranchScanner;

import javax.swing.SwingUtilities;

/**
 * Background thread that scans branches and revisions, then updates MergeDialog on the event
 * thread.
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

        SwingUtilities.invokeLater(new Runnable() {
            private final String[] entries;
            private final BranchLoader loader;
            {
                loader = BranchLoader.this;
                this.entries = branchesAndRevisions;
            }

            public void run() {
                MergeDialog.getSourceCombo(loader.getDialog()).removeAllItems();
                for (int x = 0; x < entries.length; x++) {
                    MergeDialog.getSourceCombo(loader.getDialog()).addItem(entries[x]);
                }
                // An empty result leaves the combo disabled and not editable, and OK disabled, so
                // no merge can be started without a scanned source.
                if (entries.length > 0) {
                    MergeDialog.getOkButton(loader.getDialog()).setEnabled(true);
                    MergeDialog.getSourceCombo(loader.getDialog()).setEnabled(true);
                }
            }
        });
    }
    MergeDialog getDialog() {
        return dialog;
    }
}
